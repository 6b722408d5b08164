package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.ui.view.MSlideListView;

final class SlideDeleteCallbackImpl implements MSlideListView.SlideListCallback {

    final MyQrCodeActivity activity;

    SlideDeleteCallbackImpl(MyQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // The list asks for the next page when scrolled to its end.
        MyQrCodeActivity.loadMore(activity);
    }
}
