/*
 * Receives Bluetooth discovery events for InternetActivity. Each found device whose name contains
 * "m35", in any letter case, is added both to the shared InternetActivity.searchResults list and
 * to the dialog's adapter. When discovery ends, the dialog title shows a prompt to pick a device
 * if any matched, or a not-found text if none did.
 */
package app.taxi.other;

import android.app.AlertDialog;

import com.landicorp.mism35.trans.baseClass.DeviceInfoListAdapter;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

import hx.bj.taxi.activity.InternetActivity;

public class DeviceSearchCallback
  implements CommunicationManagerBase.DeviceSearchListener
{
  final InternetActivity activity;
  private final DeviceInfoListAdapter adapter;
  private final AlertDialog dialog;

  public DeviceSearchCallback(InternetActivity activity, DeviceInfoListAdapter adapter, AlertDialog dialog)
  {
    this.activity = activity;
    this.adapter = adapter;
    this.dialog = dialog;
  }

  public void discoverComplete() {
    CommonUtil.logMessage("blueList = " + InternetActivity.searchResults.size());
    if (InternetActivity.searchResults.size() > 0)
      this.dialog.setTitle("请选择蓝牙设备");
    else
      this.dialog.setTitle("未找到蓝牙设备");
  }

  public void discoverOneDevice(DeviceInfo deviceInfo)
  {
    String deviceName = deviceInfo.getName();
    CommonUtil.logMessage("getName = " + deviceName);
    // Devices with a null name are skipped. Both lists get the same device in the same call, so an
    // adapter position can be used as an index into searchResults.
    if ((deviceName != null) && (deviceInfo.getName().toLowerCase().contains("m35"))) {
      InternetActivity.searchResults.add(deviceInfo);
      this.adapter.add(deviceInfo);
    }
  }
}
