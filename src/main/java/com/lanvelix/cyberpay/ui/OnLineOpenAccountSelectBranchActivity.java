/*
 * Lets the user pick an account-opening branch in the city passed as the "cityName" extra.
 * onCreate shows a loading dialog and starts QueryBranchesTask. Message 1 builds the list through
 * initViews, and message 2 shows the error with a cancel listener. The adapter wraps the branches
 * list itself, and filterBranches switches the adapter between that list and filteredBranches by
 * keyword.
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

import com.lanvelix.cyberpay.model.OpenAccountBranch;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class OnLineOpenAccountSelectBranchActivity extends BaseActivity {
	private Context context = this;

	private ImageView backButton = null;
	
	/**
	 * The full branch list. The adapter is built on this same object, so whatever it holds when
	 * initViews runs is shown.
	 */
	List branches = new ArrayList();
	
	/**
	 * Created on the first non-empty keyword and reused for later keywords.
	 */
	List filteredBranches = null;
	
	BranchAdapter branchAdapter = null;
	
	private ListView branchList = null;
	
	private EditText searchInput = null;
	
	private String cityName = null;

	/**
	 * 按关键字过滤网点列表，关键字为空时显示全部网点
	 */
	static void filterBranches(OnLineOpenAccountSelectBranchActivity activity, String keyword) {
		// Depends on branchAdapter, which exists only after initViews has run on message 1.
		// Matching is a plain substring test on the branch name, so keyword "ab" keeps any name
		// containing "ab".
		if (!TextUtils.isEmpty(keyword)) {
			int size = activity.branches.size();
			// Reuses the existing list when it has items and otherwise allocates a new one; either
			// way filtering starts from an empty list.
			if (activity.filteredBranches != null && activity.filteredBranches.size() > 0) {
				activity.filteredBranches.clear();
			} else {
				activity.filteredBranches = new ArrayList();
			}
			for (int i = 0; i < size; i++) {
				OpenAccountBranch branch = (OpenAccountBranch) activity.branches.get(i);
				if (branch.getName().indexOf(keyword) != -1) {
					activity.filteredBranches.add(branch);
				}
			}
			activity.branchAdapter.setItems(activity.filteredBranches);
			activity.branchAdapter.notifyDataSetChanged();
			return;
		}
		// TextUtils.isEmpty is true for both null and "", so either restores the full list.
		activity.branchAdapter.setItems(activity.branches);
		activity.branchAdapter.notifyDataSetChanged();
	}

	@Override
	protected final void initViews() {
		super.initViews();
        this.searchInput = (EditText) this.findViewById(R.id.et_search_branch);
        this.branchList = (ListView) this.findViewById(R.id.lv_branch);
        // Built here rather than in onCreate, so the list and filtering exist only after the query
        // reports success.
        branchAdapter = new BranchAdapter(this.branches);
        this.branchList.setAdapter(branchAdapter);
        this.branchList
                .setOnItemClickListener(new BranchItemClickListener(
                        OnLineOpenAccountSelectBranchActivity.this));
        this.searchInput
                .addTextChangedListener(new BranchSearchTextWatcher(
                        OnLineOpenAccountSelectBranchActivity.this));

		// 返回按钮
		this.backButton = (ImageView) this
				.findViewById(R.id.id_common_footer_img_back);
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton
				.setOnClickListener(new BranchBackClickListener(OnLineOpenAccountSelectBranchActivity.this));

	}

	@Override
	public final boolean onHandleMessage(Message msg) {
		final int what = msg.what;
		if (what == 1) {
			LoadingDialog.dismiss();
			
			this.initViews();
			
		} else if (what == 2) {
			
			LoadingDialog.dismiss();
			
			// 显示错误信息
            final ResponseStatus mResponseStatus = (ResponseStatus) msg.obj;

            DialogHelper.showAlertWithAction(context,
                    mResponseStatus.toString(),
                    new BranchCancelClickListener(OnLineOpenAccountSelectBranchActivity.this));
		} 
        return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.online_open_account_select_branch_layout);

		// 标题
		TextView title = (TextView) this
				.findViewById(R.id.id_common_header_txt_title);
		title.setText("选择开户网点");
		
		// getStringExtra returns null when the extra is absent, and that null is passed to the
		// query task as is.
		this.cityName = this.getIntent().getStringExtra("cityName");
		String cityName = this.cityName;
		
		LoadingDialog.showLoading(context);
        BackgroundTasks.execute(new QueryBranchesTask(this, cityName));
	}
	
	final class BranchAdapter extends BaseAdapter {
		List items = null;
		
		public BranchAdapter(List items) {
			this.items = items;
		}
		
		public final List getItems() {
			return items;
		}

		public final void setItems(List items) {
			this.items = items;
		}

		@Override
		public final int getCount() {
			// Expects items to be non-null; setItems is only ever given branches or
			// filteredBranches, both non-null at that point.
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// Every row reports id 0, so rows are told apart by position only.
			return 0;
		}

		@Override
		public final View getView(final int position, View convertView,
				ViewGroup parent) {
			OpenAccountBranch data = (OpenAccountBranch) this.items.get(position);
			ViewHolder holder = null;
			// Recycled rows carry their ViewHolder as a tag, so binding skips findViewById. New
			// rows are inflated without a parent.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				LayoutInflater inflater = LayoutInflater.from(OnLineOpenAccountSelectBranchActivity.this);
				convertView = inflater.inflate(R.layout.select_branch_item,
						null);
				holder = new ViewHolder();

				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_name);

				convertView.setTag(holder);
			}

			holder.nameText.setText(data.getName());

			return convertView;
		}
	}
	
	final static class ViewHolder {
		TextView nameText = null;
	}

}
