/*
 * Lists OrderInfo entries as app download rows with a name, an icon and a button. getView sets the
 * name from getAmount and labels the button by getCount: 0, 100, or anything else. When
 * setListener has given a listener, getView wires the button to DownloadClickListener, which
 * reports the row position.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.ButtonTouchListener;
import com.lanvelix.cyberpay.model.OrderInfo;
import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.ui.view.RemoteImageView;

import java.util.List;

public final class DownloadListAdapter
        extends BaseAdapter {
    private Context context;
    private List<OrderInfo> items;
    OnItemClickListener listener;


    public DownloadListAdapter(Context context, List<OrderInfo> items) {
        this.context = context;
        this.items = items;
    }


    public final void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public final int getCount() {
        // A null or empty list gives zero rows, and getItem then returns null.
        if (items == null || items.size() <= 0) {
            return 0;
        } else {
            return items.size();
        }
    }


    @Override
    public final Object getItem(int position) {
        if (items == null || items.size() <= 0) {
            return null;
        } else {
            return items.get(position);
        }
    }


    @Override
    public final long getItemId(int position) {
        return position;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DownloadHolder holder = null;
        if (convertView == null) {
            holder = new DownloadHolder();
            convertView = LinearLayout.inflate(context, R.layout.setting_app_download_item, null);
            convertView.setTag(holder);
        } else {
            holder = (DownloadHolder) convertView.getTag();
        }
        // findViewById runs on every bind, recycled or not, so the holder never keeps views from
        // another row.
        holder.icon = ((RemoteImageView) convertView.findViewById(R.id.id_app_download_item_img_icon));
        holder.name = ((TextView) convertView.findViewById(R.id.id_app_download_item_txt_name));
        holder.downloadButton = ((Button) convertView.findViewById(R.id.id_app_download_item_btn_download));
        // Every row shows the same icon: the download_icon drawable is decoded on each bind and
        // passed through ButtonTouchListener.transformBitmap, whatever the item.
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), R.drawable.download_icon);
        Bitmap item = ButtonTouchListener.transformBitmap(src);
        holder.icon.setImageBitmap(item);

        OrderInfo item1 = items.get(position);
        holder.name.setText(item1.getAmount());
        // A fresh listener per bind keeps the position current on recycled rows; without a
        // listener none is set here.
        if (listener != null) {
            holder.downloadButton.setOnClickListener(new DownloadClickListener(this, position));
        }
        // Only exact counts choose the label: 0 gives common_download, 100 gives
        // common_download_install, and any other value, such as 1 or 99, gives
        // common_download_doing.
        if (item1.getCount() == 0) {
            holder.downloadButton.setText(R.string.common_download);
        } else if (item1.getCount() == 100) {
            holder.downloadButton.setText(R.string.common_download_install);
        } else {
            holder.downloadButton.setText(R.string.common_download_doing);
        }
        return convertView;
    }

    public static final class DownloadHolder {
        public RemoteImageView icon;
        public TextView name;
        public Button downloadButton;

    }

    public interface OnItemClickListener {
        void onItemClick(int position);

    }

}
