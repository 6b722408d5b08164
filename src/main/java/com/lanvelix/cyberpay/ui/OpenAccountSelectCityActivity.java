/*
 * Shows a searchable city picker. Cities are held as titled groups in cityGroups and drawn by the
 * inner CityListAdapter in an IphoneTreeView with a pinned group header, beside a sidebar of index
 * letters and a flat result list used while searching. onCreate builds the views and the empty
 * lists, and onFrameworkReady shows a loading dialog and runs CityListLoader in the background. On
 * the success code, handleMessage assembles the groups in a fixed order: current city at 0, hot
 * cities at 1 when there are any, then the sorted remaining groups; it then expands every group.
 * filterCities swaps the tree and sidebar for the result list and refills filteredNames, the list
 * shared with resultAdapter.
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
public class OpenAccountSelectCityActivity extends BaseActivity {

    /**
     * IphoneTree要显示的东西分为组和每组里的孩子
     */
    public final class CityListAdapter extends BaseExpandableListAdapter implements IphoneTreeView.HeaderAdapter {

        /**
         * Group position to level, written by the tree view through setHeaderGroupState. Positions
         * never set read back as level 0.
         */
        private HashMap    groupLevels = new HashMap<>();

        /**
         * The child value is the entry's getMerchantNo string, not the MerchantInfo itself.
         * getChildView shows it as the row text, and filterCities treats the same field as the
         * city name.
         */
        @Override
        public final Object getChild(int groupPosition, int childPosition) {

            return ((MerchantInfo) ((OptionList) OpenAccountSelectCityActivity.this.cityGroups.get(groupPosition))
                    .getEntries().get(childPosition)).getMerchantNo();
        }

        /**
         * Ids are the positions themselves, so a child id is unique only within its group.
         */
        @Override
        public final long getChildId(int groupPosition, int childPosition) {

            return (long) childPosition;
        }

        @Override
        public final View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                View convertView, final ViewGroup parent) {
            // Reuses the view the list hands back; otherwise it inflates a new row with no parent.
            View view = convertView;
            if (convertView == null) {
                view = OpenAccountSelectCityActivity.this.inflater.inflate(R.layout.expandable_child_item, null);
            }

            ((TextView) view.findViewById(R.id.tv_content)).setText(getChild(groupPosition, childPosition).toString());

            return view;
        }

        @Override
        public final int getChildrenCount(final int groupPosition) {

            return ((OptionList) OpenAccountSelectCityActivity.this.cityGroups.get(groupPosition)).getEntries().size();
        }

        /**
         * Tells IphoneTreeView how to draw the pinned header for the top visible row. It returns 2
         * on a group's last child, 0 for a collapsed group's own row (childPosition -1) or for a
         * negative group, and 1 otherwise. For example, a group with 3 children gives 2 at child 2
         * and 1 at children 0 and 1. A group with no children gives 2 even for its group row,
         * because -1 equals 0 - 1 and that test comes first.
         */
        @Override
        public final int getHeaderState(final int groupPosition, final int childPosition) {

            int result = 0;
            if (groupPosition < 0) {
                return result;
            }
            if (childPosition == this.getChildrenCount(groupPosition) - 1) {
                result = 2;
            } else if (childPosition == -1 && !OpenAccountSelectCityActivity.this.expandList.isGroupExpanded(groupPosition)) {
                result = 0;
            } else {
                result = 1;
            }
            return result;
        }

        @Override
        public final Object getGroup(int groupPosition) {

            return ((OptionList) OpenAccountSelectCityActivity.this.cityGroups.get(groupPosition)).getTitle();
        }

        @Override
        public final int getGroupCount() {

            return OpenAccountSelectCityActivity.this.cityGroups.size();
        }

        @Override
        public final long getGroupId(int groupPosition) {

            return (long) groupPosition;
        }

        @Override
        public final View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView,
                final ViewGroup parent) {

            // Titles use fake bold except the current-city and hot-city groups, which are matched
            // by comparing against the string resources. The bold flag is set in both branches
            // because a recycled view keeps the paint state of the row it showed before.
            View view = convertView;
            if (convertView == null) {
                view = OpenAccountSelectCityActivity.this.inflater.inflate(R.layout.expandlist_header, null);
            }
            final TextView tv = (TextView) view.findViewById(R.id.title);
            final TextPaint tp = tv.getPaint();
            tv.setText(((OptionList) OpenAccountSelectCityActivity.this.cityGroups.get(groupPosition)).getTitle());
            if (((OptionList) OpenAccountSelectCityActivity.this.cityGroups.get(groupPosition)).getTitle()
                    .equals(OpenAccountSelectCityActivity.this.getString(R.string.cur_city))
                    || ((OptionList) OpenAccountSelectCityActivity.this.cityGroups.get(groupPosition)).getTitle()
                            .equals(OpenAccountSelectCityActivity.this.getString(R.string.hotcity))) {
                tp.setFakeBoldText(false);
            } else {
                tp.setFakeBoldText(true);
            }
            return view;
        }

        @Override
        public final int getHeaderGroupState(int groupPosition) {

            // groupPosition is boxed to Integer here and in setHeaderGroupState, so lookups match
            // the stored keys.
            if (this.groupLevels.containsKey(groupPosition)) {
                return ((Integer) this.groupLevels.get(groupPosition)).intValue();
            } else {
                return 0;
            }
        }

        @Override
        public final boolean hasStableIds() {

            return true;
        }

        @Override
        public final boolean isChildSelectable(int groupPosition, int childPosition) {

            return true;
        }

        @Override
        public final void setHeaderGroupState(int groupPosition, int level) {

            this.groupLevels.put(groupPosition, level);
        }

        /**
         * Fills the pinned header. groupLevel is used directly as an index into cityGroups, and
         * the same bold rule as getGroupView applies, so the pinned header looks like the group
         * row beneath it.
         */
        @Override
        public final void configureHeader(View v, int groupLevel) {
            View view = v;
            final TextView tv = (TextView) view.findViewById(R.id.title);
            final TextPaint tp = tv.getPaint();
            tv.setText(((OptionList) OpenAccountSelectCityActivity.this.cityGroups.get(groupLevel)).getTitle());
            if (((OptionList) OpenAccountSelectCityActivity.this.cityGroups.get(groupLevel)).getTitle()
                    .equals(OpenAccountSelectCityActivity.this.getString(R.string.cur_city))
                    || ((OptionList) OpenAccountSelectCityActivity.this.cityGroups.get(groupLevel)).getTitle()
                            .equals(OpenAccountSelectCityActivity.this.getString(R.string.hotcity))) {
                tp.setFakeBoldText(false);
            } else {
                tp.setFakeBoldText(true);
            }

        }
    }

    IphoneTreeView                                                    expandList;
    private LayoutInflater                                            inflater;
    /**
     * Groups in display order, each an OptionList whose entries are MerchantInfo cities. Every
     * CityListAdapter method reads it, as do findGroupIndex and filterCities.
     */
    List                                                              cityGroups;
    /**
     * Flat list that filterCities searches when the input contains Chinese characters.
     */
    List                                                              allCities;
    ListView                                                     sidebarList;
    ListView                                                     resultList;
    private ClearEditText                                                filterEdit;
    /**
     * The same list instance handed to resultAdapter in onCreate. filterCities clears and refills
     * it, then passes it back through setItems.
     */
    List                                                              filteredNames;
    private Context                                                             context                = this;
    private ImageView                                                           backImage;
    private TextView                                                            titleText;
    /**
     * Sorted and shown as the group at index 1, but only when non-empty.
     */
    List                                                              hotCities;
    private List                                                              curCities;
    private String                                                              curCityName;
    /**
     * Sidebar labels: 25 entries in the same order letterAt uses. Their count divides the sidebar
     * height in onWindowFocusChanged.
     */
    private final List<String>                                                  indexLetters           = new ArrayList<String>(
                                                                                                               Arrays
                                                                                                               .asList(new String[] { "热",
                                                                                                                       "A", "B", "C", "D", "E", "F", "G",
                                                                                                                       "H", "I", "J", "K", "L", "M", "N",
                                                                                                                       "O", "P", "Q", "R", "S", "T", "W",
                                                                                                                       "X", "Y", "Z", }));
    /**
     * Sidebar row height in pixels. It stays 0 until measured, and 0 also means the sidebar
     * adapter has not been set yet.
     */
    private int                                                                 itemHeight             = 0;
    ExpandableChildAdapter                                                      resultAdapter;
    /**
     * Groups that are sorted and appended after the current-city and hot groups.
     */
    List                                                              extraGroups;
    private CityListAdapter                                                     treeAdapter;
    /**
     * Message codes handleMessage reacts to. 100 builds the loaded list; 101 shows the failure and
     * falls back to the current-city group alone.
     */
    private final int                                                           loadSuccessWhat        = 100;
    private final int                                                           loadFailWhat           = 101;

    /**
     * Defined for positions 0 to 24, the letters of the sidebar; any other position returns null.
     */
    static String letterAt(int position) {

        // Maps a sidebar row to its label using the same 25 values as indexLetters. For example, 3
        // gives C and 21 gives W, because U and V are not in the set.
        String letter;
        switch (position) {
            case 0:
                letter = "热";
                break;
            case 1:
                letter = "A";
                break;
            case 2:
                letter = "B";
                break;
            case 3:
                letter = "C";
                break;
            case 4:
                letter = "D";
                break;
            case 5:
                letter = "E";
                break;
            case 6:
                letter = "F";
                break;
            case 7:
                letter = "G";
                break;
            case 8:
                letter = "H";
                break;
            case 9:
                letter = "I";
                break;
            case 10:
                letter = "J";
                break;
            case 11:
                letter = "K";
                break;
            case 12:
                letter = "L";
                break;
            case 13:
                letter = "M";
                break;
            case 14:
                letter = "N";
                break;
            case 15:
                letter = "O";
                break;
            case 16:
                letter = "P";
                break;
            case 17:
                letter = "Q";
                break;
            case 18:
                letter = "R";
                break;
            case 19:
                letter = "S";
                break;
            case 20:
                letter = "T";
                break;
            case 21:
                letter = "W";
                break;
            case 22:
                letter = "X";
                break;
            case 23:
                letter = "Y";
                break;
            case 24:
                letter = "Z";
                break;
            default:
                letter = null;
                break;
        }
        return letter;
    }

    /**
     * 根据输入内容过滤城市: 含汉字时按城市名匹配, 否则在首字母对应的组内按拼音前缀匹配
     */
    static void filterCities(OpenAccountSelectCityActivity activity, String input) {

        // Empty input restores the tree and sidebar and hides the result list, leaving
        // filteredNames as it was.
        if (TextUtils.isEmpty(input)) {
            activity.expandList.setVisibility(View.VISIBLE);
            activity.sidebarList.setVisibility(View.VISIBLE);
            activity.resultList.setVisibility(View.GONE);
        } else {
            activity.resultList.setVisibility(View.VISIBLE);
            activity.expandList.setVisibility(View.GONE);
            activity.sidebarList.setVisibility(View.GONE);
            // Cleared before every search, so the results reflect only the current input.
            activity.filteredNames.clear();
            // Any character in the CJK range switches to substring matching on the name across
            // allCities. A one-character input then matches every city whose name contains that
            // character anywhere.
            if (Pattern.compile("[\u4e00-\u9fa5]").matcher(input).find()) {
                for (int i = 0; i < activity.allCities.size(); i++) {
                    String cityName = ((MerchantInfo) activity.allCities.get(i)).getMerchantNo();
                    if (cityName.indexOf(input) != -1) {
                        activity.filteredNames.add(cityName);
                    }
                }
            } else {
                // Other input searches only the group whose upper-cased title equals the input's
                // upper-cased first character, so a first letter with no group leaves the results
                // empty. Worked case: input bj selects group B. A city with pinyin beijing and
                // initials BJ then matches through the initials test, since beijing does not start
                // with bj.
                int groupIndex = indexOfLetter(input.substring(0, 1).toUpperCase(), activity.cityGroups);
                if (-1 != groupIndex) {
                    List cities = ((OptionList) activity.cityGroups.get(groupIndex)).getEntries();
                    int size = cities.size();
                    for (int i = 0; i < size; i++) {
                        String cityName = ((MerchantInfo) cities.get(i)).getMerchantNo();
                        String initials = ((MerchantInfo) cities.get(i)).getPinyinInitials();
                        if (((MerchantInfo) cities.get(i)).getPinyin().toLowerCase()
                                .startsWith(input.toLowerCase())
                                || initials.toLowerCase().startsWith(input.toLowerCase())) {
                            activity.filteredNames.add(cityName);
                        }
                    }
                }
            }
            // Called even when nothing matched, which gives the adapter an empty list.
            activity.resultAdapter.setItems(activity.filteredNames);
        }
    }

    /**
     * Returns the first group whose upper-cased title equals letter exactly, or -1 if none does.
     * letter must already be upper-case, as filterCities passes it.
     */
    static int indexOfLetter(String letter, List cityList) {

        int index = -1;
        for (int i = 0; i < cityList.size(); i++) {
            OptionList optionList = (OptionList) cityList.get(i);
            if (optionList.getTitle().toUpperCase().equals(letter)) {
                index = i;
                return index;
            }
        }
        return index;
    }

    /**
     * Sends the getCityInfo request with all four filter fields empty and returns the server's
     * response, logging both request and response. A JSONException thrown inside the block gives
     * null instead.
     */
    static JSONObject requestCityList() {

        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("ISHOT", "");
            requestParam.put("PROVINCENAME", "");
            requestParam.put("FSTCHAR", "");
            requestParam.put("CITYNAME", "");

            LogUtils.logMessage("获取城市列表接口请求:" + requestParam);

            final JSONObject responseParams = ServerRequests.postAction(requestParam, "getCityInfo");
            LogUtils.logMessage("获取城市列表接口响应:" + responseParams);

            return responseParams;
        } catch (JSONException e) {

            return null;
        }
    }

    /**
     * Wraps GlobalState.cityName as a single entry and inserts the group at index 0, ahead of all
     * other groups. handleMessage relies on this when it places the hot group at index 1.
     * curCities is the group's backing list and is appended to, not replaced.
     */
    private void addCurrentCity() {

        final OptionList curGroup = new OptionList();
        curGroup.setTitle(this.getString(R.string.cur_city));
        this.curCityName = GlobalState.cityName;

        final MerchantInfo curMerchantInfo = new MerchantInfo();
        curMerchantInfo.setMerchantNo(this.curCityName);
        this.curCities.add(curMerchantInfo);
        curGroup.setEntries(this.curCities);
        this.cityGroups.add(0, curGroup);
        this.treeAdapter.notifyDataSetChanged();
    }

    /**
     * 用来查找输入结果中用来输出Child的Group索引
     * 
     * @param groupName 要查找的组名
     * @return 找到的组的索引
     */
    public final int findGroupIndex(final String groupName) {

        // Null gives -1. The hot label is a special case: with at least two groups it returns 1
        // only if group 1 is the hot-city group, otherwise -1, without searching further. Any
        // other name is compared with every title, and the last matching index wins because the
        // loop does not stop early.
        int result = -1;
        if (groupName == null) {
            return result;
        }
        if (this.getString(R.string.hot).equals(groupName) && this.cityGroups.size() > 1) {
            if (this.getString(R.string.hotcity).equals(((OptionList) this.cityGroups.get(1)).getTitle())) {
                result = 1;
            }
            return result;
        }
        for (int i = 0; i < this.cityGroups.size(); i++) {
            if (groupName.equals(((OptionList) this.cityGroups.get(i)).getTitle())) {
                result = i;
            }
        }
        return result;
    }

    @Override
    public final boolean handleMessage(final Message msg) {

        // The order matters because each insert uses a fixed index: the current city goes in at 0
        // first, then hot cities at 1, then the rest are appended.
        if (msg.what == this.loadSuccessWhat) {
            LoadingDialog.dismiss();
            this.addCurrentCity();
            if (this.hotCities.size() > 0) {
                final OptionList hotCityGroup = new OptionList();
                hotCityGroup.setTitle(this.getString(R.string.hotcity));
                Collections.sort(this.hotCities, new CityComparator(this));
                hotCityGroup.setEntries(this.hotCities);
                // Always true at this point, since addCurrentCity has just added a group; the
                // check keeps the insert at index 1 within range.
                if (this.cityGroups.size() > 0) {
                    this.cityGroups.add(1, hotCityGroup);
                    this.treeAdapter.notifyDataSetChanged();
                }
            }

            if (this.extraGroups != null && this.extraGroups.size() > 0) {

                // The extra groups are sorted before appending, so the letter groups follow in
                // comparator order after the current and hot groups.
                Collections.sort(this.extraGroups, new OpenAccountCityGroupComparator(this));

                this.cityGroups.addAll(this.extraGroups);
                this.treeAdapter.notifyDataSetChanged();
            }

            // Reads the group count from the adapter after all inserts, so every group, including
            // the new ones, is expanded.
            for (int i = 0; i < this.expandList.getExpandableListAdapter().getGroupCount(); i++) {
                this.expandList.expandGroup(i);
            }

            return true;
        } else if (msg.what == this.loadFailWhat) {
            LoadingDialog.dismiss();
            final ResponseStatus status = (ResponseStatus) msg.obj;
            DialogHelper.showAlert(this.context, status.toString());

            this.addCurrentCity();
            this.treeAdapter.notifyDataSetChanged();
            for (int i = 0; i < this.expandList.getExpandableListAdapter().getGroupCount(); i++) {
                this.expandList.expandGroup(i);
            }
        }
        // Any other message code is also reported as handled.
        return true;
    }

    @Override
    protected final void onFrameworkReady() {

        // Both message branches in handleMessage dismiss this dialog.
        LoadingDialog.showLoading(this);
        BackgroundTasks.execute(new CityListLoader(this));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.selectcity_layout);
        this.backImage = (ImageView) this.findViewById(R.id.id_common_footer_img_back);
        this.backImage.setVisibility(View.VISIBLE);
        this.backImage.setOnClickListener(new CitySelectCloseClickListener(this));
        this.titleText = (TextView) this.findViewById(R.id.id_common_header_txt_title);
        this.titleText.setText(R.string.select_city);
        this.sidebarList = (ListView) this.findViewById(R.id.sidrbar);
        // INVISIBLE rather than GONE keeps the sidebar in the layout, so it has a measured height
        // when onWindowFocusChanged divides it.
        this.sidebarList.setVisibility(View.INVISIBLE);
        this.sidebarList.setDividerHeight(0);
        this.resultList = (ListView) this.findViewById(R.id.lv_result);
        this.filterEdit = (ClearEditText) this.findViewById(R.id.filter_edit);
        this.filterEdit.clearFocus();
        this.expandList = (IphoneTreeView) this.findViewById(R.id.expand_list);
        this.expandList.setHeaderView(this.getLayoutInflater().inflate(R.layout.expandlist_header,
                this.expandList, false));
        this.expandList.setGroupIndicator(null);
        this.inflater = LayoutInflater.from(this);
        // All lists exist before the adapters, which read them directly. filteredNames is passed
        // to resultAdapter so the two share one instance.
        this.filteredNames = new ArrayList();
        this.cityGroups = new ArrayList();
        this.extraGroups = new ArrayList();
        this.hotCities = new ArrayList();
        this.curCities = new ArrayList();
        this.allCities = new ArrayList();
        this.treeAdapter = new CityListAdapter();
        this.resultAdapter = new ExpandableChildAdapter(this, this.filteredNames);
        this.sidebarList.setOnItemClickListener(new CityGroupItemClickListener(this));
        this.expandList.setAdapter(this.treeAdapter);
        this.expandList.setOnGroupClickListener(new OpenAccountCityGroupClickListener(this));
        this.expandList.setOnChildClickListener(new OpenAccountCityChildClickListener(this));
        // Starts hidden; filterCities shows it only for non-empty input.
        this.resultList.setVisibility(View.GONE);
        this.resultList.setAdapter(this.resultAdapter);
        this.resultList.setOnItemClickListener(new OpenAccountCitySearchResultClickListener(this));
        this.filterEdit.addTextChangedListener(new CitySearchWatcher(this));
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs once, because after the first focus gain itemHeight is non-zero. Worked case: a
            // sidebar 1000 px tall gives 1000 / 25 = 40 px per row by integer division. A sidebar
            // shorter than 25 px gives 0, so the block runs again on the next focus gain.
            if (this.itemHeight == 0 && this.indexLetters.size() != 0) {
                this.sidebarList.setVisibility(View.VISIBLE);
                this.itemHeight = this.sidebarList.getHeight() / this.indexLetters.size();
                this.sidebarList.setAdapter(new IndexLetterAdapter(this, this.indexLetters, this.itemHeight));
            }
        }
    }
}
