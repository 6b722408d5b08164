/*
 * Lays out a flat list of dom4j Elements two per row: row p shows index 2p on the left and 2p+1 on
 * the right. Each half shows an icon, a title and the APPINFO text, and gets its own click
 * listener and icon callback; these read the adapter's items and context fields. Each icon URL is
 * the base icon URL, the element's icon attribute and a suffix from PreferenceUtils. That URL is
 * also the ImageView's tag, so a callback can tell whether the row still shows that item.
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

/**
 * 应用中心热门应用适配器
 */
public final class HotAppAdapter extends BaseAdapter {
    /**
     * 持有的上下文
     */
    Context context;
    /**
     * 应用数据
     */
    List items;
    
    public HotAppAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Rows are the item count halved and rounded up: 5 items give 5/2+1 = 3 rows, 4 items give
        // 2, and an empty list gives 0.
        return items.size() > 0 ? (items.size() % 2 == 0 ? items.size() / 2 : items.size() / 2 + 1) : 0;
    }

    @Override
    public Object getItem(int position) {
        // For the last row of an odd-sized list the right element stays null. With 5 items,
        // position 2 reads index 4 and skips index 5.
        ItemPair pair = new ItemPair();
        pair.leftElement = (Element) items.get(position << 1);
        if ((position << 1) + 1 < items.size()) {
            pair.rightElement = (Element) items.get((position << 1) + 1);
        }
        return pair;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView;
        contentView = convertView != null ? convertView : LinearLayout.inflate(
                context, R.layout.hot_application_item, null);
        LinearLayout leftItem = (LinearLayout) contentView.findViewById(R.id.id_left);
        ImageView icon = (ImageView) contentView.findViewById(R.id.app_icon_left);
        StringBuilder builder = new StringBuilder(String.valueOf(AppConstants.menuIconUrl));
        builder.append(((Element) items.get(position << 1)).attributeValue("icon"));
        builder.append(PreferenceUtils.getListIconName());
        String iconUrl = builder.toString();
        // Tagging the view with its URL lets LeftIconCallback find it later, but only while this
        // row still shows the same icon.
        icon.setTag(iconUrl);
        Bitmap bitmap = ImageLoader.getInstance().loadBitmap(iconUrl,
                AppConstants.appImageUrl, new LeftIconCallback(this, contentView));
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        } else {
            // Clearing keeps a recycled row from showing the previous item's icon until the
            // callback delivers the new one.
            icon.setImageBitmap(null);
        }
        TextView title = (TextView) contentView.findViewById(R.id.tv_app_name_left);
        TextView appInfo = (TextView) contentView.findViewById(R.id.tv_app_description_left);
        title.setText(((Element) items.get(position << 1)).attributeValue("title"));
        appInfo.setText(((Element) items.get(position << 1)).attributeValue("APPINFO"));
        leftItem.setOnClickListener(new LeftClickListener(this, position));
        // With 5 items the last row is position 2 and has no partner, so the row root's child at
        // index 1 is hidden. INVISIBLE, unlike GONE, keeps its space reserved.
        if (position == getCount() - 1 && items.size() % 2 != 0) {
            ViewGroup vg = (ViewGroup) contentView;
            View rightLayout = vg.getChildAt(1);
            rightLayout.setVisibility(View.INVISIBLE);
        } else {
            LinearLayout rightItem = (LinearLayout) contentView.findViewById(R.id.id_right);
            icon = (ImageView) contentView.findViewById(R.id.app_icon_right);
            builder = new StringBuilder(String.valueOf(AppConstants.menuIconUrl));
            builder.append(((Element) items.get((position << 1) + 1)).attributeValue("icon"));
            builder.append(PreferenceUtils.getListIconName());
            iconUrl = builder.toString();
            icon.setTag(iconUrl);
            bitmap = ImageLoader.getInstance().loadBitmap(iconUrl, AppConstants.appImageUrl,
                    new RightIconCallback(this, contentView));
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
            } else {
                icon.setImageBitmap(null);
            }
            title = (TextView) contentView.findViewById(R.id.tv_app_name_right);
            appInfo = (TextView) contentView.findViewById(R.id.tv_app_description_right);
            title.setText(((Element) items.get((position << 1) + 1)).attributeValue("title"));
            appInfo.setText(((Element) items.get((position << 1) + 1)).attributeValue("APPINFO"));
            rightItem.setOnClickListener(new RightClickListener(this, position));
            ViewGroup vg = (ViewGroup) contentView;
            View rightLayout = vg.getChildAt(1);
            // Set back to visible because a recycled row may earlier have been the hidden odd last
            // row.
            rightLayout.setVisibility(View.VISIBLE);
        }
        return contentView;
    }
    
    /***
     * 分组条目
     *
     */
    public final class ItemPair {
        /**
         * 左元素
         */
        Element leftElement;
        /**
         * 右元素
         */
        Element rightElement;
    }
}
