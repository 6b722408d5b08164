/*
 * Builds the settings screen, with rows that open the keep-line, about and bank-app screens, a
 * version-check row, and a theme row whose label follows the stored "theme" preference. onCreate
 * sets the layout, wires the views and starts a silent version check through UpdateCheckLauncher.
 * The result returns to processMessage on the activity's handler as what 9701 (finished) or 9702
 * (error). initialCheck marks the first reply after creation. updateRequested marks a check
 * started by tapping the update row, and only such a check opens the result dialog.
 * GlobalState.hasNewVersion carries the outcome so that onResume can restore the badge.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.identity.UpdateCheckLauncher;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.view.UpdateVersionDialog;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The activity itself as a Context, used for the error alert in processMessage.
     */
    private Context context = SettingActivity.this;

    /**
     * 是否首次加载
     */
    private boolean initialCheck = true;
    
	private ImageView backImage;

    private TextView titleText;
    
    //主题设置
    private RelativeLayout mainThemeLayout;
    private TextView mainThemeText;
    private RelativeLayout keepLineLayout;
    //关于
    private RelativeLayout aboutLayout;
    //版本更新
    private RelativeLayout updateLayout;
    private ImageView newImage;
    //手机银行
    private RelativeLayout bankAppLayout;
    
    /**
     * Set when the update row is tapped and cleared after each 9701 and each 9702 that is not
     * dropped; while it is true, the next result is shown in a dialog.
     */
    private boolean updateRequested = false;
    
    /**
	 * Description:显示提示对话框
	 */
	private void showMessageDialog(int result) {
		// Receives the state that processMessage read from StringUtils.getState().
		UpdateVersionDialog dialog = new UpdateVersionDialog(this,result);
		dialog.show();
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
		// Runs only after setContentView in onCreate; before the layout is set, every lookup below
		// would return null.
		this.titleText = (TextView) (this.findViewById(R.id.id_common_header_txt_title));
		this.titleText.setText(R.string.setting_title);
		this.backImage = (ImageView) (this.findViewById(R.id.id_common_footer_img_back));
		this.backImage.setVisibility(View.VISIBLE);
		this.backImage.setOnClickListener(this);
		
		mainThemeLayout = (RelativeLayout)findViewById(R.id.id_setting_layout_main_theme);
		keepLineLayout = (RelativeLayout)findViewById(R.id.id_setting_layout_keep_line);
		aboutLayout = (RelativeLayout)findViewById(R.id.id_setting_layout_about);
		updateLayout = (RelativeLayout)findViewById(R.id.id_setting_layout_update);
		bankAppLayout = (RelativeLayout)findViewById(R.id.id_setting_layout_bank_app);
		
		mainThemeLayout.setOnClickListener(this);
		keepLineLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		bankAppLayout.setOnClickListener(this);
		
		mainThemeText = (TextView)findViewById(R.id.id_setting_txt_main_theme_content);
		
		newImage = (ImageView)findViewById(R.id.id_setting_img_hasnew);
	}

	@Override
	public final boolean processMessage(Message message) {
		// The first 9701 or 9702 after creation clears initialCheck, and from then on 9702 messages
		// raise an alert instead of being dropped.
		if (message.what == 9701) {
			if (this.initialCheck) {
                int checkResult = StringUtils.getState();
                // State 1 sets GlobalState.hasNewVersion and shows the new-version badge; onResume
                // reads the same flag to restore the badge.
                if (checkResult == 1) {
                    GlobalState.hasNewVersion = true;
                    newImage.setVisibility(View.VISIBLE);
                }
                this.initialCheck = false;
            }
			// The loading dialog is dismissed on every 9701, whether the check was silent or
			// user-started.
			LoadingDialog.dismiss();
			// The state is read again rather than reusing checkResult. State 0 clears the badge
			// flag, but the badge itself is hidden only on the next onResume. State 1 sets the
			// flag and shows the badge. Any other value changes nothing, and updateRequested is
			// still cleared below.
			int result = StringUtils.getState();
			try {
				if(result == 0){
					GlobalState.hasNewVersion = false;
					if (this.updateRequested) {
						this.showMessageDialog(result);
					}
				}else if(result == 1){
					GlobalState.hasNewVersion = true;
					newImage.setVisibility(View.VISIBLE);
					if (this.updateRequested) {
						this.showMessageDialog(result);
					}
				}
			}catch(Exception e){
				// If updating the flag or the view throws, a user-started check still gets its
				// dialog with the state read above.
				if (this.updateRequested) {
					this.showMessageDialog(result);
				}
			}
			
			// Cleared on every 9701, so a later silent check cannot open the dialog.
			this.updateRequested = false;
		}else if(message.what == 9702){
			// The startup check's 9702 is dropped without dismissing the loading dialog or
			// clearing updateRequested, unless the row has been tapped.
			if (this.initialCheck && !this.updateRequested) {
				this.initialCheck = false;
				return true;
			} else {
                LoadingDialog.dismiss();
                this.updateRequested = false;
                // message.obj must hold a ResponseStatus here or the cast throws; its toString()
                // becomes the alert text.
                ResponseStatus error = (ResponseStatus) message.obj;
                DialogHelper.showAlert(this.context, error.toString());
            }
		}
		return true;
	}
	

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_common_footer_img_back) {
			this.onBackPressed();
		}else if(v.getId() == R.id.id_setting_layout_main_theme){
			// the theme entry has no action
		}else if(v.getId() == R.id.id_setting_layout_keep_line){
			this.openActivity(KeepLineActivity.class);
		}else if(v.getId() == R.id.id_setting_layout_about){
			this.openActivity(AboutActivity.class);
		}else if(v.getId() == R.id.id_setting_layout_update){
			// The flag is set before the call and also passed to the launcher, so processMessage
			// will show the dialog for this check.
			this.updateRequested = true;
			UpdateCheckLauncher.startVersionCheck(this.handler, this.updateRequested);
		}else if(v.getId() == R.id.id_setting_layout_bank_app){
			this.openActivity(BankAppDownloadActivity.class);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_layout);

		// initViews must follow setContentView; the check below passes false, so its result only
		// updates the badge.
		this.initViews();
		
		//升级检测
        UpdateCheckLauncher.startVersionCheck(this.handler, false);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume so a theme changed elsewhere shows on return; any stored value
		// other than "circle" shows the nine-grid label, and with nothing stored the default
		// "circle" applies.
		String theme = PreferenceUtils.getPref(
                "theme",
                "circle");
		if("circle".equals(theme)){
			this.mainThemeText.setText(R.string.main_theme_circle_selected);
		}else{
			this.mainThemeText.setText(R.string.main_theme_nine_selected);
		}
		
		// The badge follows the shared flag that processMessage sets or clears.
		if(GlobalState.hasNewVersion){
			newImage.setVisibility(View.VISIBLE);
		}else{
			newImage.setVisibility(View.GONE);
		}
	}
	
	
 
}
