package com.c3733.sdk.listener;

/**
 * 支付回调
 */
public interface OnPaymentListener {
    /**
     * @param data 核心SDK返回的支付数据
     */
    void paySuccess(String data);

    void payError(String msg);
}
