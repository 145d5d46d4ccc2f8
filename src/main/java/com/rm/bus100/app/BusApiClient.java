/*
 * Turns each user action into a request bean and hands it to RequestManager. Each bean is filled
 * from the method's arguments, from stored user data in UserPreferences (member id) or
 * AppPreferences (phone, account), or from a selected shift or order. RequestManager also gets the
 * endpoint from ApiUrls, the response bean class to parse into, and the caller's tag object. No
 * method returns a value, and the class keeps no per-request state, so the one instance from
 * getInstance can serve every call in any order. Numeric arguments are turned into strings before
 * they go into a bean.
 */
package com.rm.bus100.app;

import android.content.Context;

import com.google.gson.Gson;
import com.rensano.common.application.BaseApplication;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.entity.FriendInfo;
import com.rm.bus100.entity.request.AddRiderRequestBean;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.request.BusShiftRequestBean;
import com.rm.bus100.entity.request.CancelOrderRequestBean;
import com.rm.bus100.entity.request.DeleteOrderRequestBean;
import com.rm.bus100.entity.request.DiscountRequestBean;
import com.rm.bus100.entity.request.EndCityRequestBean;
import com.rm.bus100.entity.request.IsSetPwdRequestBean;
import com.rm.bus100.entity.request.ModifyPwdRequestBean;
import com.rm.bus100.entity.request.OrderInfoRequestBean;
import com.rm.bus100.entity.request.OrderListRequestBean;
import com.rm.bus100.entity.request.RiderRequestBean;
import com.rm.bus100.entity.request.SaveUserInfoRequestBean;
import com.rm.bus100.entity.request.StartCityRequestBean;
import com.rm.bus100.entity.request.SubmitOrderRequestBean;
import com.rm.bus100.entity.request.TicketInfoAndInsuranceRequestBean;
import com.rm.bus100.entity.request.TicketInfoRequestBean;
import com.rm.bus100.entity.request.VerifyCodeRequestBean;
import com.rm.bus100.entity.response.BusShiftListResponseBean;
import com.rm.bus100.entity.response.CancelOrderResponseBean;
import com.rm.bus100.entity.response.ContentResponseBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.DiscountResponseBean;
import com.rm.bus100.entity.response.EndCityNewResponseBean;
import com.rm.bus100.entity.response.GiveUpOrderResponseBean;
import com.rm.bus100.entity.response.IsSetPwdResponseBean;
import com.rm.bus100.entity.response.ModifyUserInfoResponseBean;
import com.rm.bus100.entity.response.MyRiderResponseBean;
import com.rm.bus100.entity.response.OrderInfoResponseBean;
import com.rm.bus100.entity.response.OrderListResponseBean;
import com.rm.bus100.entity.response.StartCityResponseBean;
import com.rm.bus100.entity.response.SubmitOrderResponseBean;
import com.rm.bus100.entity.response.TicketInfoAndInsuranceResponseBean;
import com.rm.bus100.entity.response.TicketInfoResponseBean;
import com.rm.bus100.entity.response.TodayTravelResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.http.RequestManager;
import com.bravatro.bus.util.UserPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建各业务接口的请求
 */
public class BusApiClient {

    private static Context appContext;
    private static BusApiClient instance;

    /**
     * Creates the instance on the first call and copies BusApplication.instance2 into appContext
     * at that moment. Later calls return the same object and do not read appContext again.
     */
    public static BusApiClient getInstance() {
        if (instance == null) {
            instance = new BusApiClient();
            // 获取全局变量
            appContext = BusApplication.instance2;
        }
        return instance;
    }

    /**
     * 查询我的订单
     *
     * @param pageNo 页数
     */
    public void queryOrderList(int pageNo, int pageSize, String orderSelect, String startTime, String endTime, Object t) {
        OrderListRequestBean bean = new OrderListRequestBean();
        // The member id is read at call time, so the request carries whichever user is stored when
        // the method runs, not when the instance was made.
        bean.mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
        // Page values travel as text: pageNo 3 becomes "3" and pageSize 20 becomes "20".
        bean.pageNo = pageNo + "";
        bean.pageSize = pageSize + "";
        // The filter and date strings are copied as given; a null argument stays null in the bean.
        bean.orderState = orderSelect;
        bean.orderDateStart = startTime;
        bean.orderDateEnd = endTime;
        // Every request in this class passes the same leading 2, a URL, the filled bean, the class
        // to parse the reply into, and the caller's tag.
        RequestManager.getInstance().request(2, ApiUrls.getOrdersUrl(), bean, OrderListResponseBean.class, t);
    }

    /**
     * 优惠券列表
     *
     * @param isAvailable 是否是可用
     * @param t           tag
     */
    public void queryDiscount(Boolean isAvailable, BusShiftInfo info, boolean isPay, OrderInfoResponseBean orderInfo, Object t) {
        // isAvailable is a Boolean that is unboxed here, so passing null throws
        // NullPointerException before any request is built.
        if (isAvailable) {
            DiscountRequestBean bean = new DiscountRequestBean();
            // Only one trip source is read: info when isPay is false, orderInfo when isPay is
            // true. With isAvailable true and isPay true, info may be null; with isPay false, a
            // null info throws on the first getter.
            if (!isPay) {
                bean.type = "available";
                bean.phone = AppPreferences.getInstance().getUserPhone();
                bean.cityId = info.getCityId();
                bean.cityName = info.getCityName();
                bean.stationId = info.getStationId();
                bean.stationName = info.getStationName(true);
                bean.portName = info.getPortName();
                bean.sendTime = info.getSendTime();
                bean.sendDate = info.getSendDate();
                bean.shiftNum = info.getShiftNum();
                bean.price = info.getPrice();
            } else {
                // Once paid, the same bean fields come from the order instead: city and station
                // from its send side, port from its end side, and price from its total price
                // rather than a per-shift price.
                bean.type = "available";
                bean.phone = AppPreferences.getInstance().getUserPhone();
                bean.cityId = orderInfo.getSendCityId();
                bean.cityName = orderInfo.getSendCityName();
                bean.stationId = orderInfo.getStationId();
                bean.stationName = orderInfo.getSendStationName();
                bean.portName = orderInfo.getEndPortName();
                bean.sendTime = orderInfo.getSendTime();
                bean.sendDate = orderInfo.getSendDate();
                bean.shiftNum = orderInfo.getShiftNum();
                bean.price = orderInfo.getTotPrice();
            }
            RequestManager.getInstance().request(2, ApiUrls.getDiscountListUrl(), bean, DiscountResponseBean.class, t);
        } else {
            // For the full list, only type "all" and the phone are sent; info, isPay and orderInfo
            // are ignored, so any of them may be null here.
            DiscountRequestBean bean2 = new DiscountRequestBean();
            bean2.type = "all";
            bean2.phone = AppPreferences.getInstance().getUserPhone();
            RequestManager.getInstance().request(2, ApiUrls.getDiscountListUrl(), bean2, DiscountResponseBean.class, t);
        }
    }

    /**
     * 查询当前用户是否已设置密码
     *
     * @param t Object
     */
    public void queryIsSetPwd(Object t) {
        IsSetPwdRequestBean bean = new IsSetPwdRequestBean();
        // The phone comes from AppPreferences at call time; terminalType is fixed at "1", the same
        // value submitOrder sends.
        bean.mobile = AppPreferences.getInstance().getUserPhone();
        bean.terminalType = "1";
        RequestManager.getInstance().request(2, ApiUrls.getVerifyPassUrl(), bean, IsSetPwdResponseBean.class, t);
    }

    /**
     * 通讯录添加一个乘车人
     *
     * @param t Object
     */
    public void addRiderFromContact(Object t, ContactInfo contactInfo) {
        AddRiderRequestBean bean = new AddRiderRequestBean();
        // The contact's fields map one to one onto the mf fields, including its id, and the
        // request goes to the modify-friend URL.
        bean.mfName = contactInfo.getTckName();
        bean.mfMobile = contactInfo.getTckMobile();
        bean.mfCertType = contactInfo.getCertType();
        bean.mfCertNo = contactInfo.getCertNO();
        bean.mfId = contactInfo.getId();
        // Both rider-adding methods send mfType "0"; it is not a parameter.
        bean.mfType = "0";
        RequestManager.getInstance().request(2, ApiUrls.getModifyFriendUrl(), bean, ModifyUserInfoResponseBean.class, t);
    }

    /**
     * 添加一个乘车人
     *
     * @param t Object
     */
    public void addRiderFromFriend(Object t, FriendInfo info) {
        // Unlike addRiderFromContact, no mfId is set and the bean goes to the add-friend URL.
        AddRiderRequestBean bean = new AddRiderRequestBean();
        bean.mfName = info.getMfName();
        bean.mfMobile = info.getMfMobile();
        bean.mfCertType = info.getMfCertType();
        bean.mfCertNo = info.getMfCertNo();
        bean.mfType = "0";
        bean.mfName = info.getMfName();
        RequestManager.getInstance().request(2, ApiUrls.getAddFriendUrl(), bean, CancelOrderResponseBean.class, t);
    }

    /**
     * 起始城市列表
     *
     * @param t Object
     */
    public void queryStartCity(Object t, String brandId) {
        StartCityRequestBean bean = new StartCityRequestBean();
        // brandId is passed through unchanged; queryBusShifts takes the same brand parameter.
        bean.brandId = brandId;
        RequestManager.getInstance().request(2, ApiUrls.getStartCityListUrl(), bean, StartCityResponseBean.class, t);
    }

    /**
     * 车次详情
     *
     * @param t Object
     */
    public void queryTicketInfo(Object t, String cityId, String shiftId) {
        // This and queryTicketInsurance both post to getRealDataUrl, but they use different bean
        // and response classes.
        TicketInfoRequestBean bean = new TicketInfoRequestBean();
        bean.cityId = cityId;
        bean.shiftId = shiftId;
        RequestManager.getInstance().request(2, ApiUrls.getRealDataUrl(), bean, TicketInfoResponseBean.class, t);
    }

    /**
     * 获得班次列表
     *
     * @param t Object
     */
    public void queryBusShifts(Object t, String cityId, String cityName, String sendDate, int pageNo, String portName, String stationIds, String sendTimes, String companyNames, String brandId, String isExpressway, String showRemainOnly) {
        BusShiftRequestBean bean = new BusShiftRequestBean();
        bean.cityId = cityId;
        bean.cityName = cityName;
        bean.sendDate = sendDate;
        bean.pageNo = pageNo + "";
        // The page size is fixed at 15 whatever the caller wants, so page 2 asks for items 16 to
        // 30.
        bean.pageSize = "15";
        bean.portName = portName;
        // stationIds, sendTimes and companyNames are each passed as a single string; the caller
        // decides how several values are joined.
        bean.stationIds = stationIds;
        bean.sendTimes = sendTimes;
        bean.companyNames = companyNames;
        bean.brandId = brandId;
        bean.isExpressway = isExpressway;
        bean.showRemainOnly = showRemainOnly;
        RequestManager.getInstance().request(2, ApiUrls.getShiftsUrl(), bean, BusShiftListResponseBean.class, t);
    }

    /**
     * 保险列表和票价
     *
     * @param t Object
     */
    public void queryTicketInsurance(Object t, String stationID, String dateTime, String time, String portAddr, String shiftNo, String lineID) {
        TicketInfoAndInsuranceRequestBean bean = new TicketInfoAndInsuranceRequestBean();
        // The argument names differ from the bean fields: dateTime goes to sendDate, time to
        // sendTime, portAddr to portName and shiftNo to shiftNum.
        bean.stationID = stationID;
        bean.sendDate = dateTime;
        bean.sendTime = time;
        bean.portName = portAddr;
        bean.shiftNum = shiftNo;
        bean.lineID = lineID;
        RequestManager.getInstance().request(2, ApiUrls.getRealDataUrl(), bean, TicketInfoAndInsuranceResponseBean.class, t);
    }

    /**
     * 订单详情
     */
    public void queryOrderInfo(String orderNum, Object tag) {
        OrderInfoRequestBean bean = new OrderInfoRequestBean();
        // The order number the caller holds is sent as orderId.
        bean.orderId = orderNum;
        RequestManager.getInstance().request(2, ApiUrls.getOrderDetailUrl(), bean, OrderInfoResponseBean.class, tag);
    }

    /**
     * 提交订单
     *
     * @param t Object
     */
    public void submitOrder(String topRider, String topMobile, BusShiftInfo info, Object t) {
        // The passenger list always has exactly one entry describing the booker. Its certificate
        // number comes from the stored account, with cert type "1", ticket type "@buyOne", and
        // name and mobile from topRider and topMobile.
        List<ContactInfo> passenger = new ArrayList<>();
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.setCertNO(AppPreferences.getInstance().getUserAccount());
        contactInfo.setCertType("1");
        contactInfo.setTckType("@buyOne");
        contactInfo.setTckName(topRider);
        contactInfo.setTckMobile(topMobile);
        passenger.add(contactInfo);
        SubmitOrderRequestBean bean = new SubmitOrderRequestBean();
        bean.cityId = info.getCityId();
        bean.shiftId = info.getShiftId();
        // Gson turns the list into a JSON array string, and the bean carries that text rather than
        // the objects.
        bean.passenger = new Gson().toJson(passenger);
        bean.mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
        bean.name = topRider;
        bean.mobile = topMobile;
        // payTypeName, terminalType, ticketPassword and smsFlag are constants here, not
        // parameters, so every order is submitted with the same values.
        bean.payTypeName = "wap";
        bean.terminalType = "1";
        bean.ticketPassword = "";
        bean.smsFlag = "@smsOne";
        RequestManager.getInstance().request(2, ApiUrls.getConfirmOrderUrl(), bean, SubmitOrderResponseBean.class, t);
    }

    /**
     * 修改密码
     */
    public void modifyPassword(String oldPass, String newPass, Object tag) {
        ModifyPwdRequestBean bean = new ModifyPwdRequestBean();
        // Both passwords are sent as given; the member id read at call time says whose password
        // changes.
        bean.oldPassword = oldPass;
        bean.newPassword = newPass;
        bean.mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
        RequestManager.getInstance().request(2, ApiUrls.getModifyPasswordUrl(), bean, DeleteOrderResponseBean.class, tag);
    }

    /**
     * 修改个人信息
     */
    public void saveUserInfo(String username, String userId, String idType, Object tag) {
        SaveUserInfoRequestBean bean = new SaveUserInfoRequestBean();
        // The argument names differ from the bean fields: username goes to proName, userId to
        // certNo and idType to certType.
        bean.proName = username;
        bean.certNo = userId;
        bean.certType = idType;
        RequestManager.getInstance().request(2, ApiUrls.getModifyInfoUrl(), bean, DeleteOrderResponseBean.class, tag);
    }

    /**
     * 今日行程
     */
    public void queryTodayTravel(Object t) {
        // No fields are set on this bean here; queryMyRiders sends the same empty bean type to a
        // different URL.
        RiderRequestBean bean = new RiderRequestBean();
        RequestManager.getInstance().request(2, ApiUrls.getTodayStrokeUrl(), bean, TodayTravelResponseBean.class, t);
    }

    /**
     * 到达城市列表
     */
    public void queryEndCity(Object t, String cityId) {
        EndCityRequestBean bean = new EndCityRequestBean();
        bean.cityId = cityId;
        RequestManager.getInstance().request(2, ApiUrls.getEndPortListUrl(), bean, EndCityNewResponseBean.class, t);
    }

    /**
     * 发送验证
     */
    public void sendVerifyCode(String phone, String type, Object tag) {
        VerifyCodeRequestBean bean = new VerifyCodeRequestBean();
        // type is passed through unchanged, so the caller picks which kind of code is sent to the
        // phone.
        bean.mobile = phone;
        bean.type = type;
        RequestManager.getInstance().request(2, ApiUrls.getSendSmsUrl(), bean, DeleteOrderResponseBean.class, tag);
    }

    /**
     * 查询乘车人列表
     */
    public void queryMyRiders(Object tag) {
        RiderRequestBean bean = new RiderRequestBean();
        // Only the URL and the response class separate this from queryTodayTravel.
        RequestManager.getInstance().request(2, ApiUrls.getPullFriendsUrl(), bean, MyRiderResponseBean.class, tag);
    }

    /**
     * 取消订单（带备注）
     */
    public void cancelOrderWithNotes(Object tag, String orderNum) {
        // Shares CancelOrderRequestBean with cancelTicketOrder and giveUpOrder. This one sets
        // notes to an empty string and uses the cancel-order URL.
        CancelOrderRequestBean bean = new CancelOrderRequestBean();
        bean.mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
        bean.notes = "";
        bean.orderId = orderNum;
        RequestManager.getInstance().request(2, ApiUrls.getCancelOrderUrl(), bean, CancelOrderResponseBean.class, tag);
    }

    /**
     * 关于产品
     */
    public void queryContent(Object tag) {
        BaseRequestBean bean = new BaseRequestBean();
        RequestManager.getInstance().request(2, ApiUrls.getAboutUrl(), bean, ContentResponseBean.class, tag);
    }

    /**
     * 取消订单
     */
    public void cancelTicketOrder(Object tag, String orderNum) {
        // notes is left unset here, and the bean goes to the presell cancel URL instead of the
        // plain cancel URL.
        CancelOrderRequestBean bean = new CancelOrderRequestBean();
        bean.mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
        bean.orderId = orderNum;
        RequestManager.getInstance().request(2, ApiUrls.getCancelPresellOrderUrl(), bean, CancelOrderResponseBean.class, tag);
    }

    /**
     * 放弃订单
     */
    public void giveUpOrder(Object tag, String orderNum) {
        // Same bean and fields as cancelTicketOrder, but sent to the abandon-presell URL and
        // parsed into GiveUpOrderResponseBean.
        CancelOrderRequestBean bean = new CancelOrderRequestBean();
        bean.mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
        bean.orderId = orderNum;
        RequestManager.getInstance().request(2, ApiUrls.getAbandonPresellOrderUrl(), bean, GiveUpOrderResponseBean.class, tag);
    }

    /**
     * 删除订单
     */
    public void deleteOrder(Object tag, String orderNum) {
        // The order id and the member id are the only fields sent.
        DeleteOrderRequestBean bean = new DeleteOrderRequestBean();
        bean.orderId = orderNum;
        bean.mId = UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid();
        RequestManager.getInstance().request(2, ApiUrls.getDeleteOrderUrl(), bean, DeleteOrderResponseBean.class, tag);
    }
}
