package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.securitykeyboard.InputChangeListener;
import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ActivityStackManager;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LoginErrorHelper;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.util.TextWatcherAdapter;
import com.lanvelix.cyberpay.model.ChannelHolder;
import com.lanvelix.cyberpay.model.ResponseHolder;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "lanvelix" tab of LoginActivity: log in with the pass (the mobile number or the e-mail
 * address) and the login password. Login is act=login with LGNTYPE "01" (LanveLixLoginTask,
 * 100/101); the picture code comes from act=getValidate (LanveLixValidateCodeTask, 200/201) and is
 * asked for when config flag 0 is "1" and after a failed login. The remembered name is kept under
 * the "lanvelix_*" keys by LanveLixSaveCallback; GlobalState.rememberLanveLixName is the remember choice.
 */
public class LoginLanveLixActivity extends BaseActivity implements View.OnClickListener, InputChangeListener {

	EditText usernameInput;
	CBDefaultSecurityEditText passwordInput;
	ImageView rememberCheckBox;
	private ImageButton clearButton;
	private LinearLayout checkingLayout;
	private ImageView captchaImage;
	private EditText captchaInput;

	StoreRegistry configManager = null;
	/** True once the user typed in the name box; a remembered masked name is then not replaced. */
	boolean userTyped = false;
	private boolean resumed = false;
	private boolean inputValid = false;

	String username = "";
	String password = "";
	String loginType = "01";
	Bitmap captchaBitmap = null;
	private HashMap captchaParams = null;

	private final TextWatcherAdapter usernameWatcher = new TextWatcherAdapter() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			clearButton.setVisibility(usernameInput.getText().toString().trim().length() > 0 ? View.VISIBLE : View.INVISIBLE);
			if (resumed) {
				userTyped = true;
				if (GlobalState.rememberLanveLixName && !rememberedName().equals(usernameInput.getText().toString())) {
					rememberCheckBox.setImageResource(R.drawable.blue_checkbox_unchecked);
					GlobalState.rememberLanveLixName = false;
				}
			}
		}
	};

	/** Forgets the remembered login: the stored name, type and flag are blanked and saved. */
	static void resetSavedCredentials(LoginLanveLixActivity activity) {
		activity.userTyped = true;
		StoreRegistry.setValue("lanvelix_username", "");
		StoreRegistry.setValue("lanvelix_logintype", "");
		StoreRegistry.setValue("lanvelix_rememberUserName_flag", Boolean.FALSE);
		StoreRegistry.saveAll();
	}

	private static String rememberedName() {
		return StringUtils.maskLoginName(StoreRegistry.getString("lanvelix_logintype", ""),
				StoreRegistry.getString("lanvelix_username", ""));
	}

	private boolean captchaRequired() {
		return "1".equals(StringUtils.getConfigFlag(0)) || checkingLayout.getVisibility() == View.VISIBLE;
	}

	private void loadCaptcha() {
		BackgroundTasks.execute(new LanveLixValidateCodeTask(this, captchaParams));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_lanvelix_layout);
		GlobalState.loginActivities.add(this);
		captchaParams = new HashMap();
		captchaParams.put("h", "0");
		captchaParams.put("w", "0");
		configManager = StoreRegistry.INSTANCE;
		initViews();
	}

	@Override
	protected final void initViews() {
		super.initViews();
		usernameInput = (EditText) findViewById(R.id.et_login_lanvelix_phone_number_mail);
		usernameInput.setOnFocusChangeListener(new LanveLixUsernameFocusListener(this));
		passwordInput = (CBDefaultSecurityEditText) findViewById(R.id.et_login_lanvelix_password);
		clearButton = (ImageButton) findViewById(R.id.ib_Error);
		clearButton.setOnClickListener(new LanveLixClearUsernameListener(this));
		checkingLayout = (LinearLayout) findViewById(R.id.ll_citic_checking);
		captchaInput = (EditText) findViewById(R.id.et_citic_sms);
		captchaImage = (ImageView) findViewById(R.id.tv_citic_smschecking);
		captchaImage.setOnClickListener(this);
		rememberCheckBox = (ImageView) findViewById(R.id.iv_login_citic_bank_yesorno);
		rememberCheckBox.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_login_citic_bank_forget_number)).setOnClickListener(this);
		((Button) findViewById(R.id.tv_citic_bank_login)).setOnClickListener(this);
		findViewById(R.id.ll_login_citic_bank).setOnClickListener(new LanveLixClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = false;
		usernameInput.removeTextChangedListener(usernameWatcher);
		usernameInput.addTextChangedListener(usernameWatcher);
		usernameInput.setHint(R.string.tv_login_phone_number_mail_hint);
		if ("1".equals(StringUtils.getConfigFlag(0))) {
			checkingLayout.setVisibility(View.VISIBLE);
		}
		if (checkingLayout.getVisibility() == View.VISIBLE) {
			loadCaptcha();
		}
		GlobalState.rememberLanveLixName = StoreRegistry.readBoolean("lanvelix_rememberUserName_flag");
		if (GlobalState.rememberLanveLixName) {
			rememberCheckBox.setImageResource(R.drawable.blue_checkbox_checked);
			usernameInput.setText(rememberedName());
			userTyped = false;
		} else {
			rememberCheckBox.setImageResource(R.drawable.blue_checkbox_unchecked);
			usernameInput.setText("");
		}
		resumed = true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_login_citic_bank_yesorno) {
			GlobalState.rememberLanveLixName = !GlobalState.rememberLanveLixName;
			rememberCheckBox.setImageResource(GlobalState.rememberLanveLixName ? R.drawable.blue_checkbox_checked
					: R.drawable.blue_checkbox_unchecked);
		} else if (v.getId() == R.id.tv_citic_smschecking) {
			loadCaptcha();
		} else if (v.getId() == R.id.tv_login_citic_bank_forget_number) {
			Intent intent = new Intent(this, FindPasswordActivity.class);
			String name = usernameInput.getText().toString().trim();
			intent.putExtra("login_name", !userTyped && rememberedName().equals(name)
					? StoreRegistry.getString("lanvelix_username", "") : name);
			startActivity(intent);
		} else if (v.getId() == R.id.tv_citic_bank_login) {
			login();
		}
	}

	private void login() {
		String name = usernameInput.getText().toString().trim();
		// An untouched remembered name is shown masked; the stored name is sent instead.
		if (!userTyped && GlobalState.rememberLanveLixName && rememberedName().equals(name)) {
			name = StoreRegistry.getString("lanvelix_username", "");
		}
		if (TextUtils.isEmpty(name)) {
			DialogHelper.showWarning(this, getString(R.string.login_empty_username));
			usernameInput.requestFocus();
			return;
		}
		if (!StringUtils.isValidUsername(name)) {
			DialogHelper.showWarning(this, getString(R.string.citic_not_username));
			return;
		}
		if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
			DialogHelper.showWarning(this, getString(R.string.login_empty_pwd));
			return;
		}
		if (!inputValid) {
			DialogHelper.showWarning(this, getString(R.string.login_valid_log_pwd));
			return;
		}
		String code = captchaInput.getText().toString().trim();
		if (captchaRequired()) {
			if (TextUtils.isEmpty(code)) {
				DialogHelper.showWarning(this, getString(R.string.login_picture_checkcode_empty));
				return;
			} else if (code.length() != 4) {
				captchaInput.setText("");
				DialogHelper.showWarning(this, getString(R.string.input_picture_number_error));
				return;
			}
		}
		username = name;
		password = passwordInput.getTag().toString().trim();
		JSONObject request = new JSONObject();
		try {
			request.put("TRDSYSID", "");
			request.put("WEBADDR", CbFramework.getDeviceId());
			request.put("CHANNEL", "01");
			request.put("MERID", GlobalState.cstInfoMerchantId);
			request.put("REQTIME", GlobalState.cstInfoRequestTime);
			request.put("VALIDATE", captchaRequired() ? code : "");
			request.put("LGNTYPE", loginType);
			request.put("LGNNAME", username);
			request.put("PWD", password);
		} catch (JSONException e) {
			return;
		}
		GlobalState.loginUser.setTradeSystemId("");
		GlobalState.loginUser.setLoginName(username);
		LoadingDialog.showLoading(this, "登录中，请稍候", false);
		BackgroundTasks.execute(new LanveLixLoginTask(this, request));
	}

	@Override
	public boolean handleCustomMessage(Message message) {
		LoadingDialog.dismiss();
		if (message.what == 100) {
			ChannelHolder.getInstance().setChannel(new LanveLixSaveCallback(this));
			String phone = GlobalState.loginUser.getPhoneNumber();
			String backupPhone = GlobalState.loginUser.getBackupPhoneNumber();
			if ("UU02028".equals(GlobalState.loginUser.getRespCode())) {
				startActivity(new Intent(this, SafeCheckingActivity.class));
			} else if (!TextUtils.isEmpty(phone)) {
				if (!"0".equals(GlobalState.loginUser.getPhoneCheckFlag())) {
					startActivity(new Intent(this, CheckingPhoneNumberActivity.class).putExtra("phoneNumber", phone));
				} else if ("0".equals(GlobalState.loginUser.getAgreementFlag())) {
					StringUtils.finishLogin(this);
				} else {
					showAgreement();
				}
			} else if (!TextUtils.isEmpty(backupPhone)) {
				startActivity(new Intent(this, CheckingPhoneNumberActivity.class).putExtra("phoneNumber", backupPhone));
			} else {
				startActivity(new Intent(this, ReplenishPhoneNumber.class));
			}
		} else if (message.what == 101) {
			passwordInput.setText("");
			captchaInput.setText("");
			ResponseStatus status = (ResponseStatus) message.obj;
			DialogHelper.showAlert(this, status.toString());
			// A failed password brings up the picture code, and a new one, for the next try.
			if (LoginErrorHelper.isLoginFailure(status)) {
				checkingLayout.setVisibility(View.VISIBLE);
				loadCaptcha();
			}
		} else if (message.what == 200) {
			captchaInput.setText("");
			captchaImage.setImageBitmap(captchaBitmap);
			captchaImage.setVisibility(View.VISIBLE);
		} else if (message.what == 201) {
			DialogHelper.showAlert(this, "无法连接到服务器，请检查网络再试...");
		}
		return true;
	}

	private void showAgreement() {
		JSONObject param = new JSONObject();
		try {
			param.put("data", new JSONObject().put("CSTNO", GlobalState.loginUser.getCustomerNo()));
		} catch (JSONException e) {
			return;
		}
		Intent intent = new Intent(this, CBWebviewActivity.class);
		intent.putExtra("agreement", true);
		intent.putExtra("Category", "LoginLanveLixActivity");
		intent.putExtra("url", FrameworkConfig.serverBase + "/html/Register.html");
		intent.putExtra("title", getString(R.string.user_protocol));
		intent.putExtra("param", param.toString());
		startActivity(intent);
	}

	@Override
	public void onInputChange(View view) {
		inputValid = StringUtils.getPasswordChecker().isValid();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (CbFramework.getCallback().isShowing()) {
			CbFramework.getCallback().hide();
			return true;
		}
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		finish();
		// As the other two tabs: with no merchant the caller app gets "03", else the web caller
		// gets the empty result.
		if (TextUtils.isEmpty(GlobalState.cstInfoMerchantId)) {
			StringUtils.setResultCode("03");
			if (GlobalState.payKind != 0) {
				startActivity(new Intent(this, QrCodeScanActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
			GlobalState.payKind = 0;
			ActivityStackManager.finishAll();
		} else {
			ResponseHolder.getInstance().getRequestInfo().onCstInfoResultListener(StringUtils.getResultInfo().toString());
		}
		return true;
	}
}
