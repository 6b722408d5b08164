/*
 * Handles a tap on a row of ApplicationListActivity's application list. It logs the activity's
 * siteTag, stores the tapped row's description view and XML element back into the activity, and
 * opens ApplicationInfoActivity with that element in the intent extras under the key "element".
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.Serializable;

import org.dom4j.Element;

import com.lanvelix.cyberpay.common.util.LogUtils;

final class ApplicationItemClickListener implements AdapterView.OnItemClickListener
{
    final ApplicationListActivity activity;

    ApplicationItemClickListener(ApplicationListActivity activity)
    {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */
    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long l)
    {
        LogUtils.logToFramework(activity.siteTag);
        activity.cityView = (TextView) view.findViewById(R.id.tv_application_description);        
        // position indexes appList directly, so appList must follow the adapter's row order; the
        // same element is read again below for the intent.
        activity.extraElement = (Element) activity.appList.get(position);
        Intent intent = new Intent(activity.context, ApplicationInfoActivity.class);
        Element element = (Element) activity.appList.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("element", (Serializable) element);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
