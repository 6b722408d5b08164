/*
 * Shows a help menu with four rows and a back button, and routes every click through onClick by
 * comparing the clicked view's id with ids looked up by name through AuthPluginData.getResId.
 * Tapping the company row loads a bundled HTML page into a WebView that covers the screen. The
 * companyInfoShown flag records that state. Both the back button and the hardware back key check
 * that flag, so they close the page first and leave the activity only on a later press. The phone
 * row asks for confirmation in a dialog before handing off to ContactPhoneListener.
 */
package com.valbedor.authplugin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbedor.authplugin.core.ContactPhoneListener;
import com.valbedor.authplugin.util.AuthConfig;
import com.valbedor.authplugin.util.AuthPluginData;

public class HelpMain extends Activity implements OnClickListener
{
	RelativeLayout companyInfoLayout;
	RelativeLayout supportBankLayout;
	RelativeLayout suggestionLayout;
	RelativeLayout telLayout;

	/**
	 * The dialog message built in onClick reads its number from this view's current text, trimmed.
	 */
	public TextView telNumberView;

	WebView companyInfoWeb;

	Button backButton;

	/**
	 * True only from a company_info click until hideCompanyInfo runs, and it decides what both
	 * back paths do.
	 */
	boolean companyInfoShown;

	/**
	 * Only hides the WebView and leaves the page loaded. Every company_info click calls loadUrl
	 * again anyway.
	 */
	private void hideCompanyInfo()
	{
		companyInfoWeb.setVisibility(View.GONE);
		companyInfoShown = false;
	}

	@Override
	public void onClick(View v)
	{

		// When AuthPluginData.isFastClick() reports true, the click is dropped before any id is
		// compared.
		if (AuthPluginData.isFastClick())
		{
			return;
		}

		// The ids come from lookups by name at run time and are not compile-time constants, so
		// this has to be an if/else chain and cannot be a switch. Each string must match the id
		// used in onCreate.
		if (v.getId() == AuthPluginData.getResId(AuthPluginData.packageName, "id","sujestion"))
		{
			// 意见反馈
			Intent intent = new Intent(this, SubmitSujestion.class);
			startActivity(intent);
		}
		else if (v.getId() == AuthPluginData.getResId(AuthPluginData.packageName, "id","support_bank"))
		{
			// 支持银行列表
			Intent intent = new Intent(this, SustainBankList.class);
			startActivity(intent);
		}
		else if (v.getId() == AuthPluginData.getResId(AuthPluginData.packageName, "id","company_info"))
		{
			// 公司简介
			companyInfoWeb
					.loadUrl("file:///android_asset/valbedor_company_info.html");
			// The page is read from the app's assets and shown only after loadUrl is called.
			companyInfoWeb.setVisibility(View.VISIBLE);
			companyInfoShown = true;
		}
		else if (v.getId() == AuthPluginData.getResId(AuthPluginData.packageName, "id","tel"))
		{
			AlertDialog.Builder ad = new AlertDialog.Builder(this);

			ad.setTitle("提示");
			ad.setMessage("您将拨打24小时客服电话:"
					+ telNumberView.getText().toString().trim());

			// The positive button's listener gets this activity. A null negative listener only
			// dismisses the dialog.
			ad.setPositiveButton("确定", new ContactPhoneListener(this));
			ad.setNegativeButton("取消", null);

			ad.show();

		}
		else if (v.getId() == AuthPluginData.getResId(AuthPluginData.packageName, "id","btn_back"))
		{
			// 返回

			if (companyInfoShown)
			{
				// With the company page open, the first back tap only hides it, and a second tap
				// finishes the activity.
				hideCompanyInfo();
			}
			else
			{
				finish();
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // When the activity is re-created from saved state while AuthConfig.authType is empty, the
        // error path runs and no layout or listener is set.
        if ((savedInstanceState != null) && ("".equals(AuthConfig.authType)))
		{
			AuthPluginData.showErrorAndExit(this, "非法操作，请退出后重试");
		}
		else
		{

			// Android requires requestWindowFeature to be called before setContentView, or it
			// throws.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(AuthPluginData.getResId(AuthPluginData.packageName, "layout",
					"valbedor_help_main"));

			companyInfoLayout = (RelativeLayout) findViewById(AuthPluginData.getResId(
					AuthPluginData.packageName, "id", "company_info"));
			companyInfoLayout.setOnClickListener(this);
			supportBankLayout = (RelativeLayout) findViewById(AuthPluginData.getResId(
					AuthPluginData.packageName, "id", "support_bank"));
			supportBankLayout.setOnClickListener(this);
			suggestionLayout = (RelativeLayout) findViewById(AuthPluginData.getResId(
					AuthPluginData.packageName, "id", "sujestion"));
			suggestionLayout.setOnClickListener(this);
			telLayout = (RelativeLayout) findViewById(AuthPluginData.getResId(
					AuthPluginData.packageName, "id", "tel"));
			telLayout.setOnClickListener(this);

			telNumberView = (TextView) findViewById(AuthPluginData.getResId(
					AuthPluginData.packageName, "id", "tel_number"));

			backButton = (Button) findViewById(AuthPluginData.getResId(
					AuthPluginData.packageName, "id", "btn_back"));
			backButton.setOnClickListener(this);

			companyInfoWeb = (WebView) findViewById(AuthPluginData.getResId(
					AuthPluginData.packageName, "id", "company_info_web"));

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Consuming the back key with true keeps the activity open while the page is closed. Any
		// other key, or back with no page shown, goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && companyInfoShown)
		{

			hideCompanyInfo();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
