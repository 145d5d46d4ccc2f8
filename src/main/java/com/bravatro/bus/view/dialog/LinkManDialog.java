/*
 * Bottom-anchored dialog that edits a contact's name, mobile and ID-card number and reports the
 * result through LinkManCallback. Callers configure it with setLinkMan, setLinkManList and
 * setAdding before it is shown. onCreate then binds the views, copies the entity into them and
 * wires the three buttons. Confirm runs saveLinkMan, which validates the input, checks it against
 * linkManList through checkDuplicate and showDuplicateError, writes the text into the entity and
 * calls onLinkManAdded or onLinkManModified depending on isAdding. The contact icon only forwards
 * to onContactClick, and setNameAndMobile lets the caller push values back into the open form.
 */
package com.bravatro.bus.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensano.common.utils.Logger;
import com.rensano.common.utils.StringUtils;
import com.jalmevik.R;
import com.bravatro.bus.util.IdCardUtils;
import com.bravatro.bus.util.ToastUtils;
import com.bravatro.entity.LinkManEntity;

import java.util.List;

/**
 *
 * 联系人dialog
 *
 */
public class LinkManDialog extends Dialog implements View.OnClickListener{

    /**
     * Activity used as the context for every validation and duplicate toast.
     */
    private Activity activity;

    private EditText identityEdit, mobileEdit, nameEdit;
    private TextView cancelButton, confirmButton;

    /**
     * Entity being edited. saveLinkMan writes the form text into this same object, creating one
     * when none was set, and passes that instance to the callback.
     */
    private LinkManEntity linkMan;
    private LinkManCallback callback;
    /**
     * Existing contacts that a save is compared against; null skips the duplicate check entirely.
     */
    private List<LinkManEntity> linkManList;
    /**
     * Chooses which callback saveLinkMan calls: onLinkManAdded when true, onLinkManModified
     * otherwise.
     */
    private boolean isAdding;
    private ImageView contactButton;

    public LinkManDialog(@NonNull Activity activity, @StyleRes int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    /**
     * Uses the basic dialog theme. The other constructor leaves callback null, and then confirm
     * validates but never saves or closes.
     */
    public LinkManDialog(@NonNull Activity activity, LinkManCallback callback) {
        this(activity, R.style.BaseDialogTheme_Basic);
        this.callback = callback;
    }

    public LinkManDialog setLinkMan(LinkManEntity linkMan) {
        this.linkMan = linkMan;
        return this;
    }

    public LinkManDialog setLinkManList(List<LinkManEntity> linkManList) {
        this.linkManList = linkManList;
        return this;
    }

    public LinkManDialog setAdding(boolean adding) {
        isAdding = adding;
        return this;
    }

    /**
     * Walks linkManList in order and returns the code of the first clash. Each entry is tested for
     * name, then mobile, then ID card, so an entry matching on both name and mobile yields 1. A
     * blank mobile is never compared, so two contacts without phones do not clash.
     */
    private int checkDuplicate(String name, String mobile, String idCard){
        Logger.log(getClass(), "name:"+name+"--mobile:"+"--identity:"+idCard);
        /**
         * -1 没有重复
         * 1 联系人姓名重复
         * 2 联系人手机号 重复
         * 3 联系人 证件号码 重复
         */
        int sw = -1;

        // A null or empty list leaves the result at -1.
        if (linkManList != null){
           for (LinkManEntity lm : linkManList){
               Logger.log(getClass(), "name:"+lm.getMfName()+"--mobile:"+lm.getMfMobile()+"--identity:"+lm.getMfCertNo());
               if (name.equals(lm.getMfName())){
                   sw = 1;
                   break;
               }else if (!StringUtils.isEmpty(mobile) && mobile.equals(lm.getMfMobile())){
                   sw = 2;
                   break;
               }else if (idCard.equals(lm.getMfCertNo())){
                   sw = 3;
                   break;
               }
           }
        }

        return sw;
    }

    /**
     * Pins the window to the bottom edge at full screen width with no decor padding, so the
     * content's own height decides how tall it is.
     */
    private void applyWindowLayout() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        window.setGravity(Gravity.BOTTOM);

        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        getWindow().setAttributes(lp);
    }

    /**
     * Turns a checkDuplicate code into a toast. It returns true only for -1, so any other value
     * blocks the save, including one outside 1 to 3, which shows no toast.
     */
    private boolean showDuplicateError(int sw){
        if (sw==-1){
            return true;
        }else if (sw==1){
            ToastUtils.show(activity, "联系人姓名重复！");
        }else if (sw==2){
            ToastUtils.show(activity, "联系人手机号重复！");
        }else if (sw==3){
            ToastUtils.show(activity, "联系人证件号码重复！");
        }

        return false;
    }

    private void bindViews() {
        identityEdit = (EditText) findViewById(R.id.dialog_add_or_modify_identity_edit);
        mobileEdit = (EditText) findViewById(R.id.dialog_add_or_modify_mobile_edit);
        nameEdit = (EditText) findViewById(R.id.dialog_add_or_modify_name_edit);

        cancelButton = (TextView) findViewById(R.id.dialog_add_or_modify_opt_cancel);
        confirmButton = (TextView) findViewById(R.id.dialog_add_or_modify_opt_affirm);

        contactButton = (ImageView) findViewById(R.id.dialog_add_or_modify_contact);
    }

    private void fillFields() {
        if (linkMan != null) {
            identityEdit.setText(linkMan.getMfCertNo());
            mobileEdit.setText(linkMan.getMfMobile());
            nameEdit.setText(linkMan.getMfName());
        }
    }

    /**
     * Validation stops at the first failure with a toast: the name is required, the mobile is
     * optional but checked when present, and the ID card is always checked. The fields are copied
     * and the dialog dismissed only when the duplicate check passes and a callback exists.
     * Otherwise the dialog stays open with the input intact.
     */
    private void saveLinkMan() {
        if (linkMan == null) {
            linkMan = new LinkManEntity();
        }

        if (StringUtils.isEmpty(nameEdit.getText().toString())){
            ToastUtils.show(activity, "联系人名称不能为空！");
            return;
        }
        if (!StringUtils.isEmpty(mobileEdit.getText().toString()) &&
                !IdCardUtils.isValidMobile(mobileEdit.getText().toString())){
            ToastUtils.show(activity, "手机号不合法！");
            return;
        }
        if (!IdCardUtils.isValidIdCard(identityEdit.getText().toString())){
            ToastUtils.show(activity, "身份证不合法！");
            return;
        }

        int sw = checkDuplicate(nameEdit.getText().toString(), mobileEdit.getText().toString(), identityEdit.getText().toString());

        Logger.log(getClass(), "----验证sw----："+sw);
        //验证是否重复
        if (showDuplicateError(sw) && callback != null) {
            linkMan.setMfMobile(mobileEdit.getText().toString());
            linkMan.setMfName(nameEdit.getText().toString());
            linkMan.setMfCertNo(identityEdit.getText().toString());

            if (isAdding) {
                callback.onLinkManAdded(linkMan);
            } else {
                callback.onLinkManModified(linkMan);
            }
            dismiss();
        }


    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
    }

    /**
     * Has effect only after onCreate has bound the views; a call made before the dialog is first
     * created is ignored.
     */
    public void setNameAndMobile(String name, String mobile){
        if (mobileEdit != null && nameEdit != null) {
            nameEdit.setText(name);
            mobileEdit.setText(mobile);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id, because one listener serves all three clickable views.
        if (view.getId() == R.id.dialog_add_or_modify_opt_cancel) {
            dismiss();
        } else if (view.getId() == R.id.dialog_add_or_modify_opt_affirm) {
            saveLinkMan();
        } else if (view.getId() == R.id.dialog_add_or_modify_contact){
            if (callback != null){
                callback.onContactClick();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_or_modify);
        setCanceledOnTouchOutside(true);

        // bindViews must run first, because fillFields and bindListeners dereference the views it
        // looks up.
        bindViews();
        fillFields();
        bindListeners();

        // Animation and layout are applied to the window after the content is set, so the dialog
        // slides in from the bottom at full width.
        getWindow().setWindowAnimations(R.style.BaseDialogTheme_BottomInOutAnimation);
        applyWindowLayout();
    }

    /**
     * Receiver of the dialog's outcome. The instance given to setLinkMan, when one was set, is the
     * one passed back to the add or modify call.
     */
    public interface LinkManCallback {
        void onLinkManAdded(LinkManEntity linkMan);
        void onLinkManModified(LinkManEntity linkMan);
        void onContactClick();
    }
}
