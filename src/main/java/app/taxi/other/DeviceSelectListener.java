/*
 * Handles a tap in the device list. It dismisses the dialog and opens the Bluetooth device at the
 * tapped position of InternetActivity.searchResults. On success it shows status 0 and starts the
 * transaction; otherwise it sends message 2 to the activity's UI handler.
 */
package app.taxi.other;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.landicorp.mism35.trans.CommonApis;
import com.landicorp.robert.comm.api.DeviceInfo;

import hx.bj.taxi.activity.InternetActivity;

public class DeviceSelectListener
  implements AdapterView.OnItemClickListener
{
  final InternetActivity activity;
  private final AlertDialog dialog;

  public DeviceSelectListener(InternetActivity activity, AlertDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  public void onItemClick(AdapterView<?> av, View v, int position, long id)
  {
    this.dialog.dismiss();
    // position indexes searchResults directly, so that list must hold the same devices, in the
    // same order, as the adapter shown in the dialog.
    if (CommonApis.openBlueDevice((DeviceInfo)InternetActivity.searchResults.get(position)))
    {
      CommonUtil.logMessage("打开蓝牙成功");
      InternetActivity.showStatus(this.activity, 0, "与设备通信中");
      InternetActivity.doTransaction(this.activity);
    } else {
      CommonUtil.logMessage("打开蓝牙失败");
      InternetActivity.getUiHandler(this.activity).sendEmptyMessage(2);
    }
  }
}
