/*
 * Singleton uncaught-exception handler that install sets as the process default, keeping the
 * previous default. For any non-null throwable it starts CrashLogTask, logs the trace, appends it
 * to sdk_log.txt on external storage, waits three seconds and then kills the process. The saved
 * previous handler is only called when the throwable is null.
 */
package com.c3733.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.util.Properties;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类接管,实现自定义的异常拦截
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;
	// CrashHandler实例
	private static CrashHandler instance;
	@SuppressWarnings("unused")
	private Properties info = new Properties();

	/**
	 * 保证只有一个CrashHandler实例
	 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		// Lazily creates the single shared instance.
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 获取系统默认的UncaughtException处理器, 设置该CrashHandler为程序的默认处理器
	 * 
	 * @param mContext 上下文
	 */
	public final void install(Context mContext) {
		// Saves the handler that was the default before this one replaces it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public final void uncaughtException(Thread thread, Throwable e) {
		// handle becomes true for every non-null throwable, which routes all real crashes to the
		// kill path below.
		boolean handle = false;
		if (e != null) {
			handle = true;
			// 启动崩溃处理线程
			new CrashLogTask(this).start();
			Log.e("CrashHandler", "error info", e);
			String info = "\n\n" + Log.getStackTraceString(e);
			// 错误日志文件路径
			String errLogFile = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/sdk_log.txt";
			// 追加写入日志信息!
			SdkHelper.writeFile(info, errLogFile, true);
		}
		if (handle || defaultHandler == null) {
			try {
				// Three-second pause before termination, during which the started CrashLogTask
				// thread can run.
				Thread.sleep(3000);
			} catch (InterruptedException ei) {
				Log.e("CrashHandler", "error : ", ei);
			}
			// 退出程序
			android.os.Process.killProcess(android.os.Process.myPid());
			// Follows killProcess as a second means of ending the process with status 1.
			System.exit(1);
		} else {
			// 这个处理机制,能让系统默认处理方式生效
			defaultHandler.uncaughtException(thread, e);
		}
	}
}
