/*
 * On a click, asks the edit text's keyboard to show for that edit text with the edit text's
 * attributes, so tapping the field opens its keyboard.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.view.View;

/**
 * 文本框点击显示键盘监听器
 */
final class EditClickListener implements View.OnClickListener {

    final CBDefaultSecurityEditText editText;

    EditClickListener(CBDefaultSecurityEditText edit) {
        this.editText = edit;
    }

    @Override
    public final void onClick(View v) {
        this.editText.keyboard.showForEditText(this.editText, this.editText.attributes);
    }
}
