package com.landicorp.mism35.trans.baseClass;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.landicorp.robert.comm.api.DeviceInfo;

/**
 * Rows of found readers, each the given layout (a TextView) showing the reader's name.
 */
public class DeviceInfoListAdapter extends ArrayAdapter<DeviceInfo> {
	public DeviceInfoListAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getName());
		return view;
	}
}
