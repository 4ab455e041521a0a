/*
 * In-process broadcast bus. Each receiver is stored with one IntentFilter, and sendBroadcast calls
 * onReceive directly on the sender's thread for every matching filter, in registration order.
 * Receivers get the context given to init, and null before init.
 */
package com.c3733.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 进程内广播管理器,SDK与核心库之间通过它传递事件
 */
public final class LightBroadcastManager {
	private static final String TAG = "LightBroadcastManager";
	private static LightBroadcastManager instance;
	private Context context;
	// 每个接收器只登记一次,重复注册时替换其过滤器
	private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<BroadcastReceiver, IntentFilter>();

	private LightBroadcastManager() {
	}

	public static synchronized LightBroadcastManager getInstance() {
		if (instance == null) {
			instance = new LightBroadcastManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Registering the same receiver again replaces its filter but keeps its first place in the
		// LinkedHashMap order.
		receivers.put(receiver, filter);
	}

	/**
	 * 同步发送广播给每个过滤器匹配的接收器
	 */
	public void sendBroadcast(Intent intent) {
		ArrayList<Map.Entry<BroadcastReceiver, IntentFilter>> targets;
		synchronized (this) {
			// The snapshot is taken under the lock, so a receiver that registers during delivery
			// causes no ConcurrentModificationException and is not called for this intent.
			targets = new ArrayList<Map.Entry<BroadcastReceiver, IntentFilter>>(receivers.entrySet());
		}
		for (Map.Entry<BroadcastReceiver, IntentFilter> target : targets) {
			// A non-negative result means a match. For example, a filter for action.logout matches
			// new Intent("action.logout").
			if (target.getValue().match(null, intent, false, TAG) >= 0) {
				target.getKey().onReceive(context, intent);
			}
		}
	}
}
