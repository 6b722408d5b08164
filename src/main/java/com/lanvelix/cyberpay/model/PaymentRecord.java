/*
 * Serializable record of one payment or transaction, held as thirty string fields set and read
 * through accessors. Several setters with other names write into an existing field instead of
 * their own, so two setters can share one slot and the last call wins. getBankName, getSettleDate,
 * getFeeAmount and getFeeType each return whichever sharing setter ran last. No serialVersionUID
 * is declared, so the default serialization id follows the shape of the class.
 */
package com.lanvelix.cyberpay.model;

import java.io.Serializable;

public final class PaymentRecord implements Serializable {
  /**
   * Each field starts null; getters return null until the matching or sharing setter runs.
   */
  private String merchantId;
  private String channelNo;
  private String orderNo;
  /**
   * Amounts are kept as strings exactly as given; nothing here parses or checks them.
   */
  private String orderAmount;
  private String payerAccount;
  private String payeeAccount;
  private String remark;
  private String payType;
  private String channelCode;
  private String transDate;
  private String transTime;
  private String respCode;
  private String respMsg;
  private String bankNo;
  private String bankName;
  private String accountType;
  private String idNo;
  private String batchNo;
  private String settleDate;
  private String settleAmount;
  private String feeAmount;
  private String feeType;
  private String extra;
  private String memo;
  private String note;
  private String bankType;
  private String payerCustomerNo;
  private String merName;
  private String payRcvFlag;
  private String tranType;

  public final String getMerchantId() {
    return this.merchantId;
  }

  public final void setMerchantId(String value) {
    this.merchantId = value;
  }

  public final String getOrderNo() {
    return this.orderNo;
  }

  public final void setOrderNo(String value) {
    this.orderNo = value;
  }

  public final String getOrderAmount() {
    return this.orderAmount;
  }

  public final void setOrderAmount(String value) {
    this.orderAmount = value;
  }

  public final String getPayerAccount() {
    return this.payerAccount;
  }

  public final void setPayerAccount(String value) {
    this.payerAccount = value;
  }

  public final String getPayeeAccount() {
    return this.payeeAccount;
  }

  public final void setPayeeAccount(String value) {
    this.payeeAccount = value;
  }

  public final String getPayType() {
    return this.payType;
  }

  public final void setRemark(String value) {
    this.remark = value;
  }

  public final String getTransDate() {
    return this.transDate;
  }

  public final void setPayType(String value) {
    this.payType = value;
  }

  /**
   * Returns the value from setBankName or setRcvBankName, whichever ran last.
   */
  public final String getBankName() {
    return this.bankName;
  }

  public final void setChannelCode(String value) {
    this.channelCode = value;
  }

  public final String getBatchNo() {
    return this.batchNo;
  }

  public final void setTransDate(String value) {
    this.transDate = value;
  }

  /**
   * After setSettleDate("X") then setTranTime("Y"), this returns "Y".
   */
  public final String getSettleDate() {
    return this.settleDate;
  }

  public final void setBankNo(String value) {
    this.bankNo = value;
  }

  public final String getChannelNo() {
    return this.channelNo;
  }

  public final void setBankName(String value) {
    this.bankName = value;
  }

  public final String getTransTime() {
    return this.transTime;
  }

  /**
   * setCardType writes this same field.
   */
  public final void setAccountType(String value) {
    this.accountType = value;
  }

  /**
   * Returns whichever of setFeeAmount and setTranJnlNo ran last.
   */
  public final String getFeeAmount() {
    return this.feeAmount;
  }

  public final void setIdNo(String value) {
    this.idNo = value;
  }

  /**
   * Returns whichever of setFeeType and setStatus ran last.
   */
  public final String getFeeType() {
    return this.feeType;
  }

  public final void setBatchNo(String value) {
    this.batchNo = value;
  }

  public final void setSettleDate(String value) {
    this.settleDate = value;
  }

  public final void setSettleAmount(String value) {
    this.settleAmount = value;
  }

  public final void setRespMsg(String value) {
    this.respMsg = value;
  }

  public final void setChannelNo(String value) {
    this.channelNo = value;
  }

  public final void setTransTime(String value) {
    this.transTime = value;
  }

  public final void setRespCode(String value) {
    this.respCode = value;
  }

  public final void setFeeAmount(String value) {
    this.feeAmount = value;
  }

  public final void setFeeType(String value) {
    this.feeType = value;
  }

  public final void setExtra(String value) {
    this.extra = value;
  }

  public final void setMemo(String value) {
    this.memo = value;
  }

  public final void setNote(String value) {
    this.note = value;
  }

  /*
   * Other names the loaders use. The taxi records keep TRANTIME in settleDate, STT in feeType and
   * TRANJNLNO in feeAmount, which is where their screens read them.
   */
  public final void setTranTime(String value) { this.settleDate = value; }
  /**
   * Overwrites any value from setFeeType, and a later setFeeType overwrites this.
   */
  public final void setStatus(String value) { this.feeType = value; }
  /**
   * Overwrites any value from setFeeAmount.
   */
  public final void setTranJnlNo(String value) { this.feeAmount = value; }
  /**
   * Writes bankName, the same field as setBankName.
   */
  public final void setRcvBankName(String value) { this.bankName = value; }
  /**
   * Writes accountType, the same field as setAccountType.
   */
  public final void setCardType(String value) { this.accountType = value; }
  /**
   * bankType is its own field, separate from bankName.
   */
  public final void setBankType(String value) { this.bankType = value; }
  public final void setPayerCustomerNo(String value) { this.payerCustomerNo = value; }
  public final void setMerName(String value) { this.merName = value; }
  public final void setPayRcvFlag(String value) { this.payRcvFlag = value; }
  public final void setTranType(String value) { this.tranType = value; }
}
