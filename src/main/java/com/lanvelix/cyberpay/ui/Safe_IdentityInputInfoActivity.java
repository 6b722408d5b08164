/*
 * Collects and checks the personal details needed for real-name verification, sends them to the
 * server and routes the user according to the reply. onCreate binds the views. When the launching
 * intent's "source" extra is "citiccard", it also keeps the credit-card extras, and that choice
 * later decides which CardInfoRequests call runs. Issuing area and occupation come back from
 * picker screens through onActivityResult, and the expiry date from a dialog. The confirm button
 * validates every field in screen order, copies the values into the AppState singleton and starts
 * the request with the inherited handler. Because onResume resets AppState, the values are written
 * only right before each request.
 */
package com.lanvelix.cyberpay.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.app.FinishableActivityCollector;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.identity.CardInfoRequests;
import com.lanvelix.cyberpay.model.AppState;
import com.lanvelix.cyberpay.model.AuthToken;
import com.lanvelix.cyberpay.model.Credential;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * <p>
 * Title:Safe_IdentityInputInfoActivity
 * </p>
 * <p>
 * Description：实名认证的填写个人信息的界面
 * </p>
 */
public class Safe_IdentityInputInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each input view is paired with a String holding its trimmed text; the Strings are filled
     * only inside the confirm branch of onClick, as each check runs.
     */
    private TextView         issuedByAreaText          = null;
    private String           issuedByArea              = "";
    private EditText         issuedByOfficeEdit        = null;
    private String           issuedByOffice            = "";

    /**
     * Shows the chosen expiry. onClick reads its text, and the literal 长期有效 is replaced by
     * 20991231 before it is stored.
     */
    TextView                 certOverdateText          = null;

    private String           certOverdate              = "";
    private TextView         occupationText            = null;
    private String           occupation                = "";
    private EditText         companyNameEdit           = null;
    private String           companyName               = "";
    private EditText         postAddressEdit           = null;
    private String           postAddress               = "";
    private EditText         postCodeEdit              = null;
    private String           postCode                  = "";
    private EditText         telephoneAreaEdit         = null;
    private EditText         telephoneNumberEdit       = null;
    private String           telephoneArea             = "";
    private String           telephoneNumber           = "";
    private EditText         fullNameEdit              = null;
    private String           fullName                  = "";
    private ImageView        issuedByAreaSelectImage   = null;
    private ImageView        certOverdateSelectImage   = null;
    private ImageView        occupationSelectImage     = null;
    private String           creditDateValid           = "";                               // 信用卡有效期
    private String           creditMobile              = "";                               // 信用卡手机号码
    private String           creditCvn2                = "";                               // 信用卡cvn2值
    /**
     * Last status string from a 200 reply. "0" and "2" stop the flow; any other value counts as
     * success.
     */
    private String           verifyStatus              = "";
    /**
     * Set only in the credit-card flow. Its presence both fills the session id and token in
     * AppState and selects startCardInfoRequest over startIdentityCardValidation.
     */
    private PayOrder         creditBank                = null;
    /**
     * Set from the area picker's result. On submit its getUsername() is stored as the area code
     * and getPassword() as the area name, the same value that issuedByAreaText shows.
     */
    private Credential       city                      = null;
    /**
     * Set from the occupation picker: getTokenType() is the label shown on screen, and getToken()
     * is the value stored on submit.
     */
    private AuthToken        occupationType            = null;

    View.OnClickListener     backClickListener         = new IdentityInputClickListener(this);

    /**
     * Static helper that takes the activity explicitly and only removes it from
     * FinishableActivityCollector, the same step the back key performs.
     */
    static void closePage(Safe_IdentityInputInfoActivity activity) {
        FinishableActivityCollector.getInstance().removeActivity(activity);
    }

    // 选择身份证具体截止日期，默认显示今天
    static void showDatePickerDialog(Safe_IdentityInputInfoActivity activity) {
        // Opens on today's date. Calendar.MONTH is zero-based, which is the form DatePickerDialog
        // takes, so no adjustment is needed. The chosen date goes to IdentityDateSetListener.
        new DatePickerDialog(activity, new IdentityDateSetListener(activity), Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code the returning screen set, not on the request code: 10
        // carries a serialized "city" extra and 20 an "occupation" extra. A return with no data
        // changes nothing.
        if (data != null) {
            if (resultCode == 10) {
                city = (Credential) data.getSerializableExtra("city");
                issuedByAreaText.setText(this.city.getPassword());
            } else if (resultCode == 20) {
                occupationType = (AuthToken) data.getSerializableExtra("occupation");
                occupationText.setText(occupationType.getTokenType());
            }
        }

    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // The label and its arrow image share each branch, so either one opens the same picker
            // or dialog.
            case R.id.txt_issuedby_area:
            case R.id.img_issuedby_area_select:
                intent = new Intent(this, Safe_IdentitySelectCityActivity.class);

                startActivityForResult(intent, 10);

                break;
            case R.id.txt_certoverdate:
            case R.id.img_certoverdate_select:
                // Two choices, of which only the first, 长期有效, has a special meaning later on
                // submit; IdentityExpiryDialogListener receives the chosen item.
                final String[] items = {"长期有效", "选择具体日期"};

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("请您选择身份证有效截止日期");
                builder.setItems(items, new IdentityExpiryDialogListener(this));
                builder.setNegativeButton("取消", new IdentityDialogDismissListener(this));
                builder.show();
                break;
            case R.id.txt_occupation:
            case R.id.img_occupation_select:
                intent = new Intent(this, Safe_IdentitySelectOccupationActivity.class);
                startActivityForResult(intent, 20);
                break;
            case R.id.btn_cert_ok:

                // Checks run in screen order and stop at the first failure with a single alert.
                // Fields after the failing one are not read, so their String fields keep older
                // values.
                try {
                    // 校验发证地区
                    issuedByArea = issuedByAreaText.getText().toString().trim();
                    if (TextUtils.isEmpty(issuedByArea)) {
                        DialogHelper.showAlert(this, "请输入您的身份证发证地区");
                        return;
                    }
                    // 校验发证机关
                    issuedByOffice = issuedByOfficeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(issuedByOffice)) {
                        DialogHelper.showAlert(this, "请输入您的身份证发证机关");
                        return;
                    }
                    // 校验身份证截止日期
                    certOverdate = certOverdateText.getText().toString().trim();
                    if (TextUtils.isEmpty(certOverdate)) {
                        DialogHelper.showAlert(this, "请输入您的身份证截止日期");
                        return;
                    }
                    // 校验职业类别
                    occupation = occupationText.getText().toString().trim();
                    if (TextUtils.isEmpty(occupation)) {
                        DialogHelper.showAlert(this, "请输入您的职业类别");
                        return;
                    }
                    // 校验单位名称
                    companyName = companyNameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(companyName)) {
                        DialogHelper.showAlert(this, "请输入您的单位名称");
                        return;
                    }
                    // 校验通讯地址
                    postAddress = postAddressEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(postAddress)) {
                        DialogHelper.showAlert(this, "请输入您的通讯地址");
                        return;
                    }
                    // 校验邮政编码
                    postCode = postCodeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(postCode)) {
                        DialogHelper.showAlert(this, "请输入您的邮政编码");
                        return;
                    }
                    // Only the length is checked: "100010" passes, while "10001" or "1000100" is
                    // rejected. Non-digit characters are not tested here.
                    if (postCode.length() != 6) {
                        DialogHelper.showAlert(this, "您输入的邮政编码格式不正确，请重新输入");
                        return;
                    }

                    // 校验固定电话区号
                    telephoneArea = telephoneAreaEdit.getText().toString().trim();
                    // 校验固定电话号码
                    telephoneNumber = telephoneNumberEdit.getText().toString().trim();
                    // Both parts are required. The area code needs at least 3 characters and the
                    // number at least 7, so "010" and "1234567" pass and are later stored as
                    // "010-1234567".
                    if (TextUtils.isEmpty(telephoneArea) || TextUtils.isEmpty(telephoneNumber)) {
                        DialogHelper.showAlert(this, "请输入您的固定电话");
                        return;
                    }
                    if (telephoneArea.length() < 3 || telephoneNumber.length() < 7) {
                        DialogHelper.showAlert(this, "您输入的固定电话格式不正确，请重新输入");
                        return;
                    }
                    // 校验姓名拼音
                    fullName = fullNameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(fullName)) {
                        DialogHelper.showAlert(this, "请输入您的姓名拼音");
                        return;
                    }
                    // The pinyin name must contain a space separating its parts: "ZHANG SAN"
                    // passes this check, while "ZHANGSAN" does not.
                    if (fullName.indexOf(" ") == -1) {
                        DialogHelper.showAlert(this, "您输入的姓名拼音格式不正确，请重新输入");
                        return;
                    }

                    // The regex accepts only ASCII letters in whatever StringUtils.removeSpaces
                    // returns, so names with digits, hyphens or other characters, such as
                    // "ZHANG-SAN", are rejected.
                    Pattern pattern = Pattern.compile("^[A-Za-z]+$");
                    boolean b = pattern.matcher(StringUtils.removeSpaces(fullName)).matches();
                    if (b == false) {
                        DialogHelper.showAlert(this, "您输入的姓名拼音格式不正确，请重新输入");
                        return;
                    }
                    // Session id and token are taken from the credit card order only in the credit
                    // flow; the identity-only flow does not set them here.
                    if (creditBank != null) {
                        AppState.getInstance().setSessionId(creditBank.getOrderNo());
                        AppState.getInstance().setToken(creditBank.getOrderType());
                    }
                    AppState.getInstance().setUserId(creditMobile);// 信用卡手机号码
                    // The never-expires choice is sent as the fixed date 20991231; any other text
                    // is stored as read from the view.
                    if ("长期有效".equals(certOverdate)) {
                        certOverdate = "20991231";
                    }
                    AppState.getInstance().setIdCard(certOverdate);// 身份证截止日期
                    AppState.getInstance().setName(postAddress);// 通讯地址
                    // The area code and name come from the picker's object rather than from the
                    // trimmed label text, while office, company and the other values come from the
                    // form fields.
                    AppState.getInstance().setBankCard(city.getUsername());// 发证地区代码
                    AppState.getInstance().setCardType(city.getPassword());// 发证地区
                    AppState.getInstance().setExpireDate(issuedByOffice);// 发证机关
                    AppState.getInstance().setCvv(occupationType.getToken());// 职业类别
                    AppState.getInstance().setPayAmount(companyName);// 单位名称
                    AppState.getInstance().setCurrency(postCode);// 邮政编码
                    AppState.getInstance().setOrderNo(telephoneArea + "-" + telephoneNumber);// 固定电话
                    AppState.getInstance().setMerchantName(creditDateValid);// 信用卡有效期
                    AppState.getInstance().setPayTime(creditCvn2);// CVN2
                    AppState.getInstance().setReturnUrl(fullName);// 姓名拼音

                    // The loading dialog stays up until processMessage dismisses it on a 200 or
                    // 404 message.
                    LoadingDialog.showLoading(Safe_IdentityInputInfoActivity.this);
                    // 银行卡 与 身份证的请求地址不同

                    if (creditBank != null) {
                        // Which request runs depends only on whether creditBank was set in
                        // onCreate; both requests are given the same handler.
                        CardInfoRequests.startCardInfoRequest(handler);
                    } else {
                        CardInfoRequests.startIdentityCardValidation(handler);
                    }

                } catch (Exception e) {
                    // Any exception while validating or starting the request is logged, and the
                    // click is otherwise ignored.
                    LogUtils.logException(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_identityinput_layout);
        // Registered with the collector, which closePage, the back key and finishAll in
        // processMessage act on.
        FinishableActivityCollector.getInstance().addActivity(this);
        Intent intent = getIntent();
        if (intent != null) {
            String sourceTag = intent.getStringExtra("source");
            if (!TextUtils.isEmpty(sourceTag)) {
                // Only the "citiccard" source enables the credit flow. Any other or missing value
                // leaves creditBank null and the three credit strings empty.
                if ("citiccard".equals(sourceTag)) {
                    // 信用卡认证流程
                    creditBank = (PayOrder) intent.getSerializableExtra("credit_bank");
                    creditDateValid = intent.getStringExtra("credit_datevalid");
                    creditMobile = intent.getStringExtra("credit_mobile");
                    creditCvn2 = intent.getStringExtra("credit_cvn2");
                }
            }
        }
        TextView titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        // 设置标题显示文字
        titleText.setText(R.string.safe_identity_addidinfotitle);
        ImageView backImageView = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(backClickListener);
        Button comfirButton = (Button) findViewById(R.id.btn_cert_ok);
        // The button is relabelled in code, so its text here overrides whatever the layout sets.
        comfirButton.setText("下一步");
        comfirButton.setOnClickListener(this);
        issuedByAreaText = (TextView) findViewById(R.id.txt_issuedby_area);
        issuedByAreaText.setOnClickListener(this);
        issuedByAreaSelectImage = (ImageView) findViewById(R.id.img_issuedby_area_select);
        issuedByAreaSelectImage.setOnClickListener(this);
        issuedByOfficeEdit = (EditText) findViewById(R.id.edt_issuedby_office);
        certOverdateText = (TextView) findViewById(R.id.txt_certoverdate);
        certOverdateText.setOnClickListener(this);
        certOverdateSelectImage = (ImageView) findViewById(R.id.img_certoverdate_select);
        certOverdateSelectImage.setOnClickListener(this);
        occupationText = (TextView) findViewById(R.id.txt_occupation);
        occupationText.setOnClickListener(this);
        occupationSelectImage = (ImageView) findViewById(R.id.img_occupation_select);
        occupationSelectImage.setOnClickListener(this);
        companyNameEdit = (EditText) findViewById(R.id.edt_companyname);
        postAddressEdit = (EditText) findViewById(R.id.edt_postaddress);
        postCodeEdit = (EditText) findViewById(R.id.edt_postcode);
        telephoneAreaEdit = (EditText) findViewById(R.id.edt_telephone_areanumber);
        telephoneNumberEdit = (EditText) findViewById(R.id.edt_telephone_phonenumber);
        fullNameEdit = (EditText) findViewById(R.id.edt_fullname);
    }

    @Override
    public boolean onKeyDown(int requestCode, KeyEvent event) {
        // Back removes the activity from the collector and consumes the key; the default back
        // handling runs only if that removal throws.
        if (KeyEvent.KEYCODE_BACK == requestCode) {
            try {
                FinishableActivityCollector.getInstance().removeActivity(this);
                return true;
            } catch (Exception exception) {
                LogUtils.logException(exception);
            }

        }
        return super.onKeyDown(requestCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears AppState every time the screen comes to the front, including after returning from
        // a picker. This is why the confirm branch rewrites every value just before sending.
        AppState.getInstance().reset();

    }

    @Override
    public final boolean processMessage(Message msg) {
        try {
            switch (msg.what) {
                // A 200 message carries a status String. "0" and "2" keep the user here with an
                // alert; any other value, null included, is taken as success.
                case 200:
                    LoadingDialog.dismiss();
                    verifyStatus = (String) msg.obj;

                    if ("0".equals(verifyStatus)) {
                        DialogHelper.showAlert(this, "身份未验证");
                        return true;
                    } else if ("2".equals(verifyStatus)) {
                        DialogHelper.showAlert(this, "身份验证失败");
                        return true;
                    }
                    // On success, the login user's identity flag becomes "1" and its info flag "0"
                    // before the next screen opens.
                    GlobalState.loginUser.setIdentityFlag("1");

                    GlobalState.loginUser.setInfoFlag("0");

                    Intent intent = new Intent();
                    // The next screen depends on the static sourceTag of
                    // Safe_IdentityVerificationActivity. "outmoney" first calls finishAll on the
                    // collector and then opens AssetRollOutActivity; any other or empty tag opens
                    // Safe_AuthenticationResultActivity.
                    if (TextUtils.isEmpty(Safe_IdentityVerificationActivity.sourceTag) == false) {
                        if ("outmoney".equals(Safe_IdentityVerificationActivity.sourceTag)) {
                            // 如果是资产转出进行的认证流程，认证成功后直接跳到资产转出界面
                            FinishableActivityCollector.getInstance().finishAll();
                            intent.setClass(this, AssetRollOutActivity.class);
                        } else {
                            intent.setClass(this, Safe_AuthenticationResultActivity.class);
                        }
                    } else {
                        intent.setClass(this, Safe_AuthenticationResultActivity.class);
                    }

                    startActivity(intent);

                    return true;
                // A 404 message carries a ResponseStatus. Its text is shown in an alert that is
                // then made not cancelable.
                case 404:
                    LoadingDialog.dismiss();
                    ResponseStatus resStatus = (ResponseStatus) (msg.obj);
                    DialogHelper.showAlert(this, resStatus.toString());
                    DialogHelper.makeNotCancelable();
                    return true;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // Every message is reported as handled, including unknown codes and ones whose handling
        // threw.
        return true;
    }

}
