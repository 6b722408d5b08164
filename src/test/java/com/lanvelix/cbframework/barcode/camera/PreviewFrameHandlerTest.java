package com.lanvelix.cbframework.barcode.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvelix.cbframework.barcode.codec.BitmapConverter;
import com.lanvelix.cbframework.barcode.codec.QrCodeUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A camera preview frame showing a QR code the app made is decoded to the code's text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewFrameHandlerTest {

    @Test
    public void frameWithACodeGivesItsText() throws Exception {
        String text = "https://127.0.0.1/pay?order=20261216001&amt=12.50";
        Bitmap code = QrCodeUtil.encodeQrCode(text, 300);
        int w = code.getWidth();
        int h = code.getHeight();
        // NV21: the luminance plane, then the chroma bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        System.arraycopy(BitmapConverter.convertToBytes(code), 0, frame, 0, w * h);

        final List<Message> results = new ArrayList<Message>();
        CameraManager.initialize(RuntimeEnvironment.getApplication());
        CameraManager.getInstance().setResultHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        });
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(w, h);
        camera.setParameters(parameters);

        new PreviewFrameHandler().onPreviewFrame(frame, camera);
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1000, results.get(0).what);
        assertEquals(text, results.get(0).obj);
    }
}
