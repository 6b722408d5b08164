/*
 * Keeps one process-wide ReadyCallback that is reached through getInstance. It is null until
 * setOrder stores a callback, and each later call replaces the previous one without locking.
 */
package com.lanvelix.cyberpay.model;

import com.lanvelix.cyberpay.common.callback.ReadyCallback;

public final class OrderHolder {
    private ReadyCallback order;

    private static final class Holder {
        private static OrderHolder instance = new OrderHolder();
    }

    private OrderHolder() {
        this.order = null;
    }

    public static OrderHolder getInstance() {
        return Holder.instance;
    }

    public final void setOrder(ReadyCallback order) {
        this.order = order;
    }

    public final ReadyCallback getOrder() {
        return this.order;
    }
}
