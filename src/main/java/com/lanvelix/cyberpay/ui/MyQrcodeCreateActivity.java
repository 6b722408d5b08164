package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.PaymentRecord;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

/**
 * @category 创建收款二维码: the receiving card (typed, or picked through
 * UsedCardListForQrcodeActivity), the holder's name, an optional amount, the reason (through
 * ReceiveReasonActivity) and an optional mobile number to tell of each receipt. A created code
 * opens in MyQrCodeDetailActivity.
 */
public class MyQrcodeCreateActivity extends BaseActivity implements View.OnClickListener {
	Context context = this;
	/** 常量 */
	private final int createOkWhat = 100;
	private final int createErrorWhat = 101;
	private final int cardOkWhat = 108;
	private final int cardErrorWhat = 109;
	private final int cardRequest = 1;
	private final int reasonRequest = 2;
	/** 控件 */
	EditText cardNoEdit;
	TextView bankNameText;
	EditText accountNameEdit;
	EditText amountEdit;
	private EditText reasonEdit;
	EditText smsMobileEdit;
	ImageView smsIcon;
	boolean smsEnabled;
	/** The full number of a card picked from the list, while the field shows it masked. */
	String cardNo = "";
	/** The receiving card's bank details: orderNo ACCNO, orderDesc BANKNAME, expireTime BANKTYPE, payeeName IBSBANKNO. */
	PayOrder bankInfo;
	ResponseStatus pendingBank;

	//查询卡信息
	static void queryCardInfo(MyQrcodeCreateActivity activity, String cardNo) {
		LoadingDialog.showLoading(activity.context);
		BackgroundTasks.execute(new QrcodeCreateCardInfoQueryTask(activity, cardNo));
	}

	/** The last visible field closes the keyboard, the others move on. */
	final void updateImeOption() {
		amountEdit.setImeOptions(smsEnabled ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
		smsMobileEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receive_amt_layout);
		initViews();
	}

	@Override
	protected final void initViews() {
		super.initViews();
		((TextView) findViewById(R.id.id_common_header_txt_title)).setText(R.string.myqrcode_create_qrcode_title);
		ImageView backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		Button createButton = (Button) findViewById(R.id.id_common_footer_btn_green);
		createButton.setVisibility(View.VISIBLE);
		createButton.setText(R.string.myqrcode_create_qrcode);
		createButton.setOnClickListener(this);
		cardNoEdit = (EditText) findViewById(R.id.id_rcramt_edt_receive_card_no);
		bankNameText = (TextView) findViewById(R.id.id_rcramt_edt_bankcode);
		accountNameEdit = (EditText) findViewById(R.id.id_rcramt_edt_account_name);
		amountEdit = (EditText) findViewById(R.id.id_rcramt_edt_receive_amount);
		reasonEdit = (EditText) findViewById(R.id.id_rcramt_edt_receive_reason);
		smsMobileEdit = (EditText) findViewById(R.id.id_rcramt_edt_sms_mobile);
		smsIcon = (ImageView) findViewById(R.id.id_rcramt_img_sms_mobile_icon);
		cardNoEdit.setOnFocusChangeListener(new QrcodeCreateFocusListener(this));
		cardNoEdit.setOnTouchListener(new QrcodeCreateTouchListener(this));
		accountNameEdit.addTextChangedListener(new NoTrailingSpaceWatcher(this));
		amountEdit.setOnFocusChangeListener(new AccountTrimFocusListener(this));
		smsIcon.setOnClickListener(new AgreeCheckboxClickListener(this));
		findViewById(R.id.id_rcramt_img_card_no_suffix).setOnClickListener(this);
		findViewById(R.id.id_rcramt_layout_receive_reason).setOnClickListener(this);
		reasonEdit.setOnClickListener(this);
		smsMobileEdit.setEnabled(false);
		updateImeOption();
		// The newest code's card and name are offered again; the bank is looked up anew.
		PaymentRecord last = (PaymentRecord) getIntent().getSerializableExtra("qrcodeInfo");
		if (last != null && !StringUtils.isEmpty(last.getOrderAmount())) {
			cardNo = last.getOrderAmount();
			cardNoEdit.setText(cardNo);
			accountNameEdit.setText(last.getOrderNo());
			queryCardInfo(this, cardNo);
		}
	}

	/** Shows a picked card; the focus check then leaves it alone until the field is touched. */
	private void showCard(PayOrder card) {
		bankInfo = card;
		cardNo = card.getOrderNo();
		GlobalState.isQrcodeCardPicked = true;
		cardNoEdit.setText(StringUtils.maskCardNo(cardNo));
		bankNameText.setText(card.getOrderDesc());
		if (!StringUtils.isEmpty(card.getPayDesc())) {
			accountNameEdit.setText(card.getPayDesc());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.id_common_footer_img_back) {
			onBackPressed();
		} else if (id == R.id.id_rcramt_img_card_no_suffix) {
			startActivityForResult(new Intent(context, UsedCardListForQrcodeActivity.class), cardRequest);
		} else if (id == R.id.id_rcramt_layout_receive_reason || id == R.id.id_rcramt_edt_receive_reason) {
			startActivityForResult(new Intent(context, ReceiveReasonActivity.class), reasonRequest);
		} else if (id == R.id.id_common_footer_btn_green && validateInput()) {
			BackgroundTasks.execute(new QrCodeCreateTask(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == reasonRequest) {
			reasonEdit.setText(data.getStringExtra("rcvReason"));
		} else if (requestCode == cardRequest) {
			PayOrder card = (PayOrder) data.getSerializableExtra("bankInfo");
			if (card == null || StringUtils.isEmpty(card.getOrderNo())) {
				// 使用其他银行卡: the user types a new number.
				bankInfo = null;
				cardNo = "";
				cardNoEdit.setText("");
				bankNameText.setText("");
				GlobalState.isQrcodeCardPicked = false;
				cardNoEdit.requestFocus();
			} else {
				showCard(card);
			}
		}
	}

	@Override
	protected boolean validateInput() {
		String message = null;
		if (StringUtils.isEmpty(cardNoEdit.getText().toString())) {
			message = getString(R.string.notice_msg_create_qrcode_no_cardno);
		} else if (bankInfo == null) {
			message = getString(R.string.notice_msg_create_qrcode_no_bank);
		} else if (StringUtils.isEmpty(accountNameEdit.getText().toString().trim())) {
			message = getString(R.string.notice_msg_not_null, getString(R.string.wysk_account_name));
		} else if (StringUtils.isEmpty(reasonEdit.getText().toString().trim())) {
			message = getString(R.string.notice_msg_not_null, getString(R.string.wysk_receive_reason));
		} else if (smsEnabled && !StringUtils.isMobile(smsMobileEdit.getText().toString().trim())) {
			message = "请输入正确的手机号码";
		}
		if (message != null) {
			DialogHelper.showWarning(context, message);
			return false;
		}
		return true;
	}

	//创建二维码接口请求; returns the response, or null when the request fails.
	final JSONObject buildCreateRequest() {
		JSONObject responseJo = null;
		try {
			JSONObject data = new JSONObject();
			data.put("CSTNO", StringUtils.padCstNo(GlobalState.loginUser.getCstNo()));
			data.put("RCVACCNO", bankInfo.getOrderNo());
			data.put("RCVACCNAME", accountNameEdit.getText().toString().trim());
			data.put("BANKCODE", bankInfo.getPayeeName());
			data.put("BANKNAME", bankInfo.getOrderDesc());
			data.put("BANKTYPE", bankInfo.getExpireTime());
			data.put("CURRENCY", "156");
			data.put("AMT", amountEdit.getText().toString().trim());
			data.put("PURPOSE", reasonEdit.getText().toString().trim());
			data.put("RCVMOBILE", smsEnabled ? smsMobileEdit.getText().toString().trim() : "");
			LogUtils.logMessage("创建二维码请求:" + data);
			responseJo = ServerRequests.requestAfterLogin(data, "PECPQRCR");
			LogUtils.logMessage("创建二维码响应:" + responseJo);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return responseJo;
	}

	@Override
	public final boolean handleMessage21(Message msg) {
		if (msg.what == createOkWhat) {
			LoadingDialog.dismiss();
			PaymentRecord info = new PaymentRecord();
			info.setTransDate(StringUtils.asString(msg.obj));
			info.setMerchantId(bankInfo.getPayeeName());
			info.setRcvBankName(bankInfo.getOrderDesc());
			info.setBankType(bankInfo.getExpireTime());
			info.setOrderNo(accountNameEdit.getText().toString().trim());
			info.setOrderAmount(bankInfo.getOrderNo());
			info.setPayerAccount(amountEdit.getText().toString().trim());
			info.setPayeeAccount(reasonEdit.getText().toString().trim());
			info.setRemark(smsEnabled ? smsMobileEdit.getText().toString().trim() : "");
			Intent intent = new Intent(context, MyQrCodeDetailActivity.class);
			intent.putExtra("qrcodeDetail", info);
			intent.putExtra("qrcodeResource", "create");
			startActivity(intent);
			finish();
		} else if (msg.what == cardOkWhat) {
			LoadingDialog.dismiss();
			bankNameText.setText(bankInfo.getOrderDesc());
		} else if (msg.what == createErrorWhat || msg.what == cardErrorWhat) {
			LoadingDialog.dismiss();
			DialogHelper.showAlert(context, String.valueOf(msg.obj));
		}
		return true;
	}
}
