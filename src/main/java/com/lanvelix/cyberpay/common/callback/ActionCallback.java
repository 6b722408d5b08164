package com.lanvelix.cyberpay.common.callback;

public interface ActionCallback {
    
    public void onDone();
}
