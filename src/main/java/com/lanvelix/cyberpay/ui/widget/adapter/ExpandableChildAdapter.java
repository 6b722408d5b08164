/*
 * Turns a list of CharSequence items into text-only rows, one row per item. Rows are reused
 * through a ChildViewHolder that caches the row's TextView, and setItems swaps the list and
 * redraws.
 */
package com.lanvelix.cyberpay.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvelix.cyberpay.ui.R;

import java.util.List;

/** 
 * Description：二级菜单
 */
public final class ExpandableChildAdapter extends BaseAdapter {
    /***
     * 菜单适配器持有的上下文
     */
    private Context context;
    /***
     * 菜单项
     */
    private List items = null;
    
    /**
     * items must be non-null, since getCount calls size() on it directly. Every element must be a
     * CharSequence, or getView throws ClassCastException.
     */
    public ExpandableChildAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }
    
    /**
     * 设置菜单项，通知视图更新
     * @param items 菜单项集合
     */
    public void setItems(List items) {
        this.items = items;
        // Without this notification the attached list keeps showing rows built from the old list.
        this.notifyDataSetChanged();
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
        ChildViewHolder holder = null;
        
        // Only a freshly inflated row gets a holder. A recycled row already carries one in its
        // tag, so the findViewById lookup runs once per row view.
        if( convertView == null ) {
            holder = new ChildViewHolder();
            LayoutInflater factory = LayoutInflater.from(context);
            convertView = factory.inflate(R.layout.expandable_child_item, null);
            
            holder.textView = (TextView)convertView.findViewById(R.id.tv_content);
           
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder)convertView.getTag(); 
        }
        CharSequence item = (CharSequence)items.get(position);
        holder.textView.setText(item);
        return convertView;
    }
    
    // 二级菜单项内部持有
    static final class ChildViewHolder {
        TextView textView;
    }
}
