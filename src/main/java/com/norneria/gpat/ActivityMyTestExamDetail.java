/*
 * Shows the settings of one exam before the user starts it and loads a banner ad. Every value is
 * read from prefs once in onCreate and kept in fields. Those fields fill the labels and are passed
 * as intent extras to ActivityMyTestExam when the start button is tapped. This screen then
 * finishes.
 */
package com.norneria.gpat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import module.base.ActivityBase;
import module.base.LogUtil;

public class ActivityMyTestExamDetail extends ActivityBase
{

    /**
     * Snapshots of the prefs values taken in onCreate. The start button forwards these copies, so
     * prefs changes made after onCreate are not seen.
     */
    private String                    examId;
    private String                    examName;
    private String                    totalQuestion;
    private String                    examDuration;
    private String                    totalMarks;
    private String                    positiveMark;
    private String                    negativeMark;
    private String                    packageId;

    private TextView                  textViewMyTestExamDetailName;
    private TextView                  textViewMyTestExamDetailQueNo;
    private TextView                  textViewMyTestExamDetailTime;
    private TextView                  textViewMyTestExamDetailMark;
    private TextView                  textViewMyTestExamDetailCorrect;
    private TextView                  textViewMyTestExamDetailWrong;
    private Button                    buttonMyTestExamDetailStartTest;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_test_exam_detail);
        setTracker("My TestExam Detail");

        // Load the banner ad
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        examId = prefs.getExamId();
        examName = prefs.getExamName();
        totalQuestion = prefs.getTotalQuestion();
        examDuration = prefs.getExamDuration();
        totalMarks = prefs.getTotalMarks();
        positiveMark = prefs.getPositiveMark();
        negativeMark = prefs.getNegativeMark();
        packageId = prefs.getPackageId();
        LogUtil.debug("Exam Id>>>>>>" + examId + " examName>>>>>>" + examName + " exam Duration>>>>>>" + examDuration + "  package id ==" + packageId);
        LogUtil.debug("positive Mark<<<<<<<" + positiveMark + "negativeMark<<<<<<<<" + negativeMark);
        // Order matters here: initUI must find the views before setValues writes text into them.
        createActionBar();
        initUI();
        setValues();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void createActionBar()
    {
        View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        TextView textViewTitle = (TextView) viewActionBar.findViewById(R.id.textViewActionBarName);

        textViewTitle.setText("My Test Run");

        actionBar.setCustomView(viewActionBar, params);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void initUI()
    {
        textViewMyTestExamDetailName = (TextView) findViewById(R.id.textViewMyTestExamDetailName);
        textViewMyTestExamDetailQueNo = (TextView) findViewById(R.id.textViewMyTestExamDetailQueNo);
        textViewMyTestExamDetailTime = (TextView) findViewById(R.id.textViewMyTestExamDetailTime);
        textViewMyTestExamDetailMark = (TextView) findViewById(R.id.textViewMyTestExamDetailMark);
        textViewMyTestExamDetailCorrect = (TextView) findViewById(R.id.textViewMyTestExamDetailCorrect);
        textViewMyTestExamDetailWrong = (TextView) findViewById(R.id.textViewMyTestExamDetailWrong);
        buttonMyTestExamDetailStartTest = (Button) findViewById(R.id.buttonMyTestExamDetailStartTest);
    }

    private void setValues()
    {
        textViewMyTestExamDetailName.setText(examName);
        textViewMyTestExamDetailQueNo.setText("Questions: " + totalQuestion);
        // The duration is shown as stored, under a label that gives the unit as minutes.
        textViewMyTestExamDetailTime.setText("Time(In Min.): " + examDuration);
        textViewMyTestExamDetailMark.setText("Total Marks: " + totalMarks);
        textViewMyTestExamDetailCorrect.setText("Marks For Correct Answer: " + positiveMark);
        // A minus sign is put in front of the stored value, so a stored "0.25" is shown as
        // "-0.25". A value that already starts with a minus would show two.
        textViewMyTestExamDetailWrong.setText("Penalty For Wrong Answer: -" + negativeMark);

        buttonMyTestExamDetailStartTest.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // All eight exam fields travel as string extras under their own names, packageId
                // included.
                Intent i = new Intent(viewContext, ActivityMyTestExam.class);
                i.putExtra("examId", examId);
                i.putExtra("examName", examName);
                i.putExtra("totalQuestion", totalQuestion);
                i.putExtra("examDuration", examDuration);
                i.putExtra("totalMarks", totalMarks);
                i.putExtra("positiveMark", positiveMark);
                i.putExtra("negativeMark", negativeMark);
                i.putExtra("packageId", packageId);
                startActivity(i);
                // Finishing here means Back from the exam screen does not come back to this detail
                // page.
                finish();
            }
        });

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

}
