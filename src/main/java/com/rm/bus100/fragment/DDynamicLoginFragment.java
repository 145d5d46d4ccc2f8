/*
 * Runs a login screen that uses a phone number and an SMS code, and leads into registration or a
 * password reset through a password dialog when needed. Button clicks send requests through
 * RequestManager. The answers come back as EventBus events, handled in the onEventMainThread
 * overloads, and each handler is filtered by the event's currentClass. A login answer leads either
 * to an is-password-set check or to ActivateUserDialog. The dialog's getNewPwd callback then sends
 * a reset or a register request, whose success returns to login or to the check. Only a successful
 * check whose flag is not "1" stores the profile and finishes the activity.
 */
package com.rm.bus100.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.event.BooleanStringHolder;
import com.rm.bus100.callback.PwdCallback;
import com.rm.bus100.entity.request.FindPwdRequestBean;
import com.rm.bus100.entity.request.IsSetPwdRequestBean;
import com.rm.bus100.entity.request.LoginRequestBean;
import com.rm.bus100.entity.request.RegisterRequstBean;
import com.rm.bus100.entity.request.VerifyCodeRequestBean;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.IsSetPwdResponseBean;
import com.rm.bus100.entity.response.LoginResponseBean;
import com.rm.bus100.entity.response.RegResponseBean;
import com.rm.bus100.entity.response.VerifyCodeResponseBean;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.ApiUrls;
import com.rm.bus100.utils.http.RequestManager;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.view.ActivateUserDialog;
import com.tendcloud.tenddata.TCAgent;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

/**
 * Implements PwdCallback so that ActivateUserDialog can pass the entered password back through
 * getNewPwd.
 */
public class DDynamicLoginFragment extends BaseFragment implements View.OnClickListener, PwdCallback {

    private EditText phoneEdit;//用户手机号码文本框
    private EditText verifyCodeEdit;//输入验证码

    private Button loginButton;
    private Button obtainCodeButton;
    private Button clearButton;

    private String mobile;
    private String verifyCode;

    private View rootView;
    /**
     * Created in initViews, so it exists only after the first onCreateView; onDestroy cancels it.
     */
    private CodeCountDownTimer countDownTimer;

    private int regPending = 0;
    /**
     * Copies of the last successful login answer; nullToEmpty turns missing name and certificate
     * values into empty strings.
     */
    private String loginMemberId = "";
    private String loginProName = "";
    private String loginUserName = "";
    private String loginCertNo = "";


    /**
     * Static, so one value is shared by every instance of this fragment. 0 means the password
     * dialog has not been opened yet for the current login attempt, and attemptLogin resets it to
     * 0.
     */
    private static int verifyDialogShown;
    private ActivateUserDialog imageCodeDialog;

    private Dialog dialog;

    /**
     * Profile staged from a login or registration answer. It is written to AppPreferences only
     * when the is-password-set check succeeds with a flag other than "1".
     */
    private String memberId;
    private String certNo;
    private String logoPic;
    private String mobileNo;
    private String proName;
    private String userName;


    // 是否已查询IssetPwd
    private static int setPwdQueried;

    /**
     * Set when a successful login reports the account as not activated. getNewPwd then sends a
     * password reset instead of a registration and clears the flag.
     */
    private boolean needSetPassword = false;


    public static DDynamicLoginFragment newInstance() {
        DDynamicLoginFragment fragment = new DDynamicLoginFragment();

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // The view is compared by identity with the three buttons bound in bindListeners; clicks
        // from any other view do nothing.
        if (v == loginButton) {
            attemptLogin();
        } else if (v == obtainCodeButton) {
            obtainVerifyCode();
        } else if (v == clearButton) {
            phoneEdit.setText("");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once, then reused while this fragment object lives. It is
        // registered on the bus each time the view is created, matching onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dynamic_login_d, null);
            initViews();
            initData();
            bindListeners();
        }
        // Registration happens on every onCreateView, even when the cached view is reused, so the
        // bus handlers get responses only while the view exists.
        EventBus.getDefault().register(this);
        // A reused view may still be attached to the container from an earlier creation. Detaching
        // it here prevents Android from rejecting it as a child that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }


    private void initViews() {
        // 90000 ms in total with a tick every 1000 ms, so the code button counts down from about
        // 90 seconds.
        countDownTimer = new CodeCountDownTimer(90000, 1000);//总共90秒,隔1秒
        phoneEdit = (EditText) rootView.findViewById(R.id.edt_dynamic_login_phone);//初始化
        loginButton = (Button) rootView.findViewById(R.id.btn_dynamic_login);//初始化
        verifyCodeEdit = (EditText) rootView.findViewById(R.id.edt_set_pwd1);//初始化
        obtainCodeButton = (Button) rootView.findViewById(R.id.btn_obtain_again);//初始化
        clearButton = (Button) rootView.findViewById(R.id.btn_dynamic_clear);//初始化
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Login is enabled only when the phone passes isMobile and the code is exactly six
                // characters; a 5-character code keeps the button grey. This check runs only when
                // the code field changes, not when the phone field changes.
                if (StringUtils.isMobile(phoneEdit.getText().toString()) && verifyCodeEdit.getText().length() == 6) {

                    loginButton.setEnabled(true);
                    loginButton.setBackgroundResource(R.drawable.btn_red_bg);
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setBackgroundResource(R.drawable.btn_grey_off_bg);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearButton.setVisibility(View.VISIBLE);
                // The clear button is hidden only when the field is empty.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                // Only the background changes here. Whether the code button is enabled is
                // controlled by the countdown timer and the failure handler.
                if (StringUtils.isMobile(phoneEdit.getText().toString())) {
                    obtainCodeButton.setBackgroundResource(R.drawable.btn_yellow_on_bg);//设置背景
                } else {
                    obtainCodeButton.setBackgroundResource(R.drawable.btn_grey_off_bg);//设置背景
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
    }

    private void bindListeners() {
        loginButton.setOnClickListener(this);
        obtainCodeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }


    private void attemptLogin() {
        // Both static flags are cleared so a new attempt can query the password state again and
        // open the dialog once.
        setPwdQueried = 0;
        verifyDialogShown = 0;
        mobile = phoneEdit.getText().toString();
        verifyCode = verifyCodeEdit.getText().toString();

        // 检查输入的登录信息是否合法
        if (!validateInput(mobile, verifyCode)) {
            return;
        }

        // A null password sends a login that uses only the phone number and the SMS code.
        submitLogin(null);
    }


    /**
     * Checks run in order and stop at the first failure, which shows one toast: an empty phone,
     * then a malformed phone, then a code that is blank after trimming. The code's length is not
     * checked here.
     */
    private boolean validateInput(String phone, String verifyCode) {
        boolean isValid = false;

        if (StringUtils.isEmpty(phone)) {
            ToastUtil.showResToast(getActivity(), R.string.bad_phone);
        } else if (!StringUtils.isMobile(phone)) {
            ToastUtil.showResToast(getActivity(), R.string.wrong_phone);
        } else if (StringUtils.isEmpty(verifyCode.trim())) {
            ToastUtil.showResToast(getActivity(), R.string.null_verify);
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * 显示设置密码对话框
     *
     * @param context 对话框依赖的activity上下文
     * @param account 手机号码
     */
    private void showImageCodeDialog(Context context, String account) {
        // Each call creates a new dialog and replaces the reference to any earlier one.
        imageCodeDialog = new ActivateUserDialog(context, account);
        imageCodeDialog.setPwdListener(this);
        imageCodeDialog.show();
    }

    /**
     * 提交登录信息
     *
     * @param randomCode 密码
     */
    private void submitLogin(String randomCode) {
        // The progress dialog is hidden again in the LoginResponseBean handler.
        showProgressDialog("登录中...");
        LoginRequestBean request = new LoginRequestBean();
        request.loginName = mobile;
        request.verifyCode = verifyCode;
        request.password = randomCode;
        RequestManager.getInstance().sendRequest(2, ApiUrls.getLoginUrl(), request, LoginResponseBean.class, this);
    }

    /**
     * 调用验证码发送接口
     */
    private void sendVerifyCodeRequest() {
        VerifyCodeRequestBean request = new VerifyCodeRequestBean();
        request.mobile = mobile;
        request.type = "1";
        RequestManager.getInstance().sendRequest(2, ApiUrls.getSendSmsUrl(), request, VerifyCodeResponseBean.class, this);//调用发送短信验证接口
    }

    /**
     * 执行获取验证码的流程
     */
    private void obtainVerifyCode() {
        mobile = phoneEdit.getText().toString();//获的EdittText的输入的值
        verifyCode = verifyCodeEdit.getText().toString();//获的EdittText的输入的值

        if (StringUtils.isEmpty(mobile)) {
            ToastUtil.showResToast(getActivity(), R.string.bad_phone);
            return;
        }
        if (!StringUtils.isMobile(mobile)) {
            ToastUtil.showResToast(getActivity(), R.string.wrong_phone);
            return;
        }

        // The timer starts before the request, so the button is disabled at once. A failed
        // response cancels the timer and re-enables the button.
        countDownTimer.start();//启动更新验证码大计时器，倒计时90秒
        sendVerifyCodeRequest();//调用正式获取验证码请求
    }

    public void onEventMainThread(VerifyCodeResponseBean event) {
        // Answers tagged with another class are ignored, so responses of this type meant for other
        // screens on the shared bus are skipped. A successful answer needs no handling because the
        // countdown is already running.
        if (event == null || this.getClass() != event.currentClass) {
            return;
        }

        if (!event.isSucess()) {
            countDownTimer.cancel();
            obtainCodeButton.setText("重新验证");//按钮上的验证更改

            obtainCodeButton.setBackgroundResource(R.drawable.btn_yellow_on_bg);
            obtainCodeButton.setEnabled(true);
            if (!StringUtils.isEmpty(event.error)) {
                ToastUtil.showToast(this.getActivity(), event.error);
            }
        }

    }

    public void onEventMainThread(LoginResponseBean event) {
        if (event == null) {
            return;
        }
        if (this.getClass() != event.currentClass) {
            return;
        }
        hideProgressDialog();

        // A not-activated account stages its profile and asks whether a password is set. An
        // activated account, or a failure with status "3" or "0", opens the password dialog once
        // per attempt. Any other failure posts a false BooleanStringHolder and shows the server
        // error.
        if (event.isSucess()) {

            loginMemberId = event.mId;

            loginProName = StringUtils.nullToEmpty(event.proName);
            loginUserName = StringUtils.nullToEmpty(event.userName);
            loginCertNo = StringUtils.nullToEmpty(event.certNo);
            // The account and any photo URL are saved before the activation check, so they remain
            // stored even if later steps fail.
            AppPreferences.getInstance().setUserAccount(event.mobile);
            if (!StringUtils.isEmpty(event.logoPic)) {
                AppPreferences.getInstance().setPhotoUrl(event.logoPic);
            }
            if (!event.isActivate()) {

                memberId = loginMemberId;
                certNo = loginCertNo;
                logoPic = event.logoPic;
                mobileNo = event.mobile;
                proName = loginProName;
                userName = loginUserName;
                needSetPassword = true;
                // setPwdQueried stops a second login answer in the same attempt from sending a
                // duplicate check; the IsSetPwd handler sets it back to 0.
                if (setPwdQueried == 0) {
                    setPwdQueried = 1;
                    checkIsSetPwd(event.mobile);
                }
                return;
            }

            if (verifyDialogShown != 0) {
                return;
            }

        } else {

            switch (event.status) {
                case "3":
                    if (verifyDialogShown != 0) {
                        return;
                    }
                    break;
                case "0":
                    if (verifyDialogShown != 0) {
                        return;
                    }
                    break;
                default:
                    EventBus.getDefault().post(new BooleanStringHolder(false));
                    if (!StringUtils.isEmpty(event.error)) {
                        ToastUtil.showToast(this.getActivity(), event.error);
                    }
                    return;
            }

        }

        // Reached for an activated account or for status "3" or "0". The flag stops later answers
        // in the same attempt from opening a second dialog.
        verifyDialogShown = 1;
        showImageCodeDialog(getActivity(), mobile);

    }

    @Override
    public void getNewPwd(String newPassword) {
        // The phone field is read again here because it may have been edited after login. mobile
        // and verifyCode still hold the values captured at the last attempt.
        if (!StringUtils.isMobile(phoneEdit.getText().toString())) {
            ToastUtil.showResToast(getActivity(), R.string.wrong_phone);
        } else {
            // After a login answer for a not-activated account, the first password goes to the
            // reset request and the flag is cleared. A second password from the dialog would
            // therefore go to registration.
            if (needSetPassword) {
                submitResetPassword(mobile, newPassword, verifyCode);
                needSetPassword = false;

            } else {
                submitRegister(mobile, newPassword, verifyCode);
            }

        }
    }


    public void onEventMainThread(RegResponseBean event) {
        if (event == null) {
            return;
        }
        if (this.getClass() != event.currentClass) {
            return;
        }
        hideProgressDialog();
        regPending = 0;
        if (event.isSucess()) {
            memberId = event.mId;
            certNo = event.certNo;
            logoPic = "";
            mobileNo = event.mobile;
            proName = event.proName;
            userName = event.userName;
            if (!StringUtils.isEmpty(event.logoPic)) {
                logoPic = event.logoPic;
            }

            // A successful registration goes straight to the is-password-set check, and that
            // result decides whether the login is complete.
            checkIsSetPwd(event.mobile);
        } else {
            if (!StringUtils.isEmpty(event.error)) {
                ToastUtil.showToast(this.getActivity(), event.error);
            }
        }
    }

    /***
     * 提交新密码
     * @param accountName
     * @param newpassword
     */
    private void submitResetPassword(final String accountName, final String newpassword, String randomCode) {
        showProgressDialog("提交数据中...");
        FindPwdRequestBean requestbean = new FindPwdRequestBean();
        requestbean.mobile = accountName;
        requestbean.newPassword = newpassword;
        requestbean.verifyCode = randomCode;
        // The reset answer is parsed as DeleteOrderResponseBean, so
        // onEventMainThread(DeleteOrderResponseBean) handles it.
        RequestManager.getInstance().sendRequest(2, ApiUrls.getRecoverPasswordUrl(), requestbean, DeleteOrderResponseBean.class, this);

    }

    public void onEventMainThread(DeleteOrderResponseBean event) {
        if (event == null) {
            return;
        }
        if (this.getClass() != event.currentClass) {
            return;
        }
        hideProgressDialog();

        // A successful reset logs in again with the captured phone and code, and attemptLogin
        // resets both static flags.
        if (event.is_success == 1) {
            attemptLogin();
        } else {
            if (!event.error.equals("")) {
                ToastUtil.showToast(this.getActivity(), event.error);
            }
        }
    }


    public void onEventMainThread(IsSetPwdResponseBean event) {
        if (event == null) {
            return;
        }
        if (this.getClass() != event.currentClass) {
            return;
        }
        hideProgressDialog();

        // Clearing the flag lets a later login answer send a new check.
        setPwdQueried = 0;
        if (event.isSucess()) {
            // Any flag other than "1" counts as a completed login: the staged profile is saved,
            // IssetPwd is stored as "1", and the activity finishes. A flag of "1" opens the
            // password dialog again.
            if (!event.flag.equals("1")) {
                AppPreferences.getInstance().setIssetPwd("1");
                AppPreferences.getInstance().setMId(memberId);
                AppPreferences.getInstance().setProName(StringUtils.nullToEmpty(proName));
                AppPreferences.getInstance().setUserName(StringUtils.nullToEmpty(userName));
                AppPreferences.getInstance().setUserPhone(StringUtils.nullToEmpty(mobileNo));
                AppPreferences.getInstance().setCertNo(StringUtils.nullToEmpty(certNo));
                AppPreferences.getInstance().setUserAccount(mobileNo);
                if (!StringUtils.isEmpty(logoPic)) {
                    AppPreferences.getInstance().setPhotoUrl(logoPic);
                }

                finishWithSuccess();
            } else {
                showImageCodeDialog(getActivity(), mobile);
            }

        } else {
            // On failure only these profile fields are blanked; the account and photo URL saved by
            // the login handler remain.
            AppPreferences.getInstance().setMId("");
            AppPreferences.getInstance().setProName("");
            AppPreferences.getInstance().setUserName("");
            AppPreferences.getInstance().setUserPhone("");
            AppPreferences.getInstance().setCertNo("");

            if (!StringUtils.isEmpty(event.error)) {
                ToastUtil.showToast(this.getActivity(), event.error);
            }
        }
    }

    private void checkIsSetPwd(String proUserName) {
        IsSetPwdRequestBean isSetPwdrequest = new IsSetPwdRequestBean();
        isSetPwdrequest.mobile = proUserName;
        isSetPwdrequest.terminalType = "1";
        RequestManager.getInstance().sendRequest(2, ApiUrls.getVerifyPassUrl(), isSetPwdrequest, IsSetPwdResponseBean.class, this);
    }

    /***
     * 获取验证码后提交注册信息
     * @param account
     * @param password
     * @param verifyCode
     */
    private void submitRegister(String account, String password, String verifyCode) {
        RegisterRequstBean request = new RegisterRequstBean();
        request.mobile = account;
        request.password = password;
        request.verifyCode = verifyCode;
        RequestManager.getInstance().sendRequest(2, ApiUrls.getRegisterUrl(), request, RegResponseBean.class, this);
    }

    private void finishWithSuccess() {

        // The response may arrive after the fragment has left its activity, and in that case
        // nothing is done.
        if (getActivity() == null) {
            return;
        }
        // Before the activity closes, broadcast receivers get an update intent, the caller gets
        // RESULT_OK, and bus subscribers get a true holder carrying
        // AppPreferences.valueFromInquiry.
        getActivity().sendBroadcast(new Intent("com.rm.bus100.brand.update"));
        getActivity().setResult(Activity.RESULT_OK);
        EventBus.getDefault().post(new BooleanStringHolder(true, AppPreferences.valueFromInquiry));
        getActivity().finish();
    }


    /**
     * An inner, non-static class, so its callbacks reach the enclosing fragment's
     * obtainCodeButton.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//倒计时完成
            obtainCodeButton.setText("重新验证");//按钮上面的验证更改
            obtainCodeButton.setEnabled(true);//按钮可点击
            obtainCodeButton.setBackgroundResource(R.drawable.btn_yellow_on_bg);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button disabled and grey for the whole countdown; onFinish or a
            // failed code response turns it back on.
            obtainCodeButton.setEnabled(false);
            obtainCodeButton.setBackgroundResource(R.drawable.btn_grey_off_bg);
            // Whole seconds by integer division; 45300 ms left shows "45秒后重发".
            obtainCodeButton.setText(millisUntilFinished / 1000 + "秒后重发"); //每过一秒按钮内容改变
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // TCAgent page timing starts here and ends in onPause under the same page name, so both
        // strings must match.
        TCAgent.onPageStart(getActivity(), "动态登录");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "动态登录");
    }
}
