/*
 * Exercises the reading screens that ActivitySliderMenu opens by drawer position, along with the
 * badges on ActivityHome's grid, against the app that TestSupport.freshApp prepares. setUp makes
 * AsyncTask work run on the calling thread, so tests only wait for server replies, which are
 * tracked through finished-request listeners on AppController's Volley queue. Helpers open a
 * screen, look up views in the fragment shown in the menu's frame, wait for a list to reach a
 * given row count, tap rows, and answer the first-visit download dialog. Some tests add or remove
 * items directly through DBHelper before reopening a screen, which simulates stored or missing
 * content. The activity field always holds the most recently opened menu, and find, colorOf and
 * the executor overrides all read it.
 */
package com.norneria.gpat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import module.app.AppController;
import module.base.AppUtility;
import module.base.ApplicationPrefs;
import module.bean.MCQ;
import module.blu.ServerHelper;
import module.db.DBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading content as a new user: concepts, current affairs, pharma news, jobs and downloads. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /**
     * This is null until a test calls open(); the current-affairs executor override checks for
     * null before using it, because background work can run before any menu exists.
     */
    private ActivitySliderMenu activity;

    @Before
    public void setUp() {
        TestSupport.freshApp();
        // Background work runs at once, so only the server's answers take time.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Set once a request to this script has been answered and handled. */
    private static AtomicBoolean answered(String url) {
        // Because compareAndSet expects false, the flag is set by the first finished request for
        // this URL and can never be reset. For example, requests for A and then COUNT_JOB leave it
        // true, even if A finishes again later. The listener is never removed from the shared
        // queue.
        AtomicBoolean answered = new AtomicBoolean();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(
                r -> answered.compareAndSet(false, url.equals(r.getUrl())));
        return answered;
    }

    /**
     * setup() takes the activity through create, start and resume; returning the controller lets
     * one test drive pause, stop and destroy itself.
     */
    private static ActivityController<ActivitySliderMenu> menu(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySliderMenu.class);
        intent.putExtra("drawerListPosition", position);
        return Robolectric.buildActivity(ActivitySliderMenu.class, intent).setup();
    }

    /**
     * This replaces the shared activity, so later lookups use the newest menu rather than any
     * earlier one.
     */
    private ActivitySliderMenu open(int position) {
        activity = menu(position).get();
        return activity;
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutSliderMenu);
    }

    private View find(int id) {
        return shown().getView().findViewById(id);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ListView waitForRows(int id, int rows) {
        // The fragment view may not exist yet, and its adapter may be unset until data arrives, so
        // each step is null-checked; the count must match exactly, not merely reach the target.
        TestSupport.waitFor(() -> find(id) != null && ((ListView) find(id)).getAdapter() != null
                && ((ListView) find(id)).getAdapter().getCount() == rows);
        return (ListView) find(id);
    }

    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row and waits for the screen it opens. */
    private Fragment tap(ListView list, int position, Class<? extends Fragment> opens) {
        list.performItemClick(row(list, position), position, position);
        TestSupport.waitFor(() -> opens.isInstance(shown()) && shown().getView() != null);
        return shown();
    }

    /** Answers the "download?" question of a first visit. */
    private void acceptDownload(String message) {
        // The message is checked before the positive button is pressed, so an unexpected dialog
        // fails the test instead of being accepted.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private String loaded(int webViewId) {
        // Detail pages fill their web views through loadDataWithBaseURL, so the last loaded data
        // is the shown HTML.
        return shadowOf((WebView) find(webViewId)).getLastLoadDataWithBaseURL().data;
    }

    /** Opens home and returns its grid's badges (null when hidden) once the job count, the last of its chain, answers. */
    private String[] homeBadges() {
        // The listener is registered before ActivityHome is built so that the job count reply
        // cannot be missed; because that reply comes last, the other badges have settled by the
        // time it arrives.
        AtomicBoolean jobCounted = answered(ServerHelper.COUNT_JOB);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        TestSupport.waitFor(jobCounted::get);
        GridView grid = (GridView) home.findViewById(R.id.gridViewHomeMenuList);
        // For the first five grid cells, each badge is read from a newly built cell view; a hidden
        // badge is recorded as null, meaning nothing new.
        String[] badges = new String[5];
        for (int i = 0; i < badges.length; i++) {
            TextView badge = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textviewnewcontentnotification);
            badges[i] = badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
        }
        return badges;
    }

    @Test
    public void gpatConceptsDownloadOnceThenOnlyNewer() {
        // Before any visit, nothing is stored, so the first badge counts all four concepts on the
        // server.
        assertEquals("4", homeBadges()[0]);

        open(0);
        // The first visit asks before downloading; after the download and a viewed article, the
        // badge is hidden.
        acceptDownload("Do you want to download articles?");
        ListView list = waitForRows(R.id.listViewGPATconcept, 4);
        assertEquals("Drug-Receptor Interactions", text(row(list, 0), R.id.textViewRowTitle));
        assertEquals("Bioavailability and Bioequivalence", text(row(list, 3), R.id.textViewRowTitle));
        tap(list, 0, FragmentGPATConceptDetail.class);
        assertEquals("Drug-Receptor Interactions", text(shown().getView(), R.id.textViewConceptDetailTitle));
        assertEquals("2024-01-18 09:00:00", text(shown().getView(), R.id.textviewTimeConceptDetail));
        assertTrue(loaded(R.id.webViewGPATConceptDetailInfo).contains("<b>agonist</b>"));
        // Checking the end of the article shows that the whole body was stored and shown, not a
        // truncated prefix.
        assertTrue(loaded(R.id.webViewGPATConceptDetailInfo).endsWith("between 0% and 100% of a full agonist's.</p>"));
        assertNull(homeBadges()[0]);

        // Drop the newest: the next visit asks for nothing, fetches only that one and stores no duplicates.
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        db.open();
        // Removing the stored concept with id 4 brings the badge back to 1. The next visit then
        // asks nothing and shows a progress dialog while it fetches only that item, and ends with
        // four rows, not five. Resetting the dialogs first means the latest dialog found is the
        // one from this visit.
        db.removeGpat("4");
        db.close();
        assertEquals("1", homeBadges()[0]);
        ShadowAlertDialog.reset();
        open(0);
        list = waitForRows(R.id.listViewGPATconcept, 4);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertEquals("Drug-Receptor Interactions", text(row(list, 0), R.id.textViewRowTitle));
    }

    /**
     * Stores ids fromId through fromId + count - 1; for example, (101, 11) stores 101 to 111, all
     * with answer 1.
     */
    private static void storeCurrentAffairs(int fromId, int count) {
        List<MCQ> items = new ArrayList<MCQ>();
        for (int id = fromId; id < fromId + count; id++) {
            MCQ mcq = new MCQ();
            mcq.current_affairs_id = String.valueOf(id);
            mcq.question_name = "Question " + id;
            mcq.answer_id = "1";
            items.add(mcq);
        }
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        db.open();
        db.addCurrentAffair(items);
        db.close();
    }

    private void waitForShowing(String showing) {
        // The text has the form " first-last / total", with a leading space; the wait ends only
        // when it matches exactly.
        TestSupport.waitFor(() -> find(R.id.textViewMCQsListShowing) != null
                && showing.equals(text(shown().getView(), R.id.textViewMCQsListShowing)));
    }

    @Test
    public void currentAffairsPagesOf15AndAnswers() {
        // Background work leaves the shown list's rows alone: a list whose adapter grows unnotified crashes when laid out.
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            // After each background task, the list's own count is compared with its adapter's; a
            // mismatch means the rows changed without notification, and the test fails at that
            // task instead of at a later layout.
            work.run();
            ListView shownList = activity == null ? null : (ListView) activity.findViewById(R.id.listViewMCQsList);
            if (shownList != null) assertEquals(shownList.getCount(), shownList.getAdapter().getCount());
        });
        open(15);
        acceptDownload("Do you want to download question?");
        // The first visit downloads the server's four questions.
        waitForShowing(" 1-4 / 4");

        // 15 questions: one page. 16: a second page holding the 16th.
        storeCurrentAffairs(101, 11);
        open(15);
        waitForShowing(" 1-15 / 15");
        assertEquals(1, ((Spinner) find(R.id.spinnerMCQsList)).getAdapter().getCount());
        assertEquals(View.INVISIBLE, find(R.id.buttonMCQsListNext).getVisibility());

        storeCurrentAffairs(112, 1);
        // With a 16th stored question, the test waits for the refresh request on reopening; a
        // total of 16 then shows that the server added nothing new, and the list spans two pages.
        AtomicBoolean refreshed = answered(ServerHelper.CURRENT_AFFAIR);
        open(15);
        TestSupport.waitFor(refreshed::get);
        waitForShowing(" 1-15 / 16");
        assertEquals(2, ((Spinner) find(R.id.spinnerMCQsList)).getAdapter().getCount());
        // Next moves to the second page, which holds only the 16th question, so Previous appears
        // and Next hides again.
        find(R.id.buttonMCQsListNext).performClick();
        waitForShowing(" 16-16 / 16");
        assertEquals(View.VISIBLE, find(R.id.buttonMCQsListPrevious).getVisibility());
        assertEquals(View.INVISIBLE, find(R.id.buttonMCQsListNext).getVisibility());

        // Newest first, so the 16th is the oldest: the server's first question, answer B.
        ListView list = (ListView) find(R.id.listViewMCQsList);
        tap(list, 0, FragmentCurrentAffair.class);
        ViewPager pager = (ViewPager) find(R.id.viewPagerMCQs);
        // Tapping the only row on page two opens the pager at index 15, the zero-based position of
        // question 16.
        TestSupport.waitFor(() -> pager.getCurrentItem() == 15);
        View page = null;
        // The pager holds only a few pages as children, so the page labelled "16." is found by its
        // text rather than by index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("16.".equals(text(pager.getChildAt(i), R.id.textViewMCQsPagerQue))) {
                page = pager.getChildAt(i);
            }
        }
        ViewGroup options = (ViewGroup) page.findViewById(R.id.linearMCQsPagerRadioGroup);
        // Choosing the first option, which is wrong, marks it red and the correct second option
        // green, and reveals the solution.
        options.getChildAt(0).findViewById(R.id.linearMCQsMyRadio).performClick();
        assertEquals(R.color.red_wrong_e0, colorOf(options.getChildAt(0)));
        assertEquals(R.color.green_correct_7b, colorOf(options.getChildAt(1)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.webViewMCQsPagerSolution).getVisibility());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webViewMCQsPagerSolution)).getLastLoadDataWithBaseURL().data.contains("CDSCO"));

        // Changing to the correct answer clears the first option back to transparent, while the
        // correct option stays green.
        options.getChildAt(1).findViewById(R.id.linearMCQsMyRadio).performClick();
        assertEquals(R.color.transparent, colorOf(options.getChildAt(0)));
        assertEquals(R.color.green_correct_7b, colorOf(options.getChildAt(1)));
    }

    @Test
    public void currentAffairsWithNothingStoredOfferNoNextPage() {
        open(15);
        // Declining the download leaves nothing stored, so the list reads 1-0 of 0 and offers no
        // Next page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForShowing(" 1-0 / 0");
        assertEquals(View.INVISIBLE, find(R.id.buttonMCQsListNext).getVisibility());
    }

    @Test
    public void leavingCurrentAffairsWhileTheListLoads() {
        // Two stored questions give the screen something to load once it opens.
        storeCurrentAffairs(101, 2);
        List<Runnable> loads = new ArrayList<>();
        // Loads are queued instead of run, the activity is destroyed, and only then do the loads
        // and the main looper's pending work run. The test passes if nothing throws.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        menu(15).pause().stop().destroy();
        for (Runnable load : loads) load.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour resource an option's background shows. */
    private int colorOf(View option) {
        // The option's background must be a ColorDrawable, or the cast throws. The colour is
        // matched back to one of three resources, and 0 is returned when none of them matches.
        int color = ((ColorDrawable) option.findViewById(R.id.relativeLayoutMyRadio).getBackground()).getColor();
        for (int id : new int[] {R.color.red_wrong_e0, R.color.green_correct_7b, R.color.transparent}) {
            if (activity.getResources().getColor(id) == color) {
                return id;
            }
        }
        return 0;
    }

    @Test
    public void pharmaNewsDownloadListAndStory() {
        open(16);
        // The news screen asks before its first download as well, and then lists three stories,
        // each with a title and a date.
        acceptDownload("Do you want to download news?");
        ListView list = waitForRows(R.id.listViewPharmaNews, 3);
        assertEquals("Daily MCQs: two subjects", text(row(list, 0), R.id.textViewRowTitle));
        assertEquals("2024-04-10 10:00:00", text(row(list, 0), R.id.textViewRowDate));
        tap(list, 1, FragmentPharmaNewsDetail.class);
        assertEquals("Pharmacology quick-revision notes added", text(shown().getView(), R.id.textViewNewsDetailTitle));
        assertEquals("2024-04-05 10:00:00", text(shown().getView(), R.id.textviewTimeNewsDetail));
        assertTrue(loaded(R.id.webViewPharmaNewsDetailInfo).contains("autonomic pharmacology, about 10% of the syllabus,"));
    }

    @Test
    public void jobsListDetailWebsiteAndBadge() {
        // The fifth badge counts jobs; opening the job list stores the newest job's time in prefs,
        // after which the badge is hidden.
        assertEquals("3", homeBadges()[4]);

        open(2);
        ListView list = waitForRows(R.id.listViewJob, 3);
        assertEquals("Quality Assurance Officer", text(row(list, 0), R.id.textViewJobTitle));
        assertEquals("2024-05-15 14:15:00", ApplicationPrefs.getInstance(activity).getLastJobTime());
        assertNull(homeBadges()[4]);

        // The third job has an image and a website, so the button starts an ACTION_VIEW intent for
        // that website address.
        tap(list, 2, FragmentJobsDetail.class);
        TestSupport.waitFor(() -> find(R.id.mainrelativeJobDetail).getVisibility() == View.VISIBLE);
        assertEquals("Production Chemist - Tablet Section", text(shown().getView(), R.id.textViewJobDetailTitle));
        assertEquals("2024-05-01 09:30:00", text(shown().getView(), R.id.textviewTimeJobDetail));
        assertTrue(((NetworkImageView) find(R.id.imageViewJobDetailImg)).getImageURL().endsWith("images/job_1.png"));
        assertTrue(loaded(R.id.webViewJobDetailInfo).contains("granulation"));
        find(R.id.buttonJobDetailVisiteWebSite).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://jobs.example/production-chemist", browser.getDataString());

        // Back on the list, the first job has no image, so the image view is gone; the website
        // button only shows a toast and starts nothing, and trim drops the spaces around the
        // toast's text.
        activity.getSupportFragmentManager().popBackStack();
        TestSupport.waitFor(() -> shown() instanceof FragmentJobs);
        tap(waitForRows(R.id.listViewJob, 3), 0, FragmentJobsDetail.class);
        TestSupport.waitFor(() -> find(R.id.mainrelativeJobDetail).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find(R.id.imageViewJobDetailImg).getVisibility());
        find(R.id.buttonJobDetailVisiteWebSite).performClick();
        assertEquals("No Website Available", ShadowToast.getTextOfLatestToast().trim());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadsListAndSaveFile() throws Exception {
        open(3);
        // Each download row shows a title, a date and a size in bytes.
        ListView list = waitForRows(R.id.listViewDownLoad, 3);
        View row = row(list, 0);
        assertEquals("GPAT Syllabus Outline", text(row, R.id.textViewDownloadTitle));
        assertEquals("2024-01-05", text(row, R.id.textViewDownloadDate));
        assertTrue(text(row, R.id.textViewDownloadSize).endsWith(" B"));

        // The file is saved under AppUtility.filePath under its own name, and a toast reports the
        // absolute path once the save completes.
        row.findViewById(R.id.buttonDownload).performClick();
        File saved = new File(AppUtility.filePath + "gpat-syllabus.txt");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Saved to"));
        assertEquals("Saved to " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("GPAT syllabus outline"));
    }
}
