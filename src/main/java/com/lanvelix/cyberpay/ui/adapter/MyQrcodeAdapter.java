/*
 * Lists payment records as rows of three text fields, casting each element of the supplied list to
 * PaymentRecord. Each row is inflated anew, so neither convertView nor the tagged ViewHolder is
 * reused.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PaymentRecord;
import com.lanvelix.cyberpay.ui.R;

import java.util.List;

/**
 * @describe 展示我的收款二维码列表
 */
public final class MyQrcodeAdapter extends BaseAdapter
{
	private Context context;
	private List items;

	/**
	 * MyQrcodeAdapter构造方法
	 * 
	 * @param mContext
	 * 		上下文
	 * @param items
	 * 		数据集合
	 */
	public MyQrcodeAdapter(Context mContext,List items)
	{
		this.context = mContext;
		this.items = items;
	}
	
	@Override
	public final int getCount()
	{
		// A null or empty list counts as zero rows.
		return (this.items != null && this.items.size()>0) ? this.items.size() : 0;
	}

	@Override
	public final Object getItem(int position)
	{
		return (this.items != null && this.items.size()>0) ? this.items.get(position) : null;
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// A new holder and layout are created on every call, and the incoming convertView is
		// overwritten, so rows are not recycled.
		ViewHolder viewHolder = new ViewHolder();
		convertView = LinearLayout.inflate(this.context, R.layout.my_qrcode_item, null);
		convertView.setTag(viewHolder);
		viewHolder.purposeText = (TextView) convertView
				.findViewById(R.id.id_myqrcode_item_txt_purpose);
		viewHolder.dateText = (TextView) convertView
				.findViewById(R.id.id_myqrcode_item_txt_rcvdate);
		viewHolder.amountText= (TextView) convertView
				.findViewById(R.id.id_myqrcode_item_txt_amount);
		PaymentRecord receipt = (PaymentRecord)this.items.get(position);
		// These two fields show getPayeeAccount and getPayType exactly as the getters return them,
		// with no formatting.
		viewHolder.purposeText.setText(receipt.getPayeeAccount());
		viewHolder.dateText.setText(receipt.getPayType());
		
		// When getPayerAccount is empty, the amount field shows a fixed literal instead of a
		// value. Otherwise a fixed suffix literal is appended to the value.
		if (StringUtils.isEmpty(receipt.getPayerAccount()))
		{
			viewHolder.amountText.setText("\u4ed8\u65b9\u6307\u5b9a");
		}
		else
		{
			viewHolder.amountText.setText(receipt.getPayerAccount()+"\u5143");
		}
		
		return convertView;
	}

    public final static class ViewHolder
    {
    	/**
    	 * 用途名称 
    	 */
    	public TextView purposeText;
    	/**
    	 * 收款日期 
    	 */
    	public TextView dateText;
    	/**
    	 * 收款金额
    	 */
    	public TextView amountText;
    }
}
