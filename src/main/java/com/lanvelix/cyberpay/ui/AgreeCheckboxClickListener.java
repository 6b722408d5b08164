/*
 * Toggles SMS notification on the QR code creation screen: each click flips smsEnabled and sets
 * the icon, the enabled state and the hint of the mobile field to match.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class AgreeCheckboxClickListener implements View.OnClickListener {
    final MyQrcodeCreateActivity activity;

    AgreeCheckboxClickListener(MyQrcodeCreateActivity this$0) {
        this.activity = this$0;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        if (this.activity.smsEnabled) {
            this.activity.smsIcon.setImageResource(R.drawable.blue_checkbox_unchecked);
            this.activity.smsEnabled = false;
            this.activity.smsMobileEdit.setEnabled(false);
            this.activity.smsMobileEdit.setHint("");
        } else {
            this.activity.smsIcon.setImageResource(R.drawable.blue_checkbox_checked);
            this.activity.smsEnabled = true;
            this.activity.smsMobileEdit.setEnabled(true);
            this.activity.smsMobileEdit.setHint(R.string.wysk_select_mobile);
        }
        // Runs after either branch, so updateImeOption sees the new smsEnabled value and the new
        // state of the mobile field.
        this.activity.updateImeOption();
    }
}
