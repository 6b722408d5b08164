/*
 * Shows the outcome of a version check, chosen by the int passed to the constructor: 0 means up to
 * date, 1 and 2 mean a new version, and any other value means the check failed. Types 1 and 2 both
 * show version text and update notes from LoginSession and both lead to the download listener.
 * Type 2 offers only the single confirm button, relabeled for updating, while type 1 hides it and
 * shows the bottom update and cancel pair. Back presses and outside touches do not close the
 * dialog, so in every type one of the buttons has to close it.
 */
package com.lanvelix.cyberpay.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.ButtonTouchListener;
import com.lanvelix.cyberpay.model.LoginSession;
import com.lanvelix.cyberpay.ui.R;

/**
 * 更新提示对话框。
 * 
 */
public final class UpdateVersionDialog extends Dialog {
    /** 0:已经是最新版本   1、2:有新版本    其他:检测失败. */
    private int dialogType = 0;

    /** 确定按钮. */
    private Button confirmButton = null;

    /** 更新按钮（在底部）. */
    private Button updateButton = null;

    /** 取消按钮（在底部）. */
    private Button cancelButton = null;

    /**
     * 取消按钮响应。
     */
    View.OnClickListener cancelListener = new UpdateDialogCancelListener(this);

    /**
     * 更新按钮响应。
     */
    View.OnClickListener updateListener = new UpdateDialogConfirmListener(this);

    /**
     * 类构造器。
     * 
     * @param context
     *            上下文对象
     * @param flag
     *            对话框类型
     */
    public UpdateVersionDialog(final Context context, final int flag) {
        super(context, R.style.theme_dialog);
        this.dialogType = flag;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update_version_dialog_layout);
        // With both of these off, only the wired buttons can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        final TextView mess = (TextView) findViewById(R.id.txt_update_message);
        final ScrollView svId = (ScrollView) findViewById(R.id.sid);
        final TextView txtUpdateContent = (TextView) findViewById(R.id.txt_update_content);

        this.confirmButton = (Button) findViewById(R.id.btn_ok);

        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.linear_update_button);
        this.updateButton = (Button) findViewById(R.id.btn_update_ok);
        this.cancelButton = (Button) findViewById(R.id.btn_update_cancel);
        // The shared touch listener is set on all three buttons, whether or not the chosen type
        // shows them.
        confirmButton
                .setOnTouchListener(ButtonTouchListener.instance);
        updateButton
                .setOnTouchListener(ButtonTouchListener.instance);
        cancelButton
                .setOnTouchListener(ButtonTouchListener.instance);
        // Types 0 and failure both hide the bottom pair and make the confirm button simply cancel.
        if (this.dialogType == 0) {
            mess.setText("您的客户端版本为最新！");
            buttonLayout.setVisibility(View.GONE);
            this.confirmButton.setOnClickListener(this.cancelListener);
        } else if (this.dialogType == 2) {
            mess.setText("有新版本V" + LoginSession.getInstance().getUserName() +
            		",是否升级？");
            // The update notes go into the scroll view, which is made visible only for types 1 and
            // 2.
            txtUpdateContent.setText(LoginSession.getInstance().getSessionKey());
            svId.setVisibility(View.VISIBLE);

            buttonLayout.setVisibility(View.GONE);
            confirmButton.setText(R.string.common_update);
            this.confirmButton.setOnClickListener(this.updateListener);
        } else if (this.dialogType == 1) {
            mess.setText("有新版本V" + LoginSession.getInstance().getUserName() +
            		",是否升级？");
            txtUpdateContent.setText(LoginSession.getInstance().getSessionKey());
            svId.setVisibility(View.VISIBLE);
            this.confirmButton.setVisibility(View.GONE);
            this.updateButton.setOnClickListener(this.updateListener);
            this.cancelButton.setOnClickListener(this.cancelListener);
        } else {
            mess.setText("客户端检测失败，请稍候再试！");
            buttonLayout.setVisibility(View.GONE);
            this.confirmButton.setOnClickListener(this.cancelListener);
        }
    }
}
