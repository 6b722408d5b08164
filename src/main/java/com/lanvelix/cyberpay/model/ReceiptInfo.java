/*
 * A value object for one receipt's text fields. Each field is set and read directly, with no
 * conversion or checks.
 */
package com.lanvelix.cyberpay.model;

public final class ReceiptInfo {
    private String receiptAmount;
    private String receiptDate;
    private String receiptExtra;
    private String receiptFooter;
    private String receiptNo;
    private String receiptRemark;
    private String receiptStatus;
    private String receiptTime;
    private String receiptTitle;

    /**
     * All nine fields start as "", so a getter returns "" rather than null for any field never
     * set. A field becomes null only if null is passed to its setter.
     */
    public ReceiptInfo() {
        this.receiptNo = "";
        this.receiptDate = "";
        this.receiptTime = "";
        this.receiptAmount = "";
        this.receiptStatus = "";
        this.receiptRemark = "";
        this.receiptExtra = "";
        this.receiptTitle = "";
        this.receiptFooter = "";
    }

    public final String getReceiptNo() {
        return this.receiptNo;
    }

    public final void setReceiptTitle(String str) {
        this.receiptTitle = str;
    }

    public final String getReceiptDate() {
        return this.receiptDate;
    }

    public final void setReceiptFooter(String str) {
        this.receiptFooter = str;
    }

    public final String getReceiptTime() {
        return this.receiptTime;
    }

    /**
     * Stores the number exactly as given. Nothing here trims it or checks its format, so callers
     * must pass it in the form they want to read back.
     */
    public final void setReceiptNo(String str) {
        this.receiptNo = str;
    }

    public final String getReceiptAmount() {
        return this.receiptAmount;
    }

    public final void setReceiptDate(String str) {
        this.receiptDate = str;
    }

    public final String getReceiptStatus() {
        return this.receiptStatus;
    }

    public final void setReceiptTime(String str) {
        this.receiptTime = str;
    }

    public final String getReceiptRemark() {
        return this.receiptRemark;
    }

    public final void setReceiptAmount(String str) {
        this.receiptAmount = str;
    }

    public final String getReceiptExtra() {
        return this.receiptExtra;
    }

    public final void setReceiptStatus(String str) {
        this.receiptStatus = str;
    }

    public final void setReceiptRemark(String str) {
        this.receiptRemark = str;
    }

    public final void setReceiptExtra(String str) {
        this.receiptExtra = str;
    }
}
