/*
 * Plain holder for a bank branch: bank code and name, branch code and name, and a city code. There
 * is no constructor, so every field starts null and each getter returns null until its setter
 * runs. Unlike BankInfo, the type is not Serializable.
 */
package com.lanvelix.cyberpay.model;

public final class BranchInfo
{
    private String bankCode;
    private String bankName;
    private String branchCode;
    private String branchName;
    private String cityCode;

    public final String getBankCode()
    {
        return bankCode;
    }

    public final void setBankCode(String bankCode)
    {
        this.bankCode = bankCode;
    }

    public final String getBankName()
    {
        return bankName;
    }

    public final void setBankName(String bankName)
    {
        this.bankName = bankName;
    }

    public final String getBranchCode()
    {
        return branchCode;
    }

    public final void setBranchCode(String branchCode)
    {
        this.branchCode = branchCode;
    }

    public final String getBranchName()
    {
        return branchName;
    }

    public final void setBranchName(String branchName)
    {
        this.branchName = branchName;
    }

    public final void setCityCode(String cityCode)
    {
        this.cityCode = cityCode;
    }
}
