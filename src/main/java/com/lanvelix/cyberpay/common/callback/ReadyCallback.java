package com.lanvelix.cyberpay.common.callback;

public interface ReadyCallback {
    
    public void onReady();
}
