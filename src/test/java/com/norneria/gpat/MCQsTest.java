/*
 * Checks MCQ practice with Robolectric. Questions are downloaded into the pager of the slider
 * menu, stored in DBHelper, counted on the home tile's badge and filtered by subject. Helpers open
 * the slider menu at a drawer row, wait for the pager to hold a given count, and find a question's
 * page by its number label, since ViewPager does not keep its children in page order. The last
 * test takes over AsyncTask's executor to control when loads finish.
 */
package com.norneria.gpat;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import module.bean.MCQ;
import module.db.DBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MCQ practice and the subject filter, against the stand-in web service (five MCQs, two subjects). */
@RunWith(RobolectricTestRunner.class)
public class MCQsTest {

    @Before
    public void setUp() {
        TestSupport.freshApp();
    }

    @Test
    public void homeTileDownloadsQuestionsToPractise() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // All five questions are new, so tile 1's badge shows 5.
        assertEquals("5", mcqBadgeAfterCounts(home));
        GridView grid = (GridView) home.findViewById(R.id.gridViewHomeMenuList);
        // Tile 1 starts the slider menu, and its intent is built into a real activity here.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ActivitySliderMenu slider = Robolectric.buildActivity(ActivitySliderMenu.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager pager = pager(slider, 5);

        // newest first; Previous/Next move between the questions
        assertTrue(question(pager, 0).contains("iodine value"));
        slider.findViewById(R.id.buttonMCQsNext).performClick();
        // A page change may settle later, so each move is awaited.
        TestSupport.waitFor(() -> pager.getCurrentItem() == 1);
        assertTrue(question(pager, 1).contains("Paracetamol"));
        slider.findViewById(R.id.buttonMCQsPrevious).performClick();
        TestSupport.waitFor(() -> pager.getCurrentItem() == 0);

        // question 5's answer is B: choosing A marks A wrong, B right, and shows the solution
        View page = page(pager, 0);
        ViewGroup options = (ViewGroup) page.findViewById(R.id.linearMCQsPagerRadioGroup);
        // The option views are the group's children in A, B, C order. Each colour is the
        // background of the radio layout inside the option.
        options.getChildAt(0).performClick();
        assertEquals(slider.getResources().getColor(R.color.red_wrong_e0), colour(options.getChildAt(0)));
        assertEquals(slider.getResources().getColor(R.color.green_correct_7b), colour(options.getChildAt(1)));
        // An option that is neither chosen nor correct stays transparent.
        assertEquals(slider.getResources().getColor(R.color.transparent), colour(options.getChildAt(2)));
        WebView solution = (WebView) page.findViewById(R.id.webViewMCQsPagerSolution);
        assertEquals(View.VISIBLE, solution.getVisibility());
        // The solution is loaded as HTML data, which the shadow records.
        assertTrue(shadowOf(solution).getLastLoadDataWithBaseURL().data.contains("double bonds"));

        // all stored: the home badge clears
        ActivityHome again = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // Home reads the counts again, and with all five stored the badge is hidden.
        assertEquals(null, mcqBadgeAfterCounts(again));
    }

    @Test
    public void ratingOpensStoreAppOrWebPage() {
        ActivitySliderMenu slider = open(1);
        View rating = page(pager(slider, 5), 0).findViewById(R.id.imageViewMCQsRating);
        // From here Robolectric fails any start whose intent no app resolves, so only registered
        // addresses can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String store = "http://play.google.com/store/apps/details?id=com.norneria.gpat";
        // With only the web address resolvable, the tap opens that address.
        answer(store);
        rating.performClick();
        assertEquals(Uri.parse(store), shadowOf(slider).getNextStartedActivity().getData());

        String market = "market://details?id=com.norneria.gpat";
        // Once the market address also resolves, the tap opens it instead.
        answer(market);
        rating.performClick();
        assertEquals(Uri.parse(market), shadowOf(slider).getNextStartedActivity().getData());
    }

    @Test
    public void laterVisitFetchesOnlyNewerQuestions() {
        // Three questions with ids 1 to 3 are stored first, as if from an earlier visit.
        List<MCQ> kept = new ArrayList<MCQ>();
        for (int id = 1; id <= 3; id++) {
            MCQ mcq = new MCQ();
            mcq.mcq_id = String.valueOf(id);
            mcq.question_name = "kept " + id;
            mcq.subject_name = "Pharmacology";
            kept.add(mcq);
        }
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        db.open();
        db.addMcqs(kept);
        db.close();
        // Only two of the five are new, so the badge shows 2.
        assertEquals("2", mcqBadgeAfterCounts(Robolectric.buildActivity(ActivityHome.class).setup().get()));

        // through the drawer this time
        ActivitySliderMenu slider = open(4);
        // Row 1 of the drawer opens MCQ practice.
        drawer(slider, 1);
        // The pager shows the two downloaded questions first, then the stored ones, newest first.
        ViewPager pager = pager(slider, 5);
        assertTrue(question(pager, 0).contains("iodine value"));
        assertTrue(question(pager, 1).contains("Paracetamol"));
        // Removes any <?…?> span from the loaded data, so only the stored text is compared.
        assertEquals("kept 3", question(pager, 2).replaceAll("<\\?.*\\?>", ""));
        assertEquals(null, mcqBadgeAfterCounts(Robolectric.buildActivity(ActivityHome.class).setup().get()));
    }

    @Test
    public void filterShowsOnlyCheckedSubjects() {
        ActivitySliderMenu slider = open(1);
        pager(slider, 5);

        LinearLayout filter = filter(slider);
        // The filter has All plus one box per subject, two here.
        assertEquals(3, filter.getChildCount());
        assertEquals("All", ((CheckBox) filter.getChildAt(0)).getText().toString());
        CheckBox pharmacology = null;
        // The subject order is not fixed, so Pharmacology is found by its label.
        for (int i = 1; i < 3; i++) {
            CheckBox box = (CheckBox) filter.getChildAt(i);
            if (box.getText().toString().equals("Pharmacology")) pharmacology = box;
        }
        pharmacology.setChecked(true);
        // Going back to row 1 reloads the pager with the checked subject only, which gives three
        // questions.
        drawer(slider, 1);
        ViewPager pager = pager(slider, 3);
        assertTrue(question(pager, 0).contains("antitubercular"));

        filter = filter(slider);
        ((CheckBox) filter.getChildAt(0)).setChecked(true);
        drawer(slider, 1);
        pager(slider, 5);
    }

    @Test
    public void questionsJoinThePagerOnTheUIThreadAndLeavingIsSafe() {
        List<ActivitySliderMenu> shown = new ArrayList<>();
        // A layout pass between the background load and its notification must find the pager's count unchanged.
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            work.run();
            // There is nothing to measure until the first activity is recorded.
            View pager = shown.isEmpty() ? null : shown.get(0).findViewById(R.id.viewPagerMCQs);
            if (pager != null) {
                pager.forceLayout();
                pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            }
        });
        ActivityController<ActivitySliderMenu> first = menu(1);
        shown.add(first.get());
        pager(first.setup().get(), 5);

        List<Runnable> loads = new ArrayList<>();
        // From now on loads are only collected, so the test decides when they run.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<ActivitySliderMenu> menu = menu(1).setup();
        TestSupport.waitFor(() -> !loads.isEmpty());
        // The activity is destroyed while its load is still pending.
        menu.pause().stop().destroy();
        // Runs the first load and delivers its result to the destroyed activity. The test passes
        // if nothing throws.
        loads.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Any further loads run the same way.
        for (Runnable load : loads) load.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only builds the controller, so a test can set the executor or add lifecycle steps before
     * setup.
     */
    private static ActivityController<ActivitySliderMenu> menu(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySliderMenu.class);
        intent.putExtra("drawerListPosition", position);
        return Robolectric.buildActivity(ActivitySliderMenu.class, intent);
    }

    private static ActivitySliderMenu open(int position) {
        return menu(position).setup().get();
    }

    /**
     * Clicks the row and waits once, so its screen can load.
     */
    private static void drawer(ActivitySliderMenu slider, int position) {
        ListView list = (ListView) slider.findViewById(R.id.listViewSliderMenu);
        list.performItemClick(null, position, position);
        TestSupport.waitFor(() -> true);
    }

    private static LinearLayout filter(ActivitySliderMenu slider) {
        // Drawer row 8 opens the subject filter.
        drawer(slider, 8);
        return (LinearLayout) slider.findViewById(R.id.linearFiltter);
    }

    /** The MCQ pager once it shows this many questions. */
    private static ViewPager pager(ActivitySliderMenu slider, int count) {
        // Waits until the pager exists, holds count questions and has page 0 laid out.
        TestSupport.waitFor(() -> slider.findViewById(R.id.viewPagerMCQs) != null
                && ((ViewPager) slider.findViewById(R.id.viewPagerMCQs)).getAdapter().getCount() == count
                && page((ViewPager) slider.findViewById(R.id.viewPagerMCQs), 0) != null);
        return (ViewPager) slider.findViewById(R.id.viewPagerMCQs);
    }

    /** The page of the question numbered index + 1, bringing it in first. */
    private static View page(ViewPager pager, int index) {
        // Selecting the page makes the pager create it. Pages far from the current one are not
        // children, which is why the search can return null.
        pager.setCurrentItem(index);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Each page's number label reads index + 1 followed by a dot, for example "2." for
            // index 1.
            if (((TextView) page.findViewById(R.id.textViewMCQsPagerQue)).getText().toString().equals((index + 1) + ".")) {
                return page;
            }
        }
        return null;
    }

    private static String question(ViewPager pager, int index) {
        return shadowOf((WebView) page(pager, index).findViewById(R.id.webViewMCQsPagerQue)).getLastLoadDataWithBaseURL().data;
    }

    private static int colour(View option) {
        // The test expects the option's background to be a plain colour drawable.
        return ((ColorDrawable) option.findViewById(R.id.relativeLayoutMyRadio).getBackground()).getColor();
    }

    /** Lets an app answer VIEW intents for this address. */
    private static void answer(String url) {
        // A minimal ResolveInfo is enough for the package manager to report an activity for this
        // intent. Each call adds one more address.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    /** The MCQ tile's badge once the home screen has all five counts (the last, jobs, shows), null when hidden. */
    private static String mcqBadgeAfterCounts(ActivityHome home) {
        GridView grid = (GridView) home.findViewById(R.id.gridViewHomeMenuList);
        // getChildAt needs the tiles laid out, hence the child count check before tile 4's badge
        // is read.
        TestSupport.waitFor(() -> grid.getChildCount() > 4
                && grid.getChildAt(4).findViewById(R.id.textviewnewcontentnotification).getVisibility() == View.VISIBLE);
        TextView badge = (TextView) grid.getChildAt(1).findViewById(R.id.textviewnewcontentnotification);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }
}
