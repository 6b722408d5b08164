/*
 * Mutable holder for one transaction's text fields plus a list of nested records. Every string
 * starts as "", so a getter never returns null unless a setter stored null. Getters exist only for
 * amount, card number, merchant number and records.
 */
package app.taxi.other;

import java.util.List;

public class TransactionRecord
{
  private String title = "";
  private String batchNo = "";
  private String voucherNo = "";
  private String amount = "";
  private String cardNo = "";
  private String transType = "";
  private String orderNo = "";
  private String terminalId = "";
  private String merchantNo = "";
  /**
   * Raw List, so the element type is not checked when records are stored or read.
   */
  private List records;

  public String getAmount()
  {
    return this.amount;
  }

  /**
   * Returns null until setRecords is called, since this is the one field without a default.
   */
  public List getRecords()
  {
    return this.records;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  /**
   * Stores the caller's list reference as given; later changes the caller makes to that list show
   * through getRecords.
   */
  public void setRecords(List records) {
    this.records = records;
  }

  public String getCardNo() {
    return this.cardNo;
  }

  public void setBatchNo(String batchNo) {
    this.batchNo = batchNo;
  }

  public String getMerchantNo() {
    return this.merchantNo;
  }

  public void setVoucherNo(String voucherNo)
  {
    this.voucherNo = voucherNo;
  }

  public void setAmount(String amount)
  {
    this.amount = amount;
  }

  public void setCardNo(String cardNo)
  {
    this.cardNo = cardNo;
  }

  public void setTransType(String transType)
  {
    this.transType = transType;
  }

  public void setOrderNo(String orderNo)
  {
    this.orderNo = orderNo;
  }

  public void setTerminalId(String terminalId)
  {
    this.terminalId = terminalId;
  }

  public void setMerchantNo(String merchantNo)
  {
    this.merchantNo = merchantNo;
  }
}
