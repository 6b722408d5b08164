/*
 * Confirms a small-amount payment. The dialog shows two info fields and an amount, taken from
 * TransactionInfo or from OrderSession depending on GlobalState.payKind, and it wires confirm and
 * cancel buttons. Pressing Back instead opens a card-input screen chosen by the current card's
 * type, then cancels the dialog.
 */
package com.lanvelix.cyberpay.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.ButtonTouchListener;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.OrderSession;
import com.lanvelix.cyberpay.model.TransactionInfo;
import com.lanvelix.cyberpay.ui.PayCommonCardsInputActivity;
import com.lanvelix.cyberpay.ui.PayCommonCreditCardsInputActivity;
import com.lanvelix.cyberpay.ui.R;

public final class SmallPayDialog extends Dialog {

	private Context context = null;

	Handler handler = null;

	private Button payButton = null;
	private Button cancelButton = null;

	public SmallPayDialog(Context context, Handler handler) {
		super(context, R.style.dialog);
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Card type "01" opens PayCommonCardsInputActivity and "02" opens
	 * PayCommonCreditCardsInputActivity. Any other type starts nothing but still cancels the
	 * dialog.
	 */
	final void openCardInput() {
		try {
			String cardType = StringUtils.getCardType(GlobalState.currentCard.getCardNo());
			if ("01".equals(cardType)) {
				this.context.startActivity(new Intent(context,
						PayCommonCardsInputActivity.class));
			} else if ("02".equals(cardType)) {
				// 如果是信用卡时
				this.context.startActivity(new Intent(context,
						PayCommonCreditCardsInputActivity.class));
			}
			// Cancel runs only if nothing above threw.
			this.cancel();
		} catch (Exception e) {

		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pay_opensmallpayorderinfo_layout);

		// Only explicit actions close the dialog; touches outside it are ignored.
		this.setCanceledOnTouchOutside(false);
		TextView txt_title_open_smallpay = (TextView) this
				.findViewById(R.id.txt_title_open_smallpay);
		txt_title_open_smallpay
				.setText(Html
						.fromHtml("当前支付中信卡已开通了小额支付！<br/>付款金额≤200元/日无需输入银行卡信息。 <br/>点击“<font color='#FE7609'>确认支付</font>”,完成本次支付。"));

		TextView txt_smallpay_shmc_content = (TextView) this
				.findViewById(R.id.txt_smallpay_shmc_content);
		TextView txt_smallpay_yfje_content = (TextView) this
				.findViewById(R.id.txt_smallpay_yfje_content);
		String money = "";
		// payKind 3 reads order time and balance from TransactionInfo. Any other value reads
		// status and amount from OrderSession.
		switch (GlobalState.payKind) {
		case 3:
			txt_smallpay_shmc_content.setText(TransactionInfo.getInstance()
					.getOrderTime());
			money = TransactionInfo.getInstance().getBalance();
			break;
		default:
			txt_smallpay_shmc_content.setText(OrderSession.getInstance()
					.getOrderStatus());
			/*** 付款金额 ***/
			money = OrderSession.getInstance().getOrderAmount();
		}
		// The amount is wrapped in colour markup, then rendered with Html.fromHtml together with
		// the currency suffix.
		money = StringUtils.colorText("#FE7609", money);
		txt_smallpay_yfje_content.setText(Html.fromHtml(money + " 元"));
		payButton = (Button) findViewById(R.id.bu_payok);
		cancelButton = (Button) findViewById(R.id.bu_paycancel);
		payButton.setOnTouchListener(ButtonTouchListener.touchListener);
		payButton.setOnClickListener(new ConfirmDialogClickListener(this));
		cancelButton.setOnTouchListener(ButtonTouchListener.touchListener);
		cancelButton.setOnClickListener(new DialogActionClickListener(this));
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: it opens card input instead of only closing the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openCardInput();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
