/*
 * Installs a downloaded app package and then closes. When the Intent carries a DownloadInfo whose
 * APK file exists and whose progress is exactly 100, that file is passed to AppUtil.installApk.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.os.Bundle;

import com.lanvelix.cbframework.common.util.AppUtil;
import com.lanvelix.cyberpay.common.download.DownloadInfo;

import java.io.File;

/**
 * 功能说明: 下载管理 已下载应用详情
 * 
 */
public class AppDownloaddetailActivity extends BaseActivity{
	@Override
	protected final void initViews(){
		super.initViews();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_app_download_layout);
		Intent intent=getIntent();
		if(intent.getSerializableExtra("downloadAppinfo")!=null){
			DownloadInfo downloadAppInfo=(DownloadInfo)intent.getSerializableExtra("downloadAppinfo");
			//如果下载完成后,开始安装
			if(new File(downloadAppInfo.getAppInfo().getApkPath()).exists()&&downloadAppInfo.getProgress()==100){
				//安装包文件
				File file = new File(downloadAppInfo.getAppInfo().getApkPath());
				//开始安装
				AppUtil.installApk(file);
			}
		}
		// finish runs in every case, so with no extra or an unfinished download the screen simply
		// closes.
		finish();
		initViews();
	}
}
