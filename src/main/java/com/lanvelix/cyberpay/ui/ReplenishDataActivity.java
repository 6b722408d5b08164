/*
 * Lets the user optionally add a nickname, an email or both, or skip the step. A text watcher
 * keeps the confirm button enabled while at least one field holds a valid value. onClick validates
 * again with stricter rules, builds the request with the bit mask validFlags choosing which fields
 * are filled, and runs it on a background task. handleMessage reports the result, while the ignore
 * link and the back key both go straight to the success dialog.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.CommonDialog;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.util.TextWatcherAdapter;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplenishDataActivity extends BaseActivity implements View.OnClickListener {
    private Button confirmButton;
    private TextView ignoreText;
    private EditText nicknameEdit;
    private EditText emailEdit;
    private TextView titleText;
    String email;
    String nickname;
    // 1 = valid nickname entered, 2 = valid email entered, 3 = both
    private int validFlags;
    private CommonDialog dialogHelper = null;

    /**
     * Shared by the ignore link and the back key, so skipping and backing out end at the same
     * dialog, whose action goes to ReplenishDataNextClickListener.
     */
    private void showLoginSuccessDialog() {
        DialogHelper.showSuccessWithAction(this, getString(R.string.citic_login_success_dialog),
            new ReplenishDataNextClickListener(this));
    }

    @Override
    protected final void initViews() {
        super.initViews();
        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleText.setText(R.string.replenish_data);
        confirmButton = (Button) findViewById(R.id.tv_replenishdata_confirm);
        // Starts disabled until the watcher sees at least one valid entry.
        StringUtils.disableButtons(new Button[] { confirmButton });
        confirmButton.setOnClickListener(this);

        ignoreText = (TextView) findViewById(R.id.tv_replenishdata_ignore);
        ignoreText.setOnClickListener(this);

        nicknameEdit = (EditText) findViewById(R.id.et_replenishdata_nickname);
        // Both fields get their own instance of the same watcher, and each instance re-reads both
        // fields, so the result does not depend on which field changed.
        nicknameEdit.addTextChangedListener(new ProfileInputWatcher());
        emailEdit = (EditText) findViewById(R.id.et_replenishdata_email);
        emailEdit.addTextChangedListener(new ProfileInputWatcher());

    }

    final class ProfileInputWatcher extends TextWatcherAdapter {
        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // Recomputed from scratch on each keystroke; for example, a valid nickname with an
            // invalid email gives 1, which still enables the button.
            validFlags = 0;
            nickname = nicknameEdit.getText().toString().trim();
            email = emailEdit.getText().toString().trim();

            if ((!TextUtils.isEmpty(nickname) && StringUtils.isValidNickname(
                nickname))) {
                validFlags += 1;
            } else {
                validFlags += 0;
            }

            if ((!TextUtils.isEmpty(email) && StringUtils
                .isValidEmail(email))) {
                validFlags += 2;
            } else {
                validFlags += 0;
            }

            // Any nonzero mask enables the button, so an invalid value in one field does not
            // disable it while the other field is valid.
            if (validFlags > 0) {
                StringUtils.enableButton(confirmButton);
            } else {
                StringUtils.disableButtons(new Button[] { confirmButton });
            }
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Closed before the switch, so it goes away for every message code.
        LoadingDialog.dismiss();
        switch (msg.what) {
        case 100:
            LogUtils.logMessage("解析内容成功了    补充  资料  界面   ");
            // Success uses ReplenishDataConfirmClickListener, not the listener used by the skip
            // path.
            DialogHelper.showSuccessWithAction(this, getString(R.string.citic_login_success_dialog),
                new ReplenishDataConfirmClickListener(this));
            break;
        case 101:
            DialogHelper.showAlert(this, ((ResponseStatus) msg.obj).toString());
            LogUtils.logMessage("解析内容   失败 了 了  了");
            break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_replenishdata_confirm) {

            // Stricter than the watcher: a non-empty but invalid field stops submission and is
            // cleared even when the other field is valid, while an empty field simply does not
            // count. For example, a valid nickname with email "abc" shows the email warning and
            // sends nothing.
            validFlags = 0;
            nickname = nicknameEdit.getText().toString().trim();
            email = emailEdit.getText().toString().trim();

            if (!TextUtils.isEmpty(nickname)) {
                if (!StringUtils.isValidNickname(
                    nickname)) {
                    DialogHelper.showWarning(this, getString(R.string.notice_msg_nickName_not_all_number));
                    nicknameEdit.setText("");
                    nicknameEdit.requestFocus();
                    return;
                }
                validFlags += 1;
            }
            if (!TextUtils.isEmpty(email)) {
                if (!StringUtils.isValidEmail(email)) {
                    DialogHelper.showWarning(this, getString(R.string.notice_msg_no_email));
                    emailEdit.setText("");
                    emailEdit.requestFocus();
                    return;
                }
                validFlags += 2;
            }

            // Reached only when both fields are empty after trimming.
            if (validFlags == 0) {
                DialogHelper.showWarning(this, getString(R.string.please_input_data));
                nicknameEdit.requestFocus();

            } else {

                // Phone number and customer number come from the launching intent's "phone_number"
                // and "CSTNO" extras.
                String phoneNumber = getIntent().getStringExtra("phone_number");
                String cstno = getIntent().getStringExtra("CSTNO");
                JSONObject param = new JSONObject();
                try {
                    param.put("CSTNO", cstno);
                    param.put("MOBILE", phoneNumber);
                    param.put("MOBILELOGIN", "0");
                    param.put("MOBILEVALID", "0");
                    param.put("EMAILVALID", "1");
                    param.put("CHANNEL", "01");

                    // The field that was not chosen is sent as an empty string with an empty login
                    // flag; a chosen nickname carries NICKNAMELOGIN "0" and a chosen email carries
                    // EMAILLOGIN "1".
                    if (validFlags == 1) {
                        param.put("NICKNAME", nickname);
                        param.put("NICKNAMELOGIN", "0");
                        param.put("EMAIL", "");
                        param.put("EMAILLOGIN", "");
                    } else if (validFlags == 2) {
                        param.put("NICKNAME", "");
                        param.put("NICKNAMELOGIN", "");
                        param.put("EMAIL", email);
                        param.put("EMAILLOGIN", "1");
                    } else if (validFlags == 3) {
                        param.put("NICKNAME", nickname);
                        param.put("NICKNAMELOGIN", "0");
                        param.put("EMAIL", email);
                        param.put("EMAILLOGIN", "1");
                    }

                    LoadingDialog.showLoading(ReplenishDataActivity.this);
                    BackgroundTasks.execute(new ReplenishDataSubmitTask(this, param));
                } catch (JSONException e) {

                }

            }
        } else if (v.getId() == R.id.tv_replenishdata_ignore) {

            showLoginSuccessDialog();

        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replenish_data_layout);
        GlobalState.loginActivities.add(this);
        this.dialogHelper = new CommonDialog(this);
        initViews();
    }

    /**
     * Consumes the back key and shows the success dialog instead of finishing the activity; other
     * keys fall through to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLoginSuccessDialog();

            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

}
