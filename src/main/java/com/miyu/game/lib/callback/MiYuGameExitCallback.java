/*
 * Called by MiYuGame.exitGame once the SDK's exit callback fires.
 */
package com.miyu.game.lib.callback;

/**
 * 退出游戏回调
 */
public interface MiYuGameExitCallback {
	void exitGame();
}
