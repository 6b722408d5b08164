/*
 * Compound view for entering a verification code: it inflates an input, a send button and a hint
 * line, and wires the button to a send listener. Code requests are handed to BackgroundTasks.
 * handleMessage is the callback of a Handler created with the view, and it turns
 * MSG_REQUEST_STARTED, MSG_FETCH_OK, MSG_FETCH_ERROR and MSG_SEND_OK into UI updates. On success
 * the CodeCallback gets the code, and on failure it gets an empty string. A CPFO010 error offers a
 * help action, while other errors stop the countdown and restore the button. Callers set the
 * target, type, hint and extra ValidationData entries before the button is pressed.
 */
package com.lanvelix.cyberpay.ui.view;

import android.content.ContentResolver;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.SmsVerificationObserver;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.UserInfo;
import com.lanvelix.cyberpay.ui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 验证码输入view
 * 
 * 
 */
public class CheckVercodeView extends LinearLayout implements Handler.Callback {

    /** 手机接收短信 **/
    public static String TYPE_MOBILE = "1";

    /** 邮箱接收 **/
    public static String TYPE_EMAIL = "2";

    /**
     * Message code whose obj is the code text; handling it fills the input and unregisters the SMS
     * observer.
     */
    public static int MSG_SEND_OK = 10001;

    private EditText codeInput;

    private TextView smsHintText;

    Button getCodeButton;

    EditText externalInput = null;

    /**
     * MSG_FETCH_OK carries a VercodeResult in obj, MSG_FETCH_ERROR a ResponseStatus.
     */
    int MSG_FETCH_OK = 100;

    int MSG_FETCH_ERROR = 101;

    int MSG_REQUEST_STARTED = 900;

    /**
     * Built during field initialisation, so it binds to the Looper of the thread constructing the
     * view and delivers messages there.
     */
    Handler handler = new Handler(this);

    String verifyType = TYPE_MOBILE;

    String phoneHint = "请输入手机号";

    String emailHint = "请先输入邮箱地址";

    private CodeCallback listener;

    CountDownTimer countDownTimer;

    /**
     * Once true, handleMessage ignores every message.
     */
    private boolean destroyed;

    /**
     * Last result taken from MSG_FETCH_OK; a later message with a null obj leaves it unchanged.
     */
    private VercodeResult result;

    final class VercodeResult {
        public String value;

    }

    Context context;

    String sendTarget;

    String buttonText;

    String email = "";

    /**
     * Filled in initViews with LABLENO, SHOP and AMT mapped to empty strings; getParams hands out
     * this same map.
     */
    Map<String, String> params = new HashMap<String, String>();// 验证码参数列表

    /**
     * Raw entries added through addParam; each value must be a String or an EditText for
     * buildValidationData.
     */
    HashMap extraParams = new HashMap();

    SmsVerificationObserver smsObserver = null;

    ContentResolver resolver = null;

    /**
     * Read once when the view is built. A later reassignment of GlobalState.loginUser is not
     * seen here.
     */
    UserInfo settings = GlobalState.loginUser;

    boolean locked = false;

    String prefix = "";

    public CheckVercodeView(Context context) {
        super(context);

        this.context = context;

        initViews();
    }

    public CheckVercodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initViews();
    }

    /**
     * Runs from both constructors, so overrides of layoutId or newSendListener run before any
     * subclass fields are initialised.
     */
    private void initViews() {
        params.put("LABLENO", "");
        params.put("SHOP", "");
        params.put("AMT", "");
        resolver = this.context.getContentResolver();

        // Inflated without a parent and then added as a child, so the root's XML layout params are
        // not applied at inflation time.
        LinearLayout linearLayout = (LinearLayout)LinearLayout.inflate(this.context,
                layoutId(), null);

        codeInput = (EditText)linearLayout.findViewById(R.id.id_common_check_vercode_edt_input_code);

        getCodeButton = (Button)linearLayout.findViewById(R.id.id_common_check_vercode_btn_get_code);

        smsHintText = (TextView)linearLayout.findViewById(R.id.txt_card_sms);
        getCodeButton.setOnClickListener(newSendListener());

        addView(linearLayout);
    }

    /** The layout holding the code input, the send button and the hint. */
    int layoutId() {
        return R.layout.common_check_vercode;
    }

    View.OnClickListener newSendListener() {
        return new SendVercodeClickListener(this);
    }

    /** Runs when a code request fails with CPFO010. */
    View.OnClickListener newHelpListener() {
        return new ServiceContactClickListener(this);
    }

    /**
     * ValidationData from extraParams; an EditText value is read when the code is requested.
     */
    final Object buildValidationData() {
        // Example: card mapped to an EditText holding " 6222 " and type mapped to "1" give
        // card=6222 and type=1 before encoding; any other value type fails the String cast.
        HashMap<String, String> data = new HashMap<String, String>();
        for (Object key : extraParams.keySet()) {
            Object value = extraParams.get(key);
            data.put((String)key, value instanceof EditText
                    ? ((EditText)value).getText().toString().trim() : (String)value);
        }
        return StringUtils.encodeValidationData(data);
    }

    public final void resetButton() {
        // Guarded so an already enabled button is untouched; pressed is cleared together with
        // enabling so the button stops looking held down.
        if (getCodeButton != null && !getCodeButton.isEnabled()) {
            getCodeButton.setEnabled(true);
            getCodeButton.setPressed(false);
        }

    }

    public final void disableButton() {
        // Mirror of resetButton: only an enabled button is disabled, and it is shown pressed while
        // waiting.
        if (getCodeButton != null && getCodeButton.isEnabled()) {
            getCodeButton.setEnabled(false);
            getCodeButton.setPressed(true);
        }
    }

    final void startCountdown() {
        // The timer is created once and reused across later requests until something drops it.
        if (countDownTimer == null) {
            countDownTimer = new VercodeCountDownTimer(this);
        }
        countDownTimer.start();
    }

    final void requestVercode() {
        // The SMS and email flows differ only in the task handed to BackgroundTasks.
        BackgroundTasks.execute(new SmsCodeTask(this));
    }

    void requestEmailVercode() {
        BackgroundTasks.execute(new EmailCodeTask(this));
    }

    @Override
    public boolean handleMessage(Message message) {
        if (!destroyed) {
            if (message.what == this.MSG_FETCH_OK) {
                LoadingDialog.dismiss();
                // A null obj keeps the previous result, so the callback then receives the earlier
                // value.
                if (message.obj != null) {
                    this.result = (VercodeResult)message.obj;
                }

                if (this.listener != null) {
                    this.listener.onCodeReceived(this.result.value);
                }
            }
            else if (message.what == MSG_SEND_OK) {
                codeInput.setText((String)message.obj);
                unregisterSmsObserver();
            }
            else if (message.what == this.MSG_FETCH_ERROR) {
                LoadingDialog.dismiss();
                if (this.listener != null) {
                    this.listener.onCodeReceived("");
                }

                unregisterSmsObserver();

                ResponseStatus respStatus = (ResponseStatus)message.obj;
                // CPFO010 in either the response code or the error code shows the message with a
                // help action from newHelpListener; only the other branch stops the countdown and
                // restores the button.
                if ("CPFO010".equals(respStatus.getResponseCode())
                        || "CPFO010".equals(respStatus.getErrorCode())) {
                    DialogHelper.showAlertWithAction(context, respStatus.getResponseMsg(),
                            newHelpListener());
                }
                else {
                    DialogHelper.showAlert(this.context, respStatus.toString());

                    // Dropping the timer makes startCountdown build a fresh one next time.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }

                    resetButton();
                    // With no caller-set label, the button falls back to the common_get_vercode
                    // string.
                    if (StringUtils.isEmpty(buttonText)) {
                        buttonText = this.context.getString(R.string.common_get_vercode);
                    }
                    getCodeButton.setText(buttonText);
                }
            }
            else if (message.what == MSG_REQUEST_STARTED) {
                LoadingDialog.showLoading(context);
            }
        }

        // Returning true means the Handler never falls through to its own handleMessage, even for
        // ignored or unknown codes.
        return true;
    }

    private void unregisterSmsObserver() {
        // Called for both MSG_SEND_OK and MSG_FETCH_ERROR; does nothing when no observer was set.
        if (smsObserver != null) {
            resolver.unregisterContentObserver(smsObserver);
            LogUtils.logTagged("unregisterContentObserver", "unregisterContentObserver");
        }
    }

    /**
     * getCodeInput, getInput, getCodeEdit and getVercodeEdit all return the same code field.
     */
    public final EditText getCodeInput() {
        return codeInput;
    }

    public final void setExternalInput(EditText externalInput) {
        this.externalInput = externalInput;
    }

    public final void setListener(CodeCallback listener) {
        this.listener = listener;
    }

    public final void setPhoneHint(String phoneHint) {
        this.phoneHint = phoneHint;
    }

    public final void lock() {
        locked = true;
    }

    public final void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public final String getInputCode() {
        return this.codeInput.getText().toString();
    }

    public final void setVerifyType(String type) {
        this.verifyType = type;

        // equals is called on the constant, so null and any value other than TYPE_EMAIL select the
        // mobile label.
        if (TYPE_EMAIL.equals(type)) {
            setHint(this.context.getString(R.string.common_vercode_label_email));
        }
        else {
            setHint(this.context.getString(R.string.common_vercode_label));
        }

    }

    public final EditText getInput() {
        return codeInput;
    }

    public final EditText getCodeEdit() {
        return codeInput;
    }

    public final EditText getVercodeEdit() {
        return codeInput;
    }

    public final void setSendTarget(String sendTarget) {
        this.sendTarget = sendTarget;
    }

    /**
     * 验证码参数列表
     * 
     * @return
     */
    public final Map<String, String> getParams() {
        return params;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final HashMap getExtraParams() {
        return extraParams;
    }

    /** A ValidationData entry: a String, or an EditText read when the code is requested. */
    public final void addParam(String key, Object value) {
        extraParams.put(key, value);
    }

    /**
     * Writes to the hint TextView beside the input, not to the EditText's own hint.
     */
    public final void setHint(String hint) {
        smsHintText.setText(hint);
    }

    public final void cancelCountdown() {
        // Does nothing when no countdown exists; CountDownTimer.cancel does not invoke onFinish,
        // so it is called here directly before the timer is dropped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;

            resetButton();

            codeInput.setText("");

            if (StringUtils.isEmpty(buttonText)) {
                buttonText = this.context.getString(R.string.common_get_vercode);
            }

            getCodeButton.setText(buttonText);
        }
    }

    public final void setButtonText(String text) {
        // The stored text is what the error branch and cancelCountdown restore later.
        buttonText = text;
        getCodeButton.setText(text);
    }

    public interface CodeCallback {
        public void onCodeReceived(String code);
    }

}
