/*
 * Background job that produces one request's bitmap and reports it to the loader's handler. The
 * cache file is tried first; on a miss the URL is downloaded and decoded, then saved to disk and
 * memory. The result posts code 19 with the request, and a failure posts code 25.
 */
package com.lanvelix.cyberpay.common.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class LoadTask implements Runnable
{
    final ImageLoader loader;

    LoadTask(final ImageLoader loader, final ImageRequest request)
    {
        this.loader=loader;
        this.request = request;
    }

    @Override
    public final void run()
    {
        // A missing or undecodable cache file returns null, which sends the task to the network.
        Bitmap bitmap = DiskCache.loadBitmap(request.getFilePath());


        if (bitmap == null)
        {
            byte data[] = ImageLoader.download(request);
            if (data == null)
            {
                // No bytes came back from the download, so the request is reported as failed.
                loader.handler.obtainMessage(25, request).sendToTarget();
                return ;
            }
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Bytes that do not decode to an image with positive size are reported as failed and
            // are not cached.
            if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)
            {
                loader.handler.obtainMessage(25, request).sendToTarget();
                return ;
            } else
            {
                // Both caches and the request are filled before posting, so the handler and later
                // loadBitmap calls find the bitmap.
                DiskCache.saveBitmap(request.getFilePath(), bitmap);
                loader.memoryCache.put(request.getUrl(), bitmap);
                request.setBitmap(bitmap);
                loader.handler.obtainMessage(19, request).sendToTarget();
            }
        }
        else
        {
            // An existing memory entry for the URL is kept rather than replaced by the disk copy.
            if (loader.memoryCache.get(request.getUrl()) == null)
            {
                loader.memoryCache.put(request.getUrl(), bitmap);
            }
            request.setBitmap(bitmap);
            loader.handler.obtainMessage(19, request).sendToTarget();
        }


    }

    private final ImageRequest request;
}
