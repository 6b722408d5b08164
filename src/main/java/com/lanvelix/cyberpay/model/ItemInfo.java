/*
 * Describes one selectable list entry by id, name, value and extra text, with selected and enabled
 * flags. Equality and hashing use only the id.
 */
package com.lanvelix.cyberpay.model;

import java.io.Serializable;

public final class ItemInfo implements Serializable {
    private String itemExtra;
    private String itemId;
    private String itemName;
    private String itemValue;
    private boolean selected;
    private boolean enabled;

    public final String getItemId() {
        return itemId;
    }

    @Override
    public final boolean equals(Object object) {
      boolean result = false;
        if (object == null || !(object instanceof ItemInfo) ||
                this.itemId == null) {
          result = false;
        } else if (this.itemId.equals(((ItemInfo) object).itemId)) {
          result = true;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return itemId == null ? 0 : itemId.hashCode();
    }

    public final String getItemValue() {
        return this.itemValue;
    }

    public final String getItemName() {
        return this.itemName;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setItemId(String str) {
        this.itemId = str;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setItemName(String str) {
        this.itemName = str;
    }

    public final void setItemValue(String str) {
        this.itemValue = str;
    }

    public final void setItemExtra(String str) {
        this.itemExtra = str;
    }

    /**
     * Only sets the flag. No method here sets selected back to false, so once set it stays true
     * for the life of the object.
     */
    public final void markSelected() {
        selected = true;
    }

    // Used as a card to import: itemId holds ACCNO, itemValue the RETCODE of the add request,
    // enabled the user's tick and selected whether the card is already bound.
    public final String getAccountNo() { return itemId; }
    public final String getErrorCode() { return itemValue; }
    public final boolean isChecked() { return enabled; }
    public final boolean isBound() { return selected; }
    public final void markBound() { markSelected(); }
}
