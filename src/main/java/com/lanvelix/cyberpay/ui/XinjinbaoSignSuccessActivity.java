/*
 * Displays whatever message arrives in the "errormsg" extra under a fixed sign-success title; the
 * input screen sends both signed-account text and failure text here. As on the transfer-success
 * page, onCreate reads the extra before initViews, both buttons jump onward and call
 * ActivityRegistry.finishAll(), and the back key is swallowed.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.app.ActivityRegistry;

/**
 * 签约成功页面
 *
 */
public class XinjinbaoSignSuccessActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 上下文
     */
    private Context context = null;
    private TextView titleText;
    private TextView homeText;
    private TextView tipText;
    /**
     * Replaced by the extra's value, which is null if the extra is absent.
     */
    private String errorMsg = "";// 错误信息
    private Button okButton;


    /**
     * 初始化页面
     */
    @Override
    protected final void initViews() {
        context = this;
        setContentView(R.layout.xinjinbao_sing_success_layout);
        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleText.setText("签约成功");
        // 设置头部返回“主页”显示
        homeText = (TextView) findViewById(R.id.id_common_header_tv_query);
        homeText.setVisibility(View.VISIBLE);
        homeText.setText("主页");
        homeText.setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.tip_msg);
        // The text is set as received, with no formatting applied.
        tipText.setText(errorMsg);
        okButton = (Button) findViewById(R.id.bt_ok);
        okButton.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_common_header_tv_query:// 返回主页
                jumpToActivity(MainActivity.class, false);
                ActivityRegistry.getInstance().finishAll();
                break;
            case R.id.bt_ok:// 确定
                jumpToActivity(MySalaryTreasureActivity.class, true);
                ActivityRegistry.getInstance().finishAll();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistry.getInstance().addActivity(this);
        Intent intent = getIntent();
        if (intent != null) {
            errorMsg = intent.getStringExtra("errormsg");
        }
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key leaves the home and OK buttons as the only way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
