/*
 * Success screen shown after a card from another bank is bound. onCreate registers the activity
 * with AppActivityCollector, inflates the layout and calls initViews, which also sets the title.
 * Every button opens a next screen and then calls finishAll: the back arrow and the hardware back
 * key go to BankManagerActivity, the top-up button to PrepaidActivity, and the certificate button
 * to Safe_IdentityVerificationActivity.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.app.AppActivityCollector;

public class BandOtherBankCardSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView titleView;
	private ImageView backImage;
	private LinearLayout otherCardLayout;
	private Button capitalButton;
	private Button certificateButton;
	private TextView tipView;

	@Override
	protected final void initViews() {
		titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
		titleView.setText("绑定银行卡");
		backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backImage.setVisibility(View.VISIBLE);
		otherCardLayout = (LinearLayout) findViewById(R.id.band_othercard);
		capitalButton = (Button) findViewById(R.id.bt_in_capital);
		certificateButton = (Button) findViewById(R.id.bt_certificate);
		tipView=(TextView) findViewById(R.id.tip_othercard);		
		backImage.setOnClickListener(this);
		capitalButton.setOnClickListener(this);
		certificateButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_common_footer_img_back:
			openActivity(BankManagerActivity.class, true);
			 AppActivityCollector.getInstance().finishAll();		
			break;
		case R.id.bt_in_capital:

			openActivity(PrepaidActivity.class, true);
		    AppActivityCollector.getInstance().finishAll();	
			break;
		// Opens identity verification and then clears the collected activity stack, so back does
		// not return here.
		case R.id.bt_certificate:
			openActivity(Safe_IdentityVerificationActivity.class, true);
		    AppActivityCollector.getInstance().finishAll();	
			break;
		default:
			break;
		}

	}
	 protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Registering here is what lets finishAll close this screen along with the others.
			AppActivityCollector.getInstance().addActivity(this);
		 setContentView(R.layout.bandother_bankcard_success_layout);
		     initViews();
			
		}

	 
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key is consumed and sent to the card manager. Other keys fall through to
			// the default handling, and only the back path returns true.
			if (keyCode == KeyEvent.KEYCODE_BACK){
				openActivity(BankManagerActivity.class, true);
			 AppActivityCollector.getInstance().finishAll();		

			}else{
			return super.onKeyDown(keyCode, event);
			}
			return true;
		
		}


}
