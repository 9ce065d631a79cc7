/*
 * Shows one package's details in three panes that a radio group switches between: product details
 * in a scroll view, the package's tests and its reviews. onCreateView reads the package id from
 * the fragment arguments and binds the views. It then sends three Volley requests through
 * AppController, all tagged PACKAGE_INFO and all carrying the same package_id parameter from
 * getHttpPackageInfo. Each response listener fills its own pane, and the product response also
 * sets up the buy button to open FragmentPackageBuy. onDestroy drops the view references and
 * cancels every request still pending under the shared tag.
 */
package com.norneria.gpat;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.adapter.PackageReviewAdapter;
import module.adapter.PackageTestAdapter;
import module.app.AppController;
import module.base.FragmentBase;
import module.base.LogUtil;
import module.blu.ServerHelper;
import module.bean.Package;
import module.bean.Review;
import module.bean.Test;
import module.deserializer.BaseDeserializer;
import module.deserializer.BaseDeserializerList;
import module.http.BaseHttpRequest;
import module.http.ResponseData;

/**
 * The fragment is its own radio group listener, registered in initUI, so tab switching is handled
 * in onCheckedChanged.
 */
public class FragmentPackageInfo extends FragmentBase implements RadioGroup.OnCheckedChangeListener {

	private View view;
	private RadioGroup radioGroupPackageInfo;
	private RadioButton radioButtonPackageInfoProduct,radioButtonPackageInfoTest,radioButtonPackageInfoReview;
	private ScrollView scrollViewPackageInfo;
	private TextView textViewPackageInfoName,textViewPackageInfoTotalTest,textViewPackageInfoPrice;
	private WebView webViewPackageInfoDescription;
	private ListView listViewPackageInfoTestList,listViewPackageInfoReview;
	/**
	 * Used both as the analytics screen name and as the Volley request tag; cancelPendingRequests
	 * in onDestroy only reaches requests queued with this same tag.
	 */
	private String PACKAGE_INFO = "PACKAGE INFO";

	/**
	 * Owned by adapterPackageTest: the test response appends into this same instance and notifies
	 * the adapter, so replacing the list object would leave the adapter showing the old one.
	 */
	private List<Test> listTest;
	private PackageTestAdapter adapterPackageTest;

	/**
	 * Same sharing rule as listTest, for the review pane and adapterPackageReview.
	 */
	private List<Review> listReview;
	private PackageReviewAdapter adapterPackageReview;

	/**
	 * Stays null when the fragment has no arguments; every request then sends a null package_id.
	 */
	private String packageId;
	private Button buttonPackageInfoBuy;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_package_info, container,false);
		//Check network
		redirectToHomeIfNetworkNotAvailable();
		//Set Analytics
		setTracker(PACKAGE_INFO);

		// Arguments must be read before any request is built, because getHttpPackageInfo reads
		// packageId.
		Bundle bundle = getArguments();
		if(bundle != null){
			packageId = bundle.getString("packageId");
			LogUtil.debug("packageId>>>>>>"+packageId);
		}

		// Order matters: views must be bound before the product callback writes to them, and
		// setValues must create the lists before the test and review responses append into them.
		initUI();
		processPackageInfoProduct();
		setValues();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		//Check network
		redirectToHomeIfNetworkNotAvailable();
	}

	private void initUI() {
		radioGroupPackageInfo = (RadioGroup)view.findViewById(R.id.radioGroupPackageInfo);
		radioButtonPackageInfoProduct = (RadioButton)view.findViewById(R.id.radioButtonPackageInfoProduct);
		radioButtonPackageInfoTest = (RadioButton)view.findViewById(R.id.radioButtonPackageInfoTest);
		radioButtonPackageInfoReview = (RadioButton)view.findViewById(R.id.radioButtonPackageInfoReview);
		scrollViewPackageInfo = (ScrollView)view.findViewById(R.id.scrollViewPackageInfo);
		textViewPackageInfoName = (TextView)view.findViewById(R.id.textViewPackageInfoName);
		webViewPackageInfoDescription = (WebView)view.findViewById(R.id.webViewPackageInfoDescription);
		textViewPackageInfoTotalTest = (TextView)view.findViewById(R.id.textViewPackageInfoTotalTest);
		listViewPackageInfoTestList = (ListView)view.findViewById(R.id.listViewPackageInfoTestList);
		listViewPackageInfoReview = (ListView)view.findViewById(R.id.listViewPackageInfoReview);
		buttonPackageInfoBuy = (Button)view.findViewById(R.id.buttonPackageInfoBuy);
		textViewPackageInfoPrice = (TextView)view.findViewById(R.id.textViewPackageInfoPrice);
		// Only the listener is set here; which pane is visible at first comes from the layout
		// until the user changes the checked button.
		radioGroupPackageInfo.setOnCheckedChangeListener(this);
	}

	private void setValues() {
		
		// Fresh lists on each view creation, so a recreated view starts empty and is filled once
		// by its own requests.
		listTest = new ArrayList<>();
		adapterPackageTest = new PackageTestAdapter(viewContext, listTest);
		listViewPackageInfoTestList.setAdapter(adapterPackageTest);
		
		listReview = new ArrayList<>();
		adapterPackageReview = new PackageReviewAdapter(viewContext, listReview);
		listViewPackageInfoReview.setAdapter(adapterPackageReview);
		

		// Each of these calls opens the progress dialog again, so three requests are in flight at
		// once, each dismissing the dialog in its own callback.
		processPackageInfoTestList();
		processPackageInfoReview();
		
	}


	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {

		// Each case makes exactly one of the three panes visible and hides the other two; any
		// other id leaves visibility unchanged.
		switch (id) {
		case R.id.radioButtonPackageInfoProduct:
			scrollViewPackageInfo.setVisibility(View.VISIBLE);
			listViewPackageInfoTestList.setVisibility(View.GONE);
			listViewPackageInfoReview.setVisibility(View.GONE);
			break;
		case R.id.radioButtonPackageInfoTest:
			scrollViewPackageInfo.setVisibility(View.GONE);
			listViewPackageInfoTestList.setVisibility(View.VISIBLE);
			listViewPackageInfoReview.setVisibility(View.GONE);
			break;
		case R.id.radioButtonPackageInfoReview:
			scrollViewPackageInfo.setVisibility(View.GONE);
			listViewPackageInfoTestList.setVisibility(View.GONE);
			listViewPackageInfoReview.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}



	/*************************************************************************************
	 * getHttpPackageInfo->()
	 * 				request parameters for the current package
	 *************************************************************************************/
	private Map<String, String> getHttpPackageInfo() {
		// Builds a one-entry map with package_id; HashMap accepts a null value, so a missing
		// packageId still produces a map rather than reaching the catch.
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

	/*************************************************************************************
	 * processPackageInfoProduct->()
	 * 				requesting to server
	 *************************************************************************************/
	private void processPackageInfoProduct() {
		//open progress dialog
		showProgressDialog();
		Class<Package> clazz = Package.class;
		Map<String, String> params = getHttpPackageInfo();
		// Arguments are the endpoint, the target class, the form parameters, the success and error
		// listeners, and the deserializer that turns the reply into a Package.
		BaseHttpRequest<Package> request = new BaseHttpRequest<Package>
		(ServerHelper.PACKAGE_LIST, 
				clazz, 
				params, 
				new Response.Listener<Package>() {
			@Override
			public void onResponse(Package response) {
				LogUtil.debug(response.toString() + "  " + response.getMessage() + "  " + response.getResult());
				//close progress dialog
				dismissProgressDialog();
				// Results are compared case-insensitively; any result other than success or failed
				// only dismisses the dialog.
				if(response.getResult().equalsIgnoreCase("success")){
					LogUtil.debug(response.getMessage());

					textViewPackageInfoName.setText(response.package_name);
					// The description is HTML text from the server, loaded with no base URL, and
					// processWebView then installs the link and background handling on the same
					// WebView.
					webViewPackageInfoDescription.loadDataWithBaseURL(null, response.description, "text/html", null, null);
					processWebView(webViewPackageInfoDescription);
					textViewPackageInfoTotalTest.setText("Total Test : "+response.total_exam);
					// Compares the amount as a string: amount "0" shows "Price : Free" with
					// "Subscribe Now", while amount "499" shows "Paid : Rs.499" with "Buy Now".
					if (response.amount.equalsIgnoreCase("0")) {
						textViewPackageInfoPrice.setText("Price : Free");
						buttonPackageInfoBuy.setText("Subscribe Now");
					} else {
						textViewPackageInfoPrice.setText("Paid : Rs."+response.amount);
						buttonPackageInfoBuy.setText("Buy Now");
					}
					// The buy action is attached only after a successful product response, so it
					// does nothing while loading or after an error.
					buttonPackageInfoBuy.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Passes the same packageId on, replaces this fragment inside
							// frameLayoutSliderMenu and adds it to the back stack so Back returns
							// to this screen.
							Fragment fragment = new FragmentPackageBuy();
							Bundle bundle = new Bundle();
							bundle.putString("packageId", packageId);
							fragment.setArguments(bundle);
							FragmentManager fragmentManager = getFragmentManager();
							fragmentManager.beginTransaction().replace(R.id.frameLayoutSliderMenu, fragment).addToBackStack(null).commit();
						}
					});
				}
				// Only the product request shows the server's failure message to the user; the
				// test and review requests just log theirs.
				if(response.getResult().equalsIgnoreCase("failed")){
					Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or parse errors only log and close the dialog; the panes keep whatever
				// the layout shows.
				VolleyLog.d("GpatApp", "Error: " + error.getMessage());
				//dismiss progress dialog
				dismissProgressDialog();
				LogUtil.debug("<<< Error >>>" + error.getMessage());

			}
		}, new BaseDeserializer<Package>(Package.class));
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(request, PACKAGE_INFO);
	}



	/*************************************************************************************
	 * processWebView ->()
	 * 				Making web page urls clickable
	 *************************************************************************************/
	private void processWebView(WebView webView) {
		//Web Settings
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Focus and click are turned off so the description does not take focus inside the scroll
		// view; link taps still reach the WebViewClient below.
		webView.setFocusable(false);
		webView.setFocusableInTouchMode(false);
		webView.setClickable(false);

		//Open Links in browser
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from navigating itself; the link opens through
				// an ACTION_VIEW intent and reload redraws the same description.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				getActivity().startActivity(browserIntent);
				view.reload();
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url){

				// The background is set after every page load so the description blends with the
				// fragment's own background.
				view.setBackgroundColor(context.getResources().getColor(R.color.transparent));

				//on android api>=11 use a software layer so the transparent background is drawn
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					view.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
				}

			}

		});
	}



	/*************************************************************************************
	 * processPackageInfoTestList->()
	 * 				requesting to server
	 *************************************************************************************/
	private void processPackageInfoTestList() {
		//open progress dialog
		showProgressDialog();
		Class<ResponseData> clazz = ResponseData.class;
		Map<String, String> params = getHttpPackageInfo();
		BaseHttpRequest<ResponseData> request = new BaseHttpRequest<ResponseData>
		(ServerHelper.PACKAGE_EXAM_LIST, 
				clazz, 
				params, 
				new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				LogUtil.debug(response.toString() + "  " + response.getMessage() + "  " + response.getResult());
				//close progress dialog
				dismissProgressDialog();
				if(response.getResult().equalsIgnoreCase("success")){
					// Unchecked cast: the list deserializer was given Test.class, so the data list
					// holds Test items.
					List<Test> list = (List<Test>) response.getData();
					// Appends rather than replaces; only one request runs per view creation, so
					// items are not duplicated in the normal flow.
					listTest.addAll(list);
					adapterPackageTest.notifyDataSetChanged();
				}
				if(response.getResult().equalsIgnoreCase("failed")){
					LogUtil.debug(response.getMessage());
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("GpatApp", "Error: " + error.getMessage());
				LogUtil.debug("<<< Error >>>" + error.getMessage());
				//dismiss progress dialog
				dismissProgressDialog();
			}
		}, new BaseDeserializerList<ResponseData>(ResponseData.class , Test.class));
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(request, PACKAGE_INFO);
	}

	/*************************************************************************************
	 * processPackageInfoReview->()
	 * 				requesting to server
	 *************************************************************************************/
	private void processPackageInfoReview() {
		//open progress dialog
		showProgressDialog();
		Class<ResponseData> clazz = ResponseData.class;
		Map<String, String> params = getHttpPackageInfo();
		BaseHttpRequest<ResponseData> request = new BaseHttpRequest<ResponseData>
		(ServerHelper.PACKAGE_REVIEW_LIST, 
				clazz, 
				params, 
				new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(ResponseData response) {
				LogUtil.debug(response.toString() + "  " + response.getMessage() + "  " + response.getResult());
				//close progress dialog
				dismissProgressDialog();
				if(response.getResult().equalsIgnoreCase("success")){
					// Same pattern as the test list: the deserializer was given Review.class, and
					// the items are appended to the list the review adapter holds.
					List<Review> list = (List<Review>) response.getData();
					listReview.addAll(list);
					adapterPackageReview.notifyDataSetChanged();
				}
				if(response.getResult().equalsIgnoreCase("failed")){
					LogUtil.debug(response.getMessage());
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("GpatApp", "Error: " + error.getMessage());
				LogUtil.debug("<<< Error >>>" + error.getMessage());
				//dismiss progress dialog
				dismissProgressDialog();
			}
		}, new BaseDeserializerList<ResponseData>(ResponseData.class , Review.class));
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(request, PACKAGE_INFO);
	}

	/*************************************************************************************
	 *                                                         Destroy
	 *************************************************************************************/

	@Override
	public void onDestroy() {
		// View references are dropped here, so any code that runs after destruction would find
		// these fields null.
		view = null;
		radioButtonPackageInfoProduct = null;
		radioButtonPackageInfoTest = null;
		radioButtonPackageInfoReview = null;
		scrollViewPackageInfo = null;
		textViewPackageInfoName = null;
		webViewPackageInfoDescription = null;
		textViewPackageInfoTotalTest = null;
		listViewPackageInfoTestList = null;
		listViewPackageInfoReview = null;
		buttonPackageInfoBuy = null;
		textViewPackageInfoPrice = null;
		packageId = null;
		// Cancels every request still queued under PACKAGE_INFO, so their listeners are not
		// delivered after the fragment is gone.
		AppController.getInstance().cancelPendingRequests(PACKAGE_INFO);
		super.onDestroy();
	}



}
