/*
 * Jumps the expandable city list to the group whose name matches the tapped side-index letter.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import android.widget.AdapterView;

final class SelectCityIndexLetterClickListener implements AdapterView.OnItemClickListener
{
    final SelectCityActivity activity;
    
    SelectCityIndexLetterClickListener(SelectCityActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        String groupName = SelectCityActivity.getSideLetter(position);
        int index = activity.indexOfGroup(groupName);
        // A result of -1 leaves the list where it is; any other index becomes the selected group.
        if (index != -1)
        {
            activity.expandList.setSelectedGroup(index);
        }
    }
}
