/*
 * One shared transaction record of account, order, amount, currency, payee, balance, remark and
 * token strings, all starting empty. getInstance hands every caller the same lazily created
 * instance, so screens pass data through its fields and call clear() between uses. The accountNo
 * and orderDate slots also carry taxi payment data, read back by getRiskLevel and getMerchantId.
 */
package com.lanvelix.cyberpay.model;

import android.text.TextUtils;

public final class TransactionInfo {
  private String accountNo = "";
  private String orderNo = "";
  private String orderDate = "";
  private String orderTime = "";
  private String orderStatus = "";
  private String transferAmount = "";
  private String currency = "";
  private String payeeName = "";
  private String balance = "";
  private String remark = "";
  private String token = "";

  public final void setAccountNo(String value) {
    this.accountNo = value;
  }

  public final String getAccountNo() {
    return this.accountNo;
  }

  public final void setOrderNo(String value) {
    this.orderNo = value;
  }

  public final String getOrderNo() {
    return this.orderNo;
  }

  public final void setOrderDate(String value) {
    this.orderDate = value;
  }

  public final String getOrderDate() {
    return this.orderDate;
  }

  /** RISKLEVEL of a taxi payment, kept in accountNo (see PaymentManager.fillTaxiRequest). */
  public final String getRiskLevel() {
    return this.accountNo;
  }

  /** MERID of a taxi payment, kept in orderDate. */
  public final String getMerchantId() {
    return this.orderDate;
  }

  public final void setOrderTime(String value) {
    this.orderTime = value;
  }

  public final String getOrderTime() {
    return this.orderTime;
  }

  public final void setOrderStatus(String value) {
    this.orderStatus = value;
  }

  public final String getOrderStatus() {
    return this.orderStatus;
  }

  public final void setCurrency(String value) {
    this.currency = value;
  }

  public final String getCurrency() {
    return this.currency;
  }

  public final void setTransferAmount(String value) {
    this.transferAmount = value;
  }

  public final String getTransferAmount() {
    return this.transferAmount;
  }

  public final void setPayeeName(String value) {
    this.payeeName = value;
  }

  public final String getPayeeName() {
    return this.payeeName;
  }

  public final void setBalance(String value) {
    this.balance = value;
  }

  public final String getBalance() {
    // An empty balance is replaced with "0.00" and stored, so after clear() the next call returns
    // "0.00" and changes the field.
    if (TextUtils.isEmpty(this.balance))
      this.balance = "0.00";

    return this.balance;
  }

  public final void setRemark(String value) {
    this.remark = value;
  }

  public final String getRemark() {
    return this.remark;
  }

  public final void setToken(String value) {
    this.token = value;
  }

  /**
   * accountNo and orderNo are kept, so a taxi risk level in accountNo survives while the merchant
   * id in orderDate is emptied.
   */
  public final void clear() {
    this.orderDate = "";
    this.orderTime = "";
    this.orderStatus = "";
    this.currency = "";
    this.transferAmount = "";
    this.payeeName = "";
    this.balance = "";
    this.remark = "";
    this.token = "";
  }

  /**
   * The holder class is initialized on the first call, and JVM class initialization ensures that
   * creation happens once, even across threads.
   */
  public static TransactionInfo getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Private, so getInstance is the only way to obtain one.
   */
  private TransactionInfo() {
  }

  private static final class InstanceHolder {
    private static TransactionInfo INSTANCE = new TransactionInfo();
  }
}
