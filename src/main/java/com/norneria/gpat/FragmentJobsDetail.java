/*
 * Shows one job's details. It reads jobId from the fragment arguments, posts it as job_id to
 * ServerHelper.JOB_LIST, and fills an image, title, date and HTML body from the Job that comes
 * back. The main layout stays invisible until a successful response has filled it. The website
 * button opens the job's link in an external browser, adding a scheme when needed. A banner ad
 * loads with the view, an interstitial is shown on destroy if ready, and pending JOB_DETAIL
 * requests are cancelled then.
 */
package com.norneria.gpat;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import module.app.AppController;
import module.base.FragmentBase;
import module.base.LogUtil;
import module.bean.Job;
import module.blu.ServerHelper;
import module.deserializer.BaseDeserializer;
import module.http.BaseHttpRequest;

/**
 * This class used to show job details
 * 
 * 
 */
public class FragmentJobsDetail extends FragmentBase {

	private View view;

	private String JOB_DETAIL = "JOB_DETAIL";

	private String jobId;

	private NetworkImageView imageViewJobDetailImg;

	private TextView textViewJobDetailTitle, textviewTimeJobDetail;

	private WebView webViewJobDetailInfo;

	private RelativeLayout mainRelativeJobDetail;

	/**
	 * Fetched when the field is set up; onCreateView fetches it again if this gave null.
	 */
	private ImageLoader imageLoader = AppController.getInstance().getImageLoader();

	/**
	 * Starts empty, so the website button does nothing until a successful response sets it.
	 */
	private String link = "";

	private Button buttonJobDetailVisiteWebSite;

	private InterstitialAd interstitial;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_job_detail, container, false);
		// redirect to home if net not
		redirectToHomeIfNetworkNotAvailable();

		setTracker(JOB_DETAIL);

		AdView adView = (AdView) view.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// interstitial advertise
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		AdRequest adRequestInter = new AdRequest.Builder()
		// FORTEST
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				// FORTEST
				.addTestDevice("").build();

		interstitial.loadAd(adRequestInter);

		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();

		// Without arguments jobId stays null, and the request map then carries a null job_id
		// value.
		Bundle bundle = getArguments();// Get bundle from fragment transaction
		if (bundle != null) {
			jobId = bundle.getString("jobId");
			LogUtil.debug("Job Id >>>>>>" + jobId);
		}
		initUI();
		processJobDetail();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		redirectToHomeIfNetworkNotAvailable();
	}

	/**
	 * Init UI elements.
	 */
	private void initUI() {
		imageViewJobDetailImg = (NetworkImageView) view.findViewById(R.id.imageViewJobDetailImg);
		textViewJobDetailTitle = (TextView) view.findViewById(R.id.textViewJobDetailTitle);
		webViewJobDetailInfo = (WebView) view.findViewById(R.id.webViewJobDetailInfo);
		textViewJobDetailTitle.setMovementMethod(new ScrollingMovementMethod());
		textviewTimeJobDetail = (TextView) view.findViewById(R.id.textviewTimeJobDetail);
		mainRelativeJobDetail = (RelativeLayout) view.findViewById(R.id.mainrelativeJobDetail);
		// Hidden until processJobDetail gets a success, so the user never sees the empty fields.
		mainRelativeJobDetail.setVisibility(View.INVISIBLE);
		buttonJobDetailVisiteWebSite = (Button) view.findViewById(R.id.buttonJobDetailVisiteWebSite);
		buttonJobDetailVisiteWebSite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click does nothing while link is empty.
				if (!link.equalsIgnoreCase("") && link.length() > 0) {
					if (!link.contains("http://") && !link.contains("https://")) {
						link = "http://" + link;
					}
					URL url = null;
					// The URL object serves only as a check: a malformed link shows a toast and no
					// intent is started.
					try {
						url = new URL(link);
					} catch (MalformedURLException e) {
						Toast.makeText(getActivity(), "No Website Available ", Toast.LENGTH_LONG).show();
					}

					if (url != null) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
						startActivity(browserIntent);
					}
				}
			}
		});

	}

	/**
	 * This method creates map for sending request parameters to the server.
	 * 
	 * @return contains job id
	 */
	private Map<String, String> getHttpJobDetail() {
		Map<String, String> map;
		try {
			map = new HashMap<String, String>();
			map.put("job_id", jobId);
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	/**
	 * Send http request for job details.
	 */
	private void processJobDetail() {
		showProgressDialog();
		Class c = Job.class;
		Map<String, String> params = getHttpJobDetail();
		BaseHttpRequest strReq = new BaseHttpRequest<Job>(ServerHelper.JOB_LIST, c, params, new Response.Listener<Job>() {

			@Override
			public void onResponse(Job response) {
				LogUtil.debug(response.toString() + "  " + response.getMessage() + "  " + response.getResult());
				dismissProgressDialog();
				if (response.getResult().equalsIgnoreCase("success")) {
					LogUtil.debug(response.getMessage());
					// An image URL of at least one character loads through the shared ImageLoader;
					// otherwise the view is set to GONE so it leaves no blank space.
					if (response.image != null && response.image.length() >= 1) {
						imageViewJobDetailImg.setImageUrl(response.image, imageLoader);
					} else {
						imageViewJobDetailImg.setVisibility(View.GONE);
					}
					// Stored for the website button's click handler.
					link = response.link;
					textViewJobDetailTitle.setText(response.title);
					textviewTimeJobDetail.setText(response.created_date);
					// Blanks the WebView first; the job HTML is then loaded with a null base URL
					// and default encoding.
					webViewJobDetailInfo.loadData("<HTML></HTML>", "text/html", null);
					webViewJobDetailInfo.loadDataWithBaseURL(null, response.detail, "text/html", null, null);
					// Revealed only here, after every field has been filled from the response.
					mainRelativeJobDetail.setVisibility(View.VISIBLE);
				}
				// A failed result shows the server's message and leaves the layout hidden.
				if (response.getResult().equalsIgnoreCase("failed")) {
					Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("GpatApp", "Error: " + error.getMessage());
				dismissProgressDialog();
				LogUtil.debug("<<< Error >>>" + error.getMessage());

			}
		}, new BaseDeserializer<Job>(Job.class));

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, JOB_DETAIL);
	}

	/**
	 * Process web view.
	 */
	private void processWebView(WebView webView) {
		// Disables caching and focus or clicks on the given WebView, and installs a client so link
		// taps leave the app.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.setFocusable(false);
		webView.setFocusableInTouchMode(false);
		webView.setClickable(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				// Each tapped URL opens in an external browser. The page is reloaded, and
				// returning true stops the WebView from navigating itself.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				getActivity().startActivity(browserIntent);
				view.reload();
				return true;
			}

			@Override
			public void onPageFinished(WebView view, final String url) {
				view.setBackgroundColor(viewContext.getResources().getColor(R.color.transparent));
				// Layer types exist only from Honeycomb on, so older devices keep just the
				// transparent background, which is reapplied after every page finish.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// The interstitial is shown only if it finished loading while the detail was open.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
		view = null;
		imageViewJobDetailImg = null;
		textViewJobDetailTitle = null;
		webViewJobDetailInfo = null;
		jobId = null;
		// A cancelled request delivers no callback, so a late reply cannot write into the views
		// nulled just above.
		AppController.getInstance().cancelPendingRequests(JOB_DETAIL);
		super.onDestroy();
	}
}
