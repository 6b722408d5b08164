/*
 * Carries the number, holder name, type, bank and extra text of one bank card as a Serializable
 * value object.
 */
package com.lanvelix.cyberpay.model;

import java.io.Serializable;

public final class BankCardInfo implements Serializable {
    private String bankCardBank;
    private String bankCardExtra;
    private String bankCardName;
    private String bankCardNo;
    private String bankCardType;

    /**
     * Four fields start as null and only bankCardExtra starts empty. Callers of the other getters
     * must therefore handle null until the matching setter has run.
     */
    public BankCardInfo() {
        this.bankCardNo = null;
        this.bankCardName = null;
        this.bankCardType = null;
        this.bankCardBank = null;
        this.bankCardExtra = "";
    }

    public final String getBankCardNo() {
        return this.bankCardNo;
    }

    public final void setBankCardExtra(String bankCardExtra) {
        this.bankCardExtra = bankCardExtra;
    }

    public final String getBankCardName() {
        return this.bankCardName;
    }

    public final void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public final String getBankCardType() {
        return this.bankCardType;
    }

    public final void setBankCardName(String bankCardName) {
        this.bankCardName = bankCardName;
    }

    public final String getBankCardBank() {
        return this.bankCardBank;
    }

    public final void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    public final void setBankCardBank(String bankCardBank) {
        this.bankCardBank = bankCardBank;
    }
}
