package com.lanvelix.cyberpay.ui;

import android.view.MotionEvent;
import android.view.View;

import com.lanvelix.cyberpay.common.GlobalState;

final class QrcodeCreateTouchListener implements View.OnTouchListener {
    final MyQrcodeCreateActivity activity;

    QrcodeCreateTouchListener(MyQrcodeCreateActivity this$0) {
        this.activity = this$0;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        // On ACTION_DOWN, both card fields are emptied and the two global flags are reset.
        // Returning false lets the view still handle the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.cardNoEdit.setText("");
            this.activity.bankNameText.setText("");
            GlobalState.isQrcodeCardPicked = false;
            GlobalState.isNewUser = false;
            return false;
        }
        return false;
    }
}
