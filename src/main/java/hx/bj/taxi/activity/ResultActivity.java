package hx.bj.taxi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landicorp.mism35.trans.CommonApis;
import com.landicorp.mism35.trans.MiPosApis;
import com.landicorp.mism35.trans.baseClass.DeviceInfoListAdapter;
import com.landicorp.robert.comm.api.DeviceInfo;

import app.taxi.other.AppState;
import app.taxi.other.CommonUtil;
import app.taxi.other.DeviceItemClickListener;
import app.taxi.other.ResultDeviceSearchCallback;
import app.taxi.other.OrderInfo;
import app.taxi.other.PosResponse;
import app.taxi.other.ResultDialogListener;
import app.taxi.other.ResultExitListener;
import app.taxi.other.ResultHandler;
import app.taxi.other.ResultPollThread;
import app.taxi.other.ResultTransListener;
import app.taxi.other.TaxiTransHandler;

import java.util.ArrayList;

/**
 * Detail of the order picked in OrderActivity (AppState.selectedIndex). On opening it reaches the
 * reader, over the headset or Bluetooth, and has it query that order again by its voucher and batch.
 */
public class ResultActivity extends Activity implements View.OnClickListener {
	public DeviceInfo deviceInfo;
	public static ArrayList deviceList;
	private Handler handler = new ResultHandler(this);

	public static Handler getHandler(ResultActivity atv) {
		return atv.handler;
	}

	/*
	 * 插入耳机则打开音频设备并查询订单，否则搜索蓝牙设备
	 */
	public static void openAudioDevice(ResultActivity atv) {
		CommonApis.init(atv);
		MiPosApis.setmiPosApisITF(new ResultTransListener(atv));
		AudioManager am = (AudioManager) atv.getSystemService(AUDIO_SERVICE);
		if (am.isWiredHeadsetOn()) {
			CommonApis.closeBlueDevice();
			atv.handler.sendEmptyMessage(CommonApis.OpenDevice() ? 1 : 2);
		} else {
			atv.handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 请求连接蓝牙
	 */
	public void searchBluetoothDevices() {
		if (CommonApis.getDeviceInfo() != null) {
			handler.sendEmptyMessage(1);
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setNegativeButton("取消",
				new ResultDialogListener(this)).create();
		ListView listView = new ListView(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setTitle("正在搜索蓝牙设备");
		dialog.setView(listView);
		dialog.show();
		DeviceInfoListAdapter adapter = new DeviceInfoListAdapter(this,
				CommonUtil.getResourceId(CommonUtil.packageName, "layout", "hx_bj_taxi_bluetooth_list_item"));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new DeviceItemClickListener(this, dialog));
		deviceList = new ArrayList();
		CommonApis.startSearchDev(new ResultDeviceSearchCallback(this, adapter, dialog), 20);
	}

	private TextView textView(String id) {
		return (TextView) findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", id));
	}

	private void showField(String id, String label, String value) {
		textView(id).setText(getString(CommonUtil.getResourceId(CommonUtil.packageName, "string", label)) + value);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CommonUtil.getResourceId(CommonUtil.packageName, "layout", "hx_bj_taxi_result_activity"));
		AppState.currentActivity = this;
		AppState.context = this;
		findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_return_result")).setOnClickListener(this);
		findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_btn_return_result")).setOnClickListener(this);

		OrderInfo order = (OrderInfo) AppState.transactionRecord.getRecords().get(AppState.selectedIndex);
		String amount = "￥" + CommonUtil.formatAmount(order.getMerchantOrderAmt());
		boolean paid = "1".equals(order.getPayStatus());
		findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_rl_win_result"))
				.setVisibility(paid ? View.VISIBLE : View.GONE);
		findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_rl_lose_result"))
				.setVisibility(paid ? View.GONE : View.VISIBLE);
		textView("hx_bj_taxi_tv_pay_amt_current_win_result").setText(amount);
		textView("hx_bj_taxi_tv_current_lose_result").setText("9".equals(order.getPayStatus()) ? "结果未知" : "支付失败");
		showField("hx_bj_taxi_tv_amt_result", "hx_bj_taxi_amt_result", amount);
		showField("hx_bj_taxi_tv_pan_result", "hx_bj_taxi_pan_result", order.getPan());
		showField("hx_bj_taxi_tv_terminal_result", "hx_bj_taxi_terminal_result", AppState.terminalId);
		showField("hx_bj_taxi_tv_orderid_result", "hx_bj_taxi_order_id_result", order.getMerchantOrderId());
		showField("hx_bj_taxi_tv_time_result", "hx_bj_taxi_time_result", CommonUtil.formatDateTime(order.getMerchantOrderTime()));

		if (CommonUtil.getNetworkType(this) < 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("请打开网络连接！");
			builder.setPositiveButton("OK", new ResultExitListener(this));
			builder.show();
		} else {
			new ResultPollThread(this).start();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, OrderActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onClick(null);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Relays the reader's message for the host through the taxi server and hands the reply back to
	 * the reader; no reply is reported to the reader as an error.
	 */
	public static class AsyncPublicData extends AsyncTask {
		final ResultActivity activity;
		String xmlData;

		public AsyncPublicData(ResultActivity activity) {
			this.activity = activity;
			xmlData = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><taxiTrans><msgType>1</msgType>"
					+ "<msgData>" + AppState.msgData + "</msgData><misc1>" + AppState.misc1 + "</misc1>"
					+ "<misc2>" + AppState.misc2 + "</misc2></taxiTrans>";
		}

		@Override
		protected Object doInBackground(Object... params) {
			TaxiTransHandler transHandler = CommonUtil.requestTaxiTrans("publicData_tag", xmlData);
			AppState.response = null;
			return transHandler != null ? transHandler.getPublicData() : null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result == null) {
				MiPosApis.sendPospDataError();
			} else {
				MiPosApis.receivePospData(((PosResponse) result).getData());
			}
		}
	}
}
