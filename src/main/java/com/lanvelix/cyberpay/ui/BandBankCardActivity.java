/*
 * Binds a new bank card by collecting the card's reserved phone number, an SMS verification code
 * and the card password, then running BindBankCardTask in the background. onCreate reads the
 * source tag, certificate name and number, and the card PayOrder from the Intent. initViews then
 * sets the layout, registers the activity with AppActivityCollector and shows the bank name and
 * formatted card number. The SessionState singleton carries the typed code as its session id:
 * onClick stores it there before validating, and initViews and CardPhoneWatcher clear it.
 * handleMessage turns what 11111 and 103 into non-cancelable alerts, and 102 into bind flags on
 * the login user plus navigation chosen by fromTag.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.AppActivityCollector;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.InputValidator;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.MyCheckVercodeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定新卡
 *
 */
public class BandBankCardActivity extends BaseActivity implements View.OnClickListener {

    // 响应status信息
    ResponseStatus response;
    // 返回图标
    private ImageView backButton;
    // 主标题
    private TextView titleView;
    // 确定按钮
    private Button confirmButton;
    // 选择银行名称文本控件
    private TextView bankNameView;
    // 卡号
    private TextView cardNoView;
    // 电话号码
    EditText phoneEdit;
    // 获取验证码
    MyCheckVercodeView vercodeView;
    // 交易密码
    CBDefaultSecurityEditText pwdEdit;

    /**
     * Assigned to the activity in onCreate and null before that; handleMessage and onClick pass it
     * to dialogs and intents.
     */
    private Context context = null;
    /**
     * Reset to empty by CardPhoneWatcher whenever a new valid number is entered.
     */
    String vercodeToken = "";

    /**
     * A default instance, replaced in onCreate by the "cardinfo" extra whenever an Intent is
     * present.
     */
    PayOrder cardInfo = new PayOrder();
    private String fromTag = "";
    String certName = "";
    String certNo = "";

    private List cardList = new ArrayList<>();

    @Override
    protected final void initViews() {
        // initViews sets the layout itself, so this must come before any findViewById call here.
        // The activity is also registered with AppActivityCollector, whose finishAll runs after a
        // successful bind.
        setContentView(R.layout.bandbankcard_layout);
        AppActivityCollector.getInstance().addActivity(BandBankCardActivity.this);
        // 返回按钮
        backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        // 标题名称
        titleView = (TextView) findViewById(R.id.id_common_header_txt_title);

        confirmButton = (Button) findViewById(R.id.id_common_footer_btn_green);
        confirmButton.setOnClickListener(this);

        cardNoView = (TextView) findViewById(R.id.tv_card_no);

        bankNameView = (TextView) findViewById(R.id.tv_bank_name);

        phoneEdit = (EditText) findViewById(R.id.edt_card_bank_phonenumber);
        phoneEdit.setHint("绑定账户预留手机号");
        vercodeView = (MyCheckVercodeView) findViewById(R.id.pay_getsms_layout_view);
        vercodeView.setExternalInput(phoneEdit);
        vercodeView.getParams();
        vercodeView.setPrefix(getString(R.string.tv_open_identification_obtain_check_code));
        StringUtils.setVercodeType(vercodeView, "000b");
        pwdEdit = (CBDefaultSecurityEditText) findViewById(R.id.edt_commoncard_pwd);
        pwdEdit.setHint("请输入该卡的取款密码");

        // 设置标题名称
        titleView.setText("绑定银行卡");

        bankNameView.setText(cardInfo.getOrderDesc());
        // The stored account number is decrypted before it is formatted for display.
        cardNoView.setText(StringUtils.formatCardNo(StringUtils.decryptAccountNo(cardInfo.getOrderNo())));

        phoneEdit.addTextChangedListener(new CardPhoneWatcher(phoneEdit));
        // The session id starts empty on this screen, so only a code typed here can reach
        // validation.
        SessionState.getInstance().clear();
        vercodeView.setListener(new BindVercodeListener(BandBankCardActivity.this));
    }

    /**
     * 接受后台传过来的信息，判角进行
     */
    @Override
    public final boolean handleMessage(Message msg) {
        // The whole dispatch is wrapped so any exception is logged instead of propagated, and the
        // method returns true in every case.
        try {
            if (msg.what == 11111) {
                // 关闭提示框
                LoadingDialog.dismiss();
                // 获取响应信息
                ResponseStatus response = (ResponseStatus) msg.obj;
                DialogHelper.showAlertWithAction(context, response.toString(), new HelpClickListener(
                    BandBankCardActivity.this));
                DialogHelper.makeNotCancelable();
            }
            // 返回受理成功的消息，以及相应的返回码
            else if (msg.what == 102) {
                LoadingDialog.dismiss();

                // 传过去的参数
                GlobalState.loginUser.setBindFlag("1");
                // 绑定结果查询1
                GlobalState.loginUser.setBindQueryFlag("1");

                Intent intent = new Intent();
                // fromTag "03" opens PrepaidActivity, and "06" starts nothing and only finishes
                // the collected activities. Any other value, including null, opens the bind
                // success screen.
                if ("03".equals(fromTag)) {
                    intent.setClass(context, PrepaidActivity.class);
                }
                else if ("06".equals(fromTag)) {
                    AppActivityCollector.getInstance().finishAll();
                    return true;
                }
                else {
                    intent.setClass(context, BandLanveLixCardSuccessActivity.class);
                }
                // The next screen is started before finishAll is called on the collected
                // activities.
                startActivity(intent);
                AppActivityCollector.getInstance().finishAll();
            }
            else if (msg.what == 103) {
                LoadingDialog.dismiss();
                ResponseStatus response = (ResponseStatus) msg.obj;
                DialogHelper.showAlertWithAction(context, response.toString(), new NoopClickListener(
                    BandBankCardActivity.this));
                DialogHelper.makeNotCancelable();

            }
        }
        catch (Exception e) {
            LogUtils.logException(e);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Checks run in order and stop at the first failure: empty phone, then phone format after
        // removing spaces, then the SMS code, then the password. Example: "138 0013 8000" is
        // checked as "13800138000". Only when every check passes is the loading dialog shown and
        // BindBankCardTask started.
        boolean isSubmit = false;
        switch (view.getId()) {
            // 确定按钮的完成事件
            case R.id.id_common_footer_btn_green:
                // 验证手机号码
                if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                    DialogHelper.showAlert(context, "请输入您的手机号");
                }
                else if (!StringUtils.isMobileNo(StringUtils.removeSpaces(phoneEdit.getText().toString()))) {
                    DialogHelper.showWarning(BandBankCardActivity.this, "您输入的手机号格式不正确，请重新输入");
                }
                else {
                    // 验证码的验证
                    if (vercodeView.getCodeInput() != null) {
                        // The typed code is copied into SessionState before validation, and
                        // validateSmsCode reads it from there. When there is no code input, the
                        // session id already held is validated instead.
                        SessionState.getInstance().setSessionId(vercodeView.getCodeInput().getText().toString().trim());
                    }
                    if (InputValidator.validateSmsCode(BandBankCardActivity.this, SessionState.getInstance()
                        .getSessionId())) {
                        if (StringUtils.isEmpty(pwdEdit.getText().toString())) {
                            DialogHelper.showAlert(context, "请输入您的交易密码");
                        }
                        else {
                            isSubmit = true;
                        }
                    }

                }

                if (isSubmit) {
                    LoadingDialog.showLoading(context);
                    // 请求网络信息，绑卡
                    BackgroundTasks.execute(new BindBankCardTask(BandBankCardActivity.this));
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Clearing vercodeSentTo lets CardPhoneWatcher treat the first complete, valid number as new.
        GlobalState.vercodeSentTo = "";

        Intent intent = this.getIntent();

        // Precondition: the launching Intent carries extras, since getExtras() is dereferenced
        // directly. The certificate values are read under the keys "cerName" and "cerNo".
        if (intent != null) {
            fromTag = intent.getExtras().getString("fromTag");
            certName = intent.getExtras().getString("cerName");
            certNo = intent.getExtras().getString("cerNo");
            cardInfo = (PayOrder) this.getIntent().getSerializableExtra("cardinfo");
        }
        // 控件定义
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key event still goes on to the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps the phone field in formatMobile form and resets the verification state when a complete
     * new number appears.
     */
    final class CardPhoneWatcher implements TextWatcher {
        private EditText m_Edit;

        public CardPhoneWatcher(EditText edit) {
            m_Edit = edit;
        }

        @Override
        public final void afterTextChanged(Editable s) {

            // When formatMobile changes the text, setText re-enters this watcher with the
            // formatted value, and this pass returns after moving the cursor to the end. The reset
            // logic then runs in the nested call on the stable text.
            String orig = s.toString();
            if (!StringUtils.isEmpty(orig)) {
                String temp = StringUtils.formatMobile(orig);
                if (!orig.equals(temp)) {
                    m_Edit.setText(temp);
                    Selection.setSelection(m_Edit.getText(), temp.length());
                    return;
                }
            }
            // Example: a number with one digit missing fails isMobileNo and takes the else branch,
            // leaving vercodeToken and the session id untouched.
            if (BandBankCardActivity.this.vercodeView != null) {
                // 手机号码，11位，非隐式，且手机号码已改变
                // 这里是考虑修改过一部分手机号算没有修改，这里检查一下
                if (StringUtils.isMobileNo(StringUtils.removeSpaces(orig))
                    && !StringUtils.removeSpaces(s.toString()).equals(GlobalState.vercodeSentTo)
                    && s.toString().trim().indexOf("*") == -1) {
                    BandBankCardActivity.this.vercodeView.getExtraParams();
                    BandBankCardActivity.this.vercodeView.getInput();
                    // 重置变量
                    GlobalState.vercodeSentTo = "";
                    vercodeToken = "";
                    SessionState.getInstance().clear();
                }
                else {
                    BandBankCardActivity.this.vercodeView.getParams();
                }
            }
        }

        /**
         * Only afterTextChanged does work; the other two callbacks are empty.
         */
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }
}
