/*
 * After a recommend image loads, deletes client image files named after the stored previous image,
 * then stores the current recommend image name so the next load removes this one; default applies
 * when unset.
 */
package com.lanvelix.cyberpay.common.util;

import android.graphics.Bitmap;

import com.lanvelix.cyberpay.common.AppConstants;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.image.ImageCallback;

// 下载图片成功回调
final class RecomImageCallback implements ImageCallback {

	@Override
	public final void onBitmapLoaded(String url, Bitmap bitmap) {
		FileUtils.deleteFilesNamed(AppConstants.clientImageUrl, FileUtils.getFileName(PreferenceUtils.getPref("recomimgname", "defult_recomimg")));
		// 本次下载图片名称写入配置文件
		PreferenceUtils.putPref("recomimgname", GlobalState.recommendImage);
	}
}
