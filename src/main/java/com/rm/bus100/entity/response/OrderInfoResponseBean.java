/*
 * Holds one bus-ticket order as returned by the service: trip and station data, prices, passenger,
 * ticket password, refund and change flags, insurance fields and a list of ContactInfo details.
 * The JSON constructor reads the core order fields with optString and builds detailList from the
 * "detailList" array. The station, trip-detail, payment-type and insurance fields are never read
 * from JSON here and are filled only through their setters or public fields. The copy constructor
 * carries over only the core order fields. All status logic works on string codes: orderState is
 * checked against the PAY_STATUS_* constants, while orderStateNew has its own label mapping.
 */
package com.rm.bus100.entity.response;

import com.rm.bus100.entity.ContactInfo;
import com.rm.bus100.utils.StringUtils;
import com.bravatro.entity.PortInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息返回参数
 */
public class OrderInfoResponseBean extends BaseResponseBean {

	private String orderId;// 订单 “152435”
	private String stationId;// 客运站编号
	private String sendStationName;// 客运站名称
	private String endPortName;// 终点名称
	private String sendDate;
	private String sendTime;
	private String billNum;
	private String totPrice;
	/**
	 * Amounts are kept as the server's strings and never parsed in this class; isHasDiscount
	 * compares discountAmount as text.
	 */
	private String settleAmount;// 需要支付的金额
	private String discountAmount;// 总共优惠的金额
	private String orderTime;
	/**
	 * Holds a decimal code matching the PAY_STATUS_* constants; isIntial, isNoPayHasTicket,
	 * isPaySucess and getClientOrderStatusString all read it.
	 */
	private String orderState;
	/**
	 * Server-supplied description text, independent of getClientOrderStatusString, which derives
	 * its label locally from orderState.
	 */
	private String orderStateString;// "4-订单成功等返回说明"
	private String sendCityName;
	private String busType;
	private String lineName;
	private String sendCityId;
	private String subOrderId;
	private String shiftNum;
	private String name;
	private String mobile;
	private String tckPassword;

	/**
	 * Only the exact string "1" (ALLOWREFUND) means allowed; "0", empty or any other text means
	 * not allowed.
	 */
	private String isAllowRefund;// 1-可退票
	private String isAllowChange;// 1-可改签

	private String protocol;// 改签协议

	/**
	 * The JSON constructor always sets this to a list, possibly empty; after the default or copy
	 * constructor it is null.
	 */
	private List<ContactInfo> detailList;
	
	
	private String payType;
	/**
	 * The insurance fields are public and also have getters and setters; neither constructor fills
	 * them.
	 */
	public String insurFee;
	public String insurStatus;
	public String insurDocument;
	public String insurId;
	public String insurCompany;
	/**
	 * A second status code, mapped by getOrderStateNewString independently of orderState.
	 */
	private String orderStateNew;

	/**
	 * 可退票
	 */
	public static final String ALLOWREFUND = "1";

	/**
	 * 不可退票
	 */
	public static final String NO_ALLOWREFUND = "0";

	/** 待客户付款（备注：订单生成时默认为-待客户付款状态） */
	public static final String PAY_STATUS_INITIAL = "0";
	/** 已付款 (已付款非预售订单(不需出票，已付款。出票中)) */
	public static final String PAY_STATUS_ISPAY_NOTICKET = "1";
	/** 5-失效 */
	public static final String PAY_STATUS_INVALID = "5";
	/** 3-已付款预售订单 */
	public static final String PAY_STATUS_ISPAY_HASTICKET = "3";
	/** 4-成功 */
	public static final String PAY_STATUS_SUCCESS = "4";
	/** 2-没有支付(预售订单) */
	public static final String PAY_STATUS_NOPAY_HASTICKET = "2";
	/** 退款状态(0-初始态,1-退款中,2-退款成功,3-退款失败,4-交易关闭) 初始状态 */
	public static final String REFUND_STATUS_INITIAL = "0";
	/** 退款中 */
	public static final String REFUND_STATUS_REFUNDING = "1";
	/** 退款成功 */
	public static final String REFUND_STATUS_SUCCESS = "2";
	/** 退款失败 */
	public static final String REFUND_STATUS_ERROR = "3";
	/** 退款状态：交易关闭 */
	public static final String REFUND_STATUS_INVALID = "4";

	public static final String CHANGE_STATUS_INVALID = "5";// 改签状态：交易失败

	/**
	 * The station and trip-detail fields below are never read from JSON by this class, so they
	 * stay null until their setters are called.
	 */
	private String stationLon;// 经度
	private String stationLat;// 纬度
	private String stationTel;// 电话
	private String stationAddr;// 地址
	private String smsRemind;// "短信推送UI-推送完善(Y/N)"
	private String companyName;// -公司名
	private String expectedTime;// 预计发车时间
	private String runTime;// "行驶时间"
	private String kilometer;// "公里数"
	private String isPassby;// "是否过路、过桥"
	private String isExpressway;// "是否过高速"
	private String expectArriveTime;// "预计达到时间"
	/**
	 * Null until the first setPortList call, which creates the list and then only appends to it.
	 */
	private List<PortInfo> portList;

	/**
	 * Leaves every field null, including detailList and portList.
	 */
	public OrderInfoResponseBean() {
		super();
	}

	/** 赋值构造 */
	public OrderInfoResponseBean(OrderInfoResponseBean orderInfoResponseBean) {
		// Copies 24 core fields through the source's getters, orderId through isAllowChange.
		// protocol, detailList, portList, payType, orderStateNew and the station, trip-detail and
		// insurance fields stay null. A null argument throws NullPointerException on the first
		// getter call.
		super();
		this.orderId = orderInfoResponseBean.getOrderId();
		this.stationId = orderInfoResponseBean.getStationId();
		this.sendStationName = orderInfoResponseBean.getSendStationName();
		this.endPortName = orderInfoResponseBean.getEndPortName();
		this.sendDate = orderInfoResponseBean.getSendDate();
		this.sendTime = orderInfoResponseBean.getSendTime();
		this.billNum = orderInfoResponseBean.getBillNum();
		this.totPrice = orderInfoResponseBean.getTotPrice();
		this.settleAmount = orderInfoResponseBean.getSettleAmount();
		this.discountAmount = orderInfoResponseBean.getDiscountAmount();
		this.orderTime = orderInfoResponseBean.getOrderTime();
		this.orderState = orderInfoResponseBean.getOrderState();
		this.orderStateString = orderInfoResponseBean.getOrderStateString();
		this.sendCityName = orderInfoResponseBean.getSendCityName();
		this.busType = orderInfoResponseBean.getBusType();
		this.lineName = orderInfoResponseBean.getLineName();
		this.sendCityId = orderInfoResponseBean.getSendCityId();
		this.subOrderId = orderInfoResponseBean.getSubOrderId();
		this.shiftNum = orderInfoResponseBean.getShiftNum();
		this.name = orderInfoResponseBean.getName();
		this.mobile = orderInfoResponseBean.getMobile();
		this.tckPassword = orderInfoResponseBean.getTckPassword();
		this.isAllowRefund = orderInfoResponseBean.getIsAllowRefund();
		this.isAllowChange = orderInfoResponseBean.getIsAllowChange();
	}

	/** 用service返回的json初始化对象 */
	public OrderInfoResponseBean(JSONObject json) throws JSONException {
		super();

		// optString returns "" for an absent key, so every field read here is non-null afterwards;
		// fields not read here keep their null defaults.
		orderId = json.optString("orderId");
		protocol = json.optString("protocol");
		stationId = json.optString("stationId");
		sendStationName = json.optString("sendStationName");
		endPortName = json.optString("endPortName");
		sendDate = json.optString("sendDate");
		sendTime = json.optString("sendTime");
		billNum = json.optString("billNum");
		totPrice = json.optString("totPrice");
		settleAmount = json.optString("settleAmount");
		discountAmount = json.optString("discountAmount");
		totPrice = json.optString("totPrice");
		orderTime = json.optString("orderTime");
		orderState = json.optString("orderState");
		orderStateString = json.optString("orderStateString");
		sendCityName = json.optString("sendCityName");
		busType = json.optString("busType");
		lineName = json.optString("lineName");
		sendCityId = json.optString("sendCityId");
		subOrderId = json.optString("subOrderId");
		shiftNum = json.optString("shiftNum");
		name = json.optString("name");
		mobile = json.optString("mobile");
		tckPassword = json.optString("tckPassword");
		isAllowRefund = json.optString("isAllowRefund");
		isAllowChange = json.optString("isAllowChange");

		// The list is created before the array is checked, so a response without "detailList"
		// gives an empty list rather than null.
		detailList = new ArrayList<ContactInfo>();
		JSONArray array = json.optJSONArray("detailList");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {

				// getJSONObject throws JSONException when an element is not an object, and this
				// aborts the whole constructor through its throws clause.
				ContactInfo scenitcInfo = new ContactInfo(array.getJSONObject(i));
				detailList.add(scenitcInfo);
			}
		}
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getSendStationName() {
		return sendStationName;
	}

	public void setSendStationName(String sendStationName) {
		this.sendStationName = sendStationName;
	}

	public String getEndPortName() {
		return endPortName;
	}

	public void setEndPortName(String endPortName) {
		this.endPortName = endPortName;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getBillNum() {
		return billNum;
	}

	public void setBillNum(String billNum) {
		this.billNum = billNum;
	}

	public String getTotPrice() {
		return totPrice;
	}

	public void setTotPrice(String totPrice) {
		this.totPrice = totPrice;
	}

	public String getSettleAmount() {
		return settleAmount;
	}

	public void setSettleAmount(String settleAmount) {
		this.settleAmount = settleAmount;
	}

	public String getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(String discountAmount) {
		this.discountAmount = discountAmount;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getOrderStateString() {
		return orderStateString;
	}

	public void setOrderStateString(String orderStateString) {
		this.orderStateString = orderStateString;
	}

	public String getSendCityName() {
		return sendCityName;
	}

	public void setSendCityName(String sendCityName) {
		this.sendCityName = sendCityName;
	}

	public String getBusType() {
		return busType;
	}

	public void setBusType(String busType) {
		this.busType = busType;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getSendCityId() {
		return sendCityId;
	}

	public void setSendCityId(String sendCityId) {
		this.sendCityId = sendCityId;
	}

	public String getSubOrderId() {
		return subOrderId;
	}

	public void setSubOrderId(String subOrderId) {
		this.subOrderId = subOrderId;
	}

	public String getShiftNum() {
		return shiftNum;
	}

	public void setShiftNum(String shiftNum) {
		this.shiftNum = shiftNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTckPassword() {
		return tckPassword;
	}

	public void setTckPassword(String tckPassword) {
		this.tckPassword = tckPassword;
	}

	public String getIsAllowRefund() {
		return isAllowRefund;
	}

	public void setIsAllowRefund(String isAllowRefund) {
		this.isAllowRefund = isAllowRefund;
	}

	public String getIsAllowChange() {
		return isAllowChange;
	}

	public void setIsAllowChange(String isAllowChange) {
		this.isAllowChange = isAllowChange;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/** 是否可以退票 */
	public boolean isAllowRefund() {
		// Null or empty yields false; otherwise only an exact match with "1" is true, e.g. "1"
		// gives true, while "0" and " 1" give false.
		if (StringUtils.isEmpty(isAllowRefund)) {
			return false;
		}
		if (ALLOWREFUND.equals(isAllowRefund)) {
			return true;
		} else {
			return false;
		}
	}

	/** 是否可以改签 */
	public boolean isAllowChange() {
		// Tests the change flag against ALLOWREFUND, whose value is "1", so the rule matches
		// isAllowRefund: null, empty or anything but "1" gives false.
		if (StringUtils.isEmpty(isAllowChange)) {
			return false;
		}
		if (ALLOWREFUND.equals(isAllowChange)) {
			return true;
		} else {
			return false;
		}
	}

	/** 是否初始态 */
	public boolean isIntial() {
		// Calling equals on the constant makes a null orderState return false instead of throwing.
		return PAY_STATUS_INITIAL.equals(orderState);
	}

	/** 是否 没有支付(预售订单)*/
	public boolean isNoPayHasTicket() {
		// True only for "2", an unpaid presale order; null and every other code give false.
		return orderState != null
				&& PAY_STATUS_NOPAY_HASTICKET.equals(orderState);
	}

	/**
	 * 是否支付成功（非预售订单不需出票和出票中状态一致，预售订单出票时状态和出票成功状态一致）
	 */
	public boolean isPaySucess() {
		// The result is true for codes "1", "3" and "4", and false for null, "0", "2", "5" and any
		// other value.
		if (orderState == null) {
			return false;
		}
		return PAY_STATUS_ISPAY_NOTICKET.equals(orderState)// 非预售订单 已付款 出票中
				|| PAY_STATUS_ISPAY_HASTICKET.equals(orderState)// 预售订单
				|| PAY_STATUS_SUCCESS.equals(orderState);// 出票成功
	}

	/** 获取订单状态Label */
	public String getClientOrderStatusString() {
		// Codes 0 and 2 both map to the awaiting-payment label, 1 and 3 both map to the issuing
		// label, 4 maps to success and 5 to invalid. For example, "3" gives "正在出票", while "7"
		// matches no case and leaves the buffer empty, so "" is returned.
		StringBuffer buffer = new StringBuffer();
		if (!StringUtils.isEmpty(orderState)) {
			// orderState must be a decimal integer here. A non-numeric value throws
			// NumberFormatException. An empty value, such as the "" the JSON constructor stores
			// for a missing key, skips this block and yields an empty label.
			switch (Integer.valueOf(orderState)) {
			case 0:
				buffer.append("待付款");
				break;
			case 1:
				buffer.append("正在出票");
				break;
			case 2:
				buffer.append("待付款");
				break;
			case 3:
				buffer.append("正在出票");
				break;
			case 4:
				buffer.append("购票成功");
				break;
			case 5:
				buffer.append("订单失效");
				break;
			}

		}
		return buffer.toString();
	}

	/** 是否有打折 */
	public boolean isHasDiscount() {
		// Only the exact string "0" counts as no discount, so "0.00" or "0.0" return true; null
		// and empty return false.
		if (StringUtils.isEmpty(discountAmount)) {
			return false;
		}
		if ("0".equals(discountAmount)) {
			return false;
		}
		return true;
	}

	public List<ContactInfo> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<ContactInfo> detailList) {
		this.detailList = detailList;
	}

	public String getStationLon() {
		return stationLon;
	}

	public void setStationLon(String stationLon) {
		this.stationLon = stationLon;
	}

	public String getStationLat() {
		return stationLat;
	}

	public void setStationLat(String stationLat) {
		this.stationLat = stationLat;
	}

	public String getStationTel() {
		return stationTel;
	}

	public void setStationTel(String stationTel) {
		this.stationTel = stationTel;
	}

	public String getStationAddr() {
		return stationAddr;
	}

	public void setStationAddr(String stationAddr) {
		this.stationAddr = stationAddr;
	}

	public String getSmsRemind() {
		return smsRemind;
	}

	public void setSmsRemind(String smsRemind) {
		this.smsRemind = smsRemind;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getExpectedTime() {
		return expectedTime;
	}

	public void setExpectedTime(String expectedTime) {
		this.expectedTime = expectedTime;
	}

	public String getRunTime() {
		return runTime;
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	public String getKilometer() {
		return kilometer;
	}

	public void setKilometer(String kilometer) {
		this.kilometer = kilometer;
	}

	public String getIsPassby() {
		return isPassby;
	}

	public void setIsPassby(String isPassby) {
		this.isPassby = isPassby;
	}

	public String getIsExpressway() {
		return isExpressway;
	}

	public void setIsExpressway(String isExpressway) {
		this.isExpressway = isExpressway;
	}

	public String getExpectArriveTime() {
		return expectArriveTime;
	}

	public void setExpectArriveTime(String expectArriveTime) {
		this.expectArriveTime = expectArriveTime;
	}

	/**
	 * Returns the live internal list, or null if setPortList has never been called.
	 */
	public List<PortInfo> getPortList() {
		return portList;

	}

	public void setPortList(List<PortInfo> portList) {
		// Appends instead of replacing: a call with three ports followed by a call with two leaves
		// five entries. A null argument makes addAll throw NullPointerException.
		if (this.portList == null) {
			this.portList = new ArrayList<PortInfo>();
		}
		this.portList.addAll(portList);
	}

	@Override
	public String toString() {
		// Prints the core, insurance, detail and station fields; companyName, expectedTime,
		// runTime, kilometer, isPassby, isExpressway, expectArriveTime and portList are left out.
		// detailList is printed through the list's own toString.
		return "OrderInfoResponseBean{" +
				"orderId='" + orderId + '\'' +
				", stationId='" + stationId + '\'' +
				", sendStationName='" + sendStationName + '\'' +
				", endPortName='" + endPortName + '\'' +
				", sendDate='" + sendDate + '\'' +
				", sendTime='" + sendTime + '\'' +
				", billNum='" + billNum + '\'' +
				", smsRemind='" + smsRemind + '\'' +
				", protocol='" + protocol + '\'' +
				", totPrice='" + totPrice + '\'' +
				", settleAmount='" + settleAmount + '\'' +
				", discountAmount='" + discountAmount + '\'' +
				", orderTime='" + orderTime + '\'' +
				", orderState='" + orderState + '\'' +
				", orderStateString='" + orderStateString + '\'' +
				", sendCityId='" + sendCityId + '\'' +
				", sendCityName='" + sendCityName + '\'' +
				", busType='" + busType + '\'' +
				", lineName='" + lineName + '\'' +
				", shiftNum='" + shiftNum + '\'' +
				", name='" + name + '\'' +
				", mobile='" + mobile + '\'' +
				", tckPassword='" + tckPassword + '\'' +
				", isAllowRefund='" + isAllowRefund + '\'' +
				", isAllowChange='" + isAllowChange + '\'' +
				", subOrderId='" + subOrderId + '\'' +
				", payType='" + payType + '\'' +
				", insurFee='" + insurFee + '\'' +
				", insurStatus='" + insurStatus + '\'' +
				", insurDocument='" + insurDocument + '\'' +
				", insurId='" + insurId + '\'' +
				", insurCompany='" + insurCompany + '\'' +
				", orderStateNew='" + orderStateNew + '\'' +
				", detailList=" + detailList +
				", stationLat='" + stationLat + '\'' +
				", stationLon='" + stationLon + '\'' +
				", stationTel='" + stationTel + '\'' +
				", stationAddr='" + stationAddr + '\'' +
				'}';
	}


	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getInsurFee() {
		return insurFee;
	}

	public void setInsurFee(String insurFee) {
		this.insurFee = insurFee;
	}

	public String getInsurStatus() {
		return insurStatus;
	}

	public void setInsurStatus(String insurStatus) {
		this.insurStatus = insurStatus;
	}

	public String getInsurDocument() {
		return insurDocument;
	}

	public void setInsurDocument(String insurDocument) {
		this.insurDocument = insurDocument;
	}

	public String getInsurId() {
		return insurId;
	}

	public void setInsurId(String insurId) {
		this.insurId = insurId;
	}

	public String getInsurCompany() {
		return insurCompany;
	}

	public void setInsurCompany(String insurCompany) {
		this.insurCompany = insurCompany;
	}

	public String getOrderStateNew() {
		return orderStateNew;
	}

	/** 获取新订单状态Label */
	public String getOrderStateNewString() {
		// Null or empty gives "". Codes "1", "2" and "4" map to their labels, and any other value
		// is returned unchanged, so "3" comes back as "3".
		if (StringUtils.isEmpty(orderStateNew)) {
			return "";
		}
		if ("1".equals(orderStateNew)) {
			return "正在出票";
		} else if ("2".equals(orderStateNew)) {
			return "出票失败";
		} else if ("4".equals(orderStateNew)) {
			return "购票成功";
		} else {
			return orderStateNew;
		}
	}
}
