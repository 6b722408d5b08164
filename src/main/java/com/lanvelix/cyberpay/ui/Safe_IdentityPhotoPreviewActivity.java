/*
 * Lets the user photograph the front and back of an identity card, previews both and starts
 * identity validation once both are present. The decoded bitmaps live in the static
 * CardInfoRequests.frontImage and backImage fields, and isFrontage records which side the next
 * photo from Safe_IdentityTakePhotoActivity replaces. Whether each ImageView is shown serves as
 * the "photo taken" state. onActivityResult makes it visible, and a successful reply in
 * processMessage hides it again and recycles both bitmaps. Bitmaps are recycled before they are
 * replaced and on exit.
 */
package com.lanvelix.cyberpay.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.app.FinishableActivityCollector;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.identity.CardInfoRequests;
import com.lanvelix.cyberpay.model.AppState;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.model.SessionState;

/**
 * <p>
 * Title:Safe_IdentityPhotoPreviewActivity
 * </p>
 * <p>
 * Description：实名认证的身份证照片拍摄预览界面
 * </p>
 */
public class Safe_IdentityPhotoPreviewActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout             frontageFrame             = null;
    private FrameLayout             backageFrame              = null;

    /**
     * Which side the next photo fills. Each frame's click sets it before the dialog or camera
     * opens, and onActivityResult reads it.
     */
    boolean                         isFrontage                = true;
    /**
     * Full-size preview; while it is shown, the back key only hides it instead of leaving the
     * screen.
     */
    ImageView                       previewImage              = null;

    private ImageView               frontageImage             = null;

    private ImageView               backageImage              = null;
    private LinearLayout            frontageNoImageLayout     = null;
    private LinearLayout            backageNoImageLayout      = null;

    View.OnClickListener            backClickListener         = new IdentityPhotoPreviewClickListener(this);

    /**
     * 回收Bitmap
     * 
     * @param bmps
     */
    private static void recycleBitmaps(Bitmap... bmps) {
        // Accepts any number of bitmaps and skips null ones and ones already recycled, so it can
        // be called again on the static fields after they were released.
        for (Bitmap bmp : bmps) {
            if (bmp != null) {
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
    }

    /**
     * Shown when the tapped side already has a photo; onClick has already set isFrontage to that
     * side before opening it.
     */
    private void showPhotoChoiceDialog() {
        final String[] items = {"拍照", "查看相片"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new IdentityPhotoDialogListener(this));
        builder.setNegativeButton("取消", new IdentityPhotoDismissListener(this));
        builder.show();

    }

    final void startTakePhoto() {
        try {
            Intent intent = new Intent(Safe_IdentityPhotoPreviewActivity.this, Safe_IdentityTakePhotoActivity.class);
            // Request code 10 matches the case in onActivityResult, which also requires result
            // code 20 before it reads the photo.
            startActivityForResult(intent, 10);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    final void releaseImagesAndExit() {
        // Recycles both static bitmaps but leaves the fields pointing at them; a later
        // recycleBitmaps call on them simply skips them.
        recycleBitmaps(CardInfoRequests.frontImage, CardInfoRequests.backImage);
        FinishableActivityCollector.getInstance().removeActivity(this);
    }

    @Override
    public final boolean processMessage(Message msg) {
        try {
            switch (msg.what) {
                case 200:
                    LoadingDialog.dismiss();
                    // Same status rules as the info screen: "0" and "2" stop here, and other
                    // values count as success. Only the identity flag is set here.
                    String verifyStatus = (String) msg.obj;
                    if ("0".equals(verifyStatus)) {
                        DialogHelper.showAlert(this, "未验证");
                        return true;
                    } else if ("2".equals(verifyStatus)) {
                        DialogHelper.showAlert(this, "身份验证失败");
                        return true;
                    }
                    GlobalState.loginUser.setIdentityFlag("1");
                    Intent intent = new Intent();
                    if (TextUtils.isEmpty(Safe_IdentityVerificationActivity.sourceTag) == false) {
                        if ("outmoney".equals(Safe_IdentityVerificationActivity.sourceTag)) {
                            // 如果是资产转出进行的认证流程，认证成功后直接跳到资产转出界面
                            FinishableActivityCollector.getInstance().finishAll();
                            intent.setClass(this, AssetRollOutActivity.class);
                        } else {
                            intent.setClass(this, Safe_AuthenticationResultActivity.class);
                        }
                    } else {
                        intent.setClass(this, Safe_AuthenticationResultActivity.class);
                    }
                    // After success, both photos are recycled and each slot returns to its
                    // placeholder. isShown() is then false, so the next button asks for new photos
                    // if the user comes back.
                    recycleBitmaps(CardInfoRequests.frontImage, CardInfoRequests.backImage);
                    frontageImage.setImageBitmap(null);
                    frontageImage.setVisibility(View.INVISIBLE);
                    frontageNoImageLayout.setVisibility(View.VISIBLE);
                    backageImage.setImageBitmap(null);
                    backageImage.setVisibility(View.INVISIBLE);
                    backageNoImageLayout.setVisibility(View.VISIBLE);

                    startActivity(intent);
                    return true;
                // A 404 reply shows the ResponseStatus text; this alert is not made
                // non-cancelable.
                case 404:
                    LoadingDialog.dismiss();
                    ResponseStatus resStatus = (ResponseStatus) (msg.obj);
                    DialogHelper.showAlert(this, resStatus.toString());

                    return true;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                // Only a return with result code 20 and extras carries the photo, as a byte array
                // under "bytes".
                if (resultCode == 20) {
                    if (null != data && null != data.getExtras()) {
                        byte[] bytes = data.getByteArrayExtra("bytes");
                        if (isFrontage) {
                            // The old bitmap for this side is recycled before the new one is
                            // decoded into the same static field.
                            recycleBitmaps(CardInfoRequests.frontImage);
                            CardInfoRequests.frontImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            LogUtils.logTagged("IMAGE_FRONT_IDENTITY==", "IMAGE_FRONT_IDENTITY.w===" + CardInfoRequests.frontImage.getWidth() + ",IMAGE_FRONT_IDENTITY.h===" + CardInfoRequests.frontImage.getHeight());
                            frontageImage.setImageBitmap(CardInfoRequests.frontImage);
                            // Showing the image and hiding the placeholder is what later lets
                            // onClick treat this side as taken.
                            frontageImage.setVisibility(View.VISIBLE);
                            frontageNoImageLayout.setVisibility(View.INVISIBLE);
                        } else {
                            recycleBitmaps(CardInfoRequests.backImage);
                            CardInfoRequests.backImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            LogUtils.logTagged("IMAGE_BACK_IDENTITY==", "IMAGE_BACK_IDENTITY.w===" + CardInfoRequests.backImage.getWidth() + ",IMAGE_BACK_IDENTITY.h===" + CardInfoRequests.backImage.getHeight());
                            backageImage.setImageBitmap(CardInfoRequests.backImage);
                            backageImage.setVisibility(View.VISIBLE);
                            backageNoImageLayout.setVisibility(View.INVISIBLE);

                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verification_next:
                // isShown() is true only when the view and all its ancestors are visible, so both
                // sides must hold a photo. For example, a taken front with a missing back shows
                // the alert.
                if (frontageImage.isShown() && backageImage.isShown()) {

                    // 标记为"1"时直接进入填写个人信息界面
                    if ("1".equals(GlobalState.loginUser.getIdSubmitFlag())) {
                        // No validation request is sent from here in this case, and no loading
                        // dialog is shown.
                        openActivity(Safe_IdentityInputInfoActivity.class);

                        return;
                    }

                    // Otherwise the photos are validated first, and processMessage handles the
                    // outcome as code 200 or 404.
                    LoadingDialog.showLoading(Safe_IdentityPhotoPreviewActivity.this);
                    CardInfoRequests.startIdentityCardValidation(handler);
                } else {
                    DialogHelper.showAlert(this, "身份证正面/背面照片未拍摄");
                }

                break;
            case R.id.linear_take_frontage:

                // isFrontage is set before either branch so that the dialog or the returned photo
                // targets this side.
                isFrontage = true;
                if (frontageImage.isShown()) {
                    // 重新拍摄对话框
                    showPhotoChoiceDialog();
                } else {
                    startTakePhoto();
                }
                break;
            case R.id.linear_take_backage:
                isFrontage = false;
                if (backageImage.isShown()) {
                    // 重新拍摄对话框
                    showPhotoChoiceDialog();
                } else {
                    startTakePhoto();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_identityphotopreview_layout);
        // Registered with the collector, which releaseImagesAndExit and finishAll in
        // processMessage act on.
        FinishableActivityCollector.getInstance().addActivity(this);
        previewImage = (ImageView) findViewById(R.id.img_previewphoto);
        TextView titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        // 设置标题显示文字
        titleText.setText(R.string.safe_identitytitle);
        ImageView backImageView = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(backClickListener);
        frontageFrame = (FrameLayout) findViewById(R.id.linear_take_frontage);
        frontageFrame.setOnClickListener(this);
        frontageImage = (ImageView) findViewById(R.id.img_frontage);
        frontageNoImageLayout = (LinearLayout) findViewById(R.id.linear_frontage_noimage);
        backageFrame = (FrameLayout) findViewById(R.id.linear_take_backage);
        backageFrame.setOnClickListener(this);
        backageImage = (ImageView) findViewById(R.id.img_backpage);
        backageNoImageLayout = (LinearLayout) findViewById(R.id.linear_backage_noimage);
        Button nextButton = (Button) findViewById(R.id.btn_verification_next);
        nextButton.setOnClickListener(this);

    }

    @Override
    public boolean onKeyDown(int requestCode, KeyEvent event) {
        // Returns true whenever no exception occurs; a throw falls through to the default back
        // handling.
        if (KeyEvent.KEYCODE_BACK == requestCode) {
            try {
                if (previewImage != null && previewImage.isShown()) {
                    // 预览图显示时先关闭预览
                    previewImage.setVisibility(View.GONE);
                } else {
                    releaseImagesAndExit();
                }
                return true;
            } catch (Exception exception) {
                LogUtils.logException(exception);
            }

        }
        return super.onKeyDown(requestCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both shared states are cleared on each resume, including after returning from the
        // camera; the card bitmaps are not part of this reset and stay in place.
        SessionState.getInstance().clear();
        AppState.getInstance().reset();

    }
}
