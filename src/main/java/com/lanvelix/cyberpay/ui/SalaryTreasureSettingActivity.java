/*
 * Edits the automatic transfer-in setting: an on/off switch, a minimum balance kept in the
 * e-account, and an upper limit. onResume reloads all three from CardPaymentInfo, using getTxnTime
 * as the switch, getCardType as the minimum and getTxnType as the limit. The switch toggles
 * autoSwitchState and the minimum row, and the confirm button runs validateInput before
 * SignAgreementTask. The task's outcome arrives at handleMessage as 1111 or 1112. Both inputs
 * carry an amount watcher and DecimalTextWatcher, which limits them to two decimals.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.CardPaymentInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.adapter.AmountTextWatcher;

import java.math.BigDecimal;

/**
 * 薪金煲设置页面
 */
public class SalaryTreasureSettingActivity extends BaseActivity implements View.OnClickListener
{
    /** “返回”按钮 */
    private ImageView     backButton;
    /** 顶部标题 */
    private TextView      titleView;
    /** 自动转入薪金煲开关 */
    private ImageButton   autoSwitchButton;
    /** 上限金额输入框 */
    EditText              upperLimitInput;
    /** 保底金额输入框 */
    EditText              basicSalaryInput;
    /** 自动转入薪金煲开关 切换标记 */
    String                autoSwitchState;
    /** 保底金额布局 */
    private LinearLayout  basicSalaryLayout;
    /** 保底金额下面的水平线状View */
    private TextView      basicSalaryLine;
    /** “解约”按钮 */
    private TextView      terminateView;
    /** “确定”按钮 */
    private Button        submitButton;
    /** 保底金额 */
    BigDecimal            basicSalary;
    /** 上下文 */
    private Context       context    = SalaryTreasureSettingActivity.this;

    /**
     * 初始化界面
     */
    @Override
    protected final void initView()
    {
        // onCreate sets the layout before calling this method, because every lookup below needs
        // it.
        super.initView();

        titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
        backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.common_setting);

        // 保底金额布局
        basicSalaryLayout = (LinearLayout) findViewById(R.id.salarytreasure_basic_salary);
        // 保底金额下面的水平线状View
        basicSalaryLine = (TextView) findViewById(R.id.salarytreasure_basic_salary_line);
        // “确定”按钮
        submitButton = (Button) findViewById(R.id.salarytreasure_submit);
        // “解约”按钮
        terminateView = (TextView) findViewById(R.id.salarytreasure_terminate_text);
        // 自动转入薪金煲开关
        autoSwitchButton = (ImageButton) findViewById(R.id.salarytreasure_auto_button);
        // 上限金额输入框
        upperLimitInput = (EditText) findViewById(R.id.salarytreasure_upper_limite);
        // 保底金额输入框
        basicSalaryInput = (EditText) findViewById(R.id.salarytreasure_basic_salary_text);
        // 输入框添加金额输入监听
        upperLimitInput.addTextChangedListener(new AmountTextWatcher());
        // Watchers run in the order they were added, so on each field AmountTextWatcher sees an
        // edit before DecimalTextWatcher does.
        basicSalaryInput.addTextChangedListener(new AmountTextWatcher());
        // 输入框添加小数监听
        basicSalaryInput.addTextChangedListener(new DecimalTextWatcher());
        upperLimitInput.addTextChangedListener(new DecimalTextWatcher());
        upperLimitInput.setOnFocusChangeListener(new SettingAmountFocusListener(this));
        basicSalaryInput.setOnFocusChangeListener(new SettingFieldFocusListener(this));

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        terminateView.setOnClickListener(this);
        autoSwitchButton.setOnClickListener(this);
    }

    /**
     * 自定义Handler消息处理
     */
    @Override
    public final boolean handleMessage(Message msg)
    {
        int msgWhat = msg.what;
        try
        {
            // 1111 opens the result screen with flag 03, which hides the amount and date rows; the
            // static XinjinbaoByHandInfoActivity.mount is cleared first.
            if (msgWhat == 1111) // 薪金煲设置成功（由于没有转入/出，无结果显示页面，故调用结果页面）
            {
                // 隐藏加载动画
                LoadingDialog.dismiss();
                // 跳转到结果信息页面
                Intent transfer = new Intent();
                XinjinbaoByHandInfoActivity.mount = "";
                transfer.setClass(context, SalaryTreasureResultActivity.class);
                transfer.putExtra("flag", "03");
                startActivity(transfer);
                finish();
            }
            else if (msgWhat == 1112) // 薪金煲设置失败
            {
                // 隐藏加载动画
                LoadingDialog.dismiss();
                ResponseStatus responseStatus = (ResponseStatus) msg.obj;
                // The alert shows the ResponseStatus text, and the form keeps what the user
                // entered.
                DialogHelper.showAlert(context, responseStatus.toString());
            }
        }
        catch (final Exception e)
        {
            ;
        }
        return true;
    }

    /**
     * 提交设置信息时，界面校验操作
     */
    protected boolean validateInput()
    {
        try
        {
            boolean isSuccess = true;
            // Only an enabled switch needs a minimum; with the switch off, neither field is
            // checked.
            if ("1".equals(autoSwitchState))
            {
                // 校验保底金额是否填写
                if (TextUtils.isEmpty(basicSalaryInput.getText().toString().trim()))
                {
                    DialogHelper.showWarning(context, "保底金额未填写。");
                    isSuccess = false;
                }
                else
                {
                    // 保底金额
                    basicSalary = new BigDecimal(basicSalaryInput.getText().toString().trim());
                    // The minimum is 1000, so 999.99 is rejected while 1000 and 1000.00 both pass,
                    // since compareTo ignores scale.
                    BigDecimal bdBasicSalary = new BigDecimal("1000");
                    // 电子账户保底金额不能低于1000元
                    if (basicSalary.compareTo(bdBasicSalary) < 0)
                    {
                        DialogHelper.showWarning(context, "电子账户保底金额不能低于1000元，请重新设置。");
                        isSuccess = false;
                    }
                }
            }
            if (isSuccess)
            {
                return true;
            }
            return false;
        }
        catch (Exception e)
        {
            return true;
        }
    }

    /**
     * 点击事件处理方法
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // 返回
            case R.id.id_common_footer_img_back:
                // Back opens MySalaryTreasureActivity without finishing this screen.
                this.openActivity(MySalaryTreasureActivity.class);
                break;
            // 解约
            case R.id.salarytreasure_terminate_text:
                // The terminate screen is started on top of this one; on return, onResume reloads
                // the stored settings over any unsaved edits.
                Intent transfer = new Intent();
                transfer.setClass(SalaryTreasureSettingActivity.this,
                        SalaryTreasureTerminateActivity.class);
                startActivity(transfer);
                break;
            // 确定
            case R.id.salarytreasure_submit:
                // Nothing is sent when validation fails, and the warning shown inside
                // validateInput is the only feedback.
                if (validateInput())
                {
                	// 显示加载动画
                    LoadingDialog.showLoading(context);
                    BackgroundTasks.execute(new SignAgreementTask(this));
                }
                break;
            // 自动转入薪金煲开关
            case R.id.salarytreasure_auto_button:
                // The switch state lives in autoSwitchState, not in the button, and the drawable
                // is swapped to match it.
                if ("1".equals(autoSwitchState))
                {
                    autoSwitchButton.setBackgroundResource(R.drawable.switchoff);
                    autoSwitchState = "0";
                    basicSalaryLayout.setVisibility(View.GONE);
                    basicSalaryLine.setVisibility(View.GONE);
                    // Turning the switch off hides the minimum row and clears the limit; the
                    // minimum text stays, but validateInput skips it while the switch is off.
                    upperLimitInput.setText("");
                }
                else
                {
                    autoSwitchButton.setBackgroundResource(R.drawable.switchon);
                    autoSwitchState = "1";
                    basicSalaryLayout.setVisibility(View.VISIBLE);
                    basicSalaryLine.setVisibility(View.VISIBLE);
                    // Turning the switch on prefills 1000.00, the lowest value validateInput
                    // accepts, and clears the limit.
                    basicSalaryInput.setText("1000.00");
                    upperLimitInput.setText("");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is set before initView, which calls findViewById on it.
        this.setContentView(R.layout.salarytreasure_setting_layout);

        initView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // 当前自动转入设置
        autoSwitchState = CardPaymentInfo.getInstance().getTxnTime();
        // The stored flag is copied into autoSwitchState on each resume, which discards an
        // unsubmitted toggle; only "1" counts as on, and any other value, including null, counts
        // as off.
        if ("1".equals(autoSwitchState))
        {
            basicSalaryLayout.setVisibility(View.VISIBLE);
            basicSalaryLine.setVisibility(View.VISIBLE);
            autoSwitchButton.setBackgroundResource(R.drawable.switchon);

            // 保底金额
            String basicSalaryStr = CardPaymentInfo.getInstance().getCardType();
            // The minimum is loaded only when the switch is on; when it is off, the field keeps
            // its current text.
            basicSalaryInput.setText(StringUtils.formatInputAmount(basicSalaryStr));
        }
        else
        {
            basicSalaryLayout.setVisibility(View.GONE);
            basicSalaryLine.setVisibility(View.GONE);
            autoSwitchButton.setBackgroundResource(R.drawable.switchoff);
        }

        // A blank stored limit leaves the field unchanged rather than clearing it.
        if (!StringUtils.isBlank(CardPaymentInfo.getInstance().getTxnType()))
        {
            // 上限金额
            String uplimitStr = CardPaymentInfo.getInstance().getTxnType();
            upperLimitInput.setText(StringUtils.formatInputAmount(uplimitStr));
        }
    }

    /**
     * 自定义小数校验类：最多保留两位小数
     */
    final class DecimalTextWatcher implements TextWatcher
    {

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public final void afterTextChanged(Editable s)
        {
            // resultStr is a snapshot taken before any delete, so the later checks still see the
            // text as it was when the watcher started.
            String resultStr = s.toString();

            // 如果第一个输入的是小数点或0，则把小数点或0去掉
            if (resultStr.length() == 1 && ".".equals(resultStr))
            {
                // A lone decimal point is removed, so an amount cannot begin with it.
                s.delete(0, 1);
            }
            if (resultStr.length() == 2 && resultStr.startsWith("0"))
            {
                // For two characters starting with 0, the leading 0 is dropped unless a point
                // follows: 05 becomes 5, 00 becomes 0, and 0. stays.
                if (!resultStr.endsWith(".") || resultStr.endsWith("0"))
                {
                    s.delete(0, 1);
                }
            }

            // 判断小数点后是否超过两位小数
            if (resultStr.indexOf(".") > 0)
            {
                // indexOf > 0 skips a leading point. For 12.345 the point is at index 2 with three
                // digits after it, so delete(5, 6) removes the third decimal and leaves 12.34;
                // only that one character is removed per call.
                int indexPoint = resultStr.indexOf(".");
                if (resultStr.length() - indexPoint - 1 > 2)
                {
                    s.delete(indexPoint + 3, indexPoint + 4);
                }
            }
        }

    }
}
