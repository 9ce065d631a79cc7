/*
 * Loads the job list from ServerHelper.JOB_LIST into a ListView and opens FragmentJobsDetail for
 * the tapped job. onCreateView starts loading an interstitial ad and replaces the action bar with
 * a custom "Jobs" view. It then binds an empty list to JobAdapter before the request goes out, so
 * the response callback only appends to listJob and notifies the adapter. After a successful load,
 * the creation date of the highest-id job is written to prefs. On destroy the interstitial is
 * shown if it has finished loading, and requests tagged JOB are cancelled.
 */
package com.norneria.gpat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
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

import module.adapter.JobAdapter;
import module.app.AppController;
import module.base.FragmentBase;
import module.base.LogUtil;
import module.bean.Job;
import module.blu.ServerHelper;
import module.deserializer.BaseDeserializerList;
import module.http.BaseHttpRequest;
import module.http.ResponseData;

/**
 * This class will shows the job list
 * 
 * 
 */
public class FragmentJobs extends FragmentBase {
	private View view;

	private ListView listViewJob;

	private List<Job> listJob;

	private JobAdapter adapterJob;

	/**
	 * Used as the tracker name and as the queue tag that onDestroy cancels by.
	 */
	private String JOB = "JOB";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_job, container, false);
		// redirect to home if net not
		redirectToHomeIfNetworkNotAvailable();

		setTracker(JOB);

		// interstitial advertise

		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		AdRequest adRequestInter = new AdRequest.Builder()
		// FORTEST
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				// FORTEST
				.addTestDevice("").build();

		interstitial.loadAd(adRequestInter);

		createActionBar();
		initUI();
		setValues();
		return view;
	}

	/**
	 * Create action bar.
	 */
	private void createActionBar() {
		// The view is inflated with no parent, so the layout params below set its size: wrap
		// width, full height, centred.
		View viewActionBar = getActivity().getLayoutInflater().inflate(R.layout.action_bar_slider_menu, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		TextView textViewTitle = (TextView) viewActionBar.findViewById(R.id.textViewActionBarSliderMenuName);
		ImageView imageViewActionBarIcon = (ImageView) viewActionBar.findViewById(R.id.imageViewActionBarSliderMenuIcon);
		textViewTitle.setText("Jobs");
		imageViewActionBarIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon closes the whole host activity, not just this fragment.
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

	/**
	 * Init UI elements.
	 */
	private void initUI() {
		listViewJob = (ListView) view.findViewById(R.id.listViewJob);
	}

	/**
	 * Set values to elements and set on item click listener to list view.
	 */
	private void setValues() {
		// The adapter holds this same list object, so later addAll calls appear after
		// notifyDataSetChanged with no new adapter.
		listJob = new ArrayList<Job>();
		adapterJob = new JobAdapter(viewContext, listJob);
		listViewJob.setAdapter(adapterJob);
		processJobList();
		listViewJob.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes listJob directly; the two match because the list view shows
				// that list in the same order.
				String jobId = listJob.get(position).job_id;
				Fragment fragment = new FragmentJobsDetail();
				Bundle bundle = new Bundle();
				bundle.putString("jobId", jobId);// set job id to fragment
				fragment.setArguments(bundle);
				FragmentManager fragmentManager = getFragmentManager();
				// Adding the transaction to the back stack lets Back return from the detail to
				// this list inside frameLayoutSliderMenu.
				fragmentManager.beginTransaction().replace(R.id.frameLayoutSliderMenu, fragment).addToBackStack(null)
						.commit();
			}
		});
	}

	/**
	 * This method will send http request jobs list.
	 */
	private void processJobList() {
		showProgressDialog();
		Class c = ResponseData.class;
		// The list request carries no parameters.
		Map<String, String> params = new HashMap<String, String>();
		BaseHttpRequest strReq = new BaseHttpRequest<ResponseData>(ServerHelper.JOB_LIST, c, params,
				new Response.Listener<ResponseData>() {

					@Override
					public void onResponse(ResponseData response) {
						LogUtil.debug(response.toString() + "  " + response.getMessage() + "  " + response.getResult());
						dismissProgressDialog();
						if (response.getResult().equalsIgnoreCase("success")) {
							// BaseDeserializerList was built with Job.class, so getData is cast to
							// a list of Job.
							List<Job> list = (List<Job>) response.getData();
							// New jobs are appended rather than replacing the list, then the
							// adapter is told to redraw.
							listJob.addAll(list);
							adapterJob.notifyDataSetChanged();
							saveLastJobTime();
						}
						if (response.getResult().equalsIgnoreCase("failed")) {
							Toast.makeText(viewContext, response.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("GpatApp", "Error: " + error.getMessage());
						LogUtil.debug("<<< Error >>>" + error.getMessage());
						dismissProgressDialog();
					}
				}, new BaseDeserializerList<ResponseData>(ResponseData.class, Job.class));

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, JOB);
	}

	/**
	 * Store the creation date of the job with the highest id in prefs.
	 */
	private void saveLastJobTime() {
		// An empty list leaves the stored time unchanged.
		if (listJob.isEmpty()) {
			return;
		}
		// Finds the largest job_id as a number and keeps the first index on ties. For ids "7",
		// "12", "9", max ends at 12 and position at 1, though "9" would sort higher as text. If
		// every id is zero or below, position stays 0.
		int max = 0;
		int position = 0;
		for (int i = 0; i < listJob.size(); i++) {
			int check = Integer.parseInt(listJob.get(i).job_id);
			if (check > max) {
				max = check;
				position = i;
			}
		}
		Log.d("Max Id", "" + max);
		prefs.setLastJobTime(listJob.get(position).last_created_date);
	}

	@Override
	public void onResume() {
		super.onResume();
		redirectToHomeIfNetworkNotAvailable();
	}

	@Override
	public void onDestroy() {
		// The ad appears only if it finished loading while the list was open; otherwise nothing is
		// shown.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
		view = null;
		listViewJob = null;
		listJob = null;
		adapterJob = null;
		// Drops an unanswered list request so its callback cannot touch the list and adapter
		// nulled above.
		AppController.getInstance().cancelPendingRequests(JOB);
		super.onDestroy();
	}
}
