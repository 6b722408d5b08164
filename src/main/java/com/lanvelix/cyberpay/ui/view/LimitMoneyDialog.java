/*
 * Shows the current card's masked type and formatted number, then an amounts block whose content
 * depends on GlobalState.payKind. For payKind 1 the block holds fee amounts; for every other value
 * it holds a card amount plus single and daily limits. onCreate builds that block as HTML from a
 * three-argument string resource, and queryLimitMoney supplies the limits from StringUtils
 * lookups, which fields of the card order can override. GlobalState.currentCard must be set before
 * the dialog is shown, because onCreate reads it in every branch. The OK button closes the dialog
 * through LimitMoneyDialogCancelListener.
 */
package com.lanvelix.cyberpay.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.OrderSession;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.PaymentState;
import com.lanvelix.cyberpay.model.TransactionInfo;
import com.lanvelix.cyberpay.ui.R;

import java.math.BigDecimal;

/**
 * 银行卡额度对话框。
 * 
 */
public final class LimitMoneyDialog extends Dialog {

    /** 上下文对象. */
    private Context context = null;

    /** 银行卡编号. */
    private TextView cardNumberView = null;

    /** 额度信息文本. */
    private TextView cardMoneyView = null;

    /** 提示信息文本. */
    private LinearLayout tipLayout = null;

    /** 确定按钮. */
    private Button okButton = null;

    /** 卡号. */
    private String cardNumber = null;

    /** 文本. */
    private String cardMoneyText = "";
    
    /**
     * These stay empty when payKind is 1, because that branch queries no limits.
     */
    private String singleLimit = "";
    private String dayLimit = "";

    /** 确定按钮响应事件. */
    View.OnClickListener cancelListener = new LimitMoneyDialogCancelListener(
    		this);
    

    /**
     * 类构造器。
     * 
     * @param context
     *            上下文对象
     * @param cardNumber
     *            卡号
     */
    public LimitMoneyDialog(final Context context, final String cardNumber) {
       // The context is kept because onCreate needs it later to resolve string resources.
       super(context, R.style.dialog);
        this.context = context;
        this.cardNumber = cardNumber;
    }

    /**
     * 计算额度信息。
     * 
     * @param flag
     *            限额标志:0单笔 1单日
     * @param ipAddress
     *            查询限额所用的标识
     * @param order
     *            银行卡信息
     * 
     * @return java.math.BigDecimal
     */
    private static BigDecimal queryLimitMoney(final int flag,
            final String ipAddress, final PayOrder order) {

    	LogUtils.logTagged("getLimitMoney", "getLimitMoney");
        BigDecimal bankLimit;
        BigDecimal cp1Limit;

        // Both limits are first looked up by the given key and order type, with index 0 giving the
        // bank limit and index 1 the second limit, whichever flag was requested.
        try {
            bankLimit = StringUtils.parseDecimal(StringUtils.getLimitValue(
                0, ipAddress, order.getOrderType()));
            cp1Limit = StringUtils.parseDecimal(StringUtils.getLimitValue(
                    1, ipAddress,
                    order.getOrderType()));

            // When the limit flag for this key and order is "0", both defaults are replaced. The
            // check uses GlobalState.currentCard, but the value is read from the passed order;
            // both callers here pass currentCard. An empty IP address means the bank limit is
            // looked up again with an empty key; otherwise it is parsed from the order's IP
            // address. The terminal id decides the second limit in the same way.
            if ("0".equals(StringUtils.getLimitFlag(ipAddress, order))) {
                if( TextUtils.isEmpty(GlobalState.currentCard.getIpAddress())){
                	
                	bankLimit = StringUtils.parseDecimal(StringUtils
                			.getLimitValue(0, "",
                					order.getOrderType()));
                } else {
                	
                	bankLimit = StringUtils.parseDecimal(order
                			.getIpAddress());
                }
                
                if( TextUtils.isEmpty(GlobalState.currentCard.getTerminalId())){
                	cp1Limit = StringUtils.parseDecimal(StringUtils
                			.getLimitValue(1, "",
                					 order.getOrderType()));
                } else {
                	cp1Limit = StringUtils.parseDecimal(order
                			.getTerminalId());
                }
            }
            
            // Flag 0 returns the bank limit and 1 the second limit; any other value, for example
            // 2, returns zero even though both limits were computed.
            switch (flag) {
            case 0:
                return bankLimit;
            case 1:
                return cp1Limit;
            default:
                return BigDecimal.ZERO;
            }
        } catch (Exception e) {
            // Any exception during lookup or parsing, for example from a null order, yields zero
            // for every flag, which the caller then shows as "0".
            return BigDecimal.ZERO;
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or every lookup below returns null.
        setContentView(R.layout.pay_limitmoney_dialog_layout);
        this.cardNumberView = (TextView) findViewById(R.id.txt_limit_cardnumber);
        this.cardMoneyView = (TextView) findViewById(R.id.txt_limit_cardmoney);
        this.tipLayout = (LinearLayout) findViewById(R.id.linear_limit_tishi);
        this.okButton = (Button) findViewById(R.id.ok);
        
        // The card line combines the masked order type of the current card with this dialog's own
        // card number in bank-card format.
        final String cardText = context
		            .getString(
		                R.string.pay_limitquery_cardnumber,
		                StringUtils
		                    .maskCardNo(GlobalState.currentCard
		                        .getOrderType()),
		                StringUtils.formatBankCard(this.cardNumber));

        this.cardNumberView.setText(cardText);

        boolean cp2_flag = false;
        // Java matches cases regardless of their order, so payKind 1 and 3 take their own cases
        // and every other value runs default.
        switch (GlobalState.payKind) {
	        default: {
	        	this.singleLimit = queryLimitMoney(0,
	                    OrderSession.getInstance().getNotifyUrl(), GlobalState.currentCard)
	                    .toString();
	            this.dayLimit = queryLimitMoney(1,
	            		OrderSession.getInstance().getNotifyUrl(), GlobalState.currentCard)
	                    .toString();
	            
	        	// A limit flag of "1" selects the card's amount as the shown total; any other
	        	// flag, including null, selects the total amount.
	        	if("1".equals(StringUtils.getLimitFlag(
	        			OrderSession.getInstance().getNotifyUrl(), GlobalState.currentCard))){
	        		cp2_flag = true;
	        	}else{
	        		cp2_flag = false;
	        	}
	        	String cp2_total_amt = null;
	        	if(cp2_flag){
	        		cp2_total_amt =  GlobalState.currentCard.getAmount();
	        	}else{
	        		cp2_total_amt = GlobalState.currentCard.getTotalAmount();
	        	}
	
	            // Only the total is colorized; it and the single limit each get the yuan unit and
	            // a line break, while the daily limit is passed bare.
	            final String cardMoneyTextforBank1 = context.getString(
	                    R.string.pay_limitquery_cardmoney_citichave,
                        StringUtils.colorize("#ff8a00", cp2_total_amt) + "元<br/>",
	            		singleLimit + "元<br/>",
	            		dayLimit);
		        
	        	this.cardMoneyText = cardMoneyTextforBank1;

	            break;
	        }
        	
            // No limits are queried here: the card's fee amount, plus total fee and payable fee
            // from PaymentState, fill the three slots, all colorized.
            case 1: {
            	
                final String cardMoneyTextforCiticNew = context.getString(R.string.pay_limitquery_cardmoney_citichave,
            			StringUtils.colorize("#ff8a00", GlobalState.currentCard.getFeeAmount())
            				+ "元<br/>",
						StringUtils.colorize("#ff8a00", PaymentState.getInstance().getTotalFee())
		    				+ "元<br/>",
						StringUtils.colorize("#ff8a00", PaymentState.getInstance().getPayableFee()));
                    
        			this.cardMoneyText = cardMoneyTextforCiticNew;
                    break;
            }
            
        	// The taxi branch keys both limit queries by the transaction's account number instead
        	// of the order session's notify URL.
        	case 3: {
        		this.singleLimit = queryLimitMoney(0,
	                    TransactionInfo.getInstance().getAccountNo(), GlobalState.currentCard)
	                    .toString();
	            this.dayLimit = queryLimitMoney(1,
	                    TransactionInfo.getInstance().getAccountNo(), GlobalState.currentCard)
	                    .toString();
	            
        		final String cardMoneyTextforTaxi = context.getString(
		            R.string.pay_limitquery_cardmoney_citichave,
	            	StringUtils.colorize("#ff8a00", GlobalState.currentCard.getTotalAmount())
	    				+ "元<br/>",
					this.singleLimit + "元<br/>",
					this.dayLimit);
		        
	        	this.cardMoneyText = cardMoneyTextforTaxi;
	        	break;
	        }
        }

        // Html.fromHtml turns the line breaks and the markup from colorize into styled text.
        this.cardMoneyView.setText(Html.fromHtml(this.cardMoneyText));

        // The tip row is hidden only when the card's expire time is blank; otherwise it stays as
        // the layout defines it.
        if (StringUtils.isBlankText(GlobalState.currentCard
                .getExpireTime())) {
            this.tipLayout.setVisibility(View.GONE);
        }

        this.okButton.setOnClickListener(this.cancelListener);
    }
}
