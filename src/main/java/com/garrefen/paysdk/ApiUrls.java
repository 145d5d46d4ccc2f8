package com.garrefen.paysdk;

/**
 * Addresses on the payment server, all under com.bravatro.api.ApiUrls.payUrl. The screens name
 * them in three styles; names that stand for the same service share one address. The pay status
 * address contains "payment/S/S034" and the pay home address "030.do", which the screens test for.
 */
public class ApiUrls {

	private static final String BASE = com.bravatro.api.ApiUrls.payUrl + "/payment/S/";

	public static final String PAY_HOME_URL = BASE + "S030.do";
	public static final String PAY_HOME = PAY_HOME_URL;

	/** Bound cards: of the member of an order (orderNo), or of a member (userIdentifier). */
	public static final String BANK_CARD_LIST_URL = BASE + "S031.do";
	public static final String BANK_CARD_LIST = BANK_CARD_LIST_URL;
	public static final String queryBankCardsUrl = BANK_CARD_LIST_URL;

	public static final String CHECK_CARD_URL = BASE + "S032.do";
	public static final String BIND_CARD = CHECK_CARD_URL;

	public static final String CARD_INFO_URL = BASE + "S033.do";
	public static final String CARD_INFO = CARD_INFO_URL;

	public static final String PAY_RESULT_URL = BASE + "S034.do";
	public static final String PAY_STATUS = PAY_RESULT_URL;
	public static final String queryOrderResultUrl = PAY_RESULT_URL;

	public static final String WECHAT_PAY_URL = BASE + "S035.do";
	public static final String WECHAT_PAY_ARG = WECHAT_PAY_URL;

	public static final String UNBIND_BANK_CARD = BASE + "S036.do";
	public static final String JUDGE_BANK_CARD = BASE + "S037.do";
	public static final String BIND_CARD_URL = BASE + "S038.do";
	public static final String requestVerifyCodeUrl = BASE + "S039.do";
	public static final String submitVerifyCodeUrl = BASE + "S040.do";

	/** Web pages, and the addresses they return to when done. */
	public static final String ALIPAY_PAY_URL = com.bravatro.api.ApiUrls.payUrl + "/payment/alipay/pay";
	public static final String ALIPAY_RETURN_URL = com.bravatro.api.ApiUrls.payUrl + "/payment/alipay/return";
	public static final String UNION_PAY_URL = com.bravatro.api.ApiUrls.payUrl + "/payment/unionpay/pay";
	public static final String UNION_PAY_FINISH_URL = com.bravatro.api.ApiUrls.payUrl + "/payment/unionpay/finish";
	public static final String UNION_PAY_RETURN_URL = com.bravatro.api.ApiUrls.payUrl + "/payment/unionpay/return";
	public static final String AUTHORIZATION_RETURN_URL = com.bravatro.api.ApiUrls.payUrl + "/payment/authorization/return";
	public static final String AUTHORIZATION_BACK_URL = com.bravatro.api.ApiUrls.payUrl + "/payment/authorization/back";
}
