/*
 * Changes the account password after checking the current password, the bank-registered phone
 * number, a verification code and a new password typed twice. onCreate wires the views, fills the
 * verification view's parameters and transaction code before calling requestCode, and clears
 * SessionState. onClick then runs the checks in a fixed order, stops at the first failure with one
 * alert, and only when all pass shows a loading dialog and runs a ModifyPasswordTask.
 * handleMessage ends the flow with a success dialog on 200 or the ResponseStatus text on 404. The
 * checked values are kept in package-private fields visible to other classes in this package.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.CommonDialog;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.InputValidator;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.adapter.ValidatedInputWatcher;
import com.lanvelix.cyberpay.ui.view.PayCheckVercodeView;

public class Safe_ModifyAccountPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	// 旧密码输入框
	private CBDefaultSecurityEditText oldPasswordEdit = null;

	/**
	 * Filled only in onClick, from the security field's tag rather than its visible text.
	 */
	String oldPassword = "";

	// 手机号编辑框
	private EditText phoneEdit = null;

	// 手机号
	String phone = "";

	// 验证码输入框
	private PayCheckVercodeView vercodeView = null;

	// 新密码输入框
	private CBDefaultSecurityEditText newPasswordEdit = null;

	// 新密码
	String newPassword = "";

	// 确认新密码输入框
	private CBDefaultSecurityEditText confirmPasswordEdit = null;

	// 确认新密码
	private String confirmPassword = "";

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.safe_modifyaccountpassword_layout);

		// 界面标题初始化
		TextView textView = (TextView) this
				.findViewById(R.id.id_common_header_txt_title);
		textView.setText("修改密码");
		ImageView imageView = (ImageView) this
				.findViewById(R.id.id_common_footer_img_back);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(backListener);

		// 确定按钮
		Button sureButton = (Button) this.findViewById(R.id.btn_confirm);
		sureButton.setOnClickListener(this);

		// 旧密码
		this.oldPasswordEdit = (CBDefaultSecurityEditText) this
				.findViewById(R.id.edt_nowpassword);

		// 手机号码
		this.phoneEdit = (EditText) this.findViewById(R.id.edt_phone);

		// 验证码
		this.vercodeView = (PayCheckVercodeView) this
				.findViewById(R.id.modifypassword_vercode);
		this.vercodeView.bindPhoneField(this.phoneEdit);

		// The parameters and the transaction code are set before requestCode below; a failure here
		// is logged and the code is still requested.
		try {
			// 设置图片验证码参数
			vercodeView.getParams().put("LABLENO", "000e");
			vercodeView.getParams().put("AMT", "");
			vercodeView.getParams().put("SHOP", "");
			vercodeView.setTransCode("PECPMPWD");
		} catch (Exception e) {
			LogUtils.logException(e);
		}

		vercodeView.requestCode();
		// Cleared after the code request. onClick later stores the typed verification code in it
		// with setSessionId, and that is the value validated.
		SessionState.getInstance().clear();
		vercodeView.setVercodeListener(new PasswordVercodeListener(this));

		// 新密码
		this.newPasswordEdit = (CBDefaultSecurityEditText) this
				.findViewById(R.id.edt_newpassword);

		// 确认新密码
		this.confirmPasswordEdit = (CBDefaultSecurityEditText) this
				.findViewById(R.id.edt_newpassword_again);

		// The watcher receives both the phone field and the verification view, so edits to the
		// number reach it.
		this.phoneEdit.addTextChangedListener(new ValidatedInputWatcher(
				this.phoneEdit, vercodeView));

	}

	// 关闭按钮响应
	View.OnClickListener backListener = new ModifyPasswordFinishListener(this);

	/**
	 * 主界面上用户可操作控件的响应方法定义处；
	 */
	public void onClick(View v) {
		// Stays false unless every nested check below passes, and only then does the network
		// update run.
		boolean canTransfer = false;
		switch (v.getId()) {
		case R.id.btn_confirm:
        	
			// 验证旧密码
            this.oldPassword = StringUtils.normalize(getTagText(this.oldPasswordEdit));
            // The checked password is the field's tag (see getTagText), while the length rule uses
            // the visible text, which must be at least 6 characters after normalize. An untagged
            // field gives an empty value and the enter-your-password alert.
            String npwd = StringUtils.normalize(this.oldPasswordEdit.getText().toString());
            if (TextUtils.isEmpty(this.oldPassword)) {
	   			DialogHelper.showAlert(this,
	   					"请输入您的当前密码");
	   		}
	   		else if (npwd.length() < 6) {
	   			DialogHelper.showAlert(this,
	   					"您输入的当前密码格式不正确，请重新输入");
	   		}
	   		else{
	   			// 验证预留手机号
	   			this.phone = StringUtils.normalize(this.phoneEdit.getText().toString());
	   			// The phone must be non-empty, start with 1 and be at least 11 characters. For
	   			// example, 1381234567 (10 characters) and 23812345678 (starts with 2) both get the
	   			// format alert.
	   			if (TextUtils.isEmpty(this.phone)) {
		   			DialogHelper.showAlert(this,
		   					"请输入您的银行预留手机号");
		   		}
		   		else if (!this.phone.startsWith("1") || this.phone.length()<11) {
		   			DialogHelper.showAlert(this,
		   					"您输入的银行预留手机号格式不正确，请重新输入");
		   		}
		   		else {
		   			// 验证验证码
		   			if(this.vercodeView.getInputView()!=null){
		   				// If the code view has an input field, its trimmed text becomes the
		   				// session id. Otherwise the value left by onCreate's clear is the one
		   				// validated.
		   				SessionState.getInstance().setSessionId(this.vercodeView.getInputView().getText().toString().trim());
		   			}
		   			 
		   			// The new-password checks run only when InputValidator accepts the code; if it
		   			// rejects the code, no alert is shown from this method.
		   			if (InputValidator.validateSmsCode(this,SessionState.getInstance().getSessionId())) {
		   				// 验证新密码
		   				this.newPassword = StringUtils.normalize(getTagText(this.newPasswordEdit));
		   	            npwd = StringUtils.normalize(this.newPasswordEdit.getText().toString());
		   	            if (TextUtils.isEmpty(this.newPassword)) {
		   		   			DialogHelper.showAlert(this,
		   		   					"请输入您的设置新密码");
		   		   		}
		   		   		else if (npwd.length() < 6) {
		   		   			DialogHelper.showAlert(this,
		   		   					"您输入的设置新密码格式不正确，请重新输入");
		   		   		}
		   		   		else {
		   		   			// 验证确认新密码
		   		   			this.confirmPassword = StringUtils.normalize(getTagText(this.confirmPasswordEdit));
		   		   			npwd = StringUtils.normalize(this.confirmPasswordEdit.getText().toString());
		   		            if (TextUtils.isEmpty(this.confirmPassword)) {
		   			   			DialogHelper.showAlert(this,
		   			   					"请输入您的确认新密码");
		   			   		}
		   			   		else if (npwd.length() < 6) {
		   			   			DialogHelper.showAlert(this,
		   			   					"您输入的确认新密码格式不正确，请重新输入");
		   			   		}
		   			   		else if(this.newPassword.equals(this.oldPassword)){
		   			   			// Old and new passwords are compared by their tag values, after
		   			   			// both have passed the empty and length rules.
		   			   			DialogHelper.showAlert(this,
	   			   					"新密码不能与旧密码相同，请重新输入");
		   			   		}
		   			   		else{
		   			   			// 验证新密码是否一致
		   			   			if (!this.newPassword.equals(this.confirmPassword)) {
			   		   				// New and confirmation tag values differ. Only when they match
			   		   				// does canTransfer become true.
			   		   				DialogHelper.showAlert(
			   		   						this,
			   		   						"密码输入两次不一致，请重试");
			   		   			} else {
			   		   				canTransfer = true;
			   		   			}
		   			   		}
		   		   		}
		   			}
		   		}
	   		}
            
            // 联网更新
            if(canTransfer){
				// The loading dialog shown here is closed in handleMessage, on either result code.
				LogUtils.logTagged("requestModifyPassword","requestModifyPassword");
				LoadingDialog.showLoading(this);
				
				BackgroundTasks.execute(new ModifyPasswordTask(this));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the tag's toString, or an empty string when no tag is set, so callers never get
	 * null.
	 */
	private static String getTagText(EditText editText) {
		String tag = "";
		if (editText.getTag() != null) {
			tag = editText.getTag().toString();
		}
		return tag;
	}

	/**
	 * 界面消息处理句柄；
	 */
	@Override
	public final boolean handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 200:// 联网成功
				LoadingDialog.dismiss();
				// 成功时弹出的提示框
            	CommonDialog successDialog = new CommonDialog(this);
            	successDialog.setMessage("修改成功");
            	successDialog.setIconResource(R.drawable.popup_success);
            	successDialog.setOkListener(new ModifyPasswordCancelListener(this, successDialog));
				successDialog.show();
				break;
			case 404:// 联网失败
				LoadingDialog.dismiss();
				// msg.obj must be a ResponseStatus; if the cast fails, the exception is logged and
				// no alert appears.
				DialogHelper.showAlert(this,
						((ResponseStatus) msg.obj).toString());
				break;
			default:
				break;
			}

		} catch (Exception e) {
			LogUtils.logException(e);
		}
		// Always true, including for unknown codes and messages that threw.
		return true;
	}
}
