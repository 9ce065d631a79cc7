/*
 * Shows an exam's solutions as pages of a ViewPager, with Previous and Next buttons and a banner
 * ad. onCreateView loads the ad, binds views and calls setValues, which starts the LoadMCQ task
 * and attaches the page and click listeners. LoadMCQ parses a local file named after the exam id
 * into Exam items on a background thread, appending them to listMCQs, then on the UI thread builds
 * the adapter over that same list. Button handlers and onPageSelected use the list size and the
 * pager's current item to dim Previous on the first page and Next on the last.
 */
package module.viewpager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norneria.gpat.R;

import java.util.ArrayList;
import java.util.List;

import module.adapter.SolutionViewPagerAdapter;
import module.base.AppUtility;
import module.base.ApplicationPrefs;
import module.base.LogUtil;
import module.bean.Exam;
import module.deserializer.BaseDeserializerList;
import module.http.LocalRequest;
import module.http.ResponseData;

public final class SolutionFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * The {@link Fragment} key to save its content.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";

    /**
     * The {@link Fragment}'s content.
     */
    private String mContent = "???";

    /**
     * The {@link Fragment}'s parent {@link View}.
     */
    private View view;

    /**
     * {@link ApplicationPrefs} instance use to save or retrieve value from
     * ApplicationPrefs file.
     */
    public ApplicationPrefs prefs;
    /**
     * Has no adapter until LoadMCQ finishes, so it is empty while the file is read.
     */
    private ViewPager viewPagerMCQs;
    private Button buttonMCQsPrevious,buttonMCQsNext;
    /**
     * Created in onPostExecute over listMCQs, the same list the background task filled.
     */
    private SolutionViewPagerAdapter viewPagerAdapter;
    /**
     * List of MCQ to be stored and shown in the view pager.
     */
    private List<Exam> listMCQs;

    /**
     * Builds content as 20 copies of the label joined by single spaces; only the saved state reads it.
     */
    public static SolutionFragment newInstance(String content) {
        // ViewPagerAdapter builds this fragment with the bare constructor instead, leaving content
        // as "???".
        SolutionFragment fragment = new SolutionFragment();

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < 20; i++) {
            builder.append(content).append(" ");
        }
        // Drops the trailing space from the last append; e.g. content "Ab" gives twenty "Ab"
        // joined by spaces, 59 characters.
        builder.deleteCharAt(builder.length() - 1);
        fragment.mContent = builder.toString();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the label saved in onSaveInstanceState; the fragment stores it but never
        // displays it.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = ApplicationPrefs.getInstance(getActivity().getApplicationContext());
        view = inflater.inflate(R.layout.fragment_test_solution, container, false);
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // initUI must run first, since setValues uses the bound pager and buttons.
        initUI();
        setValues();

        return view;
    }

    private void initUI() {
        viewPagerMCQs = (ViewPager) view.findViewById(R.id.viewPagerMCQs);
        buttonMCQsPrevious = (Button) view.findViewById(R.id.buttonMCQsPrevious);
        buttonMCQsNext = (Button) view.findViewById(R.id.buttonMCQsNext);
    }

    private void setValues() {
        // A fresh list each time the view is built; LoadMCQ appends into this instance and the
        // adapter later reads it.
        listMCQs = new ArrayList<>();
        // e.g. exam id 12 gives AppUtility.filePath followed by exam_solution_12.txt.
        String file_url = AppUtility.filePath + "exam_solution_" + prefs.getExamId()+ ".txt";
        LoadMCQ loadMCQ = new LoadMCQ();
        // execute returns at once; the listeners below are attached while the file is still being
        // read.
        loadMCQ.execute(file_url);
        viewPagerMCQs.setOnPageChangeListener(this);
        buttonMCQsPrevious.setOnClickListener(this);
        buttonMCQsNext.setOnClickListener(this);


    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.debug("position >>>"+position+"list Mcq size ==="+listMCQs.size());
        // The first page dims Previous and the last page dims Next, each whitening the other button.
        // Any middle page sets both back to white.
        if(position == 0) {
            buttonMCQsPrevious.setTextColor(getResources().getColor(R.color.black_transparent));
            buttonMCQsNext.setTextColor(getResources().getColor(R.color.white));
        }
        else  if(listMCQs.size() - 1 == position){
            buttonMCQsNext.setTextColor(getResources().getColor(R.color.black_transparent));
            buttonMCQsPrevious.setTextColor(getResources().getColor(R.color.white));
        }else{
            buttonMCQsPrevious.setTextColor(getResources().getColor(R.color.white));
            buttonMCQsNext.setTextColor(getResources().getColor(R.color.white));
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonMCQsPrevious:
                processMCQsPrevious();
                break;
            case R.id.buttonMCQsNext:
                processMCQsNext();
                break;
            default:
                break;
        }
    }



    private int getPreItem(int i) {
        // No bounds check here: the offset result goes straight to setCurrentItem.
        return viewPagerMCQs.getCurrentItem() - i;
    }

    private int getNextItem(int i) {
        return viewPagerMCQs.getCurrentItem() + i;
    }

    private void processMCQsPrevious() {
        int i = getPreItem(1);
        // Moving from page 1 to 0 dims Previous; e.g. from page 3 the target 2 is set and Next is
        // whitened.
        if(i == 0) {
            buttonMCQsPrevious.setTextColor(getResources().getColor(R.color.black_transparent));
            viewPagerMCQs.setCurrentItem(i);
        } else {
            viewPagerMCQs.setCurrentItem(i);
            buttonMCQsNext.setTextColor(getResources().getColor(R.color.white));
        }

    }

    private void processMCQsNext() {
            int j = getNextItem(1);
        // e.g. with 10 items, from page 8 the target 9 is the last page, so Next is dimmed after
        // the move; otherwise Previous is whitened.
        if(listMCQs.size() - 1 == j){
            viewPagerMCQs.setCurrentItem(j);
            buttonMCQsNext.setTextColor(getResources().getColor(R.color.black_transparent));
        }else{
            viewPagerMCQs.setCurrentItem(j);
            buttonMCQsPrevious.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, mContent);
    }

    /**
     * Class is responsible to load data from a saved JSON file, store it into the list and show it in the view pager.
     */
    public class LoadMCQ extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            LocalRequest<ResponseData> request;
            // Only params[0], the file path built in setValues, is read.
            request = new LocalRequest<ResponseData>(params[0],
                    ResponseData.class, new BaseDeserializerList<>(ResponseData.class, Exam.class));
            ResponseData responseData = request.normalJsonParsing();
            // Items are added only for a non-null response whose result equals "success" ignoring
            // case; otherwise the list stays empty and the adapter is built with no pages.
            if (responseData != null && responseData.getResult().equalsIgnoreCase("success")) {
                List<Exam> listMCQ = (List<Exam>) responseData.getData();
                // Appends on the background thread into the list the adapter receives in
                // onPostExecute.
                listMCQs.addAll(listMCQ);

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the UI thread after doInBackground, so the pager gets its adapter only once
            // all items are in the list.
            viewPagerAdapter = new SolutionViewPagerAdapter(getActivity(),listMCQs);
            viewPagerMCQs.setAdapter(viewPagerAdapter);
            // Keeps up to 5 pages on each side alive once there are more than 5 items; smaller
            // lists use the pager's default limit.
            if(listMCQs.size()>5) {
                viewPagerMCQs.setOffscreenPageLimit(5);
            }


            super.onPostExecute(result);
        }
    }
}
