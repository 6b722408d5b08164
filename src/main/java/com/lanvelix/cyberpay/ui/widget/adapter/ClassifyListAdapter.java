/*
 * Shows dom4j Elements as application_classify_item rows, with the title and APPINFO attributes
 * filling the two text views. The icon URL is built from menuIconUrl, the icon attribute and
 * getListIconName, set as the ImageView's tag and loaded through ImageLoader. A
 * ClassifyImageCallback sets the icon later if it is not returned at once.
 */
package com.lanvelix.cyberpay.ui.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.AppConstants;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.common.util.image.ImageLoader;
import com.lanvelix.cyberpay.ui.R;

import java.util.List;

import org.dom4j.Element;

public final class ClassifyListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Entries must be dom4j Elements; getView casts each one.
	 */
	private List items;
	
	public ClassifyListAdapter(Context context,List items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LinearLayout.inflate(context, R.layout.application_classify_item, null);
		}

		final ImageView iconView = (ImageView) convertView.findViewById(R.id.classify_icon);
		final String iconUrl = AppConstants.menuIconUrl+ ((Element)items.get(position)).attributeValue("icon")+PreferenceUtils.getListIconName();
		// The tag ties the view to its URL for the callback, and a recycled row's new tag makes
		// callbacks for its old item miss it.
		iconView.setTag(iconUrl);
		Bitmap bitmap = ImageLoader.getInstance().loadBitmap(iconUrl, AppConstants.appImageUrl,  new ClassifyImageCallback(this, convertView));
		if(bitmap != null){
			iconView.setImageBitmap(bitmap);
		} else {
			// Clears a recycled row's old icon while the new one loads.
			iconView.setImageDrawable(null);
		}
		TextView appName = (TextView) convertView.findViewById(R.id.tv_classify_name);
		appName.setText(((Element)items.get(position)).attributeValue("title"));
		TextView appDes = (TextView) convertView.findViewById(R.id.tv_classify_description);
		appDes.setText(((Element)items.get(position)).attributeValue("APPINFO"));
		return convertView;
	}
}
