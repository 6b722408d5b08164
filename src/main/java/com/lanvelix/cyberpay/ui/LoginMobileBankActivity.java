/*
 * Runs a mobile-bank login screen where the user picks one of three login types from a dropdown,
 * types a name, enters a password on the security keyboard and, when setting 2 is "1", a
 * 4-character verification code. onClick checks these inputs, fills the shared requestJson and
 * GlobalState.loginUser, and starts MobileBankLoginTask or IdNumberCheckTask through
 * BackgroundTasks. handleMessage reacts to Messages by their what code: it moves to the next
 * screen, shows errors, refreshes the code image, or resends the login with the password. onResume
 * restores the remembered login type and name from StoreRegistry and re-attaches the text watcher,
 * so it depends on onCreate having called initViews first.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cbframework.securitykeyboard.InputChangeListener;
import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ActivityStackManager;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.LoginErrorHelper;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.util.TextWatcherAdapter;
import com.lanvelix.cyberpay.model.ChannelHolder;
import com.lanvelix.cyberpay.model.ResponseHolder;
import com.lanvelix.cyberpay.model.OrderHolder;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.adapter.LoginPolldownAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMobileBankActivity extends BaseActivity implements
		View.OnClickListener, InputChangeListener {

	private PopupWindow popupWindow;

	private ListView popupList;

	private LoginPolldownAdapter loginWayAdapter;

	private LinearLayout loginWayLayout;

	TextView loginWayText;

	/**
	 * Holds the three login type labels added in onCreate; the dropdown shows them in that order,
	 * and onClick compares the chosen label against the same literals.
	 */
	private ArrayList loginTypes;

	private Button loginButton;

	ImageView rememberCheckBox;

	EditText usernameEdit;// 用户名edit

	CBDefaultSecurityEditText passwordEdit;// 密码edit

	// 短信验证部分
	private LinearLayout smsCheckingLayout;
	private ImageView smsCodeImage;
	/**
	 * Matches the literal 301 tested in handleMessage; that branch clears the inputs and shows the
	 * error status.
	 */
	private final int errorWhat = 301;
	private boolean initDone = false;
	/**
	 * Read by the 400 branch of handleMessage and shown in smsCodeImage.
	 */
	Bitmap smsCodeBitmap = null;
	/**
	 * Matches the 400 branch of handleMessage, which clears the code field and shows
	 * smsCodeBitmap.
	 */
	private final int refreshSmsWhat = 400;
	EditText smsEdit; // 短信验证码输入框
	HashMap smsParams = null;
	ResponseStatus response;
	StoreRegistry prefs = null;
	String loginName = null;
	/**
	 * Reset to false on each resume; while it is false, onClick may swap the displayed name for
	 * the stored raw username.
	 */
	boolean userNameEdited = false;
	private ImageButton clearButton;
	/**
	 * Kept false while onResume sets text in code, so the watcher does not treat restored text as
	 * a user edit and clear the remember flag.
	 */
	private boolean viewResumed = false;
	/**
	 * Taken from the password field's tag in onClick, then reused by the 500, 501 and 600 message
	 * branches.
	 */
	private String password;
	String tempText = "";

	public LoginMobileBankActivity() {
		super();
	}

	LoginTextWatcher watcher = new LoginTextWatcher();

	/**
	 * Shows the clear button whenever usernameEdit has non-blank text. After resume, it unchecks
	 * "remember name" once the field no longer equals the stored formatted name. It reads
	 * usernameEdit no matter which of the four watched views changed.
	 */
	final class LoginTextWatcher extends TextWatcherAdapter {
		@Override
		public final void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (usernameEdit.getText().toString().trim().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.INVISIBLE);
			}

			// Skipped during onResume's own setText calls, because viewResumed is false until the
			// end of onResume.
			if (GlobalState.rememberMobileBankName && viewResumed) {
				String lastLoginUserName = StringUtils.formatLoginName(
						StoreRegistry.getString("mobilebank_logintype", ""),
						StoreRegistry.getString("mobilebank_username", ""));
				// An empty stored name means nothing was remembered, so there is nothing to
				// compare against and the flag stays as it is.
				if (!StringUtils.isEmpty(lastLoginUserName)) {
					if (!lastLoginUserName.equals(usernameEdit.getText()
							.toString())) {
						rememberCheckBox
								.setImageResource(R.drawable.blue_checkbox_unchecked);
						GlobalState.rememberMobileBankName = false;
					}
				}
			}

		}
	}

	/**
	 * Every call in this class passes smsParams, whose "h" and "w" entries are set to "0" in
	 * onCreate.
	 */
	private final void requestSmsCode(HashMap params) {
		BackgroundTasks.execute(new MobileBankValidateCodeTask(this,
				params));
	}

	/**
	 * Updated by the security keyboard callback; onClick refuses to log in while it is false, even
	 * if the password text is non-empty.
	 */
	private boolean inputValid = false;

	@Override
	public void onInputChange(View v) {
		inputValid = StringUtils.getSecurityInput().isValid() ? true : false;
	}

	/**
	 * The loading dialog shown here stays up until handleMessage dismisses it, which it does first
	 * for every message.
	 */
	private final void login(final JSONObject requestJson) {
		LoadingDialog.showLoading(this, "\u767b\u5f55\u4e2d\uff0c\u8bf7\u7a0d\u5019", false);

		BackgroundTasks.execute(new MobileBankLoginTask(
				this, requestJson));

	}

	@Override
	protected final void initViews() {
		super.initViews();
		loginButton = (Button) findViewById(R.id.tv_mobile_bank_login);

		loginButton.setOnClickListener(this);

		rememberCheckBox = (ImageView) this
				.findViewById(R.id.iv_login_mobile_bank_yesorno);

		rememberCheckBox.setOnClickListener(this);

		usernameEdit = (EditText) this
				.findViewById(R.id.et_mobile_bank_login_way);

		usernameEdit
				.setOnFocusChangeListener(new MobileBankUsernameFocusListener(this));

		passwordEdit = (CBDefaultSecurityEditText) this
				.findViewById(R.id.et_mobile_bank_password);

		loginWayLayout = (LinearLayout) this
				.findViewById(R.id.rl_login_mobile_bank);

		loginWayLayout.setOnClickListener(this);

		loginWayText = (TextView) this
				.findViewById(R.id.tv_login_mobile_bank_way);

		smsCheckingLayout = (LinearLayout) this
				.findViewById(R.id.ll_mobile_checking);
		smsCodeImage = (ImageView) this.findViewById(R.id.tv_mobile_smschecking);
		smsCodeImage.setOnClickListener(this);
		smsEdit = (EditText) this.findViewById(R.id.et_mobile_sms);

		clearButton = (ImageButton) this.findViewById(R.id.ib_Error);
		clearButton
				.setOnClickListener(new MobileBankClearUsernameListener(this));
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.iv_login_mobile_bank_yesorno) {
			if (GlobalState.rememberMobileBankName) {
				rememberCheckBox
						.setImageResource(R.drawable.blue_checkbox_unchecked);
				GlobalState.rememberMobileBankName = false;
			} else {
				rememberCheckBox
						.setImageResource(R.drawable.blue_checkbox_checked);
				GlobalState.rememberMobileBankName = true;
			}
		} else if (v.getId() == R.id.rl_login_mobile_bank) {

			// A new popup and adapter are built on each click. The popup is as wide as
			// loginWayLayout, and the adapter gets the label, inputs and checkbox so that it can
			// update them when a type is picked.
			popupWindow = new PopupWindow(popupList,
					loginWayLayout.getWidth(), LayoutParams.MATCH_PARENT, true);
			loginWayAdapter = new LoginPolldownAdapter(this, loginTypes,
					loginWayText, popupWindow, usernameEdit, passwordEdit,
					rememberCheckBox, GlobalState.rememberMobileBankName,
					LoginMobileBankActivity.class, OrderHolder
							.getInstance().getOrder());
			popupList.setAdapter(loginWayAdapter);

			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			// Opens just below loginWayLayout, shifted up by 4 pixels.
			popupWindow.showAsDropDown(loginWayLayout, 0, -4);

		} else if (v.getId() == R.id.tv_mobile_bank_login) {
			// The label is normalized, and the card-number literal below goes through the same
			// normalize call, so both sides of each comparison are in the same form.
			String way = StringUtils.normalize(
					loginWayText.getText().toString());

			LogUtils.logMessage("  \u6587\u672c\u663e\u793a\u7684  \u5185\u5bb9 \u4e3a    " + way);
			// This is the same literal onResume uses as the default label when no login type is
			// stored, so reaching it means no type has been chosen yet.
			if ("\u8bf7\u9009\u62e9\u767b\u5f55\u65b9\u5f0f".equals(way)) {
				DialogHelper.showWarning(LoginMobileBankActivity.this,
						getString(R.string.input_login_type));
				return;
			}

			loginName = usernameEdit.getText().toString().trim();

			// 未修改用户名时使用保存的完整用户名
			String preTypeValue = StringUtils.formatLoginName(StoreRegistry.getString(
					"mobilebank_logintype", ""), StoreRegistry.getString(
					"mobilebank_username", ""));
			// When the user has not typed and the field still shows the formatted stored name, the
			// raw stored username is sent instead of the displayed text.
			if (!userNameEdited && preTypeValue.equals(loginName)) {
				loginName = StoreRegistry.getString("mobilebank_username");
			}

			if (TextUtils.isEmpty(loginName)) {

				DialogHelper.showWarning(LoginMobileBankActivity.this,
						getString(R.string.login_empty_username));
				usernameEdit.setText("");
				usernameEdit.requestFocus();
				return;

			} else if ("\u8eab\u4efd\u8bc1".equals(way)
					&& !StringUtils.isIdNumber(loginName)) {

				DialogHelper.showWarning(LoginMobileBankActivity.this,
						getString(R.string.notice_msg_not_username));

				return;

			} else if (StringUtils.normalize("\u5361    \u53f7")
					.equals(way)
					&& !StringUtils.isCardNumber(loginName)) {

				DialogHelper.showWarning(LoginMobileBankActivity.this,
						getString(R.string.notice_msg_not_username));

				return;
			}
			// Only the visible text is checked for emptiness; the value actually sent is read from
			// the field's tag further down.
			String pwd = passwordEdit.getText().toString().trim();

			if (TextUtils.isEmpty(pwd)) {
				DialogHelper.showWarning(LoginMobileBankActivity.this,
						getString(R.string.login_empty_pwd));

				return;
			}

			if (!inputValid) {
				DialogHelper.showWarning(LoginMobileBankActivity.this,
						getString(R.string.login_valid_log_pwd));

				return;
			}

			// Setting 2 equal to "1" turns on the verification code. The code must be exactly 4
			// characters: "123" is rejected, the field is cleared and focus returns to it.
			if (!StringUtils.isEmpty(StringUtils
					.getSetting(2))
					&& "1".equals(StringUtils
							.getSetting(2))) {

				String smsCode = smsEdit.getText().toString().trim();
				if (TextUtils.isEmpty(smsCode)) {
					DialogHelper
							.showWarning(
									LoginMobileBankActivity.this,
									getString(R.string.login_picture_checkcode_empty));
					return;
				} else {
					if (4 != smsCode.length()) {
						smsEdit.requestFocus();
						DialogHelper.showWarning(
								LoginMobileBankActivity.this,
								getString(R.string.input_picture_number_error));
						smsEdit.setText("");
						return;

					}

				}
			}

			// The tag is assumed to be non-null here; any value placed in requestJson comes from
			// this tag, never from the field text.
			password = passwordEdit
					.getTag().toString();

			password = password.trim();
			try {

				// Trade system id "9998" is stored both on the global login user and in the
				// request; the 500 branch passes the same id on to InputNameActivity.
				GlobalState.loginUser.setTradeSysId("9998");
				// requestJson is a field, so keys such as PWD or LGNTYPE set by an earlier click
				// stay in it until they are overwritten.
				requestJson.put("TRDSYSID", "9998");
				requestJson.put("WEBADDR", CbFramework.getDeviceId());
				requestJson.put("CHANNEL", "01");
				requestJson.put("MERID", GlobalState.cstInfoMerchantId);
				requestJson.put("REQTIME", GlobalState.cstInfoRequestTime);

				if (!StringUtils.isEmpty(StringUtils
						.getSetting(2))
						&& "1".equals(StringUtils
								.getSetting(2)))
					requestJson.put("VALIDATE", smsEdit.getText().toString()
							.trim());
				else
					requestJson.put("VALIDATE", "");

				// Username and card logins put PWD in the request and send it at once. The ID-card
				// branch leaves PWD out and only runs the ID number check; the password is added
				// later by the 501 or 600 message branch.
				if (way.equals("\u7528\u6237\u540d")) {// 用户名登录
					GlobalState.loginUser.setLoginType("02");
					requestJson.put("LGNTYPE", "02");
					GlobalState.loginUser.setLoginName(loginName);
					requestJson.put("LGNNAME", loginName);

					requestJson.put("PWD", password);

					GlobalState.loginUser.setCertNo(loginName);
					login(requestJson);

				} else if (way.equals("\u8eab\u4efd\u8bc1")) {// 身份证登录
					GlobalState.loginUser.setLoginType("03");
					requestJson.put("LGNTYPE", "03");
					GlobalState.loginUser.setLoginName(loginName);
					requestJson.put("LGNNAME", loginName);
					// No PWD is put in the request here, and certNo is not set yet; the 501 and
					// 600 branches set both before calling login.
					LoadingDialog.showLoading(LoginMobileBankActivity.this);
					LogUtils.logTagged("checkDentityCard", "checkDentityCard");
					BackgroundTasks.execute(new IdNumberCheckTask(
							LoginMobileBankActivity.this));

				} else if (way.equals(StringUtils.normalize("\u5361    \u53f7"))) {// 银行卡登录

					GlobalState.loginUser.setLoginType("04");
					requestJson.put("LGNTYPE", "04");
					GlobalState.loginUser.setLoginName(loginName);
					requestJson.put("LGNNAME", loginName);

					requestJson.put("PWD", password);

					GlobalState.loginUser.setCertNo(loginName);
					login(requestJson);

				}

			} catch (Exception e) {

			}

		} else if (v.getId() == R.id.tv_mobile_smschecking) {
			requestSmsCode(smsParams);
		}

	}

	/**
	 * One request object is shared by onClick and the 501 and 600 message branches, so those
	 * branches can add PWD and resend what onClick built.
	 */
	private JSONObject requestJson = new JSONObject();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_mobilebank_layout);
		// Added to GlobalState.loginActivities so that code elsewhere can reach the open login
		// screens.
		GlobalState.loginActivities.add(this);
		loginTypes = new ArrayList();
		loginTypes.add("\u7528\u6237\u540d");
		loginTypes.add("\u8eab\u4efd\u8bc1");
		loginTypes.add("\u5361    \u53f7");

		// The dropdown list is created once and reused by every popup that onClick builds.
		popupList = new ListView(getApplicationContext());
		popupList.setDivider(null);
		popupList.setCacheColorHint(Color.TRANSPARENT);

		// The fixed parameters sent with every verification code request.
		smsParams = new HashMap();
		smsParams.put("h", "0");
		smsParams.put("w", "0");

		prefs = StoreRegistry.INSTANCE;

		// Runs after loginTypes, popupList and smsParams are ready, and before onResume touches
		// any views.
		initViews();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This tests the result code, not the request code: a result of 100 clears the password
		// and code fields, shows the code area and fetches a new code.
		if (100 == resultCode) {
			passwordEdit
					.setText("");
			smsEdit.setText("");

			smsCheckingLayout.setVisibility(View.VISIBLE);
			requestSmsCode(smsParams);
			StoreRegistry.saveAll();
		}
	}

	@Override
	public final boolean handleMessage(Message msg) {

		// Runs for every message, including a plain code refresh, so any loading dialog is closed
		// before the branch acts.
		LoadingDialog.dismiss();
		if (msg.what == 300) {

			smsCheckingLayout.setVisibility(View.GONE);

			// Login succeeded: the code area is hidden and the next screen is chosen. Response
			// code UU02028 leads to the safety check. With a phone number, agree flag "0" leads to
			// registration when the cert flag is also "0", or to the agreement page otherwise; any
			// other agree flag leads to phone confirmation. With no phone number, a reserved phone
			// leads to phone confirmation, and otherwise the user is asked to add a phone number.
			initDone = true;
			ChannelHolder.getInstance().setChannel(
					new MobileBankSaveCallback(this));
			if ("UU02028".equals(GlobalState.loginUser.getRespCode())) {
				startActivity(new Intent(this, SafeCheckingActivity.class));
			} else if (!TextUtils.isEmpty(GlobalState.loginUser
					.getPhoneNumber())) {
				if ("0".equals(GlobalState.loginUser
						.getAgreeFlag())) {
					if ("0".equals(GlobalState.loginUser
							.getCertFlag())) {
						StringUtils.startRegister(LoginMobileBankActivity.this);
					} else {
						// 打开用户协议页面
						Intent intent = new Intent(
								LoginMobileBankActivity.this,
								CBWebviewActivity.class);
						// The agreement page receives the customer number wrapped as
						// {"data":{"CSTNO":...}} in the "param" extra.
						JSONObject json = new JSONObject();
						JSONObject data = new JSONObject();
						try {
							data.put("CSTNO",
									GlobalState.loginUser.getCustomerNo());
							json.put("data", data);
							intent.putExtra("agreement", true);
							intent.putExtra("Category", "LoginMobileBankActivity");
							intent.putExtra("url",
									FrameworkConfig.serverBase
											+ "/html/Register.html");
							intent.putExtra("title",
									getString(R.string.user_protocol));
							intent.putExtra("param", json.toString());
							startActivity(intent);
						} catch (JSONException e) {

						}
					}
				} else {
					String phoneNumber = GlobalState.loginUser
							.getPhoneNumber();
					Intent intent = new Intent(LoginMobileBankActivity.this,
							CheckingPhoneNumberActivity.class);
					intent.putExtra("phoneNumber", phoneNumber);
					startActivity(intent);
				}

			} else if (!TextUtils.isEmpty(GlobalState.loginUser
					.getReservedPhone())) {
				String phoneNumber = GlobalState.loginUser
						.getReservedPhone();
				Intent intent = new Intent(LoginMobileBankActivity.this,
						CheckingPhoneNumberActivity.class);
				intent.putExtra("phoneNumber", phoneNumber);
				startActivity(intent);
			} else {
				startActivity(new Intent(LoginMobileBankActivity.this,
						ReplenishPhoneNumber.class));
			}
		} else if (msg.what == 301) {
			passwordEdit.setText("");
			smsEdit.setText("");
			ResponseStatus responseStatus = (ResponseStatus) msg.obj;

			DialogHelper.showAlert(this,responseStatus.toString());
			// For a login failure, a fresh verification code is required: the code area is shown,
			// a new code is fetched, and the store is saved.
			if (LoginErrorHelper.isLoginFailure(responseStatus)) {
				smsCheckingLayout.setVisibility(View.VISIBLE);
				requestSmsCode(smsParams);
				StoreRegistry.saveAll();
			}
		} 
		else if (msg.what == refreshSmsWhat) {
			smsEdit.setText("");
			smsCodeImage.setImageBitmap(smsCodeBitmap);
			smsCodeImage.setVisibility(View.VISIBLE);
		} 
		else if (msg.what == 401) {
			// The listener decides what happens when the user responds to the network error alert.
			DialogHelper.showAlertWithAction(this,
					"\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u8bd5..." ,
					new MobileBankClickListener(this));
		}
		else if (msg.what == 500) {
			// Hands the collected login details to InputNameActivity with request code 100;
			// onActivityResult acts on result code 100 by resetting the fields and fetching a new
			// code.
			Intent intent = new Intent();
			intent.setClass(this, InputNameActivity.class);
			intent.putExtra("password", password);

			intent.putExtra("trdsysid", "9998");
			intent.putExtra("cerno", loginName);
			intent.putExtra("from", "mobilebank");
			intent.putExtra("bankway",
					loginWayText.getText().toString().trim());
			if (!StringUtils.isEmpty(StringUtils
					.getSetting(2))
					&& "1".equals(StringUtils
							.getSetting(2))) {
				intent.putExtra("validate", smsEdit.getText().toString()
						.trim());
			} else {
				intent.putExtra("validate", "");
			}

			startActivityForResult(intent, 100);

		} else if (msg.what == 501) {
			// Completes a login that was held back by the ID-card branch: PWD is added to the
			// shared request and the login is sent.
			try {
				requestJson.put("PWD", password);
			} catch (Exception e) {
				LogUtils.logException(e);
			}

			GlobalState.loginUser.setCertNo(loginName);
			login(requestJson);

		}else if(msg.what == 600){

			ResponseStatus responseStatus = (ResponseStatus)msg.obj;
			// Only response code CPFO046 triggers a resend with the password; any other status is
			// shown to the user.
			if(!TextUtils.isEmpty(responseStatus.getResponseCode()) && "CPFO046".equals(responseStatus.getResponseCode())){

				try {// 返回code为CPFO046时重新登录
					requestJson.put("PWD", password);
				} catch (Exception e) {
					LogUtils.logException(e);
				}

				GlobalState.loginUser.setCertNo(loginName);
				login(requestJson);
			}else {
				DialogHelper.showAlert(LoginMobileBankActivity.this,responseStatus.toString());
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While the framework callback is showing, a key press only hides it and is consumed; the
		// back key is handled only when it is not showing.
		if (CbFramework.getCallback().isShowing()) {

			CbFramework.getCallback().hide();

			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				// With a merchant id set, the result goes back through the cst info listener;
				// otherwise return code "03" is set and the whole stack is closed.
				if(!TextUtils.isEmpty(GlobalState.cstInfoMerchantId)) {
					ResponseHolder.getInstance().getRequestInfo()
							.onCstInfoResultListener(StringUtils.getCstInfoResult().toString());
				}else{
					StringUtils.setReturnCode("03");
					// A nonzero payKind means the scan page is reopened on top of a cleared
					// stack before everything else is finished.
					if (GlobalState.payKind != 0) {
						Intent intent = new Intent();
						intent.setClass(this, QrCodeScanActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					// payKind is reset after the scan page has been started, and before every
					// activity is finished and the stack is cleared.
					GlobalState.payKind = 0;
					ActivityStackManager.finishAll();
					ActivityStackManager.clearAll();
				}
				return true;
			} else {
				// Keys other than back are not handled here.
				return false;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Held false while the fields below are set in code, so the watcher neither changes the
		// remember flag nor reacts to these restores.
		viewResumed = false;

		// 先移除再添加，避免重复注册监听
		usernameEdit.removeTextChangedListener(watcher);
		passwordEdit.removeTextChangedListener(watcher);
		smsEdit.removeTextChangedListener(watcher);
		loginWayText.removeTextChangedListener(watcher);
		usernameEdit.addTextChangedListener(watcher);
		passwordEdit.addTextChangedListener(watcher);
		smsEdit.addTextChangedListener(watcher);
		loginWayText.addTextChangedListener(watcher);

		userNameEdited = false;
		usernameEdit.setHint(getString(R.string.login_way));
		// 是否显示验证码
		if (!StringUtils.isEmpty(StringUtils
				.getSetting(2))
				&& "1".equals(StringUtils
						.getSetting(2))) {
			smsCheckingLayout.setVisibility(View.VISIBLE);
			// The code image is re-requested on every resume while the code is required.
			requestSmsCode(smsParams);
		}

		// The stored flag replaces any value toggled in memory, so the checkbox and fields always
		// reflect what was saved.
		GlobalState.rememberMobileBankName = StoreRegistry
				.readBoolean("mobile_rememberUserName_flag");

		if (GlobalState.rememberMobileBankName) {
			rememberCheckBox
					.setImageResource(R.drawable.blue_checkbox_checked);
			// If no login type was saved, the label falls back to the same placeholder literal
			// that onClick rejects.
			loginWayText.setText(StoreRegistry.getString(
					"mobilebank_way", "\u8bf7\u9009\u62e9\u767b\u5f55\u65b9\u5f0f"));

			String lastLoginUserName = StringUtils.formatLoginName(StoreRegistry
					.getString("mobilebank_logintype", ""), StoreRegistry
					.getString("mobilebank_username", ""));
			usernameEdit.setText(lastLoginUserName);
		} else {
			rememberCheckBox
					.setImageResource(R.drawable.blue_checkbox_unchecked);
			loginWayText.setText(getString(R.string.login_way));
			usernameEdit.setText("");
		}

		// From this point on, edits to the name field can clear the remember flag through the
		// watcher.
		viewResumed = true;

		OrderHolder.getInstance().setOrder(
				new MobileBankRestoreCallback(this));
	}

}
