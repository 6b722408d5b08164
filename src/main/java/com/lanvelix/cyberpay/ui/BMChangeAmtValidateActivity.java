/*
 * Confirms a bank card limit change with an SMS verification code. onCreate reads the card
 * PayOrder and the single-payment and daily limit strings from the Intent. initViews then shows
 * the masked phone number and loads the card account number and both limits into the verification
 * view's extra parameters. The confirm button runs validateInput and, when it passes, hands
 * ModifyLimitTask to BackgroundTasks, and the outcome returns through handleMessage as
 * msgChangeSuccess or msgChangeFailure. sentVercode is shared: validateInput refuses to continue
 * while it is empty, and MobileTextWatcher empties it when a different number is entered.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.util.TextWatcherAdapter;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

/**
 * 银行卡限额变更验证入口
 *
 */
public class BMChangeAmtValidateActivity extends BaseActivity implements View.OnClickListener {
    Context context = this;// 全局Context，注意用法，以免造成内存泄露

    // 标题
    private TextView titleView;
    // 返回按钮
    private ImageView backImage;
    // 完成按钮
    private Button confirmButton;
    // 手机号
    EditText mobileEdit;
    // 验证码
    CheckVercodeView vercodeView;

    //发送的验证码
    String sentVercode;
    // 银行卡信息
    PayOrder bankInfo;

    // 成功
    private final int msgChangeSuccess = 200;
    // 失败
    private final int msgChangeFailure = 201;
    // 单笔限额
    String singleLimitAmt;
    // 单日累计限额
    String totalLimitAmt;

    /**
     * Needs onCreate to have set bankInfo, singleLimitAmt and totalLimitAmt first, because
     * bankInfo is dereferenced here and both limits are copied into the verification request
     * parameters.
     */
    @Override
    protected final void initViews() {
        super.initViews();

        titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleView.setText(R.string.bm_change_amt_validate_title);

        backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.id_common_footer_btn_green);
        confirmButton.setText(R.string.common_complate);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);

        mobileEdit = (EditText) findViewById(R.id.id_bm_edt_mobile);
        // The field starts with the masked form of the stored number. While the text still
        // contains "*", validateInput checks bankInfo.getPayerName() instead of the displayed
        // text.
        mobileEdit.setText(StringUtils.maskMobile(bankInfo.getPayerName()));

        vercodeView = (CheckVercodeView) findViewById(R.id.id_bm_vercode);
        StringUtils.setVercodeType(vercodeView, "0005");
        vercodeView.setEmail("PECPMLMT");
        vercodeView.setExternalInput(mobileEdit);
        vercodeView.lock();
        vercodeView.setPrefix(bankInfo.getPayerName());

        String accountno = StringUtils.encryptAccountNo(bankInfo.getOrderNo());
        // Exactly one account key is set: the raw order number under "ACCNO" when encryptAccountNo
        // returns an empty result, otherwise only the encrypted value under "ACCNO-encrypt".
        if (TextUtils.isEmpty(accountno)) {
            vercodeView.getExtraParams().put("ACCNO", bankInfo.getOrderNo());
        }
        else {
            vercodeView.getExtraParams().put("ACCNO-encrypt", accountno);
        }

        // 设置单笔限额
        vercodeView.getExtraParams().put("SINGLELMTAMT", singleLimitAmt);

        // 设置即时消费累计限额
        vercodeView.getExtraParams().put("TOTALLMTAMT", totalLimitAmt);
        vercodeView.setListener(new VercodeInputListener(BMChangeAmtValidateActivity.this));

        mobileEdit.setOnFocusChangeListener(new MobileFocusListener(BMChangeAmtValidateActivity.this));
        mobileEdit.addTextChangedListener(new MobileTextWatcher());

    }

    /**
     * Each recognised message dismisses the loading dialog before showing its result. The failure
     * branch expects obj to be a ResponseStatus whose toString becomes the alert text. Returns
     * true for every message, including unrecognised what values.
     */
    @Override
    public final boolean handleMessage(Message message) {
        // 更改成功
        if (message.what == msgChangeSuccess) {
            LoadingDialog.dismiss();
            DialogHelper.showSuccessWithAction(context, getString(R.string.notice_msg_change_success),
                new GoBankManagerListener(BMChangeAmtValidateActivity.this));
        }
        // 更改失败
        else if (message.what == msgChangeFailure) {
            LoadingDialog.dismiss();

            final ResponseStatus response = (ResponseStatus) message.obj;
            DialogHelper.showAlert(context, response.toString());
        }
        return true;
    }

    /**
     * Checks run in order and only the first failure shows a warning: phone number, then whether a
     * code was sent, then whether one was typed. Example: a field reading "138****5678" contains
     * "*", so the stored payer name is tested; a number typed over it is tested as typed.
     */
    @Override
    protected final boolean validateInput() {
        boolean valid = false; // 默认无效
        // 检查手机号是否为空
        if (StringUtils.isEmpty(mobileEdit.getText().toString().trim().indexOf("*") != -1 ? bankInfo
            .getPayerName() : mobileEdit.getText().toString())) {
            DialogHelper.showWarning(context, getString(R.string.notice_msg_mobile_is_empty));
            mobileEdit.requestFocus();
        }
        else if (StringUtils.isEmpty(sentVercode)) {
            DialogHelper.showWarning(context, getString(R.string.notice_msg_vercode_not_get));
        }
        // 验证码是否为空
        else if (StringUtils.isEmpty(vercodeView.getInput().getText().toString())) {
            DialogHelper.showWarning(context, getString(R.string.notice_msg_vercode_is_empty));
            vercodeView.getInput().requestFocus();
        }
        else {
            valid = true;
        }
        return valid;
    }

    @Override
    public void onClick(View v) {

        // 返回
        if (v.getId() == R.id.id_common_footer_img_back) {
            this.onBackPressed();
        }
        // 完成按钮
        else if (v.getId() == R.id.id_common_footer_btn_green) {
            // validateInput shows its own warnings, so invalid input leaves the screen unchanged
            // and starts no task.
            if (validateInput()) {
                // 调用后台服务
                BackgroundTasks.execute(new ModifyLimitTask(BMChangeAmtValidateActivity.this));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bm_change_amt_validate_layout);
        // Clearing the shared GlobalState.vercodeSentTo before the views exist means the
        // MobileTextWatcher comparison starts from an empty value. Any complete, unmasked number
        // typed afterwards therefore counts as changed.
        GlobalState.vercodeSentTo = "";

        // The extras are read before initViews because it uses all three values.
        bankInfo = (PayOrder) this.getIntent().getSerializableExtra("bankinfo");
        singleLimitAmt = this.getIntent().getStringExtra("SINGLELMTAMT");
        totalLimitAmt = this.getIntent().getStringExtra("TOTALLMTAMT");
        initViews();
    }

    /**
     * Forgets the sent code only when the text is exactly 11 characters, contains no "*" and, once
     * trimmed, differs from GlobalState.vercodeSentTo. Partial edits and the masked number keep
     * the pending code. Example: entering "13900001111" cancels the countdown and empties
     * sentVercode, so validateInput then asks for a new code.
     */
    final class MobileTextWatcher extends TextWatcherAdapter {
        @Override
        public final void afterTextChanged(Editable s) {
            if (11 == s.toString().length()) {
                if (!s.toString().trim().equals(GlobalState.vercodeSentTo)) {
                    if (s.toString().trim().indexOf("*") == -1) {
                        vercodeView.cancelCountdown();
                        sentVercode = "";
                    }
                }
            }
        }

    }
}
