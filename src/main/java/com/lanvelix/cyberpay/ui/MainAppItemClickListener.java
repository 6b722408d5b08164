/*
 * Item click handler for ApplicationList_Main_Activity that decides how to open the tapped app
 * element. It first checks whether the element's minver needs an update and whether the activity's
 * element is blocked. It then splits the element's url on '|' and branches on the first part:
 * "html" apps go through UpdateConfig and TemplateManager, and other apps launch directly. The
 * tapped element and the description TextView are stored on the activity, where
 * MainUpdateStatusHandler later reads them.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanvelix.cbframework.resource.TemplateManager;
import com.lanvelix.cbframework.update.UpdateConfig;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.ui.adapter.CardOperationHelper;

import org.dom4j.Element;

final class MainAppItemClickListener implements AdapterView.OnItemClickListener {
    final ApplicationList_Main_Activity activity;

    MainAppItemClickListener(ApplicationList_Main_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The position indexes appList directly, so appList must match the adapter's order. Each
        // entry is cast to a dom4j Element.
        this.activity.extraElement = (Element) this.activity.appList.get(position);
        this.activity.categoryName = this.activity.extraElement.attributeValue("minver");
        // When an update is required, only a CardOperationHelper is constructed and nothing
        // launches.
        if (StringUtils.isUpdateRequired(this.activity.categoryName)) {
            new CardOperationHelper(this.activity.context);
        } else if (StringUtils.isAppBlocked(this.activity.context, this.activity.element)) {
            StringUtils.showBlockedTip(this.activity.context, this.activity.element);
        } else {
            this.activity.cityView = (TextView) itemView.findViewById(R.id.tv_application_description);
            this.activity.categoryTag = this.activity.extraElement.attributeValue("url");
            // Split takes a regex, so the pipe is escaped; a url of "html|x" gives ["html","x"].
            this.activity.subCategoryIds = this.activity.categoryTag.trim().split("\\|");
            if ("html".equals(this.activity.subCategoryIds[0])) {
                LogUtils.logToFramework(this.activity.categoryTag);
                String[] info = UpdateConfig.getUpdate(this.activity.categoryTag);
                // An info[1] value of r, f or b sends the template for an update with a null
                // second argument. Any other value launches directly.
                if (info == null || (!"r".equals(info[1]) && !"f".equals(info[1]) && !"b".equals(info[1]))) {
                    if (info == null) {
                        // With no update record, the template is fetched with an empty string.
                        // Launching is left to the callback's finish message.
                        TemplateManager.updateTemplate(this.activity.categoryTag, "", this.activity.callback);
                        return;
                    }
                    StringUtils.launchApp(this.activity.context, this.activity.extraElement);
                    return;
                }
                TemplateManager.updateTemplate(this.activity.categoryTag, null, this.activity.callback);
            } else if ("native".equals(this.activity.subCategoryIds[0])) {
                if (StringUtils.isUpdateRequired(this.activity.categoryName)) {
                    new CardOperationHelper(this.activity.context);
                } else {
                    StringUtils.launchApp(this.activity.context, this.activity.extraElement);
                }
            } else {
                // Any first part other than html or native launches the element as it is.
                StringUtils.launchApp(this.activity.context, this.activity.extraElement);
            }
        }
    }
}
