package com.lanvelix.cyberpay.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvelix.cyberpay.ui.R;

import java.util.List;

/**
 * Description：A-Z索引栏, one letter a row, each row itemHeight pixels tall.
 */
public final class IndexLetterAdapter extends BaseAdapter {

    private Context context;

    private List letters;

    private int itemHeight;

    public IndexLetterAdapter(Context context, List letters, int itemHeight) {
        this.context = context;
        this.letters = letters;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getCount() {
        return letters.size();
    }

    @Override
    public Object getItem(int position) {
        return letters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sidebar_item, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
        TextView letter = (TextView)convertView.findViewById(R.id.tv_letter);
        letter.setText((CharSequence)letters.get(position));
        return convertView;
    }
}
