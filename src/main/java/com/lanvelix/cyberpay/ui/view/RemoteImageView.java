package com.lanvelix.cyberpay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvelix.cyberpay.common.download.BankLogoLoader;

/**
 * Shows a bank logo by bank code, read from the bank images under the app's root folder, or the
 * default logo when there is none.
 */
public class RemoteImageView extends ImageView {

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setImageUrl(String code) {
        setImageBitmap(BankLogoLoader.loadBankLogo(code));
    }

    public final void loadImage(String code) {
        setImageUrl(code);
    }
}
