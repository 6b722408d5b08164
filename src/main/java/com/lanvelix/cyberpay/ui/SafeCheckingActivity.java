/*
 * Second verification step after login. The user enters an SMS code sent to the logged-in user's
 * mobile and may tick a box to bind the device. onClick checks verifyId and the trimmed code, then
 * posts LoginCheckTask with BINDSTATE taken from bindChecked. handleUiMessage goes home on 100,
 * shows errors on 101 and 5674, and logs out to LoginActivity on 5673. The back button and the
 * back key both hand off to CompletionLauncher with this activity's handler.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.identity.CompletionLauncher;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.UserInfo;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全验证界面
 */
public class SafeCheckingActivity extends BaseActivity implements View.OnClickListener {
    // 标题
    private TextView titleText;
    // 确定
    private Button confirmButton;
    private ImageView backButton;
    // 验证码视图
    private CheckVercodeView vercodeView;
    private ImageView agreeCheckbox;
    // 动态码验证id信息
    String verifyId = null;

    /**
     * Sent as BINDSTATE "1" when true and "0" when false. The toggle is refused while the
     * device-limit condition in onClick holds.
     */
    private boolean bindChecked = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.safe_checking_activity);
        // Registered so StringUtils.finishAll in the 5673 branch closes this screen with the other
        // login screens.
        GlobalState.loginActivities.add(this);
        initViews();
    }

    @Override
    protected final void initViews() {
        super.initViews();
        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleText.setText("安全验证");
        // 返回按钮
        backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        // 确定按钮
        confirmButton = (Button) findViewById(R.id.id_common_footer_btn_green);
        confirmButton.setText("确认");
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);
        agreeCheckbox = (ImageView) findViewById(R.id.iv_yes_ro_no);
        agreeCheckbox.setOnClickListener(this);
        // 动态码
        vercodeView = (CheckVercodeView) findViewById(R.id.btn_safecheck_smschecking);
        // Codes go to the mobile already stored in loginUser; the hint shows it masked.
        vercodeView.setSendTarget(GlobalState.loginUser.getMobile());
        vercodeView.setHint("请输入手机号"
                + StringUtils.maskPhone(GlobalState.loginUser.getMobile()) + "接收的验证码：");
        // 设置获取动态码的来源标识
        StringUtils.setVercodeType(vercodeView, "0008");
        vercodeView.setListener(new CheckingVercodeListener(this));

    }

    @Override
    public final boolean handleUiMessage(Message msg) {
        LoadingDialog.dismiss();
        // 成功
        if (msg.what == 100) {
            // Stores a fixed response code on loginUser before navigating home.
            GlobalState.loginUser.setRespCode("AAAAAAA");

            StringUtils.navigateHome(this);
            // 失败
        } else if (msg.what == 101) {
            DialogHelper.showAlertWithAction(this,
                    ((ResponseStatus) msg.obj).toString(), null);
        } else if (msg.what == 5673) {
            // Closes every registered login screen and clears the user before returning to
            // LoginActivity.
            StringUtils.finishAll(GlobalState.loginActivities);
            GlobalState.loginUser = new UserInfo();

            Intent intent = new Intent();
            intent.setClass(SafeCheckingActivity.this, LoginActivity.class);
            // CLEAR_TOP brings an existing LoginActivity to the top, closing anything above it in
            // the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (msg.what == 5674) {
            DialogHelper.showAlert(this, ((ResponseStatus) msg.obj).toString());
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_common_footer_img_back) {// 返回
            // Back does not finish this screen directly; CompletionLauncher receives the handler.
            CompletionLauncher.start(handler);
        } else if (v.getId() == R.id.id_common_footer_btn_green) {
            // The code is trimmed for these checks, and VANO below sends the trimmed text.
            if (TextUtils.isEmpty(verifyId)) {
                // 没有点击验证码发送
                DialogHelper.showWarning(this, getString(R.string.please_first_input_checkCode));
            } else if (TextUtils.isEmpty(vercodeView.getCodeInput().getText().toString().trim())) {
                // 内部验证码框为空
                DialogHelper.showWarning(this, getString(R.string.input_vercode));
                vercodeView.getCodeInput().requestFocus();
            } else if (!StringUtils.isValidCode(vercodeView.getCodeInput().getText().toString()
                    .trim())) {
                DialogHelper.showWarning(this, getString(R.string.please_input_right_checkcode));
                vercodeView.getCodeInput().setText("");
                vercodeView.getCodeInput().requestFocus();
            } else { // 所有检验点检验成功
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("CSTNO",GlobalState.loginUser.getUserId());
                    jsonObject.put("VAID", verifyId);
                    jsonObject.put("VANO", vercodeView.getCodeInput().getText().toString().trim());
                    // Only the checkbox decides BINDSTATE, and onResume resets it, so returning to
                    // this screen sends "0" unless the box is ticked again.
                    if(bindChecked){
                        jsonObject.put("BINDSTATE", "1");
                    }else{
                        jsonObject.put("BINDSTATE", "0");
                    }
                    LoadingDialog.showLoading(SafeCheckingActivity.this);
                    BackgroundTasks.execute(new LoginCheckTask(SafeCheckingActivity.this,
                            jsonObject));
                } catch (JSONException e) {
                    // do nothing
                }
            }
        } else if (v.getId() == R.id.iv_yes_ro_no) {
            // When cardNo is non-empty and equals cardExpiry, only the warning is shown.
            // bindChecked and the icon stay unchanged.
            if (!StringUtils.isEmpty(GlobalState.loginUser.getCardNo())
                    && GlobalState.loginUser.getCardNo().equals(
                            GlobalState.loginUser.getCardExpiry())) {
                DialogHelper.showWarning(this,
                        "当前使用的设备已达到可绑定用户数量上限，请不要设置本设备为常用设备登录，或更换其他设备重试。");
                return;
            }
            if (bindChecked) {
                agreeCheckbox.setImageResource(R.drawable.blue_checkbox_unchecked);
                bindChecked = false;
            } else {
                agreeCheckbox.setImageResource(R.drawable.blue_checkbox_checked);
                bindChecked = true;
            }
        }
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same path as the on-screen back button; the key is consumed.
            CompletionLauncher.start(handler);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The icon and bindChecked are both reset here.
        agreeCheckbox.setImageResource(R.drawable.blue_checkbox_unchecked);
        bindChecked = false;
    }
}
