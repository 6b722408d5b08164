/*
 * Shows the outcome screen after a treasure action, chosen by the flag extra: 01 for a transfer
 * out, 02 for termination and 03 for a settings change. initView reads the extras and builds the
 * title, amount and arrival texts for that flag. onClick then sends the user to the treasure list,
 * the user's treasure screen or the main page. The system back key is swallowed, so only the two
 * buttons leave this screen.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.CardPaymentInfo;

import java.math.BigDecimal;

/**
 * 结果展示页面（转出薪金煲、解约薪金煲、薪金煲设置）
 */
public class SalaryTreasureResultActivity extends BaseActivity implements View.OnClickListener
{
    /** 转出金额 */
    private TextView          outedMoneyView   = null;
    /** 预计到账时间 */
    private TextView          outToDateView    = null;
    /** 预计到账时间 容器 */
    private LinearLayout      outToDateLayout  = null;
    /** 转出金额 */
    private String            money            = "";
    /** 预计到账日期 */
    private String            transferDate     = null;
    /** 标记 */
    private String            flag             = "";
    /** 是否为快速转出 */
    private boolean           isFast           = false;

    /**
     * 初始化界面
     */
    @Override
    protected final void initView()
    {
        setContentView(R.layout.salarytreasure_out_result_layout);

        try
        {
            Intent intent = this.getIntent();
            if (intent != null)
            {
                // With no flag, none of the branches below match, so the title and rows keep their
                // layout defaults.
                flag = intent.getStringExtra("flag");
                if ("01".equals(flag))
                {
                    // isfast is read only for flag 01, so isFast stays false for every other flag.
                    isFast = intent.getBooleanExtra("isfast", false);
                }
                // 设置成功（03）时不读取金额和预计到账日期
                if (!"03".equals(flag))
                {
                    // For every flag except 03, including a missing one, money and date are read
                    // from the extras.
                    money = intent.getStringExtra("money");
                    transferDate = intent.getStringExtra("date");
                }
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
        TextView btnMainPage = (TextView) this.findViewById(R.id.id_common_header_tv_query);
        btnMainPage.setVisibility(View.VISIBLE);
        btnMainPage.setOnClickListener(this);
        btnMainPage.setText("主页");
        ((TextView) this.findViewById(R.id.id_common_header_txt_title)).setText("薪金煲");
        // 结果标题
        TextView txtResultTitle = (TextView) findViewById(R.id.tv_result_title);
        // 结果信息：转出金额
        outedMoneyView = (TextView) findViewById(R.id.tv_outed_money);
        // 结果信息：预计到账时间
        outToDateView = (TextView) findViewById(R.id.tv_out_to_date);
        // 结果信息：预计到账时间 容器
        outToDateLayout = (LinearLayout) findViewById(R.id.linear_out_to_date);
        if ("01".equals(flag))
        {
            txtResultTitle.setText("转出成功！");
            String moneyStr = StringUtils.formatAmount(money);
            outedMoneyView.setText(Html.fromHtml("您已成功转出<font color='#FF8A00'>" + moneyStr + "元"
                    + "</font>"));
            // Fast transfers promise arrival today; normal ones promise 1-2 fund trading days
            // counted from the next one.
            if (isFast)
            {
                outToDateView.setText("预计到账时间：今日，请注意查询您的电子账户余额。");
            }
            else
            {
                outToDateView
                        .setText("预计到账时间：下个基金交易日起，1-2个基金交易日，请注意查询您的电子账户余额。");
            }
        }
        else if ("02".equals(flag))
        {
            // For 02, the remaining balance from getPhone decides the wording, and an empty value
            // is treated as 0.00 so the BigDecimal parse does not fail on it.
            String curYxjbStr = CardPaymentInfo.getInstance().getPhone();
            if (TextUtils.isEmpty(curYxjbStr))
            {
                curYxjbStr = "0.00";
            }
            BigDecimal curYxjb = new BigDecimal(curYxjbStr);
            // compareTo ignores scale, so 0.00 and 0 both count as zero and give 解约成功 with the
            // amount and date rows hidden; any other balance means only an application was
            // submitted.
            if (0 != curYxjb.compareTo(BigDecimal.ZERO))
            {
                txtResultTitle.setText("解约申请提交成功！");
                String moneyStr = StringUtils.formatAmount(money);
                outedMoneyView.setText(Html.fromHtml("您已成功申请转出<font color='#FF8A00'>" + moneyStr
                        + "元" + "</font>"));
                outToDateView
                        .setText("预计到账时间：下个基金交易日起，1-2个基金交易日，请注意查询您的电子账户余额。当薪金煲余额为0时，将自动解约当前薪金煲产品。");
            }
            else
            {
                txtResultTitle.setText("解约成功！");
                outedMoneyView.setVisibility(View.GONE);
                // Only the two text views are hidden here; the arrival container stays visible,
                // unlike in case 03.
                outToDateView.setVisibility(View.GONE);
            }
        }
        else if ("03".equals(flag))
        {
            txtResultTitle.setText("设置成功！");
            outedMoneyView.setVisibility(View.GONE);
            outToDateView.setVisibility(View.GONE);
            outToDateLayout.setVisibility(View.GONE);
        }

        // 点击“确定”按钮
        Button btnOK = (Button) findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(this);
    }

    /**
     * 点击事件处理方法
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_ok:
                // For 02, the shared CardPaymentInfo instance is reset and the treasure list
                // opens; every other flag goes to MySalaryTreasureActivity.
                if ("02".equals(flag)) // 转出薪金煲【全部解约】
                {
                    CardPaymentInfo.getInstance().reset();
                    openActivity(SalaryTreasureListActivity.class);
                }
                else
                {
                    openActivity(MySalaryTreasureActivity.class);
                }
                // finish follows both navigations, so this screen does not stay on the back stack.
                finish();
                break;
            case R.id.id_common_header_tv_query:
                if ("02".equals(flag)) // 转出薪金煲【全部解约】
                {
                    // The main-page button also resets the instance for 02, so both exits clear it
                    // after a termination.
                    CardPaymentInfo.getInstance().reset();
                }
                openActivity(MainActivity.class);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 拦截系统返回键
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Returning true consumes the back key, so the user cannot go back to the submitted
            // form.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
