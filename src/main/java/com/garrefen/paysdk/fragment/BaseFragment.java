/*
 * Base for the SDK's fragments that shows error text in a ConfirmDialog through mHandler.
 * Subclasses call sendErrorMsg, which posts a Message with the text in obj. handleMessage
 * dismisses the loading dialog and then skips the dialog whenever the static isClose flag is set.
 */
package com.garrefen.paysdk.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garrefen.paysdk.listener.HttpListener;
import com.garrefen.paysdk.view.dialog.ConfirmDialog;
import com.garrefen.paysdk.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment  implements View.OnClickListener,
		HttpListener {

	public static final int HTTP_ERROR = 1118480;
	public static final int ERROR = HTTP_ERROR + 1;

	public static View rootView;// 缓存Fragment view
	public static boolean isClose = false;
	// 不需要Destroy的Activity列表
	public static List<Activity> unDestroyActivityList = new ArrayList<Activity>();
	public boolean isAllowFullScreen; // 是否允许全屏
	public LoadingDialog loading;
	public ConfirmDialog errorWarning;
	

	
	/**
	 * errorWarning is reused only while it is showing; otherwise a new dialog is built from
	 * msg.obj. A message that arrives while a dialog is visible therefore shows the old text
	 * again.
	 */
	public  Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loading != null)
				loading.dismiss();
			if(isClose)
				return;
			if (errorWarning == null) {
				errorWarning = new ConfirmDialog(getActivity(), (String) msg.obj, true);
			} else if(!errorWarning.isShowing()){
				errorWarning = new ConfirmDialog(getActivity(), (String) msg.obj, true);
			}

			errorWarning.show();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the view cache shared by all subclasses, so the next onCreateView inflates a new
		// view.
		rootView = null;
	}

	/** 发送错误消息 **/
	public void sendErrorMsg(String msg) {
		Message er = Message.obtain();
		er.arg1 = ERROR;
		er.obj = msg;
		mHandler.sendMessage(er);
	}

	/**
	 * Task的基类
	 */
	protected abstract class LoadTask<P> extends
			AsyncTask<P, Void, Object> {

		public final AsyncTask<P, Void, Object> executeTask(P... p) {
			return null;
		}

		@Override
		protected void onPostExecute(Object response) {
			super.onPostExecute(response);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
