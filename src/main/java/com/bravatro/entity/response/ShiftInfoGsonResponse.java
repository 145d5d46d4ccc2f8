/*
 * Describes the sale options of one shift: a price and a list of PriceInfo, seat counts, insurance
 * and speed-service settings, and an optional Charge. Every value except the prices list and the
 * Charge is a String. Each field has a plain getter and setter that stores the given reference and
 * returns that same reference. Unlike ShiftGsonResponse, this class implements Serializable
 * directly and does not extend BaseGsonResponseEntity.
 */
package com.bravatro.entity.response;

import com.bravatro.entity.PriceInfo;

import java.io.Serializable;
import java.util.List;

public class ShiftInfoGsonResponse implements Serializable {

    /**
     * charge and chargeFee are separate fields. Setting the outer chargeFee does not change
     * Charge.chargeFee, and either one may be set without the other, so code reading a fee must
     * decide which one to use.
     */
    private Charge charge;
    private String chargeFee;
    private String insurCode;
    private String insurFee;
    private String insurName;
    private String insureCompany;
    /**
     * insureDefault, isInsureFlag and speedServiceDefault are text, not booleans, so their meaning
     * depends on how the caller reads the string. An unset value reads as null.
     */
    private String insureDefault;
    private String insureProtocol;
    private String isInsureFlag;
    private String isSelSeats;
    /**
     * leftSeatNum, maxSellNum and seats are text, so any check on a ticket count needs parsing
     * first. Nothing here ties these values to each other.
     */
    private String leftSeatNum;
    private String maxSellNum;
    /**
     * price and prices are not linked. The single price is neither derived from the list nor
     * checked against it.
     */
    private String price;
    private List<PriceInfo> prices;
    private String protocol;
    private String remind;
    private String seats;
    private String speedServiceDefault;
    private String speedServiceFee;


    public Charge getCharge() {
        return charge;
    }

    public String getChargeFee() {
        return chargeFee;
    }

    public String getInsurCode() {
        return insurCode;
    }

    public String getInsurFee() {
        return insurFee;
    }

    public String getInsurName() {
        return insurName;
    }

    public String getInsureCompany() {
        return insureCompany;
    }

    public String getInsureDefault() {
        return insureDefault;
    }

    public String getInsureProtocol() {
        return insureProtocol;
    }

    public String getIsInsureFlag() {
        return isInsureFlag;
    }

    public String getIsSelSeats() {
        return isSelSeats;
    }

    public String getLeftSeatNum() {
        return leftSeatNum;
    }

    public String getMaxSellNum() {
        return maxSellNum;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object's prices.
     */
    public List<PriceInfo> getPrices() {
        return prices;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getRemind() {
        return remind;
    }

    public String getSeats() {
        return seats;
    }

    public String getSpeedServiceDefault() {
        return speedServiceDefault;
    }

    public String getSpeedServiceFee() {
        return speedServiceFee;
    }

    public void setCharge(Charge charge) {
        this.charge = charge;
    }

    public void setChargeFee(String chargeFee) {
        this.chargeFee = chargeFee;
    }

    public void setInsurCode(String insurCode) {
        this.insurCode = insurCode;
    }

    public void setInsurFee(String insurFee) {
        this.insurFee = insurFee;
    }

    public void setInsurName(String insurName) {
        this.insurName = insurName;
    }

    public void setInsureCompany(String insureCompany) {
        this.insureCompany = insureCompany;
    }

    public void setInsureDefault(String insureDefault) {
        this.insureDefault = insureDefault;
    }

    public void setInsureProtocol(String insureProtocol) {
        this.insureProtocol = insureProtocol;
    }

    public void setIsInsureFlag(String isInsureFlag) {
        this.isInsureFlag = isInsureFlag;
    }

    public void setIsSelSeats(String isSelSeats) {
        this.isSelSeats = isSelSeats;
    }

    public void setLeftSeatNum(String leftSeatNum) {
        this.leftSeatNum = leftSeatNum;
    }

    public void setMaxSellNum(String maxSellNum) {
        this.maxSellNum = maxSellNum;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrices(List<PriceInfo> prices) {
        this.prices = prices;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }

    public void setSpeedServiceDefault(String speedServiceDefault) {
        this.speedServiceDefault = speedServiceDefault;
    }

    public void setSpeedServiceFee(String speedServiceFee) {
        this.speedServiceFee = speedServiceFee;
    }

    /**
     * Charge is a non-static inner class, so each instance holds a hidden reference to an
     * enclosing ShiftInfoGsonResponse. Code outside this class must create one with outer.new
     * Charge(), and Java serialization of a Charge also writes that outer object, which is
     * possible because the outer class is Serializable.
     */
    public class Charge implements Serializable {
        private String chargeFee;
        /**
         * chargeType and id are free text, and no fixed set of values is checked here.
         */
        private String chargeType;
        private String description;
        private String id;

        public String getChargeFee() {
            return chargeFee;
        }

        public String getChargeType() {
            return chargeType;
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public void setChargeFee(String chargeFee) {
            this.chargeFee = chargeFee;
        }

        public void setChargeType(String chargeType) {
            this.chargeType = chargeType;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

}
