/*
 * Contract for a custom keyboard. It attaches either to a WebView, reporting through a
 * KeyboardCallback, or to an EditText set up by a JSON parameter object. It also exposes the typed
 * text, a listener and its showing state.
 */
package com.lanvelix.cbframework.securitykeyboard;

import android.webkit.WebView;
import android.widget.EditText;

import org.json.JSONObject;

public interface SecureKeyboard {
	/** 显示到WebView */
	void showForWebView(WebView webView, KeyboardCallback callback);
	
	/** 显示到EditText */
	void showForEditText(EditText editText, JSONObject parameter);
	
	/** 隐藏 */
	void hide();

	/** 获取输入的文本 */
	String getText();

	/** 设置监听 */
	void setListener(KeyboardListener listener);
	
	/** 获取监听 */
	KeyboardListener getListener();
	
	/** 判断显示状态 */
	boolean isShowing();
}
