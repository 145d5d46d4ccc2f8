/*
 * Implements the "more" settings screen: it shows the installed version against the version stored
 * in AppPreferences and opens the about-us, disclaimer, service agreement, business licence and
 * account-cancellation entries. onCreate calls initView, initData, initViewData and initEvent in
 * that order, so views are found and currentVersion is read before anything is displayed or
 * clicked. The service agreement is fetched through RequestManager, and the reply is handled in
 * onEventMainThread when a ProtocolReonpseBean is posted on EventBus. That is why the activity
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.rm.bus100.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.entity.request.BaseRequestBean;
import com.rm.bus100.entity.response.ProtocolReonpseBean;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.AppUtils;
import com.rm.bus100.utils.AnalyticsUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.view.FDialog;
import com.jalmevik.R;
import com.bravatro.bus.activity.CommonActivity;
import com.bravatro.bus.view.dialog.ConfirmDialog;

import de.greenrobot.event.EventBus;

/**
 * 
 * 更多版本状态
 */
public class VersionStateActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;// 返回
    private TextView titleView;// 标头
    private TextView versionView;// 当前版本
    private String currentVersion;// 当前版本
    private TextView versionStatusView;// 事否最新版本
    private RelativeLayout freeLayout;// 免责声明
    private RelativeLayout aboutUsLayout;// 关于我们
    private RelativeLayout protocolLayout;// 服务协议
    private RelativeLayout licenseLayout;// 经营执照
    private RelativeLayout unregisterLayout;//注销账号

    /**
     * Starts this screen from any Context without passing extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VersionStateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Must run before initViewData, which both displays and compares this value.
        currentVersion = AppUtils.getVersionName(this);
    }

    @Override
    protected void initEvent() {
        // Clicks on the status view only matter while it is enabled, and initViewData enables it
        // only when the stored version is newer or differs.
        versionStatusView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        freeLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        licenseLayout.setOnClickListener(this);
        unregisterLayout.setOnClickListener(this);

    }

    @Override
    protected void initView() {
        freeLayout = (RelativeLayout) findViewById(R.id.rl_free);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.rl_aboutus);
        protocolLayout = (RelativeLayout) findViewById(R.id.rl_protocol);
        licenseLayout = (RelativeLayout) findViewById(R.id.rl_license);
        unregisterLayout = (RelativeLayout) findViewById(R.id.rl_unregister);
        backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
        titleView = (TextView) findViewById(R.id.tv_head_title);
        titleView.setText("更多");
        versionView = (TextView) findViewById(R.id.tv_version);
        versionStatusView = (TextView) findViewById(R.id.tv_versionStatus);

    }

    @Override
    protected void initViewData() {
        versionView.setText("当前版本   V " + currentVersion);
        // The stored version is read once here, and the dot stripping below changes only this
        // local copy.
        String uversion = AppPreferences.getInstance().getUversion();
        try {
            // A value with no dot, such as "214", is parsed as it stands.
            if (!StringUtils.isEmpty(uversion) && uversion.contains(".")) {
                uversion = uversion.replace(".", "");
            }
            // Dots are stripped so the stored version can be compared as a number against the
            // installed version name stripped alike, e.g. "2.1.3" becomes 213.
            if (Integer.parseInt(uversion) > Integer.parseInt(currentVersion.replace(".", ""))) {
                // With stored "2.1.4" (214) and installed "2.1.3" (213), 214 > 213, so the view
                // becomes clickable and shows "最新V 2.1.4" in red.
                versionStatusView.setEnabled(true);
                // The preference is re-read because uversion has already lost its dots.
                versionStatusView.setText("最新V " + AppPreferences.getInstance().getUversion());
                versionStatusView.setTextColor(getResources().getColor(R.color.red));
            } else {
                // Equal or lower stored numbers land here, and the view is disabled so tapping it
                // does nothing.
                versionStatusView.setText("已是最新版本 V" + currentVersion);
                versionStatusView.setEnabled(false);
            }
        } catch (Exception e) {
            // 版本号无法按数字比较时，直接按字符串比较
            if (uversion.equals(currentVersion)) {
                // Reached when either version fails to parse as an integer.
                versionStatusView.setText("已是最新版本");
                versionStatusView.setEnabled(false);
            } else if (!StringUtils.isEmpty(uversion)) {
                // If the stored value is empty and unequal to the installed version, neither
                // branch runs and the view keeps its layout text.
                versionStatusView.setEnabled(true);
                versionStatusView.setText("最新V " + uversion);
                versionStatusView.setTextColor(getResources().getColor(R.color.red));
            }
        }

    }

    @Override
    public void onClick(View v) {
        // There is no return after finish, but no later check matches backLayout, so nothing else
        // runs.
        if (v == backLayout) {
            finish();
        }
        if (v == versionStatusView) {

            // Sends an app-wide broadcast with this action, and whichever receiver is registered
            // for it handles the update.
            Intent intent = new Intent("com.rm.bus100.download.app");
            sendBroadcast(intent);
            return;
        }
        if (v == aboutUsLayout) {
            // The analytics event is recorded before the about-us screen opens.
            AnalyticsUtils.onEvent("我的", getString(R.string.about_us));
            AboutUsActivity.start(this);
            return;
        }
        if (v == freeLayout) {
            DisclaimerStatementActivity.start(this);
            return;

        }
        if (v == protocolLayout) {// 调服务端接口获取服务协议内容
            requestProtocol();
            return;
        }

        if (v == licenseLayout) {
            // CommonActivity is given its page title and address through the "title" and "link"
            // extras.
            Intent intent = new Intent(this, CommonActivity.class);
            intent.putExtra("title", "营业执照");
            intent.putExtra("link", "https://app.example/LicenseUI/license.html");
            startActivity(intent);
            return;
        }
        if (v==unregisterLayout) {
            // Account cancellation is not done online, and the dialog only informs the user. The
            // listener dismisses the dialog on confirm and does nothing when isConfirm is false.
            ConfirmDialog dialog = new ConfirmDialog(this, R.style.BaseDialogTheme_Basic, "为了您的资金安全，暂不提供在线注销账号服务，请联系客服400-12-34567进行协助！",
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean isConfirm) {
                            if (isConfirm) {
                                dialog.dismiss();
                            }

                        }
                    });
            // The setters are chained, so each one returns the dialog itself.
            dialog.setSubmitText("知道了").setCancelText("关闭").setTitle("注销账号");
            dialog.show();
           return;
        }

    }

    private void requestProtocol() {
        // The progress dialog stays up until onEventMainThread hides it.
        showProgressDialog("获取服务协议");
        BaseRequestBean base = new BaseRequestBean();
        // Sends an empty BaseRequestBean and names ProtocolReonpseBean as the reply type, and the
        // reply is delivered back through EventBus.
        RequestManager.getInstance().request(2, ApiUrls.getRegisterProtocolUrl(), base, ProtocolReonpseBean.class, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_state);
        initView();
        initData();
        initViewData();
        initEvent();
        setActivityName("版本说明");
        // Registration comes after all views are set up, so a reply cannot reach views that do not
        // exist yet.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops replies from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ProtocolReonpseBean response) {
        // The progress dialog is hidden for both success and failure.
        this.hideProgressDialog();

        if (response.isSucess() == true) {
            if (!StringUtils.isEmpty(response.content)) {
                // On success, the agreement is shown only when the content is non-empty.
                FDialog.showBuyTicketInform(this, "服务协议", response.content);
            }
        } else {
            if (!StringUtils.isEmpty(response.error)) {
                // A failure with empty error text closes silently, with no toast.
                ToastUtil.showToast(this, response.error);
            }
        }
    }
}
