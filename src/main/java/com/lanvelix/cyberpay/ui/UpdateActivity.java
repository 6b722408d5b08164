/*
 * Shows the update settings layout. onCreate sets it and then runs the base view setup, and
 * initViews here only forwards to that setup.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Bundle;

import com.lanvelix.cyberpay.ui.R;

public class UpdateActivity extends BaseActivity {

    /**
     * 加载控件
     */
    @Override
    protected final void initViews() {
        super.initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_update_layout);
        super.initViews();
    }
}
