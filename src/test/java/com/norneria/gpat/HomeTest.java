/*
 * Checks the home screen and the slider menu with Robolectric. Each test starts from
 * TestSupport.freshApp with user id 1 stored, builds activities, clicks views, and reads dialogs,
 * intents, preferences and Volley's queue. TestSupport.waitFor holds a test until a condition on
 * the UI is met, since replies come back asynchronously. Dialogs are matched to their activity,
 * because activities from earlier tests may still show their own.
 */
package com.norneria.gpat;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import module.app.AppController;
import module.blu.ServerHelper;

import module.base.ApplicationPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen and the slider menu, against the stand-in web service. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private ApplicationPrefs prefs;

    @Before
    public void setUp() {
        TestSupport.freshApp();
        prefs = ApplicationPrefs.getInstance(RuntimeEnvironment.getApplication());
        // Every test runs with user id 1 stored.
        prefs.setUserId("1");
    }

    private static String badge(GridView grid, int position) {
        // Builds a fresh tile view from the adapter instead of reading an on-screen child, so it
        // also works for tiles that are not laid out.
        TextView badge = (TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.textviewnewcontentnotification);
        // A hidden badge reads as "0", the same as a badge showing 0.
        return badge.getVisibility() == TextView.VISIBLE ? badge.getText().toString() : "0";
    }

    /**
     * The dialog that this activity shows, or null: an answer to an earlier test's Home can still
     * arrive and show that Home's dialog.
     */
    private static Dialog shownBy(Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog's context wraps the activity it was created for, so its base context
            // identifies the owner.
            if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void homeShowsAdvertisementsCountsAndCouponOnce() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPagerHome);
        GridView grid = (GridView) home.findViewById(R.id.gridViewHomeMenuList);
        // Waits until three things are all present: three adverts in the pager, a non-zero badge
        // on tile 4, and this Home's own dialog.
        TestSupport.waitFor(() -> pager.getAdapter().getCount() == 3 && !"0".equals(badge(grid, 4)) && shownBy(home) != null);
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals("4", badge(grid, 0));
        // Tile 5 has no new content, so its badge is hidden or shows 0.
        assertEquals("0", badge(grid, 5));
        TextView coupon = (TextView) shownBy(home).findViewById(R.id.textViewcoupon);
        assertFalse(coupon.getText().toString().isEmpty());

        // A second Home, built after the coupon was shown, must show no dialog of its own, because
        // the coupon appears only once.
        ActivityHome again = Robolectric.buildActivity(ActivityHome.class).setup().get();
        TestSupport.waitFor(() -> true);
        assertNull(shownBy(again));
    }

    @Test
    public void leavingHomeCancelsTheCouponRequest() {
        // The finished listener may run on a queue thread while the test streams over the list, so
        // a copy-on-write list is used.
        List<Request<?>> finished = new CopyOnWriteArrayList<>();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        queue.addRequestFinishedListener(finished::add);
        // While the queue is stopped, the requests Home sends stay queued, so Home is destroyed
        // before any of them can run.
        queue.stop();
        Robolectric.buildActivity(ActivityHome.class).setup().pause().stop().destroy();
        queue.start();
        TestSupport.waitFor(() -> finished.stream().anyMatch(r -> r.getUrl().equals(ServerHelper.COUPONCODE)));
        // Every coupon request that finished must have been cancelled by Home as it closed. Once
        // the queue restarts, those requests still pass through the finish listener.
        assertTrue(finished.stream().filter(r -> r.getUrl().equals(ServerHelper.COUPONCODE)).allMatch(Request::isCanceled));
    }

    /** Opens Home once the rating reminder is due: the dialog it shows, or null. */
    private Dialog rateDialogWhenDue() {
        // commit writes synchronously, so the due time is in place before Home reads it. A time
        // one second in the past makes the reminder due.
        RuntimeEnvironment.getApplication().getSharedPreferences(ApplicationPrefs.PREF_NAME, 0).edit()
                .putLong("next_rating_time", System.currentTimeMillis() - 1000).commit();
        // Clears the record of shown dialogs, so the latest dialog can only come from this Home.
        ShadowDialog.reset();
        Robolectric.buildActivity(ActivityHome.class).setup();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rateDialogOpensWhenDueAndRemindsLater() {
        prefs.setUserRatedLater();
        prefs.setNextCouponDisplayTime("0");
        Dialog rate = rateDialogWhenDue();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.buttonRateThisAppRemindLater).performClick();
        assertFalse(rate.isShowing());
        // Remind later pushes the next reminder time into the future.
        assertTrue(prefs.getUserRateLaterTime() > System.currentTimeMillis());

        // rateDialogWhenDue rewrites the due time, so the dialog shows again despite the delay
        // just stored.
        rate = rateDialogWhenDue();
        rate.findViewById(R.id.buttonRateThisAppRateNow).performClick();
        assertEquals("market://details?id=com.norneria.gpat", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // After Rate now, a due reminder shows nothing.
        assertNull(rateDialogWhenDue());
    }

    @Test
    public void tilesOpenScreensDialogsAndLogout() {
        prefs.setNextCouponDisplayTime("0");
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.gridViewHomeMenuList);
        TestSupport.waitFor(() -> true);

        // The My Tests tile opens a dialog whose text reports no subscription.
        home.findViewById(R.id.linearHomeMyTests).performClick();
        TextView info = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewInviteFriendInfo);
        assertTrue(info.getText().toString().contains("not Subscribed"));

        // Tile 6 opens the invite dialog, and Share starts a chooser around an ACTION_SEND intent.
        grid.performItemClick(null, 6, 6);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonInviteFriendDialogShare).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Tile 4 opens the slider menu at drawer row 2.
        grid.performItemClick(null, 4, 4);
        Intent jobs = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivitySliderMenu.class.getName(), jobs.getComponent().getClassName());
        assertEquals(2, jobs.getIntExtra("drawerListPosition", -1));

        // Tile 11 logs out: Login starts and the stored login state is cleared.
        grid.performItemClick(null, 11, 11);
        assertEquals(ActivityLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.isLogin());
    }

    @Test
    public void sliderMenuOpensItsPositionAndDrawerRows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySliderMenu.class).putExtra("drawerListPosition", 4);
        ActivitySliderMenu menu = Robolectric.buildActivity(ActivitySliderMenu.class, intent).setup().get();
        // drawerListPosition 4 puts FragmentInvite in the content frame.
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.frameLayoutSliderMenu) instanceof FragmentInvite);

        ListView drawer = (ListView) menu.findViewById(R.id.listViewSliderMenu);
        // Drawer row 17 swaps the frame to FragmentRateAndReview.
        drawer.performItemClick(null, 17, 17);
        TestSupport.waitFor(() -> true);
        assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.frameLayoutSliderMenu) instanceof FragmentRateAndReview);
    }
}
