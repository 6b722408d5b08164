/*
 * Start screen: it records screen size, checks the network and then sets up the card terminal and
 * reads its parameters. onCreate stores itself in AppState, posts MainTaskRunnable on the title
 * button and either shows an exit prompt or starts MainLoadThread. The terminal is reached over a
 * wired headset by initTerminal, which registers MainTransListener as the library callback, or
 * over an existing Bluetooth link by connectBluetooth; on success both call getTerminalPara.
 * connecting and mode are static, shared across instances, and reset on each onCreate.
 */
package hx.bj.taxi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;

import com.landicorp.mism35.trans.CommonApis;
import com.landicorp.mism35.trans.MiPosApis;
import com.landicorp.mism35.trans.baseClass.DeviceInfoListAdapter;
import com.landicorp.robert.comm.api.DeviceInfo;

import app.taxi.other.AppState;
import app.taxi.other.CommonUtil;
import app.taxi.other.MainDeviceClickListener;
import app.taxi.other.MainDialogListener;
import app.taxi.other.MainExitListener;
import app.taxi.other.MainHandler;
import app.taxi.other.MainLoadThread;
import app.taxi.other.MainSearchCallback;
import app.taxi.other.MainTaskRunnable;
import app.taxi.other.MainTransListener;

import java.util.ArrayList;

public class MainActivity extends Activity {

	public DeviceInfo device;
	private Button titleButton;
	/**
	 * onCreate sets it false on every start; other classes change it through setConnecting.
	 */
	private static boolean connecting = false;
	/**
	 * onCreate sets it to 2; other classes read it only through getMode.
	 */
	private static int mode = 0;
	public static String resultText = "";
	// UI更新消息传递的handler
	private Handler uiHandler = new MainHandler(MainActivity.this);

	/**
	 * Replaced with a new empty list each time connectBluetooth starts a search.
	 */
	public static ArrayList searchResults;

	public static Handler getUiHandler(MainActivity atv){
		return atv.uiHandler;
	}
	
	public static void updateTitleHeight(MainActivity atv){
		atv.computeTopOffset();
	}
	
	public static void setConnecting(boolean connecting) {
		MainActivity.connecting = connecting;
	}

	public static boolean isConnecting() {
		return MainActivity.connecting;
	}

	public static int getMode() {
		return mode;
	}
	/*
	 * 计算title的高度，保证弹出框在内容显示范围内显示
	 */
	private void computeTopOffset() {
		// The top of the visible display frame is the space above the app content, so popupHeight
		// is the rest of the screen: for example, a 1920 screen with top 75 gives 1845.
		// titleButton must be attached to a window for the frame to be meaningful.
		Rect rect = new Rect();
		titleButton.getWindowVisibleDisplayFrame(rect);
		int top = rect.top;
		AppState.popupHeight = AppState.screenHeight - top;
	}

	public static void initTerminalFor(MainActivity main){
		main.initTerminal();
	}
	
	/*
	 * 插入设备，初始化
	 */
	private void initTerminal() {
		// Without a wired headset uiHandler gets message 0; if OpenDevice returns false it gets
		// message 2. Either way getTerminalPara is not called.
		CommonApis.init(this);
		MiPosApis.setmiPosApisITF(new MainTransListener(this));	
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (am.isWiredHeadsetOn()) {
			CommonUtil.logMessage("插入耳机");

			CommonApis.closeBlueDevice();
			if (CommonApis.OpenDevice()) {
				CommonUtil.logMessage(" 打开音频 win");
				MiPosApis.getTerminalPara();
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

	/**
	 * 请求连接蓝牙
	 */
	public void connectBluetooth() {
		CommonUtil.logMessage(""+CommonApis.getDeviceInfo());
		// A non-null device info is taken as a live Bluetooth link, so parameters are read with no
		// search.
		if (CommonApis.getDeviceInfo() != null) {// 之前的蓝牙没有断开，
			CommonUtil.logMessage("蓝牙连接中");
			MiPosApis.getTerminalPara();
		} else {
			CommonUtil.logMessage("蓝牙断开");
			// Otherwise a search dialog is shown that neither the back key nor an outside touch
			// can close, leaving the cancel button and the device list.
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setNegativeButton("取消",
							new MainDialogListener(this)).create();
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
			listView.setOnItemClickListener(new MainDeviceClickListener(this, dialog));
			// Reset before startSearchDev so this search starts from an empty list.
			searchResults = new ArrayList();
			CommonApis.startSearchDev(new MainSearchCallback(this, adapter, dialog), 20);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppState.currentActivity = this;
		AppState.context = this;
		CommonUtil.setPackageName(getPackageName());
		setContentView(CommonUtil.getResourceId(CommonUtil.packageName, "layout",
				"hx_bj_taxi_main_activity"));
		titleButton = (Button) findViewById(CommonUtil.getResourceId(CommonUtil.packageName,
				"id", "hx_bj_taxi_title_height"));
		// Width and height of the default display are stored in AppState; computeTopOffset later
		// derives popupHeight from screenHeight.
		AppState.screenWidth = this.getWindowManager().getDefaultDisplay()
				.getWidth();
		AppState.screenHeight = this.getWindowManager().getDefaultDisplay()
				.getHeight();
		// post runs MainTaskRunnable on the UI thread later, after onCreate has returned.
		titleButton.post(new MainTaskRunnable(this));
		connecting = false;
		mode = 2;
		// 尝试网络连接
		int type = CommonUtil.getNetworkType(AppState.context);
		// A negative network type means no connection: the prompt's OK is handled by
		// MainExitListener and MainLoadThread is not started.
		if (type < 0) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					AppState.context);
			builder.setTitle("提示");
			builder.setMessage("请打开网络连接！");
			builder.setPositiveButton("OK", new MainExitListener(this));
			builder.show();
		} else {
			MainLoadThread mt = new MainLoadThread(this);
			mt.start();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key shows the exit dialog; that event is consumed,
		// so default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			CommonUtil.showExitDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
