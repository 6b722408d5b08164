/*
 * Opens ApplicationInfoActivity for the tapped app, putting the dom4j Element found at the same
 * position in the activity's apps list into the extras under "element".
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

import org.dom4j.Element;

final class SubjectAppItemClickListener implements AdapterView.OnItemClickListener {
    final SubjectAppListActivity activity;

    SubjectAppItemClickListener(SubjectAppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                                  long id) {
        Intent intent = new Intent(this.activity.context, ApplicationInfoActivity.class);
        // The position indexes apps directly, so the list must show apps in the same order for the
        // right element to open.
        Element app = (Element) this.activity.apps.get(position);
        Bundle extras = new Bundle();
        extras.putSerializable("element", (Serializable) app);
        intent.putExtras(extras);
        this.activity.startActivity(intent);
    }
}
