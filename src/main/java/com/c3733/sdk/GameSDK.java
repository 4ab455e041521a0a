/*
 * Process-wide coordinator that loads a dynamically delivered core implementation (SDKInterface)
 * through DexLoader and delegates login, pay, logout, exit and extend to it. init installs the
 * crash handler and registers SdkActionReceiver for four actions. That receiver shares this
 * class's package-private fields: it sets initialized, calls loadCore when an update finishes, and
 * replays a login that arrived before the core was ready. Until coreApi is loaded, calls degrade:
 * login is deferred, pay reports an error, extend returns null, and exit kills the process.
 */
package com.c3733.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.c3733.sdk.entity.MetaData;
import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnInitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnLogoutNotifyListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.params.PayParams;
import com.c3733.sdk.utils.CrashHandler;
import com.c3733.sdk.utils.DexLoader;
import com.c3733.sdk.utils.LightBroadcastManager;
import com.c3733.sdk.utils.SdkHelper;

import java.io.File;

/**
 * SDK主类
 */
public class GameSDK {
    /**
     * Created lazily by the synchronized defaultSDK, so concurrent first calls get one instance.
     */
    private static GameSDK instance = null;

    private MetaData metaData;
    /**
     * 保存游戏的Activity引用
     */
    Context activityContext;
    /**
     * Application context; loadCore uses it to find the libs directory and clear jar data.
     */
    private Context appContext;
    // 初始化回调
    OnInitListener initListener;
    // sdk是否已经初始化成功
    boolean initialized = false;
    // 核心API
    SDKInterface coreApi = null;

    /**
     * Stored only when login is called before the core loads; a later pending call replaces it.
     */
    OnLoginListener loginListener;

    // 标记登陆是否需要等待核心库加载完成后执行
    boolean loginPending;

    OnLogoutNotifyListener logoutNotifyListener;

    private GameSDK() {
    }

    /**
     * SDK统一入口
     *
     * @return SDK管理类
     */
    public static synchronized GameSDK defaultSDK() {
        if (null == instance) {
            instance = new GameSDK();
        }
        return instance;
    }

    public void setMetaData(MetaData data) {
        this.metaData = data;
    }

    /**
     * 获得渠道信息
     *
     * @return 渠道信息
     */
    public MetaData getMetaData() {
        return metaData;
    }

    /**
     * 初始化
     *
     * @param act      应用程序的启动Activity
     * @param listener 初始化回调
     */
    public void init(Activity act, OnInitListener listener) {
        // After a successful init, a repeat call reports success if the core is present, or
        // retries loadCore otherwise. On the retry path the new listener is not stored; failures
        // go to the listener from the first init.
        if (initialized) {
            if (null != coreApi) {
                // 初始化成功
                if (null != listener) {
                    listener.initSuccess();
                }
            } else {
                // 重新加载核心SDK
                loadCore();
            }
            return;
        }
        // First-time setup resets pending login and the core reference before anything is
        // registered.
        activityContext = act;
        appContext = act.getApplicationContext();
        initListener = listener;
        loginPending = false;
        coreApi = null;
        // 注册异常处理器
        CrashHandler.getInstance().install(appContext);
        // 初始化广播管理器
        LightBroadcastManager.getInstance().init(act);
        // 注册广播事件
        IntentFilter filter = new IntentFilter();
        // These four actions are the ones SdkActionReceiver handles.
        filter.addAction(SdkActionReceiver.ACTION_UPDATE_DONE);
        filter.addAction(SdkActionReceiver.ACTION_INIT_SUCCESS);
        filter.addAction(SdkActionReceiver.ACTION_INIT_FAILURE);
        filter.addAction(SdkActionReceiver.ACTION_LOGOUT);
        // actionReceiver is a field initialiser, so it already exists when init runs even though
        // it is declared further down.
        LightBroadcastManager.getInstance().registerReceiver(actionReceiver,
                filter);
        // 删除管理的jar包数据
        SdkHelper.clearJarData(act);
        // When no update check is needed, the core is loaded at once.
        if (!SdkHelper.needCheckUpdate(act)) {
            // Without an update check the core loads synchronously. Otherwise checkSDKUpdate runs,
            // and loadCore is triggered later by the ACTION_UPDATE_DONE broadcast.
            DexLoader.getInstance().init(act);
            loadCore();
            return;
        }
        // 检查更新
        DexLoader.getInstance().init(act).checkSDKUpdate(act);
    }

    /**
     * 加载核心SDK
     */
    final void loadCore() {
        // 加载核心库
        coreApi = DexLoader.getInstance().initCore().loadCoreApi(appContext);
        // When no core can be loaded, both jars and the managed jar data are removed and
        // initFailure is reported. initialized is never set here; only the ACTION_INIT_SUCCESS
        // broadcast sets it.
        if (null == coreApi) {
            // 删除libs目录下的update.jar和core.jar文件
            File updateJar = new File(DexLoader.getLibsDir(appContext) + File.separator
                    + "update.jar");
            File coreJar = new File(DexLoader.getLibsDir(appContext) + File.separator
                    + "core.jar");
            if (updateJar.exists()) {
                updateJar.delete();
            }
            if (coreJar.exists()) {
                coreJar.delete();
            }
            // 删除管理的jar包数据
            SdkHelper.clearJarData(appContext);
            // 通知应用程序,SDK初始化失败
            if (null != initListener) {
                initListener.initFailure("动态库加载失败");
            }
        } else {
            // 初始化核心SDK
            try {
                // If init throws, coreApi stays non-null while initFailure is reported.
                coreApi.init();
            } catch (Exception e) {
                e.printStackTrace();
                // 动态库加载失败
                if (null != initListener) {
                    initListener.initFailure("动态库加载失败");
                }
            }
        }
    }

    /**
     * SDK初始化广播接收器
     */
    private BroadcastReceiver actionReceiver = new SdkActionReceiver(this);

    /**
     * 得到游戏的Activity上下文
     *
     * @return Activity上下文
     */
    public Context getActivityContext() {
        return activityContext;
    }

    /**
     * 得到应用程序上下文
     *
     * @return 应用程序上下文
     */
    public Context getContext() {
        return appContext;
    }

    /**
     * 执行SDK扩展指令
     *
     * @param action 指令字符串
     * @param params 指令参数,可选
     * @return 不同的命令可能有不同的返回值,也可能没有返回值
     */
    public Object extend(String action, Object... params) {
        // Returns null when no core is loaded, when the core throws, or when the command itself
        // returns nothing.
        Object retVal = null;
        if (null != coreApi) {
            try {
                retVal = coreApi.extend(action, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retVal;
    }

    /**
     * 执行登陆操作
     *
     * @param act 当前Activity
     */
    public void login(Activity act, OnLoginListener listener) {
        // Always keeps the most recent caller's activity as the context used to replay a pending
        // login.
        if (activityContext == null || activityContext != act) {
            activityContext = act;
        }
        // Only the last listener passed before loading is replayed.
        if (null == coreApi) {
            // 核心SDK未加载完毕,此时的登陆需要等待核心库加载成功后处理
            loginPending = true;
            loginListener = listener;
        } else {
            // 执行登陆操作
            try {
                coreApi.login(act, listener);
            } catch (Exception e) {
                e.printStackTrace();
                // 表示登陆出错
                if (null != listener) {
                    listener.loginError("动态库加载失败");
                }
            }
        }
    }

    /**
     * 执行注销操作
     */
    public void logout() {
        // With no core loaded, the call throws and is caught, so logout then does nothing.
        try {
            coreApi.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行支付操作
     *
     * @param act          当前Activity
     * @param productId    商品ID
     * @param price        价格
     * @param productName  商品名称
     * @param productDesc  商品描述
     * @param gameRoleId   游戏角色ID
     * @param gameAreaName 游戏区服名称
     * @param extra        扩展信息
     * @param listener     支付回调
     */
    public void pay(Activity act, String productId, double price,
                    String productName, String productDesc, String gameRoleId,
                    String gameAreaName, String extra, OnPaymentListener listener) {
        // Convenience overload that packs the fields into PayParams and delegates.
        PayParams payParams = new PayParams(productId, price, productName,
                productDesc, gameRoleId, gameAreaName, extra);
        pay(act, payParams, listener);
    }

    /**
     * 执行支付操作
     *
     * @param act        当前Activity
     * @param payParams  支付参数
     * @param payHandler 支付回调
     */
    public void pay(Activity act, PayParams payParams, OnPaymentListener payHandler) {
        // The early return needs a handler. With no core and no handler, the call below throws,
        // the catch has nothing to notify, and the request is dropped.
        if (null == coreApi && null != payHandler) {
            payHandler.payError("SDK尚未初始化完成");
            return;
        }
        // 执行支付操作
        try {
            coreApi.pay(act, payParams, payHandler);
        } catch (Exception e) {
            if (null != payHandler) {
                payHandler.payError("动态库加载失败");
            }
        }
    }

    /**
     * 注册注销通知回调
     *
     * @param listener 注销通知回调
     */
    public void registerOnLogoutNotifyListener(OnLogoutNotifyListener listener) {
        // Only one listener is kept; registering again replaces it.
        this.logoutNotifyListener = listener;
    }

    /**
     * 退出游戏
     * @param act 退出游戏调用的Activity
     */
    public void exit(Activity act, OnExitListener listener) {
        // With no core, the listener's onExit runs and the process is killed immediately; the same
        // happens if the core's exit throws.
        if (null == coreApi) { //coreApi 为空，直接退出
            if (null != listener) {
                listener.onExit();
            }
            //结束进程
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
        try {
            //调渠道退出sdk
            coreApi.exit(act, listener);
        } catch (Exception e) {
            if (null != listener) {
                listener.onExit();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
