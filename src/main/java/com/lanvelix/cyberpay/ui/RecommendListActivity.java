/*
 * Lets the user pick recommended apps to add to the main menu; each item is a dom4j Element.
 * loadRecommendList starts RecommendAppListLoader as a background task behind a loading dialog,
 * and processMessage handles the outcomes: 10010 shows the lists, 10020 hides them and shows a
 * reload image. onResume moves every addable item that MenuState already has into the added list.
 * The add button passes the checked items, some with rewritten attributes, to the primary config
 * and then returns to the main screen.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.MenuState;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ConfigManager;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.view.CyberpayBankListView;
import com.lanvelix.cyberpay.ui.widget.adapter.RecommendAdapter;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class RecommendListActivity extends BaseActivity implements View.OnClickListener {

    private TextView queryText;
    private TextView titleText;
    private Button addMainmenuButton;
    private Button goMainButton;
    private ScrollView scrollView;
    private ImageView reloadingImage;
    private CyberpayBankListView addedList,addList;
    
    private RelativeLayout imageLayout;
    
    ResponseStatus responseStatus;
    
    Context context = this;
    
    //已经加载过的项目
    private List loadedItems = new ArrayList();
    
    //选中的项目
    private List selectedItems = new ArrayList();
    
	//可添加的App
    List addableItems = new ArrayList();
	//已经添加的App
    List addedItems = new ArrayList();
	
	//可添加App列表的适配器
    private RecommendAdapter addableAdapter = new RecommendAdapter(this,addableItems,false);
    
  //已添加App列表的适配器
    private RecommendAdapter addedAdapter = new RecommendAdapter(this,addedItems,true);
	
    @Override
    protected final void initView() {
    	super.initView();
    	reloadingImage = (ImageView)findViewById(R.id.recomend_reloading);
        queryText = (TextView) findViewById(R.id.id_common_header_tv_query);
        titleText = (TextView) findViewById(R.id.id_common_header_txt_title);
        addMainmenuButton = (Button) findViewById(R.id.add_mainmenu);
        goMainButton = (Button) findViewById(R.id.go_main);
        imageLayout =  (RelativeLayout)findViewById(R.id.recommend_img);
        scrollView = (ScrollView)findViewById(R.id.recomend_scroll_id);
        // Resets the scroll position to the top before any list content is set.
        scrollView.smoothScrollTo(0, 0);
        titleText.setText(getString(R.string.recomend_app_list));
        queryText.setOnClickListener(this);
        reloadingImage.setOnClickListener(this);
        addedList = (CyberpayBankListView)findViewById(R.id.recommend_added);
        addList = (CyberpayBankListView)findViewById(R.id.recommend_add);
        addMainmenuButton.setOnClickListener(this);
        goMainButton.setOnClickListener(this);
    }

    /**
     * 消息处理
     * 
     * @param msg 消息
     */
    @Override
    public final boolean processMessage(Message msg) {
        // Every message is reported as handled by returning true. Both codes close the loading
        // dialog; 10020 also shows the close text as the way back to the main screen, and the
        // reload image then calls loadRecommendList again.
        switch (msg.what) {
            case 10010:
                LoadingDialog.dismiss();
                reloadingImage.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            	updateViews();
                break;
            case 10020:
            	LoadingDialog.dismiss();
            	scrollView.setVisibility(View.GONE);
				reloadingImage.setVisibility(View.VISIBLE);	
				goMainButton.setVisibility(View.GONE);
				queryText.setVisibility(View.VISIBLE);
				queryText.setText(getString(R.string.bm_penny_close));
                break;
            default:
                break;
        }
        return true;
    }
    
    /**
     * Update Views.
     */
    private void updateViews() {
    	// List.equals compares contents, so this check and the one below are true for any empty
    	// list. With nothing to add, the close text is made invisible and only the go-main button
    	// remains; otherwise the close text and the add button replace it.
    	if (addableItems == null || addableItems.equals(new ArrayList()) ) {
    		queryText.setVisibility(View.INVISIBLE);
            addMainmenuButton.setVisibility(View.GONE);
           goMainButton.setVisibility(View.VISIBLE);
    	}
    	else {
           queryText.setText(getString(R.string.bm_penny_close));
           queryText.setVisibility(View.VISIBLE);
           goMainButton.setVisibility(View.GONE);
           addMainmenuButton.setVisibility(View.VISIBLE);
        }
		if (addedItems.equals(new ArrayList())) {
			imageLayout.setVisibility(View.GONE);
		} else {
			imageLayout.setVisibility(View.VISIBLE);
		}
    	addedList.setAdapter(addedAdapter);
    	
    	addList.setAdapter(addableAdapter);    
		addableAdapter.notifyDataSetChanged();
		addedAdapter.notifyDataSetChanged();

		// 修改高度
		ViewGroup.LayoutParams layoutParams = addList.getLayoutParams();
		// Each row is given 122 pixels, so three items make the list 366 pixels tall; the height
		// follows the item count on every update.
		layoutParams.height = addableItems.size() * 122;
		addList.setLayoutParams(layoutParams);
		// 修改高度
		ViewGroup.LayoutParams layoutParams2 = addedList.getLayoutParams();
		layoutParams2.height = addedItems.size() * 122;
		addedList.setLayoutParams(layoutParams2);
		// These listeners are set again on every updateViews call. After an item click, the list
		// gets a touch listener that returns true, so the list consumes its later touch events.
		addedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				addedList.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}
		});	
		addList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				addList.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}
		});
    	
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP with finish() removes this page and any activities above an existing
     * MainActivity.
     */
    private void returnToMain() {
    	//页面跳转    	
		Intent toMainIntent = new Intent(RecommendListActivity.this, MainActivity.class);
		toMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(toMainIntent);
		finish();
    }
    
    public final void updateAddButton() {
        // Enables the add button at the first item whose CHECKED attribute is "1". The disable
        // branch is reached only at the last index, so it runs only when no item is checked: with
        // three unchecked items it disables at i == 2. An empty list leaves the button as it was.
        for (int i = 0; i < addableItems.size(); i++) {
            if ("1".equals(((Element) addableItems.get(i)).attributeValue("CHECKED"))) {
            	 StringUtils.enableButton(addMainmenuButton);
                break;
            }
            else if (i == addableItems.size() -1) {
            	StringUtils.disableButtons(new Button[] {addMainmenuButton});
            }
        }
    }
    
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
	        case R.id.id_common_header_tv_query: {
	        	returnToMain();
	        	break;
	        }
			case R.id.recomend_reloading:
				loadRecommendList();
				break;
	        case R.id.add_mainmenu: {
	            // 进行选中项目的操作
	            if (selectedItems != null) {
	            	// Cleared first so repeated presses do not add the same items twice.
	            	selectedItems.clear();
	            }
	            for (int i = 0; i < addableItems.size(); i++) {
	                if ("1".equals(((Element) addableItems.get(i)).attributeValue("CHECKED"))) {
	                	// For checked items of _type "01" whose url has "html" as its first
	                	// "|"-separated field (for example "html|page" splits to "html"), an
	                	// encoded "update" attribute is added. Checked items of _type "02" get the
	                	// url "native|FL". The Elements are changed in place before they are
	                	// collected.
	                	if ("01".equalsIgnoreCase(((Element) addableItems.get(i)).attributeValue("_type"))) {
		                	String href = ((Element) addableItems.get(i)).attributeValue("url");
		                	if (!TextUtils.isEmpty(href) && "html".equals(href.trim().split("\\|")[0])) {
			            		String[] values = new String[] {"i", "r", "", "0"};
			            		((Element) addableItems.get(i)).addAttribute("update", MenuConfig.encodeUpdate(values));
			            	}
	                	}
		                else if ("02".equalsIgnoreCase(((Element) addableItems.get(i)).attributeValue("_type"))) {
				            ((Element) addableItems.get(i)).addAttribute("url", "native|FL");
				        }
	                    selectedItems.add((Element) addableItems.get(i));
	                }
	            }
	            // 将被选中项目加入系统菜单
	            ConfigManager.getInstance().getPrimaryConfig().onItems(selectedItems);
	            // Runs only after onItems has taken the selection.
	            returnToMain();
	            break;
	        }
	        case R.id.go_main:
	        	returnToMain();
	        	break;
            default:
                break;
        }
    }
    
    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_list_layout);
        initView();
    	loadRecommendList();
    }

    /**
     * The loading dialog is shown before the background task starts, and both message cases in
     * processMessage dismiss it.
     */
    private void loadRecommendList(){
    	LoadingDialog.showLoading(this);
		BackgroundTasks.execute(new RecommendAppListLoader(this));
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// loadedItems is refilled from addableItems on every resume. Matching Elements are added
    	// to addedItems and removed from addableItems, so a later resume only moves items that
    	// were not moved before; walking the copy keeps the index loop valid during removal.
    	if (loadedItems != null) {
        	loadedItems.clear();
        }
        loadedItems.addAll(addableItems);
        if (MenuState.menuRoot != null) {
        	for (int i = 0; i < loadedItems.size(); i++) {
		        if (MenuState.hasMenu((Element) loadedItems.get(i))) {
		        	addedItems.add((Element) loadedItems.get(i));
			    	addableItems.remove(loadedItems.get(i));
		    	}
        	}
        }
        // The button state and the views are refreshed after the lists are split, so they show the
        // new split.
        updateAddButton();
        updateViews();
    }
}
