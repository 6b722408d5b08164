/*
 * After a layout pass, makes slidingView cover byHandLayout with the same size and position. It
 * then records the width of ll_sliding_width as the activity's slideWidth.
 */
package com.lanvelix.cyberpay.ui;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

final class SlidingWidthLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
{
    SlidingWidthLayoutListener(XinjinbaoZRFActivity activity)
    {
        this.activity = activity;
    }

    final XinjinbaoZRFActivity activity;

    @Override
    public final void onGlobalLayout()
    {
        // Removed first so the copy runs only once; the setLayoutParams call below would otherwise
        // trigger another layout and fire it again.
        activity.slidingView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // The cast requires slidingView's parent to be a RelativeLayout, whose margins place it
        // over byHandLayout.
        RelativeLayout.LayoutParams slidingParams = (RelativeLayout.LayoutParams) activity.slidingView.getLayoutParams();
        slidingParams.width = activity.byHandLayout.getWidth();
        slidingParams.height = activity.byHandLayout.getHeight();
        slidingParams.leftMargin = activity.byHandLayout.getLeft();
        slidingParams.topMargin = activity.byHandLayout.getTop();
        activity.slidingView.setLayoutParams(slidingParams);
        activity.slideWidth = activity.findViewById(R.id.ll_sliding_width).getWidth();
    }
}
