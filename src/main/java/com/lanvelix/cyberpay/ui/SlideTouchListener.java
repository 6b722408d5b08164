/*
 * Touch listener for the QR code list that turns horizontal swipes on a row into showing or hiding
 * that row's delete button. Its gesture state lives on MyQrCodeActivity: start and end
 * coordinates, pendingIndex for the row under the current touch, touchedIndex for the row of the
 * last swipe, and itemContainer and slideButton for that row's views. Touch-down records the row.
 * A move of over 20 px detaches the item-click listener, so a swipe does not open the detail page.
 * Touch-up shows or hides the button. The delete click and the delete animation later read
 * pendingIndex.
 */
package com.lanvelix.cyberpay.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvelix.cyberpay.common.util.LogUtils;

final class SlideTouchListener implements View.OnTouchListener{

    final MyQrCodeActivity activity;

    SlideTouchListener(MyQrCodeActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //当触摸事件是触屏的时候
        switch (event.getAction())
        {
            //当手指按下时
            case MotionEvent.ACTION_DOWN: //用户按下动作
            {
                //记录开始触屏的坐标
                activity.touchStartX = event.getX();
                activity.touchStartY = event.getY();
                // 计算现在点中的位置
                activity.pendingIndex = activity.qrcodeListView.pointToPosition((int) activity.touchStartX, (int) activity.touchStartY);
                // Reattached on every touch-down because an earlier swipe may have removed it, so
                // a plain tap still reaches the item-click handler.
                activity.qrcodeListView.setOnItemClickListener(activity.itemClickListener);
                // getChildAt counts only visible rows, so the adapter position is offset by the
                // first visible one: with row 12 touched and row 10 first visible, child 2 is
                // taken. A position of -1 yields a negative index, and getChildAt then returns
                // null.
                activity.itemContainer = (ViewGroup) activity.qrcodeListView.getChildAt(activity.pendingIndex - activity.qrcodeListView.getFirstVisiblePosition());
                break;
            }
            //当手指滑动时
            case MotionEvent.ACTION_MOVE: //用户滑动
            {
                activity.touchLastX = event.getX();
                // Only horizontal travel counts here; vertical movement never removes the
                // listener.
                if (Math.abs(activity.touchLastX - activity.touchStartX) > 20) {
                    activity.qrcodeListView.setOnItemClickListener(null);
                }
                break;
            }
            //当手指离开时
            case MotionEvent.ACTION_UP://用户抬起动作
            {
                activity.touchLastX = event.getX();
                activity.touchLastY = event.getY();
                // Example: x from 300 to 250 is -50 < -20 and shows the button if vertical travel
                // is under 40. x from 300 to 330 is +30 > 20 and hides a visible button.
                // The list's load-more footer is no row and has no delete button.
                if (activity.pendingIndex != -1 && activity.pendingIndex < activity.listAdapter.getCount()
                        && activity.itemContainer != null) {
                    activity.slideButton = (Button) activity.itemContainer.findViewById(R.id.id_slide_btn_delete);
                    // vg is the row of the previous swipe. It is null when that row has scrolled
                    // out of view, and that row's button is then left as it is.
                    ViewGroup vg = (ViewGroup) activity.qrcodeListView.getChildAt(activity.touchedIndex - activity.qrcodeListView.getFirstVisiblePosition());
                    if (vg != null) {
                        Button btn = (Button) vg.findViewById(R.id.id_slide_btn_delete);
                        //如果上次和这次是一个treeView，那么就不处理了
                        if ((activity.touchedIndex != activity.pendingIndex) && btn != null && btn.getVisibility() == View.VISIBLE) {
                            MyQrCodeActivity.hideViewAnimated(activity, btn);
                        }
                    }
                    //记录当前这次滑动的treeview index
                    //作为下次和再下次滑动的依据,如果不一样,那么上次的隐藏起来
                    activity.touchedIndex = activity.pendingIndex;
                    // A new SlideDeleteClickListener is attached on every touch-up, replacing the
                    // one set on this button before.
                    activity.slideButton.setOnClickListener(new SlideDeleteClickListener(this));

                    // 向左滑动显示删除按钮，向右滑动隐藏删除按钮，
                    // 上下距离不小于40时不显示
                    if (activity.touchLastX - activity.touchStartX > 20 && activity.slideButton.getVisibility() == View.VISIBLE) { //left -> right hide
                        LogUtils.logMessage("ondrag left --> right right in,hide");
                        MyQrCodeActivity.hideViewAnimated(activity, activity.slideButton);//向右滑，则隐藏删除按钮
                        activity.listAdapter.notifyDataSetChanged();
                    } else if (activity.touchLastX - activity.touchStartX < -20 && activity.slideButton.getVisibility() == View.GONE
                            && Math.abs(activity.touchLastY - activity.touchStartY) < 40) { //right -> left show
                        LogUtils.logMessage("ondrag right --> left right out,show");
                        MyQrCodeActivity.showViewAnimated(activity, activity.slideButton);//向左滑，则显示删除按钮
                    }
                }
                break;
            }
            default:
                break;
        }
        //返回false，被监听的事件不会被终止，会继续响应其他的监听模式
        //但是当返回true时，该事件就终止了，不再继续响应了
        return false;
    }
}
