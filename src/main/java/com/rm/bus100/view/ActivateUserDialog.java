/*
 * Shows a centered dialog that asks the given account to set a password. The constructor stores
 * the account and context, builds the views and only then centers the window. A text watcher
 * copies each edit into pwd and recolors the confirm button. The confirm click validates pwd with
 * checkPassword, passes it to the callback registered through setPwdListener and dismisses the
 * dialog, while the eye button flips the field between masked and plain text, tracked by
 * pwdVisible.
 */
package com.rm.bus100.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rm.bus100.callback.PwdCallback;
import com.rm.bus100.utils.StringUtils;
import com.rm.bus100.utils.ToastUtil;
import com.umeng.socialize.utils.Log;
import com.jalmevik.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * 激活用户对话框 
 *  
 */  
public class ActivateUserDialog extends Dialog implements View.OnClickListener{

	private ImageView closeButton;
	private EditText pwdEdit;
	private TextView remindText;
	private Button confirmButton;

	private Context context;
	/**
	 * Latest text of the password field, written by the text watcher; it stays null until the user
	 * first edits the field.
	 */
	private String pwd;
	/**
	 * False while the field masks its text; each eye-button click flips it.
	 */
	private boolean pwdVisible = false;
	private ImageView eyesButton;
	
	private String account;
	private PwdCallback pwdListener;
	
	  public ActivateUserDialog(Context context,String account) { 
		  super(context); 
		  this.account = account;
		  this.context = context;
		  initViews();
		    Window dialogWindow = getWindow();  
	        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
	        lp.gravity = Gravity.CENTER;  
	        dialogWindow.setAttributes(lp); 
	  } 
	    
	  /**
	   * Deletes every character outside ASCII letters and digits, so "ab-1 2" becomes "ab12";
	   * spaces are already removed by the regex before trim runs.
	   */
	  public static String removeNonAlnum(String s){  
		   String regEx = "[^a-zA-Z0-9]";  //去除字母和数字以外的字符  
		   Pattern p = Pattern.compile(regEx);  
		   Matcher m = p.matcher(s);  
		   return m.replaceAll("").trim();  
	   }  
	
	  /**
	   * Window features have to be requested before setContentView, which is why the title is
	   * removed first. The dialog is non-cancelable during setup and ends cancelable, so the back
	   * key can close it.
	   */
	  private void initViews(){
		  setCancelable(false);
		  //去除标题 
		  this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		  //加载视图
		  View view = LayoutInflater.from(context).inflate(R.layout.dialog_active_user, null); 
		  this.setContentView(view); 
		  closeButton = (ImageView) view.findViewById(R.id.dialog_active_close);
		  closeButton.setOnClickListener(this);
		  remindText = (TextView) view.findViewById(R.id.dialog_active_remind);
		  // A null account would appear as the text "null" through string concatenation.
		  remindText.setText("您的账号："+account +"未设置密码");
		  remindText.setOnClickListener(this);
		  
		  pwdEdit = (EditText) view.findViewById(R.id.edt_login_pwd);
		  pwdEdit.setOnClickListener(this);
		  
		  pwdEdit.addTextChangedListener(new TextWatcher() {

			    String tmp = "";
			    
			    
			@Override
			public void afterTextChanged(Editable s) {
				 Log.e("输入以后afterTextChanged");
			}
			
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					Log.e("输入以前");
					 tmp=s.toString();
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Log.e("输入以后");
					pwd = s.toString();
					// Uses the untrimmed length: 6 to 20 characters give the yellow background,
					// any other length the grey one.
					if(pwd.length() < 6 || pwd.length() > 20){
						confirmButton.setBackgroundResource(R.drawable.btn_grey_off_bg); 
						}else {
						confirmButton.setBackgroundResource(R.drawable.btn_yellow_on_bg); 
						}

						
					
				}
			});  
		  
		  eyesButton = (ImageView) view.findViewById(R.id.btn_login_pwd_eyes);
		  eyesButton.setOnClickListener(this);
		  
		  confirmButton = (Button)view.findViewById(R.id.dialog_active_btn);
		  confirmButton.setOnClickListener(this);
		  setCancelable(true);
	  }
	  
    /**
     * Checks the trimmed length, so "  abcde  " counts as 5 characters and is rejected, while the
     * untrimmed value is what reaches the callback. Each failure shows its own message resource
     * and returns false.
     */
    private boolean checkPassword(String pwd){  
  		if(StringUtils.isEmpty(pwd)){
			ToastUtil.showResToast(context, R.string.empty_pwd);
			return false;
		}else if(pwd.trim().length() <6){
			ToastUtil.showResToast(context, R.string.pwd_more_6);
			return false;
		}else if(pwd.trim().length() > 16){
			ToastUtil.showResToast(context, R.string.pwd_more_16);
			return false;
		}else {
			return true;
		}
		
    }

	public void setPwdListener(PwdCallback pwdListener) {
		this.pwdListener = pwdListener;
	} 
	
	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_active_close:
			dismiss(); 
			break;
		case R.id.dialog_active_btn:
			if (checkPassword(pwd)) {
				if (null != pwdListener) {
					pwdListener.getNewPwd(pwd);
				}
			} else {
				// Leaving before dismiss keeps the dialog open so the user can correct the
				// password.
				return;
			}
			dismiss();
			break;
		case R.id.btn_login_pwd_eyes:
			if(!pwdVisible){  
	            pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
	            Editable etext = pwdEdit.getText();  
	            // Changing the transformation method can move the cursor, so it is put back at the
	            // end of the text.
	            Selection.setSelection(etext, etext.length());  
				eyesButton.setBackgroundResource(R.drawable.eyes_yes);
	            pwdVisible = true;  
	        }else {  
	        	pwdVisible = false;  
	            pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());  
	            Editable etext = pwdEdit.getText();  
	            Selection.setSelection(etext, etext.length());  
				eyesButton.setBackgroundResource(R.drawable.eyes_no); 
	        }  		
			break;


		default:
			break;
		}
	}

}
