/*
 * Carries scan results to the activity on the thread the handler was created on, keyed by
 * message.what. For code 1000 a non-empty string goes to onScanResult, while null or empty clears
 * CameraManager's busy flag. For 1001 the object, even null, is passed on.
 */
package com.lanvelix.cbframework.barcode.ui;

import android.os.Handler;
import android.os.Message;

import com.lanvelix.cbframework.barcode.camera.CameraManager;

/**
 * 此类在主线程和扫描线程之间，进行消息传递。
 */
final class CaptureHandler extends Handler {

	final CaptureActivity activity;


	CaptureHandler(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {

		// 1000：识别结果为空时恢复扫描
		if (message.what == 1000) {
			if (message.obj != null && ((String) message.obj).length() > 0) {
				// 在activity中的显示处理。
				activity.onScanResult((String) message.obj);
			} else {
				// Clearing busy lets scanning go on after an empty result.
				CameraManager.getInstance().setBusy(false);
			}
		} else if (message.what == 1001) {
			// 在activity中的显示处理。
			if (message.obj != null) {
				// Unlike 1000, an empty string is still delivered here.
				activity.onScanResult((String) message.obj);
			} else {
				activity.onScanResult(null);
			}
		}
	}
}
