/*
 * Takes a card number, checks its form and, when it passes, shows a loading dialog and runs a
 * background card-info query that is given this activity. handleMessage reads the result: on
 * message 108 it forwards cardInfo and the cleaned number to the card-details page when the card
 * passes isCiticCard and has type code 01 or 02, and on message 109 it shows the returned error.
 * cardInfo must be set before message 108 arrives.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.app.FinishableActivityCollector;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.adapter.FormatTextWatcher;

public class Safe_CiticCardInputNoActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText cardNoEdit = null;
	private Button nextButton = null;
	private Context context = null;
	
	/**
	 * Raw text of the card-number field, spaces included, stored on each confirm click.
	 */
	String bankNo="";
	com.lanvelix.cyberpay.model.PayOrder cardInfo = null;

	static void closeActivity(Safe_CiticCardInputNoActivity activity) {
		FinishableActivityCollector.getInstance().removeActivity(activity);
	}

	@Override
	public final boolean handleMessage(Message message) {
		try {

			switch (message.what) {
			case 108:
				LoadingDialog.dismiss();

				// isCiticCard is checked against the card's expire-time value. A failed check and
				// a type code other than 01 or 02 show the same alert.
				if (!StringUtils.isCiticCard(cardInfo.getExpireTime())) {
					
					DialogHelper.showAlert(context, "请您输入正确的中信卡卡号");
				} else {
					String cardType = StringUtils
							.getCardTypeCode(cardInfo.getOrderType());
					if ("02".equals(cardType) || "01".equals(cardType)) {
						Intent intent = new Intent(
								Safe_CiticCardInputNoActivity.this,
								Safe_CiticCardInputInfoActivity.class);
						
						intent.putExtra("bank", cardInfo);
						// bankNo is the raw field text; spaces are removed before the next page
						// sends it as the SHOP parameter.
						intent.putExtra("bankno", bankNo.replaceAll(" ", ""));
					
						startActivity(intent);
					} else {
						DialogHelper.showAlert(context, "请您输入正确的中信卡卡号");
					}
				}

				break;

			case 109:
				LoadingDialog.dismiss();
				ResponseStatus status = (ResponseStatus) message.obj;
				DialogHelper.showAlert(context, status.toString());
				break;

			default:
				break;
			}

		} catch (Exception e) {
			LogUtils.logException(e);
		}

		return true;
	}

	@Override
	public void onClick(View v) {


	  	// Empty numbers and numbers starting with 0 are rejected first. Spaces are then removed
	  	// and the length must be 13 to 19, e.g. "1234 5678 9012 3456" becomes 16 digits and
	  	// passes.
	  	switch (v.getId()) {
	  	     case R.id.btn_verification_next:
	    		 	boolean flag=false;
				    bankNo=cardNoEdit.getText().toString();
				    String sCardNo = bankNo;                
					
					if(TextUtils.isEmpty(sCardNo)){
						DialogHelper.showAlert(this, "请输入您的银行卡号");
					}else if(sCardNo.startsWith("0")){
						DialogHelper.showAlert(this, "您输入的银行卡号格式不正确，请重新输入");
					}else{
						sCardNo = sCardNo.replaceAll(" ", "");
						if (sCardNo.length() < 13 || sCardNo.length() > 19) {
							DialogHelper.showAlert(this, "您输入的银行卡号格式不正确，请重新输入");
						}else {
							flag = true;
						}
					}
	                     
	                if(flag){
	        
	        		LogUtils.logTagged("requestCardInfo", "requestCardInfo");
	        		
	        		LoadingDialog.showLoading(this);
	        		
	        		// The loading dialog is dismissed when message 108 or 109 arrives.
	        		BackgroundTasks.execute(new CardInputNoCardInfoQueryTask(
	        				Safe_CiticCardInputNoActivity.this));
	                      }
			break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.safe_citiccardno_layout);
		context = this;
		
		FinishableActivityCollector.getInstance().addActivity(this);
		
		TextView txtTitle = (TextView) findViewById(R.id.id_common_header_txt_title);
		txtTitle.setText(R.string.safe_identitytitle);

		ImageView imgback = (ImageView) findViewById(R.id.id_common_footer_img_back);
		imgback.setVisibility(View.VISIBLE);
		imgback.setOnClickListener(backClickListener);

		cardNoEdit = (EditText) findViewById(R.id.edt_citiccardno);
		cardNoEdit.addTextChangedListener(new FormatTextWatcher(cardNoEdit));
		nextButton = (Button) findViewById(R.id.btn_verification_next);
		nextButton.setOnClickListener(this);

	}

	/**
	 * Created by a field initializer, so it exists before onCreate attaches it to the back image.
	 */
	View.OnClickListener backClickListener = new CardInputNoClickListener(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back removes the activity from the collector and consumes the key. If that throws, the
		// default back handling runs instead.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			try {
				
				FinishableActivityCollector.getInstance().removeActivity(this);
				return true;
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
