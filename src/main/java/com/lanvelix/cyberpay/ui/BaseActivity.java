/*
 * Base screen that carries results from background tasks onto the handler's thread, runs the
 * shared client-framework startup check, and builds payment QR codes. Tasks call postStatus or one
 * of its aliases, or showLoading. handleMessage then shows the loading dialog for message 900, or
 * turns status code CPFO010 into an alert. Anything else goes through handleCustomMessage to the
 * screens' hooks. onCreate registers the session listener for screens not in excludedActivities,
 * and onDestroy removes it under the same test. onResume pairs with onPause for ActivityHolder,
 * and with onStop for StringUtils.
 */
package com.lanvelix.cyberpay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.FrameworkListener;
import com.lanvelix.cbframework.barcode.ui.CaptureActivity;
import com.lanvelix.cbframework.common.util.CodecUtil;
import com.lanvelix.cbframework.dispatch.ActivityHolder;
import com.lanvelix.cbframework.log.Logger;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;

import org.json.JSONObject;

public class BaseActivity extends Activity implements Handler.Callback {
	/**
	 * 不启用客户端框架的Activity
	 */
	private static Class[] excludedActivities = new Class[] {
			StartActivity.class,
			SoftGuideActivity.class,
			MovieActivity.class,
			JsPayWebViewActivity.class,
			MainActivity.class,
			SubMainMenuActivity.class,
			KeepLineActivity.class,
			BankAppDownloadActivity.class,
			AboutActivity.class
	};
	/**
	 * Handler(Callback) binds to the Looper of the constructing thread, which for an Activity is
	 * the main thread, so handleMessage runs there.
	 */
	protected Handler handler = new Handler(this);

	/**
	 * 生成二维码Bitmap
	 * @param paymentTokenString
	 * @param size
	 * @return
	 */
	protected static Bitmap createQrBitmap(String paymentTokenString, int size) {
		// An empty string from buildQrUrl, after a JSON or encoding exception, is passed on
		// unchanged to the encoder.
		String content = buildQrUrl(paymentTokenString);
		return CaptureActivity.encodeBitmap(content, size);
	}
	
	/**
	 * 生成二维码url
	 * @param paymentTokenString
	 * @return
	 */
	private static String buildQrUrl(String paymentTokenString) {
		// Stays empty if any step below throws, so callers get "" rather than an exception.
		String fullUrl = "";
		try {
			JSONObject mPaymentToken = new JSONObject();
			mPaymentToken.put("uid", paymentTokenString);
			JSONObject fullStr = new JSONObject();
			fullStr.put("url", String.format("menu?bid=%s", "ctoc"));
			fullStr.put("data", mPaymentToken);
			LogUtils.logMessage("生成二维码内容=https://payments.example/qr/?data=" + fullStr);
			// For token "abc" the encoded text is {"url":"menu?bid=ctoc","data":{"uid":"abc"}}.
			// getBytes uses the platform default charset.
			fullUrl = "https://payments.example/qr/?data=" + CodecUtil.encodeBase64String(fullStr.toString().getBytes(), true);
		} catch (Exception e) {
			Logger.logException(e);
		}
		return fullUrl;
	}
	/**
	 * Same as the private overload, except the bid value comes from qrcodetype instead of the
	 * fixed "ctoc".
	 */
	public static String buildQrUrl(String paymentTokenString,String qrcodetype) {
		String fullUrl = "";
		try {
			JSONObject mPaymentToken = new JSONObject();
			mPaymentToken.put("uid", paymentTokenString);
			JSONObject fullStr = new JSONObject();
			fullStr.put("url", String.format("menu?bid=%s", qrcodetype));
			fullStr.put("data", mPaymentToken);
			LogUtils.logMessage("生成二维码内容=https://payments.example/qr/?data=" + fullStr);
			fullUrl = "https://payments.example/qr/?data=" + CodecUtil.encodeBase64String(fullStr.toString().getBytes(), true);
		} catch (Exception e) {
			Logger.logException(e);
		}
		return fullUrl;
	}
	
	private boolean isFrameworkEnabled() {
        for (Class clazz : excludedActivities) {
			if (getClass() == clazz)
				return false;
		}
		return true;
	}
	
	private boolean isMainPayActivity() {
		return getClass() == MainPayActivity.class;
	}
	
	private boolean isSelectCityOrApplication() {
		return getClass() == SelectCityActivity.class || getClass() == CyberApplicationActivity.class;
	}

	// Used by SessionEventListener and LogoutClickListener: after the handshake the screens that
	// onCreate would start with onFrameworkReady get it, and the pay screen skips the menu sync.
	static boolean isLoggedOut(BaseActivity activity) { return activity.isMainPayActivity(); }
	static boolean isFromLogin(BaseActivity activity) { return activity.isSelectCityOrApplication(); }
	static boolean isSessionActive(BaseActivity activity) { return activity.isFrameworkEnabled(); }
	
	/**
	 * 初始化控件
	 */
	protected void initViews() {
	}

	/** Same hook under the name some screens use; they call it themselves. */
	protected void initView() {
	}

	/** Input check hook of the form screens; true means the input may be sent. */
	protected boolean validateInput() {
		return true;
	}

	/**
	 * 发布状态信息{@link ResponseStatus}
	 * 
	 * @param what
	 * @param status
	 */
	public final void postStatus(int what, ResponseStatus status) {
		// obtainMessage reuses a pooled Message, and sendMessage queues it, so this is safe to
		// call from a worker thread. Statuses arrive in posting order.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = status;
		handler.sendMessage(msg);
	}

	/**
	 * Shows the loading dialog from a task's thread, through message 900.
	 */
	public final void showLoading() {
		// Only queues the request. The dialog itself is created later in handleMessage on the
		// handler's thread.
		handler.sendEmptyMessage(900);
	}

	public final void showWaitingMsg() { showLoading(); }

	// The tasks report their status under these names as well.
	public final void postResult(int what, ResponseStatus status) { postStatus(what, status); }
	public final void notifyResult(int what, ResponseStatus status) { postStatus(what, status); }
	public final void notifyError(int what, ResponseStatus status) { postStatus(what, status); }
	public final void notifyLoginResult(int what, ResponseStatus status) { postStatus(what, status); }
	public final void onRequestFailed(int what, ResponseStatus status) { postStatus(what, status); }
	public final void sendErrorMessage(int what, ResponseStatus status) { postStatus(what, status); }
	public final void sendFailure(int what, ResponseStatus status) { postStatus(what, status); }
	public final void sendResponseMessage(int what, ResponseStatus status) { postStatus(what, status); }
	public final void sendResultMessage(int what, ResponseStatus status) { postStatus(what, status); }
	public final void showError(int what, ResponseStatus status) { postStatus(what, status); }
	public final void showFailure(int what, ResponseStatus status) { postStatus(what, status); }
	public final void showResponseError(int what, ResponseStatus status) { postStatus(what, status); }
	public final void showResult(int what, ResponseStatus status) { postStatus(what, status); }

	/**
	 * 打开指定的Activity
	 * 
	 * @param <T>
	 * @param clazz
	 */
	public final <T extends Activity> void openActivity(Class<T> clazz) {
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		// CLEAR_TOP finishes any activities above an existing instance of clazz in the task, so
		// navigating back to a screen does not stack duplicates.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * 打开指定的Activity
	 * 
	 * @param <T>
	 * @param clazz
	 * @param needLogin 是否需要先登录
	 */
	public final <T extends Activity> void openActivity(Class<T> clazz, boolean needLogin) {
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// When login is required and the server status is not ready, LoginActivity opens instead
		// and clazz is not started.
		if(needLogin && !ServerRequests.isStatusReady()) {
			openActivity(LoginActivity.class);
		} else {
			startActivity(intent);
		}
	}

	// Other names the screens use for openActivity.
	public final <T extends Activity> void jumpToActivity(Class<T> clazz) { openActivity(clazz); }
	public final <T extends Activity> void jumpToActivity(Class<T> clazz, boolean needLogin) { openActivity(clazz, needLogin); }
	public final <T extends Activity> void launchActivity(Class<T> clazz) { openActivity(clazz); }
	public final <T extends Activity> void gotoActivity(Class<T> clazz) { openActivity(clazz); }
	
	/**
	 * 子类通过重写此方法处理特有的消息类型
	 * @param msg
	 * @return
	 */
	public boolean handleCustomMessage(Message msg) {
		// Short-circuit order: the first hook returning true stops the chain, so a screen
		// overriding two of these only sees a message in the later one if the earlier returned
		// false.
		return processMessage(msg) || onHandleMessage(msg) || handleUiMessage(msg) || onMessage(msg)
				|| handleMessage2(msg) || handleMessage20(msg) || handleMessage21(msg);
	}

	// The screens override the message hook under these names; handleCustomMessage runs them.
	public boolean processMessage(Message msg) { return false; }
	public boolean onHandleMessage(Message msg) { return false; }
	public boolean handleUiMessage(Message msg) { return false; }
	public boolean onMessage(Message msg) { return false; }
	public boolean handleMessage2(Message msg) { return false; }
	public boolean handleMessage20(Message msg) { return false; }
	public boolean handleMessage21(Message msg) { return false; }
	
	/**
	 * 子类可重写此方法，默认返回true
	 * @return
	 */
	protected boolean isEnabled() {
	    return true;
	}
	
	/**
	 * 子类通过重写此方法执行一些需要在框架准备好后执行的逻辑
	 */
	protected void onFrameworkReady() {
	    
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = false;
		// Message 900 carries no status. It only opens the loading dialog posted by showLoading.
		if (msg.what == 900) { // 显示等待对话框
			LoadingDialog.showLoading(this);
			handled = true;
		} else {
			handled = false;
			// 通用处理
			if(msg.obj != null && msg.obj instanceof ResponseStatus) {
				ResponseStatus status = (ResponseStatus)msg.obj;
				// The code is checked in both the response and the error field. Only this case is
				// handled here, and every other status falls through to the hooks.
				if ("CPFO010".equals(status.getResponseCode()) || "CPFO010".equals(status.getErrorCode())) {
					// 关闭等待对话框
					LoadingDialog.dismiss();
					
					// 弹出对话框
					DialogHelper.showAlertWithAction(this, //
							status.getResponseMsg() , //
							new LogoutClickListener(this));
					handled = true;
				}
			}
		}

		if(!handled) {
			handled = handleCustomMessage(msg);
		}
		
		// The hook chain's result is computed, but every message is reported as handled to the
		// Looper.
		return true;
	}
	
	/**
	 * 客户端框架会话事件监听器
	 */
	FrameworkListener.SessionEventListener sessionListener = new SessionEventListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Excluded screens skip the framework check, the loading dialog and the listener
        // registration entirely.
        if (!isFrameworkEnabled())
            return;

        // Three cases: -2 only waits on the listener, -1 or 1 also starts BackgroundInitThread,
        // and any other value calls onFrameworkReady here, but only for the pay, city-selection
        // and application screens.
        int state = CbFramework.getRetryCount();
        if (state == -2) {
            // 显示等待对话框
            LoadingDialog.showLoading(this);
            // 添加监听器
            CbFramework.addListener(sessionListener);
        } else if (state == -1
                || state == 1) {
            // 显示等待对话框
            LoadingDialog.showLoading(this);
            // 添加监听器
            CbFramework.addListener(sessionListener);
            // 启动后台线程
            new BackgroundInitThread(this).start();
        } else if (isMainPayActivity() || isSelectCityOrApplication()){
            onFrameworkReady();
        }
    }
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // The listener is removed only when onCreate could have added it, keeping add and remove
	    // paired on the same condition. It stays while the screen is stopped, so a handshake that
	    // ends meanwhile still closes the loading dialog.
	    if(isFrameworkEnabled()) {
	        CbFramework.removeListener(sessionListener);
	    }
	    // Called on every destroy, excluded screens included, so a framework popup never outlives
	    // the screen that showed it.
	    CbFramework.getCallback().hide();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // While the framework popup is visible, any key, Back included, closes it and is consumed.
	    if (CbFramework.getCallback().isShowing()) {
	        CbFramework.getCallback().hide();
	        return true;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Android pauses the old screen before resuming the new one, so this clear runs before the
		// next onResume sets its own activity.
		ActivityHolder.clearActivity();
	    CbFramework.getCallback().hide();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ActivityHolder.setActivity(this);
		
		// Registration is per visible screen and is undone in onStop, not onPause.
		StringUtils.register((Context) this);
	}
	
	@Override
    protected void onStop() {
	    super.onStop();
	    StringUtils.unregister();
	    
	    CbFramework.getCallback().hide();
	}
}
