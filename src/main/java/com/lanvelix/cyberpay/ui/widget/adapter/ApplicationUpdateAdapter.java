/*
 * Builds application_list_item rows from dom4j Elements and also toggles menu_update_icon as an
 * update badge, driven by the url attribute and UpdateConfig.getUpdate. Icons go through
 * ImageLoader with the URL as the ImageView's tag. An ApplicationUpdateImageCallback sets the
 * bitmap when it is not ready at once.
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

import com.lanvelix.cbframework.update.UpdateConfig;
import com.lanvelix.cyberpay.common.AppConstants;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.common.util.image.ImageLoader;
import com.lanvelix.cyberpay.ui.R;

import java.util.List;

import org.dom4j.Element;

public final class ApplicationUpdateAdapter extends BaseAdapter {

	private Context context;
	private List items;
	
	
	public ApplicationUpdateAdapter(Context context,List items){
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
		final ImageView updateIcon = (ImageView) convertView.findViewById(R.id.menu_update_icon);

		// A missing url attribute gives null and trim throws. Only the field before the first '|'
		// is compared, so "html|a|b" takes the badge path.
		String url = ((Element)items.get(position)).attributeValue("url");
		if ("html".equals(url.trim().split("\\|")[0]))
		{
			//更新
			LogUtils.logToFramework(url);
			String[] updateArr = UpdateConfig.getUpdate(url);
			LogUtils.logToFramework("更新状态=====》"+updateArr);
			// The badge shows when getUpdate returns null or when its second entry is "r", "f" or
			// "b"; any other value hides it. A non-null array needs at least two entries.
			if (updateArr != null && ("r".equals(updateArr[1]) || "f".equals(updateArr[1]) || "b".equals(updateArr[1])))
			{
				updateIcon.setVisibility(View.VISIBLE);
				
			}else if(updateArr == null){
				updateIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				updateIcon.setVisibility(View.GONE);
			}
		}
		else
		{
			// Setting GONE here also clears a badge left on a recycled row.
			updateIcon.setVisibility(View.GONE);
		}
		final String iconUrl = AppConstants.menuIconUrl+ ((Element)items.get(position)).attributeValue("icon")+PreferenceUtils.getListIconName();
		iconView.setTag(iconUrl);
		// The tag set above lets the callback find this icon by URL.
		Bitmap bitmap = ImageLoader.getInstance().loadBitmap(iconUrl, AppConstants.appImageUrl, new ApplicationUpdateImageCallback(this, convertView));
		if(bitmap != null){
			iconView.setImageBitmap(bitmap);
		}else{
			iconView.setImageDrawable(null);
		}
		TextView appName = (TextView) convertView.findViewById(R.id.tv_application_name);
		TextView appDes = (TextView) convertView.findViewById(R.id.tv_application_description);
		appName.setText(((Element)items.get(position)).attributeValue("title"));
		appDes.setText(((Element)items.get(position)).attributeValue("APPINFO"));
		return convertView;
	}
}
