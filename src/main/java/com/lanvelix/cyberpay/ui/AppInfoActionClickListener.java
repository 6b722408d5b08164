/*
 * Chooses what a tap on the application info screen's open action does, from the activity's
 * minVersion, status, urlParts and element. A required client update comes first. After that,
 * status "2" and the home-menu check decide between opening the app and starting a menu update or
 * download. For "html" apps whose update flag is "r" or "f", the menu entry is reset and the
 * button is greyed, made unclickable and shown with the progress bar.
 */
package com.lanvelix.cyberpay.ui;

import android.view.View;

import com.lanvelix.cbframework.update.MenuConfig;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.model.ConfigManager;
import com.lanvelix.cyberpay.ui.adapter.CardOperationHelper;

final class AppInfoActionClickListener
    implements View.OnClickListener
{
    AppInfoActionClickListener(ApplicationInfoActivity activity)
    {
        this.activity = activity;
    }

    final ApplicationInfoActivity activity;
    @Override
    public final void onClick(View view)
    {
        // When minVersion calls for a client update, only a CardOperationHelper is built for the
        // context and no other branch runs.
        if (StringUtils.needsClientUpdate(this.activity.minVersion))
        {
            new CardOperationHelper(this.activity.context);
        }
        else if (this.activity.status.equals("2"))
        {
            // The update fields are checked only when urlParts[0] is "html"; any other type is
            // opened directly.
            if ("html".equals(this.activity.urlParts[0]))
            {
                String[] rs = MenuConfig.getUpdateFields(this.activity.element);
                // A null result, or an update flag in rs[1] other than "r" or "f", opens the app
                // directly. A non-null rs is read at index 1, so it needs at least two entries.
                if (rs != null && ("r".equals(rs[1]) || "f".equals(rs[1])))
                {
                    MenuConfig.resetMenu(this.activity.appId);
                    // isAdded picks the label: the menu-updating text when set, the
                    // download-in-progress text otherwise.
                    if (this.activity.isAdded)
                    {
                        this.activity.openText.setText(this.activity.getString(R.string.menu_updating));
                    }
                    else
                    {
                        this.activity.openText.setText(this.activity.getString(R.string.common_download_doing));
                    }
                    this.activity.openText.setTextColor(this.activity.getResources().getColor(R.color.text_button_color));
                    this.activity.openLayout.setBackgroundResource(R.drawable.btn_gray_big);
                    // Turning off clicks keeps a second tap from resetting the menu again while
                    // the progress bar is visible.
                    this.activity.openLayout.setClickable(false);
                    this.activity.progressBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    StringUtils.openApplication(this.activity.context, this.activity.element);
                }
            }
            else
            {
                StringUtils.openApplication(this.activity.context, this.activity.element);
            }
        }
        else if (!ApplicationInfoActivity.isAddedToMenu(this.activity.element))
        {
            LogUtils.logToFramework("未添加到首页");
            ConfigManager.getInstance().getPrimaryConfig().onXml(this.activity.element);
            if ("html".equals(this.activity.urlParts[0]))
            {
                this.activity.openText.setText(this.activity.getString(R.string.common_download_doing));
                this.activity.openText.setTextColor(this.activity.getResources().getColor(R.color.text_button_color));
                this.activity.openLayout.setBackgroundResource(R.drawable.btn_gray_big);
                this.activity.openLayout.setClickable(false);
                this.activity.progressBar.setVisibility(View.VISIBLE);
            }
            else
            {
                this.activity.openText.setText(R.string.watch_now);
            }
        }
        else
        {
            LogUtils.logToFramework("已添加到首页");
            if ("html".equals(this.activity.urlParts[0]))
            {
                String[] rs = MenuConfig.getUpdateFields(this.activity.element);
                if (rs != null && ("r".equals(rs[1]) || "f".equals(rs[1])))
                {
                    MenuConfig.resetMenu(this.activity.appId);
                    if (this.activity.isAdded)
                    {
                        this.activity.openText.setText(this.activity.getString(R.string.menu_updating));
                    }
                    else
                    {
                        this.activity.openText.setText(this.activity.getString(R.string.common_download_doing));
                    }
                    this.activity.openText.setTextColor(this.activity.getResources().getColor(R.color.text_button_color));
                    this.activity.openLayout.setBackgroundResource(R.drawable.btn_gray_big);
                    this.activity.openLayout.setClickable(false);
                    this.activity.progressBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    StringUtils.openApplication(this.activity.context, this.activity.element);
                }
            }
            else
            {
                StringUtils.openApplication(this.activity.context, this.activity.element);
            }
        }
    }
}
