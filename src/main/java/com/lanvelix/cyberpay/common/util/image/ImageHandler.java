package com.lanvelix.cyberpay.common.util.image;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvelix.cyberpay.common.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;

final class ImageHandler extends Handler
{
    final ImageLoader loader;

    ImageHandler(final ImageLoader loader, final Looper looper)
    {
        super(looper);
        this.loader = loader;
    }

    @Override
    public final void handleMessage(final Message msg)
    {
        ImageRequest request;
        ArrayList list;
        request = (ImageRequest)msg.obj;


        // Code 19 delivers the bitmap. Code 25, which LoadTask sends on failure, runs no
        // callback but drops the failed request from its path's list in pendingRequests.
        switch (msg.what)
        {

            //图片加载成功后，根据之前ImageLoader存储的request数据进行关联回调
            case 19:
                LogUtils.logToFramework("send to msg- start------->" + request.getUrl());
                // Removing the entry takes every request waiting on this file. A later task for
                // the same path finds null and delivers nothing.
                list = (ArrayList)loader.pendingRequests.remove(request.getFilePath());
                if(list != null && list.size() > 0)
                {
                    for(Iterator iterator = list.iterator(); iterator.hasNext();)
                    {
                        ImageRequest request1 = (ImageRequest)iterator.next();
                        if(request1 != null && request1.getCallback() != null)
                        {
                            // Every waiting request gets the bitmap from the message's request,
                            // each with its own url.
                            request1.getCallback().onBitmapLoaded(request1.getUrl(), request.getBitmap());
                        }
                    }

                    list.clear();
                }
                LogUtils.logToFramework("send to msg- end------->" + request.getUrl());
                break;

            case 25:
                // Only the failed request is dropped: each other request for the same path has
                // its own task, which may still deliver.
                list = (ArrayList)loader.pendingRequests.get(request.getFilePath());
                if(list != null)
                {
                    list.remove(request);
                    if(list.isEmpty())
                    {
                        loader.pendingRequests.remove(request.getFilePath());
                    }
                }
                break;
        }


    }
}
