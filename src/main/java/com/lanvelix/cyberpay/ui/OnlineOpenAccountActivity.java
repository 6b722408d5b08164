/*
 * Collects the details for opening an online account, checks them and submits them in the
 * background, then routes to the next screen. The city comes from GlobalState.locatedCity or from
 * a picker (request code 1). Each city change calls loadBranches. The branch comes from picker 2
 * and the recommend code from picker 3. The next button runs a fixed chain of checks and then
 * starts OpenAccountSubmitTask. Results come back through handleMessage: codes 1 and 2 close the
 * submit, and codes 3 and 4 close the branch load.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.OpenAccountBranch;
import com.lanvelix.cyberpay.model.KeyValuePair;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.PayCheckVercodeView;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineOpenAccountActivity extends BaseActivity implements View.OnClickListener {

	// 标题
	private TextView				titleText;

	private ImageView				backImage;

	/**
	 * The activity itself, used as the context for dialogs, the loading dialog and resource
	 * colours.
	 */
	private Context					context			= this;
	
	private EditText				nameEdit;

	private EditText				certificateIdEdit;

	private EditText				phoneEdit;

	CBDefaultSecurityEditText			passwordEdit;

	private CBDefaultSecurityEditText				confirmPasswordEdit;

	// 姓名
	String							nameValue;

	// 证件号
	String							certificateIdValue;

	// 手机号
	String							phoneValue;

	PayCheckVercodeView				smsCheckView;

	private LinearLayout			cityLayout;

	private TextView				cityText;

	private ImageView				cityArrow;

	private LinearLayout			branchLayout;

	private TextView				branchText;

	private ImageView				branchArrow;

	private LinearLayout			recommendLayout;

	EditText						recommendCodeEdit;

	private ImageView				recommendArrow;

	private TextView				protocolText;

	private ImageButton				agreeButton;
	
	private Button					nextButton;
	
	/**
	 * Toggled by the ib_agree button; the next button refuses to submit while this is false.
	 */
	private boolean					agreed			= false;
	
	/**
	 * The next button warns "请先获取验证码" while this is empty, before it looks at the typed code.
	 */
	String							smsRequestId;
	
	/**
	 * Stays null until a city is known, either the located city or one picked under request code
	 * 1. The next button requires it non-null, and it is passed to the result screen.
	 */
	String							cityName;
	
	/**
	 * Set from the branch picker's result. handleMessage code 3 shows its name and enables the
	 * branch row only when it is non-null.
	 */
	OpenAccountBranch						selectedBranch	= null;
	
	KeyValuePair					selectedRecommendCode	= null;
	
	/**
	 * Empty unless the starting intent carries "fromTag". The value "06" sends success to
	 * BeforeBandCardActivity and sends back presses to SalaryTreasureListActivity.
	 */
	String							fromTag			= "";

	@Override
	protected final void initViews() {
		titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
		titleText.setText("在线开户");
		
		backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(new OpenAccountBackClickListener(this));
		// 姓名
		nameEdit = (EditText) findViewById(R.id.et_name);
		// 身份证号
		certificateIdEdit = (EditText) findViewById(R.id.et_certificate_id);
		// Uppercases a lowercase 'x' in a valid ID number; see CertificateIdWatcher.
		certificateIdEdit.addTextChangedListener(new CertificateIdWatcher());
		
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		// Formats the phone text and drops any earlier SMS request when a new valid number is
		// typed.
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(phoneEdit));

		// 交易密码
		passwordEdit = (CBDefaultSecurityEditText) findViewById(R.id.et_password);

		// 交易密码确认
		confirmPasswordEdit = (CBDefaultSecurityEditText) findViewById(R.id.et_password_again);

		// 获取验证码按钮
		smsCheckView = (PayCheckVercodeView) findViewById(R.id.btn_smschecking);
		smsCheckView.initView();
		smsCheckView.setPhoneEdit(phoneEdit);
		smsCheckView.setButtonText(getString(R.string.tv_open_identification_obtain_check_code));
		// Fixed request data for the SMS code: the transaction code, a label, empty AMT and SHOP,
		// and certificate type "0".
		smsCheckView.setTransCode("PECPEACO");
		smsCheckView.getParams().put("LABLENO", "000a");
		smsCheckView.getParams().put("AMT", "");
		smsCheckView.getParams().put("SHOP", "");
		// Passes the ID field itself rather than a string, since the field is still empty at this
		// point.
		smsCheckView.addParamField("CTFNO", certificateIdEdit);
		smsCheckView.addParam("CTFTYPE", "0");
		
		// Clears the shared session state so nothing left over from an earlier SMS request carries
		// into this form.
		SessionState.getInstance().clear();
		
		smsCheckView.setCallback(new OpenAccountVercodeListener(this));
		
		cityLayout = (LinearLayout) findViewById(R.id.ll_select_city);
		cityLayout.setOnClickListener(this);
		
		cityText = (TextView) findViewById(R.id.tv_select_city);
		cityText.setOnClickListener(this);
		
		cityArrow = (ImageButton) findViewById(R.id.img_select_city);
		cityArrow.setOnClickListener(this);
		
		branchLayout = (LinearLayout) findViewById(R.id.ll_select_branch);
		branchLayout.setOnClickListener(this);
		
		branchText = (TextView) findViewById(R.id.tv_select_branch);
		branchText.setOnClickListener(this);
		
		branchArrow = (ImageButton) findViewById(R.id.img_select_branch);
		branchArrow.setOnClickListener(this);
		
		recommendLayout = (LinearLayout) findViewById(R.id.ll_recommend_code);
		recommendLayout.setOnClickListener(this);
		
		recommendCodeEdit = (EditText) findViewById(R.id.et_recommend_code);
		recommendCodeEdit.setOnClickListener(this);
		
		recommendArrow = (ImageButton) findViewById(R.id.img_recommend_code);
		recommendArrow.setOnClickListener(this);

		// With a non-empty located city, the form is filled in and branches load at once.
		// Otherwise placeholders are shown, the branch row stays disabled and cityName stays null.
		if (!"".equals(GlobalState.locatedCity) && GlobalState.locatedCity != null) {
			cityName = GlobalState.locatedCity;
			cityText.setText(cityName);
			loadBranches(cityName);
		} else {
			cityText.setText("请选择开户城市");
			cityText.setTextColor(context.getResources().getColor(R.color.text_deep_gray_color));
			branchText.setText("请选择开户网点");
			branchLayout.setEnabled(false);
			branchText.setEnabled(false);
			branchText.setTextColor(context.getResources().getColor(R.color.text_deep_gray_color));
			branchArrow.setEnabled(false);
		}
		
		agreeButton = (ImageButton) findViewById(R.id.ib_agree);
		agreeButton.setOnClickListener(this);
		// agreed is false when this runs from onCreate, so the box starts unchecked.
		if (agreed) {
			agreeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_checkon));
		} else {
			agreeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_checkoff));
		}
		
		protocolText = (TextView) findViewById(R.id.tv_user_protocol);
		protocolText.setText(Html.fromHtml("<font color='black'>我已阅读并同意</font><font color='blue'>《示例金融个人电子账户在线开户须知》</font>"));
		protocolText.setOnClickListener(this);
		
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);

	}

	@Override
	public final boolean handleMessage(Message message) {
		try {
			// Code 3 dismisses the loading dialog. The branch row is enabled only when
			// selectedBranch is set; otherwise just the placeholder text is shown.
			if (message.what == 3) {
				LoadingDialog.dismiss();
				if (selectedBranch != null) {
					branchText.setText(selectedBranch.getBranchName());
					branchLayout.setEnabled(true);
					branchText.setEnabled(true);
					branchText.setTextColor(context.getResources().getColor(R.color.text_black_color));
					branchArrow.setEnabled(true);
				} else {
					branchText.setText("请选择开户网点");
				}
			} else if (message.what == 4) {
				LoadingDialog.dismiss();
				ResponseStatus responseStatus = (ResponseStatus) message.obj;
				DialogHelper.showAlertWithAction(context, responseStatus.toString(),
						new OpenAccountCloseClickListener(this));
			} else if (message.what == 1) {
				LoadingDialog.dismiss();
				GlobalState.loginUser.setOpenAccountFlag("1");
				GlobalState.loginUser.setName(nameValue);
				GlobalState.loginUser.setCertificateNo(certificateIdValue);
				// From "06", BeforeBandCardActivity is opened with CLEAR_TOP. Otherwise the result
				// screen opens with the chosen city. Either way this form finishes.
				if ("06".equals(fromTag)) {
					Intent intent = new Intent();
					intent.setClass(this,
							BeforeBandCardActivity.class);
					intent.putExtra("fromTag", "06");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(this, OnlineOpenAccountResultActivity.class);
					intent.putExtra("cityName", cityName);
					startActivity(intent);
					finish();
				}
			} else if (message.what == 2) {
				LoadingDialog.dismiss();
				ResponseStatus responseStatus = (ResponseStatus) message.obj;
				DialogHelper.showAlert(context, responseStatus.toString());
			}
		} catch (Exception exception) {
			LogUtils.logException(exception);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK && intent != null) {
			if (requestCode == 1) {
				cityName = intent.getStringExtra("cityName");
				cityText.setText(cityName);
				cityText.setTextColor(context.getResources().getColor(R.color.text_black_color));
				// A new city always triggers a fresh branch load with its loading dialog.
				loadBranches(cityName);
			} else if (requestCode == 2) {
				selectedBranch = (OpenAccountBranch) intent.getSerializableExtra("branch");
				branchText.setText(selectedBranch.getBranchName());
			} else if (requestCode == 3) {
				selectedRecommendCode = (KeyValuePair) intent.getSerializableExtra("recommendCode");
				recommendCodeEdit.setText(selectedRecommendCode.getValue());
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		// Read again on every click, whatever was tapped, so handleMessage code 1 stores the
		// values from the click that submitted.
		phoneValue = phoneEdit.getText().toString().trim();
		nameValue = nameEdit.getText().toString().trim();
		certificateIdValue = certificateIdEdit.getText().toString().trim();
		// The layout, text and arrow of a row all open the same picker.
		if (view.getId() == R.id.img_select_city || view.getId() == R.id.tv_select_city || view.getId() == R.id.ll_select_city) {
			Intent intent = new Intent(this, OnLineOpenAccountSelectProvinceActivity.class);
			startActivityForResult(intent, 1);
		} else if (view.getId() == R.id.img_select_branch || view.getId() == R.id.tv_select_branch || view.getId() == R.id.ll_select_branch) {
			Intent intent = new Intent(this, OnLineOpenAccountSelectBranchActivity.class);
			// When no city was chosen yet, the branch picker gets the located city instead.
			if (cityName != null && !"".equals(cityName)) {
				intent.putExtra("cityName", cityName);
			} else {
				intent.putExtra("cityName", GlobalState.locatedCity);
			}
			startActivityForResult(intent, 2);
		} else if (view.getId() == R.id.img_recommend_code) {
			Intent intent = new Intent(this, OnLineOpenAccountSelectRecommendActivity.class);
			startActivityForResult(intent, 3);
		} else if (view.getId() == R.id.ib_agree) {
			if (agreed) {
				agreeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_checkoff));
				agreed = false;
			} else {
				agreeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_checkon));
				agreed = true;
			}
		} else if (view.getId() == R.id.tv_user_protocol) {
			Intent intent = new Intent(this, CBWebviewActivity.class);
			// The page receives param {"data":{"CSTNO":<customer number>}} along with its URL and
			// title.
			JSONObject JSONobject = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				data.put("CSTNO", GlobalState.loginUser.getCustomerNo());
				JSONobject.put("data", data);
				intent.putExtra("agreement", true);
				intent.putExtra("Category", "OnlineOpenAccountActivity");
				intent.putExtra("url", FrameworkConfig.serverBase
						+ "html/OnlineOpenAccount.html");
				intent.putExtra("title", "在线开户须知");
				intent.putExtra("param", JSONobject.toString());
				startActivity(intent);
			} catch (JSONException e) {
				LogUtils.logException(e);
			}
		} else if (view.getId() == R.id.btn_next) {
			// Checks run in order and stop at the first failure. For example, a valid name and ID
			// with an empty phone shows only "请输入您的手机号" and submits nothing.
			if (TextUtils.isEmpty(nameValue)) {
				DialogHelper.showWarning(this, "请输入您的真实姓名");
			} else if (TextUtils.isEmpty(certificateIdValue)) {
				DialogHelper.showWarning(this, "请输入您的身份证号");
			} else if (!StringUtils.isIdCard(certificateIdValue)) {
				DialogHelper.showWarning(this, "您输入的身份证号格式不正确，请重新输入");
			} else if (TextUtils.isEmpty(phoneValue)) {
				DialogHelper.showWarning(this, "请输入您的手机号");
			} else if (!StringUtils.isMobile(StringUtils.removeSpace(phoneValue))) {
				DialogHelper.showWarning(this, "您输入的手机号格式不正确，请重新输入");
			} else if (StringUtils.isEmpty(smsRequestId)) {
				DialogHelper.showWarning(context, "请先获取验证码");
			} else if (StringUtils.isEmpty(smsCheckView.getCode())) {
				DialogHelper.showWarning(this, "请输入您的验证码");
			} else if (!StringUtils.isVerifyCode(smsCheckView.getCode())) {
				DialogHelper.showWarning(this, "您输入的验证码格式不正确，请重新输入");
			
			} else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
				DialogHelper.showWarning(this, "请输入您的设置交易密码");
			} else if (passwordEdit.getText().toString().trim().length() != 6) {
				DialogHelper.showWarning(context, "您输入的设置交易密码格式不正确，请重新输入");
			} else if (TextUtils.isEmpty(confirmPasswordEdit.getText().toString().trim())) {
				DialogHelper.showWarning(this, "请输入您的确认交易密码");
			} else if (confirmPasswordEdit.getText().toString().trim().length() != 6) {
				DialogHelper.showWarning(context, "您输入的确认交易密码格式不正确，请重新输入");
			} else if (!passwordEdit.getTag().toString().trim().equals(confirmPasswordEdit.getTag().toString().trim())) {
				DialogHelper.showWarning(this, getString(R.string.register_twice_pwd_different));
			} else if (cityName == null) {
				DialogHelper.showWarning(this, getString(R.string.online_open_accout_city_id_empty));
			} else if (selectedBranch == null) {
				DialogHelper.showWarning(this, getString(R.string.online_open_accout_branch_id_empty));
			} else if (!agreed) {
				DialogHelper.showWarning(this, "您须确认并同意《示例金融个人电子账户在线开户须知》才能继续操作");
			} else {
				// The loading dialog stays up until handleMessage receives code 1 or 2.
				LoadingDialog.showLoading(context);
				BackgroundTasks.execute(new OpenAccountSubmitTask(this));
			}
		}
	}

	/**
	 * Shows the loading dialog and runs BranchLoader for the given city; handleMessage codes 3 and
	 * 4 dismiss the dialog.
	 */
	private void loadBranches(String cityName) {
		LoadingDialog.showLoading(context);
		BackgroundTasks.execute(new BranchLoader(this, cityName));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, which looks up every view by id.
		this.setContentView(R.layout.online_open_account_layout);
		// PhoneTextWatcher compares the phone text with GlobalState.vercodeSentTo, so it is reset on
		// creation.
		GlobalState.vercodeSentTo = "";
		if (getIntent() != null) {
			if (getIntent().getStringExtra("fromTag") != null) {
				fromTag = getIntent().getStringExtra("fromTag");
			}
		}
		this.initViews();
	}
	
	/**
	 * Keeps the phone field formatted and discards SMS state that belongs to a different number.
	 */
	final class PhoneTextWatcher implements TextWatcher {
		private EditText	mEditText;

		public PhoneTextWatcher(EditText editText) {
			mEditText = editText;
		}

		public final void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * When formatting changes the text, setText fires this watcher again with the formatted
		 * value. The return avoids running the check twice, and the second pass, whose text is
		 * already formatted, reaches the check.
		 */
		public final void afterTextChanged(Editable text) {
			String txt = text.toString();
			if (!StringUtils.isEmpty(txt)) {
				String dst = StringUtils.formatPhone(txt);
				if (!txt.equals(dst)) {
					mEditText.setText(dst);
					Selection.setSelection(mEditText.getText(), dst.length());
					return;
				}
			}
			// Spaces are removed before the mobile check. A valid number that differs from
			// GlobalState.vercodeSentTo stops the countdown and resets the SMS view and session, so a
			// code requested earlier is not kept.
			if (StringUtils.isMobile(StringUtils.removeSpace(txt))) {
				// Compares the trimmed text, spaces included, with the number the code was sent
				// to; GlobalState.vercodeSentTo is "" after onCreate.
				if (!text.toString().trim().equals(GlobalState.vercodeSentTo)) {
					smsCheckView.stopCountDown();
					GlobalState.vercodeSentTo = "";
					smsCheckView.reset();
					SessionState.getInstance().clear();
				}
			}
		}
	}
	
	final class CertificateIdWatcher implements TextWatcher {
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * Uppercases a lowercase 'x' in a valid ID number. The setText fires this watcher again,
		 * but that pass finds no 'x' and stops. The cursor goes to the end because uppercasing
		 * keeps the length.
		 */
		public final void afterTextChanged(Editable text) {
			String txt = text.toString();
			if (!StringUtils.isEmpty(txt) && StringUtils.isIdCard(txt)) {
				int index = txt.indexOf('x');
				if (index != -1) {
					certificateIdEdit.setText(txt.toUpperCase());
					Selection.setSelection(certificateIdEdit.getText(), txt.length());
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("06".equals(fromTag)) {
				openActivity(SalaryTreasureListActivity.class);
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (passwordEdit != null && passwordEdit.isFocused()) {
			passwordEdit.clearFocus();
		}

		if (confirmPasswordEdit != null && confirmPasswordEdit.isFocused()) {
			confirmPasswordEdit.clearFocus();
		}
	}
}
