/*
 * Runs a personal bank login screen. The user picks one of three login ways from a drop-down
 * popup, types a name, enters a password through a security keyboard field and, when config flag 1
 * is "1", types a 4-character check code. onClick checks the input, builds requestJson and starts
 * background tasks. Their results come back as Messages to handleMessage, which chooses the next
 * screen, a retry or a follow-up request from message.what. onResume re-attaches the text watcher
 * and restores a remembered, masked login name from StoreRegistry. Several members carry state
 * from the click into later message handling: requestJson, encryptedPassword, loginName,
 * GlobalState.loginUser and GlobalState.rememberPersonalBankName.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.lanvelix.cyberpay.model.OrderHolder;
import com.lanvelix.cyberpay.model.ResponseHolder;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.adapter.LoginPolldownAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements InputChangeListener so the security password field can report edits to onInputChange,
 * which keeps inputValid current for the login click.
 */
public class LoginPersonalBankActivity extends BaseActivity implements View.OnClickListener, InputChangeListener{
	
	ResponseStatus bankResponse;
	
    private LinearLayout smsCheckingLayout;
	
	private ImageButton clearButton;
	
	private LinearLayout loginWayLayout;
	
	private LoginPolldownAdapter loginWayAdapter;
	private PopupWindow loginWayPopup;
	
	private ListView loginWayList;
	private ArrayList loginWays;
	
	private Button loginButton;
	
	TextView loginWayText;
	
	EditText usernameInput;
	
	ImageView rememberCheckBox;
    
    CBDefaultSecurityEditText passwordInput;
    
	private final int pendingCode = 201;
	
	private boolean checkingDone = false;
	
	private ImageView smsCodeImage;
    
    EditText smsInput;
    
    /**
     * Starts null; handleMessage's retryCode branch puts whatever bitmap it holds into the
     * check-code image view.
     */
    Bitmap smsBitmap = null;
    
	/**
	 * Matched in handleMessage to clear the check-code input and show smsBitmap.
	 */
	private final int retryCode = 300;
	
	/**
	 * Built once in onCreate with "h" and "w" set to "0", and passed unchanged to every check-code
	 * request.
	 */
	HashMap requestParams = null;
	
	StoreRegistry prefs = null;
	
	/**
	 * The resolved login name from the last login click; the 500 branch of handleMessage also
	 * sends it as "cerno".
	 */
	String loginName = null;
	/**
	 * Cleared on each resume; while it is false, a name field that still equals the masked stored
	 * name is replaced by the unmasked stored name on login.
	 */
	boolean userNameEdited = false;
	
	/**
	 * Keeps LoginTextWatcher's uncheck rule off while onResume writes the restored name into the
	 * field.
	 */
	private boolean resumed = false;
	
	LoginTextWatcher textWatcher = new LoginTextWatcher();
	
	/**
	 * Updated only by onInputChange; a login click is refused while it is false, even if the
	 * password field has text.
	 */
	private boolean inputValid = false;
	
	String pendingValue = "";
	
	/**
	 * Read from the password field's tag on each login click, then reused by the 500, 501 and 600
	 * branches of handleMessage.
	 */
	private String encryptedPassword = "";
	
	/**
	 * Replaced on each login click; the ID-card path leaves out "PWD", which the 501 or 600 branch
	 * adds later.
	 */
	private JSONObject requestJson = new JSONObject();
	
	/**
	 * Starts PersonalBankValidateCodeTask with the shared size params; it is called from a
	 * check-code tap, from onResume and after failed logins.
	 */
	private void sendRequest(HashMap params) {
		BackgroundTasks.execute(new PersonalBankValidateCodeTask(this, params));
	}
	
	/**
	 * Shows the loading dialog before the task runs; handleMessage dismisses it first for every
	 * message it gets.
	 */
	private void login(JSONObject json) {
		LoadingDialog.showLoading(this, "登录中，请稍候", false);
		BackgroundTasks.execute(new LoginRequestTask(this, json));
	}

	@Override
	protected final void initViews() {
		// No text watcher is attached here; onResume attaches it each time the screen resumes.
		super.initViews();
		
        loginButton = (Button) findViewById(R.id.tv_personal_bank_login);
        loginButton.setOnClickListener(this);
        rememberCheckBox = (ImageView) findViewById(R.id.iv_login_personal_bank_yesorno);
        rememberCheckBox.setOnClickListener(this);

        usernameInput = (EditText) findViewById(R.id.et_personal_bank_login_way);
        usernameInput.setOnFocusChangeListener(new UsernameFocusListener(this));
        
        passwordInput = (CBDefaultSecurityEditText) findViewById(R.id.et_personal_bank_password);
        
        loginWayLayout = (LinearLayout) findViewById(R.id.rl_login_personal_bank);
        loginWayLayout.setOnClickListener(this);
        loginWayText = (TextView) findViewById(R.id.tv_login_personal_bank_way);
		smsCheckingLayout = (LinearLayout) findViewById(R.id.ll_personal_checking);
		smsCodeImage = (ImageView) findViewById(R.id.tv_personal_smschecking);
		smsCodeImage.setOnClickListener(this);
		smsInput = (EditText) findViewById(R.id.et_personal_sms);
		clearButton = (ImageButton) findViewById(R.id.ib_Error);
		clearButton.setOnClickListener(new ClearUsernameClickListener(this));
	}
	
	@Override
	public final boolean handleMessage(Message message) {
		LoadingDialog.dismiss();
		int code = message.what;
		if (code == 200) {
			smsCheckingLayout.setVisibility(View.GONE);
			checkingDone = true;
			// Sets a LoginStateSaveCallback on ChannelHolder before any follow-up screen is
			// chosen.
			ChannelHolder.getInstance().setChannel(new LoginStateSaveCallback(this));			
				// This response code goes to SafeCheckingActivity, and the phone checks below are
				// skipped.
				if ("UU02028".equals(GlobalState.loginUser.getRespCode())) {
					startActivity(new Intent(this, SafeCheckingActivity.class));
				} else if(GlobalState.loginUser.getPhoneNumber() != null && !"".equals(GlobalState.loginUser.getPhoneNumber())){
					if("0".equals(GlobalState.loginUser.getPhoneCheckFlag())){
						if("0".equals(GlobalState.loginUser.getAgreementFlag())){
							StringUtils.finishLogin(this);							
						}else{
							Intent intent = new Intent(LoginPersonalBankActivity.this,
									CBWebviewActivity.class);
							JSONObject json = new JSONObject();
							// The page gets the param {"data":{"CSTNO":customerNo}} as a JSON
							// string.
							JSONObject data = new JSONObject();
							try {
								data.put("CSTNO", GlobalState.loginUser.getCustomerNo()); // 客户号
								json.put("data", data);

								intent.putExtra("agreement", true);
						        intent.putExtra("Category", "LoginPersonalBankActivity");
								intent.putExtra(
										"url",
										FrameworkConfig.serverBase
												+ "/html/Register.html");
								intent.putExtra("title",getString(R.string.user_protocol));
								intent.putExtra("param", json.toString());
								LoginPersonalBankActivity.this
										.startActivity(intent);
							} catch (JSONException e) {
							}
						}
					}else{
						String phNum = GlobalState.loginUser.getPhoneNumber();
						Intent intent = new Intent(this,CheckingPhoneNumberActivity.class);
						intent.putExtra("phoneNumber", phNum);
						startActivity(intent);
					}
				}else if(GlobalState.loginUser.getBackupPhoneNumber() != null && !"".equals(GlobalState.loginUser.getBackupPhoneNumber())){
					String phNum = GlobalState.loginUser.getBackupPhoneNumber();//获取手机号码
					Intent intent = new Intent(this,CheckingPhoneNumberActivity.class);
					intent.putExtra("phoneNumber", phNum);
					startActivity(intent);
				}else{
					Intent intent = new Intent(this,ReplenishPhoneNumber.class);
					startActivity(intent);
				}
		} else if (code == 201) {
			// The password and check code are cleared whatever the failure kind.
			passwordInput.setText("");
			smsInput.setText("");
            ResponseStatus rs = (ResponseStatus) message.obj;
            DialogHelper.showAlert(this, rs.toString());      
            // Only a failure that LoginErrorHelper accepts shows the check-code row, requests a
            // new code and saves the store.
            if (LoginErrorHelper.isLoginFailure(rs)) {
            	smsCheckingLayout.setVisibility(View.VISIBLE);
				sendRequest(requestParams);
				StoreRegistry.saveAll();
            }
		} else if (code == retryCode) {
			smsInput.setText("");
        	smsCodeImage.setImageBitmap(smsBitmap);
        	smsCodeImage.setVisibility(View.VISIBLE);
		} else if (code == 301) {
            DialogHelper.showAlertWithAction(this, "无法连接到服务器，请检查网络再试...", new LoginOptionClickListener(this));
		} else if (code == 500) {
			Intent intent = new Intent();  
            intent.setClass(this, InputNameActivity.class);
            intent.putExtra("password", encryptedPassword);
            intent.putExtra("trdsysid","9999");
            intent.putExtra("cerno", loginName);
			intent.putExtra("from", "personal");
			intent.putExtra("bankway", loginWayText.getText().toString().trim());
			if (!StringUtils.isEmpty(StringUtils.getConfigFlag(2)) && "1".equals(StringUtils.getConfigFlag(2))) {
				intent.putExtra("validate", smsInput.getText().toString().trim());
			} else {
				intent.putExtra("validate", "");
			}
            startActivityForResult(intent, 100); 
		} else if (code == 501) {
			// Adds the password to the request already built by onClick, which the ID-card path
			// sent without it, and then logs in.
			try {
				requestJson.put("PWD", encryptedPassword);
			}	catch (Exception e) {
				LogUtils.logException(e);
			}
			GlobalState.loginUser.setPassword(encryptedPassword);
			login(requestJson);
		} else if (code == 600) {
            ResponseStatus rs = (ResponseStatus) message.obj;
			// Only response code "CPFO046" goes on to log in the same way as the 501 branch; any
			// other code is just shown in an alert.
			if(!TextUtils.isEmpty(rs.getResponseCode()) && "CPFO046".equals(rs.getResponseCode())){
				try {
					requestJson.put("PWD", encryptedPassword);
				}	catch (Exception e) {
					LogUtils.logException(e);
				}
				GlobalState.loginUser.setPassword(encryptedPassword);
				login(requestJson);
			}else{
				DialogHelper.showAlert(this, rs.toString());
			}
		}
		return true; 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any return from InputNameActivity clears both inputs and
		// fetches a fresh check code.
		if (100 == requestCode) {
			passwordInput.setText("");
			smsInput.setText("");
			smsCheckingLayout.setVisibility(View.VISIBLE);
			sendRequest(requestParams);
			StoreRegistry.saveAll();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_login_personal_bank_yesorno) {  // 选中勾选框
			// The checkbox toggles GlobalState.rememberPersonalBankName, the same flag onResume loads from
			// the remember-name setting.
			if (GlobalState.rememberPersonalBankName) {
				rememberCheckBox.setImageResource(R.drawable.blue_checkbox_unchecked);
				GlobalState.rememberPersonalBankName = false;
			} else {
				rememberCheckBox.setImageResource(R.drawable.blue_checkbox_checked);
				GlobalState.rememberPersonalBankName = true;
			}
		} else if (v.getId() == R.id.tv_personal_bank_login) {  //登录
			// Spaces are removed so the way "卡    号" compares as "卡号"; later checks call
			// removeSpaces on the literal for the same reason.
			String loginWay = StringUtils.removeSpaces(loginWayText.getText().toString());
			if(loginWay.equals("请选择登录方式")){
				DialogHelper.showWarning(this,getString(R.string.input_login_type));
			}else{
				loginName = usernameInput.getText().toString().trim();
				// The stored name in masked form, the same text onResume puts into the field.
				String logType = StringUtils.maskLoginName(StoreRegistry.getString("personalbank_logintype", ""),
						StoreRegistry.getString("personalbank_username", ""));
				if(!userNameEdited && logType.equals(loginName)){//如果账号没有过编辑，并且和框中显示的账号相同的情况下会自动取出实际值
					loginName = StoreRegistry.getString("personalbank_username");
				}
				if (TextUtils.isEmpty(loginName)) {
					DialogHelper.showWarning(this, getString(R.string.login_empty_username));
					usernameInput.setText("");
					usernameInput.requestFocus();
					return;
				} 
			
				// 验证身份证号码是否正确
				if ("身份证".equals(loginWay)) {
					if (!StringUtils.isValidIdCard(loginName)) {
						DialogHelper.showWarning ( this , getString ( R.string.notice_msg_not_username ) );
						return;
					}
				}
				
				// 验证卡号是否正确
				if (StringUtils.removeSpaces("卡    号").equals(loginWay)) {
					if (!StringUtils.isValidCardNumber(loginName)) {
						DialogHelper.showWarning ( this , getString ( R.string.notice_msg_not_username ) );
						return;
					}
				}
			
			// The visible text is checked only for emptiness; the value sent is the encrypted tag
			// read below.
			if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
				DialogHelper.showWarning(this, getString(R.string.login_empty_pwd));
				return;
			} else if (!inputValid){
				DialogHelper.showWarning(this, getString(R.string.login_valid_log_pwd));
				return;
			} else {
				// With config flag 1 set to "1", the code must have exactly 4 characters: "12a" is
				// refused and the field cleared, while "12ab" passes.
				if (!StringUtils.isEmpty(StringUtils.getConfigFlag(1)) && "1".equals(StringUtils.getConfigFlag(1))) {	
					String checkCode = smsInput.getText().toString().trim();
					if (TextUtils.isEmpty(checkCode)) {
						DialogHelper.showWarning(this, getString(R.string.login_picture_checkcode_empty));
						return;
					} else if (4 != checkCode.length()) {
						smsInput.requestFocus();
						DialogHelper.showWarning(this, getString(R.string.input_picture_number_error));
						smsInput.setText("");
						return;
					}
				}
				
				encryptedPassword = passwordInput.getTag().toString().trim();//获取加密的密码
					// A new object for each click, so keys from an earlier attempt are never sent
					// again.
					requestJson = new JSONObject();
	                try {
	                    requestJson.put("TRDSYSID", "9999");
	                    requestJson.put("WEBADDR", CbFramework.getDeviceId());
	                    requestJson.put("CHANNEL", "01");
	                    GlobalState.loginUser.setTradeSystemId("9999");
	                    requestJson.put("MERID", GlobalState.cstInfoMerchantId);//商户号
	                    requestJson.put("REQTIME", GlobalState.cstInfoRequestTime);
	                    if (!StringUtils.isEmpty(StringUtils.getConfigFlag(1)) && "1".equals(StringUtils.getConfigFlag(1))) {	
	    					requestJson.put("VALIDATE", smsInput.getText().toString().trim());
	    				} else {
	    					requestJson.put("VALIDATE", "");
	    				}
	                    // Login type codes: "用户名" sends "02", "身份证" sends "03" and "卡号" sends
	                    // "04". Only types "02" and "04" send "PWD" and log in right away.
	                    if (loginWay.equals("用户名")) { // 登录方式：用户名

	                    	requestJson.put("LGNTYPE", "02");
	                        requestJson.put("LGNNAME", loginName);
	                        GlobalState.loginUser.setLoginType("02");//登录类型
	                        GlobalState.loginUser.setLoginName(loginName);//登录名
	                        
	                        requestJson.put("PWD", encryptedPassword);
	                        GlobalState.loginUser.setPassword(encryptedPassword);

	                        login(requestJson);
	                        
	                    } else if(loginWay.equals("身份证")){ // 登录方式：身份证
	                    	
	                    	// No password and no login call here; PersonalIdNumberCheckTask runs
	                    	// first, and the login is sent later from the 501 or 600 branch of
	                    	// handleMessage.
	                    	requestJson.put("LGNTYPE", "03");
	                    	requestJson.put("LGNNAME", loginName);
	                    	GlobalState.loginUser.setLoginType("03");
	                    	GlobalState.loginUser.setLoginName(loginName);
	                    	
	                    	LoadingDialog.showLoading(this, "登录中，请稍候", false);
	                    	LogUtils.logTagged("checkDentityCard", "checkDentityCard");
	            			BackgroundTasks.execute(new PersonalIdNumberCheckTask(this));//身份证检测
	                    } else if(loginWay.equals(StringUtils.removeSpaces("卡    号"))){ // 登录方式：卡号
	                    	
	                    	requestJson.put("LGNTYPE", "04");
	                    	requestJson.put("LGNNAME", loginName);
	                    	GlobalState.loginUser.setLoginType("04");
	                    	GlobalState.loginUser.setLoginName(loginName);
	                    	
	                    	requestJson.put("PWD", encryptedPassword);
	                    	GlobalState.loginUser.setPassword(encryptedPassword);
	                    	
	                    	login(requestJson);
	                    }
					} catch (Exception e) {
						
					}
					
					
				 }	
			}
		} else if (v.getId() == R.id.rl_login_personal_bank) {  // 选中登录方式选项条（触发下拉选项弹出框）  
			
			// Each tap makes a new focusable popup as wide as the login-way row, holding the one
			// ListView made in onCreate.
			loginWayPopup = new PopupWindow(loginWayList,loginWayLayout.getWidth(), LayoutParams.MATCH_PARENT, true);

			// The adapter gets the views and the current remember flag, so picking a way can
			// update the way text, inputs and checkbox.
			loginWayAdapter = new LoginPolldownAdapter(this, loginWays, loginWayText, loginWayPopup, usernameInput, passwordInput, rememberCheckBox, GlobalState.rememberPersonalBankName, LoginPersonalBankActivity.class, OrderHolder.getInstance().getOrder());
			loginWayList.setAdapter(loginWayAdapter);
			// A transparent background is set on the popup, which is then shown 4 pixels above the
			// row's lower edge.
			loginWayPopup.setBackgroundDrawable(new ColorDrawable(0));
			loginWayPopup.showAsDropDown(loginWayLayout, 0, -4);
		} else if (v.getId() == R.id.tv_personal_smschecking) { // 触发验证码
			sendRequest(requestParams);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_personalbank_layout);
    	// Registers this screen in GlobalState.loginActivities.
    	GlobalState.loginActivities.add(this);
    	loginWays = new ArrayList();
		loginWays.add("用户名");
		loginWays.add("身份证");
		// Stored with spaces for display; onClick compares against its spaceless form.
		loginWays.add("卡    号");

		// One list is built here and reused by each popup the login-way row opens.
		loginWayList = new ListView(getApplicationContext());
		loginWayList.setDivider(null);
		loginWayList.setCacheColorHint(0);

		requestParams = new HashMap();
		requestParams.put("h", "0");
		requestParams.put("w", "0");
		
		prefs = StoreRegistry.INSTANCE;
		
		// Called after setContentView so that every findViewById in initViews has a layout to
		// search.
		initViews();
	      
	}
	
	@Override
	public void onInputChange(View view) {
		// Validity comes from the shared password checker, not from the view passed in.
		inputValid = StringUtils.getPasswordChecker().isValid();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// While the security keyboard is showing, any key, back included, only hides it and is
		// consumed.
		if (CbFramework.getCallback().isShowing()) {
			CbFramework.getCallback().hide();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			LoginPersonalBankActivity.this.finish();
			
			// With no merchant id, the result code is set to "03" and every activity is finished. If
			// payKind is not 0, the scan screen is brought to the top first. Otherwise the
			// result info goes back through the response holder's listener.
			if (TextUtils.isEmpty(GlobalState.cstInfoMerchantId)) {
				StringUtils.setResultCode("03");	    
				if (GlobalState.payKind != 0) {
					Intent intent = new Intent();
					intent.setClass(this, QrCodeScanActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
					startActivity(intent);
				}
				GlobalState.payKind = 0;
				ActivityStackManager.getInstance();
				ActivityStackManager.finishAll();
			} else {
				ResponseHolder.getInstance().getRequestInfo().onCstInfoResultListener(StringUtils.getResultInfo().toString());
			}
		} else {
			// Keys other than back return false so that default key handling still applies.
			flag = false;
		}
		return flag;
	}
	
	/**
	 * One instance watches all four fields, so the clear button follows the name field's text even
	 * when another field changed.
	 */
	final class LoginTextWatcher extends TextWatcherAdapter {
		
		@Override
		public final void onTextChanged(CharSequence charSequence, int i, int j, int k) {
			if (usernameInput.getText().toString().trim().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.INVISIBLE);
			}
			
			// After a resume, any name text that differs from a non-empty masked stored name
			// unchecks remembering. Deleting one character from the restored name is enough to
			// turn it off.
			if (GlobalState.rememberPersonalBankName && resumed) {
				String cipher = StringUtils.maskLoginName(StoreRegistry.getString("personalbank_logintype", ""),
						StoreRegistry.getString("personalbank_username", ""));
				if (!StringUtils.isEmpty(cipher) && !cipher.equals(usernameInput.getText().toString())) {
					rememberCheckBox.setImageResource(R.drawable.blue_checkbox_unchecked);
					GlobalState.rememberPersonalBankName = false;
				}
			} 
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = false;
		// Removing before adding keeps repeated resumes from stacking duplicate watchers on the
		// same field.
		usernameInput.removeTextChangedListener(textWatcher);
		passwordInput.removeTextChangedListener(textWatcher);
		loginWayText.removeTextChangedListener(textWatcher);
		smsInput.removeTextChangedListener(textWatcher);
		usernameInput.addTextChangedListener(textWatcher);
		passwordInput.addTextChangedListener(textWatcher);
		loginWayText.addTextChangedListener(textWatcher);
		smsInput.addTextChangedListener(textWatcher);
		userNameEdited = false;
        usernameInput.setHint(getString(R.string.login_way));//提示登录方式
        // When config flag 1 is "1", each resume shows the check-code row and requests a new code.
        if (!StringUtils.isEmpty(StringUtils.getConfigFlag(1)) && "1".equals(StringUtils.getConfigFlag(1))) {
        	smsCheckingLayout.setVisibility(View.VISIBLE);
			sendRequest(requestParams);
		}
		
		// The stored remember-name flag is assigned to GlobalState.rememberPersonalBankName and also picks
		// the branch. The checkbox, the login way and the masked name all come from that one
		// stored value.
		if (GlobalState.rememberPersonalBankName = StoreRegistry.readBoolean("personal_rememberUserName_flag")) { 
			rememberCheckBox.setImageResource(R.drawable.blue_checkbox_checked);
			loginWayText.setText(StoreRegistry.getString("personalbank_way","请选择登录方式"));
			String logType = StringUtils.maskLoginName(StoreRegistry.getString("personalbank_logintype", ""),
					StoreRegistry.getString("personalbank_username", ""));
			usernameInput.setText(logType);
		} else {
			rememberCheckBox.setImageResource(R.drawable.blue_checkbox_unchecked);
			loginWayText.setText(getString(R.string.login_way));
			usernameInput.setText("");
		}
		
		// This is set only after the text is restored above and cleared at the start of each
		// resume, so the watcher's uncheck rule never reacts to a restore.
		resumed = true;
		
		// Sets a RememberStateCallback on OrderHolder; the next popup adapter takes the order from
		// OrderHolder.
		OrderHolder.getInstance().setOrder(new RememberStateCallback(this));
	}

}
