/*
 * Plays one session through the app's launcher activity, in the order a game uses the bridge. It
 * registers a message target, inits, logs in, sends the three role reports with rising change
 * times, pays, logs out, quits and exits. It asserts nothing; ShadowLog.stream set to System.out
 * prints each step's log lines to the console.
 */
package com.alrazo.zxcmz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android launches the app, and this plays the Unity scripts' part, calling MainActivity as a
 * game would. Run it with: mvn -B test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        // The launcher is read from the manifest's launch intent, so the run starts at the app's
        // real entry activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // The cast throws ClassCastException unless the launcher is MainActivity.
        MainActivity game = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        game.registerMessageReceiver("GameManager");
        game.init(1001, "appKey");
        game.login();
        game.createRole("1", "S1", "r1", "Hero", "1", "", "zxcmz", "warrior", "0", "0", "", 1700000000L, 1700000000L);
        game.enterGame("1", "S1", "r1", "Hero", "1", "", "zxcmz", "warrior", "0", "0", "", 1700000000L, 1700000100L);
        game.levelUp("1", "S1", "r1", "Hero", "2", "", "zxcmz", "warrior", "0", "0", "", 1700000000L, 1700000200L);
        // SDKCore's paid flag is never set here, so this pay takes the payError path.
        game.pay("order-1", 6, "p6", "60 gems", "Gems", "60", "0", 2, "", "r1", "Hero", "1", "S1", "", "0", "zxcmz");
        game.logout();
        game.quitGame();
        game.doExit();
    }
}
