package com.valbedor.authplugin.core;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Keeps the bound SMS button disabled for 60 s after a code was sent, showing the seconds left.
 */
public final class CountdownTimer extends CountDownTimer {
	private Button button;
	private CharSequence label;

	public CountdownTimer() {
		super(60000, 1000);
	}

	public final void bindButton(Button button) {
		this.button = button;
		this.label = button.getText();
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setText(millisUntilFinished / 1000 + "秒后重发");
	}

	@Override
	public final void onFinish() {
		button.setEnabled(true);
		button.setText(label);
	}
}
