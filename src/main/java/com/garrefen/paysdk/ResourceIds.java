/*
 * Gives the pay module its view, layout, drawable, string, animation and style ids by forwarding
 * each one from the app's generated R into a nested holder, so pay code names these holders
 * instead of R. Every constant equals the R entry of the same name. Two naming styles sit side by
 * side: camel-case holders such as IdRes and LayoutIds, and lower-case ones named like R's own
 * nested classes (id, layout, drawable, string). An id may appear in more than one holder, always
 * with the same value. Removing or renaming a resource stops this class from compiling until the
 * matching entry is changed.
 */
package com.garrefen.paysdk;

import com.jalmevik.R;

/**
 * Resource ids of the pay module, forwarding to the app's generated R.
 */
public final class ResourceIds {

	/**
	 * View ids read as ResourceIds.IdRes.x. Entries are kept in ASCII order, which puts
	 * Payhome_ticketinfo, with its capital letter, ahead of the rest. Several entries repeat ones
	 * in ViewIds and id, for example paytitleback, paytitletext and paywarning, which appear in
	 * all three with the same R value.
	 */
	public static final class IdRes {
		/**
		 * Spelt with a capital P exactly as the R id is; the case must match the id in the layout.
		 */
		public static final int Payhome_ticketinfo = R.id.Payhome_ticketinfo;
		public static final int addnewbankcard = R.id.addnewbankcard;
		public static final int alipay = R.id.alipay;
		public static final int authorizationwv = R.id.authorizationwv;
		public static final int bankcardinfo = R.id.bankcardinfo;
		public static final int bankcardselectok = R.id.bankcardselectok;
		public static final int bankcouponlayout = R.id.bankcouponlayout;
		public static final int bankcouponmoney = R.id.bankcouponmoney;
		public static final int bankcoupontitle = R.id.bankcoupontitle;
		public static final int bottommoney = R.id.bottommoney;
		public static final int btn_closeotherpay = R.id.btn_closeotherpay;
		public static final int btn_closepay = R.id.btn_closepay;
		public static final int canclebtn = R.id.canclebtn;
		public static final int checkorderdetail_fail = R.id.checkorderdetail_fail;
		public static final int checkorderdetail_success = R.id.checkorderdetail_success;
		public static final int couponlayout = R.id.couponlayout;
		public static final int getverification = R.id.getverification;
		/**
		 * keyboardnum_0 to keyboardnum_9 and keyboardnum_delete are eleven separate ids, each
		 * forwarding its own R entry, so a shared click handler can tell them apart by id.
		 */
		public static final int keyboardnum_0 = R.id.keyboardnum_0;
		public static final int keyboardnum_1 = R.id.keyboardnum_1;
		public static final int keyboardnum_2 = R.id.keyboardnum_2;
		public static final int keyboardnum_3 = R.id.keyboardnum_3;
		public static final int keyboardnum_4 = R.id.keyboardnum_4;
		public static final int keyboardnum_5 = R.id.keyboardnum_5;
		public static final int keyboardnum_6 = R.id.keyboardnum_6;
		public static final int keyboardnum_7 = R.id.keyboardnum_7;
		public static final int keyboardnum_8 = R.id.keyboardnum_8;
		public static final int keyboardnum_9 = R.id.keyboardnum_9;
		public static final int keyboardnum_delete = R.id.keyboardnum_delete;
		public static final int loadingimg = R.id.loadingimg;
		public static final int lv_selectcard = R.id.lv_selectcard;
		public static final int nosingle = R.id.nosingle;
		public static final int pay_actual = R.id.pay_actual;
		public static final int pay_totalmoney = R.id.pay_totalmoney;
		public static final int payaddcard = R.id.payaddcard;
		public static final int payfail_btn = R.id.payfail_btn;
		public static final int payhome_coupon = R.id.payhome_coupon;
		public static final int payhome_ordernum = R.id.payhome_ordernum;
		public static final int payhome_otherpay = R.id.payhome_otherpay;
		public static final int payhome_starttime = R.id.payhome_starttime;
		public static final int payhome_ticketcount = R.id.payhome_ticketcount;
		public static final int payhomebankicon = R.id.payhomebankicon;
		public static final int payhomelasttime = R.id.payhomelasttime;
		public static final int payhomescrollview = R.id.payhomescrollview;
		public static final int paykeyBoardView = R.id.paykeyBoardView;
		public static final int paymywarning = R.id.paymywarning;
		public static final int paynow = R.id.paynow;
		public static final int payresultbankname = R.id.payresultbankname;
		public static final int payresultorderno = R.id.payresultorderno;
		public static final int payresultprompt = R.id.payresultprompt;
		public static final int payresultrepay = R.id.payresultrepay;
		public static final int payresulttime = R.id.payresulttime;
		public static final int paysuccess_btn = R.id.paysuccess_btn;
		public static final int paytitleback = R.id.paytitleback;
		public static final int paytitletext = R.id.paytitletext;
		public static final int paytotalamt = R.id.paytotalamt;
		public static final int payverficationtotal = R.id.payverficationtotal;
		public static final int payverifactionphoneno = R.id.payverifactionphoneno;
		public static final int payverificationbankname = R.id.payverificationbankname;
		public static final int payverificationicon = R.id.payverificationicon;
		public static final int paywarning = R.id.paywarning;
		public static final int quicktext = R.id.quicktext;
		public static final int selectbankcardicon = R.id.selectbankcardicon;
		public static final int selectbankcardname = R.id.selectbankcardname;
		public static final int selectcardbottomline = R.id.selectcardbottomline;
		public static final int selectcardtitle = R.id.selectcardtitle;
		public static final int selectotherpay = R.id.selectotherpay;
		/**
		 * Forwards R.id.textView1 under the same name.
		 */
		public static final int textView1 = R.id.textView1;
		public static final int tv_cancle = R.id.tv_cancle;
		public static final int tv_msg = R.id.tv_msg;
		public static final int tv_ok = R.id.tv_ok;
		public static final int tv_singlebtn = R.id.tv_singlebtn;
		public static final int unionpay = R.id.unionpay;
		/**
		 * v1 to v6 forward six R ids of those names.
		 */
		public static final int v1 = R.id.v1;
		public static final int v2 = R.id.v2;
		public static final int v3 = R.id.v3;
		public static final int v4 = R.id.v4;
		public static final int v5 = R.id.v5;
		public static final int v6 = R.id.v6;
		public static final int vcodelayout = R.id.vcodelayout;
		public static final int vcodeselectcard = R.id.vcodeselectcard;
		public static final int wb_alipay = R.id.wb_alipay;
		public static final int wechatpay = R.id.wechatpay;
	}

	/**
	 * A second holder of view ids, also kept in ASCII order. paytitleback, paytitletext,
	 * paywarning and wb_alipay repeat IdRes entries with the same values. fragment_mybankcard here
	 * is an id, separate from the layout of the same name in LayoutIds.
	 */
	public static final class ViewIds {
		public static final int fragment_mybankcard = R.id.fragment_mybankcard;
		public static final int iv_bankicoitem = R.id.iv_bankicoitem;
		public static final int ll_chuxuka = R.id.ll_chuxuka;
		public static final int ll_mycardslist1 = R.id.ll_mycardslist1;
		public static final int ll_mycardslist2 = R.id.ll_mycardslist2;
		public static final int ll_xinyongka = R.id.ll_xinyongka;
		public static final int paytitleback = R.id.paytitleback;
		public static final int paytitletext = R.id.paytitletext;
		public static final int paywarning = R.id.paywarning;
		public static final int tv_bankname = R.id.tv_bankname;
		/**
		 * view_line and view_line1 to view_line4 are five separate ids, each with its own R entry.
		 */
		public static final int view_line = R.id.view_line;
		public static final int view_line1 = R.id.view_line1;
		public static final int view_line2 = R.id.view_line2;
		public static final int view_line3 = R.id.view_line3;
		public static final int view_line4 = R.id.view_line4;
		public static final int wb_alipay = R.id.wb_alipay;
	}

	/**
	 * Named like R.id, so pay code can write ResourceIds.id.x where it would write R.id.x. It
	 * repeats checkorderdetail_fail, checkorderdetail_success, payfail_btn, the payresult ids,
	 * paysuccess_btn, the paytitle ids, paytotalamt and paywarning from IdRes. The remaining
	 * entries are found only here.
	 */
	public static final class id {
		public static final int activity_payresult2_evaluate_ll = R.id.activity_payresult2_evaluate_ll;
		public static final int addbankcardcommit = R.id.addbankcardcommit;
		public static final int addcardcontentkeyboard = R.id.addcardcontentkeyboard;
		public static final int addcardicon = R.id.addcardicon;
		public static final int addcardname = R.id.addcardname;
		public static final int addcontentcvv2 = R.id.addcontentcvv2;
		public static final int addcontentphoneno = R.id.addcontentphoneno;
		public static final int checkorderdetail_fail = R.id.checkorderdetail_fail;
		public static final int checkorderdetail_success = R.id.checkorderdetail_success;
		public static final int credit_layout = R.id.credit_layout;
		public static final int custom_ratingbar = R.id.custom_ratingbar;
		public static final int cvv2_layout = R.id.cvv2_layout;
		public static final int cvv2prompt = R.id.cvv2prompt;
		public static final int edit = R.id.edit;
		public static final int effective_layout = R.id.effective_layout;
		public static final int effectiveprompt = R.id.effectiveprompt;
		public static final int et_bankcardcontent = R.id.et_bankcardcontent;
		public static final int et_effective = R.id.et_effective;
		public static final int evaluate_text = R.id.evaluate_text;
		public static final int payfail_btn = R.id.payfail_btn;
		public static final int payresultbankname = R.id.payresultbankname;
		public static final int payresultorderno = R.id.payresultorderno;
		public static final int payresultprompt = R.id.payresultprompt;
		public static final int payresultrepay = R.id.payresultrepay;
		public static final int payresulttime = R.id.payresulttime;
		public static final int paysuccess_btn = R.id.paysuccess_btn;
		public static final int paytitleback = R.id.paytitleback;
		public static final int paytitletext = R.id.paytitletext;
		public static final int paytotalamt = R.id.paytotalamt;
		public static final int paywarning = R.id.paywarning;
	}

	/**
	 * Layout resources in the camel-case style. The lower-case holder layout below lists two more,
	 * and no layout appears in both, so a lookup must use the holder that holds it.
	 */
	public static final class LayoutIds {
		public static final int activity_alipayweb = R.layout.activity_alipayweb;
		public static final int activity_authorization = R.layout.activity_authorization;
		public static final int activity_payhome = R.layout.activity_payhome;
		public static final int activity_payresult = R.layout.activity_payresult;
		public static final int activity_payverification = R.layout.activity_payverification;
		public static final int dialog_loading = R.layout.dialog_loading;
		public static final int dialog_paykeyboard = R.layout.dialog_paykeyboard;
		public static final int dialog_payverificationcode = R.layout.dialog_payverificationcode;
		public static final int dialog_removecard = R.layout.dialog_removecard;
		public static final int dialog_selectbankcard = R.layout.dialog_selectbankcard;
		public static final int fragment_mybankcard = R.layout.fragment_mybankcard;
		public static final int item_card = R.layout.item_card;
		public static final int item_selectcard = R.layout.item_selectcard;
	}

	/**
	 * Only these two layouts are reachable as ResourceIds.layout; all other pay layouts are in
	 * LayoutIds.
	 */
	public static final class layout {
		public static final int activity_payaddcardcontent = R.layout.activity_payaddcardcontent;
		public static final int activity_payresult2 = R.layout.activity_payresult2;
	}

	/**
	 * Drawables in the camel-case holder. pay_success also appears in drawable below with the same
	 * value; the other entries are only here.
	 */
	public static final class DrawableIds {
		public static final int alipay_icon = R.drawable.alipay_icon;
		public static final int bank_gonghang = R.drawable.bank_gonghang;
		public static final int bank_jianhang = R.drawable.bank_jianhang;
		public static final int bank_yinlian = R.drawable.bank_yinlian;
		public static final int btn_pay_selector = R.drawable.btn_pay_selector;
		public static final int btn_pay_shape = R.drawable.btn_pay_shape;
		public static final int defaultbankcard_icon = R.drawable.defaultbankcard_icon;
		public static final int pay_success = R.drawable.pay_success;
		public static final int skiparrow = R.drawable.skiparrow;
		public static final int unionpay_icon = R.drawable.unionpay_icon;
		public static final int white_grey_selector = R.drawable.white_grey_selector;
	}

	/**
	 * Named like R.drawable. Apart from pay_success, nothing here appears in DrawableIds or the
	 * other way round, so a new drawable goes into whichever holder its caller reads.
	 */
	public static final class drawable {
		public static final int bankcardcvv2 = R.drawable.bankcardcvv2;
		public static final int bankcardeffective = R.drawable.bankcardeffective;
		public static final int btn_grey_shape = R.drawable.btn_grey_shape;
		public static final int btn_payresult_red_selector = R.drawable.btn_payresult_red_selector;
		public static final int pay_success = R.drawable.pay_success;
	}

	/**
	 * Holds only payhometitle, which string below repeats with the same value.
	 */
	public static final class StringIds {
		public static final int payhometitle = R.string.payhometitle;
	}

	/**
	 * Named like R.string; addbankcard is found only here.
	 */
	public static final class string {
		public static final int addbankcard = R.string.addbankcard;
		public static final int payhometitle = R.string.payhometitle;
	}

	/**
	 * The two animation resources. The name payverificatioin_bottom_out is spelt exactly as in R
	 * and must stay that way for the build to find it.
	 */
	public static final class AnimIds {
		public static final int payverificatioin_bottom_out = R.anim.payverificatioin_bottom_out;
		public static final int payverification_bottom_in = R.anim.payverification_bottom_in;
	}

	/**
	 * Style resources, each forwarding the R.style entry of the same name; BottomInAnim, PayDialog
	 * and selectTimeDialog are not listed in any other holder.
	 */
	public static final class StyleIds {
		public static final int BottomInAnim = R.style.BottomInAnim;
		public static final int PayDialog = R.style.PayDialog;
		public static final int selectTimeDialog = R.style.selectTimeDialog;
	}
}
