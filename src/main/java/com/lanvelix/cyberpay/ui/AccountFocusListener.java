/*
 * Whenever the card number field gains or loses focus, a FormatTextWatcher built on that same
 * field is attached to it, so later edits to the field pass through that watcher.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.ui.adapter.FormatTextWatcher;

final class AccountFocusListener implements View.OnFocusChangeListener {
	final BeforeBandCardActivity activity;

	AccountFocusListener(BeforeBandCardActivity beforebandcardactivity) {
		activity = beforebandcardactivity;
	}

	@Override
	public final void onFocusChange(View view, boolean flag) {
		FormatTextWatcher textWatcher = new FormatTextWatcher(activity.cardNoEdit);
		activity.cardNoEdit.addTextChangedListener(textWatcher);
	}
}
