/*
 * Screen for moving money into the electronic account. onCreate shows a loading dialog and runs
 * PrepaidCardListTask; message 202 then calls initViews, which sets the layout itself, while 203
 * shows the returned error. The confirm button checks amount, phone number, SMS code and
 * transaction password in that order, showing only the first failure, and runs PrepaidRechargeTask
 * only when all pass. Message 102 then opens PrepaidSuccessActivity with the typed amount and
 * finishes, while 103 and 11111 show an alert. Two text watchers keep the amount to 13 integer and
 * 2 decimal digits, and format the phone number while switching SMS sending on or off.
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
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.InputValidator;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.MyCheckVercodeView;

import java.util.ArrayList;
import java.util.List;

public class PrepaidActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	private TextView titleView;
	private ImageView backButton;
	EditText amountEdit;
	private TextView cardNoView;
	EditText phoneEdit;
	MyCheckVercodeView smsCodeView;
	CBDefaultSecurityEditText pwdEdit;
	private Button confirmButton;
	ResponseStatus pendingResult;
	List items = new ArrayList();
	// 当前选中的支付卡
	PayOrder cardInfo = new PayOrder();
	/**
	 * Reset to empty whenever a new valid phone number enables SMS sending.
	 */
	String sessionKey = "";

	@Override
	protected final void initViews() {
		// The layout is set here rather than in onCreate, so until message 202 arrives only the
		// loading dialog is on screen and the view fields stay null.
		setContentView(R.layout.prepaid_layout);
		backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
		titleView.setText("向电子账户转入资金");
		confirmButton = (Button) findViewById(R.id.id_common_footer_btn_green);
		confirmButton.setOnClickListener(this);
		amountEdit = (EditText)findViewById(R.id.et_prepaid_mount);
		amountEdit.addTextChangedListener(new AmountTextWatcher());
		amountEdit.setOnFocusChangeListener(new PrepaidPhoneFocusListener(this));

		cardNoView = (TextView) findViewById(R.id.tv_card_no);

		String cardno = StringUtils.nullToEmpty(cardInfo.getOrderNo());

		cardNoView.setText(StringUtils.formatCardNo(cardno));
		phoneEdit = (EditText) findViewById(R.id.edt_card_bank_phonenumber);
		phoneEdit.setHint("电子账户预留手机号");

		smsCodeView = (MyCheckVercodeView) findViewById(R.id.pay_getsms_layout_view);
		smsCodeView.setPhoneEdit(phoneEdit);
		smsCodeView.initView();
		// Sending stays off until PhoneTextWatcher sees a valid mobile number.
		smsCodeView.disableSend();
		// 交易码
		smsCodeView.setTradeCode("PECPACIN");
		// The EditText itself is passed, not its current text.
		smsCodeView.addParam("TRANAMT", amountEdit);
		smsCodeView.setButtonText(getString(R.string.tv_open_identification_obtain_check_code));

		pwdEdit = (CBDefaultSecurityEditText) findViewById(R.id.edt_commoncard_pwd);
		pwdEdit.setHint("请输入电子账户交易密码");
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(phoneEdit));

		// 清除会话
		SessionState.getInstance().clear();
		// PhoneTextWatcher compares the entered number with vercodeSentTo. Clearing it lets any valid
		// number enable sending.
		GlobalState.vercodeSentTo = "";
		// 更改获取验证码组件状态
		StringUtils.setVercodeState(smsCodeView, "000f");
		smsCodeView.setOnSendListener(new PrepaidVercodeListener(this));
	
	
	}
	/**
	 * 处理消息
	 */
	@Override
	public final boolean processMessage(Message msg) {
		try {
			// 102 leads to the success screen and 202 builds the views; 103, 203 and 11111 each
			// carry a ResponseStatus shown in an alert, differing only in the listener given to
			// its button. Every path dismisses the loading dialog first.
			if (msg.what == 102) {
				LoadingDialog.dismiss();
				
				Intent intent = new Intent(context, PrepaidSuccessActivity.class);
				// The amount is passed exactly as typed, as already trimmed by AmountTextWatcher.
				intent.putExtra("txt_mount", amountEdit.getText().toString());
				startActivity(intent);
				finish();
			}else if (msg.what == 103) {
				LoadingDialog.dismiss();
				ResponseStatus responseStatus = (ResponseStatus) msg.obj;
				DialogHelper.showAlertWithListener(context, responseStatus.toString(), new PrepaidNoOpClickListener(this));
				DialogHelper.makeNotCancelable();
			} else if (msg.what == 202) {
				LoadingDialog.dismiss();
				initViews();
			} else if (msg.what == 203) {
				LoadingDialog.dismiss();
				ResponseStatus responseStatus = (ResponseStatus) msg.obj;
				DialogHelper.showAlertWithListener(context, responseStatus.toString(), new PrepaidBackClickListener(this));
				DialogHelper.makeNotCancelable();
			} else if (msg.what == 11111) {
				LoadingDialog.dismiss();
				ResponseStatus responseStatus = (ResponseStatus) msg.obj;
				DialogHelper.showAlertWithListener(context, responseStatus.toString(), new PrepaidCloseClickListener(this));
				DialogHelper.makeNotCancelable();
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return true;
	}
	/**
	 * 界面加载
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		// 显示等待动画
		LoadingDialog.showLoading(this.context);
		// 执行加载任务
		BackgroundTasks.execute(new PrepaidCardListTask(this));
	}

	/**
	 * 界面从新启动的时候
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 控制密码输入框的获取焦点问题
		if (pwdEdit != null) {
			// 如果密码输入框获取了焦点，则进行译放处理
			if (pwdEdit.isFocused()) {
				pwdEdit.clearFocus();
			}
		}

	}
	@Override
	public void onClick(View v) {
		// Stays false on every failed check, so the recharge task starts only after all checks
		// pass.
		boolean isSubmit=false;
		switch (v.getId()) {
		case R.id.id_common_footer_btn_green:
			// 校验转入金额
			if (StringUtils.isEmpty(amountEdit.getText().toString())) {
				DialogHelper.showAlert(this.context, "请输入您的转入金额");// 非空
				
			}else if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
				DialogHelper.showAlert(this.context, "请输入您的手机号");
			}
			// 校验手机号
			else if (!StringUtils.isMobileNo(StringUtils.removeSpaces(phoneEdit.getText().toString()))) {
				DialogHelper.showWarning(this, "您输入的手机号格式不正确，请重新输入");
			} else {

				// The typed code becomes the session id that validateSmsCode checks; if there is
				// no code field, whatever id SessionState already holds is checked instead.
				if (smsCodeView.getCodeEdit() != null)
					SessionState.getInstance().setSessionId(smsCodeView.getCodeEdit().getText().toString().trim());
				if (InputValidator.validateSmsCode(this, SessionState.getInstance().getSessionId())) {
					// 校验电子账户交易密码
					if (StringUtils.isEmpty(pwdEdit.getText().toString())) {
						DialogHelper.showAlert(this.context, "请输入您的交易密码");
					} else {
						isSubmit=true;
					}
				}
			}
			if(isSubmit){
				// 显示等待动画
				LoadingDialog.showLoading(this.context);
				// 执行转入任务
				BackgroundTasks.execute(new PrepaidRechargeTask(this));
			}
			
			break;
		
		case R.id.id_common_footer_img_back:
			
			// Finishes without clearing SessionState or vercodeSentTo.
			finish();
			break;

		default:
			break;
		}
		
	}


	/**
	 * 输入框内容改变监听类
	 *
	 */
	final class AmountTextWatcher implements TextWatcher {

		/**
		 * temp is the text before any deletion here, read again before the decimal check. Each
		 * change to s calls this method again with the new text.
		 */
		@Override
		public final void afterTextChanged(Editable s) {

			String temp = s.toString();

			// A lone "." is removed, so the input cannot start with a decimal point.
			if(temp.length() == 1 && (".".equals(temp))){
				s.delete(0, 1);
			}
			// For two characters starting with "0" the zero is dropped unless the second is ".":
			// "05" becomes "5" and "00" becomes "0", while "0." is kept.
			if(temp.length() == 2 && temp.startsWith("0") && (!(temp.endsWith(".")) || temp.endsWith("0"))){
				s.delete(0, 1);
			}

			// intLen counts the digits before the dot; with 14 integer digits, intLen is 14 and
			// the character at index 13 is removed, leaving 13.
			int intLen = temp.contains(".") ? temp.indexOf(".") : temp.length();
			int length = 13;    //输入的整数位个数

			if(intLen > length){
				s.delete(intLen-1, intLen);
			}

			// 删除多余输入的字（不会显示出来）
			temp = s.toString();
			int posDot = temp.indexOf(".");

			// With more than two digits after the dot the third one is removed: "1.234" has posDot
			// 1 and three decimals, so delete(4, 5) gives "1.23". posDot > 0 skips text whose
			// first character is the dot.
			if (posDot > 0 && temp.length() - posDot - 1 > 2) {
				s.delete(posDot + 1 + 2, posDot + 2 + 2);
			}

		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	}
	/**
	 * 输入框内容改变监听类
	 *
	 */
	final class PhoneTextWatcher implements TextWatcher {

		private EditText editText;

		public PhoneTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public final void afterTextChanged(Editable s) {
			String cardNo = s.toString();

			if (!StringUtils.isEmpty(cardNo)) {
				String cardNo_ = StringUtils.formatPhoneNo(cardNo);
				// setText runs this method again with the formatted text, and that inner pass does
				// the send-state check; the outer call only moves the cursor to the end and
				// returns.
				if (!cardNo.equals(cardNo_)) {
					editText.setText(cardNo_);
					Selection.setSelection(editText.getText(), cardNo_.length());
					return;
				}
			}

			if (smsCodeView != null) {
				// Sending is enabled only for a valid mobile number that differs from vercodeSentTo
				// and contains no "*". Any earlier code session is then discarded.
				if (StringUtils.isMobileNo(StringUtils.removeSpaces(cardNo)) && !StringUtils.removeSpaces(s.toString()).equals(GlobalState.vercodeSentTo) && s.toString().trim().indexOf("*") == -1) {
					// 更改获取验证码组件状态
					smsCodeView.enableSend();
					// 刷新获取验证码组件状态
					smsCodeView.refreshState();
					// 会话号初始化
					sessionKey = "";
					GlobalState.vercodeSentTo = "";
					// 会话清除
					SessionState.getInstance().clear();
				} else
					// 更改获取验证码组件状态
					smsCodeView.disableSend();
			}

		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	}

}
