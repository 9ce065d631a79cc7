/*
 * Shows multiple-choice questions one per page in a ViewPager, with a banner ad and an
 * interstitial ad that is shown on destroy if it has loaded. On creation it asks the server for
 * questions whose id is above the highest stored id. On success the AddMCQ task stores them and
 * then starts LoadMCQ; on any other outcome LoadMCQ starts directly. LoadMCQ reads every stored
 * question into the list shared with the pager adapter and jumps to the requested position. The
 * Previous, Next and Back buttons move the pager, recolour the buttons and switch between the
 * question and answer panels.
 */
package com.norneria.gpat;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.adapter.MCQsViewPagerAdapter;
import module.app.AppController;
import module.base.FragmentBase;
import module.base.LogUtil;
import module.bean.MCQ;
import module.blu.ServerHelper;
import module.deserializer.BaseDeserializerList;
import module.http.BaseHttpRequest;
import module.http.ResponseData;

public class FragmentMCQs extends FragmentBase implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private View view;
    /**
     * Used both as the screen-tracking name and as the request-queue tag, so onDestroy can cancel
     * exactly the requests started here.
     */
    private String MCQ = "MCQ";
    private LinearLayout linearMCQsAnsSolution;
    private WebView webViewMCQsAnsSolution;
    private ViewPager viewPagerMCQs;
    private MCQsViewPagerAdapter viewPagerAdapter;
    private List<MCQ> listMCQs;
    private Button buttonMCQsPrevious, buttonMCQsNext, buttonMCQsBack;
    private RelativeLayout relativeMCQsQue, relativeMCQsAns;
    private TextView textViewMCQsAnsQue;
    private WebView webViewMCQsAnsQue;
    private RelativeLayout linearMCQsAnsIncorrect;
    private WebView webViewMCQsAnsIncorrect;
    private WebView webViewMCQsAnsCorrect;
    private boolean isPagingEnabled = true;
    /**
     * Page to open once the questions are loaded; stays 0 when no arguments are given, and
     * Bundle.getInt also yields 0 for a missing key.
     */
    private int mcq_position;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mcqs, container, false);
        // Checked before any ad or network work is started.
        redirectToHomeIfNetworkNotAvailable();

        setTracker(MCQ);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mcq_position = bundle.getInt("mcq_position");
            LogUtil.debug("mcq_position >>>>>>" + mcq_position);
        }
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Loaded now but only shown in onDestroy, and only if loading finished by then.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequestInter = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("")
                .build();
        interstitial.loadAd(adRequestInter);


        // Must run before setValues, which attaches the adapter and listeners to the views found
        // here.
        initUI();
        setValues();
        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        // Repeats the check on each return to the screen, since the network may have dropped while
        // it was hidden.
        redirectToHomeIfNetworkNotAvailable();
    }

    /**
     * Initializations
     */
    private void initUI() {
        viewPagerMCQs = (ViewPager) view.findViewById(R.id.viewPagerMCQs);
        buttonMCQsPrevious = (Button) view.findViewById(R.id.buttonMCQsPrevious);
        buttonMCQsNext = (Button) view.findViewById(R.id.buttonMCQsNext);
        buttonMCQsBack = (Button) view.findViewById(R.id.buttonMCQsBack);

        relativeMCQsQue = (RelativeLayout) view.findViewById(R.id.relativeMCQsQue);
        relativeMCQsAns = (RelativeLayout) view.findViewById(R.id.relativeMCQsAns);
        textViewMCQsAnsQue = (TextView) view.findViewById(R.id.textViewMCQsAnsQue);
        webViewMCQsAnsQue = (WebView) view.findViewById(R.id.webViewMCQsAnsQue);
        linearMCQsAnsIncorrect = (RelativeLayout) view.findViewById(R.id.linearMCQsAnsIncorrect);
        webViewMCQsAnsIncorrect = (WebView) view.findViewById(R.id.webViewMCQsAnsIncorrect);
        webViewMCQsAnsCorrect = (WebView) view.findViewById(R.id.webViewMCQsAnsCorrect);
        linearMCQsAnsSolution = (LinearLayout) view.findViewById(R.id.linearMCQsAnsSolution);
        webViewMCQsAnsSolution = (WebView) view.findViewById(R.id.webViewMCQsAnsSolution);
    }

    private void setValues() {
        listMCQs = new ArrayList<>();
        // The adapter holds the same list instance that LoadMCQ later fills, so a
        // notifyDataSetChanged call is enough to refresh the pages.
        viewPagerAdapter = new MCQsViewPagerAdapter(viewContext, listMCQs);
        viewPagerMCQs.setAdapter(viewPagerAdapter);

        viewPagerAdapter.setItemClickListener(new MCQsViewPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int radioSelectedPosition) {
            }
        });

        processMCQ();
        viewPagerMCQs.setOnPageChangeListener(this);
        buttonMCQsBack.setOnClickListener(this);
        buttonMCQsPrevious.setOnClickListener(this);
        buttonMCQsNext.setOnClickListener(this);
    }

    /**
     * Fetches the questions newer than the stored ones, stores them, then loads the stored list.
     */
    private void processMCQ() {
        // The dialog stays up through the request and database work; LoadMCQ dismisses it once the
        // pager is filled.
        showProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        // Sends the highest stored id so the server returns only newer questions; the stored set
        // grows by appending.
        params.put("mcq_id", String.valueOf(dbHelper.getMaxMcqId()));
        BaseHttpRequest<ResponseData> strReq = new BaseHttpRequest<ResponseData>(ServerHelper.LIST_MCQ, ResponseData.class, params,
                new Response.Listener<ResponseData>() {
                    @Override
                    public void onResponse(ResponseData response) {
                        // The result text is compared ignoring case; any other value falls back to
                        // the questions already in the database.
                        if (response.getResult().equalsIgnoreCase("success")) {
                            // The cast relies on the deserializer below being built with MCQ as
                            // the element type of the data list.
                            new AddMCQ((List<MCQ>) response.getData()).execute();
                        } else {
                            new LoadMCQ().execute();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.debug("<<< Error >>>" + error.getMessage());
                        // A network or parse failure still shows the stored questions, so the
                        // screen works offline with earlier downloads.
                        new LoadMCQ().execute();
                    }
                }, new BaseDeserializerList<ResponseData>(ResponseData.class, MCQ.class));
        // Tagged with MCQ so cancelPendingRequests in onDestroy drops this request if the fragment
        // goes away first.
        AppController.getInstance().addToRequestQueue(strReq, MCQ);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.debug("position >>>" + position + "list Mcq size ===" + listMCQs.size());

        // The first page dims Previous; the last index dims Next; any middle page makes both
        // white. With 10 questions, page 9 dims Next and whitens Previous.
        if (position == 0) {
            buttonMCQsPrevious.setTextColor(getResources().getColor(R.color.black_transparent));
            buttonMCQsNext.setTextColor(getResources().getColor(R.color.white));
        } else {
            if (listMCQs.size() - 1 == position) {
                buttonMCQsNext.setTextColor(getResources().getColor(R.color.black_transparent));
                buttonMCQsPrevious.setTextColor(getResources().getColor(R.color.white));
            } else {
                buttonMCQsPrevious.setTextColor(getResources().getColor(R.color.white));
                buttonMCQsNext.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back and Next recheck the network before acting; Previous does not.
        switch (v.getId()) {
            case R.id.buttonMCQsPrevious:
                processMCQsPrevious();
                break;
            case R.id.buttonMCQsBack:
                redirectToHomeIfNetworkNotAvailable();
                processMCQsBack();
                break;
            case R.id.buttonMCQsNext:
                redirectToHomeIfNetworkNotAvailable();
                processMCQsNext();
                break;
        }
    }

    private int getPreItem(int pos) {
        // Offset back from the current page; the result is not bounded here and goes straight to
        // setCurrentItem.
        return viewPagerMCQs.getCurrentItem() - pos;
    }

    private int getNextItem(int pos) {
        // Offset forward from the current page, likewise not bounded here.
        return viewPagerMCQs.getCurrentItem() + pos;
    }

    /**
     * Set the Previous Item
     */
    private void processMCQsPrevious() {
        // Moving from page 1 gives 0, the first page, so Previous is dimmed; any other target
        // means the pager left the last page, so Next turns white.
        final int pre = getPreItem(1);
        if (pre == 0) {
            buttonMCQsPrevious.setTextColor(getResources().getColor(R.color.black_transparent));
            viewPagerMCQs.setCurrentItem(pre);

        } else {
            viewPagerMCQs.setCurrentItem(pre);
            buttonMCQsNext.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Set the Next Item
     */
    private void processMCQsNext() {
        // Index of the last question; with 10 questions it is 9, so moving from page 8 to 9 dims
        // Next.
        final int size = listMCQs.size() - 1;
        final int next = getNextItem(1);
        if (size == next) {
            viewPagerMCQs.setCurrentItem(next);
            buttonMCQsNext.setTextColor(getResources().getColor(R.color.black_transparent));
        } else {
            viewPagerMCQs.setCurrentItem(next);
            buttonMCQsPrevious.setTextColor(getResources().getColor(R.color.white));
        }
        // Leaving a question always returns to the question panel with Previous shown and Back
        // hidden, as processMCQsBack does, but the answer web views keep their content.
        relativeMCQsQue.setVisibility(View.VISIBLE);
        buttonMCQsPrevious.setVisibility(View.VISIBLE);
        buttonMCQsBack.setVisibility(View.GONE);
        relativeMCQsAns.setVisibility(View.GONE);
    }


    /**
     * Set View Visibility and show Questions
     */
    private void processMCQsBack() {
        relativeMCQsQue.setVisibility(View.VISIBLE);
        buttonMCQsPrevious.setVisibility(View.VISIBLE);
        buttonMCQsBack.setVisibility(View.GONE);
        relativeMCQsAns.setVisibility(View.GONE);
        // Loads an empty page into each answer web view so the previous question's content is not
        // shown the next time the answer panel opens.
        webViewMCQsAnsQue.loadData("<html></html>", "text/html", null);
        webViewMCQsAnsIncorrect.loadData("<html></html>", "text/html", null);
        webViewMCQsAnsCorrect.loadData("<html></html>", "text/html", null);
    }

    /**
     * Set WebView Setings
     */
    private void processWebView(WebView webViewMCQsPagerQue) {
        // Disables caching, focus and clicks so the view only displays the supplied HTML.
        webViewMCQsPagerQue.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewMCQsPagerQue.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Focus
        webViewMCQsPagerQue.setFocusable(false);
        webViewMCQsPagerQue.setFocusableInTouchMode(false);
        // Clickable
        webViewMCQsPagerQue.setClickable(false);
        // WebViewClient
        webViewMCQsPagerQue.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from loading the URL itself, and nothing else
                // is done with it, so tapped links go nowhere.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Made transparent after each load so the layout behind shows through, and from
                // Honeycomb on drawn with a software layer.
                view.setBackgroundColor(viewContext.getResources().getColor(R.color.transparent));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The interstitial appears as the screen closes, before the view references are released.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
        view = null;
        viewPagerMCQs = null;
        listMCQs = null;
        viewPagerAdapter = null;
        buttonMCQsPrevious = null;
        buttonMCQsNext = null;
        buttonMCQsBack = null;
        relativeMCQsQue = null;
        relativeMCQsAns = null;
        webViewMCQsAnsQue = null;
        textViewMCQsAnsQue = null;
        webViewMCQsAnsSolution = null;
        // Cancels any pending list request by its tag so a late response no longer triggers
        // database work for this fragment.
        AppController.getInstance().cancelPendingRequests(MCQ);
        super.onDestroy();
    }

    public class AddMCQ extends AsyncTask<Void, Void, Void> {
        private List<MCQ> list;

        public AddMCQ(List<MCQ> list) {
            // Holds the questions from the server response until doInBackground writes them.
            this.list = list;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The database is opened and closed around the insert on the background thread,
            // keeping the UI thread free.
            dbHelper.open();
            dbHelper.addMcqs(list);
            dbHelper.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Starting the load only after the insert finishes ensures the newly stored questions
            // are part of the list that is read back.
            new LoadMCQ().execute();
        }
    }

    public class LoadMCQ extends AsyncTask<String, Void, Void> {
        private List<MCQ> mcqs;

        @Override
        protected void onPreExecute() {
            // Shows the dialog again, since this task also starts straight from the fallback
            // paths.
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... arg0) {
            dbHelper.open();
            mcqs = dbHelper.getMcqData();
            dbHelper.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Filled here, on the UI thread, so the pager never lays out a list that has grown
                // without notifyDataSetChanged. A null result leaves the list empty.
                if (mcqs != null) listMCQs.addAll(mcqs);
                viewPagerAdapter.notifyDataSetChanged();
                // With more than 5 questions, up to 5 pages on each side of the current one are
                // kept built; with 5 or fewer the pager's default limit stays.
                if (listMCQs.size() > 5)
                    viewPagerMCQs.setOffscreenPageLimit(5);
                // Jumps to the question index received in the fragment arguments, or to the first
                // question when none was given.
                viewPagerMCQs.setCurrentItem(mcq_position);
                dismissProgressDialog();
            } catch (Exception e) {
                LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
            }
            super.onPostExecute(result);
        }
    }
}
