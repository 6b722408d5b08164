/*
 * Builds a dialog around one layout that is inflated at construction. Each setter looks up a view
 * inside that layout, sets its text, style or listener, and makes it visible. show() then attaches
 * the layout as the dialog's content and displays it. The instance is also the fallback click
 * listener for the buttons: its onClick dismisses the dialog, so a button left without a listener
 * of its own simply closes the window.
 */
package com.lanvelix.cyberpay.common.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cyberpay.ui.R;

public final class CommonDialog implements View.OnClickListener
{

    /**
     * Dialog
     */
    private Dialog dialog;

    /**
     * contentView 此对象中内定一个全局的View对象
     */
    private View   contentView;

    /**
     * The layout is inflated once, with no parent, and is attached only in show(), so setters work
     * on the same view tree before or after showing. From the start, neither the back key nor a
     * touch outside the window closes the dialog.
     */
    public CommonDialog(final Context context)
    {
        dialog = new Dialog(context, R.style.theme_dialog);
        contentView = View.inflate(context, R.layout.common_dialog, null);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 设为不可取消状态
     */
    public final void makeNotCancelable()
    {
        // Repeats the constructor's setting. Cancel on an outside touch is left as it is.
        dialog.setCancelable(false);
    }

    /**
     * 设置显示的图标
     *
     * @param imgResId
     */
    public final void setIconResource(final int imgResId)
    {
        // The icon is found in the inflated layout rather than in the dialog window, so this also
        // works before show() has been called.
        final ImageView iconMsg = (ImageView) contentView.findViewById(R.id.id_common_dialog_icon);
        iconMsg.setImageResource(imgResId);
        iconMsg.setVisibility(View.VISIBLE);
    }

    /**
     * 设置确定按钮事件
     *
     * @param listener
     */
    public final void setOkListener(final View.OnClickListener listener)
    {
        Button ok = (Button)contentView.findViewById(R.id.id_common_dialog_btn_ok);
        ok.setText(R.string.common_ok);
        // A null listener falls back to this object, which only dismisses. A given listener
        // replaces that, and the dialog then stays open unless that listener closes it.
        if(listener == null) {
            ok.setOnClickListener(this);
        } else {
            ok.setOnClickListener(listener);
        }
        ok.setVisibility(View.VISIBLE);
    }

    /**
     * 设置消息展示
     *
     * @param msg
     */
    public final void setMessage(CharSequence msg){
        TextView message = (TextView) contentView.findViewById(R.id.id_common_dialog_msg);
        message.setText(msg);
        message.setVisibility(View.VISIBLE);
    }

    /**
     * 设置黑色取消按钮的文字，点击后关闭窗口
     *
     * @param text
     */
    public final void setCancelText(String text) {
        // This black cancel button is a separate view from the one used by setCancelButton and
        // setCancelListener. It is always wired to dismiss.
        Button cancel = (Button) contentView.findViewById(R.id.id_common_dialog_btn_cancel_black);
        cancel.setText(text);
        cancel.setOnClickListener(this);
        cancel.setVisibility(View.VISIBLE);
    }

    /**
     * 设置确定按钮文字和事件
     *
     * @param text     显示文字
     * @param listener 按钮事件
     */
    public final void setOkButton(String text, View.OnClickListener listener)
    {
        // Same wiring as setOkListener, but with caller-supplied text instead of the common_ok
        // string.
        Button ok = (Button) contentView.findViewById(R.id.id_common_dialog_btn_ok);
        ok.setText(text);
        if (listener == null) {
            ok.setOnClickListener(this);
        } else {
            ok.setOnClickListener(listener);
        }
        ok.setVisibility(View.VISIBLE);
    }
    
    /**
     * 显示更新提示消息
     */
    public final void showUpdateMessage() {
        // Writes into the same message view as setMessage, so whichever of the two runs last
        // decides the text.
        TextView message = (TextView) contentView. findViewById(R.id.id_common_dialog_msg);
        message.setText(R.string.native_buss_update);
        message.setVisibility(View.VISIBLE);
    }
    
    /**
     * 设置确定按钮事件,设置显示效果
     *
     * @param listener
     */
    public final void setOkButtonStyled(final  View.OnClickListener listener)
    {
    	Button ok = (Button)contentView.findViewById(R.id.id_common_dialog_btn_ok);
        ok.setText(R.string.common_ok);
        // Besides the listener fallback, this variant also swaps the background drawable and the
        // text colour, which the other ok setters leave untouched.
        ok.setBackgroundResource(R.drawable.btn_green_big);
        if(listener == null) {
            ok.setOnClickListener(this);
        } else {
            ok.setOnClickListener(listener);
        }
        ok.setTextColor(contentView.getResources().getColor(R.color.text_blue_color));
        ok.setVisibility(View.VISIBLE);
    }

    /**
     * 重新注册监听
     *
     * @param text     取消按钮显示的文字
     * @param listener 事件监听器
     */
    public final void setCancelButton(String text, View.OnClickListener listener)
    {
        Button cancel = (Button) contentView.findViewById(R.id.id_common_dialog_btn_cancel);
        cancel.setText(text);
        // A null listener makes the cancel button just dismiss. Otherwise the given listener alone
        // handles the click.
        if (listener == null) {
            cancel.setOnClickListener(this);
        } else {
            cancel.setOnClickListener(listener);
        }
        cancel.setVisibility(View.VISIBLE);
    }

    /**
     * 修改取消按钮样式--原样式
     */
    public final void resetCancelButton()
    {
        // Restores the default text and black colour, and always routes the click back to dismiss,
        // replacing any listener set earlier on this button.
        Button cancel = (Button) contentView.findViewById(R.id.id_common_dialog_btn_cancel);
        cancel.setText(R.string.common_cancel);
        cancel.setTextColor(Color.BLACK);
        cancel.setOnClickListener(this);
        cancel.setVisibility(View.VISIBLE);
    }

    /**
     * 设置取消按钮事件
     *
     * @param listener 事件接口
     */
    public final void setCancelListener(final View.OnClickListener listener)
    {
        Button cancel = (Button) contentView.findViewById(R.id.id_common_dialog_btn_cancel);
        cancel.setText(R.string.common_cancel);
        if(listener == null) {
            cancel.setOnClickListener(this);
        } else {
            cancel.setOnClickListener(listener);
        }
        cancel.setVisibility(View.VISIBLE);
    }

    /**
     * 显示窗口
     */
    public final void show()
    {
        // The content view is set on every call, so a dialog can be shown again after dismiss()
        // with the same, possibly updated, layout.
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * 隐藏窗口
     */
    public final void dismiss()
    {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 判断是否在展示
     */
    public final boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public final void onClick(View v) {
        // Shared fallback for any button given a null listener: the click only closes the dialog.
        dismiss();
    }

}
