/*
 * Lets the user pick a province from an expandable list grouped by MenuGroup name, with a search
 * box that switches to a flat list of matching names. initViews builds the views and starts
 * ProvinceListLoader while a loading dialog is shown. processMessage takes MSG_LOAD_DONE or
 * MSG_ERROR; on success it sorts pendingGroups into groups and expands every group. The shared
 * groups list feeds ProvinceAdapter, which also fills the pinned header of IphoneTreeView.
 * onActivityResult relays a cityName returned under request code 1 as this activity's own result
 * and then closes.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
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
import com.lanvelix.cyberpay.model.MenuGroup;
import com.lanvelix.cyberpay.model.MessageInfo;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.view.ClearEditText;
import com.lanvelix.cyberpay.ui.view.IphoneTreeView;
import com.lanvelix.cyberpay.ui.widget.adapter.ExpandableChildAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class OnLineOpenAccountSelectProvinceActivity extends BaseActivity {
    
    /**
     * Field initializers run in textual order, so context is already this when resultAdapter is
     * built below. If it were declared after resultAdapter, the adapter would receive null.
     */
    Context context = this;
    private ImageView footerBackView;
    private TextView titleView;
    
    ListView resultList;
    List searchResults = new ArrayList();
    ExpandableChildAdapter resultAdapter = new ExpandableChildAdapter(
            context, searchResults);
    
    IphoneTreeView expandList;
    private ClearEditText filterEdit;
    /**
     * groups is what ProvinceAdapter indexes. pendingGroups collects the loaded batch until
     * MSG_LOAD_DONE merges it. allItems is the flat MessageInfo list that filterData searches for
     * Chinese-character queries.
     */
    List groups = new ArrayList();
    List pendingGroups = new ArrayList();
    List allItems = new ArrayList();
    private LayoutInflater inflater;
    private ProvinceAdapter treeAdapter = new ProvinceAdapter();

    // 含汉字时按省份名匹配，否则在首字母对应的分组内按拼音前缀匹配
    static void filterData(OnLineOpenAccountSelectProvinceActivity activity, String filterStr) {
        // An empty query restores the tree and hides the result list; searchResults is left as it
        // was.
        if (TextUtils.isEmpty(filterStr)) {
            activity.expandList.setVisibility(View.VISIBLE);
            activity.resultList.setVisibility(View.GONE);
        } else {
            activity.resultList.setVisibility(View.VISIBLE);
            activity.expandList.setVisibility(View.GONE);
            activity.searchResults.clear();
            // Any character in U+4E00–U+9FA5 sends the whole query to a substring test against
            // each province code in allItems, so a one-character query finds every name containing
            // that character.
            if (Pattern.compile("[\u4e00-\u9fa5]").matcher(filterStr).find()) {
                for (int index = 0; index < activity.allItems.size(); index++) {
                    String name = ((MessageInfo) activity.allItems.get(index)).getCode();
                    if (name.indexOf(filterStr) != -1) {
                        activity.searchResults.add(name);
                    }
                }
            } else {
                // Otherwise only the group whose upper-cased menu name equals the query's first
                // letter is scanned. For example "gd" looks in group "G"; if no group matches, the
                // results stay empty.
                int groupIndex = findGroupIndex(filterStr.substring(0, 1).toUpperCase(),
                        activity.groups);
                if (-1 != groupIndex) {
                    List items = ((MenuGroup) activity.groups.get(groupIndex)).getItems();
                    int size = items.size();
                    for (int index = 0; index < size; index++) {
                        MessageInfo province = (MessageInfo) items.get(index);
                        String name = province.getCode();
                        String initials = province.getPinyinInitials();
                        // A province is kept when either its pinyin or its pinyin initials start
                        // with the query; both sides are lower-cased on each comparison, so case
                        // is ignored.
                        if (province.getPinyin().toLowerCase().startsWith(filterStr.toLowerCase())
                                || initials.toLowerCase().startsWith(filterStr.toLowerCase())) {
                            activity.searchResults.add(name);
                        }
                    }
                }
            }
            // Handed over after every non-empty query, including when nothing matched.
            activity.resultAdapter.setItems(activity.searchResults);
        }
    }

    // ***************************初始化部分***************************
    @Override
    protected final void initViews() {
        super.initViews();

        // 初始化控件
        titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleView.setText("选择省份");
        footerBackView = (ImageView) findViewById(R.id.id_common_footer_img_back);
        footerBackView.setVisibility(View.VISIBLE);
        footerBackView.setOnClickListener(new ProvinceBackClickListener(this));
        
        resultList = (ListView) findViewById(R.id.lv_result);
        
        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        filterEdit.clearFocus();
        expandList = (IphoneTreeView) findViewById(R.id.expand_list);
        // 设置悬停的分组头部视图
        View headerView = getLayoutInflater().inflate(R.layout.expandlist_header,
                expandList, false);
        // The header is inflated with expandList as parent but not attached, so it gets that
        // parent's layout params without being added as a child.
        expandList.setHeaderView(headerView);
        // 去掉默认带的箭头
        expandList.setGroupIndicator(null);
        
        // 初始化控件
        inflater = LayoutInflater.from(this);
        expandList.setAdapter(treeAdapter);
        expandList
                .setOnGroupClickListener(new ProvinceGroupClickListener(this));
        expandList.setOnChildClickListener(new ProvinceChildClickListener(this));
        
        // The flat result list starts hidden; filterData then shows exactly one of it and the tree
        // at a time.
        resultList.setVisibility(View.GONE);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new ProvinceItemClickListener(this));
        
        filterEdit.addTextChangedListener(new ProvinceSearchTextWatcher(this));
        // 显示正在加载
        LoadingDialog.showLoading(context);
        BackgroundTasks.execute(new ProvinceListLoader(this));
    }

    // ***************************事件回调部分***************************
    @Override
    public final boolean processMessage(Message msg) {
        if (msg.what == MSG_LOAD_DONE) {
            LoadingDialog.dismiss();
            // Sorting happens before the append, so the tree shows groups in
            // ProvinceGroupComparator order. groups is added to, not replaced.
            if (pendingGroups != null && pendingGroups.size() > 0) {
                Collections.sort(pendingGroups, new ProvinceGroupComparator(this));
                groups.addAll(pendingGroups);
                treeAdapter.notifyDataSetChanged();
            }
            // Expands each group so every province is visible without tapping. The count is read
            // back from the attached adapter, which reports groups.size().
            for (int index = 0; index < expandList.getExpandableListAdapter()
                    .getGroupCount(); index++) {
                expandList.expandGroup(index);
            }
        } else if (msg.what == MSG_ERROR) {
            LoadingDialog.dismiss();
            // msg.obj is cast to ResponseStatus, so the error sender must put one there. Its
            // toString text is the alert message, and ProvinceCloseClickListener handles the
            // dialog's button.
            ResponseStatus responseStatus = (ResponseStatus) msg.obj;
            DialogHelper.showAlertWithAction(context,
                    responseStatus.toString(), new ProvinceCloseClickListener(this));
            // Even after an error, the tree is refreshed and expanded over whatever groups already
            // exist.
            treeAdapter.notifyDataSetChanged();
            for (int index = 0; index < expandList.getExpandableListAdapter()
                    .getGroupCount(); index++) {
                expandList.expandGroup(index);
            }
        }
        // Every message counts as handled, including unrecognised codes.
        return true;
    }

    /**
     * Returns the index of the first group whose upper-cased menu name equals name, else -1.
     * filterData passes an upper-cased single letter, so case in menu names does not affect the
     * match.
     */
    static int findGroupIndex(String name, List groups) {
        for (int index = 0; index < groups.size(); index++) {
            if (((MenuGroup) groups.get(index)).getMenuName().toUpperCase()
                    .equals(name)) {
                return index;
            }
        }
        return -1;
    }

    public final class ProvinceAdapter extends BaseExpandableListAdapter implements
            IphoneTreeView.HeaderAdapter {
        // 记录各分组的头部状态
        private HashMap stateMap = new HashMap();
        
        // 父分类
        public int getGroupCount() {
            return groups.size();
        }
        
        // 每个分类对应的子元素
        public int getChildrenCount(int groupPosition) {
            return ((MenuGroup) groups.get(groupPosition)).getItems().size();
        }
        
        public Object getGroup(int groupPosition) {
            return ((MenuGroup) groups.get(groupPosition)).getMenuName();
        }
        
        public Object getChild(int groupPosition, int childPosition) {
            return ((MessageInfo) ((MenuGroup) groups.get(groupPosition))
                    .getItems().get(childPosition)).getCode();
        }
        
        /**
         * Ids are positions and hasStableIds reports true, so an id follows the slot rather than
         * the MenuGroup in it.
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
                // A fresh row uses the same expandlist_header layout as the pinned header, so both
                // contain the title view looked up below.
                convertView = inflater.inflate(R.layout.expandlist_header, null);
            }
            TextView titleText = (TextView) convertView.findViewById(R.id.title);
            TextPaint tp = titleText.getPaint(); 
            titleText.setText(((MenuGroup) groups.get(groupPosition)).getMenuName());
            // Bold unless the group name equals the current-city or hot-city string resource.
            // configureHeader applies the same test so the pinned copy looks like the row beneath
            // it.
            if(!((MenuGroup) groups.get(groupPosition)).getMenuName().equals(getString(R.string.cur_city)) && 
                    !((MenuGroup) groups.get(groupPosition)).getMenuName().equals(getString(R.string.hotcity))){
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
                convertView = inflater.inflate(R.layout.expandable_child_item, null);
            }
            
            ((TextView) convertView.findViewById(R.id.tv_content))
                    .setText(getChild(groupPosition, childPosition).toString());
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
                // (childPosition -1), and 1 otherwise. With 3 children, child 2 yields 2 and child
                // 0 yields 1. For a group with no children, -1 equals its last index and yields 2.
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
            // Rewrites the single pinned header view for the given group, so groupPosition must be
            // a valid index into groups.
            TextView titleText = (TextView) headerView.findViewById(R.id.title);
            TextPaint tp = titleText.getPaint(); 
            titleText.setText(((MenuGroup) groups.get(groupPosition)).getMenuName());
            if(!((MenuGroup) groups.get(groupPosition)).getMenuName().equals(getString(R.string.cur_city)) && 
                    !((MenuGroup) groups.get(groupPosition)).getMenuName().equals(getString(R.string.hotcity))){
                tp.setFakeBoldText(true);
            }else{
                tp.setFakeBoldText(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // All three conditions must hold; a cancelled result, a missing Intent or another request
        // code leaves this screen open.
        if (resultCode == RESULT_OK && data != null && requestCode == 1) {
            
            // The city name is passed on unchanged, or null if the returned Intent has no cityName
            // extra. finish then delivers it to this activity's caller.
            String cityName = data.getStringExtra("cityName");
            Intent intent = new Intent();
            intent.putExtra("cityName", cityName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_open_account_select_province_layout);

        // initViews looks up every view by id, so it must run after setContentView.
        initViews();
    }
    
    // ***************************消息码定义部分***************************
    private final int MSG_LOAD_DONE = 1;
    private final int MSG_ERROR = 2;
    
}
