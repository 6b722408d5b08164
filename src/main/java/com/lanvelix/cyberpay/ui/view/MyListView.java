package com.lanvelix.cyberpay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cyberpay.ui.R;

/**
 * A list that asks its OnRefreshListener for more rows when pulled down past its header, and when
 * scrolling stops on the last row until setRowCount rows are in.
 */
public class MyListView extends ListView {

    /** One past the last visible row, footer included. */
    int lastVisibleEnd;

    /** The list's count without the footer when all rows are in; 0 means not known. */
    int totalCount;

    /** A load is in flight (until onRefreshComplete), or all rows are in: no more are asked for. */
    boolean isLoading;

    View footerView;

    OnRefreshListener loadMoreListener;

    private View headerView;

    private TextView headerHint;

    private View headerProgress;

    private int headerHeight;

    private boolean refreshing;

    private float lastY;

    private boolean footerShown;

    public MyListView(Context context) {
        super(context);
        initFooter(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    private void initFooter(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.common_list_footer, null);
        footerView.findViewById(R.id.footer_progressbar).setVisibility(View.GONE);
        addFooterView(footerView, null, false);
        footerShown = true;
        setOnScrollListener(new ListViewScrollListener(this));
    }

    /** Adds the pull-down header; call before setAdapter. */
    public final void initHeaderView() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.taxi_list_header, null);
        headerHint = (TextView)headerView.findViewById(R.id.header_hint_text);
        headerProgress = headerView.findViewById(R.id.header_progressbar);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);
    }

    public final void setOnRefreshListener(final OnRefreshListener listener) {
        loadMoreListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoading = true;
                listener.onRefresh();
            }
        };
    }

    public final void setRowCount(int rows) {
        // The scroll listener compares it with the list's count, which holds the header too.
        totalCount = rows + getHeaderViewsCount();
    }

    /** Ends a pull-down refresh. */
    public final void onRefreshComplete() {
        refreshing = false;
        isLoading = false;
        if (headerView != null) {
            headerProgress.setVisibility(View.GONE);
            headerHint.setText(R.string.header_hint_refresh_normal);
            setHeaderHeight(0);
        }
    }

    final void removeFooter() {
        if (footerShown) {
            removeFooterView(footerView);
            footerShown = false;
        }
    }

    /** All rows are in: no further rows are asked for on scrolling. */
    final void onAllLoaded() {
        isLoading = true;
    }

    final void updateFooter() {
        footerView.setVisibility(View.VISIBLE);
        ((TextView)footerView.findViewById(R.id.footer_hint_text))
                .setText(R.string.footer_hint_load_normal);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = Math.max(height, 0);
        headerView.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerView == null) {
            return super.onTouchEvent(ev);
        }
        int shown = headerView.getLayoutParams().height;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0 && !refreshing && (shown > 0 || deltaY > 0)) {
                    setHeaderHeight(shown + (int)(deltaY / 1.8f));
                    headerHint.setText(shown > headerHeight ? R.string.header_hint_refresh_ready
                            : R.string.header_hint_refresh_normal);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && shown > headerHeight) {
                    refreshing = true;
                    setHeaderHeight(headerHeight);
                    headerProgress.setVisibility(View.VISIBLE);
                    headerHint.setText(R.string.header_hint_refresh_loading);
                    if (loadMoreListener != null) {
                        loadMoreListener.onRefresh();
                    }
                }
                else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
