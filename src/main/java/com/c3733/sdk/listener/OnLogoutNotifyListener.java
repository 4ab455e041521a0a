/*
 * MiYuGame.onCreate forwards each notice to MiYuGameLogoutListener.onLogoutSuccess.
 */
package com.c3733.sdk.listener;

/**
 * 注销通知回调,平台注销账号时调用
 */
public interface OnLogoutNotifyListener {
    void onLogout();
}
