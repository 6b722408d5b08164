/*
 * Collects CVN, expiry date, mobile and SMS code for a card payment, validates them and starts an
 * online payment through PaymentManager. onCreate registers the activity with ActivityStackManager
 * and sets the shared flags to add-card on and small-pay off. It then builds the views and shows
 * or hides the add-card and small-pay rows based on the card's bank code, GlobalState.payKind and
 * whether common cards are full. submitPay runs validateInputs, copies the inputs into
 * GlobalState.currentCard and SessionState, and calls startRequest with this activity's handler.
 * handleMessage shows loading, opens PayResultActivity on success or shows failure dialogs. The
 * two toggle methods keep small pay from being switched on while add-card is off.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ActivityStackManager;
import com.lanvelix.cyberpay.common.util.ButtonTouchListener;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.InputValidator;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.identity.PaymentManager;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.adapter.PhoneNumberWatcher;
import com.lanvelix.cyberpay.ui.view.PayCheckVercodeView;

/**
 * 非普通卡支付。 处理用户输入CVN等信息并请求到在线支付。
 * 
 */
public class PayCreditCardsInputActivity extends BaseActivity {

	/**
	 * Null until initViews assigns it, so the static helpers and dialogs must not run before
	 * onCreate.
	 */
	Context context = null;

	// 标题 非普通卡
	private TextView cardWayText = null;

	private TextView cardNumberText = null;
	CBDefaultSecurityEditText cvnEdit = null;
	EditText phoneEdit = null;

	// 添加常用卡
	private LinearLayout addCardLayout = null;
	ImageButton addCardButton = null;

	// 小额免密支付
	private LinearLayout smallPayLayout = null;
	ImageButton smallPayButton = null;
	private FrameLayout smallPayFrame = null;

	// 返回键
	private ImageView backImage = null;

	// 确定
	Button submitButton = null;

	// 验证码
	PayCheckVercodeView vercodeView = null;

	// 支付流程轮询
	PaymentManager paymentPoller = null;

	// 有效期输入
	CBDefaultSecurityEditText expiryEdit
			;
	private TextView smallPayText = null;
	private ImageView validHelpImage = null;
	private ImageView cvnHelpImage = null;
	
	/**
	 * One help listener shared by every failure dialog in handleMessage.
	 */
	private View.OnClickListener clickListener = new PayCreditCardsInputHelpClickListener(this);

	/**
	 * 校验并保存输入内容，然后发起支付
	 */
	static void submitPay(PayCreditCardsInputActivity activity) {
		try {
			// Each branch that does not start the request re-enables submitButton so the user can
			// try again. Only a successful validation goes on to the payment.
			if (InputValidator.isCommonCardsFull() && GlobalState.isAddCommonCards) {
				activity.submitButton.setEnabled(true);
				DialogHelper.showMessage(activity.context, activity.getString(R.string.pay_commomcards_over));
			} else if (!activity.validateInputs()) {
				activity.submitButton.setEnabled(true);
			} else {
				GlobalState.currentCard.setMobile(StringUtils.removeBlanks(activity.phoneEdit.getText()
						.toString()));
				// CVN and expiry are saved from the fields' tags, with a null tag treated as an
				// empty string, rather than from the visible text.
				GlobalState.currentCard.setCvn2(StringUtils.trim((activity.cvnEdit.getTag() == null
						? "" : activity.cvnEdit.getTag()).toString()));
				String expDate = StringUtils.trim((activity.expiryEdit.getTag() == null ? "" : activity.expiryEdit.getTag())
						.toString());
				GlobalState.currentCard.setExpDate(StringUtils.convertExpDate(expDate));
				SessionState.getInstance()
						.setSmsCode(StringUtils.trim(activity.vercodeView.getCodeEdit().getText().toString()));
				// Results come back as messages to this activity's handler and are handled in
				// handleMessage.
				activity.paymentPoller.startRequest(activity.handler);
			}
		} catch (Exception e) {
			// Any exception while saving or starting the request leaves the button usable again.
			activity.submitButton.setEnabled(true);
		}
	}

	/**
	 * 切换是否添加为常用卡
	 */
	static void toggleAddCommonCard(PayCreditCardsInputActivity activity) {
		LogUtils.logTagged("isAddCommonCards", "" + GlobalState.isAddCommonCards);
		// Turning add-card off also unchecks small pay, but only for a card that passes
		// isLanveLix, with payKind not 1 and a smallPayFlag of 0. This keeps small pay from
		// staying on without add-card.
		if (!GlobalState.isAddCommonCards) {
			activity.addCardButton.setBackgroundResource(R.drawable.switchon);
			GlobalState.isAddCommonCards = true;
		} else {
			activity.addCardButton.setBackgroundResource(R.drawable.switchoff);
			GlobalState.isAddCommonCards = false;
			// 不添加常用卡时取消小额免密支付
			if (StringUtils.isLanveLix(GlobalState.currentCard.getBankCode())
					&& GlobalState.payKind != 1 && GlobalState.currentCard.getSmallPayFlag().equals("0")) {
				activity.smallPayButton.setBackgroundResource(R.drawable.checkbox_checkoff);
				GlobalState.isOpenSmallPay = false;
			}
		}
	}

	/**
	 * 切换是否开通小额免密支付
	 */
	static void toggleSmallPay(PayCreditCardsInputActivity activity) {
		LogUtils.logTagged("isOpenSmallPay", "" + GlobalState.isOpenSmallPay);
		// While add-card is off, small pay cannot be changed: an alert is shown and both flags
		// stay as they are. Otherwise the flag and its checkbox drawable flip together.
		if (!GlobalState.isAddCommonCards) {
			DialogHelper.showAlert(activity.context,
					"\u5982\u9700\u5f00\u901a\u5c0f\u989d\u5feb\u901f\u652f\u4ed8\u670d\u52a1\uff0c\u987b\u540c\u610f\u6dfb\u52a0\u672c\u5361\u4e3a\u5e38\u7528\u94f6\u884c\u5361\uff0c\u8bf7\u786e\u8ba4\u540e\u91cd\u8bd5\u3002");
			activity.submitButton.setEnabled(true);
		} else if (GlobalState.isOpenSmallPay) {
			activity.smallPayButton.setBackgroundResource(R.drawable.checkbox_checkoff);
			GlobalState.isOpenSmallPay = false;
		} else {
			activity.smallPayButton.setBackgroundResource(R.drawable.checkbox_checkon);
			GlobalState.isOpenSmallPay = true;
		}
	}

	@Override
	protected final void initViews() {
		super.initViews();

		context = this;

		// 标题
		((TextView) findViewById(R.id.id_common_header_txt_title))
				.setText(R.string.app_name);

		// 非普通卡
		cardWayText = (TextView) findViewById(R.id.txt_paycardway);

		// 卡号
		cardNumberText = (TextView) findViewById(R.id.txt_paycardnumber);

		// CVN输入框
		cvnEdit = (CBDefaultSecurityEditText) findViewById(R.id.edt_creditcard_cvn);

		// CVN帮助
		cvnHelpImage = (ImageView) findViewById(R.id.img_cvn_help);
		cvnHelpImage
				.setOnClickListener(new PayCreditCardsInputTipOneClickListener(
						this));

		// 有效期
		expiryEdit = (CBDefaultSecurityEditText) findViewById(R.id.edt_expdate);

		// 信用卡有效期帮助
		validHelpImage = (ImageView) findViewById(R.id.img_valid_help);
		validHelpImage
				.setOnClickListener(new PayCreditCardsInputTipTwoClickListener(
						this));

		// 手机号输入框
		phoneEdit = (EditText) findViewById(R.id.edt_card_bank_phonenumber);

		// 发送验证码
		vercodeView = (PayCheckVercodeView) findViewById(R.id.pay_getsms_layout_view);
		vercodeView.setExternalInput(phoneEdit);
		vercodeView
				.setPhoneHint(getString(R.string.tv_open_identification_obtain_check_code));
		// Unlike the check screen's fixed code, the trade code here comes from
		// StringUtils.getSmsTradeCode.
		StringUtils.setSmsTradeCode(vercodeView, StringUtils.getSmsTradeCode());

		// 添加常用卡
		addCardButton = (ImageButton) findViewById(R.id.img_addcommcard);

		// 小额免密支付
		smallPayButton = (ImageButton) findViewById(R.id.img_smallpay);
		addCardLayout = (LinearLayout) findViewById(R.id.linear_addcommcard);
		smallPayLayout = (LinearLayout) findViewById(R.id.linear_new_smallpay);
		smallPayFrame = (FrameLayout) findViewById(R.id.frame_smallpay);
		smallPayText = (TextView) findViewById(R.id.txt_smallpay);
		smallPayText.setText(StringUtils.getSmallPayText(this));

		// 返回
		backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backImage.setVisibility(View.VISIBLE);

		// 提交
		submitButton = (Button) findViewById(R.id.id_common_footer_btn_green);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setText(R.string.pay_common_paysubmit);
	}

	@Override
	public final boolean handleMessage(Message m) {
		int what = m.what;

		try {

			// 1000 shows loading, 1002 and 1003 dismiss it, and any other value is ignored. The
			// method always returns true.
			if (what == 1000) {
				// 菊花启动，可返回，可取消
				LoadingDialog.showLoading(this);
			} else if (what == 1001) {
				// 在线支付后开始轮询
				LogUtils.logTagged("支付结果", "开始轮询");
				PaymentManager poller = this.paymentPoller;
				Handler handler = this.handler;
			} else if (what == 1002) {
				// 显示成功，跳转到 处理结果页面
				LoadingDialog.dismiss();
				// On success this screen finishes after starting the result page, so back does not
				// return to the filled form.
				Intent intent = new Intent();
				intent.setClass(context, PayResultActivity.class);
				startActivity(intent);
				finish();
			} else if (what == 1003) {
				// 支付失败，返回原页面
				LoadingDialog.dismiss();
				ResponseStatus rs = (ResponseStatus) m.obj;
				String maxLoginNum = rs.getExtra1();
				String loginNum = rs.getExtra2();
				boolean matchNum = false;

				// Outside payKind 3, extra1 and extra2 are compared first. For example, 3 and 3
				// show the maximum-attempts alert, while 3 and 2 fall through to the error code.
				// In every other case, error code CPAY110 gets a warning without buttons and
				// anything else gets a retry and cancel dialog.
				if (GlobalState.payKind != 3) {
					if (!StringUtils.hasEmpty(new String[] { maxLoginNum, loginNum })) {
						matchNum = maxLoginNum.equals(loginNum);
						if (matchNum) {
							DialogHelper.showAlertWithAction(context, "已达到最大付款信息错误次数，请重新下订单进行付款。",clickListener);
						} else if ("CPAY110".equals(rs.getErrorCode())) {
							DialogHelper.showWarningNoButton(context,
									rs.toString(),clickListener);
						} else {
							DialogHelper.showWarningDialog(context, "请重试", "取消",
									rs.toString(),clickListener);
						}
					}else if ("CPAY110".equals(rs.getErrorCode())) {
						DialogHelper.showWarningNoButton(context,
								rs.toString(),clickListener);
					} else {
						DialogHelper.showWarningDialog(context, "请重试", "取消",
								rs.toString(),clickListener);
					}
				} else {
					if ("CPAY110".equals(rs.getErrorCode())) {
						DialogHelper.showWarningNoButton(context,
								rs.toString(),clickListener);
					} else {
						DialogHelper.showWarningDialog(context, "请重试", "取消",
								rs.toString(),clickListener);
					}
				}
				// Runs after whichever failure dialog was chosen, so submitting is possible again.
				submitButton.setEnabled(true);
			}
		} catch (Exception e) {

		}
		return true;
	}

	/**
	 * @Description:非普通卡支付 页面的初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_nocommoncreditcard_layout);

		// 放进Activity堆栈中
		ActivityStackManager.getInstance().pushActivity(this);

		// 默认添加为常用卡
		GlobalState.isAddCommonCards = true;

		// 默认不开通小额免密支付
		GlobalState.isOpenSmallPay = false;

		// 初始化界面
		this.initViews();

		// 在线支付处理类
		paymentPoller = new PaymentManager();

		// Without a current card, no row visibility is set and no add-card or small-pay listeners
		// are attached, so those rows keep their layout defaults.
		if (GlobalState.currentCard != null) {
			if (StringUtils.isLanveLix(GlobalState.currentCard.getBankCode())) {
				cardWayText.setText(R.string.pay_common_citiccreditcard);

				// 小额免密支付
				if (GlobalState.payKind == 1 ||InputValidator.isCommonCardsFull()) {
					GlobalState.isOpenSmallPay = false;
					smallPayLayout.setVisibility(View.GONE);
				} else {
					smallPayLayout.setVisibility(View.VISIBLE);
					smallPayFrame
							.setOnClickListener(new PayCreditCardsInputReloadClickListener(
									this));
					smallPayButton.setOnTouchListener(ButtonTouchListener.LISTENER);
					smallPayButton
							.setOnClickListener(new PayCreditCardsInputReloadAltClickListener(
									this));
					smallPayText
							.setOnClickListener(new PayCreditCardsInputSecurityClickListener(
									this));
				}
			} else {
				cardWayText.setText(GlobalState.currentCard.getBankName() + "信用卡");
			}

			// 添加常用卡
			if (InputValidator.isCommonCardsFull()) {
				GlobalState.isAddCommonCards = false;
				addCardLayout.setVisibility(View.GONE);
			} else {
				addCardLayout.setVisibility(View.VISIBLE);
				addCardButton
						.setOnClickListener(new PayCreditCardsInputRetryClickListener(
								this));
			}
			// 卡号
			cardNumberText.setText(StringUtils.formatCardNoDisplay((StringUtils
					.formatCardNo(GlobalState.currentCard.getAccountNo()))));
		}

		// 清除会话中的临时数据，如：验证码
		SessionState.getInstance().clear();

		// 获取验证码按钮监听器
		vercodeView
				.setListener(new PayCreditCardsInputVercodeListener(this));

		// 设置手机文本改变监听器
		phoneEdit
				.addTextChangedListener(new PhoneNumberWatcher(phoneEdit, vercodeView));

		// 返回
		backImage.setOnClickListener(new PayCreditCardsInputRefreshClickListener(
				this));

		// 确定
		submitButton.setOnTouchListener(ButtonTouchListener.LISTENER);
		submitButton
				.setOnClickListener(new PayCreditCardsInputSubmitClickListener(
						this));
	}

	/**
	 * @Description 验证输入内容
	 * @return
	 */
	final boolean validateInputs() {
		try {
			// 验证手机号
			LogUtils.logTagged("手机号", "#" + phoneEdit.getText().toString());
			// Checks run in the order mobile, CVN, expiry, SMS code. The first failure returns
			// false, and submitPay then re-enables the button.
			if (!InputValidator.validateMobile(this,
					StringUtils.removeBlanks(phoneEdit.getText().toString()))) {
				return false;
			}
			// 验证CVN
			String cvnTag = StringUtils.toText(this.cvnEdit.getTag() == null ? "" : this.cvnEdit
					.getTag()).toString();
			String cvnText = StringUtils.trim(this.cvnEdit.getText().toString());

			if (!InputValidator.validateCvn2(this, cvnTag, cvnText)) {
				return false;
			}
			// 验证有效期
			String expValue = (this.expiryEdit.getText() == null ? ""
					: this.expiryEdit.getText()).toString();
			expValue = StringUtils.trim(expValue);
			if (!InputValidator.validateExpiry(this, expValue)) {
				return false;
			}

			// 验证短信验证码
			if (vercodeView.getCodeInput() != null) {
				// The SMS code is copied into SessionState here so that validateSmsCode checks the
				// latest input. submitPay later stores the code edit's text again.
				SessionState.getInstance().setSmsCode(
						vercodeView.getCodeInput().getText().toString()
								.trim());
			}
			if (!InputValidator.validateSmsCode(this,
					SessionState.getInstance().getSmsCode())) {
				return false;
			}
		} catch (Exception e) {

		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// When the base class does not consume the key, back clears GlobalState.currentCard and
		// removes this activity from the stack. It then returns false, leaving the event unhandled
		// here.
		if (super.onKeyDown(keyCode, event)) {
			flag = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				GlobalState.currentCard = null;
				ActivityStackManager.getInstance().removeActivity(this);
			}
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.logTagged("onResume", "onResume");
		// 返回本页面时恢复支付按钮可用
		if (submitButton != null) {
			submitButton.setEnabled(true);
		}
	}

}
