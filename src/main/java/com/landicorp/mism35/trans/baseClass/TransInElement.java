/*
 * Holds the request values that PackMess.packMesg reads to build a message, and is Serializable so
 * it can be passed as one object. Most fields start as null and stay out of the packed message
 * until set. operatorID starts as "01", so its record appears unless it is set to null.
 * setTransType also writes the static glTranType, which every instance shares.
 */
package com.landicorp.mism35.trans.baseClass;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TransInElement implements Serializable {
    private static final long serialVersionUID = 1;
    private String operatorID = "01";
    /**
     * Static, so it holds the type from the most recent setTransType call on any instance.
     */
    public static String glTranType = "";


    private String transType;
    /**
     * Must stay non-null, because packMesg multiplies it by 100 to get cents.
     */
    private Double amount = 0.00;
    private Double tips = 0.00;
    private String merchantNO;
    private String merchantName;
    private String terminalID;

    private String tpdu;
    private String tpdu2;

    private String cardNum;
    private String oldTerminalID;
    private String oldRefferNO;
    private String oldBatchNO;
    private String oldVoucherNO;

    private String oldTransDate;
    private String operPassWord;
    private String apdu;

    public String getAPDU() {
        return apdu;
    }

    public Double getAmount() {
        return amount;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getMerchantNO() {
        return merchantNO;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getOldBatchNO() {
        return oldBatchNO;
    }

    public String getOldRefferNO() {
        return oldRefferNO;
    }

    public String getOldTerminalID() {
        return oldTerminalID;
    }

    public String getOldTransDate() {
        return oldTransDate;
    }

    public String getOldVoucherNO() {
        return oldVoucherNO;
    }

    public String getOperPassWord() {
        return operPassWord;
    }

    public String getOperatorId() {
        return operatorID;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public Double getTips() {
        return tips;
    }

    public String getTpdu() {
        return tpdu;
    }

    public String getTpdu2() {
        return tpdu2;
    }

    public String getTransType() {
        return transType;
    }

    /**
     * Store hex text here: packMesg sends it unchanged with a length of half its characters.
     */
    public void setAPDU(String apdu) {
        this.apdu = apdu;
    }

    /**
     * Rounds the text to two decimals using US symbols, so the point is "." in any locale:
     * "12.349" becomes 12.35. Null or non-numeric text throws.
     */
    public void setAmount(String amount) {
        DecimalFormat df=new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        this.amount = Double.parseDouble(df.format(Double.parseDouble(amount)));
    }
    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setMerchantNO(String merchantNO) {
        this.merchantNO = merchantNO;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setOldBatchNO(String oldBatchNO) {
        this.oldBatchNO = oldBatchNO;
    }

    /**
     * Stores oldRefferNO even though the setter has a different name. packMesg sends it under tag
     * A8.
     */
    public void setOldReference(String oldRefferNO) {
        this.oldRefferNO = oldRefferNO;
    }

    public void setOldTerminalID(String oldTerminalID) {
        this.oldTerminalID = oldTerminalID;
    }

    public void setOldTransDate(String oldTransDate) {
        this.oldTransDate = oldTransDate;
    }

    public void setOldVoucherNO(String oldVoucherNO) {
        this.oldVoucherNO = oldVoucherNO;
    }

    public void setOperPassWord(String operPassWord) {
        this.operPassWord = operPassWord;
    }

    public void setOperatorId(String operatorID) {
        this.operatorID = operatorID;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public void setTips(Double tips) {
        this.tips = tips;
    }

    public void setTpdu(String tpdu) {
        this.tpdu = tpdu;
    }

    public void setTpdu2(String tpdu2) {
        this.tpdu2 = tpdu2;
    }

    /**
     * packMesg appends this value verbatim after a fixed one-byte length, so it must be two hex
     * digits. The value also replaces glTranType for all instances.
     */
    public void setTransType(String transType) {
        this.transType = transType;
        glTranType=transType;
    }
}
