/*
 * Registers a new account from a phone number, an SMS verification code, a password typed twice on
 * security-keyboard fields and consent to the user agreement. onClick runs the checks in a fixed
 * order, stops at the first failure with a warning, and builds and sends the JSON request on a
 * background task only when every check passes. Results come back through handleMessage: code 100
 * starts a follow-up agreement request and shows the success dialog, and code 101 clears the code
 * field and shows the error. Password validity and strength are not re-read at submit time;
 * onInputChange caches them as the keyboard reports edits.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.securitykeyboard.InputChangeListener;
import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.util.TextWatcherAdapter;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, InputChangeListener {
    CBDefaultSecurityEditText passwordEdit;
    /**
     * Submission is refused while this is empty, and it is sent as VAID; the phone watcher empties
     * it when the number changes.
     */
    String verifyId;
    /**
     * Re-read and trimmed from phoneEdit at the start of every click, so it holds the field's
     * value at that moment.
     */
    String phoneNumber;
    private TextView checkboxView;
    String spareText0;
    String spareText1;
    private ImageView backImage;
    private Button nextButton;
    private EditText phoneEdit;
    private CheckVercodeView verifyCodeView;
    private CBDefaultSecurityEditText confirmPasswordEdit;
    private TextView protocolText;
    private TextView titleText;
    private TextView checkboxLabel;
    private final int requestCodeOne = 500;
    private final int requestCodeTwo = 501;
    /**
     * Starts true and is forced back to true on each onResume; the checkbox click toggles it, and
     * submission is blocked while it is false.
     */
    private boolean agreeChecked = true;
    private String spareText0Value = null;
    String spareText2;
    String spareText3;
    /**
     * Cached from the shared password checker in onInputChange; onClick trusts this flag rather
     * than checking the text again.
     */
    private boolean passwordValid = false;

    private boolean confirmPasswordValid = false;
    /**
     * Updated only when the confirm field changes, and sent as PWDINTENSITY.
     */
    private String passwordIntensity = "W";

    // Resets the verification code when a complete, different phone number is entered
    final class PhoneTextWatcher extends TextWatcherAdapter {
        @Override
        public final void afterTextChanged(Editable s) {
            // Fires only when the raw text reaches exactly 11 characters, but compares the trimmed
            // text with GlobalState.vercodeSentTo.
            if(11 == s.toString().length() && !s.toString().trim().equals(GlobalState.vercodeSentTo)) {
                // Cancelling the countdown and emptying verifyId means a code sent to one number
                // cannot be used with another; after typing a different 11-character number,
                // submission stops at the missing-id warning until a new code is obtained.
                verifyCodeView.cancelCountdown();
                verifyId = "";
            }
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Dismissed before the switch, so it closes for every message code, including ones not
        // handled below.
        LoadingDialog.dismiss();
        switch (msg.what) {
        case 100:

            // GlobalState.loginUser must be non-null here, because its customer number is read
            // directly into the follow-up request.
            JSONObject param = new JSONObject();
            try {
                param.put("CSTNO", GlobalState.loginUser.getCustomerNo());
                param.put("SIGNSTATE", "0");
                param.put("CHANNEL", "01");

                LoadingDialog.showLoading(RegisterActivity.this);
                BackgroundTasks.execute(new RegisterUserAgreementTask(RegisterActivity.this, param));
            } catch (JSONException e) {

            }

            // Shown right after the follow-up task is started, without waiting for that task's
            // result; the dialog's action goes to RegisterNextClickListener.
            DialogHelper.showSuccessWithAction(this, getString(R.string.registart_success),
                new RegisterNextClickListener(this));

            break;
        case 101:

            // On failure the entered code is cleared and focused so the user retypes it; msg.obj
            // is cast to ResponseStatus.
            verifyCodeView.getInput().setText("");
            verifyCodeView.getInput().requestFocus();
            DialogHelper.showAlert(this, ((ResponseStatus) msg.obj).toString());

            break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Read before the branch on view id, so it is refreshed even for back, checkbox and
        // agreement clicks.
        phoneNumber = phoneEdit.getText().toString().trim();
        if (v.getId() == R.id.id_common_footer_img_back) {
            finish();
        } else if (v.getId() == R.id.id_common_footer_btn_white2) {

            // Checks run in this order, and the first failing one wins: empty phone, bad phone
            // format, missing verifyId, blank code, bad code format, empty password, invalid
            // password, invalid confirmation, mismatch, and then agreement.
            if (TextUtils.isEmpty(phoneNumber)) {
                DialogHelper.showWarning(this, getString(R.string.register_phone_number_empty));
            } else if (!StringUtils.isValidPhoneNumber(
                phoneNumber)) {
                DialogHelper.showWarning(this, getString(R.string.register_phone_number_invalid));
                phoneEdit.setText("");
                phoneEdit.requestFocus();
            } else if (TextUtils.isEmpty(verifyId)) {
                DialogHelper.showWarning(this, getString(R.string.register_checkcode_id_empty));
            } else if (StringUtils.isBlank(verifyCodeView
                .getInputCode())) {
                DialogHelper.showWarning(this, getString(R.string.register_checkcode_empty));
                verifyCodeView.getInput().setText("");
                verifyCodeView.getInput().requestFocus();
            } else if (!StringUtils.isValidVerifyCode(
                verifyCodeView.getInputCode())) {
                DialogHelper.showWarning(this, getString(R.string.register_checkcode_invalid));
                verifyCodeView.getInput().setText("");
                verifyCodeView.getInput().requestFocus();
            } else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                DialogHelper.showWarning(this, getString(R.string.register_pwd_empty));
            } else if (!passwordValid) {

                DialogHelper.showWarning(this, getString(R.string.register_pwd_invalid));
                passwordEdit.setText("");
                passwordEdit.requestFocus();
            } else if (!confirmPasswordValid) {
                DialogHelper.showWarning(this, getString(R.string.register_verify_pwd_invalid));
                confirmPasswordEdit.setText("");
                confirmPasswordEdit.requestFocus();
            } else if (!passwordEdit.getTag().toString().trim()
                .equals(confirmPasswordEdit.getTag().toString().trim())) {
                DialogHelper.showWarning(this, getString(R.string.register_twice_pwd_different));
                // Only the confirm field is cleared here, and focus is left where it is.
                confirmPasswordEdit.setText("");
            } else if (!agreeChecked) {
                DialogHelper.showWarning(this, getString(R.string.agree_register));
            } else {

                JSONObject param = new JSONObject();
                try {
                    param.put("WEBADDR", CbFramework.getDeviceId());
                    param.put("MOBILE", phoneNumber);
                    param.put("PWD", StringUtils.encryptPassword(
                        passwordEdit.getTag().toString()));
                    param.put("PWDINTENSITY", passwordIntensity);
                    // CSTNO is the phone number without its first character; for example
                    // "13812345678" becomes "3812345678".
                    param.put("CSTNO", phoneNumber.substring(1));
                    param.put("VANO", verifyCodeView.getInputCode());
                    param.put("VAID", verifyId);
                    param.put("MERID", GlobalState.cstInfoMerchantId);
                    param.put("REQTIME", GlobalState.cstInfoRequestTime);
                    LoadingDialog.showLoading(RegisterActivity.this);
                    // The loading dialog shown just before is closed in handleMessage when a
                    // result message arrives.
                    BackgroundTasks.execute(new RegisterRequestTask(this, param));

                }
                catch (JSONException e) {
                    LogUtils.logMessage(" 注册 ， " + e);
                }

            }
        } else if (v.getId() == R.id.iv_yes_ro_no) {

            // The two states are told apart by the background drawable and by text of two spaces
            // (unchecked) or one space (checked).
            if (agreeChecked) {

                checkboxView.setBackgroundResource(R.drawable.blue_checkbox_unchecked);
                agreeChecked = false;
                checkboxView.setText("  ");
                // GlobalState.isAgreementChecked always mirrors agreeChecked after a toggle.
                GlobalState.isAgreementChecked = agreeChecked;
            } else {
                checkboxView.setBackgroundResource(R.drawable.blue_checkbox_checked);
                agreeChecked = true;
                GlobalState.isAgreementChecked = agreeChecked;
                checkboxView.setText(" ");
            }
        } else if (v.getId() == R.id.tv_registart_user_protocol) {
            // Opens the agreement page at FrameworkConfig.serverBase plus "/html/Register.html" in
            // CBWebviewActivity, passing {"data":{"CSTNO":...}} as the param extra; this also
            // needs GlobalState.loginUser to be set.
            Intent intent = new Intent(this, CBWebviewActivity.class);

            JSONObject paramObject = new JSONObject();
            JSONObject paramContent = new JSONObject();
            try {
                paramContent.put("CSTNO", GlobalState.loginUser.getCustomerNo());
                paramObject.put("data", paramContent);
                intent.putExtra("agreement", true);
                intent.putExtra("Category", "RegisterActivity");
                intent.putExtra("url", new StringBuilder()
                    .append(FrameworkConfig.serverBase)
                    .append("/html/Register.html").toString());
                intent.putExtra("title", getString(R.string.user_protocol));
                intent.putExtra("param", paramObject.toString());
                startActivity(intent);
            } catch (JSONException e) {

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.registar_activity);
        // Cleared so that a complete number typed later does not match it, which lets the phone
        // watcher reset the code state.
        GlobalState.vercodeSentTo = "";
        // Adds this activity to the shared GlobalState.loginActivities list.
        GlobalState.loginActivities.add(this);
        initViews();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        // Must run after setContentView, since every view here is looked up by id.
        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleText.setText(R.string.registartactivity_registart);

        backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.id_common_footer_btn_white2);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText(getString(R.string.registartactivity_registart));
        nextButton.setTextColor(Color.WHITE);

        nextButton.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.et_registar_phone_number);
        passwordEdit = (CBDefaultSecurityEditText) findViewById(R.id.et_registart_login_password);
        confirmPasswordEdit = (CBDefaultSecurityEditText) findViewById(R.id.et_registart_login_password_again);

        protocolText = (TextView) findViewById(R.id.tv_registart_user_protocol);
        protocolText.setText(StringUtils
            .underlineText("《用户协议》"));
        checkboxView = (TextView) findViewById(R.id.iv_yes_ro_no);
        checkboxLabel = (TextView) findViewById(R.id.tv_yes_ro_no);

        protocolText.setOnClickListener(this);
        checkboxView.setOnClickListener(this);
        verifyCodeView = (CheckVercodeView) findViewById(R.id.but_registart_smschecking);

        verifyCodeView.setExternalInput(phoneEdit);
        verifyCodeView.setEmail("PECPREGI");
        StringUtils.setupVercodeView(verifyCodeView, "0001");
        verifyCodeView.setListener(new RegisterVercodeListener(this));

        // Added last, after verifyCodeView is assigned, because the watcher calls into that view.
        phoneEdit.addTextChangedListener(new PhoneTextWatcher());

    }

    @Override
    public void onInputChange(View v) {
        // The cast assumes this listener fires only for EditText views. Both flags come from the
        // single checker that StringUtils.getPasswordChecker() returns, and identity comparison
        // decides which field's flag to update.
        EditText et = (EditText) v;
        if (et == passwordEdit) {
            passwordValid = StringUtils.getPasswordChecker().isValid();

        } else if (et == confirmPasswordEdit) {
            // Strength is taken only on confirm-field edits, so it reflects the checker's state
            // after the last change to that field.
            passwordIntensity = StringUtils.getPasswordChecker().getStrength();
            confirmPasswordValid = StringUtils.getPasswordChecker().isValid();
        }

    }

    protected void onResume() {
        super.onResume();
        // Reset on every resume, so returning from the agreement page shows the box checked again.
        agreeChecked = true;
        if (agreeChecked) {
            checkboxView.setBackgroundResource(R.drawable.blue_checkbox_checked);
            checkboxView.setText(" ");
        } else {
            checkboxView.setBackgroundResource(R.drawable.blue_checkbox_unchecked);
            checkboxView.setText("  ");
        }
    }

}
