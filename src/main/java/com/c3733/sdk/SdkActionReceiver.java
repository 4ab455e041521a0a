/*
 * Handles the SDK's four broadcast actions by changing GameSDK's package-private state. Init
 * success marks the SDK initialised, tells the core and the init listener, and replays any
 * deferred login. Init failure forwards the error message. Logout notifies the registered
 * listener. Update completion triggers loadCore.
 */
package com.c3733.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.c3733.sdk.utils.SDKUtil;

/**
 * SDK广播接收器
 */
final class SdkActionReceiver extends BroadcastReceiver {
	static final String ACTION_UPDATE_DONE = "action.update.done";
	static final String ACTION_INIT_SUCCESS = "action.init.success";
	static final String ACTION_INIT_FAILURE = "action.init.failure";
	static final String ACTION_LOGOUT = "action.logout";
	// SDK
	private GameSDK sdk;

	SdkActionReceiver(GameSDK sdk) {
		super();
		this.sdk = sdk;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_INIT_SUCCESS.equals(action)) {
			// 设置初始化完毕
			sdk.initialized = true;

			// 通知动态库初始化完毕
			try {
				// If the core is absent or throws, the exception is printed and the listener is
				// still notified.
				sdk.coreApi.onInitComplete();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (null != sdk.initListener) {
				// 初始化成功!
				sdk.initListener.initSuccess();
			}

			// 判断登陆是否推迟
			if (sdk.loginPending) {
				// The stored context is cast to Activity for the replay. The flag is cleared after
				// the call, so a replay made while the core is still null does not stay pending.
				sdk.login((Activity) sdk.activityContext, sdk.loginListener);
				sdk.loginPending = false;
			}
		} else if (ACTION_INIT_FAILURE.equals(action)) {
			// Failure text is taken from the broadcast extras and logged before being forwarded.
			String errMsg = SDKUtil.getInitFailureMessage(intent.getExtras());
			Log.i("3733", "init failure:" + errMsg);
			if (null != sdk.initListener) {
				// 初始化失败!
				sdk.initListener.initFailure(errMsg);
			}
		} else if (ACTION_LOGOUT.equals(action)) {
			if (sdk.logoutNotifyListener != null)
				sdk.logoutNotifyListener.onLogout();
		} else if (ACTION_UPDATE_DONE.equals(action)) {
			// 加载Jar包
			sdk.loadCore();
		}
	}

}
