/*
 * Lists GPAT concept articles, keeping a local database copy through the base class's dbHelper and
 * adding new articles from the server. setValues reads the highest stored article id and starts
 * LoadGpat, which reads every stored row on a background thread and binds a new adapter. If
 * nothing is stored yet, it asks the user whether to download. Otherwise, when the network is up,
 * processGpat posts the stored id, AddGpat writes the returned articles, and AddGpat then runs
 * LoadGpat again to refresh the list. Tapping a row opens FragmentGPATConceptDetail with that
 * row's fields.
 */
package com.norneria.gpat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.adapter.GPATconceptListAdapter;
import module.app.AppController;
import module.base.FragmentBase;
import module.base.LogUtil;
import module.bean.Gpat;
import module.blu.ServerHelper;
import module.deserializer.BaseDeserializerList;
import module.http.BaseHttpRequest;
import module.http.ResponseData;

public class FragmentGPATconcept extends FragmentBase {

	private View view;

	private ListView listViewGPATconcept;
	private List<Gpat> list;
	private GPATconceptListAdapter adapter;

	/**
	 * "0" means no article is stored yet. setValues overwrites it with the highest stored id, and
	 * processGpat sends it as gpat_id.
	 */
	private String lastGpatId = "0";

	/**
	 * Serves as both the analytics tracker name and the Volley request tag.
	 */
	private static final String GPAT_CONCEPT = "gpat_concept";

	private InterstitialAd interstitial;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.fragment_gpat_concept, container,
				false);

		redirectToHomeIfNetworkNotAvailable();

		setTracker(GPAT_CONCEPT);

		// Load an interstitial ad, shown when the fragment is destroyed
		this.interstitial = new InterstitialAd(this.getActivity());
		this.interstitial
				.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		final AdRequest adRequestInter = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("").build();
		this.interstitial.loadAd(adRequestInter);

		this.listViewGPATconcept = (ListView) this.view
				.findViewById(R.id.listViewGPATconcept);

		// Starts empty so that a click before LoadGpat finishes has a list to read. LoadGpat
		// replaces it with a new list rather than filling it.
		this.list = new ArrayList<Gpat>();

		// The action bar is set up before setValues, which may show the download dialog or start
		// the network request.
		this.createActionBar();
		this.setValues();

		return this.view;
	}

	@Override
	public void onResume() {
		super.onResume();
		redirectToHomeIfNetworkNotAvailable();
	}

	/**
	 * Puts a custom title view into the support action bar. This needs the host activity to be an
	 * ActionBarActivity, because of the cast. The icon finishes the whole activity instead of
	 * popping the back stack.
	 */
	private void createActionBar() {
		final View viewActionBar = this.getActivity().getLayoutInflater()
				.inflate(R.layout.action_bar_slider_menu, null);

		final ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		final TextView textViewTitle = (TextView) viewActionBar
				.findViewById(R.id.textViewActionBarSliderMenuName);
		final ImageView imageViewActionBarIcon = (ImageView) viewActionBar
				.findViewById(R.id.imageViewActionBarSliderMenuIcon);

		textViewTitle.setText("GPAT CONCEPT");
		imageViewActionBarIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				FragmentGPATconcept.this.getActivity().finish();
			}
		});

		final ActionBar actionBar = ((ActionBarActivity) this.getActivity())
				.getSupportActionBar();
		actionBar.setCustomView(viewActionBar, params);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * The progress dialog is dismissed in both the success and the error listener. On success the
	 * articles are not shown straight away: AddGpat saves them first, then reloads everything from
	 * the database.
	 */
	private void processGpat() {
		this.showProgressDialog();

		final Map<String, String> params = new HashMap<String, String>();
		params.put("gpat_id", this.lastGpatId);

		final BaseHttpRequest<ResponseData> strReq = new BaseHttpRequest<ResponseData>(ServerHelper.GPAT_CONCEPT,
				ResponseData.class, params,
				new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(final ResponseData response) {
				LogUtil.debug(response.toString() + "  "
						+ response.getMessage() + "  "
						+ response.getResult());

				FragmentGPATconcept.this.dismissProgressDialog();

				// Only a "success" result, in any letter case, saves anything; other results just
				// close the dialog.
				if (response.getResult().equalsIgnoreCase("success")) {
					// An unchecked cast that relies on the BaseDeserializerList passed below,
					// built with Gpat.class, to fill getData with Gpat items.
					final List<Gpat> list = (List<Gpat>) response
							.getData();
					LogUtil.debug("--- List Size : " + list.size());
					AddGpat addGpat = new AddGpat(list);
					addGpat.execute();
				}

				if (response.getResult().equalsIgnoreCase("failed")) {
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				VolleyLog.d("DemoApp", "Error: " + error.getMessage());
				FragmentGPATconcept.this.dismissProgressDialog();
				LogUtil.debug("<<< Error >>>" + error.getMessage());
			}
		}, new BaseDeserializerList<ResponseData>(ResponseData.class, Gpat.class));

		// The request is tagged GPAT_CONCEPT in the shared AppController queue.
		AppController.getInstance().addToRequestQueue(strReq, GPAT_CONCEPT);
	}

	private void setValues() {
		this.listViewGPATconcept
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				// Reads from this.list, the same list LoadGpat handed to the adapter, so the click
				// position lines up with the row shown.
				final String description = FragmentGPATconcept.this.list
						.get(position).description;
				final String title = FragmentGPATconcept.this.list
						.get(position).title;
				final String time = FragmentGPATconcept.this.list
						.get(position).created_date;

				final Fragment fragment = new FragmentGPATConceptDetail();
				final Bundle bundle = new Bundle();
				bundle.putString("description", description);
				bundle.putString("title", title);
				bundle.putString("time", time);
				fragment.setArguments(bundle);

				final FragmentManager fragmentManager = FragmentGPATconcept.this
						.getFragmentManager();
				fragmentManager.beginTransaction()
				.replace(R.id.frameLayoutSliderMenu, fragment)
				.addToBackStack(null).commit();
			}
		});

		// The database is opened and closed around each access here, as it is in both AsyncTasks.
		this.dbHelper.open();
		this.lastGpatId = String.valueOf(this.dbHelper
				.getMaxGpatId());
		this.dbHelper.close();

		final LoadGpat task = new LoadGpat();
		task.execute();

		// Example: with an empty database the max id is 0, so the dialog appears, and choosing
		// Download calls processGpat with gpat_id "0". With a stored max id of 42 there is no
		// dialog, and the check below fetches with gpat_id "42" when the network is up.
		if (this.lastGpatId.equals("0")) {
			// Nothing stored locally yet: offer to download the articles
			final AlertDialog.Builder builder = new AlertDialog.Builder(
					this.getActivity());
			builder.setTitle("GPAT CONCEPT");
			builder.setMessage("Do you want to download articles?")
			.setPositiveButton("Download",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog,
						final int id) {
					// Makes the progress dialog non-cancelable before showing it, so the back key
					// cannot dismiss it while the first download runs.
					FragmentGPATconcept.this.pDialog.setCancelable(false);
					FragmentGPATconcept.this.showProgressDialog();
					FragmentGPATconcept.this.processGpat();
				}
			})
			.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog,
						final int id) {
				}
			});
			final AlertDialog alert = builder.create();
			alert.show();
		}

		// The second branch excludes the "0" case, so a fresh install only downloads through the
		// dialog.
		if (this.isNetworkAvailable() && !this.lastGpatId.equals("0")) {
			this.processGpat();
		}
	}

	/**
	 * The database read runs on a background thread. The adapter is built in onPostExecute on the
	 * UI thread, from whatever list the field holds then.
	 */
	public class LoadGpat extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(final String... params) {
			try {
				FragmentGPATconcept.this.dbHelper.open();
				FragmentGPATconcept.this.list = FragmentGPATconcept.this.dbHelper
						.getGpatData();
				FragmentGPATconcept.this.dbHelper.close();
			} catch (final Exception e) {
				LogUtil.debug("Exception > " + e + " message = "
						+ e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void aVoid) {
			try {
				FragmentGPATconcept.this.adapter = new GPATconceptListAdapter(
						FragmentGPATconcept.this.context,
						FragmentGPATconcept.this.list);
				FragmentGPATconcept.this.listViewGPATconcept
				.setAdapter(FragmentGPATconcept.this.adapter);
			} catch (final Exception e) {
				LogUtil.debug("Exception > " + e + " message = "
						+ e.getMessage());
			}
		}
	}

	/**
	 * Holds the list from the server response and inserts it on a background thread. When the
	 * insert finishes it starts a new LoadGpat, so the screen shows the stored rows together with
	 * the new ones.
	 */
	public class AddGpat extends AsyncTask<Void, Void, Void> {

		private List<Gpat> list;

		public AddGpat(final List<Gpat> list) {
			this.list = list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(final Void... params) {
			FragmentGPATconcept.this.dbHelper.open();
			FragmentGPATconcept.this.dbHelper.addGpats(this.list);
			FragmentGPATconcept.this.dbHelper.close();
			return null;
		}

		@Override
		protected void onPostExecute(final Void aVoid) {
			super.onPostExecute(aVoid);
			final LoadGpat loadGpat = new LoadGpat();
			loadGpat.execute();
		}

	}

	/**
	 * Shows the interstitial loaded in onCreateView if it is ready. Nothing else is released here.
	 */
	@Override
	public void onDestroy() {

		// Show the interstitial ad if it has finished loading
		if (this.interstitial.isLoaded()) {
			this.interstitial.show();
		}

		super.onDestroy();
	}
}
