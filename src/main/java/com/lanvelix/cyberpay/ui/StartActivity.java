/*
 * Splash screen that shows either the bundled start image or one loaded by name through
 * ImageLoader. It also loads the menu root into MenuState, restores the saved city, and posts
 * StartDataTask with a 2000 ms delay. A message with what 101 reaching handleCustomMessage calls
 * goNext with the result of checkNewVersion. A raised versionCode opens SoftGuideActivity,
 * otherwise MainActivity opens. The started flag makes goNext navigate at most once, and back
 * presses are ignored while the screen waits.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.lanvelix.cbframework.common.util.ThreadUtil;
import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cyberpay.common.AppConstants;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.MenuState;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.util.image.ImageLoader;

/**
 * Description: 启动页面
 */
public class StartActivity extends BaseActivity {
    

    ImageView splashImage;
    private boolean started = false;

    /**
     * Static entry that lets other classes in this package reach the private goNext.
     */
    static void launchNext(StartActivity activity, boolean showGuide) {
        activity.goNext(showGuide);
    }

    /**
     * Description: 进入下一个Activity
     *
     * @param showGuide = true展示引导页面，否则直接进入主页
     */
    private void goNext(boolean showGuide) {
        Intent intent;
        // Only the first call navigates; later calls return without starting anything.
        if (!this.started) {
            this.started = true;
            if (showGuide) {
                intent = new Intent(StartActivity.this, SoftGuideActivity.class);
            } else {
                intent = new Intent(StartActivity.this, MainActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            // The splash image is released after the next activity is started, just before this
            // one finishes.
            StringUtils.recycle(this.splashImage);
            this.finish();

        }
    }

    /**
     * Compares the installed versionCode with the one stored under "version" (default "0") and
     * writes the new one when it is higher. For example, stored 5 and installed 6 writes "6" and
     * returns true, so the following launch returns false. Any exception, such as a failed package
     * lookup or a non-numeric stored value, returns false without writing.
     */
    final boolean checkNewVersion() {
        int currentVersion = 0;
        boolean updated = false;
        
        try {
	    	// The package is looked up by this fixed name, not by getPackageName().
	    	PackageInfo info = StartActivity.this.getPackageManager().getPackageInfo("com.lanvelix.cyberpay.ui",
	    	        0);
	    	currentVersion = info.versionCode;
	    	int storedVersion = Integer.parseInt(PreferenceUtils.getPref(
	    	        "version", "0"));
	    	if (currentVersion > storedVersion) {
	    	    PreferenceUtils.putPref("version", "" + currentVersion);
	    	    updated = true;
	    	}
        }catch(Exception e){
        	return false;
        }

        return updated;
    }

    @Override
    protected final void initViews() {
        super.initViews();
        this.splashImage = (ImageView) this.findViewById(R.id.start_img);
        String picName = PreferenceUtils.getPref("startimgname",
                "defult_startimg");
        // Both spellings count as the bundled default image.
        if ("defultstartimgname".equals(picName)
                || "defult_startimg".equals(picName)) {
            this.splashImage.setBackgroundResource(R.drawable.start2);
        } else {
            ImageLoader imageLoader = ImageLoader.getInstance();
            // StartBackgroundListener is handed to the loader; when loadBitmap returns null, this
            // method sets no background.
            Bitmap bitmap = imageLoader.loadBitmap(picName, AppConstants.clientImageUrl,
                    new StartBackgroundListener(StartActivity.this));
            if (bitmap != null) {
                BitmapDrawable bg = new BitmapDrawable(bitmap);
                this.splashImage.setBackgroundDrawable(bg);
            }
        }
    }

    @Override
    public final boolean handleCustomMessage(Message message) {
        if (message.what == 101) {
            this.goNext(this.checkNewVersion());
        }
        return true;
    }
    
    @Override
    public void onBackPressed() {
        // back is ignored on the start screen
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.start);

        this.initViews();
        
        // MenuState.menuRoot is filled here, before the delayed task can lead to the next screen.
        MenuState.menuRoot = MenuConfig.getRoot();

        // 从配置文件中读取要展示的城市名
        String savedCity = PreferenceUtils.getPref("currentcity", GlobalState.cityName);
        // A saved city wins; GlobalState's current name is only the fallback when nothing is
        // stored.
        GlobalState.cityName = savedCity;
        
        // Two-second splash delay before StartDataTask runs.
        ThreadUtil.postDelayed(new StartDataTask(this),2000L);
    }
}
