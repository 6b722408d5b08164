/*
 * Lists merchants that can be filtered by city and by category, and asks for them ten rows at a
 * time. onCreate builds the views and fixes the category choices. It then starts a first page
 * request and an area request on background tasks. handleMessage reacts to result codes: it
 * updates the no-data label, the paging position and the list, or shows the returned error.
 * merchants is the list object given to the row adapter, so clearing it or filling it in place and
 * then calling notifyDataSetChanged changes the rows. Tapping either filter bar opens a drop-down
 * that reuses one ListView, whose adapter is swapped on each tap.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelix.cyberpay.ui.R;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.AreaInfo;
import com.lanvelix.cyberpay.model.NameValue;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.adapter.TradeListAdapter;
import com.lanvelix.cyberpay.ui.view.MSlideListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述: QR码商圈Activity
 */
public class TradeListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * City filter bar. Its width sets the city popup's width, and the popup drops down below it.
     */
    private LinearLayout leftLayout;

    /**
     * Label handed to CityAdapter together with the popup it belongs to.
     */
    private TextView leftWayView;

    private LinearLayout rightLayout;

    private TextView rightWayView;

    private ImageView backButton;

    private TextView titleView;

    private MSlideListView listView;

    private TextView noDataView;

    /**
     * Both popups are created again on every tap of their bar, so these fields hold only the most
     * recent instance.
     */
    private PopupWindow leftPopup;
    
    private PopupWindow rightPopup;

    /**
     * One ListView is shared by both popups. Each bar tap replaces its adapter, so it shows
     * whichever list was opened last.
     */
    private ListView popupListView;

    private TradeListAdapter merchantAdapter;

    private CityAdapter cityAdapter;

    private CategoryAdapter categoryAdapter;

    /**
     * Set to true when loadNextPage asks for another page.
     */
    boolean loading;

    /**
     * Result codes matched in handleMessage: 100s for the first list, 200s for the area and
     * category query, 300s for more rows.
     */
    private final int MSG_LIST_OK = 100;

    private final int MSG_LIST_ERROR = 101;
    
    private final int MSG_CATEGORY_ERROR = 102;

    private final int MSG_PAGE_ERROR = 201;

    private final int MSG_PAGE_OK = 200;

    private final int MSG_MORE_OK = 300;

    private final int MSG_MORE_ERROR = 301;

    /**
     * Next row number to request. It starts at 1 and grows by 10 after each successful page, so
     * the pages ask for rows 1, 11, 21 and so on.
     */
    int startNum = 1;

    /**
     * Raw list passed to CityAdapter, which casts every entry to AreaInfo. An entry of another
     * type fails in getView.
     */
    List cities = new ArrayList();

    /**
     * The same object is given to TradeListAdapter in onCreate and emptied by clearMerchants.
     */
    List merchants = new ArrayList();

    /**
     * NameValue choices built in onCreate. getKey is the text shown in the category drop-down.
     */
    ArrayList categories;

    /**
     * Sent as MERCATEGORY by loadNextPage. It is empty by default, which matches the empty value
     * in the first request and the all-categories entry.
     */
    String categoryCode = "";

    /**
     * Sent as AREA by loadNextPage. It is empty by default, which is the value CityAdapter labels
     * as all cities.
     */
    String areaCode = "";
    
    /**
     * Total row count as text. handleMessage reads null or empty as 0.
     */
    String totalCount;

    /**
     * 清空商户列表
     */
    void clearMerchants() {
        // Empties the list first, so the notify that follows redraws with no rows. The slide
        // list's paging state is reset afterwards.
        merchants.clear();
        merchantAdapter.notifyDataSetChanged();
        listView.reset();
    }

    /**
     * 加载列表数据
     */
    void loadMerchants(JSONObject req) {
        // Shows the loading dialog before the task starts. handleMessage dismisses it on the first
        // message of any code.
        LoadingDialog.showLoading(TradeListActivity.this);
        BackgroundTasks.execute(new QrMerchantListTask(TradeListActivity.this, req));
    }

    /**
     * 重置起始条数
     */
    void resetStartNum() {
        startNum = 1;
    }

    /**
     * 按当前地域、商户类别加载下一页数据
     */
    void loadNextPage() {
        // Uses the current filters and paging position. For example, with startNum 21 it asks for
        // ten rows starting at row 21. No loading dialog is shown on this path.
        loading = true;
        JSONObject request = new JSONObject();
        try {
            request.put("QRMERNAME", "");
            request.put("AREA", areaCode);
            request.put("MERCATEGORY", categoryCode);
            // STARTNM is sent as a string here, but onCreate's first request puts it as a number.
            request.put("STARTNM", String.valueOf(startNum));
            request.put("QUERYNM", 10);
            BackgroundTasks.execute(new QrMerchantRefreshTask(TradeListActivity.this, request));
        } catch (JSONException e) {
        }
    }

    /**
     * 处理消息
     */
    @Override
    public final boolean handleMessage(Message msg) {
        // Dismissed before the switch, so every code, including ones with no branch, closes the
        // dialog.
        LoadingDialog.dismiss();
        switch (msg.what) {
            case MSG_LIST_OK:
                listView.stopLoading();
                // The no-data label follows merchants alone, whatever the total is.
                if (merchants != null && merchants.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
                // An empty total becomes "0" before parseInt. A non-numeric string would still
                // make parseInt throw NumberFormatException.
                if (StringUtils.isEmpty(totalCount))
                    totalCount = "0";
                int total = Integer.parseInt(totalCount);
                // With a total of 0, the paging position stays put and the adapter is not
                // notified. With a total of 35 and startNum 1, the list gets total 35 and startNum
                // becomes 11.
                if (total > 0) {
                    listView.setTotal(total);
                    startNum += 10;
                    merchantAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_LIST_ERROR:
                listView.stopLoading();
                // msg.obj must be a ResponseStatus. Its toString text is what the alert shows.
                ResponseStatus errorInfo = (ResponseStatus) msg.obj;
                DialogHelper.showAlert(TradeListActivity.this, errorInfo.toString());
                break;
            case MSG_MORE_OK:
                listView.stopLoading();
                // Advances the paging position without checking totalCount, unlike the first-page
                // branch.
                startNum += 10;
                merchantAdapter.notifyDataSetChanged();
                break;
            case MSG_MORE_ERROR:
                listView.stopLoading();
                ResponseStatus errorInfo2 = (ResponseStatus) msg.obj;
                DialogHelper.showAlert(TradeListActivity.this, errorInfo2.toString());
                break;
            case MSG_PAGE_OK:// 地域、商户类型查询返回信息

                break;
            case MSG_PAGE_ERROR:
                ResponseStatus errorInfo3 = (ResponseStatus) msg.obj;
                DialogHelper.showAlert(TradeListActivity.this, errorInfo3.toString());
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 点击事件监听
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_common_footer_img_back) { // 返回
            finish();
        } else if (v.getId() == R.id.rl_tradelist_left) {// 城市
            // Focusable popup as wide as the city bar. Its height is two thirds of the list,
            // computed in integer steps: 900 px gives 300*2 = 600, and 100 px gives 33*2 = 66.
            leftPopup = new PopupWindow(popupListView, leftLayout.getWidth(), listView.getHeight() / 3 * 2, true);
            // 设置PopupWindow的View
            cityAdapter = new CityAdapter(TradeListActivity.this, (List)cities, leftWayView, leftPopup);
            // Swapping the adapter on the shared ListView is what changes the drop-down to city
            // rows.
            popupListView.setAdapter(cityAdapter);
            // 点击空白处时，隐藏掉pop窗口
            // 设置弹出窗体的背景
            leftPopup.setBackgroundDrawable(new ColorDrawable(0));
            // 设置弹出窗体显示的位置，参数为所依赖的View
            leftPopup.showAsDropDown(leftLayout, 0, 0);
        } else if (v.getId() == R.id.rl_tradelist_right) {// 商户类别
            // Same sizing as the city popup, but based on the category bar's width.
            rightPopup = new PopupWindow(popupListView, rightLayout.getWidth(), listView.getHeight() / 3 * 2, true);
            // 设置PopupWindow的View
            categoryAdapter = new CategoryAdapter(TradeListActivity.this, (ArrayList)categories, rightWayView, rightPopup);
            // Points the shared ListView at category rows. The city adapter it held is replaced.
            popupListView.setAdapter(categoryAdapter);
            // 点击空白处时，隐藏掉pop窗口
            // 设置弹出窗体的背景
            rightPopup.setBackgroundDrawable(new ColorDrawable(0));
            // 设置弹出窗体显示的位置，参数为所依赖的View
            rightPopup.showAsDropDown(rightLayout, 0, 0);
        }
    }

    /**
     * Wires the views and listeners, fixes the category list, then sends the first merchant
     * request and the area request, each with a loading dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tradelist_layout);
        titleView = (TextView) findViewById(R.id.id_common_header_txt_title);
        titleView.setText("商户列表");
        backButton = (ImageView) findViewById(R.id.id_common_footer_img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        leftLayout = (LinearLayout) findViewById(R.id.rl_tradelist_left);
        leftLayout.setOnClickListener(this);
        leftWayView = (TextView) findViewById(R.id.tv_left_way);
        rightLayout = (LinearLayout) findViewById(R.id.rl_tradelist_right);
        rightLayout.setOnClickListener(this);
        rightWayView = (TextView) findViewById(R.id.tv_right_way);
        noDataView = (TextView) findViewById(R.id.tv_note);

        listView = (MSlideListView) this.findViewById(R.id.listview1);
        // init is called before the adapter and the load-more listener are attached.
        listView.init();
        merchantAdapter = new TradeListAdapter(TradeListActivity.this, merchants);
        listView.setAdapter(merchantAdapter);
        // TradeListLoadMoreListener receives the activity. loadNextPage is the activity method it
        // can reach for more rows.
        listView.setOnLoadMoreListener(new TradeListLoadMoreListener(TradeListActivity.this));
        
        categories = new ArrayList();
        // The empty code pairs with the default empty categoryCode.
        categories.add(new NameValue("全部分类", ""));
        categories.add(new NameValue("购        物", "0001"));
        categories.add(new NameValue("餐        饮", "0002"));
        categories.add(new NameValue("娱        乐", "0003"));
        categories.add(new NameValue("百        货", "0004"));
        // Built once with the application context and then reused by both popups.
        popupListView = new ListView(getApplicationContext());
        popupListView.setDivider(null);
        // No dividers, and a cache color hint of 0 so rows keep a transparent background while
        // scrolling.
        popupListView.setCacheColorHint(0); 
        
        // 加载列表数据
        JSONObject request = new JSONObject();
        try {
            request.put("QRMERNAME", "");
            request.put("AREA", "");
            request.put("MERCATEGORY", "");
            // The first request uses startNum, which is 1 at this point, and asks for 10 rows with
            // all filters empty.
            request.put("STARTNM", startNum);
            request.put("QUERYNM", 10);
            loadMerchants(request);
        } catch (JSONException e) {
        }
        // 加载区域数据
        JSONObject req = new JSONObject();
        try {
            // The area request carries a single entry whose key and value are both empty strings.
            req.put("", "");
            // A second loading dialog is shown for the area request, while the merchant request
            // may still be running.
            LoadingDialog.showLoading(TradeListActivity.this);
            BackgroundTasks.execute(new QrMerchantAreaLoader(TradeListActivity.this, req));
        } catch (JSONException e) {
        }
    }

    /**
     * 地域下拉信息Adapter
     */
    final class CityAdapter extends BaseAdapter {
        /**
         * Builds the rows of the city drop-down. Each row gets a CityFilterClickListener holding
         * this adapter and the row position.
         */
        private Context context = null;

        /**
         * Reference to the enclosing activity, kept alongside the label view and popup given to
         * the constructor.
         */
        final TradeListActivity activity = TradeListActivity.this;

        TextView nameView;

        List<AreaInfo> items = null;

        /**
         * The popup this adapter was created for. A new adapter is made with each new popup.
         */
        PopupWindow popup;

        public CityAdapter(Context context, List dicts, TextView nameView, PopupWindow popup) {
            this.context = context;
            // The raw list is stored as List<AreaInfo> without checking, so entries are cast only
            // when read.
            this.items = dicts;
            this.nameView = nameView;
            this.popup = popup;
        }

        @Override
        public final int getCount() {
            // A null or empty list both count as 0 rows.
            return (items != null && items.size() > 0) ? items.size() : 0;
        }

        @Override
        public final Object getItem(int arg0) {
            // Returns null for a null or empty list. An index past the end throws from List.get.
            return (items != null && items.size() > 0) ? items.get(arg0) : null;
        }

        @Override
        public final long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            View view = LayoutInflater.from(context).inflate(R.layout.polldown_list_item, parent, false);
            TextView nameView = (TextView) view.findViewById(R.id.tv_name);
            // An empty area string is shown with the all-cities label instead of blank text.
            if ("".equals(((AreaInfo)items.get(position)).getArea())) {
                nameView.setText("全部城市");
            } else {
                nameView.setText(((AreaInfo)items.get(position)).getArea());
            }
            // The click listener gets this adapter and the position, which is its way back to the
            // chosen AreaInfo, the label and the popup.
            view.setOnClickListener(new CityFilterClickListener(this, position));
            return view;
        }
    }

    /**
     * 商户类别下拉信息Adapter
     */
    final class CategoryAdapter extends BaseAdapter {
        /**
         * Builds the rows of the category drop-down from NameValue entries. Each row gets a
         * CategoryFilterClickListener with its position.
         */
        private Context context = null;

        final TradeListActivity activity = TradeListActivity.this;

        TextView nameView;

        ArrayList<NameValue> items = null;

        PopupWindow popup;

        public CategoryAdapter(Context context, ArrayList categories, TextView nameView, PopupWindow popup) {
            this.context = context;
            // Holds the activity's categories list itself, so the order set up in onCreate is the
            // order of the rows.
            this.items = categories;
            this.nameView = nameView;
            this.popup = popup;
        }

        @Override
        public final int getCount() {
            // A null or empty list both count as 0 rows.
            return (items != null && items.size() > 0) ? items.size() : 0;
        }

        @Override
        public final Object getItem(int arg0) {
            // Returns null for a null or empty list. An index past the end throws from List.get.
            return (items != null && items.size() > 0) ? items.get(arg0) : null;
        }

        @Override
        public final long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            View view = LayoutInflater.from(context).inflate(R.layout.polldown_list_item, parent, false);
            TextView nameView = (TextView) view.findViewById(R.id.tv_name);
            // The key is the visible label. The value is the category code.
            nameView.setText(((NameValue)items.get(position)).getKey());
            // The listener receives this adapter and the row position to find the chosen
            // NameValue.
            view.setOnClickListener(new CategoryFilterClickListener(this, position));
            return view;
        }
    }
}
