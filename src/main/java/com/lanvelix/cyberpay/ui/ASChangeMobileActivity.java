/*
 * Lets the signed-in user change their mobile number, with an SMS code sent through
 * CheckVercodeView. The field starts with a masked copy of the stored number. Any text containing
 * '*' is treated as "not edited", and both validation and the success handler then use userInfo's
 * real number instead. MobileNumberWatcher cancels a running code countdown once eleven characters
 * are typed that differ from GlobalState.vercodeSentTo. onCreate resets that value before the
 * views are built. Submission runs ChangeMobileRunnable in the background, and the outcome arrives
 * as message 100, 101 or 900.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.InputValidator;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.util.TextWatcherAdapter;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.model.UserInfo;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

public class ASChangeMobileActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private Context context = this;
	private final int MSG_CHANGE_OK = 100;
	private final int MSG_CHANGE_ERROR = 101;

	private ImageView backImage;
	private Button submitButton;

	EditText mobileInput;
	CheckVercodeView vercodeView;
	/**
	 * Cleared by MobileNumberWatcher whenever the countdown is cancelled.
	 */
	String tempValue;
	UserInfo userInfo;
	boolean isOpenChannel; //渠道开通

	@Override
	protected final void initViews() {
		super.initViews();
		titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
		titleView.setText(R.string.as_change_mobile_title);

		backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.id_common_footer_btn_green);
		submitButton.setText(R.string.bm_change_submit);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(this);

		mobileInput = (EditText) this.findViewById(R.id.id_as_edt_new_mobile);

		vercodeView = (CheckVercodeView) findViewById(R.id.id_as_vercode);

		// 外部输入框参数
		vercodeView.setExternalInput(mobileInput);
		// These fixed values are passed to CheckVercodeView and StringUtils exactly as written.
		vercodeView.setEmail("PECPCGMB");
		StringUtils.initVercodeView(vercodeView, "0003");

		SessionState.getInstance().clear();

		vercodeView.setListener(new MobileVercodeListener(this));

		// Focus changes and text edits on the mobile field are watched separately: the listener
		// gets this activity, while the watcher is an inner class that reaches vercodeView and
		// tempValue directly.
		mobileInput.setOnFocusChangeListener(new MobileFieldFocusListener(this));
		mobileInput.addTextChangedListener(new MobileNumberWatcher());

	}

	@Override
	public final boolean handleMessage(Message msg) {
		if (msg.what == MSG_CHANGE_OK) {
			LoadingDialog.dismiss();
			//修改全局状态数据
			if (mobileInput.getText().toString().trim().indexOf("*") != -1) {
				// A '*' means the masked prefill was left untouched, so the real stored number is
				// kept instead of the masked text.
				GlobalState.loginUser.setMobile(userInfo.getMobile());
			} else {
				GlobalState.loginUser.setMobile(StringUtils.trim(mobileInput.getText().toString()));
			}
			GlobalState.loginUser.setMobileValid("0");
			DialogHelper.showSuccessWithAction(context,
					getString(R.string.notice_msg_change_success),
					new CloseWithResultClickListener(this));
		} else if (msg.what == MSG_CHANGE_ERROR) {
			LoadingDialog.dismiss();
			ResponseStatus temp = (ResponseStatus) msg.obj;
			DialogHelper.showAlert(context, temp.toString());
		} else if (msg.what == 900) {
			LoadingDialog.showLoading(context);
		}

		// True is returned for every message, handled or not.
		return true;
	}

	@Override
	protected final boolean validateInput() {
		boolean result = false;
		// 先判断手机号
		String newMobile;
		
		// For example, if the field still shows the masked prefill, newMobile becomes the stored
		// number. Then the empty and format checks run against the real number.
		if (mobileInput.getText().toString().trim().indexOf("*") != -1) {
			//没有修改手机号
			newMobile = userInfo.getMobile();
		} else {
			newMobile = mobileInput.getText().toString();
		}
		
		if (StringUtils.isEmpty(newMobile)) {
			mobileInput.requestFocus();
			DialogHelper.showWarning(context,
					getString(R.string.notice_msg_mobile_is_empty));
		} else if (!StringUtils.isValidMobile(newMobile)) {
			mobileInput.requestFocus();
			DialogHelper.showWarning(context, getString(R.string.notice_msg_no_mobile));
		} else if ("0".equals(userInfo.getMobileValid())
				&& newMobile.equals(userInfo.getMobile())) {
			// When the stored mobile-valid flag is "0", an untouched masked field always lands
			// here, because newMobile equals the stored number.
			DialogHelper.showWarning(context,
					getString(R.string.as_change_mobile_not_change));
		} else if (InputValidator.validateSmsCode(this, vercodeView.getInputCode())) {
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_common_footer_img_back) {
			this.onBackPressed();
		} else if (v.getId() == R.id.id_common_footer_btn_green) {
			if (validateInput()) {
				// 开始异步请求
				BackgroundTasks.execute(new ChangeMobileRunnable(this));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.as_change_mobile_layout);
		String channel = getIntent().getStringExtra("channel");
		if ("open".equals(channel)) {
			isOpenChannel = true;
		}
		// Reset before initViews, so the watcher compares the first typed number against an empty
		// string.
		GlobalState.vercodeSentTo = "";
		initViews();
		userInfo = GlobalState.loginUser;
		// setText fires MobileNumberWatcher. Because the masked text contains '*', the countdown
		// is not cancelled.
		mobileInput.setText(StringUtils.maskMobile(userInfo.getMobile()));
	}
	
	/**
	 * Fires on every edit but acts only when the text is exactly 11 characters long.
	 */
	final class MobileNumberWatcher extends TextWatcherAdapter {

		@Override
		public final void afterTextChanged(Editable s) {
			//判断手机号码长度作为输入完成的标志
			if (11 == s.toString().length()) {
				// For example, typing "13900001111" with vercodeSentTo empty contains no '*' and
				// differs from it, so the countdown stops and tempValue is cleared.
				if (!s.toString().trim().equals(GlobalState.vercodeSentTo)
						&& s.toString().trim().indexOf("*") == -1) {
					//取消原有手机定时器
					vercodeView.cancelCountdown();
					tempValue = "";
				}
			}
			
		}

	}

}
