/*
 * Single shared record of the order in progress: number, id, description, payer and payee,
 * amounts, currency, status, channel, remark, a goods list and a caption. Callers fill it through
 * setters and read it back. reset wipes every order field so the same instance can carry the next
 * order. getOrderAmount normalises the stored amount as a decimal, while the other getters return
 * the stored text. notifyUrl also carries a risk level, read under getRiskLevel.
 */
package com.lanvelix.cyberpay.model;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class OrderSession
{
    private String orderCaption;
    private String orderId;
    private String orderNo;
    private String orderDesc;
    private String payerName;
    private String payeeName;
    private String payeeAddr;
    private String orderAmount;
    private String payCurrency;
    private String payAmount;
    private String notifyUrl;
    private String orderStatus;
    private int itemCount;
    private List goodsList;
    private String remark;
    private String payChannel;

    private OrderSession()
    {
        // The caption is fixed here and is the only field that reset leaves as it is.
        orderCaption = "\u8BA2\u5355\u4FE1\u606F";
        orderId = "";
        orderNo = "";
        orderDesc = "";
        payerName = "";
        payeeName = "";
        payeeAddr = "";
        orderAmount = "";
        payCurrency = "";
        payAmount = "";
        notifyUrl = "";
        orderStatus = "";
        remark = "";
        payChannel = "";
        // goodsList is built once. getGoodsList hands out this same list and reset empties it in
        // place, so a reference kept by a caller sees the clear.
        goodsList = new ArrayList();
        itemCount = 0;
    }

    public static OrderSession getInstance()
    {
        return OrderSessionHolder.instance;
    }

    public final void setOrderNo(String orderNo)
    {
        this.orderNo = orderNo;
    }

    public final String getOrderNo()
    {
        return orderNo;
    }

    public final void setOrderAmount(String orderAmount)
    {
        this.orderAmount = orderAmount;
    }

    public final String getOrderAmount()
    {
        // A null or "" amount is replaced in the field itself with "0.00", so it is no longer
        // empty afterwards. The text is then parsed as a BigDecimal and printed back: "012.30"
        // yields "12.30". Text that is not a number throws NumberFormatException.
        if (TextUtils.isEmpty(orderAmount))
            orderAmount = "0.00";
        return (new BigDecimal(orderAmount)).toString();
    }

    public final void setPayAmount(String payAmount)
    {
        this.payAmount = payAmount;
    }

    public final String getPayAmount()
    {
        return payAmount;
    }

    public final void setOrderDesc(String orderDesc)
    {
        this.orderDesc = orderDesc;
    }

    public final String getOrderDesc()
    {
        return orderDesc;
    }

    public final void setPayerName(String payerName)
    {
        this.payerName = payerName;
    }

    public final String getPayerName()
    {
        return payerName;
    }

    public final void setPayeeName(String payeeName)
    {
        this.payeeName = payeeName;
    }

    public final String getPayeeName()
    {
        return payeeName;
    }

    public final void setNotifyUrl(String notifyUrl)
    {
        this.notifyUrl = notifyUrl;
    }

    public final String getNotifyUrl()
    {
        return notifyUrl;
    }

    /** The risk level sent as RISKLEVEL is kept in notifyUrl (see PaymentManager). */
    public final String getRiskLevel()
    {
        // Same field as getNotifyUrl, so setNotifyUrl also sets the risk level, and reset clears
        // it to "".
        return notifyUrl;
    }

    public final void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public final void setOrderStatus(String orderStatus)
    {
        this.orderStatus = orderStatus;
    }

    public final String getOrderStatus()
    {
        return orderStatus;
    }

    public final List getGoodsList()
    {
        return goodsList;
    }

    public final void setRemark(String remark)
    {
        this.remark = remark;
    }

    public final String getPayChannel()
    {
        return payChannel;
    }

    public final void setPayChannel(String payChannel)
    {
        this.payChannel = payChannel;
    }

    /**
     * After this call the state matches a freshly built session: every order field back to "",
     * itemCount 0 and goodsList empty, with orderCaption kept.
     */
    public final void reset()
    {
        orderId = "";
        orderNo = "";
        remark = "";
        orderStatus = "";
        payeeAddr = "";
        orderAmount = "";
        itemCount = 0;
        orderDesc = "";
        payerName = "";
        payeeName = "";
        payCurrency = "";
        payAmount = "";
        notifyUrl = "";
        payChannel = "";
        goodsList.clear();
    }

    /**
     * The single instance is built when this holder class first loads on getInstance.
     */
    private static final class OrderSessionHolder
    {
        private static OrderSession instance = new OrderSession();
    }
}
