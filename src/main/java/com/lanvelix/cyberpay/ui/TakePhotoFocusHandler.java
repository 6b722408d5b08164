/*
 * Handler that starts another autofocus pass with the activity's focusCallback on any message.
 * Together with that callback, it repeats focusing until focus succeeds.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Handler;
import android.os.Message;

final class TakePhotoFocusHandler extends Handler {
    final Safe_IdentityTakePhotoActivity activity;

    TakePhotoFocusHandler(Safe_IdentityTakePhotoActivity safe_identitytakephotoactivity) {
        activity = safe_identitytakephotoactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        activity.camera.autoFocus(activity.focusCallback);
    }
}
