package com.lanvelix.cyberpay.ui.view;

import android.content.Context;

/**
 * Size conversions for the charts.
 */
public final class ChartUtil {

    private ChartUtil() {
    }

    /** Pixels for the given density-independent pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
