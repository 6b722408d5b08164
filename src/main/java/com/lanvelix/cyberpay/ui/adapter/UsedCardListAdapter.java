/*
 * Shows PayOrder entries as used-card rows with a bank logo loaded from the pay channel, the bank
 * name, the card number and a card name. The card name depends on the shared flag
 * GlobalState.isPickingPayCard, read on each bind, so a change shows only after rows are bound
 * again.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.ui.view.RemoteImageView;

import java.util.List;

public final class UsedCardListAdapter
        extends BaseAdapter {
    private Context context;
    private List<PayOrder> items;


    public UsedCardListAdapter(Context context, List<PayOrder> items) {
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
            return items.get(position);
        }
    }


    @Override
    public final long getItemId(int position) {
        return position;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LinearLayout.inflate(context, R.layout.used_card_list_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Views are looked up on every bind, recycled or not, so the holder is refreshed each
        // time.
        holder.bankIcon = (RemoteImageView) convertView.findViewById(R.id.id_uc_img_bank_icon);
        holder.bankName = (TextView) convertView.findViewById(R.id.id_uc_txt_bank_name);
        holder.cardNo = (TextView) convertView.findViewById(R.id.id_uc_txt_card_no);
        holder.cardName = (TextView) convertView.findViewById(R.id.id_uc_txt_card_name);

        // An out-of-range position makes List.get throw IndexOutOfBoundsException; getCount bounds
        // the positions by the list's size.
        PayOrder bank = items.get(position);
        holder.bankIcon.loadImage(bank.getPayChannel());
        holder.bankName.setText(bank.getOrderDesc());
        // The number goes through StringUtils.formatCardNo first, and that result is passed to
        // StringUtils.formatDisplayCardNo, so the display step gets the formatted form.
        holder.cardNo.setText(StringUtils.formatDisplayCardNo(StringUtils.formatCardNo(bank.getOrderNo())));
        // When isPickingPayCard is false, INVISIBLE keeps the name's layout space. The text is not
        // updated then, so a recycled row keeps its earlier text, hidden.
        if (!GlobalState.isPickingPayCard) {
            holder.cardName.setVisibility(View.INVISIBLE);
        } else {
            holder.cardName.setVisibility(View.VISIBLE);
            holder.cardName.setText(bank.getPayDesc());
        }
        return convertView;
    }

    static final class ViewHolder {
        public RemoteImageView bankIcon;
        public TextView bankName;
        public TextView cardNo;
        public TextView cardName;
    }
}
