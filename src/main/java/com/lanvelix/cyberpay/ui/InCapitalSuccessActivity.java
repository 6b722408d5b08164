/*
 * Only inflates incapital_success_layout on creation and adds no listeners, messages or other
 * behaviour of its own.
 */
package com.lanvelix.cyberpay.ui;

import android.os.Bundle;

/**
 * 资金转入成功界面
 */
public class InCapitalSuccessActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incapital_success_layout);
    }
}
