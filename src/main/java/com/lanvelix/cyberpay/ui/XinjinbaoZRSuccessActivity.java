/*
 * Shows the result of a completed transfer-in. onCreate registers the activity and reads the
 * amount and the two dates from the launching intent; only then does it call initView, which
 * renders them. The header's home link opens MainActivity and the OK button opens
 * MySalaryTreasureActivity, each followed by ActivityRegistry.finishAll. The back key is
 * swallowed.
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

public class XinjinbaoZRSuccessActivity extends BaseActivity implements View.OnClickListener
{

    private TextView titleText;

    private TextView homeText;

    private Button okButton;

    private TextView tipText;

    private Context context = null;
    
    /**
     * Filled from the extra "mount", the key XinjinbaoZRActivity uses for the typed amount, and
     * shown through StringUtils.formatAmount.
     */
    private String amount = "";
    
    private TextView countDateText;
    
    private TextView showDateText;
    
    /**
     * countDate and showDate come from the figureIncomeDate and showIncomeDate extras; if the
     * intent lacks them, getStringExtra returns null, which replaces the empty defaults.
     */
    private String countDate = "";
    
    private String showDate = "";

    /* *********************************************************************
     * name: initView description: 初始化界面
     ***********************************************************************/
    @Override
    protected final void initView()
    {
        // initView sets context itself, since onCreate never assigns it.
        this.context = this;
        this.setContentView(R.layout.xinjinbao_zr_success_layout);

        this.titleText = (TextView) this.findViewById(R.id.id_common_header_txt_title);
        this.titleText.setText("薪金煲");
        this.homeText = (TextView) this.findViewById(R.id.id_common_header_tv_query);
        this.homeText.setVisibility(View.VISIBLE);
        this.homeText.setText("主页");
        this.homeText.setOnClickListener(this);
        this.tipText = (TextView) this.findViewById(R.id.tip);
        this.tipText.setText(Html.fromHtml("您的示例银行电子账户成功转入<font color='#FF8A00'>"+StringUtils.formatAmount(amount)+"元</font>至薪金煲"));
        
        countDateText = (TextView) this.findViewById(R.id.tv_count_date);
        countDateText.setText(countDate);
        
        showDateText = (TextView) this.findViewById(R.id.tv_show_date);
        showDateText.setText(showDate);
        
        this.okButton = (Button) this.findViewById(R.id.bt_ok);
        this.okButton.setOnClickListener(this);
    }

    /* *********************************************************************
     * name: onClick description: 按钮点击事件
     ***********************************************************************/
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.id_common_header_tv_query:
                // Each branch starts its target screen before calling ActivityRegistry.finishAll.
                openActivity(MainActivity.class, false);
                ActivityRegistry.getInstance().finishAll();
                break;
            case R.id.bt_ok:
                openActivity(MySalaryTreasureActivity.class, true);
                ActivityRegistry.getInstance().finishAll();
                break;
        }
    }

    /* *********************************************************************
     * name: onCreate description: 页面加载时的初始化
     ***********************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityRegistry.getInstance().addActivity(
                this);
        Intent intent = getIntent();
        // With no intent, the three fields keep their empty-string defaults.
        if (intent != null)
        {
        	amount = intent.getStringExtra("mount");
        	countDate = intent.getStringExtra("figureIncomeDate");
        	showDate = intent.getStringExtra("showIncomeDate");
        }
        // initView must follow the extra reads, because it renders amount, countDate and showDate
        // as they stand at that moment.
        this.initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consuming the back key keeps the user from returning to the transfer form.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	
        	return true;
        }
        return super.onKeyDown(keyCode, event);
        
    }
}
