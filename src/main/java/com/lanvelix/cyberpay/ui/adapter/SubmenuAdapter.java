/*
 * Feeds ResultData entries into submenu rows, each inflated from submenu_list_item with a remote
 * icon and a title. getView logs the entry's message and then passes it to
 * RemoteImageView.loadImage. It shows the subtitle as the row's title. Recycled rows carry their
 * ViewHolder in the view tag.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResultData;
import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.ui.view.RemoteImageView;

import java.util.List;

public final class SubmenuAdapter extends BaseAdapter {

    private List items;

    private Context context;

    public SubmenuAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Null for a null or empty list; an out-of-range position still throws from List.get.
        return items != null && items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    static final class ViewHolder {
        public RemoteImageView icon;

        /** 标题 **/
        public TextView nameText;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation happens only when there is no recycled view; otherwise the holder is taken
        // back from the tag set here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(context, R.layout.submenu_list_item, null);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Children are looked up on every call, so the holder is refreshed even for recycled rows.
        holder.icon = (RemoteImageView)convertView.findViewById(R.id.id_img_submenu_icon);
        holder.nameText = (TextView)convertView.findViewById(R.id.id_submenu_name);

        ResultData bussInfo = (ResultData)items.get(position);
        // Appending an empty string logs the text null rather than handing a null message to the
        // logger.
        LogUtils.logTagged("bussInfo", bussInfo.getMessage() + "");
        holder.icon.loadImage(bussInfo.getMessage());
        // 控件赋值
        holder.nameText.setText(bussInfo.getSubtitle());
        return convertView;
    }
}
