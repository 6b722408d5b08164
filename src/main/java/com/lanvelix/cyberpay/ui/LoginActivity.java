/*
 * A login screen built as a TabActivity with three tabs, tagged "lanvelix", "personalbank" and
 * "mobilebank", each hosting its own login activity. A custom header of three clickable views
 * drives the tabs. A click recolours the labels, slides an indicator from its current offset to a
 * multiple of tabWidth, and switches the tab by tag. The back button ends the login in one of two
 * ways. When no web-page merchant request is pending, it sets an error code, may reopen the QR
 * scan screen, and clears the activity stack. Otherwise it sends an error reply to the web page's
 * listener.
 */
package com.lanvelix.cyberpay.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ActivityStackManager;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseHolder;

public class LoginActivity extends TabActivity implements View.OnClickListener {

	private TabHost tabHost;

	private TextView titleText;

	private ImageView backButton;

	View citicTab;
	View personalTab;
	View mobileTab;

	View slidingView;

	private TextView citicText;
	private TextView personalText;
	private TextView mobileText;

	/**
	 * The indicator's current x offset, used as the start of the next slide. Moving from the first
	 * tab to the third animates from 0 to tabWidth * 2.
	 */
	private float currentOffset = 0;

	StoreRegistry frameworkHelper = null;

	private void slideTo(float start, float end) {
		TranslateAnimation animation = new TranslateAnimation(start, end, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(100);
		slidingView.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_lanvelix) {
			// Clicking the tab that is already shown does nothing, so the indicator never animates
			// in place.
			if (!"lanvelix".equals(tabHost.getCurrentTabTag())) {
				citicText.setTextColor(Color.WHITE);
				personalText.setTextColor(getResources().getColor(
						R.color.text_blue_color));
				mobileText.setTextColor(getResources().getColor(
						R.color.text_blue_color));
				slideTo(currentOffset, 0);
				currentOffset = 0;
				tabHost.setCurrentTabByTag("lanvelix");
			}
		} else if (v.getId() == R.id.ll_personalbank) {
			if (!"personalbank".equals(tabHost.getCurrentTabTag())) {
				personalText.setTextColor(Color.WHITE);
				citicText.setTextColor(getResources().getColor(
						R.color.text_blue_color));
				mobileText.setTextColor(getResources().getColor(
						R.color.text_blue_color));
				slideTo(currentOffset, tabWidth);
				currentOffset = tabWidth;
				tabHost.setCurrentTabByTag("personalbank");
			}
		} else if (v.getId() == R.id.ll_mobilebank) {
			if (!"mobilebank".equals(tabHost.getCurrentTabTag())) {
				mobileText.setTextColor(Color.WHITE);
				citicText.setTextColor(getResources().getColor(
						R.color.text_blue_color));
				personalText.setTextColor(getResources().getColor(
						R.color.text_blue_color));
				slideTo(currentOffset, tabWidth * 2);
				currentOffset = tabWidth * 2;
				tabHost.setCurrentTabByTag("mobilebank");
			}
		} else if (v.getId() == R.id.id_common_footer_btn_white) {
			startActivity(new Intent(this.getApplicationContext(),
					RegisterActivity.class));
		} else if (v.getId() == R.id.id_common_footer_img_back) {
			finish();
			// An empty merchant id means the login was not started by a web page's getCstInfo
			// request, so no page is waiting for a reply.
			if(TextUtils.isEmpty(GlobalState.cstInfoMerchantId)){
				StringUtils.setErrorCode("03");
				// A non-zero payKind brings the QR scan screen back, with CLEAR_TOP removing the
				// activities above it; payKind is then reset to 0.
				if(GlobalState.payKind != 0){
					Intent intent = new Intent();
		            intent.setClass(this, QrCodeScanActivity.class);
		            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            startActivity(intent);
				}
				GlobalState.payKind = 0;
				ActivityStackManager.finishAll();
				ActivityStackManager.clearAll();
			} else {
				// Depends on the listener that JsPayWebViewActivity registers in getCstInfo before
				// it opens this screen, and replies to the page with the standard error response.
				ResponseHolder.getInstance().getRequestInfo()
						.onCstInfoResultListener(StringUtils.errorResponse().toString());
			}
			
		}
	}

	/**
	 * The width of one header tab; indicator positions are 0, tabWidth and tabWidth * 2.
	 */
	float tabWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_main_layout);
		// Stores the "request" extra globally; it is null when the extra is absent.
		GlobalState.idNumber = getIntent().getStringExtra("request");

		frameworkHelper = StoreRegistry.INSTANCE;

		titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
		titleText.setText(R.string.login_login);

		backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		Intent citicIntent = new Intent(this, LoginLanveLixActivity.class);
		// The tag given here must match the strings that onClick compares against getCurrentTabTag
		// and passes to setCurrentTabByTag.
		TabHost.TabSpec citicTabSpec = tabHost
				.newTabSpec("lanvelix")
				.setIndicator(
						getString(R.string.tv_login_citic_traffic_permit))
				.setContent(citicIntent);
		tabHost.addTab(citicTabSpec);

		Intent personalbankIntent = new Intent(this, LoginPersonalBankActivity.class);
		TabHost.TabSpec personalbankTabSpec = tabHost
				.newTabSpec("personalbank")
				.setIndicator(
						getString(R.string.tv_login_person_bank))
				.setContent(personalbankIntent);
		tabHost.addTab(personalbankTabSpec);

		Intent mobilebankIntent = new Intent(this, LoginMobileBankActivity.class);
		TabHost.TabSpec mobilebankTabSpec = tabHost
				.newTabSpec("mobilebank")
				.setIndicator(
						getString(R.string.tv_login_mobile_bank))
				.setContent(mobilebankIntent);
		tabHost.addTab(mobilebankTabSpec);

		slidingView = findViewById(R.id.sliding_view);
		citicTab = findViewById(R.id.ll_lanvelix);
		personalTab = findViewById(R.id.ll_personalbank);
		mobileTab = findViewById(R.id.ll_mobilebank);

		citicText = (TextView) findViewById(R.id.tv_citic_bank);
		personalText = (TextView) findViewById(R.id.tv_personal_bank);
		mobileText = (TextView) findViewById(R.id.tv_mobile_bank);

		citicTab.setOnClickListener(this);
		personalTab.setOnClickListener(this);
		mobileTab.setOnClickListener(this);
		findViewById(R.id.id_common_footer_btn_white).setOnClickListener(this);

		// The listener receives this activity and is called by the view tree each time a layout
		// pass completes.
		slidingView.getViewTreeObserver().addOnGlobalLayoutListener(
				new LoginLayoutListener(this));
		// Records this screen in the global list of login activities.
		GlobalState.loginActivities.add(this);
	}
}
