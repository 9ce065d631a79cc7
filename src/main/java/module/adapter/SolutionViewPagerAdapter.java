/*
 * Shows the solutions of an exam, one Exam per ViewPager page, after answers have been chosen.
 * Each page shows the 1-based question number, the question HTML and the solution HTML in two
 * WebViews, and option rows A to D. The option the user picked, stored as a 0-based index in
 * position, is marked incorrect first, and then the option named by answer_id is marked correct.
 * Nothing is written back to the Exam list.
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
import android.widget.TextView;

import com.norneria.gpat.MyRadioButton;
import com.norneria.gpat.R;

import java.util.List;

import module.base.LogUtil;
import module.bean.Exam;

public class SolutionViewPagerAdapter extends PagerAdapter {
    private List<Exam> listExams;
    private Activity activity;

    public SolutionViewPagerAdapter(Activity activity, List<Exam> listExams) {
        this.listExams = listExams;
        this.activity = activity;
    }
    public int getCount() {
        return listExams.size();
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mLayout = inflater.inflate(R.layout.view_pager_solution, null);

        TextView textViewMCQsPagerQue = (TextView) mLayout.findViewById(R.id.textViewMCQsPagerQue);
        WebView webViewMCQsPagerQue = (WebView) mLayout.findViewById(R.id.webViewMCQsPagerQue);
        WebView webViewPagerSolution = (WebView) mLayout.findViewById(R.id.webViewPagerSolution);
        final LinearLayout linearMCQsPagerRadioGroup = (LinearLayout) mLayout.findViewById(R.id.linearMCQsPagerRadioGroup);

        final Exam exam = listExams.get(position);
        LogUtil.debug("MCQ >>>" + listExams.get(position).exam_id);

        // Question numbers are 1-based: position 0 shows "1.".
        textViewMCQsPagerQue.setText((position + 1) + ".");
        String header="<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
        webViewMCQsPagerQue.getSettings().setJavaScriptEnabled(true);
        webViewMCQsPagerQue.loadDataWithBaseURL(null, header + exam.question_name, "text/html; charset=UTF-8", "UTF-8", null);
        processWebView(webViewMCQsPagerQue);


        /*Pager Solution*/
        webViewPagerSolution.getSettings().setJavaScriptEnabled(true);
        // The solution is loaded the same way as the question, with the same XML declaration
        // prepended and no base URL.
        webViewPagerSolution.loadDataWithBaseURL(null, header + exam.solution, "text/html; charset=UTF-8", "UTF-8", null);

        processWebView(webViewPagerSolution);

        /*Option Div*/
        final MyRadioButton myRadioButtonA = new MyRadioButton(activity);
        myRadioButtonA.setTextView("A.");
        myRadioButtonA.setLoadData(exam.option_1);
        linearMCQsPagerRadioGroup.addView(myRadioButtonA.getView());

        final MyRadioButton myRadioButtonB = new MyRadioButton(activity);
        myRadioButtonB.setTextView("B.");
        myRadioButtonB.setLoadData(exam.option_2);
        linearMCQsPagerRadioGroup.addView(myRadioButtonB.getView());

        final MyRadioButton myRadioButtonC = new MyRadioButton(activity);
        myRadioButtonC.setTextView("C.");
        myRadioButtonC.setLoadData(exam.option_3);
        linearMCQsPagerRadioGroup.addView(myRadioButtonC.getView());

        final MyRadioButton myRadioButtonD = new MyRadioButton(activity);
        myRadioButtonD.setTextView("D.");
        myRadioButtonD.setLoadData(exam.option_4);
        // Rows are added in A to D order; both the index in position and the number in answer_id
        // follow this order.
        linearMCQsPagerRadioGroup.addView(myRadioButtonD.getView());

        // position is 0-based (0 is A); any value outside 0 to 3, such as -1 for an unanswered
        // question, marks no option incorrect.
        switch (exam.position) {
            case 0:
                myRadioButtonA.setRelativeLayoutMyRadioInCorrect();
                break;
            case 1:
                myRadioButtonB.setRelativeLayoutMyRadioInCorrect();
                break;
            case 2:
                myRadioButtonC.setRelativeLayoutMyRadioInCorrect();
                break;
            case 3:
                myRadioButtonD.setRelativeLayoutMyRadioInCorrect();
                break;
        }
        // answer_id is 1-based text, so "1" is A and option index i matches answer i+1. This runs
        // after the incorrect marking, so when the chosen option is the right one, e.g. position 1
        // and answer_id "2", B gets both calls with the correct one last. A null answer_id throws.
        switch (exam.answer_id) {
            case "1":
                myRadioButtonA.setRelativeLayoutMyRadioCorrect();
                break;
            case "2":
                myRadioButtonB.setRelativeLayoutMyRadioCorrect();
                break;
            case "3":
                myRadioButtonC.setRelativeLayoutMyRadioCorrect();
                break;
            case "4":
                myRadioButtonD.setRelativeLayoutMyRadioCorrect();
                break;
        }
        ((ViewPager) container).addView(mLayout, 0);
        return mLayout;
    }
    /**
     * Shared setup for the question and solution WebViews: no cache, high render priority, not
     * focusable or clickable, and a client that makes the background transparent after each page
     * finishes, switching to a software layer from API 11.
     */
    private void processWebView(WebView webView) {
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        webView.setClickable(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the URL was handled; nothing else happens, so
                // links in the HTML do not navigate.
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
        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int id);
    }

    public OnItemClickListener onItemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }
}
