/*
 * Collects the bank-reserved phone number, an SMS verification code and the electronic account
 * payment password, then runs XinjinbaoAutoInfoQueryTask in the background. onCreate reads the
 * minimum and limit amounts from the intent, registers the activity with ActivityRegistry and
 * builds the views. PhoneInputWatcher controls when a code may be sent, and onClick validates the
 * form and starts the task. processMessage then either opens the success screen or shows an alert.
 * GlobalState.vercodeSentTo and SessionState are shared state, and both are reset when this screen
 * opens.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ActivityRegistry;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.InputValidator;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.MyCheckVercodeView;

/**
* 信息填写
* 
*/
public class XinjinbaoAutoInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView backImage;
	private TextView titleText;
	private TextView nameText;
	private TextView limitText;
	private TextView leastText;
	// 手机号
	EditText phoneEdit;
	// CheckCode
	MyCheckVercodeView verifyCodeView;
	// 电子账户交易密码
	CBDefaultSecurityEditText passwordEdit;
	ResponseStatus result;
	private Button confirmButton;
	private Context context = null;
	String cardNo = "";
	String bankName = "";
	String bankCode ="";
	String cardType = "";
	String userId = "";
	String accountName = "";
	String lastPhone ="";
	String leastMount = "";
	String limitMount = "";
	/**
	 * These are package-visible message codes compared in processMessage.
	 */
	static int MSG_ACCOUNT_OK = 101;
	static int MSG_ACCOUNT_ERROR = 102;
	private static int MSG_ACCOUNT_OTHER = 103;
	@Override
	protected final void initView() {
		setContentView(R.layout.xinjinbao_auto_info_layout);
		backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		titleText = (TextView) this.findViewById(R.id.id_common_header_txt_title);
		titleText.setText("薪金煲");
		nameText = (TextView) findViewById(R.id.tv_name);
		nameText.setText(GlobalState.salaryTreasureAccount.getProductName());
		limitText = (TextView) findViewById(R.id.tv_limit_mount);
		// An empty or zero limit, including the "0" that onCreate substitutes for an empty extra,
		// is displayed as having no upper limit.
		if(StringUtils.isEmpty(limitMount) || StringUtils.isZeroAmount(limitMount)){
			limitText.setText("无上限");
		}else{
			limitText.setText(StringUtils.formatAmount(limitMount));
		}
		leastText = (TextView) findViewById(R.id.tv_least_mount);
		leastText.setText(StringUtils.formatAmount(leastMount));
		phoneEdit = (EditText) this.findViewById(R.id.edt_card_bank_phonenumber);
		phoneEdit.setHint("");
		phoneEdit.addTextChangedListener(new PhoneInputWatcher(phoneEdit));
		verifyCodeView = (MyCheckVercodeView) this
				.findViewById(R.id.pay_getsms_layout_view);
		verifyCodeView.bindPhoneEdit(phoneEdit);
		verifyCodeView.disableSend();
		// Uses context, so onCreate must assign it before calling initView.
		verifyCodeView.setSendText(context.getString(R.string.tv_open_identification_obtain_check_code));
		// The business code given to the verification view depends on
		// GlobalState.isXinjinbaoSigned.
		if(GlobalState.isXinjinbaoSigned){
			StringUtils.setBusinessCode(verifyCodeView,"000j");
		}else{
			StringUtils.setBusinessCode(verifyCodeView,"000h");
		}
		// SessionState starts empty here, and onClick later fills it with the entered code.
		SessionState.getInstance().clear();
		verifyCodeView.setOnSendListener(new XinjinbaoAutoVercodeListener(XinjinbaoAutoInfoActivity.this));
		passwordEdit = (CBDefaultSecurityEditText) this.findViewById(R.id.edt_account_pwd);
		passwordEdit.setHint("请输入电子账户支付密码");
		confirmButton = (Button) findViewById(R.id.id_common_footer_btn_green);
		confirmButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// It is set to empty so that the first complete number typed never matches it, and
		// PhoneInputWatcher then resets the code view and allows a send.
		GlobalState.vercodeSentTo = "";		
		Intent intent = getIntent();
		if (intent != null) {
			leastMount = intent.getStringExtra("leastmount");
			limitMount = intent.getStringExtra("limitmount");
			if("".equals(limitMount)){
				limitMount="0";
			}
		}
		ActivityRegistry.getInstance().addActivity(this);
		initView();
	}
	@Override
	public final boolean processMessage(Message msg) {
		try {
			if (msg.what == MSG_ACCOUNT_OK) {
				// Both branches dismiss the loading dialog that onClick showed.
				LoadingDialog.dismiss();
				openActivity(XinjinbaoAutoSuccessActivity.class);
			} else if (msg.what == MSG_ACCOUNT_ERROR) {
				LoadingDialog.dismiss();
				// Falls back to a generic retry message while result is null.
				DialogHelper.showAlertWithAction(context, result != null ? result.toString() : "请求失败，请稍后重试", new XinjinbaoAutoInfoNoopClickListener(XinjinbaoAutoInfoActivity.this));
			}
		} catch (final Exception e) {
			LogUtils.logException(e);
		}
		// Returns true for every message, including codes not handled here, and logs any exception
		// thrown while handling one.
		return true;
	}
	@Override
	public void onClick(View v) {
		boolean flag = false;
		switch (v.getId()) {
		case R.id.id_common_footer_img_back:
			finish();
			break;
		case R.id.id_common_footer_btn_green:

				// Checks run in this order: phone presence, phone format, SMS code, password. The
				// first failure stops the method, and flag becomes true only when all of them
				// pass.
				if (StringUtils.isEmpty(phoneEdit
						.getText().toString())) {
					DialogHelper.showAlert(context, "请输入您的银行预留手机号");
					return;
				} else if (!StringUtils.isMobileNumber(StringUtils
						.cleanPhone(phoneEdit.getText().toString()))) {
					DialogHelper.showAlert(context, "您输入的银行预留手机号格式不正确，请重新输入");
					return;
				} else {
					if(verifyCodeView.getCodeEdit() != null) {
						// The trimmed code is stored as the session id, and validateSmsCode checks
						// that stored value. If the check fails, nothing further runs here.
						SessionState.getInstance().setSessionId(verifyCodeView.getCodeEdit().getText().toString().trim());
					}
					if (InputValidator.validateSmsCode(XinjinbaoAutoInfoActivity.this, SessionState.getInstance().getSessionId())) {
						if (StringUtils
								.isEmpty(passwordEdit.getText().toString())) {
							DialogHelper.showAlert(context, "请输入您的交易密码");
							return;
						} else {
							flag = true;
						}
					}
				}
			if(flag){

				LoadingDialog.showLoading(context);
				LogUtils.logTagged("requestAccountInfo", "requestAccountInfo");
				// The loading dialog stays up until processMessage dismisses it on an OK or error
				// message.
				BackgroundTasks.execute(new XinjinbaoAutoInfoQueryTask(XinjinbaoAutoInfoActivity.this));
			}
			break;
		}

	}

	final class PhoneInputWatcher implements TextWatcher {

		private EditText editTextKaTel;

		public PhoneInputWatcher(EditText editTextKaTel) {
			super();
			this.editTextKaTel = editTextKaTel;
		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public final void afterTextChanged(Editable s) {
			String str = s.toString();

			if (!StringUtils.isEmpty(str)) {
				// When normalizePhoneInput changes the text, the result is written back with the
				// caret at the end and this pass returns. setText re-enters the watcher, which
				// then runs the checks below on the normalized text.
				String hideNum = StringUtils.normalizePhoneInput(str);
				if (!str.equals(hideNum)) {
					editTextKaTel.setText(hideNum);
					Selection.setSelection(editTextKaTel.getText(),
							hideNum.length());
					return;
				}
			}
			/**
			 * 手机号改变后,验证码处于disable状态.
			 * 只有当银行预留手机号满足格式化后,程序才可以进行验证码网络请求
			 */
			if (StringUtils.isMobileNumber(StringUtils.cleanPhone(str))) {
				verifyCodeView.enableSend();
			} else {
				verifyCodeView.disableSend();
			}
			// 如果,输入的银行预留手机号和上次请求验证码的手机号不一致,则重新获取验证码
			if (verifyCodeView != null  &&   11 == StringUtils
					.cleanPhone(str).length()) {
				if (!StringUtils.cleanPhone(s.toString()).equals(GlobalState.vercodeSentTo) && s.toString().trim().indexOf("*") == -1) {
						verifyCodeView.reset();
						GlobalState.vercodeSentTo = "";
						lastPhone= "";
						verifyCodeView.enableSend();
					SessionState.getInstance().clear();
				} else {

					verifyCodeView.disableSend();
				}
			}

		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clears focus from the password field whenever the activity resumes while that field is
		// focused.
		if (passwordEdit != null && passwordEdit.isFocused()) {
			passwordEdit.clearFocus();
		}
	}
}
