/*
 * Robolectric tests of GameSDK itself. Listeners append what they hear to one list, so each test
 * asserts the exact sequence. reset clears the GameSDK and LightBroadcastManager singletons by
 * reflection, and the default uncaught-exception handler, before and after each test, because all
 * three are process-wide. Calls that finish through posted work need the main looper idled before
 * they are checked.
 */
package com.c3733.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnInitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnLogoutNotifyListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.utils.DexLoader;
import com.c3733.sdk.utils.LightBroadcastManager;
import com.c3733.sdk.utils.SDKUtil;
import com.c3733.sdk.utils.SdkHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameSDKTest {
    /** What the listeners heard, in order. */
    private final List<String> heard = new ArrayList<String>();

    /**
     * Shared init listener; failure entries carry the message so tests can check its text.
     */
    private final OnInitListener init = new OnInitListener() {
        @Override
        public void initSuccess() {
            heard.add("initSuccess");
        }

        @Override
        public void initFailure(String msg) {
            heard.add("initFailure " + msg);
        }
    };

    /** An activity whose application class loader cannot see the core's class. */
    public static class NoCoreActivity extends Activity {
        @Override
        public Context getApplicationContext() {
            // ClassLoader(null) delegates only to the bootstrap loader, so neither SDKCore nor any
            // app class can be found through this wrapper.
            return new ContextWrapper(super.getApplicationContext()) {
                @Override
                public ClassLoader getClassLoader() {
                    return new ClassLoader(null) {
                    };
                }
            };
        }
    }

    /** Each test starts with a new SDK and broadcast manager, and leaves none behind. */
    @Before
    @After
    public void reset() throws Exception {
        for (Class<?> single : new Class<?>[] {GameSDK.class, LightBroadcastManager.class}) {
            // This relies on each class keeping a private static field named "instance".
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Removes the crash handler that a test's init installs, as
        // anUncaughtExceptionIsLoggedAndNoticed shows.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Inits the SDK and runs the update check it posts. */
    private void init(Activity act) {
        GameSDK.defaultSDK().init(act, init);
        // Idling runs the runnables posted to the main thread, including the update-done
        // broadcast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initLoadsTheCoreAndARepeatReportsAtOnce() {
        GameSDK sdk = GameSDK.defaultSDK();
        init(activity());
        assertEquals(Arrays.asList("initSuccess"), heard);
        assertNotNull(sdk.coreApi);
        // With the core already loaded, a second init is expected to report initSuccess at once,
        // without idling the looper.
        sdk.init(activity(), init);
        assertEquals(Arrays.asList("initSuccess", "initSuccess"), heard);
    }

    @Test
    public void initWithoutANetworkLoadsTheCoreAtOnce() {
        Activity act = activity();
        // A null active network makes SdkHelper.needCheckUpdate false, so the core is expected to
        // load synchronously.
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GameSDK.defaultSDK().init(act, init);
        assertEquals(Arrays.asList("initSuccess"), heard);
    }

    @Test
    public void loginBeforeTheCoreRunsAfterInitSuccess() {
        GameSDK sdk = GameSDK.defaultSDK();
        Activity act = activity();
        sdk.init(act, init);
        sdk.login(act, new OnLoginListener() {
            @Override
            public void loginSuccess(String userId, String sessionId) {
                heard.add("loginSuccess");
            }

            @Override
            public void loginError(String msg) {
                heard.add("loginError " + msg);
            }
        });
        // Nothing may be heard before idling: the login waits for init, and loginPending has to be
        // cleared once it runs.
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("initSuccess", "loginSuccess"), heard);
        assertFalse(sdk.loginPending);
    }

    @Test
    public void payBeforeInitIsRefused() {
        // Pay without init is expected to fail with the message SDK尚未初始化完成.
        GameSDK.defaultSDK().pay(activity(), "p6", 6, "Gems", "60 gems", "r1", "S1", "order-1",
                new OnPaymentListener() {
                    @Override
                    public void paySuccess(String data) {
                        heard.add("paySuccess");
                    }

                    @Override
                    public void payError(String msg) {
                        heard.add(msg);
                    }
                });
        assertEquals(Arrays.asList("SDK尚未初始化完成"), heard);
    }

    @Test
    public void initFailureBroadcastCarriesTheCoreMessage() {
        init(activity());
        Intent failure = new Intent("action.init.failure");
        // Without extras the default 初始化失败 is expected. putExtra returns the same Intent, so the
        // second send carries 网络错误.
        LightBroadcastManager.getInstance().sendBroadcast(failure);
        LightBroadcastManager.getInstance().sendBroadcast(failure.putExtra(SDKUtil.EXTRA_MESSAGE, "网络错误"));
        assertEquals(Arrays.asList("initSuccess", "initFailure 初始化失败", "initFailure 网络错误"), heard);
    }

    @Test
    public void aCoreThatFailsToLoadDeletesTheJars() throws Exception {
        Activity act = Robolectric.buildActivity(NoCoreActivity.class).setup().get();
        File update = new File(DexLoader.getLibsDir(act), "update.jar");
        File core = new File(DexLoader.getLibsDir(act), "core.jar");
        // Empty jars: initCore turns update.jar into core.jar, and NoCoreActivity keeps SDKCore
        // out of reach, so loading fails. Both files must then be gone.
        assertTrue(update.createNewFile() && core.createNewFile());
        init(act);
        assertEquals(Arrays.asList("initFailure 动态库加载失败"), heard);
        assertFalse(update.exists() || core.exists());
    }

    @Test
    public void platformLogoutNotifiesTheListener() {
        GameSDK sdk = GameSDK.defaultSDK();
        // Registered before init, matching MiYuGame.onCreate's order.
        sdk.registerOnLogoutNotifyListener(new OnLogoutNotifyListener() {
            @Override
            public void onLogout() {
                heard.add("onLogout");
            }
        });
        init(activity());
        LightBroadcastManager.getInstance().sendBroadcast(new Intent("action.logout"));
        assertEquals(Arrays.asList("initSuccess", "onLogout"), heard);
    }

    @Test
    public void exitWithoutACoreCallsOnExit() {
        // No init has run, yet onExit must still fire.
        GameSDK.defaultSDK().exit(activity(), new OnExitListener() {
            @Override
            public void onExit() {
                heard.add("onExit");
            }
        });
        assertEquals(Arrays.asList("onExit"), heard);
    }

    @Test
    public void anUncaughtExceptionIsLoggedAndNoticed() throws Exception {
        init(activity());
        File log = new File(Environment.getExternalStorageDirectory(), "sdk_log.txt");
        // "earlier" is written with append false, so the check below proves that the handler
        // appended rather than overwrote.
        SdkHelper.writeFile("earlier", log.getPath(), false);
        // The handler ends in System.exit: refuse it, so the test JVM lives on.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so only the exit is refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit(1) into an exception carrying the status, which the catch
                // checks.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The handler is called directly on this thread, so the test keeps control when it
            // tries to exit.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom"));
            fail("the process should end");
        } catch (SecurityException expected) {
            assertEquals("exit 1", expected.getMessage());
        } finally {
            // Restored in finally, so later tests can exit normally.
            System.setSecurityManager(null);
        }
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The handler's text follows after two line breaks and starts with the exception's
        // toString.
        assertTrue(text, text.startsWith("earlier\n\njava.lang.IllegalStateException: boom"));
        // The toast text comes from CrashLogTask.
        assertEquals("很抱歉,程序出现异常,即将退出", ShadowToast.getTextOfLatestToast());
    }
}
