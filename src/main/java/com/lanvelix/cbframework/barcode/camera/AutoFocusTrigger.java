/*
 * Runs when each autofocus pass ends and schedules the next pass one second later through the
 * manager's autofocus handler.
 */
package com.lanvelix.cbframework.barcode.camera;

import android.hardware.Camera;
import android.os.Message;

/**
 * 自动对焦处理器
 * 
 *
 */
public final class AutoFocusTrigger implements Camera.AutoFocusCallback {

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onAutoFocus(boolean success, Camera camera) {
            // A null camera ends the loop, because no further message is queued.
            if (camera != null) {
	            Message cbfocusMessage = CameraManager.getInstance().getAutoFocusHandler()
	                                                  .obtainMessage();
	            // 1.0秒后再次对焦
	            CameraManager.getInstance().getAutoFocusHandler()
	                         .sendMessageDelayed(cbfocusMessage, 1000);
            }
        }

}
