/*
 * Login and pay outcomes: login success passes JSON, pay passes the core's string.
 */
package com.miyu.game.lib.callback;

/**
 * 登陆、切换账号、支付的结果回调
 */
public interface MiYuGameCallback {
	void onMiYuGameSucess(String data);

	void onMiYuGameFailure();

	void onMiYuGameCancel();
}
