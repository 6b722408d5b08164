/*
 * Consumes every long click by returning true, so the view's default long-press handling does not
 * run.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.view.View;

/**
 * 文本框长按监听
 */
final class EditLongClickListener implements View.OnLongClickListener {

    final CBDefaultSecurityEditText editText;

    EditLongClickListener(CBDefaultSecurityEditText edit) {
        this.editText = edit;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }

}
