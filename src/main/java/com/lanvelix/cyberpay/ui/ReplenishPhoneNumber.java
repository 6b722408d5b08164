/*
 * Lets a logged-in user bind a phone number by typing the number and an SMS verification code and
 * then confirming. initViews decides from loginUser whether the agreement row and the card row are
 * shown, and connects the code view to the phone field. onClick checks the input locally and
 * builds a JSON request for ChangePhoneNumberTask. When the sign state is not "0" it also queues
 * ReplenishPhoneNumberTask. handleUiMessage receives the replies, closes the loading dialog and
 * branches on msg.what. verifyId must be non-empty before submitting; this class itself only ever
 * clears it.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.util.TextWatcherAdapter;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.UserInfo;
import com.lanvelix.cyberpay.ui.view.CheckVercodeView;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplenishPhoneNumber extends BaseActivity implements View.OnClickListener {
    // 电话号码框
    private EditText phoneEdit;
    // 输入的电话号码
    private String phoneNumber;

    // 提交
    private TextView confirmText;
    private Button cancelButton;
    // 标题
    private TextView titleText;
    // 同意checkbox
    private ImageView agreeCheckbox;
    // 用户协议
    private TextView protocolText;
    private RelativeLayout agreeLayout;
    // 中信卡部分
    private RelativeLayout citicCardLayout;
    private CheckVercodeView vercodeView;
    /**
     * Id of the sent verification code. Null or empty makes onClick warn and stop before any
     * request is built, and PhoneNumberWatcher resets it to "" when the number changes.
     */
    String verifyId = null;
    /**
     * Starts true and is forced back to true on every onResume. It is only consulted when the sign
     * state is not "0", which is also when the agreement row is visible.
     */
    private boolean agreed = true;

    private ImageView citicCheckbox;
    /**
     * Picks OPENLOGIN "0" when true and "1" when false, but only when trdSysid is exactly "". It
     * is toggled by citicCheckbox.
     */
    private boolean citicAgreed = true;

    // 显示进度条并在后台执行请求
    static void startRequestTask(ReplenishPhoneNumber activity) {
        LoadingDialog.showLoading(activity);
        BackgroundTasks.execute(new ReplenishPhoneLogoutTask(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replenish_phonenumber);
        // Clearing the last send target means any 11-character number counts as changed in
        // PhoneNumberWatcher until a code is sent.
        GlobalState.vercodeSentTo = "";
        // Registered so StringUtils.finishAll in the logout branch of handleUiMessage closes this
        // screen together with the other login screens.
        GlobalState.loginActivities.add(this);
        initViews();
    }

    @Override
    protected final void initViews() {
        super.initViews();

        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleText.setText(R.string.replenish_phonenumber);
        confirmText = (TextView) findViewById(R.id.tv_replenishphnoenumber_confirm);
        confirmText.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        // 同意checkbox
        agreeCheckbox = (ImageView) findViewById(R.id.iv_yesorno);
        agreeCheckbox.setOnClickListener(this);
        // 用户协议
        protocolText = (TextView) findViewById(R.id.user_deal);
        protocolText.setText(StringUtils.underline(getString(R.string.registar_user_protocol)));
        protocolText.setOnClickListener(this);

        // 中信卡
        citicCheckbox = (ImageView) findViewById(R.id.iv_citic_yesorno);
        citicCheckbox.setOnClickListener(this);

        agreeLayout = (RelativeLayout) findViewById(R.id.ll_user_agree);
        citicCardLayout = (RelativeLayout) findViewById(R.id.rl_citic_card);

        // The same "0" test is used in onClick to skip the agreement check and the second request.
        // So hiding the row here and skipping those steps always go together.
        if ("0".equals(GlobalState.loginUser.getSignState())) {
            agreeLayout.setVisibility(View.GONE);
        } else {
            agreeLayout.setVisibility(View.VISIBLE);
        }

        // Only an exact "" shows the card row: a null trdSysid fails equals and hides it.
        // handleUiMessage uses TextUtils.isEmpty instead, which treats null as empty.
        if ("".equals(GlobalState.loginUser.getTrdSysid())) {
            citicCardLayout.setVisibility(View.VISIBLE);
        } else {
            citicCardLayout.setVisibility(View.GONE);
        }

        // 手机号动态码动态码
        phoneEdit = (EditText) findViewById(R.id.et_replenishphnoenumber_phone);
        vercodeView = (CheckVercodeView) findViewById(R.id.but_replenishphnoenumber_smschecking);
        // The code view takes its send target from this field, so the code goes to whatever number
        // is typed at the time of sending.
        vercodeView.setExternalInput(phoneEdit);
        StringUtils.setVercodeType(vercodeView, "0003");
        vercodeView.setListener(new ReplenishVercodeListener(this));
        phoneEdit.addTextChangedListener(new PhoneNumberWatcher());
    }

    /**
     * Runs after every edit. Only a full 11-character entry whose trimmed text differs from
     * vercodeSentTo stops the countdown and empties verifyId. For example, a code is sent to one
     * number, then the user types a different 11-character number: verifyId becomes "" and confirm
     * warns to get a new code. Partial entries leave the state alone.
     */
    final class PhoneNumberWatcher extends TextWatcherAdapter {
        @Override
        public final void afterTextChanged(Editable ediText) {
            String currentPhoneNum = ediText.toString();
            if (11 == currentPhoneNum.length() &&
                    !currentPhoneNum.trim().equals(GlobalState.vercodeSentTo)) {
                // 如果修改了手机号码，则清空动态码
                vercodeView.cancelCountdown();
                verifyId = "";
            }
        }
    }

    @Override
    public final boolean handleUiMessage(Message msg) {
        // Dismissed before branching because every reply ends the loading state started in onClick
        // or startRequestTask.
        LoadingDialog.dismiss();
        // 成功
        if (msg.what == 100) {
            LogUtils.logMessage("修改手机号    解析内容成功了！！！");
            // 保存信息到GlobalState
            GlobalState.loginUser.setMobile(phoneNumber);
            // 补填手机号
            if (TextUtils.isEmpty(GlobalState.loginUser.getTrdSysid())) {
                DialogHelper.showSuccessWithAction(this,
                        "恭喜，您已成功绑定手机，可以正常使用异度支付功能。\r\n\r\n您还可以到用户管理中开启手机号登录功能", new ReplenishPhoneCancelClickListener(this));
            } else {
                DialogHelper.showSuccessWithAction(this, "恭喜，您已成功绑定手机，可以正常使用异度支付功能。",
                        new ReplenishPhoneBackClickListener(this));
            }
            // 失败
        } else if (msg.what == 101) {
            LogUtils.logMessage("修改手机号    解析  ，，失败了 了！！！");
            DialogHelper.showAlert(this, ((ResponseStatus) msg.obj).toString());
        } else if (msg.what == 200) {
            // Finishes every registered login screen, replaces loginUser with an empty UserInfo,
            // then opens LoginActivity.
            StringUtils.finishAll(GlobalState.loginActivities);
            GlobalState.loginUser = new UserInfo();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else if (msg.what == 201) {
            DialogHelper.showAlert(this, ((ResponseStatus) msg.obj).toString());
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_replenishphnoenumber_confirm) {
            // Kept in a field so the success branch of handleUiMessage can store it in loginUser.
            phoneNumber = phoneEdit.getText().toString().trim();
            String verCode = vercodeView.getInputCode();
            // Computed up front but only used after the phone and verifyId checks. The checks run
            // in this order: empty phone, phone format, verifyId, code format, agreement. The
            // first failure warns and returns.
            boolean verCodeIsRight = StringUtils.isValidCode(verCode);
            if (TextUtils.isEmpty(phoneNumber)) {
                DialogHelper.showWarning(this, getString(R.string.phoneNumber_is_null));
                return;
            }
            // 手机号不正确
            if (!StringUtils.isValidPhone(phoneNumber)) {
                DialogHelper.showWarning(this, getString(R.string.please_input_right_phoneNumber));
                return;
            }
            if (StringUtils.isEmpty(verifyId)) {
                DialogHelper.showWarning(this, getString(R.string.please_first_input_checkCode));
                return;
            }
            if (!verCodeIsRight) {
                DialogHelper.showWarning(this, getString(R.string.please_input_right_checkcode));
                return;
            }
            // 同意用户协议
            if (!"0".equals(GlobalState.loginUser.getSignState())) {
                // 未同意
                if (!agreed) {
                    DialogHelper.showWarning(this, getString(R.string.please_agree_user_agreement));
                    return;
                }
            }

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("MOBILE", phoneNumber);// 手机号

                jsonObject.put("VAID", verifyId);
                jsonObject.put("VANO", StringUtils.nullToEmpty(vercodeView.getInputCode()));
                // CSTNO falls back to a value derived from the phone when loginUser has no user
                // id.
                if (StringUtils.isEmpty(GlobalState.loginUser.getUserId())) {
                    // With no user id, CSTNO is the mobile number minus its first character, as
                    // CheckingPhoneNumberActivity sends it.
                    jsonObject.put("CSTNO", StringUtils.encodeMobile(phoneNumber).substring(1));
                } else {
                    jsonObject.put("CSTNO", GlobalState.loginUser.getUserId());
                }
                // OPENLOGIN is "0" only when trdSysid is "" and the card box is checked. In every
                // other case it is "1".
                if ("".equals(GlobalState.loginUser.getTrdSysid())) {
                    if (citicAgreed) {
                        jsonObject.put("OPENLOGIN", "0");
                    } else {
                        jsonObject.put("OPENLOGIN", "1");
                    }
                } else {
                    jsonObject.put("OPENLOGIN", "1");
                }
                // Shown just before queuing the task. A JSONException skips both and only logs.
                LoadingDialog.showLoading(ReplenishPhoneNumber.this);
                BackgroundTasks.execute(new ChangePhoneNumberTask(ReplenishPhoneNumber.this,
                        jsonObject));
            } catch (JSONException e) {
                LogUtils.logMessage(" 修改 ， " + e);
            }
            // Not reached by an early return. Whenever the sign state is not "0", this second
            // request with SIGNSTATE "0" and CHANNEL "01" is queued right after the phone request.
            if (!"0".equals(GlobalState.loginUser.getSignState())) {
                JSONObject jsonobj = new JSONObject();
                try {
                    jsonobj.put("CSTNO", GlobalState.loginUser.getUserId());
                    jsonobj.put("SIGNSTATE", "0");
                    jsonobj.put("CHANNEL", "01");

                    LoadingDialog.showLoading(this);
                    BackgroundTasks.execute(new ReplenishPhoneNumberTask(this, jsonobj));
                } catch (JSONException e) {

                }
            }

        } else if (v.getId() == R.id.iv_yesorno) {// 同意协议
            // Each tap flips agreed and swaps the icon to match. onResume later sets it back to
            // checked.
            if (agreed) {
                agreeCheckbox.setImageResource(R.drawable.blue_checkbox_unchecked);
                agreed = !agreed;
            } else {
                agreeCheckbox.setImageResource(R.drawable.blue_checkbox_checked);
                agreed = !agreed;
            }
        } else if (v.getId() == R.id.iv_citic_yesorno) {// 中信卡
            if (citicAgreed) {
                citicCheckbox.setImageResource(R.drawable.blue_checkbox_unchecked);
                citicAgreed = !citicAgreed;
            } else {
                citicCheckbox.setImageResource(R.drawable.blue_checkbox_checked);
                citicAgreed = !citicAgreed;
            }
        } else if (v.getId() == R.id.user_deal) {// 用户服务协议
            // Opens the agreement page in CBWebviewActivity. The current user id is passed as the
            // JSON "param" extra, wrapped under "data".
            Intent intent = new Intent(this, CBWebviewActivity.class);

            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject data = new JSONObject();
                data.put("CSTNO", GlobalState.loginUser.getUserId());
                jsonObject.put("data", data);
                intent.putExtra("agreement", true);
                intent.putExtra("Category", "ReplenishPhoneNumber");
                intent.putExtra("url", FrameworkConfig.serverBase + "/html/Register.html");
                intent.putExtra("title", getString(R.string.user_protocol));
                intent.putExtra("param", jsonObject.toString());
                startActivity(intent);
            } catch (JSONException ex) {
            }
        } else if (v.getId() == R.id.btn_cancel) {
            // Same prompt as the back key but with a different confirm listener class.
            DialogHelper.showWarningWithClose(this,
                    "取消验证手机号过程将不能登录异度支付，是否重新登录？", new ReplenishPhoneSubmitClickListener(
                            this));

        }
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the screen never closes directly. The user must go through the
        // warning dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogHelper.showWarningWithClose(this,
                    "取消验证手机号过程将不能登录异度支付，是否重新登录？", new ReplenishPhoneNumberClickListener(
                            this));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including returning from the agreement page, resets the box to checked.
        agreed = true;
        if (agreed) {
            agreeCheckbox.setImageResource(R.drawable.blue_checkbox_checked);
        } else {
            agreeCheckbox.setImageResource(R.drawable.blue_checkbox_unchecked);
        }
    }
}
