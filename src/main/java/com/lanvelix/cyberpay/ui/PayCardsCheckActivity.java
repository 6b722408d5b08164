/*
 * Runs the opening check for GlobalState.currentCard. It shows the card's name and masked number,
 * collects the transaction password, reserved mobile number and SMS verification code, and submits
 * them. onCreate resets the shared verification state and calls initViews before filling the
 * views, since the view fields are null until then. submitOpen validates the input, copies mobile
 * and password onto the current card and starts PayCardsCheckOpenAmountTask in the background.
 * fillOpenRequest builds a request from those activity fields plus the verify id and code kept in
 * SessionState, and handleMessage shows a success dialog for code 101 and an alert for 102.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.ButtonTouchListener;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.util.TextWatcherAdapter;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

import org.json.JSONObject;

/**
 * <h3>说明</h3>
 * <p>
 * 银行卡开通校验界面。
 * </p>
 */
public class PayCardsCheckActivity extends BaseActivity {

    CBDefaultSecurityEditText passwordEdit     = null;
    EditText                       phoneEdit        = null;
    CheckVercodeView               vercodeView      = null;
    ImageButton                    smallPayCheckBox = null;
    private LinearLayout           smallPayLayout   = null;
    private TextView               cardNameText;

    private ImageView              backImage        = null;
    Button                         okButton         = null;

    /**
     * Set only when the launching intent's channel extra is openPenny; otherwise it stays null.
     */
    Intent                         bankIntent       = null;

    Context                        context          = this;
    private TextView               cardNumberText   = null;
    /**
     * Set by submitOpen and read by fillOpenRequest; both stay empty until the first submit.
     */
    String                         accountPassword  = "";
    String                         mobileNumber     = "";
    private TextView               smallPayText     = null;

    /**
     * Writes the customer number, encrypted account number, card type code, SessionState verify id
     * and code, and the activity's mobile and password into request, plus two fixed fields. Any
     * exception is swallowed, so keys after a failing put are silently left out.
     */
    static void fillOpenRequest(PayCardsCheckActivity activity, JSONObject request) {

        try {
            request.put("CSTNO", GlobalState.loginUser.getCustomerNo());
            request.put("ACCNO-encrypt", StringUtils.encryptAccountNo(GlobalState.currentCard.getAccountNo()));
            request.put("CARDTYPE", StringUtils.getCardTypeCode(GlobalState.currentCard.getCardType()));
            request.put("VAID", SessionState.getInstance().getVerifyId());
            request.put("VANO", SessionState.getInstance().getVerifyCode());
            request.put("MOBILE", activity.mobileNumber);
            request.put("PAYCHANNEL", "08");
            request.put("ACCPWD", activity.accountPassword);
            request.put("OPRCODE", "1");
        } catch (Exception e) {

        }
    }

    /**
     * 校验输入的密码、手机号与验证码, 通过后提交开通请求
     */
    static void submitOpen(PayCardsCheckActivity activity) {

        boolean valid = false;
        // The password comes from the security edit text's tag through StringUtils, not from its
        // visible text.
        activity.accountPassword = StringUtils.getPasswordFromTag(activity.passwordEdit.getTag());
        if (activity.phoneEdit.getText().toString().trim().indexOf("*") != -1) {
            // 手机号为掩码显示时使用卡上预留的手机号
            activity.mobileNumber = GlobalState.currentCard.getMobile();
        } else {
            activity.mobileNumber = activity.phoneEdit.getText().toString().trim();
        }
        // The typed code is stored in SessionState before validation, so the empty-code check
        // below and fillOpenRequest both read it from there. Null text becomes an empty string.
        SessionState.getInstance().setVerifyCode(
                StringUtils.nullToEmpty(activity.vercodeView.getVercodeEdit().getText().toString()));
        // Checks run in a fixed order (password, mobile, verify id, then code), and only the first
        // failing one shows a notice.
        if (TextUtils.isEmpty(activity.accountPassword)) {
            DialogHelper.showNotice(activity.context, activity.getString(R.string.notice_msg_input_trade_pwd));
        } else if (TextUtils.isEmpty(activity.mobileNumber)) {
            DialogHelper.showNotice(activity.context, activity.getString(R.string.notice_msg_input_save_mobile));
        } else if (TextUtils.isEmpty(SessionState.getInstance().getVerifyId())) {
            DialogHelper.showNotice(activity.context, activity.getString(R.string.notice_msg_vercode_not_get));
        } else if (TextUtils.isEmpty(SessionState.getInstance().getVerifyCode())) {
            DialogHelper.showNotice(activity.context, activity.getString(R.string.notice_msg_vercode_is_empty));
        } else {
            valid = true;
        }
        if (valid) {
            // Only after every check passes are mobile and password written to the shared current
            // card and the task started. handleMessage dismisses the loading dialog.
            GlobalState.currentCard.setMobile(activity.mobileNumber);
            GlobalState.currentCard.setPassword(activity.accountPassword);
            LoadingDialog.showLoading(activity.context);
            BackgroundTasks.execute(new PayCardsCheckOpenAmountTask(activity));
        }
    }

    @Override
    protected final void initViews() {

        super.initViews();
        // Assigns the same object the field initializer already holds.
        this.context = PayCardsCheckActivity.this;
        this.cardNameText = (TextView) this.findViewById(R.id.txt_card_name);
        this.cardNumberText = (TextView) this.findViewById(R.id.txt_cardnumber);
        this.passwordEdit = (CBDefaultSecurityEditText) this.findViewById(R.id.edt_card_password);
        this.phoneEdit = (EditText) this.findViewById(R.id.edt_card_phonenumber);
        this.vercodeView = (CheckVercodeView) this.findViewById(R.id.pay_getsms_layout_view);

        // The code view uses phoneEdit as its number input and starts locked, with the card's
        // stored mobile as its prefix.
        this.vercodeView.setExternalInput(this.phoneEdit);
        this.vercodeView.setPhoneHint(this.getString(R.string.notice_msg_input_save_mobile));
        this.vercodeView.setEmail("PECPOCPF");
        this.vercodeView.lock();
        this.vercodeView.setPrefix(GlobalState.currentCard.getMobile());
        String accNo_Encrypted = StringUtils.encryptAccountNo(GlobalState.currentCard.getAccountNo());
        // When encryption yields an empty string, the plain account number is sent under ACCNO
        // instead.
        if (TextUtils.isEmpty(accNo_Encrypted)) {
            this.vercodeView.getExtraParams().put("ACCNO", GlobalState.currentCard.getAccountNo());
        } else {
            this.vercodeView.getExtraParams().put("ACCNO-encrypt", accNo_Encrypted);
        }
        StringUtils.setupVercodeView(this.vercodeView, "0004");

        this.backImage = (ImageView) this.findViewById(R.id.id_common_footer_img_back);
        this.backImage.setVisibility(View.VISIBLE);

        this.okButton = (Button) this.findViewById(R.id.id_common_footer_btn_green);
        this.okButton.setText(R.string.pay_citiccard_check_open_ok);
        this.okButton.setVisibility(View.VISIBLE);
        this.okButton.setEnabled(true);

        this.smallPayCheckBox = (ImageButton) this.findViewById(R.id.img_smallpay);
        // 小额免密
        this.smallPayLayout = (LinearLayout) this.findViewById(R.id.linear_new_smallpay);
        this.smallPayText = (TextView) this.findViewById(R.id.txt_smallpay);
        this.smallPayText.setText(StringUtils.getSmallPayAgreementText(this));
        // 默认小额免密为勾选状态
        this.smallPayCheckBox.setBackgroundResource(R.drawable.blue_checkbox_checked);
        this.smallPayLayout.setVisibility(View.VISIBLE);
        this.smallPayCheckBox.setOnTouchListener(ButtonTouchListener.INSTANCE);
        this.smallPayCheckBox.setOnClickListener(new SmallPayCheckboxClickListener(PayCardsCheckActivity.this));

        this.smallPayText.setOnClickListener(new PayCardsHelpClickListener(this));
    }

    @Override
    public final boolean handleMessage(Message msg) {

        int msgType = msg.what;
        try {
            // Any exception while showing these dialogs is swallowed, and the message still counts
            // as handled.
            if (msgType == 101) {
                LoadingDialog.dismiss();
                DialogHelper.showSuccessWithAction(this.context, this.getString(R.string.notice_msg_open_success),
                        new PayCardsCheckNextClickListener(this));
            } else if (msgType == 102) {
                LoadingDialog.dismiss();
                final ResponseStatus status = (ResponseStatus) msg.obj;
                DialogHelper.showAlert(this.context, status.toString());
            }
        } catch (Exception e) {

        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_citiccardcheck_layout);
        // Cleared so PhoneTextWatcher compares new numbers against no earlier send.
        GlobalState.vercodeSentTo = "";
        try {
            Bundle mybundle = this.getIntent().getExtras();
            if (mybundle != null && !TextUtils.isEmpty(mybundle.getString("channel"))) {
                // bankIntent is set only for the openPenny channel. The small-pay flag below is
                // set true on every launch that reaches it.
                if ("openPenny".equals(mybundle.getString("channel"))) {
                    this.bankIntent = new Intent(this.context, BankManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
            GlobalState.isOpenSmallPay = true;
        } catch (Exception e) {

        }
        // Must run before the block below, which uses the view fields initViews assigns.
        this.initViews();
        try {
            this.cardNumberText.setText(StringUtils.maskCardNumber(GlobalState.currentCard.getAccountNo()));
            this.cardNameText.setText(new StringBuilder().append(StringUtils.nullToEmpty(GlobalState.currentCard.getCardName()))
                    .append(StringUtils.getCardTypeName(GlobalState.currentCard.getCardType())).toString());
            // The mobile is shown masked, and the text is set before PhoneTextWatcher is attached,
            // so this initial text does not trigger it. The * in it is also what submitOpen uses
            // to fall back to the card's stored mobile.
            this.phoneEdit.setText(StringUtils.maskMobile(GlobalState.currentCard.getMobile()));
            // Verification state starts fresh every time the screen is created.
            SessionState.getInstance().clear();
            this.vercodeView.setListener(new PayCardsVercodeListener(PayCardsCheckActivity.this));
            this.phoneEdit.setOnFocusChangeListener(new PayCardsFocusListener(PayCardsCheckActivity.this));
            this.phoneEdit.addTextChangedListener(new PhoneTextWatcher());
            this.backImage.setOnClickListener(new PayCardsCheckCloseClickListener(this));
            this.okButton.setOnTouchListener(ButtonTouchListener.INSTANCE);
            this.okButton.setOnClickListener(new PayCardsCheckRetryClickListener(this));
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * 输入新的手机号后重置验证码状态
     */
    final class PhoneTextWatcher extends TextWatcherAdapter {

        @Override
        public final void afterTextChanged(Editable s) {

            // Resets only when the text is exactly 11 characters, differs from
            // GlobalState.vercodeSentTo and contains no *, so masked or partly typed numbers are
            // ignored. A reset cancels the code countdown and discards the session verification
            // state, so a code fetched for an earlier number is not carried over to a new one.
            if (11 == s.toString().length()
                    && !s.toString().trim().equals(GlobalState.vercodeSentTo)
                    && -1 == s.toString().trim().indexOf("*")) {
                PayCardsCheckActivity.this.vercodeView.cancelCountdown();
                SessionState.getInstance().clear();
            }
        }
    }
}
