/*
 * Lets the user type a message and posts it to ServerHelper.INBOX, together with the email, first
 * name and mobile number read from prefs. onCreateView inflates the layout, then initUI finds the
 * views and setValues wires the button, so the views exist before any click can run. A click
 * validates the text, builds the parameter map and queues a Volley request tagged INBOX_SEND_MAIL.
 * A "success" result pops this fragment off the back stack, and onDestroy cancels any request
 * still pending under that tag.
 */
package com.norneria.gpat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import module.validation.Validation;

/**
 * This class used to sendMail fragment
 * 
 */
public class FragmentInboxSendMail extends FragmentBase {

	private EditText editTextInboxSendMailMsg;

	private Button buttonInboxSendMail;

	private View view;

	/**
	 * Serves both as the tracker screen name and as the request-queue tag, so the cancel in
	 * onDestroy reaches only requests queued by this fragment.
	 */
	private String INBOX_SEND_MAIL = "INBOX SEND MAIL";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_inbox_send_mail, container, false);
		// redirect to home if net not
		redirectToHomeIfNetworkNotAvailable();

		setTracker(INBOX_SEND_MAIL);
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
	 * Init UI elements.
	 */
	private void initUI() {
		editTextInboxSendMailMsg = (EditText) view.findViewById(R.id.editTextInboxSendMailMsg);
		buttonInboxSendMail = (Button) view.findViewById(R.id.buttonInboxSendMail);
	}

	/**
	 * Set values to edit and click listener to button.
	 */
	private void setValues() {
		buttonInboxSendMail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				processInboxMailSend();
			}
		});
	}

	/**
	 * Process Inbox extras Mail Send details Validation.
	 * 
	 * @return true if the message has text
	 */
	private boolean checkInboxSendMailValidation() {
		// Only the message is checked; empty text means processInboxMailSend queues nothing and
		// shows no message.
		boolean check = true;
		if (!Validation.hasText(editTextInboxSendMailMsg)) {
			check = false;
		}
		return check;
	}

	/**
	 * This method creates map for sending request parameters to the server.
	 * 
	 * @param msg
	 * @return contains http mail content
	 */
	private Map<String, String> getHttpInboxMailSend(String msg) {
		Map<String, String> map;
		// If reading prefs throws, the method returns null rather than a partly filled map, and
		// the caller hands that null to the request as its parameters.
		try {
			map = new HashMap<String, String>();
			map.put("email", prefs.getEmailId());
			map.put("name", prefs.getFirstName());
			map.put("mobile", prefs.getMobileNo());
			map.put("message", msg);
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	/**
	 * This method will send http request for sendMail
	 */
	private void processInboxMailSend() {
		if (checkInboxSendMailValidation()) {
			Class c = Inbox.class;
			// The message is sent exactly as typed, with no trimming.
			String mail = editTextInboxSendMailMsg.getText().toString();
			Map<String, String> params = getHttpInboxMailSend(mail);
			BaseHttpRequest strReq = new BaseHttpRequest<Inbox>(ServerHelper.INBOX, c, params,
					new Response.Listener<Inbox>() {

						@Override
						public void onResponse(Inbox response) {
							LogUtil.debug(response.toString() + "  " + response.getMessage() + "  " + response.getResult());
							dismissProgressDialog();
							// The result is compared ignoring case; any value other than success
							// or failed shows nothing and leaves the form open.
							if (response.getResult().equalsIgnoreCase("success")) {
								LogUtil.debug(response.getMessage());
								Toast.makeText(viewContext, "send Successfully.....", Toast.LENGTH_LONG).show();
								// The screen is left only after the server confirms, so a failed
								// send keeps the typed text for another try.
								getActivity().getSupportFragmentManager().popBackStack();
							}
							if (response.getResult().equalsIgnoreCase("failed")) {
								Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Network and parse errors are only logged, so the user gets no toast
							// and stays on the form.
							VolleyLog.d("GpatApp", "Error: " + error.getMessage());
							dismissProgressDialog();
							LogUtil.debug("<<< Error >>>" + error.getMessage());

						}
					}, new BaseDeserializer<Inbox>(Inbox.class));

			// Adding request to request queue
			AppController.getInstance().addToRequestQueue(strReq, INBOX_SEND_MAIL);
		}
	}

	@Override
	public void onDestroy() {
		view = null;
		editTextInboxSendMailMsg = null;
		buttonInboxSendMail = null;
		// Cancelled Volley requests deliver no callback, so a late reply cannot reach the views
		// nulled just above.
		AppController.getInstance().cancelPendingRequests(INBOX_SEND_MAIL);
		super.onDestroy();
	}
}
