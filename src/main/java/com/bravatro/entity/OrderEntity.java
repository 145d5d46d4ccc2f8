/*
 * Represents one bus ticket order as a serializable bean. It holds trip details such as route,
 * stations, send date and time, contact, price totals and insurance, plus a list of Passenger
 * entries and a list of PortInfo stops. Status codes are kept as string constants grouped by pay
 * state and refund state. The flag fields are strings that isAllowChange and isAllowRefund turn
 * into booleans, true only for "1". Equality and hash code depend on sendDate alone, so orders
 * with the same send date count as one object in sets and map keys.
 */
package com.bravatro.entity;

import com.rensano.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class OrderEntity implements Serializable {

    /**
     * Holds the same text "5" as PAY_STATUS_INVALID and as the literal that OrderDetail.isChange
     * and Passenger.isChange test, so these codes cannot be told apart by value alone.
     */
    public static final String CHANGE_STATUS_INVALID = "5";

    /**
     * Int codes with values 2 and 1, unlike the string-valued status codes, so they are compared
     * with == against ints and not with equals against the string codes.
     */
    public static final int CHILD = 2;

    public static final int
            GROUP = 1;

    /**
     * Refund permission values; isAllowRefund treats only ALLOWREFUND ("1") as true, so
     * NO_ALLOWREFUND and any other text, including empty, read as false.
     */
    public static final String NO_ALLOWREFUND = "0"; // 不允许退票

    public static final String ALLOWREFUND = "1"; // 允许退票
    /**
     * Pay status codes run from "0" to "5" as strings, so matching them against a stored state
     * needs equals rather than ==, since two equal strings need not be the same object.
     */
    public static final String PAY_STATUS_INITIAL = "0"; // 订单状态初始化
    public static final String PAY_STATUS_INVALID = "5"; // 失效
    public static final String PAY_STATUS_ISPAY_HASTICKET = "3"; // 已支付有票
    public static final String PAY_STATUS_ISPAY_NOTICKET = "1"; // 已支付无票
    public static final String PAY_STATUS_NOPAY_HASTICKET = "2"; // 未支付有票
    public static final String PAY_STATUS_SUCCESS = "4"; // 已完成支付和送票过程

    /**
     * Refund codes "0" to "4" reuse the pay-code digits; for example "3" is both
     * REFUND_STATUS_ERROR and PAY_STATUS_ISPAY_HASTICKET, so a value only has meaning together
     * with the status field it came from.
     */
    public static final String REFUND_STATUS_ERROR = "3"; // 退款错误
    public static final String REFUND_STATUS_INITIAL = "0"; // 初始化
    public static final String REFUND_STATUS_INVALID = "4"; // 退款作废
    public static final String REFUND_STATUS_REFUNDING = "1"; // 正在退款
    public static final String REFUND_STATUS_SUCCESS = "2"; // 退款成功

    private String billNum;// "订单号"
    private String busType; // "班次类型"
    private String companyName;// "公司名"
    /**
     * Java serialization of the order needs this list's implementation to serialize too; its
     * Passenger elements are Serializable, and portList's PortInfo elements must be as well.
     */
    private List<Passenger> detailList; // "订单明细列表"
    private String discountAmount;// 优惠金额
    private String endPortName; // "下车站名"
    private String expectArriveTime; //大巴预计到达时间
    private String insurCompany;// 保险公司
    private String insurDocument;// 保险单号
    private String insurFee;// 保险费
    private String insurId;// 保险ID
    private String insurStatus;
    private String isAllowChange;// "是否允许改签:1,是;0或者非1,否"
    private String isAllowRefund;// "是否允许退票:1,是;0或者非1,否"
    private String isExpressway;// "是否高速"
    private String isPassby;// "是否搭乘车"
    private String lineName; // "线路"
    private String mobile; // "手机号"
    private String name; // "联系人"
    private String orderId; // "订单ID"
    private String orderState; // "订单状态"
    private String orderStateNew;// 新的状态
    private String orderStateString;
    private String orderTime; // "下单时间"
    private String payType; // "支付方式"
    private List<PortInfo> portList; // "途经路线列表"
    private String protocol;// 退票跳转页面
    private String runTime; // "行程时长"
    private String sendCityId; // "发车城市ID"
    private String sendCityName; // "发车城市名"
    /**
     * The only field that equals and hashCode use. Its format is not checked, so two different
     * spellings of the same day count as different orders.
     */
    private String sendDate; // 发车日期
    private String sendStationName; // "发车站点名"
    private String sendTime; // "出发时间"
    /**
     * Amounts such as this, discountAmount and totPrice are stored as text and must be parsed
     * before any arithmetic.
     */
    private String settleAmount;// 应支付金额
    private String shiftNum; // "班次号"
    private String smsRemind; // "短信提醒"
    private String stationAddr; // "车站地址"
    private String stationId; // "车站ID"
    private String stationLat; // "车站纬度"
    private String stationLon; // "车站经度"
    private String stationTel; // "车站电话"
    private String subOrderId;// 子订单ID
    private String tckPassword;

    private String totPrice; // "订单总价"
    /**
     * Public, so callers can assign it directly and bypass setType; getType and setType read and
     * write this same field.
     */
    public int type;

    /**
     * 判断对象是否相等，是根据发车的时间 是否相同 相同就认为是同一个对象。
     */
    @Override
    public boolean equals(Object obj) {

        // A reference to the same object returns true before any field is read.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match rather than instanceof, so a subclass instance never
        // equals an OrderEntity, even with the same sendDate.
        if (getClass() != obj.getClass())
            return false;
        OrderEntity other = (OrderEntity) obj;

        // Null send dates on both sides count as equal. For example, two orders with different
        // orderId but the same sendDate are equal, so a HashSet keeps only the first one added.
        return getSendDate() == null ? other.getSendDate() == null : getSendDate().equals(other.getSendDate());
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal orders always share a hash code; a null
        // sendDate hashes to 0.
        return getSendDate() == null ? 0 : getSendDate().hashCode();
    }

    public String getBillNum() {
        return billNum;
    }

    public String getBusType() {
        return busType;
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * Returns the stored list itself, so any change the caller makes to it alters this order.
     */
    public List<Passenger> getDetailList() {
        return detailList;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getEndPortName() {
        return endPortName;
    }

    public String getExpectArriveTime() {
        return expectArriveTime;
    }

    public String getInsurCompany() {
        return insurCompany;
    }

    public String getInsurDocument() {
        return insurDocument;
    }

    public String getInsurFee() {
        return insurFee;
    }

    public String getInsurId() {
        return insurId;
    }

    public String getInsurStatus() {
        return insurStatus;
    }

    public String getIsAllowChange() {
        return isAllowChange;
    }

    public String getIsAllowRefund() {
        return isAllowRefund;
    }

    public String getIsExpressway() {
        return isExpressway;
    }

    public String getIsPassby() {
        return isPassby;
    }

    public String getLineName() {
        return lineName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderState() {
        return orderState;
    }

    public String getOrderStateNew() {
        return orderStateNew;
    }

    public String getOrderStateString() {
        return orderStateString;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * Returns the stored list itself, so any change the caller makes to it alters this order's
     * stops.
     */
    public List<PortInfo> getPortList() {
        return portList;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getRunTime() {
        return runTime;
    }

    public String getSendCityId() {
        return sendCityId;
    }

    public String getSendCityName() {
        return sendCityName;
    }

    public String getSendDate() {
        return sendDate;
    }

    public String getSendStationName() {
        return sendStationName;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getSettleAmount() {
        return settleAmount;
    }

    public String getShiftNum() {
        return shiftNum;
    }

    public String getSmsRemind() {
        return smsRemind;
    }

    public String getStationAddr() {
        return stationAddr;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationLat() {
        return stationLat;
    }

    public String getStationLon() {
        return stationLon;
    }

    public String getStationTel() {
        return stationTel;
    }

    public String getSubOrderId() {
        return subOrderId;
    }

    public String getTckPassword() {
        return tckPassword;
    }

    public String getTotPrice() {
        return totPrice;
    }

    public int getType() {
        return type;
    }

    public boolean isAllowChange() {
        // Same result as the ternary form in OrderDetail: empty text gives false, otherwise only
        // "1" is true; the && skips the equals call when the text is empty.
        return !StringUtils.isEmpty(isAllowChange) && "1".equals(isAllowChange);
    }

    public boolean isAllowRefund() {
        // Applies the same rule to the refund flag, so ALLOWREFUND gives true and NO_ALLOWREFUND
        // gives false.
        return !StringUtils.isEmpty(isAllowRefund) && "1".equals(isAllowRefund);
    }

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDetailList(List<Passenger> detailList) {
        this.detailList = detailList;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setEndPortName(String endPortName) {
        this.endPortName = endPortName;
    }

    public void setExpectArriveTime(String expectArriveTime) {
        this.expectArriveTime = expectArriveTime;
    }

    public void setInsurCompany(String insurCompany) {
        this.insurCompany = insurCompany;
    }

    public void setInsurDocument(String insurDocument) {
        this.insurDocument = insurDocument;
    }

    public void setInsurFee(String insurFee) {
        this.insurFee = insurFee;
    }

    public void setInsurId(String insurId) {
        this.insurId = insurId;
    }

    public void setInsurStatus(String insurStatus) {
        this.insurStatus = insurStatus;
    }

    public void setIsAllowChange(String isAllowChange) {
        this.isAllowChange = isAllowChange;
    }

    public void setIsAllowRefund(String isAllowRefund) {
        this.isAllowRefund = isAllowRefund;
    }

    public void setIsExpressway(String isExpressway) {
        this.isExpressway = isExpressway;
    }

    public void setIsPassby(String isPassby) {
        this.isPassby = isPassby;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setOrderStateNew(String orderStateNew) {
        this.orderStateNew = orderStateNew;
    }

    public void setOrderStateString(String orderStateString) {
        this.orderStateString = orderStateString;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPortList(List<PortInfo> portList) {
        this.portList = portList;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    public void setSendCityId(String sendCityId) {
        this.sendCityId = sendCityId;
    }

    public void setSendCityName(String sendCityName) {
        this.sendCityName = sendCityName;
    }

    /**
     * Changing sendDate after the order is in a HashSet or used as a HashMap key changes its hash
     * code, so later lookups may not find it.
     */
    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setSendStationName(String sendStationName) {
        this.sendStationName = sendStationName;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setSettleAmount(String settleAmount) {
        this.settleAmount = settleAmount;
    }

    public void setShiftNum(String shiftNum) {
        this.shiftNum = shiftNum;
    }

    public void setSmsRemind(String smsRemind) {
        this.smsRemind = smsRemind;
    }

    public void setStationAddr(String stationAddr) {
        this.stationAddr = stationAddr;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setStationLat(String stationLat) {
        this.stationLat = stationLat;
    }

    public void setStationLon(String stationLon) {
        this.stationLon = stationLon;
    }

    public void setStationTel(String stationTel) {
        this.stationTel = stationTel;
    }

    public void setSubOrderId(String subOrderId) {
        this.subOrderId = subOrderId;
    }

    public void setTckPassword(String tckPassword) {
        this.tckPassword = tckPassword;
    }

    public void setTotPrice(String totPrice) {
        this.totPrice = totPrice;
    }

    public void setType(int type) {
        this.type = type;
    }

}
