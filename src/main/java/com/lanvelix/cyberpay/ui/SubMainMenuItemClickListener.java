/*
 * Opens the menu entry tapped in the sub-menu list. The adapter item at the clicked position is
 * cast to ResultData and passed, with the activity's context, to StringUtils.openMenuItem. The
 * adapter must therefore hold ResultData items, or the cast throws ClassCastException.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResultData;

final class SubMainMenuItemClickListener implements AdapterView.OnItemClickListener {
    final SubMainMenuActivity activity;

    SubMainMenuItemClickListener(SubMainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                                  long id) {
        ResultData item = (ResultData) parent
                .getItemAtPosition(position);
        StringUtils.openMenuItem(this.activity.context, item);
    }
}
