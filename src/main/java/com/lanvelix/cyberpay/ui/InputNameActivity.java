/*
 * Login screen that collects a name and passes it, with values carried over from the previous
 * screen, to a background login. onCreate copies the password, trdsysid, cerno, validate, from and
 * bankway extras into fields. initViews then sets the layout and hands the back and confirm
 * buttons to their own listener classes. requestLogin shows a progress dialog and runs
 * NameLoginTask for a given activity. handleMessage treats code 100 as success, choosing a login
 * callback by the from value and routing by GlobalState.loginUser. It treats code 101 as failure
 * and shows a non-cancelable alert.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ChannelHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class InputNameActivity extends BaseActivity{

    EditText nameEdit;
    Context context = null;
    com.lanvelix.cyberpay.model.ResponseStatus result;
    /**
     * These defaults are replaced in onCreate by getString, which yields null for a missing key;
     * handleMessage calls fromSource.equals, so a from extra is required.
     */
    String password = "";
    String trdSysId = "";
    String certNo = "";
    String validateCode = "";
    private String fromSource = "";
    String bankWay = "";
    StoreRegistry service = null;
    private ImageView backButton;
    private TextView titleText;
    private Button nextButton;

    // 显示登录进度并在后台发起登录
    static void requestLogin(InputNameActivity activity) {
        LoadingDialog.showLoading(activity, "登录中，请稍候", false);
        BackgroundTasks.execute(new NameLoginTask(activity));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = InputNameActivity.this;
        Intent intent = getIntent();
        if(intent != null ){
            // getIntent is non-null for a launched activity, but getExtras can be null, so the
            // caller must supply these extras.
            password = intent.getExtras().getString("password");
            trdSysId = intent.getExtras().getString("trdsysid");
            certNo = intent.getExtras().getString("cerno");
            validateCode = intent.getExtras().getString("validate");
            fromSource = intent.getExtras().getString("from");
            bankWay = intent.getExtras().getString("bankway");
        }
        initViews();
    }

    
    @Override
    protected final void initViews() {
        // initViews sets the content view itself, so onCreate must call it before touching any
        // view.
        setContentView(R.layout.inputname_layout);
        service = StoreRegistry.INSTANCE;
        backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backButton.setVisibility(View.VISIBLE);
        // Back and confirm taps go to separate listener classes, each given this activity.
        backButton.setOnClickListener(new InputNameBackClickListener(InputNameActivity.this));
        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleText.setText("登录");
        nameEdit = (EditText) findViewById(R.id.et_name);
        nextButton = (Button) findViewById(R.id.id_common_footer_btn_green);
        nextButton.setOnClickListener(new NameConfirmClickListener(InputNameActivity.this));
    }
    
    @Override
    public final boolean handleMessage(Message msg) {
        int what = msg.what;
        // Dismissed first for every code, which includes closing the progress dialog started by
        // requestLogin.
        LoadingDialog.dismiss();
        if (what == 100) {
            // Only "mobilebank" and "personal" set a login channel callback; any other from value
            // leaves ChannelHolder unchanged.
            if (fromSource.equals("mobilebank")) {
                ChannelHolder.getInstance().setChannel(
                        new MobileBankLoginCallback(InputNameActivity.this));
            }else if (fromSource.equals("personal")) {
                ChannelHolder.getInstance().setChannel(
                        new PersonalBankLoginCallback(InputNameActivity.this));
            }
           
            // Routing order: response code UU02028 goes to the safety check before any phone test,
            // then a bound phone is tried, then a bank phone, then neither. For example, an empty
            // bound phone with a non-empty bank phone opens CheckingPhoneNumberActivity with the
            // bank phone.
            if ("UU02028".equals(GlobalState.loginUser.getRespCode())) {
                startActivity(new Intent(this, SafeCheckingActivity.class));
            } else if(!TextUtils.isEmpty(GlobalState.loginUser.getBoundPhone())){
                // With a bound phone and register status "0", protocol status "0" triggers
                // StringUtils.checkAgreement and any other protocol status opens the registration
                // agreement page; any register status other than "0" goes to phone checking with
                // the bound phone.
                if("0".equals(GlobalState.loginUser.getRegisterStatus())){
                   
                    // 未确认协议
                    if("0".equals(GlobalState.loginUser.getProtocolStatus())){
                        
                        StringUtils.checkAgreement(InputNameActivity.this);
                        
                    }else{
                        Intent intent = new Intent(InputNameActivity.this, CBWebviewActivity.class);
                        JSONObject jsObject = new JSONObject();
                        JSONObject data = new JSONObject();
                        try {
                            data.put("CSTNO", GlobalState.loginUser.getCstNo());
                            jsObject.put("data", data);
                            intent.putExtra("agreement", true);
                            intent.putExtra("Category", "LoginMobileBankActivity");
                            // An absolute page address built from FrameworkConfig.serverBase; the
                            // page gets param {"data":{"CSTNO":<customer number>}}, and a JSON
                            // failure leaves the screen unchanged.
                            intent.putExtra("url", FrameworkConfig.serverBase + "/html/Register.html");
                            intent.putExtra("title", getString(R.string.user_protocol));
                            intent.putExtra("param", jsObject.toString());
                            InputNameActivity.this.startActivity(intent);
                        } catch (JSONException e) {
                        }
                    }
                    
                    
                }else{
                    String phoneNumber = GlobalState.loginUser.getBoundPhone();
                    Intent intent = new Intent(InputNameActivity.this, CheckingPhoneNumberActivity.class);
                    intent.putExtra("phoneNumber", phoneNumber);
                    startActivity(intent);
                }
                
            }else if(!TextUtils.isEmpty(GlobalState.loginUser.getBankPhone())){
                String phoneNumber = GlobalState.loginUser.getBankPhone();
                Intent intent = new Intent(InputNameActivity.this, CheckingPhoneNumberActivity.class);
                intent.putExtra("phoneNumber", phoneNumber);
                startActivity(intent);
            }else{
                startActivity(new Intent(InputNameActivity.this,
                        ReplenishPhoneNumber.class));
            }
            
        } else if (what == 101) {
            // msg.obj must be a ResponseStatus; LoginErrorHelper.isLoginFailure decides which
            // listener the alert button runs, and both alerts are then marked not cancelable.
            com.lanvelix.cyberpay.model.ResponseStatus resultObj = (com.lanvelix.cyberpay.model.ResponseStatus) msg.obj;
            if (com.lanvelix.cyberpay.common.util.LoginErrorHelper
                    .isLoginFailure(resultObj)) {
                DialogHelper.showAlertWithAction(context,
                        resultObj.toString(), new NameResultClickListener(
                                InputNameActivity.this));
                DialogHelper.makeNotCancelable();
            }else {
                DialogHelper.showAlertWithAction(context,
                        resultObj.toString(), new CancelClickListener(
                                InputNameActivity.this));
                DialogHelper.makeNotCancelable();
            }
        }
        // Every message, including unknown codes, is reported as handled.
        return true;
      
    }

 
}
