/*
 * After the start image loads, deletes client image files named by the stored start image name,
 * then stores the current start image URL so the next load removes it.
 */
package com.lanvelix.cyberpay.common.util;

import android.graphics.Bitmap;

import com.lanvelix.cyberpay.common.AppConstants;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.image.ImageCallback;

final class StartImageCallback implements ImageCallback {

	@Override
	public final void onBitmapLoaded(String url, Bitmap bitmap) {
		FileUtils.deleteFilesNamed(AppConstants.clientImageUrl, PreferenceUtils.getPref("startimgname", "defult_startimg"));
		PreferenceUtils.putPref("startimgname", GlobalState.startImageUrl);
	}

}
