/*
 * Linear layout that shows one of three prebuilt pages (letters, symbols, numbers) at a time and
 * swaps them on request. Pages report through KeyboardActionListener: input, delete and done go
 * straight to the KeyboardCallback, and switchPage reselects a page. getRootView is overridden to
 * return whatever setRootView stored.
 */
package com.lanvelix.cbframework.securitykeyboard.impl;

import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.securitykeyboard.KeyboardCallback;

public final class KeyboardView extends LinearLayout implements KeyboardActionListener {

    /**
     * All three pages are built once in the constructor and reused.
     */
    private final SparseArray pages = new SparseArray();
    /**
     * Starts at -1, so the constructor's selectPage(0) always installs a page.
     */
    private int currentIndex = -1;
    private BaseKeyboard currentPage;
    private View rootView;
    private KeyboardCallback callback;

    public KeyboardView(KeyboardCallback callback) {
        super(CbFramework.getApplication());
        this.callback = callback;

        // init keyboard pages: 0 letters, 1 symbols, 2 numbers
        this.pages.put(0, new LetterPage(this, this));
        this.pages.put(1, new SymbolPage(this, this));
        this.pages.put(2, new NumericKeyboard(this, this));
        this.setBackgroundColor(this.getResources().getColor(R.color.keyboard_char_main_bg));
        this.selectPage(0);
    }

    public final void selectPage(int type) {
        // A different page removes the old view and releases the old page; selecting the current
        // page again only triggers onShow, which resets that page.
        if (this.currentIndex != type) {
            this.currentIndex = type;
            this.removeAllViews();
            if (this.currentPage != null) {
                this.currentPage.release();
            }
            this.currentPage = (BaseKeyboard) this.pages.get(type);
            this.addView(this.currentPage.getView());
        }
        // selected page callback
        ((BaseKeyboard) this.pages.get(this.currentIndex)).onShow();
    }

    public final void setRootView(View rootView) {
        // Set by DefaultSecureKeyboard just before the popup is shown.
        this.rootView = rootView;
    }

    @Override
    public final View getRootView() {
        return this.rootView;
    }

    @Override
    public final void onDelete() {
        this.callback.onDelete();
    }

    @Override
    public final void onDone() {
        this.callback.onDone();
    }

    @Override
    public final void onInput(char key) {
        this.callback.onInput(key);
    }

    @Override
    public final void switchPage(int type) {
        this.selectPage(type);
    }

    public final void release() {
        if (this.currentPage != null) {
            this.currentPage.release();
        }
    }
}
