/*
 * Lists the user's bank cards from the shared GlobalState.personalBankCards list. onCreate empties
 * that list. Each onResume resets paging state and calls loadBankCards, which shows a loading
 * dialog and runs PersonBankCardsLoadTask in the background; that task's results arrive in
 * processMessage. On success, a refresh builds a new adapter and reruns initViews, while a
 * load-more (refreshing false) only notifies the existing adapter. selectCard records the card at
 * a tapped position in selectedCard.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PayOrder;
import com.lanvelix.cyberpay.model.ResponseStatus;

import java.util.List;

public class PayPersonBankCardsActivity extends BaseActivity
{
	/**
	 * Used by the adapter to inflate rows and resolve strings.
	 */
	private Context context = null;

	/**
	 * 组件
	 */
	private ListView bankListView = null;
	/**
	 * Stays null until the first successful refresh creates it. initViews attaches whatever
	 * adapter is current.
	 */
	BankCardAdapter adapter = null;
	private ImageView backButton = null;
	PayOrder selectedCard = null;
	ResponseStatus response;
	/**
	 * 消息
	 */
	private final int msgQueryOk = 100;
	private final int msgQueryFailed = 102;
	private final int msgError = 101;
	/**
	 * Holds the last positive count the load task reported. A zero or empty count leaves it
	 * unchanged.
	 */
	int bankCount;
	int pageIndex;
	/**
	 * Starts at 1 and grows by 10 for each positive count, for example 1 to 11 to 21. onResume
	 * resets it.
	 */
	int rowCount = 1;
	/**
	 * Set only by markLoaded and cleared on resume.
	 */
	boolean loaded;
	/**
	 * True means the next successful load rebuilds the adapter; false means it only notifies the
	 * existing one.
	 */
	boolean refreshing;

	/**
	 * 事件
	 */
	private AbsListView.OnScrollListener scrollListener = new PersonBankCardsScrollListener(this);

	/**
	 * 选中指定位置的银行卡
	 */
	static void selectCard(PayPersonBankCardsActivity activity, int position)
	{
		// Walks the whole list. A position outside 0..size-1 leaves selectedCard unchanged.
		int size = GlobalState.personalBankCards.size();
		for (int index = 0; index < size; index++)
		{
			PayOrder card = (PayOrder) GlobalState.personalBankCards.get(index);
			if (position == index)
			{
				activity.selectedCard = card;
			}
		}
	}

	/**
	 * 加载银行列表
	 */
	final void loadBankCards()
	{
		LoadingDialog.showLoading(this);
		BackgroundTasks.execute(new PersonBankCardsLoadTask(this));
	}

	/**
	 * 加载更多银行卡
	 */
	static void loadMoreBankCards(PayPersonBankCardsActivity activity)
	{
		// Clearing refreshing makes the coming result update the current adapter instead of
		// replacing it.
		activity.refreshing = false;
		activity.loadBankCards();
	}

	/**
	 * 标记加载完成
	 */
	static void markLoaded(PayPersonBankCardsActivity activity)
	{
		activity.loaded = true;
	}

	@Override
	protected final void initViews()
	{
		super.initViews();
		bankListView = (ListView) findViewById(R.id.list_supportbanks);
		bankListView.setAdapter(adapter);
		bankListView.setOnItemClickListener(new PersonBankCardsItemClickListener(this));
		bankListView.setOnScrollListener(scrollListener);
		backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new PersonBankCardsBackClickListener(this));
	}

	@Override
	public final boolean processMessage(Message msg)
	{
		int msgId = msg.what;
		// Message 900 only shows the loading dialog. Any id besides 900, 100 and 101 is ignored.
		if (msg.what == 900)
		{
			LoadingDialog.showLoading(this);
		}
		else
		if (msgId == msgQueryOk)
		{
			LoadingDialog.dismiss();
			// A null or empty count is treated as "0". For example, "25" sets bankCount to 25 and
			// adds 10 to rowCount.
			String countText = StringUtils.toStringValue(msg.obj);
			if (StringUtils.isEmpty(countText))
			{
				countText = "0";
			}
			if (Integer.parseInt(countText) > 0)
			{
				bankCount = Integer.parseInt(countText);
				rowCount = rowCount + 10;
			}
			if (refreshing)
			{
				// On a full refresh a new adapter is built over personalBankCards. initViews() then
				// reattaches it and rebinds the list and back-button listeners.
				adapter = new BankCardAdapter(GlobalState.personalBankCards);
				initViews();
			}
			else
			{
				adapter.notifyDataSetChanged();
			}
		}
		else
		if (msgId == msgError)
		{
			LoadingDialog.dismiss();
			// The error dialog shows the response's string form.
			final ResponseStatus response = (ResponseStatus) msg.obj;
			String message = response.toString();
			DialogHelper.showWarning(this, message);
		}
		return true;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_personalbankcards_layout);
		context = this;
		// Empties the shared list so cards from an earlier visit are not shown before the new
		// load.
		if (GlobalState.personalBankCards.size() > 0)
		{
			GlobalState.personalBankCards.clear();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Every return to the screen reloads from the start as a full refresh.
		loaded = false;
		rowCount = 1;
		refreshing = true;
		loadBankCards();
	}

	/**
	 * 银行卡列表适配器
	 */
	final class BankCardAdapter extends BaseAdapter
	{
		/**
		 * Holds the list it was built with. For refreshes that is GlobalState.personalBankCards
		 * itself, so notifyDataSetChanged shows changes made to it.
		 */
		List cards = null;

		public BankCardAdapter(List cards)
		{
			super();
			this.cards = cards;
		}

		public final int getCount()
		{
			return (cards != null && cards.size() > 0) ? cards.size() : 0;
		}

		public final Object getItem(int position)
		{
			return (cards != null && cards.size() > 0) ? cards.get(position) : null;
		}

		public final long getItemId(int position)
		{
			// Every row reports id 0.
			return 0;
		}

		public final View getView(int position, View convertView, ViewGroup parent)
		{

			View view = null;
			ViewHolder holder = null;
			PayOrder item = (PayOrder) cards.get(position);

			// A recycled row reuses the holder stored in its tag, so findViewById runs only when a
			// row is inflated.
			if (convertView != null)
			{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			else
			{
				view = LayoutInflater.from(context).inflate(R.layout.pay_personalbank_single_layout, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) view.findViewById(R.id.txt_bank_name);
				holder.numberView = (TextView) view.findViewById(R.id.txt_bank_number);
				view.setTag(holder);
			}

			// Code "01" shows the debit-card name and "02" the credit-card name. Any other code
			// leaves the name view as it was, which may be text from a recycled row.
			String cardType = StringUtils.toCardTypeCode(item.getOrderType());
			if ("01".equals(cardType))
			{
				holder.nameView.setText(context.getString(R.string.pay_common_citiccard));
			}
			else
			if ("02".equals(cardType))
			{
				holder.nameView.setText(context.getString(R.string.pay_common_citiccreditcard));
			}
			// The order number is masked before display.
			holder.numberView.setText(StringUtils.maskCardNumber(item.getOrderNo()));

			return view;
		}
		
	}

	/**
	 * Caches a row's two TextViews in its tag.
	 */
	static final class ViewHolder
	{
		TextView nameView = null;
		TextView numberView = null;
	}
}
