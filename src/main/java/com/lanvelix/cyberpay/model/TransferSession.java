/*
 * Single shared record of the transfer in progress: payer and payee accounts, amount, fee,
 * description, status, time, channel, bank, code, limit, an extra value and an id. Callers fill it
 * through setters and read back the parts that have getters. clear resets it so the same instance
 * can take the next transfer. Every field is a string that is never null unless a setter is given
 * null.
 */
package com.lanvelix.cyberpay.model;

public final class TransferSession
{

    private String payeeAccount;
    private String payerAccount;
    private String transferAmount;
    private String transferBank;
    private String transferChannel;
    private String transferCode;
    private String transferDesc;
    private String transferExtra;
    private String transferFee;
    private String transferId;
    private String transferLimit;
    private String transferStatus;
    private String transferTime;

    /**
     * All thirteen fields start "", so the getters return "" rather than null on a fresh session.
     */
    private TransferSession()
    {
        transferId = "";
        payeeAccount = "";
        payerAccount = "";
        transferAmount = "";
        transferFee = "";
        transferDesc = "";
        transferStatus = "";
        transferTime = "";
        transferChannel = "";
        transferBank = "";
        transferCode = "";
        transferLimit = "";
        transferExtra = "";
    }

    public static TransferSession getInstance()
    {
        return TransferSessionHolder.instance;
    }

    public final void setTransferId(String transferId)
    {
        this.transferId = transferId;
    }

    /**
     * Returns "" on a fresh or cleared session, and null only if setTransferFee was given null.
     */
    public final String getTransferFee()
    {
        return transferFee;
    }

    public final void setTransferAmount(String transferAmount)
    {
        this.transferAmount = transferAmount;
    }

    public final String getTransferDesc()
    {
        return transferDesc;
    }

    public final void setTransferFee(String transferFee)
    {
        this.transferFee = transferFee;
    }

    public final String getTransferChannel()
    {
        return transferChannel;
    }

    public final void setTransferDesc(String transferDesc)
    {
        this.transferDesc = transferDesc;
    }

    public final String getTransferBank()
    {
        return transferBank;
    }

    public final void setTransferChannel(String transferChannel)
    {
        this.transferChannel = transferChannel;
    }

    public final String getPayerAccount()
    {
        return payerAccount;
    }

    public final void setTransferBank(String transferBank)
    {
        this.transferBank = transferBank;
    }

    public final String getPayeeAccount()
    {
        return payeeAccount;
    }

    public final void setTransferCode(String transferCode)
    {
        this.transferCode = transferCode;
    }

    public final String getTransferStatus()
    {
        return transferStatus;
    }

    public final void setTransferLimit(String transferLimit)
    {
        this.transferLimit = transferLimit;
    }

    /**
     * Sets all thirteen fields back to "", the same state the constructor builds, so any getter
     * after clear returns "" just as on first use.
     */
    public final void clear()
    {
        transferId = "";
        payeeAccount = "";
        transferAmount = "";
        transferFee = "";
        transferDesc = "";
        transferChannel = "";
        transferStatus = "";
        transferTime = "";
        transferBank = "";
        transferCode = "";
        transferLimit = "";
        transferExtra = "";
        payerAccount = "";
    }

    public final void setTransferExtra(String transferExtra)
    {
        this.transferExtra = transferExtra;
    }

    public final void setPayerAccount(String payerAccount)
    {
        this.payerAccount = payerAccount;
    }

    public final void setPayeeAccount(String payeeAccount)
    {
        this.payeeAccount = payeeAccount;
    }

    public final void setTransferStatus(String transferStatus)
    {
        this.transferStatus = transferStatus;
    }

    public final void setTransferTime(String transferTime)
    {
        this.transferTime = transferTime;
    }

    private static final class TransferSessionHolder
    {
        /**
         * Built when this holder loads on the first getInstance call. The fields then persist for
         * the process until clear or a setter changes them.
         */
        private static TransferSession instance = new TransferSession();
    }
}
