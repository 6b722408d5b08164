/*
 * Holds six amount strings for one order, and each starts as an empty string. Most getters return
 * the stored text unchanged. The payable and paid getters instead replace an empty value with
 * "0.00" and return it through BigDecimal.
 */
package com.lanvelix.cyberpay.model;

import android.text.TextUtils;

import java.math.BigDecimal;

public final class AmountInfo {
    private String balanceAmount;
    private String discountAmount;
    private String feeAmount;
    private String paidAmount;
    private String payableAmount;
    private String totalAmount;

    public AmountInfo() {
        this.feeAmount = "";
        this.totalAmount = "";
        this.discountAmount = "";
        this.payableAmount = "";
        this.paidAmount = "";
        this.balanceAmount = "";
    }

    public final String getTotalAmount() {
        return this.totalAmount;
    }

    public final void setFeeAmount(String str) {
        this.feeAmount = str;
    }

    public final String getDiscountAmount() {
        return this.discountAmount;
    }

    public final void setTotalAmount(String str) {
        this.totalAmount = str;
    }

    /**
     * A null or empty value is replaced by "0.00" and stored, so later reads see it too. Any other
     * text must parse as a decimal, or BigDecimal throws NumberFormatException. toString keeps the
     * scale, so "8.50" stays "8.50".
     */
    public final String getPayableAmount() {
        if (TextUtils.isEmpty(this.payableAmount)) {
            this.payableAmount = "0.00";
        }
        return new BigDecimal(this.payableAmount).toString();
    }

    public final void setDiscountAmount(String str) {
        this.discountAmount = str;
    }

    /**
     * Follows the same rule as getPayableAmount: null or "" becomes "0.00" and stays that way.
     */
    public final String getPaidAmount() {
        if (TextUtils.isEmpty(this.paidAmount)) {
            this.paidAmount = "0.00";
        }
        return new BigDecimal(this.paidAmount).toString();
    }

    public final void setPayableAmount(String str) {
        this.payableAmount = str;
    }

    public final String getBalanceAmount() {
        return this.balanceAmount;
    }

    public final void setPaidAmount(String str) {
        this.paidAmount = str;
    }

    public final void setBalanceAmount(String str) {
        this.balanceAmount = str;
    }
}
