/*
 * Shows the screen after a successful online account opening, with a hint naming the city passed
 * in the "cityName" extra. The header "首页" link opens MainActivity and the button opens
 * BankManagerActivity, and each finishes this screen. The back key is swallowed, so those two are
 * the ways out.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class OnlineOpenAccountResultActivity extends BaseActivity implements View.OnClickListener {

    // 标题
    private TextView    titleText;

    private TextView    homeText;

    private TextView    hintText;

    private Button      bankManagerButton;

    private Context     context = this;

    /**
     * Read in onCreate before initViews builds the hint; if the extra is absent, string
     * concatenation puts "null" in the text.
     */
    private String      cityName;

    @Override
    protected final void initViews() {

        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleText.setText("在线开户");

        homeText = (TextView) findViewById(R.id.id_common_header_tv_query);
        homeText.setVisibility(View.VISIBLE);
        homeText.setOnClickListener(this);
        homeText.setText("首页");

        hintText = (TextView) findViewById(R.id.tv_hint);
        // The city is placed in red between the two fixed parts of the hint.
        hintText.setText(Html.fromHtml("<font color='balck'>您可持身份证到</font><font color='red'>" + cityName
                + "</font><font color='balck'>示例金融任一网点办理业务</font>"));

        bankManagerButton = (Button) findViewById(R.id.btn_bank_manager);
        bankManagerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_common_header_tv_query) {
            // 跳转首页
            openActivity(MainActivity.class);
            finish();
        } else if (v.getId() == R.id.btn_bank_manager) {
            openActivity(BankManagerActivity.class);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.online_open_account_result_layout);
        cityName = getIntent().getStringExtra("cityName");
        this.initViews();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does nothing here and is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
