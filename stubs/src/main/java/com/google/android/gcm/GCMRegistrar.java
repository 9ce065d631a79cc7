// Stand-in for the GCM client library's com.google.android.gcm.GCMRegistrar (not served by any
// registry). Only the members this app calls. No network: register() makes a local id and hands
// it to the app's <package>.GCMIntentService as a REGISTRATION intent; the id is kept in this
// class's own preferences when that service receives it.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** Every device can take the stand-in's registration. */
    public static void checkDevice(Context context) {
    }

    /** The stand-in needs no manifest entries beyond the app's own service. */
    public static void checkManifest(Context context) {
    }

    /** The stored registration id, or "" when there is none yet. */
    public static String getRegistrationId(Context context) {
        // The library also returns "" when the app's version has changed since the id was stored;
        // this stub never clears the id.
        return prefs(context).getString(KEY_REG_ID, "");
    }

    /**
     * The library sends a register request to Google's service and the id comes back later; here
     * the id is made locally and delivered at once through startService.
     */
    public static void register(Context context, String... senderIds) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setComponent(new ComponentName(pkg, pkg + ".GCMIntentService"));
        intent.putExtra(EXTRA_REGISTRATION_ID, "stand-in-" + UUID.randomUUID());
        context.startService(intent);
    }

    /** Nothing ever tells a server of the id, so this stays false. */
    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean(KEY_ON_SERVER, false);
    }

    /** Nothing to release: the stand-in keeps no receiver. */
    public static void onDestroy(Context context) {
    }

    static void storeRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(KEY_REG_ID, regId).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
