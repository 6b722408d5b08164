/*
 * Holds one payment order: merchant, payer and payee, amounts, dates, type and status, channel,
 * signature and card-entry values. The same class doubles as a bank-card record. The alias methods
 * at the end store card values in order fields, so on such an object getOrderNo returns the card
 * number, getOrderDesc the bank name and getPayerName the mobile. The amount, fee and discount
 * getters turn an empty field into "0.00" and normalise it through BigDecimal. The total getter
 * only fills the empty case.
 */
package com.lanvelix.cyberpay.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;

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
    private String password;
    private String cvn2;
    private String expiryDate;
    private String bindFlag;

    /**
     * Most strings start "", but payType, payerId, payeeId and currency start "0" and orderType
     * "01". So a fresh object used as a card reports card type "01" through getCardType and flag
     * "0" through getSmallPayFlag. password, cvn2, expiryDate and bindFlag are not set here and
     * stay null until their setters run.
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

    /**
     * On a card record this returns the bank number stored by setBankNo.
     */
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

    /**
     * On a card record this returns the single-payment limit stored by setSingleLimitAmount, the
     * same value getSingleLimit reads.
     */
    public final String getIpAddress()
    {
        return ipAddress;
    }

    public final void setPayerName(String payerName)
    {
        this.payerName = payerName;
    }

    /**
     * On a card record this returns the total limit stored by setTotalLimitAmount, which
     * getDayLimit also reads.
     */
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
     * Also serves getCommonPaidAmount, whose value setDayTranAmount stores in this field.
     */
    public final String getAmount()
    {
        // A null or "" amount is written back as "0.00", so later calls find the field non-empty.
        // Parsing then normalises the text: "007.50" comes back as "7.50", and text that is not a
        // number throws NumberFormatException.
        if (TextUtils.isEmpty(amount))
            amount = "0.00";
        return (new BigDecimal(amount)).toString();
    }

    public final void setCurrency(String currency)
    {
        this.currency = currency;
    }

    /**
     * Same rule as getAmount. This field also holds the C2C day amount written by
     * setC2cDayTranAmount.
     */
    public final String getFeeAmount()
    {
        if (TextUtils.isEmpty(feeAmount))
            feeAmount = "0.00";
        return (new BigDecimal(feeAmount)).toString();
    }

    public final void setAmount(String amount)
    {
        this.amount = amount;
    }

    /**
     * Same rule as getAmount. This field also holds the PF day amount written by
     * setPfDayTranAmount.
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

    /**
     * Reads the field that the bank-type aliases use, so on a card record this returns the
     * BANKTYPE value.
     */
    public final String getExpireTime()
    {
        return expireTime;
    }

    public final void setDiscountAmount(String discountAmount)
    {
        this.discountAmount = discountAmount;
    }

    /**
     * On a card record this returns the bank image name stored by setBankImageName.
     */
    public final String getPayChannel()
    {
        return payChannel;
    }

    public final void setSignature(String signature)
    {
        this.signature = signature;
    }

    /**
     * On a card record this returns the customer name stored by setCustomerName.
     */
    public final String getPayDesc()
    {
        return payDesc;
    }

    public final void setExpireTime(String expireTime)
    {
        this.expireTime = expireTime;
    }

    /**
     * Unlike the other amount getters, the stored text is not passed through BigDecimal. "007.50"
     * comes back as "007.50", and text that is not a number returns without an exception; only
     * null or "" is rewritten to "0.00".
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

    /**
     * Returns null on a fresh object, since the constructor does not set this field; the same
     * holds for getCvn2 and getExpiryDate.
     */
    public final String getPassword()
    {
        return password;
    }

    public final void setPassword(String password)
    {
        this.password = password;
    }

    public final String getCvn2()
    {
        return cvn2;
    }

    public final void setCvn2(String cvn2)
    {
        this.cvn2 = cvn2;
    }

    public final String getExpiryDate()
    {
        return expiryDate;
    }

    public final void setExpiryDate(String expiryDate)
    {
        this.expiryDate = expiryDate;
    }

    public final void setBindFlag(String bindFlag)
    {
        this.bindFlag = bindFlag;
    }

    /*
     * A PayOrder also serves as a bank-card record. The card loaders (CommonCardListLoader and
     * the others) keep each card value in an order field; these names read and write the same
     * fields.
     */
    // ACCNO
    public final String getAccountNo() { return orderNo; }
    /**
     * All six account and card-number getters around here return orderNo, so they agree with each
     * other and with getOrderNo.
     */
    public final String getAccNo() { return orderNo; }
    public final String getAccountNumber() { return orderNo; }
    public final String getCardNo() { return orderNo; }
    public final String getCardNumber() { return orderNo; }
    public final String getBaseAccountNo() { return orderNo; }
    /**
     * Writes orderNo, so an object used as a card cannot also keep an order number; whichever of
     * setOrderNo and setAccountNo runs last wins.
     */
    public final void setAccountNo(String accountNo) { this.orderNo = accountNo; }
    // The card number as the user entered it
    public final void setDisplayAccountNo(String accountNo) { this.orderDate = accountNo; }
    // CARDTYPE
    public final String getCardType() { return orderType; }
    /**
     * Overwrites the "01" default that getOrderType and getCardType share.
     */
    public final void setCardType(String cardType) { this.orderType = cardType; }
    // BANKNO
    public final String getBankNo() { return orderStatus; }
    /**
     * Stored in orderStatus, so getOrderStatus also returns the bank number.
     */
    public final void setBankNo(String bankNo) { this.orderStatus = bankNo; }
    // BANKTYPE
    public final String getBankType() { return expireTime; }
    /**
     * Reads expireTime, as getBankType does, so bank type and bank code are always one value.
     */
    public final String getBankCode() { return expireTime; }
    public final void setBankType(String bankType) { this.expireTime = bankType; }
    // BANKNAME
    public final String getBankName() { return orderDesc; }
    /**
     * Reads orderDesc, the field setBankName writes, so card name and bank name are always equal.
     */
    public final String getCardName() { return orderDesc; }
    public final void setBankName(String bankName) { this.orderDesc = bankName; }
    // BANKIMGNAME
    public final void setBankImageName(String bankImageName) { this.payChannel = bankImageName; }
    // MOBILE
    public final String getMobile() { return payerName; }
    /**
     * getMobile, getPhone, getMobileNumber, getBoundMobile and getPayerName all read payerName.
     */
    public final String getPhone() { return payerName; }
    public final String getMobileNumber() { return payerName; }
    public final String getBoundMobile() { return payerName; }
    /**
     * These three setters and setPayerName all write that one field, and the last call wins.
     */
    public final void setMobile(String mobile) { this.payerName = mobile; }
    public final void setPayPhone(String mobile) { this.payerName = mobile; }
    public final void setPhoneNumber(String mobile) { this.payerName = mobile; }
    // PWDFREEFLAG (small payment without password)
    public final String getSmallPayFlag() { return payerId; }
    /**
     * Same field as getSmallPayFlag and getPayerId. It reads "0" until setPwdFreeFlag or
     * setPayerId runs.
     */
    public final String getCardFlag() { return payerId; }
    public final void setPwdFreeFlag(String flag) { this.payerId = flag; }
    // SINGLELMTAMT and TOTALLMTAMT
    public final String getSingleLimit() { return ipAddress; }
    public final void setSingleLimitAmount(String amount) { this.ipAddress = amount; }
    /**
     * Returns the text setTotalLimitAmount stored, with no decimal parsing, so a fresh object
     * gives "".
     */
    public final String getDayLimit() { return terminalId; }
    public final void setTotalLimitAmount(String amount) { this.terminalId = amount; }
    // DAYTRANAMT, C2CDAYTRANAMT, PFDAYTRANAMT and ACCDAYSUMAMT
    public final String getCommonPaidAmount() { return getAmount(); }
    /**
     * The day amount is read back through getAmount, so it is normalised and "" becomes "0.00".
     */
    public final void setDayTranAmount(String amount) { this.amount = amount; }
    /**
     * The C2C and PF day amounts are read back only through getFeeAmount and getDiscountAmount,
     * with the same "0.00" rule.
     */
    public final void setC2cDayTranAmount(String amount) { this.feeAmount = amount; }
    public final void setPfDayTranAmount(String amount) { this.discountAmount = amount; }
    /**
     * Passes through getTotalAmount, so the ACCDAYSUMAMT text is returned as stored, except that
     * "" becomes "0.00".
     */
    public final String getTotalPaidAmount() { return getTotalAmount(); }
    public final void setAccDaySumAmount(String amount) { this.totalAmount = amount; }
    // IBSBANKNO, CSTNAME and the customer number
    public final void setIbsBankNo(String ibsBankNo) { this.payeeName = ibsBankNo; }
    public final void setCustomerName(String customerName) { this.payDesc = customerName; }
    public final void setCustomerNo(String customerNo) { this.merchantId = customerNo; }
    // UPFLAG, SIGNFLAG and CHECKFLAG
    public final void setUpFlag(String flag) { this.currency = flag; }
    /**
     * Stored in payeeId, read by getPayeeId, with a default of "0".
     */
    public final void setSignFlag(String flag) { this.payeeId = flag; }
    public final void setCheckFlag(String flag) { this.signature = flag; }
    // CVN2 and expiry as entered
    public final void setCvn(String cvn2) { this.cvn2 = cvn2; }
    /**
     * setCvn and setExpDate write the same fields as setCvn2 and setExpiryDate, which getCvn2 and
     * getExpiryDate read.
     */
    public final void setExpDate(String expiryDate) { this.expiryDate = expiryDate; }
}
