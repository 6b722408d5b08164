/*
 * Drives a bank debit card authentication screen that runs in one of two modes, chosen by
 * AuthPluginData.isSdkMode. onCreate stops early if the session was lost or the package name is
 * empty, then inflates the layout for the mode. In SDK mode it parses the caller's authXml, checks
 * the required AuthConfig fields and, when they are present, starts InitTask; in the other mode it
 * calls initView directly. initView picks which identity, card, phone, password and SMS sections
 * appear, copying preset AuthConfig values into an AuthData object and showing input fields where
 * values are missing. onClick then validates what the user entered, writes it into both AuthData
 * and AuthConfig, encrypts the six-character password with PinEncryptor and hands off to
 * PayAuthTask, CheckSmsTask or SmsSendTask.
 */
package com.valbedor.authplugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valbedor.authplugin.util.AuthConfig;
import com.valbedor.authplugin.util.AuthPluginData;
import com.valbedor.authplugin.core.AuthData;
import com.valbedor.authplugin.core.CheckSmsTask;
import com.valbedor.authplugin.core.CountdownTimer;
import com.valbedor.authplugin.core.InitTask;
import com.valbedor.authplugin.core.InputState;
import com.valbedor.authplugin.core.LoadingDialog;
import com.valbedor.authplugin.core.PayAuthTask;
import com.valbedor.authplugin.core.PinEncryptor;
import com.valbedor.authplugin.core.SmsSendTask;
import com.valbedor.authplugin.core.XmlResponseParser;

import java.io.StringReader;
import java.util.regex.Pattern;

/**
 * The activity is its own click listener, so every button wired with setOnClickListener(this)
 * lands in onClick. onClick tells the buttons apart by comparing the view id with ids it resolves
 * by name at click time.
 */
public class DebitCardAuth extends 
		Activity implements View.OnClickListener{

	/**
	 * Static handle to the live activity. It is assigned only in SDK mode inside onCreate, and
	 * onDestroy clears it only while it still points at this object.
	 */
	public static DebitCardAuth instance = null;
	/**
	 * Created lazily in SDK mode and shown while setup runs; onPause dismisses it whenever it
	 * exists.
	 */
	public LoadingDialog loadingDialog = null;
	/**
	 * Labels loaded from the cp_auth_idtype array resource in onCreate. mapIdType reads indexes 0
	 * through 8, so the array needs at least nine entries before any identity section is set up.
	 */
	String[] idTypes;
	
	/**
	 * passwordButton is a Button, not an EditText. Clicking it opens the custom keyboard dialog,
	 * and onClick reads the password from its text.
	 */
	Button backButton,helpButton,okButton,passwordButton;
	private Button dynamicSmsButton;
	/**
	 * These zone fields are looked up only in the non-SDK branch of onCreate, so they stay null in
	 * SDK mode, where initView's SDK branch never touches them.
	 */
	RelativeLayout phoneZone,nameZone,idTypeZone,idZone,shenfInfoZone;
	LinearLayout dynamicSmsZone;
	ScrollView scrollView;
	
	TextView titleView,nameLabel,idNoLabel,idTypeLabel,phoneLabel;
	TextView nameView,idTypeView,idNoView,cardTypeView,cardNumView,phoneView;
	
	EditText nameInput,phoneInput,idNoInput,cardNumInput;
	private EditText dynamicSmsInput;
	Spinner idTypeSpinner;
	
	/**
	 * The request being assembled across initView and onClick. It is created in onCreate, and
	 * initView and the click handlers assume onCreate reached that point.
	 */
	AuthData authData;
	/**
	 * Created only in initDynamicSms, which is also the only place the SMS button gets its
	 * listener, so the SMS click branch never sees it null.
	 */
	private CountdownTimer countdownTimer;
	
	/**
	 * Accepts only a string made entirely of 7 to 11 digits. For example 1234567 passes, while
	 * 123456 and 123-4567 fail. Null or empty input returns false without touching the regex.
	 */
	public static boolean isValidPhone(String phoneNum){
		if(null != phoneNum && !phoneNum.equals(""))
			return Pattern.compile("^\\d{7,11}$").matcher(phoneNum).matches();

		return false;
	}

	//初始化动态短信初始化
	private void initDynamicSms(){
		// Shows the SMS zone, wires the send-code button to onClick and gives it a fresh countdown
		// timer. dynamicSmsZone must already be looked up, and only the non-SDK branch of onCreate
		// does that.
		dynamicSmsZone.setVisibility(View.VISIBLE);
		dynamicSmsInput = (EditText)findViewById
				(AuthPluginData.getResId(AuthPluginData.packageName, "id", "et_dynamic_sms"));
		dynamicSmsButton=(Button) findViewById
				(AuthPluginData.getResId(AuthPluginData.packageName, "id", "btn_get_dynamic_sms"));
		dynamicSmsButton.setOnClickListener(this);
		countdownTimer=new CountdownTimer();
	}
	
	/**
	 * Turns a two-digit id type code into its display label. Codes 01 through 07 pick idTypes[1]
	 * to idTypes[7], 99 picks idTypes[8], and any other code, such as 08, falls back to
	 * idTypes[0]; for example 03 yields idTypes[3]. The argument must be non-null because equals
	 * is called on it, and both callers check that first.
	 */
	private String mapIdType(String respIdType)
	{
		return (respIdType.equals("01")? idTypes[1]:(
				   respIdType.equals("02")? idTypes[2]:(
				   respIdType.equals("03")? idTypes[3]:(
				   respIdType.equals("04")? idTypes[4]:(
				   respIdType.equals("05")? idTypes[5]:(
				   respIdType.equals("06")? idTypes[6]:(
				   respIdType.equals("07")? idTypes[7]:(
				   respIdType.equals("99")? idTypes[8]:idTypes[0]))))))));
	}
	
	//初始化密码
	private void initPassword(){
		// Shows the password button and routes its clicks to onClick, which opens the custom
		// keyboard dialog.
		passwordButton.setVisibility(View.VISIBLE);
		passwordButton.setOnClickListener(this);
		passwordButton.setOnKeyListener(null);
	}
		
	//初始化身份信息
	private void initIdentity(){
		
		// In SDK mode every identity value is shown read-only, and only non-empty presets are
		// copied into authData. onCreate reports an error in this mode when idType or idName is
		// missing.
		if(AuthPluginData.isSdkMode)
		{
			nameView = (TextView)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "tv_name"));
			nameLabel = (TextView)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "txt_name"));
			idTypeView = (TextView)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "tv_zhengjian"));
			idTypeLabel = (TextView)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "zhengjian_type"));
			idNoLabel = (TextView)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "txt_idno"));
			idNoView = (TextView)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "tv_zhengjian_num"));
			
			if (AuthConfig.idName != null && !AuthConfig.idName.equals(""))	
			{
				nameView.setText(AuthConfig.idName);
				authData.setName(AuthConfig.idName);
			}
			if (AuthConfig.idType != null && !AuthConfig.idType.equals(""))
			{
				idTypeView.setText(mapIdType(AuthConfig.idType));
				authData.setIdType(AuthConfig.idType);
			}
			if (AuthConfig.idNo != null && !AuthConfig.idNo.equals(""))	
			{
				idNoView.setText(AuthConfig.idNo);
				authData.setCardNo(AuthConfig.idNo);
			}
		}
		else
		{
			// Outside SDK mode each field has two forms. A preset AuthConfig value is shown as
			// read-only text and stored in authData. A null or empty preset hides the label and
			// the text and reveals the matching input, which onClick later validates.
			shenfInfoZone.setVisibility(View.VISIBLE);
			nameView = (TextView)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "tv_name"));
			nameLabel = (TextView)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "txt_name"));
			idTypeView = (TextView)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "tv_zhengjian"));
			idTypeLabel = (TextView)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "zhengjian_type"));
			idNoLabel = (TextView)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "txt_idno"));
			idNoView = (TextView)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "tv_zhengjian_num"));
			nameInput = (EditText)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "et_name"));
			idTypeSpinner = (Spinner)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "et_idtype"));
			idNoInput = (EditText)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "et_idno"));
			if (AuthConfig.idName != null && !AuthConfig.idName.equals(""))	
			{
				nameView.setText(AuthConfig.idName);
				authData.setName(AuthConfig.idName);
			}
			else
			{
				nameLabel.setVisibility(View.GONE);
				nameView.setVisibility(View.GONE);
				nameInput.setVisibility(View.VISIBLE);			
			}	
			if (AuthConfig.idType != null && !AuthConfig.idType.equals(""))
			{
				idTypeView.setText(mapIdType(AuthConfig.idType));
				authData.setIdType(AuthConfig.idType);
			}
			else
			{		
				idTypeLabel.setVisibility(View.GONE);
				idTypeView.setVisibility(View.GONE);
				idTypeSpinner.setVisibility(View.VISIBLE);

				// Fills the spinner with the idTypes labels; onClick translates the selected label
				// back into a code.
				ArrayAdapter<String> idTypeAdapter = new ArrayAdapter<String>
						(this, android.R.layout.simple_spinner_item, idTypes);
				idTypeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				idTypeSpinner.setAdapter(idTypeAdapter);
			}	
			if (AuthConfig.idNo != null && !AuthConfig.idNo.equals(""))	
			{
				idNoView.setText(AuthConfig.idNo);
				authData.setCardNo(AuthConfig.idNo);
			}
			else
			{
				idNoLabel.setVisibility(View.GONE);
				idNoView.setVisibility(View.GONE);
				idNoInput.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Handles three states of AuthConfig.phoneNo: a non-empty value is shown read-only and stored,
	 * null hides the whole phone zone, and an empty string swaps in the phone input. In the
	 * authType 1 path initView sets phoneZone visible again after this call, so the null case
	 * keeps the zone hidden only in the authType 0 path.
	 */
	private void initPhone(){
		phoneLabel = (TextView)findViewById
				(AuthPluginData.getResId(AuthPluginData.packageName, "id", "txt_phone"));
		phoneLabel.setVisibility(View.VISIBLE);
		phoneView = (TextView)findViewById
				(AuthPluginData.getResId(AuthPluginData.packageName, "id", "tv_phone_num"));
		phoneInput = (EditText)findViewById
				(AuthPluginData.getResId(AuthPluginData.packageName, "id", "et_phone_num"));
		if (AuthConfig.phoneNo != null && !AuthConfig.phoneNo.equals(""))
		{
			phoneView.setText(AuthConfig.phoneNo);
			authData.setPhone(AuthConfig.phoneNo);
		}
		else
		{
			if(AuthConfig.phoneNo == null)
				phoneZone.setVisibility(View.GONE);
			else
			{
				phoneLabel.setVisibility(View.GONE);
				phoneView.setVisibility(View.GONE);
				phoneInput.setVisibility(View.VISIBLE);
			}
		}
	}
	
	//初始化卡信息
	private void initCard(){
		// SDK mode shows the card number through AuthPluginData.maskCardNumber while authData
		// keeps the full number. The else branch shows the number unmasked and, when it is
		// missing, reveals cardNumInput instead.
		if(AuthPluginData.isSdkMode)
		{
			cardTypeView = (TextView)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "tv_card_type"));
			cardNumView = (TextView)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "tv_card_num"));
			if (AuthConfig.cardNo != null && !AuthConfig.cardNo.equals(""))	
			{
				cardNumView.setText(AuthPluginData.maskCardNumber(AuthConfig.cardNo));
				authData.setCardNo(AuthConfig.cardNo);
			}
			if (AuthConfig.cardType != null && !AuthConfig.cardType.equals(""))	
			{
				cardTypeView.setText(AuthConfig.cardType);
			}
		}
		else
		{
			cardTypeView = (TextView)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "tv_card_type"));
			cardNumView = (TextView)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "tv_card_num"));
			cardNumInput = (EditText)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "et_card_num"));
			if (AuthConfig.cardNo != null && !AuthConfig.cardNo.equals(""))	{
				cardNumView.setText(AuthConfig.cardNo);
				authData.setCardNo(AuthConfig.cardNo);
			} else {
				cardNumView.setVisibility(View.GONE);
				cardNumInput.setVisibility(View.VISIBLE);
			}
			if (AuthConfig.cardType != null && !AuthConfig.cardType.equals(""))	{
				cardTypeView.setText(AuthConfig.cardType);
			}
		}
	}

	/**
	 * Chooses the screen layout from the mode, then bizType, then authType. SDK mode with authType
	 * 0 shows identity, card and password. A bizType of 48080000 shows only card and password.
	 * authType 0 adds phone and SMS when both SMS flags are 0, and authType 1 uses phone plus SMS
	 * with no password. Other authType values set nothing up. authData, idTypes, passwordButton
	 * and, outside SDK mode, the zone views must be assigned first; onCreate does this before
	 * calling it.
	 */
	public final void initView() {
		String testLog = "initView = ";
		testLog += AuthConfig.bizType + "-" + AuthConfig.idName + "-" + AuthConfig.idNo + "-" + AuthConfig.authType;

		// The branches below read authType from authData, so it is refreshed from AuthConfig
		// first.
		authData.setAuthType(AuthConfig.authType);

		if (AuthPluginData.isSdkMode) {
			if ("0".equals(authData.getAuthType())) {
                initIdentity();
                initCard();
				initPassword();
    		} 
    		
    	} else if ("48080000".equals(AuthConfig.bizType)) {   // Type: 无身份卡密码			
			
    		initCard();
			initPassword();
			
			// Hides every section this path does not use; onCreate found these zones in this mode,
			// so they are non-null here.
			dynamicSmsZone.setVisibility(View.GONE);
			nameZone.setVisibility(View.GONE);		
			idTypeZone.setVisibility(View.GONE);		
			idZone.setVisibility(View.GONE);
			phoneZone.setVisibility(View.GONE);	
		} else if ("0".equals(authData.getAuthType())) {  // Type: 有身份卡密码
			
			initIdentity();
			initCard();
			initPassword();
			
			// SMS verification is offered only when smsFlag and smsSupportFlag both equal 0.
			// phoneZone is made visible before initPhone, so a null phoneNo can still hide it.
			if ("0".equals(AuthConfig.smsFlag) && "0".equals(AuthConfig.smsSupportFlag)) {
				phoneZone.setVisibility(RelativeLayout.VISIBLE);
				initPhone();
				initDynamicSms();
			} else {
				dynamicSmsZone.setVisibility(LinearLayout.GONE);
				phoneZone.setVisibility(LinearLayout.GONE);
			}
		} else if ("1".equals(authData.getAuthType())) {  // Type: 有身份无卡密码	
			
			initIdentity();
			initCard();
			initPhone();
			// init dynamic sms
			initDynamicSms();
			
			// There is no password in this path, so the SMS code stands alone. phoneZone is forced
			// visible even when initPhone hid it for a null phone number.
			passwordButton.setVisibility(RelativeLayout.GONE);
			phoneZone.setVisibility(RelativeLayout.VISIBLE);
		}
	}

	/**
	 * Does not call super, so the default back handling is replaced. SDK mode records a 9902
	 * result and finishes; otherwise AuthPluginData.cancelAuth handles it. The back button in
	 * onClick does the same.
	 */
	public void onBackPressed() {
		if(AuthPluginData.isSdkMode)
		{
			AuthPluginData.resultXml = "<respCode>9902</respCode><respDesc>中途退出</respDesc>";
			this.finish();

		} else {
			AuthPluginData.cancelAuth(this);
		}	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			

		// SDK mode passes this activity's package name to AuthPluginData before the
		// empty-packageName check below runs.
		if(AuthPluginData.isSdkMode)
		{
			AuthPluginData.setPackageName(this.getPackageName());
			instance = this;
		}
		
		// Shared user-facing text for both early exits below, asking the user to leave and
		// authenticate again.
		String alterInfo = "非法操作,请退出后重新认证";
		
		// activity recreated after its process was reclaimed
		if(savedInstanceState != null && 
				"".equals(AuthConfig.sessionData))
		{
			// Both exits report code 9902: SDK mode uses showError and the other mode
			// showErrorNative. onCreate then returns without setting a layout.
			if(AuthPluginData.isSdkMode)
				AuthPluginData.showError(this,"9902", alterInfo, "系统内存被回收");
			else 
				AuthPluginData.showErrorNative(this,"9902", alterInfo, "系统内存被回收");
			
			return;
		}
		// Every layout, id and string lookup below resolves through packageName. With it empty,
		// none of the views could be found.
		if("".equals(AuthPluginData.packageName))
		{
			if(AuthPluginData.isSdkMode)
				AuthPluginData.showError(this,"9902", alterInfo, null);
			else 
				AuthPluginData.showErrorNative(this,"9902", alterInfo, null);

			return;
		}
		
		// Must come before setContentView, because window features cannot be requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(AuthPluginData.isSdkMode)
		{
			setContentView(AuthPluginData.getResId(AuthPluginData.packageName, "layout", "jsb_debitcard_auth"));

			// The dialog is built once per activity object, and later shows reuse it.
			if(loadingDialog == null){
				
				loadingDialog=LoadingDialog.createLoadingDialog(this);
				LoadingDialog.setLoadingMessage("加载中");
				loadingDialog.setCancelable(false);
				
			}
			loadingDialog.show();
            // Clears the previous result, then resets AuthConfig before AuthPluginData.init and
            // the parser run, so parsing starts from the reset state rather than from an earlier
            // run's values.
            AuthPluginData.resultXml = "";
            AuthPluginData.setPackageName(this.getPackageName());
			AuthConfig.reset();
			AuthPluginData.init(this);

            // The caller passes its request as the authXml extra. It is decoded by
            // AuthPluginData.decodeXml and parsed with mode 5, and the checks below then read
            // AuthConfig. Any exception is printed and swallowed, and execution continues to those
            // checks.
            String authXml = getIntent().getStringExtra("authXml");
		    XmlResponseParser parser = new XmlResponseParser();
		    try
            {
                parser.setParseMode(5);
                parser.parse(new StringReader(AuthPluginData.decodeXml(authXml)));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

			// Required fields are checked in the order merchantSysId, cardNo, idType, idName, and
			// only the first missing one is reported; idNo is not required here. The shared view
			// setup after this if-chain runs whichever branch is taken.
			if(AuthConfig.merchantSysId == null || AuthConfig.merchantSysId.equals(""))
			{
				AuthPluginData.showErrorNative(this,"9902", "非法调用", "商户系统编号为空");
			}
			else if(AuthConfig.cardNo == null || AuthConfig.cardNo.equals(""))
			{
				AuthPluginData.showErrorNative(this,"9902", "非法调用", "银行卡号为空");
			}
			else if(AuthConfig.idType == null || AuthConfig.idType.equals(""))
			{
				AuthPluginData.showErrorNative(this,"9902", "非法调用", "证件类型为空");
			}
			else if(AuthConfig.idName == null || AuthConfig.idName.equals(""))
			{
				AuthPluginData.showErrorNative(this,"9902", "非法调用", "证件姓名为空");
			}
			else
			{
				titleView = (TextView)findViewById(AuthPluginData.getResId(AuthPluginData.packageName, "id", "titleView"));

				String title = "title";
				title += AuthConfig.title;
				titleView.setText(AuthConfig.title);

				// In SDK mode authData is created only on this success path, seeded with merchant,
				// auth type and identity; the card number is added later by initCard.
				authData = new AuthData();
				authData.setMerchantId(AuthConfig.merchantSysId);
				authData.setAuthType(AuthConfig.authType);
				authData.setName(AuthConfig.idName);
				authData.setIdType(AuthConfig.idType);
				authData.setIdNo(AuthConfig.idNo);	
				
				// 取终端型号
				AuthConfig.terminalModel = android.os.Build.MODEL;
		
				// 取终端系统信息
				AuthConfig.terminalOs = "Android " + android.os.Build.VERSION.RELEASE;
					
				// 获取IMEI号
				AuthConfig.terminalPhysicalNo = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

				// InitTask runs asynchronously, so onCreate continues with the shared view lookups
				// below without waiting for it. initView is not called from onCreate in SDK mode.
				new InitTask(this).execute();
			}
		}
		else
		{
	        // Outside SDK mode authData starts with only merchant and auth type. Identity, card
	        // and phone come later, from presets in initView or from inputs in onClick.
	        setContentView(AuthPluginData.getResId(AuthPluginData.packageName, "layout", "valbedor_debitcard_auth"));			
			authData = new AuthData();
			authData.setMerchantId(AuthConfig.merchantSysId);
			authData.setAuthType(AuthConfig.authType);
		}
		
		// Loaded after setContentView in both modes and before initView, which needs it for
		// mapIdType and the spinner.
		idTypes = getResources().getStringArray
				(AuthPluginData.getResId(AuthPluginData.packageName, "array", "cp_auth_idtype"));
		
		okButton = (Button)findViewById(AuthPluginData.getResId(AuthPluginData.packageName, "id", "btn_ok"));
		okButton.setOnClickListener(this);
		// setText with an int treats it as a string resource id, so cp_ok is resolved through
		// packageName like the views.
		okButton.setText
		(AuthPluginData.getResId(AuthPluginData.packageName, "string", "cp_ok"));
		backButton = (Button)findViewById
				(AuthPluginData.getResId(AuthPluginData.packageName, "id", "btn_back"));
		backButton.setOnClickListener(this);
		passwordButton = (Button)findViewById
				(AuthPluginData.getResId(AuthPluginData.packageName, "id", "et_password"));
		
		// helpButton, scrollView and the section zones are looked up only in the non-SDK layout,
		// so only that mode finds them and runs initView here.
		if(!AuthPluginData.isSdkMode)
		{
			helpButton = (Button)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "btn_help"));		
			helpButton.setOnClickListener(this);
			scrollView = (ScrollView)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "scroll_view"));		
			phoneZone = (RelativeLayout)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "phone_zone"));		
			nameZone = (RelativeLayout)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "name_zone"));		
			idTypeZone = (RelativeLayout)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "idtype_zone"));		
			idZone = (RelativeLayout)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "id_zone"));		
			shenfInfoZone = (RelativeLayout)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "shenf_info"));		
			dynamicSmsZone = (LinearLayout)findViewById
					(AuthPluginData.getResId(AuthPluginData.packageName, "id", "dynamic_sms_zone"));    
			//初始化控件数据
	        initView();
		}
        
    }

	@Override
	public void onClick(View v) {
		
		// While AuthPluginData.isProcessing() reports true, every click is ignored, including
		// back.
		if(AuthPluginData.isProcessing())
			return;
		
		// Each view id is resolved by name on every click, because the ids come from packageName
		// at run time rather than from compile-time constants.
		if(v.getId()==AuthPluginData.getResId(AuthPluginData.packageName, "id", "btn_back"))
		{
			if(AuthPluginData.isSdkMode)
			{
				AuthPluginData.resultXml = "<respCode>9902</respCode><respDesc>中途退出</respDesc>";
				this.finish();			
			} else {
				AuthPluginData.cancelAuth(this);
			}
		}
		else if(v.getId()==AuthPluginData.getResId(AuthPluginData.packageName, "id", "btn_ok")) {

			// Any exception thrown while validating or starting a task is printed and answered
			// with a generic retry toast.
			try {

				if(AuthPluginData.isSdkMode)
				{
					// SDK mode handles only authType 0; for any other value the OK button does
					// nothing.
					if("0".equals(authData.getAuthType()))
					{
						// The password is the button's trimmed text and must be exactly 6
						// characters. It is encrypted with the card number and AuthConfig.pinKey
						// before PayAuthTask receives it.
						String pwd_withCardNo = passwordButton.getText().toString().trim();
						
						if(pwd_withCardNo == null || pwd_withCardNo.equals(""))  {
							Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show(); 
						} else {
							if(pwd_withCardNo.length() != 6)
								Toast.makeText(this, "请输入长度为6的密码", Toast.LENGTH_SHORT).show();		
							else 
								new PayAuthTask(this, authData.getIdType(), authData.getIdNo(), authData.getName(), 
										PinEncryptor.encryptPin(pwd_withCardNo, authData.getCardNo(), AuthConfig.pinKey), 
										"", "","","","").execute();
						}
					} 
				} else {

                    if("48080000".equals(AuthConfig.bizType)) {   // Type: 无身份卡密码			

                        // isShown is true only when the view and all its ancestors are visible. A
                        // typed card number is therefore required only when initCard revealed the
                        // input; otherwise authData keeps the preset number.
                        if(cardNumInput.isShown()) {
                            String cardNumStr = cardNumInput.getText().toString().trim();
                            if(cardNumStr.equals("")) {
                                Toast.makeText(this, "卡号不能为空！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            authData.setCardNo(cardNumStr);
                            // Typed values are mirrored into AuthConfig so it holds the same value
                            // as authData.
                            AuthConfig.cardNo = authData.getCardNo();
                        }

                        String cloudpwd_password = passwordButton.getText().toString().trim();
                        if(cloudpwd_password == null || cloudpwd_password.equals(""))  {
                            Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show(); 
                        } else {
                            if(cloudpwd_password.length() != 6)
                                Toast.makeText(this, "请输入长度为6的密码", Toast.LENGTH_SHORT).show();		
                            else 
                                new PayAuthTask(this, "", "", "", PinEncryptor.encryptPin(cloudpwd_password, 
                                        authData.getCardNo(), AuthConfig.pinKey), "", "","","","").execute();
                        }

                    } else {

                        // Each identity field follows one rule. A visible input must be non-empty
                        // and is copied into authData and AuthConfig; a hidden input means the
                        // preset AuthConfig value is used, copied only when not empty. An empty
                        // entry stops with a toast and a return.
                        if(nameInput.isShown()) {							
                            String nameStr = nameInput.getText().toString().trim();

                            if(nameStr == null || nameStr.equals("")) {
                                Toast.makeText(this, "姓名不能为空！", Toast.LENGTH_SHORT).show();  
                                return;
                            } else {
                                authData.setName(nameStr);
                                AuthConfig.idName = authData.getName();
                            }						
                        } else {
                            if(!"".equals(AuthConfig.idName))
                                authData.setName(AuthConfig.idName);
                        }

                        if(idTypeSpinner.isShown()) {						
                            String idTypeStr = (String)idTypeSpinner.getSelectedItem();

                            if(idTypeStr == null || idTypeStr.equals("")||"证件类型".equals(idTypeStr)) 
                            {
                                Toast.makeText(this, "证件类型不能为空！", Toast.LENGTH_SHORT).show(); 
                                return;
                            } else {
                                // Maps the selected label to a code: 身份证 gives 01, 护照 gives 03,
                                // 士兵证 gives 07, and any label not listed gives 99. The 证件类型
                                // placeholder was already rejected above.
                                idTypeStr = (
                                    idTypeStr.equals("身份证")? "01":(
                                    idTypeStr.equals("军官证")? "02":(
                                    idTypeStr.equals("护照")? "03":(
                                    idTypeStr.equals("回乡证")? "04":(
                                    idTypeStr.equals("台胞证")? "05":(
                                    idTypeStr.equals("警官证")? "06":(
                                    idTypeStr.equals("士兵证")? "07":(
                                    idTypeStr.equals("证件类型")? "":"99"))))))));
                                
                                authData.setIdType(idTypeStr);
                                AuthConfig.idType = authData.getIdType();
                            }						
                        } else {
                            if(!"".equals(AuthConfig.idType))
                                authData.setIdType(AuthConfig.idType);
                        }

                        if(idNoInput.isShown()) {						
                            String idNoStr = idNoInput.getText().toString().trim();

                            if(idNoStr == null || idNoStr.equals("")) {
                                Toast.makeText(this, "证件号码不能为空！", Toast.LENGTH_SHORT).show();  
                                return;
                            } else {
                                authData.setIdNo(idNoStr);
                                AuthConfig.idNo = authData.getIdNo();
                            }
                        } else {
                            if(!"".equals(AuthConfig.idNo))
                                authData.setIdNo(AuthConfig.idNo);
                        }

                        if(cardNumInput.isShown()) {						
                            String cardNumStr = cardNumInput.getText().toString().trim();

                            if(cardNumStr == null || cardNumStr.equals("")) {
                                Toast.makeText(this, "卡号不能为空！", Toast.LENGTH_SHORT).show();  
                                return;
                            } else {
                                authData.setCardNo(cardNumStr);
                                AuthConfig.cardNo = authData.getCardNo();
                            }
                        } else {
                            if(!"".equals(AuthConfig.cardNo))
                                authData.setCardNo(AuthConfig.cardNo);
                        }

                        // authType 0 outside the 48080000 path needs the card password, plus a
                        // phone number and SMS code when both SMS flags are 0. With SMS off,
                        // phoneNo is cleared to an empty string.
                        if("0".equals(authData.getAuthType())) {
                            if ("0".equals(AuthConfig.smsFlag) && "0".equals(AuthConfig.smsSupportFlag)) {
                                if(phoneInput.isShown()) {						
                                    String phoneStr = phoneInput.getText().toString().trim();

                                    if(phoneStr == null || phoneStr.equals("")) {
                                        Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();   
                                        return;
                                    }
                                    // isValidPhone allows only 7 to 11 digits, so a number
                                    // containing spaces or a plus sign is refused.
                                    if (!isValidPhone(phoneStr)){
                                        Toast.makeText(this, "请输入有效的手机号码！", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        authData.setPhone(phoneStr);
                                        AuthConfig.phoneNo = authData.getPhone();
                                    }
                                } else {
                                    if(!"".equals(AuthConfig.phoneNo))
                                        authData.setPhone(AuthConfig.phoneNo);
                                }
                            } else {
                                AuthConfig.phoneNo = "";
                            }

                            // The password rules match the other paths: trimmed, non-empty and
                            // exactly 6 characters.
                            String pwd_withPhoneCardNo_withIdNo = passwordButton.getText().toString().trim();

                            if(pwd_withPhoneCardNo_withIdNo == null || pwd_withPhoneCardNo_withIdNo.equals(""))  {
                                Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show(); 
                            } else {
                                if(pwd_withPhoneCardNo_withIdNo.length() != 6) {
                                    Toast.makeText(this, "请输入长度为6的密码", Toast.LENGTH_SHORT).show();		
                                } else {
                                    // With SMS on, the encrypted PIN goes with the 6-character
                                    // code and authData to CheckSmsTask instead of straight to
                                    // PayAuthTask.
                                    if("0".equals(AuthConfig.smsFlag) && "0".equals(AuthConfig.smsSupportFlag)) {   // 是否需要验证动态短信			

                                        String dynamic_SMS = dynamicSmsInput.getText().toString().trim();
                                        if(dynamic_SMS == null || dynamic_SMS.equals("")) {
                                            Toast.makeText(this, "验证码不能为空！", 
                                                Toast.LENGTH_SHORT).show(); 
                                        } else {
                                            if(dynamic_SMS.length() != 6) {
                                                Toast.makeText(this, "请输入有效的验证码", 
                                                    Toast.LENGTH_SHORT).show();		
                                            } else {
                                                new CheckSmsTask(this, dynamic_SMS, authData, 
                                                    PinEncryptor.encryptPin(pwd_withPhoneCardNo_withIdNo, 
                                                    authData.getCardNo(), AuthConfig.pinKey)).execute();
                                            }
                                        }                    

                                    } else {
                                        // phoneNo is cleared again before paying without SMS.
                                        AuthConfig.phoneNo = "";
                                        new PayAuthTask(this, authData.getIdType(), authData.getIdNo(), authData.getName(),
                                            PinEncryptor.encryptPin(pwd_withPhoneCardNo_withIdNo, 
                                            authData.getCardNo(), AuthConfig.pinKey), "", "","","","").execute();
                                    }
                                }
                            }   
                        } else if("1".equals(authData.getAuthType())) {
                            // authType 1 requires a phone number and a 6-character SMS code but no
                            // password, so CheckSmsTask gets an empty string where the encrypted
                            // PIN would go.
                            if(phoneInput.isShown()) {						
                                String phoneStr = phoneInput.getText().toString().trim();

                                if(phoneStr == null || phoneStr.equals("")) {
                                    Toast.makeText(this, "手机号码不能为空！", Toast.LENGTH_SHORT).show();   
                                    return;
                                }
                                if (!isValidPhone(phoneStr))
                                {
                                    Toast.makeText(this, "请输入有效的手机号码！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                else {
                                    authData.setPhone(phoneStr);
                                    AuthConfig.phoneNo = authData.getPhone();
                                }
                            } else {
                                if(!"".equals(AuthConfig.phoneNo))
                                    authData.setPhone(AuthConfig.phoneNo);
                            }

                            String dynamic_SMS = dynamicSmsInput.getText().toString().trim();
                            if(dynamic_SMS == null || dynamic_SMS.equals("")) {
                                Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show(); 
                            } else {
                                if(dynamic_SMS.length() != 6) {
                                    Toast.makeText(this, "请输入有效的验证码", Toast.LENGTH_SHORT).show();		
                                } else {
                                    new CheckSmsTask(this, dynamic_SMS, authData, "").execute();
                                }
                            }                    
                        }
                    }					
				}
			} catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
			}			
			
		} else if (v.getId() == AuthPluginData.getResId(AuthPluginData.packageName, "id", "btn_help")) { 
			// Opens HelpMain; only the non-SDK mode looks up and wires this button.
			Intent intent = new Intent(this, HelpMain.class);
			startActivity(intent);   
		} else if (v.getId()==AuthPluginData.getResId(AuthPluginData.packageName, "id", "et_password")) {   
			
			InputState.active = true;
			
			// The system soft keyboard is hidden first so it does not stay up beside the custom
			// keyboard dialog. The dialog receives the password view, its id, a hint asking for
			// the 6-digit card password, a dialog style and a keyboard layout, all resolved by
			// name.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(passwordButton.getWindowToken(), 0);	
			AuthPluginData.showKeyboard
			(this, findViewById
			(AuthPluginData.getResId(AuthPluginData.packageName, "id", "et_password")), 
					AuthPluginData.getResId(AuthPluginData.packageName, "id", "et_password"),
					"6位银行卡密码",
					AuthPluginData.getResId(AuthPluginData.packageName, "style", "cpay_MyDialog"),
					AuthPluginData.getResId(AuthPluginData.packageName, "layout", "valbedor_keyboard_dialog"));
			
			// ScrollView clamps scrollTo to its content, so scrolling by the full display height
			// lands at the bottom of the form.
			if(!AuthPluginData.isSdkMode)
				scrollView.scrollTo(0, this.getWindowManager().getDefaultDisplay().getHeight());
        } else  if (v.getId()==AuthPluginData.getResId(AuthPluginData.packageName, "id", "btn_get_dynamic_sms")) {

			String strMobile;
			// The typed number is used when the input is visible or the preset is an empty string;
			// otherwise the preset AuthConfig.phoneNo is used. A null preset with a hidden input
			// leaves strMobile null, which the next check reports.
			if (phoneInput.isShown() || "".equals(AuthConfig.phoneNo))
			{
				strMobile = phoneInput.getText().toString().trim();
			}
			else
			{
				strMobile = AuthConfig.phoneNo;
			}
    		if(strMobile == null || strMobile.equals("")) {
				Toast.makeText(this,"请输入有效的手机号！", Toast.LENGTH_SHORT).show();			

    		} else if (!isValidPhone(strMobile)) {
				Toast.makeText(this,"请输入有效的手机号码！", Toast.LENGTH_SHORT).show();			

    		} else {		
				// The countdown starts as soon as SmsSendTask is launched, without waiting for its
				// result. The chosen number is stored in authData, which onClick later hands to
				// CheckSmsTask.
				new SmsSendTask(this, strMobile).execute();
	    		authData.setPhone(strMobile);
	    		countdownTimer.bindButton(dynamicSmsButton);
				countdownTimer.start();
				Toast.makeText(this,"请注意查收短信", Toast.LENGTH_SHORT).show();
	    	}
    	}
	}

	protected void onPause() {

		super.onPause();

		// Dismissed whenever the activity leaves the foreground, so the dialog is not left
		// attached to a paused window.
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check stops an older DebitCardAuth being destroyed from clearing a newer
		// one that already replaced instance.
		if (instance == this)
			instance = null;
	}
}
