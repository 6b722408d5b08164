/*
 * Lets the user enter a transfer amount and shows the electronic account balance. onCreate sets
 * the layout, shows a loading dialog and starts XinjinbaoByHandBalanceQueryTask. The views are
 * wired only when processMessage receives MSG_LOAD_DONE. MSG_RESULT carries a ResponseStatus in
 * msg.obj, which is shown in an alert. Focus and submit handling are done by separate listener
 * classes built with this activity, and validateInput is a static check on the amount field.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

/**
* 信息填写
* 
*/
public class XinjinbaoByHandActivity extends BaseActivity{
	
	Context context;
	private final int MSG_LOAD_DONE = 3;
	private final int MSG_RESULT = 4;
	String balance;
	private Button submitButton;
	private TextView balanceText;
	EditText amountEdit;

	// 校验转入金额：不能为空且格式正确
	static boolean validateInput(XinjinbaoByHandActivity activity) {
		// Rejects an empty trimmed amount and any value StringUtils.isZeroAmount accepts, with a
		// different alert for each, and returns true otherwise.
		boolean valid = false;
		String amount = activity.amountEdit.getText().toString().trim();
		if (StringUtils.isEmpty(amount)) {
			DialogHelper.showAlert(activity.context, "金额不能为空。");
		} else if (StringUtils.isZeroAmount(amount)) {
			DialogHelper.showAlert(activity.context, "您输入的金额格式不正确，请重新输入。");
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	protected final void initView() {
		amountEdit=(EditText) findViewById(R.id.et_mount);
		amountEdit.addTextChangedListener(new ByHandAmountWatcher());
		amountEdit.setOnFocusChangeListener(new XinjinbaoByHandFocusListener(XinjinbaoByHandActivity.this));
		balanceText = (TextView) findViewById(R.id.tv_amt);
		// The balance line is filled only if balance is non-null by the time MSG_LOAD_DONE
		// arrives, and the amount is shown through formatAmount in orange.
		if(balance!=null){
			balanceText.setText(Html.fromHtml("电子账户余额<font color='#FF8A00'>"+StringUtils.formatAmount(balance)+"元</font>"));					
		}
		submitButton = (Button) findViewById(R.id.id_common_footer_btn_green);
		submitButton.setOnClickListener(new XinjinbaoByHandNextClickListener(XinjinbaoByHandActivity.this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinjinbao_byhand_layout);
		context = this;
		LoadingDialog.showLoading(context);
		BackgroundTasks.execute(new XinjinbaoByHandBalanceQueryTask(XinjinbaoByHandActivity.this));
	}
	@Override
	public final boolean processMessage(Message msg) {
		try {
			if (msg.what == MSG_LOAD_DONE) {
				 LoadingDialog.dismiss();
				 // initView runs here rather than in onCreate, so the amount field and the submit
				 // button get their listeners only after the balance load finishes.
				 initView();
			} else if(msg.what ==MSG_RESULT) {
				 LoadingDialog.dismiss();
				 // msg.obj must be a ResponseStatus for this code, and a failed cast is caught and
				 // logged below.
				 ResponseStatus result = (ResponseStatus)msg.obj;
				 DialogHelper.showAlertWithAction(context, result.toString(), new ByHandBackClickListener(XinjinbaoByHandActivity.this));
			}
		} catch (final Exception e) {
			LogUtils.logException(e);
		}
		return true;
	}
	
	final class ByHandAmountWatcher implements TextWatcher {

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public final void afterTextChanged(Editable s) {
			String str = s.toString();
			int tempIndex = -1;
			if (str.length() == 1 && ".".equals(str)) {
				s.delete(0, 1);
			}
			if (str.length() == 2 && str.startsWith("0")) {
				if(!str.endsWith(".") || str.endsWith("0")) {
					s.delete(0, 1);
				}
			}
			if(str.contains(".")) {
				tempIndex = str.indexOf(".");
			} else {
				tempIndex = str.length();
			}
			if(tempIndex > 13) {
				s.delete(tempIndex - 1, tempIndex);
			}
			tempIndex = str.indexOf(".");
			if (tempIndex > 0 && str.length() - tempIndex - 1 > 2) {
				s.delete(tempIndex + 3, tempIndex + 4);
			}
		}
	}
	
}
