/*
 * Converts a double and a boolean flag into a string.
 */
package com.lanvelix.cyberpay.ui.view;

public interface ValueFormatter {
    public String format(double value, boolean isInt);
}
