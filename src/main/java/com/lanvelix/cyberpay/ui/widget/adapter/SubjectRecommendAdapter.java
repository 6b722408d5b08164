/*
 * Shows one image per row for a list of ReceiptInfo objects. The image URL joins the base icon
 * URL, the receipt number in place of an icon attribute, and the PreferenceUtils suffix. The URL
 * is logged, set as the ImageView tag and passed to ImageLoader with a SubjectIconCallback, which
 * applies a later result only if the tag still matches.
 */
package com.lanvelix.cyberpay.ui.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvelix.cyberpay.common.AppConstants;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.common.util.image.ImageLoader;
import com.lanvelix.cyberpay.model.ReceiptInfo;
import com.lanvelix.cyberpay.ui.R;

import java.util.List;

public final class SubjectRecommendAdapter extends BaseAdapter {
    /***
     * 菜单适配器持有的上下文
     */
    private Context context;
    /***
     * 菜单项
     */
    private List    items  = null;

    /**
     * items must be non-null and every element a ReceiptInfo, or getCount and getView throw.
     */
    public SubjectRecommendAdapter(Context context, List items) {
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
        View convert;
        // Only a null convertView inflates a new row. Recycled rows are rebound, which is why the
        // image tag is reset below for the new receipt.
        convert = convertView != null ? convertView : LinearLayout.inflate(
                context, R.layout.subject_recomend_item, null);
        ImageView iv = (ImageView) convert.findViewById(R.id.img_sub_recomend);
        StringBuilder builder = new StringBuilder(String.valueOf(AppConstants.menuIconUrl));
        builder.append(((ReceiptInfo) items.get(position)).getReceiptNo());
        builder.append(PreferenceUtils.getListIconName());
        String iconUrl = builder.toString();
        iv.setTag(iconUrl);
        LogUtils.logMessage("iconName..........." + iconUrl);
        Bitmap bitmap = ImageLoader.getInstance().loadBitmap(iconUrl, AppConstants.appImageUrl, new SubjectIconCallback(this, convert));
        // A null result clears the view's current image until the callback sets the loaded one.
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        } else {
            iv.setImageDrawable(null);
        }
        return convert;
    }

}
