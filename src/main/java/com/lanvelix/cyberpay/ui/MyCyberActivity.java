/*
 * Drives the account hub screen: it shows either the signed-in user's details or a login entry,
 * plus a cache-size row, taxi and POS rows gated by the driver number, and settings rows. Clicks
 * either open other activities or start background work: the account query, the driver QR query,
 * the version check or cache clearing. Replies arrive as Messages in handleMessage21, which
 * dismisses the loading dialog and picks the next screen or alert by msg.what. The updateRequested
 * flag ties a user-requested version check to its result dialog, and returningFromPos makes onStop
 * skip unbinding the heartbeat service while the POS screen is open.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.common.util.ThreadUtil;
import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.common.AppConstants;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.HeartbeatServiceManager;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.identity.UpdateCheckLauncher;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.FileUtils;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.LoginSession;
import com.lanvelix.cyberpay.model.PayParams;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.view.UpdateVersionDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**@category 我的e脉页面*/
public class MyCyberActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Aliases the activity itself for the dialog and intent helpers that take a Context.
	 */
	Context context = this;
	private Button logoutButton;
	private ImageView backButton;

	private RelativeLayout wealthLayout;
	private RelativeLayout qrcodeLayout;
	private RelativeLayout taixLayout;
	private RelativeLayout posLayout;
	private RelativeLayout tradeLayout;
	private RelativeLayout accountLayout;
	private RelativeLayout bankLayout;
	private TextView titleText;
	//被隐藏控件
	private TextView nameText;
	private TextView mobileText;
	private TextView emailText;
	private LinearLayout logoffLayout;
	private LinearLayout logonLayout;
	private LinearLayout logonShowLayout;
	private LinearLayout topHeightLayout;
	private ImageView settingNewHint;
	private RelativeLayout settingKeepLineLayout;
	private RelativeLayout settingAboutLayout;
	private RelativeLayout settingUpdateLayout;
	private RelativeLayout settingBankAppLayout;

	private RelativeLayout clearMemoryLayout;
	private TextView clearMemoryText;
	private String cacheSize;
	String cacheFilePath = AppConstants.appImageUrl;

	/**
	 * handleMessage21 matches incoming messages against these codes, alongside the literal 9701
	 * and 9702 checked there for the version check.
	 */
	private final int taxiQueryWhat = 78971;
	private final int keepLineWhat = 78982;
	private final int wealthWhat = 88971;
	private final int bankManagerWhat = 88973;
	private final int errorWhat = 88982;

	private View taixLine;
	private View posLine;
	boolean unusedFlag;
	/**
	 * Set by queryAccountStatus before the account query task is queued. The wealth row passes
	 * true and the bank row passes false.
	 */
	boolean bankSwitchPending;
	/**
	 * Set when the POS row opens its screen, so that the onStop which follows skips unbinding the
	 * heartbeat service; onResume clears it again.
	 */
	private boolean returningFromPos = false;
	/**
	 * True only after the user taps the update row. It makes handleMessage21 show a result dialog,
	 * and it is reset after either the 9701 or the 9702 reply.
	 */
	private boolean updateRequested = false;
	
	/** 显示更新信息**/
	private void showResultDialog(int type)  {  
		// The type passed here is 1 when the unread count is positive, and 0 for no new content or
		// when reading the count throws.
		new UpdateVersionDialog(this,type).show();
	} 
	
	private void queryAccountStatus(boolean state) {
		// Stored before the task is queued, so the value is in place for the query that follows.
		bankSwitchPending = state;
		BackgroundTasks.execute(new QueryEAccountInfoTask(this));
	}

	// 检测版本更新
	private void checkUpdate(boolean flag) {
		// 正在检测中
		Handler handler = (flag ? (this.handler) : null);
		// With flag false, a null handler is passed instead of this activity's handler; the
		// automatic check from onCreate uses this path.
		UpdateCheckLauncher.startVersionCheck(handler,updateRequested);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_cyber_layout);
		initViews();
		refreshCacheSize();
		// With a token, only the local unread count is read to decide the red dot. Without one, a
		// background version check starts with no handler attached.
		if (LoginSession.getInstance().hasToken()) {
			int count = StringUtils.getUnreadCount();
			if (count > 0) {
				GlobalState.hasNewVersion = true;
				settingNewHint.setVisibility(View.VISIBLE);
			}
		} else {
			checkUpdate(false);
		}

	}

	/**
	 * The clear-cache click compares the text set here with "0.00MB" to choose its path, so both
	 * branches must keep that exact format.
	 */
	final void refreshCacheSize() {
		if (new File(cacheFilePath).exists()) {
			// The size is appended with an "MB" suffix, so a returned "1.25" displays as "1.25MB".
			cacheSize = FileUtils.getFormattedSize(cacheFilePath);
			clearMemoryText.setText(new StringBuilder().append(cacheSize)
					.append("MB").toString());
		} else {
			clearMemoryText.setText("0.00MB");
		}
	}

	@Override
	protected final void initViews() {
		super.initViews();
		clearMemoryLayout = (RelativeLayout) findViewById(R.id.id_mycyber_clear_memory);
		clearMemoryText = (TextView) findViewById(R.id.id_mycyber_numtext_clear_memory);
		
		wealthLayout = (RelativeLayout) findViewById(R.id.id_mycyber_layout_mywealth);
		qrcodeLayout = (RelativeLayout) findViewById(R.id.id_mycyber_layout_qrcode);
		taixLayout = (RelativeLayout) findViewById(R.id.id_mycyber_layout_taix);
		taixLine = findViewById(R.id.id_mycyber_line_taix);
		posLayout = (RelativeLayout) findViewById(R.id.id_mycyber_layout_pos);
		posLine = findViewById(R.id.id_mycyber_line_pos);
		tradeLayout = (RelativeLayout) findViewById(R.id.id_mycyber_layout_trade);

		accountLayout = (RelativeLayout) findViewById(R.id.id_mycyber_layout_account);
		bankLayout = (RelativeLayout) findViewById(R.id.id_mycyber_layout_bank);
		logoffLayout = (LinearLayout) findViewById(R.id.id_mycyber_top_logoff);
		logonLayout = (LinearLayout) findViewById(R.id.id_mycyber_top_logon);
		// The logged-out banner acts as the login entry; onClick routes it to LoginActivity.
		logoffLayout.setOnClickListener(this);
		
		wealthLayout.setOnClickListener(this);
		qrcodeLayout.setOnClickListener(this);
		taixLayout.setOnClickListener(this);
		posLayout.setOnClickListener(this);
		tradeLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		bankLayout.setOnClickListener(this);
		clearMemoryLayout.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
		titleText.setText("我的异度");

		// Shown here at first; onResume hides it again whenever the session is not ready.
		logoutButton = (Button) findViewById(R.id.btn_logout);
		logoutButton.setVisibility(View.VISIBLE);
		logoutButton.setOnClickListener(this);
		// TEXT
		nameText = (TextView) findViewById(R.id.id_mycyber_txt_name);
		mobileText = (TextView) findViewById(R.id.id_mycyber_txt_mobile);
		emailText = (TextView) findViewById(R.id.id_mycyber_txt_email);
		// SETTING VIEW
		logonShowLayout = (LinearLayout) findViewById(R.id.id_mycyber_ll_logon_show);
		// Red dot for new content. onCreate, handleMessage21 and onResume all toggle it from the
		// unread count or from GlobalState.hasNewVersion.
		settingNewHint = (ImageView) findViewById(R.id.id_setting_img_hasnew);
		settingKeepLineLayout = (RelativeLayout) findViewById(R.id.id_setting_layout_keep_line);
		settingAboutLayout = (RelativeLayout) findViewById(R.id.id_setting_layout_about);
		settingUpdateLayout = (RelativeLayout) findViewById(R.id.id_setting_layout_update);
		settingBankAppLayout = (RelativeLayout) findViewById(R.id.id_setting_layout_bank_app);
		topHeightLayout = (LinearLayout) findViewById(R.id.top_height);
		settingKeepLineLayout.setOnClickListener(this);
		settingAboutLayout.setOnClickListener(this);
		settingUpdateLayout.setOnClickListener(this);
		settingBankAppLayout.setOnClickListener(this);
	}


	@Override
	public final boolean handleMessage21(Message msg) {
		// 9701 means the check finished: the red dot and the global flag are refreshed, the
		// loading dialog closes, and a result dialog appears only if the user asked for the check.
		if(msg.what == 9701){// 检测完成
			//有新内容时显示提示
			if(StringUtils.getUnreadCount()>0){
				GlobalState.hasNewVersion = true;
				settingNewHint.setVisibility(View.VISIBLE);
			}
			LoadingDialog.dismiss();
			//消息框提示
			try{
				int count = StringUtils.getUnreadCount();
				// Trace: a count of 3 sets hasNewVersion, shows the dot and, if requested, shows
				// dialog type 1. A count of 0 clears the flag and shows type 0. A negative count
				// matches neither branch and leaves the flag unchanged.
				if(count==0){
					GlobalState.hasNewVersion = false;
					if(updateRequested){
						showResultDialog(count);
					}
				}else {
					if (count > 0) {
						GlobalState.hasNewVersion = true;
						settingNewHint.setVisibility(View.VISIBLE);
						if(updateRequested){
							showResultDialog(1);
						}
					}
				}
			}catch(Exception e){
				if(updateRequested){
					showResultDialog(0);
				}
			}
			// Reset so a later automatic check does not pop up a dialog.
			updateRequested = false;
		}else if(msg.what == 9702){
			// 9702 is the failed check: msg.obj is a ResponseStatus whose text is shown as an
			// alert.
			LoadingDialog.dismiss();
			updateRequested = false;
			ResponseStatus status = (ResponseStatus) msg.obj;
			DialogHelper.showAlert(context, status.toString());
		}
		//taxi
		else if (msg.what == taxiQueryWhat) {
			LoadingDialog.dismiss();
			PayParams menu = (PayParams) msg.obj;
			// Only a remark of exactly "1" opens the QR screen; any other value, including null,
			// shows the service-disabled message.
			if (!"1".equals(menu.getRemark())) {
				DialogHelper.showMessage(context, "您的收款业务已停用，请与您的出租车公司联系。");
			} else {
				// Stored in GlobalState before the taxi QR screen is opened.
				GlobalState.driverQrInfo = menu;
				openActivity(TaxiQrcodeActivity.class, true);
			}
		}
		else if (msg.what == keepLineWhat) {
			LoadingDialog.dismiss();
			ResponseStatus status = (ResponseStatus) msg.obj;
			// Error reply for the keep-line code, shown with a no-op click listener.
			DialogHelper.showAlertWithAction(this, status.toString(),
					new MyCyberNoOpClickListener(MyCyberActivity.this));
		}

		//wealth
		else if (msg.what == wealthWhat) {
			LoadingDialog.dismiss();
			openActivity(MyWealthActivity.class,true);
		} else if (msg.what == bankManagerWhat) {
			LoadingDialog.dismiss();
			openActivity(BankManagerActivity.class,true);
		} else if (msg.what == errorWhat) {
			LoadingDialog.dismiss();
			ResponseStatus status = (ResponseStatus) msg.obj;
			DialogHelper.showAlertWithAction(this, status.toString(),
					new PlaceholderClickListener(MyCyberActivity.this));
		}

		// Returns true for every message, including codes that match no branch.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		//更新用户信息
		if(ServerRequests.isStatusReady()){
			logonShowLayout.setVisibility(View.VISIBLE);
			topHeightLayout.setVisibility(View.VISIBLE);
			logoffLayout.setVisibility(View.GONE);
			logonLayout.setVisibility(View.VISIBLE);
			nameText.setText(GlobalState.loginUser.getName());
			// The mobile number is masked before it is displayed.
			mobileText.setText(StringUtils.maskMobile(GlobalState.loginUser.getMobile()));
			emailText.setText(GlobalState.loginUser.getEmail());
			logoutButton.setVisibility(View.VISIBLE);
		}else{
			logonShowLayout.setVisibility(View.GONE);
			logoffLayout.setVisibility(View.VISIBLE);
			logonLayout.setVisibility(View.GONE);
			logoutButton.setVisibility(View.GONE);
		}
		//有新内容显示红点
		if(GlobalState.hasNewVersion){
			settingNewHint.setVisibility(View.VISIBLE);
		}else{
			settingNewHint.setVisibility(View.GONE);
		}

		// Taxi and POS rows and their divider lines appear only when the driver number enables
		// them.
		if(StringUtils.isTaxiEnabled(GlobalState.loginUser.getDriverNo())){
			taixLine.setVisibility(View.VISIBLE);
			taixLayout.setVisibility(View.VISIBLE);
			posLine.setVisibility(View.VISIBLE);
			posLayout.setVisibility(View.VISIBLE);
			// The heartbeat service is bound on each resume while the taxi feature is enabled for
			// the driver.
			HeartbeatServiceManager.getInstance().bindHeartService(this);
			// Clears the POS flag after coming back, so a later onStop unbinds normally.
			if (returningFromPos) {
				returningFromPos = false;
			}
		}else{
			taixLayout.setVisibility(View.GONE);
			taixLine.setVisibility(View.GONE);
			posLayout.setVisibility(View.GONE);
			posLine.setVisibility(View.GONE);
		}
	}

	 @Override  
     protected void onStop() {  
		 super.onStop();  
		 // Paired with the bind in onResume: the service is unbound only when the taxi feature is
		 // on and the screen is not stopping because POS was opened.
		 if(StringUtils.isTaxiEnabled(GlobalState.loginUser.getDriverNo())){
        	  if(!returningFromPos){
        		  HeartbeatServiceManager.getInstance().unbindHeartService(this);
        	  }
          }
     }

	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.id_common_footer_img_back:
			onBackPressed();
			break;
		case R.id.id_mycyber_top_logoff: {
			// 登录后回到本页面
			Intent intent = new Intent();
			intent.setClass(context, MyCyberActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			GlobalState.pendingIntent = intent;
			openActivity(LoginActivity.class,false);
			break;
		}
		case R.id.id_mycyber_layout_qrcode:
			openActivity(MyQrCodeActivity.class,true);
			break;
		case R.id.id_mycyber_layout_mywealth:
			// The wealth row queries with true and the bank row with false; both use the same
			// account query task.
			this.queryAccountStatus(true);
			break;
		case R.id.id_mycyber_layout_trade:
			Intent intent = new Intent(this, CBWebviewActivity.class);
			// Builds {"data":{"CSTNO":...}} and passes it as a string to the web view page. A
			// JSONException is swallowed, so the page simply does not open.
			JSONObject json=new JSONObject();
			JSONObject param=new JSONObject();
			try {
				param.put("CSTNO", GlobalState.loginUser.getCstNo());
				json.put("data", param);

				intent.putExtra("url", "transDetail.html");
				intent.putExtra("title", getString(R.string.mycyber_trade_detail));
				intent.putExtra("param",json.toString());
				startActivity(intent);
			} catch (JSONException e) {
			}
			break;
		case R.id.id_mycyber_layout_taix:
			BackgroundTasks.execute(new QueryDriverQrInfoTask(this));
			break;
		case R.id.id_mycyber_layout_pos:
			// Must be set before opening POS, because onStop runs as the new screen covers this
			// one.
			returningFromPos = true;
			openActivity(hx.bj.taxi.activity.MainActivity.class,false);
			break;
		case R.id.id_mycyber_layout_account:
			openActivity(AccountSettingActivity.class,true);
			break;
		case R.id.id_mycyber_layout_bank:
			this.queryAccountStatus(false);
			break;
		case R.id.btn_logout:
			DialogHelper.showWithCloseButton(context,context.getString(R.string.notice_msg_logout),new ActivityActionClickListener(MyCyberActivity.this));
			break;
		//以下是"设置"功能
		case R.id.id_setting_layout_keep_line:
			super.openActivity(KeepLineActivity.class);
			break;
		case R.id.id_mycyber_clear_memory:
			// When the cache is already empty, ClearCacheDoneTask runs after 500 ms. Otherwise
			// ClearCacheTask runs after 1000 ms. Both show the loading dialog first.
			if("0.00MB".equals(clearMemoryText.getText().toString())){
				LoadingDialog.showLoading(this, "清除中...", true);
				ThreadUtil.runDelayed(new ClearCacheDoneTask(this), 500L);
			}else{
				LoadingDialog.showLoading(this, "清除中...", true);
				ThreadUtil.runDelayed(new ClearCacheTask(this), 1000L);
			}
			break;
		case R.id.id_setting_layout_update:
			// Set before checkUpdate, so the reply handling in handleMessage21 shows a result
			// dialog.
			updateRequested=true;
			this.checkUpdate(true);
			break;
		case R.id.id_setting_layout_about:
			super.openActivity(AboutActivity.class);
			break;
		case R.id.id_setting_layout_bank_app:
			super.openActivity(BankAppDownloadActivity.class);
			break;
		default:
			break;
		}
	}
}
