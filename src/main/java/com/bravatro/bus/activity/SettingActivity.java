/*
 * Shows the signed-in user's name, masked ID number and masked mobile, read from a local
 * LoginUserManager store keyed by the member id held in UserPreferences. It also opens the bank
 * card, phone, password and version screens, and offers logout. Tapping or focusing a field
 * unlocks it and turns the save menu black. Saving validates both values and posts them to the
 * modify-info endpoint. A successful response replaces the stored user and relocks both fields.
 * nameEditing gates saving and is set by either field; certNoEditing decides whether the typed or
 * stored number is sent.
 */
package com.bravatro.bus.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrefen.paysdk.activity.MyBankCardActivity;
import com.rensano.common.base.entity.gson.BaseGsonResponseEntity;
import com.rensano.common.callback.ResponseListener;
import com.rensano.common.net.request.RequestHelper;
import com.rensano.common.response.ResponseCodes;
import com.rensano.common.utils.Logger;
import com.rensano.common.utils.StringUtils;
import com.rm.bus100.activity.AlterPwdActivity;
import com.rm.bus100.activity.ChangePhoneNumActivity;
import com.rm.bus100.activity.VersionStateActivity;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.event.BooleanStringHolder;
import com.rm.bus100.utils.PushHelper;
import com.jalmevik.R;
import com.bravatro.api.ApiUrls;
import com.bravatro.bus.BaseCustomerActivity;
import com.bravatro.bus.db.manager.LoginUserManager;
import com.bravatro.bus.entity.request.UserInfoRequest;
import com.bravatro.bus.util.IdCardUtils;
import com.bravatro.bus.util.ToastUtils;
import com.bravatro.bus.util.UserPreferences;
import com.bravatro.bus.view.dialog.ConfirmDialog;
import com.bravatro.entity.LoginUserEntity;
import com.bravatro.entity.response.gson.GsonLoginUser;

import de.greenrobot.event.EventBus;

public class SettingActivity extends BaseCustomerActivity implements View.OnFocusChangeListener {

    /**
     * Passed to setRightMenuTextSize for the save item.
     */
    private static final int RIGHT_MENU_TEXT_SIZE = 14;

    private TextView hintOneView;
    private TextView hintTwoView;
    private LinearLayout bankCardLayout;
    private LinearLayout phoneLayout;
    private LinearLayout passwordLayout;
    private LinearLayout moreLayout;
    private Button reloginButton;
    private EditText nameEdit;
    private EditText identityEdit;
    private LoginUserManager userDao;
    private LoginUserEntity loginUser;
    /**
     * Both values are snapshots taken when editing starts and are overwritten in
     * onRightClickListener with the values actually sent.
     */
    private String editedName;
    private String editedCertNo;
    private TextView phoneHintView;
    /**
     * This is true after either enter method and false after either lock method, so it serves as
     * the save gate for both fields. certNoEditing keeps loadUserInfo from re-masking the number
     * being typed.
     */
    private boolean nameEditing = false;
    private boolean certNoEditing = false;

    /**
     * Deleting every row before inserting leaves the table with this one user. The member id is
     * stored first, so the re-read through findByAccount uses the id from the response. The lock
     * calls come after that re-read because lockCertNoEdit masks the number from loginUser.
     */
    private void saveLoginUser(LoginUserEntity loginUser) {
        userDao.deleteAll(LoginUserEntity.class);
        UserPreferences.getInstance(this).setUserMid(loginUser.getmId());
        userDao.insert(loginUser);
        Logger.log(getClass(), "用户平台id：" + UserPreferences.getInstance(this).getUserMid());
        Logger.log(getClass(), "保存用户信息成功！");
        ToastUtils.showToast(this, "保存成功~");
        this.loginUser = userDao.findByAccount(UserPreferences.getInstance(this).getUserMid());
        lockCertNoEdit();
        lockNameEdit();
        Logger.log(getClass(), userDao.loadAll().toString());
    }

    /**
     * The cert type is sent as "1", the same type validateInput checks with isIdCard. The dialog
     * shows in onStart and is hidden in both onError and onFinish.
     */
    private void updateUserInfo(String name, String certNo) {
        UserInfoRequest requestEntity = new UserInfoRequest();
        UserPreferences userPreferences = UserPreferences.getInstance(this);
        String mid = userPreferences.getUserMid();
        requestEntity.setmId(mid);
        requestEntity.setCertType(String.valueOf(1));
        requestEntity.setProName(name);
        requestEntity.setCertNo(certNo);
        RequestHelper requestHelper = new RequestHelper(this);
        requestHelper.post(ApiUrls.getModifyInfoUrl(), requestEntity, GsonLoginUser.class, new ResponseListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(BaseGsonResponseEntity responseBody, String url) {
                // On a success code, only a GsonLoginUser response is saved. On a failure code, a
                // toast shows only when the response carries error text.
                boolean requestSucceed = ResponseCodes.isSuccessCode(responseBody.getIs_success());
                Logger.log(getClass(), "succeed:" + requestSucceed);
                if (requestSucceed) {
                    if (responseBody instanceof GsonLoginUser) {
                        GsonLoginUser loginUser = (GsonLoginUser) responseBody;
                        saveLoginUser(loginUser.getResponse());
                    }
                } else {
                    if (!StringUtils.isEmpty(responseBody.getError())) {
                        ToastUtils.showToast(SettingActivity.this, responseBody.getError());
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                hideLoading();
                Logger.log(getClass(), "error:" + errorMessage);
                ToastUtils.showToast(SettingActivity.this, errorMessage);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Runs every check instead of stopping at the first, so several toasts can appear. For
     * example, a name containing a Latin letter plus an invalid number with certType 1 gives two
     * toasts and false. The ID number is only checked when certType is 1.
     */
    private boolean validateInput(String name, String certNo, int certType) {
        boolean validate = true;
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "姓名不能为空！");
            validate = false;
        }
        if (IdCardUtils.containsNonChinese(name)) {
            ToastUtils.showToast(this, "姓名只能为汉字！");
            validate = false;
        }
        if (1 == certType && !IdCardUtils.isIdCard(certNo)) {
            ToastUtils.showToast(this, "请输入正确的身份证号");
            validate = false;
        }
        return validate;
    }

    /**
     * Runs from initData, onResume and the user-changed event. The fields show a masked number (kept
     * as typed while it is being edited) and mobile, while loginUser keeps the raw values. If no row
     * matches the mid, loginUser becomes null and the fields are left as they were.
     */
    private void loadUserInfo() {
        // A new manager is created on each load and kept in userDao, which saveLoginUser later
        // uses.
        userDao = new LoginUserManager(this);
        loginUser = userDao.findByAccount(UserPreferences.getInstance(this).getUserMid());
        if (loginUser != null) {
            Logger.log(getClass(), "用户名：" + loginUser.getProName());
            Logger.log(getClass(), "证件号码：" + loginUser.getCertNo());
            nameEdit.setText(loginUser.getProName());
            if (!certNoEditing) {
                identityEdit.setText(IdCardUtils.maskCertNo(loginUser.getCertNo()));
            }
            phoneHintView.setText(IdCardUtils.maskMobile(loginUser.getMobile()));
        } else {
            Logger.log(getClass(), "查询户名失败~");
        }
    }

    /**
     * Copies the current text, unlocks the field and moves the cursor to the end of any existing
     * text. The save menu turns black while editing.
     */
    private void enterNameEdit() {
        nameEditing = true;
        editedName = nameEdit.getText().toString();
        nameEdit.setTextColor(getResources().getColor(R.color.black));
        setRightMenuTextColor(R.color.black);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.setCursorVisible(true);
        if (!StringUtils.isEmpty(editedName)) {
            nameEdit.setSelection(editedName.length());
        }
    }

    /**
     * Also sets nameEditing, so saving works when only the number was touched. The masked text is
     * replaced with the raw stored number so the user edits the real value. This reads loginUser,
     * so it needs a user row to have been found.
     */
    private void enterCertNoEdit() {
        nameEditing = true;
        certNoEditing = true;
        editedCertNo = loginUser.getCertNo();
        Logger.log(getClass(), "set证件号码：" + editedCertNo);
        identityEdit.setText(editedCertNo);
        identityEdit.setTextColor(getResources().getColor(R.color.black));
        setRightMenuTextColor(R.color.black);
        identityEdit.setFocusableInTouchMode(true);
        identityEdit.setCursorVisible(true);
        if (!StringUtils.isEmpty(editedCertNo)) {
            identityEdit.setSelection(editedCertNo.length());
        }
    }

    /**
     * Clearing nameEditing makes save do nothing until a field is entered again, even if the
     * number field is still unlocked.
     */
    private void lockNameEdit() {
        nameEditing = false;
        nameEdit.setTextColor(getResources().getColor(R.color.gray));
        setRightMenuTextColor(R.color.gray);
        nameEdit.setFocusableInTouchMode(false);
        nameEdit.setCursorVisible(false);
    }

    /**
     * Rebuilds the masked text from loginUser rather than from the field, so an unsaved edit is
     * discarded. This needs a non-null loginUser.
     */
    private void lockCertNoEdit() {
        nameEditing = false;
        certNoEditing = false;
        String secretCertNo = IdCardUtils.maskCertNo(loginUser.getCertNo());
        identityEdit.setText(secretCertNo);
        identityEdit.setTextColor(getResources().getColor(R.color.gray));
        setRightMenuTextColor(R.color.gray);
        identityEdit.setFocusableInTouchMode(false);
        identityEdit.setCursorVisible(false);
    }

    private void confirmLogout() {
        // Nothing happens unless the user confirms. On confirm the member id in UserPreferences is
        // cleared, logout resets AppPreferences, and the dialog closes.
        new ConfirmDialog(this, R.style.BaseDialogTheme_Basic, "您确定退出登录吗？", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirmed) {
                if (confirmed) {
                    UserPreferences.getInstance(SettingActivity.this).setUserMid("");
                    logout();
                    dialog.dismiss();
                    finish();
                }
            }
        }).setTitle("提示").show();
    }

    @Override
    protected Toolbar createToolbar(LayoutInflater inflater) {
        return (Toolbar) inflater.inflate(R.layout.common_actionbar_title, null);
    }

    /**
     * Blanks the cached profile in AppPreferences and posts a BooleanStringHolder(true). Since
     * this activity is registered on the bus, it receives that event too and reloads user info.
     * The push client id is cleared before push is stopped.
     */
    protected void logout() {
        AppPreferences.getInstance().setPhotoUrl("");
        AppPreferences.getInstance().setMId("");
        AppPreferences.getInstance().setProName("");
        AppPreferences.getInstance().setUserPhone("");
        AppPreferences.getInstance().setDiscounts("");
        AppPreferences.getInstance().setIssetPwd("");
        final BooleanStringHolder holder = new BooleanStringHolder(true);
        EventBus.getDefault().post(holder);
        PushHelper.pushClientId = "";
        PushHelper.stopPush(SettingActivity.this);
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Uses views bound in initListeners. It registers on the bus before loading so that
        // user-change events reach loadUserInfo. The lock calls run after the load so both fields
        // start gray and uneditable, with the number masked from the freshly read loginUser.
        setTitleText("设置");
        setRightMenuText("保存");
        setRightMenuTextColor(R.color.gray);
        setRightMenuTextSize(RIGHT_MENU_TEXT_SIZE);
        EventBus.getDefault().register(this);
        hintOneView.setText(Html.fromHtml("1.您填写的资料将同时认为乘客和接收消息的联系人"));
        hintTwoView.setText(Html.fromHtml("2.如有疑问，请拨打客服热线:<b><font color=#FF4612>400-000-0000<font/></b>"));
        loadUserInfo();
        lockCertNoEdit();
        lockNameEdit();
    }

    @Override
    protected View createCustomActionBarView(LayoutInflater inflater) {
        return null;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        hintOneView = (TextView) findViewById(R.id.activity_setting_hint_1);
        hintTwoView = (TextView) findViewById(R.id.activity_setting_hint_2);
        bankCardLayout = (LinearLayout) findViewById(R.id.activity_setting_bank_card_ll);
        phoneLayout = (LinearLayout) findViewById(R.id.activity_setting_phone_ll);
        passwordLayout = (LinearLayout) findViewById(R.id.activity_setting_repwd_ll);
        moreLayout = (LinearLayout) findViewById(R.id.activity_setting_more_ll);
        reloginButton = (Button) findViewById(R.id.activity_setting_relogin_btn);
        nameEdit = (EditText) findViewById(R.id.activity_setting_name_edit);
        identityEdit = (EditText) findViewById(R.id.activity_setting_identity_edit);
        phoneHintView = (TextView) findViewById(R.id.activity_setting_phone_hint);
    }

    @Override
    protected void loadData() {
        // Clicks are handled by this activity's onClick, and focus changes by onFocusChange, so a
        // field is unlocked either way.
        bankCardLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        reloginButton.setOnClickListener(this);
        nameEdit.setOnClickListener(this);
        identityEdit.setOnClickListener(this);
        nameEdit.setOnFocusChangeListener(this);
        identityEdit.setOnFocusChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting2;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        if (v.getId() == R.id.activity_setting_bank_card_ll) {
            intent = new Intent(this, MyBankCardActivity.class);
            intent.putExtra("mobile", loginUser.getMobile());
        } else if (v.getId() == R.id.activity_setting_phone_ll) {
            intent = new Intent(this, ChangePhoneNumActivity.class);
        } else if (v.getId() == R.id.activity_setting_repwd_ll) {
            intent = new Intent(this, AlterPwdActivity.class);
        } else if (v.getId() == R.id.activity_setting_more_ll) {
            VersionStateActivity.start(this);
            return;
        } else if (v.getId() == R.id.activity_setting_relogin_btn) {
            confirmLogout();
            return;
        } else if (v.getId() == R.id.activity_setting_name_edit) {
            enterNameEdit();
            return;
        } else if (v.getId() == R.id.activity_setting_identity_edit) {
            enterCertNoEdit();
            return;
        } else {
            return;
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any BooleanStringHolder triggers a reload, including the one this activity posts in logout.
     */
    public void onEventMainThread(BooleanStringHolder booleanStringHolder) {
        Logger.log(getClass(), "用户信息发生变动~");
        loadUserInfo();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        if (v.getId() == R.id.activity_setting_name_edit) {
            enterNameEdit();
        } else if (v.getId() == R.id.activity_setting_identity_edit) {
            enterCertNoEdit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume picks up changes made in the screens opened from onClick.
        loadUserInfo();
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);
        if (nameEditing) {
            editedName = nameEdit.getText().toString();
            editedCertNo = (certNoEditing) ? identityEdit.getText().toString() : loginUser.getCertNo();
            boolean inputValidate = validateInput(editedName, editedCertNo, 1);
            if (inputValidate) {
                updateUserInfo(editedName, editedCertNo);
            }
        }
    }
}
