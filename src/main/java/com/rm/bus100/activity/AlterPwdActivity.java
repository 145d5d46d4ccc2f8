/*
 * Changes the user's password through three fields: the old password, the new one, and the new one
 * again. Text watchers enable the confirm button only while all three fields hold at least six
 * characters, and show each field's clear button while it has text. A tap on confirm runs
 * alterPwd, which validates the input through checkUserAndPwd and sends the change request. The
 * reply arrives as a DeleteOrderResponseBean in onEventMainThread. newPassword is kept in a field
 * between those two calls because the handler stores it in AppPreferences on success.
 */
package com.rm.bus100.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rm.bus100.app.AppPreferences;
import com.rm.bus100.app.BusApiClient;
import com.rm.bus100.entity.response.DeleteOrderResponseBean;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.jalmevik.R;

import de.greenrobot.event.EventBus;

/**
 * 修改密码
 *
 */
@SuppressLint("NewApi")
public class AlterPwdActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled by alterPwd from the fields when the request is sent. onEventMainThread later reads
	 * newPassword, so edits made while the request runs do not change what is saved.
	 */
	private String oldPassword;
	private String newPassword;
	private String confirmNewPwd;

	/**
	 * 进行修改密码操作
	 */
	private void alterPwd() {
		oldPassword = this.mInputOldPwdEt.getText().toString();
		newPassword = this.mInputNewPwdEt.getText().toString();
		confirmNewPwd = this.mConfirmNewPwdEt.getText().toString();
		// Each failed check toasts its own message and returns false, so nothing is sent and the
		// progress dialog is never shown.
		boolean checkFlag = checkUserAndPwd(oldPassword, newPassword, confirmNewPwd);
		if (!checkFlag) {
			return;
		}
		showProgressDialog(getString(R.string.alter_pwd));

		BusApiClient.getInstance().modifyPassword(oldPassword, newPassword, this);
	}

	@Override
	protected void initView() {
		mBackLl = (LinearLayout) findViewById(R.id.ll_tab_back);
		mHeadTitleTv = (TextView) findViewById(R.id.tv_head_title);
		mHeadTitleTv.setText(getString(R.string.modify_pwd));

		mInputOldPwdEt = (EditText) findViewById(R.id.edt_alter_input_old_pwd);
		mInputNewPwdEt = (EditText) findViewById(R.id.edt_alter_input_new_pwd);
		mConfirmNewPwdEt = (EditText) findViewById(R.id.edt_alter_confirm_new_pwd);
		mAlertSureBtn = (Button) findViewById(R.id.btn_alter_sure);
		mAlterOldPwdClearBtn = (Button) findViewById(R.id.btn_alter_old_pwd_clear);
		mAlterNewPwdClearBtn = (Button) findViewById(R.id.btn_alter_new_pwd_clear);
		mAlterNewPwdAgainBtn = (Button) findViewById(R.id.btn_alter_new_pwd_again_clear);

		// Setting the text to "" from a clear button also fires this watcher, which hides the
		// clear button and disables confirm. Lengths above 5 mean at least six characters,
		// matching the length rule in checkUserAndPwd. For example, fields holding 6, 6 and 5
		// characters leave the button grey and disabled.
		mInputOldPwdEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mAlterOldPwdClearBtn.setVisibility(View.VISIBLE);
				if (s.length() == 0) {
					mAlterOldPwdClearBtn.setVisibility(View.INVISIBLE);
				}
				if (mInputOldPwdEt.getText().length() > 5 && mInputNewPwdEt.getText().length() > 5 && mConfirmNewPwdEt.getText().length() > 5) {
					mAlertSureBtn.setEnabled(true);
					mAlertSureBtn.setBackground(getResources().getDrawable(R.drawable.btn_red_bg));
				} else {
					mAlertSureBtn.setEnabled(false);
					mAlertSureBtn.setBackground(getResources().getDrawable(R.drawable.btn_grey_off_bg));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Same rule as the old-password watcher: this field's clear button and the shared
		// confirm-button state are recomputed on every change.
		mInputNewPwdEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mAlterNewPwdClearBtn.setVisibility(View.VISIBLE);
				if (s.length() == 0) {
					mAlterNewPwdClearBtn.setVisibility(View.INVISIBLE);
				}
				if (mInputOldPwdEt.getText().length() > 5 && mInputNewPwdEt.getText().length() > 5 && mConfirmNewPwdEt.getText().length() > 5) {
					mAlertSureBtn.setEnabled(true);
					mAlertSureBtn.setBackground(getResources().getDrawable(R.drawable.btn_red_bg));
				} else {
					mAlertSureBtn.setEnabled(false);
					mAlertSureBtn.setBackground(getResources().getDrawable(R.drawable.btn_grey_off_bg));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mConfirmNewPwdEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mAlterNewPwdAgainBtn.setVisibility(View.VISIBLE);
				if (s.length() == 0) {
					mAlterNewPwdAgainBtn.setVisibility(View.INVISIBLE);
				}
				if (mInputOldPwdEt.getText().length() > 5 && mInputNewPwdEt.getText().length() > 5 && mConfirmNewPwdEt.getText().length() > 5) {
					mAlertSureBtn.setEnabled(true);
					mAlertSureBtn.setBackground(getResources().getDrawable(R.drawable.btn_red_bg));
				} else {
					mAlertSureBtn.setEnabled(false);
					mAlertSureBtn.setBackground(getResources().getDrawable(R.drawable.btn_grey_off_bg));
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

	@Override
	protected void initData() {

	}

	@Override
	protected void initViewData() {

	}

	@Override
	protected void initEvent() {
		mBackLl.setOnClickListener(this);
		mAlertSureBtn.setOnClickListener(this);
		mAlterOldPwdClearBtn.setOnClickListener(this);
		mAlterNewPwdClearBtn.setOnClickListener(this);
		mAlterNewPwdAgainBtn.setOnClickListener(this);
	}

	private LinearLayout mBackLl;// 上一页
	private TextView mHeadTitleTv;// 标题
	private EditText mInputOldPwdEt;// 输入旧密码
	private EditText mInputNewPwdEt;// 输入新密码
	private EditText mConfirmNewPwdEt;// 重复输入新密码
	private Button mAlertSureBtn;// 确定
	private Button mAlterOldPwdClearBtn;// 清除文本
	private Button mAlterNewPwdClearBtn;// 清除文本
	private Button mAlterNewPwdAgainBtn;// 清除文本

	@Override
	public void onClick(View v) {
		// This test is not chained with else-if, but the back row matches none of the later cases,
		// so only finish and the animation run.
		if (v == mBackLl) {
			finish();
			overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
		}
		if (v == mAlertSureBtn) {
			alterPwd();
		} else if (v == mAlterOldPwdClearBtn) {
			mInputOldPwdEt.setText("");
		} else if (v == mAlterNewPwdClearBtn) {
			mInputNewPwdEt.setText("");
		} else if (v == mAlterNewPwdAgainBtn) {
			mConfirmNewPwdEt.setText("");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_pwd);

		// Registered before any request can be sent, since the confirm button is only wired up in
		// initEvent.
		EventBus.getDefault().register(this);
		initView();
		initData();
		initViewData();
		initEvent();
		setActivityName(getString(R.string.modify_pwd));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so the finished page no longer receives
		// response events.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 验证数据的合法性
	 */
	private boolean checkUserAndPwd(String oldPwd, String newPwd, String confirmNewPwd) {
		// Checks run in this order: old, new, confirm, then equality. The first failure ends the
		// method, so only one message shows. Emptiness is tested after trim, but length is tested
		// on the untrimmed string: six spaces fail as empty, while a space plus five letters
		// passes the six-character rule.
		if (StringUtils.isEmpty(oldPwd.trim())) {
			ToastUtil.showToast(this, getString(R.string.empty_old_pwd));
			return false;
		}

		if (oldPwd.length() < 6) {
			ToastUtil.showToast(this, getString(R.string.pwd_more_6));
			return false;
		}

		if (StringUtils.isEmpty(newPwd.trim())) {
			ToastUtil.showToast(this, getString(R.string.empty_new_pwd));
			return false;
		}

		if (newPwd.length() < 6) {
			ToastUtil.showToast(this, getString(R.string.pwd_more_6));
			return false;
		}

		if (StringUtils.isEmpty(confirmNewPwd.trim())) {
			ToastUtil.showToast(this, getString(R.string.empty_comfirm_pwd));
			return false;
		}

		if (confirmNewPwd.length() < 6) {
			ToastUtil.showToast(this, getString(R.string.comfirm_more_6));
			return false;
		}

		// Compared as typed, so the two fields must match exactly. The value sent is newPassword
		// as typed.
		if (!newPwd.equals(confirmNewPwd)) {
			ToastUtil.showResToast(this, R.string.pwd_not_equal_pwdagain);
			return false;
		}
		return true;
	}

	/**
	 * 修改密码
	 * @param responseBean
     */
	public void onEventMainThread(DeleteOrderResponseBean responseBean) {
		if (responseBean == null) {
			return;
		}
		// Only replies tagged with this activity's class are handled. Others, and null, return
		// before the dialog is hidden.
		if (this.getClass() != responseBean.currentClass) {
			return;
		}

		hideProgressDialog();
		if (responseBean.isSucess()) {
			// Saves the password that was sent, read from the field captured in alterPwd, then
			// closes the page. On failure the page stays open so the user can try again.
			AppPreferences.getInstance().setUserPwd(newPassword);
			ToastUtil.showResToast(this, R.string.alter_success);
			finish();
		}
		//修改失败 
		else {
			if (!StringUtils.isEmpty(responseBean.error)) {
				ToastUtil.showToast(this, responseBean.error);
			}
		}
	}
}
