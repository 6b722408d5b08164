package com.lanvelix.cyberpay.model;

final class RecommendTask implements Runnable {
  final RecommendChecker owner;

  RecommendTask(RecommendChecker owner) {
    this.owner = owner;
  }

  /**
   * Delegates to the primary config's onClose (open the recommendations) on the worker thread.
   */
  @Override
  public final void run() {
    ConfigManager.ConfigManagerHolder.instance.getPrimaryConfig().onClose();
  }
}
