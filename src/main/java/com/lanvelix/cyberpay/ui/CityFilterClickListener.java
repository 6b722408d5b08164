/*
 * Handles a tap on a city row in the merchant filter popup. It clears the merchant list, stores
 * the chosen area on the activity and shows it in the filter label. It then starts a first-page
 * merchant query that keeps the category already chosen.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

final class CityFilterClickListener implements View.OnClickListener
{
    final TradeListActivity.CityAdapter activityFilter;
    
    private final int position;
    
    CityFilterClickListener(TradeListActivity.CityAdapter filtercity, int newPosition)
    {
    	activityFilter = filtercity;
        position = newPosition;
    }
    
    public final void onClick(View view)
    {
    	activityFilter.activity.clearMerchants();
    	 JSONObject currentJson = new JSONObject();
    	    
    	    try
    	    {
    	    	currentJson.put("QRMERNAME", "");
    	    	// An empty area means no city filter: areaCode becomes empty and the label shows
    	    	// "全部城市" (all cities) instead of a blank.
    	    	if ("".equals(activityFilter.items.get(position).getArea()))
    	        {
    	    		activityFilter.activity.areaCode = "";
    	    		activityFilter.nameView.setText("全部城市");
    	        }
    	        else
    	        {
    	        	activityFilter.activity.areaCode = activityFilter.items.get(position).getArea();
    	        	activityFilter.nameView.setText(activityFilter.activity.areaCode);
    	        	
    	        }
    	       
    	        currentJson.put("AREA", activityFilter.activity.areaCode);
    	        currentJson.put("MERCATEGORY", activityFilter.activity.categoryCode);
    	        // The reset must come before STARTNM is read, so the request starts from the reset
    	        // position.
    	        activityFilter.activity.resetStartNum();
    	        currentJson.put("STARTNM", activityFilter.activity.startNum);
    	        currentJson.put("QUERYNM", 10);
    	        
            
            activityFilter.activity.loadMerchants(currentJson);
    	} catch (JSONException e1)
		{
		}
    	// The popup is dismissed whether or not a JSONException stopped the load.
    	activityFilter.popup.dismiss();
    }
}
