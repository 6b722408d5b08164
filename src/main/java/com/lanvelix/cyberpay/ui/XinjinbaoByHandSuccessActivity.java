/*
 * Shows the result of a successful manual transfer: the formatted amount in a highlighted sentence
 * and the two income dates received from the input screen. onCreate reads the extras before
 * calling initViews, which depends on them. Both buttons navigate onward and then call
 * ActivityRegistry.finishAll(), and the back key is swallowed, so leaving goes through those
 * buttons.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.app.ActivityRegistry;
import com.lanvelix.cyberpay.common.util.StringUtils;

/**
 * 电子账户转入-转账成功页面
 *
 */
public class XinjinbaoByHandSuccessActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 上下文
     */
    private Context context = null;
    /**
     * Filled from the "figureIncomeDate" extra, and null if that extra is absent.
     */
    private String countDate = "";// 计息日期
    private String showDate = "";// 页面显示的计息日期
    /**
     * From the "mount" extra; it is formatted with StringUtils.formatAmount only for the tip text.
     */
    private String mount = "";// 金额
    private TextView countDateText;// 收益日期
    private TextView showDateText;// 显示收益日期
    private TextView titleText;// 标题
    private TextView homeText;
    private TextView tipText;
    private Button okButton;


    /**
     * 初始化页面
     */
    @Override
    protected final void initViews() {
        context = this;
        setContentView(R.layout.xinjinbao_byhand_success_layout);
        // 设置头部显示文字
        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleText.setText("薪金煲");
        // 设置头部返回“主页”显示
        homeText = (TextView) findViewById(R.id.id_common_header_tv_query);
        homeText.setVisibility(View.VISIBLE);
        homeText.setText("主页");
        homeText.setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.tip);
        // Html.fromHtml renders the font tag, so only the amount and its unit appear in the given
        // color.
        tipText.setText(Html.fromHtml("您的示例金融电子账户成功转入<font color='#FF8A00'>"+StringUtils.formatAmount(mount)+"元</font>至薪金煲"));
        countDateText = (TextView) findViewById(R.id.tv_count_date);
        countDateText.setText(countDate);// 收益日期
        showDateText = (TextView) findViewById(R.id.tv_show_date);
        showDateText.setText(showDate);
        okButton = (Button) findViewById(R.id.bt_ok);
        okButton.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_common_header_tv_query:// 返回主页
                jumpToActivity(MainActivity.class, false);
                // finishAll is called after jumpToActivity, once the next page has been requested.
                ActivityRegistry.getInstance().finishAll();
                break;
            case R.id.bt_ok:// 确定
                jumpToActivity(MySalaryTreasureActivity.class, true);
                ActivityRegistry.getInstance().finishAll();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistry.getInstance().addActivity(this);
        Intent intent = getIntent();
        if (intent != null) {
            mount = intent.getStringExtra("mount");
            countDate = intent.getStringExtra("figureIncomeDate");
            showDate = intent.getStringExtra("showIncomeDate");
        }
        // Must come after the extras are read, since initViews copies these fields into the views.
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so only the two buttons navigate away from this
        // page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
