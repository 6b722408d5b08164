/*
 * Lets the signed-in user replace the email address on their profile, with a code sent through the
 * embedded CheckVercodeView. onCreate builds the views first, then copies GlobalState.loginUser
 * into userInfo and pre-fills the email field. validateInput depends on that field being set. A
 * valid submit queues ChangeEmailTask on BackgroundTasks, and the result comes back through
 * handleMessage. When the intent's "channel" extra is "open", the prefilled email cannot be
 * edited.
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

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.InputValidator;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.model.UserInfo;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

public class ASChangeEmailActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	/**
	 * Captured when the instance is built, so dialogs and the loading spinner are anchored to this
	 * activity.
	 */
	private Context context = this;
	private final int MSG_CHANGE_OK = 100;
	private final int MSG_CHANGE_ERROR = 101;

	private ImageView backImage;
	private Button submitButton;

	EditText emailInput;
	CheckVercodeView vercodeView;
	String tempValue;
	private UserInfo userInfo;
	/**
	 * Set only by onCreate from the intent extra. It is read once, after the email field has been
	 * filled.
	 */
	boolean isOpenChannel;

	@Override
	protected final void initViews() {
		super.initViews();
		titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
		titleView.setText(R.string.as_change_email_title);

		backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.id_common_footer_btn_green);
		submitButton.setText(R.string.bm_change_submit);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(this);

		emailInput = (EditText) this.findViewById(R.id.id_as_edt_new_email);

		// 短信验证码
		vercodeView = (CheckVercodeView) findViewById(R.id.id_as_vercode);

		// The code view is told it verifies an email and is linked to the email field, so a code
		// request can use whatever address is typed there.
		vercodeView.setVerifyType(CheckVercodeView.TYPE_EMAIL);
		// 外部输入框参数
		vercodeView.setExternalInput(emailInput);
		vercodeView.getInput().setHint(R.string.as_change_email_getvercode_hint);
		// 设置获取验证码上显示的文字
		vercodeView.setButtonText(getString(R.string.as_change_email_getvercode));

		// The shared SessionState singleton is cleared each time the views are built, before the
		// code listener is attached.
		SessionState.getInstance().clear();

		vercodeView.setListener(new ChangeEmailCodeListener(this));

	}

	/**
	 * 100 stores the trimmed input in GlobalState.loginUser and marks the email as verified
	 * with "0". 101 shows the ResponseStatus carried in msg.obj. 900 shows the loading dialog.
	 * Other codes are ignored. It always returns true.
	 */
	@Override
	public final boolean handleMessage(Message msg) {
		if (msg.what == MSG_CHANGE_OK) {
			// The email is read again from the field when the message arrives, so the stored value
			// is whatever the field holds at that moment, trimmed. The validator compared the
			// untrimmed text.
			LoadingDialog.dismiss();

			//修改全局状态数据
			GlobalState.loginUser
					.setEmail(StringUtils.trim(emailInput.getText().toString()));
			GlobalState.loginUser.setEmailValid("0");
			DialogHelper.showSuccessWithAction(context,
					getString(R.string.notice_msg_change_success),
					new ChangeEmailCloseClickListener(this));
		} else if (msg.what == MSG_CHANGE_ERROR) {
			LoadingDialog.dismiss();
			ResponseStatus temp = (ResponseStatus) msg.obj;
			DialogHelper.showAlert(context, temp.toString());
		} else if (msg.what == 900) {
			LoadingDialog.showLoading(context);
		}

		return true;
	}

	@Override
	protected final boolean validateInput() {
		// Checks run in order and stop at the first failure, each one showing its own warning:
		// empty, bad format, unchanged, then the code.
		boolean result = false;
		// 先判断新的邮箱
		String newEmail = emailInput.getText().toString();
		if (StringUtils.isEmpty(newEmail)) {
			emailInput.requestFocus();
			DialogHelper
					.showWarning(context, getString(R.string.notice_msg_email_is_empty));
		} else if (!StringUtils.isValidEmail(newEmail)) {
			emailInput.requestFocus();
			DialogHelper.showWarning(context, getString(R.string.notice_msg_no_email));
		} else if ("0".equals(userInfo.getEmailValid())
				&& newEmail.equals(userInfo.getEmail())) {
			// An identical address is rejected only while the stored email-valid flag is "0". With
			// any other flag the same address may be submitted again.
			DialogHelper.showWarning(context,
					getString(R.string.as_change_email_not_change));
		}  else if (InputValidator.validateSmsCode(this,
				vercodeView.getInputCode())) {
			// Reached only when every earlier check passed. The result is true only if
			// InputValidator accepts the entered code.
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_common_footer_img_back) {
			this.onBackPressed();
		} else if (v.getId() == R.id.id_common_footer_btn_green) {
			// A failed validation has already shown a warning, so nothing is queued.
			if (validateInput()) {
				// 创建修改邮箱的异步请求
				BackgroundTasks.execute(new ChangeEmailTask(this));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.as_change_email_layout);
		String channel = getIntent().getStringExtra("channel");
		if ("open".equals(channel)) {
			isOpenChannel = true;
		}
		// initViews must run before the field is filled, because emailInput is assigned there.
		initViews();
		userInfo = GlobalState.loginUser;
		emailInput.setText(userInfo.getEmail());
		// Clearing focusability blocks typing, while the prefilled address still goes through
		// validation and submission.
		if (isOpenChannel) {
			// 开通渠道时邮箱不可编辑
			emailInput.setFocusable(false);
		}
	}

}
