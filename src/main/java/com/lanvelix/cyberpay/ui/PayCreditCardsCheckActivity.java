/*
 * Collects a credit card's expiry month and year, CVN, reserved mobile and SMS code, checks them
 * on the device, then sends an open request on a background task. onCreate resets
 * GlobalState.vercodeSentTo, turns the small-pay flag on and builds the views through initViews.
 * It then fills the card title, masked mobile and card number from GlobalState.currentCard and
 * attaches the listeners. checkAndOpen stores the inputs in shared state, validates them and
 * starts PayCreditCardsCheckOpenAmountTask. putOpenParams builds the request from the activity,
 * GlobalState and SessionState, so it relies on checkAndOpen having stored the mobile and SMS code
 * first. handleMessage shows the outcome: 101 for success, 102 for a returned ResponseStatus.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.ButtonTouchListener;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.TextWatcherAdapter;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

import org.json.JSONObject;

import java.util.Calendar;

/**
 * 信用卡校验页面
 */
public class PayCreditCardsCheckActivity extends BaseActivity {

	/**
	 * The static helpers run outside the instance, so they pass this activity reference to the
	 * dialogs.
	 */
	Context context = this;
	
	private TextView cardTitle;
	private TextView cardNumberText = null;
	CBDefaultSecurityEditText expMonthEdit
			;
	CBDefaultSecurityEditText expYearEdit
			;
	CBDefaultSecurityEditText cvnEdit = null;
	EditText phoneEdit = null;
	CheckVercodeView vercodeView = null;

	// 返回键
	private ImageView backImage = null;

	// 确定
	Button okButton = null;

	// 传给下个页面的信息
	Intent intent = null;
	/**
	 * Assigned only in checkAndOpen and read by putOpenParams, so it stays empty until a submit
	 * attempt has run.
	 */
	String mobile = ""; // 提交用的手机号

	// 小额免密支付
	private LinearLayout smallPayLayout = null;
	ImageButton smallPayButton = null;
	private TextView smallPayText = null;

	// 有效期帮助和CVN帮助
	private ImageView validHelpImage = null;
	private ImageView cvnHelpImage = null;

	/**
	 * 组装开通请求参数
	 */
	static void putOpenParams(PayCreditCardsCheckActivity activity, JSONObject object) {
		try {
			object.put("CSTNO", GlobalState.loginUser.getCustomerNo());
			object.put("ACCNO-encrypt", StringUtils.encryptAccountNo(GlobalState.currentCard.getAccountNo()));
			object.put("CARDTYPE", StringUtils.toCardTypeCode(GlobalState.currentCard.getCardType()));
			object.put("VAID", SessionState.getInstance().getVerifyId());
			object.put("VANO", SessionState.getInstance().getSmsCode());
			object.put("MOBILE", activity.mobile);
			object.put("PAYCHANNEL", "08");
			// 有效期：年+月
			object.put("EXPDATE", String.valueOf(StringUtils.toText(activity.expYearEdit.getTag()))
					+ StringUtils.toText(activity.expMonthEdit.getTag()));
			// Expiry and CVN2 are read from the fields' tags, while checkAndOpen checks the
			// visible text. With a year tag of 27 and a month tag of 05, the EXPDATE built above
			// is 2705.
			object.put("CVN2", StringUtils.toText(activity.cvnEdit.getTag()));
			object.put("ACCPWD", "");
			object.put("OPRCODE", "1");
		} catch (Exception e) {

		}
	}

	/**
	 * 校验输入内容，通过后提交开通请求
	 */
	static void checkAndOpen(PayCreditCardsCheckActivity activity) {
		boolean valid = false;
		// onCreate fills this field with maskMobile of the card's number. While the star is still
		// there, the stored full number is submitted instead of the masked text.
		if (activity.phoneEdit.getText().toString().trim().indexOf("*") != -1) {
			// 未修改带星的手机号，使用卡上的手机号
			activity.mobile = GlobalState.currentCard.getMobile();
		} else {
			activity.mobile = StringUtils.trim(activity.phoneEdit.getText().toString());
		}
		// CVN and SMS code go into shared state before any check. The checks below test those
		// stored values, and putOpenParams later reads the SMS code from SessionState.
		GlobalState.currentCard.setCvn2(StringUtils.trim(activity.cvnEdit.getText().toString()));
		SessionState.getInstance().setSmsCode(
				StringUtils.trim(activity.vercodeView.getCodeEdit().getText().toString()));
		String month = activity.expMonthEdit.getText().toString();
		String year = activity.expYearEdit.getText().toString();
		// The checks run in a fixed order. The first failure shows one message, and valid stays
		// false, so no request is sent.
		if (StringUtils.hasEmpty(new String[] { month, year })) {
			DialogHelper.showMessage(activity.context, activity.getString(R.string.notice_msg_expdate_error));
		} else if (TextUtils.isEmpty(GlobalState.currentCard.getCvn2())) {
			DialogHelper.showMessage(activity.context, activity.getString(R.string.notice_msg_input_cvn2));
		} else if (TextUtils.isEmpty(activity.mobile)) {
			DialogHelper.showMessage(activity.context, activity.getString(R.string.notice_msg_input_save_mobile));
		} else if (TextUtils.isEmpty(SessionState.getInstance().getSmsCode())) {
			DialogHelper.showMessage(activity.context, activity.getString(R.string.notice_msg_input_sms_vercode));
		} else if (month.length() == 2 && year.length() == 2) {
			// 月份须在1到12之间
			if (StringUtils.compareNumber(month, "12") != 1 && StringUtils.compareNumber(month, "1") != -1) {
				if (StringUtils.compareNumber(year,
						String.valueOf(Calendar.getInstance().get(Calendar.YEAR) % 100)) == -1) {
					DialogHelper.showMessage(activity.context,
							activity.getString(R.string.notice_msg_expdate_not_verify));
				} else {
					valid = true;
				}
			} else {
				DialogHelper.showMessage(activity.context,
						activity.getString(R.string.notice_msg_expdate_not_verify));
			}
		} else {
			// Reached when month or year is not exactly two characters, e.g. a month of 5 instead
			// of 05.
			DialogHelper.showMessage(activity.context, activity.getString(R.string.notice_msg_expdate_not_verify));
		}
		if (valid) {
			// The loading dialog stays up until handleMessage dismisses it on message 101 or 102.
			LoadingDialog.showLoading(activity.context);
			BackgroundTasks.execute(new PayCreditCardsCheckOpenAmountTask(activity));
		}
	}

	/**
	 * Must run after setContentView, because every findViewById here resolves against that layout.
	 * onCreate calls it in that order.
	 */
	@Override
	protected final void initViews() {
		super.initViews();

		cardTitle = (TextView) findViewById(R.id.txt_title_creditcard);

		// 卡号
		cardNumberText = (TextView) findViewById(R.id.txt_creditcardnumber);

		// 信用卡有效期
		expMonthEdit = (CBDefaultSecurityEditText) findViewById(R.id.edt_expdate_month);
		expYearEdit
				= (CBDefaultSecurityEditText) findViewById(R.id.edt_expdate_year);

		// 信用卡有效期帮助
		validHelpImage = (ImageView) findViewById(R.id.img_valid_help);
		validHelpImage.setOnClickListener(new PayCreditCardsCheckTipTwoClickListener(
				this));

		// 信用卡CVN
		cvnEdit = (CBDefaultSecurityEditText) findViewById(R.id.edt_creditcard_cvn);

		// 信用卡CVN帮助
		cvnHelpImage = (ImageView) findViewById(R.id.img_cvn_help);
		cvnHelpImage.setOnClickListener(new PayCreditCardsCheckTipOneClickListener(
				this));

		// 手机号
		phoneEdit = (EditText) findViewById(R.id.edt_creditcard_phonenumber);

		// 发送验证码
		vercodeView = (CheckVercodeView) findViewById(R.id.pay_getsms_layout_view);
		vercodeView.setExternalInput(phoneEdit);
		vercodeView.setEmail("PECPOCPF");
		// The code view gets the card's full stored mobile as its prefix, while phoneEdit shows
		// only the masked form.
		vercodeView.setPrefix(GlobalState.currentCard.getMobile());
		vercodeView.lock();
		StringUtils.setSmsTradeCode(vercodeView, "0004");
		String accno = StringUtils.encryptAccountNo(GlobalState.currentCard.getAccountNo());

		// 加密失败时上送明文卡号
		if(TextUtils.isEmpty(accno)){
			// An empty result from encryptAccountNo selects the plain ACCNO key. Only one of the
			// two keys is ever put into the extra params.
			vercodeView.getExtraParams().put("ACCNO", GlobalState.currentCard.getAccountNo());
		}else{
			vercodeView.getExtraParams().put("ACCNO-encrypt", accno);
		}

		// 返回按钮
		backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backImage.setVisibility(View.VISIBLE);

		// 确定按钮
		okButton = (Button) findViewById(R.id.id_common_footer_btn_green);
		okButton.setText(R.string.pay_citiccard_check_open_ok);
		okButton.setVisibility(View.VISIBLE);
		okButton.setEnabled(true);

		// 小额免密支付
		smallPayButton = (ImageButton) findViewById(R.id.img_smallpay);
		smallPayLayout = (LinearLayout) findViewById(R.id.linear_new_smallpay);
		smallPayText = (TextView) findViewById(R.id.txt_smallpay);
		smallPayText.setText(StringUtils.getSmallPayText(this));

		// 设置小额免密支付选中：true
		smallPayButton
				.setBackgroundResource(R.drawable.blue_checkbox_checked);
		// The checked drawable matches GlobalState.isOpenSmallPay, which onCreate sets to true
		// before calling this method.
		smallPayLayout.setVisibility(View.VISIBLE);

		smallPayButton.setOnTouchListener(ButtonTouchListener.LISTENER);
		smallPayButton
				.setOnClickListener(new PayCreditCardsCheckSmallPayToggleListener(
						this));
		smallPayText.setOnClickListener(new PayCreditCardsCheckSecurityClickListener(
				this));
	}

	@Override
	public final boolean handleMessage(Message m) {
		int what = m.what;

		try {
			// Only 101 and 102 act. Every message is reported as handled, because the method
			// returns true.
			if (what == 101) {
				// 开通成功

				// 关闭确认提示框
				LoadingDialog.dismiss();

				// 弹出开通成功提示框
				DialogHelper.showSuccessWithAction(context,
						getString(R.string.notice_msg_open_success),
						new PayCreditCardsCheckNextClickListener(this));
			} else if (what == 102) {
				// 提示开卡失败，重新收入信息
				LoadingDialog.dismiss();
				// For 102, obj must be a ResponseStatus, and its toString becomes the alert text.
				ResponseStatus rs = (ResponseStatus) m.obj;
				DialogHelper.showAlert(context, rs.toString());
			}
		} catch (Exception e) {

		}
		return true;

	}

	/**
	 * @Description:信用卡短信验证页面的初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_creditcardcheck_layout);

		// Cleared so that PhoneWatcher compares typed numbers against a fresh value on this
		// screen.
		GlobalState.vercodeSentTo = "";

		// 如果从在线开通过来，要做标记，表示有后续跳转
		try {
			// Only the channel extra openPenny sets intent, to BankManagerActivity with CLEAR_TOP.
			// Without it, intent stays null.
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				if (!TextUtils.isEmpty(bundle.getString("channel")))
					if ("openPenny".equals(bundle.getString("channel"))) {
						intent = new Intent(context, BankManagerActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
			}
			// 默认开通小额免密支付
			GlobalState.isOpenSmallPay = true;
		} catch (Exception e) {

		}
		// 初始化界面
		this.initViews();

		// 信用卡名称+卡类型
		cardTitle.setText(StringUtils
				.trim(GlobalState.currentCard.getBankName())
				+ StringUtils.getCardTypeName(GlobalState.currentCard.getCardType()));
		// 带星处理的手机号
		phoneEdit.setText(StringUtils.maskMobile(GlobalState.currentCard.getMobile()));
		// 信用卡卡号
		cardNumberText
				.setText(StringUtils.formatCardNo(GlobalState.currentCard.getAccountNo()));

		// 清除会话中的临时数据，如：验证码
		SessionState.getInstance().clear();

		// 设置短信验证码按钮监听器
		vercodeView
				.setListener(new PayCreditCardsCheckVercodeListener(this));

		// 设置手机焦点改变监听器
		phoneEdit
				.setOnFocusChangeListener(new PayCreditCardsCheckFocusListener(this));

		// 设置手机号输入的监听器
		phoneEdit.addTextChangedListener(new PhoneWatcher());

		// 返回
		backImage
				.setOnClickListener(new PayCreditCardsCheckCloseClickListener(
						this));

		// 确定
		okButton.setOnTouchListener(ButtonTouchListener.LISTENER);
		okButton.setOnClickListener(new PayCreditCardsCheckRetryClickListener(
				this));
	}

	/**
	 * @Description:手机号文本改变事件监听器
	 */
	final class PhoneWatcher extends TextWatcherAdapter {
		@Override
		public final void afterTextChanged(Editable s) {
			// A reset happens only when the text is 11 characters long, differs from vercodeSentTo
			// and has no star. The masked prefill therefore never triggers it. A newly typed full
			// number cancels the countdown and clears SessionState, which drops any stored SMS
			// code.
			if (11 == s.toString().length()) {
				if (!s.toString().trim().equals(GlobalState.vercodeSentTo)) {
					if (s.toString().trim().indexOf("*") == -1) {
						// 手机号已修改，重置验证码
						vercodeView.cancelCountdown();
						SessionState.getInstance().clear();
					}
				}
			}
		}
	}

}
