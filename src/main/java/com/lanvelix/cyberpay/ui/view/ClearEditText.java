/*
 * EditText that shows a clear icon in its right compound-drawable slot and empties itself when a
 * touch ends on that icon. The view registers itself as its own focus and text listener. Both
 * paths go through setClearVisible, which swaps only the right drawable. The icon shows when focus
 * arrives on a non-empty field or the text becomes non-empty, and hides on focus loss or empty
 * text.
 */
package com.lanvelix.cyberpay.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lanvelix.cyberpay.ui.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    // 删除按钮的引用
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
        }
        // Bounds are set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws with whatever bounds the drawable already has.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());

        // 默认设置隐藏图标
        setClearVisible(false);

        // A later setOnFocusChangeListener call by a caller replaces this listener, and the icon
        // then no longer hides on focus loss.
        setOnFocusChangeListener(this);

        addTextChangedListener(this);
    }

    private void setClearVisible(boolean visible) {
        // The other three drawables are read back and passed through so only the right slot
        // changes.
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
                getCompoundDrawables()[3]);
    }

    /** 焦点改变的时候调用 */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearVisible(this.getText().length() > 0 ? true : false);
        }
        else {
            setClearVisible(false);
        }
    }

    /** 当输入框内容改变的时候 */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Runs on every edit, including setText from a clear tap, which hides the icon again.
        setClearVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /** 触摸事件 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only while the icon is showing, and the event still reaches super so normal touch
        // handling continues.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Example: width 400, right padding 10 and icon width 40 give a hit zone with x
                // strictly between 350 and 390.
                boolean isClean = event.getX() > getWidth() - getPaddingRight()
                        - clearDrawable.getIntrinsicWidth()
                        && event.getX() < getWidth() - getPaddingRight();
                if (isClean) {
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
