/*
 * Holds one ticket's details within an order as a plain serializable bean. Seat, price,
 * certificate, insurance, contact and status fields are filled through setters and read back
 * through getters with no validation or conversion. Three boolean helpers derive flags from the
 * stored strings: change and refund permission are true only for the text "1", and isChange is
 * true only when status is "5". The object holds a ChangeDetail reference, so Java serialization
 * of an instance needs that object to be serializable as well.
 */
package com.bravatro.entity;

import com.rensano.common.utils.StringUtils;

import java.io.Serializable;

public class OrderDetail implements Serializable {
    private String activityName;// 活动名称
    /**
     * Kept as an int, while PriceInfo holds its activity price as a String, so copying between the
     * two needs a conversion.
     */
    private int activityPrice;
    private String activityTitle;
    private String certNO;
    private String certType;
    /**
     * Money amounts such as this fee, insurFee and price are held as text, so any arithmetic on
     * them must parse them first.
     */
    private String chargeFee;
    private String checkPort;// 检票口
    /**
     * A String here but an int in Passenger, so moving a passenger's value into this class needs a
     * conversion.
     */
    private String hasKid;// 是否有儿童标志
    private String insurCompany;// 保险公司
    private String insurDocument;// 保险单号
    private String insurFee;// 保险费
    private String insurId;// 保险ID
    private String insurStatus;// 保险状态
    /**
     * Raw flag text: getIsAllowChange returns it unchanged, while isAllowChange turns it into a
     * boolean.
     */
    private String isAllowChange;// 是否允许改签，1为是
    private String isAllowRefund;// 是否允许退票，1为是
    private String isRefund;// 是否已经退票成功
    /**
     * Stored by reference, as the setter shows, so the caller and this object share the same
     * ChangeDetail and changes through either are seen by both.
     */
    private ChangeDetail orderChangeTicket;// 改签信息
    private String price;// 票价
    private String qrCode;// 二维码
    private String seatNO;// 座位号
    private String seatStr;// 座位号
    private String seatType;// 座位号对应的座位类型
    private int speedServiceFee;
    /**
     * Read by isChange, which recognises only the value "5"; statusNew is a separate field that
     * none of the helpers consult.
     */
    private String status;
    private String statusNew;
    private String tckMobile;// 票的联系人电话
    private String tckName;// 票的联系人姓名
    private String tckNo;// 内部票号
    private String tckPassword;
    private String tckType;

    public String getActivityName() {
        return activityName;
    }

    public int getActivityPrice() {
        return activityPrice;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getCertNO() {
        return certNO;
    }

    public String getCertType() {
        return certType;
    }

    public String getChargeFee() {
        return chargeFee;
    }

    public String getCheckPort() {
        return checkPort;
    }

    public String getHasKid() {
        return hasKid;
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

    public String getIsRefund() {
        return isRefund;
    }

    public ChangeDetail getOrderChangeTicket() {
        return orderChangeTicket;
    }

    public String getPrice() {
        return price;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getSeatNO() {
        return seatNO;
    }

    public String getSeatStr() {
        return seatStr;
    }

    public String getSeatType() {
        return seatType;
    }

    public int getSpeedServiceFee() {
        return speedServiceFee;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusNew() {
        return statusNew;
    }

    public String getTckMobile() {
        return tckMobile;
    }

    public String getTckName() {
        return tckName;
    }

    public String getTckNo() {
        return tckNo;
    }

    public String getTckPassword() {
        return tckPassword;
    }

    public String getTckType() {
        return tckType;
    }

    /**
     * 是否允许改签，1为是
     */
    public boolean isAllowChange() {
        // Empty text gives false before any comparison; otherwise only the exact string "1"
        // counts, so "0", "true" or " 1" all give false.
        return StringUtils.isEmpty(isAllowChange) ? false : "1".equals(isAllowChange);
    }

    /**
     * 是否允许退票，1为是
     */
    public boolean isAllowRefund() {
        // Same rule as isAllowChange, applied to the refund flag: "1" gives true and "2" gives
        // false.
        return StringUtils.isEmpty(isAllowRefund) ? false : "1".equals(isAllowRefund);
    }

    /**
     * 是否为改签后的票,是改签：true；相反的。
     */
    public boolean isChange() {
        // The literal "5" equals OrderEntity.CHANGE_STATUS_INVALID; calling equals on the literal
        // means a null status returns false rather than throwing.
        return "5".equals(status);
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityPrice(int activityPrice) {
        this.activityPrice = activityPrice;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setCertNO(String certNO) {
        this.certNO = certNO;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setChargeFee(String chargeFee) {
        this.chargeFee = chargeFee;
    }

    public void setCheckPort(String checkPort) {
        this.checkPort = checkPort;
    }

    public void setHasKid(String hasKid) {
        this.hasKid = hasKid;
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

    public void setIsRefund(String isRefund) {
        this.isRefund = isRefund;
    }

    public void setOrderChangeTicket(ChangeDetail orderChangeTicket) {
        this.orderChangeTicket = orderChangeTicket;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setSeatNO(String seatNO) {
        this.seatNO = seatNO;
    }

    public void setSeatStr(String seatStr) {
        this.seatStr = seatStr;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    public void setSpeedServiceFee(int speedServiceFee) {
        this.speedServiceFee = speedServiceFee;
    }

    /**
     * isChange is computed on each call, so setting status to "5" makes it return true at once.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusNew(String statusNew) {
        this.statusNew = statusNew;
    }

    public void setTckMobile(String tckMobile) {
        this.tckMobile = tckMobile;
    }

    public void setTckName(String tckName) {
        this.tckName = tckName;
    }

    public void setTckNo(String tckNo) {
        this.tckNo = tckNo;
    }

    public void setTckPassword(String tckPassword) {
        this.tckPassword = tckPassword;
    }

    public void setTckType(String tckType) {
        this.tckType = tckType;
    }
}
