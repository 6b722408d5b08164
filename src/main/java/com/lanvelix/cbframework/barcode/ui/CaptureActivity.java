/*
 * Hosts a full-screen camera scanner built in code: a FrameLayout stacks the camera SurfaceView, a
 * ScanMaskView overlay and a scan-line image that sweeps down the framing rectangle. The camera is
 * opened only once a surface exists, either right away in onResume or later from surfaceCreated,
 * and it is closed in onPause. Decoded results come back through a CaptureHandler registered with
 * CameraManager and reach onScanResult, which subclasses override. Subclasses can also add views
 * through getContainer.
 */
package com.lanvelix.cbframework.barcode.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.barcode.camera.CameraManager;
import com.lanvelix.cbframework.barcode.codec.QrCodeUtil;
import com.lanvelix.cbframework.barcode.view.ScanMaskView;

/**
 * 条码扫描Activity
 * 封装了扫描功能
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * surface管理器
	 */
	private SurfaceView surfaceView;

	/**
	 * 扫描界面外部mask层
	 */
	private ScanMaskView scanOverlay;

	/**
	 * 扫描线图片
	 */
	private ImageView scanLine;

	/**
	 * 识别框边界
	 */
	private Rect frameRect = null;

	/**
	 * Set at field initialisation, so it is the activity itself; onCreate uses it for
	 * CameraManager setup and view construction.
	 */
	private Context context = this;

	boolean scanning = false;

	/**
	 * surface管理器是否启动
	 */
	private boolean surfaceReady = false;

	/**
	 * Created when the activity is constructed, so it exists before onCreate hands it to
	 * CameraManager as the result target.
	 */
	private Handler messageHandler = new CaptureHandler(this);

	/**
	 * 定义扫描界面控件容器
	 */
	private FrameLayout container;

	/**
	 * 生成二维码图片
	 *
	 * @param content 要生成二维码图片的文字内容
	 * @param qrSize  生成的图片长宽尺寸，以像素为单位
	 * @return 生成的二维码图片
	 */
	public static Bitmap encodeBitmap(String content, int qrSize) {
		// Delegates straight to QrCodeUtil; being static, it needs no running activity or camera.
		return QrCodeUtil.encodeQrCode(content, qrSize);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * 初始化CameraManager
		 */
		CameraManager.initialize(context);
		// Must follow initialize, since getInstance is used right away; scan results are then
		// posted to this activity's CaptureHandler.
		CameraManager.getInstance().setResultHandler(messageHandler);

		// 控件容器
		container = new FrameLayout(context);
		// One params object is shared by the surface and the mask, so both fill the container.
		ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		// SurfaceView
		surfaceView = new SurfaceView(context);
		surfaceView.setLayoutParams(containerParams);
		// Views added later draw on top, so the camera preview is the bottom layer.
		container.addView(surfaceView);// 将SurfaceView加入容器

		// 遮罩
		scanOverlay = new ScanMaskView(context);
		scanOverlay.setLayoutParams(containerParams);
		container.addView(scanOverlay);// 将mask层加入容器

		// 扫描线
		scanLine = new ImageView(context);
		ViewGroup.LayoutParams ivParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		scanLine.setLayoutParams(ivParams);
		scanLine.setBackgroundResource(R.drawable.fw_qrcode_scan_line);
		// Kept hidden until onWindowFocusChanged knows the framing rect and can place it.
		scanLine.setVisibility(View.INVISIBLE);
		container.addView(scanLine);// 将滚动线条加入容器

		setContentView(container);

		// The surface does not exist yet, so onResume will register for surfaceCreated rather than
		// open the camera.
		surfaceReady = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 释放相机资源，在主线程中直接执行
		CameraManager.getInstance().closeCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// True when the surface survived a pause; otherwise the camera opens from surfaceCreated
		// once the surface is ready.
		if (surfaceReady) {
			openCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	// 首次获得焦点时，按识别框位置启动扫描线条的往返动画。
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// frameRect stays set after the first run, so the animation is built only once even if
		// focus is lost and regained.
		if (hasFocus && frameRect == null) {
			frameRect = CameraManager.getInstance().getFramingRect();

			// 启动移动线条动画
			scanLine.setVisibility(View.VISIBLE);

			// Example: top 200, bottom 600 and a 40 px line give fromY 190 and toY 560, so the
			// line starts slightly above the frame and ends with its bottom edge on the frame's
			// bottom.
			int fromY = frameRect.top - scanLine.getHeight() / 4;
			int toY = frameRect.bottom - scanLine.getHeight();

			// The X delta is frameRect.left at both ends, so the line is shifted right to the
			// frame's left edge and moves only vertically.
			TranslateAnimation transAnim = new TranslateAnimation(frameRect.left, frameRect.left, fromY, toY);
			scanLine.getLayoutParams().width = frameRect.width();
			transAnim.setRepeatCount(Animation.INFINITE);
			transAnim.setRepeatMode(Animation.RESTART);
			// Each downward pass takes 2 seconds, then jumps back to the top.
			transAnim.setDuration(2000L);
			scanLine.clearAnimation();
			scanLine.startAnimation(transAnim);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice for the same surface.
		if (!surfaceReady) {
			surfaceReady = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Forces the next onResume to wait for a fresh surfaceCreated.
		surfaceReady = false;
	}

	/**
	 * 打开摄像头
	 */
	private void openCamera(SurfaceHolder surfaceHolder) {
		try {
			// Preview starts only after the camera is bound to the holder.
			CameraManager.getInstance().openCamera(surfaceHolder);
			CameraManager.getInstance().startPreview();
		} catch (Exception e) {
			// Any failure only shows a toast; the activity stays open without a preview.
			Toast.makeText(this, "照相机打开失败！", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * 提供给子Activity的扫描结果重写方法
	 *
	 * @param code 为null表示没有识别结果
	 */
	public void onScanResult(String code) {
	}


	/**
	 * 返回控件容器，子Activity可据此做添加View的操作。
	 *
	 * @return 控件容器
	 */
	public final FrameLayout getContainer() {
		// Set in onCreate, so this is null before that.
		return container;
	}

}
