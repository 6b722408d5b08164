/*
 * Shows the apps of one category with an ApplicationUpdateAdapter and reloads them on every
 * resume. The category arrives as a dom4j Element in the intent extra "element". onCreate reads
 * the category's id, title and areaflag attributes, sets the city views by areaflag and keeps the
 * add button hidden. onResume clears appList and calls loadCategoryApps, which shows a loading
 * dialog and runs MainAppListLoader with this activity and the id. buildAppListRequest builds the
 * JSON category query, and handleMessage2 turns message 100 into a refreshed list and 101 into an
 * error screen with a retry handler.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.resource.TemplateManager;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.widget.adapter.ApplicationUpdateAdapter;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationList_Main_Activity extends BaseActivity {
	/** 顶部后退 */
    private ImageView backButton;
    /** 应用分类名称 */
    private String categoryTitle;
    /** 应用分类标题 */
    private TextView titleText;
    /** 顶部切换城市 */
    private TextView queryText;
    /** 顶部当前城市 */
    private TextView currentCityText;
    /** 顶部现城市 */
    private TextView cityLabel;
    /** 列表 */
    private ListView listView;
    /** 中间区域 */
    private RelativeLayout rootLayout;
    /** 添加按钮 */
    Button addButton;
    /** 上下文环境 */
    Context context;
    /** 当前城市名 */
    private String cityName = "";
    /** 分类编号 */
    String categoryId;

    String categoryTag;
    /** 该分类是否区分城市，1 区分 */
    private String areaFlag;

    /**
     * Category node from the intent; only its id, title and areaflag attributes are read in this
     * class, and no sitetag extra is read at all.
     */
    Element element;
    /** 应用集合列表 */
    List appList = new ArrayList();

    /** 加载结果列表 */
    List recommendList = new ArrayList();
    /** 适配器 */
    private ApplicationUpdateAdapter adapter;

    TextView cityView;

    Element extraElement;

    String[] subCategoryIds;

    String categoryName;
    /** 加载 */
    private final int loadWhat = 100;
    /** 错误 */
    private final int errorWhat = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout must be set before initViews, which resolves all views with findViewById.
		setContentView(R.layout.application_list_layout);
		context = this;
		initViews();
        
		// 当前城市前缀
        cityLabel.setText(getResources().getString(R.string.cur_city) + ":");
		cityName = GlobalState.cityName;
		
		// Not null-checked: without the "element" extra, the attributeValue calls below throw
		// NullPointerException.
		element = (Element)getIntent().getSerializableExtra("element");
		
		
		addButton.setText(R.string.add_classify_to_main);
		// 分类id
		categoryId = element.attributeValue("id");
		// 分类名称
		categoryTitle = element.attributeValue("title");

		// 是否区分城市
		areaFlag = element.attributeValue("areaflag");
		
		// City picker, current city and label are shown only for areaflag "1"; null or any other
		// value hides all three.
		if (areaFlag != null && "1".equals(areaFlag)) {
			queryText.setVisibility(View.VISIBLE);
			currentCityText.setVisibility(View.VISIBLE);
			cityLabel.setVisibility(View.VISIBLE);
		} else {
			queryText.setVisibility(View.GONE);
			currentCityText.setVisibility(View.GONE);
			cityLabel.setVisibility(View.GONE);
		}
		// 应用分类标题
		titleText.setText( categoryTitle);
		
		// 判断模块是否显示 挂载和卸载按钮
		addButton.setVisibility(View.GONE);
		
		queryText.setOnClickListener(new MainSelectCityClickListener(this));
		addButton.setOnClickListener(new MainUnbindClickListener(this));
		// The adapter shares appList with onResume and handleMessage2; the list is refilled in
		// place and must not be reassigned.
		adapter = new ApplicationUpdateAdapter(this.context, appList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MainAppItemClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// City is re-read from GlobalState each resume; buildAppListRequest reads this field.
		cityName = GlobalState.cityName;
		currentCityText.setText(cityName);
        // Cleared before each load so the addAll in handleMessage2 does not add a second copy per
        // resume, e.g. 4 apps shown as 8.
        appList.clear();
		loadCategoryApps(categoryId);
	}

	@Override
	protected final void initViews() {
		super.initViews();

		rootLayout = (RelativeLayout) findViewById(R.id.id_relative_layout);
		titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
		backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
		queryText = (TextView) findViewById(R.id.id_common_header_tv_query);
		queryText.setText(R.string.qiehuanchengshi);
		cityLabel= (TextView) findViewById(R.id.id_cur_city);
		// 当前城市
		currentCityText = (TextView) findViewById(R.id.current_city);
		backButton.setVisibility(View.VISIBLE);
	    backButton.setOnClickListener(new MainCloseClickListener(this));
        
        addButton= (Button) findViewById(R.id.bt_add);
        listView = (ListView) findViewById(R.id.lv_application);
        listView.setCacheColorHint(Color.TRANSPARENT);
	}

	

    /**
     * 获取分类集合信息
     * @param categoryId 分类编号
     */
    void loadCategoryApps(String categoryId) {
        // Dismissed again by handleMessage2 on message 100 or 101.
        LoadingDialog.showLoading(this);
        BackgroundTasks.execute(new MainAppListLoader(this,categoryId));
    }

    /**
     * 整理分类集合信息
     * @param ctgrId 分类id
     * @return JSONOBject
     */
    final JSONObject buildAppListRequest(String ctgrId) {
        // Stays null if a put throws JSONException, so the method returns null instead of
        // throwing.
        JSONObject req;
        try {
            req = new JSONObject();//分类集合列表接口
            req.put("TERMINAL", "2");//终端类型
            req.put("CTGRID", ctgrId);//应用集合编号
            //当前城市
            if (areaFlag == null) {
                req.put("CITYNAME" , "");
            } else if ("1".equals(areaFlag)) {//该分类是否区分城市，0不区分，1区分
                req.put("CITYNAME" , cityName);
            } else {
                req.put("CITYNAME" , "");
            }
            //客户编号
            req.put("CSTNO",(GlobalState.loginUser.getCstNo() == null ? "" : GlobalState.loginUser.getCstNo()));
            // STT is "0|2" when isStatusReady() is true, otherwise "0".
            if(ServerRequests.isStatusReady()){
                req.put("STT", "0|2");
            }else{
                req.put("STT", "0");
            }
            LogUtils.logMessage("获取分类应用集合列表接口请求:" + req);
            // The request is logged before and after requestBeforeLogin processes it under the
            // fixed service code.
            req = ServerRequests.requestBeforeLogin(req, "PECPCALQ");
            LogUtils.logMessage("获取分类应用集合列表接口请求:" + req);
        } catch (JSONException e) {
        	req =null;
        }
        return req;
    }
    Handler updateHandler = new MainUpdateStatusHandler(this);
	
    TemplateManager.UpdateCallback callback = new MainUpdateCallback(this);
    
    
    @Override
    public final boolean  handleMessage2(Message msg){
    	// Code 100 is success: dismiss loading, reapply city visibility, restore the normal
    	// background and listener, then merge results.
    	if (msg.what == loadWhat) {
            LoadingDialog.dismiss();
            // 是否区分城市
            if (areaFlag != null && "1".equals(areaFlag)) {
                queryText.setVisibility(View.VISIBLE);
                currentCityText.setVisibility(View.VISIBLE);
                cityLabel.setVisibility(View.VISIBLE);
            } else {
                queryText.setVisibility(View.GONE);
                currentCityText.setVisibility(View.GONE);
                cityLabel.setVisibility(View.GONE);
            }
            listView.setVisibility(View.VISIBLE);
            // Resetting background and listener here clears the error image and retry handler left
            // by an earlier message 101.
            rootLayout.setBackgroundResource(R.color.app_new_bg);
            rootLayout.setOnClickListener(new MainNoOpClickListener(this));
            //区分空数据和网络异常
            if (recommendList != null) {
                if (recommendList.size() > 0) {
                    appList.addAll(recommendList);
                } else {
                    addButton.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    if("1".equals(areaFlag))
                    	rootLayout.setBackgroundResource(R.drawable.area_noapp);
                }
            }
            adapter.notifyDataSetChanged();
        }  else if (msg.what == errorWhat) {
            LoadingDialog.dismiss();
            // msg.obj must be a ResponseStatus for code 101; its text is shown in the alert.
            ResponseStatus status = (ResponseStatus)msg.obj;
            DialogHelper.showAlert(context, status.toString());
            currentCityText.setVisibility(View.GONE);
            cityLabel.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            rootLayout.setBackgroundResource(R.drawable.internet_error);
            // While the error image shows, tapping the middle area runs MainRetryClickListener.
            rootLayout.setOnClickListener(new MainRetryClickListener(this));
        }
    	// Every message returns true; codes other than 100 and 101 change nothing.
    	return true;
    }
    
}
