/*
 * Shows the signed-in user's result for the exam whose id is stored in prefs, as a two-tab pager
 * of Result and Solution pages. onCreateView preloads an interstitial and installs a custom action
 * bar. Only when an exam id is stored does it send the user id to the result endpoint; without one
 * it just shows a toast and the pager is never set up. The response listener copies the matching
 * exam's counts and ranks into prefs and only then builds the pager. Requests share the RESULT tag
 * so onDestroy can cancel them.
 */
package com.norneria.gpat;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.blu.ServerHelper;
import module.app.AppController;
import module.base.FragmentBase;
import module.base.LogUtil;
import module.bean.Result;
import module.deserializer.BaseDeserializerList;
import module.http.BaseHttpRequest;
import module.http.ResponseData;
import module.viewpager.SlidingTabLayout;
import module.viewpager.ViewPagerAdapter;

public class FragmentReport extends FragmentBase {
    private View view;
    /**
     * Used both as the tracker name and as the Volley request tag, so the cancel in onDestroy
     * matches the request queued in processResult.
     */
    private String RESULT="RESULT";
    private String examId=null;
    SlidingTabLayout mIndicator;
    ViewPager mPager;
    ViewPagerAdapter adapter;
    /**
     * Numboftabs must equal the length of Titles, as both go to ViewPagerAdapter together; here
     * there are two tabs, Result at position 0 and Solution at 1.
     */
    CharSequence Titles[]={"Result","Solution"};
    int Numboftabs =2;
    private List<Result> listResult;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_report, container, false);
        redirectToHomeIfNetworkNotAvailable();
        setTracker(RESULT);
        // interstitial is inherited from FragmentBase; it is loaded here and shown from onDestroy
        // if it finished loading.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestInter = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("")
                .build();
        interstitial.loadAd(adRequestInter);
        createActionBar();
        listResult = new ArrayList<>();
        // The report needs a stored exam id to pick one entry out of all the user's results.
        if(prefs.getExamId()!=null){
            processResult();
        }else {
            Toast.makeText(viewContext,"No found Report data....",Toast.LENGTH_LONG).show();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        redirectToHomeIfNetworkNotAvailable();
    }

    private void createActionBar() {

        // Inflated with no parent because the action bar, not a view group here, will hold it.
        View viewActionBar = getActivity().getLayoutInflater().inflate(R.layout.action_bar_slider_menu, null);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        TextView textViewTitle = (TextView) viewActionBar.findViewById(R.id.textViewActionBarSliderMenuName);
        ImageView imageViewActionBarIcon = (ImageView) viewActionBar.findViewById(R.id.imageViewActionBarSliderMenuIcon);

        textViewTitle.setText("Report");
        // The icon closes the whole host activity rather than going back within it.
        imageViewActionBarIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The cast requires the host to be an ActionBarActivity; any other activity throws
        // ClassCastException here.
        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();

        actionBar.setCustomView(viewActionBar, params);

        // Hiding the default icon and title and enabling the custom view leaves only the inflated
        // layout showing, with the up arrow still enabled.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void initUI() {
        // Uses the activity's fragment manager, so the tab pages are managed by the activity
        // rather than nested inside this fragment.
        adapter =  new ViewPagerAdapter(getActivity().getSupportFragmentManager(),Titles,Numboftabs);
        // Assigning ViewPager View and setting the adapter
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.setAdapter(adapter);
        // Assiging the Sliding Tab Layout View
        mIndicator = (SlidingTabLayout)view.findViewById(R.id.tabs);
        mIndicator.setDistributeEvenly(true);
        // The colorizer ignores position, so both tabs use the same primary indicator color.
        mIndicator.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.primary);
            }
        });
        mIndicator.setViewPager(mPager);
    }

    /*-------------------------
    * Get Result Http
    * ------------------------*/
    private Map<String, String> getHttpResult() {
        // Returns null if building the map throws, and that null is what processResult then passes
        // as the request parameters.
        Map<String, String> map = null;
        try {
            map = new HashMap<>();
            map.put("user_id", prefs.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }
    private void processResult() {
        // The dialog is dismissed in both the response and the error listener, so every finished
        // request closes it.
        showProgressDialog();
        Class c = ResponseData.class;
        Map<String, String> params = getHttpResult();
        String url = ServerHelper.ALL_RESULT;
        BaseHttpRequest strReq = new BaseHttpRequest(url, c, params, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                ResponseData data = (ResponseData) response;
                LogUtil.debug(data.toString() + "  " + data.getMessage() + "  " + data.getResult());
                dismissProgressDialog();
                // The result string is compared ignoring case; anything other than success or
                // failed gets neither data nor a toast.
                if (data.getResult().equalsIgnoreCase("success")) {
                    List<Result> list = (List<Result>) data.getData();
                    for(int i=0;i<list.size();i++){
                        // Exam ids are compared ignoring case: a stored ab12 matches a server
                        // AB12, and the id written back to prefs then takes the server's spelling
                        // AB12.
                        if(list.get(i).exam_id.equalsIgnoreCase(prefs.getExamId())){
                            Result result = list.get(i);
                            prefs.setExamId(result.exam_id);
                            prefs.setCorrect(result.correct_que);
                            prefs.setInCorrect(result.incorrect_que);
                            prefs.setNotAttempt(result.not_attempted);
                            prefs.setRank(result.rank);
                            prefs.setTotalRank(result.total_rank);
                            // Runs once per matching entry, so with duplicates each pass rebuilds
                            // the pager and the last match's values stay in prefs; with no match
                            // the pager is never built.
                            initUI();
                        }
                    }

                }
                if (data.getResult().equalsIgnoreCase("failed")) {
                    Toast.makeText(viewContext, data.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("QuizApp", "Error: " + error.getMessage());
                LogUtil.debug("<<< Error >>>" + error.getMessage());
                dismissProgressDialog();

            }
        }, new BaseDeserializerList(ResponseData.class, Result.class));
        AppController.getInstance().addToRequestQueue(strReq, RESULT);
    }

    @Override
    public void onDestroy() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
        view = null;
        // Cancelling by tag stops a late response from calling initUI after view has just been set
        // to null.
        AppController.getInstance().cancelPendingRequests(RESULT);
        super.onDestroy();
    }
}
