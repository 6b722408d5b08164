/*
 * Connects the slide list's load-more callback to the history screen: each time the list asks for
 * more, queryHistory is called on the activity.
 */
package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.ui.view.MSlideListView;

final class QueryRcvHisSlideListener implements MSlideListView.SlideListCallback {
    final MyQrCodeQueryRcvHisActivity activity;

    QueryRcvHisSlideListener(MyQrCodeQueryRcvHisActivity this$0) {
        this.activity = this$0;
    }

    @Override // com.lanvelix.cyberpay.ui.view.MSlideListView.SlideListCallback
    public final void onLoadMore() {
        this.activity.queryHistory();
    }
}
