/*
 * Changes the login password using three secure-keyboard fields. The framework calls onInputChange
 * as the user types. For the new-password field it stores the type counts reported by
 * StringUtils.getInputInfo(), and validateInput then checks the password's length and mix against
 * them. The fields are compared by their tags, not their visible text. A valid submit queues
 * ASChangePwdTask. handleMessage only reacts to codes 100 and 101, and it returns true for every
 * message.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.securitykeyboard.InputChangeListener;
import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

public class ASChangePwdActivity extends BaseActivity implements View.OnClickListener,
		InputChangeListener {
	private TextView titleView;
	private Context context = this;
	private final int MSG_CHANGE_OK = 100;
	private final int MSG_CHANGE_ERROR = 101;
	/**
	 * Submission is blocked once failCount reaches maxFailCount, and the warning includes the
	 * limit.
	 */
	int failCount = 0;
	int maxFailCount = 3;
	private ImageView backImage;
	private Button submitButton;
	
	CBDefaultSecurityEditText oldPwdInput;
	CBDefaultSecurityEditText newPwdInput;
	private CBDefaultSecurityEditText confirmPwdInput;
	private TextView nickNameView;
	/**
	 * Both counts start at zero and change only when onInputChange fires for the new-password
	 * field. Until then, validation rejects any new password.
	 */
	private int pwdComplexityA = 0;
	private int pwdComplexityB = 0;
	/**
	 * Overwritten by onInputChange for the new-password field.
	 */
	String inputType = "W";

	@Override
	protected final void initViews() {
		super.initViews();
		titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
		titleView.setText(R.string.as_change_pwd_title);

		nickNameView = (TextView) findViewById(R.id.id_as_txt_nickName);
		nickNameView.setText(GlobalState.loginUser.getNickName());

		backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.id_common_footer_btn_green);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setText(R.string.bm_change_submit);
		submitButton.setOnClickListener(this);

		oldPwdInput = (CBDefaultSecurityEditText) this
				.findViewById(R.id.id_as_edt_old_pwd);
		newPwdInput = (CBDefaultSecurityEditText) this
				.findViewById(R.id.id_as_edt_new_pwd);
		confirmPwdInput = (CBDefaultSecurityEditText) this
				.findViewById(R.id.id_as_edt_confirm_new_pwd);

	}

	@Override
	public final boolean handleMessage(Message msg) {
		// No loading dialog is shown for code 900 here. Any code other than 100 or 101 is ignored.
		if (msg.what == MSG_CHANGE_OK) {
			LoadingDialog.dismiss();
			DialogHelper.showSuccessWithAction(context,
					getString(R.string.notice_msg_change_success),
					new ChangePwdCloseClickListener(this));
		} else if (msg.what == MSG_CHANGE_ERROR) {
			LoadingDialog.dismiss();
			ResponseStatus temp = (ResponseStatus) msg.obj;
			DialogHelper.showAlert(context, temp.toString());
		}

		return true;
	}

	@Override
	protected final boolean validateInput() {
		boolean result = false;
		String oldPwd = oldPwdInput.getText().toString();
		String newPwd = newPwdInput.getText().toString();
		String confirmPwd = confirmPwdInput.getText().toString();

		// 变量非空校验
		if (StringUtils.isEmpty(oldPwd)) {
			oldPwdInput.requestFocus();
			DialogHelper.showWarning(context,
					getString(R.string.notice_msg_old_pwd_is_empty));
		} else if (StringUtils.isEmpty(newPwd)) {
			newPwdInput.requestFocus();
			DialogHelper.showWarning(context,
					getString(R.string.notice_msg_new_pwd_is_empty));
		} else if (StringUtils.isEmpty(confirmPwd)) {
			confirmPwdInput.requestFocus();
			DialogHelper.showWarning(context,
					getString(R.string.notice_msg_new_pwd2_is_empty));
		} else if ((this.pwdComplexityA + this.pwdComplexityB) < newPwd.length()) {
			DialogHelper.showWarning(context, getString(R.string.notice_msg_pwd_error));
		} else if (newPwd.length() > 20 || newPwd.length() < 8 || pwdComplexityA == 0
				|| pwdComplexityB == 0) {
			DialogHelper.showWarning(context, getString(R.string.notice_msg_pwd_error));
		} else {

			// The tags are compared instead of the text. StringUtils.valueOf turns each tag into a
			// String so that equals can be used.
			String tagConfirm = StringUtils.valueOf(confirmPwdInput.getTag());
			String tagNew = StringUtils.valueOf(newPwdInput.getTag());
			// 校验重复密码
			if (!tagConfirm.equals(tagNew)) {
				DialogHelper.showWarning(context,
						getString(R.string.notice_msg_new_pwd_no_equale));
			} else if (failCount >= maxFailCount) {
				DialogHelper.showWarning(context,
						getString(R.string.notice_msg_pwd_error_max, maxFailCount));
			} else if (tagNew.equals(StringUtils.valueOf(oldPwdInput.getTag()))) {
				DialogHelper.showWarning(context,
						getString(R.string.notice_msg_pwd_not_changed));
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_common_footer_img_back) {

			this.onBackPressed();
		} else if (v.getId() == R.id.id_common_footer_btn_green) {
			if (validateInput()) {
				// 开始异步请求
				BackgroundTasks.execute(new ASChangePwdTask(this));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.as_change_pwd_layout);

		initViews();
	}

	@Override
	public void onInputChange(View v) {
		EditText editText = (EditText) v;
		// Only edits to the new-password field update inputType and the two counts. Edits to the
		// other fields leave them as they are.
		if (editText != oldPwdInput && editText == newPwdInput) {
			//更新新密码输入类型/复杂度
			this.inputType = StringUtils.getInputInfo().getInputType();
			this.pwdComplexityA = StringUtils.getInputInfo().getPrimaryTypeCount();
			this.pwdComplexityB = StringUtils.getInputInfo().getSecondaryTypeCount();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On every resume, focus is cleared from any of the three password fields that holds it.
		if (this.oldPwdInput.isFocused()) {
			this.oldPwdInput.clearFocus();
		}
		
		if (this.newPwdInput.isFocused()) {
			this.newPwdInput.clearFocus();
		}
		
		if (this.confirmPwdInput.isFocused()) {
			this.confirmPwdInput.clearFocus();
		}
	}
}
