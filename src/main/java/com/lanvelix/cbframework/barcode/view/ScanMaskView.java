/*
 * Draws the scanning overlay: a mask in maskColor over everything outside the framing rectangle,
 * and short brackets in frameColor marking its four corners. Both colours are read from resources
 * once, in the constructor. The rectangle comes from CameraManager on every draw, so the manager
 * must be initialized before the first draw.
 */
package com.lanvelix.cbframework.barcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.barcode.camera.CameraManager;

/**
 * 实时扫描堵塞视图
 * 
 * 
 */
public final class ScanMaskView extends View {

	private Context context;

	private int maskColor;

	private int frameColor;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 */
	public ScanMaskView(Context context) {
		super(context);
		this.context = context;
		maskColor = this.context.getResources().getColor(R.color.maskColor);
		frameColor = this.context.getResources().getColor(R.color.frameColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		Rect framingRect = CameraManager.getInstance().getFramingRect();

		// 绘制阻塞区背景
		Paint paint = new Paint();
		paint.setColor(maskColor);
		// The mask is four strips. The top and bottom strips span the full width, while the right
		// and left strips fill only the band beside the rectangle, so no strip overlaps another or
		// the rectangle.
		canvas.drawRect(0, 0, width, framingRect.top, paint);
		canvas.drawRect(framingRect.right, framingRect.top, width,
				framingRect.bottom, paint);
		canvas.drawRect(0, framingRect.bottom, width, height, paint);
		canvas.drawRect(0, framingRect.top, framingRect.left,
				framingRect.bottom, paint);

		// 绘制阻塞区边框
		paint.setColor(frameColor);
		// Each corner gets two bars inside the rectangle, one vertical and one horizontal, each 6
		// pixels thick and 25 long. For example, with the rectangle (135, 555, 945, 1365) the
		// top-left bars cover x 135 to 141, y 555 to 580, and x 135 to 160, y 555 to 561.
		canvas.drawRect(framingRect.left + 0, framingRect.top + 0,
				framingRect.left + 6 + 0, framingRect.top + 25 + 0, paint);
		canvas.drawRect(framingRect.left + 0, framingRect.top + 0,
				framingRect.left + 25 + 0, framingRect.top + 6 + 0, paint);
		canvas.drawRect(framingRect.right - 6 + 0, framingRect.top + 0,
				framingRect.right + 0, framingRect.top + 25 + 0, paint);
		canvas.drawRect(framingRect.right - 25 + 0, framingRect.top + 0,
				framingRect.right + 0, framingRect.top + 6 + 0, paint);
		canvas.drawRect(framingRect.left + 0, framingRect.bottom - 25 + 0,
				framingRect.left + 6 + 0, framingRect.bottom + 0, paint);
		canvas.drawRect(framingRect.left + 0, framingRect.bottom - 6 + 0,
				framingRect.left + 25 + 0, framingRect.bottom + 0, paint);
		canvas.drawRect(framingRect.right - 6 + 0,
				framingRect.bottom - 25 + 0, framingRect.right + 0,
				framingRect.bottom + 0, paint);
		canvas.drawRect(framingRect.right - 25 + 0,
				framingRect.bottom - 6 + 0, framingRect.right + 0,
				framingRect.bottom + 0, paint);
	}

}
