/*
 * Common base for the app's pages. Subclasses fill four init hooks and may set a page name. This
 * class tracks each page in ActivityStack from onCreate to onDestroy, and reports page start and
 * end to TCAgent on resume and pause. It also owns one progress dialog, which the shown subclasses
 * display before a request and hide when the reply arrives. Canceling that dialog finishes the
 * page unless the page is listed in unCloseArray.
 */
package com.rm.bus100.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.rm.bus100.app.ActivityStack;
import com.rm.bus100.utils.BusLog;
import com.rm.bus100.utils.StatusBarUtil;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.view.ProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.jalmevik.R;

import java.util.Arrays;

public abstract class BaseActivity extends AppCompatActivity implements DialogInterface.OnCancelListener {
    // 当前页面名字
    protected String ActivityName = "";
    // pages that are not finished when the progress dialog is canceled
    private String[] unCloseArray = {BusShiftActivity.class.getSimpleName()};
    private ProgressDialog mProgressDialog = null;
    /**
     * 不允许通过添加布局文件给 子类 需要在 initView initData() initViewData
     * 调用 initEvent用于布局文件需要添加 OnClickLisnter时候调用
     */
    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initViewData();

    protected abstract void initEvent();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 返回一个Resources对象,固定屏幕到默认值
     *
     * @return Resources
     */
    @Override
    public Resources getResources() {
        // Applies a fresh default Configuration on every call, so settings such as font scale are
        // reset to their defaults before any resource is read.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 跳转页面
     *
     * @param cls
     *            跳转的目标Activity
     */
    protected void entryActivityForfinish(Class<?> cls) {
        startActivity(new Intent(this, cls));
        finish();
    }

    /**
     * 跳转页面
     *
     * @param cls
     *            跳转的目标Activity
     */
    protected void entryActivityNofinish(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void todo(String message) {
        // Toasts only when BusLog.debugEnabled is true; otherwise the call does nothing.
        if (BusLog.debugEnabled) {
            ToastUtil.showToast(this, message);
        }
    }

    protected void todo() {
        todo("todo");
    }

    protected void setViewId(int paramInt) {
        setContentView(paramInt);
    }

    public void setActivityName(String pageName) {
        ActivityName = pageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status Bar 着色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
        // Page tracking is skipped while ActivityName is empty. The shown subclasses set it at the
        // end of onCreate, which runs before onResume.
        if (!StringUtils.isEmpty(ActivityName))
            TCAgent.onPageStart(this, ActivityName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
        if (!StringUtils.isEmpty(ActivityName))
            TCAgent.onPageEnd(this, ActivityName);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void showProgressDialog() {
        showProgressDialog("", "加载中...");
    }

    public void showProgressDialog(String message) {
        showProgressDialog("", message);
    }

    protected void showProgressDialog(String title, String message) {
        // The dialog is created once and reused while the reference exists. The cancel listener
        // routes a cancel of the dialog to onCancel.
        if (mProgressDialog == null)
            mProgressDialog = ProgressDialog.createProgressDialog(this, true);
        mProgressDialog.setOnCancelListener(this);
        mProgressDialog.setTitle(title);
        mProgressDialog.setLoadingMessage(message);
        mProgressDialog.show();

    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            // Dropping the reference after dismiss means the next show builds a new dialog. A
            // dialog that exists but is not showing is kept.
            mProgressDialog = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With one entry, binarySearch returns 0 only when the page's simple name equals
        // BusShiftActivity's, so that page stays open. Any other page gets a negative result and
        // finishes.
        if (Arrays.binarySearch(unCloseArray, this.getClass().getSimpleName()) != 0) {
            finish();
        }
    }
}
