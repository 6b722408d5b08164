/*
 * Runs on the decode thread and turns decode requests into result messages. Code 9876 carries
 * frame bytes with width and height, and 9878 carries an image path. Results, which may be null,
 * go to the result handler as 1000 or 1001.
 */
package com.lanvelix.cbframework.barcode.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvelix.cbframework.barcode.camera.CameraManager;
import com.lanvelix.cbframework.barcode.codec.QrCodeUtil;

/**
 * Decode handler
 * 
 *
 */
public final class DecodeHandler extends Handler {
    
    private Handler resultHandler;
    
    public DecodeHandler(Looper looper) {
        super(looper);
        // The result handler is read only once here, so a later setResultHandler does not reach
        // this instance.
        resultHandler = CameraManager.getInstance().getResultHandler();
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // Every message that arrives while busy is true is dropped. Once set, busy stays true
        // until CameraManager.startPreview clears it.
        if (!CameraManager.getInstance().isBusy()) {
            CameraManager.getInstance().setBusy(true);
            String url;
            switch (msg.what) {
            // 实时帧数据
            case 9876:
                url = QrCodeUtil.decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
                resultHandler.obtainMessage(1000, url).sendToTarget();
                break;
            // 图片文件
            case 9878:
                url = QrCodeUtil.decodeImageFile((String) msg.obj);
                resultHandler.obtainMessage(1001, url).sendToTarget();
                break;
            default:
                // do nothing
            }
        }
    }
    
}
