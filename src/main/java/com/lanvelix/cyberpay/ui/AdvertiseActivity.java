/*
 * Shows an advertisement screen with a title, an image and HTML text, all taken from the extras of
 * the launching Intent. The image URL is built from a base URL, the passed icon path and a stored
 * icon name, then fetched through ImageLoader, and a bitmap returned at once is shown directly.
 * The HTML is rendered in a transparent web view.
 */
package com.lanvelix.cyberpay.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.webview.CBJSCommonWebView;
import com.lanvelix.cyberpay.common.AppConstants;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.common.util.image.ImageLoader;

public class AdvertiseActivity extends BaseActivity {
	private ImageView backButton;
	private TextView titleText;
	private CBJSCommonWebView webView;
	//广告图片
	ImageView adImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertise_layout);
		
		initViews();
		
		// getExtras must not be null; a missing key yields a null string.
		Bundle bundle = getIntent().getExtras();
		String subname = bundle.getString("subname");
		String sprdInfo = bundle.getString("sprdinfo");
		String sprdIcoUrl = bundle.getString("sprdicourl");
		
		String tempIconUrl = AppConstants.menuIconUrl+sprdIcoUrl+PreferenceUtils.getHomeIconName();
		
		//设置tag，将imageview与下载URL绑定
		adImage.setTag(tempIconUrl);
		LogUtils.logToFramework(tempIconUrl);
		//获取图片信息
		Bitmap b = ImageLoader.getInstance().loadBitmap( tempIconUrl, AppConstants.appImageUrl , new AdvertiseImageCallback(this));
		// A null result leaves the image to the AdvertiseImageCallback passed above, and the tag
		// set earlier ties this view to the requested URL.
		if (b != null){
			adImage.setImageBitmap(b);
		}
		
		titleText.setText(subname);
		
		// 设置透明背景
		webView.setBackgroundColor(0);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");		
		// With a null base URL, sprdInfo is loaded as a UTF-8 HTML string.
		webView.loadDataWithBaseURL(null,sprdInfo, "text/html", "UTF-8", null);
		
	}
	
	
	@Override
	protected final void initViews(){
		super.initViews();
		
		backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
		titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
		//广告图片
		adImage=(ImageView) findViewById(R.id.img_sprd);
		webView=(CBJSCommonWebView) findViewById(R.id.id_webview);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new AdvertiseCloseClickListener(this));
		
	}
	
}
