/*
 * Collects free-text feedback and an optional phone number and posts them to the feedback endpoint
 * through RequestManager. onCreate looks up the views in initView, prefills the phone from
 * AppPreferences, then hooks up clicks. A tap on submit runs submit, which validates the input and
 * calls sendRequest. The server's BaseResponseBean comes back through EventBus to
 * onEventMainThread, which shows a toast and closes the screen on success. content and mobile are
 * fields, so sendRequest reads exactly what submit just captured.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.FeedBackRequestBean;
import com.rm.bus100.entity.response.BaseResponseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.AnalyticsUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.jalmevik.R;
import com.bravatro.bus.util.UserPreferences;

import de.greenrobot.event.EventBus;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {


    private TextView titleTv;
    private EditText contentEt2;

    private EditText phoneEt;
    private Button submitBtn;

    private String content, mobile;
    /**
     * Despite its name this holds the header back container (ll_tab_back), and onClick treats a
     * tap on it as leaving the screen.
     */
    private LinearLayout contentEt;


    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        submitBtn.setOnClickListener(this);
        contentEt.setOnClickListener(this);
    }


    @Override
    protected void initView() {
        titleTv = (TextView) findViewById(R.id.tv_head_title);
        titleTv.setText("意见反馈");
        contentEt2 = (EditText) findViewById(R.id.et_feed_back);
        phoneEt = (EditText) findViewById(R.id.et_phone);
        submitBtn = (Button) findViewById(R.id.btn_promot);
        contentEt = (LinearLayout) findViewById(R.id.ll_tab_back);


    }


    @Override
    protected void initViewData() {
        phoneEt.setText(AppPreferences.getInstance().getUserPhone());


    }


    /**
     * 点击事件
     *
     */
    @Override
    public void onClick(View view) {
        if(view == submitBtn){
            AnalyticsUtils.trackEvent("我的","意见反馈_提交");
            submit();
        }else if(view == contentEt){

            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // Registering here lets the response event reach onEventMainThread, and onDestroy
        // unregisters to match.
        EventBus.getDefault().register(this);
        // initView must run first, because initViewData and initEvent dereference the views it
        // looks up.
        initView();
        initData();
        initViewData();
        initEvent();
        setActivityName("意见反馈");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //提交反馈发起请求
    private void submit() {
        content = contentEt2.getText().toString();
        mobile = phoneEt.getText().toString();
        // The length check comes first whatever the phone is, so a 201-character message with a
        // valid phone still only gets the limit toast.
        if(content.length() > 200) {
            ToastUtil.showResToast(this, R.string.feedback_content_limit);
        } else if(mobile.equals("") || StringUtils.isMobile(mobile)) {
            sendRequest();
        } else {
            ToastUtil.showToast(this, "请输入正确手机号，或者留空");
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }


    /**
     * 发送意见反馈请求
     */
    private void sendRequest() {
        FeedBackRequestBean bean = new FeedBackRequestBean();
        bean.content = content;
        bean.mobile = mobile;

        UserPreferences prefs = UserPreferences.getInstance(this);
        // The member id from UserPreferences is sent with the text and the phone.
        bean.mId = prefs.getUserMid();

        RequestManager.getInstance().request(2, ApiUrls.getFeedbackUrl(), bean, BaseResponseBean.class, this);

    }

    /**
     * 处理意见反馈请求的结果
     */
    public void onEventMainThread(BaseResponseBean bean) {

        if(bean != null) {
            // EventBus hands every BaseResponseBean to each registered subscriber, so replies of
            // this type meant for other screens are dropped by comparing currentClass.
            if (getClass() != bean.currentClass) { //不是本页面发起的请求，不处理
                return;
            }
            hideProgressDialog();
            if (bean.isSucess()) {
                ToastUtil.showResToast(this, R.string.feedback_success);
                // The screen closes only on success, so after a failure toast the typed text stays
                // and the user can retry.
                finish();
            } else {
                if (!StringUtils.isEmpty(bean.error)) {
                    ToastUtil.showToast(this, bean.error);
                } else {
                    ToastUtil.showResToast(this, R.string.feedback_fail);
                }
            }
        }
    }


}
