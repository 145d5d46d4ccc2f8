/*
 * Account settings screen: shows two hint lines and the masked phone, and opens the phone,
 * password, about and bank-card screens. AppPreferences caches whether a password is set, as "1".
 * When it is not "1", both logout and password change first ask the server through queryIsSetPwd.
 * The IsSetPwdResponseBean handler then picks the next step, using pwdResetPending to tell the
 * password path from the logout path. Logout clears the stored user fields, notifies other screens
 * by broadcast and EventBus, stops push and finishes.
 */
package com.rm.bus100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.activity.MyBankCardActivity;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.callback.BooleanValueCallback;
import com.rm.bus100.entity.response.IsSetPwdResponseBean;
import com.rm.bus100.event.BooleanStringHolder;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.PushHelper;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.view.FDialog;
import com.rm.bus100.view.SetThePasswordDialog;
import com.jalmevik.R;
import com.bravatro.bus.util.IdCardUtils;
import com.bravatro.bus.util.TextUtil;

import de.greenrobot.event.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout, bankCardLayout;

    private TextView headRightText;

    private EditText nameEdit, idEdit;

    private TextView hint1Text, hint2Text, phoneText;

    private Button reloginButton;

    private RelativeLayout repwdLayout;

    private RelativeLayout phoneLayout;

    private RelativeLayout moreLayout;

    /**
     * True only while a server check started by changePassword is in progress; otherwise the check
     * belongs to logout.
     */
    private boolean pwdResetPending = false;

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initViewData() {

    }

    private void bindTexts() {

        hint1Text.setText(Html.fromHtml("1.您填写的资料将同时认为乘车人和接收消息的联系人"));
        hint2Text.setText(Html.fromHtml("2.如有疑问，请拨打客服热线:<b><font color=#2E8B57>400-000-0000<font/></b>"));
        // The phone is shown through formatPhone when one is stored, and left blank otherwise.
        if (!TextUtil.isEmpty(AppPreferences.getInstance().getUserPhone())) {
            phoneText.setText(IdCardUtils.formatPhone(AppPreferences.getInstance().getUserPhone()));

        } else {
            phoneText.setText("");
        }
    }

    private void changePassword() {
        // Any value other than "1", including the empty string left by logout, makes the app ask
        // the server before anything else.
        if (!AppPreferences.getInstance().getIssetPwd().equals("1")) {
            pwdResetPending = true;
            loadPasswordStatus();
        } else {
            startActivity(new Intent(this, AlterPwdActivity.class));
        }
    }

    private void loadPasswordStatus() {
        showProgressDialog(getString(R.string.data_loading));
        BusApiClient.getInstance().queryIsSetPwd(this);
    }

    private void confirmLogout() {
        FDialog.showDialogHint(SettingActivity.this, "",
                getString(R.string.tip_logout),
                new Callbacks.ClickListener() {

                    @Override
                    public void onClick() {
                        logout();
                    }
                });
    }

    protected void logout() {
        AppPreferences.getInstance().setPhotoUrl("");
        AppPreferences.getInstance().setMId("");
        AppPreferences.getInstance().setProName("");
        AppPreferences.getInstance().setUserPhone("");
        AppPreferences.getInstance().setDiscounts("");
        // Clearing this flag makes the next session check the server again before a logout or
        // password change.
        AppPreferences.getInstance().setIssetPwd("");
        sendBroadcast(new Intent("com.rm.bus100.brand.update"));
        EventBus.getDefault().post(new BooleanStringHolder(false));
        PushHelper.pushClientId = "";
        PushHelper.stopPush(this);
        finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab_back:
                finish();
                break;
            case R.id.setting_relogin:  //退出登录
                if (!AppPreferences.getInstance().getIssetPwd()
                        .equals("1")) {
                    // pwdResetPending stays false here, so the reply leads on to logout.
                    loadPasswordStatus();
                } else {
                    confirmLogout();
                }
                break;
            case R.id.setting_rl_phone:
                startActivity(new Intent(this, ChangePhoneNumActivity.class));
                break;
            case R.id.setting_rl_repwd:
                changePassword();
                break;
            case R.id.setting_rl_more:
                VersionStateActivity.start(this);
                break;
            case R.id.setting_ll_bank_card:
                MyBankCardActivity.start(this, AppPreferences.getInstance().getUserPhone());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_setting);
        EventBus.getDefault().register(this);
        headRightText = (TextView) findViewById(R.id.iv_head_right);
        headRightText.setOnClickListener(this);

        hint1Text = (TextView) findViewById(R.id.activity_setting_hint_1);
        hint2Text = (TextView) findViewById(R.id.activity_setting_hint_2);

        backLayout = (LinearLayout) findViewById(R.id.ll_tab_back);
        nameEdit = (EditText) findViewById(R.id.setting_name);
        phoneText = (TextView) findViewById(R.id.setting_phone);
        idEdit = (EditText) findViewById(R.id.setting_id);
        reloginButton = (Button) findViewById(R.id.setting_relogin);
        bankCardLayout = (LinearLayout) findViewById(R.id.setting_ll_bank_card);

        phoneLayout = (RelativeLayout) findViewById(R.id.setting_rl_phone);
        repwdLayout = (RelativeLayout) findViewById(R.id.setting_rl_repwd);
        moreLayout = (RelativeLayout) findViewById(R.id.setting_rl_more);
        reloginButton.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        repwdLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        bindTexts();
    }

    public void onEventMainThread(IsSetPwdResponseBean bean) {
        if (bean != null) {
            if (getClass() != bean.currentClass) {// 同一app的不同activity之间相互监听
                return;
            }

            hideProgressDialog();
            if (bean.isSucess()) {
                // When flag is "1", the set-password dialog decides the outcome. The return below
                // skips the reset at the end, so pwdResetPending is cleared inside the callback
                // instead, once the dialog answers.
                if (bean.flag.equals("1")) {
                    // 提示设置密码
                    new SetThePasswordDialog(this, new BooleanValueCallback() {

                        @Override
                        public void onValue(Boolean success) {
                            if (success) {
                                ToastUtil
                                        .showResToast(
                                                SettingActivity.this,
                                                R.string.setpwd_succes);
                                AppPreferences.getInstance().setIssetPwd("1");
                            } else {
                                AppPreferences.getInstance().setIssetPwd("0");
                            }

                            // On the logout path the user is logged out whether or not setting the
                            // password succeeded. On the password-change path the flag is only
                            // stored.
                            if (!pwdResetPending) {
                                logout();
                            }
                            pwdResetPending = false;
                        }
                    });
                    return;

                } else {
                    // Any other flag means a password exists. It is cached, and then either the
                    // change screen opens or the logout is confirmed.
                    AppPreferences.getInstance().setIssetPwd("1");
                    if (pwdResetPending) {
                        startActivity(new Intent(this,
                                AlterPwdActivity.class));
                    } else {
                        confirmLogout();
                    }
                }
            } else {
                // A failed check shows the error on the password path, but the logout path still
                // goes on to the logout confirmation.
                if (pwdResetPending) {
                    if (!StringUtils.isEmpty(bean.error)) {
                        ToastUtil.showToast(this, bean.error);
                    }
                } else {
                    confirmLogout();
                }
            }
            pwdResetPending = false;
        }
    }

}
