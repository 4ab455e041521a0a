/*
 * Manages the core library in the app's private libs directory. initCore promotes a waiting
 * update.jar to core.jar. loadCoreApi opens core.jar with a DexClassLoader and instantiates
 * CORE_CLASS as SDKInterface. checkSDKUpdate announces completion with an action.update.done
 * broadcast.
 */
package com.c3733.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.c3733.sdk.SDKInterface;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * 核心库(core.jar)的更新与加载
 */
public final class DexLoader {
	private static final String TAG = "DexLoader";
	// 核心库中实现SDKInterface的类
	private static final String CORE_CLASS = "com.c3733.sdk.core.SDKCore";
	private static DexLoader instance;
	private Context context;

	private DexLoader() {
	}

	/**
	 * Lazily created singleton; the synchronization keeps two first callers from building two
	 * instances.
	 */
	public static synchronized DexLoader getInstance() {
		if (instance == null) {
			instance = new DexLoader();
		}
		return instance;
	}

	public DexLoader init(Context context) {
		// The application context is kept so that no Activity outlives its screen here. initCore
		// reads this field, so init must run before it or the libs path lookup fails on null.
		this.context = context.getApplicationContext();
		return this;
	}

	/**
	 * update.jar和core.jar所在的私有目录
	 */
	public static String getLibsDir(Context context) {
		return context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath();
	}

	/**
	 * 检查核心库更新,完成后在主线程通知。平台的更新服务器不属于本程序,没有更新的核心库可下载
	 */
	public void checkSDKUpdate(Context context) {
		// Posting defers the broadcast to a later turn of the main thread, so receivers run after
		// this call returns. GameSDKTest idles the main looper for this reason.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				LightBroadcastManager.getInstance().sendBroadcast(new Intent("action.update.done"));
			}
		});
	}

	/**
	 * 用下载的update.jar替换core.jar
	 */
	public DexLoader initCore() {
		File update = new File(getLibsDir(context), "update.jar");
		if (update.exists()) {
			File core = new File(getLibsDir(context), "core.jar");
			// core.jar is deleted first because File.renameTo with an existing target behaves
			// differently on different platforms.
			core.delete();
			update.renameTo(core);
		}
		return this;
	}

	/**
	 * 加载核心库,失败时返回null
	 */
	public SDKInterface loadCoreApi(Context context) {
		try {
			String jar = getLibsDir(context) + File.separator + "core.jar";
			String dexDir = context.getDir(SdkHelper.DEX_DIR, Context.MODE_PRIVATE).getAbsolutePath();
			// The parent is the context's class loader, and with parent-first delegation a
			// CORE_CLASS already visible there is taken before core.jar is consulted.
			DexClassLoader loader = new DexClassLoader(jar, dexDir, null, context.getClassLoader());
			// Any failure (missing or empty jar, absent class, wrong type, no usable no-arg
			// constructor) lands in the catch and yields null.
			return (SDKInterface) loader.loadClass(CORE_CLASS).newInstance();
		} catch (Exception e) {
			Log.e(TAG, "load core failed", e);
			return null;
		}
	}
}
