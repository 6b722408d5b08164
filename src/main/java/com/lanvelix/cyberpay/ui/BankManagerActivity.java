/*
 * Screen for managing the user's bank cards and e-account status. initViews wires a SwipeListView
 * whose BankListAdapter shares bankList. Each onResume starts CommonCardsLoader and restyles the
 * binding and verification badges from GlobalState.loginUser. Background work reports back through
 * handleUiMessage codes: a refreshed list copied from pendingBankList, a row slide-out after
 * delete, a changed binding, a passed account check that opens BeforeBandCardActivity, or an error
 * alert. The static helpers each show loading and start a task, so a later UI message is expected
 * to dismiss it.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.adapter.BankListAdapter;
import com.lanvelix.cyberpay.ui.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class BankManagerActivity extends BaseActivity implements View.OnClickListener{
	   Context context = this;
	    /**
	     * List and delete results are 100/101 and 200/201; the binding and account codes 8001 to
	     * 8003 are declared below.
	     */
	    private final int MSG_REFRESH_LIST = 100;
	    private final int MSG_LIST_ERROR =  101;
	    private final int MSG_SLIDE_OUT = 200;
	    private final int MSG_DELETE_ERROR = 201;
	    SwipeListView bankListView;
	    /**
	     * The row animated out on MSG_SLIDE_OUT; it must be set before that message arrives.
	     */
	    ViewGroup slideView;
        int position;
        Button extraButton;
	    BankListAdapter bankAdapter;
	    private TextView titleView;
	    private Button  importButton;
	    private ImageView backImage;
	    private TextView bindingText;
	    private TextView checkText;
	    private TextView noDataView;
	    private ImageView bindingImage;
	    private ImageView checkImage;
	    private ImageView eaccountCoverImage;
	    private LinearLayout bindingLayout;
	    private LinearLayout checkLayout;
	    private LinearLayout itemLayout;
	    /**
	     * Shared with bankAdapter. It is only cleared and refilled, never reassigned, so the
	     * adapter always sees the current cards.
	     */
	    List<PayOrder> bankList = new ArrayList<PayOrder>();
	    /**
	     * Staging list copied into bankList when MSG_REFRESH_LIST is handled.
	     */
	    List pendingBankList = new ArrayList();
	    private Button settingButton;
	    private final static int MSG_BIND_CHANGED=8001;
	    private final static int MSG_CHECK_ACCOUNT=8003;
	    private final static int MSG_ACCOUNT_ERROR=8002;
	    BankListAdapter.OnItemClickListener  swipeListener = new BankCardItemClickListener(this);

	    /**
	     * Shows loading and runs CommonCardDeleteTask with value in the background. The outcome returns
	     * as a UI message.
	     */
	    static void requestCardAction(BankManagerActivity activity, String value) {
	        LoadingDialog.showLoading(activity.context);
	        BackgroundTasks.execute(new CommonCardDeleteTask(activity, value));
	    }

	    /**
	     * Two-choice confirmation before a card is deleted; what each choice does is left to
	     * CardDetailClickListener and EmptyClickListener.
	     */
	    static void showDeleteCardConfirm(BankManagerActivity activity) {
	        DialogHelper.showTwoChoices(activity.context, activity.getString(R.string.notice_msg_commond_card_delete),
	                new CardDetailClickListener(activity), new EmptyClickListener(activity));
	    }

	    /**
	     * Starts BalanceQueryTask under a loading dialog; its result is expected as one of the
	     * account message codes.
	     */
	    static void requestAccountCheck(BankManagerActivity activity) {
	        LoadingDialog.showLoading(activity.context);
	        BackgroundTasks.execute(new BalanceQueryTask(activity));
	    }

	    @Override
	    protected final void initViews() {
	    	super.initViews();
	        titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
	        titleView.setText(R.string.bankmanager_title);
	        importButton = (Button)findViewById(R.id.id_common_footer_btn_white);
	        importButton.setText(R.string.bankmanager_import_bank);
	         // Only an exactly empty import flag hides the button; any other value, null included,
	         // shows it.
	         if("".equals(GlobalState.loginUser.getImportBankFlag())) {
	        	 importButton.setVisibility(View.GONE);
	         }else{
	        	 importButton.setVisibility(View.VISIBLE);
	         }
	        backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
	        backImage.setVisibility(View.VISIBLE);
	        importButton.setOnClickListener(this);
	        backImage.setOnClickListener(this);
	        noDataView = (TextView)findViewById(R.id.id_bm_list_no_data);
	         bankListView = (SwipeListView)findViewById(R.id.id_bankmanager_list);
		     bankAdapter = new BankListAdapter(context, bankList,bankListView.getMenuWidth());
		     bankListView.setAdapter(bankAdapter);
		     bankAdapter.setClickListener(swipeListener);
		     bankAdapter.setSettingListener(new CardAnimationEndListener(this));
		     itemLayout = (LinearLayout) findViewById(R.id.id_item_layout);
		     // The extra item row is made visible only for e-account flag "1"; otherwise it keeps
		     // its layout default.
		     if("1".equals(GlobalState.loginUser.getEAccountFlag())){
		    	 itemLayout.setVisibility(View.VISIBLE);
		     }
             bindingText = (TextView) findViewById(R.id.binding_account_text);
             checkText = (TextView) findViewById(R.id.check_account_text);
             bindingLayout = (LinearLayout) findViewById(R.id.ll_binding_account);
             checkLayout = (LinearLayout)findViewById(R.id.ll_check_account);
             bindingImage = (ImageView) findViewById(R.id.binding_account_img);
             checkImage = (ImageView) findViewById(R.id.check_account_img);
             eaccountCoverImage = (ImageView)findViewById(R.id.eaccount_cover_img);
             // The cover shows once: the preference defaults to "yes", so the first qualifying
             // visit shows it and stores "no". Users without e-account flag "1" never trigger the
             // write, so they can still see it later if the flag becomes "1".
             if("yes".equals(PreferenceUtils.getPref("eaccountcover", "yes"))&&"1".equals(GlobalState.loginUser.getEAccountFlag())){
            	 //显示第一次进入遮罩
            	 eaccountCoverImage.setVisibility(View.VISIBLE);
            	 //标记遮罩已显示
            	 PreferenceUtils.putPref("eaccountcover", "no");
             }else{
            	 eaccountCoverImage.setVisibility(View.INVISIBLE);
             }

             settingButton = (Button) findViewById(R.id.id_bankmanager_btn_setting);
             
             // onClick has no case for these two ids. onResume replaces the binding listener every
             // time and the check listener when unverified, so those are the ones that act.
             bindingLayout.setOnClickListener(this);
             checkLayout.setOnClickListener(this);
             settingButton.setOnClickListener(this);
             eaccountCoverImage.setOnClickListener(this);


	    }
	    
	    @Override
	    public final boolean handleUiMessage(Message msg) {
	        if (msg.what == MSG_REFRESH_LIST) {
	            LoadingDialog.dismiss();
	            // The global card list is cleared first so it mirrors bankList. With an empty
	            // result it stays empty and the adapter is still notified.
	            GlobalState.cardList.clear();
	            // Cleared and refilled in place because the adapter holds this same list;
	            // pendingBankList stays unchanged.
	            bankList.clear();
	            bankList.addAll(pendingBankList);
	            if (bankList == null || bankList.size() == 0) {
	            	noDataView.setVisibility(View.VISIBLE);
	            	bankAdapter.notifyDataSetChanged();
	            } else {
	            	noDataView.setVisibility(View.GONE);
	            	GlobalState.cardList.addAll(bankList);
	            	bankAdapter.notifyDataSetChanged();
	            }
	            
	        } else if (msg.what == MSG_LIST_ERROR) {
	            LoadingDialog.dismiss();
	            ResponseStatus errorInfo = (ResponseStatus) msg.obj;
	            DialogHelper.showAlert(context, errorInfo.toString());
	            
	        }else if (msg.what == MSG_SLIDE_OUT) {
	            LoadingDialog.dismiss();
	            // Removal is shown by sliding the row out; CardRemoveAnimationListener takes over
	            // when the animation ends.
	            Animation slideOut = AnimationUtils.loadAnimation(
	                    context, R.anim.slide_left_out);
	                slideOut.setAnimationListener(new CardRemoveAnimationListener(this));
	                slideView.startAnimation(slideOut);
	            
	        } else if (msg.what == MSG_DELETE_ERROR) {
	            LoadingDialog.dismiss();
	            ResponseStatus errorInfo = (ResponseStatus) msg.obj;
	            DialogHelper.showAlert(context, errorInfo.toString());
	            
	        }
	        else if(msg.what==MSG_BIND_CHANGED)
	        {
	        	LoadingDialog.dismiss();
	        	String bindingAccountMsg=this.getResources().getString(R.string.change_bindingaccount_msg);
	        	DialogHelper.showAlert(context, bindingAccountMsg);
				
	        }else if(msg.what==MSG_CHECK_ACCOUNT){
				LoadingDialog.dismiss();
				Intent i = new Intent();
				// Marks the target screen as opened from this screen after a successful account
				// check.
				i.putExtra("fromTag", "01");
				i.setClass(context, BeforeBandCardActivity.class);
				startActivity(i);
			}else if(msg.what==MSG_ACCOUNT_ERROR){
				LoadingDialog.dismiss();
				ResponseStatus errorInfo = (ResponseStatus) msg.obj;
		        DialogHelper.showAlert(context, errorInfo.toString());

		}
	        return true;
	    }
	    
		public void onClick(View v) {

			Intent i = new Intent();
			switch (v.getId()) {
			case R.id.id_common_footer_img_back:
				onBackPressed();
				break;


			case R.id.id_bankmanager_btn_setting://点击控制台
				i.setClass(context, EAccountManageActivity.class);
				startActivity(i);
				break;

			case R.id.eaccount_cover_img://点击遮罩
				eaccountCoverImage.setVisibility(View.GONE);
				break;
			// Opens the import screen and finishes this one; falling into default only breaks.
			case R.id.id_common_footer_btn_white :
               	if(extraButton != null){
					extraButton.getVisibility();
					
				}
               	Intent intent=new Intent();
            	intent.setClass(this, BMImportBankActivity.class);				
				startActivity(intent);
				finish();
			default:
				break;
			}


		}

	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.bank_manager_layout);
	        // The views must exist before onResume, which restyles the badges created here.
	        initViews();
	    }


 	    
	    protected void onResume() {
	    	super.onResume();
	        // The card list reloads on every resume, including the first one after onCreate, with
	        // no loading dialog shown here.
	        BackgroundTasks.execute(new CommonCardsLoader(this));
            // Status "1" means bound. Each resume sets the badge and picks the binding row's
            // listener to match, replacing the one from initViews.
            if("1".equals(GlobalState.loginUser.getBindCardStatus())){
			//绑定银行卡标识，1为已绑定
            	bindingImage.setImageResource(R.drawable.binding);
            	bindingText.setText("已绑定");
            	bindingText.setTextColor(getResources().getColor(R.color.txt_amount_green));
            	bindingLayout.setOnClickListener(new CardActionClickListener(this));
			}else{
            	bindingImage.setImageResource(R.drawable.unbinding);
            	bindingText.setText("未绑定");
            	bindingText.setTextColor(getResources().getColor(R.color.text_deep_gray_color));
            	bindingLayout.setOnClickListener(new BindCardClickListener(this));
			}
		//用户验证状态：1-已验证，2-已冻结，其他-未验证
			if("1".equals(GlobalState.loginUser.getCardApprovalStatus())){
            	checkImage.setImageResource(R.drawable.checked);
            	checkText.setText("已验证");
            	checkText.setTextColor(getResources().getColor(R.color.txt_amount_green));
            	bindingLayout.setVisibility(View.VISIBLE);
               
			}else if("2".equals(GlobalState.loginUser.getCardApprovalStatus())){
            	checkImage.setImageResource(R.drawable.freeze);
            	checkText.setText("已冻结");
            	checkText.setTextColor(getResources().getColor(R.color.text_deep_gray_color));
            	bindingLayout.setVisibility(View.INVISIBLE);
			}else{
            	checkImage.setImageResource(R.drawable.unchecked);
            	checkText.setText("未验证");
            	checkText.setTextColor(getResources().getColor(R.color.text_deep_gray_color));
            	bindingLayout.setVisibility(View.VISIBLE);
            	checkLayout.setOnClickListener(new IdentityVerifyClickListener(this));
			}


	    }

}
