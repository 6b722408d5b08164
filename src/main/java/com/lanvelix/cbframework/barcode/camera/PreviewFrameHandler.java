/*
 * Forwards each preview frame, with the current preview width and height, to the decode handler as
 * a frame-decode message, so decoding runs on the decode thread.
 */
package com.lanvelix.cbframework.barcode.camera;

import android.hardware.Camera;
import android.os.Message;

/**
 * Handles data coming from the camera.
 */
public final class PreviewFrameHandler implements Camera.PreviewCallback {
    
    private boolean frameSent = false;
    
    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        // The first frame creates the decode thread through getDecodeHandler.
        Message msg = CameraManager.getInstance().getDecodeHandler().obtainMessage();
        msg.arg1 = size.width;
        msg.arg2 = size.height;
        msg.obj = data;
        // 实时帧解码请求
        msg.what = 9876;
        CameraManager.getInstance().getDecodeHandler().sendMessage(msg);
    }
}
