/*
 * Drives paging of the signed-card list from scroll events, calling
 * PayPersonBankCardsActivity.loadMoreBankCards for another page in two cases.
 */
package com.lanvelix.cyberpay.ui;

import android.widget.AbsListView;

final class PersonBankCardsScrollListener implements AbsListView.OnScrollListener {
    final PayPersonBankCardsActivity activity;

    PersonBankCardsScrollListener(PayPersonBankCardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // pageIndex is one past the last visible row: with the first visible row at 5 and 5 rows
        // visible, it is 10.
        activity.pageIndex = firstVisibleItem + visibleItemCount;
        if (activity.bankCount != 0 && totalItemCount == activity.bankCount) {
            PayPersonBankCardsActivity.loadMoreBankCards(activity);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is SCROLL_STATE_IDLE; a load starts once scrolling stops with the last row
        // showing and loaded false.
        if (scrollState == 0 && activity.pageIndex == activity.adapter.getCount() && !activity.loaded) {
            PayPersonBankCardsActivity.loadMoreBankCards(activity);
        }
    }
}
