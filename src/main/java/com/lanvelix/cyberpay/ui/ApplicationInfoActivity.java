/*
 * Shows the details of one app described by a dom4j menu Element passed in the Intent: its title,
 * its icon, a description fetched in the background and an action button. onCreate chooses the
 * button label from the element's status, from whether it is already in the menu and, for html
 * apps, from the stored update state. handleMessage fills or clears the description when the
 * background task reports. onListLoaded updates the progress bar, the button and the toasts from
 * the element's update-state letter, and requestAppDetail builds and sends the detail request.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.FrameworkListener;
import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cbframework.update.UpdateConfig;
import com.lanvelix.cyberpay.common.AppConstants;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.MenuState;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.util.ToastUtil;
import com.lanvelix.cyberpay.common.util.image.ImageLoader;

import java.util.List;

import org.dom4j.Element;
import org.json.JSONObject;

/**
 * 功能说明: 应用信息页面
 */
public class ApplicationInfoActivity extends BaseActivity implements FrameworkListener.ListListener {
	Context context = this;
	//图标
	ImageView iconImage;
	//顶部返回
	private ImageView backButton;
	//顶部标题
	private TextView titleText;
	//应用名称标签
	private TextView appNameText;
	//应用说明标签
	private TextView appInfoText;
	// 信息说明
	String infoText = "";
	//操作按钮Layout
	RelativeLayout openLayout;
	//操作按钮文字
	TextView openText;
	 //等待进度条
	ProgressBar progressBar;
	//状态
	String status;
	/**
	 * The app's menu Element; onCreate may swap it for the copy found in the menu, and later code
	 * reads that copy.
	 */
	Element element;
	//最小版本号
	String minVersion;
	private String url;
	//取得应用ID
	String appId;
	/**
	 * The url attribute split on "|"; for example, "html|page" puts "html" in slot 0, which marks
	 * an html app.
	 */
	String[] urlParts;
	/**
	 * Whether the element was in the menu when onCreate ran; it is not recomputed later.
	 */
	boolean isAdded;
	// 应用说明加载成功
	private final int msgInfoLoaded = 100;
	// 应用说明加载失败
	private final int msgInfoCleared = 101;
	
	
	@Override
	public final boolean handleMessage(Message msg) {
		// msgInfoLoaded shows whatever infoText holds at that moment, so the sender must fill
		// infoText first; both codes close the dialog opened in onCreate.
		if (msg.what == msgInfoLoaded) {
			LoadingDialog.dismiss();
			appInfoText.setText(infoText);
		} else if (msg.what == msgInfoCleared) {
			LoadingDialog.dismiss();
			appInfoText.setText("");
		}

		return true;
	}
	
	@Override
	public final void onListLoaded(List results) {
		LogUtils.logToFramework("xxxxxxssfssafa");
		LogUtils.logToFramework(com.lanvelix.cbframework.update.MenuConfig.getMenu(appId).asXML());
		
		// Index 1 of the update fields holds a state letter: "i" shows the progress bar, "d" makes
		// the button a clickable view button, and "f" makes it a clickable retry. A null array
		// changes nothing.
		String[] resources = com.lanvelix.cbframework.update.MenuConfig.getUpdateFields(element);

		//更新状态为updating
		if(resources!=null){
			if("i".equals(resources[1])){
				progressBar.setVisibility(View.VISIBLE);
			}
		}
		if (resources!=null && "d".equals(resources[1])){
			LogUtils.logToFramework("xx");
			LogUtils.logToFramework(com.lanvelix.cbframework.update.MenuConfig.getMenu(appId).asXML());
			progressBar.setVisibility(View.INVISIBLE);
			openText.setText(R.string.watch_now);
			openText.setTextColor(getResources().getColor(R.color.text_white_color));
			openLayout.setBackgroundResource(R.drawable.btn_green_big);
			openLayout.setClickable(true);
			// addToMenu is called for a finished update only when the app was already in the menu.
			if(isAdded){
				StringUtils.addToMenu(context, element);
			}
		}
		
		//更新失败
		if(resources!=null && "f".equals(resources[1])){
			LogUtils.logToFramework("xxx");
			LogUtils.logToFramework(com.lanvelix.cbframework.update.MenuConfig.getMenu(appId).asXML());
			progressBar.setVisibility(View.INVISIBLE);
			openText.setTextColor(getResources().getColor(R.color.text_white_color));
			openLayout.setBackgroundResource(R.drawable.btn_green_big);
			openLayout.setClickable(true);
			// isAdded picks between update and download wording for both the toast and the button
			// label.
			if(isAdded){
				ToastUtil.showToast(context,R.string.update_failed);
			}else{
				ToastUtil.showToast(context,R.string.common_download_error);
			}
			
			if(isAdded){
				openText.setText(getString(R.string.reupdate));
			}else{
				openText.setText(getString(R.string.redownload));
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application_info_layout);
		initViews();
		
		// 取得应用
		element = (Element)getIntent().getSerializableExtra("element");
		
		// The element extra is required, and its title, _stt, url and id attributes are used as
		// read, so url must be present for the split below.
		titleText.setText(element.attributeValue("title"));
		
		appNameText.setText(element.attributeValue("title"));
		//取得应用状态
		status=element.attributeValue("_stt");
		//最小版本号
		minVersion = element.attributeValue("minver");
		
		//取得应用地址
		url = element.attributeValue("url");
		
		urlParts = url.trim().split("\\|");
		
		//取得应用ID
		appId = element.attributeValue("id");
		
		// The loading dialog stays up until handleMessage receives either description message.
		LoadingDialog.showLoading(this);
		BackgroundTasks.execute(new AppDescriptionTask(this, appId));
		

		isAdded = MenuState.hasMenu(element);
		LogUtils.logToFramework(minVersion);
		// Status "2" takes priority over menu membership. Example: an html app whose update letter
		// is "r" or "f" gets the update label, and any other letter, or no fields, gets the view
		// label.
		if (status.equals("2"))
		{
			//安装应用url为html
			if("html".equals(urlParts[0])){
				element = MenuState.findMenu(element);
				String[] update_result = MenuConfig.getUpdateFields(element);
				LogUtils.logToFramework("更新状态=====》"+update_result);
				if(update_result!=null&&("r".equals(update_result[1])||"f".equals(update_result[1]))){
					openText.setText(getString(R.string.update_now));
				}else{
					openText.setText(R.string.watch_now);
				}
			}else{
				openText.setText(R.string.watch_now);
			}
		}
		else if (MenuState.hasMenu(element) == true )
		{
			// 已添加到菜单
			if("html".equals(urlParts[0])){
				//已经安装的情况下的应用菜单
				element = MenuState.findMenu(element);
				// For a menu app, the update state is looked up by the url field read in onCreate
				// rather than by the found element's url.
				LogUtils.logToFramework("callUrl===>"+element.attributeValue("url"));
				String[] update_result = UpdateConfig.getUpdate(url);
				LogUtils.logToFramework("更新状态=====》"+update_result);
				if(update_result!= null&&("r".equals(update_result[1])||"f".equals(update_result[1]))){
					openText.setText(getString(R.string.update_now));
				}else{
					openText.setText(R.string.watch_now);
				}
			}else{
				openText.setText(R.string.watch_now);
			}
		}
		else
		{
			// Neither status "2" nor in the menu, so the button offers to add the app.
			openText.setText(R.string.add_to_main);
		}
		
		openLayout.setOnClickListener(new AppInfoActionClickListener(this));

		// Built after the branches above, so it uses the icon attribute of the found menu element
		// whenever one was swapped in.
		String iconUrl = AppConstants.menuIconUrl+element.attributeValue("icon")+ PreferenceUtils.getListIconName();
		iconImage.setTag(iconUrl);
		Bitmap b = ImageLoader.getInstance().loadBitmap(iconUrl,AppConstants.appImageUrl,new AppInfoIconImageCallback(this));
		// An available bitmap is set at once; otherwise it is left to the AppInfoIconImageCallback
		// passed in, and the tag ties the view to iconUrl.
		if(b!=null){
			iconImage.setImageBitmap(b);
		}
		
	}

	@Override
	protected final void initViews(){
		// Looks up the views and hides the progress bar; onCreate calls it before reading the
		// element, so the fields exist when they are filled.
		backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
		iconImage = (ImageView) findViewById(R.id.id_img_icon);
		titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
		appNameText = (TextView) findViewById(R.id.id_appname);
		appInfoText = (TextView) findViewById(R.id.id_appinfo);
		openLayout = (RelativeLayout) findViewById(R.id.rl_add_open);
		openText = (TextView) findViewById(R.id.tv_add_open);
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.INVISIBLE);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new AppInfoCloseClickListener(this));
	}
	
	/**
	 * Package-visible helper that gives other classes in the package the same menu check onCreate
	 * uses.
	 */
	static boolean isAddedToMenu(Element element){
		return MenuState.hasMenu(element);
	}
	
	//取得应用详情请求
	static JSONObject requestAppDetail(String aid){
		// Sends the terminal code and app id through requestBeforeLogin with service code
		// "PECPADCQ". It returns null when the call throws, since the exception is only logged, so
		// callers must handle a null result.
		JSONObject rst=null;
		try {
			JSONObject req = new JSONObject();
			req.put("TERMINAL", "2");
			req.put("APPID", aid);
			LogUtils.logMessage("获取应用详情接口请求:" + req);
			rst=ServerRequests.requestBeforeLogin(req,"PECPADCQ");
			LogUtils.logTagged("response",(rst==null)+"");
			LogUtils.logMessage("获取应用详情接口响应:" + rst);
		} catch (Exception e) {
			LogUtils.logException(e);
		} 
		return rst;
	}
	
}
