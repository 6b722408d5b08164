/*
 * Confirms an asset roll-out: the amount, card number and bank name arrive as intent extras, and
 * the user enters a phone number, an SMS verification code and a six-character password before
 * AssetRollOutConfirmTransferTask runs in the background. PhoneNumberTextWatcher enables the code
 * button of PayCheckVercodeView once a new valid number is typed. Each time it does, it resets
 * smsCode, GlobalState.vercodeSentTo and SessionState. onClick checks every input in a fixed order
 * before starting the task, and processMessage turns message 1 into the result screen and message
 * 2 into an alert. onCreate must read the extras before initViews runs, because initViews formats
 * and parses the amount.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ActivityCollector;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.PayCheckVercodeView;

import java.math.BigDecimal;

public class AssetRollOutConfirmActivity extends BaseActivity implements View.OnClickListener {
	private Context context = this;
	String rollOutLimit;
	String cardNumber;
	String bankName;
	/**
	 * onClick refuses to submit while this is empty; the phone watcher resets it to an empty
	 * string whenever a new valid number enables the code button.
	 */
	String smsCode;
	private ImageView backButton;
	private TextView titleText;
	private TextView limitText;
	EditText phoneNumberEdit;
	PayCheckVercodeView checkCodeView;
	CBDefaultSecurityEditText passwordEdit;
	private Button confirmButton;

	@Override
	protected void initViews() {
		setContentView(R.layout.asset_roll_out_confirm_layout);

		this.backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(new AssetRollOutConfirmCloseClickListener(this));

		this.titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
		this.titleText.setText("\u5411\u7ed1\u5b9a\u8d26\u6237\u8f6c\u8d26");

		this.limitText = (TextView) findViewById(R.id.tv_roll_out_limit);
		this.limitText.setText(StringUtils.formatAmount(this.rollOutLimit));

		this.phoneNumberEdit = (EditText) findViewById(R.id.et_phone_number);
		// The watcher is attached before checkCodeView is assigned below, which is why it
		// null-checks checkCodeView.
		this.phoneNumberEdit.addTextChangedListener(new PhoneNumberTextWatcher(this.phoneNumberEdit));

		this.checkCodeView = ((PayCheckVercodeView) findViewById(R.id.btn_smschecking));
		// Starts disabled; PhoneNumberTextWatcher enables it once a valid, new number is typed.
		this.checkCodeView.disableButton();
		this.checkCodeView.setPhoneEdit(this.phoneNumberEdit);
		this.checkCodeView.setButtonText(getString(R.string.tv_open_identification_obtain_check_code));
		this.checkCodeView.setTransCode("PECPACOT");
		
		this.checkCodeView.getParams().put("LABLENO", "000g");
		this.checkCodeView.getParams().put("AMT", "");
		this.checkCodeView.getParams().put("SHOP", "");
		// rollOutLimit must be a decimal string here, because BigDecimal throws on null or
		// non-numeric text. The round trip normalises it, e.g. "0100.5" becomes "100.5".
		this.checkCodeView.putExtraParam("TRANAMT", new BigDecimal(rollOutLimit).toString());
		// Clears the shared session singleton before a new code flow begins; the watcher clears it
		// again each time the number changes to a new valid one.
		SessionState.getInstance().clear();
		this.checkCodeView.setCallback(new AssetRollOutVerifyCodeCallback(this));

		this.passwordEdit = (CBDefaultSecurityEditText) findViewById(R.id.et_password);

		this.confirmButton = ((Button) findViewById(R.id.btn_confirm));
		this.confirmButton.setOnClickListener(this);
	}


	@Override
	public boolean processMessage(Message msg) {
		try{
			// Message 1 opens the result screen with the same three extras this screen received,
			// then finishes so back does not return here.
			if (msg.what == 1){
			LoadingDialog.dismiss();
			Intent intent = new Intent(this.context, AssetRollOutResultActivity.class);
			intent.putExtra("roll_out_limit", this.rollOutLimit);
			intent.putExtra("card_number", this.cardNumber);
			intent.putExtra("bank_name", this.bankName);
			startActivity(intent);
			finish();
			}else if (msg.what == 2){
				LoadingDialog.dismiss();
				ResponseStatus responseStatus = (ResponseStatus) msg.obj;
				// A non-empty response code gets a plain alert; an empty one gets an alert whose
				// button runs AssetRollOutConfirmClickListener.
				if (!TextUtils.isEmpty(responseStatus.getResponseCode())){
					DialogHelper.showAlert(this.context, responseStatus.toString());
				}else{
					DialogHelper.showAlertWithAction(this.context, responseStatus.toString(), new AssetRollOutConfirmClickListener(this));
				}
			}
		}
		catch(Exception e){
			// Any exception, such as a null or wrongly typed msg.obj, is logged and the message
			// still counts as handled.
			LogUtils.logException(e);
		}
		return true;
	}
	
	public void onClick(View v) {
		String dialogMessage = "";
		String phoneNumStr = this.phoneNumberEdit.getText().toString().trim();
		if (v.getId() == R.id.id_common_footer_img_back) {
			onBackPressed();
		} else {
			if (v.getId() == R.id.btn_confirm) {
				// Checks run in a fixed order and stop at the first failure, each with its own
				// warning; only when all pass is the loading dialog shown and the task started.
				if (StringUtils.isEmpty(phoneNumStr)) {
					dialogMessage = "\u8bf7\u8f93\u5165\u60a8\u7684\u94f6\u884c\u9884\u7559\u624b\u673a\u53f7";
					DialogHelper.showWarning(this.context, dialogMessage);
				} else if (!StringUtils.isPhoneNumber(StringUtils.stripSeparators(phoneNumStr))) {
					dialogMessage = "\u60a8\u8f93\u5165\u7684\u94f6\u884c\u9884\u7559\u624b\u673a\u53f7\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165";
					DialogHelper.showWarning(this.context, dialogMessage);
				} else if (StringUtils.isEmpty(this.smsCode)) {
					dialogMessage = "\u8bf7\u5148\u83b7\u53d6\u9a8c\u8bc1\u7801";
					DialogHelper.showWarning(this.context, dialogMessage);
				} else if (StringUtils.isEmpty(this.checkCodeView.getVerifyCode())) {
					dialogMessage = "\u8bf7\u8f93\u5165\u60a8\u7684\u9a8c\u8bc1\u7801";
					DialogHelper.showWarning(this.context, dialogMessage);
				} else if (!StringUtils.isVerifyCode(this.checkCodeView.getVerifyCode())) {
					dialogMessage = "\u60a8\u8f93\u5165\u7684\u9a8c\u8bc1\u7801\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165";
					DialogHelper.showWarning(this.context, dialogMessage);
				} else if (TextUtils.isEmpty(this.passwordEdit.getText().toString().trim())) {
					DialogHelper.showWarning(this.context, "\u8bf7\u8f93\u5165\u60a8\u7684\u4ea4\u6613\u5bc6\u7801");
				} else if (!(this.passwordEdit.getText().toString().trim().length() == 6)) {
					dialogMessage = "\u60a8\u8f93\u5165\u7684\u4ea4\u6613\u5bc6\u7801\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165";
					DialogHelper.showWarning(this.context, dialogMessage);
				} else {
					LoadingDialog.showLoading(this.context);
					// The loading dialog shown here is dismissed in processMessage when message 1
					// or 2 arrives.
					BackgroundTasks.execute(new AssetRollOutConfirmTransferTask(this));
				}
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.getInstance().addActivity(this);

		this.rollOutLimit = getIntent().getStringExtra("roll_out_limit");
		this.cardNumber = getIntent().getStringExtra("card_number");
		this.bankName = getIntent().getStringExtra("bank_name");
		GlobalState.vercodeSentTo = "";//验证码手机号记录
		// Must come after the extras are read, since initViews formats and parses rollOutLimit.
		initViews();
	}

	@Override
	protected void onResume(){
		super.onResume();
		if (this.passwordEdit != null && this.passwordEdit.isFocused())
		{
			this.passwordEdit.clearFocus();
		}
	}
	
	/**
	 * Filters phone input and decides whether the code button may be used for the current number.
	 */
	final class PhoneNumberTextWatcher implements TextWatcher {
		private EditText editText;

		public PhoneNumberTextWatcher(EditText editText) {
			this.editText = editText;
		}

		public final void afterTextChanged(Editable editable) {
			String phoneNum = editable.toString();
			if (!StringUtils.isEmpty(phoneNum)) {
				String str = StringUtils.filterPhoneInput(phoneNum);
				if (!phoneNum.equals(str)) {
					// setText fires afterTextChanged again with the filtered text, so this pass
					// puts the cursor at the end and returns, leaving the checks to that nested
					// call.
					this.editText.setText(str);
					Selection.setSelection(this.editText.getText(), str.length());
					return;
				}
			}
			if (AssetRollOutConfirmActivity.this.checkCodeView != null) {
				// The button stays disabled for an invalid number, for text equal to
				// GlobalState.vercodeSentTo, or for text containing an asterisk. For example,
				// retyping the number already recorded there keeps the button disabled.
				if (!StringUtils.isPhoneNumber(StringUtils.stripSeparators(phoneNum)) 
						|| (editable.toString().equals(GlobalState.vercodeSentTo) || (editable.toString().trim().indexOf("*") != -1))){
					AssetRollOutConfirmActivity.this.checkCodeView.disableButton();
					return;
				}
				// A new valid number invalidates any earlier code: the countdown is reset, smsCode
				// and the recorded number are cleared, and the session state is cleared.
				AssetRollOutConfirmActivity.this.checkCodeView.enableButton();
				AssetRollOutConfirmActivity.this.checkCodeView.resetCountdown();
				AssetRollOutConfirmActivity.this.smsCode = "";
				GlobalState.vercodeSentTo = "";//验证码手机号记录
				SessionState.getInstance().clear();
			}
		}

		public final void beforeTextChanged(CharSequence charSequence, int i,
				int j, int k) {
		}

		public final void onTextChanged(CharSequence charSequence, int i,
				int j, int k) {
		}
	}
}
