/*
 * Shows recommended apps from a list of dom4j Elements. Each row has an icon, a title, the APPINFO
 * text, and either a checkbox or an added marker depending on isAdded. The checkbox reflects each
 * element's CHECKED attribute and all rows share one RecommendCheckListener. That listener finds
 * the element through the row position stored as a string tag on the box, writes the new state
 * back and calls the activity's updateAddButton. Icons load through ImageLoader and
 * RecommendIconCallback and are matched by URL tag.
 */
package com.lanvelix.cyberpay.ui.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.AppConstants;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.common.util.image.ImageLoader;
import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.ui.RecommendListActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import org.dom4j.Element;

/**
 * 应用中心推荐适配器
 */
public final class RecommendAdapter extends BaseAdapter {
    
    /**
     * When true, every row hides its checkbox and shows the added view instead, so CHECKED is
     * never read.
     */
    private boolean isAdded;
    
    public RecommendAdapter(Context context,List items, boolean isAdded) {
        this.context = context;
        this.items = items;
        this.isAdded = isAdded;
        // Throws ClassCastException if the context is not a RecommendListActivity.
        activityRef = new WeakReference<RecommendListActivity>( (RecommendListActivity)context);
        activity    = (RecommendListActivity) activityRef.get();
    }
    
    /**
     * 持有的应用数据
     */
    List items;
    
    Context               context;
    /**
     * Field initializers run before the constructor body, so this single listener exists before
     * any row is bound. It keeps this adapter to reach items, context and activity.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new RecommendCheckListener(this);
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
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
        // currentItem and position are shared fields overwritten on every call, so they describe
        // only the row being bound at that moment.
        currentItem = (Element) items.get(position);
        this.position = position;
        LayoutInflater factory;
        ViewHolder holder = null;
        
        if( convertView == null ) {
            factory = LayoutInflater.from(context);
            convertView = factory.inflate(R.layout.recommend_list_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag(); 
        }
        
        holder.icon = (ImageView) convertView.findViewById(R.id.app_logo);
        holder.name = (TextView)  convertView.findViewById(R.id.app_name);
        holder.info = (TextView)  convertView.findViewById(R.id.app_info);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.box);
        if( isAdded ) {
            holder.checkBox.setVisibility(View.GONE);
            convertView.findViewById(R.id.added).setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The tag is set before setChecked. On a recycled row the box still holds the shared
            // listener, so any change event that setChecked triggers resolves to this row's
            // element.
            holder.checkBox.setTag("" + this.position);
            // CHECKED must be present when isAdded is false. "0" means unchecked and any other
            // value means checked.
            if(currentItem.attributeValue("CHECKED").equals("0")) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
            }
            holder.checkBox.setOnCheckedChangeListener(checkListener);
        }
        holder.name.setText(currentItem.attributeValue("title"));
        holder.info.setText(currentItem.attributeValue("APPINFO"));
        StringBuilder builder = new StringBuilder( String.valueOf(AppConstants.menuIconUrl) );
        builder.append(currentItem.attributeValue("icon"));
        builder.append(PreferenceUtils.getListIconName());
        String iconUrl = builder.toString();
        holder.icon.setTag(iconUrl);
        Bitmap bitmap = ImageLoader.getInstance().loadBitmap(iconUrl, AppConstants.appImageUrl, new RecommendIconCallback(this, convertView));
        if( bitmap != null ) {
            holder.icon.setImageBitmap(bitmap);
        } else {
            holder.icon.setImageDrawable(null);
        }
        return convertView;
    }
    
    public final class ViewHolder {
        ImageView icon;
        TextView  name;
        TextView  info;
        CheckBox  checkBox;
    }
    
    WeakReference activityRef;
    final RecommendListActivity activity;
    int position = 0;
    Element currentItem;
}
