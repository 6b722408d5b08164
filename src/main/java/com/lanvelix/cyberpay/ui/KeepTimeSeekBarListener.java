/*
 * Keeps KeepLineActivity's label, keep-time value and stored preference in step with its seek bar.
 * Only progress changes do any work; the touch start and stop callbacks are empty.
 */
package com.lanvelix.cyberpay.ui;

import android.widget.SeekBar;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;

final class KeepTimeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    KeepTimeSeekBarListener(KeepLineActivity activity) {
        this.activity = activity;
    }

    /**
     * Every progress change, from the user or from code, updates the label, saves the progress to
     * the keeptime preference and copies it into GlobalState.keepTime.
     */
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogUtils.logMessage("onProgressChanged...");
        activity.seekBar.showLabel("\u65f6\u95f4:" + progress + "\u5206\u949f");
        // lastX holds the thumb position from the previous change, so slideText can move the label
        // from the old spot to the new one. lastX must be updated only after that call.
        activity.currentX = activity.seekBar.getThumbX();
        activity.slideText(activity.lastX, activity.currentX);
        activity.lastX = activity.currentX;
        // A progress of 15 is kept as the string "15". That same string goes to both the
        // preference and GlobalState.
        activity.keepTime = new StringBuilder(String.valueOf(progress)).toString();
        com.lanvelix.cyberpay.common.util.PreferenceUtils.putPref("keeptime", activity.keepTime);
        GlobalState.keepTime = activity.keepTime;
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    private final KeepLineActivity activity;
}
