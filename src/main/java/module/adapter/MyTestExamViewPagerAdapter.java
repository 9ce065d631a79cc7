/*
 * Shows one multiple-choice question per ViewPager page from a shared list of Exam objects, and
 * writes the answer chosen on each page back into that same list. instantiateItem inflates a page,
 * loads the question HTML into a WebView, adds option rows A to D and restores any earlier choice
 * from the Exam's position field. A click on any option calls processAttemptQuestion, which
 * rescans the rows and sets position and attemptQuestion on the Exam, so getResult hands back the
 * list with every recorded answer. The page view itself is the key object, matched by identity in
 * isViewFromObject.
 */
package module.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.norneria.gpat.MyRadioButton;
import com.norneria.gpat.R;

import java.util.List;

import module.base.LogUtil;
import module.bean.Exam;

public class MyTestExamViewPagerAdapter extends PagerAdapter {
    private List<Exam> listExams;
    private Activity activity;

    public MyTestExamViewPagerAdapter(Activity activity, List<Exam> listExams) {
        this.listExams = listExams;
        this.activity = activity;
    }

    public int getCount() {
        return listExams.size();
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mLayout = inflater.inflate(R.layout.view_pager_my_test_exam, null);

        final Exam exam=listExams.get(position);
        WebView webViewMyTestExamPagerQue = (WebView) mLayout.findViewById(R.id.webViewMyTestExamPagerQue);
        final LinearLayout linearMyTestExamPagerRadioGroup=(LinearLayout)mLayout.findViewById(R.id.linearMyTestExamPagerRadioGroup);

        LogUtil.debug("MCQ >>>"+listExams.get(position).exam_question_id);

        String header="<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
        webViewMyTestExamPagerQue.getSettings().setJavaScriptEnabled(true);
        webViewMyTestExamPagerQue.loadDataWithBaseURL(null, header + listExams.get(position).question_name, "text/html; charset=UTF-8", "UTF-8", null);
        processWebView(webViewMyTestExamPagerQue);

        /*Option Div*/
        final MyRadioButton myRadioButtonA = new MyRadioButton(activity);
        myRadioButtonA.setText("A.");
        myRadioButtonA.setLoadData(exam.option_1);
        // Rows are added in A, B, C, D order, so child index 0 to 3 of the group matches option 1
        // to 4; processAttemptQuestion depends on this order.
        linearMyTestExamPagerRadioGroup.addView(myRadioButtonA.getView());

        final MyRadioButton myRadioButtonB = new MyRadioButton(activity);
        myRadioButtonB.setText("B.");
        myRadioButtonB.setLoadData(exam.option_2);
        linearMyTestExamPagerRadioGroup.addView(myRadioButtonB.getView());

        final MyRadioButton myRadioButtonC = new MyRadioButton(activity);
        myRadioButtonC.setText("C.");
        myRadioButtonC.setLoadData(exam.option_3);
        linearMyTestExamPagerRadioGroup.addView(myRadioButtonC.getView());

        final MyRadioButton myRadioButtonD = new MyRadioButton(activity);
        myRadioButtonD.setText("D.");
        myRadioButtonD.setLoadData(exam.option_4);
        linearMyTestExamPagerRadioGroup.addView(myRadioButtonD.getView());

        // All four listeners do the same thing: the whole group is rescanned, so the handler does
        // not need to know which option fired.
        myRadioButtonA.setOnClickListener(new MyRadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
               processAttemptQuestion(linearMyTestExamPagerRadioGroup, position,exam);
            }
        });
        myRadioButtonB.setOnClickListener(new MyRadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                processAttemptQuestion(linearMyTestExamPagerRadioGroup, position,exam);
            }
        });
        myRadioButtonC.setOnClickListener(new MyRadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                processAttemptQuestion(linearMyTestExamPagerRadioGroup, position,exam);
            }
        });
        myRadioButtonD.setOnClickListener(new MyRadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                processAttemptQuestion(linearMyTestExamPagerRadioGroup, position,exam);
            }
        });

        // Restores an earlier choice when the page is rebuilt: position is the 0-based option
        // index (0 is A, 3 is D) and -1 means unanswered; any other value leaves the options as
        // created.
        switch (exam.position){
            case -1:
                myRadioButtonA.setChecked(false);
                myRadioButtonB.setChecked(false);
                myRadioButtonC.setChecked(false);
                myRadioButtonD.setChecked(false);
                break;
            case 0:
                myRadioButtonA.setChecked(true);
                break;
            case 1:
                myRadioButtonB.setChecked(true);
                break;
            case 2:
                myRadioButtonC.setChecked(true);
                break;
            case 3:
                myRadioButtonD.setChecked(true);
                break;
        }

        ((ViewPager) container).addView(mLayout, 0);
        return mLayout;
    }

    private void processWebView(WebView webViewMyTestExamPagerQue) {
        webViewMyTestExamPagerQue.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewMyTestExamPagerQue.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webViewMyTestExamPagerQue.setFocusable(false);
        webViewMyTestExamPagerQue.setFocusableInTouchMode(false);
        webViewMyTestExamPagerQue.setClickable(false);
        webViewMyTestExamPagerQue.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the URL was handled, and nothing else is done
                // with it, so links in the question do not navigate.
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                view.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
        });
    }

    /**
     * Reads the answer from the checked state of the rows rather than from the clicked view; each
     * child must hold a RadioButton with id radioButtonMCQsRadioAns and answer_id must parse as an
     * integer. For a checked row i, attemptQuestion becomes 1 when answer_id equals i+1 and 0
     * otherwise, and position becomes i. Until a checked row is seen both fields are reset to -1,
     * so with nothing checked they end at -1. Example: answer_id "3" with C (row 2) checked gives
     * position 2, attemptQuestion 1; with B checked, position 1, attemptQuestion 0.
     */
    private void processAttemptQuestion(LinearLayout linearMyTestExamPagerRadioGroup, int position, Exam exam) {
        int check=0;
        for (int i = 0; i < linearMyTestExamPagerRadioGroup.getChildCount(); i++) {
            View dynamicView = linearMyTestExamPagerRadioGroup.getChildAt(i);
            RadioButton radioButton = (RadioButton) dynamicView.findViewById(R.id.radioButtonMCQsRadioAns);
            if (radioButton.isChecked()) {
                check++;
                LogUtil.debug("If is Checked ---==>>>> " + i);
                // listExams.get(position) is the same object as exam, so these writes reach the
                // list that getResult returns and that instantiateItem reads when the page is
                // rebuilt.
                listExams.get(position).attemptQuestion=0;
                listExams.get(position).position=i;
                if(Integer.parseInt(exam.answer_id)==i+1){
                    listExams.get(position).attemptQuestion=1;
                }
            }
            if (check == 0) {
                listExams.get(position).attemptQuestion=-1;
                listExams.get(position).position=-1;
            }
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // The pager keeps no adapter state of its own; choices survive only in the Exam list.
        return null;
    }

    /**
     * Returns the same list passed to the constructor, with the fields set by
     * processAttemptQuestion.
     */
    public List<Exam> getResult() {
        return listExams;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position, int id);
    }
    public OnItemClickListener onItemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }
}
