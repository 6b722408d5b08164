/*
 * Handles a tap on one drop-down row. When the chosen option differs from the current title,
 * ignoring spaces, it switches the form to that option and sets the primary input's length limit
 * and input type. For the two activities it recognises by simple class name, it also runs the
 * ready callback held by OrderHolder, but only when the login way stored for that activity equals
 * the chosen option. The popup is dismissed in every case, including a tap on the option already
 * shown.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.common.callback.ReadyCallback;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.OrderHolder;
import com.lanvelix.cyberpay.ui.R;

/**
 * 功能描述: 选择绑定方式事件监听.
 */
final class LoginPolldownClickListener implements View.OnClickListener
{

	final LoginPolldownAdapter owner;
	private final int position;


	LoginPolldownClickListener(LoginPolldownAdapter adapter,
			int position)
	{
		owner = adapter;
		this.position = position;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		// Spaces are removed on both sides of the comparison. A title set from the spaced third
		// option therefore still matches on a second tap, and nothing below runs.
		if (!StringUtils.removeSpaces(owner.titleView.getText().toString()).equals(StringUtils.removeSpaces((String) owner.options.get(position))))
		{
			// 设置登录类型
			owner.titleView.setText(StringUtils.removeSpaces((String) owner.options.get(position)));
        	// Both inputs are cleared so text typed for the previous option does not carry over.
        	// The hint becomes the option text without spaces.
        	owner.primaryInput.setText("");
            owner.secondaryInput.setText("");
            owner.primaryInput.setHint(StringUtils.removeSpaces((String) owner.options.get(position)));
        	// The open flag is cleared and the check icon is reset to its unchecked image. The
        	// branches below compare the raw option, spaces included, so only the three exact
        	// literals get a new length filter and input type; any other option keeps the previous
        	// ones.
        	owner.dropdownOpen = false;
    		// 设置选中状态图片
        	owner.checkIcon.setImageResource(R.drawable.blue_checkbox_unchecked);
        	// 设置输入框输入内容限制长度
        	if ("\u7528\u6237\u540d".equals(owner.options.get(position)))
        	{
        		// Activities are matched by simple class name. Any other activity skips the
        		// stored-way check but still gets the filter and input type below.
        		if ("LoginPersonalBankActivity".equals(owner.activityClass.getSimpleName()))
				{
					if ("\u7528\u6237\u540d".equals(StoreRegistry.getObject("personalbank_way")))
					{
						// The pending callback runs only when OrderHolder has one; a null result
						// is skipped.
						final ReadyCallback readyCallback = OrderHolder.getInstance().getOrder();
						if (null != readyCallback)
						{
							readyCallback.onReady();
						}
					}
				}
				else if ("LoginMobileBankActivity".equals(owner.activityClass.getSimpleName()))
				{
					if ("\u7528\u6237\u540d".equals(StoreRegistry.getObject("mobilebank_way")))
					{
						final ReadyCallback readyCallback = OrderHolder.getInstance().getOrder();
						if (null != readyCallback)
						{
							readyCallback.onReady();
						}
					}
				}
        		
        		// setFilters replaces the earlier filter array. Switching from the option limited
        		// to 19 characters to this one therefore raises the cap to 30.
        		owner.primaryInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
		        // 设置输入框输入内容类型
        		owner.primaryInput.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			else if ("\u8eab\u4efd\u8bc1".equals(owner.options.get(position)))
			{
				if ("LoginPersonalBankActivity".equals(owner.activityClass.getSimpleName()))
				{
					if ("\u8eab\u4efd\u8bc1".equals(StoreRegistry.getObject("personalbank_way")))
					{
						final ReadyCallback readyCallback = OrderHolder.getInstance().getOrder();
						if (null != readyCallback)
						{
							readyCallback.onReady();
						}
					}
				}
				else if ("LoginMobileBankActivity".equals(owner.activityClass.getSimpleName()))
				{
					if ("\u8eab\u4efd\u8bc1".equals(StoreRegistry.getObject("mobilebank_way")))
					{
						final ReadyCallback readyCallback = OrderHolder.getInstance().getOrder();
						if (null != readyCallback)
						{
							readyCallback.onReady();
						}
					}
				}
        		
        		owner.primaryInput.setFilters(new  InputFilter[]{new InputFilter.LengthFilter(18)});
		        owner.primaryInput.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			else if ("\u5361    \u53f7".equals(owner.options.get(position)))
			{
				if ("LoginPersonalBankActivity".equals(owner.activityClass.getSimpleName()))
				{
					// Here the stored way is compared with the space-free form of the literal,
					// while the other two branches compare their literals as written.
					if (StringUtils.removeSpaces("\u5361    \u53f7").equals(StoreRegistry.getObject("personalbank_way")))
					{
						final ReadyCallback readyCallback = OrderHolder.getInstance().getOrder();
						if (null != readyCallback)
						{
							readyCallback.onReady();
						}
					}
				}
				else if ("LoginMobileBankActivity".equals(owner.activityClass.getSimpleName()))
				{
					if (StringUtils.removeSpaces("\u5361    \u53f7").equals(StoreRegistry.getObject("mobilebank_way")))
					{
						final ReadyCallback readyCallback = OrderHolder.getInstance().getOrder();
						if (null != readyCallback)
						{
							readyCallback.onReady();
						}
					}
				}
        		
        		owner.primaryInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
        		// Of the three options, only this one switches the input to the number class.
        		owner.primaryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
        }
        owner.popup.dismiss();
	}
}
