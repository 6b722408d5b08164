/*
 * Confirms a finished operation and offers two exits: the header link to MainActivity and the OK
 * button to MySalaryTreasureActivity. Each jump is followed by ActivityRegistry.finishAll, and
 * onCreate adds this screen itself to that registry.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.app.ActivityRegistry;

public class XinjinbaoAutoSuccessActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView titleText;
	private TextView queryText;
	private Context context=null;
	private Button okButton;

	
	@Override
	protected final void initView() {
		context = this;
		titleText = (TextView) this.findViewById(R.id.id_common_header_txt_title);
		titleText.setText("薪金煲");
		queryText = (TextView) this.findViewById(R.id.id_common_header_tv_query);
		queryText.setVisibility(View.VISIBLE);
		queryText.setText("主页");
		queryText.setOnClickListener(this);
		okButton = (Button) this.findViewById(R.id.bt_ok);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_common_header_tv_query:
			jumpToActivity(MainActivity.class,false);
			ActivityRegistry.getInstance().finishAll();
			 break;
		case R.id.bt_ok:
			jumpToActivity(MySalaryTreasureActivity.class,true);
			ActivityRegistry.getInstance().finishAll();
			 break;
			}		
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event ) {
		 // The back key is consumed and does nothing, so the user cannot go back from this screen
		 // to the form.
		 if (keyCode == KeyEvent.KEYCODE_BACK ) {  
		      return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityRegistry.getInstance().addActivity(this);
		// The layout is set before initView so that its view lookups succeed.
		setContentView(R.layout.xinjinbao_auto_success_layout);
		initView();
	}
}
