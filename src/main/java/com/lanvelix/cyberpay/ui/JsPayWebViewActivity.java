/*
 * Hosts a web page, given by the "url" extra as either an http(s) address or a path under the
 * app's assets, and lets that page call into the app through a JavaScript bridge. The page sends a
 * JSON request naming a function, a callback and data. "pay" opens MainPayActivity. "getCstInfo"
 * either opens LoginActivity or runs a background server request. Both register a listener in the
 * ResponseHolder singleton, and that listener later calls the page's callback through the web
 * view. Requests are honoured only while the page's started URL has the same scheme and authority
 * as the address this screen opened, and merchant data is passed between screens through
 * GlobalState.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.lanvelix.cbframework.common.util.StringUtil;
import com.lanvelix.cbframework.webview.CBJSCommonWebView;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.callback.CstInfoListener;
import com.lanvelix.cyberpay.common.callback.PayResultListener;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ResponseHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class JsPayWebViewActivity extends BaseActivity implements
        View.OnClickListener {

    CBJSCommonWebView webView;
    /**
     * Holds the raw "url" extra, relative or absolute; isOpenedSite rebuilds the same full address
     * that initViews loads from it.
     */
    private String url;

    private ImageView goButton;
    private ImageView refreshButton;

    private ImageView backButton;
    private ImageView closeButton;

    private Context context = this;
    
    private JSCyberPayBridge bridge;
    
    /**
     * Overwritten by every bridge request and read only when a result arrives, so a reply goes to
     * the callback name of the most recent request.
     */
    String callbackName;

    class JSCyberPayBridge {

        private final String fun_pay = "pay";

        private final String fun_getCstInfo = "getCstInfo";

        /**
         * Called from JavaScript.
         * @param request JSON object with the fields function, callback and data
         */
        @JavascriptInterface
        public void sendMessage(String request) {
            LogUtils.logMessage("webview请求数据:" + request);
            // A request is dropped when it is empty, or when the web view's started URL is not on
            // the opened site, for example after the page has navigated to another host.
            if(!StringUtil.isEmpty(request) && isOpenedSite(webView.getStartedUrl())){
                try {
                    JSONObject requestMessage = new JSONObject(request);
                    // getString throws when a key is absent, so a request without "function",
                    // "callback" or "data" ends in the catch and nothing runs. A present but empty
                    // callback falls back to "callback":
                    // {"function":"pay","callback":"","data":"{}"} replies through "callback".
                    String function = requestMessage.getString("function");
                    callbackName = requestMessage.getString("callback");
                    if(TextUtils.isEmpty(callbackName)){
                        callbackName = "callback";
                    }
                    String data = requestMessage.getString("data");
                    // Function names other than the two constants are ignored without a reply.
                    if (fun_pay.equals(function)) {
                        pay(data);
                    } else if(fun_getCstInfo.equals(function)){
                        getCstInfo(data);
                    }
                } catch (JSONException e) {
                    
                }
            }
        }

        /**
         * Stores the merchant id and request time in GlobalState, registers the reply listener,
         * and then either sends the user to log in or queries the server off the main thread.
         */
        private void getCstInfo(String data) {
            try {
                LogUtils.logMessage("webview请求数据,getCstInfo:"+ data);
                // If data is not JSON, the catch leaves the previous GlobalState values in place
                // and the flow still continues with them.
                JSONObject dataObj = new JSONObject(data);
                GlobalState.cstInfoMerchantId = StringUtils.getJsonString(dataObj,"merid");
                GlobalState.cstInfoRequestTime = StringUtils.getJsonString(dataObj, "reqtime");
            } catch (JSONException e) {
                
            }
            // Registered before the branch so that both the handler below and LoginActivity's back
            // button can deliver a reply to the page.
            ResponseHolder.getInstance().setRequestInfo(new CstInfoListener() {
                
                @Override
                public void onCstInfoResultListener(String message) {
                    try {
                        webView.doCallback(callbackName, message);
                        StringUtils.onCallbackDone();
                    } catch (Exception e) {
                    }
                }
            });
            
            // When not logged in, no server request is sent here; LoginActivity takes over, and
            // its back button reports an error reply through the listener registered above.
            if(!ServerRequests.isStatusReady()){
                GlobalState.pendingIntent = new Intent();
                startActivity(new Intent(JsPayWebViewActivity.this,LoginActivity.class));
            } else {
                // Shown on the calling thread and dismissed in the handler once a reply is posted.
                LoadingDialog.showLoading(JsPayWebViewActivity.this);
                BackgroundTasks.execute(new Runnable() {
                    
                    @Override
                    public void run() {
                        try {
                            JSONObject request = new JSONObject();
                            request.put("MERID", GlobalState.cstInfoMerchantId);
                            request.put("REQTIME",GlobalState.cstInfoRequestTime);
                            request.put("CSTNO", GlobalState.loginUser.getCstNo());
                            // A null response is turned into the standard error reply rather than
                            // being passed on.
                            JSONObject response = ServerRequests.requestAfterLogin(request, "PECPCINF");
                            LogUtils.logMessage( "--请求报文 --requestData--- -      "
                                    + request + "\r\n\r\n");
                            LogUtils.logMessage( "- 返回报文--response- -      "
                                    + response + "\r\n\r\n");
                            JSONObject resMsg;
                            if (null == response) {
                                resMsg = StringUtils.errorResponse();
                            } else {
                                resMsg = StringUtils.toResponse(response);
                            }
                            Message msg = new Message();
                            msg.obj = resMsg;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            // Any failure while building or sending the request still posts an
                            // error reply, so the loading dialog is dismissed and the page gets an
                            // answer.
                            Message msg = new Message();
                            msg.obj = StringUtils.errorResponse();
                            handler.sendMessage(msg);
                        }
                        
                    }
                });
            }
           
            
        }
        
        /**
         * Created with the no-argument constructor, the handler binds to the looper of the thread
         * that builds the bridge, which is initViews on the main thread. As a result, the dialog
         * and the web view are touched only on the UI thread.
         */
        Handler handler = new Handler(){
            @Override
            public void handleMessage(android.os.Message msg) {
                LoadingDialog.dismiss();
                ResponseHolder.getInstance().getRequestInfo()
                        .onCstInfoResultListener(((JSONObject)msg.obj).toString());
            };
        };

        /**
         * Registers a one-shot result listener and opens MainPayActivity with the raw data and the
         * resource tag "JSWEBVIEW".
         */
        private void pay(String data) {
            LogUtils.logMessage("webview请求数据,pay:"+ data);
            ResponseHolder.getInstance().setResponseData(new PayResultListener() {
                
                @Override
                public void onPayResult(String message) {
                    // Wraps the payment message as {"result": message} before passing it to the
                    // page's callback.
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("result", message);
                    } catch (JSONException e) {
                       
                    }
                    webView.doCallback(callbackName, jo.toString());
                    // Clears the listener after a single delivery, so each pay request gets at
                    // most one reply.
                    ResponseHolder.getInstance().setResponseData(null);
                }
            });
            Intent intent = new Intent();
            intent.putExtra("resource", "JSWEBVIEW");
            intent.putExtra("data", data);
            intent.setClass(context, MainPayActivity.class);
            startActivity(intent);
            
        } 
    }

    /** Only a page of the site that this screen opened may pay or read the customer's details. */
    private boolean isOpenedSite(String pageUrl) {
        // With no opened address or no started page, every bridge request is refused.
        if (url == null || pageUrl == null) {
            return false;
        }
        Uri opened = Uri.parse(url.startsWith("http") ? url : "file:///android_asset/" + url);
        Uri page = Uri.parse(pageUrl);
        return TextUtils.equals(opened.getScheme(), page.getScheme())
                && TextUtils.equals(opened.getAuthority(), page.getAuthority());
    }

    @Override
    protected final void initViews() {
        super.initViews();

        webView = (CBJSCommonWebView)findViewById(R.id.id_about_webview);
        backButton = (ImageView)findViewById(R.id.id_webview_img_back);
        goButton = (ImageView)findViewById(R.id.id_webview_img_go);
        refreshButton = (ImageView)findViewById(R.id.id_webview_refresh);
        closeButton = (ImageView)findViewById(R.id.id_webview_close);

        backButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The bridge is added before loadUrl so the page can reach it as soon as it loads.
        bridge = new JSCyberPayBridge();
        webView.addJavascriptInterface(bridge);
        // Without a "url" extra nothing is loaded and url stays null, so isOpenedSite rejects
        // every bridge call.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("url"))) {
            url = getIntent().getStringExtra("url");
            if(url.startsWith("http")){
                webView.loadUrl(url);
            } else {
                webView.loadUrl("file:///android_asset/"+url);
            }
            
        }

    }

    /**
     * Handles the back, forward, refresh and close buttons
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_webview_img_back) {

            webView.goBack();

        } else if (v.getId() == R.id.id_webview_img_go) {

            webView.goForward();

        } else if (v.getId() == R.id.id_webview_refresh) {

            webView.reload();

        } else if (v.getId() == R.id.id_webview_close) {

            finish();
        }

    }

    /**
     * new activity creation
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because initViews looks up the web view and
        // buttons in it.
        setContentView(R.layout.jspay_webview_layout);

        initViews();

    }

    
}
