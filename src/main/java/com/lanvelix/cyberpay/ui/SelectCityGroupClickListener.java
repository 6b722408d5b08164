/*
 * Group-header click handler for the expandable city list that consumes every click by returning
 * true, so headers never collapse or expand on tap.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import android.widget.ExpandableListView;

final class SelectCityGroupClickListener implements ExpandableListView.OnGroupClickListener
{
    final SelectCityActivity activity;
    
    SelectCityGroupClickListener(SelectCityActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id)
    {
        // 分组不响应点击
        return true;
    }
}
