/*
 * Shows one feedback message and its reply. The feedbackId comes from the arguments that
 * FragmentInbox sets. processInboxDetail posts feedback_id and deserializes the reply as a single
 * Inbox object, whose result, message, feedback_message and feedback_reply fields fill the two
 * text views. The request is tagged INBOX DETAIL and cancelled in onDestroy.
 */
package com.norneria.gpat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import module.bean.Inbox;
import module.blu.ServerHelper;
import module.deserializer.BaseDeserializer;
import module.http.BaseHttpRequest;

public class FragmentInboxDetail extends FragmentBase {

	private View view;

	private TextView textViewInboxDetailMessage;
	private TextView textViewInboxDetailReplay;

	/**
	 * Set only from the "feedbackId" argument, and stays null when the fragment is created without
	 * a bundle.
	 */
	String feedbackId;

	private String INBOX_DETAIL = "INBOX DETAIL";

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.fragment_inbox_detail, container, false);

		redirectToHomeIfNetworkNotAvailable();

		setTracker(this.INBOX_DETAIL);

		final Bundle bundle = this.getArguments();
		if (bundle != null) {
			this.feedbackId = bundle.getString("feedbackId");
			LogUtil.debug("feedback Id >>>>>>" + this.feedbackId);
		}

		this.initUI();

		// The request is sent after initUI because its success callback writes into the text views
		// that initUI finds.
		this.processInboxDetail();

		return this.view;
	}

	@Override
	public void onResume() {
		super.onResume();
		redirectToHomeIfNetworkNotAvailable();
	}

	private void initUI() {

		this.textViewInboxDetailMessage = (TextView) this.view.findViewById(R.id.textViewInboxDetailMessage);
		this.textViewInboxDetailReplay = (TextView) this.view.findViewById(R.id.textViewInboxDetailReplay);
	}

	/**
	 * Builds the single POST field feedback_id from the argument value, and returns null if
	 * building the map fails.
	 */
	private Map<String, String> getHttpInboxDetail() {
		Map<String, String> map;
		try {
			map = new HashMap<String, String>();

			map.put("feedback_id", this.feedbackId);

		} catch (final Exception e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}


	private void processInboxDetail() {
		this.showProgressDialog();

		// The response is read as one Inbox with BaseDeserializer, not as a list. The same Inbox
		// object carries the result and message fields and the feedback text.
		final Class c = Inbox.class;
		final Map<String, String> params = this.getHttpInboxDetail();
		final BaseHttpRequest<Inbox> strReq = new BaseHttpRequest<Inbox>(ServerHelper.INBOX,
				c, params, new Response.Listener<Inbox>() {
			@Override
			public void onResponse(final Inbox response) {
				LogUtil.debug(response.toString() + "  "
						+ response.getMessage() + "  "
						+ response.getResult());

				FragmentInboxDetail.this.dismissProgressDialog();

				if (response.getResult().equalsIgnoreCase("success")) {
					LogUtil.debug(response.getMessage());

					// The tab characters indent the body on the line below its label.
					FragmentInboxDetail.this.textViewInboxDetailMessage.setText("Message :\n\t\t\t\t\t\t" + response.feedback_message);
					// An empty reply shows the placeholder. For example, feedback_reply "" gives
					// "Replay :" followed by "No replay", while "Thanks" gives "Replay :" followed
					// by "Thanks".
					if(response.feedback_reply.length() == 0) {
						FragmentInboxDetail.this.textViewInboxDetailReplay.setText("Replay :\n\t\t\t\t\t\tNo replay");
					} else {
						FragmentInboxDetail.this.textViewInboxDetailReplay.setText("Replay :\n\t\t\t\t\t\t" + response.feedback_reply);
					}
				}

				if (response.getResult().equalsIgnoreCase("failed")) {
					// A "failed" result shows the server's message as a toast and leaves the text
					// views unchanged.
					Toast.makeText(FragmentInboxDetail.this.context, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				VolleyLog.d("DemoApp", "Error: " + error.getMessage());
				FragmentInboxDetail.this.dismissProgressDialog();
				LogUtil.debug("<<< Error >>>" + error.getMessage());
			}

		}, new BaseDeserializer<Inbox>(Inbox.class));

		AppController.getInstance().addToRequestQueue(strReq, this.INBOX_DETAIL);
	}

	@Override
	public void onDestroy() {
		this.view = null;

		this.textViewInboxDetailMessage = null;
		this.textViewInboxDetailReplay = null;
		this.feedbackId = null;

		// Cancelling by tag keeps a late response from writing into the text views that were just
		// set to null.
		AppController.getInstance().cancelPendingRequests(this.INBOX_DETAIL);
		super.onDestroy();
	}
}
