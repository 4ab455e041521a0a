/*
 * Login outcome: ids on success, a message on error.
 */
package com.c3733.sdk.listener;

/**
 * 登陆回调
 */
public interface OnLoginListener {
    void loginSuccess(String userId, String sessionId);

    void loginError(String msg);
}
