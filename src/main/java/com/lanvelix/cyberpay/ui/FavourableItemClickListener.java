/*
 * Opens WebviewActivity for a tapped row of FavourableLifeActivity, passing an empty title and the
 * row's hint as the url.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanvelix.cyberpay.model.ErrorInfo;

final class FavourableItemClickListener implements AdapterView.OnItemClickListener {
    FavourableItemClickListener(FavourableLifeActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes activity.items directly, so that list must line up with the adapter's
        // rows; each entry is cast to ErrorInfo.
        ErrorInfo item = (ErrorInfo) activity.items.get(position);
        Intent intent = new Intent(activity.context, WebviewActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("url", item.getHint());
        activity.startActivity(intent);
    }

    private final FavourableLifeActivity activity;
}
