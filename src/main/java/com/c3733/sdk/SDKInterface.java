/*
 * The contract for the class that DexLoader.loadCoreApi instantiates from core.jar. GameSDK
 * forwards login, logout, pay (packed as PayParams) and exit to it, and extend takes any action
 * name with free-form arguments.
 */
package com.c3733.sdk;

import android.app.Activity;

import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.params.PayParams;

/**
 * 核心SDK接口,由平台的核心库(core.jar)实现,DexLoader加载
 */
public interface SDKInterface {
    /**
     * 初始化核心SDK,完成后发送初始化成功或失败广播
     */
    void init();

    /**
     * 初始化完毕通知
     */
    void onInitComplete();

    void login(Activity act, OnLoginListener listener);

    void logout();

    void pay(Activity act, PayParams payParams, OnPaymentListener listener);

    void exit(Activity act, OnExitListener listener);

    /**
     * 执行扩展指令
     */
    Object extend(String action, Object... params);
}
