/*
 * Click listener that SlideTouchListener sets on a row's delete button. It logs
 * activity.pendingIndex and opens the activity's delete dialog, reaching the activity through the
 * touch listener.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.util.LogUtils;

final class SlideDeleteClickListener implements View.OnClickListener {

    final SlideTouchListener touchListener;

    SlideDeleteClickListener(SlideTouchListener touchListener) {
        this.touchListener = touchListener;
    }


    @Override
    public void onClick(View view) {
        LogUtils.logMessage("btn_delete:" + touchListener.activity.pendingIndex);
        MyQrCodeActivity.showDeleteDialog(touchListener.activity);
    }
}
