/*
 * Static helpers around core loading: clearing the DexClassLoader output in the dex directory that
 * DexLoader also uses, checking for a connected network, and writing UTF-8 text to a path. Errors
 * are logged, never thrown.
 */
package com.c3733.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * SDK工具方法
 */
public final class SdkHelper {
	private static final String TAG = "SdkHelper";
	// DexClassLoader优化后的jar数据目录
	static final String DEX_DIR = "dex";

	private SdkHelper() {
	}

	/**
	 * 删除加载器保存的jar包数据(DexClassLoader的优化文件)
	 */
	public static void clearJarData(Context context) {
		// listFiles returns null when the directory cannot be listed. Only direct children are
		// deleted.
		File[] files = context.getDir(DEX_DIR, Context.MODE_PRIVATE).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * 检查更新需要网络,网络未连接时不检查
	 */
	public static boolean needCheckUpdate(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network yields null. GameSDKTest sets it null to make init load the core
		// without an update check.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 写入文本文件
	 * 
	 * @param append 是否追加
	 */
	public static void writeFile(String text, String path, boolean append) {
		OutputStream out = null;
		try {
			// With append false the file is truncated first. GameSDKTest writes "earlier" this way
			// and then expects the crash text to follow it.
			out = new FileOutputStream(path, append);
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e(TAG, "write " + path, e);
		} finally {
			// The stream is closed in finally, even after a failed write; a close failure is only
			// logged.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "close " + path, e);
				}
			}
		}
	}
}
