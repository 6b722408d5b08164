/*
 * Opens a detail screen for a tapped row of the recommendation screen's addableItems list. The
 * tapped element goes into a Bundle under "element" with sitetag "recomend". A _type of 01 opens
 * ApplicationInfoActivity and 02 opens ApplicationListActivity, both compared ignoring case. Any
 * other type only shows a short toast with the element id.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.Serializable;

import org.dom4j.Element;

final class RecommendItemClickListener2 implements AdapterView.OnItemClickListener
{
    final RecommendListActivity activity;

    RecommendItemClickListener2(RecommendListActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        Element element;
        // position indexes addableItems directly, so the adapter must show that list in the same
        // order or the wrong element is opened.
        element = (Element) activity.addableItems.get(position);
        Bundle bundle;
        Intent intent = null;
        bundle = new Bundle();
        bundle.putSerializable("element", (Serializable) element);
        bundle.putString("sitetag", "recomend");
        if("01".equalsIgnoreCase(element.attributeValue("_type"))) {
            intent = new Intent(activity, ApplicationInfoActivity.class);
        }else {
            if("02".equalsIgnoreCase(element.attributeValue("_type"))) {
                intent = new Intent(activity, ApplicationListActivity.class);
            }else {
                Toast.makeText(activity.getApplicationContext(), "ID:"+element.attributeValue("id"), 0).show();
                // Unknown type: there is no screen to open
                return;
            }
        }
        intent.putExtras(bundle);
        activity.context.startActivity(intent);
    }

}
