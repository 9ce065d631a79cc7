package com.norneria.gpat;

import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import module.base.ApplicationPrefs;
import module.base.Session;
import module.db.DBHelper;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in web service once and points the app at it, and waits for answers the way a
 * user would: by letting the main looper run until the screen shows them.
 */
public final class TestSupport {

    private static StubServer server;

    private TestSupport() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on each call: a test run in another sandbox (another graphics mode) has a server of its own.
        System.setProperty("gpat.server", server.url() + "webservice/");
        System.setProperty("gpat.payment", server.url() + "payment/");
        return server;
    }

    /**
     * Call before each test: the app's singletons keep the first test's context, so each test
     * begins with them unset, as a fresh process would.
     */
    public static StubServer freshApp() {
        try {
            for (Object[] singleton : new Object[][] {{ApplicationPrefs.class, "prefsT"}, {DBHelper.class, "dbHelper"},
                    {Session.class, "session"}}) {
                Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server();
    }

    /** Lets the main looper run, its clock moving with real time, until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not reached in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
