package com.lanvelix.cyberpay.ui.adapter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lanvelix.cyberpay.common.util.StringUtils;

/**
 * Rewrites the field into the form given by StringUtils.formatInput and keeps the caret at the
 * end.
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
            String tmp = StringUtils.formatInput(text);
            // setText fires this watcher again. The next pass stops only once formatInput returns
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
