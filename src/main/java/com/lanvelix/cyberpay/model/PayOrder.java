package com.lanvelix.cyberpay.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Order and payment details. It is Serializable, so any field added later must be serializable
 * too; today the fields are Strings, one int and one boolean.
 */
public final class PayOrder
    implements Serializable
{
    private String amount;
    private String currency;
    private String discountAmount;
    private String feeAmount;
    private int goodsCount;
    private String ipAddress;
    private boolean signed;
    private String merchantId;
    private String notifyUrl;
    private String orderDate;
    private String orderDesc;
    private String orderNo;
    private String orderRemark;
    private String orderStatus;
    private String orderType;
    private String payCard;
    private String payChannel;
    private String payDesc;
    private String payerId;
    private String payerName;
    private String payType;
    private String returnUrl;
    private String signature;
    private String terminalId;
    private String totalAmount;
    private String payeeId;
    private String payeeName;
    private String expireTime;

    /**
     * Every String starts non-null. payType, payerId, payeeId and currency start at "0", orderType
     * at "01", and the rest empty. The amount fields stay empty until a getter turns them into
     * "0.00".
     */
    public PayOrder()
    {
        goodsCount = 0;
        signed = false;
        merchantId = "";
        payType = "0";
        returnUrl = "";
        notifyUrl = "";
        orderNo = "";
        orderDate = "";
        orderRemark = "";
        orderType = "01";
        orderStatus = "";
        orderDesc = "";
        payerName = "";
        payerId = "0";
        payeeId = "0";
        currency = "0";
        payCard = "";
        terminalId = "";
        ipAddress = "";
        payChannel = "";
        signature = "";
        expireTime = "";
        amount = "";
        feeAmount = "";
        discountAmount = "";
        totalAmount = "";
        payeeName = "";
        payDesc = "";
    }

    public final String getPayeeName()
    {
        return payeeName;
    }

    public final void setPayeeName(String payeeName)
    {
        this.payeeName = payeeName;
    }

    public final String getNotifyUrl()
    {
        return notifyUrl;
    }

    public final void setMerchantId(String merchantId)
    {
        this.merchantId = merchantId;
    }

    public final String getReturnUrl()
    {
        return returnUrl;
    }

    public final void setNotifyUrl(String notifyUrl)
    {
        this.notifyUrl = notifyUrl;
    }

    public final String getOrderNo()
    {
        return orderNo;
    }

    public final void setReturnUrl(String returnUrl)
    {
        this.returnUrl = returnUrl;
    }

    public final String getOrderDate()
    {
        return orderDate;
    }

    public final void setOrderNo(String orderNo)
    {
        this.orderNo = orderNo;
    }

    public final String getOrderRemark()
    {
        return orderRemark;
    }

    public final void setOrderDate(String orderDate)
    {
        this.orderDate = orderDate;
    }

    public final String getOrderType()
    {
        return orderType;
    }

    public final void setOrderRemark(String orderRemark)
    {
        this.orderRemark = orderRemark;
    }

    public final String getOrderStatus()
    {
        return orderStatus;
    }

    public final void setOrderType(String orderType)
    {
        this.orderType = orderType;
    }

    public final String getOrderDesc()
    {
        return orderDesc;
    }

    public final void setOrderStatus(String orderStatus)
    {
        this.orderStatus = orderStatus;
    }

    public final String getPayerName()
    {
        return payerName;
    }

    public final void setOrderDesc(String orderDesc)
    {
        this.orderDesc = orderDesc;
    }

    public final String getIpAddress()
    {
        return ipAddress;
    }

    public final void setPayerName(String payerName)
    {
        this.payerName = payerName;
    }

    public final String getTerminalId()
    {
        return terminalId;
    }

    public final void setIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    public final String getPayerId()
    {
        return payerId;
    }

    public final void setTerminalId(String terminalId)
    {
        this.terminalId = terminalId;
    }

    public final String getPayeeId()
    {
        return payeeId;
    }

    public final void setPayerId(String payerId)
    {
        this.payerId = payerId;
    }

    public final String getCurrency()
    {
        return currency;
    }

    public final void setPayeeId(String payeeId)
    {
        this.payeeId = payeeId;
    }

    /**
     * A null or empty amount is written back as "0.00", so reading it changes the stored value.
     * The text is then parsed with BigDecimal and printed again, so "012.50" comes back as
     * "12.50". Non-numeric text throws NumberFormatException.
     */
    public final String getAmount()
    {
        if (TextUtils.isEmpty(amount))
            amount = "0.00";
        return (new BigDecimal(amount)).toString();
    }

    public final void setCurrency(String currency)
    {
        this.currency = currency;
    }

    /**
     * Same rule as getAmount: empty becomes a stored "0.00", and the value is normalized through
     * BigDecimal.
     */
    public final String getFeeAmount()
    {
        if (TextUtils.isEmpty(feeAmount))
            feeAmount = "0.00";
        return (new BigDecimal(feeAmount)).toString();
    }

    /**
     * Stores the text unchecked. A non-numeric amount is only rejected later, when getAmount
     * parses it.
     */
    public final void setAmount(String amount)
    {
        this.amount = amount;
    }

    /**
     * Same rule as getAmount, applied to the discount.
     */
    public final String getDiscountAmount()
    {
        if (TextUtils.isEmpty(discountAmount))
            discountAmount = "0.00";
        return (new BigDecimal(discountAmount)).toString();
    }

    public final void setFeeAmount(String feeAmount)
    {
        this.feeAmount = feeAmount;
    }

    public final String getExpireTime()
    {
        return expireTime;
    }

    public final void setDiscountAmount(String discountAmount)
    {
        this.discountAmount = discountAmount;
    }

    public final String getPayChannel()
    {
        return payChannel;
    }

    public final void setSignature(String signature)
    {
        this.signature = signature;
    }

    public final String getPayDesc()
    {
        return payDesc;
    }

    public final void setExpireTime(String expireTime)
    {
        this.expireTime = expireTime;
    }

    /**
     * Also stores "0.00" in place of an empty value, but returns the stored text without
     * BigDecimal. So "012.50" comes back unchanged and non-numeric text does not throw.
     */
    public final String getTotalAmount()
    {
        if (TextUtils.isEmpty(totalAmount))
            totalAmount = "0.00";
        return totalAmount;
    }

    public final void setPayChannel(String payChannel)
    {
        this.payChannel = payChannel;
    }

    public final String getPayType()
    {
        return payType;
    }

    public final void setPayDesc(String payDesc)
    {
        this.payDesc = payDesc;
    }

    public final void setTotalAmount(String totalAmount)
    {
        this.totalAmount = totalAmount;
    }

    public final void setPayType(String payType)
    {
        this.payType = payType;
    }
}
