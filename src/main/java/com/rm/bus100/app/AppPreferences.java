/*
 * Persists app settings and user profile fields as key-value pairs in the private
 * SharedPreferences file "config", through one shared instance. getInstance creates that instance
 * lazily, but prefs and context stay null until init receives a Context, so init must run before
 * any getter or setter. Each setter writes its key and calls commit, which saves synchronously.
 * Each getter supplies a default for keys never written. The member id is not kept in "config":
 * setMId and getMId pass through to UserPreferences with the saved context.
 */
package com.rm.bus100.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravatro.bus.util.UserPreferences;
import com.rm.bus100.utils.AppUtils;
import com.rm.bus100.utils.StringUtils;

public class AppPreferences {

	/**
	 * Name of the preferences file that holds every value this class stores, except the member id.
	 */
	private static String prefsName = "config";
	private SharedPreferences prefs = null;
	private Context context = null;
	private static AppPreferences instance = null;

	private static final String userAccountKey = "user_account";
	private static final String userPhoneKey = "user_phone";
	private static final String userPwdKey = "user_pwd";
	private static final String verifyCodeKey = "verify_code";
	private static final String mIdKey = "mId";
	private static final String userNameKey = "user_name";
	private static final String proNameKey = "pro_name";
	private static final String certNoKey = "cert_no";
	private static final String certTypeKey = "cert_type";
	private static final String isFristRunKey = "is_frist";
	private static final String noticeLastTimeKey = "notice_last_time";
	private static final String showRemainOnlyKey = "showRemainOnly";
	private static final String expresswayKey = "Expressway";
	private static final String versionUrlKey = "version_url";
	private static final String uversionKey = "uversion";
	private static final String versionDescKey = "version_desc";
	private static final String versionTimeKey = "version_time";
	private static final String noticeCountKey = "notice_count";
	private static final String bookDaysKey = "bookdays";
	private static final String defaultDateLimitKey = "default_date_limit";
	private static final String appShareUrlKey = "app_share_url";
	private static final String lastVersionKey = "last_version";
	/**
	 * Public names from here on are also visible to other classes; useDiscountKey, sourceKey,
	 * discountsKey, isSetPwdKey, newsReadItemId and indexRedItemId key values that this class
	 * itself stores.
	 */
	public static final String useDiscountKey = "useDisCount";
	public static final String sourceKey = "source";
	public static final String discountsKey = "discounts";
	public static final String isSetPwdKey = "issetpwd";
	public static final String valueFromBusShift = "value_fromBusShift";
	public static final String valueFromInquiry = "value_frominquiry";
	public static final String keyFromBusShift = "key_fromBusShift";
	public static final String keyHistoryData = "key_historydata";
	public static final String keyHotData = "key_hotdata";
	public static final String keyCurrentCity = "key_currentCity";
	public static final String keyOrderId = "key_orderId";
	public static final String keyRobOrderStatus = "KEY_ROB_ORDER_STATUS";
	public static final String keyHistory = "key_History";
	public static final String keyNextPage = "key_nextpage";
	public static final String valueUserDetail = "value_userDetial";
	public static final String keyBusShiftInfo = "KEY_busshiftINfo";
	public static final String keyTicketInfo = "KEY_TICKET_INFO";
	public static final String keyFrom = "key_from";
	public static final String valueFromOrderList = "VALUE_FROM_ORDERLIST";
	public static final String valueFromTravel = "VALUE_FROM_TRAVEL";
	public static final String valueFromRob = "VALUE_FROM_ROB";
	public static final String valueFromMain = "VALUE_FROM_Main";

	public static final String keyEndPort = "KEY_ENDPORT";

	/**
	 * These are used as prefixes: the item id is appended to form one key per item, as in
	 * setNewsReadItem.
	 */
	public static final String newsReadItemId = "NEWSREADITEMID";
	public static final String indexRedItemId = "INDEX_REDITEMID";

	// 所有时间片段
	public static final String[] timeSlots = { "5:00", "6:00", "7:00", "8:00",
			"9:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00",
			"16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00",
			"23:00" };

	/**
	 * Creates the single instance on the first call and returns it afterwards; a new instance
	 * cannot be used until init is called on it.
	 */
	public static AppPreferences getInstance() {
		if (instance == null) {
			instance = new AppPreferences();
		}
		return instance;
	}

	/**
	 * Stores the Context for the UserPreferences and AppUtils calls and opens the private "config"
	 * file; calling it again switches both to the new Context.
	 */
	public void init(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public void setNoticeCount(int count) {
		// commit writes to storage before returning. Its success flag is dropped here and in most
		// setters below, while setForce and setShowShareTip return it.
		prefs.edit().putInt(noticeCountKey, count).commit();
	}

	public void setExpressway(boolean state) {
		prefs.edit().putBoolean(expresswayKey, state).commit();
	}

	public void setUseDiscount(boolean state) {
		prefs.edit().putBoolean(useDiscountKey, state).commit();
	}

	public void setNewCount(int count) {
		// getNewCount reads the same literal key "Newcount" and returns 0 when nothing was stored.
		prefs.edit().putInt("Newcount", count).commit();
	}

	public void setBookDays(int days) {
		prefs.edit().putInt(bookDaysKey, days).commit();
	}

	public void setNoticeLastTime(String time) {
		prefs.edit().putString(noticeLastTimeKey, time).commit();
	}

	public void setUserName(String userName) {
		prefs.edit().putString(userNameKey, userName).commit();
	}

	public void setUserPhone(String userPhone) {
		prefs.edit().putString(userPhoneKey, userPhone).commit();
	}

	public void setUserPwd(String userPwd) {
		// The password is not kept on the device; a copy that an earlier version stored is removed.
		prefs.edit().remove(userPwdKey).commit();
	}

	public void setVerifyCode(String verifyCode) {
		prefs.edit().putString(verifyCodeKey, verifyCode).commit();
	}

	public void setAppShareUrl(String url) {
		prefs.edit().putString(appShareUrlKey, url).commit();
	}

	public void setShowRemainOnly(boolean onlyRemain) {
		prefs.edit().putBoolean(showRemainOnlyKey, onlyRemain).commit();
	}

	/**
	 * Delegates to UserPreferences, so the member id is stored there and not under mIdKey in
	 * "config", and this needs the Context saved by init.
	 */
	public void setMId(String mId) {
		UserPreferences.getInstance(context).setUserMid(mId);
	}

	public void setUserAccount(String userAccount) {
		prefs.edit().putString(userAccountKey, userAccount).commit();
	}

	public void setProName(String proName) {
		prefs.edit().putString(proNameKey, proName).commit();
	}

	public void setCertNo(String certNo) {
		prefs.edit().putString(certNoKey, certNo).commit();
	}

	public void setIssetPwd(String pwd) {
		prefs.edit().putString(isSetPwdKey, pwd).commit();
	}

	public void setCertType(String certType) {
		prefs.edit().putString(certTypeKey, certType).commit();
	}

	public void setFristRunDone() {
		// Writes false under the literal key "isFristRun", which is the key isFristRun reads with
		// a default of true, so that flag is true only until this runs.
		prefs.edit().putBoolean("isFristRun", false).commit();
	}

	public void setLastVersion(String lastVersion) {
		prefs.edit().putString(lastVersionKey, lastVersion).commit();
	}

	public void setDefaultDateLimit(String time) {
		prefs.edit().putString(defaultDateLimitKey, time).commit();
	}

	public void setVersionUrl(String versionUrl) {
		prefs.edit().putString(versionUrlKey, versionUrl).commit();
	}

	public void setUversion(String uversion) {
		prefs.edit().putString(uversionKey, uversion).commit();
	}

	public void setVersionDesc(String desc) {
		prefs.edit().putString(versionDescKey, desc).commit();
	}

	public void setVersionTime(String time) {
		prefs.edit().putString(versionTimeKey, time).commit();
	}

	public void setDiscounts(String discounts) {
		prefs.edit().putString(discountsKey, discounts).commit();
	}

	public void setSource(String source) {
		prefs.edit().putString(sourceKey, source).commit();
	}

	public void enableGetDiscountOnSplash() {
		// Can only set the flag to true; no method in this class clears it.
		prefs.edit().putBoolean("GetDiscountOnSplash", true).commit();
	}

	public void setApDownloadUrl(String Url) {
		prefs.edit().putString("AppDownloadURL", Url).commit();
	}

	public void setLastRobTime(String Time) {
		prefs.edit().putString("LastRobTime", Time).commit();
	}

	public void setPhotoUrl(String Url) {
		prefs.edit().putString("PhotoUrl", Url).commit();
	}

	public void setLastCity(String city) {
		prefs.edit().putString("LastCity", city).commit();
	}

	public void setLastQueryCity(String city) {
		prefs.edit().putString("lastqueryCity", city).commit();
	}

	public void setProvinceId(String city) {
		prefs.edit().putString("ProvinceId", city).commit();
	}

	public void setLocationCity(String city) {
		prefs.edit().putString("LocationCity", city).commit();
	}

	public void setLocationProvince(String province) {
		prefs.edit().putString("LocationProvince", province).commit();
	}

	public void setUserProvince(String province) {
		prefs.edit().putString("userProvince", province).commit();
	}

	public void setShiftLayer(boolean flag) {
		prefs.edit().putBoolean("isShiftLayer", flag).commit();
	}

	public void setClickMyPoint(boolean flag) {
		prefs.edit().putBoolean("sClickMyPoint", flag).commit();
	}

	public void setClickUseCenterDiscountItem(boolean flag) {
		prefs.edit().putBoolean("ClickUseCenterDiscountItem", flag).commit();
	}

	public void setOnce(String once) {
		// Stored under the literal key "once_", the same key getOnce reads with an empty default.
		prefs.edit().putString("once_", once).commit();
	}

	// 最新消息是否阅读
	public void setNewsReadItem(String mid) {
		// Marks one item as read by storing "yes" under the prefix plus the item id; for mid "42"
		// the key is "NEWSREADITEMID42". A null mid is appended as the text "null".
		prefs.edit().putString(newsReadItemId + mid, "yes").commit();
	}

	public String getNewsReadItem(String mid) {
		// Returns "yes" for an item marked by setNewsReadItem and "" for any other id, so callers
		// test for "yes" or for emptiness.
		return prefs.getString(newsReadItemId + mid, "");
	}

	// 首页公告是否阅读
	public void setIndexRedItem(String mid) {
		// Uses the same scheme as setNewsReadItem under the INDEX_REDITEMID prefix, so the two
		// read marks for one id never collide.
		prefs.edit().putString(indexRedItemId + mid, "yes").commit();
	}

	public String getIndexRedItem(String mid) {
		return prefs.getString(indexRedItemId + mid, "");
	}

	public int getNewCount() {
		return prefs.getInt("Newcount", 0);
	}

	// 强制升级
	public boolean setForce(boolean force) {
		// Returns the commit result, true when the value reached storage, so a caller can react to
		// a failed write.
		return prefs.edit().putBoolean("isforce", force).commit();
	}

	public boolean isForce() {
		// False when never set, so a fresh install is not treated as a forced upgrade.
		return prefs.getBoolean("isforce", false);
	}

	// 是否显示分享tip
	public boolean setShowShareTip(boolean isShow) {
		return prefs.edit().putBoolean("IsShowShareTip", isShow).commit();
	}

	public boolean isShowShareTip() {
		// Defaults to true, so the tip shows until setShowShareTip(false) is saved.
		return prefs.getBoolean("IsShowShareTip", true);
	}

	public String getDiscounts() {
		return prefs.getString(discountsKey, "");
	}

	public String getSource() {
		return prefs.getString(sourceKey, "");
	}

	public String getIssetPwd() {
		return prefs.getString(isSetPwdKey, "");
	}

	public int getNoticeCount() {
		return prefs.getInt(noticeCountKey, 0);
	}

	public int getBookDays() {
		// Returns 40 when no value was saved, but a saved 0 comes back as 0; getLastBookDayOffset
		// is the method that handles that case.
		return prefs.getInt(bookDaysKey, 40);
	}

	/**
	 * The last bookable day's offset from today. bookDays counts today, so 60 gives 59, and a
	 * window of 0 falls back to 40 days, giving 39.
	 */
	public int getLastBookDayOffset() {
		int bookDays = getBookDays();
		return bookDays == 0 ? 39 : bookDays - 1;
	}

	public String getDefaultDateLimit() {
		// Defaults to "16:00", one of the timeSlots entries, when no limit was saved.
		return prefs.getString(defaultDateLimitKey, "16:00");
	}

	public String getAppShareUrl() {
		// Falls back to a built-in share address when setAppShareUrl was never called.
		return prefs.getString(appShareUrlKey, "http://www.bus-tickets.example/html/");
	}

	public boolean isFristRun() {
		return prefs.getBoolean("isFristRun", true);
	}

	public String getLastVersion() {
		return prefs.getString(lastVersionKey, "");
	}

	public boolean isExpressway() {
		// isExpressway, isShowRemainOnly and isUseDiscount all default to true, so these options
		// start switched on until a setter stores false.
		return prefs.getBoolean(expresswayKey, true);
	}

	public boolean isShowRemainOnly() {
		return prefs.getBoolean(showRemainOnlyKey, true);
	}

	public boolean isUseDiscount() {
		return prefs.getBoolean(useDiscountKey, true);
	}

	public String getUserAccount() {
		return prefs.getString(userAccountKey, "");
	}

	public String getUserPhone() {
		return prefs.getString(userPhoneKey, "");
	}

	public String getUserPwd() {
		// setUserPwd removes this key, so after it runs this returns the empty default.
		return prefs.getString(userPwdKey, "");
	}

	public String getVersionTime() {
		return prefs.getString(versionTimeKey, "");
	}

	public String getVerifyCode() {
		return prefs.getString(verifyCodeKey, "");
	}

	public String getUversion() {
		String str = prefs.getString(uversionKey, "");
		// An empty stored value, including the default when the key was never set, falls back to
		// the installed version that AppUtils reports for the saved Context.
		if (StringUtils.isEmpty(str)) {
			str = AppUtils.getAppVersion(context);
		}
		return str;
	}

	public String getMId() {
		// Reads through UserPreferences, so it reflects the value saved by setMId there, not
		// anything in "config".
		return UserPreferences.getInstance(context).getUserMid();
	}

	public String getUserName() {
		return prefs.getString(userNameKey, "");
	}

	public String getProName() {
		return prefs.getString(proNameKey, "");
	}

	public String getCertType() {
		// Defaults to "1" rather than an empty string, so a certificate type is returned even
		// before one is saved.
		return prefs.getString(certTypeKey, "1");
	}

	public String getCertNo() {
		return prefs.getString(certNoKey, "");
	}

	public String getNoticeLastTime() {
		// Falls back to a fixed timestamp string when no notice time was saved.
		return prefs.getString(noticeLastTimeKey, "2015-04-01 00:00:00");
	}

	public String getVersionUrl() {
		return prefs.getString(versionUrlKey, "");
	}

	public String getVersionDesc() {
		return prefs.getString(versionDescKey, "");
	}

	public String getOnce() {
		return prefs.getString("once_", "");
	}

	public String getAppDownloadUrl() {
		return prefs.getString("AppDownloadURL", "");
	}

	public String getLastRobTime() {
		return prefs.getString("LastRobTime", "");
	}

	public String getPhotoUrl() {
		return prefs.getString("PhotoUrl", "");
	}

	public String getProvinceId() {
		return prefs.getString("ProvinceId", "");
	}

	public String getLastCity() {
		return prefs.getString("LastCity", "");
	}

	public String getLastQueryCity() {
		return prefs.getString("lastqueryCity", "");
	}

	public String getLocationCity() {
		return prefs.getString("LocationCity", "");
	}

	public String getLocationProvince() {
		return prefs.getString("LocationProvince", "");
	}

	public String getUserProvince() {
		return prefs.getString("userProvince", "");
	}

	public boolean isShiftLayer() {
		// isShiftLayer, isClickMyPoint, isClickUseCenterDiscountItem and isGetDiscountOnSplash
		// default to false until their setters store true.
		return prefs.getBoolean("isShiftLayer", false);
	}

	public boolean isClickMyPoint() {
		return prefs.getBoolean("sClickMyPoint", false);
	}

	public boolean isClickUseCenterDiscountItem() {
		return prefs.getBoolean("ClickUseCenterDiscountItem", false);
	}

	public boolean isGetDiscountOnSplash() {
		return prefs.getBoolean("GetDiscountOnSplash", false);
	}
}
