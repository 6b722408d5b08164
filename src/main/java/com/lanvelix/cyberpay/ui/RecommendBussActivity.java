/*
 * Shows one recommendation image, a details button leading to the recommended-app list, and an
 * underlined ignore link leading to the main screen. The image is the bundled default unless the
 * stored preference names a downloaded one, which ImageLoader is then asked to load.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.AppConstants;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.common.util.image.ImageLoader;
import com.lanvelix.cyberpay.model.UpdateChecker;

/**
 * 
 * 推荐业务页面
 * 
 * 主要功能包括：
 * 1、查看推荐列表
 * 2、忽略，跳转到首页
 *
 */
public class RecommendBussActivity extends BaseActivity implements
	View.OnClickListener {
	private TextView skipText;//忽略
	private Button detailsButton;//查看详情
	ImageView recommendImage;
		
	
	/**
	 * 点击处理
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details:
			startActivityAndFinish(RecommendListActivity.class);
			break;
		case R.id.skip://跳转到首页
			startActivityAndFinish(MainActivity.class);
			break;
		default:
			break;

		}
	}
	
	/**
	 * 跳转后并关闭当前窗口
	 */
	private void startActivityAndFinish(Class cls) {
		// FLAG_ACTIVITY_CLEAR_TOP together with finish() keeps this page out of the stack; if the
		// target is already in the stack, the activities above it are cleared.
		Intent intent = new Intent(RecommendBussActivity.this, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * 初始化界面元素
	 */
	@Override
	protected final void initView() { 
		recommendImage = (ImageView) findViewById(R.id.recommend_img);
		skipText = (TextView) findViewById(R.id.skip);
		detailsButton=(Button)findViewById(R.id.details);
		String urlText = "<u>"+getString(R.string.replenish_data_ignore)+"</u>";		
		skipText.setText(Html.fromHtml(urlText));
		skipText.setOnClickListener(this);
		detailsButton.setOnClickListener(this);
		// The default "defult_recomimg" and the value "defultrecomimgname" both mean there is no
		// downloaded image, so the bundled drawable is used.
		String recommendimgName = PreferenceUtils.getPref(
				"recomimgname",
				"defult_recomimg");
		if ("defultrecomimgname".equals(recommendimgName)|| "defult_recomimg".equals(recommendimgName)) {//加载缺省图片
			recommendImage
					.setBackgroundResource(R.drawable.recommended);
		} else {
			//加载下载图片
			Bitmap bbBitmap = ImageLoader.getInstance().loadBitmap(
					recommendimgName, AppConstants.clientImageUrl,
					new RecommendBussImageListener(this));
			// 更新页面图片
			if (bbBitmap != null) {
				recommendImage.setBackgroundDrawable(new BitmapDrawable(
						bbBitmap));
			}
		}

	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置主页面
		setContentView(R.layout.recommend_buss_layout);		
		// 初始化COMPONENT
		initView();
       // UpdateChecker is started only after the views are built.
       UpdateChecker.getInstance().init(RecommendBussActivity.this); 
	}
	
}
