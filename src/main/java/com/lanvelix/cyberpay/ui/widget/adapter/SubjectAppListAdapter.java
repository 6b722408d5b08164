/*
 * Binds one dom4j Element per row into an icon, a title and an APPINFO description. The icon URL
 * is the base icon URL, the element's icon attribute and a suffix from PreferenceUtils. That URL
 * becomes the ImageView's tag and the ImageLoader key, and ApplicationIconCallback uses the tag to
 * apply a bitmap that arrives later.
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
 * 应用列表适配器
 *
 */
public final class SubjectAppListAdapter extends BaseAdapter {
    /***
     * 菜单适配器持有的上下文
     */
    private Context context;
    /***
     * 菜单项
     */
    private List items = null;
    
    /**
     * items must be non-null and hold Elements, because getCount and getView use it without
     * checks.
     */
    public SubjectAppListAdapter(Context context, List items) {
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
        View contentView;
        // A recycled row is rebound in place; only a null convertView inflates a new one.
        contentView = convertView != null ? convertView : LinearLayout.inflate(
                context, R.layout.application_list_item, null);
        ImageView iv = (ImageView) contentView.findViewById(R.id.menu_icon);
        StringBuilder builder = new StringBuilder(String.valueOf(AppConstants.menuIconUrl));
        builder.append( ((Element) items.get(position)).attributeValue("icon") );
        builder.append(PreferenceUtils.getListIconName());
        String iconUrl = builder.toString();
        iv.setTag(iconUrl);
        // The callback holds the row view rather than the ImageView, so it can find the image
        // again by tag after the row is recycled.
        Bitmap bitmap = ImageLoader.getInstance().loadBitmap(iconUrl,
                AppConstants.appImageUrl, new ApplicationIconCallback(this, contentView));
        // Set even when null, which clears the previous item's icon from a recycled row until the
        // callback fills it.
        iv.setImageBitmap(bitmap);
        TextView title = (TextView) contentView.findViewById(R.id.tv_application_name);
        TextView content = (TextView) contentView.findViewById(R.id.tv_application_description);
        title.setText( ((Element) items.get(position)).attributeValue("title") );
        content.setText( ((Element) items.get(position)).attributeValue("APPINFO") );
        return contentView;
    }
}
