/*
 * Lists payment records as receive-history rows, each showing a masked value, a batch value and a
 * signed amount. Rows are recycled: a ViewHolder is created with each newly inflated view and read
 * back from the tag of a recycled one.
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
 * @describe 收款二维码收款历史列表
 */
public final class QrcodeReceiveHisAdapter extends BaseAdapter
{
	private Context context;
	private List items;

	/**
	 * QrcodeReceiveHisAdapter构造方法
	 * 
	 * @param mContext
	 * 		上下文
	 * @param items
	 * 		数据集合
	 */
	public QrcodeReceiveHisAdapter(Context mContext, List items)
	{
		this.context = mContext;
		this.items = items;
	}
	
	@Override
	public final int getCount()
	{
		return (null != items && items.size() > 0) ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position)
	{
		return (null != items && items.size() > 0) ? items.get(position) : null;
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (null == convertView)
		{
			viewHolder = new ViewHolder();
			convertView = LinearLayout.inflate(context, R.layout.my_qrcode_receive_his_item, null);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The child views are looked up again on every call, whether the row is new or recycled.
		viewHolder.cardNoText = (TextView) convertView.findViewById(R.id.id_myqrcode_his_txt_cardno);
		viewHolder.dateText = (TextView) convertView.findViewById(R.id.id_myqrcode_his_txt_date);
		viewHolder.amountText = (TextView) convertView.findViewById(R.id.id_myqrcode_his_txt_amt);
		
		PaymentRecord receipt = (PaymentRecord) items.get(position);
		// The first field shows getBankName passed through StringUtils.maskCardNo. The date field
		// shows getBatchNo unchanged.
		viewHolder.cardNoText.setText(StringUtils.maskCardNo(receipt.getBankName()));
		viewHolder.dateText.setText(receipt.getBatchNo());	
		String cardNo = receipt.getPayerAccount();
		// An empty payer account becomes "0"; any other value is trimmed. The text is "+ ", then
		// the value, then a space and a fixed suffix, so " 80 " gives "+ 80 " followed by the
		// suffix.
		if (StringUtils.isEmpty(cardNo))
		{
			cardNo = "0";
		}
		else
		{
			cardNo = cardNo.trim();
		}
		viewHolder.amountText.setText("+ "+cardNo+" \u5143");
		
		return convertView;
	}

    final static class ViewHolder
    {
    	public TextView cardNoText;
    	public TextView dateText;
    	public TextView amountText;
    }
}
