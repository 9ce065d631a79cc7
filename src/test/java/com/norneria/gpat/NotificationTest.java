/*
 * Runs GCMIntentService directly on registration and receive intents, just as the system would
 * deliver them. It then checks the results through ShadowNotificationManager, the DBHelper unread
 * count, the home screen's badge, the server's stored user, and the notifications screen. receive
 * waits until the notification with the expected id carries the title, rather than assuming the
 * service has finished when startCommand returns. Messages with notify_type "1" go under
 * notification id 1 and are not counted as unread. All other messages go under id 0, so a later
 * message replaces the earlier one there.
 */
package com.norneria.gpat;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import module.base.ApplicationPrefs;
import module.bean.Notification;
import module.db.DBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration, incoming messages and the notifications screen; the test plays the device's part. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private Context app;
    private ApplicationPrefs prefs;
    /**
     * Shadow of the system NotificationManager, used to read posted notifications by their id.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        TestSupport.freshApp();
        app = RuntimeEnvironment.getApplication();
        prefs = ApplicationPrefs.getInstance(app);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Runs the app's GCMIntentService on an intent, as the system would, and waits until it is done. */
    private void deliver(Intent intent, Callable<Boolean> done) {
        // Creates the service, starts it with flags 0 and start id 1, and then polls done.
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        TestSupport.waitFor(done);
    }

    /** Hands the service a message as the device would; returns the system notification it shows. */
    private android.app.Notification receive(String title, String message, String notifyType) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("title", title).putExtra("message", message).putExtra("url", "http://example.com/" + title);
        intent.putExtra("notify_type", notifyType);
        int id = "1".equals(notifyType) ? 1 : 0;
        // endsWith is used because an MCQ title is prefixed with the app name. The title check
        // also tells the new notification apart from an older one under the same id.
        deliver(intent, () -> notifications.getNotification(id) != null && notifications.getNotification(id)
                .extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString().endsWith(title));
        return notifications.getNotification(id);
    }

    private int unread() {
        DBHelper db = DBHelper.getInstance(app);
        return db.getUnreadNotification();
    }

    private String bell() {
        // A new ActivityHome is built on each call, so the badge shows the current count. Returns
        // "" while the badge is hidden.
        Activity home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        TextView badge = (TextView) home.findViewById(R.id.textviewnotificationunread);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    @Test
    public void splashRegistersAndLoginSendsTheId() throws Exception {
        Robolectric.buildActivity(ActivitySplash.class).setup();
        // Setting up the splash must start the registration service.
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
        assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
        deliver(registration, () -> prefs.getGCMRegistrationId() != null);
        String regId = prefs.getGCMRegistrationId();
        assertTrue(regId.length() > 0);

        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextLoginEmail)).setText("asha.patel@example.com");
        ((EditText) login.findViewById(R.id.editTextLoginPW)).setText("gpat2024");
        login.findViewById(R.id.buttonLogin).performClick();
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Reads user 1 back from the server. The "\A" delimiter makes Scanner return the whole
        // reply as one token.
        String user = new Scanner(new URL(TestSupport.server().url() + "webservice/save_user.php?user_id=1").openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        // Login must have sent the stored registration id as the user's udid.
        assertTrue(user, user.contains("\"udid\":\"" + regId + "\""));
    }

    @Test
    public void messageIsStoredNotifiedAndCounted() {
        prefs.setUserId("1");
        android.app.Notification shown = receive("Exam dates", "GPAT on <b>20 Jan</b>", null);
        assertEquals("Exam dates", shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        // The HTML tags in the message are gone from the notification's text.
        assertEquals("GPAT on 20 Jan", shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        assertEquals(1, unread());
        assertEquals("1", bell());

        // notify_type 1: an MCQ notification that opens the MCQ screen, and nothing stored
        android.app.Notification mcq = receive("Today's MCQ", null, "1");
        assertEquals(app.getString(R.string.app_name) + " - Today's MCQ",
                mcq.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(mcq.contentIntent).getSavedIntent();
        assertEquals(ActivitySliderMenu.class.getName(), open.getComponent().getClassName());
        // The MCQ notification opens the slider menu at position 1, and the unread count stays at
        // 1.
        assertEquals(1, open.getIntExtra("drawerListPosition", -1));
        assertEquals(1, unread());
    }

    @Test
    public void notificationsScreenListsMarksReadOpensAndClears() {
        prefs.setUserId("1");
        receive("First", "One", null);
        receive("Second", "Two <a href='x'>link</a>", null);
        assertEquals("2", bell());

        // Position 7 opens the notifications screen.
        ActivitySliderMenu screen = Robolectric.buildActivity(ActivitySliderMenu.class,
                new Intent(app, ActivitySliderMenu.class).putExtra("drawerListPosition", 7)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listViewNotification);
        // Lays out the list's children, so getChildAt finds the rows.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        // The newest message is first, and opening the screen marks every message read.
        assertEquals("Second", ((Notification) list.getItemAtPosition(0)).title);
        assertEquals("Second", ((TextView) list.getChildAt(0).findViewById(R.id.textViewNotificationTitle)).getText().toString());
        assertEquals(0, unread());
        assertEquals("", bell());

        shadowOf(list).performItemClick(0);
        // Runs the pending work from the click, so the detail WebView has loaded the message's raw
        // HTML.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.webViewNotification)).getLastLoadDataWithBaseURL().data.endsWith("Two <a href='x'>link</a>"));
        screen.findViewById(R.id.buttonNotificationLink).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://example.com/Second", link.getDataString());

        // Goes back from the detail to the list before clearing. clickMenuItem reports whether the
        // item was handled.
        screen.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_clear));
        // Finds the list again after clearing. It must be empty with the empty text shown.
        list = (ListView) screen.findViewById(R.id.listViewNotification);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textViewNotification).getVisibility());
    }
}
