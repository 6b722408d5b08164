/*
 * A settings screen for the keep-line time in minutes, shown on a KeepLineSeekBar with a floating
 * label. initViews reads the stored "keeptime" preference into the bar and label, and onCreate
 * then attaches KeepTimeSeekBarListener. On the first window focus, the bar's screen position is
 * measured and the label slides from x 0 to the bar's popup position.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.ui.view.KeepLineSeekBar;

public class KeepLineActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;

    private TextView titleText;

    private TextView popupText;

    String keepTime;

    KeepLineSeekBar seekBar = null;

    LinearLayout.LayoutParams layoutParams = null;

    private int[] location = new int[2];

    /**
     * Stays 0 until the first slide, and acts as the guard that lets the focus handler position
     * the label only once.
     */
    int lastX;

    int currentX;

    void slideText(int start, int end) {
        // Moves the label horizontally over 100 ms; fill-after keeps it at the end position
        // instead of snapping back.
        TranslateAnimation animation = new TranslateAnimation(start, end, 0,
                0);
        animation.setDuration(100);
        animation.setFillAfter(true);
        popupText.startAnimation(animation);
    }

    @Override
    protected final void initViews() {
        super.initViews();

        titleText = (TextView)findViewById(R.id.id_common_header_txt_title);
        titleText.setText(R.string.setting_background_keep_line_title);

        backButton = (ImageView)findViewById(R.id.id_common_footer_img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        popupText = (TextView)findViewById(R.id.id_seekbar_popview);
        seekBar = (KeepLineSeekBar)findViewById(R.id.id_seekbar_keepLineSeekBar);
        // The stored value must be an integer string for parseInt; the default "3" gives progress
        // 3 and the label "当前:3分钟".
        keepTime = PreferenceUtils.getPref("keeptime", "3");
        seekBar.setPopupView(popupText);
        seekBar.setProgress(Integer.parseInt(keepTime));
        seekBar.setPopupText("当前:"+ keepTime + "分钟");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_common_footer_img_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_keep_line_layout);

        initViews();
        // Attached after initViews, because seekBar is only assigned there.
        seekBar.setOnSeekBarChangeListener(new KeepTimeSeekBarListener(this));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The position is read on focus because the bar's screen location is only meaningful once
        // the window is laid out and shown.
        if (hasFocus) {
            if (lastX == 0) {
                seekBar.getLocationOnScreen(location);
                seekBar.setScreenLocation(location);
                currentX = seekBar.getPopupX();
                slideText(lastX, currentX);
                lastX = currentX;
            }
        }
    }
}
