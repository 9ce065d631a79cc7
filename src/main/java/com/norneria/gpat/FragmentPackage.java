/*
 * Lists the packages available to the current user and opens a package screen when a row is
 * tapped. onCreateView loads an interstitial ad, installs a custom action bar, finds the list,
 * then setValues binds an adapter to listPackage and sends the PACKAGE_LIST request with the user
 * id. A successful response refills listPackage in place, so the adapter keeps working with the
 * same list object. Each row's status chooses between FragmentMyTestDetail and
 * FragmentPackageInfo. Every request carries the PACKAGE tag, so onDestroy can cancel anything
 * still pending.
 */
package com.norneria.gpat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.adapter.PackageAdapter;
import module.app.AppController;
import module.base.FragmentBase;
import module.base.LogUtil;
import module.blu.ServerHelper;
import module.deserializer.BaseDeserializerList;
import module.http.BaseHttpRequest;
import module.http.ResponseData;

public class FragmentPackage extends FragmentBase {
	private View view;

	private ListView listViewPackage;
	private  PackageAdapter adapterPackage;
	/**
	 * This is the adapter's backing list: after setValues it is only cleared and refilled, never
	 * replaced, until onDestroy nulls it.
	 */
	private  List<module.bean.Package> listPackage;
	/**
	 * This one string is both the analytics screen name and the Volley request tag used for
	 * cancelling.
	 */
	private String PACKAGE="PACKAGE";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_package, container, false);
		redirectToHomeIfNetworkNotAvailable();
		setTracker(PACKAGE);
		
		// The ad request is built and loaded here; nothing in this class shows the interstitial.
		interstitial = new InterstitialAd(getActivity());
		
		// set the ad unit ID
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		
		AdRequest adRequestInter = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();
		interstitial.loadAd(adRequestInter);
		
		
		
		createActionBar();
		// initUI must run before setValues, because setValues uses listViewPackage.
		initUI();
		setValues();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		redirectToHomeIfNetworkNotAvailable();
	}
	
	private void initUI() {
		listViewPackage = (ListView) view.findViewById(R.id.listViewPackage);
	}
	/**
	 * Builds the custom action bar: the title reads "Packages" and tapping the icon finishes the
	 * host activity. The cast below requires the host to be an ActionBarActivity.
	 */
	private void createActionBar() {
		View viewActionBar = getActivity().getLayoutInflater().inflate(
				R.layout.action_bar_slider_menu, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		TextView textViewTitle = (TextView) viewActionBar
				.findViewById(R.id.textViewActionBarSliderMenuName);
		ImageView imageViewActionBarIcon = (ImageView) viewActionBar
				.findViewById(R.id.imageViewActionBarSliderMenuIcon);
		textViewTitle.setText("Packages");
		imageViewActionBarIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		ActionBar actionBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		// The default title and home icon are hidden so that only the custom view is shown.
		actionBar.setCustomView(viewActionBar, params);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
	}
	private void setValues() {
		listPackage = new ArrayList<module.bean.Package>();
		adapterPackage = new PackageAdapter(viewContext, listPackage);
		// The adapter is attached before the request goes out, so the response only has to refill
		// the list and call notifyDataSetChanged.
		listViewPackage.setAdapter(adapterPackage);
		processPackageList();

		listViewPackage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The tapped position indexes listPackage directly, since the adapter shows that
				// same list. A status of "1" (case-insensitive) opens FragmentMyTestDetail; "0" or
				// any other value opens FragmentPackageInfo. Both get packageId, replace
				// frameLayoutSliderMenu and join the back stack, so Back returns to this list.
				String packageId = listPackage.get(position).package_id;
				if(listPackage.get(position).status.equalsIgnoreCase("1")){
					Fragment fragment = new FragmentMyTestDetail();
					Bundle bundle = new Bundle();
					bundle.putString("packageId", packageId);
					fragment.setArguments(bundle);
					FragmentManager fragmentManager = getFragmentManager();
					fragmentManager.beginTransaction()
							.replace(R.id.frameLayoutSliderMenu, fragment).addToBackStack(null)
							.commit();

				}else{
					Fragment fragment = new FragmentPackageInfo();
					Bundle bundle = new Bundle();
					bundle.putString("packageId", packageId);
					fragment.setArguments(bundle);
					FragmentManager fragmentManager = getFragmentManager();
					fragmentManager.beginTransaction()
							.replace(R.id.frameLayoutSliderMenu, fragment).addToBackStack(null)
							.commit();
				}

			}
		});
	}
	
	/**
	 * Builds the request body with the single key user_id from prefs. It returns null if building
	 * the map throws.
	 */
	private Map<String, String> getHttpPackage() {

		Map<String, String> params = null;

		try {
			params = new HashMap<String, String>();
			params.put("user_id", prefs.getUserId());
			
		} catch (Exception e) {
			e.printStackTrace();
			params = null;
		}
		return params;
	}
	
	private void processPackageList() {

		// The dialog shown here is dismissed in both the response and the error listener.
		showProgressDialog();

		final Class<ResponseData> c = ResponseData.class;
		Map<String, String> params = null;
		params = getHttpPackage();

		BaseHttpRequest<ResponseData> strReq = new BaseHttpRequest<ResponseData>(
				ServerHelper.PACKAGE_LIST, c, params,
				new Response.Listener<ResponseData>() {

					@Override
					public void onResponse(ResponseData response) {
						LogUtil.debug(response.toString() + "  "
								+ response.getMessage() + "  "
								+ response.getResult());

						dismissProgressDialog();
						// The result is compared case-insensitively: "success" replaces the list
						// and "failed" shows the server message. Any other value only dismisses
						// the dialog and leaves the list as it was.
						if (response.getResult().equalsIgnoreCase("success")) {
							List<module.bean.Package> list = null;					
							// The unchecked cast relies on the BaseDeserializerList below having
							// been built with Package.class as the element type.
							list = (List<module.bean.Package>) response.getData();
							listPackage.clear();
							listPackage.addAll(list);
							adapterPackage.notifyDataSetChanged();
							
						}

						if (response.getResult().equalsIgnoreCase("failed")) {
							Toast.makeText(viewContext, response.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or parse error the list keeps its previous contents, which
						// is empty on the first load.
						VolleyLog.d("GpatApp",
								"Error: " + error.getMessage());
						LogUtil.debug("<<< Error >>>" + error.getMessage());

						// hide the progress dialog
						dismissProgressDialog();

					}
				}, new BaseDeserializerList(ResponseData.class, module.bean.Package.class));

		// Adding request to volley request queue
		AppController.getInstance().addToRequestQueue(strReq, PACKAGE);

	}

	@Override
	public void onDestroy() {
			view=null;
			listViewPackage=null;
			listPackage=null;
			adapterPackage=null;
			// Cancelling by tag keeps Volley from delivering a late response after the fields
			// above have been nulled.
			AppController.getInstance().cancelPendingRequests(PACKAGE);
		super.onDestroy();

	}
}
