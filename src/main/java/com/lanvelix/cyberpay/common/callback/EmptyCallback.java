package com.lanvelix.cyberpay.common.callback;

public interface EmptyCallback {

}
