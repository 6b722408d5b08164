/*
 * Owns the single camera session for scanning and the pieces around it, and initialize must run
 * before any getInstance call, because getInstance only returns the stored instance. openCamera
 * attaches the preview surface, and startPreview then routes preview frames to PreviewFrameHandler
 * and starts a focus loop: AutoFocusTrigger posts a delayed message, AutoFocusHandler handles it,
 * and requestAutoFocus focuses again. The busy flag is set by the decode side and cleared by
 * startPreview. The decode handler and its thread are created on first use.
 */
package com.lanvelix.cbframework.barcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

import com.lanvelix.cbframework.barcode.decode.DecodeHandler;

/**
 * 照相机管理类
 * 
 *
 */
public final class CameraManager {
    
    private static CameraManager      instance;
    
    private final CameraConfigManager configManager;
    
    /**
     * 摄像头
     */
    private Camera                    camera;
    
    /**
     * 自动对焦句柄
     */
    private Handler                   autoFocusHandler;
    
    /**
     * 解码线程
     */
    private HandlerThread             decodeThread;
    
    /**
     * 解码句柄
     */
    private Handler                   decodeHandler;
    
    /**
     * 取景框
     */
    private Rect                      framingRect;
    
    /**
     * 结果回送句柄
     */
    private Handler                   resultHandler;
    
    /**
     * 是否已经拿到一帧数据进行分析
     */
    private boolean                   busy;
            
    /**
     * 是否已设置预览
     */
    private boolean                   previewReady;
    
    private Camera.AutoFocusCallback  autoFocusCallback;
    
    private Camera.PreviewCallback    previewCallback;
    
    /**
     * 私有构造函数
     * 
     * @param context 上下文
     */
    private CameraManager(Context context) {
        // The implicit no-argument Handler constructor binds to the calling thread's Looper, so
        // initialize has to run on a thread that has one, normally the main thread.
        this.autoFocusHandler = new AutoFocusHandler(this);
        this.configManager = new CameraConfigManager(context);
        this.autoFocusCallback = new AutoFocusTrigger();
        this.previewCallback = new PreviewFrameHandler();
    }
    
    /**
     * 获取单例
     * 
     */
    public static CameraManager getInstance() {
        return instance;
    }
    
    /**
     * 初始化单例
     * 
     * @param context 上下文信息
     */
    public static void initialize(Context context) {
        // Each call builds a fresh instance, and state held by the previous one, such as an open
        // camera or a cached framing rectangle, is not carried over.
        instance = new CameraManager(context);
    }
    
    private boolean isCameraOpen() {
        return camera != null;
    }
    
    /**
     * 打开摄像头
     * 
     * @param holder 预览界面
     * @throws Exception 异常对象
     */
    public synchronized Camera openCamera(SurfaceHolder holder) throws Exception {
        
        // 实例化摄像头
        if (!isCameraOpen()) {
            // A camera is opened only when none is held, so repeated calls reuse it and just
            // reattach the surface.
            camera = Camera.open();
        }
        
        // 如果摄像头没有打开成功
        if (camera == null) {
            // Callers must check for this null before using the result.
            return null;
        }
        
        // 打开摄像头预览
        camera.setPreviewDisplay(holder);
        
        if (!previewReady) {
            previewReady = true;
        }
        
        // 显示图像
        camera.setDisplayOrientation(90);
        
        return camera;
        
    }
    
    /**
     * 关闭摄像头
     * 
     */
    public synchronized void closeCamera() {
        if (isCameraOpen()) {
            // The preview callback is cleared before release, so no further frames reach
            // PreviewFrameHandler from a released camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }
    
    /**
     * 启动预览
     * 
     */
    public synchronized void startPreview() {
        if (isCameraOpen()) {
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            // Starts the first focus pass, and AutoFocusTrigger then repeats it about once a
            // second while a camera is held.
            camera.autoFocus(autoFocusCallback);
        }
        // Clearing busy lets the next frame through, since DecodeHandler ignores every message
        // while busy is true and sets it itself before decoding.
        busy = false;
    }
    
    /**
     * 打开闪光灯
     * 
     */
    public void enableTorch() {
        if (isCameraOpen()) {
            Camera.Parameters parameter = camera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameter);
        }
    }
    
    /**
     * 关闭闪光灯
     * 
     */
    public void disableTorch() {
        if (isCameraOpen()) {
            Camera.Parameters parameter = camera.getParameters();
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameter);
        }
    }
    
    /**
     * 获取取景框
     * 
     * @return 视图范围
     */
    public Rect getFramingRect() {
        
        // 获得手机的宽度和高度
        Point screenResolution = configManager.getScreenResolution();
        
        // The rectangle is computed once and cached, so a later change in screen resolution is not
        // reflected.
        if (framingRect == null) {
            // 设置需要截取的二维码图片区域
            int width = screenResolution.x * 3 / 4;
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - width) / 2;
            
            // For example, a 1080x1920 screen gives width 810, leftOffset 135 and topOffset 555,
            // which makes the square (135, 555, 945, 1365) centred on the screen. Both sides use
            // the width.
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + width);
        }
        
        return framingRect;
    }
    
    /**
     * 获取自动对焦句柄
     * 
     * @return 自动对焦句柄
     */
    public Handler getAutoFocusHandler() {
        return autoFocusHandler;
    }
    
    /**
     * 获取结果回送句柄
     * 
     * @return 结果回送句柄
     */
    public Handler getResultHandler() {
        return resultHandler;
    }
    
    /**
     * 设置结果回送句柄
     * 
     * @param resultHandler 结果回送句柄
     */
    public void setResultHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }
    
    /**
     * 请求自动对焦
     * 
     */
    public void requestAutoFocus() {
        if (camera != null) {
            camera.autoFocus(autoFocusCallback);
        }
    }
    
    /**
     * 判断是否正在进行分析
     * 
     * @return true 正在分析 false 没有在分析
     */
    public boolean isBusy() {
        return busy;
    }
    
    /**
     * 设置是否正在进行分析
     * 
     * @param busy true 正在分析 false 没有在分析
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }
    
    /**
     * 获取解码句柄
     * 
     * @return 解码句柄
     */
    public Handler getDecodeHandler() {
        // The handler is created lazily, usually by the first preview frame. The DecodeHandler
        // constructor reads the result handler at that moment, so setResultHandler must be called
        // before this.
        if (decodeHandler == null) {
            decodeThread = new HandlerThread("decode");
            decodeThread.start();
            decodeHandler = new DecodeHandler(decodeThread.getLooper());
        }
        return decodeHandler;
    }
    
}
