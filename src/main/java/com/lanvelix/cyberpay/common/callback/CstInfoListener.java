package com.lanvelix.cyberpay.common.callback;

public interface CstInfoListener {
    
    public void onCstInfoResultListener(String status);
}
