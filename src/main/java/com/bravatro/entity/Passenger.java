/*
 * Describes one passenger's ticket within an order: certificate, seat, price, insurance, contact
 * and status fields, each stored exactly as the setters receive it. Identity rests on the
 * certificate number together with the ticket holder name. equals and hashCode use only certNO and
 * tckName, so two entries with the same pair are the same passenger in hash collections. Boolean
 * helpers derive permission, refund and changed-ticket flags from string codes, where "1" means
 * yes and a status of "5" marks a changed ticket.
 */
package com.bravatro.entity;

import com.rensano.common.utils.StringUtils;

import java.io.Serializable;

public class Passenger implements Serializable {

    private String certNO;// 证件号
    private String certType;// 证件类型
    private String chargeFee;// 服务费
    /**
     * An int here but a String in OrderDetail, so values moved between the two classes need a
     * conversion.
     */
    private int hasKid;// 是否有儿童标志
    private String insurCompany;// 保险公司
    private String insurDocument;// 保险单号
    private String insurFee;// 保险费
    private String insurId;// 保险ID
    private String insureStatus; // 保险状态
    private String isAllowChange;// 是否允许改签，1为是
    private String isAllowRefund;// 是否允许退票，1为是
    private String isRefund;// 是否已经退票成功
    private ChangeDetail orderChangeTicket;// 改签信息
    private String price;// 票价
    private String qrCode;// 二维码
    private String seatNO;// 座位号
    private String seatStr;// 座位号
    private String seatType;// 座位号对应的座位类型
    private String status;// 车票状态
    private String statusNew;// 新车票状态
    private String tckMobile;// 票的联系人电话
    private String tckName;// 票的联系人姓名
    private String tckNo;// 内部票号
    private String tckPassword;// 车票密码
    private String tckType;// 车票类型

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        // Calls equals on this object's certNO and tckName, so both must be non-null on the
        // receiver; a null in the other passenger's fields just makes the result false.
        if (obj != null) {
            // Requires an exact class match, so subclass instances never equal a Passenger.
            if (getClass() != obj.getClass())
                return false;
            Passenger other = (Passenger) obj;
            // The certificate number is checked first; a mismatch returns false without comparing
            // names.
            if (!certNO.equals(other.certNO)) {
                return false;
            }

            return tckName.equals(other.tckName);
        }

        return false;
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

    public int getHasKid() {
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

    public String getInsureStatus() {
        return insureStatus;
    }

    /**
     * 是否允许改签，1为是
     */
    public String getIsAllowChange() {
        return isAllowChange;
    }

    /**
     * 是否允许退票，1为是
     */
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

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal passengers share a hash. For example,
        // certNO "A" (65) and tckName "B" (66) give 31*65+66 = 2081. Both fields must be non-null,
        // or this throws NullPointerException.
        return 31 * certNO.hashCode() + tckName.hashCode();
    }

    /**
     * 是否允许改签，1为是
     */
    public boolean isAllowChange() {
        // True only when the flag text is exactly "1"; empty text goes straight to false.
        return StringUtils.isEmpty(isAllowChange) ? false : "1".equals(isAllowChange);
    }

    /**
     * 是否允许退票，1为是
     */
    public boolean isAllowRefund() {
        return StringUtils.isEmpty(isAllowRefund) ? false : "1".equals(isAllowRefund);
    }

    /**
     * 是否为改签后的票,是改签：true；相反的。
     */
    public boolean isChange() {
        // Status "5" marks a changed ticket; calling equals on the literal means a null status
        // returns false.
        return "5".equals(status);
    }

    /**
     * 是否已经退票成功
     */
    public boolean isRefund() {
        // Holds text where "1" means refunded; any other value, such as "2", gives false.
        return StringUtils.isEmpty(isRefund) ? false : "1".equals(isRefund);
    }

    /**
     * Changing certNO or tckName after the passenger is in a HashSet or used as a map key changes
     * its hash, so it may no longer be found.
     */
    public void setCertNO(String certNO) {
        this.certNO = certNO;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setChargeFee(String chargeFee) {
        this.chargeFee = chargeFee;
    }

    public void setHasKid(int hasKid) {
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

    public void setInsureStatus(String insureStatus) {
        this.insureStatus = insureStatus;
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
