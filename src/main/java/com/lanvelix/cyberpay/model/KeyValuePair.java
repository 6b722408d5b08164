/*
 * Serializable pair of a string key and a string value, both null until set, with plain accessors
 * and no equality or validation logic.
 */
package com.lanvelix.cyberpay.model;

import java.io.Serializable;

public final class KeyValuePair implements Serializable {
  private String key = null;

  private String value = null;

  public final String getKey() {
    return this.key;
  }

  public final void setKey(String key) {
    this.key = key;
  }

  public final String getValue() {
    return this.value;
  }

  public final void setValue(String value) {
    this.value = value;
  }
}
