/*
 * A Serializable record of one order's amount, count, date, order number and display strings, all
 * set and read directly. String fields start as null and count starts at 0.
 */
package com.lanvelix.cyberpay.model;

import java.io.Serializable;

public final class OrderInfo implements Serializable {
    private String amount;
    private int count;
    private String date;
    private String orderNo;
    private String title;
    private String bankName;
    private String cardNo;
    private String remark;
    private String status;

    public final String getAmount() {
        return this.amount;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getOrderNo() {
        return this.orderNo;
    }

    public final void setAmount(String str) {
        this.amount = str;
    }

    public final void setCount(int i) {
        this.count = i;
    }

    public final void setDate(String str) {
        this.date = str;
    }

    public final void setOrderNo(String str) {
        this.orderNo = str;
    }

    public final void setTitle(String str) {
        this.title = str;
    }

    public final void setStatus(String str) {
        this.status = str;
    }

    public final void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public final void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    /** As a download, orderNo holds the local file path. */
    public final String getApkPath() {
        // Reads the same field as getOrderNo, so setOrderNo controls both values.
        return orderNo;
    }
}
