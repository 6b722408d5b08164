/*
 * Tracks scrolling on MyListView. It removes the footer once every record is loaded, and it
 * triggers the load-more listener when the user stops at the bottom.
 */
package com.lanvelix.cyberpay.ui.view;

import android.view.View;
import android.widget.AbsListView;

final class ListViewScrollListener implements AbsListView.OnScrollListener {
    final MyListView owner;

    ListViewScrollListener(MyListView v) {
        owner = v;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalCount) {
        /***
         * 如果所有的记录选项等于数据集的条数，则移除列表底部视图
         ***/
        owner.lastVisibleEnd = firstVisibleItem + visibleItemCount;

        // A totalCount of 0 skips this check. With totalCount 20, a list count of 21 or more
        // removes the footer and calls onAllLoaded.
        if (owner.totalCount != 0
                && totalCount >= owner.totalCount + 1) {
            owner.removeFooter();
            owner.onAllLoaded();
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        int count = owner.getAdapter().getCount(); // 总共有多少条记录

        // 判断滚动到底部
        if (!owner.isLoading) {
            owner.updateFooter();
            // Bottom means the end index from onScroll equals the adapter count, e.g. first item
            // 15 plus 5 visible against 20 rows.
            if (scrollState == SCROLL_STATE_IDLE // 当不滚动时
                    && owner.lastVisibleEnd == count) { // 最后一个项全部显示了的时候
                owner.footerView.setVisibility(View.GONE); // 隐藏刷新栏
                // 判断是否有监听事件，然后执行监听事件--即加载更多数据的方法
                if (owner.loadMoreListener != null) {
                    owner.loadMoreListener.onRefresh();
                }
            }
        }
    }
}
