/*
 * Shows a web page whose URL, optional JSON parameters and title come from the launching intent,
 * and reloads it on each resume. Opened as an agreement, it shows a read button. For the three
 * login categories with mobile validity "0", that button posts a signing request through
 * UserAgreementTask, and back starts CompletionLauncher instead of web history navigation.
 * Background results return through onHandleMessage, which may alert, exit the app, or close login
 * activities and restart at LoginActivity.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.webview.CBWebView;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.identity.CompletionLauncher;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述： 各种协议网页 界面.
 * 
 */

public class CBWebviewActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    TextView titleText;

    private String url;

    private CBWebView webView;

    /**
     * Handler codes: 100 exits the app and 101 shows the status text carried in msg.obj.
     */
    final private int msgExitOnError = 100;

    final private int msgShowError = 101;

    private Button agreeButton; // 同意按钮

    private Context context = this;

    /** 默认初始化 */
    @Override
    protected final void initViews() {
        super.initViews();

        webView = (CBWebView) findViewById(R.id.id_about_webview);
        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleText.setText(R.string.mycyber_trade_detail);
        backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        agreeButton = (Button) findViewById(R.id.id_common_footer_btn_green);
        agreeButton.setText("已阅读");
        agreeButton.setOnClickListener(this);
        // Made visible only when "agreement" is true; otherwise it keeps the layout's visibility.
        if (getIntent().getBooleanExtra("agreement", false)) {
            agreeButton.setVisibility(View.VISIBLE);
        }
        // Page events go to WebviewActivityListener, which is given this activity.
        webView.setWebViewListener(new WebviewActivityListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls look up views in it.
        setContentView(R.layout.cbwebview_layout);
        initViews();
        // Joining loginActivities lets the 5673 branch finish this screen with the other login
        // activities.
        GlobalState.loginActivities.add(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base class gets the key first; back is handled here only if it declines.
        if (super.onKeyDown(keyCode, event)) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) { // 如果按了后退，不想关闭 APP，只想退回
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        String category = getIntent().getStringExtra("Category");
        // Only these three caller categories, with a mobile validity of "0", route back to
        // CompletionLauncher.
        if (("LoginLanveLixActivity".equals(category)
                || "LoginMobileBankActivity".equals(category) || "LoginPersonalBankActivity"
                    .equals(category))
                && "0".equals(GlobalState.loginUser.getMobileValid())) {
            CompletionLauncher.start(handler);
        } else {
            // Otherwise back steps the web view's history rather than finishing the activity here.
            webView.goBack();
        }
    }

    @Override
    public void onClick(View v) {
        String category = getIntent().getStringExtra("Category");
        if (v.getId() == R.id.id_common_footer_img_back) {// 返回键
            onBackPressed();
        } else if (v.getId() == R.id.id_common_footer_btn_green) {// 已阅读按钮
            if (("LoginLanveLixActivity".equals(category)
                    || "LoginMobileBankActivity".equals(category) || "LoginPersonalBankActivity"
                        .equals(category))
                    && "0".equals(GlobalState.loginUser.getMobileValid())) {
                // The signing request carries the user id, sign state "0" and channel "01";
                // loading stays up until onHandleMessage dismisses it.
                JSONObject json = new JSONObject();
                try {
                    json.put("CSTNO", GlobalState.loginUser.getUserId());
                    json.put("SIGNSTATE", "0");
                    json.put("CHANNEL", "01");
                    LoadingDialog.showLoading(this);
                    BackgroundTasks.execute(new UserAgreementTask(this, json));
                } catch (JSONException e) {
                }
            } else {
                // Outside the login case, the read button just closes the page.
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so an intent title replaces the default set in initViews.
        String title = getIntent().getStringExtra("title");
        if (!StringUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        try {
            if (!StringUtils.isEmpty(getIntent().getStringExtra("url"))) {
                url = getIntent().getStringExtra("url");

                // Optional JSON parameters; text that is not valid JSON leaves params null, and
                // the URL still loads.
                String para = getIntent().getStringExtra("param");
                JSONObject params = null;
                if (para != null) {
                    try {
                        params = new JSONObject(para);
                    } catch (JSONException e) {
                    }
                }
                webView.loadUrl(url, params);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final boolean onHandleMessage(Message msg) {

        int code = msg.what;
        // Loading is dismissed for every code, including those this method does not handle.
        LoadingDialog.dismiss();
        if (code == msgShowError) {

            ResponseStatus result = (ResponseStatus) msg.obj;
            DialogHelper.showAlert(context, result.toString());
        } else if (code == msgExitOnError) {

            StringUtils.exitApp(this);

        } else if (code == 5673) {
            // Closes all login activities, replaces loginUser with a fresh UserInfo, and restarts
            // LoginActivity with FLAG_ACTIVITY_CLEAR_TOP.
            StringUtils.finishActivities(GlobalState.loginActivities);
            GlobalState.loginUser = new UserInfo();
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (code == 5674) {
            ResponseStatus result = (ResponseStatus) msg.obj;
            DialogHelper.showAlert(context, result.toString());
        }
        return true;
    }
}
