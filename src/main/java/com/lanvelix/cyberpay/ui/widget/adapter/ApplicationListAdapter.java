/*
 * Shows a list of dom4j Elements as application_list_item rows, with the title and APPINFO
 * attributes as text. Each icon URL is menuIconUrl plus the icon attribute plus getListIconName.
 * That URL is set as the ImageView's tag and passed to ImageLoader, whose callback fills the image
 * later when no bitmap comes back at once.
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

public final class ApplicationListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Entries must be dom4j Element objects; getView casts each one.
	 */
	private List items;
	
	
	public ApplicationListAdapter(Context context,List items){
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
			convertView = LinearLayout.inflate(context, R.layout.application_list_item, null);
		}
		final ImageView iconView = (ImageView) convertView.findViewById(R.id.menu_icon);
		final String iconUrl = AppConstants.menuIconUrl+ ((Element)items.get(position)).attributeValue("icon")+PreferenceUtils.getListIconName();
		// Tagging before loadBitmap lets the callback find this view by URL. Retagging a recycled
		// row makes callbacks for its old URL miss it.
		iconView.setTag(iconUrl);
		Bitmap bitmap = ImageLoader.getInstance().loadBitmap(iconUrl, AppConstants.appImageUrl, new ApplicationImageCallback(this, convertView));
		if(bitmap != null){
			iconView.setImageBitmap(bitmap);
		}else{
			// Clears the previous item's icon from a recycled row while the new one loads.
			iconView.setImageDrawable(null);
		}
		TextView appName = (TextView) convertView.findViewById(R.id.tv_application_name);
		TextView appDes = (TextView) convertView.findViewById(R.id.tv_application_description);
		appName.setText(((Element)items.get(position)).attributeValue("title"));
		appDes.setText(((Element)items.get(position)).attributeValue("APPINFO"));
		return convertView;
	}
}
