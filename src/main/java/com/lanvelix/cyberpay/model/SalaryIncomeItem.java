package com.lanvelix.cyberpay.model;

/**
 * One day's income of the salary-treasure account: the amount earned and its date
 * (yyyy-MM-dd).
 */
public final class SalaryIncomeItem {
    private String amount;
    private String date;

    public final String getAmount() {
        return this.amount;
    }

    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final String getDate() {
        return this.date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    // The income-list query (VOL, TRANDATE) and the home screen use these names.
    public final void setVolume(String volume) { setAmount(volume); }
    public final void setTradeDate(String tradeDate) { setDate(tradeDate); }
    public final String getIncome() { return getAmount(); }
    public final String getIncomeDate() { return getDate(); }
}
