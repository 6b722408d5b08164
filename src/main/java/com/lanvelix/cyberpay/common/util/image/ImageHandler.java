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


        // Only code 19 is handled. Code 25, which LoadTask sends on failure, is ignored: no
        // callback runs, and that path's list stays in pendingRequests.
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
        }


    }
}
