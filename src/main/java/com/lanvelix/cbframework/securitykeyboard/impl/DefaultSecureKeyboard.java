/*
 * Singleton keyboard that draws its own keys in a PopupWindow at the bottom of the input view's
 * window, serving either a WebView or an EditText. On first use the enum constructor builds the
 * popup once, with a KeyboardView whose key events go to a KeyboardInputHandler. Each show hides
 * the system input method, opens the popup if it is not already up and shrinks the page content
 * when it would overlap. It then applies the JSON parameters and resets the text, the buffer and
 * the listener. hide clears ready; hidePopup sets it.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.common.util.DeviceUtil;
import com.lanvelix.cbframework.common.util.ThreadUtil;
import com.lanvelix.cbframework.securitykeyboard.EncryptorRegistry;
import com.lanvelix.cbframework.securitykeyboard.KeyboardCallback;
import com.lanvelix.cbframework.securitykeyboard.KeyboardListener;
import com.lanvelix.cbframework.securitykeyboard.SecureKeyboard;
import com.lanvelix.cbframework.securitykeyboard.SecureTextBuffer;

import org.json.JSONObject;

public enum DefaultSecureKeyboard implements SecureKeyboard {
	INSTANCE;
	
	boolean maskInput;
	int maxLength;
	/**
	 * text and maskedText are reset to empty on every show.
	 */
	String text;
	String maskedText;
	KeyboardCallback callback;

	PopupWindow popup;
	View rootContent;
	View inputView;
	KeyboardView keyboardView;
	int keyboardHeight;
	SecureTextBuffer textBuffer;
	/**
	 * volatile so a change is seen by whichever thread reads it next.
	 */
	volatile boolean ready = false;
	
	/**
	 * Page index for KeyboardView.selectPage: 0 letters, 1 symbols, 2 numbers.
	 */
	private int keyboardType = 0;
	/**
	 * Starts as a no-op, so events have a target before any setListener call.
	 */
	KeyboardListener listener = new NoOpKeyboardListener();

	/**
	 * Runs on the first use of INSTANCE, so the application and the screen size must already be
	 * available by then.
	 */
	DefaultSecureKeyboard() {
		Context context = CbFramework.getApplication();
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		// full width
		int height = this.keyboardHeight = (int) (DeviceUtil.getScreenHeight() * 0.4);
		// Popup height is 40% of the screen height, for example 768 on a 1920-pixel screen; the
		// same value is kept in keyboardHeight for the content offset.
		this.popup = new PopupWindow(context);
		this.popup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		// Not focusable, so the input view keeps focus while the keys are tapped.
		this.popup.setFocusable(false);
		this.popup.setTouchable(true);
		this.popup.setOutsideTouchable(false);
		
		this.popup.setWidth(width);
		this.popup.setHeight(height);
		KeyboardInputHandler keyboardInputHandler = new KeyboardInputHandler(this);
		this.keyboardView = new KeyboardView(keyboardInputHandler);
		this.popup.setContentView(this.keyboardView);
	}

	public void hide() {
		// Does nothing when no input view has been attached yet or the view is no longer in a
		// window.
		if (this.inputView == null || this.inputView.getWindowToken() == null) {
			return;
		}
		if (popup != null && popup.isShowing()) {
			this.ready = false;
			// ready drops at once, while the popup itself closes 100 ms later through
			// PopupDismissRunnable.
			ThreadUtil.runDelayed(new PopupDismissRunnable(this), 100l);

		}
	}
	
	public void showForWebView(WebView webView, KeyboardCallback callback) {
		// The WebView is both the input view and the content to shrink, and null parameters make
		// every default apply.
		this.inputView = webView;
		this.rootContent = webView;
		this.callback = callback;
		this.showKeyboard(null);
	}
	
	public void showForEditText(EditText edit, JSONObject parameter) {
		// Ignored while the EditText is not attached to a window.
		if (edit.getWindowToken() == null) {
			return;
		}
		this.inputView = edit;
		// The content to shrink is the first child of the field's root view.
		this.rootContent = ((ViewGroup)edit.getRootView()).getChildAt(0);
		this.showKeyboard(parameter);
	}
	
	private void showKeyboard(JSONObject parameter) {
		InputMethodManager imm = (InputMethodManager) this.inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	View view = this.inputView;
    	imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// DelayedHideRunnable is scheduled for 40 ms after the system keyboard has been hidden.
		ThreadUtil.runDelayed(new DelayedHideRunnable(this), 40L);

		// Popup setup runs only when the popup is not already showing; the parameter and reset
		// steps below run on every call.
		if (!this.isShowing()) {
    		View rootView = this.inputView.getRootView();
			this.keyboardView.setRootView(rootView);

			this.popup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		
			
			// adjust page offset
			if (this.rootContent.getHeight() + this.keyboardHeight > DeviceUtil.getScreenHeight()) {
				// Shrinks the content by the keyboard height when the two do not fit together. For
				// example, content of 1800 plus a keyboard of 768 is 2568, more than a 1920
				// screen, so the height becomes 1032.
				this.rootContent.getLayoutParams().height = this.rootContent.getHeight() - this.keyboardHeight;
				this.rootContent.requestLayout();
			}
			
			// notify the WebView callback
			if (this.inputView instanceof WebView) {
				// callback is set only by showForWebView, which is the only way a WebView becomes
				// the input view.
				this.callback.onKeyboardPopup();
			}
    	}
		// 无参数时使用默认值
		if (parameter == null) {
			parameter = new JSONObject();
		}
			
		// Absent keys give mask true, maxLength 20 and page 0.
		this.maskInput = parameter.optBoolean("mask", true);
		this.maxLength = parameter.optInt("maxLength", 20);
		this.keyboardType = parameter.optInt("keyboardType", 0);
		this.keyboardView.selectPage(this.keyboardType);
		// A missing key gives a null name, and any name not registered yields a null textBuffer,
		// which the reset below skips.
		String encryptorName = parameter.optString("encryptor", null);
		this.textBuffer = EncryptorRegistry.get(encryptorName);
	
		//clear buffer
		this.text = "";
		this.maskedText = "";
		if (this.textBuffer != null) {
			this.textBuffer.clear();
		}
		if (this.listener != null) {
			// setListener(null) is tolerated here by the null check.
			this.listener.onClear();
		}
		
		// 编辑域数据清空
		if (this.inputView instanceof EditText) {
			((EditText) this.inputView).setText("");
		}
	}

	@Override
	public void setListener(KeyboardListener listener) {
		this.listener = listener;
	}
	
	public String getText() {
		return this.text;
	}
	
	@Override
	public KeyboardListener getListener() {
		return this.listener;
	}

	public boolean isShowing() {
		// True only while the popup window is on screen.
		return this.popup != null && this.popup.isShowing();
	}

	/**
	 * 显示后再次收起系统输入法，并标记键盘就绪（此后的隐藏才会关闭弹窗）
	 */
	static void hidePopup(DefaultSecureKeyboard keyboard) {
		View view = keyboard.inputView;
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		// Set even when no input view is attached.
		keyboard.ready = true;
	}
}
