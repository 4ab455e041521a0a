package com.c3733.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.c3733.sdk.SDKInterface;
import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.params.PayParams;
import com.c3733.sdk.utils.LightBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the platform's SDK core (core.jar, its sign-in and billing), the class DexLoader loads.
 * It signs users in with fresh ids, answers every payment unpaid unless a test's own call sets it paid,
 * and logs the extend commands. No server is started.
 */
public class SDKCore implements SDKInterface {
    private static final String TAG = "SDKCore";
    private static boolean paid;
    private String sessionId;

    /**
     * Only a test's own call sets payments paid.
     */
    public static void setPaid(boolean value) {
        paid = value;
    }

    @Override
    public void init() {
        LightBroadcastManager.getInstance().sendBroadcast(new Intent("action.init.success"));
    }

    @Override
    public void onInitComplete() {
        Log.i(TAG, "init complete");
    }

    @Override
    public void login(Activity act, OnLoginListener listener) {
        sessionId = UUID.randomUUID().toString();
        listener.loginSuccess(UUID.randomUUID().toString(), sessionId);
    }

    @Override
    public void logout() {
        Log.i(TAG, "logout " + sessionId);
        sessionId = null;
    }

    @Override
    public void pay(Activity act, PayParams payParams, OnPaymentListener listener) {
        if (!paid) {
            listener.payError("unpaid");
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("orderId", payParams.getExtra());
            data.put("productId", payParams.getProductId());
            data.put("price", payParams.getPrice());
            listener.paySuccess(data.toString());
        } catch (JSONException e) {
            listener.payError(e.getMessage());
        }
    }

    @Override
    public void exit(Activity act, OnExitListener listener) {
        listener.onExit();
    }

    @Override
    public Object extend(String action, Object... params) {
        Log.i(TAG, action + " " + Arrays.toString(params));
        return null;
    }
}
