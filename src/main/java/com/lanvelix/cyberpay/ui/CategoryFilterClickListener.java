/*
 * Handles a tap on a category row in the merchant filter popup. It clears the activity's merchant
 * list and stores the chosen category code on the activity. It then builds a first-page query that
 * keeps the current area, starts the merchant load and closes the popup.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;

final class CategoryFilterClickListener implements View.OnClickListener
{

	final TradeListActivity.CategoryAdapter activityFilter;

	private final int position;

	CategoryFilterClickListener(TradeListActivity.CategoryAdapter filterKey, int newPosition)
	{
		activityFilter = filterKey;
		position = newPosition;
	}

	public final void onClick(View view)
	{
		activityFilter.activity.clearMerchants();
		JSONObject currentJson = new JSONObject();
		try
		{
			currentJson.put("QRMERNAME", "");
			currentJson.put("AREA", activityFilter.activity.areaCode);
			// The reset comes before STARTNM is read on the next line, so the query uses the reset
			// start number instead of one left over from earlier paging.
			activityFilter.activity.resetStartNum();
			currentJson.put("STARTNM", activityFilter.activity.startNum);
			currentJson.put("QUERYNM", 10);

			activityFilter.nameView.setText(StringUtils.formatDisplayText(activityFilter.items.get(position).getKey()));
			// categoryCode is kept on the activity, so a later city change sends this category
			// too.
			activityFilter.activity.categoryCode = activityFilter.items.get(position).getValue();
			currentJson.put("MERCATEGORY", activityFilter.activity.categoryCode);
			LogUtils.logToFramework(activityFilter.items.get(position).getKey() + "   打印 的内容   为：  " + activityFilter.items.get(position).getValue());
			activityFilter.activity.loadMerchants(currentJson);
		} catch (JSONException e1)
		{
		}
		// This runs even when a JSONException skips the load, so every tap closes the popup.
		activityFilter.popup.dismiss();

	}
}
