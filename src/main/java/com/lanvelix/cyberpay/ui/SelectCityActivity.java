/*
 * Lets the user pick a city from a grouped, expandable tree or from a search list. onCreate builds
 * the empty lists, views and adapters, and onFrameworkReady starts CityListLoadTask behind a
 * loading dialog. handleCustomMessage then fills groups in a fixed order: the current city at
 * index 0, then the hot cities when there are any, then the sorted city groups, and expands every
 * group. A letter side bar is sized once the window first gains focus. filterCities switches
 * between the tree and the flat result list and does the matching; findGroupIndex and indexOfGroup
 * look groups up by title.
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

import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.model.MerchantInfo;
import com.lanvelix.cyberpay.model.OptionList;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.view.ClearEditText;
import com.lanvelix.cyberpay.ui.view.IphoneTreeView;
import com.lanvelix.cyberpay.ui.widget.adapter.ExpandableChildAdapter;
import com.lanvelix.cyberpay.ui.widget.adapter.IndexLetterAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 选择城市
*/
public class SelectCityActivity extends BaseActivity
{
    /**
     * Flat search-result list; visible only while the filter text is non-empty.
     */
    ListView resultList;
    
    IphoneTreeView expandList;
    
    private ClearEditText filterEdit;
    
    ListView sideBar;
    
    /**
     * OptionList groups shown by CityTreeAdapter. Each group's entries are MerchantInfo items
     * whose getMerchantNo value is the displayed city name.
     */
    List groups;
    
    /**
     * City name strings filled by filterCities, which clears the list before each non-empty
     * search.
     */
    List searchResults;
    
    /**
     * OptionList groups appended after the current-city and hot groups once sorted with
     * CityNameComparator.
     */
    List cityList;
    
    /**
     * MerchantInfo entries of the hot group, sorted with CityCodeComparator before display.
     */
    List hotCityList;
    
    /**
     * Entry list of the current-city group; addCurrentCity adds one item to it on each call.
     */
    private List currentCityItems;
    
    /**
     * MerchantInfo items searched by name when the filter text contains a Chinese character.
     */
    List allCities;
    
    ExpandableChildAdapter searchAdapter;
    
    private CityTreeAdapter treeAdapter;
    
    private Context context = this;
    
    private LayoutInflater inflater;
    
    private TextView titleText;
    
    private ImageView backImage;
    
    /**
     * 25 side-bar labels: a first label, then A to T and W to Z, with U and V left out.
     * getSideLetter returns the same label for each index.
     */
    private final List sideLetters = new ArrayList(Arrays.asList("\u70ed","A", "B", "C", "D", "E","F", "G","H","I", "J","K","L","M","N", "O","P","Q", "R","S","T","W","X","Y","Z"));
    
    /**
     * 0 means the side bar has not been measured yet, which onWindowFocusChanged tests.
     */
    private int itemHeight = 0;
    
    private String currentCity;
    
    private final int MSG_CITY_SUCCESS = 100;
    
    private final int MSG_CITY_FAIL = 101;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The lists exist before super.onCreate, which may already start the city list load.
        searchResults = new ArrayList();
        groups = new ArrayList();
        cityList = new ArrayList();
        hotCityList = new ArrayList();
        currentCityItems = new ArrayList();
        allCities = new ArrayList();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectcity_layout);
        backImage = (ImageView)findViewById(R.id.id_common_footer_img_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new CloseCityClickListener(this));
        titleText = (TextView)findViewById(R.id.id_common_header_txt_title);
        titleText.setText(R.string.select_city);
        
        sideBar = (ListView)findViewById(R.id.sidrbar);
        // Kept invisible until onWindowFocusChanged has measured it and set its adapter.
        sideBar.setVisibility(View.INVISIBLE);
        sideBar.setDividerHeight(0);
        
        resultList = (ListView)findViewById(R.id.lv_result);
        
        filterEdit = (ClearEditText)findViewById(R.id.filter_edit);
        filterEdit.clearFocus();
        
        expandList = (IphoneTreeView)findViewById(R.id.expand_list);
        // The pinned header uses the group-row layout, so configureHeader can find R.id.title in
        // it.
        expandList.setHeaderView(getLayoutInflater().inflate(R.layout.expandlist_header, expandList, false));
        // Removes the default expand indicator from group rows.
        expandList.setGroupIndicator(null);
        
        inflater = LayoutInflater.from(this);
        
        treeAdapter = new CityTreeAdapter();
        // The adapter is built with the same searchResults list that filterCities fills.
        searchAdapter = new ExpandableChildAdapter(this, searchResults);
        
        // 按字母分类
        sideBar.setOnItemClickListener(new SelectCityIndexLetterClickListener(this));
        
        // 树形列表
        expandList.setAdapter(treeAdapter);
        
        // 树形列表分组点击
        expandList.setOnGroupClickListener(new SelectCityGroupClickListener(this));
        
        // 树形列表子项点击
        expandList.setOnChildClickListener(new SelectCityChildClickListener(this));
        
        // 搜索结果列表
        resultList.setVisibility(View.GONE);
        resultList.setAdapter(searchAdapter);
        resultList.setOnItemClickListener(new CityListItemClickListener(this));
        filterEdit.addTextChangedListener(new SelectCitySearchWatcher(this));
    }
    
    // 绘制完成后，执行一次
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        
        // 绘制完成后，执行一次
        if (hasFocus && itemHeight == 0 && sideLetters.size() != 0)
        {
            sideBar.setVisibility(View.VISIBLE);
            // Integer division spreads the bar's height over the labels; for example 1260 px / 25
            // labels gives 50 px, and the 10 px left over go unused.
            itemHeight = sideBar.getHeight() / sideLetters.size();
            sideBar.setAdapter(new IndexLetterAdapter(this, sideLetters, itemHeight));
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    /**
     * Serves groups to the tree view and answers the pinned-header queries from
     * IphoneTreeView.HeaderAdapter.
     */
    public final class CityTreeAdapter extends BaseExpandableListAdapter implements IphoneTreeView.HeaderAdapter
    {
        
        /**
         * Header state per group position, stored by setHeaderGroupState and read by
         * getHeaderGroupState.
         */
        private HashMap stateMap = new HashMap();
        
        @Override
        public final Object getChild(int groupPosition, int childPosition)
        {
            // The child object is the city name string of the MerchantInfo at that position, not
            // the MerchantInfo itself.
            return ((MerchantInfo)((OptionList)groups.get(groupPosition)).getEntries()
                .get(childPosition)).getMerchantNo();
        }
        
        @Override
        public final long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }
        
        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent)
        {
            // A recycled row is reused as is; only its text is replaced.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.expandable_child_item, null);
            }
            
            TextView textView = (TextView)convertView.findViewById(R.id.tv_content);
            textView.setText(getChild(groupPosition, childPosition).toString());
            
            return convertView;
        }
        
        @Override
        public final int getChildrenCount(int groupPosition)
        {
            return ((OptionList)groups.get(groupPosition)).getEntries().size();
        }
        
        @Override
        public final Object getGroup(int groupPosition)
        {
            return ((OptionList)groups.get(groupPosition)).getTitle();
        }
        
        @Override
        public final int getGroupCount()
        {
            return groups.size();
        }
        
        @Override
        public final long getGroupId(int groupPosition)
        {
            return groupPosition;
        }
        
        @Override
        public final View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.expandlist_header, null);
            }
            
            TextView gn = (TextView)convertView.findViewById(R.id.title);
            TextPaint serPaint = ((TextView)(gn)).getPaint();
            
            gn.setText(((OptionList)groups.get(groupPosition)).getTitle());
            
            // 当前城市和热门城市不需要加粗显示
            if (((OptionList)groups.get(groupPosition)).getTitle().equals(getString(R.string.cur_city))
                || ((OptionList)groups.get(groupPosition)).getTitle().equals(getString(R.string.hotcity)))
            {
                // Both branches set the flag, because a recycled convertView keeps the bold
                // setting of the group it showed last.
                serPaint.setFakeBoldText(false);
            }
            else
            {
                serPaint.setFakeBoldText(true);
            }
            
            return convertView;
        }
        
        @Override
        public final boolean hasStableIds()
        {
            return true;
        }
        
        @Override
        public final boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }
        
        @Override
        public final int getHeaderGroupState(int groupPosition)
        {
            // A group with no stored state reports 0.
            if (stateMap.containsKey(groupPosition))
            {
                return ((Integer)stateMap.get(groupPosition)).intValue();
            }
            else
            {
                return 0;
            }
        }
        
        @Override
        public final void setHeaderGroupState(int groupPosition, int state)
        {
            stateMap.put(groupPosition, state);
        }
        
        @Override
        public final void configureHeader(View view, int groupPosition)
        {
            // The one header view is reconfigured for whichever group is at the top, so the bold
            // flag is set both ways here as well.
            TextView gn = (TextView)view.findViewById(R.id.title);
            TextPaint serPaint = ((TextView)(gn)).getPaint();
            
            gn.setText(((OptionList)groups.get(groupPosition)).getTitle());
            
            // 当前城市和热门城市不需要加粗显示
            if (((OptionList)groups.get(groupPosition)).getTitle().equals(getString(R.string.cur_city))
                || ((OptionList)groups.get(groupPosition)).getTitle().equals(getString(R.string.hotcity)))
            {
                serPaint.setFakeBoldText(false);
            }
            else
            {
                serPaint.setFakeBoldText(true);
            }
        }
        
        @Override
        public final int getHeaderState(int groupPosition, int childPosition)
        {
            // A negative group position returns 0.
            if (groupPosition >= 0)
            {
                // 最后一个
                if (childPosition == getChildrenCount(groupPosition) - 1)
                {
                    // Checked first, so in a group with no children the group row itself
                    // (childPosition -1 equals count - 1) returns 2.
                    return 2;
                }
                else
                {
                    // 分组行：展开时为 1，收起时为 0
                    if (childPosition == -1)
                    {
                        if (expandList.isGroupExpanded(groupPosition))
                        {
                            return 1;
                        }
                        else
                        {
                            return 0;
                        }
                    }
                    else
                    {
                        // Any child row that is not the last child returns 1.
                        return 1;
                    }
                }
            }
            return 0;
        }
    }
    
    /**
     * 根据侧边栏位置取对应字母
     */
    static String getSideLetter(int index)
    {
        // Maps a side-bar index to its label in the same order as sideLetters; indexes outside 0
        // to 24 return null.
        switch (index)
        {
            case 0:
                return "\u70ed";
            case 1:
                return "A";
            case 2:
                return "B";
            case 3:
                return "C";
            case 4:
                return "D";
            case 5:
                return "E";
            case 6:
                return "F";
            case 7:
                return "G";
            case 8:
                return "H";
            case 9:
                return "I";
            case 10:
                return "J";
            case 11:
                return "K";
            case 12:
                return "L";
            case 13:
                return "M";
            case 14:
                return "N";
            case 15:
                return "O";
            case 16:
                return "P";
            case 17:
                return "Q";
            case 18:
                return "R";
            case 19:
                return "S";
            case 20:
                return "T";
            case 21:
                return "W";
            case 22:
                return "X";
            case 23:
                return "Y";
            case 24:
                return "Z";
            default:
                return null;
        }
    }
    
    /**
     * 根据输入内容过滤城市，输入为空时显示树形列表
     */
    static void filterCities(SelectCityActivity activity, String text)
    {
        // One counter serves both search branches; only one of them runs per call.
        int i = 0;
        if (TextUtils.isEmpty(text))
        {
            // Empty text shows the tree and side bar again; the old results are hidden but kept.
            activity.expandList.setVisibility(View.VISIBLE);
            activity.sideBar.setVisibility(View.VISIBLE);
            activity.resultList.setVisibility(View.GONE);
        }
        else
        {
            activity.resultList.setVisibility(View.VISIBLE);
            activity.expandList.setVisibility(View.GONE);
            activity.sideBar.setVisibility(View.GONE);
            activity.searchResults.clear();
            
            // 含汉字时按名称包含匹配
            if (Pattern.compile("[\u4e00-\u9fa5]").matcher(text).find())
            {
                // Chinese input matches a city whose name contains the text anywhere, across all
                // of allCities.
                for (; i < activity.allCities.size(); i++)
                {
                    String cityName = ((MerchantInfo)activity.allCities.get(i)).getMerchantNo();
                    if (cityName.indexOf(text) != -1)
                    {
                        activity.searchResults.add(cityName);
                    }
                }
            }
            // 否则在首字母分组内按拼写前缀匹配
            else
            {
                // Other input searches only the group whose title equals the first character in
                // upper case. For example, "sh" picks group "S" and keeps entries whose spelling
                // or initials start with "sh", ignoring case.
                int groupIndex = findGroupIndex(text.substring(0, 1).toUpperCase(), activity.groups);
                if (-1 != groupIndex)
                {
                    List entries = ((OptionList)activity.groups.get(groupIndex)).getEntries();
                    int size = entries.size();
                    for (; i < size; i++)
                    {
                        String cityName = ((MerchantInfo)entries.get(i)).getMerchantNo();
                        String initials = ((MerchantInfo)entries.get(i)).getInitials();
                        if (((MerchantInfo)entries.get(i)).getSpelling().toLowerCase()
                            .startsWith(text.toLowerCase())
                            || initials.toLowerCase().startsWith(text.toLowerCase()))
                        {
                            activity.searchResults.add(cityName);
                        }
                    }
                }
            }
            // Called even when nothing matched, so a search with no hits shows an empty list.
            activity.searchAdapter.setItems(activity.searchResults);
        }
    }
    
    /**
     * 根据首字母检索分组（按名称）
     * 
     */
    static int findGroupIndex(String firstWord, List groups)
    {
        // Compares the upper-cased title with firstWord and returns the first match, or -1 when no
        // title matches.
        int index;
        for (index = 0; index < groups.size(); index++)
        {
            if ((((OptionList)groups.get(index)).getTitle()).toUpperCase().equals(firstWord))
            {
                return index;
            }
        }
        
        return -1;
    }
    
    /**
     * 根据名称检索分组，重名时取最后一个
     */
    public final int indexOfGroup(String name)
    {
        // -1 is returned for a null name or when no group matches.
        int index = -1;
        if (name != null)
        {
            // The hot name maps to index 1 only when group 1's title is the hot-city title. With
            // fewer than two groups, the loop below searches for the name as a title instead.
            if (getString(R.string.hot).equals(name) && (groups.size() > 1))
            {
                if (getString(R.string.hotcity).equals(((OptionList)groups.get(1)).getTitle()))
                    index = 1;
            }
            else
            {
                for (int i = 0; i < groups.size(); i++)
                {
                    // No break, so the last group with this title wins.
                    if (name.equals(((OptionList)groups.get(i)).getTitle()))
                        index = i;
                }
            }
        }
        return index;
    }
    
    /**
     * 加入当前城市
     * 
     */
    @SuppressWarnings("unchecked")
    private void addCurrentCity()
    {
        // 加入当前城市
        OptionList currentCityOption = new OptionList();
        // Each call inserts a new group at index 0 and adds to the same currentCityItems list, so
        // it runs only once per load result.
        currentCityOption.setTitle(getString(R.string.cur_city));
        
        currentCity = GlobalState.cityName;
        
        MerchantInfo merchantInfo = new MerchantInfo();
        merchantInfo.setMerchantNo(currentCity);
        currentCityItems.add(merchantInfo);
        currentCityOption.setEntries(currentCityItems);
        groups.add(0,currentCityOption);
        treeAdapter.notifyDataSetChanged();
    }
    
    /**
     * 加载数据
     * 
     */
    @Override
    protected final void onFrameworkReady()
    {
        // handleCustomMessage dismisses the loading dialog for both the success and the failure
        // message.
        LoadingDialog.showLoading(this);
        BackgroundTasks.execute(new CityListLoadTask(this));
    }
    
    /**
     * 处理后台回调
     * 
     */
    @Override
    @SuppressWarnings("unchecked")
    public final boolean handleCustomMessage(Message msg)
    {
        // 加载数据成功
        if (msg.what == MSG_CITY_SUCCESS)
        {
            LoadingDialog.dismiss();
            
            // The current city goes in first, so the hot group inserted at index 1 lands right
            // after it.
            addCurrentCity();
            
            // 热门城市
            if (hotCityList.size() > 0)
            {
                // 加入热门城市
                OptionList hotOption = new OptionList();
                hotOption.setTitle(getString(R.string.hotcity));
                
                // 热门城市排序
                Collections.sort(hotCityList,new CityCodeComparator(this));
                
                hotOption.setEntries(hotCityList);
                
                // groups holds at least the current-city group at this point, so index 1 is a
                // valid insert position.
                if (groups.size() > 0)
                {
                    groups.add(1,hotOption);
                    treeAdapter.notifyDataSetChanged();
                }
            }
            
            if (cityList != null && cityList.size() > 0)
            {
                // 城市排序
                Collections.sort(cityList,new CityNameComparator(this));
                
                // City groups follow the current-city and hot groups.
                groups.addAll(cityList);
                treeAdapter.notifyDataSetChanged();
            }
            
            // 展开
            for (int i = 0; i < expandList.getExpandableListAdapter().getGroupCount(); i++)
            {
                // Every group, including the current-city and hot groups, starts expanded.
                expandList.expandGroup(i);
            }
        }
        
        // 失败
        else if (msg.what == MSG_CITY_FAIL)
        {
            LoadingDialog.dismiss();
            
            ResponseStatus responseStatus = (ResponseStatus)msg.obj;
            DialogHelper.showAlert(context, responseStatus.toString());
            
            // Even after a failure the tree shows the current-city group.
            addCurrentCity();
            
            treeAdapter.notifyDataSetChanged();
            
            // 展开
            for (int i = 0; i < expandList.getExpandableListAdapter().getGroupCount(); i++)
            {
                expandList.expandGroup(i);
            }
        }
        
        return true;
    }
    
    /**
     * 城市列表服务接口调用
     * 
     * @return 服务接口返回结果
     */
    static JSONObject requestCityList()
    {
        JSONObject resultJsonObject = null;
        
        try
        {
            //调用参数
            JSONObject cityListJsonObject = new JSONObject();
            // All four query fields are sent empty.
            cityListJsonObject.put("ISHOT", "");
            cityListJsonObject.put("PROVINCENAME", "");
            cityListJsonObject.put("FSTCHAR", "");
            cityListJsonObject.put("CITYNAME", "");
            LogUtils.logMessage("\u83b7\u53d6\u57ce\u5e02\u5217\u8868\u63a5\u53e3\u8bf7\u6c42:" + cityListJsonObject);
            //调用服务接口
            resultJsonObject = ServerRequests.postAction(cityListJsonObject, "getCityInfo");
            LogUtils.logMessage("\u83b7\u53d6\u57ce\u5e02\u5217\u8868\u63a5\u53e3\u54cd\u5e94:" + resultJsonObject);
        }
        catch (JSONException e)
        {
            // A JSONException gives a null result, so callers must handle null.
            resultJsonObject = null;
        }
        
        return resultJsonObject;
    }
}
