/*
 * Shows an about-us page whose text is fetched from the server as HTML. onCreate registers with
 * EventBus before initViewData shows a progress dialog and sends the content request, so the reply
 * can reach onEventMainThread. That handler renders the HTML or toasts the error. The back row
 * finishes the page with the close animation, and onDestroy unregisters from EventBus.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.response.ContentResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

/**
 * 关于我们
 *
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void initView() {
        mBackLl = (LinearLayout) findViewById(R.id.ll_tab_back);
        mHeadTitleTv = (TextView) findViewById(R.id.tv_head_title);
        mHeadTitleTv.setText(getString(R.string.about_us));

        mAboutUsTv = (TextView) findViewById(R.id.tv_about_us);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViewData() {
        // The dialog stays up until a matching ContentResponseBean arrives in onEventMainThread,
        // which hides it on success and failure alike.
        showProgressDialog(getString(R.string.data_loading));

        BusApiClient.getInstance().queryContent(this);
    }

    @Override
    protected void initEvent() {
        mBackLl.setOnClickListener(this);
    }

    private LinearLayout mBackLl;
    private TextView mHeadTitleTv;
    private TextView mAboutUsTv;

    /**
     * 入口方法
     *
     * @param mActicity
     */
    public static void start(Context mActicity) {
        Intent mIntent = new Intent(mActicity, AboutUsActivity.class);
        mActicity.startActivity(mIntent);
    }

    @Override
    public void onClick(View v) {
        if (v == mBackLl) {
            finish();
            overridePendingTransition(R.anim.activity_close_enter,
                    R.anim.activity_close_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        EventBus.getDefault().register(this);

        initView();
        initData();
        initViewData();
        initEvent();
        setActivityName(getString(R.string.about_us));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A bean whose currentClass is another activity is ignored, since any subscriber of this event
     * type receives it. A null or foreign bean returns before hideProgressDialog, so the dialog
     * stays shown.
     */
    public void onEventMainThread(ContentResponseBean responseBean) {
        if (responseBean == null) {
            return;
        }
        if (this.getClass() != responseBean.currentClass) {
            return;
        }
        hideProgressDialog();
        if (responseBean.isSucess()) {
            // Html.fromHtml turns the server markup into styled text. A failed reply leaves the
            // view as it was and only toasts a non-empty error.
            mAboutUsTv.setText(Html.fromHtml(responseBean.content));
        }
        //加载失败 
        else {
            if (!StringUtils.isEmpty(responseBean.error)) {
                ToastUtil.showToast(this, responseBean.error);
            }
        }
    }
}
