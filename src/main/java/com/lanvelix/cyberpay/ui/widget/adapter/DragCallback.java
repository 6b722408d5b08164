package com.lanvelix.cyberpay.ui.widget.adapter;

import com.lanvelix.cyberpay.ui.view.IphoneTreeView;

/**
 * Description:拖拽回调接口
 */

public interface DragCallback extends IphoneTreeView.HeaderAdapter {
}
