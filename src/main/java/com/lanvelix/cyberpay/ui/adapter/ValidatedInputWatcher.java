package com.lanvelix.cyberpay.ui.adapter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.SessionState;
import com.lanvelix.cyberpay.ui.view.PayCheckVercodeView;

/**
 * @describe 输入编辑框监视器
 */
public final class ValidatedInputWatcher implements TextWatcher
{
	/**
	 * 需要监控的editText
	 */
	private EditText inputEdit = null;
	/**
	 * 监控的权限验证框
	 */
	private PayCheckVercodeView vercodeView;

	/**
	 * 输入编辑框监视器构造函数
	 * 
	 * @param et
	 *            editText
	 * @param ppcv
	 *            权限验证框
	 */
	public ValidatedInputWatcher(EditText et, PayCheckVercodeView ppcv)
	{
		this.inputEdit = et;
		this.vercodeView = ppcv;
	}

	/**
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
	 *      int, int)
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count)
	{

	}

	/**
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
	 *      int, int, int)
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{

	}

	/**
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public final void afterTextChanged(Editable s)
	{
		String msg = s.toString();
		if (!StringUtils.isEmpty(msg))
		{
			String msg_tmp = StringUtils.formatInput(msg);
			if (!msg.equals(msg_tmp))
			{
				// Rewriting the text fires this method again with the formatted value. That pass
				// makes no further change. The cursor is then moved to the end.
				this.inputEdit.setText(msg_tmp);
				Selection.setSelection(this.inputEdit.getText(), msg_tmp
						.length());
				return;
			}
		}
		// Only space-free numeric input that differs from GlobalState.vercodeSentTo and contains no
		// "*" opens the box. Any other input hides it. Clearing vercodeSentTo means the same value
		// entered again will match later.
		if (null != this.vercodeView)
		{
			// 如果是有效的数字输入，就显示校验码；否则不显示
			if (StringUtils.isNumeric(StringUtils.removeSpaces(msg))
					&& !s.toString().trim().equals(GlobalState.vercodeSentTo) && s.toString().trim().indexOf("*")==-1)
			{
				// Any running countdown is stopped before the box is shown.
				this.vercodeView.stopCountdown();
				// 清空记录的值
				GlobalState.vercodeSentTo = "";
				// 弹起权限验证框
				this.vercodeView.showVercode();
				// 清除会话信息
				SessionState.getInstance().clear();
			}
			else
			{
				this.vercodeView.hideVercode();
			}
		}
	}
}
