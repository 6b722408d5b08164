/*
 * Shows a paged list of the user's QR codes with slide-to-delete. On every resume, reloadList
 * clears the items, resets the list view and starts QrCodePaidInfoLoader. Replies come back as
 * Messages in handleMessage21, which appends pageItems to qrcodeItems, the adapter's list, and
 * advances pageIndex. buildQueryRequest sends pageIndex as the start row with a fixed page size of
 * 10. A delete passes through a confirm dialog and QrCodeDeleteTask, then a slide-out animation.
 * The static helpers take the activity explicitly as a parameter.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.PaymentRecord;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.adapter.MyQrcodeAdapter;
import com.lanvelix.cyberpay.ui.view.MSlideListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @category 进入我的二维码页面
 * */
public class MyQrCodeActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
	Context context = this;
	/** 常量 */
	private final int queryOkWhat = 100;
	private final int queryErrorWhat = 101;
	private final int slideOutWhat = 200;
	private final int deleteErrorWhat = 201;
	/**
	 * One-based start row sent as STARTNM; it advances by 10 after each non-empty page.
	 */
	private int pageIndex = 1;
	private ImageView backButton;
	/** 控件 */
	private Button createButton;
	private TextView titleText;
	private TextView emptyHintText;

	MyQrcodeAdapter listAdapter;
	ViewGroup itemContainer;
	Button slideButton;
	/**
	 * True during a full reload and false when loadMore fetches the next page.
	 */
	boolean refreshing;
	float touchStartX;
	float touchStartY;
	float touchLastX;
	float touchLastY;
	int touchedIndex = -1;
	int pendingIndex = -1;
	/** 缓存列表数据的容器,resume时只能ADD,不能new */
	List pageItems = new ArrayList();
	/**
	 * qrcodeItems is handed to the adapter in initViews, and the code only clears and appends to
	 * it; pageItems holds the latest page before it is appended.
	 */
	List<PaymentRecord> qrcodeItems = new ArrayList<PaymentRecord>();
	MSlideListView qrcodeListView;

	//带动画隐藏控件
	static void hideViewAnimated(MyQrCodeActivity activity, View view) {
		// The animation starts and the view is set GONE at once, without waiting for the animation
		// to end.
		view.startAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.slide_right_out));
		view.setVisibility(View.GONE);
	}

	//删除二维码
	static void deleteQrCode(MyQrCodeActivity activity, String qrcodeId) {
		LoadingDialog.showLoading(activity.context);
		BackgroundTasks.execute(new QrCodeDeleteTask(activity, qrcodeId));
	}

	//带动画显示控件
	static void showViewAnimated(MyQrCodeActivity activity, View view) {
		view.startAnimation(AnimationUtils.loadAnimation(activity.context, R.anim.slide_right_in));
		view.setVisibility(View.VISIBLE);
	}

	//加载下一页
	static void loadMore(MyQrCodeActivity activity) {
		// Queries with the current pageIndex, which already points past the rows loaded so far.
		activity.refreshing = false;
		activity.queryQrCodeList();
	}

	//删除确认框
	static void showDeleteDialog(MyQrCodeActivity activity) {
		DialogHelper.showTwoChoices(activity.context, activity.getString(R.string.myqrcode_delete_qrcode),
				new QrCodeRecordClickListener(activity), new QrCodeRefreshClickListener(activity));
	}

	/** 查询列表 */
	final void queryQrCodeList() {
		BackgroundTasks.execute(new QrCodePaidInfoLoader(this));
	}

	/**返回结果分析*/
	@Override
	public final boolean handleMessage21(Message msg) {
		// 查询成功
		if (msg.what == queryOkWhat) {
			LoadingDialog.dismiss();
			String totalCount = StringUtils.asString(msg.obj);
			// A missing total is treated as "0" before it is parsed.
			totalCount = (StringUtils.isEmpty(totalCount)) ? "0" : totalCount;
			qrcodeListView.stopRefresh();
			// Trace: the first page is requested at STARTNM 1; on success pageIndex becomes 11, so
			// the next loadMore asks for rows from 11.
			if (pageItems != null && pageItems.size() > 0) { // 数据存在
				qrcodeListView.setTotalCount(Integer.parseInt(totalCount));
				// 每次成功后加10
				pageIndex = pageIndex + 10;
				qrcodeItems.addAll(pageItems);
				listAdapter.notifyDataSetChanged();
				// 关闭提示信息
				emptyHintText.setVisibility(View.GONE);
			} else {
				// 提示用户信息
				emptyHintText.setVisibility(View.VISIBLE);				
			}
		}

		// 查询失败
		else if (msg.what == queryErrorWhat) {
			LoadingDialog.dismiss();
			qrcodeListView.stopRefresh();
			ResponseStatus status = (ResponseStatus) msg.obj;
			DialogHelper.showAlert(context, status.toString());
		} 
		
		//滑动成功
		else if (msg.what == slideOutWhat) {
			LoadingDialog.dismiss();
			// The item view and button recorded from the swipe are animated out, and the listener
			// receives the button.
			ViewGroup container = itemContainer;
			Button button = slideButton;
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
			animation.setAnimationListener(new DeleteAnimationListener(this, button));
			container.startAnimation(animation);
		} 
		
		//滑动失败
		else if (msg.what == deleteErrorWhat) {
			LoadingDialog.dismiss();
			ResponseStatus status = (ResponseStatus) msg.obj;
			DialogHelper.showAlert(context, status.toString());
		}
			
		return true;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_common_footer_btn_white2) {// 创建
			Intent intent = new Intent();
			intent.setClass(context, MyQrcodeCreateActivity.class);
			if(qrcodeItems!=null&&qrcodeItems.size()>0){
				// The first list item is passed to the create screen when the list is not empty.
				intent.putExtra("qrcodeInfo", (Serializable)qrcodeItems.get(0));
			}
			context.startActivity(intent);
		} else if (v.getId() == R.id.id_common_footer_img_back) {//返回
			onBackPressed();
		}
	}

	//初始化控件
	@Override
	protected final void initViews() {
		super.initViews();		
		titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
		titleText.setText(R.string.myqrcode_title);
		emptyHintText = (TextView) findViewById(R.id.tv_note);		
		createButton = (Button) findViewById(R.id.id_common_footer_btn_white2);
		createButton.setVisibility(View.VISIBLE);
		createButton.setText(R.string.myqrcode_create_qrcode);
		backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
		backButton.setVisibility(View.VISIBLE);
 		createButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		qrcodeListView = (MSlideListView) findViewById(R.id.id_myqrcode_list);
		listAdapter = new MyQrcodeAdapter(context, qrcodeItems);
		qrcodeListView.init();
		qrcodeListView.setAdapter(listAdapter);
		// The slide listener and the touch listener both get this activity, so they can reach its
		// swipe fields and helpers.
		qrcodeListView.setSlideListener(new SlideDeleteCallbackImpl(MyQrCodeActivity.this));		
		qrcodeListView.setOnTouchListener(new SlideTouchListener(MyQrCodeActivity.this));	
	}
	
	//点击列表进入二维码详情
	AdapterView.OnItemClickListener itemClickListener = new QrCodeItemClickListener(MyQrCodeActivity.this);
	
	//重新加载列表
	final void reloadList() {
		// Back to the first page: the list is cleared and redrawn empty before the new query
		// starts.
		pageIndex = 1;
		refreshing = true;
		qrcodeItems.clear();
		listAdapter.notifyDataSetChanged();		
		qrcodeListView.reset();
		queryQrCodeList();
	}
	
	//查询二维码历史记录列表接口请求
	final JSONObject buildQueryRequest(){
		JSONObject responseJo = null;
		try {
			JSONObject data = new JSONObject();
			String cstNo = GlobalState.loginUser.getCstNo();
			// The customer number is padded before it is sent.
			cstNo = StringUtils.padCstNo(cstNo);
			data.put("CSTNO", cstNo);
			data.put("STARTNM", pageIndex);
			// The page size is fixed at 10, matching the step added to pageIndex on success.
			data.put("QUERYNM", 10);
		    LogUtils.logMessage("获取二维码信息列表接口请求:" + data);
			responseJo = ServerRequests.requestAfterLogin(data,"PECPLIQY");
			LogUtils.logMessage("获取二维码信息列表接口响应:" + responseJo);
		} catch (Exception e) {
			LogUtils.logException(e);
			responseJo = null;
		}
		return responseJo;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载布局
		setContentView(R.layout.my_qrcode_layout);
		//初始化基类控件
		initViews();
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Each resume reloads from page 1, so returning from the create or detail screens shows a
		// fresh list.
		reloadList();
	}

}
