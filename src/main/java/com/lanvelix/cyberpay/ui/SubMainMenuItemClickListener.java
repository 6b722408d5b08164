package com.lanvelix.cyberpay.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResultData;

final class SubMainMenuItemClickListener implements AdapterView.OnItemClickListener {
    final SubMainMenuActivity activity;

    SubMainMenuItemClickListener(SubMainMenuActivity paramSubMainMenuActivity) {
        this.activity = paramSubMainMenuActivity;
    }

    @Override
    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt,
                                  long paramLong) {
        // The adapter must hold ResultData items. The tapped one is handed to openMenuItem with
        // the activity's context.
        ResultData localResultData = (ResultData) paramAdapterView
                .getItemAtPosition(paramInt);
        StringUtils.openMenuItem(this.activity.context, localResultData);
    }
}
