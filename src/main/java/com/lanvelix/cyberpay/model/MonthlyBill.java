/*
 * Groups the payment records of one month, together with a display label for that month and a
 * position index.
 */
package com.lanvelix.cyberpay.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MonthlyBill {
    private String billMonth;
    private String billMonthLabel;
    private List billRecords;
    private int billIndex;

    /**
     * A billIndex of -1 means no position has been set yet.
     */
    public MonthlyBill() {
        this.billIndex = -1;
        this.billRecords = new ArrayList();
    }

    public final int getRecordCount() {
        // Returns 0 if the list is null, so callers never need to check the list first.
        return this.billRecords != null ? this.billRecords.size() : 0;
    }

    public final void setBillIndex(int billIndex) {
        this.billIndex = billIndex;
    }

    public final void addRecord(PaymentRecord billRecord) {
        if (this.billRecords == null) {
            this.billRecords = new ArrayList();
        }
        this.billRecords.add(billRecord);
    }

    public final void setBillMonth(String str) {
        this.billMonth = str;
        // Compares the value with the current month, taken from the device clock in the default
        // time zone. A match gives "本月". Otherwise the label is the month number without its
        // leading zero, so "03" at characters 5–6 gives "3月". Input shorter than 7 characters
        // throws StringIndexOutOfBoundsException, and non-digits at those positions throw
        // NumberFormatException.
        if (new SimpleDateFormat("yyyy-MM").format(new Date()).equals(this.billMonth)) {
            this.billMonthLabel = "本月";
        } else {
            this.billMonthLabel = new StringBuilder(String.valueOf(Integer.parseInt(this.billMonth.substring(5, 7)))).append("月")
                .toString();
        }
    }

    public final String getBillMonth() {
        return this.billMonth;
    }

    public final List getBillRecords() {
        return this.billRecords;
    }

    public final int getBillIndex() {
        return this.billIndex;
    }

    public final String getBillMonthLabel() {
        return this.billMonthLabel;
    }
}
