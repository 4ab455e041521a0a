/*
 * Robolectric tests of MainActivity as the bridge between game scripts and the SDK. Each test sets
 * up the activity, registers GameManager as the message target, drives one call and then reads
 * ShadowLog. Tag Unity holds the UnitySendMessage lines sent to the game, tag SDKCore holds what
 * the core received, and tag MiYuGame holds the init result. The assertions therefore depend on
 * the exact text of those log lines.
 */
package com.alrazo.zxcmz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.c3733.sdk.core.SDKCore;
import com.c3733.sdk.utils.LightBroadcastManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so that a test can drive more lifecycle steps after start.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        // setup runs create, start and resume, so the SDK's init and the lifecycle forwarders have
        // already run.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = controller.get();
        game.registerMessageReceiver("GameManager");
        return game;
    }

    /** The lines UnitySendMessage logged, in order. */
    private static List<String> unity() {
        return messages("Unity");
    }

    private static List<String> messages(String tag) {
        List<String> lines = new ArrayList<String>();
        // Collects the message of each entry for the tag, in the order it was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static boolean coreHeard(String call) {
        for (String line : messages("SDKCore")) {
            // SDKCore logs "action [params]". The " [" suffix keeps a call name from matching a
            // longer action name that starts with it; for example, extend("onPause", act) logs
            // "onPause [...]".
            if (line.startsWith(call + " [")) {
                return true;
            }
        }
        return false;
    }

    private static String last(List<String> lines) {
        // Throws IndexOutOfBoundsException on an empty list, so the caller needs at least one
        // line.
        return lines.get(lines.size() - 1);
    }

    private static void role(MainActivity game, String report) {
        // The fields are uid, server id, server name, role id, role name, level, party, game, role
        // type, vip and game money. Times 100 and 200 come last, where roleReportsCarryTheirType
        // looks for them.
        String[] f = {"1", "S1", "r1", "Hero", "5", "", "zxcmz", "warrior", "0", "0", ""};
        if ("createRole".equals(report)) {
            game.createRole(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], 100L, 200L);
        } else if ("enterGame".equals(report)) {
            game.enterGame(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], 100L, 200L);
        } else {
            // Any other report name, such as "levelUp", takes this branch.
            game.levelUp(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], 100L, 200L);
        }
    }

    private static void pay(MainActivity game) {
        // Order order-1, amount 6 and product p6 are the three values the pay test expects back.
        game.pay("order-1", 6, "p6", "60 gems", "Gems", "60", "0", 5, "", "r1", "Hero", "1", "S1", "", "0", "zxcmz");
    }

    @Test
    public void launchSetsUpTheSdk() {
        start();
        assertTrue(messages("MiYuGame").contains("init success"));
    }

    @Test
    public void loginSendsTheWholeResponse() throws Exception {
        start().login();
        assertEquals(1, unity().size());
        String line = unity().get(0);
        assertTrue(line.startsWith("UnitySendMessage(GameManager, onLoginSuccess, {"));
        // The JSON is the part from the first '{' up to the closing ')', for example "{...}" out
        // of "UnitySendMessage(GameManager, onLoginSuccess, {...})".
        JSONObject response = new JSONObject(line.substring(line.indexOf('{'), line.length() - 1));
        assertEquals(1, response.getInt("result"));
        assertFalse(response.getString("userid").isEmpty());
        assertFalse(response.getString("sessionid").isEmpty());
    }

    @Test
    public void switchAccountKeepsTheNewUid() {
        MainActivity game = start();
        game.logout();
        assertEquals("UnitySendMessage(GameManager, onLogoutSuccess, )", last(unity()));
        role(game, "createRole");
        // The first extend argument is the uid, so a line starting "createRole [null" would mean
        // the logout left it null.
        assertFalse(last(messages("SDKCore")).startsWith("createRole [null"));
    }

    @Test
    public void paySendsOnlyWhatTheCorePaid() {
        MainActivity game = start();
        pay(game);
        // SDKCore's paid flag starts false, so the first pay ends in payError and sends nothing to
        // Unity.
        assertTrue(unity().isEmpty());
        SDKCore.setPaid(true);
        // The flag is static and shared by all tests, so finally resets it even if pay throws.
        try {
            pay(game);
        } finally {
            SDKCore.setPaid(false);
        }
        assertEquals("UnitySendMessage(GameManager, onPaySuccess, {\"orderId\":\"order-1\",\"productId\":\"p6\",\"price\":6})",
                last(unity()));
    }

    @Test
    public void roleReportsCarryTheirType() {
        MainActivity game = start();
        role(game, "createRole");
        // Types 2, 3 and 4 sit just before the two times, following MiYuGame's parameter order.
        assertTrue(last(messages("SDKCore")).endsWith(", 2, 100, 200]"));
        role(game, "enterGame");
        assertTrue(last(messages("SDKCore")).endsWith(", 3, 100, 200]"));
        role(game, "levelUp");
        assertTrue(last(messages("SDKCore")).endsWith(", 4, 100, 200]"));
    }

    @Test
    public void doExitFinishesTheActivity() {
        MainActivity game = start();
        game.doExit();
        // doExit finishes the activity, while quitGame below only messages Unity.
        assertTrue(game.isFinishing());
    }

    @Test
    public void quitGameTellsUnity() {
        MainActivity game = start();
        game.quitGame();
        assertEquals("UnitySendMessage(GameManager, onQuitSuccess, )", last(unity()));
        assertFalse(game.isFinishing());
    }

    @Test
    public void platformLogoutReachesUnity() {
        start();
        // The platform's broadcast is sent directly, so the listener path from GameSDK through
        // MiYuGame.onCreate to Unity is tested without a login.
        LightBroadcastManager.getInstance().sendBroadcast(new Intent("action.logout"));
        assertEquals("UnitySendMessage(GameManager, onLogoutSuccess, )", last(unity()));
    }

    @Test
    public void messagesReachEachRegisteredGameObjectOnce() {
        MainActivity game = start();
        // GameManager is now registered a second time, yet exactly two lines are expected. A
        // repeated registration must not send twice, and Shop's removal must take effect.
        game.registerMessageReceiver("GameManager");
        game.registerMessageReceiver("Hud");
        game.registerMessageReceiver("Shop");
        game.unRegisterMessageReceiver("Shop");
        game.quitGame();
        assertEquals(2, unity().size());
        assertTrue(unity().contains("UnitySendMessage(GameManager, onQuitSuccess, )"));
        assertTrue(unity().contains("UnitySendMessage(Hud, onQuitSuccess, )"));
    }

    @Test
    public void newIntentAndRestartResumeOnlyWhenTheActivityDoes() {
        MainActivity game = start();
        final List<String> calls = new ArrayList<String>();
        // The proxy records the name of every lifecycle callback. Returning null suits them
        // because all of them are void. It is registered after start, so the first resume is not
        // counted.
        game.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        controller.newIntent(new Intent());
        assertFalse(calls.contains("onActivityResumed"));
        controller.pause().stop().restart().resume();
        // Only the explicit restart and resume may add a resume; newIntent alone must not.
        assertEquals(1, Collections.frequency(calls, "onActivityResumed"));
    }

    @Test
    public void lifecycleReachesTheSdk() {
        // onBackPressed is called directly, and the chain that follows makes every lifecycle
        // forwarder run. The message argument of assertTrue names any call the core did not log.
        start().onBackPressed();
        controller.newIntent(new Intent()).pause().stop().restart().resume().pause().stop().destroy();
        for (String call : new String[] {"onStart", "onResume", "onBackPressed", "onNewIntent", "onPause", "onStop",
                "onRestart", "onDestroy"}) {
            assertTrue(call, coreHeard(call));
        }
    }
}
