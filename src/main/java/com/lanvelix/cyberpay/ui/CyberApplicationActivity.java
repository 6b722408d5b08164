/*
 * Shows subject recommendations in a horizontal list above a list of popular applications, both
 * loaded before login. onFrameworkReady starts the subject load. Its result, 100 or 101, always
 * chains into the hot-app load, and that load answers with 200 or 201. Both loads show the loading
 * dialog, but only the hot-app messages close it. Hot apps are fetched in pages of ten and
 * appended to hotItems, while subject items are replaced as a whole.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.common.util.DeviceUtil;
import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.ReceiptInfo;
import com.lanvelix.cyberpay.ui.view.HorizontialListView;
import com.lanvelix.cyberpay.ui.view.MyListView;
import com.lanvelix.cyberpay.ui.widget.adapter.HotAppAdapter;
import com.lanvelix.cyberpay.ui.widget.adapter.SubjectRecommendAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异度应用
 *
 */
public class CyberApplicationActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleView;

	private ImageView backButton;

	private TextView queryButton;

	HorizontialListView subjectList;
	
	private MyListView hotList;
	
	TextView subjectTitleView;
	
	private TextView hotTitleView;

	SubjectRecommendAdapter subjectAdapter;

	HotAppAdapter hotAdapter;
	
	Context context = this;

	/**
	 * The subject adapter's backing list, cleared and refilled on each subject success.
	 */
	List<ReceiptInfo> subjectItems = new ArrayList<ReceiptInfo>();
	
	/**
	 * The newest subject batch, copied into subjectItems on success.
	 */
	List newSubjectData = new ArrayList();
	
	/**
	 * The newest hot-app page, appended to hotItems on success.
	 */
	List newHotData = new ArrayList();

	/**
	 * The hot adapter's backing list. Its size also sets the next page's start index.
	 */
	List hotItems = new ArrayList();

	private RelativeLayout rootLayout;

	private final int subjectSuccessWhat = 100;

	private final int subjectFailureWhat = 101;

	private final int hotSuccessWhat = 200;

	private final int hotFailureWhat = 201;
	
	/**
	 * Used to size the hot list at two apps per row. It is not set anywhere here.
	 */
	int pageCount;
	
	final void loadSubjectRecommend() {
		LoadingDialog.showLoading(this);
		BackgroundTasks.execute(new LoadCyberApplicationListTask(this));
	}

	/**
	 * Sends only TERMINAL "2" under code PECPSULQ. It returns null if building the request fails.
	 */
	static JSONObject fetchSubjectList() {
		JSONObject result = null;
		try {
			JSONObject request = new JSONObject();
			request.put("TERMINAL", "2");
			LogUtils.logMessage("获取专题推荐列表接口请求:" + request);
			result = ServerRequests.requestBeforeLogin(request,"PECPSULQ");
			LogUtils.logMessage("获取专题推荐列表接口请求:" + result);
		} catch (JSONException e) {
		}

		return result;
	}
	
	final void loadHotApplications () {
		LoadingDialog.showLoading(this);
		BackgroundTasks.execute(new HotAppListLoader(this));
    }

	/**
	 * STARTNM is 1-based. With 10 apps already loaded it asks for item 11, and QUERYNM asks for 10
	 * more. The request also carries GlobalState.cityName and STT "0", ISHOT "1".
	 */
	final JSONObject fetchHotApplicationList() {
		JSONObject result = null;
		try {
			JSONObject requestData = new JSONObject();
			requestData.put("TERMINAL", "2");
			requestData.put("CITYNAME",GlobalState.cityName);
			requestData.put("STT", "0");
			requestData.put("ISHOT", "1");
			requestData.put("STARTNM", this.hotItems.size() + 1);
			requestData.put("QUERYNM", 10);
			LogUtils.logMessage("获取热门应用列表接口请求:" + requestData);
			result = ServerRequests.requestBeforeLogin(requestData, "PECPAPLQ");
			LogUtils.logMessage("获取热门应用列表接口响应:" + result);
		} catch (JSONException e) {
		}
		return result;
	}
	
	@Override
	protected final void onFrameworkReady() {
		this.loadSubjectRecommend();
	}
	
	@Override
	public final boolean handleMessage (Message msg){
		// The hot load starts first whatever the subject data holds. Its loading dialog stays open
		// until a hot-app message arrives.
		if(msg.what == subjectSuccessWhat) {
			loadHotApplications();
			this.hotTitleView.setVisibility(View.VISIBLE);
			// A null or empty batch hides the subject title and list. Only a non-empty batch
			// replaces subjectItems.
			if (this.newSubjectData != null) {
				if (this.newSubjectData.size() > 0) {
					this.subjectTitleView.setVisibility(View.VISIBLE);
					this.subjectList.setVisibility(View.VISIBLE);
					this.subjectItems.clear();
					this.subjectItems.addAll(this.newSubjectData);
				} else {
					this.subjectTitleView.setVisibility(View.GONE);
					this.subjectList.setVisibility(View.GONE);
				}
				this.subjectAdapter.notifyDataSetChanged();
			} else {
				this.subjectTitleView.setVisibility(View.GONE);
				this.subjectList.setVisibility(View.GONE);
			}
		}else if (msg.what == CyberApplicationActivity.this.subjectFailureWhat) {
			// A subject failure shows no alert. It hides the section and still loads hot apps.
			loadHotApplications();
			this.subjectTitleView.setVisibility(View.GONE);
			this.subjectList.setVisibility(View.GONE);
		}else if (msg.what == this.hotSuccessWhat) {
			LoadingDialog.dismiss();
			this.hotList.onRefreshComplete();
			this.hotTitleView.setVisibility(View.VISIBLE);
			this.hotList.setVisibility(View.VISIBLE);
			this.rootLayout.setBackgroundResource(R.color.app_new_bg);
			this.rootLayout.setOnClickListener(new NoOpClickListener(this));
			if (this.newHotData != null && this.newHotData.size() > 0) {
				// 每行两个应用
				if(pageCount%2 == 0){
					hotList.setRowCount(pageCount/2);
				}else{
					hotList.setRowCount(pageCount/2+1);
				}
				// Appends rather than replaces, so pull-to-refresh pages add to the list.
				this.hotItems.addAll(this.newHotData);
				this.hotAdapter.notifyDataSetChanged();
			}
		} else if(msg.what == this.hotFailureWhat) {
			LoadingDialog.dismiss();
			// Ends the pull-to-refresh state before showing the error, as the success path also
			// does.
			this.hotList.onRefreshComplete();
			ResponseStatus status = (ResponseStatus) msg.obj;
			DialogHelper.showAlert(this.context, status.toString());
			this.hotTitleView.setVisibility(View.GONE);
			this.hotList.setVisibility(View.GONE);
			// Shows the network-error background and lets a tap on the root go to
			// RefreshClickListener.
			this.rootLayout.setBackgroundResource(R.drawable.internet_error);
			this.rootLayout.setOnClickListener(new RefreshClickListener(this));
		}
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cyberapplication_layout);
		this.rootLayout = (RelativeLayout)this.findViewById(R.id.id_relative_layout);
		this.titleView = (TextView) this.findViewById(R.id.id_common_header_txt_title);
		this.titleView.setText(R.string.cyber_app);
		this.backButton = (ImageView) this.findViewById(R.id.id_common_footer_img_back);
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(new CyberApplicationCloseClickListener(this));

		this.queryButton = (TextView) this.findViewById(R.id.id_common_header_tv_query);
		this.queryButton.setText(R.string.classify);
		this.queryButton.setVisibility(View.VISIBLE);
		this.queryButton.setOnClickListener(new CyberApplicationClassifyClickListener(this));
		this.subjectTitleView = (TextView) this.findViewById(R.id.tv_subjectRecomend);
		this.hotTitleView = (TextView) this.findViewById(R.id.tv_hotApplication);
		// INVISIBLE keeps the titles' layout space but hides them until a load result decides
		// whether they show.
		this.subjectTitleView.setVisibility(View.INVISIBLE);
		this.hotTitleView.setVisibility(View.INVISIBLE);
		this.subjectList = (HorizontialListView) this.findViewById(R.id.lv_subject_recomend);
		this.hotList = (MyListView) this.findViewById(R.id.lv_hotapplication);
		DeviceUtil.getScreenWidth();
		this.subjectAdapter = new SubjectRecommendAdapter(this, this.subjectItems);
		this.subjectList.setListAdapter(this.subjectAdapter);
		this.hotAdapter = new HotAppAdapter(this,this.hotItems);
		this.hotList.initHeaderView();
		this.hotList.setOnRefreshListener(new CyberApplicationRefreshListener(this));
		this.hotList.setAdapter(this.hotAdapter);

		this.subjectList.setOnItemClickListener(new CyberApplicationItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}
