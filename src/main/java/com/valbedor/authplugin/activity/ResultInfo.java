/*
 * Shows the final outcome passed in the "resultCode" and "resultDesc" intent extras. Code "0000"
 * keeps the success layout, and any other code switches to the failure layout. Each path also
 * writes a matching respCode/respDesc string into AuthPluginData.resultXml. onSaveInstanceState
 * stores that string under "payresult". The restore path with an empty authType copies it back and
 * finishes without drawing anything. Only the return button calls AuthPluginData.invokeCallback,
 * and only when hasCallback is set.
 */
package com.valbedor.authplugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbedor.authplugin.util.AuthConfig;
import com.valbedor.authplugin.util.AuthPluginData;

public class ResultInfo extends Activity implements OnClickListener 
{
	Button returnButton;
	Button helpButton;
	TextView successText;
	TextView resultText;
	TextView reasonText;
	RelativeLayout failInfoLayout;
	RelativeLayout successInfoLayout;

	Bundle extras;
	private String resultCode;
	private String resultDesc;
	
	/**
	 * Finishes without calling the callback, unlike the return button.
	 */
	public void onBackPressed()
	{
		finish();
	}

	@Override
	public void onClick(View v)
	{
        if (AuthPluginData.isFastClick())
        {
            return;
        }

		if (v.getId() == AuthPluginData.getResId(AuthPluginData.packageName, "id","btn_help"))
		{
			// 跳转到帮助界面
			Intent intent = new Intent(this, HelpMain.class);
			startActivity(intent);
		}
		else if (v.getId() == AuthPluginData.getResId(AuthPluginData.packageName, "id","btn_return"))
		{
			// The callback runs before finish(). When hasCallback is false, the screen simply
			// closes.
			if (AuthPluginData.hasCallback)
			{
				AuthPluginData.invokeCallback();
			}
			
			finish();
		}
	}

	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Stores the current result so a re-created instance can put it back before finishing.
		outState.putString("payresult", AuthPluginData.resultXml);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // On this path, no layout is set and extras are not read. The saved result replaces
        // resultXml only if one was stored.
        if ((savedInstanceState != null) && ("".equals(AuthConfig.authType)))
		{
            String payResult = savedInstanceState.getString("payresult");

			if (payResult!= null)
            {
                AuthPluginData.resultXml = savedInstanceState.getString("payresult");
            }

            finish();
		}
		else
		{

			this.requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(AuthPluginData.getResId(AuthPluginData.packageName, "layout",
					"valbedor_auth_result_info"));

			extras = this.getIntent().getExtras();

			// getExtras() returns null when the intent has no extras, so the starter must supply
			// them, or this line throws.
			resultCode = extras.getString("resultCode");
			resultDesc = extras.getString("resultDesc");

			returnButton = (Button) findViewById(AuthPluginData.getResId(
					AuthPluginData.packageName, "id", "btn_return"));
			returnButton.setOnClickListener(this);

			successText = (TextView) findViewById(AuthPluginData.getResId(
					AuthPluginData.packageName, "id", "result_success_text"));

			resultText = (TextView) findViewById(AuthPluginData.getResId(
					AuthPluginData.packageName, "id", "result_text"));

			failInfoLayout = (RelativeLayout) findViewById(AuthPluginData.getResId(
					AuthPluginData.packageName, "id", "result_fail_info"));
			successInfoLayout = (RelativeLayout) findViewById(AuthPluginData.getResId(
					AuthPluginData.packageName, "id", "result_success_info"));

			reasonText = (TextView) findViewById(AuthPluginData.getResId(
					AuthPluginData.packageName, "id", "result_reason"));

			helpButton = (Button) findViewById(AuthPluginData.getResId(
					AuthPluginData.packageName, "id", "btn_help"));
			helpButton.setOnClickListener(this);

			// 判断交易结果，显示相应的交易结果
			if ("0000".equals(resultCode)) {
				
				// On success, resultXml holds only the code with no description, the help button
				// is hidden, and the success text is changed only when authType is "2".
				AuthPluginData.resultXml = "<respCode>0000</respCode>";

				// 认证类型
				if (!AuthConfig.authType.equals("1") && AuthConfig.authType.equals("2")) {

					successText.setText(AuthPluginData.getResId(AuthPluginData.packageName, "string",
							"cp_auth_sucess"));
				}

				helpButton.setVisibility(View.GONE);

			} else {

				// Failure swaps the two layouts and shows help.
				successInfoLayout.setVisibility(View.GONE);
				failInfoLayout.setVisibility(View.VISIBLE);

				helpButton.setVisibility(View.VISIBLE);

				// 认证类型
				if (AuthConfig.authType.equals("1")) 
				{
					// A failure title is set only for authType "1" or "2". Any other value keeps
					// the layout's own text.
					resultText.setText(AuthPluginData.getResId(AuthPluginData.packageName, "string",
							"cp_oauth_failed"));
				}
				else if (AuthConfig.authType.equals("2"))
				{
					resultText.setText(AuthPluginData.getResId(AuthPluginData.packageName, "string",
							"cp_auth_failed"));
				}

				if ((resultCode == null) || (resultCode.equals("")))
				{
					// With no code, the result becomes 11111 plus the unknown-reason string, and
					// reasonText is left as it is.
					AuthPluginData.resultXml = "<respCode>11111</respCode><respDesc>" + getString(AuthPluginData.getResId(AuthPluginData.packageName, "string", "cp_reason_unknow")) + "</respDesc>";
				}
				else if ((resultDesc == null) || (resultDesc.equals("")))
				{
					// 原因
					reasonText.setText(AuthPluginData.getResId(AuthPluginData.packageName, "string", "cp_reason_unknow"));
					
					// With a code but no description, the code is kept and the unknown-reason
					// string is used for both the screen and the result. For example, code "1001"
					// with desc "" gives respCode 1001 and that string as respDesc.
					AuthPluginData.resultXml = "<respCode>" + resultCode + "</respCode><respDesc>" + "" + getString(AuthPluginData.getResId(AuthPluginData.packageName, "string", "cp_reason_unknow")) + "</respDesc>";
				}
				else
				{
					// 原因
					reasonText.setText(resultCode + "|" + resultDesc);
					
					// With both present, the screen shows them joined by "|", so code "1001" with
					// desc "timeout" shows "1001|timeout". The result XML takes both values
					// unchanged.
					AuthPluginData.resultXml = "<respCode>" + resultCode + "</respCode><respDesc>" + resultDesc + "</respDesc>";
				}

			}

		}
	}

}
