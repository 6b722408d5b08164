package com.lanvelix.cbframework.barcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 相机配置：提供屏幕分辨率用于计算取景框
 */
final class CameraConfigManager {

    private final Context context;

    CameraConfigManager(Context context) {
        this.context = context;
    }

    /**
     * 获取屏幕分辨率
     *
     * @return x 为宽度, y 为高度（像素）
     */
    Point getScreenResolution() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
