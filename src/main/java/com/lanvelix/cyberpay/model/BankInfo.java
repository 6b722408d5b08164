/*
 * Serializable record of a bank's name, code, branch name and phone, read and written through
 * plain accessors. getPinyinInitials returns the same value as getBankPhone, and getPinyin the
 * same as getBranchName, so setBankPhone or setBranchName also changes what the pinyin getters
 * report.
 */
package com.lanvelix.cyberpay.model;

import java.io.Serializable;

public final class BankInfo
    implements Serializable
{
    private String bankName;
    private String bankCode;
    private String branchName;
    private String bankPhone;

    /**
     * All four fields start null, so each getter returns null until its setter runs.
     */
    public BankInfo()
    {
        bankName = null;
        bankCode = null;
        branchName = null;
        bankPhone = null;
    }

    public final String getBankCode()
    {
        return bankCode;
    }

    public final void setBankName(String bankName)
    {
        this.bankName = bankName;
    }

    public final String getBranchName()
    {
        return branchName;
    }

    public final void setBankCode(String bankCode)
    {
        this.bankCode = bankCode;
    }

    public final String getBankPhone()
    {
        return bankPhone;
    }

    public final void setBranchName(String branchName)
    {
        this.branchName = branchName;
    }

    public final void setBankPhone(String bankPhone)
    {
        this.bankPhone = bankPhone;
    }

    // Used as a city (LoadCitiesTask): bankPhone holds the pinyin initials, branchName the full pinyin.
    public final String getPinyinInitials() { return bankPhone; }
    public final String getPinyin() { return branchName; }
}
