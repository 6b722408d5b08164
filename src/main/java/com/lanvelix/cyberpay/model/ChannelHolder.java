/*
 * Keeps one process-wide DismissCallback that is reached through getInstance. It is null until
 * setChannel stores a callback, and each later call replaces the previous one.
 */
package com.lanvelix.cyberpay.model;

import com.lanvelix.cyberpay.common.callback.DismissCallback;

public final class ChannelHolder {
    private DismissCallback channel;

    private static final class Holder {
        private static ChannelHolder instance = new ChannelHolder();
    }

    private ChannelHolder() {
        this.channel = null;
    }

    public static ChannelHolder getInstance() {
        return Holder.instance;
    }

    public final void setChannel(DismissCallback channel) {
        this.channel = channel;
    }

    public final DismissCallback getChannel() {
        return this.channel;
    }
}
