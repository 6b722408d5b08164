/*
 * Shows the outcome of a payment, filling a layout inflated by initViews from the session
 * singleton that matches GlobalState.payKind: TransferSession for 1, TransactionInfo for 3 and
 * OrderSession otherwise. onCreate sets the outer layout, calls initViews to add the inner one,
 * and only then looks up the inner text views, so the two switches on payKind must agree on which
 * ids exist. Amounts are formatted to two decimals and coloured through an HTML string resource.
 * finishPayment empties the shared card and order state, finishes the tracked activities and
 * reports "01" to a web-view listener or a service listener, or opens the main screen, depending
 * on the order source.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ActivityStackManager;
import com.lanvelix.cyberpay.common.callback.PayResultListener;
import com.lanvelix.cyberpay.common.util.ButtonTouchListener;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.OrderSession;
import com.lanvelix.cyberpay.model.ResponseHolder;
import com.lanvelix.cyberpay.model.TransactionInfo;
import com.lanvelix.cyberpay.model.TransferSession;
import com.lanvelix.cyberpay.service.MainCyberPayService;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result page shown after a payment. GlobalState.payKind chooses among three layouts: 1, 3, or
 * any other value. Leaving this page always goes through finishPayment.
 */
public class PayResultActivity extends BaseActivity {
	// 控件变量定义
	private Button payBackButton = null;
	private Button viewDetailButton = null;
	/**
	 * Always two decimal places and at least one integer digit: "0.5" becomes "0.50", and "12.345"
	 * rounds with the default half-even mode to "12.34".
	 */
	private DecimalFormat moneyFormat = new DecimalFormat("0.00");

	private LinearLayout resultContainer;

	/**
	 * 打开交易明细页面
	 */
	static void openTransDetail(PayResultActivity activity) {
		// Starts CBWebviewActivity on transDetail.html with a param string of the form
		// {"data":{"CSTNO":<customer number>}}; if building the JSON throws, startActivity is
		// skipped and nothing opens.
		Intent intent = new Intent(activity, CBWebviewActivity.class);
		JSONObject param = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("CSTNO", GlobalState.loginUser.getCustomerNo());
			param.put("data", data);
			intent.putExtra("url", "transDetail.html");
			intent.putExtra("title", activity.getString(R.string.mycyber_trade_detail));
			intent.putExtra("param", param.toString());
			activity.startActivity(intent);
		} catch (JSONException e) {
		}
	}

	@Override
	protected final void initViews() {

		super.initViews();

		((ImageView)findViewById(R.id.id_common_footer_img_back)).setVisibility(View.INVISIBLE);

		resultContainer = (LinearLayout) findViewById(R.id.linear_result);
		View view = null;

		// Each case must inflate the layout holding the ids that the matching case in onCreate
		// looks up, or those lookups return null.
		switch (GlobalState.payKind) {
		case 1:
			view = LinearLayout.inflate(this, R.layout.pay_ctocinfo_single_layout, null);

			break;

		case 3:
			view = LinearLayout.inflate(this, R.layout.pay_taxi_result_layout, null);

			break;

		default:
			view = LinearLayout.inflate(this, R.layout.pay_orderinfo_result_layout, null);
			break;
		}
		resultContainer.addView(view);

	}

	/**
	 * Oncreate函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_payresult_layout);
		// initViews needs linear_result from the layout just set, and the lookups below need the
		// child it adds, so this call sits between them.
		initViews();

		try {

			((TextView) findViewById(R.id.id_common_header_txt_title)).setText(R.string.app_name);
			payBackButton = (Button) findViewById(R.id.bu_payback);
			payBackButton.setText(R.string.pay_common_payend_back_main);
			TextView txvTitle1 = (TextView) findViewById(R.id.title);

			switch (GlobalState.payKind) {
			case 1:
				txvTitle1.setText(R.string.pay_result_title);
				TextView txtwfkg = (TextView) findViewById(R.id.txt_wfkg_content);
				TextView cardno = (TextView) findViewById(R.id.txt_cardno_content);
				TextView cardbank = (TextView) findViewById(R.id.txt_cardbank_content);
				TextView txt_zjyt = (TextView) findViewById(R.id.txt_zjyt_content);
				TextView txt_money = (TextView) findViewById(R.id.txt_money_content);
				txtwfkg.setText(TransferSession.getInstance().getTransferFee());
				// nullToEmpty turns a null into an empty string before masking, so the mask always
				// receives a string.
				cardno.setText(StringUtils.maskCardNo(StringUtils.nullToEmpty(TransferSession.getInstance().getTransferDesc())));
				cardbank.setText(StringUtils.nullToEmpty(TransferSession.getInstance().getPayeeAccount()));
				txt_zjyt.setText(TransferSession.getInstance().getTransferBank());// 资金用途

				// If the value is not a numeric string the BigDecimal constructor throws, the
				// catch below skips the rest of this case, and viewDetailButton is never looked up
				// or made visible.
				String string2 = moneyFormat.format(new BigDecimal(TransferSession.getInstance().getTransferChannel()));
				// The formatted amount is wrapped by colorText with #FE7609, "元" is appended, the
				// whole is substituted into pay_money and the result is parsed as HTML.
				txt_money.setText(Html.fromHtml(getString(R.string.pay_money, StringUtils.colorText("#FE7609", string2) + "元")));

				viewDetailButton = (Button) findViewById(R.id.bu_view);
				viewDetailButton.setVisibility(View.VISIBLE);
				break;
			case 3:
				txvTitle1.setText(R.string.pay_common_payend_success);
				TextView txt_zfje = (TextView) findViewById(R.id.txt_zfje);
				TextView txt_sjxm = (TextView) findViewById(R.id.txt_sjxm);
				TextView txt_skkh = (TextView) findViewById(R.id.txt_skkh);

				String string4 = moneyFormat.format(new BigDecimal(TransactionInfo.getInstance().getBalance()));
				txt_zfje.setText(Html.fromHtml(getString(R.string.taxi_pay_result_je, StringUtils.colorText("#FE7609", string4) + "元")));
				txt_sjxm.setText(TransactionInfo.getInstance().getOrderStatus());// 司机姓名
				txt_skkh.setText(StringUtils.maskCardNo(StringUtils.nullToEmpty(TransactionInfo.getInstance().getPayeeName())));// 收款卡号

				viewDetailButton = (Button) findViewById(R.id.bu_view);
				viewDetailButton.setVisibility(View.VISIBLE);
				break;

			default:
				txvTitle1.setText(R.string.pay_common_payend_success);
				TextView txvShmc2 = (TextView) findViewById(R.id.txt_shmc_content);
				TextView txtDdhm2 = (TextView) findViewById(R.id.txt_ddhm_content);
				TextView txtDdsj2 = (TextView) findViewById(R.id.txt_ddsj_content);
				TextView txtYfje2 = (TextView) findViewById(R.id.txt_yfje_content);

				txvShmc2.setText(OrderSession.getInstance().getOrderStatus());

				String string2____ = moneyFormat.format(new BigDecimal(OrderSession.getInstance().getOrderAmount()));
				txtYfje2.setText(Html.fromHtml(getString(R.string.pay_money, StringUtils.colorText("#FE7609", string2____) + "元")));
				txtDdhm2.setText(OrderSession.getInstance().getOrderNo());
				txtDdsj2.setText(OrderSession.getInstance().getPayerName() + " " + OrderSession.getInstance().getPayeeName());

				// Only in this layout, and only for the two external order sources, does the back
				// button get the return-to-source label.
				if ("otherclient".equals(GlobalState.orderSource) || "JSWEBVIEW".equals(GlobalState.orderSource))
					payBackButton.setText(R.string.pay_common_payend_back_resource);
				break;
			}
		}

		catch (Exception e) {
		}

		// A separate try means a failure while filling the fields above still leaves the back
		// button wired.
		try {
			payBackButton.setOnTouchListener(ButtonTouchListener.INSTANCE);

			payBackButton.setOnClickListener(new PayResultRetryClickListener(this));
			// viewDetailButton is assigned only in cases 1 and 3, so only those kinds get its
			// listeners; if an earlier exception left it null, this call throws and is caught
			// below after the back button is already wired.
			if (GlobalState.payKind == 1 || GlobalState.payKind == 3) {

				viewDetailButton.setOnTouchListener(ButtonTouchListener.INSTANCE);

				viewDetailButton.setOnClickListener(new PayResultDoneClickListener(this));
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Clears the shared payment state and closes every stacked activity. It then reports to
	 * whichever caller GlobalState.orderSource names.
	 */
	final void finishPayment() {
		try {
			GlobalState.currentCard = null;
			GlobalState.targetCard = null;
			GlobalState.pendingIntent = null;
			// The list is emptied in place, so any holder of the same list object sees it empty
			// too.
			GlobalState.cardList.clear();
			// After this reset, the next result page uses the default layout unless payKind is
			// set again.
			GlobalState.payKind = 0;
			OrderSession.getInstance().reset();
			TransactionInfo.getInstance().clear();

			// Every activity the stack manager tracks is finished and its record cleared before
			// any result is reported.
			ActivityStackManager.finishAll();
			ActivityStackManager.clearAll();

			LogUtils.logTagged("订单来源", GlobalState.orderSource);
			// Each source gets "01" in its own way; the service listener is nulled after use so a
			// second finishPayment reports nothing more, while the ResponseHolder listener stays
			// set.
			if ("JSWEBVIEW".equals(GlobalState.orderSource)) {
				PayResultListener payResultListener = ResponseHolder.getInstance().getResponseData();
				if (payResultListener != null) {
					payResultListener.onPayResult("01");
				}
			} else if ("myself".equals(GlobalState.orderSource)) {
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				// With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
				// activities above it are finished.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if ("otherclient".equals(GlobalState.orderSource)) {
				// A RemoteException from onResult jumps to the catch, so finish() below is skipped
				// in that case.
				if (MainCyberPayService.listener != null) {
					MainCyberPayService.listener.onResult("01");
					MainCyberPayService.listener = null;
				}
			}

			// 关闭支付界面
			finish();
		} catch (RemoteException e) {
		}
	}

	/**
	 * 重写“返回键”
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finishPayment already calls finish(); the default back handling in super still runs
			// afterwards.
			finishPayment();
		}
		return super.onKeyDown(keyCode, event);
	}
}
