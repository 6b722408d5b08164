/*
 * Writes a recommended app's checkbox state into its element's CHECKED attribute as "1" or "0" and
 * then asks the activity to refresh its add button. The element is found by the row position that
 * RecommendAdapter stored as a string tag on the box.
 */
package com.lanvelix.cyberpay.ui.widget.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lanvelix.cyberpay.common.util.MenuState;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.ui.adapter.CardOperationHelper;

import org.dom4j.Element;

final class RecommendCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final RecommendAdapter adapter;

	RecommendCheckListener(RecommendAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if( isChecked ) {
			Element e = (Element) adapter.items.get(Integer.parseInt((String) buttonView.getTag()));
			// an app requiring a newer minimum version cannot be selected
			if(!"".equals(e.attributeValue("minver")) && (e.attributeValue("minver") != null) && (StringUtils.needsUpgrade(e.attributeValue("minver")))) {
				new CardOperationHelper(adapter.context);
				// Unchecking the box below fires this listener again with isChecked false, which
				// writes "0" once more and calls updateAddButton a second time.
				MenuState.setMenuAttribute((Element) adapter.items.get(Integer.parseInt((String) buttonView.getTag())), "CHECKED", "0");
				((CheckBox)buttonView).setChecked(false);
			} else {
				MenuState.setMenuAttribute((Element) adapter.items.get(Integer.parseInt((String) buttonView.getTag())), "CHECKED", "1");
			}
			
		} else {
			MenuState.setMenuAttribute((Element) adapter.items.get(Integer.parseInt((String) buttonView.getTag())), "CHECKED", "0");
		}
		adapter.activity.updateAddButton();
	}
}
