/*
 * Shows the outcome of identity verification and offers two next steps: moving money out or
 * opening the bank manager screen. If GlobalState.isCardVerification is set, the title reads as
 * success and the tip section is hidden. Either button starts its target screen, then
 * clearSessionData resets the payment fields in AppState and closes the collected activities and
 * this one. The back key is consumed, so only the buttons leave this screen.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.FinishableActivityCollector;
import com.lanvelix.cyberpay.common.identity.CardInfoRequests;
import com.lanvelix.cyberpay.model.AppState;

public class Safe_AuthenticationResultActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safe_verificationresult_layout);
		((TextView) findViewById(R.id.id_common_header_txt_title))
				.setText(R.string.safe_identitytitle);
		if (GlobalState.isCardVerification) {
			((TextView) findViewById(R.id.id_title)).setText("验证成功！");
			((LinearLayout) findViewById(R.id.linear_validtishi))
					.setVisibility(View.GONE);
		}
		((Button) findViewById(R.id.btn_outmoney)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_bankmanager)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// 转出钱
		case R.id.btn_outmoney:
			
			// A bind flag of "0" leads to card binding, tagged "05". "1" goes straight to
			// roll-out. Any other value opens nothing, but session data is still cleared.
			if("0".equals(GlobalState.loginUser.getBindCardFlag())) {
				Intent intent = new Intent();
				intent.setClass(Safe_AuthenticationResultActivity.this,
						BeforeBandCardActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP removes screens above an existing BeforeBandCardActivity
				// instead of stacking a new one on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("fromTag", "05");
				startActivity(intent);
			} else if("1".equals(GlobalState.loginUser.getBindCardFlag())) {
				openActivity(AssetRollOutActivity.class);
			}
			
			// 清空AppState数据
			clearSessionData();
			break;
		// 进入银行管家
		case R.id.btn_bankmanager:
			openActivity(BankManagerActivity.class);
			
			// 清空AppState数据
			clearSessionData();
			break;
		}

	}
	
	/**
	 * 清空AppState数据并关闭相关界面
	 */
	private void clearSessionData() {
		// Payment type, channel, version and notify URL are reset to empty strings, not null. The
		// card images are set to null.
		AppState.getInstance().setPayType("");
		AppState.getInstance().setChannel("");
		AppState.getInstance().setVersion("");
		AppState.getInstance().setNotifyUrl("");
		CardInfoRequests.frontImage = null;
		CardInfoRequests.backImage = null;
		FinishableActivityCollector.getInstance().finishAll();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so the default finish never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
