/*
 * Wraps a click listener so each click first dismisses DialogHelper.dialog, then forwards the same
 * view to the wrapped listener.
 */
package com.lanvelix.cyberpay.common.util;

import android.view.View;

final class ClickGuard6 implements View.OnClickListener
{
    //构造参数
    private final View.OnClickListener listener;

    /**
     * 构造方法
     *
     * @param listener View.OnClickListener事件
     */
    ClickGuard6(View.OnClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * 重写的单击事件方法
     * 先调用DialogHelper.dialog.dismiss()，再转发给传入的监听器
     * @param view
     */
    @Override
    public final void onClick(View view)
    {
        DialogHelper.dialog.dismiss();

        // With a null listener the click only closes the dialog.
        if(listener != null) {
            listener.onClick(view);
        }
    }
}
