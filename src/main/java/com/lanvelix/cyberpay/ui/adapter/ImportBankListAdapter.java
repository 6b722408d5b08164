/*
 * Binds a list of ItemInfo entries to rows inflated from bm_sign_bank_list_item, one row per
 * entry. Each row shows the formatted item name and number, plus a checkbox image whose drawable
 * follows isEnabled; when the item is selected, a tag label replaces the checkbox. The first,
 * middle and last rows get different background drawables, and a lone row gets a plain one.
 * Recycled rows keep a ViewHolder in their view tag.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ItemInfo;
import com.lanvelix.cyberpay.ui.R;

import java.util.List;

public final class ImportBankListAdapter extends BaseAdapter {

    private List items;

    private Context context;

    public ImportBankListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the widget shows no rows instead of failing.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for a null or empty list; otherwise position must be in range or List.get
        // throws.
        return items != null && items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // The row position doubles as its id, so an id follows the position, not the entry, when
        // the list changes.
        return position;
    }

    static final class ViewHolder {
        public TextView bankNoText;
        public TextView tagText;
        public ImageView checkImage;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when the widget offers no recycled view; the holder travels in
        // the tag so the else branch can recover it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(context, R.layout.bm_sign_bank_list_item, null);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Children are looked up again on every call, for new and recycled rows alike, so the
        // holder always points at the current row's views.
        holder.checkImage = (ImageView)convertView.findViewById(R.id.id_bm_signbank_img_check);
        holder.bankNoText = (TextView)convertView.findViewById(R.id.id_bm_sighbank_txt_bankno);
        holder.tagText = (TextView)convertView.findViewById(R.id.id_bm_sighbank_txt_tag);
        // items is read directly here, so it must be non-null whenever getCount reported rows.
        ItemInfo item = (ItemInfo)items.get(position);
        holder.bankNoText.setText(StringUtils.formatName(item.getItemName()) + " "
                + StringUtils.formatNo(item.getItemId()));
        // isEnabled only picks the checked or unchecked drawable; isSelected below decides whether
        // the image is visible at all.
        if (item.isEnabled()) {
            holder.checkImage.setBackgroundResource(R.drawable.checkbox_checked);
        }
        else {
            holder.checkImage.setBackgroundResource(R.drawable.checkbox_unchecked);
        }
        if (item.isSelected()) {
            holder.tagText.setVisibility(View.VISIBLE);
            holder.checkImage.setVisibility(View.GONE);
        }
        else {
            holder.tagText.setVisibility(View.GONE);
            holder.checkImage.setVisibility(View.VISIBLE);
        }
        // Padding is captured before the background changes because setting a background resource
        // can replace the view's padding with the drawable's own; it is put back below.
        int top = convertView.getPaddingTop();
        int left = convertView.getPaddingLeft();
        int right = convertView.getPaddingRight();
        int bottom = convertView.getPaddingBottom();
        // 处理列表背景
        if (items.size() == 1) {
            convertView.setBackgroundResource(R.drawable.list_item_bg);
        }
        else if (position == 0) {
            convertView.setBackgroundResource(R.drawable.list_item_top_selector);
        }
        else if (position == items.size() - 1) {
            convertView.setBackgroundResource(R.drawable.list_item_bottom_selector);
        }
        else {
            convertView.setBackgroundResource(R.drawable.list_item_middle_selector);
        }
        convertView.setPadding(left, top, right, bottom);
        return convertView;
    }
}
