/*
 * Logs everything under one tag, GPAT. String.valueOf turns a null message into the text null
 * instead of failing.
 */
package module.base;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "GPAT";

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
