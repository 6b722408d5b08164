package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.ui.view.MSlideListView;

final class TradeListLoadMoreListener implements MSlideListView.SlideListCallback {
    final TradeListActivity activity;

    TradeListLoadMoreListener(TradeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadMore() {
        // Every load-more callback from MSlideListView calls loadNextPage on the activity.
        this.activity.loadNextPage();
    }
}
