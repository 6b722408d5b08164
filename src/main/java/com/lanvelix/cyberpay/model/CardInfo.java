/*
 * Holds strings that describe one card, plus the product and account values copied onto it.
 * Getters and setters read and write the fields directly, with no checks.
 */
package com.lanvelix.cyberpay.model;

import java.io.Serializable;

/**
 * There is no constructor, so every field is null until its setter runs.
 */
public final class CardInfo implements Serializable {
    private String cardBank;
    private String cardExtra;
    private String cardId;
    private String cardLimit;
    private String cardName;
    private String cardPhone;
    private String cardRemark;
    private String cardState;
    private String accountNo;
    private String accountName;

    public final String getCardId() {
        return this.cardId;
    }

    /**
     * This also sets the value returned by getProductCode, because both methods use cardId.
     */
    public final void setCardId(String str) {
        this.cardId = str;
    }

    public final String getCardName() {
        return this.cardName;
    }

    public final void setCardName(String str) {
        this.cardName = str;
    }

    public final String getCardBank() {
        return this.cardBank;
    }

    public final void setCardBank(String str) {
        this.cardBank = str;
    }

    public final String getCardState() {
        return this.cardState;
    }

    public final void setCardLimit(String limit) {
        this.cardLimit = limit;
    }

    public final String getCardPhone() {
        return this.cardPhone;
    }

    public final void setCardState(String state) {
        this.cardState = state;
    }

    public final void setCardPhone(String phone) {
        this.cardPhone = phone;
    }

    public final void setCardRemark(String remark) {
        this.cardRemark = remark;
    }

    public final void setCardExtra(String extra) {
        this.cardExtra = extra;
    }

    /** The product code (PRDCODE) is kept in cardId. */
    public final String getProductCode() {
        return this.cardId;
    }

    /** The salary-treasure account number and holder name, copied from the account query. */
    public final void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public final void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Returns the value given to setAccountName, which shares its field with this getter.
     */
    public final String getCustomerName() {
        return this.accountName;
    }
}
