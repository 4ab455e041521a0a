/*
 * Told by MiYuGame.onCreate whenever the SDK reports a platform logout.
 */
package com.miyu.game.lib.callback;

/**
 * 平台注销账号的通知
 */
public interface MiYuGameLogoutListener {
	void onLogoutSuccess();
}
