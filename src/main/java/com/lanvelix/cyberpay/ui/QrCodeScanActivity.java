/*
 * Scans QR codes with the camera or reads one from a picked gallery image, then routes the decoded
 * text. onScanResult receives that text: payment-prefixed results go to MainPayActivity, other
 * text goes to the result page, and empty text raises an error alert. The photo button opens an
 * image picker whose chosen file path is handed to the camera's decode handler; a path that cannot
 * be resolved goes straight to onScanResult as an empty string. lightOn mirrors the torch so the
 * light button toggles it.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvelix.cbframework.barcode.camera.CameraManager;
import com.lanvelix.cbframework.barcode.ui.CaptureActivity;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.MenuState;
import com.lanvelix.cyberpay.common.util.StringUtils;

/**
 * 二维码扫描
 *
 */
public class QrCodeScanActivity extends CaptureActivity implements View.OnClickListener {

    private FrameLayout mainLayout;
    private ImageView lightImage;
    private ImageView photoImage;
    private ImageView backImage;

    /**
     * Mirrors whether the torch is on; it changes only after the camera call succeeds, so the icon
     * and this flag stay in step.
     */
    private boolean lightOn = false;

    private Context context2 = this;

    @Override
    public final void onScanResult(String result) {
        // Closes the "解析中" loading dialog that the photo path opens before decoding.
        LoadingDialog.dismiss();
        if (!StringUtils.isEmpty(result)) 
        {
        	//扫出来的URL在链接白名单里面，就直接进入扫描付款页面
        	boolean isERroControl = false;

            // Only results starting with one of the listed payment prefixes (the last is the one
            // BaseActivity.buildQrUrl gives the app's own receipt codes) go straight to
            // MainPayActivity. The full scanned string is sent under "content". Anything else is
            // shown on the result page under "qrContent".
            isERroControl = (!StringUtils.isEmpty(result) &&
             			(result.startsWith("https://qr.example/CyberpayFOServer/qr/?data=") 
             			|| result.startsWith("https://qr.example/MobileBankCS/qr/?data=")
             			|| result.startsWith("https://payments.example/qr/?data=")));
            if (isERroControl && result.indexOf("data=") != -1) 
            {
                //扫码支付
                result.substring(result.indexOf("data=")
                        + "data=".length());
            	// The pay page is started and this scanner finished, so going back from payment
            	// does not reopen the camera; the non-payment branch below keeps the scanner in
            	// the stack.
            	Intent toPayIntent = new Intent();
 	    	    toPayIntent.putExtra("content", result);
 	    	    toPayIntent.setClass(context2, MainPayActivity.class);
 	            startActivity(toPayIntent);
 	            finish();
            }
            else
            {
            	Intent intent = new Intent();
 	    	    intent.putExtra("qrContent", result);
 	    	    intent.setClass(context2, QrCodeScanResultActivity.class);
 	            startActivity(intent);
            }
        }
        else 
        {
            // Empty or null results end here, including a picked image whose path could not be
            // found. Confirming the alert goes to MainActivity with FLAG_ACTIVITY_CLEAR_TOP when
            // MenuState.isLocalMain() is true, clearing activities above an existing MainActivity;
            // otherwise it just closes the scanner.
            DialogHelper.showAlertWithAction(context2, getString(R.string.err_msg_scan_qrcode_error), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(MenuState.isLocalMain())
                	{
	                    Intent intent = new Intent(context2, MainActivity.class);
	                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    startActivity(intent);
	                    finish();
                	}
                	else{
		                QrCodeScanActivity.this.finish();
                	}
                }
            });
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 0 is the one the photo button passes to startActivityForResult.
                case 0:
                    Uri uri = data.getData();
                    // Resolves the picked content URI to a file path through the MediaStore DATA
                    // column. The path stays null when the query returns no cursor, the column is
                    // missing or the cursor has no rows.
                    String[] proj = { MediaStore.Images.Media.DATA };
                    String img_path = null;
                    Cursor actualimagecursor = this.getContentResolver().query(
                            uri, proj, null, null, null);
                    if (actualimagecursor != null) {
                        try {
                            int actual_image_column_index = actualimagecursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA);
                            if (actual_image_column_index != -1 && actualimagecursor.moveToFirst()) {
                                img_path = actualimagecursor
                                        .getString(actual_image_column_index);
                            }
                        } finally {
                            // Closed in finally so the cursor is released even if reading the
                            // column throws.
                            actualimagecursor.close();
                        }
                    }
                    if (img_path == null) {
                        onScanResult("");
                        break;
                    }
                    LogUtils.logMessage("二维码图片=" + img_path);
                    LoadingDialog.showLoading(context2, "解析中...");
                    // 交给解码线程解析所选图片
                    CameraManager.getInstance().getDecodeHandler().obtainMessage(9878, img_path).sendToTarget();

                    String pathString = "";
                    LogUtils.logMessage("二维码内容为="+pathString);
                    break;
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        if (arg0.getId() == R.id.id_qrcode_img_openlight) {
            if (lightOn) {
                lightImage.setBackgroundResource(R.drawable.qrcode_light_off);
                CameraManager.getInstance().disableTorch();
                lightOn = false;
            }
            else {
                // enableTorch may throw, so the icon and lightOn are updated only after it
                // returns; on failure an alert is shown and the torch is still treated as off.
                try {
                    CameraManager.getInstance().enableTorch();
                    lightImage.setBackgroundResource(R.drawable.qrcode_light_on);
                    lightOn = true;
                }
                catch (Exception e) {
                    DialogHelper.showAlert(context2, "打开闪光灯失败！");
                }
            }
        }
        else if (arg0.getId() == R.id.id_qrcode_img_photo) {
            // Asks for any openable image through ACTION_GET_CONTENT; the pick comes back in
            // onActivityResult with request code 0.
            Intent getImage = new Intent();
            getImage.setAction("android.intent.action.GET_CONTENT");
            getImage.addCategory("android.intent.category.OPENABLE");
            getImage.setType("image/*");
            startActivityForResult(getImage, 0);
        }
        else if (arg0.getId() == R.id.id_common_footer_img_back) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_scan_layout);
        mainLayout = (FrameLayout) findViewById(R.id.qrcode_main_layout);
        // The view returned by the inherited getContainer is added into the frame layout from
        // qrcode_scan_layout before the controls are bound.
        mainLayout.addView(getContainer());
        mainLayout.setOnClickListener(this);
        lightImage = (ImageView) findViewById(R.id.id_qrcode_img_openlight);
        lightImage.setOnClickListener(this);
        photoImage = (ImageView) findViewById(R.id.id_qrcode_img_photo);
        photoImage.setOnClickListener(this);
        backImage = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setImageResource(R.drawable.scan_back);
        backImage.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This StringUtils hook is paired with the one called in onStop.
        StringUtils.onActivityResume(context2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StringUtils.onActivityStop();
    }
    
}
