/*
 * Runs the step where a signed-in user confirms or binds a mobile number with an SMS code. The
 * number arrives as the "phoneNumber" intent extra and is shown masked. Typing a different
 * 11-character number cancels the running code, so the user must fetch a new one. The bind button
 * checks the inputs in a fixed order, then starts a bind request on a background task. When the
 * sign state is not "0", it also starts a signing request. Each background task answers through
 * handleMessage, which closes the loading dialog and shows the result, or sends the user back to
 * login.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.util.TextWatcherAdapter;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.UserInfo;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckingPhoneNumberActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Stays null until it is set outside this class. The text watcher resets it to "", and the
	 * bind click rejects both null and "", so a code must be fetched for the number now on screen.
	 */
	String phoneNumber,vaId=null;//vaId验证码的ID
	private final int successWhat = 100;
	private final int failureWhat = 101;
	private TextView bindButton; // 绑定按钮
	private RelativeLayout agreeLayout, citicCardLayout;
	private ImageView agreeCheckBox, citicCheckBox;
	EditText phoneEditText;
	private TextView userDealView,titleView;
	private CheckVercodeView vercodeView;
	private Button cancelButton;
	/**
	 * Only matters when the sign state is not "0". In that case the agreement row is visible, and
	 * binding is refused while this is false.
	 */
	private boolean agreeUserAgreement=true;
	/**
	 * Decides OPENLOGIN in the bind request, but only when the login mobile is exactly "".
	 * Otherwise OPENLOGIN is always "1".
	 */
	private boolean agreeCitic=true;
	/**
	 * Makes the set-up in onResume run once. Later resumes, such as coming back from the agreement
	 * web page, keep what the user typed and ticked.
	 */
	private boolean resumedOnce = false;

	// 显示加载框并在后台执行请求
	static void requestLogout(CheckingPhoneNumberActivity activity) {
		// The loading dialog stays up until handleMessage receives a message, since handleMessage
		// closes it first on every message.
		LoadingDialog.showLoading(activity);
		BackgroundTasks.execute(new LogoutTask(activity));
	}

	@Override
	protected final void initViews() {
		super.initViews();
		titleView =(TextView)findViewById(R.id.id_common_header_txt_title);
		titleView.setText(R.string.confirmphonenumber);
		agreeCheckBox = (ImageView) findViewById(R.id.iv_yesorno);
		agreeCheckBox.setOnClickListener(this);
		citicCheckBox = (ImageView) findViewById(R.id.iv_citic_yesorno);
		citicCheckBox.setOnClickListener(this);

		userDealView = (TextView) findViewById(R.id.user_deal);
		userDealView.setText(StringUtils.toStyledText(getString(R.string.registar_user_protocol)));
		userDealView.setOnClickListener(this);
		cancelButton=(Button)findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		agreeLayout = (RelativeLayout) findViewById(R.id.rl_agree_user);
		citicCardLayout = (RelativeLayout) findViewById(R.id.rl_citic_card);
		// Hides the agreement row when the sign state is "0", the same test onClick uses to skip
		// both the agreement check and the signing request.
		if ("0".equals(GlobalState.loginUser.getSignState())) {
			agreeLayout.setVisibility(View.GONE);
		} else {
			agreeLayout.setVisibility(View.VISIBLE);
		}
		// The row is shown only for an exactly empty login mobile. A null login mobile hides it,
		// because the check is "".equals rather than isEmpty.
		if ("".equals(GlobalState.loginUser.getLoginMobile())) {
			citicCardLayout.setVisibility(View.VISIBLE);
		} else {
			citicCardLayout.setVisibility(View.GONE);
		}
		phoneEditText = (EditText) findViewById(R.id.et_registar_phone_number);
		//获取验证码
		vercodeView = (CheckVercodeView) findViewById(R.id.but_checkingphonenumber_smschecking);
		// Links the code view to the phone field, and its listener holds this activity.
		vercodeView.setExternalInput(phoneEditText);
		StringUtils.initVercodeView(vercodeView,"0003");
		vercodeView.setListener(new PhoneVercodeIdListener(this));
		bindButton = (TextView) findViewById(R.id.tv_checkingphonenumber_binding);
		bindButton.setOnClickListener(this);
		phoneEditText.setOnFocusChangeListener(new PhoneNumberFocusListener(this));
		phoneEditText.addTextChangedListener(new PhoneNumberTextWatcher());
	}
	
	final class PhoneNumberTextWatcher extends TextWatcherAdapter {

		@Override
		public final void afterTextChanged(Editable s) {
			// An entry counts as a new number only when it is 11 characters, contains no '*' and
			// differs from GlobalState.vercodeSentTo, the number the running code was sent to. A '*'
			// marks the masked text. The countdown is stopped and vaId cleared so a code fetched
			// for another number cannot be sent.
			if (11==s.toString().length() &&
					!s.toString().trim().equals(GlobalState.vercodeSentTo)&&(s.toString().trim().indexOf("*")==-1)) {
				vercodeView.cancelCountdown();
				vaId="";
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resumedOnce) {
			return;
		}
		resumedOnce = true;
		agreeUserAgreement = true;
		if (agreeUserAgreement) {
			agreeCheckBox.setImageResource(R.drawable.blue_checkbox_checked);
		} else {
			agreeCheckBox.setImageResource(R.drawable.blue_checkbox_unchecked);
		}
		// 获取手机号
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		// Stores the raw number on the login user before the field shows it masked. Because the
		// masked text contains '*', the text watcher does not treat it as a new number.
		GlobalState.loginUser.setMobile(phoneNumber);
		LogUtils.logMessage("  内容为：        " + phoneNumber);
		phoneEditText.setText(StringUtils.maskMobile(phoneNumber));
	}

	@Override
	public final boolean handleMessage(Message msg) {
		// Closes the dialog before every case, including what values no case handles, so a message
		// from either of the two requests closes the loading dialog.
		LoadingDialog.dismiss();
		switch (msg.what) {
		// 300 means the bind succeeded. The dialog has an extra line about turning on phone-number
		// login only when the login mobile is null or empty, and each branch gets its own click
		// listener.
		case 300:
			GlobalState.loginUser.setMobile(phoneNumber);
			if (TextUtils.isEmpty(GlobalState.loginUser.getLoginMobile())) {
				DialogHelper
						.showAlertWithAction(
								this,
								"恭喜，您已成功绑定手机，可以正常使用异度支付功能。\r\n\r\n您还可以到用户管理中开启手机号登录功能",
								new PhoneNumberUtilClickListener(this));
			} else {
				DialogHelper.showAlertWithAction(this, "恭喜，您已成功绑定手机，可以正常使用异度支付功能。",
						new PhoneNumberBoundClickListener(this));
			}
			break;
		case 301:
			DialogHelper.showAlert(this,
					((ResponseStatus) msg.obj).toString());
			break;
		case 200:
			// Replaces the session user with a new empty UserInfo. It then finishes every activity
			// in loginActivities, this one included since onCreate added it, and opens
			// LoginActivity.
			GlobalState.loginUser = new UserInfo();
			StringUtils.finishActivities(GlobalState.loginActivities);
			Intent intent = new Intent(CheckingPhoneNumberActivity.this,
					LoginActivity.class);
			startActivity(intent);
			break;
		case 201:
            String responseStrStatus = ((ResponseStatus)msg.obj).toString();
            DialogHelper.showAlert(this, responseStrStatus);
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_checkingphonenumber_binding:
			// A '*' means the field still holds the masked number, so the unmasked number is read
			// again from the intent. Anything the user typed replaces it.
			if(phoneEditText.getText().toString().trim().indexOf("*")!= -1){
                phoneNumber = getIntent().getStringExtra("phoneNumber");
			}else{
				phoneNumber = phoneEditText.getText().toString().trim();
			}
			// Worked out here but used only after the empty, format and vaId checks. The checks go
			// in order, and the first failure shows a warning and returns.
			boolean isCheck=StringUtils.isValidVercode(vercodeView.getInputCode());//验证码验证
			
			if (StringUtils.isEmpty(phoneNumber)) {
				DialogHelper.showWarning(
						CheckingPhoneNumberActivity.this,
						getString(R.string.notice_msg_mobile_is_empty));
				phoneEditText.requestFocus();
				return;
			}
			
			if (!StringUtils.isMobileNumber(phoneNumber)) {
				DialogHelper.showWarning(this,
						getString(R.string.notice_msg_no_mobile));
				// An invalid number is cleared so the user starts again. The vaId check that
				// follows also catches a number changed after a code was fetched.
				phoneEditText.setText("");
				phoneEditText.requestFocus();
				return;
			}
			
			if (StringUtils.isEmpty(vaId)) {
                DialogHelper.showWarning(this,
						getString(R.string.notice_msg_vercode_not_get));
				return;
			}
			
			if (!isCheck) {
                DialogHelper.showWarning(this,
						getString(R.string.please_input_right_checkcode));
				vercodeView.getInput().setText("");
				vercodeView.getInput().requestFocus();
				return;
			}
			// When the agreement row is visible, the unticked agreement box blocks the request.
			// When the sign state is "0", the box is ignored.
			if(!"0".equals(GlobalState.loginUser.getSignState())&&!agreeUserAgreement){
				DialogHelper.showWarning(this,
						getString(R.string.please_agree_user_agreement));
				return;
			}
			/** 绑定手机号请求 */
			JSONObject object = new JSONObject();
			try {
				object.put("MOBILE", phoneNumber);
				object.put("VAID", vaId);
				object.put("VANO", vercodeView.getInputCode());
				// With no customer number yet, CSTNO is the number passed through encodeMobile
				// with its first character removed.
				if (StringUtils.isEmpty(
						GlobalState.loginUser.getCustomerNo())) {
					object.put("CSTNO", StringUtils.encodeMobile(phoneNumber)
							.substring(1));
				} else {
					object.put("CSTNO", GlobalState.loginUser
							.getCustomerNo());
				}
				// An example: login mobile "" with the box ticked sends "0", and with it unticked
				// sends "1". Any other login mobile sends "1" whatever the box shows.
				if("".equals(GlobalState.loginUser.getLoginMobile())){
					if(agreeCitic){
						object.put("OPENLOGIN", "0");
					}else{
						object.put("OPENLOGIN", "1");
					}
				}else{
					object.put("OPENLOGIN", "1");
				}
				LoadingDialog.showLoading(this);
				// Sent off the UI thread, and the result comes back to handleMessage as 300 or
				// 301.
				BackgroundTasks.execute(new CheckPhoneNumberTask(this, object));
			} catch (JSONException e) {
				LogUtils.logMessage(" 修改 ， " + e);
			}
			// Sent in the same click, right after the bind task, without waiting for the bind
			// reply. It carries the stored customer number, SIGNSTATE "0" and CHANNEL "01".
			if(!"0".equals(GlobalState.loginUser.getSignState())){
				// 签约请求
				JSONObject params = new JSONObject();
				try {
					params.put("CSTNO",
							GlobalState.loginUser
									.getCustomerNo());
					params.put("SIGNSTATE", "0");
					params.put("CHANNEL", "01");
					LoadingDialog
							.showLoading(CheckingPhoneNumberActivity.this);
					BackgroundTasks
							.execute(new ResetPasswordPhoneTask(this, params));
				} catch (JSONException e) {
				}
			}
			break;
       // Each box flips its flag and its image together, so the picture always matches the value
       // onClick reads.
       case R.id.iv_yesorno:
    	   if (agreeUserAgreement) {
    		   agreeCheckBox.setImageResource(R.drawable.blue_checkbox_unchecked);
    		   agreeUserAgreement = false;
    	   } else {
    		   agreeCheckBox.setImageResource(R.drawable.blue_checkbox_checked);
    		   agreeUserAgreement = true;
    	   }
    	   break;
       case R.id.iv_citic_yesorno:
    	   if (agreeCitic) {
    		   citicCheckBox.setImageResource(R.drawable.blue_checkbox_unchecked);
    		   agreeCitic = false;
    	   } else {
    		   citicCheckBox.setImageResource(R.drawable.blue_checkbox_checked);
    		   agreeCitic = true;
    	   }
    	   break;
		case R.id.user_deal:
			// Opens the registration agreement page. The param extra is {"data":{"CSTNO":customer
			// number}}.
			Intent intentAgree = new Intent(this,CBWebviewActivity.class);
			JSONObject json = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				data.put("CSTNO", GlobalState.loginUser.getCustomerNo());
				json.put("data", data);
				intentAgree.putExtra("agreement", true);
				intentAgree.putExtra("Category", "CheckingPhoneNumberActivity");
				intentAgree.putExtra("url", FrameworkConfig.serverBase+"/html/Register.html");
				intentAgree.putExtra("title", getString(R.string.user_protocol));
				intentAgree.putExtra("param", json.toString());
				startActivity(intentAgree);
			} catch (JSONException e) {
			}
			break;
		case R.id.btn_cancel:
			// The cancel button and the Back key show the same confirmation, but each passes its
			// own listener.
			DialogHelper.showWarningWithClose(this,"取消验证手机号过程将不能登录异度支付，是否重新登录？", new PhoneNumberCheckClickListener(this));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checking_phone_number_layout);
		// Clears the number the last code was sent to, so the first valid 11-character entry
		// counts as a new number. Registering here lets the 200 case finish this screen.
		GlobalState.vercodeSentTo = "";
		GlobalState.loginActivities.add(this);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK){
			DialogHelper.showWarningWithClose(this,"取消验证手机号过程将不能登录异度支付，是否重新登录？", new PhoneNumberBackKeyClickListener(this));
			
			// Returning true consumes Back, so the screen closes only through the dialog listener.
			return true;
		}else{
			return super.onKeyDown( keyCode, event );
		}
	}
}
