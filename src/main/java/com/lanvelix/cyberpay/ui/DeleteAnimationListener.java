/*
 * Animation listener that acts only when the delete animation ends. It removes the row at
 * activity.pendingIndex from qrcodeItems, hides the animated view, then notifies the adapter and
 * reloads the list. pendingIndex is the row SlideTouchListener recorded on the last touch-down, so
 * a new touch during the animation changes which item is removed.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import android.view.animation.Animation;

final class DeleteAnimationListener implements Animation.AnimationListener{

    final MyQrCodeActivity activity;

    private final View view;

    DeleteAnimationListener(MyQrCodeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        //从列表中删除当前项
        activity.qrcodeItems.remove(activity.pendingIndex);
        //作用于View/invisible/gone就是设置view的显示效果的
        //visible 显示
        //invisible 视图不可见，但是仍然保持着之前的尺寸
        //gone    视图不可见，而且不再显示之前的尺寸
        view.setVisibility(android.view.View.GONE);
        activity.listAdapter.notifyDataSetChanged();
        activity.reloadList();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
