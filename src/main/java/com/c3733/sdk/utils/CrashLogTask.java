/*
 * Shows the crash toast on its own thread. Looper.prepare gives this thread the Looper that Toast
 * needs, and loop keeps the thread serving it.
 */
package com.c3733.sdk.utils;

import android.os.Looper;
import android.widget.Toast;

import com.c3733.sdk.GameSDK;

/**
 * 崩溃提示线程,在进程结束前告知用户程序出现异常
 */
final class CrashLogTask extends Thread {

	CrashLogTask(CrashHandler handler) {
		super("CrashLogTask");
	}

	@Override
	public void run() {
		Looper.prepare();
		Toast.makeText(GameSDK.defaultSDK().getContext(), "很抱歉,程序出现异常,即将退出", Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
