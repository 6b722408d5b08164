/*
 * Memory cache of bitmaps keyed by string, with eviction counted in bytes rather than entries.
 */
package com.lanvelix.cyberpay.common.util.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap>
{


    BitmapLruCache(final MemoryCache owner, final int maxSize)
    {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected final int sizeOf(final String key, final Bitmap value)
    {
        // For example, a 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts 100 * 400 =
        // 40000 toward maxSize.
        return value.getHeight() * value.getRowBytes();
    }

   //构造参数
    final MemoryCache owner;
}
