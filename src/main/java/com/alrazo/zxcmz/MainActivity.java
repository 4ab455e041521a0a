/*
 * Bridges the game's script layer to the MiYuGame platform SDK. Public methods (login, logout,
 * pay, role reports, quitGame, doExit) forward requests to MiYuGame. SDK results are relayed back
 * by method name through sendMessageToU3d to every game object added with registerMessageReceiver.
 * The uid captured from a successful login or account switch is reused by pay and by the three
 * role reports, so those calls carry a null uid until login has succeeded. Activity lifecycle
 * events are passed on to MiYuGame as well.
 */
package com.alrazo.zxcmz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.app.yjy.game.MiYuGame;
import com.miyu.game.lib.callback.MiYuGameCallback;
import com.miyu.game.lib.callback.MiYuGameExitCallback;
import com.miyu.game.lib.callback.MiYuGameLogoutListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
	private static final String TAG = "ZXCMZ";
	/**
	 * Written only when a login or account-switch response has result 1; read by pay, createRole,
	 * enterGame and levelUp.
	 */
	private String uid;
	private String partyName;
	/**
	 * enterGame overwrites these role fields, except partyName, with its arguments on each call.
	 */
	private String roleName;
	private String roleId;
	private String vip;
	private String level;
	private String gamemoney;
	private String serviceid;
	private String serviceName;
	private String roleType;
	private String ext;
	private String gameName;
	private long roleCTime;
	private long rolechangeTime;

	/**
	 * Names of the game objects that receive callbacks. Because it is a set, registering the same
	 * name twice still delivers each message to it once; delivery order is unspecified.
	 */
	private HashSet<String> gameObjects = new HashSet<String>();

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The logout listener is handed to the SDK before the splash is shown, so an SDK-side
		// logout is reported as onLogoutSuccess with an empty payload.
		MiYuGame.onCreate(context, new MiYuGameLogoutListener() {

			@Override
			public void onLogoutSuccess() {
				sendMessageToU3d("onLogoutSuccess", "");
			}
		});
		MiYuGame.splash(this, false);
	}

	// 切换账号
	public void logout() {
		// Cancel and failure are ignored, so the script side only hears of a switch that succeeds.
		// optInt yields 0 for a missing "result", which counts as not successful. For example,
		// {"result":1,"userid":"u42"} sets uid to "u42" and sends onLogoutSuccess.
		MiYuGame.changeAccount(context, new MiYuGameCallback() {

			@Override
			public void onMiYuGameCancel() {
			}

			@Override
			public void onMiYuGameFailure() {
			}

			@Override
			public void onMiYuGameSucess(String data) {
				try {
					JSONObject obj = new JSONObject(data);
					int result = obj.optInt("result");
					if (1 == result) {
						// 切换账号成功回调
						uid = obj.optString("userid");
						sendMessageToU3d("onLogoutSuccess", "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 游戏退出
	 */
	public void doExit() {
		// Ends this activity once the SDK confirms the exit. quitGame instead only notifies the
		// script side.
		MiYuGame.exitGame(context, new MiYuGameExitCallback() {

			@SuppressLint("NewApi")
			@Override
			public void exitGame() {
				finish();
			}
		});
	}

	/**
	 * 充值
	 */
	public void pay(String orderId, int amount, String productId, String productDesc, String productName,
			String yuanbao, String vip, int level, String partyName, String roleId, String roleName, String serverId,
			String serverName, String content, String balance, String gameName) {

		Log.d(TAG, "miyu pay orderId=" + orderId + ",amount=" + amount + ",productId=" + productId + ",productDesc="
				+ productDesc
				+ ",productName=" + productName + ",yuanbao=" + yuanbao + ",vip=" + vip
				+ ",level=" + level + ",partyName=" + partyName + ",roleId=" + roleId + ",roleName=" + roleName
				+ ",serverId=" + serverId +
				",serverName=" + serverName + ",content=" + content + ",balance=" + balance + ",gameName=" + gameName);
		// The user id comes from the uid field, not from the arguments. Only success is reported:
		// onPaySuccess carries the SDK's raw data string, and cancel or failure send nothing.
		MiYuGame.pay(this, uid, orderId, amount, productId, productDesc, productName, yuanbao, vip, level, partyName,
				roleId, roleName, serverId, serverName, content, balance, gameName, new MiYuGameCallback() {

					@Override
					public void onMiYuGameCancel() {
					}

					@Override
					public void onMiYuGameFailure() {
					}

					@Override
					public void onMiYuGameSucess(String data) {
						sendMessageToU3d("onPaySuccess", data);
					}
				});

	}

	/**
	 * 登陆接口
	 */
	public void login() {
		Log.d(TAG, "miyu login ");
		// Parses the response the same way as logout. On result 1 it stores userid and forwards
		// the whole JSON object, re-serialised, as the onLoginSuccess payload. Parse errors are
		// only printed.
		MiYuGame.login(this, new MiYuGameCallback() {
			@Override
			public void onMiYuGameSucess(String data) {
				try {
					JSONObject obj = new JSONObject(data);
					int result = obj.optInt("result");
					if (1 == result) {
						// 登陆成功回调!
						uid = obj.optString("userid");
						sendMessageToU3d("onLoginSuccess", obj.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onMiYuGameFailure() {
				// 登录失败暂时没有回调.
			}

			@Override
			public void onMiYuGameCancel() {
				// 取消登陆.

			}

		});
	}

	/**
	 * Only logs the app ID; no SDK call is made here.
	 */
	public void init(int appID, String appKey) {
		Log.e(TAG, "miyu Platform Init AppID:" + appID);
	}

	public void createRole(String serviceid, String serviceName, String roleId,
						 String roleName, String level, String partyName,
						 String gameName, String roleType, String vip, String gamemoney,
						 String ext, long roleCTime, long rolechangeTime) {
		Log.d(TAG, "createRole ,serviceid=" + serviceid + ",serviceName=" + serviceName + ",roleId=" + roleId
				+ ",roleName=" + roleName + ",level=" + level + ",partyName=" + partyName + ",gameName=" + gameName
				+ ",roleType=" + roleType + ",vip=" + vip + ",gamemoney=" + gamemoney + ",ext=" + ext + ",roleCTime="
				+ roleCTime + ",rolechangeTime=" + rolechangeTime);
		// Fixed report type for role creation, distinct from enterGame (3) and levelUp (4).
		int type = 2;
		MiYuGame.createRole(this, uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName,
				roleType, vip, gamemoney, ext, type, roleCTime, rolechangeTime);
	}

	public void enterGame(String serviceid, String serviceName, String roleId,
						  String roleName, String level, String partyName,
						  String gameName, String roleType, String vip, String gamemoney,
						  String ext, long roleCTime, long rolechangeTime) {
		Log.d(TAG, "enterGame ,serviceid=" + serviceid + ",serviceName=" + serviceName + ",roleId=" + roleId
				+ ",roleName=" + roleName + ",level=" + level + ",partyName=" + partyName + ",gameName=" + gameName
				+ ",roleType=" + roleType + ",vip=" + vip + ",gamemoney=" + gamemoney + ",ext=" + ext + ",roleCTime="
				+ roleCTime + ",rolechangeTime=" + rolechangeTime);
		// Caches the role data from this call; partyName is passed to the SDK but not cached.
		this.serviceid = serviceid;
		this.serviceName = serviceName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.level = level;
		this.gameName = gameName;
		this.roleType = roleType;
		this.vip = vip;
		this.gamemoney = gamemoney;
		this.ext = ext;
		this.roleCTime = roleCTime;
		this.rolechangeTime = rolechangeTime;

		// Fixed report type for entering the game.
		int type = 3;
		MiYuGame.enterGame(this, uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName, roleType,
				vip, gamemoney, ext, type, roleCTime, rolechangeTime);

	}

	/**
	 * 退出游戏
	 */
	@SuppressLint("NewApi")
	public void quitGame() {
		// Unlike doExit, the activity is not finished; the script side receives onQuitSuccess and
		// decides what to do.
		MiYuGame.exitGame(context, new MiYuGameExitCallback() {
			@Override
			public void exitGame() {
				// 返回游戏界面的通知..
				sendMessageToU3d("onQuitSuccess", "");
			}
		});
	}

	/**
	 * 上报角色等级变化
	 */
	public void levelUp(String serviceid, String serviceName, String roleId,
						String roleName, String level, String partyName,
						String gameName, String roleType, String vip, String gamemoney,
						String ext, long roleCTime, long rolechangeTime) {
		Log.d(TAG, "levelUp ,serviceid=" + serviceid + ",serviceName=" + serviceName + ",roleId=" + roleId
				+ ",roleName=" + roleName + ",level=" + level + ",partyName=" + partyName + ",gameName=" + gameName
				+ ",roleType=" + roleType + ",vip=" + vip + ",gamemoney=" + gamemoney + ",ext=" + ext + ",roleCTime="
				+ roleCTime + ",rolechangeTime=" + rolechangeTime);
		// Fixed report type for a level change.
		int type = 4;
		MiYuGame.levelChange(this, uid, serviceid, serviceName, roleId, roleName, level, partyName, gameName,
				roleType, vip, gamemoney, ext, type, roleCTime, rolechangeTime);

	}

	// 生命周期处理...
	@Override
	protected void onPause() {
		// The SDK is notified before the superclass for pause, resume, start, stop, new intent,
		// restart and destroy.
		MiYuGame.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MiYuGame.onResume(this);
		super.onResume();
	}

	@Override
	protected void onStart() {
		MiYuGame.onStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		MiYuGame.onStop(this);
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		MiYuGame.onNewIntent(intent, this);
		super.onNewIntent(intent);
	}

	@Override
	protected void onRestart() {
		MiYuGame.onRestart(this);
		super.onRestart();
	}

	/**
	 * 返回键处理
	 */
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Here the superclass runs first and the SDK afterwards, the reverse of the other
		// lifecycle hooks.
		super.onBackPressed();
		MiYuGame.onBackPressed(this);
	}

	@Override
	protected void onDestroy() {
		MiYuGame.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass handles the result first, then the SDK receives the same request and
		// result codes.
		super.onActivityResult(requestCode, resultCode, data);
		MiYuGame.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Sends the same method and message to each registered object. With none registered, the
	 * message is silently dropped.
	 */
	private void sendMessageToU3d(String methodName, String msg) {
		for (String gameObjectName : gameObjects) {
			UnityPlayer.UnitySendMessage(gameObjectName, methodName, msg);
		}
	}
	public void registerMessageReceiver(String gameobject) {
		gameObjects.add(gameobject);
		Log.e(TAG, "registerMessageReceiver:" + gameobject + " gameObjects.len:" + gameObjects.size());
	}

	/**
	 * Removing a name that was never registered leaves the set unchanged.
	 */
	public void unRegisterMessageReceiver(String gameobject) {
		gameObjects.remove(gameobject);
		Log.e(TAG, "unRegisterMessageReceiver:" + gameobject + " gameObjects.len:" + gameObjects.size());
	}
}
