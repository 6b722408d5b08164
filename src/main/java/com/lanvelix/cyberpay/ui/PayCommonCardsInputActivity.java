/*
 * Collects the phone number, bank password and SMS code needed to pay with the card held in
 * GlobalState.currentCard, then starts a PaymentManager request. It handles replies in
 * handleMessage by message code: 1000 shows a loading spinner, 1002 opens the result screen and
 * 1003 shows an error dialog. onCreate inflates the layout, pushes the activity onto
 * ActivityStackManager, binds widgets in initViews and resets the small-pay flag. It then fills
 * the pay-way label, masked card number and masked phone before attaching listener objects.
 * submitPayment runs checkInput, then copies the phone, password and SMS code into
 * GlobalState.currentCard and SessionState before the request starts. Because GlobalState and
 * SessionState are static, those values stay set after the activity closes, except currentCard,
 * which the back key clears.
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

public class PayCommonCardsInputActivity extends BaseActivity {
    
    
	/**
	 * Holds this activity once initViews runs; handleMessage uses it as the owner of every dialog
	 * and to build the intent for the result screen.
	 */
	Context context = null;
    private TextView payWayText = null;
    private TextView cardNumberText = null;
    EditText phoneEdit = null;
    /**
     * Security-keyboard password field: the value stored for payment comes from its tag, with a
     * null tag counted as empty, while its text is only passed to validation next to the tag.
     */
    CBDefaultSecurityEditText pwdEdit = null;
    PayCheckVercodeView vercodeView = null;
    private ImageView backImage = null;
    Button submitButton = null;
    private LinearLayout smallPayLayout = null;
    ImageButton smallPayCheckbox = null;
    private FrameLayout smallPayFrame = null;
    /**
     * Created in onCreate after initViews; submitPayment starts it with this activity's handler.
     */
    PaymentManager payTask = null;
    private TextView smallPayText = null;
    /**
     * One listener object shared by all three error dialogs that handleMessage can show for code
     * 1003.
     */
    private View.OnClickListener clickListener = new PayCommonCardsInputHelpClickListener(this);

    /**
     * 提交支付
     */
    static void submitPayment(PayCommonCardsInputActivity activity) {
        // Validation runs first. If it fails, the submit button is re-enabled so the user can
        // correct the input and submit again. An exception in this block re-enables it too.
        try {
            if (!activity.checkInput()) {
                activity.submitButton.setEnabled(true);
            } else {
                // A '*' anywhere in the trimmed field is taken to mean the masked default is still
                // shown, so the card's stored phone becomes the pay phone; otherwise the typed
                // text, cleaned by StringUtils.cleanPhone, is used.
                if (activity.phoneEdit.getText().toString().trim().indexOf("*") != -1) {
                    GlobalState.currentCard.setPayPhone(GlobalState.currentCard.getPhone());
                } else {
                    GlobalState.currentCard.setPayPhone(StringUtils.cleanPhone(activity.phoneEdit.getText().toString()));
                }
                // The password is read from the field's tag, not its visible text; a null tag
                // becomes the empty string before normalising.
                GlobalState.currentCard.setPassword(StringUtils.normalize((activity.pwdEdit.getTag() == null
                        ? "" : activity.pwdEdit.getTag()).toString()));
                // Overwrites the session id that checkInput set from getEditText, this time using
                // getCodeField's text, normalised.
                SessionState.getInstance().setSessionId(
                        StringUtils.normalize(activity.vercodeView.getCodeField().getText().toString()));
                // Started only after the card's pay phone and password and the session id have all
                // been written above.
                activity.payTask.startRequest(activity.handler);
            }
        } catch (Exception e) {
            activity.submitButton.setEnabled(true);
        }
    }

    /**
     * 切换小额免密支付
     */
    static void toggleSmallPay(PayCommonCardsInputActivity activity) {
        // The small-amount password-free choice is kept in GlobalState.isOpenSmallPay. The checkbox
        // image is switched together with the flag so the two stay in step.
        LogUtils.logTagged("isOpenSmallPay", "" + GlobalState.isOpenSmallPay);
        if (GlobalState.isOpenSmallPay) {
            activity.smallPayCheckbox.setBackgroundResource(R.drawable.checkbox_checkoff);
            GlobalState.isOpenSmallPay = false;
        } else {
            activity.smallPayCheckbox.setBackgroundResource(R.drawable.checkbox_checkon);
            GlobalState.isOpenSmallPay = true;
        }
    }

    @Override
    protected final void initViews() {
        super.initViews();
        // Assigned here rather than in onCreate, so it is set before any listener is attached or
        // any message reaches handleMessage.
        context = this;
        
        TextView txtHead = (TextView) findViewById(R.id.id_common_header_txt_title);
        txtHead.setText(R.string.app_name);    
       
        payWayText = (TextView)this.findViewById(R.id.txt_paycardway);
        cardNumberText = (TextView)this.findViewById(R.id.txt_paycardnumber);
        phoneEdit = (EditText)this.findViewById(R.id.edt_card_bank_phonenumber);
        pwdEdit = (CBDefaultSecurityEditText)this.findViewById(R.id.edt_commoncard_pwd);
        vercodeView = (PayCheckVercodeView)this.findViewById(R.id.pay_getsms_layout_view);
        // The code view gets the phone field; onCreate later hands both to PhoneNumberWatcher as
        // well.
        vercodeView.setPhoneEdit(phoneEdit);
        vercodeView.setButtonText(getString(R.string.tv_open_identification_obtain_check_code));
        StringUtils.setupVercodeView(vercodeView, StringUtils.getVercodeSetting());
        
        LinearLayout linearCommCard = (LinearLayout)this.findViewById(R.id.linear_addcommcard);
        // The add-card section of this layout is hidden on this screen.
        linearCommCard.setVisibility(View.GONE);
        
        smallPayLayout = (LinearLayout)this.findViewById(R.id.linear_new_smallpay);
        smallPayCheckbox = (ImageButton)this.findViewById(R.id.img_smallpay);
        smallPayFrame = (FrameLayout)this.findViewById(R.id.frame_smallpay);
        smallPayText = (TextView)this.findViewById(R.id.txt_smallpay);
        // The small-pay tip is set here even though its row is made visible only in onCreate, and
        // only for some cards.
        smallPayText.setText(StringUtils.getSmallPayTip(this));
        
        backImage = (ImageView)this.findViewById(R.id.id_common_footer_img_back);
        // Both footer controls are made visible here, and the green button is relabelled as the
        // pay-submit button.
        backImage.setVisibility(View.VISIBLE);
        submitButton = (Button)this.findViewById(R.id.id_common_footer_btn_green);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(R.string.pay_common_paysubmit);
    }
    
    /**
     * 监控/拦截/屏蔽返回键
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent key) {
	    // A true result from the base class is returned unchanged and skips the back-key handling
	    // below.
	    boolean bool = super.onKeyDown(keyCode, key);
	    if (bool) {
	      return bool;
	    }else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The selected card is cleared and this activity is removed from the stack only on
            // back; false is then returned.
            GlobalState.currentCard = null;
            ActivityStackManager.getInstance();
            ActivityStackManager.removeActivity(this);
        }
	    return false;
    }
	
	
	
	/**
	 * 检查是否全部输入完成
	 * @return
	 */
	final boolean checkInput(){
	    try{
	        LogUtils.logTagged("手机号", "#" + phoneEdit.getText().toString());
	         // 验证手机号是否满足条件的函数
	        String phoneNo;
	        // Same masked-value rule as submitPayment: with no '*' the cleaned typed text is
	        // checked, otherwise the stored card phone.
	        if(phoneEdit.getText().toString().trim().indexOf("*") == -1){
	        	phoneNo = StringUtils.cleanPhone(this.phoneEdit.getText().toString());
	        }else{
	            phoneNo = GlobalState.currentCard.getPhone();
	        }
	        // A failed phone check returns at once, so the SMS code and password are not examined.
	        boolean validatePhoneNo = InputValidator.validateMobile(PayCommonCardsInputActivity.this, phoneNo);
	        if(!validatePhoneNo){
	            return false;
	        }
	        //验证短信验证码的函数
	        if(vercodeView.getEditText() != null){
	            // The code is written to SessionState first because validateSmsCode reads it from
	            // there; if getEditText is null, whatever session id is already held is checked,
	            // starting from SessionState.clear() in onCreate.
	            SessionState.getInstance().setSessionId(vercodeView.getEditText().getText().toString().trim());
	        }
	        // A null tag becomes the empty string; the normalised tag and the normalised field
	        // text both go to validateBankPassword.
	        String passWord = (pwdEdit.getTag() == null ? "" : pwdEdit.getTag()).toString();
	        // 检查借记卡的密码是否满足条件的函数
	        if(!InputValidator.validateSmsCode(PayCommonCardsInputActivity.this, SessionState.getInstance().getSessionId())
	                || !InputValidator.validateBankPassword(PayCommonCardsInputActivity.this,
	                        StringUtils.normalize(passWord), StringUtils.normalize(pwdEdit.getText().toString()))){
	            return false;
	        }
	    }catch(Exception e){
	        // 校验过程出现异常时拦截提交
	        return false;
	    }
	    // Reached only when the phone, SMS code and password all pass; any exception above yields
	    // false instead.
	    return true;
	}
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载布局资源
        setContentView(R.layout.pay_commoncard_layout);
        ActivityStackManager.getInstance();
        // The activity is registered right after its layout is set; onKeyDown removes it again on
        // back.
        ActivityStackManager.pushActivity(this);
		initViews();
		// Reset on every creation, after initViews and before any small-pay listener is attached.
		GlobalState.isOpenSmallPay = false ;
		payTask = new PaymentManager();
		
		//带值
		if(GlobalState.currentCard != null){
		    // For a CITIC card, a fixed label is shown, and the small-pay option is offered only
		    // when payKind is not 1 and the card's small-pay flag is "0". Other banks show the
		    // bank name plus a debit-card suffix and never offer small pay.
		    if(StringUtils.isCiticCard(GlobalState.currentCard.getBankCode())){//中信卡
		        payWayText.setText(R.string.pay_common_citiccard);
		    	if(GlobalState.payKind != 1){
		    		if(GlobalState.currentCard.getSmallPayFlag().equals("0")){//显示
		    			smallPayLayout.setVisibility(View.VISIBLE);
		    			smallPayFrame.setOnClickListener(new PayCommonCardsInputRetryClickListener(this));
		    			smallPayCheckbox.setOnTouchListener(ButtonTouchListener.INSTANCE);
		    			smallPayCheckbox.setOnClickListener(new PayCommonCardsInputReloadClickListener(this));
		    			smallPayText.setOnClickListener(new PayCommonCardsInputSecurityClickListener(this));
		    		}
		    		
		    	}
		    		
		    }else{//他行借记卡
		    	// The bank name is joined to a fixed suffix; a null name would appear as the text
		    	// "null".
		    	payWayText.setText(GlobalState.currentCard.getBankName()+"借记卡");
		    }
		}

	
	    // From here on currentCard is read without a null check, so a card must be selected before
	    // this screen opens; the number is masked by maskCardNo, then formatted by formatCardNo.
	    cardNumberText.setText(StringUtils.formatCardNo(StringUtils.maskCardNo(GlobalState.currentCard.getCardNo())));
	    
	    //电话号码默认带值
	    phoneEdit.setText(StringUtils.maskPhone(GlobalState.currentCard.getPhone()));
	    // Session state is cleared each time the screen is created, before any code is requested
	    // or entered.
	    SessionState.getInstance().clear();
	    
	    vercodeView.setOnGetCodeListener(new PayCommonCardsInputVercodeListener(this));
		//手机号焦点变化事件
		phoneEdit.setOnFocusChangeListener(new PayCommonCardsInputFocusListener(this));
		// The watcher receives both the phone field and the code view.
		phoneEdit.addTextChangedListener(new PhoneNumberWatcher(phoneEdit,vercodeView));
		//返回事件
		backImage.setOnClickListener(new PayCommonCardsInputRefreshClickListener(this));
		//触摸事件
		submitButton.setOnTouchListener(ButtonTouchListener.INSTANCE);
		//提交按钮事件
		submitButton.setOnClickListener(new PayCommonCardsInputSubmitClickListener(this));
	}
    

	@Override
	public final boolean handleMessage(Message msg) {
		
		// Any exception inside the switch is swallowed, and true is returned for every message,
		// including codes not listed.
		int what = msg.what;
		try {
			switch (what) {
			// The spinner shown here stays until code 1002 or 1003 dismisses it.
			case 1000:
				//转圈
				LoadingDialog.showLoading(PayCommonCardsInputActivity.this);
			break; 
			case 1001:
			    LogUtils.logTagged("支付结果", "开始轮询");
			    PaymentManager task = this.payTask;
			    Handler handler = this.handler;
			break;
		
			case 1002:
                 //提交交易结果，完成
				LoadingDialog.dismiss();
                // The result screen is opened, then this activity finishes, so back from the
                // result screen does not return here.
                Intent intent =  new Intent();
                intent.setClass(context, PayResultActivity.class);
                startActivity(intent);
                finish();
            break; 

			case 1003:
			    LoadingDialog.dismiss();
                // msg.obj must be a ResponseStatus; another type throws, the catch swallows it,
                // and the button is not re-enabled.
                ResponseStatus rs = (ResponseStatus) msg.obj;
                String errorCountStr = rs.getExtra1();
                //到达最大错误次数
                String errorCountMax =rs.getExtra2();
                // The max-errors alert appears only when payKind is not 3 and both counts are
                // non-empty and equal as strings. For example, "3" and "3" match, but "3" and "03"
                // do not. Otherwise, CPAY110 gets a dialog without buttons and every other error
                // gets a retry/cancel dialog.
                if(GlobalState.payKind != 3 && !StringUtils.isAnyEmpty(new String[] { errorCountStr, errorCountMax })
                        && errorCountStr.equals(errorCountMax))
                {
                    //到达最大付款错误次数是，弹出提示框
                    DialogHelper.showAlertWithAction(context, "已达到最大付款信息错误次数，请重新下订单进行付款。", clickListener);
                    
                }
                else if("CPAY110".equals(rs.getErrorCode())){
                    DialogHelper.showWarningNoButton(context, rs.toString(), clickListener);
                	
                }else {
                    
                    DialogHelper.showWarningDialog(context, "请重试", "取消", rs.toString(), clickListener);
                    
                }
                
                // Re-enabled after whichever dialog was shown, so the user can submit again.
                submitButton.setEnabled(true);
			break; 	
			}
				
		}catch (Exception e) {
		    
		}	
		
		return true;
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.logTagged("onResume", "onResume");
		// Each resume re-enables submit; the null check guards the field before it is bound.
		if(submitButton!= null){
		    submitButton.setEnabled(true);
		}
		
	}

}
