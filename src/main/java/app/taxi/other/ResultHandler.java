/*
 * Message handler for ResultActivity. Message 0 queues message 2, which starts the Bluetooth
 * device search. Message 1 queries the selected order, 3 runs AsyncPublicData, and other codes are
 * ignored.
 */
package app.taxi.other;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Message;

import com.landicorp.mism35.trans.MiPosApis;

import hx.bj.taxi.activity.ResultActivity;
import hx.bj.taxi.activity.ResultActivity.AsyncPublicData;

public class ResultHandler extends Handler {
	final ResultActivity activity;

	public ResultHandler(ResultActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// 获取蓝牙适配器
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			ResultActivity.getHandler(activity).sendEmptyMessage(2);
			CommonUtil.logMessage("蓝牙已经关闭");
			break;
		case 1:
			// The record at AppState.selectedIndex must exist, and its transaction id must contain
			// at least one "|". Otherwise the lookup or temp1[1] throws.
			String temp = ((OrderInfo) AppState.transactionRecord.getRecords().get(
					AppState.selectedIndex)).getTransId();
			CommonUtil.logMessage("temp1" + temp);
			// The regex escape is needed because split takes a pattern. For example, "A1|B2"
			// splits into "A1" and "B2", which are passed as the two query ids.
			String[] temp1 = temp.split("\\|");
			String temp0 = ((OrderInfo) AppState.transactionRecord.getRecords().get(
					AppState.selectedIndex)).getMerchantOrderAmt();
			CommonUtil.logMessage(CommonUtil.formatAmount(temp0) + "|"
					+ temp1[0] + "|" + temp1[1]);
			// The order amount is formatted first and then parsed as a double, so the formatted
			// text must be a plain number.
			MiPosApis.orderQueryTran(
					Double.parseDouble(CommonUtil.formatAmount(temp0)),
					temp1[0], temp1[1]);
			break;
		case 2:
			// 搜索蓝牙设备
			activity.searchBluetoothDevices();
			break;
		case 3:
			// init
			new AsyncPublicData(activity).execute();
			break;
		default:
			break;
		}
	}
}
