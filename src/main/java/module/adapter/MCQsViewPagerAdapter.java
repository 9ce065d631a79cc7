/*
 * Builds one page per multiple-choice question for a ViewPager: each page shows the numbered
 * question in a WebView, four options A to D built at runtime, a rating icon and a solution area
 * revealed on demand. Tapping any option restyles all four, reads which one is checked, stores
 * that index in the question's position field, notifies an optional OnItemClickListener and then
 * shows the solution. When a page is rebuilt, that stored index is read back, so a question
 * scrolled away and back shows its earlier choice. The adapter keeps no other state than the list
 * and the listener.
 */
package module.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norneria.gpat.MyRadioButton;
import com.norneria.gpat.R;

import java.util.List;

import module.base.LogUtil;
import module.bean.MCQ;

public class MCQsViewPagerAdapter extends PagerAdapter {
    /**
     * Held by reference, not copied, so answers written into these MCQ objects are visible to the
     * caller's list, and getCount follows its size.
     */
    private List<MCQ> listMCQs;
    /**
     * Used to inflate pages, create option buttons, show toasts, read colours and launch the
     * rating intent.
     */
    private Activity activity;

    public MCQsViewPagerAdapter(Activity activity, List<MCQ> listMCQs) {
        this.listMCQs = listMCQs;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return listMCQs.size();
    }

    @Override
    public Object instantiateItem(View collection, final int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.view_pager_mcqs, null);
        final TextView textViewMCQsPagerQue = (TextView) view.findViewById(R.id.textViewMCQsPagerQue);
        final WebView webViewMCQsPagerQue = (WebView) view.findViewById(R.id.webViewMCQsPagerQue);

        //Rating.
        ImageView imageViewMCQsRating = (ImageView) view.findViewById(R.id.imageViewMCQsRating);

        final LinearLayout linearMCQsPagerRadioGroup = (LinearLayout) view.findViewById(R.id.linearMCQsPagerRadioGroup);

        final TextView textViewMCQsPagerSolution = (TextView) view.findViewById(R.id.textViewMCQsPagerSolution);
        final WebView webViewMCQsPagerSolution = (WebView) view.findViewById(R.id.webViewMCQsPagerSolution);

        // final so the click listeners below can read and update this same MCQ object.
        final MCQ mcq = listMCQs.get(position);
        LogUtil.debug("MCQ >>>" + listMCQs.get(position).mcq_id);
        // The question number is 1-based: position 0 shows "1.".
        textViewMCQsPagerQue.setText((position + 1) + ".");
        webViewMCQsPagerQue.getSettings().setJavaScriptEnabled(true);
        // The question HTML is prefixed with an XML declaration and loaded as UTF-8 with a null
        // base URL.
        webViewMCQsPagerQue.loadDataWithBaseURL(null, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + mcq.question_name, "text/html; charset=UTF-8", "UTF-8", null);
        processWebView(webViewMCQsPagerQue);

        /**
         *****************************
         * LINEAR LAYOUT IS RUNTIME  *
         * ANSWER OPTIONS IS CREATE  *
         *****************************
         */
        final MyRadioButton myRadioButtonA = new MyRadioButton(activity);
        // Options are added in A, B, C, D order, and rightWongAnswerProcess depends on that, since
        // it treats child index i of the layout as option i; any other child before them would
        // shift the indices.
        myRadioButtonA.setText("A.");
        myRadioButtonA.setLoadData(mcq.option_1);
        linearMCQsPagerRadioGroup.addView(myRadioButtonA.getView());

        final MyRadioButton myRadioButtonB = new MyRadioButton(activity);
        myRadioButtonB.setText("B.");
        myRadioButtonB.setLoadData(mcq.option_2);
        linearMCQsPagerRadioGroup.addView(myRadioButtonB.getView());

        final MyRadioButton myRadioButtonC = new MyRadioButton(activity);
        myRadioButtonC.setText("C.");
        myRadioButtonC.setLoadData(mcq.option_3);
        linearMCQsPagerRadioGroup.addView(myRadioButtonC.getView());

        final MyRadioButton myRadioButtonD = new MyRadioButton(activity);
        myRadioButtonD.setText("D.");
        myRadioButtonD.setLoadData(mcq.option_4);
        linearMCQsPagerRadioGroup.addView(myRadioButtonD.getView());

        // Restores an earlier choice: mcq.position is the 0-based index saved by
        // rightWongAnswerProcess, -1 unchecks all four, and any other value makes no setChecked
        // call.
        switch (mcq.position) {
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

        //OPTION CLICK LISTENERS.
        myRadioButtonA.setOnClickListener(new MyRadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four options share this handler, which reads the checked state from the
                // layout rather than from which button was tapped; the solution is revealed even
                // when no option turns out to be checked.
                rightWongAnswerProcess(myRadioButtonA, myRadioButtonB, myRadioButtonC, myRadioButtonD, linearMCQsPagerRadioGroup, mcq, view, position);
                solutionProcess("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>", mcq, textViewMCQsPagerSolution, webViewMCQsPagerSolution);
            }
        });
        myRadioButtonB.setOnClickListener(new MyRadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightWongAnswerProcess(myRadioButtonA, myRadioButtonB, myRadioButtonC, myRadioButtonD, linearMCQsPagerRadioGroup, mcq, view, position);
                solutionProcess("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>", mcq, textViewMCQsPagerSolution, webViewMCQsPagerSolution);
            }
        });
        myRadioButtonC.setOnClickListener(new MyRadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightWongAnswerProcess(myRadioButtonA, myRadioButtonB, myRadioButtonC, myRadioButtonD, linearMCQsPagerRadioGroup, mcq, view, position);
                solutionProcess("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>", mcq, textViewMCQsPagerSolution, webViewMCQsPagerSolution);
            }
        });
        myRadioButtonD.setOnClickListener(new MyRadioButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightWongAnswerProcess(myRadioButtonA, myRadioButtonB, myRadioButtonC, myRadioButtonD, linearMCQsPagerRadioGroup, mcq, view, position);
                solutionProcess("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>", mcq, textViewMCQsPagerSolution, webViewMCQsPagerSolution);
            }
        });

        //Rating Click.
        imageViewMCQsRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the app's store page through the market: scheme with request code 22; if
                // no activity handles that scheme, the catch falls back to the store's web
                // address.
                final String appPackageName = activity.getPackageName();
                String url = "market://details?id=" + appPackageName;
                Uri uri = Uri.parse(url);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    activity.startActivityForResult(goToMarket, 22);
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
            }
        });

        ((ViewPager) collection).addView(view, 0);
        // Inserted at index 0 of the pager; destroyItem later removes this same view.
        return view;
    }

    /**
     * Shared setup for the question and solution WebViews: no caching, high render priority, not
     * focusable or clickable, and a client that swallows link navigation.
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
                // Returning true means a tapped link is never loaded by the WebView, so the page
                // stays on the loaded HTML.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The background is made transparent once the page has loaded, so the page behind
                // shows through the HTML.
                view.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // render with a software layer so the transparent background shows
                    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
        });
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // An identity check is enough because instantiateItem returns the page view itself as its
        // key object.
        return view == o;
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved here; chosen answers persist only in the MCQ objects of the list.
        return null;
    }

    //ITEM CLICK LISTENER.
    public MCQsViewPagerAdapter.OnItemClickListener onItemClickListener;

    // Notified when an answer option is chosen
    public interface OnItemClickListener {

        /**
         * position is the page index; selectedPosition is the 0-based checked option, or -1 when
         * none is checked.
         */
        void onItemClick(View view, int position, int selectedPosition);
    }

    /**
     * Optional; while it is unset, rightWongAnswerProcess skips the notification.
     */
    public void setItemClickListener(MCQsViewPagerAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Resets all four options, then styles the checked one incorrect and the one named by
     * answer_id correct, so a right pick gets both calls with correct last. Example: B checked and
     * answer_id "3" gives B incorrect and C correct. With nothing checked it shows a toast
     * instead.
     */
    public void rightWongAnswerProcess(MyRadioButton myRadioButtonA, MyRadioButton myRadioButtonB, MyRadioButton myRadioButtonC,
                                       MyRadioButton myRadioButtonD, LinearLayout linearMCQsPagerRadioGroup, MCQ mcq,
                                       View view, int position) {

        // Reset first so styling from an earlier tap on this page doesn't linger.
        myRadioButtonA.setRelativeLayoutMyRadioTransparent();
        myRadioButtonB.setRelativeLayoutMyRadioTransparent();
        myRadioButtonC.setRelativeLayoutMyRadioTransparent();
        myRadioButtonD.setRelativeLayoutMyRadioTransparent();

        int selectedPosition = -1;
        // If more than one child is checked, the last index wins; mcq.position is written only
        // when some option is checked, so otherwise it keeps its old value.
        for (int i = 0; i < linearMCQsPagerRadioGroup.getChildCount(); i++) {
            View optionView = linearMCQsPagerRadioGroup.getChildAt(i);
            RadioButton radioExamQueAnswer = (RadioButton) optionView.findViewById(R.id.radioButtonMCQsRadioAns);
            if (radioExamQueAnswer.isChecked()) {
                selectedPosition = i;
                mcq.position = i;
            }
        }

        //NOTIFY THE LISTENER OF THE SELECTED OPTION
        if (onItemClickListener != null) {
            // Called before the restyling, and also with -1 when nothing is checked.
            onItemClickListener.onItemClick(view, position, selectedPosition);
        }

        switch (selectedPosition) {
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
        if (selectedPosition != -1) {
            // answer_id is 1-based text while selectedPosition is 0-based: "1" is A at index 0.
            // Any other value marks no option correct.
            switch (mcq.answer_id) {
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
        } else {
            Toast.makeText(activity, "Place, Select Answer....", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * htmlFirst is prepended to the solution HTML just as the question is built; the solution
     * views are made visible on every option tap.
     */
    private void solutionProcess(String htmlFirst, MCQ mcq, TextView textViewMCQsPagerSolution, WebView webViewMCQsPagerSolution) {
        textViewMCQsPagerSolution.setVisibility(View.VISIBLE);
        webViewMCQsPagerSolution.setVisibility(View.VISIBLE);
        webViewMCQsPagerSolution.getSettings().setJavaScriptEnabled(true);
        webViewMCQsPagerSolution.loadDataWithBaseURL(null, htmlFirst + mcq.solution, "text/html; charset=UTF-8", "UTF-8", null);
        processWebView(webViewMCQsPagerSolution);
    }

}
