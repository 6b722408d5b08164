/*
 * Shows a paged list of transaction orders, loaded ten records per request and extended when the
 * user pulls up at the footer. initViews resets the static paging state and starts an
 * OrderPageLoadTask. When that task succeeds, it stores or extends AppState.transactionRecord and
 * calls reloadOrders, which builds one holder per record; renderOrders then redraws every row from
 * scratch. The paging fields, row arrays and containers are static, so they are shared with the
 * task and outlive any single activity instance. Tapping a row hands its index to
 * OrderClickListener; the return button and Back go to MenuActivity.
 */
package hx.bj.taxi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.taxi.other.AppState;
import app.taxi.other.CommonUtil;
import app.taxi.other.OrderClickListener;
import app.taxi.other.OrderInfo;
import app.taxi.other.RefreshRunnable;
import hx.bj.taxi.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends Activity implements View.OnClickListener,
														PullToRefreshView.OnFooterRefreshListener, 
														PullToRefreshView.OnHeaderRefreshListener{
	private Button 					returnButton;
	/**
	 * Both row arrays are reallocated to the record count on every render, so they never carry
	 * rows over from an earlier render.
	 */
	private static RelativeLayout.LayoutParams[] 	itemParams = null;
	private static View[] 			itemViews;
	public 	PullToRefreshView 		refreshView;
	/**
	 * listLayout is the on-screen host, set in initViews. listContainer is a vertical LinearLayout
	 * that is rebuilt on each render and placed inside the host.
	 */
	private static RelativeLayout 	listLayout;
	private static LinearLayout 	listContainer;
	/**
	 * Holds one OrderRowHolder per record, at the same index as the record in
	 * AppState.transactionRecord.
	 */
	private static List 			orders;
	
	/**
	 * pageNum is the page the next OrderPageLoadTask will request, starting at 1. pageCount is the
	 * total number of pages, derived from the first successful result.
	 */
	static int pageNum   = 0;
	static int pageCount = 0;
	/**
	 * While true, the next successful result counts as the first page and replaces
	 * AppState.transactionRecord. The task then sets it false, so later pages are appended
	 * instead.
	 */
	static boolean hasMore = true;
	
	/**
	 * Builds one OrderRowHolder per record, then redraws everything. renderOrders indexes the
	 * holders and AppState.transactionRecord by the same i, so their sizes must match.
	 */
	public static void reloadOrders()
	{
		OrderActivity.orders = null;
		OrderActivity.orders = new ArrayList();
		for (int i=0; i<AppState.transactionRecord.getRecords().size(); i++)
			OrderActivity.orders.add(new OrderRowHolder());
		OrderActivity.renderOrders();
	}
	
	/**
	 * 初始化组件
	 */
	private void initViews() {
    	// Paging restarts on every creation because these static fields may still hold values from
    	// an earlier visit to this screen.
    	pageNum = 1;
    	hasMore = true;
    	pageCount = 0;
    	// AppState.hasMoreOrders stays false until the first successful result computes a page
    	// count above zero.
    	AppState.hasMoreOrders = false;
    	
    	// "PullToRefreshView"组件
    	refreshView = (PullToRefreshView) findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "ubvp_order"));
    	refreshView.setOnHeaderRefreshListener(this);
    	refreshView.setOnFooterRefreshListener(this);
    	
    	// "返回"按钮
    	returnButton = (Button) findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_return_order"));
    	returnButton.setOnClickListener(this);
    	
    	// 放置订单的RelativeLayout
    	listLayout = (RelativeLayout)findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "rl_listview_order"));
    	// 异步请求数据
    	new OrderPageLoadTask(this).execute(new Integer[0]);
	}
	
	/**
	 * 订单数据
	 */
	private static void renderOrders() 
	{
		// The inflater and the new container both take AppState.currentActivity as their context;
		// "layout_inflater" is the standard LAYOUT_INFLATER_SERVICE name.
		LayoutInflater inflater = (LayoutInflater) AppState.currentActivity.getSystemService("layout_inflater");
		// 按订单的总条数来分配Items的空间
		itemViews  = new View[OrderActivity.orders.size()];
		itemParams = new RelativeLayout.LayoutParams[OrderActivity.orders.size()];
		// Old rows are detached from the previous container before a new vertical container
		// (orientation 1) takes its place.
		if (OrderActivity.listContainer != null)
			OrderActivity.listContainer.removeAllViews();
		OrderActivity.listContainer = new LinearLayout(AppState.currentActivity);
		OrderActivity.listContainer.setOrientation(1);
		
		// With 23 records the loop builds 23 rows. Each row reads record i for its date, time,
		// amount and status, and gets a click listener that carries i.
		for (int i=0; i<OrderActivity.orders.size(); i++) 
		{
			// 初始化子项
			if (OrderActivity.itemViews[i] == null)
				OrderActivity.itemViews[i] = inflater.inflate(CommonUtil.getResourceId(CommonUtil.packageName, "layout", "hx_bj_taxi_order_item"), null);
			
			// 日期
			((OrderRowHolder) OrderActivity.orders.get(i)).dateView = (TextView)OrderActivity.itemViews[i].findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_yymmdd_order_item"));
			((OrderRowHolder) OrderActivity.orders.get(i)).dateView.setText(
					CommonUtil.formatDate(((OrderInfo) AppState.transactionRecord.getRecords().get(i)).getMerchantOrderTime().substring(0, 8))
					);
			// 时间
			((OrderRowHolder) OrderActivity.orders.get(i)).timeView = (TextView)OrderActivity.itemViews[i].findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_hhmmss_order_item"));
			((OrderRowHolder) OrderActivity.orders.get(i)).timeView.setText(
					CommonUtil.formatTime(
							((OrderInfo) AppState.transactionRecord.getRecords().get(i)).getMerchantOrderTime().substring(
									8, 
									((OrderInfo) AppState.transactionRecord.getRecords().get(i)).getMerchantOrderTime().length())
							));
			// 金额
			((OrderRowHolder) OrderActivity.orders.get(i)).amountView = (TextView)OrderActivity.itemViews[i].findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_money_order_item"));
			((OrderRowHolder) OrderActivity.orders.get(i)).amountView.setText("￥" + 
				CommonUtil.formatAmount(((OrderInfo) AppState.transactionRecord.getRecords().get(i)).getMerchantOrderAmt()));
			// 订单状态
			((OrderRowHolder) OrderActivity.orders.get(i)).statusView = (TextView)OrderActivity.itemViews[i].findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_result_order_item"));
			// getMerchantOrderTime must have at least 8 characters. The first 8 go to formatDate and the
			// rest to formatTime; a shorter value throws StringIndexOutOfBoundsException.
			CommonUtil.logMessage("PayStatus = " + ((OrderInfo) AppState.transactionRecord.getRecords().get(i)).getPayStatus());
			// Pay statuses "1", "2" and "9" each set their own label and colour; any other value
			// leaves the status text as the layout inflated it.
			if (((OrderInfo) AppState.transactionRecord.getRecords().get(i)).getPayStatus().equals("1"))
			{
				((OrderRowHolder) OrderActivity.orders.get(i)).statusView.setText("支付成功");
				((OrderRowHolder) OrderActivity.orders.get(i)).statusView.setTextColor(0xFF4FB324);
			}
			else if (((OrderInfo) AppState.transactionRecord.getRecords().get(i)).getPayStatus().equals("2"))
			{
				((OrderRowHolder) OrderActivity.orders.get(i)).statusView.setText("支付失败");
				((OrderRowHolder) OrderActivity.orders.get(i)).statusView.setTextColor(0xFFE62E40);
			}
			else if (((OrderInfo) AppState.transactionRecord.getRecords().get(i)).getPayStatus().equals("9"))
			{
				((OrderRowHolder) OrderActivity.orders.get(i)).statusView.setText("结果未知");
				((OrderRowHolder) OrderActivity.orders.get(i)).statusView.setTextColor(0xFFFF9900);
			}
			// 每项
			((OrderRowHolder) OrderActivity.orders.get(i)).itemLayout = (RelativeLayout)OrderActivity.itemViews[i].findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_rl_order_item"));
			((OrderRowHolder) OrderActivity.orders.get(i)).itemLayout.setOnClickListener(new OrderClickListener(i));
			
			// -2 is WRAP_CONTENT for both width and height, margins are zero, and each row gets
			// its own params object stored at index i.
			ViewGroup.MarginLayoutParams layoutMargin = new ViewGroup.MarginLayoutParams(-2, -2);
			layoutMargin.setMargins(0, 0, 0, 0);
			OrderActivity.itemParams[i] = new RelativeLayout.LayoutParams(layoutMargin);
			OrderActivity.itemViews[i].setLayoutParams(OrderActivity.itemParams[i]);
			OrderActivity.listContainer.addView(OrderActivity.itemViews[i]);
		}
		// The host is cleared so that only the newest container is shown after each reload.
		if (listLayout != null)
			listLayout.removeAllViews();
		listLayout.addView(OrderActivity.listContainer);
	}
	
	/**
	 * 上拉刷新数据
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) 
	{
		CommonUtil.logMessage("onFooterRefresh11111111111111111111111111");
		// 异步请求数据
		new OrderPageLoadTask(this).execute(new Integer[0]);
        // The next page is requested with the current pageNum. A RefreshRunnable is posted on the
        // refresh view one second later, whether or not the request has finished by then.
        refreshView.postDelayed(new RefreshRunnable(this), 1000L);
	}

	@Override
	public void onClick(View v) {
		// The return button opens a new MenuActivity and finishes this screen.
		if (v == returnButton) {
			Intent intent = new Intent();
			intent.setClass(this, MenuActivity.class);
			startActivity(intent);
			this.finish();
		}
	}

	/**
	 * 创建Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局
		this.setContentView(CommonUtil.getResourceId(CommonUtil.packageName, "layout", "hx_bj_taxi_order_activity"));
		// 保存当前Activity
		AppState.currentActivity = this;
		// 初始化组件
		initViews();
	}

	/**
	 * 处理按下返回按钮的事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back key-down goes to the menu; the event is still passed on to super
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, MenuActivity.class);
			startActivity(intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
