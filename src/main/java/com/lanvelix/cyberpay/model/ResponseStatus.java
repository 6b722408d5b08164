/*
 * Server reply status with response code, message, error code and two extra strings. Both
 * isSuccess and toString treat "AAAAAAA" as the success code. toString picks its text by priority:
 * a network-timeout notice when the message is empty, else the message tagged with a non-AAAAAAA
 * response code, else the bare message or the message tagged with a non-AAAAAAA error code.
 */
package com.lanvelix.cyberpay.model;

import com.lanvelix.cyberpay.common.util.StringUtils;

public final class ResponseStatus {
  private String responseCode;
  private String responseMsg;
  private String errorCode;
  /**
   * The extras start as empty strings; the three other fields start null.
   */
  private String extra1 = "";
  private String extra2 = "";

  public final String getResponseCode() {
    return this.responseCode;
  }

  public final void setResponseCode(String value) {
    this.responseCode = value;
  }

  public final String getResponseMsg() {
    return this.responseMsg;
  }

  public final void setResponseMsg(String value) {
    this.responseMsg = value;
  }

  public final String getErrorCode() {
    return this.errorCode;
  }

  public final void setErrorCode(String value) {
    this.errorCode = value;
  }

  public final String getExtra1() {
    return this.extra1;
  }

  public final void setExtra1(String value) {
    this.extra1 = value;
  }

  public final String getExtra2() {
    return this.extra2;
  }

  public final void setExtra2(String value) {
    this.extra2 = value;
  }

  // Successful when the response code is AAAAAAA and the error code is empty, UU02028 or AAAAAAA.
  public final boolean isSuccess() {
    // For example AAAAAAA with UU02028 is true, AAAAAAA with E1 is false, and any other response
    // code is false.
    boolean ret = "AAAAAAA".equals(this.responseCode)
        && (StringUtils.isEmpty(this.errorCode) || !(!"UU02028".equals(this.errorCode) & !"AAAAAAA".equals(this.errorCode)));
    return ret;
  }

  @Override
  public final String toString() {
    StringBuffer sb = new StringBuffer();
    // Message "OK" with codes AAAAAAA and UU02028 renders "OK(UU02028)", though isSuccess counts
    // that pair as success.
    if (StringUtils.isEmpty(this.responseMsg))
      sb.append("网络超时。若动账类交易，请查询余额或明细确认交易是否成功");
    else if (!"AAAAAAA".equals(this.responseCode))
      sb.append(String.format("%s(%s)", new Object[] { this.responseMsg, this.responseCode }));
    else if (StringUtils.isEmpty(this.errorCode) || "AAAAAAA".equals(this.errorCode))
      sb.append(this.responseMsg);
    else {
      sb.append(String.format("%s(%s)", new Object[] { this.responseMsg, this.errorCode }));
    }
    return sb.toString();
  }
}
