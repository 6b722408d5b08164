/*
 * Collects a bank card number, plus a name and ID number when the logged-in user has no bound
 * certificate, and validates them locally before running background tasks whose outcomes arrive as
 * handler messages. Message 301 checks cardInfo against the selected bank name and type code, then
 * either forwards to BandBankCardActivity or starts CardAuthTask. Message 401 builds a request XML
 * and launches the auth plugin's Initialize activity after setting authPending. When the activity
 * resumes, that flag makes onResume copy the plugin's results and start BindOtherBankCardTask; 501
 * and 502 then finish or report the flow. fromTag, read from the launching intent, decides where
 * back navigation and success lead.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbedor.authplugin.activity.Initialize;
import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.AppActivityCollector;
import com.lanvelix.cyberpay.common.app.DownloadServiceManager;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.ButtonTouchListener;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.OrderInfo;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.PaymentState;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑卡前，输入银行卡号的 Activity
 */
public class BeforeBandCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate before initViews, so it is null only before onCreate;
     * dialogs and intents throughout use it.
     */
    Context context = null;
    /**
     * Starts empty; the 301 branch reads its order description, order type and expire time, and
     * passes the whole object on to BandBankCardActivity under "cardinfo".
     */
    PayOrder cardInfo = new PayOrder(); // 卡信息对象
    /**
     * Read from the launching intent's extras; "03" sends success to PrepaidActivity, and "06"
     * ends the flow without a success screen and makes back return to SalaryTreasureListActivity.
     */
    private String fromTag = ""; // 标记从哪个模块来的
    /**
     * Given a fixed default in initViews and replaced by the bank picker's "bankname" result; the
     * 301 branch requires it to equal cardInfo's order description exactly.
     */
    private String bankName = ""; // 银行名称
    /**
     * Filled on Next with spaces stripped, and placed in the 401 request XML.
     */
    String cardNo = ""; // 银行卡号
    /**
     * Taken from the ID field, or from loginUser when the certificate is bound; cerName below
     * follows the same rule.
     */
    String cerNo = ""; // 注册证件号码
    String cerName = ""; // 注册姓名
    /**
     * Toggled by the agreement checkbox; Next refuses to continue while false.
     */
    private boolean agreed = false;
    /**
     * Set in onResume from the plugin's respSign only when its result contains "0000"; while
     * empty, a 502 message shows no alert.
     */
    String authResult = ""; // 鉴权信息
    String sign = ""; // 鉴权签名
    /**
     * Characters at indexes 10 to 13 of the plugin's result XML, taken in onResume.
     */
    String authCode = ""; // 鉴权成功与否的标识码
    private List items = new ArrayList();
    String authPhone = ""; // 鉴权手机号
    /**
     * Set just before the plugin activity starts, so onResume can tell that it is returning from
     * authentication.
     */
    private boolean authPending = false;

    // UI对象
    private ImageView backImage;
    private TextView titleText;
    ResponseStatus result; // 根据状态码返回的结果对象
    private TextView tipTextView; // 提示安装中信银行手机银行的链接
    EditText cardNoEdit; // 输入卡号
    private LinearLayout bankLayout; // 开户行选择
    private LinearLayout cardLayout; // 卡号
    private TextView bankNameText; // 开户行名称
    private LinearLayout nameLayout; // 姓名
    private EditText nameEdit; // 姓名编辑框
    private LinearLayout certificateLayout; // 身份证件
    private EditText certificateEdit; // 身份证件编辑框
    private Button confirmButton; // 下一步
    private ImageButton agreeCheckBox; // 是否同意协议
    private TextView agreeText; // 同意协议文本

    // HANDLER MESSAGE
    @Override
    public final boolean onHandleMessage(Message msg) {
        try {
            if (msg.what == 301) {
                LoadingDialog.dismiss();
                // A mismatch, or a null order description (since equals(null) is false), ends in
                // the wrong-card alert.
                if (!bankName.equals(cardInfo.getOrderDesc())) {
                    DialogHelper.showAlert(context, "您输入的卡号有误，请查证后重新输入");
                } else {
                    // Only type code "01" continues; any other code gets the same alert.
                    if (!"01".equals(StringUtils.getTypeCode(cardInfo.getOrderType()))) {
                        DialogHelper.showAlert(context, "您输入的卡号有误，请查证后重新输入");
                    } else if (StringUtils.isCardValid(cardInfo.getExpireTime())) {
                        // 中信卡往下进行
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("cardinfo", cardInfo);
                        bundle.putString("fromTag", fromTag);
                        // The bound flag is set in initViews when loginUser has both ID number and
                        // name. Without it, the visible fields are used, with spaces stripped from
                        // the ID number only.
                        if (GlobalState.loginUser.isCertificateBound()) {
                            bundle.putString("cerNo", GlobalState.loginUser.getCerNo());
                            bundle.putString("cerName", GlobalState.loginUser.getCerName());
                        } else {
                            bundle.putString("cerNo", StringUtils.stripSpaces(certificateEdit
                                    .getText().toString()));
                            bundle.putString("cerName", nameEdit.getText()
                                    .toString());
                        }
                        intent.setClass(context, BandBankCardActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // Loading is shown again because it was dismissed at the top of this
                        // branch while CardAuthTask runs in the background.
                        LoadingDialog.showLoading(this);
                        LogUtils.logTagged("requestBeforeBand", "requestBeforeBand");
                        BackgroundTasks.execute(new CardAuthTask(this));
                    }
                }
            } else if (msg.what == 302) {
                LoadingDialog.dismiss();
                ResponseStatus responseStatus = (ResponseStatus) msg.obj;
                // Shows the server status text, with a no-op listener for the dialog's button.
                DialogHelper.showAlertWithAction(context, responseStatus.toString(),
                        new BeforeBandCardNoOpClickListener(this));
                DialogHelper.makeNotCancelable();

            } else if (msg.what == 401) {
                LoadingDialog.dismiss();

                // The plugin's package name is set before its Initialize activity is started.
                com.valbedor.authplugin.util.AuthPluginData.setPackageName("com.lanvelix.cyberpay.ui");
                Intent intent = new Intent(this, Initialize.class);

                // Fixed env, appSysId from PaymentState's state tag, card number without spaces,
                // cerType "01", the ID number, the HTML-encoded name, an empty mobile and the
                // sign. Encoding the name keeps characters such as & or < from breaking the XML; a
                // null name would be concatenated as the text "null".
                String authXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><CpPay application=\"LunchPay.Req\"><env>"
                        + "PRODUCT"
                        + "</env><appSysId>"
                        + PaymentState.getInstance().getStateTag()
                        + "</appSysId>"
                        + "<cardNo>"
                        + StringUtils.stripSpaces(cardNo)
                        + // 卡号
                        "</cardNo><cerType>"
                        + "01"
                        + "</cerType><cerNo>"
                        + cerNo
                        + "</cerNo>"
                        + "<cerName>"
                        + (cerName == null ? null : TextUtils.htmlEncode(cerName))
                        + "</cerName><cardMobile>"
                        + // 手机号
                        ""
                        + "</cardMobile>"
                        + "<sign>"
                        + sign
                        + "</sign>" + "</CpPay>";

                intent.putExtra("authXml", authXml);

                // Must be set before startActivity, because onResume runs when the plugin activity
                // returns and only then reads the plugin's result.
                authPending = true;
                startActivity(intent);
            } else if (msg.what == 402) {
                LoadingDialog.dismiss();
                ResponseStatus responseStatus = (ResponseStatus) msg.obj;
                // Same alert pattern as 302, with its own no-op listener.
                DialogHelper.showAlertWithAction(context, responseStatus.toString(),
                        new BeforeBandCardAuthNoOpClickListener(this));
                DialogHelper.makeNotCancelable();
            } else if (msg.what == 501) {
                LoadingDialog.dismiss();
                // Marks the logged-in user's card type "1" before the destination is chosen.
                GlobalState.loginUser.setCardType("1");
                Intent intent = new Intent();
                // 标记如果是从充值模块来的话，跳转到充值模块。
                if ("03".equals(fromTag)) { // 充值
                    intent.setClass(context, PrepaidActivity.class);
                } else if ("06".equals(fromTag)) {// 不进入下一界面
                    // With "06", every collected activity is closed and nothing new starts.
                    AppActivityCollector.getInstance().finishAll();
                    return true;
                } else {
                    // Card level "1" picks one success screen; any other value, null included,
                    // picks the other.
                    if ("1".equals(GlobalState.loginUser.getCardLevel())) {
                        intent.setClass(context, BandLanveLixCardSuccessActivity.class);
                    } else {
                        intent.setClass(context, BandOtherBankCardSuccessActivity.class);
                    }

                }

                // The destination starts first, then finishAll closes every collected activity,
                // this one included, since initViews registered it.
                startActivity(intent);
                AppActivityCollector.getInstance().finishAll();
            } else if (msg.what == 502) {
                LoadingDialog.dismiss();
                // When authentication gave no respSign, a 502 is dropped silently and the user
                // stays on this screen.
                if (!StringUtils.isEmpty(authResult)) {
                    ResponseStatus responseStatus = (ResponseStatus) msg.obj;
                    DialogHelper.showAlertWithAction(context, responseStatus.toString(),
                            new BeforeBandCardBindNoOpClickListener(this));
                    DialogHelper.makeNotCancelable();
                }

            } else if (msg.what == 11111) {
                LoadingDialog.dismiss();
                ResponseStatus responseStatus = (ResponseStatus) msg.obj;
                // Session alert whose listener comes from BeforeBandCardSessionClickListener.
                DialogHelper.showAlertWithAction(context, responseStatus.toString(),
                        new BeforeBandCardSessionClickListener(this));
                DialogHelper.makeNotCancelable();
            }

        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return true;
    }

    // UI ACTION

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the bank picker started from the ll_receivebank click, and data is
        // read only on RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 1) { // 返回结果（返回收款行名称）
            bankName = data.getStringExtra("bankname");
            // 界面赋值
            bankNameText.setText(bankName);
        }
    }

    // EVENTS PROCESS
    @Override
    public void onClick(View v) {
        // Back here mirrors the hardware back key in onKeyDown: "06" reopens
        // SalaryTreasureListActivity and finishes only this screen, and anything else closes all
        // collected activities.
        switch (v.getId()) {
        case R.id.id_common_footer_img_back:
            if ("06".equals(fromTag)) {// 进入 我的薪金宝页面
                launchActivity(SalaryTreasureListActivity.class);
                finish();
            } else {
                AppActivityCollector.getInstance().finishAll();
            }
            break;
        case R.id.ll_receivebank: { // 选择收款行
            Intent intent = new Intent();
            intent.setClass(context, BandCardPaySupportBanks.class);
            startActivityForResult(intent, 1);
            break;
        }
        case R.id.tv_tip1: // 安装中信银行手机银行
            try {
                OrderInfo downloadInfo = new OrderInfo();
                // The download URL comes from PaymentState's state flag, and nothing starts when
                // it is empty. The OrderInfo fields are reused: date holds the URL, amount the
                // display name, and order number the local path.
                String downloadUrl = PaymentState.getInstance().getStateFlag();
                if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty("中信银行手机银行")) {
                    downloadInfo.setDate(downloadUrl);
                    downloadInfo.setAmount("中信银行手机银行");
                    downloadInfo.setOrderNo(DownloadServiceManager.getDownloadPath(downloadUrl));
                    DownloadServiceManager.getInstance().startDownload(downloadInfo);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
            break;
        case R.id.id_common_footer_btn_green: // 下一步
            // The checks run in order: card number present, card format, then (only without a
            // bound certificate) name, ID present and ID format, then agreement. The first failure
            // alerts, and either breaks out of this case or leaves isNext false, so no query
            // starts.
            cardNo = StringUtils.stripSpaces(cardNoEdit.getText().toString());
            boolean isNext = true; // 标记程序是否可以继续做
            if (StringUtils.isEmpty(cardNo)) {
                DialogHelper.showAlert(context, "请输入您的银行卡号");
                isNext = false;
            } else {
                if (!StringUtils.isBankCardNo(cardNo)) {
                    DialogHelper.showAlert(context, "您输入的银行卡号格式不正确，请重新输入");
                    isNext = false;
                } else {
                    if (!GlobalState.loginUser.isCertificateBound()) {
                        cerNo = certificateEdit.getText().toString();
                        cerName = nameEdit.getText().toString();
                        if (StringUtils.isEmpty(cerName)) {
                            DialogHelper.showAlert(context, "请输入您的姓名");
                            isNext = false;
                            break;
                        }
                        if (StringUtils.isEmpty(cerNo)) {
                            DialogHelper.showAlert(context, "请输入您的身份证号");
                            isNext = false;
                            break;
                        } else {
                            if (!StringUtils.isIdCardNo(cerNo)) {
                                isNext = false;
                                DialogHelper.showAlert(context, "您输入的身份证号格式不正确，请重新输入");
                                break;
                            }
                        }
                    } else {
                        // A bound certificate skips the input checks and uses the stored values.
                        cerNo = GlobalState.loginUser.getCerNo();
                        cerName = GlobalState.loginUser.getCerName();
                    }
                    if (!agreed) {
                        DialogHelper.showAlert(context, "您须确认并同意《中信银行个人电子账户资金代扣须知》才能继续操作");
                        isNext = false;
                        break;
                    }
                }
            }

            if (isNext) {
                // This local shadows the cardInfo field; it is only the stripped card number
                // handed to CardInfoQueryTask.
                final String cardInfo = cardNo; // 卡号
                LoadingDialog.showLoading(BeforeBandCardActivity.this);
                LogUtils.logTagged("requestCardInfo", "requestCardInfo");
                BackgroundTasks.execute(new CardInfoQueryTask(BeforeBandCardActivity.this,
                        cardInfo));
            }
            break;
        case R.id.img_agree:
            // Only the touch effect and the checkbox image change; the button stays clickable, and
            // Next checks agreed itself.
            if (!agreed) {
                confirmButton.setOnTouchListener(ButtonTouchListener.TOUCH_EFFECT);
                agreeCheckBox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.checkbox_checkon));

                agreed = true;
            } else {
                confirmButton.setOnTouchListener(null);
                agreeCheckBox.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.checkbox_checkoff));
                agreed = false;
            }
            break;
        case R.id.txt_agree: { // 查看协议
            Intent intent = new Intent();
            intent.setClass(context, CBWebviewActivity.class);
            intent.putExtra("agreement", true);
            intent.putExtra("title", "资金代扣须知");
            // The page URL is built from FrameworkConfig.serverBase. The "agreement" flag makes
            // CBWebviewActivity show its read button.
            intent.putExtra("url", FrameworkConfig.serverBase
                    + "html/AgentBusiness.html");
            context.startActivity(intent);
            break;
        }
        }
    }

    @Override
    protected final void initViews() {
        // The layout is set here rather than in onCreate. Registering with AppActivityCollector
        // lets finishAll close this screen too.
        setContentView(R.layout.before_bandcard_layout);
        // 添加当前 Activity
        AppActivityCollector.getInstance().addActivity(this);
        bankLayout = (LinearLayout) findViewById(R.id.ll_receivebank);
        cardLayout = (LinearLayout) findViewById(R.id.linear_bankcard);
        bankLayout.setOnClickListener(this);
        backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleText.setText(getString(R.string.bandcard_title));
        tipTextView = (TextView) findViewById(R.id.tv_tip1);
        tipTextView
                .setText(Html
                        .fromHtml("1. 中信借记卡客户请<font color='blue'>点击此处，安装手机银行</font>直接购买"));
        tipTextView.setOnClickListener(this);
        bankNameText = (TextView) findViewById(R.id.tv_bank_name);
        // The default bank name must match the queried card's description unless the user picks
        // another bank.
        bankName = "中信银行";
        bankNameText.setText(bankName);
        cardNoEdit = (EditText) findViewById(R.id.et_card_no);
        cardNoEdit.setOnFocusChangeListener(new AccountFocusListener(this));
        nameLayout = (LinearLayout) findViewById(R.id.linear_name);
        nameEdit = (EditText) findViewById(R.id.et_name);
        certificateLayout = (LinearLayout) findViewById(R.id.linear_certificate);
        certificateEdit = (EditText) findViewById(R.id.et_certificate);
        // The watcher upper-cases the x in ID numbers as they are typed.
        certificateEdit.addTextChangedListener(new CertificateTextWatcher());
        confirmButton = (Button) findViewById(R.id.id_common_footer_btn_green);
        confirmButton.setOnClickListener(this);
        agreeCheckBox = (ImageButton) findViewById(R.id.img_agree);
        agreeCheckBox.setOnClickListener(this);
        agreeText = (TextView) findViewById(R.id.txt_agree);
        agreeText.setOnClickListener(this);
        agreeText.setText(Html
                .fromHtml("我已阅读并同意<font color='blue'>《中信银行个人电子账户资金代扣须知》</font>"
                        + "，并允许我的个人及账户信息经第三方机构发送至开户行进行验证。"));
        // The user is marked bound only when both ID number and name are non-empty; the inputs are
        // then hidden, and Next and the 301 branch use the stored values.
        if (!StringUtils.isEmpty(GlobalState.loginUser.getCerNo())
                && !StringUtils.isEmpty(GlobalState.loginUser.getCerName())) {
            // 已有证件信息时隐藏姓名和证件输入
            GlobalState.loginUser.markCertificateBound();
            nameLayout.setVisibility(View.GONE);
            certificateLayout.setVisibility(View.GONE);
        }
    }

    // MISC
    final class CertificateTextWatcher implements TextWatcher {

        /**
         * Upper-cases a lowercase x only in text that already passes isIdCardNo, e.g. "...123x"
         * becomes "...123X", then puts the cursor at the end. setText fires this method again, but
         * the new text has no lowercase x, so it stops there.
         */
        @Override
        public final void afterTextChanged(Editable s) {
            String epstr = s.toString();
            if (!StringUtils.isEmpty(epstr)) {
                if (StringUtils.isIdCardNo(epstr)) {
                    // 小写转大写
                    if (epstr.indexOf('x') != -1) {
                        certificateEdit.setText(epstr.toUpperCase());
                        Selection.setSelection(certificateEdit.getText(), epstr.length());
                    }
                }
            }
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, whose listeners and later dialogs rely on context.
        context = this;
        if (getIntent() != null) {
            // An intent without "fromTag" leaves it null; every comparison is written as
            // "xx".equals(fromTag), so null falls to the default paths.
            fromTag = getIntent().getExtras().getString("fromTag");

        }
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and follows the same "06" rule as the footer back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 预防用户按返回
            if ("06".equals(fromTag)) {// 进入 我的薪金宝页面
                launchActivity(SalaryTreasureListActivity.class);
                finish();
            } else {
                AppActivityCollector.getInstance().finishAll();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Only after the plugin was launched are its static result fields read. A result
            // containing "0000" anywhere counts as success and copies respSign and the phone
            // number. The plugin config is then reset, and BindOtherBankCardTask runs whether or
            // not authentication succeeded.
            if (authPending) { // 从鉴权界面回到主界面
                String authRes = com.valbedor.authplugin.util.AuthPluginData.resultXml; // 鉴权插件返回结果
                authCode = authRes.substring(10, 14);
                if (authRes != null && !authRes.equals("")) {
                    if (authRes.indexOf("0000") >= 0) { // 解析鉴权信息
                        authResult = com.valbedor.authplugin.util.AuthPluginData.respSign;
                        authPhone = com.valbedor.authplugin.util.AuthConfig.phoneNo;
                    } else {
                        LogUtils.logMessage(com.valbedor.authplugin.util.AuthPluginData.resultXml);
                    }
                }
                com.valbedor.authplugin.util.AuthConfig.reset();
                LoadingDialog.showLoading(context);
                BackgroundTasks.execute(new BindOtherBankCardTask(this));
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

}
