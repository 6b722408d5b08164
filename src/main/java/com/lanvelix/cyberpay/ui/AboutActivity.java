/*
 * Shows a static about screen: a title, a back button that calls onBackPressed, and the app
 * version.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.common.util.AppUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private ImageView backImage;
	private TextView versionText;

	@Override
	protected final void initViews() {
		super.initViews();
		titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
		titleView.setText(R.string.setting_about_title);

		backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		
		versionText = (TextView) findViewById(R.id.id_about_version);
		// The version name from AppUtil is inserted into a formatted string resource, so the
		// surrounding wording comes from the resources.
		versionText.setText(getString(R.string.notice_msg_cyber_version, AppUtil.getVersionName()));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_common_footer_img_back) {
			this.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about_layout);
		initViews();
	}

}
