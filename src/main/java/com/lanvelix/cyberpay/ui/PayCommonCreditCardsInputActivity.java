/*
 * Collects a stored credit card's phone number, CVN, expiry date and SMS code, then starts a
 * PaymentManager request and responds to its messages by code in handleMessage. onCreate sets the
 * layout, registers the activity with ActivityStackManager, resets the small-pay flag, binds
 * widgets through initViews and fills in the card label, masked number and masked phone. It also
 * attaches a listener object to each control. The static submitPayment runs checkInput, which
 * validates the phone, CVN, expiry and SMS code in that order and stops at the first failure.
 * submitPayment then writes the pay phone, CVN and formatted expiry into GlobalState.currentCard
 * and the code into SessionState before starting the request. Unlike the debit screen, no password
 * is collected.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ActivityStackManager;
import com.lanvelix.cyberpay.common.identity.PaymentManager;
import com.lanvelix.cyberpay.common.util.ButtonTouchListener;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.InputValidator;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.adapter.PhoneNumberWatcher;
import com.lanvelix.cyberpay.ui.view.PayCheckVercodeView;

public class PayCommonCreditCardsInputActivity extends BaseActivity
{

    /**
     * CVN entered through the security keyboard; submitPayment stores its tag, and checkInput
     * passes the tag together with the normalised visible text to validateCvn2.
     */
    CBDefaultSecurityEditText cvnEdit;
    /**
     * Holds this activity from initViews on; handleMessage uses it as the owner of every dialog
     * and for the result-screen intent.
     */
    Context cardNameContext = null;
    private TextView payWayText = null;
    private TextView cardNumberText = null;
    EditText phoneEdit = null;
    private LinearLayout smallPayLayout = null;
    ImageButton smallPayCheckbox = null;
    private FrameLayout smallPayFrame = null;
    private ImageView backImage = null;
    Button submitButton = null;
    PayCheckVercodeView vercodeView = null;
    PaymentManager payTask = null;
    private TextView smallPayText = null;
    /**
     * Expiry field on the security keyboard; checkInput validates its text, while submitPayment
     * stores the value taken from its tag.
     */
    CBDefaultSecurityEditText expDateEdit;
    private ImageView cvnHelpImage = null;
    private ImageView validHelpImage = null;
    /**
     * One listener object shared by the three error dialogs that handleMessage can show.
     */
    private android.view.View.OnClickListener clickListener = new PayCommonCreditCardsInputHelpClickListener(this);

    /**
     * Android creates activities through this no-argument constructor; all setup happens in
     * onCreate and initViews.
     */
    public PayCommonCreditCardsInputActivity()
    {
    }

    /**
     * 提交支付
     */
    static void submitPayment(PayCommonCreditCardsInputActivity activity)
    {
        // Validation runs first. If it fails, the submit button is re-enabled so the user can
        // correct the input and submit again. Any exception in this block re-enables the button
        // too.
        try
        {
            if (!activity.checkInput())
            {
                activity.submitButton.setEnabled(true);
            } else
            {
                // A '*' in the trimmed field means the masked default is still shown, so the
                // stored card phone is used; otherwise StringUtils.cleanPhone cleans the typed
                // text.
                if (activity.phoneEdit.getText().toString().trim().indexOf("*") != -1)
                    GlobalState.currentCard.setPayPhone(GlobalState.currentCard.getPhone());
                else
                    GlobalState.currentCard.setPayPhone(StringUtils.cleanPhone(activity.phoneEdit.getText().toString()));
                // A null tag becomes the empty string, which is normalised and stored as the
                // card's CVN.
                GlobalState.currentCard.setCvn(StringUtils.normalize((activity.cvnEdit.getTag() == null
                        ? "" : activity.cvnEdit.getTag()).toString()));
                // The expiry tag is normalised the same way, then StringUtils.formatExpiry
                // converts it to the value stored on the card.
                String s = StringUtils.normalize((activity.expDateEdit.getTag() == null ? "" : activity.expDateEdit.getTag())
                        .toString());
                GlobalState.currentCard.setExpiryDate(StringUtils.formatExpiry(s));
                // The SMS code from getCodeField replaces the session id that checkInput wrote
                // from getEditText.
                SessionState.getInstance().setSessionId(
                        StringUtils.normalize(activity.vercodeView.getCodeField().getText().toString()));
                // Started last, after the card fields and session id above are all set.
                activity.payTask.startRequest(activity.handler);
            }
        }
        catch (Exception exception)
        {
            activity.submitButton.setEnabled(true);
        }
    }

    /**
     * 切换小额免密支付
     */
    static void toggleSmallPay(PayCommonCreditCardsInputActivity activity)
    {
        // The small-amount password-free flag lives in GlobalState.isOpenSmallPay. The checkbox image
        // is flipped together with it.
        LogUtils.logTagged("isOpenSmallPay", "" + GlobalState.isOpenSmallPay);
        if (GlobalState.isOpenSmallPay)
        {
            activity.smallPayCheckbox.setBackgroundResource(R.drawable.checkbox_checkoff);
            GlobalState.isOpenSmallPay = false;
        } else
        {
            activity.smallPayCheckbox.setBackgroundResource(R.drawable.checkbox_checkon);
            GlobalState.isOpenSmallPay = true;
        }
    }

    final boolean checkInput()
    {
        try
        {
            LogUtils.logTagged("\u624B\u673A\u53F7", (new StringBuilder("#")).append(phoneEdit.getText().toString()).toString());
            String s;
            // Same masked-phone rule as submitPayment, so validation and payment see the same
            // number.
            if (phoneEdit.getText().toString().trim().indexOf("*") != -1)
                s = GlobalState.currentCard.getPhone();
            else
                s = StringUtils.cleanPhone(phoneEdit.getText().toString());
            // The phone is checked first; a failure returns false before any card field is read.
            if (!InputValidator.validateMobile(this, s))
                return false;
            Object obj;
            Object obj1;
            // A null tag is replaced by the empty string, then passed through StringUtils.asText
            // before the CVN check.
            if (cvnEdit.getTag() == null)
                obj = "";
            else
                obj = cvnEdit.getTag();
            String str = StringUtils.asText(obj).toString();
            String str1 = StringUtils.normalize(cvnEdit.getText().toString());
            if (!InputValidator.validateCvn2(this, str, str1))
                return false;
            // The expiry text is checked only after the CVN passes; a null text counts as empty.
            if (expDateEdit.getText() == null)
                obj1 = "";
            else
                obj1 = expDateEdit.getText();
            if (!InputValidator.validateExpiry(this, StringUtils.normalize(obj1.toString())))
                return false;
            // The code is copied into SessionState first because validateSmsCode reads it back
            // from there; a null getEditText leaves the id as it was.
            if (vercodeView.getEditText() != null)
                SessionState.getInstance().setSessionId(vercodeView.getEditText().getText().toString().trim());
            if (!InputValidator.validateSmsCode(this, SessionState.getInstance().getSessionId()))
                return false;
        }
        catch (Exception exception)
        {
            // 校验过程出现异常时拦截提交
            return false;
        }
        // Reached only when all four checks pass; any exception above returns false instead.
        return true;
    }

    @Override
    protected final void initViews()
    {
        super.initViews();
        TextView textview;
        // Set first so the context is ready before any listener below is created.
        cardNameContext = this;
        textview = (TextView)findViewById(R.id.id_common_header_txt_title);
        textview.setText(R.string.app_name);
        payWayText = (TextView)findViewById(R.id.txt_paycardway);
        cardNumberText = (TextView)findViewById(R.id.txt_paycardnumber);
        cvnEdit = (CBDefaultSecurityEditText)findViewById(R.id.edt_creditcard_cvn);
        cvnHelpImage = (ImageView)findViewById(R.id.img_cvn_help);
        // The CVN help icon gets its listener here in initViews, not in onCreate.
        cvnHelpImage.setOnClickListener(new PayCommonCreditCardsInputTipOneClickListener(this));
        expDateEdit = (CBDefaultSecurityEditText)findViewById(R.id.edt_expdate);
        validHelpImage = (ImageView)findViewById(R.id.img_valid_help);
        // The expiry help icon is wired the same way as the CVN help icon.
        validHelpImage.setOnClickListener(new PayCommonCreditCardsInputTipTwoClickListener(this));
        phoneEdit = (EditText)findViewById(R.id.edt_card_bank_phonenumber);
        vercodeView = (PayCheckVercodeView)findViewById(R.id.pay_getsms_layout_view);
        vercodeView.setPhoneEdit(phoneEdit);
        vercodeView.setButtonText(getString(R.string.tv_open_identification_obtain_check_code));
        StringUtils.setupVercodeView(vercodeView, StringUtils.getVercodeSetting());
        ((LinearLayout)findViewById(R.id.linear_addcommcard)).setVisibility(View.GONE);
        smallPayLayout = (LinearLayout)findViewById(R.id.linear_new_smallpay);
        smallPayCheckbox = (ImageButton)findViewById(R.id.img_smallpay);
        smallPayFrame = (FrameLayout)findViewById(R.id.frame_smallpay);
        smallPayText = (TextView)findViewById(R.id.txt_smallpay);
        // The tip text is set even when onCreate later leaves the small-pay row hidden.
        smallPayText.setText(StringUtils.getSmallPayTip(this));
        backImage = (ImageView)findViewById(R.id.id_common_footer_img_back);
        // Both footer controls are made visible, and the green button gets the pay-submit label.
        backImage.setVisibility(View.VISIBLE);
        submitButton = (Button)findViewById(R.id.id_common_footer_btn_green);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(R.string.pay_common_paysubmit);
        return;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        try
        {
            // The message code is read inside the try, so any failure while handling a message is
            // swallowed.
            int i = message.what;
            switch (i)
            {
            // The spinner shown for 1000 stays until code 1002 or 1003 dismisses it.
            case 1000: 
            	LoadingDialog.showLoading(this);
                break;
            case 1001:
            	 LogUtils.logTagged("支付结果", "开始轮询");
                 PaymentManager task = this.payTask;
                 Handler handler = this.handler;
                break;
            // Dismisses the spinner, opens the result screen and finishes this activity, so back
            // from the results does not return here.
            case 1002:
            	LoadingDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(cardNameContext, PayResultActivity.class);
                startActivity(intent);
                finish();
                break;
            case 1003:
            	LoadingDialog.dismiss();
                // message.obj must be a ResponseStatus; any other type throws and is swallowed,
                // and the button stays as it was.
                ResponseStatus responsestatus = (ResponseStatus)message.obj;
                String s1 = responsestatus.getExtra1();
                String s2 = responsestatus.getExtra2();
                // The max-errors alert needs payKind other than 3 and two non-empty,
                // string-equal counts. Otherwise, CPAY110 gets a buttonless warning and other
                // errors get a retry/cancel dialog, as on the debit page.
                if(GlobalState.payKind != 3 && !StringUtils.isAnyEmpty(new String[] {
                    s1, s2
                }) && s1.equals(s2))
                    DialogHelper.showAlertWithAction(cardNameContext, "\u5DF2\u8FBE\u5230\u6700\u5927\u4ED8\u6B3E\u4FE1\u606F\u9519\u8BEF\u6B21\u6570\uFF0C\u8BF7\u91CD\u65B0\u4E0B\u8BA2\u5355\u8FDB\u884C\u4ED8\u6B3E\u3002", clickListener);
                else
                if("CPAY110".equals(responsestatus.getErrorCode()))
                    DialogHelper.showWarningNoButton(cardNameContext, responsestatus.toString(), clickListener);
                else
                    DialogHelper.showWarningDialog(cardNameContext, "\u8BF7\u91CD\u8BD5", "\u53D6\u6D88", responsestatus.toString(), clickListener);
                // Runs after whichever dialog was shown, so the user can submit again.
                submitButton.setEnabled(true);
            }
            
        }catch (Exception e) {
            
        }    
        // True is returned for every message, including codes not handled above.
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.pay_commoncreditcard_layout);
        ActivityStackManager.getInstance();
        ActivityStackManager.pushActivity(this);
        // Reset before initViews here, so the flag is already off when the small-pay listeners are
        // attached below.
        GlobalState.isOpenSmallPay = false;
        initViews();
        payTask = new PaymentManager();
        // The null check covers only the label block; every line after it reads currentCard
        // directly, so a card must be selected before this screen opens.
        if(GlobalState.currentCard != null)
            if(StringUtils.isCiticCard(GlobalState.currentCard.getBankCode()))
            {
                payWayText.setText(R.string.pay_common_citiccreditcard);
                // Small pay is offered only for a CITIC card when payKind is not 1 and the
                // card's flag is "0". Other banks show the bank name followed by a fixed suffix.
                if(GlobalState.payKind != 1 && GlobalState.currentCard.getSmallPayFlag().equals("0"))
                {
                    // The row, frame, checkbox and tip text become interactive only on this path;
                    // on every other path they stay without listeners.
                    smallPayLayout.setVisibility(View.VISIBLE);
                    smallPayFrame.setOnClickListener(new PayCommonCreditCardsInputReloadClickListener(this));
                    smallPayCheckbox.setOnTouchListener(ButtonTouchListener.INSTANCE);
                    smallPayCheckbox.setOnClickListener(new PayCommonCreditCardsInputRetryClickListener(this));
                    smallPayText.setOnClickListener(new PayCommonCreditCardsInputSecurityClickListener(this));
                }
            } else
            {
                // String.valueOf turns a null bank name into the text "null" before the fixed
                // suffix is appended.
                payWayText.setText((new StringBuilder(String.valueOf(GlobalState.currentCard.getBankName()))).append("\u4FE1\u7528\u5361").toString());
            }
        // The card number is masked first, then formatted for display.
        cardNumberText.setText(StringUtils.formatCardNo(StringUtils.maskCardNo(GlobalState.currentCard.getCardNo())));
        // The masked phone placed here is the text that the '*' checks in checkInput and
        // submitPayment recognise.
        phoneEdit.setText(StringUtils.maskPhone(GlobalState.currentCard.getPhone()));
        // Session state is cleared on every creation, before any code is requested.
        SessionState.getInstance().clear();
        vercodeView.setOnGetCodeListener(new PayCommonCreditCardsInputVercodeListener(this));
        phoneEdit.setOnFocusChangeListener(new PayCommonCreditCardsInputFocusListener(this));
        // The watcher gets both the phone field and the code view.
        phoneEdit.addTextChangedListener(new PhoneNumberWatcher(phoneEdit, vercodeView));
        backImage.setOnClickListener(new PayCommonCreditCardsInputRefreshClickListener(this));
        // The shared touch listener and this screen's submit listener are both attached to the
        // same button.
        submitButton.setOnTouchListener(ButtonTouchListener.INSTANCE);
        submitButton.setOnClickListener(new PayCommonCreditCardsInputSubmitClickListener(this));
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        boolean flag;
        // When the base class consumes the key, true is returned untouched. Otherwise, the back
        // key clears the current card and unregisters the activity, and false is returned.
        if(super.onKeyDown(i, keyevent))
        {
            flag = true;
        } else
        {
            flag = false;
            if(i == KeyEvent.KEYCODE_BACK)
            {
                GlobalState.currentCard = null;
                ActivityStackManager.getInstance();
                ActivityStackManager.removeActivity(this);
            }
        }
        return flag;
    }

    @Override
    protected void onResume()
    {
        // Each resume re-enables submit, so returning to this screen allows a new attempt.
        super.onResume();
        LogUtils.logTagged("onResume", "onResume");
        if(submitButton != null)
            submitButton.setEnabled(true);
    }


}
