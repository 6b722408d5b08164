/*
 * Shows the banks in GlobalState.supportBanks as logo-and-name rows and narrows them as the user
 * types. onCreate shows a loading dialog and hands SupportBanksLoadTask to BackgroundTasks;
 * processMessage then either builds the views on 100 or shows the returned ResponseStatus in an
 * alert on 101. The intent extra "type" equal to "ctoc" changes the title and lets rows without a
 * card type drop their logo. The text watcher registered in initViews feeds filterBanks, which
 * swaps the adapter between the global list and the activity's own filtered list.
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

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.model.BankCardInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists banks from GlobalState.supportBanks with a name filter. The list views are built only after
 * the background load posts message 100.
 */
public class PaySupportBanksActivity extends BaseActivity {
	private static String tag = "jj";
	ResponseStatus pendingResult;
	private Context context = null;
	/**
	 * Filtered list owned by this activity; it is never the GlobalState.supportBanks object
	 * itself, so clearing it in filterBanks never empties the global list.
	 */
	List banks = null;
	private ListView bankList = null;
	SupportBankAdapter adapter = null;
	private EditText searchEdit = null;
	private ImageView backButton = null;
	boolean isCtoc = false;

	/**
	 * 按关键字过滤银行列表
	 */
	static void filterBanks(PaySupportBanksActivity activity, String keyword) {
		// An empty keyword restores the full supportBanks. Otherwise the list is rebuilt from names
		// that contain the keyword as a case-sensitive substring.
		if (!TextUtils.isEmpty(keyword)) {
			int size = GlobalState.supportBanks.size();
			// A non-empty list is reused and cleared, while a null or empty one is replaced with a
			// new ArrayList. For keyword "Bank", "Bank A" is kept and "bank b" is dropped.
			if (activity.banks != null && activity.banks.size() > 0) {
				activity.banks.clear();
			} else {
				activity.banks = new ArrayList();
			}
			for (int i = 0; i < size; i++) {
				BankCardInfo bank = (BankCardInfo) GlobalState.supportBanks.get(i);
				if (bank.getBankCardName().indexOf(keyword) != -1) {
					activity.banks.add(bank);
				}
			}
			// notifyDataSetChanged is needed after setBanks because the adapter does not refresh
			// itself when its list reference changes.
			activity.adapter.setBanks(activity.banks);
			activity.adapter.notifyDataSetChanged();
			return;
		}
		activity.adapter.setBanks(GlobalState.supportBanks);
		activity.adapter.notifyDataSetChanged();
	}

	/*
	 * 初始化及设置控件属性
	 */
	@Override
	protected final void initViews() {
		super.initViews();

		// 设置控件变量
		TextView txt_title_card = ((TextView) findViewById(R.id.txt_title_card));
		// isCtoc is already set by onCreate, since initViews only runs once the load posts message
		// 100.
		if (isCtoc)
			txt_title_card.setText(R.string.myqrcode_create_banktitle);
		else
			txt_title_card.setText(R.string.pay_cards_openbank);

		this.searchEdit = (EditText) findViewById(R.id.edt_searchbank_name);
		this.bankList = (ListView) findViewById(R.id.list_supportbanks);
		// The adapter first holds the global list itself, not a copy.
		this.adapter = new SupportBankAdapter(GlobalState.supportBanks);
		this.bankList.setAdapter(this.adapter);
		this.bankList.setOnItemClickListener(new SupportBanksItemClickListener(this));

		this.backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
		this.backButton.setVisibility(View.VISIBLE);

		this.searchEdit.addTextChangedListener(new SupportBanksSearchWatcher(this));
		this.backButton.setOnClickListener(new SupportBanksBackClickListener(this));
	}

	/**
	 * 处理消息
	 */
	@Override
	public final boolean processMessage(Message msg) {
		// Any other message code is ignored but still reported as handled by returning true.
		if (msg.what == 100) {
			// 关闭等待动画
			LoadingDialog.dismiss();
			// 初始化界面
			initViews();
		} else if (msg.what == 101) {
			// 关闭等待动画
			LoadingDialog.dismiss();
			ResponseStatus responseStatus = (ResponseStatus) msg.obj;
			DialogHelper.showAlert(this, responseStatus.toString());
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置视图节目
		setContentView(R.layout.pay_supportbanks_layout);
		this.context = this;
		// 获取类型
		String type = this.getIntent().getStringExtra("type");
		// Only the exact, case-sensitive value "ctoc" turns the mode on; a missing extra leaves it
		// off.
		if (!TextUtils.isEmpty(type) && "ctoc".equals(type)) {
			isCtoc = true;
		}
		// 显示等待动画
		LoadingDialog.showLoading(this);
		// 执行加载任务
		BackgroundTasks.execute(new SupportBanksLoadTask(this));
	}

	final class SupportBankAdapter extends BaseAdapter {
		// 银行列表
		List banks = null;

		/**
		 * 构造函数
		 * 
		 * @param banks 银行列表
		 */
		public SupportBankAdapter(List banks) {
			super();
			this.banks = banks;
		}

		public final List getBanks() {
			return this.banks;
		}

		public final void setBanks(List banks) {
			this.banks = banks;
		}

		/*
		 * 列表数量
		 * 
		 * @return int 
		 */
		@Override
		public final int getCount() {
			return this.banks.size();
		}

		/*
		 * 获取当前列表项
		 * 
		 * @return Object 
		 */
		@Override
		public final Object getItem(int position) {
			return this.banks.get(position);
		}

		/*
		 * 获取当前列表ID
		 * 
		 * @return long 
		 */
		@Override
		public final long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0l;
		}

		/*
		 * 获取当前列表
		 * 
		 * @return View
		 */
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View convertView_ = convertView;
			// 获取银行信息
			BankCardInfo bank = (BankCardInfo) this.banks.get(position);

			BankViewHolder viewHolder = null;
			// A recycled row brings its holder back through the view tag; a new row is inflated,
			// its two views are looked up once, and the holder is stored as its tag.
			if (convertView_ != null) {
				viewHolder = (BankViewHolder) convertView_.getTag();
			} else {
				convertView_ = LayoutInflater.from(PaySupportBanksActivity.this).inflate(R.layout.pay_supportlbanks_single_layout, null);
				viewHolder = new BankViewHolder();
				viewHolder.logoView = (RemoteImageView) convertView_.findViewById(R.id.img_bank_logo);
				viewHolder.nameView = (TextView) convertView_.findViewById(R.id.txt_bank_name);
				convertView_.setTag(viewHolder);
			}
			// Visibility is set in both branches because a recycled row may come back with its
			// logo GONE from a previous bank. The card type string is what gets passed as the
			// image URL.
			if (isCtoc && TextUtils.isEmpty(bank.getBankCardType())) {
				viewHolder.logoView.setVisibility(View.GONE);
			} else {
				// 设置图标
				viewHolder.logoView.setVisibility(View.VISIBLE);
				viewHolder.logoView.setImageUrl(bank.getBankCardType());
			}

			// 设置银行名称
			viewHolder.nameView.setText(bank.getBankCardName());

			return convertView_;
		}

	}

	static final class BankViewHolder {
		// 银行图标
		RemoteImageView logoView = null;
		// 银行名称
		TextView nameView = null;
	}

}
