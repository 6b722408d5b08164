/*
 * Runs a full-screen camera preview for photographing an identity card. The SurfaceHolder
 * callbacks drive the camera's life: surfaceCreated opens it and attaches the preview,
 * surfaceChanged picks preview and picture sizes and starts the preview, and surfaceDestroyed
 * releases it. Tapping the screen sends message 0 to TakePhotoFocusHandler, and takePhoto delivers
 * the JPEG to TakePhotoPictureCallback. compressPhoto turns JPEG bytes into a half-size,
 * re-encoded image. The helper objects each receive this activity and can reach the
 * package-private camera field.
 */
package com.lanvelix.cyberpay.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.common.identity.CardInfoRequests;
import com.lanvelix.cyberpay.common.util.LogUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Safe_IdentityTakePhotoActivity extends Activity implements
		SurfaceHolder.Callback, View.OnClickListener {
	
	private FrameLayout frameLayout = null;
	
	private SurfaceView surfaceView = null;
	
	private SurfaceHolder surfaceHolder = null;
		
	/**
	 * Null until surfaceCreated succeeds, and set back to null if attaching the preview fails;
	 * takePhoto checks for that.
	 */
	Camera camera = null;
	
	Camera.AutoFocusCallback focusCallback= new TakePhotoAutoFocusCallback(this);

	Handler handler = new TakePhotoFocusHandler(this);
	
	private Camera.PictureCallback pictureCallback = new TakePhotoPictureCallback(this);
	
	View.OnClickListener clickListener = new TakePhotoCloseListener(this);
	
		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView or Android throws. The flags hide
		// the status bar and keep the screen on while shooting.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置全屏   
		Window myWindow = this.getWindow();
		myWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		myWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		this.setContentView(R.layout.safe_identitytakephoto_layout);
		frameLayout = (FrameLayout)findViewById(R.id.mainview);
		frameLayout.setOnClickListener(this);
		surfaceView = (SurfaceView) findViewById(R.id.mainphotoview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers is the surface type older Android versions need for camera preview; newer
		// versions ignore this call.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.setKeepScreenOn(true);
		
	}

	
	/**
	 * Sorts the supported sizes by width, smallest first, and returns the first one at least 1024
	 * wide, or the widest if none reaches 1024. For widths 640, 1280, 1920 it returns 1280; for
	 * 320 and 800 it returns 800. Height plays no part, and the stable sort keeps equal widths in
	 * the camera's order.
	 */
	private Camera.Size pickSize(boolean preview) {
		List<Camera.Size> sizes = null;

		if (preview) {
			sizes = camera.getParameters().getSupportedPreviewSizes();
		} else {
			sizes = camera.getParameters().getSupportedPictureSizes();
		}

		if ((sizes == null) || sizes.isEmpty()) {
			return sizes.get(sizes.size() - 1);
		}

		Collections.sort(sizes, new SizeComparator());

		// 取第一个宽度不小于1024的尺寸，否则取最大尺寸
		for (Camera.Size size : sizes) {
			if (size.width >= 1024) {
				return size;
			}
		}

		return sizes.get(sizes.size() - 1);
	}

		
	public final void takePhoto() {
		if (camera != null) {
			// takePicture's third argument is the JPEG callback. Shutter and raw callbacks are
			// null, so only the compressed image arrives, in pictureCallback.
			camera.takePicture(null, null, pictureCallback);
		}
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen; if finish throws, the error is logged and the default key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
            	this.finish();
            	return true;
            } catch (Exception e) {
            	LogUtils.logException(e);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		try {
			// Sizes come from the lists the camera reports, so preview and picture sizes may
			// differ. Any failure here, such as a rejected parameter in setParameters, is logged
			// and the preview is not started.
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPictureFormat(PixelFormat.JPEG);

			Camera.Size preSize = pickSize(true);
			Camera.Size picSize = pickSize(false);

			parameters.setPreviewSize(preSize.width, preSize.height);
			parameters.setPictureSize(picSize.width, picSize.height);

			LogUtils.logTagged("preSize==", "preSize.w==="+ preSize.width+ ",preSize.h==="+ preSize.height);
			LogUtils.logTagged("picSize==", "picSize.w==="+ picSize.width+ ",picSize.h==="+ picSize.height);

			// 100 is the highest JPEG quality; compressPhoto shrinks the image afterwards.
			parameters.setJpegQuality(100);
			camera.setParameters(parameters);
			camera.startPreview();
			
		} catch (Exception e) {
			LogUtils.logException(e);
			
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Camera.open() opens the first back-facing camera. If setPreviewDisplay fails, the camera
		// is released at once so it is not held.
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			camera.release();
			camera = null;
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// Releases the camera when the preview surface goes away, for example when the screen
			// closes.
			camera.release();
		}
	}
	
	/**
	 * Orders by width only, ascending; sizes with equal widths compare as 0 whatever their
	 * heights.
	 */
	public final class SizeComparator implements Comparator<Camera.Size> {
		public final int compare(Camera.Size lhs, Camera.Size rhs) {
			return lhs.width == rhs.width ? 0 : (lhs.width > rhs.width ? 1 : -1);
		}
	}

	/**
	 * inSampleSize 2 decodes every second pixel in each direction, so a 2048x1536 photo becomes
	 * 1024x768 before CardInfoRequests.toJpegBytes re-encodes it. Any exception is logged and the
	 * method returns null; this includes bytes that do not decode, which give a null bitmap.
	 * Callers must handle a null result.
	 */
	static byte[] compressPhoto(byte[] rawData) {
		byte[] bitmapResult = null;
		// 对原始数据进行压缩
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			// 将原始数据转换为Bitmap
			Bitmap bm = BitmapFactory.decodeByteArray(rawData, 0, rawData.length, options);
			// 获取bm的宽高
			int w = bm.getWidth();
			int h = bm.getHeight();
			LogUtils.logTagged("w=", "#"+w);
	        LogUtils.logTagged("h=", "#"+h);
			bitmapResult = CardInfoRequests.toJpegBytes(bm);
			
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return bitmapResult;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击画面时通知处理器
		case R.id.mainview:
			// Only taps on mainview send message 0 to TakePhotoFocusHandler; other view ids fall
			// through.
			handler.sendEmptyMessage(0);
			break;
		}
	}
	
}
