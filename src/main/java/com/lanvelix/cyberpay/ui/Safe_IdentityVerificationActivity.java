/*
 * Lets the user choose to verify identity by bank card or by identity card. It records the choice
 * in GlobalState.isCardVerification before opening the matching screen. Every time the screen
 * comes to the front, onResume shows a loading dialog and runs a RequestEaccountMsgTask.
 * handleMessage closes the dialog on 200, or on 404 shows the ResponseStatus text with
 * IdentityVerifyReturnClickListener as its action. The activity registers with
 * FinishableActivityCollector on creation, and the back key leads through returnToBankManager to
 * BankManagerActivity and removes it from that collector.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.FinishableActivityCollector;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

public class Safe_IdentityVerificationActivity extends BaseActivity implements
		View.OnClickListener {
		private LinearLayout citiCardSelect = null;
		private LinearLayout identitySelect = null;
	/**
	 * Static, so the last value stays visible to every instance and other classes until a new
	 * intent overwrites it. It becomes null when the intent has no source extra.
	 */
	public static String sourceTag = "";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.safe_identityverification_layout);

		FinishableActivityCollector.getInstance().addActivity(this);
		// 界面标题初始化
		TextView textView = (TextView) this
				.findViewById(R.id.id_common_header_txt_title);
		textView.setText(R.string.safe_identitytitle);
		ImageView imageView = (ImageView) this
				.findViewById(R.id.id_common_footer_img_back);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(backListener);
	    TextView outMoney = (TextView) this
				.findViewById(R.id.iv_outmoneytishi);
		Intent intent = getIntent();
		// Only the exact value outmoney shows the hint; null or any other value hides it. With no
		// intent, the layout's own visibility stays.
		if (intent != null) {
			sourceTag = intent.getStringExtra("source");
			if (!TextUtils.isEmpty(sourceTag) && "outmoney".equals(sourceTag)) {
				outMoney.setVisibility(View.VISIBLE);
			} else {
				outMoney.setVisibility(View.GONE);
			}
		}
		this.citiCardSelect = (LinearLayout) this
				.findViewById(R.id.iv_citiccard_verification_select);
		this.citiCardSelect.setOnClickListener(this);

 		this.identitySelect = (LinearLayout) this
				.findViewById(R.id.iv_identity_verification_select);
		this.identitySelect.setOnClickListener(this);
	
	
	}

	@Override
	protected void onResume() {
		super.onResume();

		
    	// Runs on first start and again on every return to this screen, for example back from a
    	// verification screen, so the request repeats each time.
    	LoadingDialog.showLoading(this);
		BackgroundTasks.execute(new RequestEaccountMsgTask(this));
		
	}
	// 关闭按钮响应
	View.OnClickListener backListener = new VerificationClickListener(this);

	/**
	 * 主界面上用户可操作控件的响应方法定义处；
	 */
	public void onClick(View v) {
	      switch (v.getId()) {
		  	// 通过中信银行卡验证  	  
	      case R.id.iv_citiccard_verification_select:
	    	  // The shared flag is set before the launch, so it is already in place when the next
	    	  // screen starts.
	    	  GlobalState.isCardVerification = true;
	    	  launchActivity(Safe_CiticCardInputNoActivity.class);
	    	  break;

				
	  	// 通过身份证验证  	  
	      case R.id.iv_identity_verification_select:
	    	  GlobalState.isCardVerification = false;
	    	  launchActivity(Safe_IdentityPhotoPreviewActivity.class);
	    	  break;
	  }
	}


	/**
	 * 界面消息处理句柄；
	 */
	@Override
	public final boolean handleMessage(Message msg) {
		try {
			switch (msg.what) {
			// This screen uses 200 and 404, not the 2000 and 4004 codes of the selection screens.
			case 200:// 联网成功
				LoadingDialog.dismiss();
				break;
			case 404:// 联网失败
				LoadingDialog.dismiss();
				// The failure alert carries IdentityVerifyReturnClickListener as its action.
				// msg.obj must be a ResponseStatus, otherwise the exception is only logged.
				DialogHelper.showAlertWithAction(this,
						((ResponseStatus) msg.obj).toString(),
						new IdentityVerifyReturnClickListener(this));
				break;
			default:
				break;
			}

		} catch (Exception e) {
			LogUtils.logException(e);
		}
		// Always true, including for unknown codes and messages that threw.
		return true;
	}
	
	final void returnToBankManager() {
		// Opens BankManagerActivity first, then removes this activity from the collector so the
		// collector no longer tracks it.
		this.launchActivity(BankManagerActivity.class);
		FinishableActivityCollector.getInstance().removeActivity(this);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leads to the bank manager screen instead of the default back behaviour; if that
		// throws, it is logged and default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				this.returnToBankManager();
				return true;
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
