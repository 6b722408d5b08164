/*
 * Shows the logged-in user's masked mobile number, nickname and email, and lets the user turn on
 * mobile and email login or go on to change the password, mobile, email or nickname. onResume
 * reads GlobalState.loginUser and sets each row's switch or opened label. Most clicks either open
 * an editing screen or start a background task. handleMessage dismisses the loading dialog and
 * reacts to the result codes declared below. A successful open writes the channel into loginUser,
 * so later resumes keep the row shown as opened, and onActivityResult turns an "ok" result from an
 * editing screen into the matching open request or display change.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.UserInfo;

/**
 * 账户设置
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds this activity so the dialog helpers can be given a Context from handleMessage and
	 * onClick.
	 */
	Context context = this;
	//修改登录密码
	private LinearLayout changePwdLayout;
	//手机相关
	private Button changeMobileButton;
	//邮箱相关
	private Button changeEmailButton;
	//昵称相关
	private Button changeNameButton;
	//手机开关
	private ImageView mobileSwitch;
	//昵称开关
	private ImageView nameSwitch;
	//邮箱开关
	private ImageView emailSwitch;
	
	/**
	 * Show the masked mobile number, nickname and email, and are filled on every onResume.
	 */
	private TextView mobileText;
	private TextView nameText;
	private TextView emailText;
	
	/**
	 * Copy of the GlobalState.loginUser reference, refreshed on each onResume; onClick reads the
	 * valid flags from it when a switch is tapped.
	 */
	private UserInfo userInfo;
	/**
	 * For users with a third-party system id, onResume hides the nickname and email rows and two
	 * children of the mobile row.
	 */
	private LinearLayout nameLayout;
	private LinearLayout emailLayout;
	private LinearLayout mobileLayout;
	//顶部返回
	private ImageView backImage;
	//顶部标题
	private TextView titleText;
	//手机开通
	private TextView mobileOpenText;
	//昵称开通
	private TextView nameOpenText;
	//邮箱开通
	private TextView emailOpenText;
	// 手机开通成功
	private final int msgMobileOk  	 = 100;
	// 手机开通失败
	private final int msgMobileFail  = 101;
	// 邮箱开通成功
	private final int msgEmailOk = 300;
	// 邮箱开通失败
	private final int msgEmailFail = 301;
	/**
	 * Password-flow results: msgPwdError ends in either a warning or the change-password screen,
	 * and msgLoadDone only closes the loading dialog.
	 */
	private final int msgPwdError = 400;
	private final int msgLoadDone = 401;
	
	@Override
	public final boolean handleMessage(Message msg) {
		// Each branch first dismisses the loading dialog, then updates state or shows the outcome.
		if(msg.what==msgMobileOk){
			LoadingDialog.dismiss();
			// Writes the channel into the shared login user; onResume tests getMobileChannel for
			// emptiness, so the row shows as opened from now on.
			GlobalState.loginUser.setMobileChannel("01");
			DialogHelper.showSuccessWithAction(context, getString(R.string.as_change_mobile_open_success), 
					new AccountSettingClickListener(this));
		}else if(msg.what==msgMobileFail){
			LoadingDialog.dismiss();
			// The failure branches require msg.obj to hold a ResponseStatus, and its toString text
			// becomes the alert.
			ResponseStatus rstMsg = (ResponseStatus)msg.obj;
			DialogHelper.showAlert(context, rstMsg.toString());
		}else if(msg.what==msgEmailOk){
			LoadingDialog.dismiss();
			GlobalState.loginUser.setEmailChannel("01");
			DialogHelper.showSuccessWithAction(context, getString(R.string.as_change_email_open_success), 
					new AccountSettingEmailOpenedClickListener(this));
		}else if(msg.what==msgEmailFail){
			LoadingDialog.dismiss();
			ResponseStatus rstMsg = (ResponseStatus)msg.obj;
			DialogHelper.showAlert(context, rstMsg.toString());
		}else if(msg.what==msgPwdError){
			LoadingDialog.dismiss();
			// With maxPwdErrors at 3, a count of 3 or more shows the limit warning with 3 filled
			// into the text, and a count of 0 to 2 opens the change-password screen.
			if(pwdErrorCount>=maxPwdErrors){
				DialogHelper.showWarning(context, getString(R.string.notice_msg_pwd_error_max, maxPwdErrors));
			}else{
				openActivity(ASChangePwdActivity.class);
			}
		}else if(msg.what==msgLoadDone){
			LoadingDialog.dismiss();
		}
		// Returns true for every code, unknown ones included.
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored; an OK result must carry an Intent, because
		// data is read directly.
		if(resultCode == RESULT_OK){
			// Request codes map to rows: 1 is mobile, 2 is nickname and 3 is email. Only an exact
			// "ok" in the "result" extra acts. For the nickname only the display changes, while
			// mobile and email send an open request.
			if(requestCode==1){//手机
				String result = data.getStringExtra("result");
				if("ok".equals(result)){
					openMobileRequest();
				}
			}else if(requestCode==2){//昵称
				String result = data.getStringExtra("result");
				if("ok".equals(result)){
					showNameOpened();
				}
			}else if(requestCode==3){//邮箱
				String result = data.getStringExtra("result");
				if("ok".equals(result)){
					openEmailRequest();
				}
			}
		}
	}

	/**
	 *修改登录密码
	 */
	int pwdErrorCount = 0;
	/**
	 * Upper bound compared with pwdErrorCount when msgPwdError arrives.
	 */
	int maxPwdErrors = 3;  

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.id_common_footer_img_back){//返回
			onBackPressed();
		}else if(v.getId()==R.id.id_as_layout_change_pwd){//安全设置：修改登录密码
			// Changing the password first runs AccountSettingQueryTask in the background; the
			// screen itself is opened from handleMessage on msgPwdError while the count is under
			// the limit.
			BackgroundTasks.execute(new AccountSettingQueryTask(this));
		}else if(v.getId()==R.id.id_as_btn_change_mobile){//开通手机
			openActivity(ASChangeMobileActivity.class);
		}else if(v.getId()==R.id.id_as_btn_change_email){//开通邮件
			openActivity(ASChangeEmailActivity.class);
		}else if(v.getId()==R.id.id_as_btn_change_name){//开通昵称
			openActivity(ASChangeNicknameActivity.class);
		}else if(v.getId()==R.id.id_as_img_change_mobile){
			// A mobileValid of "1" shows a notice with an action instead of opening at once; any
			// other value, null included, sends the open request.
			String mobileValid = userInfo.getMobileValid();
			if("1".equals(mobileValid)){
				DialogHelper.showMessageWithAction(context, getString(R.string.notice_msg_mobile_no_validate), new AccountSettingMobileClickListener(this));
			}else{
				//开通手机
				openMobileRequest();
			}
		}else if(v.getId()==R.id.id_as_img_change_name){
			//昵称开关点击不做处理
		}else if(v.getId()==R.id.id_as_img_change_email){
			// Follows the same rule as the mobile switch, with the email notice and its own
			// listener.
			String emailValid = userInfo.getEmailValid();
			if("1".equals(emailValid)){
				DialogHelper.showMessageWithAction(context, getString(R.string.notice_msg_email_no_validate), new AccountSettingChangeEmailClickListener(this));
			}else{
				openEmailRequest();
			}
		}
	}
	
	//---手机
	final void showMobileOpened(){
		// Swaps the switch for the opened label; it is package-visible, so other classes in the
		// package can call it.
		mobileOpenText.setVisibility(View.VISIBLE);
		mobileSwitch.setVisibility(View.GONE);
	}
	/**
	 * Runs EnablePhoneLoginTask in the background, both from the switch and from an "ok" result
	 * for request code 1.
	 */
	private void openMobileRequest(){
		BackgroundTasks.execute(new EnablePhoneLoginTask(this));
	}
	//---邮箱
	final void showEmailOpened(){
		emailOpenText.setVisibility(View.VISIBLE);
		emailSwitch.setVisibility(View.GONE);
	}
	private void openEmailRequest(){
		BackgroundTasks.execute(new EmailLoginTask(this));
	}
	//---昵称
	private void showNameOpened(){
		nameOpenText.setVisibility(View.VISIBLE);
		nameSwitch.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setting_layout);
		// onResume reads loginUser again, so this first read only covers the time before the
		// first resume.
		userInfo = GlobalState.loginUser;
		// initViews must follow setContentView, since findViewById finds views only once the
		// layout is set, and it must finish before onResume uses the fields.
		initViews();
	}
	
	/**
	 * Both switch helpers set the same closed image and differ only in whether the switch accepts
	 * clicks.
	 */
	private static void setSwitchDisabled(ImageView imageView){
		imageView.setImageResource(R.drawable.btn_switch_close);
		imageView.setEnabled(false);
	}
	private static void setSwitchEnabled(ImageView imageView){
		imageView.setImageResource(R.drawable.btn_switch_close);
		imageView.setEnabled(true);
	}	

	@Override
	protected final void initViews() {
		super.initViews();
		
		titleText = (TextView)findViewById(R.id.id_common_header_txt_title);
		titleText.setText(R.string.as_title);
		backImage = (ImageView)findViewById(R.id.id_common_footer_img_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		
		changePwdLayout = (LinearLayout)findViewById(R.id.id_as_layout_change_pwd);
		
		changeMobileButton=(Button)findViewById(R.id.id_as_btn_change_mobile);
		changeEmailButton=(Button)findViewById(R.id.id_as_btn_change_email);
		changeNameButton=(Button)findViewById(R.id.id_as_btn_change_name);
		changePwdLayout.setOnClickListener(this);
		changeMobileButton.setOnClickListener(this);
		changeEmailButton.setOnClickListener(this);
		changeNameButton.setOnClickListener(this);

		mobileSwitch = (ImageView)findViewById(R.id.id_as_img_change_mobile);
		nameSwitch = (ImageView)findViewById(R.id.id_as_img_change_name);
		emailSwitch = (ImageView)findViewById(R.id.id_as_img_change_email);
		
		// The nickname switch gets a listener too, but onClick ignores its clicks.
		mobileSwitch.setOnClickListener(this);
		nameSwitch.setOnClickListener(this);
		emailSwitch.setOnClickListener(this);
		
		mobileText = (TextView)findViewById(R.id.id_as_txt_mobile);
		nameText = (TextView)findViewById(R.id.id_as_txt_name);
		emailText = (TextView)findViewById(R.id.id_as_txt_email);
		
		nameLayout=(LinearLayout)findViewById(R.id.id_as_layout_nname);
		emailLayout=(LinearLayout)findViewById(R.id.id_as_layout_email);
		mobileLayout=(LinearLayout)findViewById(R.id.id_as_layout_mobile);
		
		mobileOpenText = (TextView)findViewById(R.id.id_as_txt_open_mobile);
		nameOpenText = (TextView)findViewById(R.id.id_as_txt_open_nname);
		emailOpenText = (TextView)findViewById(R.id.id_as_txt_open_email);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		userInfo = GlobalState.loginUser;
		/*
		 * TrdSysid不为空时隐藏开通选项和修改密码
		 * */
		if(!"".equals(userInfo.getTrdSysid())){
			// Reached whenever TrdSysid is anything but exactly "", null included, because
			// "".equals(null) is false.
			nameLayout.setVisibility(View.GONE);
			emailLayout.setVisibility(View.GONE);
			// Children 1 and 2 are picked by position, so reordering the mobile row's layout
			// changes what gets hidden.
			mobileLayout.getChildAt(1).setVisibility(View.GONE);
			mobileLayout.getChildAt(2).setVisibility(View.GONE);
			changePwdLayout.setVisibility(View.GONE);
		}else {
			// For mobile and email, an empty value disables the switch, a set channel shows the
			// opened label, and otherwise the switch is enabled. Example: a set mobile with
			// mobileChannel "01" after a successful open shows the opened label.
			if(StringUtils.isEmpty(userInfo.getMobile())){
				setSwitchDisabled(mobileSwitch);
			}else{
				if(!StringUtils.isEmpty(userInfo.getMobileChannel())){
					showMobileOpened();
				}else{
					setSwitchEnabled(mobileSwitch);
				}
			}
			if(StringUtils.isEmpty(userInfo.getNickName())){
				setSwitchDisabled(nameSwitch);
			}else{
				// The nickname switch is never enabled here; with a nickname and no channel, it
				// keeps the state the layout gives it.
				if(!StringUtils.isEmpty(userInfo.getNicknameChannel())){
					showNameOpened();
				}
			}
			if(StringUtils.isEmpty(userInfo.getEmail())){
				setSwitchDisabled(emailSwitch);
			}else{
				if(!StringUtils.isEmpty(userInfo.getEmailChannel())){
					showEmailOpened();
				}else{
					setSwitchEnabled(emailSwitch);
				}
			}
		}
		// These three texts are set in both branches, so the values show even when the rows'
		// controls are hidden.
		mobileText.setText(StringUtils.maskMobile(userInfo.getMobile()));
		nameText.setText(userInfo.getNickName());
		emailText.setText(userInfo.getEmail());
	}
	
}
