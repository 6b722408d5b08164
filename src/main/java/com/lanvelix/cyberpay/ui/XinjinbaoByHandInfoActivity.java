/*
 * Collects the bank-reserved phone number, SMS verification code and account payment password for
 * a manual transfer of the amount passed in the "mount" extra, then hands the request to a
 * background task. initViews wires the views and picks the check-code setup from
 * GlobalState.isXinjinbaoSigned, while PhoneTextWatcher reformats the phone field and enables the
 * send button only for a new valid number. onClick validates the fields in order and starts
 * XinjinbaoByHandInfoQueryTask; onHandleMessage then opens the transfer-success or sign-result
 * page, or shows a dialog, depending on Message.what. The result, signFlag, errorCode and date
 * fields are only read in this class, so they must be set before the matching message is handled.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ActivityRegistry;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.InputValidator;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.MyCheckVercodeView;

/**
 * 电子账户转入-填写转账信息
 *
 */
public class XinjinbaoByHandInfoActivity extends BaseActivity implements
        View.OnClickListener {
    public static String mount = "";// 金额
    /**
     * 上下文
     */
    private Context context = null;
    /**
     * Message codes that onHandleMessage dispatches on; whatever posts to this activity must use
     * these same values in Message.what.
     */
    static int MSG_TRANSFER_SUCCESS = 101;// 转入成功
    static int MSG_ACCOUNT_INFO = 102;// 签约查询结果
    private static int MSG_FAILURE = 103;
    private static int MSG_SIGN_RESULT = 104;

    /**
     * Response entity whose toString() text becomes the dialog text or the next page's message for
     * the account-info and failure messages.
     */
    ResponseStatus result;// 查询结果实体
    private Button confirmButton;

    private TextView titleText;

    private TextView nameText;

    private TextView amountText;

    EditText phoneEdit;

    MyCheckVercodeView checkCodeView;

    private ImageView backButton;

    CBDefaultSecurityEditText passwordEdit;

    /**
     * Reset to empty whenever the watcher enables the send button for a newly entered number.
     */
    String verifyCode = "";// 验证码
    /**
     * Passed unchanged to XinjinbaoByHandSuccessActivity on transfer success, together with
     * showIncomeDate.
     */
    String figureIncomeDate = "";// 计息日期
    String showIncomeDate = "";// 页面显示的计息日期
    /**
     * Compared with "1" on the account-info message; any other value, including the initial empty
     * string, counts as not signed.
     */
    String signFlag = "";// 是否已签约标识
    String mountText;// 金额
    String reserved = "";// 预留信息
    /**
     * Only the value "XJR0526" is acted on, and it selects the non-trading-hours dialog.
     */
    String errorCode = "";// 错误编码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // With the last code target cleared, any valid number typed into the phone field counts as
        // new and can enable the send button.
        GlobalState.vercodeSentTo = "";
        Intent intent = getIntent();
        if (null != intent) {
            // May be null if the extra is missing; it is formatted for display here and later
            // forwarded to the success page as received.
            mountText = intent.getStringExtra("mount");
        }
        // Registered with ActivityRegistry, the same registry whose finishAll() the result pages
        // call after navigating away.
        ActivityRegistry.getInstance().addActivity(this);
        initViews();

    }

    /**
     * 初始化页面
     */
    @Override
    protected final void initViews() {
        setContentView(R.layout.xinjinbao_byhand_info_layout);
        backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        // 设置头部显示文字
        titleText.setText("薪金煲");
        nameText = (TextView) findViewById(R.id.tv_name);
        nameText.setText(GlobalState.salaryTreasureProduct.getCustomerName()); // 客户姓名
        amountText = (TextView) findViewById(R.id.tv_mount);
        amountText.setText(StringUtils.formatAmount(mountText)); // 转账金额
        phoneEdit = (EditText) findViewById(R.id.edt_card_bank_phonenumber); // 手机号码

        // The watcher both reformats the number and decides whether the send-code button is
        // usable.
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(phoneEdit));// 银行预留手机号添加监听
        // 验证码发送控件，绑定手机号输入框
        checkCodeView = (MyCheckVercodeView) findViewById(R.id.pay_getsms_layout_view);
        checkCodeView.bindPhoneEdit(phoneEdit);
        // Starts disabled; only PhoneTextWatcher enables it, once a valid new number is entered.
        checkCodeView.disableSendButton();
        checkCodeView
                .setButtonText(getString(R.string.tv_open_identification_obtain_check_code));
        // The configuration depends on isXinjinbaoSigned, which the last account-info result in
        // onHandleMessage sets.
        if (GlobalState.isXinjinbaoSigned) {
            StringUtils.configureCheckCode(checkCodeView,
                    "000j");
        } else {
            StringUtils.configureCheckCode(checkCodeView,
                    "000h");
        }
        // Clears session state left from earlier, so a code stored by a previous attempt does not
        // carry over.
        SessionState.getInstance().clear();
        checkCodeView.setOnSendListener(new XinjinbaoByHandInfoVercodeListener(this));
        // 交易密码
        passwordEdit = (CBDefaultSecurityEditText) findViewById(R.id.edt_account_pwd);
        passwordEdit.setHint("请输入电子账户支付密码");
        confirmButton = (Button) findViewById(R.id.id_common_footer_btn_green);
        confirmButton.setOnClickListener(this);

    }

    /**
     * 手机号格式化监听
     */
    final class PhoneTextWatcher implements TextWatcher {

        private EditText editText;

        public PhoneTextWatcher(EditText editText) {
            this.editText = editText;
        }

        /**
         * When the formatter changes the text, setText fires this watcher again with the formatted
         * value, so the early return leaves the button check to that nested call. For example,
         * after a typed digit the formatted string differs, so the field is rewritten and the
         * cursor moved to its end; the nested call then finds the input equal to its formatted
         * form and runs the check below.
         */
        @Override
        public final void afterTextChanged(Editable editable) {
            String inputText = editable.toString(); // 用户输入的文本
            if (!StringUtils.isEmpty(inputText)) { // 手机号码不为空
                String editStr = StringUtils
                        .formatPhoneNumber(inputText); // 格式化手机号，不一致时赋值回去
                if (!inputText.equals(editStr)) {
                    editText.setText(editStr);

                    // 将光标移动到文本的最后
                    Selection.setSelection(editText.getText(),
                            editStr.length());
                    return;
                }
            }

            // 判断editText中的手机号码和全局变量中的手机号码是否一致，一致的话验证码可以使用，否则需要点击获取验证码
            if (null != checkCodeView) {
                // The number must be valid with spaces stripped, differ from
                // GlobalState.vercodeSentTo and contain no '*'. Otherwise the button stays disabled.
                if (StringUtils
                        .isValidPhoneNumber(StringUtils.stripSpaces(inputText))
                        && !StringUtils.stripSpaces(editable.toString()).equals(
                        GlobalState.vercodeSentTo)
                        && editable.toString().trim().indexOf("*") == -1) {
                    // Entering a different valid number invalidates any code already requested:
                    // the countdown restarts, and the stored code, last target number and session
                    // state are cleared.
                    checkCodeView.resetCountdown();
                    checkCodeView.enableSendButton();
                    verifyCode = "";
                    GlobalState.vercodeSentTo = "";
                    SessionState.getInstance().clear();
                } else {
                    checkCodeView.disableSendButton();
                }
            }

        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start,
                                            int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence s, int start,
                                        int before, int count) {

        }
    }

    /**
     * Handles each message posted back to this activity, and every branch first dismisses the
     * loading dialog shown in onClick. Any exception is logged, and the message is still reported
     * as handled by returning true.
     */
    @Override
    public final boolean onHandleMessage(Message msg) {
        try {
            if (msg.what == MSG_TRANSFER_SUCCESS) {
                LoadingDialog.dismiss();
                // The amount and both date fields go to the success page under the extra keys that
                // page reads in onCreate.
                Intent intent = new Intent(context,
                        XinjinbaoByHandSuccessActivity.class);
                intent.putExtra("mount", mountText);
                intent.putExtra("figureIncomeDate", figureIncomeDate);
                intent.putExtra("showIncomeDate", showIncomeDate);
                startActivity(intent);
            } else if (msg.what == MSG_ACCOUNT_INFO) {
                // isXinjinbaoSigned is set from signFlag before the error check, so it changes even
                // in the non-trading-hours case.
                LoadingDialog.dismiss();
                // 签约返回结果是否签约成功标识
                if ("1".equals(signFlag)) {
                    GlobalState.isXinjinbaoSigned = true;
                } else {
                    GlobalState.isXinjinbaoSigned = false;
                }
                // 非交易时段
                if ("XJR0526".equals(errorCode)) {
                    // makeNotCancelable follows each showAlertWithAction in this method and is
                    // called after the dialog is shown.
                    DialogHelper
                            .showAlertWithAction(
                                    context,
                                    "当前为非交易时段，不能手动转入，您可以设置自动转入。",
                                    new ByHandInfoSettingClickListener(this));
                    DialogHelper.makeNotCancelable();
                } else {
                    // Signed: the response text is shown on XinjinbaoSignSuccessActivity; not
                    // signed: it is shown in a dialog on this screen instead.
                    if ("1".equals(signFlag)) {
                        GlobalState.isXinjinbaoSigned = true;
                        // 已签约页面显示信息
                        startSignSuccess(result.toString());
                    } else {
                        GlobalState.isXinjinbaoSigned = false;
                        // 提示未签约信息
                        DialogHelper.showAlertWithAction(context,
                                result.toString(),
                                new ByHandInfoNoopClickListener(this));
                        DialogHelper.makeNotCancelable();
                    }
                }

            } else if (msg.what == MSG_FAILURE) {

                // Failure also goes to XinjinbaoSignSuccessActivity, which only displays the text
                // it is given, so result must carry the failure message.
                LoadingDialog.dismiss();
                // 跳转结果页面显示信息
                startSignSuccess(result.toString());
            } else if (msg.what == MSG_SIGN_RESULT) {

                LoadingDialog.dismiss();
                // Unlike the other branches, this one takes its ResponseStatus from msg.obj rather
                // than from the result field.
                ResponseStatus resultPost = (ResponseStatus) msg.obj;
                // 提示返回信息
                DialogHelper.showAlertWithAction(context,
                        resultPost.toString(),
                        new ByHandInfoNoopClickListenerB(this));
                DialogHelper.makeNotCancelable();
            }
        } catch (Exception e) {
            // 异常日志打印
            LogUtils.logException(e);
        }
        return true;
    }

    /**
     * 签约成功
     *
     * @param errorMsg 提示信息
     */
    private void startSignSuccess(String errorMsg) {
        // The target page has a fixed title, so the text passed here is the only thing that
        // differs between the signed and failure cases.
        Intent intent = new Intent(context, XinjinbaoSignSuccessActivity.class);
        // 错误信息
        intent.putExtra("errormsg", errorMsg);
        // 跳转
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Set only when every check passes; a failed check shows its alert and leaves it false, so
        // no request starts.
        boolean valid = false;
        switch (v.getId()) {
            // Checks run in order: phone present, phone valid once spaces are stripped, SMS code,
            // then password. The first failure stops the rest.
            case R.id.id_common_footer_btn_green:
                // 判空
                if (StringUtils.isEmpty(phoneEdit.getText()
                        .toString())) {
                    DialogHelper.showAlert(context, "请输入您的银行预留手机号");
                } else if (!StringUtils.isValidPhoneNumber(StringUtils
                        .stripSpaces(phoneEdit.getText()
                                .toString())))

                {
                    DialogHelper.showAlert(context, "您输入的银行预留手机号格式不正确，请重新输入");
                } else {
                    // 保存输入的验证码
                    if (checkCodeView.getCodeEdit() != null) {
                        // The typed code is stored as the session id before validation, so
                        // validateSmsCode checks the same value that then stays in SessionState.
                        SessionState
                                .getInstance()
                                .setSessionId(
                                        checkCodeView.getCodeEdit().getText()
                                                .toString().trim());
                    }
                    if (InputValidator.validateSmsCode(this,
                            SessionState.getInstance().getSessionId())) {
                        if (StringUtils.isEmpty(passwordEdit.getText()
                                .toString())) {
                            DialogHelper.showAlert(context,
                                    "请输入您的交易密码");
                        } else {
                            valid = true;
                        }
                    }
                }
                if (valid) {
                    // The loading dialog stays up until onHandleMessage dismisses it.
                    LoadingDialog.showLoading(context);
                    LogUtils.logTagged("requestAccountInfo",
                            "requestAccountInfo");
                    BackgroundTasks.execute(new XinjinbaoByHandInfoQueryTask(this));
                }
                break;
            case R.id.id_common_footer_img_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dropping focus from the password field keeps it from staying focused when the screen
        // resumes.
        if (passwordEdit != null && passwordEdit.isFocused()) {
            passwordEdit.clearFocus();
        }
    }
}
