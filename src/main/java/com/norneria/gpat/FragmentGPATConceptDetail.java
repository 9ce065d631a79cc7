/*
 * Shows one concept article that FragmentGPATconcept passes in through its arguments. Its title
 * and time go into two text views, and its HTML description goes into a WebView with JavaScript
 * turned off. onCreateView reads the arguments, requests a banner ad, starts loading an
 * interstitial ad and then fills the views through initUI. onDestroy shows the interstitial if it
 * finished loading. Both onCreateView and onResume check the network through the base class.
 */
package com.norneria.gpat;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import module.base.FragmentBase;
import module.base.LogUtil;

public class FragmentGPATConceptDetail extends FragmentBase {

	private View view;

	private TextView textViewConceptDetailTitle;
	private TextView textviewTimeConceptDetail;
	private WebView webViewGPATConceptDetailInfo;

	/**
	 * Filled only from the fragment arguments, so they stay null when the fragment is created
	 * without a bundle.
	 */
	private String description;
	private String title;
	private String time;

	private InterstitialAd interstitial;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.fragment_gpat_concept_detail,
				container, false);

		setTracker("GPAT CONCEPT DETAIL");

		redirectToHomeIfNetworkNotAvailable();

		// The keys "description", "title" and "time" must match the ones FragmentGPATconcept puts
		// into the bundle when a list row is clicked.
		final Bundle bundle = this.getArguments();
		if (bundle != null) {
			this.description = bundle.getString("description");
			this.title = bundle.getString("title");
			this.time = bundle.getString("time");
			LogUtil.debug("Job Id >>>>>>" + this.description);
		}

		// The layout must contain a view with id adView, because the cast and loadAd run on it
		// with no null check.
		final AdView mAdView = (AdView) this.view.findViewById(R.id.adView);
		final AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Load an interstitial ad, shown when the fragment is destroyed
		this.interstitial = new InterstitialAd(this.getActivity());
		this.interstitial
				.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// Marks the emulator as a test device, so runs on an emulator get test ads instead of live
		// ones.
		final AdRequest adRequestInter = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("").build();
		// Loading only starts here; the ad is shown later, from onDestroy, and only if isLoaded
		// reports true by then.
		this.interstitial.loadAd(adRequestInter);

		// initUI looks its views up in this.view and reads the fields set above, so it must run
		// after the inflation and the argument parsing.
		this.initUI();

		return this.view;
	}

	@Override
	public void onResume() {
		super.onResume();
		redirectToHomeIfNetworkNotAvailable();
	}

	private void initUI() {
		this.webViewGPATConceptDetailInfo = (WebView) this.view
				.findViewById(R.id.webViewGPATConceptDetailInfo);
		this.textViewConceptDetailTitle = (TextView) this.view
				.findViewById(R.id.textViewConceptDetailTitle);
		this.textviewTimeConceptDetail = (TextView) this.view
				.findViewById(R.id.textviewTimeConceptDetail);

		this.textViewConceptDetailTitle.setText(this.title);
		this.textviewTimeConceptDetail.setText(this.time);

		// An empty page is loaded first, and the settings change and the real content load follow
		// it.
		this.webViewGPATConceptDetailInfo.loadData("<HTML></HTML>",
				"text/html", null);

		final WebSettings webSettings = this.webViewGPATConceptDetailInfo
				.getSettings();
		// JavaScript stays off, so any scripts inside the article HTML do not run.
		webSettings.setJavaScriptEnabled(false);

		// A UTF-8 XML declaration is put in front of the article, and both the MIME type and the
		// encoding argument say UTF-8, so non-ASCII text decodes the same way in every place. With
		// a null base URL, relative links in the article have no site to resolve against.
		this.webViewGPATConceptDetailInfo
				.loadDataWithBaseURL(null,
						"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
								+ this.description, "text/html; charset=UTF-8",
						"UTF-8", null);

	}

	private void processWebView(final WebView wv) {
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		wv.setFocusable(false);
		wv.setFocusableInTouchMode(false);
		wv.setClickable(false);

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final String url) {
				final Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				FragmentGPATConceptDetail.this.getActivity().startActivity(browserIntent);
				view.reload();
				return true;
			}

			@Override
			public void onPageFinished(final WebView view, final String url) {
				view.setBackgroundColor(FragmentGPATConceptDetail.this.viewContext
						.getResources().getColor(R.color.transparent));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			}
		});
	}

	/**
	 * The interstitial is shown before the references are cleared and before super.onDestroy runs,
	 * while the activity is still available to host it.
	 */
	@Override
	public void onDestroy() {

		// Show the interstitial ad if it has finished loading
		if (this.interstitial.isLoaded()) {
			this.interstitial.show();
		}

		// The view, the WebView and the description string are dropped so that the destroyed
		// fragment no longer holds them.
		this.view = null;
		this.webViewGPATConceptDetailInfo = null;
		this.description = null;

		super.onDestroy();
	}
}
