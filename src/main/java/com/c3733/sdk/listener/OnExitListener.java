/*
 * Single callback fired when exit proceeds; MiYuGame.exitGame relays it.
 */
package com.c3733.sdk.listener;

/**
 * 退出回调
 */
public interface OnExitListener {
    void onExit();
}
