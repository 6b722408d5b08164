package com.lanvelix.cyberpay.ui;

import java.util.List;

import org.dom4j.Element;

import com.lanvelix.cbframework.common.util.ThreadUtil;
import com.lanvelix.cyberpay.common.callback.XmlPageCallback;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.MenuState;

/**
 * Forwards menu events from the main screen to MainActivity. Every change to the menu set is
 * followed by MenuState.saveMenus().
 */
final class MainActivityActionCallback implements XmlPageCallback {

    final MainActivity activity;

    MainActivityActionCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShow() {
        LogUtils.logTagged("长按刷新主界面", "长按刷新主界面");
        activity.updateEditHeader();
        activity.refreshMenus();
    }

    @Override
    public final void onProgress(int position) {
        // position is the index of the menu to delete. It is saved right after removal.
        LogUtils.logTagged("删除菜单", (new StringBuilder()).append("需要删除的菜单索引为：").append(position).toString());
        activity.refreshPage(position);
        MenuState.saveMenus();
    }

    @Override
    public final void onItems(List items) {
        LogUtils.logTagged("增加菜单List", "需要增加的菜单List");
        activity.addElements(items);
        MenuState.saveMenus();
    }

    /**
     * A null element is ignored: nothing is added, no success is shown, and nothing is saved.
     */
    @Override
    public final void onXml(Element menuElement) {
        if (menuElement != null) {
            LogUtils.logTagged("增加菜单", (new StringBuilder()).append("需要增加的菜单name为：")
                    .append(menuElement.attributeValue("title")).toString());
            activity.addElement(menuElement);
            activity.showAddSuccess();
            MenuState.saveMenus();
        }
    }

    @Override
    public final void onBack() {
        LogUtils.logTagged("刷新主界面", "刷新主界面");
        activity.reloadPages();
        activity.refreshViewPager();
    }

    @Override
    public final void onCancel() {
        activity.updateTagSelection();
    }

    @Override
    public final void onRetry() {
        // The scroll step runs later through ThreadUtil.post, not inside this callback.
        LogUtils.logTagged("滑动界面", "滑动viewpager界面");
        ThreadUtil.post(new ViewPagerAutoScrollTask(this));
    }

    @Override
    public final void onClose() {
        LogUtils.logTagged("跳转界面", "跳转至应用推荐页面");

        // While MenuState.syncing is set, edit mode is left before the recommendation page opens.
        if (MenuState.syncing) {
            activity.exitEditMode();
        }
        activity.openPage(RecommendBussActivity.class);
    }
}
