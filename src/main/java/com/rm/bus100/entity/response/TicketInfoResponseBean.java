/*
 * Carries the ticket-purchase details for one journey in public fields: unit price, seats left,
 * purchase limit, seat selection, fees, speed-service options, per-category prices, notices and
 * insurance options. Counts and flags are kept as strings. The class has no constructor or parsing
 * logic, so all of its fields are filled from outside. The nested Charge type groups one fee's id,
 * amount, type and description.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.PriceInfo;

import java.io.Serializable;
import java.util.List;

public class TicketInfoResponseBean extends BaseResponseBean {
	public Charge charge;
	public String chargeFee;
	public String insurFee;

	public String insurCode;
	public String insurName;
	public String leftSeatNum;// 剩余票数
	public String maxSellNum;// 最大购买张数
	public String price;
	public String seats;
	public String isSelSeats;
	public String speedServiceDefault;
	public String speedServiceFee;
	public List<PriceInfo> prices;// 价格集合

	public String protocol;// (string, optional): 购票须知 ,
	public String remind;// (string, optional): 保险提示须知 ,
	public String insureProtocol;// (string, optional): 保险购票须知 ,
	public String insureCompany;// (string, optional): 保险公司 ,
	public String insureDefault;// 是否默认投保，0，否，1，是
	public String isInsureFlag;// (string, optional): 是否可买保险

	/**
	 * Charge is an inner class rather than a static nested class, so each instance is tied to an
	 * enclosing TicketInfoResponseBean.
	 */
	public class Charge implements Serializable {
		public String id;
		public String chargeFee;
		public String chargeType;
		public String description;

	}

	/**
	 * Omits charge, speedServiceDefault, speedServiceFee and insureDefault. prices is printed
	 * through the list's own toString.
	 */
	@Override
	public String toString() {
		return "TicketInfoResponseBean{" +
				"chargeFee='" + chargeFee + '\'' +
				", insurFee='" + insurFee + '\'' +
				", insurCode='" + insurCode + '\'' +
				", insurName='" + insurName + '\'' +
				", leftSeatNum='" + leftSeatNum + '\'' +
				", maxSellNum='" + maxSellNum + '\'' +
				", price='" + price + '\'' +
				", seats='" + seats + '\'' +
				", isSelSeats='" + isSelSeats + '\'' +
				", prices=" + prices +
				", protocol='" + protocol + '\'' +
				", remind='" + remind + '\'' +
				", insureProtocol='" + insureProtocol + '\'' +
				", insureCompany='" + insureCompany + '\'' +
				", isInsureFlag='" + isInsureFlag + '\'' +
				'}';
	}
}
