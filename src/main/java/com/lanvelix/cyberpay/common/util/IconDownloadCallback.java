/*
 * Once a new menu icon bitmap has loaded, evicts the cached image of the element's old icon,
 * points the element at the new icon name and marks its parent changed in the menu config.
 */
package com.lanvelix.cyberpay.common.util;

import android.graphics.Bitmap;

import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cyberpay.common.AppConstants;
import com.lanvelix.cyberpay.common.util.image.ImageCallback;

import org.dom4j.Element;

// 图片下载后更新菜单中对应的图标
final class IconDownloadCallback implements ImageCallback {
    private final Element element;
    private final String iconName;

    IconDownloadCallback(final Element e, final String icon) {
        element = e;
        iconName = icon;
    }

    @Override
    public final void onBitmapLoaded(final String url, final Bitmap bitmap) {
        // Must run before the icon attribute is replaced, because downloadIcon reads the old icon
        // name from it.
        MenuState.downloadIcon(element,"_ANDROID_HOME_S.png",AppConstants.clientImageUrl);
        element.addAttribute("icon", iconName);
        MenuConfig.markElement(element.getParent());
    }
}
