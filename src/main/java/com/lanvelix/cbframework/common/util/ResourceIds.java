/*
 * Looks up Android resource ids by name and type in the application's own package, returning 0
 * when the lookup fails.
 */
package com.lanvelix.cbframework.common.util;

import android.content.Context;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.log.Logger;

/**
 * 资源id
 * 
 */
public final class ResourceIds {

    /**
     * context
     */
    private static Context context = CbFramework.getApplication().getApplicationContext();

    /**
     * 获取资源的id
     * 
     * @param resourceName 资源名称
     * @param resourceType 资源类型
     * @return 资源id, 不存在返回0
     */
    public static int getResourceId(final String resourceName, final String resourceType) {
        int resourceId = 0;

        try {
            // getIdentifier returns 0 for an unknown name; the context comes from CbFramework when
            // this class loads, so the application must exist before the first call.
            resourceId = context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        return resourceId;
    }

}
