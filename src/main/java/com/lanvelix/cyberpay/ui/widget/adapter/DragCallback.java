package com.lanvelix.cyberpay.ui.widget.adapter;

import android.view.View;

/**
 * Description:拖拽回调接口
 */

public interface DragCallback {

    void onItemMoved(int fromPosition, int toPosition);

    void onItemSelected(View view, int position);

    int getSpanSize(int position);
    
    int getOffset(int spanIndex, int viewType);
}
