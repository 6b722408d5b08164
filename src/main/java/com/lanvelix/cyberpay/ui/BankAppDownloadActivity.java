/*
 * Lists bank apps that can be downloaded and shows each one's download progress. onCreate builds
 * the views, with a DownloadListAdapter over appList, then runs BankAppListLoader in the
 * background. handleUiMessage reacts to 200 by dismissing loading and redrawing, to 201 by showing
 * the error text, and to 900 by showing the loading dialog. AppDownloadReceiver listens for
 * download broadcasts and writes each progress value into the matching OrderInfo before redrawing.
 * onDestroy unregisters that receiver if one was set.
 */
package com.lanvelix.cyberpay.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.download.DownloadInfo;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.OrderInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.adapter.DownloadListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BankAppDownloadActivity extends BaseActivity implements
		Handler.Callback, View.OnClickListener {

	Context context = this;
	private ImageView backImage;
	private TextView titleView;
	/**
	 * Message codes matched in handleUiMessage; 900 is compared as a literal there.
	 */
	private final int MSG_DOWNLOAD_DOING = 200;
	private final int MSG_DOWNLOAD_ERROR = 201;
	/**
	 * Null until a receiver is assigned; onDestroy unregisters it and resets it to null, so it is
	 * never unregistered twice.
	 */
	AppDownloadReceiver downloadReceiver;
	/**
	 * The adapter is built on this same list object, so changes made to it show after
	 * notifyDataSetChanged.
	 */
	List appList = new ArrayList();
	private DownloadListAdapter appAdapter;
	private ListView appListView;

	// 按下载标识查找列表中的应用
	static OrderInfo findApp(BankAppDownloadActivity activity, String key) {
		// Returns the first app whose date, passed through StringUtils.toKey, equals key. It
		// returns null when appList is null or nothing matches, and callers must check for that.
		if (activity.appList != null) {
			for (Iterator iterator = activity.appList.iterator(); iterator
					.hasNext();) {
				OrderInfo app = (OrderInfo) iterator.next();
				if (StringUtils.toKey(app.getDate()).equals(key)) {
					return app;
				}
			}
		}
		return null;
	}

	static boolean fileExists(String path) {
		// False for an empty path before touching the file system; otherwise true only if the file
		// exists.
		return !StringUtils.isEmpty(path) && new File(path).exists();
	}

	@Override
	protected final void initViews() {
		super.initViews();
		titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
		titleView.setText(R.string.setting_bank_app_title);
		backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(this);
		this.appListView = ((ListView) findViewById(R.id.id_app_list));
		appAdapter = new DownloadListAdapter(context, appList);
		appListView.setAdapter(appAdapter);
		appAdapter
				.setListener(new DownloadActionListener(
						this));
	}

	@Override
	public final boolean handleUiMessage(Message msg) {
		if (msg.what == MSG_DOWNLOAD_DOING) {
			LoadingDialog.dismiss();
			appAdapter.notifyDataSetChanged();

		} else if (msg.what == MSG_DOWNLOAD_ERROR) {
			LoadingDialog.dismiss();
			ResponseStatus errorInfo = (ResponseStatus) msg.obj;
			DialogHelper.showAlert(context, errorInfo.toString());

		} else if (msg.what == 900) {
			LoadingDialog.showLoading(context);
		}

		// Returns false for every message, including the codes handled above.
		return false;
	}

	 protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.setting_app_download_layout);
		 initViews();
         BackgroundTasks.execute(new BankAppListLoader(this));
}
    
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_common_footer_img_back:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		if (downloadReceiver != null) {
			downloadReceiver.unregister();
			downloadReceiver = null;
		}
	}

	protected void onResume() {
		super.onResume();
	}

	/*** 注册监听广播 */
	public class AppDownloadReceiver extends BroadcastReceiver {
		private Context context;

		/**
		 * Registers itself for the three download actions as soon as it is built. With a null
		 * context it skips registration, and unregister skips it too, so the two calls stay
		 * paired.
		 */
		public AppDownloadReceiver(Context context) {
			this.context = context;
			LogUtils.logMessage("------->AppDownloadReceiver registerReceiver");
			if (this.context != null) {
				IntentFilter filter = new IntentFilter();
				filter
						.addAction("ACTION_SERVICE_DOWNLOAD_DOING");
				filter
						.addAction("ACTION_SERVICE_DOWNLOAD_DONE");
				filter
						.addAction("ACTION_SERVICE_DOWNLOAD_ERROR");
				this.context.registerReceiver(this, filter);
			}
		}

		public final void unregister() {
			LogUtils.logMessage("------->AppDownloadReceiver unregisterReceiver");
			if (this.context != null)
				this.context.unregisterReceiver(this);
		}

		/**
		 * Whatever the action, the progress from the DownloadInfo is stored on the app whose
		 * toKey'd date matches. For example, a broadcast at 45 percent sets count 45 on that
		 * OrderInfo and redraws the list, and a broadcast for an app not in the list changes
		 * nothing.
		 */
		public void onReceive(Context context, Intent intent) {
			LogUtils.logMessage("------->AppDownloadReceiver onReceive");
			DownloadInfo downInfo = (DownloadInfo) intent
					.getSerializableExtra("downloadAppinfo");
			int percent = downInfo.getProgress();
			if (intent.getAction().equals(
					"ACTION_SERVICE_DOWNLOAD_DONE")) {
			} else if (intent.getAction().equals(
					"ACTION_SERVICE_DOWNLOAD_DOING")) {
			}
			OrderInfo tempApp = findApp(BankAppDownloadActivity.this,
					StringUtils.toKey(downInfo.getAppInfo().getDate()));
			if (tempApp != null) {
				tempApp.setCount(percent);
				appAdapter.notifyDataSetChanged();
			}
		}
	}
}
