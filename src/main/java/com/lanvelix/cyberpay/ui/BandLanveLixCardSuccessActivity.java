/*
 * Success screen shown after a bank card is bound. onCreate registers the activity with
 * AppActivityCollector, inflates the layout and wires the footer back arrow and the top-up button.
 * Both the back arrow and the hardware back key open BankManagerActivity and then finish every
 * collected activity; the top-up button opens PrepaidActivity the same way.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.app.AppActivityCollector;

public class BandLanveLixCardSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context = null;
	private TextView titleView;
	private ImageView backImage;
	private LinearLayout cardLayout;
	private Button capitalButton;
	private TextView tipView;
	@Override
	protected final void initViews() {
		// Relies on setContentView having run first, because every view here is looked up by id.
		context = this;
		titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
		backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backImage.setVisibility(View.VISIBLE);
		cardLayout = (LinearLayout) findViewById(R.id.band_citiccard);

		capitalButton = (Button) findViewById(R.id.bt_in_capital2);

		tipView = (TextView) findViewById(R.id.tip_othercard);
	
		backImage.setOnClickListener(this);
		capitalButton.setOnClickListener(this);
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_common_footer_img_back:
			openActivity(BankManagerActivity.class, true);
			 // The new screen is opened first, then finishAll closes the collected stack, this
			 // screen included.
			 AppActivityCollector.getInstance().finishAll();		
			break;
		case R.id.bt_in_capital2://充值
			openActivity(PrepaidActivity.class, true);
		    AppActivityCollector.getInstance().finishAll();	
			break;
	
		default:
			break;
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivityCollector.getInstance().addActivity(this);
		setContentView(R.layout.bandbankcardsuccess_layout);
		initViews();
		// Must come after initViews, which is where titleView is assigned.
		titleView.setText("绑定银行卡");
		
	}
	
	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and redirected to the card manager; every other key goes
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			openActivity(BankManagerActivity.class, true);
			 AppActivityCollector.getInstance().finishAll();		

		}else{
		return super.onKeyDown(keyCode, event);
		}
		return true;
	
	}

}
