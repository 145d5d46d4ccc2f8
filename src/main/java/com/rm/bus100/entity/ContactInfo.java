/*
 * Holds one passenger on a ticket order: identity and certificate, fare and seat, ticket codes,
 * refund and change flags, insurance details and an optional change-ticket record. An instance
 * comes from a JSON order item, from a JSON or FriendInfo frequent-contact record, from three
 * loose strings, or as a copy of another ContactInfo. Most values stay as the server's strings.
 * The boolean helpers turn the flag strings and the status code into answers by exact string
 * match. isSameCertNO compares two people by certificate number plus type.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.StringUtils;

import org.json.JSONObject;

/**
 * 乘车人信息
 */
public class ContactInfo extends BaseBean {

    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty string rather than null, so getId() returns "" for objects built by the
     * no-argument or order-JSON constructors, neither of which assigns it.
     */
    private String id = ""; //购票的用户id
    private String certType;
    private String certNO;
    private String tckName;
    private String tckMobile;
    /**
     * Selection mark for this passenger, read through isCheckbox() and written through
     * setCheckbox(); no constructor fills it.
     */
    private boolean isCheckbox;
    /**
     * Separate from insurStatus further down: getInsureStatus and getInsurStatus read different
     * fields, and no constructor fills either one.
     */
    private String insureStatus;
    /**
     * Independent of status; isChange and isOriginalStatus look only at status, never at this
     * field.
     */
    private String statusNew;
    public  String orderStateNew;
    public  String orderStatus;
    /**
     * Status code tested by isChange ("5") and isOriginalStatus ("0"); the order-JSON and copy
     * constructors fill it.
     */
    private String status;

    public String from; //从哪个页面跳转过来的
    private String tckType;
    private String price;
    private String seatStr;
    private String discount;

    private String discountPrice;
    public  String chargeFee;
    private String insurFee;
    private String insurCode;
    private String tckPassword;
    private String seatNO;
    private String qrCode;  //二维码字符串
    private String tckNo; //取票号
    /**
     * Raw refund flag text; isRefund() turns it into a boolean by the exact-"1" rule, so two
     * different strings such as "0" and "" both read as false.
     */
    private String isRefund;

    private String isAllowRefund; //是否允许退票
    private String isAllowChange; //是否允许改签

    public  String insurStatus; //保险状态
    public  String insurDocument; //保险凭证
    public String insurId;
    public  String  insurCompany;

    public  String speedServiceFee;

    private  String checkPort;//检票口



    /**
     * Set only when the order JSON carries an orderChangeTicket object, otherwise null, so callers
     * of getOrderChangeTicket must check for null.
     */
    private OrderChangeTicketInfo orderChangeTicket;
    /**
     * Public flag, false until assigned; within this class only toString reads it.
     */
    public boolean isSendMsg=false;



    public ContactInfo() {
    }

    /**
     * Builds a minimal passenger from three strings: the id is also stored as tckName, and the
     * certificate type is fixed at "1", so isSameCertNO on this object matches only callers that
     * also pass type "1".
     */
    public ContactInfo(String id, String tckMobile, String certNO) {
        this.id = id;
        this.tckName = id;
        this.tckMobile = tckMobile;
        this.certNO = certNO;
        this.certType = "1";
    }

    /**
     * Copies value by value through the other object's getters, so the two objects share String
     * references but not fields; a later setter call on either one leaves the other unchanged.
     */
    public ContactInfo(ContactInfo contactInfo) {
        this.id = contactInfo.getId();
        this.certType = contactInfo.getCertType();
        this.certNO = contactInfo.getCertNO();
        this.tckName = contactInfo.getTckName();
        this.tckMobile = contactInfo.getTckMobile();
        this.status = contactInfo.getStatus();
        this.tckType = contactInfo.getTckType();
        this.price = contactInfo.getPrice();
        this.seatStr = contactInfo.getSeatStr();
        this.discount = contactInfo.getDiscount();
        this.discountPrice = contactInfo.getDiscountPrice();
        this.chargeFee = contactInfo.getChargeFee();
        this.insurFee = contactInfo.getInsurFee();
        this.insurCode = contactInfo.getInsurCode();
        this.tckPassword = contactInfo.getTckPassword();
        this.seatNO = contactInfo.getSeatNO();
        this.qrCode = contactInfo.getQrCode();
        this.tckNo = contactInfo.getTckNo();
        this.isRefund = contactInfo.getIsRefund();
        this.isAllowRefund = contactInfo.getIsAllowRefund();
    }

    /**
     * Maps a frequent contact into a passenger: mfId, mfName, mfCertNo, mfMobile and mfCertType
     * become id, tckName, certNO, tckMobile and certType, the reverse of FriendInfo(ContactInfo).
     */
    public ContactInfo(FriendInfo friendInfo) {
        this.id = friendInfo.getMfId();
        this.tckName = friendInfo.getMfName();
        this.certNO = friendInfo.getMfCertNo();
        this.tckMobile = friendInfo.getMfMobile();
        this.certType = friendInfo.getMfCertType();
    }

    /**
     * Reads one passenger entry of an order; each key missing from the JSON becomes "" through
     * optString, and id keeps its "" default because this constructor does not read it.
     */
    public ContactInfo(JSONObject jo) {
        this.certType = jo.optString("certType");
        this.certNO = jo.optString("certNO");
        this.tckName = jo.optString("tckName");
        this.tckMobile = jo.optString("tckMobile");
        this.tckType = jo.optString("tckType");
        this.price = jo.optString("price");
        this.seatStr = jo.optString("seatStr");
        this.discount = jo.optString("discount");
        this.discountPrice = jo.optString("discountPrice");
        this.chargeFee = jo.optString("chargeFee");
        this.insurFee = jo.optString("insurFee");
        this.insurCode = jo.optString("insurCode");
        this.tckPassword = jo.optString("tckPassword");
        this.seatNO = jo.optString("seatNO");
        this.qrCode = jo.optString("qrCode");
        this.tckNo = jo.optString("tckNo");
        this.isRefund = jo.optString("isRefund");
        this.status = jo.optString("status");
        this.isAllowRefund = jo.optString("isAllowRefund");
        this.isAllowChange = jo.optString("isAllowChange");

        // optJSONObject yields null when the key is absent or its value is not an object, which
        // leaves orderChangeTicket null instead of building an empty record.
        JSONObject jsonObject = jo.optJSONObject("orderChangeTicket");
        if (jsonObject != null) {
            orderChangeTicket = new OrderChangeTicketInfo(jsonObject);
        }
    }

    /**
     * Reads a frequent-contact JSON with the mf-prefixed keys, the same keys
     * FriendInfo(JSONObject) uses, and fills just the five identity fields.
     */
    public ContactInfo(JSONObject jo, boolean useJsonMfNames) {
        this.id = jo.optString("mfId");
        this.tckName = jo.optString("mfName");
        this.certNO = jo.optString("mfCertNo");
        this.tckMobile = jo.optString("mfMobile");
        this.certType = jo.optString("mfCertType");
    }

    public boolean isCheckbox() {
        return isCheckbox;
    }

    public String getId() {
        return id;
    }

    public String getCertType() {
        return this.certType;
    }

    public String getCertNO() {
        return this.certNO;
    }

    public String getTckName() {
        return this.tckName;
    }

    public String getTckMobile() {
        return this.tckMobile;
    }

    public String getTckType() {
        return this.tckType;
    }

    public String getPrice() {
        return this.price;
    }

    public String getInsureStatus() {return this.insureStatus;}
    public String getStatusNew() {
        return this.statusNew;
    }
    public String getStatus() {
        return this.status;
    }

    public String getSeatStr() {
        return this.seatStr;
    }

    public String getDiscount() {
        return this.discount;
    }

    public String getDiscountPrice() {
        return this.discountPrice;
    }

    public String getChargeFee() {
        return this.chargeFee;
    }

    public String getInsurFee() {
        return insurFee;
    }

    public String getInsurCode() {
        return insurCode;
    }

    public String getTckPassword() {
        return tckPassword;
    }

    public String getSeatNO() {
        return this.seatNO;
    }

    public String getQrCode() {
        return this.qrCode;
    }

    public String getTckNo() {
        return this.tckNo;
    }

    public String getCheckPort() { return this.checkPort; }

    public String getIsRefund() {
        return isRefund;
    }

    public String getIsAllowRefund() {
        return isAllowRefund;
    }

    public String getIsAllowChange() {
        return isAllowChange;
    }

    public String getInsurStatus() {
        return this.insurStatus;
    }

    public String getInsurId() {
        return insurId;
    }
    public String getInsurCompany() {
        return insurCompany;
    }
    public String getInsurDocument() {
        return insurDocument;
    }

    public OrderChangeTicketInfo getOrderChangeTicket(){
        return orderChangeTicket;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setCertNO(String certNO) {
        this.certNO = certNO;
    }

    public void setCheckPort(String checkPort) {this.checkPort = checkPort;}
    public void setTckName(String tckName) {
        this.tckName = tckName;
    }

    public void setTckMobile(String tckMobile) {
        this.tckMobile = tckMobile;
    }

    public void setCheckbox(boolean isCheckbox) {
        this.isCheckbox = isCheckbox;
    }

    public void setInsureStatus(String insureStatus) {
        this.insureStatus = insureStatus;
    }

    public void setStatusNew(String statusNew) { this.statusNew = statusNew; }
    public void setStatus(String status) {
        this.status = status;
    }

    public void setTckType(String tckType) {
        this.tckType = tckType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSeatStr(String seatStr) {
        this.seatStr = seatStr;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setChargeFee(String chargeFee) {
        this.chargeFee = chargeFee;
    }

    public void setInsurFee(String insurFee) {
        this.insurFee = insurFee;
    }

    public void setInsurCode(String insurCode) {
        this.insurCode = insurCode;
    }

    public void setTckPassword(String tckPassword) {
        this.tckPassword = tckPassword;
    }

    public void setSeatNO(String seatNO) {
        this.seatNO = seatNO;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setTckNo(String tckNo) {
        this.tckNo = tckNo;
    }

    public void setIsRefund(String isRefund) {
        this.isRefund = isRefund;
    }

    public void setIsAllowRefund(String isAllowRefund) {
        this.isAllowRefund = isAllowRefund;
    }

    public void setIsAllowChange(String isAllowChange) {this.isAllowChange = isAllowChange; }

    public void setInsurStatus(String insurStatus) {
        this.insurStatus = insurStatus;
    }


    public void setInsurId(String insurId) {
        this.insurId = insurId;
    }

    public void setInsurDocument(String insurDocument) {
        this.insurDocument = insurDocument;
    }

    public void setInsurCompany(String insurCompany) {
        this.insurCompany = insurCompany;
    }


    public void setOrderChangeTicket(OrderChangeTicketInfo orderChangeTicket){
        this.orderChangeTicket=orderChangeTicket;
    }

    /**
     * True only for the exact string "1"; an empty flag, "0", "true" or any other text gives
     * false.
     */
    public boolean isRefund(){
        if (StringUtils.isEmpty(this.isRefund))
            return false;
        else {
            if ("1".equals(this.isRefund))
                return true;
        }
        return false;
    }

    /**
     * Same rule as isRefund applied to isAllowRefund: for example "1" gives true and "01" gives
     * false.
     */
    public boolean isAllowRefund(){
        if (StringUtils.isEmpty(this.isAllowRefund))
            return false;
        else {
            if ("1".equals(this.isAllowRefund))
                return true;
        }
        return false;
    }

    /**
     * Exact-"1" test on isAllowChange, matching isRefund and isAllowRefund.
     */
    public boolean isAllowChange(){
        if (StringUtils.isEmpty(this.isAllowChange))
            return false;
        else {
            if ("1".equals(this.isAllowChange))
                return true;
        }
        return false;
    }
    //车票正在改签
    public boolean isChange(){
        // Calling equals on the literal makes a null status give false without a separate empty
        // check; only "5" returns true.
        if ("5".equals(this.status))
            return true;
        return false;
    }

    /**
     * True only when status is exactly "0"; a status of "5" makes this false and isChange true, so
     * the two never hold at once.
     */
    public boolean isOriginalStatus(){
        if (StringUtils.isEmpty(this.status))
            return false;
        else {
            if ("0".equals(this.status))
                return true;
        }
        return false;
    }

    /**
     * Matches a certificate by number and type together. If any of the four values is empty the
     * answer is false, even when both sides are empty. The comparison is exact and case-sensitive:
     * ("A123", "1") against this object's ("a123", "1") gives false, and the same number under
     * type "2" also gives false.
     */
    public boolean isSameCertNO(String certNO,String certType){
        if (StringUtils.isEmpty(this.certNO)
                ||StringUtils.isEmpty(certNO)
                ||StringUtils.isEmpty(this.certType)
                ||StringUtils.isEmpty(certType))
            return false;
        else
            return this.certNO.equals(certNO)&&this.certType.equals(certType);
    }

    @Override
    public String toString() {
        // Lists the fields as name='value' pairs; unassigned String fields print as null, while id
        // prints as '' unless it was set.
        return "ContactInfo{" +
                "id='" + id + '\'' +
                ", certType='" + certType + '\'' +
                ", certNO='" + certNO + '\'' +
                ", tckName='" + tckName + '\'' +
                ", tckMobile='" + tckMobile + '\'' +
                ", isCheckbox=" + isCheckbox +
                ", insureStatus='" + insureStatus + '\'' +
                ", statusNew='" + statusNew + '\'' +
                ", orderStateNew='" + orderStateNew + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", status='" + status + '\'' +
                ", from='" + from + '\'' +
                ", tckType='" + tckType + '\'' +
                ", price='" + price + '\'' +
                ", seatStr='" + seatStr + '\'' +
                ", discount='" + discount + '\'' +
                ", discountPrice='" + discountPrice + '\'' +
                ", chargeFee='" + chargeFee + '\'' +
                ", insurFee='" + insurFee + '\'' +
                ", insurCode='" + insurCode + '\'' +
                ", tckPassword='" + tckPassword + '\'' +
                ", seatNO='" + seatNO + '\'' +
                ", qrCode='" + qrCode + '\'' +
                ", tckNo='" + tckNo + '\'' +
                ", isRefund='" + isRefund + '\'' +
                ", isAllowRefund='" + isAllowRefund + '\'' +
                ", isAllowChange='" + isAllowChange + '\'' +
                ", insurStatus='" + insurStatus + '\'' +
                ", insurDocument='" + insurDocument + '\'' +
                ", insurId='" + insurId + '\'' +
                ", insurCompany='" + insurCompany + '\'' +
                ", checkPort='" + checkPort + '\'' +
                ", orderChangeTicket=" + orderChangeTicket +
                ", isSendMsg=" + isSendMsg +
                '}';
    }
}
