/*
 * Shows the first step of ending the salary plan: a read-only summary screen. The branch name
 * comes from the CardPaymentInfo singleton, falling back to the product name of
 * GlobalState.salaryTreasureAccount when it is empty. The total and accumulated figures are
 * formatted with StringUtils.formatMoney. The submit button opens
 * SalaryTreasureTerminateAffirmActivity and closes this screen, and the back image calls
 * onBackPressed.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.CardPaymentInfo;

/**
* 首页-薪金煲设置-解约
*/
public class SalaryTreasureTerminateActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Holds this activity; used as the Context of the Intent built in onClick.
     */
    private Context context = this;
    private TextView titleText;
    private ImageView backImage;
    
    private TextView totalText;
    private TextView accumulateText;
    
    private Button submitButton;
    
    @Override
    protected final void initViews()
    {
        super.initViews();
        titleText = (TextView)findViewById(R.id.id_common_header_txt_title);
        backImage = (ImageView)findViewById(R.id.id_common_footer_img_back);
        backImage.setVisibility(View.VISIBLE);
        titleText.setText("\u85aa\u91d1\u7172");
        totalText = (TextView)findViewById(R.id.salarytreasure_terminate_total_text);
        TextView xjBankNameTxt = (TextView)findViewById(R.id.id_xjb_name);
        String branchName = CardPaymentInfo.getInstance().getBranchName();
        // An empty or null branch name shows the salary account's product name instead.
        xjBankNameTxt.setText(TextUtils.isEmpty(branchName) ? GlobalState.salaryTreasureAccount.getProductName() : branchName);
        accumulateText = (TextView)findViewById(R.id.salarytreasure_terminate_accumulate_text);
        submitButton = (Button)findViewById(R.id.salarytreasure_submit);
        // The total comes from the getPhone value and the accumulated amount from getOrderNo, both
        // passed through formatMoney.
        totalText.setText(StringUtils.formatMoney(CardPaymentInfo.getInstance().getPhone()));
        accumulateText.setText(StringUtils.formatMoney(CardPaymentInfo.getInstance().getOrderNo()));
        submitButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.id_common_footer_img_back:
                onBackPressed();
                break;
            case R.id.salarytreasure_submit:
            {
                Intent intent = new Intent();
                intent.setClass(context, SalaryTreasureTerminateAffirmActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so it is not shown again
                // after the confirmation screen.
                finish();
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById finds nothing until
        // setContentView has run.
        setContentView(R.layout.salarytreasure_terminate_layout);
        initViews();
    }

}
