/*
 * Collects a payment amount and passes control on to InternetActivity. initViews binds the back
 * button, the confirm button, the amount field and the layout around it. The field gets an
 * AmountFocusListener and an AmountTextWatcher, both built with this activity. The static
 * updateBackground and getAmountInput let code holding a PayActivity reach the private background
 * switch and the amount field. On confirm the text is checked, stored in AppState.payAmount as a
 * double, and the screen is replaced; the back button and the Back key return to a new
 * MenuActivity.
 */
package hx.bj.taxi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.taxi.other.AmountFocusListener;
import app.taxi.other.AmountTextWatcher;
import app.taxi.other.AppState;
import app.taxi.other.CommonUtil;

public class PayActivity extends Activity implements View.OnClickListener{

	private Button backButton;	   // "返回"按钮
	private EditText amountInput;  // 输入金额组件
	private Button confirmButton;  // 确认键
	private RelativeLayout amountLayout; // RelativeLayout
	
	/**
	 * Created during construction with this instance, but attached to the amount field only when
	 * initViews runs.
	 */
	private View.OnFocusChangeListener focusListener = new AmountFocusListener(this);
	
	/**
	 * 初始化界面
	 */
	private void initViews() 
	{
		// "返回"按钮
    	backButton = (Button) findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_return_pay"));
    	backButton.setOnClickListener(this);
    	// RelativeLayout
    	amountLayout = (RelativeLayout) findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_rl_amt_pay"));
    	// 输入金额组件
    	amountInput = (EditText) findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_et_amt_current_pay"));
    	// The field is made focusable both by key and by touch, so a tap gives it focus and
    	// triggers the focus listener.
    	amountInput.setFocusable(true);
    	amountInput.setFocusableInTouchMode(true);
    	amountInput.setOnFocusChangeListener(focusListener);
    	amountInput.addTextChangedListener(new AmountTextWatcher(this));
    	// 确认键
    	confirmButton = (Button) findViewById(CommonUtil.getResourceId(CommonUtil.packageName, "id", "hx_bj_taxi_confirm_pay"));
    	confirmButton.setOnClickListener(this);
	}
	
	/**
	 * 更新背景颜色
	 * @param mode 0-获得焦点 其他-失去焦点
	 */
	private void updateBackground(final int mode) 
	{
		// Mode 0 shows the focused background; any other value, not only 1, shows the initial one.
		if (mode == 0){// 获得焦点
			this.amountLayout.setBackgroundResource(CommonUtil.getResourceId(CommonUtil.packageName, "drawable", "taxi_input_current"));
		} else {// 失去焦点
			this.amountLayout.setBackgroundResource(CommonUtil.getResourceId(CommonUtil.packageName, "drawable", "taxi_input_init"));
		}
	}

	/**
	 * 按钮点击事件处理
	 */
	@Override
	public void onClick(View v) 
	{
		if (v == backButton) {// 点击"返回"时处理
			Intent intent = new Intent();
			intent.setClass(this, MenuActivity.class);
			startActivity(intent);
			this.finish();
		} else if (v == confirmButton) {// 点击"确认"时处理
			CommonUtil.logMessage("confirm");
			final String amountString = amountInput.getText().toString();
			// An empty field is rejected first. Otherwise the toCents result is parsed as an int
			// and must be above zero, so zero is refused; a result that Integer.parseInt cannot
			// read throws NumberFormatException.
			if (amountString.equals("")){
				CommonUtil.showAlert("错误", "请输入金额");
			} else {
				if (Integer.parseInt(CommonUtil.toCents(amountString)) <= 0){
					CommonUtil.showAlert("错误", "请输入正确的金额");
				} else {
					// The stored amount is parsed from the raw text, not from the cents value
					// checked above.
					AppState.payAmount = Double.parseDouble(amountString);
					CommonUtil.logMessage(AppState.payAmount + "");
					Intent intent = new Intent();
					intent.setClass(this, InternetActivity.class);
					startActivity(intent);
					this.finish();
				}
			}
		}
	}

	/**
	 * 创建Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// 加载布局
		this.setContentView(CommonUtil.getResourceId(CommonUtil.packageName, "layout", "hx_bj_taxi_pay_activity"));
		// 保存当前Activity
		AppState.currentActivity = this;
		// 初始化界面
		this.initViews();
	}

	/**
	 * 供外部更新金额输入框的背景
	 * @param mode 0-获得焦点 其他-失去焦点
	 */
	public static void updateBackground(PayActivity activity, final int mode) {
		// Static bridge that forwards to the private instance method of the given activity.
		activity.updateBackground(mode);
	}

	/**
	 * 处理按下返回按钮的事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back navigates to the menu only on its first key-down; repeats do nothing here, and
		// every event still reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(this, MenuActivity.class);
			startActivity(intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 返回amountInput
	 */
	public static EditText getAmountInput(PayActivity act){
		// Returns the field of the given instance, which is null until that instance's onCreate
		// has run initViews.
		return act.amountInput;
	}
}
