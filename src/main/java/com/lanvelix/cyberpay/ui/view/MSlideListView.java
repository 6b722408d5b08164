package com.lanvelix.cyberpay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cyberpay.ui.R;

/**
 * A list that asks for the next page when scrolling stops on its last row. Once the rows reach the
 * total count, its footer goes and no further page is asked for until reset.
 */
public class MSlideListView extends ListView {

    /** One past the last visible row, footer included. */
    int lastVisiblePosition;

    /** The total count of rows; 0 means not known. */
    int maxItemCount;

    boolean isLoading;

    SlideListCallback loadMoreListener;

    DeleteCallback deleteCallback;

    private View footerView;

    private TextView footerText;

    private boolean footerShown;

    public MSlideListView(Context context) {
        super(context);
        initFooter(context);
    }

    public MSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    private void initFooter(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.common_list_footer, null);
        footerText = (TextView)footerView.findViewById(R.id.footer_hint_text);
        addFooterView(footerView, null, false);
        footerShown = true;
        stopLoadMore();
        setOnScrollListener(new SlideScrollListener(this));
    }

    final void startLoadMore() {
        isLoading = true;
        footerView.findViewById(R.id.footer_progressbar).setVisibility(View.VISIBLE);
        footerText.setText(R.string.header_hint_refresh_loading);
    }

    /** Ends a page load; after the last page isLoading stays set. */
    final void stopLoadMore() {
        isLoading = !footerShown;
        footerView.findViewById(R.id.footer_progressbar).setVisibility(View.GONE);
        footerText.setText(R.string.footer_hint_load_normal);
    }

    /** All rows are in. */
    final void removeFooter() {
        if (footerShown) {
            removeFooterView(footerView);
            footerShown = false;
        }
        isLoading = true;
    }

    /** Back to the first page: no total, loading allowed again. */
    public final void reset() {
        maxItemCount = 0;
        if (!footerShown) {
            addFooterView(footerView, null, false);
            footerShown = true;
        }
        stopLoadMore();
    }

    public final void init() {
        reset();
    }

    public final void setTotalCount(int total) {
        maxItemCount = total;
    }

    public final void setTotal(int total) {
        setTotalCount(total);
    }

    public final void stopLoading() {
        stopLoadMore();
    }

    public final void stopRefresh() {
        stopLoadMore();
    }

    public final void setOnLoadMoreListener(SlideListCallback listener) {
        loadMoreListener = listener;
    }

    public final void setSlideListener(SlideListCallback listener) {
        loadMoreListener = listener;
    }

    public final void setSlideCallback(DeleteCallback callback) {
        deleteCallback = callback;
    }

    /** Asks for the next page. */
    public interface SlideListCallback {
        void onLoadMore();
    }

    /** Deletes the row whose delete button was pressed. */
    public interface DeleteCallback {
        void onDelete();
    }
}
