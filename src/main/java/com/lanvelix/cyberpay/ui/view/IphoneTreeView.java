package com.lanvelix.cyberpay.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose top group title stays pinned while its children scroll, and is pushed
 * up by the next group's row. Tapping the pinned title opens or closes that group.
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener {

    /** Header states returned by HeaderAdapter.getHeaderState. */
    public static final int HEADER_GONE = 0;

    public static final int HEADER_VISIBLE = 1;

    public static final int HEADER_PUSHED_UP = 2;

    private HeaderAdapter headerAdapter;

    private View headerView;

    private boolean headerVisible;

    private int headerWidth;

    private int headerHeight;

    private boolean headerDown;

    private AbsListView.OnScrollListener outerScrollListener;

    public IphoneTreeView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public IphoneTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        headerView = view;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setFadingEdgeLength(0);
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        headerAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter)adapter : null;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        outerScrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /** Places the pinned title for the group of the given flat list position. */
    final void configureHeaderView(int flatPosition) {
        if (headerView == null || headerAdapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            headerVisible = false;
            return;
        }
        long packed = getExpandableListPosition(flatPosition);
        if (ExpandableListView.getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
            headerVisible = false;
            return;
        }
        int group = ExpandableListView.getPackedPositionGroup(packed);
        int child = ExpandableListView.getPackedPositionChild(packed);
        int state = headerAdapter.getHeaderState(group, child);
        if (state == HEADER_VISIBLE || state == HEADER_PUSHED_UP) {
            headerAdapter.configureHeader(headerView, group);
            int y = 0;
            View first = getChildAt(0);
            if (state == HEADER_PUSHED_UP && first != null && first.getBottom() < headerHeight) {
                y = first.getBottom() - headerHeight;
            }
            headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headerHeight = headerView.getMeasuredHeight();
            headerView.layout(0, y, getWidth(), y + headerHeight);
            headerVisible = true;
        }
        else {
            headerVisible = false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerVisible) {
            boolean inHeader = ev.getX() <= headerWidth && ev.getY() <= headerView.getBottom();
            if (ev.getAction() == MotionEvent.ACTION_DOWN && inHeader) {
                headerDown = true;
                return true;
            }
            if (ev.getAction() == MotionEvent.ACTION_MOVE && headerDown) {
                return true;
            }
            if (ev.getAction() == MotionEvent.ACTION_UP && headerDown) {
                headerDown = false;
                if (inHeader) {
                    toggleHeaderGroup();
                }
                return true;
            }
        }
        headerDown = false;
        return super.onTouchEvent(ev);
    }

    /** Opens or closes the group whose title is pinned, and records its state. */
    private void toggleHeaderGroup() {
        int group = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(
                getFirstVisiblePosition()));
        if (headerAdapter.getHeaderGroupState(group) == 1 || isGroupExpanded(group)) {
            collapseGroup(group);
            headerAdapter.setHeaderGroupState(group, 0);
        }
        else {
            expandGroup(group);
            headerAdapter.setHeaderGroupState(group, 1);
        }
        setSelectedGroup(group);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        configureHeaderView(firstVisibleItem);
        invalidate();
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Implemented by the list's adapter. getHeaderState gives HEADER_GONE, HEADER_VISIBLE or
     * HEADER_PUSHED_UP for a group and child (-1 for the group row); the group state is 1 for a
     * group opened through its pinned title and 0 otherwise.
     */
    public interface HeaderAdapter {
        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition);

        int getHeaderGroupState(int groupPosition);

        void setHeaderGroupState(int groupPosition, int state);
    }
}
