/*
 * Shows BranchInfo entries as colored rows. A code read from getBranchName, "0001" to "0004",
 * picks both the rounded background (yellow, blue, red, green) and a two-character category label.
 * The bank code, bank name and branch code fill the other text views. Every bind sets a
 * TradeItemClickListener on the row's click area, given this adapter and the holder.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.model.BranchInfo;
import com.lanvelix.cyberpay.ui.R;

import java.util.List;

public final class TradeListAdapter
        extends BaseAdapter {
    Context context;
    private List<BranchInfo> items;


    public TradeListAdapter(Context context, List<BranchInfo> items) {
        this.context = context;
        this.items = items;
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
            // toArray builds a new array of the whole list, then the element at position is taken
            // from it; an out-of-range position throws ArrayIndexOutOfBoundsException.
            return items.toArray()[position];
        }
    }


    @Override
    public final long getItemId(int position) {
        return position;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The item is read before the branch on convertView, because both paths choose the
        // background from its code.
        BranchInfo item = items.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.tradelist_item2_layout, null);
            // A fresh row whose code matches none of the four keeps the inflated layout's own
            // background.
            if ("0001".equals(item.getBranchName())) {
                convertView.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.corners_yellow_rectangle_shape));
            } else if ("0002".equals(item.getBranchName())) {
                convertView.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.corners_blue_rectangle_shape));
            } else if ("0003".equals(item.getBranchName())) {
                convertView.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.corners_red_rectangle_shape));
            } else if ("0004".equals(item.getBranchName())) {
                convertView.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.corners_green_rectangle_shape));
            }
            // Views are looked up only when the row is first inflated, then reached through the
            // tag on reuse.
            holder = new ViewHolder();
            holder.nameView = ((TextView) convertView.findViewById(R.id.tv_name));
            holder.addressView = ((TextView) convertView.findViewById(R.id.tv_address));
            holder.phoneView = ((TextView) convertView.findViewById(R.id.tv_phone));
            holder.categoryView = ((TextView) convertView.findViewById(R.id.tv_category));
            holder.clickLayout = ((LinearLayout) convertView.findViewById(R.id.rl_2));
            convertView.setTag(holder);
        } else {
            // A recycled row may carry another item's color, so each code is handled and an
            // unknown one clears the background with null.
            if ("0001".equals(item.getBranchName())) {
                convertView.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.corners_yellow_rectangle_shape));
            } else if ("0002".equals(item.getBranchName())) {
                convertView.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.corners_blue_rectangle_shape));
            } else if ("0003".equals(item.getBranchName())) {
                convertView.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.corners_red_rectangle_shape));
            } else if ("0004".equals(item.getBranchName())) {
                convertView.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.corners_green_rectangle_shape));
            } else {
                convertView.setBackgroundDrawable(null);
            }
            holder = (ViewHolder) convertView.getTag();
        }

        // The bank code fills the name view, the bank name fills the address view and the branch
        // code fills the phone view, with three spaces before the bank code.
        holder.nameView.setText("   " + item.getBankCode());
        holder.addressView.setText(item.getBankName());
        holder.phoneView.setText(item.getBranchCode());
        // The label is split with "\n", so its two characters stack vertically. A code outside
        // "0001" to "0004" clears the label.
        if ("0001".equals(item.getBranchName())) {
            holder.categoryView.setText("购\n物");
        } else if ("0002".equals(item.getBranchName())) {
            holder.categoryView.setText("餐\n饮");
        } else if ("0003".equals(item.getBranchName())) {
            holder.categoryView.setText("娱\n乐");
        } else if ("0004".equals(item.getBranchName())) {
            holder.categoryView.setText("百\n货");
        } else {
            holder.categoryView.setText("");
        }
        // The listener gets the holder, not the position or item, so it can reach only this row's
        // views.
        holder.clickLayout.setOnClickListener(new TradeItemClickListener(this, holder));
        return convertView;
    }

    static final class ViewHolder {

        TextView addressView;
        LinearLayout clickLayout;
        TextView nameView;
        TextView phoneView;
        TextView categoryView;
    }

}
