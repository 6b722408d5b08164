/*
 * Fills a list with income rows: each element of the supplied list is cast to SalaryIncomeItem and
 * shown as a formatted date and a signed amount. Row views are recycled, and each row keeps its
 * ViewHolder in its tag.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.SalaryIncomeItem;
import com.lanvelix.cyberpay.ui.R;

import java.util.List;

/**
 * @describe 薪酬账户收入明细列表适配器
 */
public final class IncomeListAdapter extends BaseAdapter
{
	private Context context;
	private List items;
	
	/**
	 * IncomeListAdapter 构造方法
	 * @param mContext
	 * 		上下文对象
	 * @param items
	 * 		收入列表
	 */
	public IncomeListAdapter(Context mContext,List items)
	{
		this.context = mContext;
		this.items = items;
	}
	
	@Override
	public final int getCount()
	{
		// A null or empty list reports zero rows, so the list shows nothing.
		return (null != this.items && this.items.size()>0) ? this.items.size() : 0;
	}

	@Override
	public final Object getItem(int position)
	{
		return (null != this.items && this.items.size()>0) ? this.items.get(position) : null;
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
			// A row is inflated only when no recycled view is passed in. The holder is stored as
			// the row's tag, which is how the else branch gets it back for a recycled view.
			convertView = LinearLayout.inflate(this.context, R.layout.st_income_list_item, null);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The child views are looked up again on every call, whether the row is new or recycled.
		viewHolder.dateText = (TextView) convertView.findViewById(R.id.st_income_date);
		viewHolder.incomeText = (TextView) convertView.findViewById(R.id.st_income_income);
		
		SalaryIncomeItem income = (SalaryIncomeItem)this.items.get(position);

		viewHolder.dateText.setText(StringUtils.formatDate(income.getDate()));
		// An amount with no minus sign anywhere gets a leading plus, so "120.00" shows as
		// "+120.00". An amount such as "-35.50" is shown as it is.
		if (income.getAmount().indexOf("-") == -1)
		{
			viewHolder.incomeText.setText("+"+income.getAmount());
		}
		else
		{
			viewHolder.incomeText.setText(income.getAmount());
		}
		
		return convertView;
	}

    public final static class ViewHolder
    {
    	/**
    	 * 日期
    	 */
    	public TextView dateText;
    	/**
    	 * 收入 
    	 */
    	public TextView incomeText;
    }

}
