/*
 * Collects the reserved phone number and SMS code for a card passed in from the card-number page,
 * plus either a credit card's CVN2 and expiry or a debit card's transaction password, and then
 * submits them for verification. onCreate reads the "bank" PayOrder and "bankno" extras, decides
 * between credit and debit from the card type code, shows the matching block of fields and sets up
 * the verification-code view. submitInfo runs validateInput, then either forwards a credit card to
 * the identity input page or puts the values into AppState and starts a request given the
 * activity's handler. handleMessage handles the 200 and 404 replies, and onResume clears the
 * shared session and app state.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cyberpay.common.app.FinishableActivityCollector;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.ButtonTouchListener;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.InputValidator;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.identity.CardInfoRequests;
import com.lanvelix.cyberpay.model.AppState;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.PayCheckVercodeView;
import com.lanvelix.cyberpay.ui.adapter.ValidatedInputWatcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Safe_CiticCardInputInfoActivity extends BaseActivity implements
		View.OnClickListener {

	Context context = null;
	PayOrder cardInfo = null;

	/**
	 * Set once in onCreate from card type code "02". Only the fields of the chosen block are
	 * bound, so cvn2Edit and expiryEdit stay null for debit cards and commonCardPwdEdit stays null
	 * for credit cards.
	 */
	boolean isCreditCard = false;
	private LinearLayout commonCardView = null;
	private LinearLayout creditCardView = null;
	PayCheckVercodeView verificationCodeView = null;
	EditText phoneEdit = null;
	CBDefaultSecurityEditText commonCardPwdEdit = null;
	CBDefaultSecurityEditText cvn2Edit = null;
	CBDefaultSecurityEditText expiryEdit = null;
	private ImageView validHelpIcon = null;

	private ImageView cvnHelpIcon = null;

	/**
	 * Filled by submitInfo only after validateInput passes, and empty until then.
	 */
	String mobile = "";
	String commonCardPwd = "";
	String cvn2 = "";
	String expiry = "";

	/**
	 * Last result code from a 200 message. "0" and "2" are shown as failures and any other value
	 * counts as success.
	 */
	private String verifyResult = "";
	/**
	 * Value of the "bankno" extra, sent as the SHOP parameter of the verification-code request.
	 */
	private String bankNo = "";

	/**
	 * Takes the activity off the shared collector, which finishes it (onCreate collected it).
	 */
	static void closeActivity(Safe_CiticCardInputInfoActivity activity) {
		FinishableActivityCollector.getInstance().removeActivity(activity);
	}

	// Collects the validated card data and either continues to the identity
	// input page or sends the verification request.
	static void submitInfo(Safe_CiticCardInputInfoActivity activity) {
		// Any exception is only logged, so a failure here leaves the page unchanged and shows no
		// alert.
		try {
			// validateInput shows its own alert for the first bad field, so nothing else happens
			// when it returns false.
			if (activity.validateInput()) {
				activity.mobile = StringUtils.cleanPhone(activity.phoneEdit
						.getText().toString());
				// Stores the code from the verification view's input field in SessionState again,
				// after validateToken has already stored a value there.
				SessionState.getInstance().setSessionId(
						StringUtils.trimText(activity.verificationCodeView
								.getInputEdit().getText().toString()));
				if (activity.isCreditCard) {
					// The secure fields keep their entered value in the view tag. A null tag is
					// read as an empty string.
					activity.cvn2 = StringUtils
							.trimText(activity.cvn2Edit.getTag() == null ? ""
									: activity.cvn2Edit.getTag().toString());
					activity.expiry = StringUtils.formatExpiry(StringUtils
							.trimText((activity.expiryEdit.getTag() == null ? ""
									: activity.expiryEdit.getTag()).toString()));
				} else {
					activity.commonCardPwd = StringUtils
							.trimText((activity.commonCardPwdEdit.getTag() == null ? ""
									: activity.commonCardPwdEdit.getTag())
									.toString());
				}

				// Only credit cards whose login user has NeedIdentityInfo "1" go on to the
				// identity page, which receives the card, expiry, phone and CVN2 as extras. Debit
				// cards and all other credit cards are submitted from here.
				if (activity.isCreditCard
						&& "1".equals(GlobalState.loginUser.getNeedIdentityInfo())) {
					Intent intent = new Intent(activity,
							Safe_IdentityInputInfoActivity.class);
					intent.putExtra("source", "citiccard");
					intent.putExtra("credit_bank", activity.cardInfo);
					intent.putExtra("credit_datevalid", activity.expiry);
					intent.putExtra("credit_mobile", activity.mobile);
					intent.putExtra("credit_cvn2", activity.cvn2);
					activity.startActivity(intent);
				} else {
					// Passes the inputs through AppState: the card's order number as session id,
					// its order type as token, the phone as user id, and the expiry and CVN2, or
					// the password, in the merchant-name, pay-time or phone slots. onResume resets
					// AppState, so these values last only until the page resumes.
					AppState.getInstance().setSessionId(
							activity.cardInfo.getOrderNo());
					AppState.getInstance().setToken(
							activity.cardInfo.getOrderType());
					AppState.getInstance().setUserId(activity.mobile);
					if (activity.isCreditCard) {
						AppState.getInstance().setMerchantName(activity.expiry);
						AppState.getInstance().setPayTime(activity.cvn2);
					} else {
						AppState.getInstance().setPhone(
								activity.commonCardPwd);
					}
					// handleMessage dismisses this dialog on both the 200 and the 404 reply.
					LoadingDialog.showLoading(activity);
					CardInfoRequests.startCardInfoRequest(activity.handler);
				}
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	/**
	 * Must run after verificationCodeView and phoneEdit are bound. Sets LABLENO to 000d for credit
	 * and 000c for debit and SHOP to bankNo. The order number is used as the card number, sent as
	 * ACCNO-encrypt when masked or as ACCNO with spaces removed, e.g. "1234 5678" becomes
	 * "12345678". An exception while filling the parameters is logged and the rest of the setup
	 * still runs.
	 */
	private void initVerification() {
		verificationCodeView.setPhoneEdit(phoneEdit);

		try {
			if (isCreditCard) {
				verificationCodeView.getParams().put("LABLENO", "000d");
			} else {
				verificationCodeView.getParams().put("LABLENO", "000c");
			}
			verificationCodeView.getParams().put("AMT", "");
			verificationCodeView.getParams().put("SHOP", bankNo);
			verificationCodeView.setApiName("PECPAUAC");
			String cardNo = cardInfo.getOrderNo();
			// A card number containing '*' is masked and is sent in encrypted form
			if (cardNo.indexOf("*") != -1) {
				verificationCodeView.addParam("ACCNO-encrypt",
						StringUtils.getEncryptedCardNo(cardNo));
			} else {
				verificationCodeView.addParam("ACCNO",
						cardNo.replaceAll(" ", ""));
			}
			verificationCodeView.addParam("CARDTYPE",
					StringUtils.getCardTypeCode(cardInfo.getOrderType()));

		} catch (Exception e) {
			LogUtils.logException(e);
		}

		phoneEdit.addTextChangedListener(new ValidatedInputWatcher(phoneEdit,
				verificationCodeView));
		// Clears any earlier session value before the view is initialised.
		SessionState.getInstance().clear();
		verificationCodeView.init();
		verificationCodeView
				.setVercodeListener(new CardInputPayVercodeListener(Safe_CiticCardInputInfoActivity.this));
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure after showing an alert:
	 * the phone first, then CVN2, expiry and SMS code for credit cards, or SMS code then password
	 * for debit cards.
	 */
	protected final boolean validateInput() {
		boolean ret = false;

		try {

			boolean phoneFlag = false;
			LogUtils.logTagged("手机号", "#" + phoneEdit.getText().toString());
			String phoneNum = StringUtils.cleanPhone(phoneEdit.getText().toString());

			if (TextUtils.isEmpty(phoneNum)) {
				DialogHelper.showAlert(context, "请输入您的银行预留手机号");
				phoneFlag = false;
			} else if (phoneNum.startsWith("1") && phoneNum.length() >= 11) {
				phoneFlag = true;
			} else {
				DialogHelper.showAlert(context, "您输入的银行预留手机号格式不正确，请重新输入");
				phoneFlag = false;
			}

			if (!phoneFlag) {
				return ret;
			}

			if (isCreditCard) {

				// Emptiness is judged on the tag value. The length and digit checks use the
				// visible text instead.
				String sCvn = StringUtils
						.nullToEmpty(cvn2Edit.getTag() == null ? "" : cvn2Edit.getTag())
						.toString();
				String sCvnText = StringUtils.trimText(cvn2Edit.getText().toString());

				boolean cvnFlag = false;
				if (TextUtils.isEmpty(sCvn)) {
					DialogHelper.showAlert(context, "请输入您的CVN2");
					cvnFlag = false;
				} else if (sCvnText.length() < 3) {
					DialogHelper.showAlert(context, "您输入的CVN2格式不正确，请重新输入");
					cvnFlag = false;
				} else {
					// With ^[0-9]*$, find succeeds only when every character is a digit, e.g.
					// "123" passes and "12a" fails.
					Pattern pattern = Pattern.compile("^[0-9]*$");
					Matcher matcher = pattern.matcher(sCvnText);

					if (!matcher.find()) {
						DialogHelper.showAlert(context, "您输入的CVN2格式不正确，请重新输入");
						cvnFlag = false;
					} else {
						cvnFlag = true;
					}
				}

				if (!cvnFlag) {
					return ret;
				}

				// Expiry is checked before the SMS code, so each attempt shows at most one alert.
				if (!validateExpiry()) {
					return ret;
				}
				if (!validateToken()) {
					return ret;
				}
			} else {

				if (!validateToken()) {
					return ret;
				}

				// The password must be non-empty in the tag and have at least 6 characters in the
				// visible text.
				String sPwd = StringUtils.trimText((commonCardPwdEdit.getTag() == null ? ""
						: commonCardPwdEdit.getTag()).toString());
				String sPwdText = StringUtils.trimText(commonCardPwdEdit.getText()
						.toString());
				boolean pwdFlag = false;
				if (TextUtils.isEmpty(sPwd)) {
					DialogHelper.showAlert(Safe_CiticCardInputInfoActivity.this,
							"请输入您的交易密码");
					pwdFlag = false;
				} else if (sPwdText.length() < 6) {
					DialogHelper.showAlert(Safe_CiticCardInputInfoActivity.this,
							"您输入的交易密码格式不正确，请重新输入");
					pwdFlag = false;
				} else {
					pwdFlag = true;
				}
				if (!pwdFlag) {
					return ret;
				}

			}

		} catch (Exception e) {
			LogUtils.logException(e);
		}

		ret = true;
		return ret;
	}

	/**
	 * Stores the trimmed text of the verification view's code field in SessionState when that
	 * field exists. InputValidator then checks whatever SessionState holds, which is an earlier
	 * value when the field is absent.
	 */
	private boolean validateToken() {
		if (verificationCodeView.getVercodeEdit() != null) {
			SessionState.getInstance().setSessionId(
					verificationCodeView.getVercodeEdit().getText().toString().trim());
		}

		return InputValidator.validateSmsCode(this, SessionState.getInstance()
				.getSessionId());
	}

	/**
	 * Expects four characters in MMYY form. "0926" gives month 9 and year 26 and passes every
	 * test. "1326" fails the month > 12 test and "0912" fails the year < 13 test. "ab26" makes
	 * parseInt throw, and the catch shows the same format alert.
	 */
	private boolean validateExpiry() {

		boolean ret = true;

		String sExpiry = StringUtils.trimText((expiryEdit.getText() == null ? ""
				: expiryEdit.getText()).toString());

		try {

			if (StringUtils.isEmpty(sExpiry)) {
				DialogHelper.showAlert(context, "请输入您的有效期");
				ret = false;
			} else if (sExpiry.length() != 4) {
				DialogHelper.showAlert(context, "您输入的有效期格式不正确，请重新输入");
				ret = false;
			} else {
				// Expiry is entered as MMYY
				String monthStr = sExpiry.substring(0, 2);
				String yearStr = sExpiry.substring(2);

				if (monthStr.startsWith("00") || yearStr.startsWith("00")) {
					DialogHelper.showAlert(context, "您输入的有效期格式不正确，请重新输入");
					ret = false;
				} else if (monthStr.endsWith("00") || yearStr.endsWith("00")) {
					DialogHelper.showAlert(context, "您输入的有效期格式不正确，请重新输入");
					ret = false;
				} else if (monthStr.length() != 2 || yearStr.length() != 2) {
					DialogHelper.showAlert(context, "您输入的有效期格式不正确，请重新输入");
					ret = false;
				} else if (Integer.parseInt(monthStr) > 12) {
					DialogHelper.showAlert(context, "您输入的有效期格式不正确，请重新输入");
					ret = false;
				} else if (Integer.parseInt(yearStr) < 13) {
					DialogHelper.showAlert(context, "您输入的有效期格式不正确，请重新输入");
					ret = false;
				} else if (Integer.parseInt(monthStr) >= Integer
						.parseInt(yearStr)) {
					DialogHelper.showAlert(context, "您输入的有效期格式不正确，请重新输入");
					ret = false;
				}

			}

		} catch (Exception e) {
			LogUtils.logException(e);

			DialogHelper.showAlert(context, "您输入的有效期格式不正确，请重新输入");
			ret = false;
		}

		return ret;
	}

	/**
	 * Message 200 carries a result-code string and message 404 carries a ResponseStatus that is
	 * shown as an alert. Every message, handled or not, returns true.
	 */
	@Override
	public final boolean handleMessage(Message message) {
		try {

			switch (message.what) {
			case 200:
				LoadingDialog.dismiss();
				verifyResult = (String) message.obj;
				if ("0".equals(verifyResult)) {
					DialogHelper.showAlert(context, "身份未验证");
				} else if ("2".equals(verifyResult)) {
					DialogHelper.showAlert(context, "身份验证失败");
				} else {
					GlobalState.loginUser.setIdentityVerified("1");
					GlobalState.loginUser.setIdentityPending("0");
					Intent intent = new Intent();
					// When the identity-verification flow was started with source "outmoney",
					// every collected activity is finished before AssetRollOutActivity opens.
					// Otherwise the authentication result page opens.
					String sourceTag = Safe_IdentityVerificationActivity.sourceTag;
					if (!TextUtils.isEmpty(sourceTag)
							&& "outmoney".equals(sourceTag)) {
						FinishableActivityCollector.getInstance()
								.finishAll();
						intent.setClass(Safe_CiticCardInputInfoActivity.this,
								AssetRollOutActivity.class);
					} else {

						intent.setClass(Safe_CiticCardInputInfoActivity.this,
								Safe_AuthenticationResultActivity.class);
					}

					startActivity(intent);
				}

				break;

			case 404:
				LoadingDialog.dismiss();
				ResponseStatus status = (ResponseStatus) message.obj;
				DialogHelper.showAlert(context, status.toString());

				break;

			default:
				break;
			}

		} catch (Exception e) {
			LogUtils.logException(e);
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the identity-select view id is handled here, and it opens the identity input page.
		switch (v.getId()) {
		case R.id.iv_identity_verification_select:

			gotoActivity(Safe_IdentityInputInfoActivity.class);

			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.safe_citiccardinfo_layout);
		this.context = this;

		FinishableActivityCollector.getInstance().addActivity(this);

		TextView txtTitle = (TextView) findViewById(R.id.id_common_header_txt_title);
		txtTitle.setText(R.string.safe_identitytitle);

		ImageView imgback = (ImageView) findViewById(R.id.id_common_footer_img_back);
		imgback.setVisibility(View.VISIBLE);
		imgback.setOnClickListener(backClickListener);

		try {

			cardInfo = (PayOrder) getIntent().getSerializableExtra("bank");
			bankNo = getIntent().getStringExtra("bankno");

		} catch (Exception e) {
			LogUtils.logException(e);
		}

		// Type code "02" marks a credit card. Any other code shows the debit block.
		if ("02".equals(StringUtils.getCardTypeCode(cardInfo.getOrderType()))) {
			isCreditCard = true;
		} else {
			isCreditCard = false;
		}

		TextView cardtypeTitle = (TextView) findViewById(R.id.txt_paycardway_title);
		cardtypeTitle.setText("卡类型");
		TextView cardtype = (TextView) findViewById(R.id.txt_paycardway);
		cardtype.setText("中信银行"
				+ (isCreditCard ? "信用卡"
						: "借记卡"));

		TextView cardnumTitle = (TextView) findViewById(R.id.txt_paycardnumber_title);
		cardnumTitle.setText("银行卡号");
		TextView cardnum = (TextView) findViewById(R.id.txt_paycardnumber);
		// The card number is masked and then formatted before display.
		cardnum.setText(StringUtils.formatCardNo(StringUtils.maskCardNo(cardInfo.getOrderNo())));

		commonCardView = (LinearLayout) findViewById(R.id.linear_commoncard_view);
		creditCardView = (LinearLayout) findViewById(R.id.linear_creditcard_view);

		phoneEdit = (EditText) findViewById(R.id.edt_card_bank_phonenumber);
		phoneEdit
				.setHint(isCreditCard ? "信用卡预留手机号"
						: "借记卡预留手机号");

		// The credit branch binds the verification view before CVN2 and expiry. The debit branch
		// binds the password field before initVerification.
		if (isCreditCard) {
			creditCardView.setVisibility(View.VISIBLE);
			verificationCodeView = (PayCheckVercodeView) findViewById(R.id.pay_getsms_credit_view);
			initVerification();
			cvn2Edit = (CBDefaultSecurityEditText) findViewById(R.id.edt_creditcard_cvn);
			cvnHelpIcon = (ImageView) findViewById(R.id.img_cvn_help);
			cvnHelpIcon
					.setOnClickListener(new CardInfoTypeOneClickListener(this));

			expiryEdit = (CBDefaultSecurityEditText) findViewById(R.id.edt_expdate);
			validHelpIcon = (ImageView) findViewById(R.id.img_valid_help);
			validHelpIcon
					.setOnClickListener(new CardInfoTypeTwoClickListener(this));
		} else {
			commonCardView.setVisibility(View.VISIBLE);
			verificationCodeView = (PayCheckVercodeView) findViewById(R.id.pay_getsms_commoncard_view);
			commonCardPwdEdit = (CBDefaultSecurityEditText) findViewById(R.id.edt_commoncard_pwd);
			initVerification();
		}

		// This is the same back image as above, so this listener replaces backClickListener.
		ImageView imgBack = (ImageView) findViewById(R.id.id_common_footer_img_back);
		imgBack.setVisibility(View.VISIBLE);
		imgBack.setOnClickListener(new CardInputRetryClickListener(this));

		Button buttonNext = (Button) findViewById(R.id.btn_verification_next);
		buttonNext.setText("确定");
		buttonNext.setOnTouchListener(ButtonTouchListener.PRESS_LISTENER);
		buttonNext.setOnClickListener(new CardInputOtherClickListener(this));

	}

	/**
	 * A field initializer runs before onCreate, so this listener exists when onCreate attaches it.
	 */
	View.OnClickListener backClickListener = new CardInputNextClickListener(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back removes the activity from the collector and consumes the key. If that throws, the
		// default back handling runs instead.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			try {

				FinishableActivityCollector.getInstance().removeActivity(this);
				return true;
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Clears SessionState and resets AppState whenever the page comes to the front, so values
		// from an earlier submission are dropped.
		super.onResume();
		SessionState.getInstance().clear();
		AppState.getInstance().reset();
	}

}
