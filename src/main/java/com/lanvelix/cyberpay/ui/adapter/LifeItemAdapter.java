/*
 * Shows ErrorInfo entries as rows of icon, name and description from goods_layout_item. getView
 * reuses a recycled row through its ViewHolder tag, finds its views again and fills them from the
 * item at the position.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.model.ErrorInfo;
import com.lanvelix.cyberpay.ui.R;

import java.util.List;

public final class LifeItemAdapter extends BaseAdapter {

    private Context context;

    private List<ErrorInfo> items;

    public LifeItemAdapter(Context context, List<ErrorInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows; getItem then returns null instead of calling get.
        if (items == null || items.size() <= 0) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (items == null || items.size() <= 0) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(context, R.layout.goods_layout_item, null);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Lookups run on every bind, so a recycled row's holder is refilled as well.
        holder.icon = (ImageView) convertView
                .findViewById(R.id.id_life_item_icon);
        holder.nameView = (TextView) convertView
                .findViewById(R.id.id_life_item_name);
        holder.descView = (TextView) convertView
                .findViewById(R.id.id_life_item_desc);

        ErrorInfo item = items.get(position);
        // setImageResource takes the code as a resource id, so it must name a drawable in this
        // app's resources; the message fills the name and the detail fills the description.
        holder.icon.setImageResource(item.getCode());
        holder.nameView.setText(item.getMessage());
        holder.descView.setText(item.getDetail());

        return convertView;
    }

    public static final class ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView descView;
    }

}
