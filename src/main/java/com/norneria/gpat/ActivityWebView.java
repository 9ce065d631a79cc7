/*
 * Runs a payment checkout inside a WebView and then records the bought package on the server.
 * onCreate builds the action bar and starts RenderView. RenderView's background step posts
 * access_code and order_id to the key URL from the intent; if the reply is non-empty and lacks
 * "ERROR", it RSA-encrypts the amount and currency with that reply into encVal. Its UI-thread step
 * posts the checkout fields plus encVal to Constants.TRANS_URL. When a page whose URL holds the
 * response-handler path finishes, injected JavaScript passes the page HTML to processHTML, which
 * finishes on "Failure" or calls processPackageBuy on "Success".
 */
package com.norneria.gpat;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.app.AppController;
import module.base.ActivityBase;
import module.base.LogUtil;
import module.blu.ServerHelper;
import module.bean.Purchase;
import module.deserializer.BaseDeserializer;
import module.http.BaseHttpRequest;
import module.utility.Constants;
import module.utility.RSAUtility;
import module.utility.ServiceHandler;
import module.utility.ServiceUtility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class ActivityWebView extends ActivityBase {

	/**
	 * Created and shown in RenderView.onPreExecute and dismissed in onPostExecute; it is separate
	 * from the dialog that showProgressDialog manages for the purchase request.
	 */
	private ProgressDialog dialog;
	Intent mainIntent;
	String html;
	/**
	 * Written on the background thread in doInBackground and read in onPostExecute; AsyncTask runs
	 * onPostExecute only after doInBackground returns, so the write is seen. It stays null when
	 * the key reply is empty or contains "ERROR".
	 */
	String encVal;

	/**
	 * Serves both as the tracker prefix and as the Volley request tag, so onDestroy cancels
	 * exactly the requests queued under it.
	 */
	private String PACKAGE_INFO = "PACKAGE INFO";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		createActionBar();
		// The two strings are joined with no space, so the tracker name is "PACKAGE INFOPAYMENT".
		setTracker(PACKAGE_INFO + "PAYMENT");
		mainIntent = getIntent();
		LogUtil.debug("Web View Payment gateway Package Id = "
				+ mainIntent.getStringExtra("packageId"));
		// Started after mainIntent is assigned, because both steps of RenderView read their extras
		// from it.
		new RenderView().execute();
	}

	/**
	 * Uses the actionBar field from ActivityBase and shows only a centred title, with no icon,
	 * home or up button, so the user cannot navigate back through the bar.
	 */
	private void createActionBar() {

		final LayoutInflater inflater = getLayoutInflater();
		final View viewActionBar = inflater
				.inflate(R.layout.action_bar, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		TextView textViewTitle = (TextView) viewActionBar
				.findViewById(R.id.textViewActionBarName);
		ImageView imageViewActionBarIcon = (ImageView) viewActionBar
				.findViewById(R.id.imageViewActionBarIcon);
		textViewTitle.setText("Payment Checkout");
		textViewTitle.setTextSize(20f);
		imageViewActionBarIcon.setVisibility(View.GONE);
		actionBar.setCustomView(viewActionBar, params);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * Gives the form fields for the purchase request; any exception while reading the user id or
	 * the intent yields null instead of a partial map.
	 */
	private Map<String, String> getHttpPackageBuy() {
		Map<String, String> params = null;
		try {
			params = new HashMap<String, String>();
			params.put("user_id", prefs.getUserId());
			params.put("package_id",
					mainIntent.getStringExtra("packageId"));
			params.put("paid_status", "1");
			LogUtil.debug("Package Id = "
					+ mainIntent.getStringExtra("packageId"));
		} catch (Exception exception) {
			exception.printStackTrace();
			params = null;
		}
		return params;
	}

	/**
	 * Called only from processHTML after a success page, so the server is told of the purchase
	 * only once the gateway page reports success.
	 */
	@SuppressWarnings("rawtypes")
	private void processPackageBuy() {
		showProgressDialog();
		final String URL = ServerHelper.PACKAGE_PURCHASE;
		final Class purchaseClass = Purchase.class;
		final Map<String, String> params = getHttpPackageBuy();

		BaseHttpRequest<Purchase> strReq = new BaseHttpRequest<Purchase>(URL,
				purchaseClass, params,
				new Response.Listener<Purchase>() {

					@Override
					public void onResponse(Purchase response) {
						LogUtil.debug(response.toString() + "  "
								+ response.getMessage() + "  "
								+ response.getResult());
						dismissProgressDialog();
						// The match ignores case, so "SUCCESS" also counts. A result other than
						// success or failed dismisses the dialog but leaves the activity open.
						if (response.getResult().equalsIgnoreCase(
								"success")) {
							LogUtil.debug(response.getMessage());
							Toast.makeText(context,
									"Successfully Subscribe.....",
									Toast.LENGTH_SHORT).show();
							finish();
						}
						if (response.getResult().equalsIgnoreCase(
								"failed")) {
							Toast.makeText(context, response.getMessage(),
									Toast.LENGTH_SHORT).show();
							finish();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("StudyApp", "Error: "
								+ error.getMessage());
						dismissProgressDialog();
						LogUtil.debug("<<< Error >>>" + error.getMessage());
						Toast.makeText(
								getApplicationContext(),
								"Sorry. Your transaction is failed. Please try again.",
								Toast.LENGTH_SHORT).show();
						finish();
					}

				}, new BaseDeserializer<Purchase>(Purchase.class));

		AppController.getInstance().addToRequestQueue(strReq, PACKAGE_INFO);
	}

	public void showToast(String msg) {
		Toast.makeText(this, "Toast " + " " + msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		AppController.getInstance().cancelPendingRequests(PACKAGE_INFO);
		super.onDestroy();
	}

	private class RenderView extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(ActivityWebView.this);
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs off the UI thread, so the blocking call to the key URL does not freeze the
			// screen.
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			LogUtil.debug("vResponse <<<<====>>>> Access Code : "
					+ mainIntent.getStringExtra("access_code"));

			LogUtil.debug("vResponse <<<<====>>>> Order Id : "
					+ mainIntent.getStringExtra("order_id"));
			params.add(new BasicNameValuePair("access_code", mainIntent
					.getStringExtra("access_code")));
			params.add(new BasicNameValuePair("order_id", mainIntent
					.getStringExtra("order_id")));

			String vResponse = sh.makeServiceCall(
					mainIntent.getStringExtra("rsa_key_url"), 2,
					params);
			System.out.println(vResponse);
			LogUtil.debug("vResponse <<<<====>>>> " + vResponse + ">>>>*****");
			if (!ServiceUtility.chkNull(vResponse).equals("")) {
				if (ServiceUtility.chkNull(vResponse).toString().indexOf("ERROR") == -1) {
					StringBuffer vEncVal = new StringBuffer("");
					vEncVal.append(ServiceUtility.addToPostParams("amount",
							mainIntent.getStringExtra("amount")));
					vEncVal.append(ServiceUtility.addToPostParams("currency",
							mainIntent.getStringExtra("currency")));
					// The reply body is used directly as the RSA key. The final character of the
					// joined amount and currency pairs is trimmed before encryption.
					encVal = RSAUtility.encrypt(vEncVal.substring(0,
							vEncVal.length() - 1), vResponse);

					LogUtil.debug("Background2 Enc Val ====>>>> " + encVal
							+ " vResponse ====>>>> " + vResponse + ">>>>*****");
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (dialog.isShowing())

				dialog.dismiss();
			@SuppressLint("SetJavaScriptEnabled")
			final WebView webview = (WebView) findViewById(R.id.webview);
			webview.getSettings().setJavaScriptEnabled(true);

			/* An instance of this class will be registered as a JavaScript interface */
			class MyJavaScriptInterface {

				@SuppressWarnings("unused")
				@JavascriptInterface
				public void processHTML(String html) {
					// process the html as needed by the app
					LogUtil.debug("html ===>> " + html);

					// Failure is tested first, so a page containing both "Failure" and "Success"
					// counts as a failure.
					if (html != null && html.contains("Failure")) {
						Toast.makeText(
								getApplicationContext(),
								"Sorry. Your transaction is failed. Please try again.",
								Toast.LENGTH_SHORT).show();
						finish();
					} else if (html != null && html.contains("Success")) {
						Toast.makeText(getApplicationContext(),
								"Your transaction is successfully completed.....",
								Toast.LENGTH_SHORT).show();
						processPackageBuy();
					}
				}
			}

			// The name "HTMLOUT" must match window.HTMLOUT in the JavaScript injected by
			// onPageFinished.
			webview.addJavascriptInterface(new MyJavaScriptInterface(),
					"HTMLOUT");
			webview.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {

					super.onPageFinished(webview, url);
					LogUtil.debug("===>> URL " + url);
					// Only the response-handler page is inspected; every other page that loads
					// during checkout is just logged.
					if (url.indexOf("/ccavResponseHandler.php") != -1) {
						LogUtil.debug("===>> html call response ");
						// Wraps the inner HTML of the html element in head tags and passes it as
						// one single-quoted string to processHTML.
						webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
					}
				}

				// Only shows a toast; the WebView stays on its error page and the activity is not
				// finished.
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Toast.makeText(getApplicationContext(),
							"Oh no! " + description, Toast.LENGTH_SHORT)
							.show();

				}
			});

			// Builds the form body for the gateway from intent extras, in a fixed order, with
			// encVal URL-encoded first.
			StringBuffer params = new StringBuffer();
			params.append(ServiceUtility.addToPostParams("access_code",
					mainIntent.getStringExtra("access_code")));
			params.append(ServiceUtility.addToPostParams("merchant_id",
					mainIntent.getStringExtra("merchant_id")));
			params.append(ServiceUtility.addToPostParams("order_id",
					mainIntent.getStringExtra("order_id")));
			params.append(ServiceUtility.addToPostParams("redirect_url",
					mainIntent.getStringExtra("redirect_url")));
			params.append(ServiceUtility.addToPostParams("cancel_url",
					mainIntent.getStringExtra("cancel_url")));
			params.append(ServiceUtility.addToPostParams("enc_val",
					URLEncoder.encode(encVal)));
			params.append(ServiceUtility.addToPostParams("billing_name",
					mainIntent.getStringExtra("billing_name")));
			params.append(ServiceUtility.addToPostParams("billing_state",
					mainIntent.getStringExtra("billing_state")));
			params.append(ServiceUtility.addToPostParams("billing_tel",
					mainIntent.getStringExtra("billing_tel")));
			params.append(ServiceUtility.addToPostParams("billing_email",
					mainIntent.getStringExtra("billing_email")));
			params.append(ServiceUtility.addToPostParams("billing_address",
					mainIntent.getStringExtra("billing_address")));

			// Drops the final character of the joined pairs before the body is posted.
			String vPostParams = params.substring(0, params.length() - 1);
			// Any exception from encoding or posting is shown as a toast instead of crashing the
			// activity.
			try {
				webview.postUrl(
						Constants.TRANS_URL,
						EncodingUtils.getBytes(vPostParams, "UTF-8"));
			} catch (Exception e) {
				showToast("Exception occured while opening webview.");
			}

		}
	}

}
