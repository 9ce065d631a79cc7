/*
 * Shows one test's result from values stored in ApplicationPrefs: correct, wrong and unanswered
 * counts, a score, a three-slice pie chart and the rank. onCreateView loads prefs, inflates the
 * layout, binds views in initUI, sets pie visibility from the content label and then calls
 * setValues, which calls loadData to fill the chart. Rank views depend on a live network check,
 * and the attempt-again button replaces the host activity with the exam detail screen. The label
 * survives recreation through the saved-state bundle, and pending requests tagged DASHBOARD are
 * cancelled on destroy.
 */
package module.viewpager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norneria.gpat.ActivityMyTestExamDetail;
import com.norneria.gpat.R;

import module.Chart.IOnItemFocusChangedListener;
import module.Chart.PieChart;
import module.Chart.PieModel;
import module.app.AppController;
import module.base.ApplicationPrefs;
import module.base.LogUtil;

public final class ResultFragment extends Fragment {
    /**
     * The {@link Fragment} key to save its content.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";

    /**
     * The {@link Fragment}'s parent {@link View}.
     */
    private View view;
    /**
     * Tab label; a fragment built with the bare constructor, as ViewPagerAdapter does, keeps
     * "???", so neither label check in onCreateView runs and the pie keeps its layout visibility.
     */
    private String mContent = "???";
    /**
     * Request tag cancelled through AppController in onDestroy.
     */
    private String DASHBOARD="DASHBOARD";
    /**
     * {@link ApplicationPrefs} instance use to save or retrieve value from
     * ApplicationPrefs file.
     */
    public ApplicationPrefs prefs;

    /**
     * UI instances described here
     */
    private PieChart pieChartResult;
    private TextView textViewResultScoreMark;
    private TextView textViewResultCorrect, textViewResultWrong;
    private TextView textViewResultNotAnswered;
    private TextView textViewResultRank;
    private TextView textViewResultTotalRanks;
    private Button buttonResultAttemptAgain;


    /**
     * Keeps the tab's label as content, which onCreateView compares with "Result" and "Solution".
     */
    public static ResultFragment newInstance(String content) {
        ResultFragment fragment = new ResultFragment();

        fragment.mContent = content;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the label written by onSaveInstanceState, replacing the value newInstance set.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // prefs must be set before setValues, which reads every count from it.
        prefs = ApplicationPrefs.getInstance(getActivity().getApplicationContext());
        view = inflater.inflate(R.layout.fragment_test_result, container, false);
        // Views must be bound before the visibility checks and setValues use them.
        initUI();
        if (mContent.equalsIgnoreCase("Result")) {
            pieChartResult.setVisibility(View.VISIBLE);
            LogUtil.debug(mContent + "<<<<<<<<<<<<<<<<<<<<<<<");
        }
        if (mContent.equalsIgnoreCase("Solution")) {
            // INVISIBLE hides the pie but keeps its layout space.
            pieChartResult.setVisibility(View.INVISIBLE);
            LogUtil.debug(">>>>>>>>>>>>>>>>>>>" + mContent);

        }
        setValues();

        return view;
    }

    private void initUI() {

        pieChartResult = (PieChart) view.findViewById(R.id.pieChartResult);
        textViewResultScoreMark = (TextView) view.findViewById(R.id.textViewResultScoreMark);
        textViewResultCorrect = (TextView) view.findViewById(R.id.textViewResultCorrect);
        textViewResultWrong = (TextView) view.findViewById(R.id.textViewResultWrong);
        textViewResultNotAnswered = (TextView) view.findViewById(R.id.textViewResultNotAnswered);
        textViewResultRank = (TextView) view.findViewById(R.id.textViewResultRank);
        textViewResultTotalRanks = (TextView) view.findViewById(R.id.textViewResultTotalRanks);
        buttonResultAttemptAgain = (Button) view.findViewById(R.id.buttonResultAttemptAgain);
    }

    private void setValues() {

        // Score, counts and chart are filled only when both correct and incorrect counts are
        // stored; the three counts must then be whole-number strings and the two marks numeric
        // strings for the parsing below.
        if (prefs.getCorrect() != null && prefs.getInCorrect() != null) {

            // Score is correct times positive mark minus incorrect times negative mark; e.g. 30
            // correct, 10 wrong, marks 4 and 1 give 120 - 10 = 110.0.
            float gainedMark = Float.valueOf(prefs.getCorrect()) * Float.valueOf(prefs.getPositiveMark())
                    - Float.valueOf(prefs.getInCorrect()) * Float.valueOf(prefs.getNegativeMark());

            // The denominator is the question count, not the maximum marks: with 5 unanswered the
            // text reads "110.0/45".
            textViewResultScoreMark.setText(String.valueOf(gainedMark) + "/" + (Integer.parseInt(prefs.getCorrect()) + Integer.parseInt(prefs.getInCorrect()) + Integer.parseInt(prefs.getNotAttempt())));

            textViewResultCorrect.setText(prefs.getCorrect());
            textViewResultWrong.setText(prefs.getInCorrect());
            textViewResultNotAnswered.setText(prefs.getNotAttempt());
            loadData();
        }

        // Offline, both rank views show "No Internet" whatever is stored; online with either value
        // missing, the views are left unchanged.
        if (!isNetworkAvailable()) {
            textViewResultRank.setText("No Internet");
            textViewResultTotalRanks.setText("No Internet");
        } else if (prefs.getRank() != null && prefs.getTotalRank() != null) {
            textViewResultRank.setText(prefs.getRank());
            textViewResultTotalRanks.setText(prefs.getTotalRank());
        }

        // Starts the exam detail activity and finishes the host, so Back does not return to this
        // result.
        buttonResultAttemptAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity().getApplicationContext(), ActivityMyTestExamDetail.class);

                startActivity(i);
                getActivity().finish();

            }
        });


    }

    /**
     * Adds one slice per count, so slice sizes follow the correct, wrong and unanswered counts;
     * the focus listener does nothing.
     */
    private void loadData() {
       pieChartResult.addPieSlice(new PieModel("Correct", Float.valueOf(prefs.getCorrect()), getResources().getColor(R.color.green_correct)));
        pieChartResult.addPieSlice(new PieModel("Wrong", Float.valueOf(prefs.getInCorrect()), getResources().getColor(R.color.red_wrong)));
        pieChartResult.addPieSlice(new PieModel("Not Answered", Float.valueOf(prefs.getNotAttempt()), getResources().getColor(R.color.black_incorrect)));
        pieChartResult.setOnItemFocusChangedListener(new IOnItemFocusChangedListener() {
            @Override
            public void onItemFocusChanged(int _Position) {

            }
        });
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection, as does one that exists but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    @Override
    public void onDestroy() {
        // Cancels pending requests carrying the DASHBOARD tag before the fragment is torn down.
        AppController.getInstance().cancelPendingRequests(DASHBOARD);
        super.onDestroy();
    }
        @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the label so onCreate can restore it after recreation.
        outState.putString(KEY_CONTENT, mContent);
    }


}
