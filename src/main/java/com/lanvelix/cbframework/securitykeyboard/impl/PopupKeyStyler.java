/*
 * Styles keys to show a shared preview popup while they are pressed. The constructor builds one
 * non-focusable, non-touchable PopupWindow whose content is a Button. It also builds one
 * layout-params object and one KeyPressPopupListener, which styleKey attaches to every key. All
 * keys therefore share a single popup, whose text and position the listener updates on each press.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.common.util.DeviceUtil;

import java.util.Locale;

/**
 * 显示具体按键的样式
 */
public final class PopupKeyStyler implements KeyStyler {

    /**
     * Package-visible so that KeyPressPopupListener and PopupHideRunnable can show, move and
     * dismiss it.
     */
    PopupWindow popup;

    private float textSize;
    private LinearLayout.LayoutParams keyParams;
    private View.OnTouchListener touchListener;

    public PopupKeyStyler(View parent) {
        Context context = parent.getContext();

        this.popup = new PopupWindow(context);
        Button btn = new Button(context);
        btn.setBackgroundColor(0xffffffff);
        btn.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        btn.setTextSize(DeviceUtil.getKeyTextSize());
        btn.setTextColor(0xff000000);
        this.popup.setContentView(btn);

        // 设置弹出框的宽高
        this.popup.setWidth(DeviceUtil.dp2px(70.0F));
        this.popup.setHeight(DeviceUtil.dp2px(135.0F));

        this.popup.setFocusable(false);
        // The popup takes neither focus nor touch events; it only displays the pressed key's
        // label.
        this.popup.setTouchable(false);

        this.popup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));

        Resources resources = context.getResources();
        this.textSize = resources.getDimension(R.dimen.cyberpay_fw_key_textSize);

        int keypadMargin = DeviceUtil.dp2px(3.0F);

        this.keyParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        this.keyParams.weight = 1.0f;
        this.keyParams.setMargins(keypadMargin, keypadMargin, keypadMargin, keypadMargin);

        // btn is the popup's content button, which the listener relabels on each press; parent is
        // the anchor whose root view hosts the popup.
        this.touchListener = new KeyPressPopupListener(this, btn, parent);
    }

    @Override
    public final void dismissPopup() {
        this.popup.dismiss();
    }

    @Override
    public final void styleKey(View key) {
        if (key instanceof Button) {
            Button btn = (Button) key;

            // keyParams is one shared instance, so a margin change on any key styled here changes
            // every such key.
            btn.setLayoutParams(this.keyParams);
            btn.setOnTouchListener(this.touchListener);
            btn.setSoundEffectsEnabled(false);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            btn.setTextColor(0xff000000);
            btn.setPadding(0, 0, 0, 0);
            btn.setSingleLine(true);
            btn.setGravity(Gravity.CENTER);

            btn.setBackgroundResource(R.drawable.fw_kb_key_normal);
            // Labels are the tag upper-cased with the default locale: a tag "a" shows "A", while
            // the tag itself stays "a" for input.
            btn.setText(btn.getTag().toString().toUpperCase(Locale.getDefault()));
        }
    }

}
