/*
 * Checks the bank card number a user types against the card expected for their account, then asks
 * a background task to verify it and moves on to password reset. onCreate reads the account
 * number, bank name, mobile number and user name from the launching Intent. It keeps the last four
 * digits of the account number as the expected suffix. onClick runs the local checks in order,
 * then builds a JSON request and shows a loading dialog. onHandleMessage closes that dialog and
 * either opens the reset screen (code 100) or shows the returned status (code 101).
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.adapter.FormatTextWatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeIdentificationActivity extends BaseActivity implements
		View.OnClickListener {
	private String cardNumber = null;
	private String mobileNo = null;
	private String userName = null;
	
	private ImageView backImage;
	private TextView titleText;
	private TextView nextButton;
	private EditText accountNumberEdit;
	
	/**
	 * Set from the "ACCNO" extra in onCreate. It must be non-null and at least four characters
	 * long, or taking the suffix throws.
	 */
	private String accountNo = "";
	private String lastFourDigits = "";
	private String bankName = "";

	@Override
	protected final void initViews() {
		super.initViews();
		titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
		titleText.setText(R.string.safe_identification_safe_identification);

		backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);

		accountNumberEdit = (EditText) findViewById(R.id.et_account_number);
		accountNumberEdit.addTextChangedListener(new FormatTextWatcher(
				accountNumberEdit));

		nextButton = (TextView) findViewById(R.id.tv_safe_identification_next);
		nextButton.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.safe_identification_layout);

		initViews();
		
		// Registers this screen in the shared login-flow list held by GlobalState.
		GlobalState.loginActivities.add(this);
		
		accountNo = getIntent().getStringExtra("ACCNO");
		// For example, an accountNo of "6222001234" gives lastFourDigits "1234", which the hint
		// shows and onClick compares against.
		lastFourDigits = accountNo.substring(accountNo.length() - 4);
		bankName = getIntent().getStringExtra("BANKNAME");
		accountNumberEdit.setHint(bankName + "(尾号为" + lastFourDigits + ")");
		mobileNo = getIntent().getStringExtra("MOBILENO");
		userName = getIntent().getStringExtra("userName");
	}

	@Override
	public boolean onHandleMessage(Message in) {

		int operationCode = in.what;

		// Dismissed before the switch, so the dialog closes for any message code, including codes
		// the switch does not handle.
		LoadingDialog.dismiss();

		switch (operationCode) {
		case 100: {
			Intent intent = new Intent(getApplicationContext(),
					ResetPasswrodActivity.class);
			// cardNumber is the space-stripped number saved by the last onClick that passed
			// validation.
			intent.putExtra("cardNumber", cardNumber);
			intent.putExtra("MOBILENO", mobileNo);
			intent.putExtra("userName", userName);
			startActivity(intent);

			break;
		}
		case 101: {
			ResponseStatus respStatus = (ResponseStatus) in.obj;
			DialogHelper.showAlert(SafeIdentificationActivity.this,
					respStatus.toString());
			break;
		}
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		if (R.id.tv_safe_identification_next == view.getId()) {
			// The FormatTextWatcher inserts display spaces, so they are removed before length
			// checks and validation.
			cardNumber = StringUtils.removeSpaces(accountNumberEdit.getText()
					.toString().trim());
			// 只记录长度，不记录卡号
			LogUtils.logToFramework(" 长度为：" + cardNumber.length());
			LogUtils.logToFramework(" 长度为："
					+ StringUtils.removeSpaces(cardNumber).length());

			if (cardNumber == null || cardNumber.length() ==0) {
				DialogHelper.showWarning(this, "请输入完整的银行卡号!");
				accountNumberEdit.requestFocus();
			} else {
				// Checks run from general to specific: empty input, card-number format,
				// recent-card rule, then the suffix match. The first failure shows a warning,
				// returns focus to the field and stops.
				if (!StringUtils.isValidCardNumber(cardNumber)) {
					accountNumberEdit.requestFocus();
					DialogHelper.showWarning(this,
							getString(R.string.input_card_number_error));
				} else {
					if (!StringUtils.isRecentCardValid(cardNumber)) {
						accountNumberEdit.requestFocus();
						DialogHelper.showWarning(this, "最近支付银行卡号输入错误，请修改。");
					} else {
						// The suffix is compared only when an expected account number was
						// supplied. Typing "…1234" passes for lastFourDigits "1234"; "…5678"
						// fails.
						if (!TextUtils.isEmpty(accountNo)) {
							int cardLength = cardNumber.length();
							String inputLastFourDigits = cardNumber
									.substring(cardLength - 4);
							if (!lastFourDigits.equals(inputLastFourDigits)) {
								accountNumberEdit.requestFocus();
								DialogHelper.showWarning(this, "请输入正确的银行卡号！");
								return;
							}
						}

						JSONObject jsonObject = new JSONObject();
						try {
							// The login name is read again from the same "userName" extra that
							// onCreate stored in userName.
							jsonObject.put("LOGINNAME", getIntent()
									.getStringExtra("userName"));
							jsonObject.put("LASTCARD", cardNumber);

							// Shown before the task starts; onHandleMessage dismisses it when a
							// result message arrives.
							LoadingDialog.showLoading(this);

							BackgroundTasks.execute(new HistoryCardCheckTask(
									this, jsonObject));
						} catch (JSONException e) {
						}
					}
				}
			}

		} else if (R.id.id_common_footer_img_back == view.getId()) {
			finish();
		}
	}

}
