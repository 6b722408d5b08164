/*
 * Loads bitmaps for URLs in three tiers: memory, disk, then network. loadBitmap returns a memory
 * hit at once. On a miss, it records an ImageRequest under its cache file path in pendingRequests
 * and starts a LoadTask in the background, then returns null. LoadTask reads the disk or
 * downloads, fills both caches, and posts message 19 or 25 to an ImageHandler on the main looper.
 * Code 19 hands the bitmap to every callback queued for that path.
 */
package com.lanvelix.cyberpay.common.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvelix.cbframework.http.HttpClientHolder;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cyberpay.common.ApplicationExtension;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public final class ImageLoader
{

    /**
     * 应用全局上下文对象
     */
    private static Context appContext = ApplicationExtension.getInstance();

    protected ImageLoader()
    {
        MSG_RETRY = 17;
        MSG_CANCEL = 18;
        MSG_LOADED = 19;
        MSG_FAILED = 25;
        // Keys are cache file paths, and each value is the list of ImageRequests waiting on that
        // file. ImageHandler removes entries after delivery or failure.
        pendingRequests = new HashMap();
        // Bound to the main looper, so callbacks run on the UI thread whichever thread LoadTask
        // used.
        handler = new ImageHandler(this, appContext.getMainLooper());
        diskCache = new DiskCache();
        memoryCache = new MemoryCache();
    }

    public static ImageLoader getInstance()
    {
        // The holder class is initialised on first access, so the singleton is created lazily,
        // exactly once.
        return InstanceHolder.INSTANCE;

    }

    /**
     * 通过网络下载图片数据
     * @param request
     * @return 下载失败时返回null
     */
    static byte[] download(final ImageRequest request)
    {
        byte[] data = null;
        try {
            HttpGet get = new HttpGet(request.getUrl());
            HttpResponse response = HttpClientHolder.client.execute(get);
            HttpEntity entity = response.getEntity();

            data = EntityUtils.toByteArray(entity);
        } catch(Exception e) {
            // Any exception is logged and leaves data null, which LoadTask reports as a failure.
            Logger.logException(e);
        }

        return data;
    }


    public final Bitmap loadBitmap(final String url, final String preFix, final ImageCallback callback)
    {
        if(TextUtils.isEmpty(url)) {
            return null;
        }

        // The memory cache is keyed by URL, while disk and pending requests are keyed by file
        // path.
        Bitmap bitmap = memoryCache.get(url);
        if(bitmap != null) {
            return bitmap;
        }

        // With a null preFix every URL resolves to the same directory path, so such requests share
        // one pendingRequests entry.
        String filePath = diskCache.resolveFilePath(url, preFix);
        if(filePath == null) {
            return null;
        }


        ImageRequest request = new ImageRequest(url, filePath, preFix, callback);

        // A second request for a pending path joins the existing list. It still starts its own
        // LoadTask below.
        if(pendingRequests.containsKey(request.getFilePath())) {
            ((ArrayList)pendingRequests.get(request.getFilePath())).add(request);
        } else {
            ArrayList list = new ArrayList();
            list.add(request);
            pendingRequests.put(request.getFilePath(), list);
        }

        //在后台执行LoadTask的加载操作
        BackgroundTasks.execute(new LoadTask(this, request));

        // A null result means the bitmap, if any, arrives later through the callback.
        return null;
    }



    public final boolean removeCache(final String url, final String preFix)
    {
        return diskCache.deleteCached(url, preFix);
    }


    /**
     * 常量定义
     */
    private final int MSG_RETRY;
    private final int MSG_CANCEL;
    private final int MSG_LOADED;
    private final int MSG_FAILED;

    /**
     * 对象定义
     */
    Map pendingRequests;// Map<String, List<ImageRequest>>
    Handler handler;
    DiskCache diskCache;
    MemoryCache memoryCache;


    private static final class InstanceHolder
    {
        /**
         * Built on first getInstance(), which needs ApplicationExtension's instance for the main
         * looper.
         */
        public static ImageLoader INSTANCE = new ImageLoader();
    }

}
