package com.lanvelix.cyberpay.common.callback;

public interface NoOpCallback {

}
