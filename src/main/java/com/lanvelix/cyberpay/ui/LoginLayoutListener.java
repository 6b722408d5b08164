/*
 * One-shot layout callback that sizes and places the sliding indicator over the citicTab view,
 * records tabWidth, then reopens the tab last stored under "Login_show_page".
 */
package com.lanvelix.cyberpay.ui;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.lanvelix.cbframework.storage.StoreRegistry;

final class LoginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LoginActivity activity;

    LoginLayoutListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing itself first makes this run only once; the tab sizes read below are available
        // only after layout.
        activity.slidingView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.slidingView.getLayoutParams();
        params.width = activity.citicTab.getWidth();
        params.height = activity.citicTab.getHeight();
        params.leftMargin = activity.citicTab.getLeft();
        params.topMargin = activity.citicTab.getTop();
        activity.slidingView.setLayoutParams(params);
        activity.tabWidth = activity.findViewById(R.id.ll_sliding_width).getWidth();
        String showPage = StoreRegistry.getString("Login_show_page");
        // "lanvelix", "personalbank" and "mobilebank" each select a tab through the activity's
        // onClick; null, empty or any other value selects nothing here.
        if ("lanvelix".equals(showPage)) {
            activity.onClick(activity.citicTab);
        } else if ("personalbank".equals(showPage)) {
            activity.onClick(activity.personalTab);
        } else if ("mobilebank".equals(showPage)) {
            activity.onClick(activity.mobileTab);
        }
    }
}
