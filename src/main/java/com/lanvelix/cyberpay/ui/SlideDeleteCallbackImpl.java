package com.lanvelix.cyberpay.ui;

import com.lanvelix.cyberpay.ui.view.MSlideListView;

final class SlideDeleteCallbackImpl implements MSlideListView.DeleteCallback {

    final MyQrCodeActivity activity;

    SlideDeleteCallbackImpl(MyQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete() {
        // A delete from the slide list is passed on to the activity's deleteOrder.
        activity.deleteOrder();
    }
}
