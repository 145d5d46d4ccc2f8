/*
 * Reads bottom-button visibility flags: formJo maps the JSON with GsonUtil, then splits
 * showBottomBtn into one-character strings in btns, which the isShowBtn checks read by index.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.GsonUtil;

import org.json.JSONObject;

public class BottomButton extends BaseBean {
	
	// 每一位对应一个底部按钮，"0"表示不显示
	public String showBottomBtn;
	public String[] btns;
	
	public static  BottomButton formJo(JSONObject jo) {
		BottomButton bottomButton;
		if (jo != null) {
			bottomButton = new BottomButton();
			bottomButton = GsonUtil.fromJson(jo.toString(), BottomButton.class);
			// showBottomBtn must be present, since trim is called on it; splitting on the empty
			// pattern yields one element per character.
			bottomButton.btns = bottomButton.showBottomBtn.trim().split("");
			return bottomButton;
		}
		return null;
	}
	
	
	/**
	 * Each check reads a fixed index of btns, so formJo must have filled it with enough entries
	 * first; any value other than "0" means show.
	 */
	public boolean isShowBtn1() {
		if("0".equals(btns[1])) {
			return false;
		}
		return true;
	}
	public boolean isShowBtn2() {
		if("0".equals(btns[2])) {
			return false;
		}
		return true;
	}
	public boolean isShowBtn3() {
		if("0".equals(btns[3])) {
			return false;
		}
		return true;
	}
	public boolean isShowBtn4() {
		if("0".equals(btns[4])) {
			return false;
		}
		return true;
	}
	public boolean isShowBtn5() {
		if("0".equals(btns[5])) {
			return false;
		}
		return true;
	}
}
