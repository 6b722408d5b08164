package com.lanvelix.cyberpay.common.callback;

public interface PayResultListener {
    
    public void onPayResult(String status);
}
