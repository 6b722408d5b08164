package com.lanvelix.cyberpay.ui.adapter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lanvelix.cyberpay.common.util.StringUtils;

/**
 * Rewrites a card number field into groups of four (StringUtils.formatCardNo) and keeps the
 * caret at the end.
 */
public final class FormatTextWatcher
        implements TextWatcher {
    private EditText editText;


    public FormatTextWatcher(EditText editText) {
        this.editText = editText;
    }


    @Override
    public final void afterTextChanged(Editable s) {
        String text = s.toString();
        if (!StringUtils.isEmpty(text)) {
            String tmp = StringUtils.formatCardNo(text);
            // setText fires this watcher again. The next pass stops only once formatCardNo returns
            // its input unchanged.
            if (!text.equals(tmp)) {
                editText.setText(tmp);
                // setText resets the selection, so the caret is moved back to the end.
                Selection.setSelection(editText.getText(), tmp.length());
            }
        }
    }


    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
