/*
 * Collects unrelated helpers: rendering a view to a bitmap, MD5 hex digests, a one-second click
 * throttle, reading a picked contact's name and number, opening the dialer, and matching the city
 * and station search URLs from ApiUrls. The only shared state is lastClickTime, used by
 * isFastClick.
 */
package com.rm.bus100.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.rm.bus100.app.BusApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SystemUtil {

	/**
	 * 截屏
	 * 
	 * @param v 要截取的视图
	 */
	public static Bitmap captureView(View v) {
		// Measuring with UNSPECIFIED lets the view take its natural size; layout then applies that
		// size at 0,0, so the drawing cache covers the whole content.
		v.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.buildDrawingCache();
		return v.getDrawingCache();
	}

	public static String md5(String string) {// 返回字符串的MD5
		StringBuffer code = new StringBuffer();
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset. The result is 32 lowercase hex
			// characters, or an empty string if MD5 is unavailable.
			byte[] digest = md5.digest(string.getBytes());
			code.append(toHex(digest));
		} catch (NoSuchAlgorithmException e) {
			BusLog.warn("utils", e.getMessage());
		}
		return code.toString();
	}

	public static String md5(byte[] buffer) {// 返回字符串的MD5

		StringBuffer code = new StringBuffer();
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(buffer);
			code.append(toHex(digest));
		} catch (NoSuchAlgorithmException e) {
			BusLog.warn("utils", e.getMessage());
		}
		return code.toString();
	}


	static long lastClickTime;
	/**
	 * Returns true for a click within 1000 ms of the last accepted click; a rejected click does
	 * not move the window. Example: a click at 0 ms is accepted, one at 600 ms returns true, and
	 * one at 1200 ms is accepted because 1200 - 0 > 1000.
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();

		if (time - lastClickTime > 1000) {
			lastClickTime = time;
			return false;
		}
		return true;
	}

	public static String[] readContact(Activity context, Intent data) {
		String phoneNumber = null;
		String contactName = null;
		String[] cols = new String[2];

		// 取得联系人ID
		ContentResolver reContentResolverol = context.getContentResolver();
		Cursor managedCursor = context.managedQuery(data.getData(), null, null, null, null);
		managedCursor.moveToFirst();

		BusLog.debug("" + managedCursor.getColumnIndex(ContactsContract.Contacts._ID));
		String contactId;
		try {
			contactId = managedCursor.getString(managedCursor.getColumnIndex(ContactsContract.Contacts._ID));
		}catch (Exception r){
			ToastUtil.showLongToast(context,"读取联系人失败,请检查是否禁用了查看联系人权限");
			return cols;
		}

		//取得电话号码和姓名
		Cursor phone = reContentResolverol.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
		// If the contact has several numbers, the last row read wins; if it has none, both results
		// stay null.
		while (phone.moveToNext()) {
			phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			contactName = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
		}
		phone.close();
		if(!StringUtils.isEmpty(phoneNumber)){
			phoneNumber = phoneNumber.replace(" ", "");
			phoneNumber = phoneNumber.replace("-", "");
			// Spaces and dashes are removed and a leading "+86" is dropped, so "+86 123-4567"
			// becomes "1234567".
			if(phoneNumber.startsWith("+86")){
				phoneNumber =  phoneNumber.substring(3, phoneNumber.length());
			}
		}

		cols[0] = contactName ;
		cols[1] = phoneNumber;
		return cols;
	}

	public static String toHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (byte item : bytes) {
			// Masking with 0xff turns a negative byte into 0-255, and values below 0x10 get a
			// leading zero, so -1 gives "ff" and 5 gives "05".
			int i = item & 0xff;

			if (i < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(i));
		}
		return sb.toString();
	}
	
	/**
	 * 打电话
	 * 
	 * @param phoneString 电话号码
	 */
	public static void dialPhone(String phoneString) {
		try {
			// ACTION_DIAL only opens the dialer with the number filled in. FLAG_ACTIVITY_NEW_TASK
			// is needed because the activity is started from the application context.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + phoneString);
			intent.setData(data);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BusApplication.instance2.startActivity(intent);
		} catch (Exception e) {

		}
	}
	
	public static boolean isCityStation(String url) {
		if(StringUtils.isEmpty(url)){
			return false;
		}
		// 出发地搜索
		if (ApiUrls.getStartCityListUrl().equals(url)) {
			return true;
		}
		// 目的地搜索
		if (ApiUrls.getEndPortListUrl().equals(url)) {
			return true;
		}
		return false;
	}
}
