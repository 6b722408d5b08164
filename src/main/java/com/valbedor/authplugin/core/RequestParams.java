/*
 * Mutable holder for request and identity fields tied to a ResponseContext. Only the mobile number
 * and the merchant order id can be read back; every other field has a setter only.
 */
package com.valbedor.authplugin.core;

public final class RequestParams {
    /**
     * Set once in the constructor and visible within the package, linking these fields to the
     * ResponseContext passed in.
     */
    final ResponseContext owner;
    private String terminalId;
    private String merchantId;
    private String appSysId;
    private String configVersion;
    private String merchantOrderId;
    private String respDesc;

    public RequestParams(ResponseContext owner) {
        this.owner = owner;
    }

    /**
     * The identity fields are written through setters; this class provides no getter for id type,
     * id number or real name.
     */
    private String idType;
    private String idNo;
    private String realName;
    private String mobileNumber;

    /**
     * Stored through setComments only, with no getter here.
     */
    private String comments;

    public final String getMobileNumber() {
        return mobileNumber;
    }

    public final void setIdType(String idType) {
        this.idType = idType;
    }

    public final String getMerchantOrderId() {
        return merchantOrderId;
    }

    public final void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public final void setRealName(String realName) {
        this.realName = realName;
    }

    public final void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public final void setComments(String comments) {
        this.comments = comments;
    }

    public final void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public final void setAppSysId(String appSysId) {
        this.appSysId = appSysId;
    }

    public final void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public final void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public final void setRespDesc(String respDesc) {
        this.respDesc = respDesc;
    }

    public final void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }
}
