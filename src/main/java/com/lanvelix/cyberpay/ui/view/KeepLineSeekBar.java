package com.lanvelix.cyberpay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A seek bar with a label that its screen slides along above the thumb.
 */
public class KeepLineSeekBar extends SeekBar {

    private TextView popupView;

    /** The bar's position on screen, from getLocationOnScreen. */
    private int[] screenLocation = new int[2];

    public KeepLineSeekBar(Context context) {
        super(context);
    }

    public KeepLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setPopupView(TextView view) {
        popupView = view;
    }

    public final void setPopupText(String text) {
        popupView.setText(text);
    }

    public final void showLabel(String text) {
        setPopupText(text);
    }

    public final void setScreenLocation(int[] location) {
        screenLocation = location;
    }

    /** How far the label must move from where it is laid out to stand centred over the thumb. */
    public final int getThumbX() {
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        int thumb = getPaddingLeft() + track * getProgress() / getMax();
        int[] popupLocation = new int[2];
        popupView.getLocationOnScreen(popupLocation);
        return screenLocation[0] + thumb - popupLocation[0] - popupView.getWidth() / 2;
    }

    public final int getPopupX() {
        return getThumbX();
    }
}
