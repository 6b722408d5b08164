/*
 * Describes a merchant: app id, merchant number and name, owner name, secret key, terminal number
 * and batch number. Four alias getters share fields with the plain ones. setSecretKey changes what
 * getPinyinInitials and getInitials return, and setOwnerName changes what getPinyin and
 * getSpelling return.
 */
package com.lanvelix.cyberpay.model;

public final class MerchantInfo
{
    private String appId;
    private String batchNo;
    private String merchantName;
    private String merchantNo;
    private String ownerName;
    private String secretKey;
    private String terminalNo;

    /**
     * All seven fields start "", so the getters return "" rather than null on a fresh object.
     */
    public MerchantInfo()
    {
        appId = "";
        merchantNo = "";
        merchantName = "";
        ownerName = "";
        secretKey = "";
        terminalNo = "";
        batchNo = "";
    }

    public final String getBatchNo()
    {
        return batchNo;
    }

    public final void setAppId(String appId)
    {
        this.appId = appId;
    }

    public final String getMerchantNo()
    {
        return merchantNo;
    }

    public final void setMerchantName(String merchantName)
    {
        this.merchantName = merchantName;
    }

    public final String getSecretKey()
    {
        return secretKey;
    }

    public final void setTerminalNo(String terminalNo)
    {
        this.terminalNo = terminalNo;
    }

    public final String getOwnerName()
    {
        return ownerName;
    }

    public final void setBatchNo(String batchNo)
    {
        this.batchNo = batchNo;
    }

    public final void setSecretKey(String secretKey)
    {
        this.secretKey = secretKey;
    }

    public final void setMerchantNo(String merchantNo)
    {
        this.merchantNo = merchantNo;
    }

    public final void setOwnerName(String ownerName)
    {
        this.ownerName = ownerName;
    }

    // Used as a city: secretKey holds the pinyin initials (FSTCHAR), ownerName the full pinyin.
    public final String getPinyinInitials() { return secretKey; }
    public final String getInitials() { return secretKey; }
    public final String getPinyin() { return ownerName; }
    /**
     * Returns ownerName unchanged, exactly as getPinyin and getOwnerName do.
     */
    public final String getSpelling() { return ownerName; }
}
