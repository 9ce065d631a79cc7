/*
 * Shows one package's name and price and lets the user take it once they have ticked the terms
 * checkbox. onCreateView reads packageId, finds the views, requests the package details, and wires
 * the terms dialog. Only a successful details response attaches the subscribe action, and which
 * action depends on the amount. An amount of "0" posts a free purchase to PACKAGE_PURCHASE. Any
 * other amount starts ActivityInitialScreen with the amount and the user's profile from prefs,
 * then finishes the host. Both requests use the PACKAGE_BUY tag, which onDestroy cancels.
 */
package com.norneria.gpat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.util.HashMap;
import java.util.Map;

import module.app.AppController;
import module.base.FragmentBase;
import module.base.LogUtil;
import module.blu.ServerHelper;
import module.bean.Purchase;
import module.deserializer.BaseDeserializer;
import module.http.BaseHttpRequest;

public class FragmentPackageBuy extends FragmentBase {
	private View view;

	private TextView textViewPackageBuyName, textViewPackageBuyPrice,
			textViewPackageBuySubscribe;

	private CheckBox checkBoxPackageBuyTerms;
	private TextView textViewPackageBuyTerms;

	/**
	 * Read from the arguments, and null if absent. It is sent as package_id in both requests and
	 * passed on to the paid flow.
	 */
	private String packageId;
	/**
	 * This serves as both the analytics screen name and the Volley tag for the two requests made
	 * here.
	 */
	private String PACKAGE_BUY = "PACKAGE BUY";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_package_buy, container, false);
		redirectToHomeIfNetworkNotAvailable();
		setTracker(PACKAGE_BUY);
		Bundle bundle = getArguments();
		if (null != bundle) {
			packageId = bundle.getString("packageId");
			LogUtil.debug("packageId>>>>>>" + packageId);
		}
		initUI();
		// Until a successful details response arrives, this class sets no click listener on
		// textViewPackageBuySubscribe.
		processPackageInfoProduct();
		setValues();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		redirectToHomeIfNetworkNotAvailable();
	}

	private void initUI() {

		textViewPackageBuyName = (TextView) view
				.findViewById(R.id.textViewPackageBuyName);
		textViewPackageBuyPrice = (TextView) view
				.findViewById(R.id.textViewPackageBuyPrice);
		checkBoxPackageBuyTerms = (CheckBox) view
				.findViewById(R.id.checkBoxPackageBuyTerms);
		textViewPackageBuyTerms = (TextView) view
				.findViewById(R.id.textViewPackageBuyTerms);
		textViewPackageBuySubscribe = (TextView) view
				.findViewById(R.id.textViewPackageBuySubscribe);
	}

	/**
	 * Only the terms link is wired here. Each tap builds a new dialog that fills the width, wraps
	 * its height, and closes from its own dismiss button.
	 */
	private void setValues() {
		// Terms and Conditions Dialog
		textViewPackageBuyTerms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialogTermsConditions = new Dialog(view
						.getContext());
				dialogTermsConditions.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogTermsConditions.setContentView(R.layout.dialog_terms_conditions); 
				dialogTermsConditions.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				Button buttonTermsConditionsDismiss = (Button) dialogTermsConditions.findViewById(R.id.buttonTermsConditionsDismiss);
				buttonTermsConditionsDismiss.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogTermsConditions.dismiss();
					}
				});
				dialogTermsConditions.show();
			}
		});
	}

	/**
	 * The request body holds only package_id. It returns null if building the map throws.
	 */
	private Map<String, String> getHttpPackageInfo() {

		Map<String, String> params = null;

		try {
			params = new HashMap<String, String>();
			params.put("package_id", packageId);
		} catch (Exception e) {
			e.printStackTrace();
			params = null;
		}
		return params;
	}

	private void processPackageInfoProduct() {

		showProgressDialog();

		// The response is deserialized straight into Package, which also carries the result and
		// message fields tested below.
		final Class<module.bean.Package> c = module.bean.Package.class;
		Map<String, String> params = null;
		params = getHttpPackageInfo();

		BaseHttpRequest<module.bean.Package> strReq = new BaseHttpRequest<module.bean.Package>(
				ServerHelper.PACKAGE_LIST, c, params,
				new Response.Listener<module.bean.Package>() {

					@Override
					public void onResponse(
							final module.bean.Package response) {
						LogUtil.debug(response.toString() + "  "
								+ response.getMessage() + "  "
								+ response.getResult());

						dismissProgressDialog();
						if (response.getResult().equalsIgnoreCase("success")) {
							LogUtil.debug(response.getMessage());
							textViewPackageBuyName
									.setText(response.package_name);
							// The amount is compared as text. For example, "0" shows "Price :
							// Free" and "Subscribe Now", while "499" shows "Paid : Rs.499" and
							// "Buy Now". The comparison is textual, so "0.00" takes the paid
							// branch.
							if (response.amount
									.equalsIgnoreCase("0")) {
								textViewPackageBuyPrice.setText("Price : Free");
								textViewPackageBuySubscribe
										.setText("Subscribe Now");
							} else {
								textViewPackageBuyPrice.setText("Paid : Rs."
										+ response.amount);
								textViewPackageBuySubscribe
									    .setText("Buy Now");
							}

							// The listener captures this response's amount. A later successful
							// response would replace the listener with one built from the newer
							// data.
							textViewPackageBuySubscribe
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The checkbox is read at click time, so ticking it
											// after the page loads is enough.
											if (checkBoxPackageBuyTerms
													.isChecked()) {
												if (response.amount
														.equalsIgnoreCase("0")) {
													processPackageBuy(response.amount);
												} else {
													// The paid path hands the amount, packageId and the
													// user's stored name, email, mobile, address and
													// state to ActivityInitialScreen, then finishes the
													// current activity.
													Intent i = new Intent(viewContext,ActivityInitialScreen.class);
													i.putExtra("Amount",response.amount);
													i.putExtra("packageId",packageId);
													i.putExtra("email",prefs.getEmailId());
													i.putExtra("fname",prefs.getFirstName());
													i.putExtra("lname",prefs.getLastName());
													i.putExtra("mobile",prefs.getMobileNo());
													i.putExtra("address",prefs.getAddress());
													i.putExtra("statename",prefs.getState());
													startActivity(i);
													viewContext.finish();
												}

											} else {
												Toast.makeText(
														context,
														"place, Terms and conditions...",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});

						}
						// Only "failed" shows the server message; any other non-success result
						// leaves the default views in place.
						if (response.getResult().equalsIgnoreCase("failed")) {
							Toast.makeText(context, response.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// After an error the name, price and subscribe views keep their layout
						// defaults and get no click action.
						VolleyLog.d("GpatApp",
								"Error: " + error.getMessage());
						// hide the progress dialog
						dismissProgressDialog();
						LogUtil.debug("<<< Error >>>" + error.getMessage());
					}
				}, new BaseDeserializer(module.bean.Package.class));

		// Adding request to volley request queue
		AppController.getInstance().addToRequestQueue(strReq,PACKAGE_BUY);

	}

	/**
	 * paid_status is always "1" here, and this body is built only for the free path.
	 */
	private Map<String, String> getHttpPackageBuy() {
		
		Map<String, String> params = null;
		
		try {
			params = new HashMap<String, String>();
			params.put("user_id", prefs.getUserId());
			params.put("package_id", packageId);
			params.put("paid_status", "1");
		} catch (Exception e) {
			e.printStackTrace();
			params = null;
		}
		return params;
	}

	/**
	 * Posts the purchase to PACKAGE_PURCHASE. A "success" result, a "failed" result and a network
	 * error each finish the host activity; any other result string only dismisses the dialog.
	 */
	private void processPackageBuy(String amount) {
		
		showProgressDialog();
		
		final Class<Purchase> c = Purchase.class;
		Map<String, String> params = null;
		params = getHttpPackageBuy();

		BaseHttpRequest<Purchase> strReq = new BaseHttpRequest<Purchase>(
				ServerHelper.PACKAGE_PURCHASE, c, params,
				new Response.Listener<Purchase>() {

					@Override
					public void onResponse(Purchase response) {
						LogUtil.debug(response.toString() + "  "
								+ response.getMessage() + "  "
								+ response.getResult());
						
						dismissProgressDialog();
						if (response.getResult()
								.equalsIgnoreCase("success")) {
							LogUtil.debug(response.getMessage());
							// A toast confirms the subscription before the screen closes.
							Toast.makeText(context,"Successfully subscribe.....",Toast.LENGTH_SHORT).show();
							viewContext.finish();
						}
						
						if (response.getResult().equalsIgnoreCase("failed")) {
							Toast.makeText(context, response.getMessage(),
									Toast.LENGTH_SHORT).show();
							viewContext.finish();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("GpatApp",
								"Error: " + error.getMessage());
						// hide the progress dialog
						dismissProgressDialog();
						LogUtil.debug("<<< Error >>>" + error.getMessage());
						// The screen closes on a network error too, so the user is never left on a
						// page whose purchase state is unknown.
						viewContext.finish();
					}
				}, new BaseDeserializer(Purchase.class));

		// Adding request to volley request queue
		AppController.getInstance().addToRequestQueue(strReq,PACKAGE_BUY);

	}
	@Override
	public void onDestroy() {
		view = null;
		textViewPackageBuyName=null;
		textViewPackageBuyPrice=null;
		textViewPackageBuySubscribe=null;
		checkBoxPackageBuyTerms=null;
		packageId=null;
		// Cancelling by tag stops Volley delivering a pending response to the views cleared above.
		AppController.getInstance().cancelPendingRequests(PACKAGE_BUY);
		super.onDestroy();
	}
}
