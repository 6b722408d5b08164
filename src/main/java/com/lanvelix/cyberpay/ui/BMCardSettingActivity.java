/*
 * Shows one bank card, passed as the PayOrder extra "bankinfo", with controls to turn small
 * payments on or off and to change its single and daily limits. The maximum limits come from the
 * cached PaymentState history list through loadPayLimits. If none are cached, onCreate shows a
 * loading dialog and asks ConfigLoader, and processMessage retries the lookup when message 10000
 * arrives. validateInput checks the entered limits against those maxima before onClick passes them
 * to BMChangeAmtValidateActivity. closePenny runs CloseSmallPayTask in the background, and
 * processMessage answers closeSuccessWhat and closeFailWhat messages.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.identity.ConfigLoader;
import com.lanvelix.cyberpay.model.AmountInfo;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.PaymentState;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.view.RemoteImageView;

import java.util.List;

/**
 * 银行卡设置界面
 */
public class BMCardSettingActivity extends BaseActivity implements
		View.OnClickListener {
	//关闭银行卡成功
	private final int closeSuccessWhat = 100;
	//关闭银行卡失败
	private final int closeFailWhat = 101;
	
	private Context context = this;
	//返回按钮
	private ImageView backButton;
	//标题
	private TextView titleText;
	
	//银行LOGO
	private RemoteImageView bankLogoView;
	//银行名称
	private TextView bankNameText;
	//银行卡号
	private TextView cardNoText;
	//开通关闭小额支付按钮
	private Button settingButton;
	//修改限额按钮
	private Button updateButton;
	//其他银行卡提示文字
	private TextView otherCardNoticeText;
	//小额支付提示文字（已开通时隐藏）
	private TextView pennyNoticeText;
	//修改单笔限额页面单笔限额提示文字
	private TextView singleNoticeText;
	//修改单笔限额页面日限额提示文字
	private TextView totalNoticeText;
	//单笔限额编辑框
	private EditText singleLimitEdit;
	//日限额编辑框
	private EditText dayLimitEdit;
	//单笔限额
	private String singleLimit;
	//日限额
	private String dayLimit;
	//小额支付设置行（中信银行卡时显示）
	private LinearLayout pennyLayout;
		
	//银行卡信息
	PayOrder bankInfo;
	
	/**
	 * 后台执行关闭小额支付请求
	 */
	static void closePenny(BMCardSettingActivity activity) {
		// Hands CloseSmallPayTask to BackgroundTasks, so the caller returns at once.
		BackgroundTasks.execute(new CloseSmallPayTask(activity));
	}
	
	/**
	 * 显示单笔限额和日限额
	 */
	private void showLimits() {
		// Both strings take the maxima as format arguments, so loadPayLimits must have filled them
		// first.
		singleNoticeText.setText(getString(R.string.bm_change_pay_limit, singleLimit));
		totalNoticeText.setText(getString(R.string.bm_change_day_limit, dayLimit));
	}
	
	/**
	 * 获取单笔限额和日限额
	 */
	private boolean loadPayLimits() {
		// Reset first, so a failed lookup leaves both fields empty and the method returns false.
		singleLimit = "";
		dayLimit = "";
		String bankType = StringUtils.getCardTypeCode(bankInfo.getOrderType());
		
		List<AmountInfo> amountList = PaymentState.getInstance().getHistoryList();
		if (amountList != null && amountList.size() > 0) {
			for (AmountInfo info : amountList) {
				// Takes the first history entry whose card type code matches this card's and whose
				// getDiscountAmount is "01", ignoring later matches. A null card type is compared
				// as an empty string.
				if (StringUtils.nullToEmpty(bankType).equals(StringUtils.getCardTypeCode(info.getTotalAmount()))
					&& "01".equals(info.getDiscountAmount())) {
					singleLimit = StringUtils.nullToEmpty(info.getPayableAmount());
					dayLimit = StringUtils.nullToEmpty(info.getPaidAmount());
					break;
				}
			}
		}
		
		// True only when both maxima were found; an empty or null history list leaves "" and ""
		// and so gives false.
		return !StringUtils.isAnyEmpty(new String[]{singleLimit, dayLimit});
	}
	
	@Override
	protected final void initViews() {
		// onCreate sets the layout before calling this, which every findViewById below needs.
		super.initViews();
		this.titleText = ((TextView) findViewById(R.id.id_common_header_txt_title));
		this.titleText.setText(R.string.bankmanager_setting_title);

		this.backButton = ((ImageView) findViewById(R.id.id_common_footer_img_back));
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(this);
		
		//修改限额
		this.updateButton = ((Button) findViewById(R.id.id_update_ok));
		this.updateButton.setOnClickListener(this);
		
		this.otherCardNoticeText = ((TextView) findViewById(R.id.id_bm_txt_other_card_notice));
		this.pennyNoticeText = ((TextView) findViewById(R.id.id_bm_open_penny_notice));
		this.bankLogoView = ((RemoteImageView) findViewById(R.id.id_bankmanager_img_banklogo));
		this.bankNameText = ((TextView) findViewById(R.id.id_bankmanager_txt_bankname));
		this.cardNoText = ((TextView) findViewById(R.id.id_bankmanager_txt_cardno));
		
		this.settingButton = ((Button) findViewById(R.id.id_bankmanager_btn_setting));
		this.settingButton.setOnClickListener(this);
		this.pennyLayout = ((LinearLayout) findViewById(R.id.id_bm_layout_open_penny));
		
		// bankinfo must be present, since it is used at once for the logo, name and card number.
		this.bankInfo = (PayOrder) getIntent().getSerializableExtra("bankinfo");
		this.bankLogoView.setImageUrl(this.bankInfo.getPayChannel());
		String type = StringUtils.getCardTypeName(this.bankInfo.getOrderType());
		this.bankNameText.setText(this.bankInfo.getOrderDesc() + type);
		this.cardNoText.setText(StringUtils.maskCardNumber(this.bankInfo.getOrderNo()));
		
		// A payer id of "1" marks small payments as already open: the button offers closing and
		// the notice is hidden.
		if ("1".equals(this.bankInfo.getPayerId())) {
			settingButton.setText(R.string.bm_penny_close);
			this.pennyNoticeText.setVisibility(View.GONE);
		} else {
			settingButton.setText(R.string.bm_penny_open);
		}
		
		//交易限额
		this.singleNoticeText = ((TextView) findViewById(R.id.id_bm_changeAmt_txt_single_notice));
		this.totalNoticeText = ((TextView) findViewById(R.id.id_bm_changeAmt_txt_total_notice));
		this.singleLimitEdit = ((EditText) findViewById(R.id.id_changeamt_edt_pay_limit));
		this.dayLimitEdit = ((EditText) findViewById(R.id.id_changeamt_edt_day_limit));
		// The edit boxes start with the card's current values, or stay empty when those are
		// missing.
		this.singleLimitEdit.setText(StringUtils.defaultIfEmpty(this.bankInfo.getIpAddress(), ""));
		this.dayLimitEdit.setText(StringUtils.defaultIfEmpty(this.bankInfo.getTerminalId(), ""));
		//中信银行卡才能进行小额支付设置
		if (StringUtils.isCiticCard(this.bankInfo.getExpireTime())) {
			this.pennyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean processMessage(Message msg) {
		int msgWhat = msg.what;
		// Every handled branch dismisses the loading dialog before showing its result dialog.
		if(msgWhat == this.closeSuccessWhat){//关闭成功
			LoadingDialog.dismiss();
			DialogHelper.showSuccessWithAction(
					this.context, getString(R.string.notice_msg_close_success), 
					new BMCardSettingBankManagerClickListener(this));
		}else if(msgWhat == this.closeFailWhat){//关闭失败
			LoadingDialog.dismiss();
			ResponseStatus responseStatus = (ResponseStatus) msg.obj;
			DialogHelper.showAlert(this.context, responseStatus.toString());
	    }else if(msgWhat == 10000){
	    	LoadingDialog.dismiss();
	    	// Message 10000 retries the cached lookup; if it still fails, the alert's button runs
	    	// BMCardSettingCloseClickListener.
	    	if (loadPayLimits()) {
	    		showLimits();
	    	} else {
	    		DialogHelper.showAlertWithAction(context, 
						"\u9650\u989d\u83b7\u53d6\u5931\u8d25\u3002", new BMCardSettingCloseClickListener(this));
	    	}
	    }else if(msgWhat == 10001){
	    	LoadingDialog.dismiss();
			ResponseStatus responseStatus = (ResponseStatus) msg.obj;
			DialogHelper.showAlert(this.context, responseStatus.toString());
	    }
		// All messages, including unknown codes, are reported as handled.
		return true;
	}

	@Override
	protected final boolean validateInput() {
		// Checks stop at the first failure. Most failures clear the offending field, but the final
		// single-versus-daily check keeps both.
		String singleAmount = singleLimitEdit.getText().toString();
		if (StringUtils.isEmpty(singleAmount)) {
			singleLimitEdit.setText("");
			DialogHelper.showWarning(this.context, 
					this.getString(R.string.notice_msg_pay_limit_is_empty));
			return false;
		}
		String allAmount = dayLimitEdit.getText().toString();
		if (StringUtils.isEmpty(allAmount)) {
			dayLimitEdit.setText("");
			DialogHelper.showWarning(this.context, 
					this.getString(R.string.notice_msg_day_limit_is_empty));
			return false;
		}
		if (!StringUtils.isAmount(singleAmount, true)) {
			singleLimitEdit.setText("");
			DialogHelper.showWarning(this.context, 
					this.getString(R.string.notice_msg_not_amount));
			return false;
		}
		// A result of 1 from compareAmount is treated as the first amount exceeding the second;
		// e.g. a single limit of 6000 against a maximum of 5000 is rejected.
		if (StringUtils.compareAmount(singleAmount, singleLimit) == 1) { // Maximum Payment
			singleLimitEdit.setText("");
			DialogHelper.showWarning(this.context, 
					this.getString(R.string.bm_change_pay_limit_big_max));
			return false;
		}
		
		if (!StringUtils.isAmount(allAmount, true)) {
			dayLimitEdit.setText("");
			DialogHelper.showWarning(this.context, 
					this.getString(R.string.notice_msg_not_amount));
			return false;
		}
		if (StringUtils.compareAmount(allAmount, dayLimit) == 1) {
			dayLimitEdit.setText("");
			DialogHelper.showWarning(this.context, 
					this.getString(R.string.bm_change_day_limit_big_max));
			return false;
		}
		
		// The single limit may not exceed the daily one: 3000 against a daily 2000 fails, while
		// equal values pass.
		if (StringUtils.compareAmount(singleAmount, allAmount) == 1) {
			DialogHelper.showWarning(this.context, 
					this.getString(R.string.bm_change_limit_single_big_total));
			return false;
		}
		
		return true;
	}
	
	/**
	 * 返回、开通或者关闭小额支付、修改限额
	 */
	public void onClick(View v) {
		int what = v.getId();
		if(what == R.id.id_common_footer_img_back){
			onBackPressed();
		} else if (what == R.id.id_bankmanager_btn_setting) {
			if (StringUtils.isCiticCard(this.bankInfo.getExpireTime())) {
				//已经开通小额支付则进行关闭操作
				if ("1".equals(this.bankInfo.getPayerId())) {
					DialogHelper.showMessageWithAction(this.context, 
							getString(R.string.notice_msg_close_penny), new BMCardSettingRefreshClickListener(this));
				} else {//没有开通，则进行开通操作
					Intent intent = new Intent();
					// Card type code "01" goes to PayCardsCheckActivity, and any other code goes
					// to the credit card screen. GlobalState.currentCard is set before either
					// starts, and the channel extra marks the opening flow.
					if ("01".equals(StringUtils.getCardTypeCode(this.bankInfo.getOrderType()))) {
						intent.setClass(this.context, PayCardsCheckActivity.class);
					} else {
						//信用卡
						intent.setClass(this.context, PayCreditCardsCheckActivity.class);
					}
					GlobalState.currentCard = this.bankInfo;
					intent.putExtra("channel", "openPenny");
					startActivity(intent);
				}
			} else {
				//非中信卡不能开通小额支付功能
				DialogHelper.showWarning(this.context, 
						"\u53ea\u6709\u4e2d\u4fe1\u94f6\u884c\u5361\u624d\u53ef\u4ee5\u5f00\u901a\u5c0f\u989d\u652f\u4ed8");
			}
		} else if (what == R.id.id_update_ok) {
			// Only validated limits are sent, together with the same bankinfo object.
			if (validateInput()) {
				Intent intent = new Intent(context, BMChangeAmtValidateActivity.class);
				intent.putExtra("SINGLELMTAMT", singleLimitEdit.getText().toString());
				intent.putExtra("TOTALLMTAMT", dayLimitEdit.getText().toString());
				intent.putExtra("bankinfo", bankInfo);
				startActivity(intent);
			}
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set here rather than in initViews, and must come before it.
		setContentView(R.layout.bm_bank_setting);
		initViews();
		
		// When the maxima are not cached, a config request is sent with this activity's handler.
		// The loading dialog is dismissed when message 10000 or 10001 reaches processMessage.
		if (!loadPayLimits()) {
			LoadingDialog.showLoading(context);
			new ConfigLoader().requestConfig(handler, "");
		} else {
			showLimits();
		}
	}
}
