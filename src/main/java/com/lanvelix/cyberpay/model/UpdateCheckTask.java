package com.lanvelix.cyberpay.model;

import com.lanvelix.cbframework.common.util.ThreadUtil;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.StringUtils;
import com.lanvelix.cyberpay.ui.view.UpdateVersionDialog;

final class UpdateCheckTask implements Runnable {
    final UpdateChecker owner;

    UpdateCheckTask(UpdateChecker owner) {
        this.owner = owner;
    }

    /**
     * Runs on a ThreadUtil worker. A positive version sets GlobalState.hasNewVersion and shows the
     * update dialog on the main thread, using the owner's context at that moment.
     */
    @Override
    public final void run() {
        int version = StringUtils.checkVersion();
        LogUtils.logTagged("version = ", "#" + version);
        if (version > 0) {
            GlobalState.hasNewVersion = true;
            final int result = version;
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (owner.context == null) {
                        return;
                    }
                    new UpdateVersionDialog(owner.context, result).show();
                }
            });
        }
    }
}
