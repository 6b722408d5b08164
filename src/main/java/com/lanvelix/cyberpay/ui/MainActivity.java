/*
 * Runs the home screen, which shows the menu entries as swipeable pages of at most 12 grid cells,
 * with one indicator dot per page below them. Each page needs an adapter in MenuState.listeners
 * and a view in CyberViewPager.pageViews. Both are static lists that every page method edits
 * together. When there are exactly two pages, pageViews also holds two extra grid views bound to
 * the same two adapters, so it has four entries. loadPages builds the pages from MenuState's menu
 * list, addElement and addPage grow them, refreshPage removes pages after a menu item is dropped,
 * and exitEditMode leaves edit mode and saves the menus. A Baidu location listener fills
 * GlobalState.cityName and the header city text.
 */
package com.lanvelix.cyberpay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanvelix.cbframework.CbFramework;
import com.lanvelix.cbframework.FrameworkListener;
import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cbframework.bugreport.BugReporter;
import com.lanvelix.cyberpay.common.AppConstants;
import com.lanvelix.cyberpay.common.callback.ActionCallback;
import com.lanvelix.cyberpay.common.callback.XmlPageCallback;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.app.ServerRequests;
import com.lanvelix.cyberpay.common.util.CommonDialog;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.MenuState;
import com.lanvelix.cyberpay.common.util.MenuSync;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;
import com.lanvelix.cyberpay.common.util.ToastUtil;
import com.lanvelix.cyberpay.common.identity.CompletionLauncher;
import com.lanvelix.cyberpay.model.ConfigManager;
import com.lanvelix.cyberpay.model.RecommendChecker;
import com.lanvelix.cyberpay.model.UpdateChecker;
import com.lanvelix.cyberpay.ui.adapter.MenuGridAdapter;
import com.lanvelix.cyberpay.ui.adapter.PageViewAdapter;
import com.lanvelix.cyberpay.ui.view.CyberPagerMenuGridView;
import com.lanvelix.cyberpay.ui.view.CyberViewPager;

import java.util.List;

import org.dom4j.Element;

/**
 * 主界面Activity
 */
public class MainActivity extends BaseActivity implements View.OnClickListener
{
    /** 每页菜单数 */
    private static final int                PAGE_SIZE        = 12;

    /**
     * Refers to the activity itself and serves as the Context for toasts and the location warning
     * dialog.
     */
    private Context                         context          = MainActivity.this;
    /** 主菜单顶部 */
    private FrameLayout                     mainHeader       = null;
    /** 编辑菜单顶部 */
    private FrameLayout                     editHeader       = null;
    /** 头部文字 */
    private TextView                        cityText         = null;
    /** 触发返回键时间 */
    private long                            lastBackPressTime = 0l;

    /**
     * Assigned in initViews, so loadPages and the refresh methods can only run after initViews.
     */
    CyberViewPager                   viewPager        = null;
    /** 底部的指示小图标 */
    private LinearLayout                    tagContainer     = null;
    /** viewPager适配器 */
    private PageViewAdapter                 pagerAdapter     = null;
    /** 百度定位 */
    public LocationClient                   locationClient;
    /**
     * Created with the activity, registered with locationClient in onCreate and unregistered in
     * onDestroy.
     */
    public BDLocationListener               locationListener = new LocationReceiver();

    /** 登录状态图标和引导图 */
    private ImageView                       loginStatusImage, guideImage1, guideImage2;

    /**
     * Holds the location warning dialog currently shown, if any, so that LocationReceiver can
     * dismiss it before it shows a new one.
     */
    CommonDialog                            warnDialog;

    /** 菜单Dom树变更监听 */
    private FrameworkListener.ListListener  domListener      = new MenuDataChangeListener(this);
    /** 状态回调 */
    private ActionCallback                  statusListener   = new MainStopAnimationCallback(this);
    /** 系统菜单监听 */
    private XmlPageCallback                 dataListener     = new MainActivityActionCallback(this);

    /**
     * 创建一个GridView
     * 
     * @param adapter
     * @return
     */
    private CyberPagerMenuGridView createGridView (MenuGridAdapter adapter)
    {
        // 创建一个GridView
        CyberPagerMenuGridView gridview = (CyberPagerMenuGridView) View.inflate(
                this, R.layout.maingridview, null);
        // With a null adapter the grid is returned with no adapter set.
        if (adapter != null)
        {
            // 设置适配器
            gridview.setAdapter(adapter);
        }

        return gridview;
    }

    /**
     * 刷新ViewPager上所有的GridView
     */
    final void refreshPage (int updatePos)
    {
        // Reads the element at updatePos and removes it from the menu data before the pages are
        // counted, so the counts below no longer include it.
        Element updateElement = MenuState.selectMenuAt(updatePos);
        MenuState.removeMenuAt(updatePos);

        try
        {
            // The entry whose id is "add" gets no icon download. Any other removed element has its
            // icon fetched with the suffix below from AppConstants.clientImageUrl.
            if (!"add".equals(updateElement.attributeValue("id")))
            {
                // 下载菜单图标
                final String downloadSuffix = "_ANDROID_HOME_S.png";
                MenuState.downloadIcon(updateElement, downloadSuffix,
                        AppConstants.clientImageUrl);
            }

            // GridView的个数
            int gridViewCount = MenuState.listeners.size();
            // list的个数
            List<Element> list = MenuState.getMenuList();
            // With no menu list there is nothing to lay out, and the pages are left unchanged.
            if (null == list)
            {
                return;
            }
            // 确定list可以有多少页
            int countPage = list.size() / PAGE_SIZE;
            // Rounds the page count up, so 24 items give 2 pages and 25 items give 3.
            if (list.size() % PAGE_SIZE != 0)
            {
                countPage++;
            }
            // GridView多于页数时，移除多余的GridView
            if (gridViewCount > countPage)
            {
                // At most one page is dropped per call: the page at index countPage, which is the
                // first index past the pages still needed.
                LogUtils.logTagged("刷新", "刷新所有的   " + gridViewCount + "  个GridView");
                // 移除未用的GridView
                LogUtils.logTagged("移除", "移除第   " + countPage + "  个");
                // For example, with 3 adapters and 24 items countPage is 2, so the third adapter
                // is removed.
                MenuState.listeners.remove(countPage);

                // Going from three pages to two, pageViews [v0, v1, v2] loses v2, and two fresh
                // views over the same two adapters are appended, which gives the four-entry layout
                // used for two pages.
                if (MenuState.listeners.size() == 2)
                {
                    MenuGridAdapter listener1 = (MenuGridAdapter) MenuState.listeners.get(0);
                    MenuGridAdapter listener2 = (MenuGridAdapter) MenuState.listeners.get(1);
                    CyberPagerMenuGridView gridview1 = createGridView(listener1);
                    CyberPagerMenuGridView gridview2 = createGridView(listener2);
                    CyberViewPager.pageViews.remove(countPage);
                    CyberViewPager.pageViews.add(gridview1);
                    CyberViewPager.pageViews.add(gridview2);
                }
                else if (MenuState.listeners.size() == 1)
                {
                    // Going from two pages to one, the four entries shrink to the first view
                    // alone. The removals run from the highest index down so that each index is
                    // still valid when it is removed.
                    CyberViewPager.pageViews.remove(3);
                    CyberViewPager.pageViews.remove(2);
                    CyberViewPager.pageViews.remove(1);
                }
                else
                {
                    CyberViewPager.pageViews.remove(countPage);
                }

                // 移除一个标签
                if (tagContainer.getChildCount() > 1)
                {
                    // Drops the last dot, but the first dot always stays.
                    tagContainer.removeViewAt(tagContainer.getChildCount() - 1);
                }

                // Set so that the pager is refreshed again after the page ranges below have been
                // reloaded.
                MenuState.ready = true;

                // Recounted because an adapter was just removed.
                gridViewCount = MenuState.listeners.size();
                list = MenuState.getMenuList();

                // 如果选中的GridView已经移除了，切换到前一页
                if (CyberViewPager.currentPage == gridViewCount)
                {
                    // If the selected page was the one removed, the selection moves back one page,
                    // but never below 0.
                    CyberViewPager.currentPage--;
                    if (CyberViewPager.currentPage < 0)
                    {
                        CyberViewPager.currentPage = 0;
                    }
                }

                // 刷新ViewPager
                refreshViewPager();
            }

            LogUtils.logTagged("刷新", "刷新所有的   " + gridViewCount + "  个GridView");

            // Reloads each page's range of the menu list. Every page gets 12 items except the
            // last, which takes the remainder. With 25 items the ranges are 0–12, 12–24 and 24–25.
            for (int i = 0; i < gridViewCount; i++)
            {
                // 获取adapter
                MenuGridAdapter listener = (MenuGridAdapter) MenuState.listeners.get(i);
                int startIdx = i * PAGE_SIZE;
                int endIdx = PAGE_SIZE;
                // 数据设置
                if (i == gridViewCount - 1)
                {
                    if (list.size() % PAGE_SIZE != 0)
                    {
                        endIdx = list.size() % PAGE_SIZE;
                    }
                }
                listener.loadItems(startIdx, startIdx + endIdx);

                LogUtils.logTagged("每页的最后一个item", "最后一个item的APPNAME为   "
                        + MenuState.selectMenuAt(startIdx + endIdx).attributeValue(
                                "title"));
                LogUtils.logTagged("刷新", "刷新第   " + (i + 1) + "  个GridView");
                // 刷新gridview
                listener.notifyDataSetChanged();
            }

            // 刷新ViewPager
            if (MenuState.ready)
            {
                refreshViewPager();
            }
        }
        catch (Exception e)
        {
            // Any exception stops the rest of the refresh and is only logged.
            LogUtils.logException(e);
        }

    }

    /**
     * 添加多个元素，全部添加后提醒
     * @param list
     */
    final void addElements (List<Element> list)
    {
        // A null or empty list does nothing and shows no toast. Otherwise a single toast follows
        // once all elements have been added.
        if (list != null && !list.isEmpty())
        {
            for (Element element : list)
            {
                addElement(element);
            }
            showAddSuccess();
        }
    }

    /**
     * 按当前菜单数刷新页面
     */
    final void refreshMenus ()
    {
        List<Element> list = MenuState.getMenuList();
        if (list != null)
        {
            // Passes the current menu size as the position to remove and refresh.
            refreshPage(list.size());
        }
    }

    /**
     * 添加一个元素
     * @param element
     */
    final void addElement (Element element)
    {
        try
        {
            // 菜单中尚无该项时才添加
            if (!MenuState.hasMenu(element))
            {
                // An element that is already in the menu is skipped entirely, with no refresh.
                List<Element> list = MenuState.getMenuList();
                if (null == list)
                {
                    return;
                }

                // A new item is inserted before the last menu entry. An element with id "add" is
                // not inserted, but it still goes through the URL check and page refresh below.
                if (element != null && !"add".equals(element.attributeValue("id")))
                {
                    MenuState.insertMenu(list.size() - 1, element);
                }

                // 如果是H5项目，立即发起检查更新
                String url = element.attributeValue("url");
                if (!TextUtils.isEmpty(url))
                {
                    // The URL is split on "|". A value such as "html|x" has "html" as its first
                    // part and at least two parts. It triggers a MenuConfig update check with the
                    // stored copy's id and version (default ""), and that copy is flagged with
                    // _downLoadFlag="1".
                    String[] array = url.trim().split("\\|");
                    if (array.length > 1 && "html".equals(array[0]))
                    {
                        Element element2 = MenuState.findMenu(element);
                        MenuConfig.checkUpdate(element2.attributeValue("id"),
                                element2.attributeValue("version", ""));

                        element2.addAttribute("_downLoadFlag", "1");
                    }
                }

                // 刷新GridView
                list = MenuState.getMenuList();
                if (null == list)
                {
                    return;
                }
                LogUtils.logTagged("listsize", "==>" + list.size());
                // The remainder tells whether the new item overflows the last page.
                int yu = list.size() % PAGE_SIZE;
                MenuGridAdapter listener = (MenuGridAdapter) MenuState.listeners.get(MenuState.listeners.size() - 1);

                // With more than one page and a remainder of 1, the last item starts a new page.
                // For 25 items and 2 adapters, the second adapter loads 12–24 and addPage creates
                // a page for 24–25.
                if (yu == 1 && list.size() > PAGE_SIZE)
                {
                    listener.loadItems((MenuState.listeners.size() - 1)
                            * PAGE_SIZE, list.size() - 1);
                    listener.notifyDataSetChanged();
                    // 添加一个新的ViewPager项目
                    addPage();
                }
                else
                {
                    // Otherwise the last adapter extends to the end of the list. For 20 items and
                    // 2 adapters, it loads 12–20.
                    listener.loadItems((MenuState.listeners.size() - 1)
                            * PAGE_SIZE, list.size());
                    listener.notifyDataSetChanged();
                }
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
    }

    /**
     * 跳转到其它页面
     * @param page
     */
    final void openPage (Class<?> page)
    {
        // FLAG_ACTIVITY_CLEAR_TOP reuses the target activity if it is already in the task. The
        // update and recommend checkers are released once it has been started.
        Intent intent = new Intent(MainActivity.this, page);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        UpdateChecker.getInstance().release();// 取消监听
        RecommendChecker.getInstance().release();// 取消监听
    }

    /**
     * 加载数据
     */
    private void loadPages ()
    {
        // The menu data is prepared with MenuState.addAddButton before the list is read and the
        // page count is taken.
        LogUtils.logTagged("add", "add所有的 GridView 数据");
        // 初始化所有的GridView，先处理数据，再创建视图
        MenuState.addAddButton();

        // 获取主数据
        List<Element> list = MenuState.getMenuList();
        if (null == list)
        {
            return;
        }
        LogUtils.logTagged("list", "list.size==>" + list.size());

        // 确定list可以有多少页
        boolean yuShu = false;
        int count = list.size() / PAGE_SIZE;
        // Rounds the page count up, and an empty list gives zero pages. For 13 items there are 2
        // pages, and the last one holds 1 item.
        if (list.size() > 0 && list.size() % PAGE_SIZE != 0)
        {
            yuShu = true;
            count++;
        }

        LogUtils.logTagged("count", "count==>" + count);

        // 传入GridView适配器的子list
        int startIndex = 0;
        int endIndex = 0;
        // 初始化所有页
        for (int index = 0; index < count; index++)
        {
            startIndex = index * PAGE_SIZE;
            // 设置最后一页的大小
            endIndex = PAGE_SIZE;
            if (index == count - 1)
            {
                if (yuShu)
                {
                    endIndex = list.size() % PAGE_SIZE;
                }
            }
            LogUtils.logTagged("子list[" + index + "]", "startIndex= " + startIndex + "  endIndex= "
                    + endIndex);

            // 获取MenuGridAdapter
            MenuGridAdapter adapter = new MenuGridAdapter(this, startIndex,
                    endIndex + startIndex);
            // 创建pagerGridView
            CyberPagerMenuGridView pagerView = createGridView(adapter);

            // 将MenuGridAdapter放到MenuState.listeners中
            MenuState.listeners.add(adapter);
            // Each page's adapter and view are appended at the same index, and one dot is added
            // per page.
            CyberViewPager.pageViews.add(pagerView);

            // 指示小图标集合
            addTagView();
        }

        // Exactly two pages get two extra views over the same adapters, as refreshPage and addPage
        // expect.
        if (MenuState.listeners.size() == 2)
        {
            MenuGridAdapter listener1 = (MenuGridAdapter) MenuState.listeners.get(0);
            MenuGridAdapter listener2 = (MenuGridAdapter) MenuState.listeners.get(1);

            CyberPagerMenuGridView gridview1 = createGridView(listener1);
            CyberPagerMenuGridView gridview2 = createGridView(listener2);
            CyberViewPager.pageViews.add(gridview1);
            CyberViewPager.pageViews.add(gridview2);
        }

        // The pager adapter is built once from CyberViewPager.pageViews. Later loads set it on the
        // pager again and notify it.
        if (null == pagerAdapter)
        {
            // 设置ViewPager的适配器
            pagerAdapter = new PageViewAdapter(CyberViewPager.pageViews);
            viewPager.setAdapter(pagerAdapter);
        }
        else
        {
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加一页
     */
    private void addPage ()
    {
        // The new page starts where the existing pages end, at page count × 12, and runs to the
        // end of the menu list.
        int startIndex = MenuState.listeners.size() * PAGE_SIZE;
        int endIndex = MenuState.getMenuList().size();

        // 获取MenuGridAdapter
        MenuGridAdapter adapter = new MenuGridAdapter(this, startIndex, endIndex);
        // 创建pagerGridView
        CyberPagerMenuGridView pagerView = createGridView(adapter);

        // 将MenuGridAdapter放到MenuState.listeners中
        MenuState.listeners.add(adapter);
        CyberViewPager.pageViews.add(pagerView);
        // Going from one page to two, pageViews [v0, v1] gets two extra views over the same
        // adapters appended.
        if (MenuState.listeners.size() == 2)
        {
            MenuGridAdapter listener1 = (MenuGridAdapter) MenuState.listeners.get(0);
            MenuGridAdapter listener2 = (MenuGridAdapter) MenuState.listeners.get(1);
            CyberPagerMenuGridView gridview1 = createGridView(listener1);
            CyberPagerMenuGridView gridview2 = createGridView(listener2);
            CyberViewPager.pageViews.add(gridview1);
            CyberViewPager.pageViews.add(gridview2);
        }
        else if(MenuState.listeners.size() == 3 )
        {
            // Going from two pages to three, [v0, v1, d0, d1, v2] drops d1 and then d0, which
            // leaves [v0, v1, v2]. The higher index goes first so that index 2 still points at d0.
            CyberViewPager.pageViews.remove(3);
            CyberViewPager.pageViews.remove(2);
        }

        // 指示小图标集合
        addTagView();

        // 添加一页之后要重新Adapter刷新一下
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    /** 添加底部指示小图标 */
    private void addTagView ()
    {
        // Adds one dot per call and repaints the selection state of every dot.
        LogUtils.logTagged("刷新", "刷新底部的标签");
        ImageView tagView = (ImageView) View.inflate(this, R.layout.single_bottomtag, null);
        tagContainer.addView(tagView);

        updateTagSelection();
    }

    /** 更新标签选择状态 */
    final void updateTagSelection ()
    {
        // Only the dot whose index equals CyberViewPager.currentPage is shown as selected.
        int count = tagContainer.getChildCount();
        for (int i = 0; i < count; i++)
        {
            ImageView v = (ImageView) tagContainer.getChildAt(i);
            if (CyberViewPager.currentPage == i)
            {
                v.setImageResource(R.drawable.menu_selected);
            }
            else
            {
                v.setImageResource(R.drawable.menu_unselected);
            }
        }
    }

    /**
     * 重新加载Page页面
     */
    final void reloadPages ()
    {
        // 清空MenuGridAdapter和pagerList
        clearAll();
        // The pages are cleared before loading so that the adapters, views and dots are not
        // appended twice.
        loadPages();
    }

    /** 清空数据 */
    private void clearAll ()
    {
        // Each target is null-checked because onCreate calls this before initViews has set
        // tagContainer.
        if (MenuState.listeners != null)
        {
            MenuState.listeners.clear();
        }
        if (CyberViewPager.pageViews != null)
        {
            CyberViewPager.pageViews.clear();
        }
        if (null != tagContainer)
        {
            tagContainer.removeAllViews();
        }
    }

    /** 添加成功后提醒Toast */
    final void showAddSuccess ()
    {
        ToastUtil.showToast(context, R.string.menu_add_success);
    }

    /** 刷新ViewPager */
    final void refreshViewPager ()
    {
        LogUtils.logTagged("刷新", "刷新 主界面viewpager");
        // The adapter is set on the pager again and then notified, so the pager picks up views
        // that were added or removed in pageViews.
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        //设置小图标标签选中状态
        updateTagSelection();
    }

    /** 退出编辑模式 */
    final void exitEditMode ()
    {
        // 退出编辑状态
        MenuState.syncing = false;
        // Leaves edit mode: paging is enabled again and MenuState's edit counters and flags are
        // reset before the add button is restored.
        MenuState.setUpdating(false);
        // 设置可以翻页
        CyberViewPager.pagingEnabled = true;
        MenuState.counter = 0;
        MenuState.showing = false;

        MenuState.resetState();

        // 显示Add按钮
        MenuState.addAddButton();

        // 菜单数超出一页且余1个时，加上新的一页
        List<Element> list = MenuState.getMenuList();
        // If restoring the add button leaves one item over a full page, for example 25 items, a
        // new page is added for it.
        if (list != null && list.size() > PAGE_SIZE && list.size() % PAGE_SIZE == 1)
        {
            addPage();
        }

        // 切换Header
        updateEditHeader();

        LogUtils.logTagged("刷新", "刷新所有的gridview");
        // 获取所有的主菜单
        list = MenuState.getMenuList();
        if (list != null)
        {
            // 刷新所有的gridview
            int gridViewCount = MenuState.listeners.size();
            for (int i = 0; i < gridViewCount; i++)
            {
                MenuGridAdapter listener = (MenuGridAdapter) MenuState.listeners.get(i);
                if (i == gridViewCount - 1)
                {
                    // Only the last page's range is reloaded to reach the end of the list. Every
                    // page has its hidden position cleared.
                    listener.loadItems(i * PAGE_SIZE, list.size());
                }
                listener.setHiddenPosition(GridView.INVALID_POSITION);
            }
        }

        // 同步菜单
        MenuSync.compareMenus();

        // 重新将主界面数据存入文件
        MenuState.saveMenus();
    }

    /**
     * 更新Header
     */
    final void updateEditHeader ()
    {
        // While MenuState.syncing is true the edit header replaces the main header.
        if (MenuState.syncing)
        {
            mainHeader.setVisibility(View.GONE);
            editHeader.setVisibility(View.VISIBLE);
        }
        else
        {
            mainHeader.setVisibility(View.VISIBLE);
            editHeader.setVisibility(View.GONE);
        }
    }

    /** 刷新城市名称 */
    private void updateCityText ()
    {
        // City names longer than three characters are cut to their first three characters followed
        // by "...". A null or empty name is passed through unchanged.
        String city = !TextUtils.isEmpty(GlobalState.cityName)
                && GlobalState.cityName.length() > 3 ? GlobalState.cityName.substring(0,
                3) + "..." : GlobalState.cityName;
        cityText.setText(city);
    }

    /**
     * 该方法仅在本Activity中调用，init all View
     */
    @Override
    protected final void initViews ()
    {
        // Looks up the header, pager and dot views and wires the click handlers. The page-building
        // methods depend on viewPager and tagContainer being set here.
        super.initViews();

        mainHeader = (FrameLayout) findViewById(R.id.id_main_header);
        editHeader = (FrameLayout) findViewById(R.id.id_main_edit_header);
        // 城市按钮
        LinearLayout cityButton = (LinearLayout) findViewById(R.id.id_city);
        cityButton.setOnClickListener(this);

        cityText = (TextView) findViewById(R.id.id_tv_city);

        // 完成按钮
        RelativeLayout ok = (RelativeLayout) findViewById(R.id.id_relative_edit_complate);
        ok.setOnClickListener(this);

        loginStatusImage = (ImageView) findViewById(R.id.id_header_user_login_status);
        loginStatusImage.setOnClickListener(this);

        // 指导图
        guideImage1 = (ImageView) findViewById(R.id.guide_image_1);
        guideImage2 = (ImageView) findViewById(R.id.guide_image_2);
        guideImage1.setOnClickListener(this);
        guideImage2.setOnClickListener(this);

        // 头部用户区域
        RelativeLayout more2 = (RelativeLayout) findViewById(R.id.id_header_relative);
        more2.setOnClickListener(this);

        viewPager = (CyberViewPager) findViewById(R.id.id_main_viewpager);
        tagContainer = (LinearLayout) findViewById(R.id.id_main_tag);

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick (View view)
    {
        // The two guide images work as a two-step sequence. A click on the first hides it and
        // shows the second, and a click on the second hides it.
        switch (view.getId())
        {
        // 完成编辑按钮
            case R.id.id_relative_edit_complate :
                exitEditMode();
                break;
            // 城市选择
            case R.id.id_city :
                // 跳转到城市列表页面
                openPage(SelectCityActivity.class);
                break;
            // 用户界面
            case R.id.id_header_relative :
            case R.id.id_header_user_login_status :
                openPage(MyCyberActivity.class);
                break;
            // guideImage1
            case R.id.guide_image_1 :
                guideImage1.setVisibility(View.GONE);
                guideImage2.setVisibility(View.VISIBLE);
                break;
            // guideImage2
            case R.id.guide_image_2 :
                guideImage2.setVisibility(View.GONE);
                break;

            default :
                break;
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The order matters here: clearAll resets the shared page lists, initViews finds the
        // views, and only then can loadPages build the pages.
        setContentView(R.layout.main_layout);
        // 初始化数据
        clearAll();
        // 初始化View
        initViews();

        // 百度定位
        locationClient = new LocationClient(this); // 声明LocationClient类

        locationClient.registerLocationListener(locationListener); // 注册监听函数

        try
        {
            LocationClientOption option = new LocationClientOption();
            // Requests a high-accuracy fix in bd09ll coordinates, repeated hourly, with the
            // address included so that the city name is available.
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setScanSpan(60 * 60 * 1000); // 1 hour.
            option.setIsNeedAddress(true);
            option.setNeedDeviceDirect(false);
            option.setOpenGps(true);
            locationClient.setLocOption(option);
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
        // 定位
        if (locationClient != null)
        {
            // Location starts even if setting the options failed, in which case the client keeps
            // whatever options it already had.
            locationClient.start();
        }

        // 注册系统菜单监听器
        ConfigManager.getInstance().setPrimaryConfig(dataListener);
        // 注册状态回调
        ConfigManager.getInstance().setSecondaryConfig(statusListener);

        // 初始化GridView和ViewPager
        loadPages();

        // 升级后首次进入页面，展示升级说明
        if (GlobalState.isFirstAfterUpdate)
        {
            // The guide is shown once per update, because the flag is cleared right after.
            guideImage1.setVisibility(View.VISIBLE);

            // 显示过后，修改状态，这样下次升级后会再次显示。
            GlobalState.isFirstAfterUpdate = false;
        }

        // 初始化后台检查管理器
        if (GlobalState.isUpdateCheckEnabled)
        {
            // 初始化后台检查管理器
            RecommendChecker.getInstance().init(this);

            // 初始化后台检查管理器
            UpdateChecker.getInstance().init(this);
        }
        else
        {
            // 初始化后台检查管理器
            RecommendChecker.getInstance().init(this);
        }

        // 安装错误捕获
        BugReporter.install();

        // 注册菜单Dom树变更监听
        CbFramework.addListener(domListener);

    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        boolean result = false;

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK :

                // Back in edit mode only leaves edit mode. Otherwise the first press shows a toast
                // and saves the menus, and a second press within 2000 ms exits. A press 1500 ms
                // after the first exits, while one 2500 ms after it shows the toast again.
                if (MenuState.syncing)
                {
                    // 把已经触发的任务完成,退出编辑
                    exitEditMode();
                }
                else if (System.currentTimeMillis() - lastBackPressTime > 2000)
                {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.msg_toast_exitsys), Toast.LENGTH_SHORT)
                            .show();
                    lastBackPressTime = System.currentTimeMillis();

                    // 将主界面菜单入库
                    MenuState.saveMenus();
                }
                else
                {
                    // Before exiting, CompletionLauncher is started with null, then the activity
                    // finishes and System.exit(0) ends the process.
                    CompletionLauncher.start(null);
                    finish();
                    System.exit(0);
                }

                result = true;
                break;
            default :
                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onResume ()
    {
        super.onResume();
        LogUtils.logTagged("MainActivity", "onResume");
        // 刷新登录状态
        if (ServerRequests.isStatusReady())
        {
            // Shows the user icon when ServerRequests reports the status as ready, and the
            // logged-off icon otherwise.
            loginStatusImage.setImageResource(R.drawable.main_icon_user);
        }
        else
        {
            loginStatusImage.setImageResource(R.drawable.mycyber_logoff);
        }

        // 刷新城市名称
        updateCityText();

        // If the menu root has been cleared, it is taken from MenuConfig, the DOM listener is
        // added again, and all pages are rebuilt from scratch.
        if (MenuState.menuRoot == null)
        {
            LogUtils.logTagged("MainActivity", "重置DOM树");
            // 当首页菜单根节点为空时，占用Framework的根节点
            MenuState.menuRoot = MenuConfig.getRoot();

            // 再次添加监听以便控制首页更新
            CbFramework.addListener(domListener);

            reloadPages();
        }
    }

    @Override
    protected void onDestroy ()
    {
        // Unregisters the listener before stopping the client so that no further location
        // callbacks reach this activity.
        if (locationClient != null)
        {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 获取当前城市信息
     */
    public final class LocationReceiver implements BDLocationListener
    {
        final MainActivity mainActivity = MainActivity.this;

        @Override
        public final void onReceiveLocation (final BDLocation location)
        {
            // With no location or no city, the located city is cleared and any open warning
            // dialog is replaced. The city name falls back to the stored "currentcity" value, or
            // to the given default.
            if (location == null || TextUtils.isEmpty(location.getCity()))
            {
                GlobalState.locatedCity = "";

                // 弹出提醒框
                if (null != warnDialog)
                {
                    warnDialog.dismiss();
                    warnDialog = null;
                }
                warnDialog = new CommonDialog(context);
                warnDialog.setMessage("暂时无法获取您的位置，请手动选择地区");
                warnDialog.setIconResource(R.drawable.popup_warn);
                // The OK button of the warning dialog is handled by a MoreMenuClickListener built
                // around this receiver.
                warnDialog.setOkListener(new MoreMenuClickListener(this));
                warnDialog.show();
                GlobalState.cityName = PreferenceUtils.getPref("currentcity", "北京市");

                // 关闭定位功能
                locationClient.getLocOption().setOpenGps(false);
            }
            else
            {
                // On success both the shown and the located city are set, and the city is stored
                // for the fallback above.
                GlobalState.cityName = location.getCity();
                GlobalState.locatedCity = location.getCity();

                // 存储定位城市名称
                PreferenceUtils.putPref("currentcity", location.getCity());
            }

            // 刷新头部城市
            updateCityText();
        }

        /**
         * This callback is required by BDLocationListener but does nothing.
         */
        @Override
        public final void onReceivePoi (final BDLocation location)
        {
            // 未使用该回调
        }

    }

}
