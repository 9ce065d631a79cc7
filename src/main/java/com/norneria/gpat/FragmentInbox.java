/*
 * Shows the user's feedback messages from the server. processInboxList posts the email stored in
 * prefs, appends the returned Inbox items to listInbox and refreshes the adapter bound to that
 * list. Tapping a row opens FragmentInboxDetail with that row's feedback_id, and the send text
 * view opens FragmentInboxSendMail; both replace the slider frame and go on the back stack.
 * Requests carry the INBOX tag so onDestroy can cancel them.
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

import module.adapter.InboxAdapter;
import module.app.AppController;
import module.base.FragmentBase;
import module.base.LogUtil;
import module.bean.Inbox;
import module.blu.ServerHelper;
import module.deserializer.BaseDeserializerList;
import module.http.BaseHttpRequest;
import module.http.ResponseData;

public class FragmentInbox extends FragmentBase {

	private View view;

	private TextView textViewInboxMainSend;

	private ListView listViewInbox;
	private List<Inbox> listInbox;
	private InboxAdapter adapterInbox;

	/**
	 * Serves as both the tracker name and the Volley tag that onDestroy uses to cancel this
	 * fragment's requests.
	 */
	private String INBOX = "INBOX";

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.fragment_inbox, container, false);

		redirectToHomeIfNetworkNotAvailable();

		setTracker(this.INBOX);

		// Load an interstitial ad, shown when the fragment is destroyed
		this.interstitial = new InterstitialAd(this.getActivity());
		this.interstitial
				.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		final AdRequest adRequestInter = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("").build();
		this.interstitial.loadAd(adRequestInter);

		// initUI must find the views before setValues attaches the adapter and listeners to them.
		this.createActionBar();
		this.initUI();
		this.setValues();

		return this.view;
	}

	@Override
	public void onResume() {
		super.onResume();
		redirectToHomeIfNetworkNotAvailable();
	}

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

		textViewTitle.setText("Inbox");
		imageViewActionBarIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				FragmentInbox.this.getActivity().finish();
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

	private void initUI() {
		this.listViewInbox = (ListView) this.view
				.findViewById(R.id.listViewInbox);
		this.textViewInboxMainSend = (TextView) this.view
				.findViewById(R.id.textViewInboxMainSend);
	}

	private void setValues() {
		// The adapter is bound to this exact list object. The response appends into it and calls
		// notifyDataSetChanged, so the list must be changed in place and never replaced.
		this.listInbox = new ArrayList<Inbox>();
		this.adapterInbox = new InboxAdapter(this.viewContext,
				this.listInbox);
		this.listViewInbox.setAdapter(this.adapterInbox);

		// The request is queued before the click listener is attached, but its response is
		// delivered later on the main thread, so the listener is in place before any rows appear.
		this.processInboxList();

		this.listViewInbox
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				// The id is passed as the "feedbackId" argument, which is the key
				// FragmentInboxDetail reads.
				final String feedbackId = FragmentInbox.this.listInbox
						.get(position).feedback_id;

				final Fragment fragment = new FragmentInboxDetail();
				final Bundle bundle = new Bundle();
				bundle.putString("feedbackId", feedbackId);
				fragment.setArguments(bundle);

				final FragmentManager fragmentManager = FragmentInbox.this
						.getFragmentManager();
				fragmentManager.beginTransaction()
				.replace(R.id.frameLayoutSliderMenu, fragment)
				.addToBackStack(null).commit();
			}
		});

		this.textViewInboxMainSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Fragment fragment = new FragmentInboxSendMail();
				final FragmentManager fragmentManager = FragmentInbox.this.getFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.frameLayoutSliderMenu, fragment).addToBackStack(null).commit();
			}
		});
	}

	/**
	 * Builds the POST fields: the email address, plus is_show set to "1". If building fails it
	 * returns null instead of a map.
	 */
	private Map<String, String> getHttpInbox(final String emailId) {
		Map<String, String> map;
		try {
			map = new HashMap<String, String>();

			LogUtil.debug("email id >>>>>" +emailId );
			map.put("email", emailId);
			map.put("is_show", "1");

		} catch (final Exception e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}


	private void processInboxList() {
		this.showProgressDialog();

		final Class c = ResponseData.class;
		// The email address comes from the stored preferences, through the base class's prefs.
		final Map<String, String> params = this.getHttpInbox(prefs.getEmailId());
		final BaseHttpRequest<ResponseData> strReq = new BaseHttpRequest<ResponseData>(ServerHelper.INBOX,
				c, params, new Response.Listener<ResponseData>() {
			@Override
			public void onResponse(final ResponseData response) {
				LogUtil.debug(response.toString() + "  "
						+ response.getMessage() + "  "
						+ response.getResult());

				FragmentInbox.this.dismissProgressDialog();

				if (response.getResult().equalsIgnoreCase("success")) {
					final List<Inbox> list = (List<Inbox>) response
							.getData();
					// Appends rather than replaces. setValues creates a new empty list each time
					// the view is built, so one call per view shows each message once.
					FragmentInbox.this.listInbox.addAll(list);
					FragmentInbox.this.adapterInbox.notifyDataSetChanged();
				}

				// A "failed" result shows the server's message as a toast; any other result only
				// closes the progress dialog.
				if (response.getResult().equalsIgnoreCase("failed")) {
					Toast.makeText(FragmentInbox.this.viewContext,
							response.getMessage(),Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				VolleyLog.d("DemoApp", "Error: " + error.getMessage());
				LogUtil.debug("<<< Error >>>" + error.getMessage());
				FragmentInbox.this.dismissProgressDialog();
			}
		}, new BaseDeserializerList<ResponseData>(ResponseData.class, Inbox.class));

		AppController.getInstance().addToRequestQueue(strReq, this.INBOX);
	}

	/**
	 * Shows the interstitial if it loaded, then drops the view, list and adapter. Pending INBOX
	 * requests are cancelled so a late response cannot call back into the cleared fields.
	 */
	@Override
	public void onDestroy() {

		// Show the interstitial ad if it has finished loading
		if (this.interstitial.isLoaded()) {
			this.interstitial.show();
		}

		this.view = null;
		this.listViewInbox = null;
		this.listInbox = null;
		this.adapterInbox = null;
		AppController.getInstance().cancelPendingRequests(this.INBOX);
		super.onDestroy();
	}
}
