/*
 * Passes the slide list's load-more callback on to BMImportBankActivity.loadCards, so reaching the
 * end of the list asks the activity to load cards again.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.ui.view.MSlideListView;

final class SlideRefreshListener implements MSlideListView.SlideListCallback {
	final BMImportBankActivity activity;

	SlideRefreshListener(BMImportBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoadMore() {
		this.activity.loadCards();
	}
}
