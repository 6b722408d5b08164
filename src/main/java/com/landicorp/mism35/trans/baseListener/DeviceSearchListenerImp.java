/*
 * Shows a modal device list as soon as it is built, fills it as the search reports each device,
 * and retitles it when the search ends. The user's choice goes back to the caller's Handler as
 * message 0 carrying the DeviceInfo, and Cancel sends message 7 with no payload. Either way the
 * dialog is then dismissed. Layouts and view ids are looked up by name at runtime, not through
 * generated R constants.
 */
package com.landicorp.mism35.trans.baseListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.landicorp.mism35.trans.baseClass.DeviceInfoListAdapter;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

public class DeviceSearchListenerImp implements CommunicationManagerBase.DeviceSearchListener{
    private static final String tag = "BluetoothSearchListenerImp";

    private Context mContext;
    AlertDialog dialog_list = null;
    // 新设备列表
    private ListView listView_newDevices = null;
    DeviceInfoListAdapter mAdapter = null;

    private TextView textView_title;

    /**
     * Reads the device from the adapter by row position, so rows must stay in the order they were
     * added.
     */
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            DeviceInfo deviceInfo = (DeviceInfo) mAdapter.getItem(position);
            Message message=	handler.obtainMessage();
            message.what=0;
            message.obj=deviceInfo;
            handler.sendMessage(message);
            dialog_list.dismiss();
        }
    };
    Handler handler;

    /**
     * The handler must be set before newDialog runs, because the dialog is created and shown right
     * here.
     */
    public DeviceSearchListenerImp(Handler handler, Context mContext){
        this.mContext = mContext;
        this.handler = handler;
        newDialog();
    }
    private void LOGD(String msg){
    }

    @Override
    public void discoverComplete() {
        // Changes only the title; the list and dialog stay open until the user picks a device or
        // cancels.
        textView_title.setText("搜索完成");
    }

    @Override
    public void discoverOneDevice(DeviceInfo deviceInfo) {
        // Adding to the adapter updates the list; duplicates are not filtered, so a device
        // reported twice shows twice.
        mAdapter.add(deviceInfo);
    }

    public  void newDialog(){

        View view = LayoutInflater.from(mContext).inflate(mContext.getResources().getIdentifier("bluetooth_list", "layout",mContext.getPackageName()), null);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Cancel is the only way to close without choosing, since the dialog is not
                // cancelable by back or outside touch.
                Message message=	handler.obtainMessage();
                message.what=7;
                handler.sendMessage(message);
                dialog_list.dismiss();
            }
        });
        dialog_list = builder.create();
        dialog_list.show();

        // The views are looked up only after show(), because an AlertDialog builds its content
        // view when it is first shown.
        listView_newDevices = (ListView) dialog_list.findViewById( mContext.getResources().getIdentifier("new_devices", "id", mContext.getPackageName()));

        textView_title = (TextView) dialog_list.findViewById(mContext.getResources().getIdentifier("textView_title", "id", mContext.getPackageName()));

        Log.e(tag,""+mContext.getResources().getIdentifier("device_name", "id", mContext.getPackageName()));
        mAdapter = new DeviceInfoListAdapter(mContext,
                mContext.getResources().getIdentifier("device_name", "layout", mContext.getPackageName()));
        listView_newDevices.setAdapter(mAdapter);
        listView_newDevices.setOnItemClickListener(mDeviceClickListener);
    }


}
