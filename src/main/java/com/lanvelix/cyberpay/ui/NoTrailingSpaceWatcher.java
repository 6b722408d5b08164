package com.lanvelix.cyberpay.ui;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/* Restores the previous text when the input ends with a space. */
final class NoTrailingSpaceWatcher implements TextWatcher {
    final MyQrcodeCreateActivity activity;
    String lastText;

    NoTrailingSpaceWatcher(MyQrcodeCreateActivity this$0) {
        this.activity = this$0;
        this.lastText = "";
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
        String currentText = s.toString();
        // Restoring lastText fires this watcher again, with beforeTextChanged first capturing the
        // text that has the space.
        if (currentText.length() > 0 && currentText.endsWith(" ")) {
            this.activity.accountNameEdit.setText(this.lastText);
            // The cursor goes to the end of the restored text. For example, typing a space after "ab"
            // gives "ab " and places the cursor at 2, the end of "ab".
            Selection.setSelection(this.activity.accountNameEdit.getText(), this.activity.accountNameEdit.getText().length());
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Keeps the text from before each edit so afterTextChanged can put it back.
        this.lastText = s.toString();
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
