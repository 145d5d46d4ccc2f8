/*
 * Base class for the SDK's screens. onCreate sets up the window, registers the activity in a
 * static list, then calls the subclass's setContentLayout and init in that order, and onClick
 * forwards view clicks to onClickEvent. It also receives the HttpListener callbacks that
 * HttpHelper invokes and turns them into messages on mHandler. Depending on arg1, mHandler shows a
 * ConfirmDialog, a PromptDialog carrying an order number, or an agreement prompt. quit finishes
 * every registered activity at once.
 */
package com.garrefen.paysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.garrefen.paysdk.ResourceIds;
import com.garrefen.paysdk.listener.HttpListener;
import com.garrefen.paysdk.listener.SingleButtonListener;
import com.garrefen.paysdk.view.dialog.ConfirmDialog;
import com.garrefen.paysdk.view.dialog.LoadingDialog;
import com.garrefen.paysdk.view.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener,SingleButtonListener,HttpListener {

	public ConfirmDialog errorWarning;
	/**
	 * Static, so it is shared by all activities; while it is true, generic error messages are not
	 * shown as dialogs.
	 */
	public static boolean isClose = false;

	/**
	 * Subclasses create and show this dialog themselves; the error path here only dismisses it.
	 */
	public LoadingDialog loading;

	public boolean isAllowFullScreen = false;
	public Bundle savedInstanceState;
	
	// 未销毁的Activity列表
	public static List<Activity> unDestroyActivityList = new ArrayList<Activity>();

	/**
	 * ERROR matches neither 1 nor 2, so messages built by sendErrorMsg take the generic error
	 * branch of mHandler.
	 */
	public static final int ERROR = 0x111111;

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message message) {
			// arg1 1 carries msg and orderNo in the data bundle. arg1 2 carries
			// select_bankCardInfo, bankcardlist and isHasBankCardList, which are passed on to
			// PayHomeActivity with payType 2 once the user confirms.
			if (message.arg1 == 1) {
				Bundle data = message.getData();
				errorPropmt(data.getString("msg"),
								data.getString("orderNo"));
			} else if (message.arg1 == 2) {
				new PromptDialog(BaseActivity.this, "未签订相关协议", true, null, new SingleButtonListener() {
							@Override
							public void singleBtnClick(String tag) {
								Bundle data = message.getData();
								startActivity(new Intent(BaseActivity.this, PayHomeActivity.class)
												.putExtra("select_bankCardInfo", data.getSerializable("select_bankCardInfo"))
												.putExtra("bankcardlist", data.getSerializable("bankcardlist"))
												.putExtra("isHasBankCardList",message.getData().getBoolean("isHasBankCardList"))
												.putExtra("payType", 2));
								
								overridePendingTransition(ResourceIds.AnimIds.payverification_bottom_in,
										ResourceIds.AnimIds.payverificatioin_bottom_out);
							}
						}).show();
			} else {
				if (loading != null) {
					loading.dismiss();
				}
				if (!isClose) {
					// A new dialog is built only when none exists or the old one is closed; if one
					// is still showing, show() is called on it again and the new text is not
					// displayed.
					if (errorWarning == null) {
						errorWarning = new ConfirmDialog(BaseActivity.this,
								(String) message.obj, true, 1, null);
					} else if (!errorWarning.isShowing()) {
						errorWarning = new ConfirmDialog(BaseActivity.this,
								(String) message.obj, true, 1, null);
					}
					errorWarning.show();
				}
			}
			
		}
	};

	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hideInputMethod() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs an active input method and a focused view with a window token, since
		// hideSoftInputFromWindow works on a window token.
		boolean isOpen = imm.isActive();
		if (isOpen && this.getCurrentFocus() != null
				&& this.getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		// 设置的软件盘不要主动弹出,我们手动控制
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		unDestroyActivityList.add(this); // 非销毁Activity添加
		// requestWindowFeature in setFullScreen has to run before setContentView, which is why it
		// comes before setContentLayout. isAllowFullScreen is read here, so a subclass must set it
		// before onCreate.
		setFullScreen(isAllowFullScreen); // 设置全屏方式
		setContentLayout();

		init();
	}

	public abstract void init();

	public abstract void onClickEvent(View v);

	public abstract void setContentLayout();

	public static void quit() {
		// finish() does not destroy the activity at once, so onDestroy's removal does not change
		// the list during this loop; clear() then drops every entry.
		for (Activity l : unDestroyActivityList) {
			if (l != null) {
				l.finish();
			}

		}
		unDestroyActivityList.clear();
	}

	@Override
	protected void onDestroy() {
		unDestroyActivityList.remove(this); // 非销毁Activity移除
		hideInputMethod();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	protected abstract class AsyncTaskBase<Params> extends
			AsyncTask<Params, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Object runTask(Params... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

		}
	}

	public void setFullScreen(boolean isAllowFullScreen) {
		if (isAllowFullScreen) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void httpError(String url) {

		sendErrorMsg("请检查网络");
	}

	@Override
	public void httpErrorResult(Object object, String url) {
	}

	@Override
	public void error(String msg, String orderNo) {

		sendErrorMsg(msg);
	}
	
	public void errorPropmt(String msg, String orderNo) {

		new PromptDialog(this, msg, true,orderNo,this).show();
	}

	/**
	 * Posting to mHandler, which is bound to the thread that created the activity, lets error
	 * callbacks from HttpHelper come from another thread and still show their dialog on that
	 * thread.
	 */
	public void sendErrorMsg(String msg) {

		Message message = Message.obtain();
		message.arg1 = ERROR;
		message.obj = msg;
		mHandler.sendMessage(message);
	}
	
	
	@Override
	public void singleBtnClick(String orderNo) {
		
		// Runs when the PromptDialog from errorPropmt is confirmed; the order number is handed to
		// PayResultActivity.resultHandler and this screen closes.
		PayResultActivity.resultHandler.start(this,orderNo);
		finish();
	}
}
