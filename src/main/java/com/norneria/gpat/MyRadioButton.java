/*
 * Wraps an inflated row layout holding a radio button, a plain text view and a web view, and makes
 * a set of such rows behave as one single-choice group. A tap on the row clears every sibling row
 * in the parent LinearLayout, toggles its own button, then forwards the click to an optional
 * listener. The setters choose which widget shows the answer, load HTML into the web view, and
 * colour the row background to mark it correct, incorrect or neutral.
 */
package com.norneria.gpat;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Custom radio button made to show wrong or correct answers.
 * 
 */
public class MyRadioButton implements View.OnClickListener {
	
	/** The context. */
	private Context context;
	
	/**
	 * A separate callback type from View.OnClickListener; it is called only after the checked
	 * state has already changed.
	 */
	public static interface OnClickListener {
		public void onClick(View v);
	}

	/** The view radio. */
	private View viewRadio;
	
	/** The radio button mc qs rad ans. */
	private RadioButton radioButtonMCQsRadioAns;
	
	/** The web view mc qs rad ans. */
	private WebView webViewMCQsRadioAns;
	
	/** The text view mc qs rad ans. */
	private TextView textViewMCQsRadioAns;
	
	/** The relative layout my radio. */
	private RelativeLayout relativeLayoutMyRadio;
	
	/** The linear mc qs my radio. */
	private LinearLayout linearMCQsMyRadio;
	
	/** The on click listener. */
	public OnClickListener onClickListener;
	
	/**
	 * Instantiates a new my radio button.
	 * 
	 * @param context
	 *            the context
	 */
	public MyRadioButton(Context context) {
		super();
		this.context = context;
		// Inflated with no parent; the caller must add getView() to a LinearLayout for the group
		// logic in onClick to work.
		viewRadio = View.inflate(context, R.layout.my_radio_button_layout, null);
		relativeLayoutMyRadio = (RelativeLayout) viewRadio.findViewById(R.id.relativeLayoutMyRadio);
		radioButtonMCQsRadioAns = (RadioButton) viewRadio.findViewById(R.id.radioButtonMCQsRadioAns);
		textViewMCQsRadioAns = (TextView) viewRadio.findViewById(R.id.textViewMCQsRadioAns);
		webViewMCQsRadioAns = (WebView) viewRadio.findViewById(R.id.webViewMCQsRadioAns);
		linearMCQsMyRadio = (LinearLayout) viewRadio.findViewById(R.id.linearMCQsMyRadio);
		// Both the root view and the inner linear layout send taps to onClick, so either one gives
		// the same toggle.
		viewRadio.setOnClickListener(this);
		linearMCQsMyRadio.setOnClickListener(this);
		// No change listener is left attached, so the checked state changes only through onClick
		// and setChecked.
		radioButtonMCQsRadioAns.setOnCheckedChangeListener(null);
	}

	/**
	 * Gets the view.
	 * 
	 * @return the view
	 */
	public View getView() {
		return viewRadio;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// nextState is the inverse of the current state and is read before the siblings are
		// cleared, because clearing also unchecks this row.
		boolean nextState = false;// use this state as next state
		if (!radioButtonMCQsRadioAns.isChecked()) {
			nextState = true;
		}
		// The cast requires the parent to be a LinearLayout, and every child must contain
		// radioButtonMCQsRadioAns; with options A, B and C and B checked, tapping B leaves none
		// checked, while tapping C checks only C.
		LinearLayout lGroup = (LinearLayout) viewRadio.getParent();
		if (lGroup != null) {
			int child = lGroup.getChildCount();
			for (int i = 0; i < child; i++) {
				RadioButton radioButtonMCQsRadioAnsTemp = (RadioButton) lGroup.getChildAt(i).findViewById(R.id.radioButtonMCQsRadioAns);
				radioButtonMCQsRadioAnsTemp.setChecked(false);// set all child to unchecked
			}
		}
		radioButtonMCQsRadioAns.setChecked(nextState);
		if (onClickListener != null){
			// v is whichever of the two registered views was tapped.
			onClickListener.onClick(v);
		}
	}

	/**
	 * Sets the text.
	 * 
	 * @param t
	 *            the new text
	 */
	public void setText(String t) {
		radioButtonMCQsRadioAns.setText(t);
		radioButtonMCQsRadioAns.setVisibility(View.VISIBLE);
		textViewMCQsRadioAns.setVisibility(View.GONE);
	}

	/**
	 * Sets the text view.
	 * 
	 * @param t
	 *            the new text view
	 */
	public void setTextView(String t) {
		// INVISIBLE rather than GONE keeps the button's space, so the text lines up with rows that
		// still show a button.
		radioButtonMCQsRadioAns.setVisibility(View.INVISIBLE);
		textViewMCQsRadioAns.setVisibility(View.VISIBLE);
		textViewMCQsRadioAns.setText(t);
	}

	/**
	 * Sets the load data.
	 * 
	 * @param text
	 *            the new load data
	 */
	public void setLoadData(String text) {
		String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
		webViewMCQsRadioAns.getSettings().setJavaScriptEnabled(true);
		// The XML declaration is put in front of the caller's HTML, and both the base URL and the
		// history URL are null.
		webViewMCQsRadioAns.loadDataWithBaseURL(null, header + text, "text/html; charset=UTF-8", "UTF-8", null);
		webViewMCQsRadioAns.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webViewMCQsRadioAns.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webViewMCQsRadioAns.setFocusable(false);
		webViewMCQsRadioAns.setFocusableInTouchMode(false);
		webViewMCQsRadioAns.setClickable(false);
		webViewMCQsRadioAns.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true blocks all navigation, so links inside the answer HTML never
				// load.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The background is made transparent after load so the row colour set by the
				// setRelativeLayout methods shows through; software layering is applied only from
				// Honeycomb on.
				view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

		});
	}		

	/**
	 * Sets the checked.
	 * 
	 * @param isChecked
	 *            the new checked
	 */
	public void setChecked(boolean isChecked) {
		radioButtonMCQsRadioAns.setChecked(isChecked);
	}

	/**
	 * Sets the relative layout my radio transparent.
	 */
	public void setRelativeLayoutMyRadioTransparent() {
		relativeLayoutMyRadio.setBackgroundColor(context.getResources().getColor(R.color.transparent));
	}
	
	/**
	 * Sets the relative layout my radio red incorrect.
	 */
	public void setRelativeLayoutMyRadioInCorrect() {
		relativeLayoutMyRadio.setBackgroundColor(context.getResources().getColor(R.color.red_wrong_e0));
	}
	
	/**
	 * Sets the relative layout my radio green correct.
	 */
	public void setRelativeLayoutMyRadioCorrect() {
		relativeLayoutMyRadio.setBackgroundColor(context.getResources().getColor(R.color.green_correct_7b));
	}

	/**
	 * Sets the on click listener.
	 * 
	 * @param onClickListener
	 *            the new on click listener
	 */
	public void setOnClickListener(OnClickListener onClickListener) {
		// Only one listener is held: a new one replaces the old, and null stops forwarding.
		this.onClickListener = onClickListener;
	}
}
