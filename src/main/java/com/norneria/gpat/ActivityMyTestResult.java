/*
 * Shows a two-tab "Result"/"Solution" pager for one exam. If the launching intent carries an
 * examId, the user's full result list is fetched first. The entry whose exam_id matches is copied
 * into prefs, and only then is the pager built. Without an examId the pager is built at once. The
 * network check runs on create and on resume, and any request still pending under the RESULT tag
 * is cancelled in onDestroy.
 */
package com.norneria.gpat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.blu.ServerHelper;
import module.app.AppController;
import module.base.ActivityBase;
import module.base.LogUtil;
import module.bean.Result;
import module.deserializer.BaseDeserializerList;
import module.http.BaseHttpRequest;
import module.http.ResponseData;
import module.viewpager.SlidingTabLayout;
import module.viewpager.ViewPagerAdapter;

public class ActivityMyTestResult extends ActivityBase
{

    /**
     * Serves both as the tracker name and as the tag that onDestroy uses to cancel the fetch.
     */
    private String                    RESULT       = "RESULT";
    private String                    examId       = null;

    ViewPagerAdapter                  adapter;
    SlidingTabLayout                  mIndicator;
    ViewPager                         mPager;
    /**
     * Numboftabs must equal the length of Titles, because the adapter receives both values. Here
     * that is two tabs.
     */
    CharSequence                      Titles[]     = { "Result", "Solution" };
    int                               Numboftabs   = 2;

    private List<Result>              listResult;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_test_result);
        // Runs before the intent is read and before any request is sent.
        redirectToHomeIfNetworkNotAvailable();
        setTracker(RESULT);
        createActionBar();

        //Extract the data...
        Intent i = getIntent();
        if (i != null)
        {
            examId = i.getStringExtra("examId");
            LogUtil.debug("Exam Id>>>>>>" + examId);
        }
        // A missing intent or a missing extra both leave examId null. That case skips the fetch
        // and builds the pager straight away.
        if (examId != null)
        {
            listResult = new ArrayList<Result>();
            processResult();
        }
        else
        {
            initUI();
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        redirectToHomeIfNetworkNotAvailable();
    }

    private void createActionBar()
    {
        View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        TextView textViewTitle = (TextView) viewActionBar.findViewById(R.id.textViewActionBarName);

        textViewTitle.setText("My Test Result");

        actionBar.setCustomView(viewActionBar, params);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void initUI()
    {
        // The adapter must be attached to the pager before setViewPager, so the tab strip can take
        // its titles from it.
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), Titles, Numboftabs);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mIndicator = (SlidingTabLayout) findViewById(R.id.tabs);
        mIndicator.setDistributeEvenly(true);
        // Setting Custom Color for the Scroll bar indicator of the Tab View
        mIndicator.setCustomTabColorizer(new SlidingTabLayout.TabColorizer()
        {
            @Override
            public int getIndicatorColor(int position)
            {
                // The same primary colour is returned for every position, so all tabs share one
                // indicator colour.
                return getResources().getColor(R.color.primary);
            }
        });
        mIndicator.setViewPager(mPager);
    }


    /**
     * The only parameter is the stored user id, so the server returns results for all of that
     * user's exams. The match is picked on this side.
     */
    private Map<String, String> getHttpResult()
    {
        Map<String, String> map;
        try
        {
            map = new HashMap<>();
            map.put("user_id", prefs.getUserId());
        }
        catch (Exception e)
        {
            LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    private void processResult()
    {
        showProgressDialog();

        final Class<ResponseData> c = ResponseData.class;
        Map<String, String> params = getHttpResult();

        final BaseHttpRequest<ResponseData> strReq = new BaseHttpRequest<ResponseData>(ServerHelper.ALL_RESULT, c, params,
                new Response.Listener<ResponseData>()
                {
                    @Override
                    public void onResponse(ResponseData response)
                    {

                        LogUtil.debug(response.toString() + "  " + response.getMessage() + "  " + response.getResult());
                        dismissProgressDialog();
                        if (response.getResult().equalsIgnoreCase("success"))
                        {
                            // The cast holds because the request is parsed by BaseDeserializerList
                            // with Result.class as the item type.
                            List<Result> list = (List<Result>) response.getData();
                            for (int i = 0; i < list.size(); i++)
                            {
                                // The match ignores case, so an examId of "12" matches an exam_id
                                // of "12". If no entry matches, nothing is stored and no pager is
                                // built. Each matching entry overwrites the prefs and calls initUI
                                // again.
                                if (list.get(i).exam_id.equalsIgnoreCase(examId))
                                {
                                    Result result = list.get(i);
                                    prefs.setExamId(result.exam_id);
                                    prefs.setCorrect(result.correct_que);
                                    prefs.setInCorrect(result.incorrect_que);
                                    prefs.setNotAttempt(result.not_attempted);
                                    prefs.setRank(result.rank);
                                    prefs.setTotalRank(result.total_rank);
                                    initUI();
                                }
                            }

                        }
                        if (response.getResult().equalsIgnoreCase("failed"))
                        {
                            Toast.makeText(viewContext, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }

                }, new Response.ErrorListener()
                {
                    // A network error only logs the error and closes the dialog, so no pager is
                    // shown.
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        VolleyLog.d("ExamPortal", "Error: " + error.getMessage());
                        LogUtil.debug("<<< Error >>>" + error.getMessage());
                        dismissProgressDialog();
                    }
                }, new BaseDeserializerList<ResponseData>(ResponseData.class, Result.class));

        AppController.getInstance().addToRequestQueue(strReq, RESULT);
    }

    @Override
    public void onDestroy()
    {
        // The pending fetch is cancelled before super.onDestroy, so its listener does not run
        // after the screen is gone.
        AppController.getInstance().cancelPendingRequests(RESULT);
        super.onDestroy();
    }
}
