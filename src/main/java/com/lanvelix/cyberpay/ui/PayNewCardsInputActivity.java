/*
 * Collects the phone number, SMS verification code and bank password for the card held in
 * GlobalState.currentCard, then starts a payment through PaymentManager. onCreate resets the
 * shared GlobalState flags, builds the views through initViews, and shows or hides the small-pay
 * and add-card rows based on the bank code, payKind and isCommonCardsFull(). Listener objects call
 * the static helpers submitPayment, toggleSmallPay and toggleAddCommonCard, which read and write
 * GlobalState flags that other screens share. A submit runs checkInput, writes the phone, encoded
 * password and code into GlobalState and SessionState, then starts the request with this
 * activity's handler; processMessage handles messages 1000 to 1003 that come back.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class PayNewCardsInputActivity extends BaseActivity
{
	/**
	 * Set to this in initViews, so later dialogs and the result Intent have a Context.
	 */
	Context context = null;
	private TextView cardWayText = null;
	private TextView cardNumberText = null;
	/**
	 * The password is read from this view's tag, not from its visible text.
	 */
	CBDefaultSecurityEditText pwdEditText = null;
	EditText phoneEditText = null;
	/**
	 * Bound to phoneEditText in initViews, and also fed by the PhoneNumberWatcher added in
	 * onCreate.
	 */
	PayCheckVercodeView vercodeView = null;
	private LinearLayout addCardLayout = null, smallPayLayout = null;
	private FrameLayout  smallPayFrame = null;

	ImageButton addCardsButton = null;
	ImageButton smallPayButton = null;
	
	private ImageView backImage = null;
	Button submitButton = null;
	private TextView smallPayText;

	/**
	 * 组件
	 */
	PaymentManager payTask = null;

	/**
	 * 事件
	 */
	private View.OnClickListener clickListener = new NewCardsSubmitClickListener(this);

	/**
	 * 提交支付
	 */
	static void submitPayment(PayNewCardsInputActivity activity)
	{
		// Any exception only re-enables the submit button and shows no dialog, so the user can try
		// again.
		try
		{
			// When isCommonCardsFull() holds and the add-common-card switch is on, a notice is
			// shown and no payment starts. The submit button is enabled again so the user can
			// press it once more.
			if (InputValidator.isCommonCardsFull() && GlobalState.isAddCommonCards)
			{
				activity.submitButton.setEnabled(true);
				DialogHelper.showNotice(activity.context, activity.getString(R.string.pay_commomcards_over));
			}
			else if (!activity.checkInput())
			{
				activity.submitButton.setEnabled(true);
			}
			else
			{
				// The phone is normalized before it is stored. A null password tag becomes an
				// empty string before encoding.
				GlobalState.currentCard.setPhoneNumber(StringUtils.normalizeMobile(activity.phoneEditText.getText()
						.toString()));
				GlobalState.currentCard.setPassword(StringUtils.encodeForTransmit((activity.pwdEditText.getTag() == null
						? "" : activity.pwdEditText.getTag()).toString()));
				// This overwrites the session id that checkInput stored. The new value is the
				// encoded, untrimmed text from getVercodeInput().
				SessionState.getInstance().setSessionId(
						StringUtils.encodeForTransmit(activity.vercodeView.getVercodeInput().getText().toString()));
				// Results come back as messages to processMessage. The submit button stays as the
				// listener left it until message 1003 or onResume re-enables it.
				activity.payTask.startRequest(activity.handler);
			}
		}
		catch (Exception ex)
		{
			activity.submitButton.setEnabled(true);
		}
	}

	/**
	 * 切换小额支付开关
	 */
	static void toggleSmallPay(PayNewCardsInputActivity activity)
	{
		LogUtils.logTagged("isOpenSmallPay", "" + GlobalState.isOpenSmallPay);
		// Small pay can be switched only while add-common-card is on. Otherwise a warning is
		// shown, and neither flag nor checkbox changes.
		if (!GlobalState.isAddCommonCards)
		{
			DialogHelper.showWarning(activity.context,
					"\u5982\u9700\u5f00\u901a\u5c0f\u989d\u5feb\u901f\u652f\u4ed8\u670d\u52a1\uff0c\u987b\u540c\u610f\u6dfb\u52a0\u672c\u5361\u4e3a\u5e38\u7528\u94f6\u884c\u5361\uff0c\u8bf7\u786e\u8ba4\u540e\u91cd\u8bd5\u3002");
			activity.submitButton.setEnabled(true);
		}
		else if (GlobalState.isOpenSmallPay)
		{
			// The checkbox drawable and GlobalState.isOpenSmallPay are always changed together, so
			// the picture matches the flag.
			activity.smallPayButton.setBackgroundResource(R.drawable.checkbox_checkoff);
			GlobalState.isOpenSmallPay = false;
		}
		else
		{
			activity.smallPayButton.setBackgroundResource(R.drawable.checkbox_checkon);
			GlobalState.isOpenSmallPay = true;
		}
	}

	/**
	 * 检查输入条件
	 * 
	 * @return 合法输入为true，反之为false
	 */
	final boolean checkInput()
	{
		// Checks run in order (phone, then SMS code, then password) and return false at the first
		// that fails. Any exception also gives false.
		boolean success = false;
		try
		{
			// 检查输入条件
			LogUtils.logTagged("手机号", "#" + phoneEditText.getText().toString());
			if (!InputValidator.validateMobile(this,
					StringUtils.normalizeMobile(phoneEditText.getText().toString())))
			{
				return success;
			}
			if (vercodeView.getVercodeEditText() != null)
			{
				// The trimmed code is put in SessionState because validateSmsCode reads it from
				// there. If there is no code field, the session id left from onCreate's clear() is
				// checked instead.
				SessionState.getInstance().setSessionId(vercodeView.getVercodeEditText().getText().toString().trim());
			}
			if (!InputValidator.validateSmsCode(this, SessionState.getInstance().getSessionId()))
			{
				return success;
			}
			String pwd = "";
			if (pwdEditText.getTag() != null)
			{
				pwd = pwdEditText.getTag().toString();
			}
			// Both the encoded tag value and the encoded visible text are passed to the password
			// check.
			if (InputValidator
					.validateBankPassword(
							this,
							StringUtils.encodeForTransmit(pwd),
							StringUtils.encodeForTransmit(pwdEditText.getText().toString())))
			{
				success = true;
			}
		}
		catch (Exception ex)
		{
			success = false;
		}
		return success;
	}

	/**
	 * 切换添加常用卡开关
	 */
	static void toggleAddCommonCard(PayNewCardsInputActivity activity)
	{
		LogUtils.logTagged("isAddCommonCards", "" + GlobalState.isAddCommonCards);
		// The switch drawable and GlobalState.isAddCommonCards are flipped together.
		if (!GlobalState.isAddCommonCards)
		{
			activity.addCardsButton.setBackgroundResource(R.drawable.switchon);
			GlobalState.isAddCommonCards = true;
		}
		else
		{
			activity.addCardsButton.setBackgroundResource(R.drawable.switchoff);
			GlobalState.isAddCommonCards = false;
			// Turning add-common-card off also forces small pay off. This uses the same bank check
			// and the same payKind != 1 test under which onCreate shows the small-pay row, and
			// applies only when the card flag is "0".
			if (StringUtils.isLanveLix(GlobalState.currentCard.getBankCode())
					&& GlobalState.payKind != 1 && GlobalState.currentCard.getCardFlag().equals("0"))
			{
				activity.smallPayButton.setBackgroundResource(R.drawable.checkbox_checkoff);
				GlobalState.isOpenSmallPay = false;
			}
		}
	}

	@Override
	protected final void initViews()
	{
		// The base class runs first. Every view below is looked up by id and must exist in
		// pay_nocommoncard_layout, or the cast or a later call fails.
		super.initViews();
		context = this;
		TextView titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
		titleText.setText(R.string.app_name);
		cardWayText = (TextView) findViewById(R.id.txt_paycardway);
		cardNumberText = (TextView) findViewById(R.id.txt_paycardnumber);
		pwdEditText = (CBDefaultSecurityEditText) findViewById(R.id.edt_commoncard_pwd);
		phoneEditText = (EditText) findViewById(R.id.edt_card_bank_phonenumber);
		addCardLayout = (LinearLayout) findViewById(R.id.linear_addcommcard);
		smallPayLayout = (LinearLayout) findViewById(R.id.linear_new_smallpay);
		smallPayFrame = (FrameLayout) findViewById(R.id.frame_smallpay);
		vercodeView = (PayCheckVercodeView) findViewById(R.id.pay_getsms_layout_view);
		// Ties the SMS code view to the phone field, whose number it uses.
		vercodeView.bindPhoneEditText(phoneEditText);
		String scheme = getString(R.string.tv_open_identification_obtain_check_code);
		vercodeView.setObtainText(scheme);
		StringUtils.applyStyle(vercodeView, StringUtils.getDefaultVercodeStyle());
		addCardsButton = (ImageButton) findViewById(R.id.img_addcards);
		smallPayButton = (ImageButton) findViewById(R.id.img_smallpay);
		smallPayText = (TextView) findViewById(R.id.txt_smallpay);
		smallPayText.setText(StringUtils.getSmallPayText(this));
		backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backImage.setVisibility(View.VISIBLE);
		submitButton = (Button) findViewById(R.id.id_common_footer_btn_green);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setText(R.string.pay_common_paysubmit);
	}

	@Override
	public final boolean processMessage(Message msg)
	{
		// 1000 shows loading, 1001 only logs, 1002 opens the result screen, and 1003 shows an
		// error. Other ids are ignored, any exception is swallowed, and true is always returned.
		int msgId = msg.what;
		try
		{
			// 显示读取进度条
			if (msgId == 1000)
			{

				LoadingDialog.showLoading(this);

			}// 支付结果
			else if (msgId == 1001)
			{
				LogUtils.logTagged("支付结果", "开始轮询");
			}
			// 跳过支付结果这一步，直接进入支付结果页
			else if (msgId == 1002)
			{
				LoadingDialog.dismiss();
				{
					Intent i = new Intent();
					i.setClass(context, PayResultActivity.class);
					startActivity(i);
					// Finishing takes this form off the back stack once the result screen is open.
					finish();
				}
			}
			// 异常处理
			else if (msgId == 1003)
			{
				LoadingDialog.dismiss();
				ResponseStatus resp = (ResponseStatus) msg.obj;
				String maxNumText = resp.getExtra1();
				String errorNumText = resp.getExtra2();
				
				// This is the final-attempt case: extra1 and extra2 are compared as strings, so
				// "3" and "3" match while "3" and "03" do not. It does not apply when payKind is
				// 3.
				if(GlobalState.payKind !=3 &&!StringUtils.isAnyEmpty(new String[] { maxNumText, errorNumText })
						&& maxNumText.equals(errorNumText))
				{
					DialogHelper.showAlertWithAction(context,
							"已达到最大付款信息错误次数，请重新下订单进行付款。", clickListener);
				}
				else if("CPAY110".equals(resp.getErrorCode()))
				{
					// Error code CPAY110 gets a warning dialog with no button. Any other error
					// gets a retry/cancel dialog that shows the response text.
					DialogHelper.showWarningNoButton(context, resp.toString(), clickListener);
				}
				else
				{
					DialogHelper.showWarningDialog(context, "请重试", "取消", resp.toString(), clickListener);
				}
				// Each 1003 path re-enables submit, because submitPayment does not re-enable it
				// once a request has started.
				submitButton.setEnabled(true);
			}
		}
		catch (Exception ex)
		{
		}
		return true;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_nocommoncard_layout);
		ActivityStackManager.getInstance().pushActivity(this);
		// Each new instance starts with add-common-card on and small pay off, before visibility is
		// decided below.
		GlobalState.isAddCommonCards = true;
		GlobalState.isOpenSmallPay = false;
		// 初始化页面组件
		initViews();
		payTask = new PaymentManager();
		// 设置页面属性
		if (GlobalState.currentCard != null)
		{
			if (StringUtils.isLanveLix(GlobalState.currentCard.getBankCode()))
			{
				cardWayText.setText(R.string.pay_common_citiccard);
				// Small pay is offered only for a card that passes isLanveLix, when payKind is not
				// 1 and the common-card list is not full. In any other case the row is hidden and
				// the flag forced off.
				if ((GlobalState.payKind != 1) && !InputValidator.isCommonCardsFull())
				{
					smallPayLayout.setVisibility(View.VISIBLE);
					smallPayFrame.setOnClickListener(new NewCardsNextClickListener(this));
					smallPayButton.setOnTouchListener(ButtonTouchListener.instance);
					smallPayButton.setOnClickListener(new NewCardsNextAltClickListener(this));
					smallPayText.setOnClickListener(new NewCardsCheckClickListener(this));
				}
				else
				{
					GlobalState.isOpenSmallPay = false;
					smallPayLayout.setVisibility(View.GONE);
				}
			}
			else
			{
				// Other banks show the bank name followed by a fixed debit-card suffix.
				cardWayText.setText(new StringBuilder(String.valueOf(GlobalState.currentCard.getBankName()))
						.append("借记卡").toString());
			}

			// When the list is full, add-common-card is forced off and its row hidden. The switch
			// listener is bound only when the row is visible.
			if (InputValidator.isCommonCardsFull())
			{
				GlobalState.isAddCommonCards = false;
				addCardLayout.setVisibility(View.GONE);
			}
			else
			{
				addCardLayout.setVisibility(View.VISIBLE);
				addCardsButton.setOnClickListener(new NewCardsLoadClickListener(this));
			}
		}
		if (GlobalState.currentCard != null)
		{
			// The account number is masked first, then formatted for display.
			cardNumberText.setText(StringUtils.formatCardNumber(StringUtils.maskCardNumber(GlobalState.currentCard
					.getAccountNumber())));
		}
		// The session is cleared after the views are built, so no earlier verification code
		// carries into this screen.
		SessionState.getInstance().clear();
		vercodeView.setVercodeListener(new NewCardsVercodeListener(this));
		phoneEditText.addTextChangedListener(new PhoneNumberWatcher(phoneEditText, vercodeView));

		// 绑定组件事件
		backImage.setOnClickListener(new NewCardsResetClickListener(this));
		submitButton.setOnTouchListener(ButtonTouchListener.instance);
		submitButton.setOnClickListener(new NewCardsRetryClickListener(this));
		LogUtils.logTagged("onCreate", "onCreate");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean success = false;
		// Only when the base class ignores the key and the key is Back are the current card
		// and the stack entry dropped. It still returns false so the default handling runs.
		if (super.onKeyDown(keyCode, event))
		{
			success = true;
		}
		else
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				GlobalState.currentCard = null;
				ActivityStackManager.getInstance().removeActivity(this);
			}

		}
		return success;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		LogUtils.logTagged("onResume", "onResume");
		if (submitButton != null)
		{
			// Re-enables submit whenever the screen returns, for example after a dialog or after
			// another activity closes.
			submitButton.setEnabled(true);
		}
	}
}
