/*
 * Builds the server endpoint strings used for the app's network requests. Most getters append a
 * "service=module/action" query to serviceUrl, which already ends in "?". The discount getters
 * instead add a path and "p=android" to discountUrl. Each call concatenates a new String, so
 * results must be compared with equals, as SystemUtil.isCityStation does.
 */
package com.rm.bus100.utils;

public class ApiUrls {

	/**
	 * Both roots are computed once, when this class loads, from baseUrl of the api package's
	 * ApiUrls class, so a later change to that field does not reach them.
	 */
	public static final String serviceUrl = com.bravatro.api.ApiUrls.baseUrl + "/service-mobile/interface?";
	public static final String discountUrl = com.bravatro.api.ApiUrls.baseUrl + "/discountbus";

	/**
	 * Example: for a baseUrl B this returns B +
	 * "/service-mobile/interface?service=order/refund_tck"; any further query parameters would
	 * follow after "&", since the "?" is already used.
	 */
	public static String getRefundTicketUrl(){
		return serviceUrl + "service=order/refund_tck";
	}

	/**
	 * The order actions here and below (cancel, delete, refund, change, confirm, list, detail)
	 * share the "service=order/" prefix and differ only in the action name after the slash.
	 */
	public static String getCancelOrderUrl(){
		return serviceUrl + "service=order/cancel_order";
	}

	/**
	 * The presell getters use the presell module instead of order, so cancelling or abandoning a
	 * presell order goes to a different action from cancelling an ordinary order.
	 */
	public static String getCancelPresellOrderUrl(){
		return serviceUrl + "service=presell/cancelPresellOrder";
	}

	public static String getAbandonPresellOrderUrl(){
		return serviceUrl + "service=presell/abandonPresellOrder";
	}

	public static String getDeleteOrderUrl(){
		return serviceUrl + "service=order/delete_order";
	}

	//拉取联系人
	public static String getPullFriendsUrl() {
		return serviceUrl + "service=member/pull_mfriend";
	}

	//添加联系人
	public static String getAddFriendUrl() {
		return serviceUrl + "service=member/add_mfriend";
	}

	//修改联系人
	public static String getModifyFriendUrl() {
		return serviceUrl + "service=member/modify_mfriend";
	}

	//删除联系人
	public static String getDeleteFriendUrl() {
		// Unlike the pull, add and modify actions, this one is named "del_friend" rather than
		// using "mfriend".
		return serviceUrl + "service=member/del_friend";
	}
	
	//消息详情
	public static String getMessageDetailUrl() {
		return serviceUrl + "service=member/get_msgdetail";
	}

	// 修改个人信息
	public static String getModifyInfoUrl() {
		return serviceUrl + "service=member/modify_info";
	}

	// 获取用户基本信息
	public static String getUserInfoUrl() {
		return serviceUrl + "service=member/get_userinfo";
	}

	// 获取阶层城市
	public static String getLayeringFromCityUrl() {
		return serviceUrl + "service=search/pull_layeringfromcity";
	}

	// 获取出发城市/站点列表
	public static String getStartCityListUrl() {
		// SystemUtil.isCityStation compares request URLs with this string and with
		// getEndPortListUrl, so changing either path changes which requests it counts as city or
		// station searches.
		return serviceUrl + "service=search/searchStartCityList";
	}

	// 获取到达站点列表
	public static String getEndPortListUrl() {
		return serviceUrl + "service=search/searchEndPortList";
	}

	// 获取发车城市
	public static String getFromCityUrl() {
		return serviceUrl + "service=search/get_fromcity";
	}

	// 请求注册时可用区域等信息
	public static String getInitVerifyUrl() {
		return serviceUrl + "service=sys/init_verify";
	}

	// 请求用户激活
	public static String getUserActiveUrl() {
		return serviceUrl + "service=member/user_active";
	}

	// 请求注册协议
	public static String getRegisterProtocolUrl() {
		return serviceUrl + "service=sys/register_protocol";
	}

	// 请求消息列表
	public static String getMessagesUrl() {
		return serviceUrl + "service=member/pull_msgs";
	}

	// 班车列表改签
	public static String getChangeShiftsUrl() {
		return serviceUrl + "service=order/pull_changeshifts";
	}

	// 改签
	public static String getConfirmChangeUrl() {
		return serviceUrl + "service=order/confirm_change";
	}

	// 拉取折扣信息
	public static String getDiscountListUrl() {
		// The discount endpoints already carry a query ("?p=android") and are built on
		// discountUrl, not serviceUrl, so further parameters also follow after "&".
		return discountUrl + "/apiDiscountList?p=android";
	}

	// 拉取折上折信息
	public static String getOnOffUrl() {
		return discountUrl + "/apiOnoff?p=android";
	}

	public static String getVerifyPassUrl() {
		return serviceUrl + "service=member/verifpass";
	}

	// 整单退票信息
	public static String getRefundAllTicketsUrl() {
		// Refunding a whole order uses refund_tck_all, which is separate from the single-ticket
		// refund_tck at getRefundTicketUrl and from the refund_all_confirm step at
		// getRefundAllConfirmUrl.
		return serviceUrl + "service=order/refund_tck_all";
	}

	// 预售车票列表
	public static String getPresellListUrl() {
		return serviceUrl + "service=presell/getPresellListAndLoadInfo";
	}
	
	// 退票确认
	public static String getRefundAllConfirmUrl() {
		return serviceUrl + "service=order/refund_all_confirm";
	}
	
	// 预售订单详情
	public static String getPresellOrderDetailUrl(){
		return serviceUrl + "service=presell/presellOrderDetail";
	}
	
	//预售订制车票
	public static String getCreatePresellOrderUrl(){
		return serviceUrl + "service=presell/createPresellOrder";
	}
	
	//预售车票站点
	public static String getPresellStationUrl(){
		return serviceUrl + "service=presell/pull_presellStation";
	}
	
	//行程单
	public static String getTravelOrderUrl(){
		return serviceUrl +"service=order/travelOrder";
	}
	
	//行程
	public static String getTodayStrokeUrl(){
		return serviceUrl + "service=order/todayStroke";
	}
	
	//车次详情
	public static String getOrderShiftUrl(){
		return serviceUrl + "service=order/get_OrderShift";
	}
	
	//历史订单
	public static String getHistoryOrdersUrl(){
		return serviceUrl + "service=order/history_orders";
	}

	/**
	 * Hot departure cities come from the search module, like the full list at getStartCityListUrl.
	 */
	public static String getHotStartCityUrl(){
		return serviceUrl + "service=search/getHotStartCityList";
	}

	// 拉取班车信息
	public static String getShiftsUrl() {
		return serviceUrl + "service=search/pull_shifts";
	}

	// 用户登陆
	public static String getLoginUrl() {
		return serviceUrl + "service=member/user_login";
	}

	// 修改用户头像
	public static String getModifyPortraitUrl() {
		return serviceUrl + "service=member/modify_portrait";
	}

	// 注册
	public static String getRegisterUrl() {
		return serviceUrl + "service=member/user_register";
	}

	// 注册获取验证码
	public static String getCheckMobileUrl() {
		return serviceUrl + "service=member/user_checkmobile";
	}

	// 信息发送验证码
	public static String getSendSmsUrl() {
		return serviceUrl + "service=sys/send_sms";
	}

	// 修改手机号
	public static String getModifyMobileUrl() {
		return serviceUrl + "service=member/modify_mobile";
	}

	// 修改密码
	public static String getModifyPasswordUrl() {
		return serviceUrl + "service=member/modify_password";
	}

	// 找回密码
	public static String getRecoverPasswordUrl() {
		return serviceUrl + "service=member/recover_password";
	}

	// 反馈问题
	public static String getFeedbackUrl() {
		return serviceUrl + "service=sys/user_feedback";
	}

	// 关于
	public static String getAboutUrl() {
		return serviceUrl + "service=sys/getabout";
	}

	// 相关声明
	public static String getDisclaimerUrl() {
		return serviceUrl + "service=sys/getdisclaimer";
	}

	// 拉取班车车次信息
	public static String getRealDataUrl() {
		return serviceUrl + "service=search/get_realdata";
	}

	// 订单确认，生成待支付订单
	public static String getConfirmOrderUrl() {
		return serviceUrl + "service=order/confirm_order";
	}

	// 拉取订单列表
	public static String getOrdersUrl() {
		return serviceUrl + "service=order/pull_orders";
	}

	//待出行订单
	public static String getNoTravelTicketListUrl(){
		return serviceUrl + "service=order/getNoTravelTicketList";
	}
	// 订单详情
	public static String getOrderDetailUrl() {
		return serviceUrl + "service=order/get_orderdetail";
	}

	// 退票款信息
	public static String getRefundTicketInfoUrl() {
		return serviceUrl + "service=order/refund_tckinfo";
	}
}
