/*
 * Serializable message of title, message and code strings with accessors; all fields start null.
 * When an instance stands for a province, the pinyin getters read the same title and message
 * fields, so one pair of setters fills both views.
 */
package com.lanvelix.cyberpay.model;

import java.io.Serializable;

public final class MessageInfo implements Serializable {
  private String detail = null;
  private String code = null;
  private String message = null;
  private String title = null;

  public final String getTitle() {
    return this.title;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final String getMessage() {
    return this.message;
  }

  public final void setMessage(String message) {
    this.message = message;
  }

  public final String getCode() {
    return this.code;
  }

  public final void setCode(String code) {
    this.code = code;
  }

  // Used as a province (ProvinceListLoader): title holds the pinyin initials, message the full pinyin.
  public final String getPinyinInitials() { return title; }
  public final String getPinyin() { return message; }
}
