/*
 * Stacks web views in a FrameLayout and routes calls to the top one. openUrl always pushes a new
 * view of the kind the URL needs, while loadUrl reuses the top view and fails if its kind does not
 * match. Each kind is capped at three live views. Child views use this class as their listener, so
 * back pops the top view; only when one view is left do back, console and title events go on to
 * this view's own listener.
 */
package com.lanvelix.cbframework.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvelix.cbframework.FrameworkConfig;
import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.common.exception.CBInvalidTypeException;
import com.lanvelix.cbframework.resource.TemplateManager;

import java.util.Stack;

import org.json.JSONObject;

/**
 * 由几个不同种类的WebView层叠显示，每种WebView最多可重叠3个
 */
public class CBWebView extends FrameLayout implements View.OnKeyListener,CBWebViewListener {

	private int downX;
	private int jsViewCount;
	private CBWebViewListener listener;
	/**
	 * Holds every pushed CBBaseWebView in push order. uiViewCount and jsViewCount count its
	 * entries by kind and change only on push in createWebView and on pop in onGoBack.
	 */
	private Stack viewStack = new Stack();
	private int swipeDistance;
	private int uiViewCount;
	private int upX;

	public CBWebView(Context context) {
		super(context);
		init(context);
	}

	public CBWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CBWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Throws once the kind already has three views, before adding anything, so a failed call
	 * leaves the stack and counts unchanged.
	 */
	private CBBaseWebView createWebView(String url) throws CBException {
		CBBaseWebView webView= null;
		switch (resolveUrlType(url)) {
		case 1:
		case 2:
			if (uiViewCount >= 3) {
				throw new CBException("MPWB022");
			}else{
				webView = new CBUIWebView(getContext());
				webView.setWebviewListener(this);
				addView(webView);
				viewStack.push(webView);
				uiViewCount++;
			}
			break;
		case 3:
			if (jsViewCount >= 3) {
				throw new CBException("MPWB023");
			}else{
				String baseUrl = FrameworkConfig.releaseDir;
				baseUrl = baseUrl.startsWith("/") ? "file://" + baseUrl : baseUrl;
				webView = new CBJSWebView(getContext(),baseUrl, "text/html", "UTF-8",null);
				webView.setWebviewListener(this);
				addView(webView);
				viewStack.push(webView);
				jsViewCount++;
			}
			break;
		default:
			throw new CBInvalidTypeException("MPWB022");
		}
		return webView;
	}

	private void init(Context context) {
	}

	private void loadWithView(CBBaseWebView webView, String url, JSONObject param) throws CBException {
		switch (resolveUrlType(url)) {
		case 1:
		case 2:
			if (webView instanceof CBUIWebView) {
				webView.loadUrl(url.startsWith("www.") ? "http://" + url : url);
			}else{
				throw new CBException("MPWB023");
			}
			break;
		case 3:
			if (webView instanceof CBJSWebView) {
				String data = TemplateManager.loadTemplate(url);
				((CBJSWebView)webView).loadData(url, data, param);
			}else{
				throw new CBException("MPWB023");
			}
			break;
		default:
			throw new CBInvalidTypeException("MPWB023");
		}
	}

	/**
	 * 1:HTTP
	 * 2:HTTPS
	 * 3:JS
	 */
	private int resolveUrlType(String url) {
		int urlType = 3;
		if (url.startsWith("http://") || url.startsWith("https://")|| url.startsWith("www.")) {
			urlType = 1;
		}else if(url.startsWith("https://")){
			urlType = 2;
		}
		return urlType;
	}
	
	/**
	 * Runs the script only when the top view is a CBJSWebView; otherwise the call is dropped.
	 */
	public void dojs(String javascript){
		if (viewStack.size() > 0) {
			CBBaseWebView peekView = (CBBaseWebView) viewStack.peek();
			if(peekView instanceof CBJSWebView){
				((CBJSWebView)peekView).getJsBridge().doJs(javascript);
			}
		}
	}
	
	public void goBack(){
		if (viewStack.size() > 0) {
			((CBBaseWebView) viewStack.peek()).goBack();
		}
	}
	
	public void loadUrl(String url, JSONObject param) throws CBException{
		if (viewStack.size() > 0) {
			loadWithView((CBBaseWebView) viewStack.peek(), url, param);
		}else{
			loadWithView(createWebView(url), url, param);
		}
	}
	
	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		if(listener != null){
			listener.onConsoleMessage(message, lineNumber, sourceID);
		}
	}

	@Override
	public void onGoBack() {
		// The bottom view is never popped. With one view left, back is passed to the outer
		// listener if one is set.
		if (viewStack.size() > 1) {
			CBBaseWebView peekView = (CBBaseWebView) viewStack.pop();
			removeView(peekView);
			if (peekView instanceof CBUIWebView) {
				CBWebView.this.uiViewCount--;
			}else if (peekView instanceof CBJSWebView) {
				CBWebView.this.jsViewCount--;
			}
		}else{
			if(listener != null){
				listener.onGoBack();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getRawX();
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			upX = (int) ev.getRawX();
			swipeDistance = upX - downX;

			// Example: on a 1080 px wide screen the threshold is 270, so pressing at x=100 and
			// lifting at x=400 (300 px to the right) calls goBack and consumes the event. Leftward
			// swipes give a negative distance and never trigger back.
			boolean isInterceptTouchEvent = swipeDistance <= getResources().getDisplayMetrics().widthPixels / 4;
			if (!isInterceptTouchEvent) {
				goBack();
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		return false;
	}

	@Override
	public void onSetTitle(String title){
		if(listener != null){
			listener.onSetTitle(title);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	/**
	 * Unlike loadUrl, this always adds a new view on top, even when the top view already fits the
	 * URL.
	 */
	public void openUrl(String url, JSONObject param)throws CBException{
		CBBaseWebView webView = createWebView(url);
		loadWithView(webView, url, param);
	}
	
	public void reload(){
		if (viewStack.size() > 0) {
			((CBBaseWebView) viewStack.peek()).reload();
		}
	}
	
	public void setWebViewListener(CBWebViewListener listener){
		this.listener = listener;
	}
}
