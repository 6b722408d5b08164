/*
 * Click listener that finishes the CyberApplicationActivity it belongs to, closing that screen.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

final class CyberApplicationCloseClickListener implements View.OnClickListener {

	final CyberApplicationActivity activity;

	CyberApplicationCloseClickListener(CyberApplicationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
