/*
 * Lets the user move money out of the salary treasure in fast or normal mode and, when automatic
 * transfer-in is on, pick the date until which transfer-in is paused. initView wires the widgets.
 * onResume asks the server for its time through QueryServerTimeTask when getTxnTime is "1". The
 * Next button validates the amount before SubmitTransferTask runs. Background results reach
 * handleMessage by what code: 200 opens the result screen, 201 stores the server time and fills
 * the tip, and 404 and 405 show the server status. baseTimeMillis, set from that reply, is the
 * base for the default pause date, the date picker and validateDate.
 */
package com.lanvelix.cyberpay.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.CardPaymentInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.adapter.AmountTextWatcher;

import java.math.BigDecimal;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 薪金煲转出页面
 */
public class SalaryTreasureOutActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * 转出成功消息
     */
    private final int transferSuccessWhat   = 200;
    /**
     * 转出失败消息
     */
    private final int transferFailWhat      = 404;
    /**
     * 查询服务器时间成功消息
     */
    private final int queryDateSuccessWhat  = 201;
    /**
     * 查询服务器时间失败消息
     */
    private final int queryDateFailWhat     = 405;
    /**
     * 上下文
     */
    private Context   context               = SalaryTreasureOutActivity.this;
    /**
     * 转出方式View
     */
    TextView          outTypeView           = null;
    /**
     * 现金宝提示View
     */
    TextView          xjbTipView            = null;
    /**
     * 温馨提示View
     */
    private TextView  warmTipView           = null;
    /**
     * 转出金额输入框
     */
    EditText          moneyInput            = null;
    /**
     * 是否为快速转出
     */
    boolean           isFast                = true;
    /**
     * 系统时间（单位：毫秒）
     */
    private long      baseTimeMillis        = 0;
    /**
     * 不自动转入薪金煲的截止日期（yyyyMMdd）
     */
    String            outDate               = "";

    /**
     * 初始化界面
     */
    @Override
    protected final void initView()
    {
        // The layout is set inside initView rather than in onCreate, so every findViewById below
        // depends on this call coming first.
        setContentView(R.layout.salarytreasure_out_layout);

        ((TextView) findViewById(R.id.id_common_header_txt_title)).setText("薪金煲");

        ImageView backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        // 转出方式
        outTypeView = (TextView) findViewById(R.id.tv_outtype);
        // Fast mode is the starting label, matching the initial isFast value of true.
        outTypeView.setText("快速转出");
        // 添加转出方式点击事件
        outTypeView.setOnClickListener(this);

        xjbTipView = (TextView) findViewById(R.id.tv_xjb_tishi);
        xjbTipView.setText("转出资金当日到账，转出当天不产生收益。");

        ImageView outTypeImg = (ImageView) findViewById(R.id.img_outtype);
        // 设置图片的监听器
        outTypeImg.setOnClickListener(this);

        // 显示薪金煲余额
        TextView outAmoutMaxTextView = (TextView) findViewById(R.id.tv_salarybalance);
        // The getPhone value is shown here as the treasure balance, and further down it is the cap
        // for a normal transfer.
        String resultStr = StringUtils.formatAmount(CardPaymentInfo.getInstance().getPhone());
        outAmoutMaxTextView.setText(Html.fromHtml("<font color='#FF8A00'>" + resultStr + "元" + "</font>"));

        // 转出金额输入框添加金额输入监听
        moneyInput = (EditText) findViewById(R.id.et_out_money);
        moneyInput.addTextChangedListener(new AmountTextWatcher());
        // The getRefNo value goes into the hint unformatted and is the cap for a fast transfer.
        String availableBalance = "今日可转金额" + CardPaymentInfo.getInstance().getRefNo() + "元";
        moneyInput.setHint(availableBalance);
        moneyInput.setOnFocusChangeListener(new OutAmountFocusListener(this));

        // The tip keeps its layout visibility until a server-time reply makes it visible; tapping
        // it opens the date picker.
        warmTipView = (TextView) findViewById(R.id.tv_wenxintishi);
        warmTipView.setOnClickListener(this);

        // 点击“下一步”按钮
        Button transferSubmitBtn = (Button) findViewById(R.id.btn_next);
        transferSubmitBtn.setOnClickListener(this);
    }

    /**
     * 自定义Handler消息处理
     */
    @Override
    public final boolean handleMessage(Message msg)
    {
        try
        {
            if (msg.what == transferSuccessWhat)
            {
                // 隐藏加载动画
                LoadingDialog.dismiss();
                // The JSON reply carries VOL as the amount and NTRANDATE as the date, and both are
                // passed on as strings with flag 01, which the result screen treats as a transfer
                // out.
                JSONObject jsonData = (JSONObject) msg.obj;
                String transferAmount = StringUtils.getJsonString(jsonData, "VOL");
                String transferDate = StringUtils.getJsonString(jsonData, "NTRANDATE");
                // 跳入转出成功页面
                Intent transfer = new Intent();
                transfer.setClass(SalaryTreasureOutActivity.this, SalaryTreasureResultActivity.class);
                transfer.putExtra("flag", "01");
                transfer.putExtra("money", transferAmount);
                transfer.putExtra("date", transferDate);
                // On the result screen, isFast decides whether arrival is promised today or after
                // 1-2 fund trading days.
                transfer.putExtra("isfast", isFast);
                startActivity(transfer);
                finish();
            }
            else if (msg.what == transferFailWhat)
            {
                // 隐藏加载动画
                LoadingDialog.dismiss();
                ResponseStatus responseStatus = (ResponseStatus) msg.obj;
                // Both failure codes show the ResponseStatus text in an alert and leave the form
                // as it was.
                DialogHelper.showAlert(context, responseStatus.toString());
            }
            else if (msg.what == queryDateSuccessWhat)
            {
                // 隐藏加载动画
                LoadingDialog.dismiss();
                JSONObject jsonData = (JSONObject) msg.obj;
                // MSECONDS 时间毫秒数
                String millisStr = StringUtils.getJsonString(jsonData, "MSECONDS");
                // A missing or non-numeric MSECONDS makes parseLong throw, and the catch below
                // logs it; the loading dialog was already dismissed, so the screen is not left
                // spinning.
                baseTimeMillis = Long.parseLong(millisStr);
                // Two days is 2 × 24 × 60 × 60 × 1000 = 172800000 ms, and showDatePicker uses the
                // same offset, so the picker opens on this default date.
                Calendar calendar = Calendar.getInstance();
                // 当前时间加2天
                calendar.setTimeInMillis(baseTimeMillis + 172800000L);
                // 日期：年-月-日
                String maxYear = "" + calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, hence the +1. Month and day are padded to two
                // digits, so month index 2 becomes 03 and day 5 becomes 05, keeping outDate eight
                // digits long in yyyyMMdd form.
                String maxMonth = ((calendar.get(Calendar.MONTH) + 1) < 10 ? "0"
                        + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1))
                        + "";
                String maxDay = ((calendar.get(Calendar.DATE) < 10) ? "0"
                        + calendar.get(Calendar.DATE) : calendar.get(Calendar.DATE))
                        + "";
                outDate = maxYear + maxMonth + maxDay;
                warmTipView.setVisibility(View.VISIBLE);
                // The tip shows only month and day, for example 03月05日, while outDate keeps the
                // full yyyyMMdd form.
                showDateTip(maxMonth + "月" + maxDay + "日");
            }
            else if (msg.what == queryDateFailWhat)
            {
                // 隐藏加载动画
                LoadingDialog.dismiss();
                ResponseStatus responseStatus = (ResponseStatus) msg.obj;
                DialogHelper.showAlert(context, responseStatus.toString());
            }
        }
        catch (Exception e)
        {
            // An exception in any branch, such as a failed cast of msg.obj, is logged, and the
            // message still counts as handled.
            LogUtils.logException(e);
        }
        return true;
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
                finish();
                break;
            // 转出方式：快速转出、普通转出
            case R.id.tv_outtype:
                // 添加图片的监听
            case R.id.img_outtype:
            {
                // The tv_outtype case has no break and falls into this one, so tapping either the
                // mode text or its image opens the same chooser; the listener is given the clicked
                // position, 0 for fast and 1 for normal.
                String[] items =
                {
                        "快速转出", "普通转出"
                };
                AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                dlg.setItems(items, new TransferModeDialogListener(this));
                dlg.setNegativeButton("取消", new DismissDialogListener(this));
                dlg.show();
            }
                break;
            case R.id.tv_wenxintishi:
                // 弹出日期选择
                showDatePicker();
                break;
            // 点击“下一步”按钮
            case R.id.btn_next:
                try
                {
                    // 校验转出金额是否为空
                    boolean isCorrect = true;
                    // Each failed check shows a warning, clears the field, refocuses it and sets
                    // isCorrect to false, so only an amount that passes every check reaches the
                    // submit step.
                    String outAmountStr = moneyInput.getText().toString().trim();
                    if (TextUtils.isEmpty(outAmountStr))
                    {
                        DialogHelper.showWarning(context, "请输入您的转出金额");
                        moneyInput.setText("");
                        moneyInput.requestFocus();
                        isCorrect = false;
                    }
                    else
                    {
                        // Malformed text is treated as zero, so the format warning below is shown
                        // and nothing is submitted.
                        BigDecimal outAmount;
                        try
                        {
                            outAmount = new BigDecimal(outAmountStr);
                        }
                        catch (NumberFormatException e)
                        {
                            outAmount = BigDecimal.ZERO;
                        }
                        // Zero, negative amounts and unparsable text all fail the next check; for
                        // example, 0.00 compares equal to ZERO and is rejected.
                        BigDecimal outAmountMax = null;
                        // 金额是否合法
                        if (outAmount.compareTo(BigDecimal.ZERO) <= 0)
                        {
                            DialogHelper.showWarning(context, "您输入的金额格式不正确，请重新输入。");
                            moneyInput.setText("");
                            moneyInput.requestFocus();
                            isCorrect = false;
                        }
                        else
                        {
                            // 转出金额不能大于可转金额
                            if (isFast)
                            {
                                // 快速转出时，最大可转金额为“今日可转金额”
                                outAmountMax = new BigDecimal(CardPaymentInfo.getInstance().getRefNo());
                            }
                            else
                            {
                                // 普通转出时，最大可转金额为薪金煲余额
                                outAmountMax = new BigDecimal(CardPaymentInfo.getInstance().getPhone());
                            }
                            // The cap depends on the mode. With isFast true and a getRefNo value
                            // of 500, entering 600 shows 转出金额不能多于500元人民币. If the cap text is not a
                            // number, new BigDecimal throws, the outer catch logs it, and nothing
                            // is submitted.
                            if (outAmount.compareTo(outAmountMax) > 0)
                            {
                                DialogHelper.showWarning(context, "转出金额不能多于" + outAmountMax + "元人民币");
                                moneyInput.setText("");
                                moneyInput.requestFocus();
                                isCorrect = false;
                            }
                            else
                            {
                                // A valid amount is written back in BigDecimal's own form, so
                                // input such as 012.50 becomes 12.50.
                                moneyInput.setText(outAmount.toString());
                            }
                        }
                    }

                    if (isCorrect)
                    {
                        // 显示加载动画
                        LoadingDialog.showLoading(context);
                        // The loading dialog is shown before the task starts, and each
                        // handleMessage branch dismisses it first.
                        BackgroundTasks.execute(new SubmitTransferTask(this));
                    }
                }
                catch (Exception e)
                {
                    LogUtils.logException(e);
                }
                break;
        }
    }

    /**
     * 校验所选日期：不早于当前日期，且最多为当前日期往后30天
     */
    final boolean validateDate(String dateStr)
    {
        // Returns false for an empty date, or for a date before baseTimeMillis or more than 30
        // days after it, and shows a warning for the out-of-range case. Whole days come from
        // integer division, so 30 days plus some hours still passes while 31 days fails.
        boolean flag = false;
        try
        {
            if (TextUtils.isEmpty(dateStr))
            {
                return flag;
            }
            // The picked yyyyMMdd day gets the time part 235930 appended, so the text matches the
            // full yyyyMMddhhmmss pattern.
            String timeStr = "235930";
            long pickerInMillis = StringUtils.parseDateToMillis("yyyyMMddhhmmss", dateStr + timeStr);
            long timePeriodInMillis = 0;
            if (pickerInMillis >= baseTimeMillis)
            {
                timePeriodInMillis = pickerInMillis - baseTimeMillis;
            }
            // A day before baseTimeMillis is rejected directly, since timePeriodInMillis stays 0
            // for it. For a later day, the millisecond gap is divided down to whole days and
            // compared with 30.
            if (pickerInMillis < baseTimeMillis || (timePeriodInMillis / 1000 / 60 / 60 / 24) > 30)
            {
                DialogHelper.showWarningWithClose(SalaryTreasureOutActivity.this,
                        "选择范围最大为当前日期往后30天，请重新选择。", new OutConfirmClickListener(
                                SalaryTreasureOutActivity.this));
                return flag;
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
        return true;
    }

    /**
     * Opens a picker preset to baseTimeMillis plus two days, the same day as the default outDate,
     * and TransferDateSetListener receives the choice. baseTimeMillis is only set by a successful
     * server-time reply and is 0 before that.
     */
    final void showDatePicker()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(baseTimeMillis + 172800000L);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new TransferDateSetListener(this), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerDialog.show();
    }

    /**
     * Fills the warm tip with the given month-day text in blue; the same view is the tap target
     * that reopens the date picker.
     */
    void showDateTip(String cancelTransferDate)
    {
        CharSequence charSequence = Html
                .fromHtml("因您开启了自动转入薪金煲设置。为方便您使用资金，本次转出薪金煲资金成功后将至<font color='blue'>"
                        + cancelTransferDate
                        + "</font>（点击重新设置）不自动转入薪金煲，保留日后的基金交易日将继续进行薪金煲自动转入。");
        warmTipView.setText(charSequence);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 开启自动转入时，查询不自动转入的日期
        if ("1".equals(CardPaymentInfo.getInstance().getTxnTime()))
        {
            // 显示加载动画
            LoadingDialog.showLoading(context);
            // This runs on every resume, so returning to the screen fetches the server time again,
            // and a successful reply sets outDate back to the two-day default.
            BackgroundTasks.execute(new QueryServerTimeTask(this));
        }
    }
}
