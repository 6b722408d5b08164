package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.ui.view.MSlideListView;

final class SlideRefreshListener implements MSlideListView.SlideListCallback {
	final BMImportBankActivity activity;

	SlideRefreshListener(BMImportBankActivity paramBMImportBankActivity) {
		this.activity = paramBMImportBankActivity;
	}

	@Override
	public final void onLoadMore() {
		this.activity.loadCards();
	}
}
