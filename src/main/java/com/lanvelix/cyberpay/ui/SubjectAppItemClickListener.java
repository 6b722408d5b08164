package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

import org.dom4j.Element;

final class SubjectAppItemClickListener implements AdapterView.OnItemClickListener {
    final SubjectAppListActivity activity;

    SubjectAppItemClickListener(SubjectAppListActivity paramSubjectAppListActivity) {
        this.activity = paramSubjectAppListActivity;
    }

    @Override
    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt,
                                  long paramLong) {
        Intent localIntent = new Intent(this.activity.context, ApplicationInfoActivity.class);
        // The position indexes apps directly, so the list must show apps in the same order.
        Element localElement = (Element) this.activity.apps.get(paramInt);
        Bundle localBundle = new Bundle();
        // The dom4j Element travels under key "element". The cast throws ClassCastException if
        // that element type is not Serializable.
        localBundle.putSerializable("element", (Serializable) localElement);
        localIntent.putExtras(localBundle);
        this.activity.startActivity(localIntent);
    }
}
