/*
 * Static bridge that the game calls to reach the GameSDK singleton. onCreate wires the platform's
 * logout notice to MiYuGameLogoutListener and starts init, whose outcome is only logged. login and
 * changeAccount turn the SDK's login result into a JSON string for MiYuGameCallback, and pay and
 * exitGame adapt the SDK's listeners in the same way. Role reports and Activity lifecycle hooks go
 * through GameSDK.extend under an action name. Results arrive through the listeners, not return
 * values, and every method taking a Context casts it to Activity.
 */
package com.app.yjy.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnInitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnLogoutNotifyListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.miyu.game.lib.callback.MiYuGameCallback;
import com.miyu.game.lib.callback.MiYuGameExitCallback;
import com.miyu.game.lib.callback.MiYuGameLogoutListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏调用SDK的入口,把每个调用交给GameSDK
 */
public final class MiYuGame {
	private static final String TAG = "MiYuGame";

	private MiYuGame() {
	}

	/**
	 * 注册平台注销通知并初始化SDK
	 */
	public static void onCreate(Context context, final MiYuGameLogoutListener listener) {
		// The logout listener is registered before init is started. Each platform logout becomes
		// onLogoutSuccess on the game's listener; MainActivityTest sees it reach Unity as
		// onLogoutSuccess.
		GameSDK.defaultSDK().registerOnLogoutNotifyListener(new OnLogoutNotifyListener() {
			@Override
			public void onLogout() {
				listener.onLogoutSuccess();
			}
		});
		// The cast throws ClassCastException unless context is an Activity. Neither init outcome
		// reaches the game: both only go to the log under tag MiYuGame, where MainActivityTest
		// looks for "init success".
		GameSDK.defaultSDK().init((Activity) context, new OnInitListener() {
			@Override
			public void initSuccess() {
				Log.i(TAG, "init success");
			}

			@Override
			public void initFailure(String msg) {
				Log.e(TAG, "init failure:" + msg);
			}
		});
	}

	public static void splash(Activity act, boolean show) {
		// The action "splash" carries the activity and the show flag as its two params.
		GameSDK.defaultSDK().extend("splash", act, show);
	}

	public static void login(Activity act, MiYuGameCallback callback) {
		// The listener from loginListener turns success into JSON and any error into
		// onMiYuGameFailure.
		GameSDK.defaultSDK().login(act, loginListener(callback));
	}

	/**
	 * 切换账号:注销后重新登陆
	 */
	public static void changeAccount(Context context, MiYuGameCallback callback) {
		// Logout ends the current session first. The following login reuses loginListener, so the
		// game gets the same JSON shape with the ids of the new session.
		GameSDK.defaultSDK().logout();
		login((Activity) context, callback);
	}

	/**
	 * 登陆成功时回调 {"result":1,"userid":…,"sessionid":…}
	 */
	private static OnLoginListener loginListener(final MiYuGameCallback callback) {
		return new OnLoginListener() {
			@Override
			public void loginSuccess(String userId, String sessionId) {
				try {
					JSONObject obj = new JSONObject();
					// A result of 1 marks success; for example, ids u1 and s1 give
					// {"result":1,"userid":"u1","sessionid":"s1"}.
					obj.put("result", 1);
					obj.put("userid", userId);
					obj.put("sessionid", sessionId);
					callback.onMiYuGameSucess(obj.toString());
				} catch (JSONException e) {
					// A JSONException is only printed, and the callback then hears neither success
					// nor failure.
					e.printStackTrace();
				}
			}

			@Override
			public void loginError(String msg) {
				// The message goes only to the log, because onMiYuGameFailure takes no argument.
				Log.e(TAG, "login error:" + msg);
				callback.onMiYuGameFailure();
			}
		};
	}

	public static void pay(Activity act, String uid, String orderId, int amount, String productId, String productDesc,
			String productName, String yuanbao, String vip, int level, String partyName, String roleId,
			String roleName, String serverId, String serverName, String content, String balance, String gameName,
			final MiYuGameCallback callback) {
		// GameSDK.pay receives productId, amount, productName, productDesc, roleId, serverName and
		// orderId, in that order. MainActivityTest expects order-1 with amount 6 and product p6 to
		// come back from SDKCore as {"orderId":"order-1","productId":"p6","price":6}.
		GameSDK.defaultSDK().pay(act, productId, amount, productName, productDesc, roleId, serverName, orderId,
				new OnPaymentListener() {
					@Override
					public void paySuccess(String data) {
						// The core's data string is handed on unchanged as the success value.
						callback.onMiYuGameSucess(data);
					}

					@Override
					public void payError(String msg) {
						Log.e(TAG, "pay error:" + msg);
						callback.onMiYuGameFailure();
					}
				});
	}

	public static void exitGame(Context context, final MiYuGameExitCallback callback) {
		// The game's exitGame runs inside the SDK's onExit. GameSDKTest expects onExit to fire
		// even when no core is loaded.
		GameSDK.defaultSDK().exit((Activity) context, new OnExitListener() {
			@Override
			public void onExit() {
				callback.exitGame();
			}
		});
	}

	// 角色上报,type: 2创建角色 3进入游戏 4等级变化
	public static void createRole(Activity act, String uid, String serviceid, String serviceName, String roleId,
			String roleName, String level, String partyName, String gameName, String roleType, String vip,
			String gamemoney, String ext, int type, long roleCTime, long rolechangeTime) {
		// The action name selects the report, and the 15 values follow in parameter order. So
		// type, roleCTime and rolechangeTime end SDKCore's log line, for example ", 2, 100, 200]".
		GameSDK.defaultSDK().extend("createRole", uid, serviceid, serviceName, roleId, roleName, level, partyName,
				gameName, roleType, vip, gamemoney, ext, type, roleCTime, rolechangeTime);
	}

	public static void enterGame(Activity act, String uid, String serviceid, String serviceName, String roleId,
			String roleName, String level, String partyName, String gameName, String roleType, String vip,
			String gamemoney, String ext, int type, long roleCTime, long rolechangeTime) {
		// Same layout as createRole; only the action name differs.
		GameSDK.defaultSDK().extend("enterGame", uid, serviceid, serviceName, roleId, roleName, level, partyName,
				gameName, roleType, vip, gamemoney, ext, type, roleCTime, rolechangeTime);
	}

	public static void levelChange(Activity act, String uid, String serviceid, String serviceName, String roleId,
			String roleName, String level, String partyName, String gameName, String roleType, String vip,
			String gamemoney, String ext, int type, long roleCTime, long rolechangeTime) {
		GameSDK.defaultSDK().extend("levelChange", uid, serviceid, serviceName, roleId, roleName, level, partyName,
				gameName, roleType, vip, gamemoney, ext, type, roleCTime, rolechangeTime);
	}

	// 生命周期,交给核心库
	public static void onPause(Activity act) {
		// Each lifecycle hook passes its own name as the extend action, with the activity as the
		// param. lifecycleReachesTheSdk checks that SDKCore logs every one of them.
		GameSDK.defaultSDK().extend("onPause", act);
	}

	public static void onResume(Activity act) {
		GameSDK.defaultSDK().extend("onResume", act);
	}

	public static void onStart(Activity act) {
		GameSDK.defaultSDK().extend("onStart", act);
	}

	public static void onStop(Activity act) {
		GameSDK.defaultSDK().extend("onStop", act);
	}

	public static void onNewIntent(Intent intent, Activity act) {
		GameSDK.defaultSDK().extend("onNewIntent", intent, act);
	}

	public static void onRestart(Activity act) {
		GameSDK.defaultSDK().extend("onRestart", act);
	}

	public static void onBackPressed(Activity act) {
		GameSDK.defaultSDK().extend("onBackPressed", act);
	}

	public static void onDestroy(Activity act) {
		GameSDK.defaultSDK().extend("onDestroy", act);
	}

	public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		// The request and result codes are boxed into the varargs, in the order they were
		// received.
		GameSDK.defaultSDK().extend("onActivityResult", act, requestCode, resultCode, data);
	}
}
