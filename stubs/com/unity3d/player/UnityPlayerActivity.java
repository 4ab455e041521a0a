package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's UnityPlayerActivity, the engine's activity: here a plain Activity.
 */
public class UnityPlayerActivity extends Activity {
}
