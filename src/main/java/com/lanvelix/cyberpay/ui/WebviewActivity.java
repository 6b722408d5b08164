/*
 * Shows a web page in a WebView with back, forward, reload and close buttons. onCreate sets the
 * layout and then runs initView, which enables JavaScript, attaches a WebviewUrlClient, connects
 * the four buttons to onClick and loads the page named by the "url" intent extra.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lanvelix.cyberpay.common.util.StringUtils;

/**
 * 信息展示 展示传入的URL页面
 * 
 */
public class WebviewActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private ImageView forwardButton;
	private ImageView refreshButton;
	private ImageView closeButton;
	WebView webView;
	private String url;

	@Override
	protected final void initView() {
		super.initView();
		webView = (WebView) this.findViewById(R.id.id_about_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebviewUrlClient(this));

		backButton = (ImageView) findViewById(R.id.id_webview_img_back);
		forwardButton = (ImageView) findViewById(R.id.id_webview_img_go);
		refreshButton = (ImageView) findViewById(R.id.id_webview_refresh);
		closeButton = (ImageView) findViewById(R.id.id_webview_close);

		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// When StringUtils.isEmpty reports the extra as empty, nothing is loaded and the WebView
		// stays blank.
		if (!StringUtils.isEmpty(getIntent().getStringExtra("url"))) {
			url = getIntent().getStringExtra("url");
			String urlStr = url;
			// 非http地址按本地assets文件加载
			if (urlStr.startsWith("http")) {
				webView.loadUrl(urlStr);
			} else {
				webView.loadUrl("file:///android_asset/" + urlStr);
			}

		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_webview_img_back) {
			webView.goBack();
		} else if (v.getId() == R.id.id_webview_img_go) {
			webView.goForward();
		} else if (v.getId() == R.id.id_webview_refresh) {
			webView.reload();
		} else if (v.getId() == R.id.id_webview_close) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById lookup there depends
		// on it.
		setContentView(R.layout.webview_layout);
		initView();
	}
}
