package com.lanvelix.cyberpay.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import com.lanvelix.cbframework.common.util.ThreadUtil;
import com.lanvelix.cyberpay.common.AppConstants;
import com.lanvelix.cyberpay.common.GlobalState;
import com.lanvelix.cyberpay.common.util.FileUtils;
import com.lanvelix.cyberpay.common.util.LogUtils;
import com.lanvelix.cyberpay.common.util.PreferenceUtils;

/**
 * Singleton that fires the recommendation at most once per process. It fires either through the
 * primary config or by starting RecommendBussActivity.
 */
public final class RecommendChecker {
    private boolean checked;
    private Context context;

    private static final class Holder {
        private static RecommendChecker instance = new RecommendChecker();
    }

    private RecommendChecker() {
        this.context = null;
        this.checked = false;
    }

    public static RecommendChecker getInstance() {
        return Holder.instance;
    }

    /**
     * True only when a stored recommend id is present, recommendId is non-empty and differs from it,
     * the file named from recommendImage exists in the client image directory, and isFirst is not
     * "1". On success it stores recommendId as the new id, so the same id does not recommend
     * twice, and it clears isUpdateCheckEnabled.
     */
    private static boolean shouldRecommend() {
      boolean flag = false;
        String recomId = PreferenceUtils.getPref("recomid", "defult_recomid");
        String firstFlag = PreferenceUtils.getPref("isFirst", "");
        if (!TextUtils.isEmpty(recomId)
                && !TextUtils.isEmpty(GlobalState.recommendId)
                && !GlobalState.recommendId.equals(recomId)) {
            String dirPath = AppConstants.clientImageUrl;
            String fileName = FileUtils.getFileName(GlobalState.recommendImage);
            boolean found = false;
            // Only recommend when the matching file is already present in the directory
            if (!(TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName))) {
                String[] list = new File(dirPath).list();
                if (list != null) {
                    for (String name : list) {
                        if (fileName.equals(name)) {
                            found = true;
                            break;
                        }
                    }
                }
            }
            if (found && !"1".equals(firstFlag)) {
              flag = true;
                PreferenceUtils.putPref("recomid", GlobalState.recommendId);
                GlobalState.isUpdateCheckEnabled = false;
            }
        }
        return flag;
    }

    public final void init(Context context) {
        this.context = context;
        startRecommend();
    }

    public final synchronized void startRecommend() {
        LogUtils.logTagged("startRecommendFromRunnable", "startRecommendFromRunnable");
        // shouldRecommend is evaluated last, so its preference write happens only when a context
        // is set and nothing has fired yet.
        if (!(this.context == null || this.checked ||
                !shouldRecommend())) {
            ThreadUtil.execute(new RecommendTask(this));
            this.checked = true;
        }
    }

    /**
     * Needs no stored context, because the caller's context starts the activity. It shares the
     * checked flag with startRecommend, so only one of the two paths ever fires.
     */
    public final synchronized void startRecommendActivity(Context context) {
        if (!this.checked &&
                shouldRecommend()) {
            ThreadUtil.execute(new RecommendLaunchTask(this, context));
            this.checked = true;
        }
    }

    public final void release() {
        this.context = null;
    }
}
