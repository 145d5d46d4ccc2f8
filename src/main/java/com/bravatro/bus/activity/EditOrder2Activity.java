/*
 * Implements the order-filling screen for one bus shift. The shift and its price data arrive as
 * intent extras. Passengers come back from LinkManOptionActivity, and each gets a ticket type and
 * a unit price that depend on speedFlag, either by default or through TicketKindsDialog. The
 * shared linkmanList, insureChecked and speedFlag then feed refreshTotal, which redraws the total
 * and the grouped price rows. submitOrder sends everything and then opens payment or handles an
 * order left unpaid. initData relies on the views bound in initListeners already being set.
 */
package com.bravatro.bus.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.activity.PayHomeActivity;
import com.google.gson.Gson;
import com.rensano.common.application.BaseApplication;
import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.rensano.common.response.ResponseCodes;
import com.rensano.common.callback.ResponseListener;
import com.rensano.common.net.request.AsyncHttpRequest;
import com.rensano.common.utils.Logger;
import com.rm.bus100.activity.LoginActivity;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.utils.AmountFormatter;
import com.jalmevik.R;
import com.bravatro.api.ApiUrls;
import com.bravatro.bus.BaseCustomerActivity;
import com.bravatro.bus.adapter.LinkManAdapter;
import com.bravatro.bus.db.manager.LoginUserManager;
import com.bravatro.bus.entity.request.CancelOrderRequest;
import com.bravatro.bus.entity.request.SubmitOrderRequest;
import com.bravatro.bus.util.PriceUtils;
import com.bravatro.bus.util.StringUtils;
import com.bravatro.bus.util.TimeUtils;
import com.bravatro.bus.util.ToastUtils;
import com.bravatro.bus.util.UserPreferences;
import com.bravatro.bus.util.ViewUtils;
import com.bravatro.bus.view.dialog.ConfirmDialog;
import com.bravatro.bus.view.dialog.ProtocolDialog;
import com.bravatro.bus.view.dialog.TicketKindsDialog;
import com.bravatro.entity.LinkManEntity;
import com.bravatro.entity.LoginUserEntity;
import com.bravatro.entity.Passenger;
import com.bravatro.entity.PriceDetailEntity;
import com.bravatro.entity.PriceInfo;
import com.bravatro.entity.ShiftInfo;
import com.bravatro.entity.response.ShiftInfoGsonResponse;
import com.bravatro.entity.response.gson.GsonOrderRedact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditOrder2Activity extends BaseCustomerActivity implements LinkManAdapter.LinkManActionListener {
    //活动Id
    private String activityId;
    //出票方式：0 普通出票，1 优享出行
    private String speedFlag;
    //优享出行套餐价格
    private int speedPrice = 0;
    //普通出票或优选出票
    private int editWay;
    private TextView sendDateTv, stationTv, priceTv, refundProtocolTv, insureDeclareTv,
            insurePriceTv, totalPriceTv,protocolTv;
    private Button goPayBtn;
    private ImageView insureCheckIv;
    private ListView linkmanListView;
    //联系人适配器
    private LinkManAdapter linkmanAdapter;
    //添加联系人布局
    private LinearLayout addLinkmanLayout;
    //隐藏显示交意险选择
    private LinearLayout insureContainer;

    /**
     * One list instance is handed to the adapter and only mutated in place (clear, addAll,
     * remove), so the adapter and the price code always see the same passengers.
     */
    private List<LinkManEntity> linkmanList;
    private LoginUserManager orderDb;
    private LinearLayout linkmanContainer;
    //保险费用明细布局
    private RelativeLayout insureLayout;
    private LinearLayout priceDetailContainer;
    private TextView hintOne, hintTwo;
    private LoginUserEntity loginUser;
    /**
     * Drives the per-passenger insurance fee in the total, every passenger's insureStatus in the
     * request, and whether insureLayout is shown.
     */
    private boolean insureChecked;
    /**
     * Running sum rebuilt from 0.0 on each refreshTotal call. It adds the integer-valued price
     * strings, fees and charges of every typed passenger.
     */
    private Double totalFee;
    /**
     * The int "price" extra turned into a string, for example 3500 becomes "3500", so it can be
     * passed to AmountFormatter.fenToYuan for the mode label.
     */
    private String price;

    /**
     * 设置普通出票
     */
    private void initActionBar() {
        // Must be set before any passenger is priced, because applyPrices and onBabyClick compare
        // it with "0" and "1".
        speedFlag="0";
        priceTv.setText("普通出票"+" ¥" + AmountFormatter.fenToYuan(price));
        hintOne.setVisibility(View.GONE);
        hintTwo.setVisibility(View.GONE);
    }
    //保险状态
    private void showInsureSummary(String insurePrice) {
        TextView money_4 = (TextView) findViewById(R.id.ccc);
        TextView money_2 = (TextView) findViewById(R.id.ddd);
        money_4.setText("交通乘意险");
        if (linkmanList.size() > 0) {
            money_2.setText("¥" + AmountFormatter.fenToYuan(insurePrice) + " x " + linkmanList.size() + "人");
        } else {
            money_2.setText("¥" + AmountFormatter.fenToYuan(insurePrice));
        }

        if (insureChecked) {
            insureLayout.setVisibility(View.VISIBLE);
        } else {
            insureLayout.setVisibility(View.GONE);
        }

    }
    /**
     * 更新联系人列表状态
     *
     * @param linkmanList
     */
    private void updateLinkmanVisibility(List<LinkManEntity> linkmanList) {
        if (linkmanList.size() > 0) {
            linkmanContainer.setVisibility(View.VISIBLE);
        } else {
            linkmanContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 设置优选出票
     */
    private void showPackageTicket() {
        speedFlag="1";
        priceTv.setText("【优享出行】服务套餐"+" ¥" + AmountFormatter.fenToYuan(price));
        hintOne.setVisibility(View.GONE);
        hintTwo.setVisibility(View.GONE);
    }

    /**
     * 为未选票型的乘车人设置默认票型和价格
     * @param linkmanList
     */
    private void applyPrices(List<LinkManEntity> linkmanList) {
        PriceInfo priceInfo = shiftInfoResponse.getPrices().get(0);
        for (LinkManEntity linkman : linkmanList) {
            if (StringUtils.isEmpty(linkman.getTckTypeName())) {
                if (priceInfo != null) {
                    linkman.setSeatType(priceInfo.getTckTypeName());
                }

                // This local shadows the price field, so the mode label's price is not touched
                // here.
                int price = 0;
                //普通出票
                if(speedFlag.equals("0")){
                    if (!StringUtils.isEmpty(priceInfo.getDiscountpPrice()) && !StringUtils.isEmpty(priceInfo.getActivityPrice())) {
                        price = Integer.parseInt(priceInfo.getDiscountpPrice())+Integer.parseInt(priceInfo.getActivityPrice());
                    }
                    //优享流程
                }else if(speedFlag.equals("1")){
                    //优享服务套餐是套餐价+优惠价
                    price = speedPrice + Integer.parseInt(priceInfo.getDiscountpPrice());
                }

                linkman.setPrice(price + "");
                linkman.setTckTypeName(priceInfo.getTckTypeName());
            }
        }
    }

    /**
     * 订单价格
     * @param linkmanList
     */
    private void refreshTotal(List<LinkManEntity> linkmanList) {

        if (linkmanList.size() == 0) {
            totalPriceTv.setText("");
            priceDetailContainer.removeAllViews();
            insureLayout.setVisibility(View.GONE);
            hintOne.setVisibility(View.GONE);
            hintTwo.setVisibility(View.GONE);
            return;
        }


        //套餐出票显示提示
        if(editWay==2){
            hintOne.setVisibility(View.VISIBLE);
            hintTwo.setVisibility(View.VISIBLE);
        }else {
            hintOne.setVisibility(View.GONE);
            hintTwo.setVisibility(View.GONE);

        }
        totalFee=0.0;
        // When shiftInfo is null, only the hints are updated and the total and rows keep their
        // previous content.
        if(shiftInfo!=null){
            for(LinkManEntity link:linkmanList){
                // Passengers without a seat type add nothing to the total, though
                // buildPriceDetails still groups them by ticket type name.
                if(!StringUtils.isEmpty(link.getSeatType())){
                   totalFee+=Double.parseDouble(link.getPrice());
                    if(insureChecked){
                        {
                            totalFee+=shiftInfoResponse.getPrices().get(0).getInsureFee();
                        }

                    }
                    if(shiftInfoResponse.getCharge()!=null){
                        totalFee+=Double.parseDouble(shiftInfoResponse.getCharge().getChargeFee());
                    }

                }
            }
            String totalPrice = "¥" + PriceUtils.formatPriceFromCents(String.valueOf(totalFee));
            totalPriceTv.setText("共计：" + totalPrice);

            List<PriceDetailEntity> priceDetails = buildPriceDetails(linkmanList);
            // The container is emptied before rows are re-added, so repeated refreshes do not
            // stack duplicate rows.
            priceDetailContainer.removeAllViews();

            for (PriceDetailEntity detail : priceDetails) {
                View item = LayoutInflater.from(this).inflate(R.layout.activity_edit_order2_price_detail, null);
                TextView timeTv = (TextView) item.findViewById(R.id.aaa);
                TextView priceTv = (TextView) item.findViewById(R.id.bbb);
                if(editWay==2){
                    timeTv.setText("优享服务套餐(" + detail.getType() + ")");
                }else{
                    timeTv.setText("普通出票("+ detail.getType() + ")");
                }

                priceTv.setText("¥" + AmountFormatter.fenToYuan(detail.getPrice()) + " x " + detail.getCount() + "人");

                priceDetailContainer.addView(item);
            }
            // The service charge row is appended after the ticket rows, so it is always the last
            // detail line.
            addServiceChargeRow();  //显示服务费
            // Made visible first, then showInsureSummary hides it again when insureChecked is
            // false.
            insureLayout.setVisibility(View.VISIBLE);
            showInsureSummary(shiftInfoResponse.getPrices().get(0).getInsureFee()+"");
        }

    }
    //按票型汇总价格明细
    private List<PriceDetailEntity> buildPriceDetails(List<LinkManEntity> linkmanList) {
        Map<String, PriceDetailEntity> map = new HashMap<>();
        StringBuffer sb;
        for (LinkManEntity linkman : linkmanList) {
            // The StringBuffer only turns the type name into a map key; any two passengers with
            // equal names share one row.
            sb = new StringBuffer(linkman.getTckTypeName());

            if (map.containsKey(sb.toString())) {
                PriceDetailEntity e = map.get(sb.toString());
                e.setCount(e.getCount() + 1);
            } else {
                PriceDetailEntity e = new PriceDetailEntity();
                e.setCount(1);
                e.setType(sb.toString());
                e.setPrice(linkman.getPrice());
                map.put(sb.toString(), e);
            }
        }
        return new ArrayList<>(map.values());
    }



    /**
     * 组装转换为json的passenger数组
     * @param linkmanList
     * @return
     */
    private String buildPassengerJson(List<LinkManEntity> linkmanList) {
        List<Passenger> items = new ArrayList<>();
        for (LinkManEntity linkman : linkmanList) {
            Passenger passenger = new Passenger();
            passenger.setCertNO(linkman.getMfCertNo());
            passenger.setCertType(linkman.getMfCertType());
            passenger.setSeatType(linkman.getSeatType());
            passenger.setTckMobile(linkman.getMfMobile());
            passenger.setTckType(linkman.getTckTypeName());
            passenger.setTckName(linkman.getMfName());
            passenger.setInsureStatus(insureChecked ? "1" : "0");
            items.add(passenger);
        }

        return new Gson().toJson(items);
    }

    /**
     * 取消未支付订单
     */
    private void cancelOrder(String orderId) {
        //封装取消订单请求
        CancelOrderRequest cancelOrder = new CancelOrderRequest();
        cancelOrder.setmId(UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid());
        cancelOrder.setOrderId(orderId);

        new AsyncHttpRequest(this).send(ApiUrls.getCancelOrderUrl(), cancelOrder, BaseGsonResponseEntity.class, new ResponseListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String errorMsg) {
                hideLoading();
                Logger.log(getClass(), "error:" + errorMsg);
                ToastUtils.show(EditOrder2Activity.this, errorMsg);
            }

            @Override
            public void onSuccess(BaseGsonResponseEntity response, String tag) {
                hideLoading();

                Logger.log(getClass(), "succeed:" + ResponseCodes.isSuccessCode(response.getIs_success()));
                // The toast appears only when the response tag matches the cancel URL.
                if(ApiUrls.getCancelOrderUrl().equals(tag)){
                    ToastUtils.show(EditOrder2Activity.this, ResponseCodes.isSuccessCode(response.getIs_success()) ? "取消订单成功~" : "取消订单失败~");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 生成短信接收人字符串，不含当前登录用户的手机号
     * @param linkman
     * @return
     */
    private String buildSmsRecipients(List<LinkManEntity> linkman) {
        StringBuffer sb = new StringBuffer("@smsAll:");
        for (LinkManEntity e : linkman) {
            if (!StringUtils.isEmpty(e.getMfMobile()) && !AppPreferences.getInstance().getUserPhone().equals(e.getMfMobile())) {
                sb.append(e.getMfMobile() + ",");
            }
        }
        return sb.toString();
    }

    /**
     * 票务类型切换
     *
     * @param ticketType
     */
    private void onTicketTypeChanged(int ticketType) {
        switch (ticketType) {
            case 1:
                initActionBar();
                break;
            case 2:
                showPackageTicket();
                break;
        }
    }

    //保险状态
    private void initInsureState() {

        Logger.log(getClass(), "能否购买保险：" + shiftInfoResponse.getIsInsureFlag());
        Logger.log(getClass(), "保险是否默认：" + shiftInfoResponse.getInsureDefault());

        PriceInfo priceInfo=shiftInfoResponse.getPrices().get(0);
        //是否可购买保险标志
        if (shiftInfoResponse.getIsInsureFlag().equals("1")) {
            //保险默认选中 1 为选中 0 未选中
            if(shiftInfoResponse.getInsureDefault().equals("0")){
                insureChecked = false;
                insureCheckIv.setBackgroundResource(R.mipmap.round_uncheck);
                // Only the "0" default hides the row here; the "1" default leaves visibility to
                // the passenger check at the end of the method.
                insureLayout.setVisibility(View.GONE);
            }else if(shiftInfoResponse.getInsureDefault().equals("1")){
                insureChecked=true;
                insureCheckIv.setBackgroundResource(R.mipmap.round_check_fill);
            }

            //判断是否有保险费
            if(priceInfo.getInsureFee()!=0){
                insurePriceTv.setText("¥" + AmountFormatter.fenToYuan(priceInfo.getInsureFee()+"") + "/人");
                showInsureSummary("" + priceInfo.getInsureFee());
            }else{
                insureChecked = false;
                insureContainer.setVisibility(View.GONE);
                insureLayout.setVisibility(View.GONE);

            }
        } else {
            insureChecked = false;
            //不可购买保险
            insureCheckIv.setBackgroundResource(R.mipmap.round_uncheck);
            insureCheckIv.setClickable(false);
            insureContainer.setVisibility(View.GONE);

        }
         if(linkmanList.size()!=0&&insureChecked){
             insureLayout.setVisibility(View.VISIBLE);
         }else {
             insureLayout.setVisibility(View.GONE);
         }

    }
    /**
     * Deserialized from the "shiftinfo" extra. It supplies the price entries, insurance flags and
     * fee, service charge, protocol texts, reminder HTML and the maximum sell count.
     */
    private ShiftInfoGsonResponse  shiftInfoResponse ;


    /**
     * 添加服务费显示
     */
    private void addServiceChargeRow() {
            if(shiftInfoResponse.getCharge()!=null){
                View item = LayoutInflater.from(this).inflate(R.layout.activity_edit_order2_price_detail, null);
                TextView timeTv = (TextView) item.findViewById(R.id.aaa);
                TextView priceTv = (TextView) item.findViewById(R.id.bbb);
                timeTv.setText("服务费");

                if (linkmanList.size() > 0) {
                    priceTv.setText("¥" + AmountFormatter.fenToYuan(shiftInfoResponse.getCharge().getChargeFee()) + " x " + linkmanList.size() + "人");
                } else {
                    priceTv.setText("¥" + AmountFormatter.fenToYuan(shiftInfoResponse.getCharge().getChargeFee()));
                }

                priceDetailContainer.addView(item);
        }
    }

    //所选班次信息
    private ShiftInfo shiftInfo;
    /**
     * 提交订单
     */
    private void submitOrder() {
        //封装提交订单实体类
        SubmitOrderRequest submitOrder = new SubmitOrderRequest();
        submitOrder.setmId(UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid());
        submitOrder.setMobile(AppPreferences.getInstance().getUserPhone());
        submitOrder.setName(AppPreferences.getInstance().getProName());
        //市Id
        submitOrder.setCityId(shiftInfo.getCityId());
        //班次号
        submitOrder.setShiftNum(shiftInfo.getShiftNum());
        //班次Id
        submitOrder.setShiftId(shiftInfo.getShiftId());
        //发车日期
        submitOrder.setSendDate(shiftInfo.getSendDate());
        //发车时间
        submitOrder.setSendTime(shiftInfo.getSendTime());
        //发车目的地
        submitOrder.setPortName(shiftInfo.getPortName());
        //保险公司
        submitOrder.setInsureCompany(shiftInfoResponse.getInsureCompany());
        //乘车人
        submitOrder.setPassenger(buildPassengerJson(linkmanList));
        //短信接收人
        submitOrder.setSmsFlag(buildSmsRecipients(linkmanList));
        //站点
        submitOrder.setStationId(shiftInfo.getStationId());
        //支付类型
        submitOrder.setPayTypeName("wap");
        //优享出行活动Id
        submitOrder.setActivityId(activityId);
        //出票方式：0 普通出票，1 优享出行
        submitOrder.setIsSpeed(speedFlag);
        new AsyncHttpRequest(this).send(ApiUrls.getConfirmOrderV2Url(), submitOrder, GsonOrderRedact.class, new ResponseListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String errorMsg) {
                hideLoading();
                Logger.log(getClass(), "error:" + errorMsg);
                ToastUtils.show(EditOrder2Activity.this, errorMsg);
            }

            @Override
            public void onSuccess(BaseGsonResponseEntity response, String tag) {
                hideLoading();

                Logger.log(getClass(), "succeed:" + ResponseCodes.isSuccessCode(response.getIs_success()));
                if(ApiUrls.getConfirmOrderV2Url().equals(tag)){
                    if(response instanceof GsonOrderRedact){
                        GsonOrderRedact order = (GsonOrderRedact) response;
                        String orderId = "";
                        if (ResponseCodes.isSuccessCode(response.getIs_success())) {
                            orderId = order.getResponse().getOrderId();
                        }else{
                            // A failed response may omit the response or order object, so both are
                            // null-checked before reading the id.
                            if (order.getResponse() != null && order.getResponse().getOrder() != null) {
                                orderId = order.getResponse().getOrder().getOrderId();
                            }
                        }
                        // A non-empty id on a failed response is treated as an existing unpaid
                        // order rather than the new one.
                        if (!StringUtils.isEmpty(orderId) && !ResponseCodes.isSuccessCode(response.getIs_success())) {
                            final String unpaidOrderId = orderId;
                            new ConfirmDialog(EditOrder2Activity.this, R.style.BaseDialogTheme_Basic, "您当前账号有未支付订单~", new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        Logger.log(getClass(), "未支付订单编号：" + unpaidOrderId);
                                        //订单支付
                                        PayHomeActivity.start(EditOrder2Activity.this, unpaidOrderId, "", "");
                                    } else {
                                        cancelOrder(unpaidOrderId);
                                    }
                                    // The dialog is dismissed after either choice, and paying or
                                    // cancelling proceeds on its own.
                                    dialog.dismiss();
                                }
                            }).setSubmitText("去支付").setCancelText("取消订单").setTitle("温馨提示").show();
                        } else {
                            if (!StringUtils.isEmpty(orderId)) {
                                //订单支付
                                PayHomeActivity.start(EditOrder2Activity.this, orderId, "", "");

                            } else {

                                ToastUtils.show(EditOrder2Activity.this, "订单号为空~");
                            }
                        }

                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected Toolbar createToolbar(LayoutInflater inflater) {
        return (Toolbar) inflater.inflate(R.layout.common_actionbar_title, null);
    }

    @Override
    public void onBabyClick(final int position) {
        TicketKindsDialog kindsDialog = new TicketKindsDialog(EditOrder2Activity.this, new TicketKindsDialog.OnSeatSelectListener() {
            @Override
            public void onSelect(PriceInfo priceInfo) {
                if (!StringUtils.isEmpty(priceInfo.getDiscountpPrice()) && !StringUtils.isEmpty(priceInfo.getActivityPrice()) ) {

                    Logger.log(getClass(), "优惠价格：" + priceInfo.getDiscountpPrice());
                    Logger.log(getClass(), "活动价格：" + priceInfo.getActivityPrice());
                    linkmanList.get(position).setSeatType(priceInfo.getTckTypeName());
                    //普通出票
                    int price = 0;
                    if(speedFlag.equals("0")){
                        price = Integer.parseInt(priceInfo.getDiscountpPrice())+ Integer.parseInt(priceInfo.getActivityPrice());

                    }else if(speedFlag.equals("1")){
                        price = speedPrice + Integer.parseInt(priceInfo.getDiscountpPrice());
                    }

                    linkmanList.get(position).setPrice(price + "");
                    linkmanList.get(position).setTckTypeName(priceInfo.getTckTypeName());
                    Logger.log(getClass(), "仓位等级：" + linkmanList.get(position).getSeatType());
                    Logger.log(getClass(), "仓位价格：" + linkmanList.get(position).getPrice());
                    // The total is recomputed before the adapter is updated, so the new unit price
                    // is already counted when the row redraws.
                    refreshTotal(linkmanList);
                    linkmanAdapter.setItems(linkmanList);

                }

            }
        });

        kindsDialog.setPriceInfos(shiftInfoResponse.getPrices()).selectPrice(linkmanList.get(position)).show();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        addActivity(this);
        orderDb = new LoginUserManager(this);
        editWay = getIntent().getIntExtra("ORDER_EDIT_WAY", 0);
        activityId=getIntent().getStringExtra("activityId");
        price=getIntent().getIntExtra("price", 0)+"";
        speedPrice = getIntent().getIntExtra("speedprice", 0);
        Logger.log(getClass(),"极速出票价格："+speedPrice);
         shiftInfoResponse = (ShiftInfoGsonResponse) getIntent().getSerializableExtra("shiftinfo");
        shiftInfo=(ShiftInfo)getIntent().getSerializableExtra("itemShiftInfo");

        sendDateTv.setText(TimeUtils.formatChineseDate(shiftInfo.getSendDate()) + " " + shiftInfo.getSendTime());
        stationTv.setText(shiftInfo.getStationName() + "->" + shiftInfo.getPortName());

        linkmanList = new ArrayList<>();
        linkmanAdapter = new LinkManAdapter(this, linkmanList, R.layout.activity_order_redact_linkman_lv_item);
        linkmanAdapter.setListener(this);
        linkmanListView.setAdapter(linkmanAdapter);
        ViewUtils.setListViewHeight(linkmanListView);
        initInsureState();
        // editWay is passed as the ticket type, so only 1 or 2 set speedFlag.
        onTicketTypeChanged(editWay);
        // The reminder text is rendered as HTML.
        protocolTv.setText(Html.fromHtml(shiftInfoResponse.getRemind()));
    }





    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_order2;
    }

    @Override
    protected View createCustomActionBarView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onDeleteClick(int position) {
        linkmanList.remove(position);
        refreshTotal(linkmanList);
        linkmanAdapter.setItems(linkmanList);
        ViewUtils.setListViewHeight(linkmanListView);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        sendDateTv = (TextView) findViewById(R.id.activity_edit_order2_send_date);
        stationTv = (TextView) findViewById(R.id.activity_edit_order2_station);
        priceTv = (TextView) findViewById(R.id.activity_edit_order2_price);
        refundProtocolTv = (TextView) findViewById(R.id.activity_edit_order2_refund_protocol);
        addLinkmanLayout = (LinearLayout) findViewById(R.id.activity_edit_order2_add_linkman_ll);
        linkmanListView = (ListView) findViewById(R.id.activity_edit_order2_linkman_lv);
        linkmanContainer = (LinearLayout) findViewById(R.id.activity_edit_order2_linkman_ll);
        insureDeclareTv = (TextView) findViewById(R.id.activity_edit_order2_insure_declare_tv);
        insurePriceTv = (TextView) findViewById(R.id.activity_edit_order2_insure_price_tv);
        insureCheckIv = (ImageView) findViewById(R.id.activity_edit_order2_insure_check_tv);
        goPayBtn = (Button) findViewById(R.id.activity_edit_order2_go_pay_btn);
        totalPriceTv = (TextView) findViewById(R.id.activity_edit_order2_total_tv);
        insureContainer = (LinearLayout) findViewById(R.id.activity_edit_order2_insure_ll);
        insureLayout = (RelativeLayout) findViewById(R.id.activity_edit_order2_insure_rl);
        priceDetailContainer = (LinearLayout) findViewById(R.id.activity_edit_order2_prices_detail_ll);
        hintOne = (TextView) findViewById(R.id.activity_edit_order2_hint_1);
        hintTwo = (TextView) findViewById(R.id.activity_edit_order2_hint_2);
        protocolTv= (TextView) findViewById(R.id.activity_edit_order2_protocol);
    }
    @Override
    protected void loadData() {
        addLinkmanLayout.setOnClickListener(this);
        refundProtocolTv.setOnClickListener(this);
        insureDeclareTv.setOnClickListener(this);
        goPayBtn.setOnClickListener(this);
        insureCheckIv.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理联系人
        Logger.log(getClass(), "Activity请求Code：" + requestCode);
        if (20001 == resultCode && 10001 == requestCode) {
            linkmanList.clear();
            // The returned intent must carry "SKIP_LINK_MAN_OPTION_BACK" as a serializable list of
            // LinkManEntity.
            linkmanList.addAll((List<LinkManEntity>) data.getSerializableExtra("SKIP_LINK_MAN_OPTION_BACK"));

            updateLinkmanVisibility(linkmanList);
            applyPrices(linkmanList);

            Logger.log(getClass(), "已联系人个数：：" + linkmanList.size());

            linkmanAdapter.setItems(linkmanList);
            ViewUtils.setListViewHeight(linkmanListView);

            refreshTotal(linkmanList);
            // Reloads the stored login record for the current user mid after each picker result.
            loginUser = orderDb.findByAccount(UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid());

        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        //添加联系人
        if (v.getId() == R.id.activity_edit_order2_add_linkman_ll) {
            if (StringUtils.isEmpty(UserPreferences.getInstance(BaseApplication.getInstance()).getUserMid())) {
                startActivity(new Intent(this, LoginActivity.class));
            }else{
                Intent intent = new Intent(EditOrder2Activity.this, LinkManOptionActivity.class);
                intent.putExtra("SKIP_LINK_MAN_OPTION", (Serializable) linkmanList);
                // The current passengers and the shift's maximum sell count are passed so the
                // picker can start from the existing selection under that limit.
                intent.putExtra("limit",shiftInfoResponse.getMaxSellNum());
                startActivityForResult(intent, 10001);

            }
            //退票改签说明
        } else if (v.getId() == R.id.activity_edit_order2_refund_protocol) {
            ProtocolDialog protocolDialog = new ProtocolDialog(EditOrder2Activity.this);
            // Both protocol dialogs call show() before their title and content are set.
            protocolDialog.show();
            protocolDialog.setTitleText("取票,退票,改签说明");
            protocolDialog.setContentText(shiftInfoResponse.getProtocol());
            //交意险说明
        }else if(v.getId() == R.id.activity_edit_order2_insure_declare_tv) {
            ProtocolDialog protocolDialog = new ProtocolDialog(EditOrder2Activity.this);
            protocolDialog.show();
            protocolDialog.setTitleText("交通乘意险规则");
            protocolDialog.setContentText(shiftInfoResponse.getInsureProtocol());

            //支付 立即购票
        } else if (v.getId() == R.id.activity_edit_order2_go_pay_btn) {
            //判断是否登录
            if (StringUtils.isEmpty(UserPreferences.getInstance(this).getUserMid()) || linkmanList.size() == 0) {
                ToastUtils.show(this,"您还未添加乘车人");
                return;
            }
            submitOrder();
            //选择交意险
        }else if(v.getId() == R.id.activity_edit_order2_insure_check_tv) {
            if (insureChecked) {
                insureLayout.setVisibility(View.GONE);
                insureCheckIv.setBackgroundResource(R.mipmap.round_uncheck);
            } else {
                insureLayout.setVisibility(View.VISIBLE);
                insureCheckIv.setBackgroundResource(R.mipmap.round_check_fill);
            }
            // The flag is flipped after the visual toggle, and refreshTotal then prices insurance
            // with the new value.
            insureChecked = !insureChecked;
            refreshTotal(linkmanList);
        }
    }
}
