/*
 * Collects a bank card number. Back writes a 9902 "quit" result into AuthPluginData.resultXml and
 * finishes. Help and the supported-bank link open HelpMain and SustainBankList. Next trims the
 * input into AuthConfig.cardNo and either shows a toast when it is empty or starts
 * BankCardCheckTask. After any click that passes the fast-click check, onClick hides the soft
 * keyboard, whichever branch ran.
 */
package com.valbedor.authplugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valbedor.authplugin.core.BankCardCheckTask;
import com.valbedor.authplugin.util.AuthConfig;
import com.valbedor.authplugin.util.AuthPluginData;

public class InputBankCard extends Activity implements OnClickListener {

	private Button backButton;
	private Button helpButton;
	private Button nextButton;
	EditText cardNumberInput;
	TextView supportBankLink;

	/**
	 * Set to this in onCreate, so it is the same activity that onClick would reach through this.
	 */
	private Activity hostActivity;

	@Override
	public void onClick(View v) {

        if (AuthPluginData.isFastClick())
        {
            return;
        }

		if (v.getId() == AuthPluginData.getResId(AuthPluginData.packageName, "id","btn_back")) {
			// 返回
            AuthPluginData.resultXml="<respCode>9902</respCode><respDesc>中途退出</respDesc>";
			finish();
		} else if (v.getId() == AuthPluginData.getResId(AuthPluginData.packageName, "id","btn_help")) {
			Intent intent = new Intent(this, HelpMain.class);
			startActivity(intent);
		} else if (v.getId() == AuthPluginData.getResId(AuthPluginData.packageName, "id","txt_getSupportBankList")) {
			// 查看支持银行列表
			Intent intent = new Intent(this, SustainBankList.class);
			startActivity(intent);
		} else if (v.getId() == AuthPluginData.getResId(AuthPluginData.packageName, "id","btn_next")) {
			// Stored in the shared AuthConfig before the empty check, so a blank or all-space
			// entry leaves AuthConfig.cardNo as "". For example, "  6222  " becomes "6222".
			AuthConfig.cardNo = cardNumberInput.getText().toString().trim();
			if (AuthConfig.cardNo == null || AuthConfig.cardNo.equals("")) {
				Toast.makeText(this, "银行卡号不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				// The task gets the card number as an argument, even though AuthConfig.cardNo
				// already holds the same value.
				BankCardCheckTask bankCardCheckTask = new BankCardCheckTask(hostActivity, AuthConfig.cardNo);
				
				bankCardCheckTask.execute();
			}
		}

		// Runs after every branch, including back after finish(). It uses the currently focused
		// view's window token.
		InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		hostActivity = this;

        // On re-creation with an empty AuthConfig.authType, the error path replaces the whole UI
        // setup, so none of the view fields are assigned.
        if ((savedInstanceState != null) && ("".equals(AuthConfig.authType)))
        {
            AuthPluginData.showErrorAndExit(this, "非法操作，请退出后重试");
        }
        else
        {

            setContentView(AuthPluginData.getResId(AuthPluginData.packageName, "layout",
                    "valbedor_input_bankcard"));

            backButton = (Button) findViewById(AuthPluginData.getResId(AuthPluginData.packageName,
                    "id", "btn_back"));
            backButton.setOnClickListener(this);

            helpButton = (Button) findViewById(AuthPluginData.getResId(AuthPluginData.packageName,
                    "id", "btn_help"));
            helpButton.setOnClickListener(this);

            nextButton = (Button) findViewById(AuthPluginData.getResId(AuthPluginData.packageName,
                    "id", "btn_next"));

            nextButton.setOnClickListener(this);

            // The input has no listener of its own and is read only when next is tapped.
            cardNumberInput = (EditText) findViewById(AuthPluginData.getResId(AuthPluginData.packageName,
                    "id", "et_bankcard"));

            supportBankLink = (TextView) findViewById(AuthPluginData.getResId(AuthPluginData.packageName,
                    "id", "txt_getSupportBankList"));

            supportBankLink.setOnClickListener(this);
        }

	}
}
