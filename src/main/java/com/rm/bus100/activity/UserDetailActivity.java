/*
 * Profile and settings screen with two modes, chosen by the "key_fromBusShift" extra. With
 * "value_fromBusShift" it is a complete-your-profile step inside ticket buying; otherwise it shows
 * settings rows for phone, password, bank card, more and logout. Name and ID number start masked
 * and read-only; the first tap on or focus of either field sets `editing`, shows the unmasked ID,
 * and lets save send them through BusApiClient.saveUserInfo. Server replies arrive through
 * EventBus overloads of onEventMainThread, each filtered by currentClass. A successful save stores
 * the name and ID, and in buying mode either opens payment for an existing order or submits a new
 * one. One password-state query serves both change-password and logout, and jumpToAlterPwd records
 * which of them started it.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrefen.paysdk.activity.MyBankCardActivity;
import com.garrefen.paysdk.activity.PayHomeActivity;
import com.rm.bus100.app.ActivityStack;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.event.BooleanStringHolder;
import com.rm.bus100.callback.BooleanValueCallback;
import com.rm.bus100.entity.BusShiftInfo;
import com.rm.bus100.entity.Discount;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.entity.response.IsSetPwdResponseBean;
import com.rm.bus100.entity.response.SubmitOrderResponseBean;
import com.rm.bus100.utils.ToastUtil;
import com.rm.bus100.utils.Callbacks;
import com.rm.bus100.utils.PushHelper;
import com.rm.bus100.utils.IdCardUtils;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.AnalyticsUtils;
import com.rm.bus100.view.FDialog;
import com.rm.bus100.view.SetThePasswordDialog;
import com.squareup.picasso.Picasso;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView accountText;//账号

    private EditText identityEdit;//身份证号

    private LinearLayout phoneLayout;//手机号布局
    private LinearLayout modifyPwdLayout;// 修改密码布局
    private TextView phoneText;//手机号

    private TextView loginText;
    private ImageView backButton;

    /**
     * False while the fields show masked, read-only values; the first tap or focus on name or ID
     * sets it to true, and a successful save sets it back to false. Save and edit taps only submit
     * while it is true.
     */
    private boolean editing = false;

    private TextView editText;//编辑
    private TextView titleText;

    private ImageView avatarImage;


    private ViewGroup bottomContainer;
    private ViewGroup completeContainer;
    private TextView saveText;

    private Button clearNameButton;
    private EditText nameEdit;
    private RelativeLayout userNameLayout;

    private String fromType;
    /**
     * Unmasked ID number. The ID field shows its masked form until editing starts; after a
     * successful save it takes the value of newIdentity.
     */
    private String originalIdentity;//身份证号
    private String name;
    /**
     * name and newIdentity hold the values last submitted; the save reply writes them to
     * AppPreferences.
     */
    private String newIdentity;
    /**
     * "1" in buying mode, otherwise the stored cert type; only "1" makes save run
     * IdCardUtils.isValidIdCard.
     */
    private String identityType;
    /**
     * True when the password-state query came from the change-password row, false when it came
     * from logout; every reply path resets it.
     */
    private boolean jumpToAlterPwd = false;
    private LinearLayout bankCardLayout;
    private RelativeLayout moreLayout;

    /**
     * Adds no extras, so the screen opens in settings mode.
     */
    public static void start(Context from) {
        from.startActivity(new Intent(from, UserDetailActivity.class));
    }

    /**
     * 提交订单
     *
     * @param proName   name
     * @param userPhone phone
     */
    private void submitOrder(String proName, String userPhone, BusShiftInfo bus) {
        // The SubmitOrderResponseBean handler hides this dialog and opens payment.
        showProgressDialog();
        BusApiClient.getInstance().submitOrder(proName, userPhone, bus, this);
        AnalyticsUtils.onEvent("买票", getString(R.string.submit_order));
    }

    private void showLogoutDialog() {
        // Confirming calls logout.
        FDialog.showDialogHint(
                this,
                "",
                getString(R.string.tip_logout),
                new Callbacks.ClickListener() {

                    @Override
                    public void onClick() {
                        logout();
                    }
                });
    }

    /**
     * 加载修改密码信息
     */
    private void loadUserData() {
        // The reply goes to the IsSetPwdResponseBean handler, which branches on jumpToAlterPwd, so
        // callers set that flag before calling this.
        showProgressDialog(getString(R.string.data_loading));
        BusApiClient.getInstance().queryIsSetPwd(this);
    }

    /**
     * 退出登录
     */
    protected void logout() {
        // Clears every stored user field to an empty string, then sends the update broadcast,
        // posts BooleanStringHolder(false) on EventBus, resets the push client id, stops push and
        // closes the screen.
        AppPreferences.getInstance().setPhotoUrl("");
        AppPreferences.getInstance().setMId("");
        AppPreferences.getInstance().setProName("");
        AppPreferences.getInstance().setUserPhone("");
        AppPreferences.getInstance().setDiscounts("");
        AppPreferences.getInstance().setIssetPwd("");

        sendBroadcast(new Intent("com.rm.bus100.brand.update"));
        EventBus.getDefault().post(new BooleanStringHolder(false));
        PushHelper.pushClientId = "";
        PushHelper.stopPush(UserDetailActivity.this);

        finish();
    }


    @Override
    protected void initData() {
        // Must run after initView, because both branches change views looked up there.
        fromType = getIntent().getStringExtra(
                "key_fromBusShift");
        // In buying mode the settings rows are hidden, the completion area is shown, and the edit
        // toggle is made INVISIBLE, so it keeps its space but cannot be tapped.
        if ("value_fromBusShift".equals(fromType)) {
            titleText.setText("完善个人资料");
            bottomContainer.setVisibility(View.GONE);
            completeContainer.setVisibility(View.VISIBLE);
            editText.setVisibility(View.INVISIBLE);
        } else {
            titleText.setText("设置");
            completeContainer.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        phoneLayout.setOnClickListener(this);
        modifyPwdLayout.setOnClickListener(this);
        editText.setOnClickListener(this);
        saveText.setOnClickListener(this);

        backButton.setOnClickListener(this);
        loginText.setOnClickListener(this);
        clearNameButton.setOnClickListener(this);
        nameEdit.setOnClickListener(this);
        identityEdit.setOnClickListener(this);
        userNameLayout.setOnClickListener(this);


        // Save is enabled only when the name is non-empty and the ID field holds 15 or 18
        // characters. For example, 17 characters disable it. The name watcher applies the same
        // rule.
        identityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (nameEdit.getText().length() >= 1 && (identityEdit.getText().length() == 15 || identityEdit.getText().length() == 18))
                    saveText.setEnabled(true);
                else
                    saveText.setEnabled(false);
            }


            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are removed. The setText call re-enters this watcher once; the second
                // pass finds no spaces and stops, and the cursor is moved to the end.
                String cs = nameEdit.getText().toString();
                String cd = StringUtils.removeSpaces(cs.toString());
                if (nameEdit.getText().length() >= 1 && (identityEdit.getText().length() == 15 || identityEdit.getText().length() == 18))
                    saveText.setEnabled(true);
                else
                    saveText.setEnabled(false);
                if (!cs.equals(cd)) {
                    nameEdit.setText(cd);
                    nameEdit.setSelection(cd.length());
                }

                // Shown while the field has text and editing is on.
                clearNameButton.setVisibility(View.VISIBLE);
                // An empty field hides the clear button, and so does read-only mode, even when the
                // field has text.
                if (nameEdit.getText().length() == 0) {
                    clearNameButton.setVisibility(View.INVISIBLE);
                }
                if (!editing) {
                    clearNameButton.setVisibility(View.INVISIBLE);
                }

                String str = nameEdit.getText().toString();
                // If StringUtils.trimName changes the text, the field is replaced with its result.
                // As with the space removal, this re-enters the watcher once.
                String disableEmoji = StringUtils.trimName(str);
                if (!str.equals(disableEmoji)) {
                    nameEdit.setText(disableEmoji);
                    nameEdit.setSelection(disableEmoji.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Focusing a field enters edit mode once: the unmasked ID replaces the masked one, both
        // fields turn black and show cursors. The same steps are repeated in the ID focus listener
        // and in onClick, so the three places must be changed together.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !editing) {
                    identityEdit.setTextColor(getResources().getColor(
                            R.color.black));
                    identityEdit.setCursorVisible(true);
                    identityEdit.setText(originalIdentity);
                    nameEdit.setCursorVisible(true);
                    nameEdit.setTextColor(getResources().getColor(
                            R.color.black));
                    editText.setTextColor(getResources().getColor(
                            R.color.black));
                    if (nameEdit.getText().length() > 0)
                        clearNameButton.setVisibility(View.VISIBLE);
                    editing = true;
                }
            }
        });

        identityEdit
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (hasFocus && !editing) {
                            identityEdit.setTextColor(getResources().getColor(
                                    R.color.black));
                            identityEdit.setCursorVisible(true);
                            identityEdit.setText(originalIdentity);
                            nameEdit.setCursorVisible(true);
                            nameEdit.setTextColor(getResources().getColor(
                                    R.color.black));
                            editText.setTextColor(getResources().getColor(
                                    R.color.black));
                            if (nameEdit.getText().length() > 0)
                                clearNameButton.setVisibility(View.VISIBLE);
                            editing = true;
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        accountText = (TextView) findViewById(R.id.et_userAccout);
        nameEdit = (EditText) findViewById(R.id.et_userName_lzc);
        identityEdit = (EditText) findViewById(R.id.et_userIdentity);
        phoneLayout = (LinearLayout) findViewById(R.id.rl_phone);
        modifyPwdLayout = (LinearLayout) findViewById(R.id.rl_modify_pwd);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        titleText = (TextView) findViewById(R.id.tv_head_title);
        avatarImage = (ImageView) findViewById(R.id.iv_user);
        editText = (TextView) findViewById(R.id.iv_edit);
        backButton = (ImageView) findViewById(R.id.iv_back);
        loginText = (TextView) findViewById(R.id.tv_login);
        clearNameButton = (Button) findViewById(R.id.btn_detail_name_clear);
        userNameLayout = (RelativeLayout) findViewById(R.id.rl_user_name);

        bottomContainer = (ViewGroup) findViewById(R.id.ll_bottom_container);
        saveText = (TextView) findViewById(R.id.tv_save);
        completeContainer = (ViewGroup) findViewById(R.id.ll_complete_container);

        bankCardLayout = (LinearLayout) findViewById(R.id.setting_ll_bank_card);
        moreLayout = (RelativeLayout) findViewById(R.id.setting_rl_more);

        // Bank-card and more-row listeners are set here, not in initEvent.
        bankCardLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
    }


    @Override
    protected void initViewData() {
        // The avatar loads only when a photo URL is stored; otherwise the layout's default image
        // stays.
        if (!StringUtils.isEmpty(AppPreferences.getInstance().getPhotoUrl())) {
            Picasso.with(this).load(AppPreferences.getInstance().getPhotoUrl()).placeholder(R.drawable.head_small).into(avatarImage);
        }

        // Hiding the cursors makes the fields look read-only until editing starts.
        nameEdit.setCursorVisible(false);
        identityEdit.setCursorVisible(false);


        if ("value_fromBusShift".equals(fromType)) {
            // Both identity fields start from the stored cert number, and identityType is set to
            // "1" so save validates the ID. The watchers are attached later in initEvent, so these
            // setText calls do not trigger them, which is why the save-enable rule is checked by
            // hand just below.
            newIdentity = originalIdentity = AppPreferences.getInstance().getCertNo();
            name = AppPreferences.getInstance().getProName();
            identityType = "1";
            nameEdit.setText(name);
            identityEdit.setText(StringUtils.maskIdCard(originalIdentity));
            accountText.setText(StringUtils.maskPhone(AppPreferences.getInstance().getUserPhone()));
            if (nameEdit.getText().length() >= 1 && (identityEdit.getText().length() == 15 || identityEdit.getText().length() == 18))
                saveText.setEnabled(true);
            else
                saveText.setEnabled(false);
        } else {
            // In settings mode, name and newIdentity stay unset until save reads them from the
            // fields.
            accountText.setText(StringUtils.maskPhone(AppPreferences.getInstance().getUserAccount()));
            identityEdit.setText(StringUtils.maskIdCard(AppPreferences.getInstance().getCertNo()));
            phoneText.setText(StringUtils.maskPhone(AppPreferences.getInstance().getUserPhone()));
            nameEdit.setText(AppPreferences.getInstance().getProName());
            originalIdentity = AppPreferences.getInstance().getCertNo();
            identityType = AppPreferences.getInstance().getCertType();
        }
    }


    @Override
    public void onClick(View v) {
        if (v == clearNameButton) {
            nameEdit.setText("");
        } else if (v == phoneLayout) {
            Intent intent = new Intent(this, ChangePhoneNumActivity.class);
            startActivity(intent);
        } else if (v == modifyPwdLayout) {
            Intent intent;
            // If the stored flag is not "1", the server is asked first; the reply handler then
            // opens AlterPwdActivity or offers to set a password.
            if (!AppPreferences.getInstance().getIssetPwd().equals("1")) {
                jumpToAlterPwd = true;
                loadUserData();
            } else {
                intent = new Intent(this, AlterPwdActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.tv_login) {
            // With the flag "1", logout is confirmed straight away. Otherwise the query runs with
            // jumpToAlterPwd false, and its reply leads to the logout dialog or the set-password
            // dialog.
            if (AppPreferences.getInstance().getIssetPwd().equals("1")) {
                showLogoutDialog();
            } else {
                loadUserData();
            }
        } else if (v == editText || v == saveText) {
            // When not editing, a tap on edit or save does nothing. Checks run in order: empty
            // name, the name check, then the ID check, which applies only to type "1". With type
            // "2", for example, any ID text is sent.
            if (editing) {
                name = nameEdit.getText().toString();
                newIdentity = identityEdit.getText().toString();
                if (StringUtils.isEmpty(name)) {
                    ToastUtil.showToast(this, "姓名不能为空！");
                    return;
                }
                if (StringUtils.isChineseName(name)) {
                    ToastUtil.showToast(this, "姓名只能为汉字！");
                    return;
                }
                if (("1").equals(identityType)) {
                    if (!IdCardUtils.isValidIdCard(newIdentity)) {
                        ToastUtil.showToast(this, "请输入正确的身份证号");
                        return;
                    }
                }

                // The DeleteOrderResponseBean handler hides this dialog.
                showProgressDialog(getString(R.string.data_loading));
                BusApiClient.getInstance().saveUserInfo(name, newIdentity,
                        identityType, this);
            }
        } else if (v == backButton) {
            finish();
        } else if (v == nameEdit || v == identityEdit) {
            // Same edit-mode entry as the two focus listeners.
            if (!editing) {
                identityEdit.setTextColor(getResources().getColor(
                        R.color.black));
                identityEdit.setCursorVisible(true);
                identityEdit.setText(originalIdentity);
                nameEdit.setCursorVisible(true);
                nameEdit.setTextColor(getResources().getColor(R.color.black));
                editText.setTextColor(getResources().getColor(R.color.black));
                if (nameEdit.getText().length() > 0)
                    clearNameButton.setVisibility(View.VISIBLE);
                editing = true;
            }
        } else if (v == bankCardLayout) {
            // MyBankCardActivity is opened with the stored user phone.
            MyBankCardActivity.start(UserDetailActivity.this, AppPreferences.getInstance().getUserPhone());
        } else if (v == moreLayout) {
            VersionStateActivity.start(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before the init steps means no reply can arrive before the handlers' views
        // exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        EventBus.getDefault().register(this);
        initView();
        initData();
        initViewData();
        initEvent();
        setActivityName("设置");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles the save reply. Success leaves edit mode, masks the new ID, greys the fields and
     * commits the name and ID to AppPreferences.
     */
    public void onEventMainThread(DeleteOrderResponseBean event) {
        if (event != null) {
            if (event.currentClass != this.getClass())
                return;
            this.hideProgressDialog();
            if (event.isSucess()) {
                editing = false;
                nameEdit.setCursorVisible(false);
                identityEdit.setCursorVisible(false);
                originalIdentity = newIdentity;
                identityEdit.setText(StringUtils.maskIdCard(originalIdentity));
                clearNameButton.setVisibility(View.INVISIBLE);
                nameEdit.setTextColor(getResources().getColor(
                        R.color.gray_font_color));
                identityEdit.setTextColor(getResources().getColor(
                        R.color.gray_font_color));
                editText.setTextColor(getResources().getColor(R.color.app_bg));

                AppPreferences.getInstance().setProName(name);
                AppPreferences.getInstance().setCertNo(originalIdentity);

                // In buying mode, an "orderId" extra opens payment for that order, using the
                // discount extra or empty strings when there is none, then closes DisCountActivity
                // and this screen. Without an orderId, an order is submitted for the
                // "KEY_busshiftINfo" shift using the stored name and phone.
                if ("value_fromBusShift".equals(fromType)) {
                    String orderId = getIntent().getStringExtra("orderId");
                    if (!StringUtils.isEmpty(orderId)) {
                        Discount discount = (Discount) getIntent().getSerializableExtra("discount");
                        String discountId = "";
                        String discountType = "";
                        if (discount != null) {
                            discountId = discount.did;
                            discountType = discount.produceType;
                        }

                        if (!StringUtils.isEmpty(orderId))
                            PayHomeActivity.start(this, orderId, discountId, discountType);
                        ActivityStack.getInstance().finishActivity(DisCountActivity.class);
                        finish();
                    } else {//判断是否要直接通过订单
                        BusShiftInfo busShiftInfo = (BusShiftInfo) getIntent().getSerializableExtra("KEY_busshiftINfo");
                        String proName = AppPreferences.getInstance().getProName();
                        String userPhone = AppPreferences.getInstance().getUserPhone();
                        submitOrder(proName, userPhone, busShiftInfo);
                    }
                } else {
                    ToastUtil.showToast(this, "保存成功");
                }
            } else {
                // A failure without error text ends silently; the dialog is already hidden.
                if (StringUtils.isEmpty(event.error))
                    return;
                ToastUtil.showToast(this, event.error);
            }
        }
    }


    /**
     * 判断是否是否设置了密码
     *
     * @param event
     */
    public void onEventMainThread(IsSetPwdResponseBean event) {
        // Handles the password-state reply started by loadUserData.
        if (event != null) {
            if (this.getClass() != event.currentClass)
                return;
            this.hideProgressDialog();
            if (event.isSucess()) {
                // A flag of "1" builds SetThePasswordDialog. Its callback stores "1" or "0", logs
                // out unless the query came from change-password, and resets jumpToAlterPwd.
                if (event.flag.equals("1")) {
                    SetThePasswordDialog dialog = new SetThePasswordDialog(this, new BooleanValueCallback() {
                        @Override
                        public void onValue(Boolean value) {
                            if (value) {
                                ToastUtil.showResToast(UserDetailActivity.this, R.string.setpwd_succes);
                                AppPreferences.getInstance().setIssetPwd("1");
                            } else {
                                AppPreferences.getInstance().setIssetPwd("0");
                            }
                            if (!jumpToAlterPwd)
                                logout();
                            jumpToAlterPwd = false;
                        }
                    });
                    // Returning here skips the reset at the end, so jumpToAlterPwd keeps its value
                    // until the dialog callback reads it.
                    return;
                } else {
                    // Any other flag is stored as "1", and the flow goes to AlterPwdActivity or
                    // the logout dialog, depending on where the query started.
                    AppPreferences.getInstance().setIssetPwd("1");
                    if (jumpToAlterPwd) {
                        Intent intent = new Intent(this, AlterPwdActivity.class);
                        startActivity(intent);
                    } else {
                        showLogoutDialog();
                    }
                }
            } else {
                // On failure, a change-password query shows the server error, while a logout query
                // still offers the logout dialog.
                if (jumpToAlterPwd) {
                    if (!StringUtils.isEmpty(event.error))
                        ToastUtil.showToast(this, event.error);
                } else {
                    showLogoutDialog();
                }
            }
            jumpToAlterPwd = false;
        }
    }

    /**
     * Handles the reply to submitOrder. Success opens payment for the order id the server
     * returned, with the intent's discount, then closes DisCountActivity and this screen.
     */
    public void onEventMainThread(SubmitOrderResponseBean event) {
        if (event != null) {
            if (event.currentClass != this.getClass())
                return;
            this.hideProgressDialog();
            if (event.isSucess()) {
                Discount discount = (Discount) getIntent().getSerializableExtra("discount");
                String discountId = "";
                String discountType = "";
                if (discount != null) {
                    discountId = discount.did;
                    discountType = discount.produceType;
                }
                PayHomeActivity.start(this, event.orderId, discountId, discountType);

                ActivityStack.getInstance().finishActivity(DisCountActivity.class);
                finish();
            } else {
                if (!StringUtils.isEmpty(event.error))
                    ToastUtil.showToast(this, event.error);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after returning from ChangePhoneNumActivity as well, so a new phone number shows
        // up. The account text is refreshed only when a phone is stored.
        if (!StringUtils.isEmpty(AppPreferences.getInstance().getUserPhone()) && phoneText != null) {
            phoneText.setText(StringUtils.maskPhone(AppPreferences.getInstance().getUserPhone()));
            accountText.setText(StringUtils.maskPhone(AppPreferences.getInstance().getUserAccount()));
        }
    }
}
