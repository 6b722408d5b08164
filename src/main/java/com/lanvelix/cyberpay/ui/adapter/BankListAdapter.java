/*
 * Shows a list of PayOrder entries as bank card rows, each with a full-width left part and a right
 * part of fixed width itemWidth. getView fills the row from the order: description, formatted
 * number, logo loaded from the pay channel, and a binding mark for pay type "1". Clicks leave
 * through small listener classes that hold this adapter and the row position. The right part
 * always gets one; the setting button gets one only once setClickListener has given a listener.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.ui.view.RemoteImageView;

import java.util.List;

public final class BankListAdapter
        extends BaseAdapter {
    private Context context;
    private List<PayOrder> items;
    OnItemClickListener clickListener;
    OnSettingClickListener settingListener = null;
    /**
     * Width in pixels of each row's right part, fixed by the constructor.
     */
    private int itemWidth = 0;


    public BankListAdapter(Context context, List<PayOrder> items, int itemWidth) {
        this.context = context;
        this.items = items;
        this.itemWidth = itemWidth;
    }


    public final void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public final void setSettingListener(OnSettingClickListener settingListener) {
        this.settingListener = settingListener;
    }


    @Override
    public final int getCount() {
        // A null or empty list gives zero rows, and getItem returns null in the same case.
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
        BankViewHolder holder = null;
        if (convertView == null) {
            holder = new BankViewHolder();
            convertView = LinearLayout.inflate(context, R.layout.bm_bank_list_item, null);
            convertView.setTag(holder);
        } else {
            holder = (BankViewHolder) convertView.getTag();
        }
        // Views are looked up again on each bind, recycled or not, so the holder always matches
        // the row in hand.
        holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.item_left);
        holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.item_right);
        holder.settingButton = (Button) convertView.findViewById(R.id.id_bankmanager_btn_setting);
        holder.bankNameView = (TextView) convertView.findViewById(R.id.id_bm_bank_name);
        holder.bankNameTextView = (TextView) convertView.findViewById(R.id.id_bankmanager_txt_bank_name);
        holder.cardNoView = (TextView) convertView.findViewById(R.id.id_bankmanager_txt_card_no);
        holder.bankLogo = (RemoteImageView) convertView.findViewById(R.id.id_bankmanager_img_banklogo);
        holder.bindingMark = (LinearLayout) convertView.findViewById(R.id.id_ll_bm_bankbinding_mark);

        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        holder.leftLayout.setLayoutParams(layoutParams1);
        LayoutParams layoutParams2 = new LayoutParams(itemWidth, LayoutParams.FILL_PARENT);
        holder.rightLayout.setLayoutParams(layoutParams2);
        // A new listener with this position is set on each bind, so a recycled row does not report
        // the position it had before.
        holder.rightLayout.setOnClickListener(new ItemRightClickListener(this, position));

        // Without a clickListener the button gets no new listener here; once one is set,
        // SettingButtonClickListener calls clickListener.onItemClick with this position.
        if (clickListener != null) {
            holder.settingButton.setOnClickListener(new SettingButtonClickListener(this, position));
        }
        PayOrder bank = items.get(position);
        String suffix = StringUtils.getTypeSuffix(bank.getOrderType());
        holder.bankNameView.setText(bank.getOrderDesc());
        holder.cardNoView.setText(StringUtils.formatCardNo(bank.getOrderNo()));
        holder.bankLogo.loadImage(bank.getPayChannel());
        // The second name view shows the description followed by the suffix
        // StringUtils.getTypeSuffix gives for the order type.
        holder.bankNameTextView.setText(bank.getOrderDesc() + suffix);
        
        // Only pay type "1" shows the mark; any other value, null included, hides it with
        // INVISIBLE, which keeps its space in the row.
        if ("1".equals(bank.getPayType())) {
            holder.bindingMark.setVisibility(View.VISIBLE);
        } else {
            holder.bindingMark.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public static final class BankViewHolder {
        public LinearLayout leftLayout;
        public LinearLayout rightLayout;
        public Button settingButton;
        public TextView bankNameView;
        public TextView bankNameTextView;
        public TextView cardNoView;
        public LinearLayout bindingMark;
        public RemoteImageView bankLogo;
    }

    public interface OnSettingClickListener {
        void onSettingClick(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
