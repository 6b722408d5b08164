package com.lanvelix.cyberpay.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lanvelix.cyberpay.common.GlobalState;

public class TestCircle extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stores the display width in GlobalState.screenWidth and the height in
        // GlobalState.screenHeight. No content view is set.
        super.onCreate(savedInstanceState);
        GlobalState.screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        GlobalState.screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
    }

}
