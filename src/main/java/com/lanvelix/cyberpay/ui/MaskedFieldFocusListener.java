/*
 * When FindPasswordActivity's phone field gains focus while it holds a masked value (any '*'), the
 * field is emptied for fresh input.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class MaskedFieldFocusListener implements View.OnFocusChangeListener {
    MaskedFieldFocusListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && activity.phoneEdit.getText().toString().trim().indexOf("*") != -1) {
            activity.phoneEdit.setText("");
        }
    }

    private final FindPasswordActivity activity;
}
