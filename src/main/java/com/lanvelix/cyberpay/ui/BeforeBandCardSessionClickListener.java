/*
 * On click, finishes every activity registered with the app-wide AppActivityCollector singleton,
 * not just the BeforeBandCardActivity that owns this listener.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cyberpay.common.app.AppActivityCollector;

final class BeforeBandCardSessionClickListener implements View.OnClickListener {

	final BeforeBandCardActivity activity;

	BeforeBandCardSessionClickListener(BeforeBandCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		AppActivityCollector.getInstance().finishAll();
	}
}
