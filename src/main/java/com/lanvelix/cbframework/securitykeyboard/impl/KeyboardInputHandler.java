/*
 * Applies keyboard key events to the owning DefaultSecureKeyboard's text state and its bound input
 * view. Each accepted event first notifies owner.listener, then updates text and maskedText. text
 * is the buffer's getEncrypted value when a textBuffer exists and the plain characters otherwise.
 * The values are then written into an EditText, with maskedText as the visible text and text as
 * the tag, or the event is forwarded to owner.callback for a WebView. Finally, the current
 * activity is told of the change if it implements InputChangeListener.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.webkit.WebView;
import android.widget.EditText;

import com.lanvelix.cbframework.dispatch.ActivityHolder;
import com.lanvelix.cbframework.common.util.StringUtil;
import com.lanvelix.cbframework.securitykeyboard.InputChangeListener;
import com.lanvelix.cbframework.securitykeyboard.KeyboardCallback;

/**
 * 键盘输入处理器
 */
final class KeyboardInputHandler implements KeyboardCallback {

    final DefaultSecureKeyboard owner;

    KeyboardInputHandler(DefaultSecureKeyboard keyboard) {
        this.owner = keyboard;
    }

    @Override
    public final void onKeyboardPopup() {
        // 不需要处理
    }

    @Override
    public final void onDelete() {
        // An empty maskedText makes delete a no-op, so neither the listener nor the view is
        // notified.
        if (this.owner.maskedText.length() > 0) {
            this.owner.listener.onDelete();

            if (this.owner.textBuffer != null) {
                // 从加密内容上删除，保证一致性
                this.owner.textBuffer.deleteLast();
                this.owner.text = this.owner.textBuffer.getEncrypted();
                this.owner.maskedText = this.owner.maskedText.substring(0, this.owner.maskedText.length() - 1);
            } else {
                // Without a buffer, text holds the plain string and the masked text loses one character.
                this.owner.text = this.owner.text.substring(0, this.owner.text.length() - 1);
                this.owner.maskedText = this.owner.maskedText.substring(0, this.owner.maskedText.length() - 1);
            }

            if (this.owner.inputView instanceof EditText) {
                EditText edit = (EditText) this.owner.inputView;
                // 输入框有内容时才更新
                if (edit.getText().toString().length() > 0) {
                    edit.setText(this.owner.maskedText);
                    // The visible text shows maskedText while the tag holds text; onDone stores
                    // text in the tag again before hiding.
                    edit.setTag(this.owner.text);
                    edit.setSelection(this.owner.maskedText.length());
                }
            } else if (this.owner.inputView instanceof WebView) {
                this.owner.callback.onDelete();
            }
            Object activity = ActivityHolder.getActivity();
            if (activity instanceof InputChangeListener) {
                ((InputChangeListener) activity).onInputChange(this.owner.inputView);
            }
        }
    }

    @Override
    public final void onDone() {
        // Only EditText and WebView inputs are handled; any other inputView makes done a no-op.
        if (this.owner.inputView instanceof EditText) {
            this.owner.inputView.setTag(this.owner.text);
            // The tag is refreshed before hiding so that it holds the latest text.
            this.owner.hide();
        } else if (this.owner.inputView instanceof WebView) {
            this.owner.callback.onDone();
        }
    }

    @Override
    public final void onInput(char c) {
        // Input is accepted when there is no limit (maxLength zero or less), when nothing has been
        // typed yet, or while below the limit: with maxLength 6, five characters accept a sixth,
        // and at six characters the next input is dropped without any callback.
        if (this.owner.maxLength <= 0 || StringUtil.isEmpty(this.owner.maskedText)
                || this.owner.maskedText.length() < this.owner.maxLength) {
            this.owner.listener.onInput(c);

            if (this.owner.textBuffer != null) {
                this.owner.textBuffer.append(c);
                this.owner.text = this.owner.textBuffer.getEncrypted();
                if (this.owner.maskInput) {
                    // Masked mode adds one asterisk per accepted character, whatever the buffer
                    // holds.
                    this.owner.maskedText += "*";
                } else {
                    this.owner.maskedText += c;
                }
            } else {
                this.owner.text += c;
                if (this.owner.maskInput) {
                    this.owner.maskedText += "*";
                } else {
                    // With neither masking nor a buffer, maskedText mirrors text, so both show the
                    // typed characters.
                    this.owner.maskedText = this.owner.text;
                }
            }
            if (this.owner.inputView instanceof EditText) {
                EditText edit = (EditText) this.owner.inputView;
                edit.setText(this.owner.maskedText);
                edit.setTag(this.owner.text);
                // setText resets the cursor, so it is moved back to after the last character.
                edit.setSelection(this.owner.maskedText.length());
            } else if (this.owner.inputView instanceof WebView) {
                this.owner.callback.onInput(c);
            }
            Object activity = ActivityHolder
                    .getActivity();
            if (activity instanceof InputChangeListener) {
                ((InputChangeListener) activity).onInputChange(this.owner.inputView);
            }
        }
    }
}
