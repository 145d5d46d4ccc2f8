/*
 * Forwards a click to onSafeClick only when more than 1000 ms have passed since the last accepted
 * click. A rejected click shows a toast, but only when BusLog.debugEnabled is set.
 */
package com.rm.bus100.view;

import android.view.View;

import com.rm.bus100.utils.BusLog;
import com.rm.bus100.utils.ToastUtil;

import java.util.Calendar;

/**
 * 防抖动点击
 *
 */
public abstract class DebouncedClickListener implements View.OnClickListener{

	final int minClickInterval = 1000;
	private long lastClickTime = 0;

	protected abstract void onSafeClick(View v);
	
	@Override
	public void onClick(View v) {
		Calendar calendar = Calendar.getInstance();
		long now = calendar.getTimeInMillis();
		long delta = now - lastClickTime;
		// The check is strictly greater, so a second click exactly 1000 ms later is dropped. The
		// first click always passes because lastClickTime starts at 0.
		if(delta>minClickInterval){
			lastClickTime = now;
			onSafeClick(v);
		}else{
			if (BusLog.debugEnabled) {
				ToastUtil.showToast(v.getContext(),"重复点击");
			}
		}
		
	}
}
