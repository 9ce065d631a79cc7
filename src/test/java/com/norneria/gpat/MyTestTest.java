/*
 * Drives the My Tests flow against the test server reached over HTTP. setUp registers a new user
 * and buys package 1 through webservice scripts, then each test works ActivitySliderMenu and the
 * exam detail, exam and result activities through their views. Tests check what those views show
 * and what ends up in ApplicationPrefs. Helpers build on each other: chooseExam1 seeds the exam
 * values, openExam waits for questions, and answerTwo fixes one right, one wrong and one skipped
 * answer. The later counts, the 25% average and the solution colours all rest on those answers.
 * Other tests cut cached files short under AppUtility.filePath, go offline or take the server down
 * to check that the loading waits still end.
 */
package com.norneria.gpat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import module.Chart.PieChart;
import module.adapter.MyTestExamViewPagerAdapter;
import module.bean.Exam;
import module.base.AppUtility;
import module.base.ApplicationPrefs;
import module.viewpager.SlidingTabLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My tests: bought packages and their exams, taking an exam, its result and solutions, report. */
@RunWith(RobolectricTestRunner.class)
public class MyTestTest {

    /**
     * The app's prefs. Tests write the user and exam into it and read the exam results back from
     * it.
     */
    private ApplicationPrefs prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        prefs = ApplicationPrefs.getInstance(RuntimeEnvironment.getApplication());
        // Creates the cache directory, because FileWriter in cutShort throws when the parent
        // directory is missing.
        new File(AppUtility.filePath).mkdirs();
        // A new user who has bought the free package (buying is FragmentPackage's job).
        String email = "mytest" + System.nanoTime() + "@example.com";
        // The user_id from the server's reply is what the purchase and prefs use. The nanoTime
        // suffix keeps the email new on each run.
        String uid = post("save_user.php", "fname=Ravi&lname=Shah&email=" + email + "&password=pw123").get("user_id").getAsString();
        // packageExams expects this package to list as "GPAT Free Starter Pack" with 2 tests.
        post("user_purchase.php", "user_id=" + uid + "&package_id=1&paid_status=1");
        prefs.setUserId(uid);
    }

    /**
     * setDoOutput makes HttpURLConnection send a POST. The form is sent unencoded as UTF-8, so
     * values must need no escaping. getInputStream throws on an HTTP error status, and the parse
     * fails if the reply is not a JSON object.
     */
    private static JsonObject post(String script, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server().url() + "webservice/" + script).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * setup runs the activity up to resumed. The controller is returned so a test can drive the
     * rest of the lifecycle, as leavingMyTestsWhileTheListLoads does. In these tests position 14
     * opens My Tests.
     */
    private static ActivityController<ActivitySliderMenu> menu(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySliderMenu.class).putExtra("drawerListPosition", position);
        return Robolectric.buildActivity(ActivitySliderMenu.class, intent).setup();
    }

    private ActivitySliderMenu slider(int position) {
        return menu(position).get();
    }

    private static void offline() {
        // With no active network info, connectivity checks in the app see no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** What a download or a reply broken off midway leaves in a cached file. */
    private static void cutShort(String fileName) throws Exception {
        // Overwrites the file with JSON that stops partway through an object, so reading it as
        // JSON fails.
        try (FileWriter out = new FileWriter(AppUtility.filePath + fileName)) {
            out.write("{\"result\":\"success\",\"message\":\"List.\",\"data\":[{\"exam_id\":\"1\",");
        }
    }

    private static boolean waitOver() {
        // Expects some dialog to have been shown already, because getLatestDialog gives null when
        // none has.
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // Throws if the id is missing under root or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the package of My Tests and waits for its three exam lists. */
    private ActivitySliderMenu packageExams(int complete) {
        ActivitySliderMenu menu = slider(14);
        ListView packages = (ListView) menu.findViewById(R.id.listViewMyTest);
        // The bought package list loads in the background, so the test waits for its single row.
        TestSupport.waitFor(() -> packages.getAdapter().getCount() == 1);
        View row = packages.getAdapter().getView(0, null, packages);
        assertEquals("GPAT Free Starter Pack", text(row, R.id.textViewMyTestPackageName));
        assertEquals("2 Test", text(row, R.id.textViewMyTestTestNo));
        assertTrue(text(row, R.id.textViewMyTestDate).matches("\\d{4}-\\d\\d-\\d\\d"));
        // A click on row 0 opens that package's exam lists in place of the package list.
        packages.performItemClick(row, 0, 0);
        // The null check comes first because the detail lists exist only after the screen has
        // changed. With complete = 1: All has 2, New has 1 and Complete has 1.
        TestSupport.waitFor(() -> menu.findViewById(R.id.listViewMyTestDetailAll) != null
                && count(menu, R.id.listViewMyTestDetailAll) == 2 && count(menu, R.id.listViewMyTestDetailNew) == 2 - complete
                && count(menu, R.id.listViewMyTestDetailComplete) == complete);
        return menu;
    }

    private static int count(Activity a, int listId) {
        // Callers make sure the list exists first: a missing view or an unset adapter throws here.
        return ((ListView) a.findViewById(listId)).getAdapter().getCount();
    }

    @Test
    public void myTestsListBoughtPackagesAndOpenTheirExams() {
        ActivitySliderMenu menu = packageExams(0);
        ListView all = (ListView) menu.findViewById(R.id.listViewMyTestDetailAll);
        View row = all.getAdapter().getView(0, null, all);
        assertEquals("Pharmaceutics Warm-up", text(row, R.id.textViewMyTestDetailExam));
        assertEquals("Course: GPAT", text(row, R.id.textViewMyTestDetailCourse));

        // The New radio button hides the All list and shows the New list.
        menu.findViewById(R.id.radioButtonMyTestDetailNew).performClick();
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.listViewMyTestDetailNew).getVisibility());

        menu.findViewById(R.id.radioButtonMyTestDetailAll).performClick();
        // Position 1 is the second exam. The test expects its id "2" and package "1" in prefs
        // before the detail screen opens.
        all.performItemClick(row, 1, 1);
        assertEquals(ActivityMyTestExamDetail.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", prefs.getExamId());
        assertEquals("1", prefs.getPackageId());
    }

    /** The exam as the exam list stores it in prefs. */
    private void chooseExam1() {
        // These are the values the exam list would store for exam 1: 3 questions of +4 each make
        // the 12 total marks, and a wrong answer costs 1.
        prefs.setExamId("1");
        prefs.setExamName("Pharmaceutics Warm-up");
        prefs.setTotalQuestion("3");
        prefs.setExamDuration("10");
        prefs.setTotalMarks("12");
        prefs.setPositiveMark("4");
        prefs.setNegativeMark("1");
        prefs.setPackageId("1");
    }

    @Test
    public void examDetailShowsTheExamAndStartsIt() {
        chooseExam1();
        Activity detail = Robolectric.buildActivity(ActivityMyTestExamDetail.class).setup().get();
        assertEquals("Pharmaceutics Warm-up", text(detail, R.id.textViewMyTestExamDetailName));
        assertEquals("Questions: 3", text(detail, R.id.textViewMyTestExamDetailQueNo));
        assertEquals("Time(In Min.): 10", text(detail, R.id.textViewMyTestExamDetailTime));
        assertEquals("Total Marks: 12", text(detail, R.id.textViewMyTestExamDetailMark));
        assertEquals("Marks For Correct Answer: 4", text(detail, R.id.textViewMyTestExamDetailCorrect));
        // The negative mark "1" is shown with a minus sign.
        assertEquals("Penalty For Wrong Answer: -1", text(detail, R.id.textViewMyTestExamDetailWrong));

        detail.findViewById(R.id.buttonMyTestExamDetailStartTest).performClick();
        Intent exam = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityMyTestExam.class.getName(), exam.getComponent().getClassName());
        assertEquals("1", exam.getStringExtra("examId"));
        assertEquals("10", exam.getStringExtra("examDuration"));
        // The detail screen finishes once it has started the exam.
        assertTrue(detail.isFinishing());
    }

    /** Starts exam 1 as the exam detail does. */
    private ActivityMyTestExam startExam() {
        chooseExam1();
        // Gives the same extras the detail screen is seen to set, plus the marks and the package
        // id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMyTestExam.class).putExtra("examId", "1")
                .putExtra("examDuration", "10").putExtra("positiveMark", "4").putExtra("negativeMark", "1").putExtra("packageId", "1");
        return Robolectric.buildActivity(ActivityMyTestExam.class, intent).setup().get();
    }

    /** Starts exam 1 and waits for its questions. */
    private ActivityMyTestExam openExam() {
        ActivityMyTestExam exam = startExam();
        // The counter reads "Question :1/3" only after the questions have loaded.
        TestSupport.waitFor(() -> text(exam, R.id.textViewMyTestExamQuestion).equals("Question :1/3"));
        return exam;
    }

    /** Taps option (0 = A) of the question shown. */
    private static void choose(ActivityMyTestExam exam, int option) {
        ViewPager pager = (ViewPager) exam.findViewById(R.id.viewPagerMyTestExam);
        // The Exam held at the pager's current position; its question text picks out the right
        // page below.
        Exam shown = ((MyTestExamViewPagerAdapter) pager.getAdapter()).getResult().get(pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager also keeps neighbouring pages as children, and child order does not follow
            // item order. The page is therefore matched by the text its question WebView last
            // loaded.
            if (shadowOf((WebView) page.findViewById(R.id.webViewMyTestExamPagerQue)).getLastLoadDataWithBaseURL().data.endsWith(shown.question_name)) {
                ((LinearLayout) page.findViewById(R.id.linearMyTestExamPagerRadioGroup)).getChildAt(option).performClick();
            }
        }
    }

    /** End Test, confirm, and wait for the result screen to be started. */
    private static Intent endTest(ActivityMyTestExam exam) {
        exam.findViewById(R.id.textViewMyTestExamEndTest).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to end test?", text(confirm.getWindow().getDecorView(), R.id.textViewMyTestExamInfo));
        confirm.findViewById(R.id.buttonMyTestExamOk).performClick();
        // Ending the test may go through the server, so the test waits for the next activity to
        // appear.
        TestSupport.waitFor(() -> shadowOf(exam).peekNextStartedActivity() != null);
        // getNext removes the started intent from the queue, whereas peek above leaves it in
        // place.
        return shadowOf(exam).getNextStartedActivity();
    }

    /** Q1: right answer B; Q2: C, which is wrong (A is right); Q3 left unanswered. */
    private static void answerTwo(ActivityMyTestExam exam) {
        choose(exam, 1);
        exam.findViewById(R.id.buttonMyTestExamNext).performClick();
        // Waits for the pager to reach question 2 before tapping C on it.
        TestSupport.waitFor(() -> text(exam, R.id.textViewMyTestExamQuestion).equals("Question :2/3"));
        choose(exam, 2);
    }

    @Test
    public void takingAnExamCountsAnswersAndSubmitsTheResult() {
        ActivityMyTestExam exam = openExam();
        String time = text(exam, R.id.textViewMyTestExamTime);
        // Waits for the first tick of the timer. From 10 minutes, that tick must read 00:09:5x.
        TestSupport.waitFor(() -> !text(exam, R.id.textViewMyTestExamTime).equals(time));
        assertTrue(text(exam, R.id.textViewMyTestExamTime).matches("00:09:5\\d"));

        answerTwo(exam);
        ViewPager pager = (ViewPager) exam.findViewById(R.id.viewPagerMyTestExam);
        // From question 2 (index 1), Previous goes back to index 0.
        exam.findViewById(R.id.buttonMyTestExamPrevious).performClick();
        assertEquals(0, pager.getCurrentItem());

        exam.findViewById(R.id.textViewMyTestExamNavigation).performClick();
        Dialog navigation = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) navigation.findViewById(R.id.gridViewDialogNavigation);
        List<Object> marks = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) marks.add(grid.getAdapter().getItem(i));
        // Answered questions show "0" and the unanswered third shows "-1".
        assertEquals(Arrays.asList("0", "0", "-1"), marks);
        // Tapping cell 2 jumps to question 3 and closes the navigation dialog.
        grid.performItemClick(null, 2, 2);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(!navigation.isShowing());

        Intent result = endTest(exam);
        assertEquals(ActivityMyTestResult.class.getName(), result.getComponent().getClassName());
        assertEquals("1", prefs.getCorrect());
        assertEquals("1", prefs.getInCorrect());
        assertEquals("1", prefs.getNotAttempt());
        assertTrue(Integer.parseInt(prefs.getRank()) <= Integer.parseInt(prefs.getTotalRank()));
        // Ending the test must leave the exam's solutions cached in this file.
        assertTrue(new File(AppUtility.filePath + "exam_solution_1.txt").isFile());

        // 4 for the right answer less 1 for the wrong one: 3 of the 12 marks, 25%.
        ActivitySliderMenu dashboard = slider(9);
        // Position 9 is the dashboard, which loads in the background. One attempted test gives the
        // average shown below.
        TestSupport.waitFor(() -> text(dashboard, R.id.textViewDashboardTestAttempted).equals("1"));
        assertEquals("25.00%", text(dashboard, R.id.textViewDashboardAvePercentage));
    }

    @Test
    public void timeUpEndsTheTestAsEndTestDoes() {
        ActivityMyTestExam exam = openExam();
        answerTwo(exam);
        // Removing the file lets the later check prove that the time-up path writes it again.
        new File(AppUtility.filePath + "exam_solution_1.txt").delete();
        // Moves the main looper on by the full 10 minute duration, so the exam timer runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        TestSupport.waitFor(() -> shadowOf(exam).peekNextStartedActivity() != null);
        assertEquals(ActivityMyTestResult.class.getName(), shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", prefs.getCorrect());
        assertEquals("1", prefs.getInCorrect());
        assertEquals("1", prefs.getNotAttempt());
        assertTrue(new File(AppUtility.filePath + "exam_solution_1.txt").isFile());
    }

    @Test
    public void failedResultUploadLetsTheUserEndTheTestAgain() {
        ActivityMyTestExam exam = openExam();
        answerTwo(exam);
        // The server's reply for user "0" is "User not found.". The exam must stay open with its
        // wait ended, so End Test can be used again.
        prefs.setUserId("0");
        exam.findViewById(R.id.textViewMyTestExamEndTest).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonMyTestExamOk).performClick();
        TestSupport.waitFor(() -> "User not found.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(waitOver());
        assertFalse(exam.isFinishing());
    }

    @Test
    public void cutShortQuestionFileEndsTheExamWithAMessage() throws Exception {
        // With the cached questions broken and no network, the exam has nothing to load from.
        cutShort("exam_id_1_que.txt");
        offline();
        ActivityMyTestExam exam = startExam();
        TestSupport.waitFor(exam::isFinishing);
        assertEquals("please, try again...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brokenCacheOrDownServerStillEndsTheWait() throws Exception {
        // Visits the package and its exams once while online, before their cached files are
        // broken.
        packageExams(0);
        cutShort("MyTestDetail_1.txt");
        offline();
        ActivitySliderMenu menu = slider(14);
        ListView packages = (ListView) menu.findViewById(R.id.listViewMyTest);
        TestSupport.waitFor(() -> packages.getAdapter().getCount() == 1);
        // A null view is enough here, since only the position is used.
        packages.performItemClick(null, 0, 0);
        // The cached exam list is unreadable; the new and taken ones still come from the server.
        TestSupport.waitFor(() -> menu.findViewById(R.id.listViewMyTestDetailNew) != null
                && count(menu, R.id.listViewMyTestDetailNew) == 2 && waitOver());
        // The All list stays empty because its cached file cannot be read and the device is
        // offline.
        assertEquals(0, count(menu, R.id.listViewMyTestDetailAll));

        // Breaks the package list cache as well: the list shows nothing, but the wait must still
        // end.
        cutShort("MyTest.txt");
        ActivitySliderMenu unreadable = slider(14);
        TestSupport.waitFor(MyTestTest::waitOver);
        assertEquals(0, count(unreadable, R.id.listViewMyTest));

        new File(AppUtility.filePath + "MyTest.txt").delete();
        // The server is shared by tests, so finally brings it back up even if an assertion fails.
        TestSupport.server().setDown(true);
        try {
            ActivitySliderMenu down = slider(14);
            TestSupport.waitFor(MyTestTest::waitOver);
            assertEquals(0, count(down, R.id.listViewMyTest));
        } finally {
            TestSupport.server().setDown(false);
        }
    }

    @Test
    public void leavingMyTestsWhileTheListLoads() {
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is collected here instead of being run, so the test decides when the list
        // load runs.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<ActivitySliderMenu> menu = menu(14);
        TestSupport.waitFor(() -> !loads.isEmpty());
        // Destroys the screen before the load has run. Running it then and idling the looper
        // delivers its result to a destroyed activity, and the wait dialog must still be closed.
        menu.pause().stop().destroy();
        loads.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(waitOver());
    }

    /** Checks the Result tab, then the Solution tab's colours for question 2. */
    private void checkResultAndSolution(Activity screen) {
        TestSupport.waitFor(() -> screen.findViewById(R.id.textViewResultScoreMark) != null);
        // The score 3.0 is 4 for question 1 less 1 for the wrong question 2.
        assertEquals("3.0/3", text(screen, R.id.textViewResultScoreMark));
        assertEquals("1", text(screen, R.id.textViewResultCorrect));
        assertEquals("1", text(screen, R.id.textViewResultWrong));
        assertEquals("1", text(screen, R.id.textViewResultNotAnswered));
        assertEquals(prefs.getRank(), text(screen, R.id.textViewResultRank));
        assertEquals(prefs.getTotalRank(), text(screen, R.id.textViewResultTotalRanks));

        // Child 0 of SlidingTabLayout is the tab strip, and its child 1 is the Solution tab.
        ViewGroup tabStrip = (ViewGroup) ((SlidingTabLayout) screen.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Solution", ((TextView) tabStrip.getChildAt(1)).getText().toString());
        tabStrip.getChildAt(1).performClick();
        ViewPager tabs = (ViewPager) screen.findViewById(R.id.pager);
        assertEquals(1, tabs.getCurrentItem());
        TestSupport.waitFor(() -> screen.findViewById(R.id.viewPagerMCQs) != null
                && ((ViewPager) screen.findViewById(R.id.viewPagerMCQs)).getAdapter() != null);
        // Moves the solution pager to question 2.
        screen.findViewById(R.id.buttonMCQsNext).performClick();
        TestSupport.waitFor(() -> true);
        ViewPager solutions = (ViewPager) screen.findViewById(R.id.viewPagerMCQs);
        assertEquals(3, solutions.getAdapter().getCount());
        View q2 = null;
        for (int i = 0; i < solutions.getChildCount(); i++) {
            // Pages are found by their "2." number label, because child order does not follow item
            // order.
            if (text(solutions.getChildAt(i), R.id.textViewMCQsPagerQue).equals("2.")) q2 = solutions.getChildAt(i);
        }
        LinearLayout options = (LinearLayout) q2.findViewById(R.id.linearMCQsPagerRadioGroup);
        // For question 2, only C (index 2), the wrong pick, may be red, and the green option must
        // be A (index 0).
        int red = screen.getResources().getColor(R.color.red_wrong_e0), green = screen.getResources().getColor(R.color.green_correct_7b);
        int right = -1;
        for (int i = 0; i < 4; i++) {
            ColorDrawable bg = (ColorDrawable) options.getChildAt(i).getBackground();
            if (bg != null && bg.getColor() == green) right = i;
            assertEquals(i == 2, bg != null && bg.getColor() == red);
        }
        assertEquals(0, right);
        assertTrue(shadowOf((WebView) q2.findViewById(R.id.webViewPagerSolution)).getLastLoadDataWithBaseURL().data.endsWith("100% of the tablets must disintegrate in time."));
        assertTrue(shadowOf((WebView) options.getChildAt(0).findViewById(R.id.webViewMCQsRadioAns)).getLastLoadDataWithBaseURL().data.endsWith("Basket-rack assembly"));
    }

    @Test
    public void resultShowsScoreChartRankAndSolutions() {
        ActivityMyTestExam exam = openExam();
        answerTwo(exam);
        Intent intent = endTest(exam);
        Activity result = Robolectric.buildActivity(ActivityMyTestResult.class, intent).setup().get();
        // Touch hit-testing uses the chart's geometry, so the test waits until layout has given it
        // a width.
        TestSupport.waitFor(() -> result.findViewById(R.id.pieChartResult) != null && result.findViewById(R.id.pieChartResult).getWidth() > 0);
        PieChart pie = (PieChart) result.findViewById(R.id.pieChartResult);
        List<Integer> tapped = new ArrayList<>();
        pie.setOnItemFocusChangedListener(tapped::add);
        // c is both the x and y of the centre, which takes the chart to be as tall as it is wide.
        // The points lie at distance r from the centre. The test expects slices 0, 1 and 2 in
        // turn, and the corner (0,0) must not report any slice.
        float c = pie.getWidth() / 2f, r = c / 2;
        for (float[] at : new float[][]{{c + r, c - r / 2}, {c, c + r}, {c - r, c - r / 2}, {0, 0}}) {
            // Only ACTION_UP is sent, with down time 0 and meta state 0.
            pie.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1], 0));
        }
        assertEquals(Arrays.asList(0, 1, 2), tapped);

        checkResultAndSolution(result);
        // Attempt Again goes back to the exam detail.
        result.findViewById(R.id.buttonResultAttemptAgain).performClick();
        assertEquals(ActivityMyTestExamDetail.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void takenExamShowsUnderCompleteAndInTheReport() {
        ActivityMyTestExam exam = openExam();
        answerTwo(exam);
        endTest(exam);
        // Clears rank, so the wait below only ends once the result screen has loaded a rank again.
        prefs.setRank(null);
        // After one exam is taken, the detail lists should show 2 in All, 1 in New and 1 in
        // Complete.
        ActivitySliderMenu menu = packageExams(1);
        menu.findViewById(R.id.radioButtonMyTestDetailComplete).performClick();
        ListView complete = (ListView) menu.findViewById(R.id.listViewMyTestDetailComplete);
        View row = complete.getAdapter().getView(0, null, complete);
        assertEquals("Pharmaceutics Warm-up", text(row, R.id.textViewMyTestDetailExam));
        complete.performItemClick(row, 0, 0);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("examId"));
        Activity result = Robolectric.buildActivity(ActivityMyTestResult.class, intent).setup().get();
        TestSupport.waitFor(() -> prefs.getRank() != null);
        checkResultAndSolution(result);

        prefs.setRank(null);
        // Position 10 shows the same result and solutions, and it must load the rank again too.
        checkResultAndSolution(slider(10));
        assertTrue(prefs.getRank() != null);
    }
}
