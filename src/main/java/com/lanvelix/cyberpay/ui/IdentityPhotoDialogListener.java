/*
 * Handles the choice made in Safe_IdentityPhotoPreviewActivity's photo dialog. Item 0 starts a new
 * photo capture, and item 1 makes previewImage visible with the stored image. The dialog is
 * dismissed afterwards, whatever the choice.
 */
package com.lanvelix.cyberpay.ui;

import android.content.DialogInterface;
import android.view.View;
import com.lanvelix.cyberpay.common.identity.CardInfoRequests;

final class IdentityPhotoDialogListener implements android.content.DialogInterface.OnClickListener {
    final Safe_IdentityPhotoPreviewActivity activity;
    
    IdentityPhotoDialogListener(Safe_IdentityPhotoPreviewActivity safe_identityphotopreviewactivity) {
        activity = safe_identityphotopreviewactivity;
    }
    
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        switch (i) {
        	case 0: 
        		activity.startTakePhoto();
	            break;
	        case 1: 
	        	activity.previewImage.setVisibility(View.VISIBLE);
                // isFrontage decides which static bitmap from CardInfoRequests is shown: the front
                // image or the back image.
                if(activity.isFrontage)
                	activity.previewImage.setImageBitmap(CardInfoRequests.frontImage);
                else
                	activity.previewImage.setImageBitmap(CardInfoRequests.backImage);
                // Tapping the shown image hides it again through IdentityPhotoHideClickListener,
                // which reaches previewImage via this listener's activity field.
                activity.previewImage.setOnClickListener(new IdentityPhotoHideClickListener(this));
	            break;
	        default: 
        }
        dialoginterface.dismiss();
    }
}
