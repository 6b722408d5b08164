/*
 * Routes the user from an electronic-account menu to its sub-screens. initViews binds a back icon
 * and five rows to this activity, and onClick tells them apart by view id. Trade details open a
 * web page, and fund out and fund in branch on GlobalState.loginUser's account type, with fund out
 * also checking identity status. Password change opens its own screen, and binding management
 * shows a loading dialog and starts EAccountBalanceQueryTask in the background. handleMessage
 * handles three message codes and dismisses the loading dialog in each before showing an alert or
 * opening card binding.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子账户管理界面
 */
public class EAccountManageActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView titleText;
    private ImageView backButton;
    private RelativeLayout tradeDetailLayout;
    private RelativeLayout outFundLayout;
    private RelativeLayout inFundLayout;
    private RelativeLayout modifyPasswordLayout;
    private RelativeLayout bindingAccountLayout;
    private Context context = this;
    
    /**
     * Message codes recognised by handleMessage; a message with any other code falls through every
     * branch and is ignored.
     */
    private final int MSG_BINDING_CHANGED = 9001;
    private final int MSG_BIND_CARD = 9003;
    private final int MSG_ERROR = 9002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById returns null without it
        // and the first setVisibility call would throw.
        setContentView(R.layout.eaccount_manage_layout);
        initViews();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backButton.setVisibility(View.VISIBLE);
        titleText.setText(R.string.eaccount_manage_title);
        tradeDetailLayout = (RelativeLayout) findViewById(R.id.id_eaccount_layout_tradedetail);
        outFundLayout = (RelativeLayout) findViewById(R.id.id_eaccount_layout_outfund);
        inFundLayout = (RelativeLayout) findViewById(R.id.id_eaccount_layout_infund);
        bindingAccountLayout = (RelativeLayout) findViewById(R.id.id_eaccount_layout_binding_account_manage);
        modifyPasswordLayout = (RelativeLayout) findViewById(R.id.id_eaccount_layout_modefi_pay_password);
        // All six views share this activity as click listener, so a new row needs both a listener
        // here and a matching case in onClick.
        backButton.setOnClickListener(this);
        tradeDetailLayout.setOnClickListener(this);
        outFundLayout.setOnClickListener(this);
        inFundLayout.setOnClickListener(this);
        bindingAccountLayout.setOnClickListener(this);
        modifyPasswordLayout.setOnClickListener(this);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        int what = msg.what;

        if (msg.what == MSG_BINDING_CHANGED) {
        	// Each branch first dismisses the loading dialog shown by the binding-management click
        	// before reacting.
        	LoadingDialog.dismiss();
        	String errorMsg = "";
        	errorMsg = getResources().getString(R.string.change_bindingaccount_msg);
        	DialogHelper.showAlert(context, errorMsg);
        	
        } else if(msg.what == MSG_BIND_CARD) {
        	
        	LoadingDialog.dismiss();
        	Intent intent = new Intent();
        	// fromTag "02" marks this entry to card binding; onClick passes "04" for fund out and
        	// "03" for fund in, so the target screen can tell the three entries apart.
        	intent.putExtra("fromTag", "02");
        	intent.setClass(EAccountManageActivity.this, BeforeBandCardActivity.class);
        	startActivity(intent);
        	
        }else if (msg.what == MSG_ERROR) {
        	LoadingDialog.dismiss();
        	// msg.obj must be a ResponseStatus here; its toString text becomes the alert, and any
        	// other object would throw ClassCastException.
        	ResponseStatus resultObj = (ResponseStatus) msg.obj;
        	String errorMsg = "";
        	errorMsg = resultObj.toString();
        	DialogHelper.showAlert(context, errorMsg);
        }
        
        // Every message, including unknown codes, is reported as handled.
        return true;
    }
    
    
    @Override
    public void onClick(View v) {
    	// Shared by the fund-out and fund-in branches; the other cases build their own intents.
    	Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.id_common_footer_img_back:
            EAccountManageActivity.this.onBackPressed();
            break;
        case R.id.id_eaccount_layout_tradedetail:
            Intent intentEtrans = new Intent(EAccountManageActivity.this,
                    CBWebviewActivity.class);
            // The page receives param as {"data":{"CSTNO":<customer number>}}; if building this
            // JSON throws, the page is not opened.
            JSONObject jsObject = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                data.put("CSTNO", GlobalState.loginUser.getCstNo());
                jsObject.put("data", data);
                intentEtrans.putExtra("url",
                        "eTransDetail.html");
                intentEtrans.putExtra("title",
                        getString(R.string.eaccount_transDetailt));
                intentEtrans.putExtra("param",
                        jsObject.toString());
                EAccountManageActivity.this.startActivity(intentEtrans);
            } catch (JSONException e) {
            }
            break;
        case R.id.id_eaccount_layout_outfund:
        	
            // 未绑卡，转绑卡
            if ("0".equals(GlobalState.loginUser.getAccountType())) {
            	// Account type "0" sends fund out to card binding, "1" continues below, and any
            	// other value does nothing.
            	intent.putExtra("fromTag", "04");
            	intent.setClass(EAccountManageActivity.this, BeforeBandCardActivity.class);
            	startActivity(intent);
            } else if("1".equals(GlobalState.loginUser.getAccountType())) {
            	
            	// With identity status "0" the user is sent to identity verification with source
            	// "outmoney", and onClick returns before the roll-out screen opens.
            	if("0".equals(GlobalState.loginUser.getIdentityStatus())) {
            		Intent intentRollOut = new Intent();
                    intentRollOut.setClass(EAccountManageActivity.this, Safe_IdentityVerificationActivity.class);
                    intentRollOut.putExtra("source", "outmoney");
                    startActivity(intentRollOut);
                    return;
            	}
            	// Reached only for account type "1" with an identity status other than "0".
            	intent.setClass(EAccountManageActivity.this, AssetRollOutActivity.class);
            	startActivity(intent);
            }
            
            break;
        case R.id.id_eaccount_layout_infund:
        	
            // 未绑卡，转绑卡
            if ("0".equals(GlobalState.loginUser.getAccountType())) {
				// Fund in mirrors fund out: type "0" binds a card with fromTag "03", type "1"
				// opens top-up with no identity check, and other types do nothing.
				intent.putExtra("fromTag", "03");
				intent.setClass(EAccountManageActivity.this, BeforeBandCardActivity.class);
				startActivity(intent);
        	} else if("1".equals(GlobalState.loginUser.getAccountType())) {
        		Intent intentPrepaid = new Intent();
                intentPrepaid.setClass(EAccountManageActivity.this, PrepaidActivity.class);
                startActivity(intentPrepaid);
        	}
            
            break;
            
        case R.id.id_eaccount_layout_binding_account_manage:
        	
        	// The loading dialog stays up until handleMessage receives one of its three codes.
        	LoadingDialog.showLoading(context);
        	BackgroundTasks.execute(new EAccountBalanceQueryTask(this));
            break;
            
        case R.id.id_eaccount_layout_modefi_pay_password:
        	
        	Intent intentSafe = new Intent();
        	intentSafe.setClass(EAccountManageActivity.this, Safe_ModifyAccountPasswordActivity.class);
        	startActivity(intentSafe);
            break;
        default:
            break;
        }
    }
}
