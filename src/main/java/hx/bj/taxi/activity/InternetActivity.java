/*
 * onCreate records the activity in AppState, creates workHandler and calls connectNetwork.
 * connectNetwork shows an exit prompt when getNetworkType is negative; otherwise it starts
 * ConnectThread and posts the first status. Every status change goes through postStatus, which
 * sends message 1 to uiHandler and queues a ShowDialogTask on workHandler, so workHandler must
 * exist before any status is posted. The terminal is reached by initHeadsetDevice over audio, or
 * by connectBluetooth when a Bluetooth link already exists, and both then call runTransaction.
 * popupWindow holds at most one status popup, and showDialog dims the window while it is up.
 */
package hx.bj.taxi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landicorp.mism35.trans.CommonApis;
import com.landicorp.mism35.trans.MiPosApis;
import com.landicorp.mism35.trans.baseClass.DeviceInfoListAdapter;
import com.landicorp.robert.comm.api.DeviceInfo;

import app.taxi.other.AppState;
import app.taxi.other.CommonUtil;
import app.taxi.other.ConnectThread;
import app.taxi.other.DeviceSearchCallback;
import app.taxi.other.DeviceSelectListener;
import app.taxi.other.InternetActivityHandler;
import app.taxi.other.InternetExitListener;
import app.taxi.other.InternetKeyListener;
import app.taxi.other.InternetMenuNavListener;
import app.taxi.other.InternetOrderQueryListener;
import app.taxi.other.InternetPayNavListener;
import app.taxi.other.InternetRefreshListener;
import app.taxi.other.PosApiCallback;
import app.taxi.other.ResetNavigateListener;
import app.taxi.other.ShowDialogTask;

import java.util.ArrayList;

/**
 * Checks the network, then reaches the card terminal over headset audio or Bluetooth and runs the
 * transaction chosen by AppState.menuMode. Helper classes reach its private state through the static
 * methods that take the instance.
 */
public class InternetActivity extends Activity {
	public DeviceInfo device;
	/**
	 * Null whenever no status popup is shown; toggleDialog and dismissPopup set it back to null
	 * after dismissing, and showDialog replaces it without checking.
	 */
	private PopupWindow popupWindow = null;

	private int dialogState = 0x00;

	int count = 0;

	/**
	 * Static, so one value is shared by every instance; connectNetwork sets it true on each start
	 * and other classes change it through setConnecting.
	 */
	private static boolean connecting = true;

	private static boolean started = false;
	public static String resultText = "";
	// UI更新消息传递的handler
	private Handler uiHandler = new InternetActivityHandler(InternetActivity.this);
	/**
	 * These static accessors take the instance so other classes can reach private members.
	 * uiHandler is sent message 1 before each status dialog, 0 when no wired headset is found and
	 * 2 when the audio device fails to open.
	 */
	public static Handler getUiHandler(InternetActivity atv){
		return atv.uiHandler;
	}
	public static PopupWindow getPopupWindow(InternetActivity atv){
		return atv.popupWindow;
	}
	public static void dismissPopupOf(InternetActivity atv){
		atv.dismissPopup();
	}
	
	// 设置各种后台处理
	public static void showStatus(InternetActivity atv, int type,String text){
		// Goes through postStatus, so the dialog is built later from the workHandler queue, not
		// inside this call.
		atv.postStatus(type,text);
	}

	public static void setConnecting(boolean connecting) {
		InternetActivity.connecting = connecting;
	}
	public static boolean isConnecting() {
		return connecting;
	}
	/**
	 * Assigned in onCreate before connectNetwork runs; postStatus dereferences it, so a status
	 * posted before onCreate would throw NullPointerException.
	 */
	private Handler workHandler;

	public static Handler getWorkHandler(InternetActivity atv){
		return atv.workHandler;
	}
	/**
	 * connectBluetooth replaces it with a new empty list before each search, so entries from an
	 * earlier search are dropped.
	 */
	public static ArrayList searchResults;

	/**
	 * A negative network type means no connection: the user gets a prompt whose OK button is
	 * handled by InternetExitListener, and no thread starts. Otherwise the popup background is
	 * made transparent, the identifying status is posted and ConnectThread is started.
	 */
	private void connectNetwork(){
		connecting = true;
		int type = CommonUtil.getNetworkType(AppState.context);
		if (type < 0) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					AppState.context);
			builder.setTitle("提示");
			builder.setMessage("请打开网络连接！");
			builder.setPositiveButton("OK", new InternetExitListener(this));
			builder.show();
		} else {
			clearPopupBackground();

			postStatus(0,"设备识别中");
			// 连接网络
			ConnectThread ct = new ConnectThread(this);
			ct.start();

		}	
		// Runs on both branches, so sounds load even when the no-network prompt is shown.
		CommonUtil.loadSounds();
	}
	
	// 通知界面开始处理，并在后台显示指定状态的对话框
	private void postStatus(int step, String text){
		// Message 1 is sent first, then ShowDialogTask is queued on workHandler, which was created
		// on the thread that ran onCreate.
		uiHandler.sendEmptyMessage(1);
		Runnable runnable = new ShowDialogTask(this, step,text);
		workHandler.post(runnable);
	}

	public static void initHeadsetDevice(InternetActivity atv){
		atv.initHeadsetDevice();
	}


	public static void showStatusDialog(InternetActivity atv,int type, String text){
		atv.toggleDialog(type, text);
	}

	/**
	 * Does nothing when no popup exists, as at first start, since popupWindow begins as null.
	 */
	private void clearPopupBackground() {
		if (null != popupWindow)
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	}
	/**
	 * When a popup is open it is dismissed and cleared and both arguments are ignored; only when
	 * none is open does showDialog build one with them. Two calls in a row therefore show and then
	 * hide.
	 */
	private void toggleDialog(int type, String text) {

		if (null != popupWindow) {
			popupWindow.dismiss();
			popupWindow = null;		
		} else {

			showDialog(type, text);
		}
	}
	public static void doTransaction(InternetActivity atv){
		atv.runTransaction();
	}
	/**
	 * Sets window alpha back to 1 after showDialog dimmed it to 0.5; with no popup it does
	 * nothing, so repeated calls change nothing.
	 */
	private void dismissPopup(){
		if (null != popupWindow) {
			popupWindow.dismiss();			
			WindowManager.LayoutParams params = getWindow().getAttributes();  
			params.alpha=1f;  
			getWindow().setAttributes(params);
			popupWindow = null;
		}
	}
	/*
	 * 插入耳机，初始化，执行指定交易
	 */
	private void initHeadsetDevice() {
		// Library init and callback registration come first on every path. The headset branch then
		// calls closeBlueDevice before opening audio.
		CommonApis.init(this);
		MiPosApis.setmiPosApisITF(new PosApiCallback(this));
		
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Without a wired headset uiHandler gets message 0 and no transaction starts; if
		// OpenDevice returns false it gets message 2 instead.
		if (am.isWiredHeadsetOn()) {
			CommonUtil.logMessage("插入耳机");
			CommonApis.closeBlueDevice();
			if (CommonApis.OpenDevice()) {
				CommonUtil.logMessage(" 打开音频 win");

				// 执行什么样的交易
				postStatus(0,"与设备通信中");
				runTransaction();
			} else {
				CommonUtil.logMessage(" 打开音频lose");
				uiHandler
				.sendEmptyMessage(2);

			}
		} else {
			CommonUtil.logMessage("没有插入耳机");
			uiHandler
			.sendEmptyMessage(0);
		}
	}
	// 执行指定交易，不同的交易设置不同的参数
	private void runTransaction() {
		// Modes 0 to 3 run sign-in, purchase, tap-card purchase and balance query; only modes 1
		// and 2 use AppState.payAmount, and any other mode starts nothing.
		switch (AppState.menuMode) {
		case 0:
			CommonUtil.logMessage("签到");

			MiPosApis.loginTran();
			break;
		case 1:
			CommonUtil.logMessage("消费");
			MiPosApis.purchaseTran(AppState.payAmount);
			break;
		case 2:
			CommonUtil.logMessage("挥卡消费");

			MiPosApis.fastPayTran(AppState.payAmount);
			break;
		case 3:
			CommonUtil.logMessage("查余");
			
			MiPosApis.queryTran();
			break;
		default:
			break;
		}
	}
	/**
	 * 请求连接蓝牙
	 */
	public void connectBluetooth() {
		CommonUtil.logMessage(""+CommonApis.getDeviceInfo());
		// A non-null device info is taken as a Bluetooth link that is still up, so the transaction
		// starts at once with no search.
		if (CommonApis.getDeviceInfo() != null) {// 之前的蓝牙没有断开，
			CommonUtil.logMessage("蓝牙连接中");

			postStatus(0,"与设备通信中");
			runTransaction();

		} else {
			CommonUtil.logMessage("蓝牙断开");
			// Otherwise a search dialog is shown that neither the back key nor an outside touch
			// can close, so the user can only act through the cancel button or the device list.
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setNegativeButton("取消",
							new ResetNavigateListener(this)).create();
			ListView listView = new ListView(this);
			dialog.setCanceledOnTouchOutside(false);//使除了dialog以外的地方不能被点击 
			dialog.setCancelable(false);//使dialog不能被取消 
			dialog.setTitle("正在搜索蓝牙设备");
			dialog.setView(listView);
			dialog.show();
			DeviceInfoListAdapter adapter = new DeviceInfoListAdapter(this,
					CommonUtil.getResourceId(CommonUtil.packageName, "layout",
							"hx_bj_taxi_bluetooth_list_item"));
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new DeviceSelectListener(this, dialog));
			// Reset before startSearchDev so this search starts from an empty list.
			searchResults = new ArrayList();
			CommonApis.startSearchDev(new DeviceSearchCallback(
					InternetActivity.this, adapter, dialog), 20);
		}
	}
	/*
	 * 显示各种支付过程
	 */
	protected void showDialog(int state, String text) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(
				CommonUtil.getResourceId(CommonUtil.packageName, "layout",
						"hx_bj_taxi_dialog"), null);
		View alertDialog = getLayoutInflater().inflate(
				CommonUtil.getResourceId(CommonUtil.packageName, "layout",
						"hx_bj_taxi_dialog"), null, false);
		// Full width and AppState.popupHeight tall, the height MainActivity derives from the
		// visible display frame; focusable is true so key events reach InternetKeyListener.
		popupWindow = new PopupWindow(view,
				android.view.WindowManager.LayoutParams.MATCH_PARENT,
				AppState.popupHeight, true);
		
		popupWindow.setAnimationStyle(CommonUtil.getResourceId(CommonUtil.packageName,
				"style", "AnimationFade"));
		//设置为黑影背景
		WindowManager.LayoutParams params = getWindow().getAttributes();  
		// Dims the whole activity window to half opacity while the popup is up; dismissPopup
		// restores it to 1.
		params.alpha=0.5f;  
		getWindow().setAttributes(params);
		
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new InternetKeyListener(this));
				
		LinearLayout linkLayout = (LinearLayout) view.findViewById(
				CommonUtil.getResourceId(CommonUtil.packageName, "id",
						"hx_bj_taxi_ll_link_dialog"));
		TextView linkHint = (TextView)view.findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id",
				"hx_bj_taxi_tv_link_hint_dialog")); 
			
		LinearLayout setLayout = (LinearLayout) view.findViewById(
				CommonUtil.getResourceId(CommonUtil.packageName, "id",
						"hx_bj_taxi_ll_set_dialog"));
		Button backButton = (Button)view.findViewById(
				CommonUtil.getResourceId(CommonUtil.packageName, "id",
				"hx_bj_taxi_btn_set_return_dialog"));
		backButton.setOnClickListener(new InternetPayNavListener(this));
		
		Button backConfirm = (Button)view.findViewById(
				CommonUtil.getResourceId(CommonUtil.packageName, "id",
				"hx_bj_taxi_btn_set_confirm_dialog"));
		backConfirm.setOnClickListener(new InternetRefreshListener(this));
			
		LinearLayout resultLayout = (LinearLayout) view.findViewById(
				CommonUtil.getResourceId(CommonUtil.packageName, "id",
						"hx_bj_taxi_ll_result_dialog"));
		TextView resultHint = (TextView)view.findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id",
				"hx_bj_taxi_tv_result_hint_dialog")); 
		Button resultExit = (Button)view.findViewById(
				CommonUtil.getResourceId(CommonUtil.packageName, "id",
				"hx_bj_taxi_btn_result_return_dialog"));
		resultExit.setOnClickListener(new InternetMenuNavListener(this));
		
		LinearLayout queryLayout = (LinearLayout) view.findViewById(
				CommonUtil.getResourceId(CommonUtil.packageName, "id",
						"hx_bj_taxi_ll_query_dialog"));
		Button queryExit = (Button)view.findViewById(
				CommonUtil.getResourceId(CommonUtil.packageName, "id",
				"hx_bj_taxi_btn_query_dialog"));
		queryExit.setOnClickListener(new InternetOrderQueryListener(this));

		// State picks one section: 0 link progress with text, 1 settings buttons, 2 result with
		// text, 3 query. Text is used only for 0 and 2, and any other state leaves the sections as
		// the layout defines them.
		switch (state) {
		case 0:
			linkLayout.setVisibility(View.VISIBLE);
			linkHint.setText(text);
			setLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);
			queryLayout.setVisibility(View.GONE);
			break;

		case 1:
			linkLayout.setVisibility(View.GONE);
			setLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			queryLayout.setVisibility(View.GONE);
			break;
		case 2:
			linkLayout.setVisibility(View.GONE);
			setLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.VISIBLE);
			queryLayout.setVisibility(View.GONE);
			resultHint.setText(text);
			break;
		case 3:
			linkLayout.setVisibility(View.GONE);
			setLayout.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);
			queryLayout.setVisibility(View.VISIBLE);
			break;
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CommonUtil.getResourceId(CommonUtil.packageName, "layout", "hx_bj_taxi_internet_activity")); //网络
		AppState.currentActivity = this;
		// AppState.context must point here before connectNetwork, which uses it for the network
		// check and the prompt.
		AppState.context = this;
		//设置要执行的后台任务
		workHandler = new Handler();
		// 尝试网络连接，设备通信
		connectNetwork();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
