/*
 * Holds payment parameters: bank number, amount, pay type, remark, request code, response date and
 * transaction id. There is no constructor, so all start null until set. The three driver aliases
 * each return the same field as a plain getter: getCompanyName matches getRespDate, getDriverName
 * matches getBankNo, and getCardNo matches getTxnId.
 */
package com.lanvelix.cyberpay.model;

public final class PayParams
{
    private String bankNo;
    private String payAmount;
    private String payType;
    private String remark;
    private String reqCode;
    private String respDate;
    private String txnId;

    public final String getRespDate()
    {
        return respDate;
    }

    public final void setReqCode(String reqCode)
    {
        this.reqCode = reqCode;
    }

    public final String getBankNo()
    {
        return bankNo;
    }

    public final void setRespDate(String respDate)
    {
        this.respDate = respDate;
    }

    public final String getTxnId()
    {
        return txnId;
    }

    public final void setBankNo(String bankNo)
    {
        this.bankNo = bankNo;
    }

    public final String getRemark()
    {
        return remark;
    }

    public final void setPayAmount(String payAmount)
    {
        this.payAmount = payAmount;
    }

    public final void setPayType(String payType)
    {
        this.payType = payType;
    }

    public final void setTxnId(String txnId)
    {
        this.txnId = txnId;
    }

    public final void setRemark(String remark)
    {
        this.remark = remark;
    }

    // Driver QR data (PECPRINF): MERSHORTNM is kept in respDate, DRIVERNAME in bankNo and RCVACCNO
    // in txnId.
    public final String getCompanyName() { return respDate; }
    /**
     * So setBankNo also sets the driver name, setTxnId the card number and setRespDate the company
     * name.
     */
    public final String getDriverName() { return bankNo; }
    public final String getCardNo() { return txnId; }
}
