/*
 * Collects a minimum amount and an upper limit. initView sets the layout, prefills the minimum
 * with 1000.00 and gives both fields an AutoAmountWatcher. Focus and submit handling go to
 * separate listener classes built with this activity, and validateInput is a static check on the
 * minimum field.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import java.math.BigDecimal;

import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.StringUtils;

/**
* 信息填写
* 
*/
public class XinjinbaoAutoActivity extends BaseActivity{
	
	Context context;
	EditText leastMountEdit;
	EditText limitMountEdit;
	private Button submitButton;

	// 校验保底金额：不能为空且不低于1000元
	static boolean validateInput(XinjinbaoAutoActivity activity) {
		// Passes only a non-empty value of at least 1000 by BigDecimal comparison, so "999.99"
		// fails and "1000.00" passes, and each kind of failure shows its own alert.
		boolean valid = false;
		if (StringUtils.isEmpty(activity.leastMountEdit.getText().toString())) {
			DialogHelper.showAlert(activity.context, "保底金额不能为空。");
		} else {
			BigDecimal leastMount = new BigDecimal(activity.leastMountEdit.getText().toString());
			if (new BigDecimal("1000").compareTo(leastMount) > 0) {
				DialogHelper.showAlert(activity.context, "保底金额不能低于1000元。");
			} else {
				valid = true;
			}
		}
		return valid;
	}

	@Override
	protected final void initView() {
		setContentView(R.layout.xinjinbao_auto_layout);
		leastMountEdit=(EditText) findViewById(R.id.et_least_mount);
		leastMountEdit.setText("1000.00");
		leastMountEdit.addTextChangedListener(new AutoAmountWatcher());
		leastMountEdit.setOnFocusChangeListener(new XinjinbaoAutoFocusListener(XinjinbaoAutoActivity.this));
		limitMountEdit=(EditText) findViewById(R.id.et_limit_mount);
		limitMountEdit.addTextChangedListener(new AutoAmountWatcher());
		limitMountEdit.setOnFocusChangeListener(new XinjinbaoAutoLimitFocusListener(XinjinbaoAutoActivity.this));
		submitButton = (Button) findViewById(R.id.id_common_footer_btn_green);
		submitButton.setOnClickListener(new XinjinbaoAutoNextClickListener(XinjinbaoAutoActivity.this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initView();
	}
	
	final class AutoAmountWatcher implements TextWatcher {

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
			// A two-character value starting with 0 loses that 0 unless it is "0.", so "05"
			// becomes "5" and "00" becomes "0".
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
			// Caps the integer part at 13 digits: a fourteenth digit gives tempIndex 14, and the
			// digit just before the point or the end is deleted.
			if(tempIndex > 13) {
				s.delete(tempIndex - 1, tempIndex);
			}
			tempIndex = str.indexOf(".");
			// For "12.345", tempIndex is 2 and 6 - 2 - 1 = 3 exceeds 2, so index 5 is deleted,
			// leaving "12.34".
			if (tempIndex > 0 && str.length() - tempIndex - 1 > 2) {
				s.delete(tempIndex + 3, tempIndex + 4);
			}
		}
	}
	
}
