/*
 * Shows the form's clear button only while the watched text is non-empty, checking again on every
 * text change; the before and after callbacks do nothing.
 */
package com.valbedor.authplugin.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ClearButtonWatcher implements TextWatcher {
	final PaymentForm form;

	ClearButtonWatcher(final PaymentForm processor) {
		this.form = processor;
	}

	@Override
	public final void afterTextChanged(final Editable s) {
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		// Empty text hides the button with GONE, so it takes no layout space; any other text, even
		// a single space, shows it.
		if (s.toString().equals("")) {
			form.clearButton.setVisibility(View.GONE);
		} else {
			form.clearButton.setVisibility(View.VISIBLE);
		}
	}
}
