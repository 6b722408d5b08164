/*
 * Keeps one process-wide record of a card payment and of a salary-treasure account. Many account
 * setters and getters are aliases over the card fields, so the two views share storage and the
 * last write wins. A separate group of fields holds the account values that have no card
 * counterpart. reset clears everything and also turns off the global signed flag. No method takes
 * a lock.
 */
package com.lanvelix.cyberpay.model;

import java.io.Serializable;

import com.lanvelix.cyberpay.common.GlobalState;

public final class CardPaymentInfo implements Serializable {
    /**
     * The holder creates the single instance the first time getInstance runs. Class initialization
     * makes that creation happen only once.
     */
    private static final class Holder {
        private static CardPaymentInfo instance = new CardPaymentInfo();
    }

    /**
     * Leaves no card field null, so card getters return "" until something is set.
     */
    private CardPaymentInfo() {
        this.bankName = "";
        this.bankCode = "";
        this.branchName = "";
        this.cardNo = "";
        this.cardHolder = "";
        this.cardType = "";
        this.expireDate = "";
        this.cvv = "";
        this.phone = "";
        this.idNo = "";
        this.amount = "";
        this.fee = "";
        this.orderNo = "";
        this.merchantNo = "";
        this.terminalNo = "";
        this.batchNo = "";
        this.traceNo = "";
        this.authCode = "";
        this.refNo = "";
        this.txnTime = "";
        this.txnType = "";
    }

    public static CardPaymentInfo getInstance() {
        return Holder.instance;
    }

    /**
     * The fields are declared after the constructor, but Java runs field initializers before the
     * constructor body. A new instance therefore holds the constructor's "" values in the card
     * fields and "" from their own initializers in the account fields.
     */
    private String bankName;

    private String bankCode;

    private String branchName;

    private String cardNo;

    private String cardHolder;

    private String cardType;

    private String expireDate;

    private String cvv;

    private String phone;

    private String idNo;

    private String amount;

    private String fee;

    private String orderNo;

    private String merchantNo;

    private String terminalNo;

    private String batchNo;

    private String traceNo;

    private String authCode;

    private String refNo;

    private String txnTime;

    private String txnType;

    /** Salary-treasure (fund) account values with no slot above. */
    private String accountStatus = "";
    /**
     * Each of these account fields starts as "" and is cleared again by reset. Several of them are
     * written through two setter names.
     */
    private String weekYield = "";
    private String millionIncome = "";
    private String balanceLimit = "";
    private String openDate = "";
    private String baseBalance = "";
    private String baseFrozenAmount = "";
    private String quantity = "";
    private String passVolume = "";
    private String frozenVolume = "";
    private String dataDate = "";
    private String usedVolume = "";

    public final void setBankName(String str) {
        this.bankName = str;
    }

    public final String getBankName() {
        return this.bankName;
    }

    public final void setBankCode(String str) {
        this.bankCode = str;
    }

    public final String getBankCode() {
        return this.bankCode;
    }

    public final void setBranchName(String str) {
        this.branchName = str;
    }

    public final String getBranchName() {
        return this.branchName;
    }

    /**
     * getAccountNo also returns this value.
     */
    public final void setCardNo(String str) {
        this.cardNo = str;
    }

    public final String getCardNo() {
        return this.cardNo;
    }

    /**
     * This value can be read back only through getAccountName.
     */
    public final void setCardHolder(String str) {
        this.cardHolder = str;
    }

    public final String getCardType() {
        return this.cardType;
    }

    /**
     * setProAmount writes this same field. Whichever of the two runs last decides what getCardType
     * returns.
     */
    public final void setCardType(String str) {
        this.cardType = str;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setExpireDate(String str) {
        this.expireDate = str;
    }

    public final String getOrderNo() {
        return this.orderNo;
    }

    public final void setCvv(String str) {
        this.cvv = str;
    }

    public final String getMerchantNo() {
        return this.merchantNo;
    }

    /**
     * setTotalBalance writes this same field. For example, setTotalBalance("100.00") makes both
     * getPhone and getTotalAmount return "100.00".
     */
    public final void setPhone(String str) {
        this.phone = str;
    }

    public final String getTerminalNo() {
        return this.terminalNo;
    }

    public final void setIdNo(String str) {
        this.idNo = str;
    }

    public final String getRefNo() {
        return this.refNo;
    }

    public final void setAmount(String str) {
        this.amount = str;
    }

    public final String getTxnTime() {
        return this.txnTime;
    }

    public final void setFee(String str) {
        this.fee = str;
    }

    public final String getTxnType() {
        return this.txnType;
    }

    /**
     * setTotalIncome writes this same field, so getOrderNo and getTotalIncome always return the
     * same value.
     */
    public final void setOrderNo(String str) {
        this.orderNo = str;
    }

    /**
     * Clears all 33 fields: 21 card fields and 12 account fields.
     */
    public final void reset() {
        this.bankName = "";
        this.bankCode = "";
        this.branchName = "";
        this.cardNo = "";
        this.cardHolder = "";
        this.cardType = "";
        this.expireDate = "";
        this.cvv = "";
        this.phone = "";
        this.idNo = "";
        this.amount = "";
        this.fee = "";
        this.orderNo = "";
        this.merchantNo = "";
        this.terminalNo = "";
        this.batchNo = "";
        this.traceNo = "";
        this.authCode = "";
        this.refNo = "";
        this.txnTime = "";
        this.txnType = "";
        this.accountStatus = "";
        this.weekYield = "";
        this.millionIncome = "";
        this.balanceLimit = "";
        this.openDate = "";
        this.baseBalance = "";
        this.baseFrozenAmount = "";
        this.quantity = "";
        this.passVolume = "";
        this.frozenVolume = "";
        this.dataDate = "";
        this.usedVolume = "";
        // This is the only effect outside this object: every caller of reset() also turns the
        // signed flag off.
        GlobalState.isXinjinbaoSigned = false;
    }

    public final void setMerchantNo(String str) {
        this.merchantNo = str;
    }

    public final void setTerminalNo(String str) {
        this.terminalNo = str;
    }

    public final void setBatchNo(String str) {
        this.batchNo = str;
    }

    public final void setTraceNo(String str) {
        this.traceNo = str;
    }

    public final void setAuthCode(String str) {
        this.authCode = str;
    }

    /**
     * setRedeemVolumeLimit and setRedeemVolLimit also write refNo, so getRefNo returns the last of
     * the three values written.
     */
    public final void setRefNo(String str) {
        this.refNo = str;
    }

    /**
     * setPurchaseFlag writes this same field, so getTxnTime returns whichever was set last.
     */
    public final void setTxnTime(String str) {
        this.txnTime = str;
    }

    /**
     * setPurchaseAmountLimit writes this same field, so getTxnType returns whichever was set last.
     */
    public final void setTxnType(String str) {
        this.txnType = str;
    }

    /*
     * The salary-treasure account (PECPFACQ) is kept in this object too. Values the screens
     * already read under the card names stay there: PRDCODE in bankCode, PRDNAME in branchName,
     * FUNDSTNM in bankName, PROAMT in cardType, TOTALBALAN in phone, TOTALINC in orderNo,
     * REDVOLLMT in refNo, PURFLAG in txnTime and PURAMTLMT in txnType.
     */
    public final void setProductCode(String str) { this.bankCode = str; }
    public final String getProductCode() { return bankCode; }
    /**
     * Reads the same field as getProductCode and getBankCode.
     */
    public final String getProductId() { return bankCode; }
    public final void setProductName(String str) { this.branchName = str; }
    public final String getProductName() { return branchName; }
    /**
     * Three setters write bankName. After setFundStatus("A") and then setFundCompany("B"),
     * getBankName returns "B".
     */
    public final void setFundStateName(String str) { this.bankName = str; }
    public final void setFundStatus(String str) { this.bankName = str; }
    public final void setFundCompany(String str) { this.bankName = str; }
    public final void setProAmount(String str) { this.cardType = str; }
    public final void setTotalBalance(String str) { this.phone = str; }
    /**
     * Returns phone, the field that setTotalBalance writes.
     */
    public final String getTotalAmount() { return phone; }
    public final void setTotalIncome(String str) { this.orderNo = str; }
    public final String getTotalIncome() { return orderNo; }
    /**
     * The two redeem-limit setter names store into the same field.
     */
    public final void setRedeemVolumeLimit(String str) { this.refNo = str; }
    public final void setRedeemVolLimit(String str) { this.refNo = str; }
    public final void setPurchaseFlag(String str) { this.txnTime = str; }
    public final void setPurchaseAmountLimit(String str) { this.txnType = str; }
    /**
     * Both account getters read card fields, so their values come from setCardNo and
     * setCardHolder.
     */
    public final String getAccountNo() { return cardNo; }
    public final String getAccountName() { return cardHolder; }
    // ACCSTT
    public final void setAccountStatus(String str) { this.accountStatus = str; }
    /**
     * setAccountStatus and setAccountState write the same field. getAccountStatus and
     * getSignStatus both return it.
     */
    public final void setAccountState(String str) { this.accountStatus = str; }
    public final String getAccountStatus() { return accountStatus; }
    public final String getSignStatus() { return accountStatus; }
    // WEEKEQINR and MILINCOME
    public final void setWeekYieldRate(String str) { this.weekYield = str; }
    /**
     * Both names set weekYield, and getSevenDayYield returns whichever was written last.
     */
    public final void setWeekEquivalentIncome(String str) { this.weekYield = str; }
    public final String getSevenDayYield() { return weekYield; }
    public final void setMillionIncome(String str) { this.millionIncome = str; }
    /**
     * Returns the value stored by setMillionIncome.
     */
    public final String getTenThousandIncome() { return millionIncome; }
    // BALAMTLMT
    public final void setBalanceAmountLimit(String str) { this.balanceLimit = str; }
    /**
     * setBalanceAmountLimit and setBalanceLimit are interchangeable.
     */
    public final void setBalanceLimit(String str) { this.balanceLimit = str; }
    public final String getBalanceLimit() { return balanceLimit; }
    // OPENDATE, BASEBALAN, BASEFRAMT, QTN, PASSVOL, FRVOL, DATADATE and USEDVOL
    public final void setOpenDate(String str) { this.openDate = str; }
    public final void setBaseBalance(String str) { this.baseBalance = str; }
    public final void setBaseFrozenAmount(String str) { this.baseFrozenAmount = str; }
    /**
     * Each pair of names here writes one field; for example, setQtn and setQuantity both store
     * quantity.
     */
    public final void setQtn(String str) { this.quantity = str; }
    public final void setQuantity(String str) { this.quantity = str; }
    public final void setPassVolume(String str) { this.passVolume = str; }
    public final void setPassVol(String str) { this.passVolume = str; }
    public final void setFrozenVolume(String str) { this.frozenVolume = str; }
    public final void setFrVol(String str) { this.frozenVolume = str; }
    public final void setDataDate(String str) { this.dataDate = str; }
    public final void setUsedVolume(String str) { this.usedVolume = str; }
    public final void setUsedVol(String str) { this.usedVolume = str; }
}
