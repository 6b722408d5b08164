/*
 * Shows the confirmation step of ending the salary plan, with the same branch and amounts as the
 * summary screen. It collects a mobile number, an SMS code and the payment password. Submit runs
 * validateInput, then shows a loading dialog and runs TerminateRequestTask in the background.
 * processMessage dismisses that dialog and either opens SalaryTreasureResultActivity (message
 * 1881) or shows the ResponseStatus text (message 1882). PhoneTextWatcher formats the number and
 * switches the code view's send button, sharing GlobalState.vercodeSentTo and SessionState with
 * onCreate and validateInput.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.InputValidator;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.util.TextWatcherAdapter;
import com.lanvelix.cyberpay.model.CardPaymentInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.PayCheckVercodeView;

/**
* 首页-薪金煲设置-解约确认
*/
public class SalaryTreasureTerminateAffirmActivity extends BaseActivity implements View.OnClickListener{
    
    private Context context = this;
    private TextView titleText;
    private ImageView backImage;
    
    private TextView totalText;
    private TextView accumulateText;
    
    private Button submitButton;
    
    //手机号
    EditText phoneEdit = null;    
    //电子帐户支付密码
    private CBDefaultSecurityEditText passwordEdit = null;
    PayCheckVercodeView verifyCodeView = null;
    /**
     * Set by validateInput from the tag string of passwordEdit, not from its visible text.
     */
    String encryptedPassword = "";
    /**
     * Starts empty and is sent as the "date" extra when the result screen opens.
     */
    String resultDate = "";
    
    @Override
    protected final void initViews()
    {
        super.initViews();
        titleText = (TextView)findViewById(R.id.id_common_header_txt_title);
        backImage = (ImageView)findViewById(R.id.id_common_footer_img_back);
        backImage.setVisibility(View.VISIBLE);
        titleText.setText("\u85aa\u91d1\u7172");
        TextView xjBankNameTxt = (TextView)findViewById(R.id.id_xjb_name);
        String branchName = CardPaymentInfo.getInstance().getBranchName();
        xjBankNameTxt.setText(TextUtils.isEmpty(branchName) ? GlobalState.salaryTreasureAccount.getProductName() : branchName);
        totalText = (TextView)findViewById(R.id.salarytreasure_terminate_total_text);
        accumulateText = (TextView)findViewById(R.id.salarytreasure_terminate_accumulate_text);
        submitButton = (Button)findViewById(R.id.salarytreasure_submit);
        phoneEdit = (EditText)findViewById(R.id.edt_card_bank_phonenumber);
        passwordEdit = (CBDefaultSecurityEditText) findViewById(R.id.edt_commoncard_pwd);
        verifyCodeView = (PayCheckVercodeView)findViewById(R.id.pay_getsms_layout_view);
        // Links the code view to the phone field typed into by the user.
        verifyCodeView.setPhoneEdit(phoneEdit);
        verifyCodeView.setButtonText(getString(R.string.tv_open_identification_obtain_check_code));
        StringUtils.setupVercodeView(verifyCodeView, StringUtils.getVercodeOption());
        
        // Same sources as the summary screen: getPhone is shown as the total, getOrderNo as the
        // accumulated amount.
        totalText.setText(StringUtils.formatMoney(CardPaymentInfo.getInstance().getPhone()));
        accumulateText.setText(StringUtils.formatMoney(CardPaymentInfo.getInstance().getOrderNo()));
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(phoneEdit));
        
        submitButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.id_common_footer_img_back:
                // Back goes explicitly to SalaryTreasureSettingActivity, because the summary
                // screen finished itself before opening this one.
                jumpToActivity(SalaryTreasureSettingActivity.class);
                finish();
                break;
            case R.id.salarytreasure_submit:
                // validateInput shows its own warnings on failure. Only a passing check shows the
                // loading dialog, which processMessage dismisses.
                if(validateInput())
                {
                    LoadingDialog.showLoading(context);
                    BackgroundTasks.execute(new TerminateRequestTask(this));
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salarytreasure_terminate_affirm_layout);
        // GlobalState.vercodeSentTo is compared against the typed number in PhoneTextWatcher.
        // Clearing it makes the first valid number count as new, which resets the code view.
        GlobalState.vercodeSentTo="";
        initViews();
        // Runs after initViews, so any code stored earlier is dropped; validateInput later stores
        // the typed code here.
        SessionState.getInstance().clear();
        // Sending stays off until PhoneTextWatcher sees a valid number.
        verifyCodeView.disableSend();
        //注册短信校验返回码控件回调
        verifyCodeView.setCallback(new VercodeCallback(this));
        // A failure while filling the request parameters is only logged; the screen stays usable.
        try
        {
            // Fixed parameters and command for the code request, with empty amount and shop
            // values.
            verifyCodeView.getParams().put("LABLENO", "000i");
            verifyCodeView.getParams().put("AMT","");
            verifyCodeView.getParams().put("SHOP","");
            verifyCodeView.setCommand("PECPRESI");
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
    }
    
    /**
    * 密码框loseFcous
    */
    @Override    
    protected void onResume()
    {    
        super.onResume();
        // On return to the screen, focus is taken off the password field if it had it.
        if(passwordEdit != null)
        {
            if(passwordEdit.isFocused())
            {
                passwordEdit.clearFocus();
            }
        }
    }
    
    /**
     * 处理后台回调
     */
    @Override
    public final boolean processMessage(Message msg)
    {
        int msgId = msg.what;
        try
        {
            switch (msgId)
            {
                // Success path: opens the result screen and finishes this one, so back does not
                // return to the form.
                case 1881:
                {
                    LoadingDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(context, SalaryTreasureResultActivity.class);
                    // Extras: flag "02", the same getPhone value shown as the total, and
                    // resultDate.
                    intent.putExtra("flag", "02");
                    intent.putExtra("money", CardPaymentInfo.getInstance().getPhone());
                    intent.putExtra("date", resultDate);
                    startActivity(intent);
                    finish();
                    break;
                }
                case 1882:
                {
                    LoadingDialog.dismiss();
                    // The failure message carries a ResponseStatus in obj, and its toString text
                    // is shown as the alert.
                    ResponseStatus responseStatus = (ResponseStatus)msg.obj;
                    DialogHelper.showAlert(context, responseStatus.toString());
                    break;
                }
                default:
                    break;
            }
        }
        catch (Exception e)
        {
        }
        // Returns true for every message id, including ones not handled here.
        return true;
    }
    
    /**
     * 页面输入验证
     */
    protected boolean validateInput()
    {
    	try{
	        // 手机号
	        LogUtils.logTagged("手机号", "#"+ phoneEdit.getText().toString());
	        // The check runs on the number with its blanks removed, because PhoneTextWatcher
	        // inserts formatting into the field.
	        if (!InputValidator.validateMobile(this, StringUtils.removeBlanks(phoneEdit.getText().toString())))
	        {
	            return false;
	        }
	        // The typed code is copied into SessionState before it is checked. If the code view
	        // has no edit field, the session id already stored is checked instead.
	        if(verifyCodeView.getVercodeEdit()!=null){
	        	String strCode = verifyCodeView.getVercodeEdit().getText().toString().trim();
	        	SessionState.getInstance().setSessionId(strCode);
	        }
	        if (!InputValidator.validateSmsCode(this, SessionState.getInstance().getSessionId()))
	        {
	            return false;
	        }
	        // Emptiness is checked on the tag, and length on the visible text. For example, a set
	        // tag with visible text "12345" has length 5 and fails the at-least-6 rule with the
	        // second warning.
	        String old_dzzh_pwd = (this.passwordEdit.getTag() == null) ? "" : this.passwordEdit.getTag()
	            .toString();
	        encryptedPassword = StringUtils.safeString(old_dzzh_pwd);
	        String dze_pwd = StringUtils.safeString(this.passwordEdit.getText().toString().toString());
	        boolean isloginpsd = true;
	        if (TextUtils.isEmpty(encryptedPassword))
	        {
	            DialogHelper.showWarning(context, "\u8bf7\u8f93\u5165\u7535\u5b50\u8d26\u6237\u652f\u4ed8\u5bc6\u7801\uff01");
	            isloginpsd = false;
	        }
	        else if (dze_pwd.length() < 6)
	        {
	            DialogHelper.showWarning(context, "\u7535\u5b50\u8d26\u6237\u652f\u4ed8\u5bc6\u7801\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01");
	            isloginpsd = false;
	        }
	        if (!isloginpsd)
	        {
	            return false;
	        }
        }catch(Exception e){
        	
        }
        return true;
    }
    
    // 简单检查手机号码正确性
    final class PhoneTextWatcher extends TextWatcherAdapter
    {
        private EditText editText;
        
        public PhoneTextWatcher(EditText editText)
        {
            this.editText = editText;
        }
        
        @Override
        public final void afterTextChanged(Editable s)
        {
            // Runs after every edit of the phone field, including the edits this method makes
            // itself.
            String str = s.toString();
            
            if (!StringUtils.isEmpty(str))
            {
                String formattedString = StringUtils.formatPhone(str);
                if (!str.equals(formattedString))
                {
                    // setText calls afterTextChanged again with the formatted text, so the
                    // send-button checks run on that second pass. The return stops them running on
                    // the unformatted text.
                    editText.setText(formattedString);
                    // Moves the cursor to the end, since setText would otherwise reset its
                    // position.
                    Selection.setSelection(editText.getText(), formattedString.length());
                    return;
                }
            }
            // A valid mobile number, once blanks are removed, enables sending and anything else
            // disables it; the block below can still change this.
            if (StringUtils.isMobileNumber(StringUtils.removeBlanks(s.toString())))
            {
                verifyCodeView.enableSend();
            }
            else
            {
                verifyCodeView.disableSend();
            }
            // A valid number counts as new when it differs from GlobalState.vercodeSentTo and has no
            // '*'. A new number re-enables sending, resets the code view and clears the session.
            // Otherwise sending is disabled, which overrides the enable just above.
            if (StringUtils.isMobileNumber(StringUtils.removeBlanks(s.toString())))
            {
                if (!StringUtils.removeBlanks(s.toString()).equals(GlobalState.vercodeSentTo) && s.toString().trim().indexOf("*") == -1)
                {
                    verifyCodeView.enableSend();
                    verifyCodeView.reset();
                    GlobalState.vercodeSentTo = "";
                    SessionState.getInstance().clear();
                }
                else
                {

                    verifyCodeView.disableSend();
                }
            }
        }
    }
}
