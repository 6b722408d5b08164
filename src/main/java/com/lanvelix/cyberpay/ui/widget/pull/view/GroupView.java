package com.lanvelix.cyberpay.ui.widget.pull.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.ui.view.IphoneTreeView;
import com.lanvelix.cyberpay.ui.widget.adapter.BaseGroupAdapter;

/**
 * Grouped records with a pinned group title, a pull-down header, a load-more footer and a total
 * bar above the list. Pulling the header past its height and letting go calls onPullDown; letting
 * go at the bottom while loading is enabled calls onPullUp.
 */
public class GroupView extends IphoneTreeView implements ExpandableListView.OnGroupClickListener {

    private View pullHeader;

    private TextView headerHint;

    private View headerProgress;

    private int headerHeight;

    private View footerHint;

    private View footerProgress;

    private boolean pullLoadEnable;

    private boolean refreshing;

    private boolean loadingMore;

    private float lastY = -1;

    private View groupHeader;

    private TotalBar totalBar;

    private OnGroupClickListener groupClickListener;

    private OnChildPositionListener childPositionListener;

    private OnPullListener pullListener;

    public GroupView(Context context) {
        super(context);
        initPull(context);
    }

    public GroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPull(context);
    }

    private void initPull(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        pullHeader = inflater.inflate(R.layout.taxi_list_header, null);
        headerHint = (TextView)pullHeader.findViewById(R.id.header_hint_text);
        headerProgress = pullHeader.findViewById(R.id.header_progressbar);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        pullHeader.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(pullHeader, null, false);
        View footer = inflater.inflate(R.layout.taxi_list_footer, null);
        footerHint = footer.findViewById(R.id.footer_hint_text);
        footerProgress = footer.findViewById(R.id.footer_progressbar);
        addFooterView(footer, null, false);
        setPullLoadEnable(false);
        super.setOnGroupClickListener(this);
    }

    public final void setGroupAdapter(BaseGroupAdapter adapter) {
        setAdapter(adapter);
    }

    public final void setGroupHeaderView(View header) {
        groupHeader = header;
    }

    /** Pins the view given to setGroupHeaderView over the list. */
    public final void initPinnedHeader() {
        setHeaderView(groupHeader);
    }

    public final void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (!enable) {
            footerProgress.setVisibility(View.GONE);
        }
    }

    public final void stopRefresh() {
        refreshing = false;
        headerProgress.setVisibility(View.GONE);
        headerHint.setText(R.string.header_hint_refresh_normal);
        setHeaderHeight(0);
    }

    public final void stopLoadMore() {
        loadingMore = false;
        footerProgress.setVisibility(View.GONE);
        if (pullLoadEnable) {
            footerHint.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the view above the list at the given height; getTotalBar shows or hides it. */
    public final void setTotalView(View view, int height) {
        ViewGroup parent = (ViewGroup)getParent();
        parent.addView(view, parent.indexOfChild(this), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));
        totalBar = new TotalBar(view);
    }

    public final TotalBar getTotalBar() {
        return totalBar;
    }

    public final void setGroupClickListener(OnGroupClickListener listener) {
        groupClickListener = listener;
    }

    public final void setGroupExpandListener(OnChildPositionListener listener) {
        childPositionListener = listener;
    }

    public final void setGroupScrollListener(OnPullListener listener) {
        pullListener = listener;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return groupClickListener != null && groupClickListener.onGroupClick(groupPosition);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = pullHeader.getLayoutParams();
        params.height = Math.max(height, 0);
        pullHeader.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int shown = pullHeader.getLayoutParams().height;
                if (getFirstVisiblePosition() == 0 && !refreshing && (shown > 0 || deltaY > 0)) {
                    setHeaderHeight(shown + (int)(deltaY / 1.8f));
                    headerHint.setText(shown > headerHeight ? R.string.header_hint_refresh_ready
                            : R.string.header_hint_refresh_normal);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && pullHeader.getLayoutParams().height > 0) {
                    if (pullHeader.getLayoutParams().height > headerHeight) {
                        refreshing = true;
                        setHeaderHeight(headerHeight);
                        headerProgress.setVisibility(View.VISIBLE);
                        headerHint.setText(R.string.header_hint_refresh_loading);
                        if (pullListener != null) {
                            pullListener.onPullDown();
                        }
                    }
                    else {
                        setHeaderHeight(0);
                    }
                }
                else if (pullLoadEnable && !loadingMore
                        && getLastVisiblePosition() == getCount() - 1) {
                    loadingMore = true;
                    footerProgress.setVisibility(View.VISIBLE);
                    if (pullListener != null) {
                        pullListener.onPullUp();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // At the bottom, the listener learns the last group row or child on screen.
        int last = Math.min(firstVisibleItem + visibleItemCount,
                totalItemCount - getFooterViewsCount()) - 1;
        if (childPositionListener != null && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount == totalItemCount) {
            long packed = getExpandableListPosition(last);
            if (getPackedPositionType(packed) != PACKED_POSITION_TYPE_NULL) {
                childPositionListener.onChildPosition(getPackedPositionGroup(packed),
                        getPackedPositionChild(packed));
            }
        }
    }

    /** The total bar above the list. */
    public static final class TotalBar {
        private final View view;

        TotalBar(View view) {
            this.view = view;
        }

        public void setShown(boolean shown) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }

        public void hide() {
            setShown(false);
        }
    }

    public interface OnGroupClickListener {
        boolean onGroupClick(int groupPosition);
    }

    public interface OnChildPositionListener {
        void onChildPosition(int groupPosition, int childPosition);
    }

    public interface OnPullListener {
        void onPullDown();

        void onPullUp();
    }
}
