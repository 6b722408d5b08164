/*
 * Click listener that cancels its dialog; unlike dismiss, cancel also fires any cancel listener.
 */
package com.lanvelix.cyberpay.ui.view;

import android.view.View;

final class DialogCloseListener implements View.OnClickListener {
    
    final CvnValidDialog dialog;
    
    DialogCloseListener(CvnValidDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        this.dialog.cancel();
    }
}
