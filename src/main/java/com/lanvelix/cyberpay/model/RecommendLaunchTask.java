/*
 * A Runnable that opens RecommendBussActivity from the context it was given.
 * RecommendChecker.startRecommendActivity passes it to ThreadUtil.execute once shouldRecommend
 * approves.
 */
package com.lanvelix.cyberpay.model;

import android.content.Context;
import android.content.Intent;

import com.lanvelix.cyberpay.ui.RecommendBussActivity;

final class RecommendLaunchTask implements Runnable {
  final RecommendChecker owner;
  private final Context context;

  RecommendLaunchTask(RecommendChecker owner, Context context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public final void run() {
    this.context.startActivity(new Intent(this.context, RecommendBussActivity.class));
  }
}
