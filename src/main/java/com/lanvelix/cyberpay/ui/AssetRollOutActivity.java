/*
 * Collects an amount to move to the bound card and passes it to AssetRollOutConfirmActivity. Each
 * onResume shows a loading dialog and runs AssetRollOutQueryAccountTask. On message 3,
 * handleMessage2 shows cardNumber and bankName and only then starts AssetRollOutBalanceTask; it
 * shows balance on message 1. Messages 4 and 2 show the ResponseStatus text in an alert with a
 * follow-up listener. onClick rejects a blank or zero amount or one above the PaymentState total
 * fee before starting the confirm screen.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.app.ActivityCollector;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PaymentState;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.adapter.AmountTextWatcher;

import java.math.BigDecimal;

/**
 * 向绑定账户转账界面
 */
public class AssetRollOutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 标题文本视图
     */
    private TextView titleText;
    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 卡号视图
     */
    private TextView cardNumberView;
    /**
     * 银行名称视图
     */
    private TextView bankNameView;
    /**
     * 余额视图
     */
    private TextView balanceView;
    /**
     * 转出限额输入框
     */
    private EditText rollOutLimitInput;
    /**
     * 下一步按钮
     */
    private Button nextButton;

    /**
     * 卡号
     */
    String cardNumber;
    /**
     * 银行名称
     */
    String bankName;

    /** BINDFLAG of the last card the account query looked at; "1" is the bound account. */
    String bindFlag;

    /**
     * Read when message 1 arrives and shown as formatAmount(balance) plus "元"; null leaves the
     * balance view unchanged.
     */
    String balance;

    String rollOutLimit;
    /**
     *上下文环境 *
     */
    private Context context = this;

    /**
     * 消息类型
     * */
    private final int balanceWhat = 1;
    
    /**
     * Code 2 is the balance failure and 4 the account failure; 1 and 3 are the matching successes.
     */
    private final int balanceErrorWhat = 2;
    
    private final int accountWhat = 3;
    
    private final int accountErrorWhat = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.getInstance().addActivity(this);
		initViews();
	}
    
    @Override
    protected final void initViews() {
        // initViews sets the content view itself, so every findViewById in this class depends on
        // it running first.
        setContentView(R.layout.asset_roll_out_layout);
        backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new AssetRollOutCloseClickListener(this));
        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleText.setText("向绑定账户转账");
        
        cardNumberView = (TextView) findViewById(R.id.tv_card_number);
        bankNameView = (TextView) findViewById(R.id.tv_bank_name);
        balanceView = (TextView) findViewById(R.id.tv_balance);

        rollOutLimitInput = (EditText) findViewById(R.id.et_roll_out_limit);
        // The hint shows the same total fee that onClick later enforces as the upper limit.
        rollOutLimitInput.setHint("单笔交易金额不得超过"+ PaymentState.getInstance().getTotalFee() + "元");
        rollOutLimitInput.addTextChangedListener(new AmountTextWatcher());

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        
    }
    
    @Override
    public final boolean handleMessage2(Message msg){
    	 if (msg.what == accountWhat) {
             LoadingDialog.dismiss();
             // Card details and the balance query are set up only when cardNumber is non-null;
             // otherwise no card is shown and no balance load starts.
             if (cardNumber != null && bankNameView != null) {
                 // 显示卡号
                 cardNumberView.setText(StringUtils.formatCardNumber(StringUtils.normalizeCardNumber(cardNumber)));
                 // 显示银行名称
                 bankNameView.setText(bankName);
                 // The balance query is chained here so it starts after the account data is shown;
                 // the loading dialog stays up until message 1 or 2.
                 LoadingDialog.showLoading(context);
                 BackgroundTasks.execute(new AssetRollOutBalanceTask(this));
             }
         } else if (msg.what == accountErrorWhat) {
             LoadingDialog.dismiss();
             ResponseStatus status = (ResponseStatus)msg.obj;
             // An account failure attaches AssetRollOutBackClickListener to the alert, while a
             // balance failure below uses AssetRollOutCancelClickListener.
             DialogHelper.showAlertWithAction(context, status.toString(), new AssetRollOutBackClickListener(this));
         } else if (msg.what == balanceWhat) {
             LoadingDialog.dismiss();
             if (balance != null) {
            	 // 显示余额
            	 balanceView.setText(StringUtils.formatAmount(balance) + "元");
             }
         } else if (msg.what == balanceErrorWhat) {
             LoadingDialog.dismiss();
             ResponseStatus status = (ResponseStatus)msg.obj;
             DialogHelper.showAlertWithAction(context, status.toString(), new AssetRollOutCancelClickListener(this));
         }
		return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_common_footer_img_back) {
            onBackPressed();
        }else if (v.getId() == R.id.btn_next) {
            // Blank or whitespace-only input is rejected before parsing, since new BigDecimal("")
            // would throw NumberFormatException.
            if (TextUtils.isEmpty(rollOutLimitInput.getText().toString().trim())) {
                DialogHelper.showWarning(context, "请输入金额");
                rollOutLimitInput.setText("");
                rollOutLimitInput.requestFocus();
                return ;
            }
            //转换
            BigDecimal limit = new BigDecimal(rollOutLimitInput.getText().toString().trim());
            // compareTo treats "0", "0.0" and "0.00" all as zero, where BigDecimal.equals would
            // not, so every zero amount is rejected.
            if (limit.compareTo(BigDecimal.ZERO) == 0) {
                DialogHelper.showWarning(context, "请输入金额");
                rollOutLimitInput.setText("");
                rollOutLimitInput.requestFocus();
                return ;
            }
            // The total fee must parse as a decimal, or this constructor throws
            // NumberFormatException.
            BigDecimal amt = new BigDecimal(PaymentState.getInstance().getTotalFee());
            //限额
            //如果输入的限额大于限额金额
            if (limit.compareTo(amt) > 0) {
                DialogHelper.showWarning(context, "您的交易金额过大，请分多笔转出");
                rollOutLimitInput.setText("");
                rollOutLimitInput.requestFocus();
                return ;
            }
            Intent confirmIntent = new Intent(context, AssetRollOutConfirmActivity.class);
            confirmIntent.putExtra("roll_out_limit", rollOutLimitInput.getText().toString().trim());
            // The card number passed on is the formatted text from the view, not the raw
            // cardNumber field.
            confirmIntent.putExtra("card_number", cardNumberView.getText().toString().trim());
            confirmIntent.putExtra("bank_name", bankNameView.getText().toString().trim());
            startActivity(confirmIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoadingDialog.showLoading(context);
        // The account query reruns on every resume, including returning from the confirm screen,
        // so card and balance are refreshed each time.
        BackgroundTasks.execute(new AssetRollOutQueryAccountTask(this));
    }
}
