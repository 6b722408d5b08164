/*
 * Backs a drop-down list of login-type options shown in a popup window. Each row shows one option
 * string, and tapping it runs a LoginPolldownClickListener. That listener reads and writes this
 * adapter's package-private fields: the title view, the two input fields, the check icon, the open
 * flag, the option list and the activity class. The adapter itself only stores these references
 * and builds the rows.
 */
package com.lanvelix.cyberpay.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelix.cbframework.storage.StoreRegistry;
import com.lanvelix.cyberpay.common.callback.ReadyCallback;
import com.lanvelix.cyberpay.ui.R;

import java.util.ArrayList;

/**
 *@Description 个人网银自动登录下拉框适配器 
 */
public final class LoginPolldownAdapter extends BaseAdapter
{
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 下拉选项集合
	 */
    ArrayList options = null;
    /**
	 * 下拉选项内容视图
	 */
    TextView titleView;
    /**
     * 下拉选项界面
     */
    PopupWindow popup;
    /**
     * 输入框
     */
    EditText primaryInput;
    /**
     * 输入框
     */
    EditText secondaryInput;
    /**
     * 选中状态图片
     */
    ImageView checkIcon;
    /**
     * 是否有下拉
     */
    boolean dropdownOpen;
    /**
     * 界面入口Activity Class信息
     */
    Class activityClass;
    /**
     * 工具类
     */
    StoreRegistry helper = StoreRegistry.INSTANCE;

	private ReadyCallback callback;

	/**
     * 构造函数
     * 
     * @param padContext
     *            上下文
     * @param items
     *            选项集合
     * @param preferTitle
     *            选项内容视图
     * @param popupWindow
     *            下拉选项界面
     * @param primaryInput
     *            输入框
     * @param secondaryInput
     *            输入框
     * @param checkIcon
     *            选中状态图片
     * @param isOpen
     *            是否有下拉
     * @param className
     *            界面入口Activity Class信息
     * @param callback
     *            回调
     */
    public LoginPolldownAdapter(Context padContext, ArrayList items, TextView preferTitle,
    		PopupWindow popupWindow, EditText primaryInput, EditText secondaryInput, ImageView checkIcon, boolean isOpen,
    		Class className, ReadyCallback callback)
    {
        // The constructor only keeps references and changes no view. The options list must hold
        // strings, because getView and the click listener cast each element.
        this.context = padContext;
        this.options = items;
        this.titleView = preferTitle;
        this.popup = popupWindow;
        this.primaryInput = primaryInput;
        this.secondaryInput = secondaryInput;
        this.checkIcon = checkIcon;
        this.dropdownOpen = isOpen;
        this.activityClass = className;
        this.callback = callback;
    }

    /**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount()
	{
		return (null != this.options && this.options.size()>0) ? this.options.size() : 0;
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position)
	{
		return (null != this.options && this.options.size()>0) ? this.options.get(position) : null;
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(this.context);
		// A fresh row is inflated on every call and the incoming convertView is ignored, so each
		// row always gets a new listener bound to its current position.
		convertView = layoutInflater.inflate(R.layout.login_polldown_list_item, parent, false);
		// Only the last row gets the bottom-rounded background; with three options that is
		// position 2. Other rows keep the layout's own background.
		if(this.options.size() -1  ==  position)
		{
			convertView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bottom_corner_rectangle_shape));
		}
		TextView itemName = (TextView)convertView.findViewById(R.id.tv_name);
        // The option is cast to CharSequence for display with its spaces intact. The listener
        // strips spaces when it copies the option into the title.
        itemName.setText((CharSequence) this.options.get(position));
        // The listener holds this adapter and the row position, and it reads the option from the
        // list at click time.
        convertView.setOnClickListener(new LoginPolldownClickListener(this,position));
        return convertView;
	}

}
