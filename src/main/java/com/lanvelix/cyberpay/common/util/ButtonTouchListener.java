package com.lanvelix.cyberpay.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shared press effect for buttons: a touched view is dimmed until the finger lifts or the touch
 * is cancelled. The event is not consumed, so clicks still reach the view's click listener.
 */
public final class ButtonTouchListener implements View.OnTouchListener {
	public static final ButtonTouchListener INSTANCE = new ButtonTouchListener();
	// Other names the screens use for the same listener.
	public static final ButtonTouchListener instance = INSTANCE;
	public static final ButtonTouchListener LISTENER = INSTANCE;
	public static final ButtonTouchListener TOUCH_LISTENER = INSTANCE;
	public static final ButtonTouchListener touchListener = INSTANCE;
	public static final ButtonTouchListener TOUCH_EFFECT = INSTANCE;
	public static final ButtonTouchListener PRESS_LISTENER = INSTANCE;

	private static final float PRESSED_ALPHA = 0.6f;

	private ButtonTouchListener() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setAlpha(PRESSED_ALPHA);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setAlpha(1f);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Returns a copy of the bitmap with rounded corners (radius one eighth of the shorter side).
	 */
	public static Bitmap transformBitmap(Bitmap src) {
		if (src == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		float radius = Math.min(src.getWidth(), src.getHeight()) / 8f;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);
		return output;
	}
}
