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
 * @describe 手机号字符变化监视器
 */
public final class PhoneNumberWatcher implements TextWatcher
{

	/**
	 * 需要监控的editText
	 */
	private EditText inputEdit;
	/**
	 * 监控的权限验证框
	 */
	private PayCheckVercodeView vercodeView;

	/**
	 * 手机号字符变化监视器构造函数
	 * @param et editText
	 * @param ppcv 权限验证框
	 */
	public PhoneNumberWatcher(EditText et,PayCheckVercodeView ppcv)
	{
		this.inputEdit = et;
		this.vercodeView = ppcv;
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
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
	 *      int, int)
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count)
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
				// setText fires afterTextChanged again with the formatted text. That pass finds
				// the text already formatted and stops. The cursor is then moved to the end.
				this.inputEdit.setText(msg_tmp);
				Selection.setSelection(this.inputEdit.getText(), msg_tmp
						.length());
				return;
			}
		}
		if (null != this.vercodeView)
		{
			// The verification box opens only when the input is 11 characters long with spaces
			// removed, differs from the trimmed GlobalState.vercodeSentTo, and contains no "*". "123
			// 4567 8901" qualifies. A longer or shorter input leaves the box as it is.
			if (11 == StringUtils.removeSpaces(msg).length()
					&& !s.toString().trim().equals(GlobalState.vercodeSentTo) && s.toString().trim().indexOf("*")==-1)
			{
				// 弹起权限验证框
				this.vercodeView.showVercode();
				// 清除会话信息
				SessionState.getInstance().clear();
			}
		}
	}
}
