/*
 * Shows the amount just moved into the electronic account and offers four ways out: back, home,
 * transfer again, or go to wealth. onCreate registers the activity with AppActivityCollector,
 * reads the amount from the intent and only then calls initView, which puts that amount on screen
 * and wires every control to onClick.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.app.AppActivityCollector;

/**
 * 转入成功页面
 */
public class PrepaidSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context = null;

	// 标题栏
	private TextView titleText;

	private TextView homeText;

	private ImageView backImage;

	private Button againButton;
	private Button buyButton;

	private TextView amountText;
	/**
	 * Starts empty so initView has text to show when there is no intent; getStringExtra replaces
	 * it with null when the "txt_mount" extra is absent.
	 */
	private String amount = "";

	@Override
	protected final void initView() {
		// 初始化变量
		context = PrepaidSuccessActivity.this;

		// 标题
		titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
		titleText.setText("向电子账户转入资金");

		backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backImage.setVisibility(View.VISIBLE);

		homeText = (TextView) findViewById(R.id.id_common_header_tv_query);
		homeText.setVisibility(View.VISIBLE);
        homeText.setText("首页");
        

		againButton = (Button) findViewById(R.id.bt_in_again);
		buyButton = (Button) findViewById(R.id.bt_buy);
		amountText = (TextView) findViewById(R.id.txt_mount);
		amountText.setText(amount);

		backImage.setOnClickListener(this);
		againButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		homeText.setOnClickListener(this);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the page, and returning true marks the event as handled so the
		// base class never sees it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_common_footer_img_back:
			finish();
			break;
		// Each forward target is opened before finish(), so this page leaves the stack and
		// pressing back on the new page does not return here.
		case R.id.id_common_header_tv_query:
			openActivity(MainActivity.class);
			finish();
			break;
		case R.id.bt_in_again:
			openActivity(PrepaidActivity.class);
			finish();
			break;
		case R.id.bt_buy:
			openActivity(MyWealthActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivityCollector.getInstance().addActivity(PrepaidSuccessActivity.this);
		setContentView(R.layout.prepaid_success_layout);
		Intent intent = getIntent();
		if (intent != null){
			amount = intent.getStringExtra("txt_mount");
		}
		 
		initView();
	}

}
