/*
 * Reads the core's init-failure text from broadcast extras. Missing extras or a missing msg entry
 * yield 初始化失败.
 */
package com.c3733.sdk.utils;

import android.os.Bundle;

/**
 * 核心库广播数据的读取
 */
public final class SDKUtil {
	// 核心库在初始化失败广播中放入的错误信息
	public static final String EXTRA_MESSAGE = "msg";

	private SDKUtil() {
	}

	public static String getInitFailureMessage(Bundle extras) {
		String msg = extras == null ? null : extras.getString(EXTRA_MESSAGE);
		return msg == null ? "初始化失败" : msg;
	}
}
