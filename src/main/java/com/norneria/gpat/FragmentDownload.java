/*
 * Lists downloadable items fetched from the DOWNLOAD_LIST endpoint, with no request parameters,
 * into a ListView. The items arrive inside a ResponseData whose data is deserialized as a list of
 * Download. A custom action bar shows the title "Download", and its icon finishes the hosting
 * activity. An interstitial is requested on create and shown in onDestroy if it has loaded. The
 * request is tagged DOWNLOAD so onDestroy can cancel it.
 */
package com.norneria.gpat;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import module.adapter.DownloadAdapter;
import module.app.AppController;
import module.base.FragmentBase;
import module.base.LogUtil;
import module.bean.Download;
import module.blu.ServerHelper;
import module.deserializer.BaseDeserializerList;
import module.http.BaseHttpRequest;
import module.http.ResponseData;

public class FragmentDownload extends FragmentBase {
	private View view;
	/**
	 * Shared by reference with adapterDownload, so appending to it and notifying refreshes the
	 * list.
	 */
	private List<Download> listDownload;
	private DownloadAdapter adapterDownload;
	private ListView listViewDownLoad;
	private String DOWNLOAD = "DOWNLOAD";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_download, container, false);
		redirectToHomeIfNetworkNotAvailable();
		setTracker(DOWNLOAD);
		
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		AdRequest adRequestInter = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("")
					.build();
		
		interstitial.loadAd(adRequestInter);
		
		createActionBar();
		initUI();
		setValues();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		redirectToHomeIfNetworkNotAvailable();
	}
	
	/**
	 * Inflates a custom action bar view and installs it. The cast requires the host activity to be
	 * an ActionBarActivity.
	 */
	private void createActionBar() {
		View viewActionBar = getActivity().getLayoutInflater().inflate(R.layout.action_bar_slider_menu, null);
		android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(android.support.v7.app.ActionBar.LayoutParams.WRAP_CONTENT, android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,Gravity.CENTER);
		TextView textViewTitle = (TextView) viewActionBar.findViewById(R.id.textViewActionBarSliderMenuName);
		ImageView imageViewActionBarIcon = (ImageView) viewActionBar.findViewById(R.id.imageViewActionBarSliderMenuIcon);
		textViewTitle.setText("Download");
		imageViewActionBarIcon.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		// Closes the whole hosting activity, not just this fragment.
		getActivity().finish();
		}
		});
		android.support.v7.app.ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		actionBar.setCustomView(viewActionBar, params);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		}
	
	private void initUI() {
		listViewDownLoad = (ListView)view.findViewById(R.id.listViewDownLoad);
	}
	
	private void setValues(){
		// The list and adapter are created before the request is sent, so the response always has
		// a list to append to.
		listDownload = new ArrayList<>();
		adapterDownload = new DownloadAdapter(viewContext, listDownload);
		listViewDownLoad.setAdapter(adapterDownload);
		processDownloadList();
	}
	
	private void processDownloadList() {
		showProgressDialog();
		Class<ResponseData> c = ResponseData.class;
		Map<String, String> params = new HashMap<String, String>();
		BaseHttpRequest<ResponseData> strReq = new BaseHttpRequest<ResponseData>(ServerHelper.DOWNLOAD_LIST, c, params, new Response.Listener<ResponseData>() {
		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(ResponseData response) {
			LogUtil.debug(response.toString() + "  " + response.getMessage()  + "  " + response.getResult());
			// hide the progress dialog
			dismissProgressDialog();
			if (response.getResult().equalsIgnoreCase("success")) {
					// The cast is unchecked. Its element type comes from the Download class given
					// to BaseDeserializerList below.
					List<Download> list = (List<Download>) response.getData();
					// Items are appended, not replaced. Each view creation sends one request into
					// a fresh list.
					listDownload.addAll(list);
					adapterDownload.notifyDataSetChanged();
				}
			if (response.getResult().equalsIgnoreCase("failed")) {
				Toast.makeText(viewContext,response.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		VolleyLog.d("QuizApp", "Error: " + error.getMessage());
		LogUtil.debug("<<< Error >>>"+ error.getMessage());
		dismissProgressDialog();
		}
		}, new BaseDeserializerList<ResponseData>(ResponseData.class, Download.class));
		// Adding request to volley request queue
		AppController.getInstance().addToRequestQueue(strReq, DOWNLOAD);
	}
	
	@Override
	public void onDestroy() {
		// The interstitial requested in onCreateView is shown only if its load has completed.
		if (interstitial.isLoaded()) {
		      interstitial.show();
		}
		view=null;
		listViewDownLoad=null;
		listDownload=null;
		adapterDownload=null;
		// Cancels requests queued under the DOWNLOAD tag, since the listener writes to the list
		// and adapter nulled above.
		AppController.getInstance().cancelPendingRequests(DOWNLOAD);
		super.onDestroy();
	}

}
