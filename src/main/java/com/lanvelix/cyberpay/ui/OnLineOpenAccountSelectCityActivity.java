/*
 * Lets the user pick a city from an expandable list with a pinned group header, and narrows the
 * choices through a search box. initViews wires the header, both lists and their listeners, then
 * shows a loading dialog and starts LoadCitiesTask in the background. processMessage handles
 * MSG_LOAD_DONE or MSG_ERROR: it sorts pendingGroups into groups and expands every group. While
 * the search box holds text, filterData hides the tree and fills searchResults for the flat result
 * list. Clearing the text swaps the tree back in.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.model.BankInfo;
import com.lanvelix.cyberpay.model.ListResult;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.view.ClearEditText;
import com.lanvelix.cyberpay.ui.view.IphoneTreeView;
import com.lanvelix.cyberpay.ui.widget.adapter.ExpandableChildAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 功能：城市控件
 */
public class OnLineOpenAccountSelectCityActivity extends BaseActivity
{
    private ImageView footerBackView;
    private TextView titleView;
    
    private Context context = this;
    ListView resultList;
    List searchResults = new ArrayList();
    /**
     * Built over searchResults when the activity is constructed; filterData later refills that
     * same list object and passes it to setItems.
     */
    ExpandableChildAdapter resultAdapter = new ExpandableChildAdapter(this,searchResults);
    
	IphoneTreeView expandList;
	private ClearEditText filterEdit;
	/**
	 * groups holds the ListResult groups that CityAdapter reads by position. pendingGroups is the
	 * batch merged into it on MSG_LOAD_DONE. allItems is the flat BankInfo list that filterData
	 * searches when the query has Chinese characters.
	 */
	List groups = new ArrayList();
	List pendingGroups = new ArrayList();
	List allItems = new ArrayList();
	private LayoutInflater	inflater;
	private CityAdapter treeAdapter = new CityAdapter();
	
	@Override
	protected final void initViews() {
        super.initViews();
        
        //初始化控件
        titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleView.setText("选择城市");
        footerBackView = (ImageView) findViewById(R.id.id_common_footer_img_back);
        footerBackView.setVisibility(View.VISIBLE);
        footerBackView.setOnClickListener(new CitySelectBackClickListener(this));
        
		resultList = (ListView) findViewById(R.id.lv_result);
		
		filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
		filterEdit.clearFocus();
		expandList = (IphoneTreeView) findViewById(R.id.expand_list);
		// 设置悬停的分组头部视图
		View headerView = getLayoutInflater().inflate(
				R.layout.expandlist_header, expandList, false);
		// Inflated with expandList as parent but not attached, so the header gets that parent's
		// layout params without becoming a child of it.
		expandList.setHeaderView(headerView);
		// 去掉默认带的箭头
		expandList.setGroupIndicator(null);

		//初始化控件
		inflater = LayoutInflater.from(this);
		// inflater is assigned just before this line because getGroupView and getChildView inflate
		// every row through it.
		expandList.setAdapter(treeAdapter);
		expandList.setOnGroupClickListener(new CityGroupClickListener(this));
		expandList.setOnChildClickListener(new CityChildClickListener(this));
		
		// Only one of resultList and expandList is visible at a time; filterData toggles them, and
		// the tree is the one shown first.
		resultList.setVisibility(View.GONE);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(new CityItemClickListener(this));

		filterEdit.addTextChangedListener(new CitySearchTextWatcher(this));
		
		// The loading dialog stays up until processMessage receives MSG_LOAD_DONE or MSG_ERROR;
		// both branches dismiss it.
		LoadingDialog.showLoading(context);
		BackgroundTasks.execute(new LoadCitiesTask(this));
    }
	
    @Override
    public final boolean processMessage(Message msg)
    {
        if (msg.what == MSG_LOAD_DONE){
        	LoadingDialog.dismiss();
        	// Loaded groups are sorted before being appended, so on-screen order follows
        	// CityGroupComparator rather than load order. groups is appended to, not replaced.
        	if(pendingGroups != null && pendingGroups.size() > 0){
        	    Collections.sort(pendingGroups, new CityGroupComparator(this));
        		groups.addAll(pendingGroups);
        		treeAdapter.notifyDataSetChanged();
    		}
        	// Expands every group so the whole city list shows at once. The count comes from the
        	// attached adapter, which reports groups.size().
        	for(int index = 0; index<expandList.getExpandableListAdapter().getGroupCount(); index++){
        		expandList.expandGroup(index);
        	}
        }
        else if(msg.what == MSG_ERROR){
        	LoadingDialog.dismiss();
        	// msg.obj must be a ResponseStatus here. Its toString text becomes the alert message,
        	// and CitySelectCancelClickListener handles the dialog's action.
        	ResponseStatus responseStatus = (ResponseStatus)msg.obj;
        	DialogHelper.showAlertWithAction(context, responseStatus.toString(), new CitySelectCancelClickListener(this));
        	// Even on error the tree is refreshed and expanded over whatever groups are already
        	// present.
        	treeAdapter.notifyDataSetChanged();
        	for(int index = 0; index<expandList.getExpandableListAdapter().getGroupCount(); index++){
        		expandList.expandGroup(index);
        	}
        }
        // Reports every message as handled, including codes other than the two checked.
        return true;
    }

	/**
	 * Linear scan that returns the first group whose upper-cased code equals name, or -1 if none
	 * does. name is expected upper-cased already, e.g. the query "bj" looks up "B".
	 */
	static int findGroupIndex(String name, List groups) {
		for (int index = 0; index < groups.size(); index++) {
			if (((ListResult)groups.get(index)).getCode().toUpperCase().equals(name)) {
				return index;
			}
		}
		return -1;
	}
	
	// 含汉字时按城市名匹配，否则在首字母对应的分组内按拼音前缀匹配
	static void filterData(OnLineOpenAccountSelectCityActivity activity, String filterStr) {
		if (TextUtils.isEmpty(filterStr)) {
			activity.expandList.setVisibility(View.VISIBLE);
			activity.resultList.setVisibility(View.GONE);
		} else {
			activity.resultList.setVisibility(View.VISIBLE);
			activity.expandList.setVisibility(View.GONE);
			activity.searchResults.clear();
			// A single character in the U+4E00–U+9FA5 range anywhere in the query selects the name
			// search. A mixed query then needs the whole string, letters included, to occur inside
			// a city name.
			if (Pattern.compile("[\u4e00-\u9fa5]").matcher(filterStr).find()) {
				for (int index = 0; index < activity.allItems.size(); index++) {
					String name = ((BankInfo) activity.allItems.get(index)).getBankCode();
					if (name.indexOf(filterStr) != -1) {
						activity.searchResults.add(name);
					}
				}
			} else {
				// filterStr is non-empty here, so substring(0, 1) is safe. Only the group keyed by
				// the first letter is scanned: "sh" searches group "S", and a city filed under
				// another group never matches.
				int groupIndex = findGroupIndex(filterStr.substring(0, 1).toUpperCase(), activity.groups);
				if (-1 != groupIndex) {
					List items = ((ListResult) activity.groups.get(groupIndex)).getItems();
					int size = items.size();
					for (int index = 0; index < size; index++) {
						BankInfo city = (BankInfo) items.get(index);
						String name = city.getBankCode();
						String initials = city.getPinyinInitials();
						// Pinyin and initials are both compared as case-insensitive prefixes, so a
						// city whose pinyin is "shanghai" matches "Shang" as well as "sh".
						if (city.getPinyin().toLowerCase().startsWith(filterStr.toLowerCase())
								|| initials.toLowerCase().startsWith(filterStr.toLowerCase())) {
							activity.searchResults.add(name);
						}
					}
				}
			}
			// Runs even when nothing matched, which leaves an empty result list instead of falling
			// back to the tree.
			activity.resultAdapter.setItems(activity.searchResults);
		}
	}
	
	public final class CityAdapter extends BaseExpandableListAdapter implements IphoneTreeView.HeaderAdapter {
		// 记录各分组的头部状态
		private HashMap stateMap = new HashMap();

	
		// 父分类
		public int getGroupCount() {
			return groups.size();
		}

		// 每个分类对应的子元素
		public int getChildrenCount(int groupPosition) {
			return ((ListResult)groups.get(groupPosition)).getItems().size();
		}

		public Object getGroup(int groupPosition) {
			return ((ListResult)groups.get(groupPosition)).getCode();
		}

		public Object getChild(int groupPosition, int childPosition) {
			return ((BankInfo) ((ListResult)groups.get(groupPosition)).getItems().get(childPosition)).getBankCode();
		}

		/**
		 * Ids are plain positions, so after groups changes an id refers to whatever now sits in
		 * that slot.
		 */
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return true;
		}

		@SuppressWarnings("static-access")
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.expandlist_header,
						null);
			}
			TextView titleText = (TextView) convertView.findViewById(R.id.title);
			TextPaint tp = titleText.getPaint(); 
			titleText.setText(((ListResult)groups.get(groupPosition)).getCode());
			// Titles are fake-bold except the current-city and hot-city groups, whose labels come
			// from string resources. configureHeader repeats this test so the pinned header
			// matches the row.
			if(!((ListResult)groups.get(groupPosition)).getCode().equals(getString(R.string.cur_city)) && 
					!((ListResult)groups.get(groupPosition)).getCode().equals(getString(R.string.hotcity))){
				tp.setFakeBoldText(true);
			}else{
				tp.setFakeBoldText(false);
			}
			return convertView;
		}

		@SuppressWarnings("static-access")
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.expandable_child_item,
						null);
			}

			((TextView) convertView.findViewById(R.id.tv_content)).setText(getChild(
					groupPosition, childPosition).toString());
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public int getHeaderGroupState(int groupPosition) {
			if (stateMap.containsKey(groupPosition)) {
				return (Integer) stateMap.get(groupPosition);
			}
			return 0;
		}

		@Override
		public int getHeaderState(int groupPosition, int childPosition) {
			int state = 0;
			if (groupPosition >= 0) {
				// Returns 2 at a group's last child, 0 on a collapsed group's own row
				// (childPosition -1), and 1 otherwise. With 5 children, child 4 gives 2 and child
				// 2 gives 1. An empty group gives 2 at -1 because its last index is -1; a negative
				// groupPosition gives 0.
				if (childPosition == getChildrenCount(groupPosition) - 1) {
					// 最后一个
					state = 2;
				} else if (childPosition == -1
						&& !expandList.isGroupExpanded(groupPosition)) {
					// 未展开
					state = 0;
				} else {
					// 已展开
					state = 1;
				}
			}
			return state;
		}

		@Override
		public void setHeaderGroupState(int groupPosition, int state) {
			stateMap.put(groupPosition, state);
		}

		@Override
		public void configureHeader(View headerView, int groupPosition) {
			TextView titleText = (TextView) headerView.findViewById(R.id.title);
			TextPaint tp = titleText.getPaint(); 
			// Reads groups directly, so groupPosition must be a valid index into it.
			titleText.setText(((ListResult)groups.get(groupPosition)).getCode());
			if(!((ListResult)groups.get(groupPosition)).getCode().equals(getString(R.string.cur_city)) && 
					!((ListResult)groups.get(groupPosition)).getCode().equals(getString(R.string.hotcity))){
				tp.setFakeBoldText(true);
			}else{
				tp.setFakeBoldText(false);
			}
		}
	}
	
  //***************************消息码定义部分***************************
    private final int MSG_LOAD_DONE = 1;
    private final int MSG_ERROR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_open_account_select_city_layout);
        // Stored before initViews starts the background load; stays null when the launching Intent
        // has no provinceName extra.
        provinceName = getIntent().getStringExtra("provinceName");
        initViews();
    }
    
    String provinceName  =null;

}
