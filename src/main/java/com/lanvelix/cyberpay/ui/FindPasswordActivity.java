/*
 * Runs the first step of a password reset, in which the user types a login name and a
 * four-character picture captcha. The captcha image is fetched in the background by
 * ValidateCodeTask on every onResume and on each tap on the image, and handleMessage shows it when
 * code 200 arrives. InputWatcher keeps the Next button enabled only while the name passes
 * StringUtils.isValidUsername and the captcha field is non-empty. A Next tap re-checks both and
 * sends LOGINNAME and VALIDATE through ResetPasswordRequestTask. handleMessage routes code 102 by
 * the accountNo, bankName and mobileNo fields, reloads the captcha and shows the error on 103, and
 * offers a dialog on 201.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.util.TextWatcherAdapter;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView smsCheckImage;
	EditText phoneEdit;
	private ImageView backButton;
	private Button nextButton;
	private EditText smsEdit;
	private TextView titleText;
	String accountNo;
	String mobileNo;
	String bankName;
	/**
	 * Message code whose branch displays captchaBitmap; the other codes handled (102, 103, 201)
	 * are written as literals in handleMessage.
	 */
	private final int MSG_CAPTCHA_LOADED = 200;
	private String userName;
	/**
	 * While this is null, a Next tap only warns that the picture captcha must be obtained first.
	 */
	Bitmap captchaBitmap = null;
	/**
	 * Captcha request parameters, created in onCreate; onResume runs after onCreate, so
	 * loadCaptcha always receives the filled map.
	 */
	HashMap params = null;
	StoreRegistry prefs = null;

	/**
	 * Builds a new ValidateCodeTask for each request, so every refresh is a separate background
	 * run.
	 */
	private void loadCaptcha(HashMap params) {
		ValidateCodeTask captchaLoader = new ValidateCodeTask(this, params);
		BackgroundTasks.execute(captchaLoader);
	}

	@Override
	protected final void initViews() {
		super.initViews();
		smsCheckImage = (ImageView) findViewById(R.id.tv_findpassword_smschecking);
		titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
		titleText.setText("密码重置");
		backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.et_findpassword_phone_number);
		phoneEdit.setOnFocusChangeListener(new MaskedFieldFocusListener(this));
		// Each field gets its own watcher, but both watchers recompute the button state from both
		// fields.
		phoneEdit.addTextChangedListener(new InputWatcher());
		smsEdit = (EditText) findViewById(R.id.et_findpassword_sms);
		smsEdit.addTextChangedListener(new InputWatcher());
		smsCheckImage.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.btn_findpassword_next);
		// Next starts disabled and is enabled only by InputWatcher once both inputs qualify.
		StringUtils.disableButtons(new Button[]{nextButton});
		nextButton.setOnClickListener(this);
	}

	@Override
	public final boolean handleMessage(Message msg) {
		int what = msg.what;
		// Dismissed up front for every code, so no branch has to do it.
		LoadingDialog.dismiss();

		if (what == 103) {
			// A failed reset request fetches a fresh captcha before the ResponseStatus text is
			// shown.
			loadCaptcha(params);
			ResponseStatus resultObj = (ResponseStatus) msg.obj;
			String errorMsg = "";
			errorMsg = resultObj.toString();

			DialogHelper.showAlert(FindPasswordActivity.this, errorMsg);

		} else if (what == 102) {

			// Routing order: with both account number and bank name present, the identity check
			// screen also gets the bank details; otherwise a non-empty mobile number goes straight
			// to the reset screen; with neither, the user only sees a warning. For example, an
			// empty accountNo with a set mobileNo picks the second branch.
			if (!StringUtils.isAnyEmpty(new String[]{accountNo, bankName})) {
				Intent intent = new Intent(getApplicationContext(),
						SafeIdentificationActivity.class);
				intent.putExtra("BANKNAME", bankName);
				intent.putExtra("ACCNO", accountNo);
				intent.putExtra("MOBILENO", mobileNo);
				intent.putExtra("userName", userName);
				startActivity(intent);

			} else if (!TextUtils.isEmpty(mobileNo)) {
				Intent intent = new Intent(getApplicationContext(),
						ResetPasswrodActivity.class);
				intent.putExtra("MOBILENO", mobileNo);
				intent.putExtra("userName", userName);
				startActivity(intent);

			} else {
				DialogHelper.showWarning(FindPasswordActivity.this,
						"您的示例通行证还没有绑定手机，不能在示例支付中重设密码");
			}

		} else if (what == MSG_CAPTCHA_LOADED) {
			// Clearing the captcha field also fires InputWatcher, which disables Next until a code
			// is typed for the new image.
			smsEdit.setText("");
			smsCheckImage.setImageBitmap(captchaBitmap);
			smsCheckImage.setVisibility(View.VISIBLE);

		} else if (what == 201) {
			// A connection failure shows an alert whose button action is
			// ResetPasswordClickListener.
			DialogHelper.showAlertWithAction(FindPasswordActivity.this,
					"无法连接到服务器，请检查网络再试...",
					new ResetPasswordClickListener(this));
		}
		return true;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword_layout);
		initViews();
		// Adds this screen to GlobalState.loginActivities.
		GlobalState.loginActivities.add(this);
		// A local variable that shadows the userName field; the login_name extra is copied into
		// the name box only when it is non-empty.
		String userName = getIntent().getStringExtra("login_name");
		if (!TextUtils.isEmpty(userName)) {
			phoneEdit.setText(userName);
		}

		// 加载图形验证码的参数
		params = new HashMap();
		// Both size parameters are sent as "0".
		params.put("h", "0");
		params.put("w", "0");

		prefs = StoreRegistry.INSTANCE;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the foreground, so the user gets a fresh image and, through code
		// 200, an empty captcha field.
		loadCaptcha(params);

	}

	@Override
	public void onClick(View v) {
		// 获取当前账号
		userName = phoneEdit.getText().toString().trim();
		String strPhoneNum = smsEdit.getText().toString().trim();

		// Both inputs are read, and the userName field is overwritten, on every click, including
		// refresh and back.
		switch (v.getId()) {

		// 点击刷新图形验证码
		case R.id.tv_findpassword_smschecking:
			loadCaptcha(params);
			break;

		case R.id.btn_findpassword_next:
			boolean allValid = true;
			// If the typed name equals StringUtils.combine of the stored login type and the stored
			// user name, the stored user name alone is submitted instead.
			String combineUsername = StringUtils
					.combine(
							StoreRegistry.getString(
									"lanvelix_logintype", ""),
							StoreRegistry.getString("lanvelix_username",
									""));

			if (combineUsername.equals(userName)) {
				userName = StoreRegistry.getString("lanvelix_username");
			}

			// 1.若通行证格式有误，则弹框请重新输入
			boolean ispass = StringUtils.isValidUsername(userName);

			// An invalid name clears and focuses the field, shows a warning, and sets allValid
			// false so that no captcha check or request follows.
			if (!ispass) {
				phoneEdit.setText("");
				phoneEdit.requestFocus();
				DialogHelper.showWarning(FindPasswordActivity.this,
						getString(R.string.citic_not_username));
				allValid = false;
			}

			// 图形验证码为空
			if (allValid) {
				// There are two gates before sending: an image must have loaded, and the trimmed
				// captcha must be exactly four characters. A three-character entry such as "abc"
				// shows a warning and clears the field.
				if (null == captchaBitmap) {
					DialogHelper.showWarning(this,
							getString(R.string.obtain_picture_chechCode));

					// 图形验证码位数不对
				} else if (4 != smsEdit.getText().toString().trim().length()) {
					// 弹框请重新输入
					DialogHelper.showWarning(this,
							getString(R.string.input_picture_number_error));
					smsEdit.setText("");

					// 通过
				} else {

					// The request payload holds LOGINNAME, an empty CSTNO and the trimmed captcha
					// as VALIDATE; if building it throws, neither the loading dialog nor the
					// request starts.
					JSONObject data = new JSONObject();

					try {
						data.put("LOGINNAME", userName);
						data.put("CSTNO", "");
						data.put("VALIDATE", smsEdit.getText().toString()
								.trim()); // 图形验证码

						// handleMessage dismisses this dialog on whichever code arrives next.
						LoadingDialog.showLoading(this);
						ResetPasswordRequestTask resetPasswordRequestTask = new ResetPasswordRequestTask(
								FindPasswordActivity.this, data);

						BackgroundTasks.execute(resetPasswordRequestTask);

					} catch (JSONException e1) {
					}
				}
			}

			break;

		case R.id.id_common_footer_img_back:
			FindPasswordActivity.this.finish();
			break;

		default:
			break;
		}

	}


	// 输入框输入改变事件
	final class InputWatcher extends TextWatcherAdapter {
		@Override
		public final void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads both fields rather than s, so typing in either box updates the button; the
			// four-character captcha length is checked only on Next.
			final String phoneNumber = phoneEdit.getText().toString().trim();
			final String phoneSms = smsEdit.getText().toString().trim();
			if (!StringUtils.isValidUsername(phoneNumber)
					|| phoneSms.length() <= 0) {
				StringUtils.disableButtons(new Button[]{nextButton});

			} else {
				StringUtils.enableButton(nextButton);

			}
		}
	}
}
