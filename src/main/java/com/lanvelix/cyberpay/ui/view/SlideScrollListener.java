/*
 * Pages an MSlideListView through its fields. onScroll stores the index just past the last visible
 * row and, once the total exceeds a nonzero maxItemCount, stops loading and removes the footer.
 * onScrollStateChanged asks loadMoreListener for more rows when scrolling stops at the end.
 */
package com.lanvelix.cyberpay.ui.view;

import android.widget.AbsListView;

final class SlideScrollListener
		implements android.widget.AbsListView.OnScrollListener {

	private final MSlideListView listView;

	SlideScrollListener(MSlideListView slideListView) {
		listView = slideListView;
	}

	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.lastVisiblePosition = firstVisibleItem + visibleItemCount;
		if (listView.maxItemCount != 0 && totalItemCount >= 1 + listView.maxItemCount) {
			listView.stopLoadMore();
			listView.removeFooter();
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView absListView,
			int scrollState) {
		int adapterCount = listView.getAdapter().getCount();
		// 0 is SCROLL_STATE_IDLE; no new load starts while isLoading is set.
		if (scrollState == 0) {
			if (listView.lastVisiblePosition == adapterCount && !listView.isLoading
					&& listView.loadMoreListener != null) {
				listView.startLoadMore();
				listView.loadMoreListener.onLoadMore();
			}
		}
	}
}
