/*
 * Reports the init outcome; MiYuGame only logs either branch.
 */
package com.c3733.sdk.listener;

/**
 * 初始化回调
 */
public interface OnInitListener {
    void initSuccess();

    void initFailure(String msg);
}
