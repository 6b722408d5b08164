/*
 * Shows a list of application categories loaded from the server before login. onCreate builds the
 * views, wraps categories in a ClassifyListAdapter, and starts loadCategories, which shows a
 * loading dialog and runs LoadClassifyListTask off the UI thread. handleMessage handles what 100
 * by appending loadedCategories to the adapter's list. It handles 101 by showing the status,
 * hiding the list, and setting an error background whose tap goes to ClassifyRefreshClickListener.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.widget.adapter.ClassifyListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用分类
 *
 */
public class ClassifyActivity extends BaseActivity {
	private Context context = this;
	private RelativeLayout rootLayout;
	private ListView listView;
	private TextView titleView;
	private ImageView backButton;
	/**
	 * The adapter's backing list. It only grows by appending, so repeated successes add to it.
	 */
	List categories = new ArrayList();
	/**
	 * A holding list for the newest batch, copied into categories on success.
	 */
	List loadedCategories = new ArrayList();
	private final int successWhat = 100;
	private final int failureWhat = 101;
	private ClassifyListAdapter adapter;
	
	final void loadCategories() {
		LoadingDialog.showLoading(this);
		BackgroundTasks.execute(new LoadClassifyListTask(this));
	}
	
	/**
	 * Sends STT "0" and TERMINAL "2" under code PECPCGLQ. It returns null when building the
	 * request throws JSONException.
	 */
	static JSONObject fetchCategoryList() {
		JSONObject result = null;
		try {
			JSONObject request = new JSONObject();
			request.put("STT", "0");
			request.put("TERMINAL", "2");
			LogUtils.logMessage("获取分类列表接口请求:" + request);
			result = ServerRequests.requestBeforeLogin(request, "PECPCGLQ");
			LogUtils.logMessage("获取分类列表接口请求:" + result);
		} catch (JSONException e) {
			LogUtils.logMessage("获取分类列表接口异常:" + e);
		}

		return result;
	}

	@Override
	protected final void initViews() {
		super.initViews();
		this.rootLayout = (RelativeLayout)this.findViewById(R.id.id_relative_layout);
		this.titleView = (TextView)this.findViewById(R.id.id_common_header_txt_title);
		this.titleView.setText(R.string.classify);
		this.backButton = (ImageView)this.findViewById(R.id.id_common_footer_img_back);
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(new ClassifyCloseClickListener(this));
		this.listView = (ListView)this.findViewById(R.id.lv_classify);
		// A cache color hint of 0 is transparent, so the list keeps the layout background while
		// scrolling.
		this.listView.setCacheColorHint(0);
	}

	@Override
	public final boolean handleMessage (Message msg) {
		if(msg.what == 100){
			LoadingDialog.dismiss();
			this.listView.setVisibility(View.VISIBLE);
			this.rootLayout.setBackgroundResource(R.color.app_new_bg);
			this.rootLayout.setOnClickListener(new ClassifyNoOpClickListener(this));
			// An empty or null batch leaves the list and adapter as they were.
			if(this.loadedCategories != null && this.loadedCategories.size() > 0){
				this.categories.addAll(this.loadedCategories);
				this.adapter.notifyDataSetChanged();
			}
		}else if(msg.what == 101){
			LoadingDialog.dismiss();
			ResponseStatus status = (ResponseStatus)msg.obj;
			DialogHelper.showAlert(this.context, status.toString());
			this.listView.setVisibility(View.GONE);
			this.rootLayout.setBackgroundResource(R.drawable.internet_error);
			this.rootLayout.setOnClickListener(new ClassifyRefreshClickListener(this));
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application_classify);
		initViews();
		// Must come after initViews, which sets listView, and before loadCategories, so the
		// adapter exists when handleMessage notifies it.
		adapter = new ClassifyListAdapter(this.context, this.categories);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new ClassifyItemClickListener(this));
		loadCategories();
	}
}
