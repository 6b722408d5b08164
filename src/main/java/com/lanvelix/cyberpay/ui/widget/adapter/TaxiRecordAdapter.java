/*
 * Group lookups return null for position -1, a null list or an empty list, and the view methods
 * then leave their row unfilled. getChildrenCount takes its count from getRecordCount while
 * getChild indexes getBillRecords, so when the two differ the extra rows are inflated but get no
 * data. Child rows cache their views in a ViewHolder stored as the row's tag. A bill whose
 * getBillIndex is 0 shows the no-data layout instead of record fields.
 */
package com.lanvelix.cyberpay.ui.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.MonthlyBill;
import com.lanvelix.cyberpay.model.PaymentRecord;
import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.ui.widget.pull.view.GroupView;

import java.util.List;

/**
 * Expandable list of MonthlyBill groups with PaymentRecord records as children. Headers show the
 * bill month label.
 */
public final class TaxiRecordAdapter extends BaseGroupAdapter {

	private Context context;
	/**
	 * A raw list of MonthlyBill objects; null and empty are allowed.
	 */
	private List items;

	public TaxiRecordAdapter(Context context, List itemTitles, GroupView groupView) {
		super(groupView);
		this.context = context;
		items = itemTitles;
	}

	@Override
	public void configureHeader(View header, int groupPosition) {
		TextView dateGroup = (TextView) header.findViewById(R.id.id_group_item);
		MonthlyBill found = (MonthlyBill)getGroup(groupPosition);
		if(found != null)
		{
			dateGroup.setText(found.getBillMonthLabel());
		}
	}

	/**
	 * Ids below are plain positions, which shift when the list changes, so they are not reported
	 * as stable.
	 */
	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Only upper bounds are checked, so negative positions must not reach here; a child index
		// past the record list returns null.
		if(items != null && items.size() >0 && groupPosition < items.size()
				&& childPosition < ((MonthlyBill)items.get(groupPosition)).getBillRecords().size())
			return ((MonthlyBill)items.get(groupPosition)).getBillRecords().get(childPosition);
		else
			return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	/**
	 * Holds the child row's views in the row's tag so recycled rows skip the lookups.
	 */
	final class ViewHolder {
		public TextView cardNoView;
		public TextView amountView;
		public TextView dateView;
		public TextView stateView;
		public LinearLayout dataLayout;
		public LinearLayout noDataLayout;

		public ViewHolder(View view) {
			cardNoView = ((TextView) (view.findViewById(R.id.id_taxi_record_cardNo)));
			amountView = ((TextView) (view.findViewById(R.id.id_taxi_record_amount)));
			dateView = ((TextView) (view.findViewById(R.id.id_taxi_record_date)));
			stateView = ((TextView) (view.findViewById(R.id.id_taxi_record_state)));
			dataLayout = ((LinearLayout) (view.findViewById(R.id.id_taxi_hasData)));
			noDataLayout = ((LinearLayout) (view.findViewById(R.id.id_taxi_noData)));
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView;
		if(view == null)
		{
			view = LinearLayout.inflate(context, R.layout.taxi_record_child_item, null);
		}
		ViewHolder holder = (ViewHolder)view.getTag();
		if(holder == null)
		{
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		MonthlyBill found = (MonthlyBill)getGroup(groupPosition);
		if (found == null)
		{
			return view;
		}
		else
		{
			// A bill index of 0 shows the no-data layout instead of any record.
			if(found.getBillIndex() == 0)
			{
				holder.dataLayout.setVisibility(View.GONE);
				holder.noDataLayout.setVisibility(View.VISIBLE);

			}
			else
			{

				Object obj = getChild(groupPosition, childPosition);
				// With no record here, a recycled row keeps its earlier text and layout
				// visibility.
				if(obj != null)
				{
					PaymentRecord child = (PaymentRecord)obj;
					holder.dataLayout.setVisibility(View.VISIBLE);
					holder.noDataLayout.setVisibility(View.GONE);
					holder.amountView.setText("+"+StringUtils.formatAmount(child.getPayerAccount()));
					holder.cardNoView.setText(StringUtils.maskCardNo(StringUtils.trimCardNo(child.getBankName())));
					// The date line is the batch number, a space, and the settle date cut before
					// its last ':', so "12:30:45" ends as "12:30". A settle date without ':' makes
					// substring throw.
					holder.dateView.setText(new StringBuilder(String.valueOf(child.getBatchNo())).append(" ").append(child.getSettleDate().substring(0,
							child.getSettleDate().lastIndexOf(":"))).toString());
					holder.stateView.setText("交易成功");
				}


			}
		}

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Position -1, a null list, an empty list or a null entry give 0; an index past the list
		// end still reaches items.get and throws.
		if(items != null && items.size() >0 && groupPosition != -1 && items.get(groupPosition)!=null){

			return ((MonthlyBill)items.get(groupPosition)).getRecordCount();
		}

		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Other positions go straight to items.get with no upper-bound check.
		if(items != null && items.size()>0 && groupPosition != -1)
			return items.get(groupPosition);
		else
			return null;
	}

	@Override
	public int getGroupCount() {
		return items!=null && items.size()>0?items.size():0;
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		View view = convertView;
		if(view == null)
		{
			// Group rows keep no holder, so the TextView is looked up on every call.
			view = LinearLayout.inflate(context, R.layout.taxi_record_group_item, null);
		}
		TextView dateGroup = (TextView) view.findViewById(R.id.id_group_item);
		MonthlyBill found = (MonthlyBill)getGroup(groupPosition);
		if(found != null)
		{
			dateGroup.setText(found.getBillMonthLabel());
		}

		return view;
	}
}
