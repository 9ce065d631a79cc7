/*
 * Runs one timed multiple-choice test. The questions come either from a cached local file, used
 * only when offline, or from a server call that returns a file URL; DownloadFileFromURL saves that
 * file and LoadMyTestExam parses it into listExam, the list behind the pager adapter. Once
 * questions arrive, countDown starts the clock, and the Previous/Next buttons, swipes and a grid
 * dialog move between pages. Ending the test, by confirming or by the timer running out, goes
 * through processEndTestOk, which tallies each Exam's attemptQuestion into prefs and writes a
 * solution file. Online, processResult posts the score and processRank fetches the rank before
 * ActivityMyTestResult opens; offline, the result screen opens at once.
 */
package com.norneria.gpat;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import module.blu.ServerHelper;
import module.adapter.MyTestExamViewPagerAdapter;
import module.adapter.MyTestNavigationAdapter;
import module.app.AppController;
import module.base.ActivityBase;
import module.base.LogUtil;
import module.bean.Dashboard;
import module.bean.Exam;
import module.bean.Result;
import module.deserializer.BaseDeserializer;
import module.deserializer.BaseDeserializerList;
import module.http.BaseHttpRequest;
import module.http.LocalRequest;
import module.http.ResponseData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the buttons and the navigation and end-test texts, and as the
 * pager's page listener, so the question counter and button colours also follow swipes.
 */
public class ActivityMyTestExam extends ActivityBase implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private ViewPager viewPagerMyTestExam;
    private MyTestExamViewPagerAdapter viewPagerAdapter = null;
    private Button buttonMyTestExamPrevious, buttonMyTestExamNext, buttonMyTestExamFlage;
    private TextView textViewMyTestExamTime, textViewMyTestExamQuestion, textViewMyTestExamEndTest, textViewMyTestExamMarkCorrect, textViewMyTestExamMarkInCorrect,
            textViewMyTestExamNavigation;
    /**
     * Static, so it is shared by every instance of this screen; countDown sets it to the duration
     * in milliseconds and onDestroy resets it to 0.
     */
    private static int time = 0;

    /**
     * Read as strings from the launching Intent; examDuration must parse as whole minutes in
     * countDown, and the two marks must parse as floats in getHttpResult.
     */
    private String examId, positiveMark, negativeMark, examDuration, packageId;

    /**
     * Kept so onDestroy can cancel the countdown; otherwise onFinish could still fire after the
     * screen is gone and score the test against cleared fields.
     */
    private CountDownTimer timerCount = null;
    public InterstitialAd interstitial;

    /**
     * Backs the pager: the adapter receives this list in setValues, and LoadMyTestExam later
     * appends the parsed questions to it.
     */
    private List<Exam> listExam;
    /**
     * Used both as the tracker name and as the Volley request tag, which lets onDestroy cancel
     * every request this screen queued.
     */
    private String MY_TEST_EXAM = "MY TEST EXAM";

    /**
     * Sets up the ads, reads the exam settings from the Intent, then builds the UI and starts
     * loading questions through setValues.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_test_exam);
        setTracker(MY_TEST_EXAM);

        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The interstitial is only loaded here; onDestroy shows it if loading has finished by
        // then.
        interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequestInter = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();
        interstitial.loadAd(adRequestInter);

        // If the extras are absent, the fields stay null; examDuration is not parsed until the
        // questions have loaded.
        Intent i = getIntent();
        if (i != null) {
            examId = i.getStringExtra("examId");
            examDuration = i.getStringExtra("examDuration");
            positiveMark = i.getStringExtra("positiveMark");
            negativeMark = i.getStringExtra("negativeMark");
            packageId = i.getStringExtra("packageId");
            LogUtil.debug("Exam Id>>>>>>" + examId + "exam Duration>>>>>>" + examDuration);
            LogUtil.debug("positive Mark<<<<<<<" + positiveMark + "negativeMark<<<<<<<<" + negativeMark);
        }

        // Order matters: initUI must find the views before setValues attaches the adapter,
        // listeners and texts to them.
        createActionBar();
        initUI();
        setValues();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Builds a centred custom title from action_bar and installs it on the base class's actionBar,
     * then hides the bar, so the exam runs without a visible action bar.
     */
    private void createActionBar() {
        View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        TextView textViewTitle = (TextView) viewActionBar.findViewById(R.id.textViewActionBarName);
        textViewTitle.setText(getResources().getString(R.string.my_tests));
        actionBar.setCustomView(viewActionBar, params);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.hide();
    }

    private void initUI() {
        viewPagerMyTestExam = (ViewPager) findViewById(R.id.viewPagerMyTestExam);
        buttonMyTestExamPrevious = (Button) findViewById(R.id.buttonMyTestExamPrevious);
        buttonMyTestExamNext = (Button) findViewById(R.id.buttonMyTestExamNext);
        buttonMyTestExamFlage = (Button) findViewById(R.id.buttonMyTestExamFlage);
        textViewMyTestExamNavigation = (TextView) findViewById(R.id.textViewMyTestExamNavigation);

        textViewMyTestExamTime = (TextView) findViewById(R.id.textViewMyTestExamTime);
        textViewMyTestExamQuestion = (TextView) findViewById(R.id.textViewMyTestExamQuestion);
        textViewMyTestExamEndTest = (TextView) findViewById(R.id.textViewMyTestExamEndTest);
        textViewMyTestExamMarkCorrect = (TextView) findViewById(R.id.textViewMyTestExamMarkCorrect);
        textViewMyTestExamMarkInCorrect = (TextView) findViewById(R.id.textViewMyTestExamMarkInCorrect);
    }


    /**
     * Converts minutes to milliseconds and ticks once a second; for examDuration "90", time is
     * 5,400,000. Because time is an int, a duration above 35791 minutes overflows.
     */
    public void countDown() {
        time = 60000 * Integer.parseInt(examDuration);
        timerCount = new CountDownTimer(time, 1000) {
            public void onTick(long millis) {
                // Splits the remaining time into clock fields: at 5,399,000 ms, hours is 1,
                // minutes is 89 - 60 = 29 and seconds is 5399 - 89*60 = 59, shown as 01:29:59.
                long hours = TimeUnit.MILLISECONDS.toHours(millis);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));
                textViewMyTestExamTime.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
            }

            // A time-out ends the test without the confirm dialog; the counts stored here are
            // recounted and stored again by processEndTestOk before it writes the solution and
            // moves on.
            public void onFinish() {
                textViewMyTestExamTime.setText("00:00");
                LogUtil.debug("millis Until>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                int correct = 0;
                int incorrect = 0;
                int notAttempt = 0;
                for (Exam exam : viewPagerAdapter.getResult()) {
                    // attemptQuestion -1 counts as not attempted, 0 as incorrect and 1 as correct;
                    // any other value is counted nowhere.
                    switch (exam.attemptQuestion) {
                        case -1:
                            notAttempt++;
                            break;
                        case 0:
                            incorrect++;
                            break;
                        case 1:
                            correct++;
                            break;
                    }
                }

                prefs.setNotAttempt(String.valueOf(notAttempt));
                prefs.setInCorrect(String.valueOf(incorrect));
                prefs.setCorrect(String.valueOf(correct));
                prefs.setPositiveMark(positiveMark);
                prefs.setNegativeMark(negativeMark);
                processEndTestOk();
                LogUtil.debug("not Attempt = " + notAttempt + " incorrect = " + incorrect + " correct = " + correct);
            }
        }.start();
    }

    /**
     * Attaches the adapter to an empty list first, so the pager exists before any questions
     * arrive, then chooses where the questions come from.
     */
    private void setValues() {
        listExam = new ArrayList<Exam>();
        // pager adapter
        viewPagerAdapter = new MyTestExamViewPagerAdapter(
                ActivityMyTestExam.this, listExam);
        viewPagerMyTestExam.setAdapter(viewPagerAdapter);

        textViewMyTestExamMarkCorrect.setText(positiveMark);
        textViewMyTestExamMarkInCorrect.setText(negativeMark);

        /**
         * item click listener
         */
        viewPagerAdapter.setItemClickListener(new MyTestExamViewPagerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int fragmentIndex, int radioButtonIndex) {

                // An index of -1 means no radio button is chosen; otherwise the 0-based index is
                // compared with the 1-based answer_id, so index 2 matches "3".
                if (radioButtonIndex + 1 != 0) {
                    if (listExam.get(fragmentIndex).answer_id.equalsIgnoreCase(String.valueOf(radioButtonIndex + 1))) {
                    } else {
                    }
                } else {
                    processMCQsBack();
                    Toast.makeText(viewContext, "Place, Select Answer....", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Per-exam cache name; DownloadFileFromURL names files after the URL's last segment, so
        // the cache is found only if that segment was exactly exam_id_<examId>_que.txt.
        String file_url = filePath + "exam_id_" + examId + "_que.txt";
        File f = new File(file_url);

        // use the cached questions only when offline
        if (f.exists() && !isNetworkAvailable()) {
            LoadMyTestExam task = new LoadMyTestExam();
            task.execute(file_url);
        } else {
            // Online, or with no cache, the questions are fetched fresh even when a cached copy
            // exists.
            processMCQsViewPager();
        }

        viewPagerMyTestExam.setOnPageChangeListener(this);

        buttonMyTestExamFlage.setOnClickListener(this);
        buttonMyTestExamPrevious.setOnClickListener(this);
        buttonMyTestExamNext.setOnClickListener(this);
        textViewMyTestExamNavigation.setOnClickListener(this);
        textViewMyTestExamEndTest.setOnClickListener(this);
    }

    /**
     * http method (MY TEST)
     */
    private Map<String, String> getHttpExam() {
        Map<String, String> params = null;
        try {
            params = new HashMap<String, String>();
            params.put("exam_id", examId);

        } catch (Exception e) {
            LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
            e.printStackTrace();
            params = null;
        }
        return params;
    }

    /**
     * (MY TEST)
     */
    private void processMCQsViewPager() {
        // The progress dialog shown here stays up through the download and parse and is dismissed
        // by LoadMyTestExam.onPostExecute, or earlier on a failed result or network error.
        showProgressDialog();
        Class c = Exam.class;
        Map<String, String> params = getHttpExam();
        BaseHttpRequest strReq = new BaseHttpRequest<>(ServerHelper.EXAM_LIST, c, params, new Response.Listener<Exam>() {
            @Override
            public void onResponse(Exam response) {
                LogUtil.debug(response.toString()
                        + "  " + response.getMessage() + "  " + response.getResult());
                if (response.getResult().equalsIgnoreCase("success")) {
                    LogUtil.debug(response.getMessage());
                    // The response carries a file URL rather than the questions; the download runs
                    // off the UI thread and chains into LoadMyTestExam.
                    String url = response.file;
                    new DownloadFileFromURL().execute(url);
                }

                if (response.getResult().equalsIgnoreCase("failed")) {
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    dismissProgressDialog();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ExamApp", "Error: " + error.getMessage());
                dismissProgressDialog();
                LogUtil.debug("<<< Error >>>" + error.getMessage());
            }
        }, new BaseDeserializer<>(Exam.class));

        AppController.getInstance().addToRequestQueue(strReq, MY_TEST_EXAM);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the counter and button colours in step with any page change, including swipes and grid
     * jumps; the dimmed colour marks an end with nowhere further to go. With a single question,
     * position 0 takes the first branch, so Next stays white.
     */
    @Override
    public void onPageSelected(int position) {
        // Page index 0 shows as Question :1/<size>.
        textViewMyTestExamQuestion.setText("Question :" + (position + 1) + "/" + listExam.size());
        LogUtil.debug("position >>>" + position + "list Mcq size ===" + listExam.size());
        if (position == 0) {
            buttonMyTestExamPrevious.setTextColor(getResources().getColor(R.color.black_transparent));
            buttonMyTestExamNext.setTextColor(getResources().getColor(R.color.white));
        } else if (listExam.size() - 1 == position) {
            buttonMyTestExamNext.setTextColor(getResources().getColor(R.color.black_transparent));
            buttonMyTestExamPrevious.setTextColor(getResources().getColor(R.color.white));
        } else {
            buttonMyTestExamPrevious.setTextColor(getResources().getColor(R.color.white));
            buttonMyTestExamNext.setTextColor(getResources().getColor(R.color.white));
        }
    }


    /**
     * Builds one grid cell per adapter result, in pager order, so the tapped grid position is also
     * the pager index to jump to.
     */
    private void showNavigationDialog() {
        getWindow().getWindowManager().getDefaultDisplay();
        final Dialog dialogNavigation = new Dialog(this);
        dialogNavigation.setTitle("Question List");
        dialogNavigation.setContentView(R.layout.dialog_my_text_exam_navigation);
        dialogNavigation.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        GridView gridViewDialogNavigation = (GridView) dialogNavigation.findViewById(R.id.gridViewDialogNavigation);

        List<String> listNavigation = new ArrayList<>();
        for (Exam exam : viewPagerAdapter.getResult()) {

            switch (exam.attemptQuestion) {
                case -1:
                    listNavigation.add("-1");
                    break;
                case 0:
                    listNavigation.add("0");
                    break;
                case 1:
                    listNavigation.add("0");
                    break;
            }
        }

        LogUtil.debug("list Navigation = " + listNavigation.size());
        MyTestNavigationAdapter adapterNavigation = new MyTestNavigationAdapter(context, listNavigation);
        gridViewDialogNavigation.setAdapter(adapterNavigation);
        gridViewDialogNavigation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Jumping through the pager fires onPageSelected, which updates the counter and
                // the button colours.
                viewPagerMyTestExam.setCurrentItem(position);
                dialogNavigation.dismiss();
            }
        });
        dialogNavigation.show();
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; the flag button goes to processMCQsBack.
        switch (v.getId()) {
            case R.id.buttonMyTestExamPrevious:
                processMCQsPrevious();
                break;
            case R.id.buttonMyTestExamNext:
                processMCQsNext();
                break;
            case R.id.buttonMyTestExamFlage:
                processMCQsBack();
                break;
            case R.id.textViewMyTestExamEndTest:
                processEndTest();
                break;
            case R.id.textViewMyTestExamNavigation:
                showNavigationDialog();
                break;
            default:
                break;
        }
    }


    /**
     * Only asks for confirmation; scoring starts in processEndTestOk when Ok is pressed, and
     * Cancel leaves the timer running.
     */
    private void processEndTest() {
        // custom dialog
        final Dialog dialogEndTest = new Dialog(this);
        dialogEndTest.setTitle("Confirm");
        dialogEndTest.setContentView(R.layout.dialog_my_test_exam);
        dialogEndTest.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView textViewMyTestExamInfo = (TextView) dialogEndTest.findViewById(R.id.textViewMyTestExamInfo);
        Button buttonMyTestExamOk = (Button) dialogEndTest.findViewById(R.id.buttonMyTestExamOk);
        Button buttonMyTestExamCancel = (Button) dialogEndTest.findViewById(R.id.buttonMyTestExamCancel);

        textViewMyTestExamInfo.setText("Are you sure to end test?");
        buttonMyTestExamOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEndTest.dismiss();
                processEndTestOk();
            }
        });
        buttonMyTestExamCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEndTest.dismiss();
            }
        });
        dialogEndTest.show();
    }

    /**
     * Shared end path for the confirm dialog and the timer. The counts must be stored in prefs
     * first, because getHttpResult reads them back from there instead of taking them as arguments.
     */
    private void processEndTestOk() {
        int correct = 0;
        int incorrect = 0;
        int notAttempt = 0;

        for (Exam exam : viewPagerAdapter.getResult()) {

            switch (exam.attemptQuestion) {
                case -1:
                    notAttempt++;
                    break;
                case 0:
                    incorrect++;
                    break;
                case 1:
                    correct++;
                    break;
            }
        }

        prefs.setNotAttempt(String.valueOf(notAttempt));
        prefs.setInCorrect(String.valueOf(incorrect));
        prefs.setCorrect(String.valueOf(correct));
        prefs.setPositiveMark(positiveMark);
        prefs.setNegativeMark(negativeMark);

        LogUtil.debug("not Attempt = " + notAttempt + " incorrect = " + incorrect + " correct = " + correct);

        // The solution is saved in a result/message/data envelope; each Exam is serialised by Gson
        // and reparsed into a JSONObject so it can sit in the JSONArray.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", "success");
            jsonObject.put("message", "Solution information.");

            JSONArray jsonArray = new JSONArray();
            for (Exam exam : viewPagerAdapter.getResult()) {
                JSONObject jsonObjectExam = new JSONObject(new Gson().toJson(exam));
                jsonArray.put(jsonObjectExam);
            }
            jsonObject.put("data", jsonArray);
            String str = jsonObject.toString();

            LogUtil.debug("Solution ========------------>>>>>>>>>>>>>>> " + str);

            // One solution file per exam id, overwritten each time the test ends; prefs records
            // which exam it belongs to.
            String file_name = filePath + "exam_solution_" + examId + ".txt";

            prefs.setExamId(examId);
            try (FileWriter fWriter = new FileWriter(file_name)) {
                fWriter.write(str);
                fWriter.flush();
                fWriter.close();
            } catch (Exception e) {
                LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
                e.printStackTrace();
            }
        } catch (JSONException e) {
            LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
            e.printStackTrace();
        }

        // Online, the result screen opens only after the result post and the rank fetch; offline,
        // it opens at once with the counts already stored in prefs.
        if (isNetworkAvailable()) {
            processResult();
        } else {
            // finish only schedules the teardown, so startActivity still runs and opens the result
            // screen.
            finish();
            Intent intent = new Intent(context, ActivityMyTestResult.class);
            startActivity(intent);
        }
    }
    // -------------- start process MCQs Exams View Pager ----------------------

    /**
     * get Previous item in view pager
     */
    private int getPreItem(int i) {
        // Offsets are taken from the current page and not clamped; from page 0, getPreItem(1)
        // gives -1.
        return viewPagerMyTestExam.getCurrentItem() - i;
    }

    /**
     * get Next item in view pager
     */
    private int getNextItem(int i) {
        return viewPagerMyTestExam.getCurrentItem() + i;
    }

    /**
     * show previous item MCQs
     */
    private void processMCQsPrevious() {

        // Arriving at page 0 dims Previous; any other step back re-enables Next, since the page
        // reached cannot be the last one. From page 0 the index is -1, which takes the else
        // branch.
        int i = getPreItem(1);
        if (i == 0) {
            buttonMyTestExamPrevious.setTextColor(getResources().getColor(R.color.black_transparent));
            viewPagerMyTestExam.setCurrentItem(i);
        } else {
            viewPagerMyTestExam.setCurrentItem(i);
            buttonMyTestExamNext.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * show next item MCQs
     */
    private void processMCQsNext() {

        // Arriving at the last index dims Next; any other step forward re-enables Previous. With 5
        // questions, going forward from page 3 gives j = 4 = size - 1, so Next dims.
        int j = getNextItem(1);
        if (listExam.size() - 1 == j) {
            viewPagerMyTestExam.setCurrentItem(j);
            buttonMyTestExamNext.setTextColor(getResources().getColor(R.color.black_transparent));
        } else {
            viewPagerMyTestExam.setCurrentItem(j);
            buttonMyTestExamPrevious.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void processMCQsBack() {
    }

    /**
     * Parses a local question file off the UI thread and feeds the result into the pager; used
     * both for the offline cache and after a download.
     */
    public class LoadMyTestExam extends AsyncTask<String, Void, List<Exam>> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected List<Exam> doInBackground(String... params) {
            try {
                // params[0] is a file path, not a URL; the deserializer reads a ResponseData whose
                // data is a list of Exam, and any exception yields null.
                LocalRequest<ResponseData> localRequest = new LocalRequest<>(params[0], ResponseData.class, new BaseDeserializerList<>(ResponseData.class, Exam.class));
                ResponseData data = localRequest.normalJsonParsing();
                return data == null ? null : (List<Exam>) data.getData();
            } catch (Exception e) {
                LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Exam> list) {
            try {
                // The pager's list grows here, on the UI thread, just before the pager is told.
                if (list != null) {
                    listExam.addAll(list);
                } else {
                    Toast.makeText(context, "please, try again...", Toast.LENGTH_LONG).show();
                    finish();
                }
                viewPagerAdapter.notifyDataSetChanged();

                // With more than three questions, the pager keeps up to three pages on each side
                // of the current one built.
                if (listExam.size() > 3) {
                    viewPagerMyTestExam.setOffscreenPageLimit(3);
                }
                textViewMyTestExamQuestion.setText("Question :1/" + listExam.size());
                // The clock starts only once the questions are shown, so loading time is not
                // charged to the test.
                countDown();
                dismissProgressDialog();
            } catch (Exception e) {
                LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
            }
            super.onPostExecute(list);
        }
    }

    /**
     * ask for confirmation before finishing the activity on back press
     */
    @Override
    public void onBackPressed() {
        // Replaces the default back action with a confirm dialog that reuses the end-test layout,
        // leaving its info text as the layout defines it; Ok leaves without scoring, and onDestroy
        // then stops the timer.
        final Dialog dialogExit = new Dialog(this);
        dialogExit.setTitle("Confirm");
        dialogExit.setContentView(R.layout.dialog_my_test_exam);
        dialogExit.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        Button buttonMyTestExamOk = (Button) dialogExit.findViewById(R.id.buttonMyTestExamOk);
        Button buttonMyTestExamCancel = (Button) dialogExit.findViewById(R.id.buttonMyTestExamCancel);
        buttonMyTestExamOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialogExit.dismiss();
            }
        });
        buttonMyTestExamCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogExit.dismiss();
            }
        });
        dialogExit.show();
    }

    // ---------------- END PROCESS MCQs ---------------------

    // ---------------------- START Result Activity--------------------------
    private Map<String, String> getHttpResult() {
        Map<String, String> params = null;
        // Reads the counts back from prefs. With 6 correct, 2 incorrect, 2 not attempted, positive
        // 4 and negative 1, marks is 24 - 2 = 22 and percentage is 2200 / (10 * 4) = 55.
        int notAttempt = Integer.parseInt(prefs.getNotAttempt());
        int incorrect = Integer.parseInt(prefs.getInCorrect());
        int correct = Integer.parseInt(prefs.getCorrect());
        float marks = Float.valueOf(prefs.getCorrect()) * Float.valueOf(prefs.getPositiveMark())
                - Float.valueOf(prefs.getInCorrect()) * Float.valueOf(prefs.getNegativeMark());
        // The maximum score assumes every question is answered correctly; with zero questions the
        // divisor is 0, and float division gives NaN or infinity rather than throwing.
        float percentage = (marks * 100) / ((notAttempt + incorrect + correct) * Float.valueOf(prefs.getPositiveMark()));
        try {
            params = new HashMap<String, String>();
            params.put("user_id", prefs.getUserId());
            params.put("exam_id", examId);
            // total_mark carries the question count, not the maximum marks.
            params.put("total_mark", String.valueOf(notAttempt + incorrect + correct));
            params.put("gained_mark", String.valueOf(marks));
            params.put("percentage", String.valueOf(percentage));
            params.put("package_id", packageId);
            params.put("correct_que", prefs.getCorrect());
            params.put("incorrect_que", prefs.getInCorrect());
            params.put("not_attempted", prefs.getNotAttempt());
        } catch (Exception e) {
            LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
            e.printStackTrace();
            params = null;
        }
        return params;
    }

    /**
     * (Result)
     */
    private void processResult() {
        // The message is set before the dialog is shown. The dialog stays up into processRank on
        // success, and processRank dismisses it when it opens the result screen.
        pDialog.setMessage("Generating Result, Please Wait.....");
        showProgressDialog();
        Class c = Result.class;
        Map<String, String> params = getHttpResult();
        BaseHttpRequest strReq = new BaseHttpRequest<>(ServerHelper.RESULT, c, params, new Response.Listener<Result>() {
            @Override
            public void onResponse(Result response) {
                LogUtil.debug(response.toString() + "  " + response.getMessage() + "  "
                        + response.getResult());

                if (response.getResult().equalsIgnoreCase("success")) {
                    LogUtil.debug(response.getMessage() + "Result click....................................");
                    processRank();
                }

                if (response.getResult().equalsIgnoreCase("failed")) {
                    LogUtil.debug(response.getMessage());
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ExamApp", "Error: " + error.getMessage());
                LogUtil.debug("<<< Error >>>" + error.getMessage());
                dismissProgressDialog();
            }
        }, new BaseDeserializer<>(Result.class));
        AppController.getInstance().addToRequestQueue(strReq, MY_TEST_EXAM);
    }

    /**
     * http method (Dashboard)
     */
    private Map<String, String> getHttpRank(String userId) {
        Map<String, String> params = null;
        try {
            params = new HashMap<String, String>();
            params.put("user_id", userId);

        } catch (Exception e) {
            LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
            e.printStackTrace();
            params = null;
        }
        return params;
    }

    /**
     * (Dashboard)
     */
    private void processRank() {
        // Clears any stored rank first, so the result screen cannot show a rank left over from an
        // earlier test.
        prefs.setRank(null);
        prefs.setTotalRank(null);
        Class c = Dashboard.class;
        Map<String, String> params = getHttpRank(prefs.getUserId());
        BaseHttpRequest strReq = new BaseHttpRequest<>(ServerHelper.DASHBOARD, c, params, new Response.Listener<Dashboard>() {
            @Override
            public void onResponse(Dashboard response) {
                LogUtil.debug(response.toString()
                        + "  " + response.getMessage() + "  " + response.getResult());
                if (response.getResult().equalsIgnoreCase("success")) {
                    LogUtil.debug(response.getMessage() + "Rank click >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                    // Only a present rank is stored with its total before the result screen opens.
                    if (response.rank != null) {
                        prefs.setRank(response.rank);
                        prefs.setTotalRank(response.total_rank);
                        dismissProgressDialog();
                        finish();
                        Intent intent = new Intent(context, ActivityMyTestResult.class);
                        startActivity(intent);
                    }
                }

                // A failed rank lookup still opens the result screen, without rank values.
                if (response.getResult().equalsIgnoreCase("failed")) {
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    dismissProgressDialog();
                    finish();
                    Intent intent = new Intent(context, ActivityMyTestResult.class);
                    startActivity(intent);
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ExamApp", "Error: " + error.getMessage());
                dismissProgressDialog();
                LogUtil.debug("<<< Error >>>" + error.getMessage());
            }
        }, new BaseDeserializer<>(Dashboard.class));

        AppController.getInstance().addToRequestQueue(strReq, MY_TEST_EXAM);
    }


    @Override
    public void onDestroy() {
        // Shows the interstitial while leaving, then cancels the timer and every request tagged
        // MY_TEST_EXAM before the fields are nulled, so no tick, time-out or response callback
        // reaches a null view or list.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
        if (timerCount != null) {
            timerCount.cancel();
        }

        examId = null;
        examDuration = null;
        viewPagerMyTestExam = null;
        listExam = null;
        viewPagerAdapter = null;

        buttonMyTestExamPrevious = null;
        buttonMyTestExamNext = null;
        buttonMyTestExamFlage = null;

        textViewMyTestExamQuestion = null;
        textViewMyTestExamEndTest = null;
        textViewMyTestExamTime = null;

        // Reset because the field is static and would otherwise outlive this instance.
        time = 0;
        timerCount = null;

        AppController.getInstance().cancelPendingRequests(MY_TEST_EXAM);
        super.onDestroy();
    }

    /**
     * Downloads the URL into filePath under its last path segment and hands that name to
     * LoadMyTestExam.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            String urlSub = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // Used only for the progress percentage, and -1 when the server sends no length.
                // For example, 4096 of 8192 bytes gives 50; a length of 0 makes the long division
                // throw, which the catch turns into a null result.
                int lengthOfFile = connection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                File gallery = new File(filePath);
                if (!gallery.exists()) {
                    // mkdir creates only the final directory, so the parent of filePath must
                    // already exist.
                    gallery.mkdir();
                }

                // The name after the last slash: a URL ending in /q/exam_id_7_que.txt is saved as
                // exam_id_7_que.txt, the name setValues checks for offline use.
                urlSub = f_url[0].substring(f_url[0].lastIndexOf("/") + 1);
                LogUtil.debug("<<<< Url sub >>>> >>>>> " + urlSub);
                OutputStream output = new FileOutputStream(filePath + urlSub);

                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                return urlSub;

            } catch (Exception e) {
                LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
            }
            // A failed download hands on no file, so the loader ends the exam with its message.
            return null;
        }

        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            LogUtil.debug("<<<< file sub >>>> >>>>> " + file_url);
            // Runs on the UI thread, where AsyncTask.execute must be called.
            LoadMyTestExam task = new LoadMyTestExam();
            task.execute(filePath + file_url);
        }

    }


}
