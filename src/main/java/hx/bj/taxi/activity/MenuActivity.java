/*
 * Shows the main menu of five buttons and sends each tap to the next screen. Before leaving, most
 * buttons record the chosen action in the shared static AppState.menuMode. Sale and IC sale both
 * open PayActivity. Balance query and check-in both open InternetActivity. Order details opens
 * OrderActivity without touching menuMode. Every route finishes the menu, so coming back to it
 * means starting a new MenuActivity.
 */
package hx.bj.taxi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import app.taxi.other.AppState;
import app.taxi.other.CommonUtil;

public class MenuActivity extends Activity implements View.OnClickListener{

	/**
	 * initViews fills these button references, and onClick compares against them by identity, so
	 * each must be bound before a click arrives.
	 */
	private Button saleButton,  // 消费
					icButton,   // 挥卡消费
					overButton, // 余额查询
					orderButton,// 订单明细查询
					checkButton;// 签到
	
    /**
     * 初始化组件
     */
	private void initViews() {
		// "消费"按钮
    	saleButton = (Button) findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_sale_menu"));
    	// Views are found by resource names resolved at run time through CommonUtil.getResourceId,
    	// and this activity is registered as the click listener on each one.
    	saleButton.setOnClickListener(this);
    	
    	// "挥卡消费"按钮
    	icButton = (Button) findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_ic_menu"));
    	icButton.setOnClickListener(this);
    	
    	// "余额查询"按钮
    	overButton = (Button) findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_over_menu"));
    	overButton.setOnClickListener(this);
    	
    	// "订单明细查询"按钮
    	orderButton = (Button) findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_order_menu"));
    	orderButton.setOnClickListener(this);
    	
    	// "签到"按钮
    	checkButton = (Button) findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_check_menu"));
    	checkButton.setOnClickListener(this);
	}
	
	/**
	 * 按钮点击事件处理
	 */
	@Override
	public void onClick(View v) {
		// The clicked view is compared by reference with the stored buttons; a view that matches
		// none of them is ignored.
		if (v == saleButton) {// 消费
			CommonUtil.logMessage("消费");
			// 保存菜单
			AppState.menuMode = 1;
			// Mode 1 marks a sale. The IC branch below opens the same PayActivity with mode 2, so
			// in this method the two routes differ only by that value.
			Intent intent = new Intent();
			intent.setClass(this, PayActivity.class);
			startActivity(intent);
			finish();
		} else if (v == icButton) {// 挥卡消费
			CommonUtil.logMessage("挥卡消费");
			// 保存菜单
			AppState.menuMode = 2;
			Intent intent = new Intent();
			intent.setClass(this, PayActivity.class);
			startActivity(intent);
			finish();
		} else if (v == overButton) {// 余额查询
			CommonUtil.logMessage("余额查询");
			// 保存菜单
			AppState.menuMode = 3;
			Intent intent = new Intent();
			intent.setClass(this, InternetActivity.class);
			startActivity(intent);
			finish();
		} else if (v == orderButton) {// 订单明细查询
			CommonUtil.logMessage("订单明细查询");
			// Order details leaves AppState.menuMode at whatever value it last held.
			Intent intent = new Intent();
			intent.setClass(this, OrderActivity.class);
			startActivity(intent);
			finish();
		} else if (v == checkButton) {// 签到
			CommonUtil.logMessage("签到");
			// 保存菜单
			AppState.menuMode = 0;
			// Check-in uses mode 0 and shares InternetActivity with the balance query's mode 3.
			Intent intent = new Intent();
			intent.setClass(this, InternetActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 创建Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局
		this.setContentView(CommonUtil.getResourceId(CommonUtil.packageName, "layout", "hx_bj_taxi_menu_activity"));
		// 保存当前Activity
		AppState.currentActivity = this;
		// 初始化组件
		initViews();
	}

	/**
	 * 处理按下返回按钮的事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The exit dialog appears only on the first key-down, so holding Back does not stack
		// dialogs. The Back key is consumed here; other keys are still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				// 退出应用程序
				CommonUtil.showExitDialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Registering again on resume keeps AppState.currentActivity pointing at this menu after
		// another screen had replaced it.
		AppState.currentActivity = this;
		super.onResume();
	}
}
