/*
 * Named menu group holding a raw item list; the name starts empty and the list starts as a new
 * ArrayList, but setItems stores whatever it is given, null included.
 */
package com.lanvelix.cyberpay.model;

import java.util.ArrayList;
import java.util.List;

public final class MenuGroup {
  private String menuName = "";

  private List items = new ArrayList();

  public final String getMenuName() {
    return this.menuName;
  }

  public final void setMenuName(String value) {
    this.menuName = value;
  }

  public final void setItems(List value) {
    this.items = value;
  }

  public final List getItems() {
    return this.items;
  }
}
