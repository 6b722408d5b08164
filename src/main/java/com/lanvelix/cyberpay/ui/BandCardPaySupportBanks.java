/*
 * Shows a searchable list of the banks that support card payment. onCreate only shows a loading
 * dialog and starts LoadSupportBanksTask; the views are built later, when handleUiMessage gets
 * message 100, which dismisses the dialog and calls initViews. Message 101 instead shows a
 * non-cancelable alert carrying the ResponseStatus text, with a BackClickListener action.
 * filterBanks points the adapter at either allBanks or filteredBanks and redraws the list.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.model.BankCardInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class BandCardPaySupportBanks extends BaseActivity {
    /**
     * Stays null until the first non-empty search keyword; after that the same list is cleared and
     * refilled when it has entries.
     */
    List filteredBanks = null;
    /**
     * initViews hands this exact list object to the adapter, so it is what the list shows whenever
     * no keyword is set.
     */
    List allBanks = new ArrayList();
    private Context context = null;
    private ListView bankListView = null;
    private EditText searchEdit = null;
    private ImageView backImage = null;
    BandCardPaySupportBanks.SupportBankAdapter adapter = null;
    private static String tag = "jj";
    ResponseStatus pendingResult;

	// 按银行名称过滤列表，关键字为空时显示全部
	static void filterBanks(BandCardPaySupportBanks banks, String keyword) {
		// Matching is a case-sensitive substring test on the bank name, so any name containing the
		// keyword is kept. A null or empty keyword skips filtering and restores allBanks. adapter
		// must already exist, so this only works after initViews has run.
		if (!TextUtils.isEmpty(keyword)) {
			int size = banks.allBanks.size();
			// A filtered list that exists but is empty is replaced by a new one rather than
			// cleared; either way it starts empty before the scan.
			if (banks.filteredBanks != null && banks.filteredBanks.size() > 0) {
				banks.filteredBanks.clear();
			} else {
				banks.filteredBanks = new ArrayList();
			}
			for (int i = 0; i < size; i++) {
				BankCardInfo bank = (BankCardInfo) banks.allBanks.get(i);
				if (bank.getBankCardName().indexOf(keyword) != -1) {
					banks.filteredBanks.add(bank);
				}
			}
			banks.adapter.setData(banks.filteredBanks);
			banks.adapter.notifyDataSetChanged();
			return;
		}
		banks.adapter.setData(banks.allBanks);
		banks.adapter.notifyDataSetChanged();
	}

	/**
	 * Caches a row's logo and name views in the row's tag, so recycled rows skip findViewById.
	 */
	static final class BankItemHolder {
		RemoteImageView logoView = null;
		TextView nameView = null;
	}

	 final class SupportBankAdapter extends BaseAdapter{
		  List data=null;
			public SupportBankAdapter(List data) {
				super();
				this.data = data;
			}
			public final List getData() {
				return data;
			}

			public final void setData(List data) {
				this.data = data;
			}
			@Override
			public final int getCount() {
				return data.size();
			}
			@Override
			public final Object getItem(int position) {
				return data.get(position);
			}
			@Override
			public final long getItemId(int position) {
				return 0;
			}
			@Override
			public final View getView(int position, View convertView,
					ViewGroup parent) {
				BankCardInfo bank = (BankCardInfo) data.get(position);
				BandCardPaySupportBanks.BankItemHolder itemHolder = null;
				// A recycled row already carries its holder in its tag, set when the row was first
				// inflated below.
				if (convertView != null) {
					 itemHolder = (BandCardPaySupportBanks.BankItemHolder) convertView.getTag();
				} else {
					convertView = LayoutInflater.from(BandCardPaySupportBanks.this).inflate(
							R.layout.bankcard_pay_supportbanklist_item, null);
					itemHolder = new BandCardPaySupportBanks.BankItemHolder();
					itemHolder.logoView = (RemoteImageView) convertView.findViewById(R.id.img_bank_logo);
					itemHolder.nameView = (TextView) convertView.findViewById(R.id.txt_bank_name);
					convertView.setTag(itemHolder);
				}
				// The card-type string is loaded as the logo's image URL. Visibility is set in
				// both branches because a recycled row may still have the other state from its
				// previous bank.
				if (!TextUtils.isEmpty(bank.getBankCardType())) {
					itemHolder.logoView.setVisibility(View.VISIBLE);
					itemHolder.logoView.setImageUrl(bank.getBankCardType());
				} else {
					itemHolder.logoView.setVisibility(View.GONE);
				}
				itemHolder.nameView.setText(bank.getBankCardName());
				return convertView;
			}
	}
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		LoadingDialog.showLoading(this);
		// No views exist yet; initViews runs only when the task's result arrives as message 100.
		BackgroundTasks.execute(new LoadSupportBanksTask(this));
	}

	@Override
	protected final void initViews() {
		super.initViews();
		setContentView(R.layout.bandcard_paysupport_list_layout);
		TextView titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
		titleText.setText(R.string.pay_cards_openbank);
		searchEdit = (EditText) findViewById(R.id.edt_searchbank_name);
		bankListView = (ListView) findViewById(R.id.list_supportbanks);
		adapter = new BandCardPaySupportBanks.SupportBankAdapter(allBanks);
		bankListView.setAdapter(adapter);
		bankListView.setOnItemClickListener(new BankPickItemClickListener(this));
		backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backImage.setVisibility(View.VISIBLE);
		searchEdit.addTextChangedListener(new BankSearchTextWatcher(this));
		backImage.setOnClickListener(new FinishClickListener(this));
	}

	@Override
	public final boolean handleUiMessage(Message msg) {
		switch (msg.what) {
		case 100:
			LoadingDialog.dismiss();
			initViews();
			break;
		case 101:
			LoadingDialog.dismiss();
			DialogHelper.showAlertWithAction(BandCardPaySupportBanks.this,
					((ResponseStatus) msg.obj).toString(),
					new BackClickListener(
							BandCardPaySupportBanks.this));
			// Applied right after the alert is shown, so the error dialog cannot be dismissed
			// without its action.
			DialogHelper.makeNotCancelable();
			break;
		}
		// Every message is reported as handled, including codes this switch ignores.
		return true;
	}
}
