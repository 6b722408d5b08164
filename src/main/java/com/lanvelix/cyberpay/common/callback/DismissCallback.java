package com.lanvelix.cyberpay.common.callback;

public interface DismissCallback {
    
    public void onDismiss();
}
