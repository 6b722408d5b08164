package com.lanvelix.cyberpay.ui.view;

import android.view.View;

/**
 * 更新按钮取消响应事件。
 * 
 */
final class UpdateDialogCancelListener implements
        View.OnClickListener {

    /** 更新提示对话框. */
    final UpdateVersionDialog dialog;

    /**
     * @param dialog : 对话框
     */
    UpdateDialogCancelListener(final UpdateVersionDialog dialog) {
        this.dialog = dialog;
    }

    /* (非 Javadoc)
     * @param arg0
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public final void onClick(final View arg0) {
        // Closes without downloading; this is the only way out besides updating, since
        // setCancelable(false) blocks the back key.
        this.dialog.cancel();
    }

}
