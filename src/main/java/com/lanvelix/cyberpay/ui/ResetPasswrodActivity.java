/*
 * Resets a password. The user enters a new password twice in security-keyboard fields and types an
 * SMS code sent to the mobile number passed in the intent. onInputChange records validity and
 * strength from the shared keyboard as each field changes. onClick checks those flags, compares
 * both fields' tags, then checks verifyId and the code before posting ResetPasswordTask.
 * handleUiMessage shows the outcome.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.securitykeyboard.InputChangeListener;
import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswrodActivity extends BaseActivity implements View.OnClickListener,
        InputChangeListener {

    // 标题
    private TextView titleText;
    // 信息提交
    private TextView confirmButton;
    private ImageView backButton;
    // 新密码
    private CBDefaultSecurityEditText newPasswordEdit;
    // 重复输入的新密码
    private CBDefaultSecurityEditText confirmPasswordEdit;
    // 注册用户的登陆用户名
    private String userName = null;
    // 动态码视图部分
    private CheckVercodeView vercodeView;

    // 动态码验证标识
    String verifyId = null;

    private TextView noteText;

    private String mobileNumber;

    /**
     * Updated only by onInputChange, one per field. Both must be true for confirm to get past the
     * format warning.
     */
    private boolean newPwdValid = false;
    private boolean confirmPwdValid = false;
    /**
     * Sent as PWDINTENSITY. It stays "W" until the confirm field reports input, because only that
     * field updates it.
     */
    private String pwdIntensity = "W";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpassword_layout);
        // 初始化相关控件
        initViews();
        // Registered so screens that finish all login activities also close this one.
        GlobalState.loginActivities.add(this);
        // 注册用户的登录用户名
        userName = this.getIntent().getStringExtra("userName");
        // 获取手机号
        mobileNumber = this.getIntent().getStringExtra("MOBILENO");
        // Must run after initViews because noteText is looked up there.
        noteText.setText("验证码将发送到你的绑定手机号" + StringUtils.maskPhone(mobileNumber) + "上");
        vercodeView = (CheckVercodeView) findViewById(R.id.but_smschecking);
        // The code goes to the intent's MOBILENO value; there is no phone field on this screen.
        vercodeView.setSendTarget(mobileNumber);
        // 设置获取动态码的来源标识
        StringUtils.setVercodeType(vercodeView, "0002");
        vercodeView.setListener(new ResetPasswordVercodeListener(this));
    }

    @Override
    protected final void initViews() {
        super.initViews();
        // 标题
        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleText.setText(R.string.tv_resetpassword_resetpassword);
        // 返回按钮
        backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        confirmPasswordEdit = (CBDefaultSecurityEditText) findViewById(R.id.et_resetpassword_new_password_again);

        newPasswordEdit = (CBDefaultSecurityEditText) findViewById(R.id.et_resetpassword_new_password);

        // 提交按钮
        confirmButton = (TextView) findViewById(R.id.tv_resetpasswrod_confirm);
        confirmButton.requestFocus();
        confirmButton.setOnClickListener(this);

        noteText = (TextView) findViewById(R.id.tv_note);
    }

    @Override
    public final boolean handleUiMessage(Message msg) {
        // Closes the dialog shown before ResetPasswordTask was queued, whatever the reply.
        LoadingDialog.dismiss();
        // 密码重置成功
        if (msg.what == 100) {
            // On success, the dialog's listener takes the next step; on failure the server's
            // status text is shown.
            DialogHelper.showSuccessWithAction(this, getString(R.string.reset_pwd_cuccess),
                    new ResetPasswordLoginClickListener(this));

        } else if (msg.what == 101) {
            DialogHelper.showAlertWithAction(this,
                    ((ResponseStatus) msg.obj).toString(), new ResetPasswordNoopClickListener(
                            this));
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Set true only when both fields are filled, both keyboard flags are valid and the trimmed
        // tags match. The code checks below run only then.
        boolean isCheckSuccess = false;
        if (v.getId() == R.id.tv_resetpasswrod_confirm) {
            if (!StringUtils.isEmpty(confirmPasswordEdit.getText().toString())
                    && !StringUtils.isEmpty(newPasswordEdit.getText().toString())) {

                if (newPwdValid && confirmPwdValid) {
                    // The password values are read from each field's tag, not from its displayed
                    // text.
                    if (!(newPasswordEdit.getTag().toString().trim()).equals(confirmPasswordEdit
                            .getTag().toString().trim())) {
                        DialogHelper.showWarning(this, getString(R.string.twice_pwd_is_different));
                        // Both fields are emptied on a mismatch, so the user retypes the pair from
                        // the start.
                        confirmPasswordEdit.setText("");
                        newPasswordEdit.setText("");

                        newPasswordEdit.requestFocus();
                    } else {
                        isCheckSuccess = true;
                    }
                } else {
                    DialogHelper.showWarning(this, getString(R.string.pwd_format_dialog));
                    confirmPasswordEdit.setText("");
                    newPasswordEdit.setText("");
                    newPasswordEdit.requestFocus();
                }
            } else {
                // 新密码为空，弹dialog
                DialogHelper.showWarning(this, getString(R.string.notice_msg_new_pwd_is_empty));
            }

            // verifyId empty means no code has been requested yet, so the typed code is not
            // checked at all.
            if (isCheckSuccess) { // 2次输入密码检验通过，再检验动态码是否为空
                if (TextUtils.isEmpty(verifyId)) {
                    // 没有点击验证码发送
                    DialogHelper
                            .showWarning(this, getString(R.string.please_first_input_checkCode));
                } else {
                    String internalVerCode = vercodeView.getInputCode();
                    if (TextUtils.isEmpty(internalVerCode)) {
                        // 内部验证码框为空
                        DialogHelper.showWarning(this, getString(R.string.input_vercode));
                        vercodeView.getCodeInput().requestFocus();
                    } else if (!StringUtils.isValidCode(internalVerCode)) {
                        DialogHelper.showWarning(this,
                                getString(R.string.please_input_right_checkcode));
                        vercodeView.getCodeInput().setText("");
                        vercodeView.getCodeInput().requestFocus();
                    } else { // 所有检验点检验成功
                        // 重设密码，新密码确认成功，提交信息到服务器
                        String newPassword = confirmPasswordEdit.getTag().toString().trim();

                        JSONObject jsonobj = new JSONObject();
                        try {

                            jsonobj.put("LOGINNAME", userName);
                            jsonobj.put("NEWPWD", newPassword);
                            jsonobj.put("PWDINTENSITY", pwdIntensity);
                            jsonobj.put("VAID", verifyId);
                            jsonobj.put("VANO", internalVerCode);

                            // CSTNO is the mobile number without its first character: an
                            // 11-character number gives its last 10.
                            jsonobj.put("CSTNO", mobileNumber.substring(1));
                            // 显示进度条，开启线程访问服务端
                            LoadingDialog.showLoading(this);
                            BackgroundTasks.execute(new ResetPasswordTask(this, jsonobj));
                        } catch (JSONException e) {
                            // do nothing
                        }

                    }
                }
            }
        } else if (v.getId() == R.id.id_common_footer_img_back) {
            // Back only finishes this screen; nothing is sent.
            finish();
        }
    }

    /**
     * 键盘敲击事件
     */

    @Override
    public void onInputChange(View targetView) {
        EditText currentEditView = (EditText) targetView;
        if (currentEditView == newPasswordEdit) { // 输入新密码时，判断是否可用
            // The new field sets only newPwdValid; the confirm field sets confirmPwdValid and
            // pwdIntensity.
            newPwdValid = StringUtils.getKeyboard().isValid();
        } else if (currentEditView == confirmPasswordEdit) { // 输入确认密码时，判断是否合法
            pwdIntensity = StringUtils.getKeyboard().getIntensity();
            confirmPwdValid = StringUtils.getKeyboard().isValid();
        }
    }

}
