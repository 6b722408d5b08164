/*
 * Keeps one process-wide set of session, user, card and order strings, which code reads and writes
 * through getInstance. Each of the twenty fields starts as an empty string, and reset returns them
 * all to empty. Nothing validates the values or links one field to another. No accessor takes a
 * lock.
 */
package com.lanvelix.cyberpay.model;

public final class AppState {
    private String payAmount;
    private String bankCard;
    private String cardType;
    private String currency;
    private String cvv;
    private String expireDate;
    private String idCard;
    private String merchantName;
    private String name;
    private String payTime;
    private String payType;

    private String orderNo;
    private String phone;
    private String sessionId;
    private String token;
    private String userId;
    private String channel;
    private String version;
    private String notifyUrl;
    private String returnUrl;

    /**
     * The nested holder creates the instance on the first call to getInstance. Class
     * initialization makes sure it is created only once, even when several threads make that first
     * call at the same time.
     */
    private static final class Holder {
        private static AppState instance = new AppState();
    }

    /**
     * The constructor is private, so getInstance is the only way to reach this state. Every field
     * is set to "", so getters return "" rather than null until a setter stores something else.
     */
    private AppState() {
        this.sessionId = "";
        this.userId = "";
        this.token = "";
        this.phone = "";
        this.name = "";
        this.idCard = "";
        this.bankCard = "";
        this.cardType = "";
        this.expireDate = "";
        this.cvv = "";
        this.payAmount = "";
        this.currency = "";
        this.orderNo = "";
        this.merchantName = "";
        this.payTime = "";
        this.payType = "";
        this.channel = "";
        this.version = "";
        this.notifyUrl = "";
        this.returnUrl = "";
    }

    /**
     * Returns the same object on every call, so a value set in one place is visible to every
     * reader.
     */
    public static AppState getInstance() {
        return Holder.instance;
    }

    /**
     * Setters store the argument as given, including null. A stored null stays until the next set
     * or reset.
     */
    public final void setSessionId(String str) {
        this.sessionId = str;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final void setUserId(String str) {
        this.userId = str;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setToken(String str) {
        this.token = str;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setPhone(String str) {
        this.phone = str;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final String getName() {
        return this.name;
    }

    public final void setIdCard(String str) {
        this.idCard = str;
    }

    public final String getIdCard() {
        return this.idCard;
    }

    public final void setCardType(String str) {
        this.cardType = str;
    }

    public final String getCardType() {
        return this.cardType;
    }

    public final void setExpireDate(String str) {
        this.expireDate = str;
    }

    public final String getExpireDate() {
        return this.expireDate;
    }

    public final void setCvv(String str) {
        this.cvv = str;
    }

    public final String getCvv() {
        return this.cvv;
    }

    public final void setPayAmount(String str) {
        this.payAmount = str;
    }

    public final String getPayAmount() {
        return this.payAmount;
    }

    public final void setCurrency(String str) {
        this.currency = str;
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final void setOrderNo(String str) {
        this.orderNo = str;
    }

    public final String getOrderNo() {
        return this.orderNo;
    }

    public final void setMerchantName(String str) {
        this.merchantName = str;
    }

    public final String getMerchantName() {
        return this.merchantName;
    }

    public final void setPayTime(String str) {
        this.payTime = str;
    }

    public final String getPayTime() {
        return this.payTime;
    }

    public final void setPayType(String str) {
        this.payType = str;
    }

    public final String getPayType() {
        return this.payType;
    }

    public final void setChannel(String str) {
        this.channel = str;
    }

    public final String getChannel() {
        return this.channel;
    }

    public final void setVersion(String str) {
        this.version = str;
    }

    public final String getVersion() {
        return this.version;
    }

    public final void setNotifyUrl(String str) {
        this.notifyUrl = str;
    }

    public final String getNotifyUrl() {
        return this.notifyUrl;
    }

    public final void setBankCard(String bankCard) {
      this.bankCard = bankCard;
    }

    public final String getBankCard() {
      return this.bankCard;
    }

    public final void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public final String getReturnUrl() {
        return this.returnUrl;
    }

    /**
     * Clears exactly the fields the constructor initializes. A new field must be added both here
     * and in the constructor, or it will keep its value across reset.
     */
    public final void reset() {
        this.sessionId = "";
        this.userId = "";
        this.token = "";
        this.phone = "";
        this.name = "";
        this.idCard = "";
        this.cardType = "";
        this.bankCard = "";
        this.expireDate = "";
        this.cvv = "";
        this.payAmount = "";
        this.currency = "";
        this.orderNo = "";
        this.merchantName = "";
        this.payTime = "";
        this.payType = "";
        this.channel = "";
        this.version = "";
        this.notifyUrl = "";
        this.returnUrl = "";
    }
}
