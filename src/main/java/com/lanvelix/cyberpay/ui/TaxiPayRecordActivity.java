/*
 * Shows taxi payment records in a GroupView as three month groups, the current month and the two
 * before it, with a total-amount bar. onResume calls reload, which runs an unfiltered journal
 * query in the background; processMessage rebuilds the groups, files each record by the first
 * seven characters of getBatchNo and expands group 0. Expanding a group that lacks records calls
 * queryGroup, whose reply reaches onGroupLoaded through processMessage. While a group may hold
 * more records, the groups after it wait in pendingGroups with pull-to-load enabled, and
 * restorePendingGroups puts them back in order.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cyberpay.common.app.HeartbeatServiceManager;
import com.lanvelix.cyberpay.common.util.DialogHelper;
import com.lanvelix.cyberpay.common.util.LoadingDialog;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.common.util.BackgroundTasks;
import com.lanvelix.cyberpay.model.MonthlyBill;
import com.lanvelix.cyberpay.model.PaymentRecord;
import com.lanvelix.cyberpay.model.TransJournalQuery;
import com.lanvelix.cyberpay.model.ResponseStatus;
import com.lanvelix.cyberpay.ui.widget.adapter.TaxiRecordAdapter;
import com.lanvelix.cyberpay.ui.widget.pull.view.GroupView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Per-month loading state lives in each MonthlyBill: getBillIndex reads -1 while the month's count
 * is unknown, and otherwise holds the record count the group is compared against to decide whether
 * more records remain.
 */
public class TaxiPayRecordActivity extends BaseActivity {
    GroupView groupView;
    /**
     * Built in initView over the groups list, so changes to groups appear after
     * notifyDataSetChanged.
     */
    private TaxiRecordAdapter groupAdapter;
    // 缓存根目录组
    List groups = new ArrayList();
    // 临时缓存存货组
    private List pendingGroups = new ArrayList();
    // 存放交易数据
    List records = new ArrayList();
    // Views
    private TextView titleView;
    // 查询按钮
    private TextView queryView;
    // 后退按钮
    private ImageView backView;
    // 总金额
    private TextView totalAmountView;
    // 总金额父容器
    private LinearLayout totalLayout;
    // 总金额额度
    String totalAmount;
    String queryMonth;
    // 记录总数
    String expectedCount;
    Context context = this;// 上下文
    // 标志对应位置row是否已经展开子列表
    boolean[] expandedFlags = new boolean[3];
    // 记录索引
    private HashMap groupIndexMap = new HashMap();
    private final int pageSize = 10;

    /**
     * Parses a yyyy-MM month, steps back one month with Calendar so a January input rolls over to
     * December of the year before, and formats it back as yyyy-MM; an unparsable input yields an
     * empty string.
     */
    private static String getLastMonth(String sDate) {
        String lastMonth = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        try {
            Date date = format.parse(sDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.MONTH, -1);
            Date d = cal.getTime();
            lastMonth = format.format(d);
        } catch (ParseException e) {

        }
        return lastMonth;
    }

    /**
     * Returns the last calendar day of a yyyy-MM month as yyyy-MM-dd, using getActualMaximum so
     * month length and leap years are respected (a leap-year February ends on day 29); an
     * unparsable input yields an empty string.
     */
    private static String getLastDayOfMonth(String sDate) {
        String lastDay = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat formatLastDay = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(sDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
            Date d = cal.getTime();
            lastDay = formatLastDay.format(d);
        } catch (ParseException e) {
        }
        return lastDay;
    }

    /**
     * With fewer than 10 records loaded, an unknown count or a loaded size below a known positive
     * count sends queryGroup and leaves the expansion to onGroupLoaded. With 10 or more loaded and
     * the size short of the count, collapseLaterGroups parks the later groups so pull-to-load can
     * fetch more. For example, count 25 with 10 loaded takes that path, while count 4 with 4
     * loaded just expands.
     */
    void expandGroupAt(int groupPosition) {
        // Parked groups are put back first so groupPosition indexes the full three-group list.
        restorePendingGroups();
        MonthlyBill monthlyBill = (MonthlyBill)groups.get(groupPosition);
        int currentSize = monthlyBill.getBillRecords().size();
        // processMessage applies the next successful non-reload reply to selectedGroup, so it must
        // be set before queryGroup runs.
        selectedGroup = groupPosition;
        if (currentSize < 10) {
            if (monthlyBill.getBillIndex() == -1
                    || (monthlyBill.getBillIndex() > 0 && currentSize < monthlyBill.getBillIndex())) {
                queryGroup(groupPosition);
                return;
            }
            else {
                // A month known to have no records gets one empty PaymentRecord, so the expanded
                // group has one child row.
                if (monthlyBill.getBillIndex() == 0 && monthlyBill.getBillRecords().size() == 0) {
                    PaymentRecord emptyRecord = new PaymentRecord();
                    ((MonthlyBill)groups.get(groupPosition)).addRecord(emptyRecord);
                }
                groupAdapter.notifyDataSetChanged();
                groupView.expandGroup(groupPosition);
            }
        }
        else {
            if (currentSize != monthlyBill.getBillIndex()) {
                collapseLaterGroups(groupPosition);
            }
            groupAdapter.notifyDataSetChanged();
            groupView.expandGroup(groupPosition);
        }
    }

    /**
     * Sets a group's count only while it is still -1, so a count already set is never overwritten;
     * ensureGroupCounts relies on this when it reaches the same group more than once.
     */
    private void setGroupCount(int index, int count) {
        if (((MonthlyBill)groups.get(index)).getBillIndex() == -1) {
            ((MonthlyBill)groups.get(index)).setBillIndex(count);
        }
    }

    /**
     * 查询方法
     */
    private void queryRecords(JSONObject requestObj) {
        // Only one query runs at a time: while loadingMore is set the request is dropped, and
        // processMessage clears the flag after every reply.
        if (!this.loadingMore) {
            BackgroundTasks.execute(new TaxiPayRecordLoadTask(this, requestObj));
        }
    }

    /**
     * 根据组索引查询组数据
     * 
     * @param groupPosition
     */
    void queryGroup(int groupPosition) {
        MonthlyBill bill = (MonthlyBill)groups.get(groupPosition);
        int count = bill.getBillRecords().size();
        // The query spans the whole month, from day 01 to the day getLastDayOfMonth returns.
        String startDate = String.valueOf(bill.getBillMonth()) + "-01";
        String endDate = getLastDayOfMonth(bill.getBillMonth());
        TransJournalQuery journalQuery = new TransJournalQuery();
        journalQuery.setStartDate(startDate);
        journalQuery.setEndDate(endDate);
        // When the group already holds records, the end journal number is taken from the
        // getFeeAmount value of the last loaded record; an empty group sends no end journal
        // number.
        if (count > 0) {
            journalQuery.setEndJnlNo(((PaymentRecord)bill.getBillRecords().get(count - 1)).getFeeAmount());
        }
        queryRecords(journalQuery.toJson());
    }

    /**
     * Static entry to expandGroupAt that takes the activity explicitly.
     */
    static void openGroup(TaxiPayRecordActivity activity, int groupPosition) {
        activity.expandGroupAt(groupPosition);
    }

    /**
     * Runs once per marked group; if the flag is already set nothing happens. For group 0 or 1,
     * the groups after it move from the end of groups into pendingGroups, last first: with groups
     * A, B, C and position 0, pendingGroups becomes C, B and groups only A. Group 2 has no later
     * groups, so only the flag and pull-to-load change.
     */
    void collapseLaterGroups(int groupPosition) {
        if (!this.expandedFlags[groupPosition]) {
            this.expandedFlags[groupPosition] = true;
            if (groupPosition < 2) {
                for (int index = this.groups.size() - 1; index > groupPosition; index--) {
                    this.pendingGroups.add((MonthlyBill)this.groups.get(index));
                    this.groups.remove(index);
                }
            }
            this.groupView.setPullLoadEnable(true);
        }
    }

    /**
     * 收起已展开的组并展开下一组，未展开时直接展开该组
     */
    static void toggleGroup(TaxiPayRecordActivity activity, int groupPosition) {
        // If the group is open it is collapsed, and when no other open group still carries a flag,
        // unmarkGroup turns pull-to-load off. Selection then moves to the next group, which is
        // expanded unless its index would be 3 or more, so collapsing group 2 opens nothing. A
        // closed group is expanded directly.
        boolean hasMarkedGroup = false;
        if (activity.groupView.isGroupExpanded(groupPosition)) {
            activity.collapseGroupAt(groupPosition);
            for (int index = 0; index < activity.expandedFlags.length; index++) {
                if (activity.groupView.isGroupExpanded(index) && activity.expandedFlags[index]) {
                    hasMarkedGroup = true;
                    break;
                }
            }
            if (!hasMarkedGroup) {
                activity.unmarkGroup(groupPosition);
            }
            activity.selectedGroup = groupPosition + 1;
            if (activity.selectedGroup >= 3) {
                return;
            }
        }
        else {
            activity.selectedGroup = groupPosition;
        }
        activity.expandGroupAt(activity.selectedGroup);
    }

    /**
     * Appends pendingGroups from last to first, undoing the reverse order collapseLaterGroups
     * stored them in, so C, B comes back as B then C after A; the list is then emptied so a second
     * call adds nothing.
     */
    void restorePendingGroups() {
        if (this.pendingGroups.size() > 0) {
            int index = this.pendingGroups.size() - 1;
            for (; index >= 0; index--) {
                this.groups.add((MonthlyBill)this.pendingGroups.get(index));
            }
            this.pendingGroups.clear();
        }
    }

    /**
     * Clears a group's flag and turns pull-to-load off; groups parked in pendingGroups stay parked
     * until restorePendingGroups runs.
     */
    final void unmarkGroup(int groupPosition) {
        this.expandedFlags[groupPosition] = false;
        this.groupView.setPullLoadEnable(false);
    }

    /**
     * Clears resumed, then reloads all data.
     */
    static void requery(TaxiPayRecordActivity activity) {
        activity.resumed = false;
        activity.reload();
    }

    static void loadGroup(TaxiPayRecordActivity activity, int groupPosition) {
        activity.queryGroup(groupPosition);
    }

    /**
     * Stops both the pull-to-refresh and the load-more indicators; called after each group reply
     * and at the end of a reload reply.
     */
    void resetGroupView() {
        this.groupView.stopRefresh();
        this.groupView.stopLoadMore();
    }

    /**
     * Collapses a group in the view and clears its flag, without touching pull-to-load or
     * pendingGroups.
     */
    final void collapseGroupAt(int groupPosition) {
        this.groupView.collapseGroup(groupPosition);
        this.expandedFlags[groupPosition] = false;
    }

    /**
     * 初始化全部数据
     */
    final void reload() {
        // reloading makes processMessage clear groupIndexMap and groups and rebuild the three
        // month groups from the reply. Flags and pendingGroups are reset here so no group stays
        // marked from earlier data, and the query carries only TransJournalQuery defaults.
        this.reloading = true;
        this.pendingGroups.clear();
        this.expandedFlags[0] = this.expandedFlags[1] = this.expandedFlags[2] = false;
        this.groupView.setPullLoadEnable(false);
        queryRecords(new TransJournalQuery().toJson());
    }

    /**
     * Handles a group reply after processMessage has merged its records. Once the size reaches
     * getBillIndex the group is complete: an empty month gets a placeholder record, parked groups
     * come back and pull-to-load is turned off. Otherwise the later groups are parked so
     * pull-to-load can fetch the rest. The group is expanded either way.
     */
    private void onGroupLoaded(int groupPosition) {
        MonthlyBill bill = (MonthlyBill)groups.get(groupPosition);
        int count = bill.getBillRecords().size();
        // 重置界面
        resetGroupView();
        if (count >= bill.getBillIndex()) {
            if (bill.getBillIndex() == 0 && count == 0) {
                PaymentRecord emptyRecord = new PaymentRecord();
                ((MonthlyBill)groups.get(groupPosition)).addRecord(emptyRecord);
            }
            restorePendingGroups();
            unmarkGroup(groupPosition);
        }
        else {
            collapseLaterGroups(groupPosition);
        }
        groupAdapter.notifyDataSetChanged();
        groupView.expandGroup(groupPosition);
    }

    /**
     * Sets the flag that makes queryRecords skip new requests until processMessage clears it.
     */
    static void markLoadingMore(TaxiPayRecordActivity activity) {
        activity.loadingMore = true;
    }

    /**
     * Fixes counts after a reload. When group 0 holds exactly expectedCount records, that is its
     * count. Otherwise each group from 2 down that holds records fixes every group before it at
     * its current size; with records in groups 0 and 1 but none in 2, group 0 gets its size and
     * group 1 stays -1. Needs the three groups processMessage builds for a non-empty reply and a
     * numeric expectedCount.
     */
    private void ensureGroupCounts() {
        int count = ((MonthlyBill)groups.get(0)).getBillRecords().size();
        if (count == Integer.parseInt(expectedCount)) {
            setGroupCount(0, count);
        }
        else {
            for (int index = 2; index >= 0; index--) {
                int size = ((MonthlyBill)groups.get(index)).getBillRecords().size();
                if (size > 0) {
                    for (int idx = index - 1; idx >= 0; idx--) {
                        setGroupCount(idx, ((MonthlyBill)groups.get(idx)).getBillRecords().size());
                    }
                }
            }
        }
    }

    /**
     * Wires the header query button, the footer back button and the GroupView with its total bar,
     * pinned group header, adapter and listeners.
     */
    @Override
    protected final void initView() {
        super.initView();
        // set titile
        this.titleView = ((TextView)findViewById(R.id.id_common_header_txt_title));
        this.titleView.setText(R.string.taxi_record_title);
        // set query symbol
        this.queryView = ((TextView)findViewById(R.id.id_common_header_tv_query));
        this.queryView.setVisibility(View.VISIBLE);
        this.queryView.setText(R.string.common_query);
        this.queryView.setOnClickListener(new TaxiPayRecordConditionClickListener(this));
        // set back symbol
        this.backView = ((ImageView)findViewById(R.id.id_common_footer_img_back));
        this.backView.setVisibility(View.VISIBLE);
        this.backView.setOnClickListener(new TaxiPayRecordCloseListener(this));
        // reference list view
        this.groupView = ((GroupView)findViewById(R.id.id_groupView));
        // create total amount view
        totalLayout = (LinearLayout)LinearLayout.inflate(context, R.layout.taxi_record_total, null);
        // set total height
        int totalHeight = (int)getResources().getDimension(R.dimen.taxi_total_height);
        this.groupView.setTotalView(totalLayout, totalHeight);
        // reference total amount view
        totalAmountView = (TextView)findViewById(R.id.id_taxi_total_amount);
        // set total view event listener
        totalLayout.setOnClickListener(new TaxiPayRecordQueryClickListener(this));
        // Stays hidden until processMessage sees a reload reply with records.
        this.groupView.getTotalBar().hide();
        // create grop item view header
        this.groupView.setGroupHeaderView(getLayoutInflater().inflate(R.layout.taxi_record_group_item_header, this.groupView, false));
        this.groupView.initPinnedHeader();
        // Pull-to-load stays off until collapseLaterGroups enables it.
        this.groupView.setPullLoadEnable(false);
        groupAdapter = new TaxiRecordAdapter(this, this.groups, this.groupView);
        this.groupView.setGroupAdapter(groupAdapter);
        this.groupView.setGroupIndicator(null);
        // set group expand event listener
        this.groupView.setGroupExpandListener(new TaxiPayRecordGroupExpandListener(this));
        // set group click event listener
        this.groupView.setGroupClickListener(new TaxiPayRecordGroupClickListener(this));
        // set scrolle event
        this.groupView.setGroupScrollListener(new TaxiPayRecordGroupScrollListener(this));
    }

    /**
     * Handles every query reply. A reload reply clears all groups first; when records is non-empty
     * and no groups exist, three groups are created for currentMonth and the two months before it,
     * with currentMonth defaulting to the present yyyy-MM. Each record joins the group whose month
     * matches the first seven characters of getBatchNo; a batch number of seven or fewer
     * characters, or a month outside the three groups, leaves the record out.
     */
    @Override
    public final boolean processMessage(Message msg) {
        // 关闭加载
        LoadingDialog.dismiss();
        if (records.size() >= 0) {
            if (reloading) {
                groupIndexMap.clear();
                groups.clear();
            }
            if (records == null || records.size() == 0) {
                // 当前列表为空的情况
            }
            else {
                if (groupIndexMap.size() <= 0) {
                    if (StringUtils.isEmpty(currentMonth)) {
                        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM");
                        Date date = new Date();
                        currentMonth = DATE_FORMAT.format(date);
                    }
                    MonthlyBill currentBill = new MonthlyBill();
                    currentBill.setBillMonth(currentMonth);
                    groups.add(currentBill);
                    groupIndexMap.put(currentMonth, 0);

                    String lastMonth = TaxiPayRecordActivity.getLastMonth(currentMonth);
                    MonthlyBill lastBill = new MonthlyBill();
                    lastBill.setBillMonth(lastMonth);
                    groupIndexMap.put(lastMonth, 1);
                    groups.add(lastBill);

                    lastMonth = TaxiPayRecordActivity.getLastMonth(lastMonth);
                    MonthlyBill beforeBill = new MonthlyBill();
                    beforeBill.setBillMonth(lastMonth);
                    groupIndexMap.put(lastMonth, 2);
                    groups.add(beforeBill);
                }
                int count = records.size();
                for (int index = 0; index < count; index++) {
                    PaymentRecord record = (PaymentRecord)records.get(index);
                    String date = record.getBatchNo();
                    String month = null;
                    if (!StringUtils.isEmpty(date) && date.length() > 7) {
                        month = date.substring(0, 7);
                    }
                    if (groupIndexMap.containsKey(month)) {
                        ((MonthlyBill)groups.get((Integer)groupIndexMap.get(month))).getBillRecords().add(record);
                    }
                }
            }
        }
        if (msg.what == MSG_QUERY_OK) {
            if (reloading) {
                if (records.size() == 0) {
                    this.groupView.getTotalBar().setShown(false);
                }
                else {
                    this.groupView.getTotalBar().setShown(true);
                    // Counts are fixed and all three groups collapsed before group 0 is expanded,
                    // so flags and pull-to-load start from what expandGroupAt sets.
                    ensureGroupCounts();
                    collapseGroupAt(0);
                    collapseGroupAt(1);
                    collapseGroupAt(2);
                    expandGroupAt(0);
                    if (!StringUtils.isEmpty(totalAmount)) {
                        totalAmountView.setText(StringUtils.formatAmount(totalAmount));
                    }
                }
            }
            else {
                // A group reply goes to selectedGroup. A missing count becomes expectedCount minus
                // this reply's size plus the group's new size: with expectedCount 25, a 10-record
                // reply and 10 records now in the group, the count is 25.
                if (this.selectedGroup < this.groups.size()) {
                    int groupToLoad = this.selectedGroup;
                    int count = Integer.parseInt(expectedCount);
                    MonthlyBill bill = (MonthlyBill)this.groups.get(groupToLoad);
                    if (bill.getBillIndex() == -1) {
                        int index = count - records.size();
                        int size = bill.getBillRecords().size();
                        index += size;
                        bill.setBillIndex(index);
                    }
                    onGroupLoaded(selectedGroup);
                }
            }
        }
        else if (msg.what == MSG_QUERY_ERROR) {
            // The error reply carries a ResponseStatus whose text is shown as an alert.
            DialogHelper.showAlert(this, ((ResponseStatus)msg.obj).toString());
        }
        // The reload flag is cleared whatever the reply, so a failed reload does not make the next
        // group reply clear the groups.
        if (this.reloading) {
            this.reloading = false;
            resetGroupView();
        }
        this.loadingMore = false;
        return true;
    }

    /**
     * Values compared with msg.what in processMessage.
     */
    final private int MSG_QUERY_OK = 7897;
    final private int MSG_QUERY_ERROR = 7898;
    /**
     * True from reload until processMessage handles the next reply.
     */
    private boolean reloading = false;

    /**
     * -1 until a group is expanded or toggled; processMessage uses it to pick the group for a
     * non-reload reply.
     */
    int selectedGroup = -1;
    /**
     * Empty until processMessage fills it on the first non-empty reply; from then on it anchors
     * the three month groups.
     */
    private String currentMonth = "";
    boolean loadingMore = false;
    /**
     * Set true in onResume and false in requery.
     */
    boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taxi_record_layout);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume binds the heartbeat service and reloads from scratch, discarding the groups
        // already loaded.
        HeartbeatServiceManager.getInstance().bindHeartService(this);
        this.resumed = true;
        reload();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbinds the heartbeat service bound in onResume.
        HeartbeatServiceManager.getInstance().unbindHeartService(this);
    }
}
