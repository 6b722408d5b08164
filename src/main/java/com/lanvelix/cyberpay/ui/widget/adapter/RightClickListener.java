/*
 * Opens ApplicationInfoActivity for the right item of a HotAppAdapter row, index position*2+1, so
 * row 1 opens item 3. The Element goes into a Bundle under the key element and must be
 * Serializable at runtime.
 */
package com.lanvelix.cyberpay.ui.widget.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvelix.cyberpay.ui.ApplicationInfoActivity;

import java.io.Serializable;

import org.dom4j.Element;

final class RightClickListener implements View.OnClickListener {

	private final int position;
	final HotAppAdapter adapter;

	 RightClickListener(HotAppAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, ApplicationInfoActivity.class);
		Element e = (Element) adapter.items.get((position << 1) + 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("element", (Serializable) e);
        intent.putExtras(bundle);
        adapter.context.startActivity(intent);
	}
}
