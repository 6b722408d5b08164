/*
 * Shows the result of a roll-out, with the amount, masked card number and bank name taken from the
 * intent extras the confirm screen set. The user leaves through the header home link or one of the
 * two buttons.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.app.ActivityCollector;
import com.lanvelix.cyberpay.common.util.StringUtils;

public class AssetRollOutResultActivity extends BaseActivity implements View.OnClickListener {
	private Context context = this;
	private String rollOutLimit;
	private String cardNumber;
	private String bankName;
	private TextView homeText;
	private TextView titleText;
	private TextView limitText;
	private TextView cardNumberText;
	private TextView bankNameText;
	private Button continueButton;
	private Button myWealthButton;

	@Override
	protected void initViews() {
		setContentView(R.layout.asset_roll_out_result_layout);

		this.homeText = ((TextView) findViewById(R.id.id_common_header_tv_query));
		this.homeText.setVisibility(View.VISIBLE);
		this.homeText.setOnClickListener(this);
		this.homeText.setText("\u9996\u9875");

		this.titleText = ((TextView) findViewById(R.id.id_common_header_txt_title));
		this.titleText.setText("\u5411\u7ed1\u5b9a\u8d26\u6237\u8f6c\u8d26");
		this.limitText = ((TextView) findViewById(R.id.tv_roll_out_limit));
		this.limitText.setText(StringUtils.formatAmount(this.rollOutLimit));
		this.cardNumberText = ((TextView) findViewById(R.id.tv_card_number));
		// The card number is masked first, and the masked string is then formatted for display.
		this.cardNumberText.setText(StringUtils.formatCardNumber(StringUtils.maskCardNumber(this.cardNumber)));
		this.bankNameText = ((TextView) findViewById(R.id.tv_bank_name));
		this.bankNameText.setText(this.bankName);

		this.continueButton = ((Button) findViewById(R.id.btn_continue_roll_out));
		this.continueButton.setOnClickListener(this);

		this.myWealthButton = ((Button) findViewById(R.id.btn_mywealth));
		this.myWealthButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.id_common_header_tv_query) {
			// Home opens MainActivity and finishes only this screen.
			openActivity(MainActivity.class);
			finish();
		} else if (v.getId() == R.id.btn_continue_roll_out) {
			startActivity(new Intent(this.context,
					AssetRollOutActivity.class));
			// finishAll closes every activity registered with ActivityCollector, including this
			// one and the confirm screen, after the next screen has been started.
			ActivityCollector.getInstance().finishAll();
		} else if (v.getId() == R.id.btn_mywealth) {
			startActivity(new Intent(this.context,
					MyWealthActivity.class));
			ActivityCollector.getInstance().finishAll();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.getInstance().addActivity(this);
		this.rollOutLimit = getIntent().getStringExtra("roll_out_limit");
		this.cardNumber = getIntent().getStringExtra("card_number");
		this.bankName = getIntent().getStringExtra("bank_name");
		// Extras must be read before initViews, which displays them.
		initViews();
	}

	// 禁用返回键
	public boolean onKeyDown(int code, KeyEvent event) {
		// Key code 4 is KeyEvent.KEYCODE_BACK; returning true consumes it, while other keys get
		// the default handling.
		if (code == 4) {
			return true;
		}
		return super.onKeyDown(code, event);
	}
}
