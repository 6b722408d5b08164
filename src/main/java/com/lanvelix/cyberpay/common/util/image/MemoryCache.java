package com.lanvelix.cyberpay.common.util.image;

import android.graphics.Bitmap;

/**
 * Bitmaps by URL in memory, up to an eighth of the heap; the least recently used go first.
 */
final class MemoryCache {

    private final BitmapLruCache cache = new BitmapLruCache(this,
            (int)(Runtime.getRuntime().maxMemory() / 8));

    final Bitmap get(String url) {
        return cache.get(url);
    }

    final void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
