/*
 * Turns each message it receives into a new autofocus request on the camera manager it was built
 * with, which keeps the focus loop running.
 */
package com.lanvelix.cbframework.barcode.camera;

import android.os.Handler;
import android.os.Message;

/**
 * 自动对焦更新
 * 
 *
 */
final class AutoFocusHandler extends Handler {
    
    final CameraManager cameraManager;
    
    AutoFocusHandler(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        cameraManager.requestAutoFocus();
    }
}
