/*
 * Runs the transfer-in form. onCreate resets the verification-code target, registers the activity,
 * shows a loading dialog and starts a background balance query, and initView builds the form. Two
 * text watchers shape the amount and phone inputs and drive the code button. The confirm click
 * walks a chain of checks that stops at the first one that fails; if all pass, it starts
 * SalaryAccountInfoTask. Results come back through onMessage, whose what codes choose between
 * opening the success screen, showing a result or error dialog, and rebuilding the view, and each
 * branch first dismisses the loading dialog.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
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

import java.math.BigDecimal;

public class XinjinbaoZRActivity extends BaseActivity implements View.OnClickListener
{
    private TextView titleText;
    private ImageView backImage;

    private Button confirmButton;

    /**
     * what code for a completed transfer; onMessage answers it by opening
     * XinjinbaoZRSuccessActivity with the entered amount and both income dates.
     */
    static int MSG_SUCCESS = 101;

    /**
     * what code for a result that needs the user's attention; msg.obj must then carry a
     * ResponseStatus, which onMessage casts unconditionally.
     */
    static int MSG_CONFIRM = 102;

    MyCheckVercodeView smsCodeView;
    /* APP转入金额 */
    EditText amountEdit;

    /* 银行预留手机号*/
    EditText phoneEdit;

    /* 密码输入*/
    CBDefaultSecurityEditText passwordEdit;

    private Context context = null;

    /**
     * Cleared whenever PhoneTextWatcher re-enables the code button for a new number.
     */
    String lastCheckCode = "";
    
    /**
     * incomeDate and showIncomeDate are forwarded to the success screen as the extras
     * figureIncomeDate and showIncomeDate; they stay empty strings unless set before MSG_SUCCESS
     * arrives.
     */
    String incomeDate = "";
    
    String showIncomeDate = "";

    String productCode = "";
    
    ResponseStatus transResult;

    /**
     * initView shows the balance line only when this is non-null, so the line appears only on a
     * build made after it is set, such as the MSG_REFRESH rebuild.
     */
    String balance;

    private TextView balanceText;
    
    /**
     * 构造方法
     */
    public XinjinbaoZRActivity()
    {
    }

    private final int MSG_REFRESH = 3;

    /**
     * what code for a failed request; msg.obj must carry a ResponseStatus, whose text is shown
     * with XinjinbaoZRFinishClickListener as the dialog action.
     */
    private final int MSG_ERROR = 4;

    /**
     * 初始化界面
     */
    @Override
    protected final void initView()
    {
        // initView can run more than once (MSG_REFRESH); each run replaces the content view, looks
        // up every widget again and attaches fresh listeners, so nothing from the previous build
        // is kept.
        setContentView(R.layout.xinjinbaozr_layout);
        backImage = (ImageView) this.findViewById(R.id.id_common_footer_img_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        titleText = (TextView) this.findViewById(R.id.id_common_header_txt_title);
        titleText.setText("薪金煲");

        // APP 转入金额 格式校验
        amountEdit = (EditText) findViewById(R.id.et_mount);
        amountEdit.addTextChangedListener(new AmountTextWatcher());
        amountEdit.setOnFocusChangeListener(new XinjinbaoZRFocusListener(this));
        
        balanceText = (TextView)findViewById(R.id.tv_amt);
        if(balance != null){
        	balanceText.setText(Html.fromHtml("电子账户余额<font color='#FF8A00'>"+StringUtils.formatAmount(balance)+"元</font>"));
        }
        

        // 银行预留手机号码 校验
        phoneEdit = (EditText) this.findViewById(R.id.edt_card_bank_phonenumber);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(phoneEdit));

        // 获取验证码
        smsCodeView = (MyCheckVercodeView) findViewById(R.id.pay_getsms_layout_view);
        smsCodeView.setPhoneEdit(phoneEdit);
        // The code button starts disabled until PhoneTextWatcher enables it.
        smsCodeView.disableGetCode();
        smsCodeView.setButtonText(getString(R.string.tv_open_identification_obtain_check_code));
        StringUtils.configureVercodeView(smsCodeView, "000j");
        // Clears whatever SessionState holds; because initView reruns on MSG_REFRESH, a refresh
        // wipes it as well.
        SessionState.getInstance().clear();
        smsCodeView.setOnCodeListener(new XinjinbaoZRVercodeListener(this));
        
        // 密码
        passwordEdit = (CBDefaultSecurityEditText) this.findViewById(R.id.edt_account_pwd);
        passwordEdit.setHint("请输入电子账户支付密码");
        
        
        // 完成按钮
        confirmButton = (Button) this.findViewById(R.id.id_common_footer_btn_green);
        confirmButton.setOnClickListener(this);

    }

    /**
     * 消息接收
     * 
     * @param msg
     *            消息
     */
    @Override
    public final boolean onMessage(Message msg)
    {
        // The try block makes a bad cast or a null obj get logged instead of thrown; the method
        // returns true for every message, and it ignores unknown what codes.
        try
        {
            if (msg.what == MSG_SUCCESS)
            {
                LoadingDialog.dismiss();
                Intent myIntent = new Intent(context, XinjinbaoZRSuccessActivity.class);
                // The amount is read from the field when the message arrives, not when the request
                // was sent.
                myIntent.putExtra("mount", amountEdit.getText().toString());
                myIntent.putExtra("figureIncomeDate", incomeDate);
                myIntent.putExtra("showIncomeDate", showIncomeDate);
                startActivity(myIntent);
            }
            else if (msg.what == MSG_CONFIRM)
            {
                LoadingDialog.dismiss();
            	ResponseStatus transRes = (ResponseStatus) msg.obj;
            	// For the literal product code XJR0526 the dialog offers a settings action instead
            	// of showing transRes; transRes is still cast first, so obj must be a
            	// ResponseStatus in both cases.
            	if ("XJR0526".equals(productCode)) {
                    DialogHelper.showCustomButtons(context, "设置", "取消", "当前为非交易时段，不能手动转入，您可以设置自动转入。",
                            new SalaryTreasureSettingClickListener(XinjinbaoZRActivity.this));
                } else {
                    DialogHelper.showAlertWithAction(context, transRes.toString(),
                            new XinjinbaoZRNoOpClickListener(XinjinbaoZRActivity.this));
                    DialogHelper.makeNotCancelable();
                }
            }
            else if (msg.what == MSG_REFRESH)
            {
                LoadingDialog.dismiss();
                initView();
            }
            else if (msg.what == MSG_ERROR)
            {
                LoadingDialog.dismiss();
                ResponseStatus errMsg = (ResponseStatus) msg.obj;

                DialogHelper.showAlertWithAction(context, errMsg.toString(), new XinjinbaoZRFinishClickListener(
                        XinjinbaoZRActivity.this));
            }

        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
        return true;
    }

    /**
     * 按钮点击事件
     * 
     * @param view
     */
    @Override
    public void onClick(View view)
    {
    	
        switch (view.getId())
        {
            case R.id.id_common_footer_img_back:// 返回
                finish();
                break;
            case R.id.id_common_footer_btn_green:
                String mount = amountEdit.getText().toString();

                // validateFlag turns false at the first failed check; the chained else-ifs mean at
                // most one of these checks reports per click, and the request starts only if the
                // flag is still true.
                boolean validateFlag = true;
                // 金额 非空验证
                if (StringUtils.isEmpty(mount))
                {
                    DialogHelper.showAlert(context, "金额不能为空。");
                    validateFlag = false;
                }
                else if(StringUtils.isInvalidAmount(mount))
                {
                    DialogHelper.showAlert(context, "您输入的金额格式不正确，请重新输入。");
                    validateFlag = false;
                }
                else
                {
                    if (!StringUtils.isEmpty(mount))
                    {
                        BigDecimal acctBalance;
                        // An empty balance limit is read as 0. Example: limit "5000" with amount
                        // "6000.5" gives compareTo = 1, so the settings dialog opens and the
                        // phone, code and password checks are skipped; amount "5000" gives 0 and
                        // passes.
                        if (!StringUtils.isEmpty(GlobalState.salaryTreasureAccount.getBalanceLimit()))
                        {
                            acctBalance = new BigDecimal(GlobalState.salaryTreasureAccount.getBalanceLimit());
                        }
                        else
                        {
                            acctBalance = new BigDecimal("0");
                        }
                        BigDecimal transferAmt = new BigDecimal(amountEdit.getText().toString());
                        // The limit applies only when StringUtils.isInvalidAmount accepts its
                        // string form.
                        if (!StringUtils.isInvalidAmount(acctBalance.toString()) && transferAmt.compareTo(acctBalance) > 0)
                        {
                            DialogHelper.showCustomButtons(context, "设置", "取消", "输入的金额超过薪金煲账户余额上限，您可到设置功能中进行重新调整薪金煲余额上限后重试", new SalaryTreasureSettingOpenListener(this));
                            DialogHelper.makeNotCancelable();
                            validateFlag = false;
                        }
                    }
                    // 超过余额上限时不再校验后续内容
                    if (validateFlag)
                    {
                        if (StringUtils.isEmpty(phoneEdit.getText().toString()))
                        {
                            DialogHelper.showAlert(context, "请输入您的银行预留手机号");
                            validateFlag = false;
                        }
                        else if (!StringUtils.isMobileNumber(StringUtils.stripSeparators(phoneEdit
                                .getText().toString())))
                        {
                            DialogHelper.showAlert(context, "您输入的银行预留手机号格式不正确，请重新输入");
                            validateFlag = false;
                        } else {
                            
                        	
                        	// The typed code is trimmed and stored as SessionState's session id
                        	// before validation, so validateSmsCode checks what was entered at
                        	// this click.
                        	if (smsCodeView.getCodeEdit() != null) {
                                SessionState.getInstance().setSessionId(
                                		smsCodeView.getCodeEdit().getText().toString().trim());
                            }
                            // 验证码
                            if (!InputValidator.validateSmsCode(this,
                                    SessionState.getInstance().getSessionId())) {
                                validateFlag = false;
                            } else if (StringUtils.isEmpty(passwordEdit.getText()
                                    .toString())) {
                                DialogHelper.showAlert(context, "请输入您的交易密码");
                                validateFlag = false;
                            }
                        	
                        }
                    }
                }

                if (validateFlag){
                	// onMessage dismisses this loading dialog in each of its branches.
                	LoadingDialog.showLoading(context);
                	LogUtils.logTagged("requestAccountInfo", "requestAccountInfo");
                	BackgroundTasks.execute(new SalaryAccountInfoTask(this));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // context is set before showLoading below uses it; initView and onMessage read the same
        // field.
        this.context = this;
        // PhoneTextWatcher enables the code button only when the stripped number differs from
        // GlobalState.vercodeSentTo. Resetting it here lets any valid number enable the button.
        GlobalState.vercodeSentTo = "";
        // Registered with ActivityRegistry, whose finishAll the success screen calls after it
        // moves on.
        ActivityRegistry.getInstance().addActivity(
                this);
        
        LoadingDialog.showLoading(context);
        // The balance query is handed this activity; onMessage dismisses the loading dialog in
        // every branch it handles.
        BackgroundTasks.execute(new XinjinbaoZRBalanceQueryTask(this));
    }

    // APP 转入金额 格式校验，并对输入框 小数点 位数、长度做限定
    final class AmountTextWatcher implements TextWatcher
    {
        public AmountTextWatcher()
        {
            
        }

        @Override
        public final void afterTextChanged(Editable text)
        {
            // content is a snapshot taken before any delete. Each text.delete changes the live
            // Editable and runs this watcher again on the new text, so checks that still use
            // content see the old value until it is re-read below.
            String content = text.toString();

            {
                if (content.length() == 1 && ".".equals(content))
                {
                    text.delete(0, 1);
                }
                // A two-character entry with a leading zero loses the zero unless it is "0.". So
                // "05" becomes "5" and "00" becomes "0", while "0." is kept so a decimal can
                // follow.
                if (content.length() == 2 && content.startsWith("0") && (!content.endsWith(".") || content.endsWith("0")))
                {
                    text.delete(0, 1);
                }
                
                // 最大输入长度
                if (content.contains("."))
                {
                    int dotindex = content.indexOf(".");
                    // At most 13 digits before the dot: with the dot at index 14, as in
                    // "12345678901234.5", the digit just before it (index 13) is deleted.
                    if (dotindex > 13)
                    {
                        text.delete(dotindex - 1, dotindex);
                    }
                }
                else
                {
                    // Without a dot the same 13-digit limit drops the last character, so a 14th
                    // typed digit is removed.
                    if (content.length() > 13)
                    {
                        text.delete(content.length() - 1, content.length());
                    }
                }

                // 仅接受小数点前13位，小数点后两位
                content = text.toString();
                int index = content.indexOf(".");
                if (index > 0)
                {

                    // len counts the characters after the dot: "1.234" has index 1 and len 3, so
                    // delete(4, 5) removes the third decimal and leaves "1.23". A leading dot
                    // (index 0) is not trimmed here.
                    int len = content.length() - index - 1;

                    if (len > 2)
                    {
                        text.delete(index + 3, index + 4);

                    }
                }
            }

        }

        @Override
        public final void beforeTextChanged(CharSequence text, int i, int j, int k)
        {

        }

        @Override
        public final void onTextChanged(CharSequence text, int i, int j, int k)
        {
          
        }
    }

    // 银行预留手机号 格式化及验证码按钮状态
    final class PhoneTextWatcher implements TextWatcher
    {
        private EditText editText;

        public PhoneTextWatcher(EditText editText)
        {
            this.editText = editText;
        }

        @Override
        public final void afterTextChanged(Editable editable)
        {
            String str = editable.toString();
            String number;

            if (!StringUtils.isEmpty(str))
            {
                // formatPhoneNumber may insert separators. When its result differs, setText
                // re-enters this watcher with the formatted text and the cursor moves to the end;
                // the return leaves the button update to that nested call.
                number = StringUtils.formatPhoneNumber(str);
                if (!str.equals(number))
                {
                    this.editText.setText(number);
                    Selection.setSelection(this.editText.getText(), number.length());
                    return;
                }
            }

            if (smsCodeView != null)
            {
                // The button is enabled only for a valid mobile number that differs from
                // GlobalState.vercodeSentTo and contains no "*" mask. Enabling it also resets the
                // code view and clears lastCheckCode and SessionState.
                if (StringUtils.isMobileNumber(StringUtils.stripSeparators(str))
                        && !StringUtils.stripSeparators(editable.toString())
                                .equals(GlobalState.vercodeSentTo)
                        && editable.toString().trim().indexOf("*") == -1)
                {
                    smsCodeView.enableGetCode();
                    smsCodeView.reset();
                    GlobalState.vercodeSentTo = "";
                    lastCheckCode = "";
                    SessionState.getInstance().clear();
                }
                else
                {
                    smsCodeView.disableGetCode();
                }

            }

        }

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int i, int j, int k)
        {
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int i, int j, int k)
        {

        }
    }

    @Override
    protected void onResume()
    {
        // passwordEdit is null until initView has run, hence the check; a focused password field
        // loses focus each time the activity returns to the foreground.
        super.onResume();
        // 清除焦点
        if (passwordEdit != null && passwordEdit.isFocused()) {
            passwordEdit.clearFocus();
        }
    }

}
