/*
 * Phone-number verification screen: on start it posts a request for the state list and writes the
 * reply to State.txt. The verify button starts a short countdown whose end always shows a failure
 * dialog. The dialog alternates on a shared verification flag in prefs: a first failure offers
 * Retry and sets the flag, and a second failure clears it and lets the user continue to
 * ActivityRegister with the entered number saved. onDestroy cancels both the timer and the pending
 * request.
 */
package com.norneria.gpat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.matesnetwork.callverification.Cognalys;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import module.app.AppController;
import module.base.ActivityBase;
import module.base.LogUtil;
import module.blu.ServerHelper;

/** Main Activity help you to verify your phone number.
 * 
 * @see module.base.ActivityBase
 */
public class MainActivity extends ActivityBase {

	/**
	 * A new timer is created on each verify tap and only the latest one is held, so onDestroy can
	 * cancel only that one.
	 */
	private CountDownTimer countDownTimer;
	private RelativeLayout timerLayout;
	/**
	 * Passed to setTracker and also used as the Volley request tag, which lets onDestroy cancel
	 * the state request by name.
	 */
	private String STATE = "STATE";
	
	/**Store value of time pass.*/
	private TextView timertv = null, country_code_tv;
	
	/**Store the value of user phone number entered.*/
	private EditText phoneNumbEt = null;
	/**
	 * Called when the Activity is first created. 
	 * Adds the layout file as a content view.
	 * @param savedInstanceState is a {@link Bundle} This Activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setTracker(STATE);
		createActionBar();
		/**! Storing the country call code into textView.*/
		country_code_tv = (TextView) findViewById(R.id.country_code_tv);
		/**! Entry of the phone Number*/
		phoneNumbEt = (EditText) findViewById(R.id.ph_et);		
		/**! Count Time*/
		timertv = (TextView) findViewById(R.id.timer_tv);
		/**! Storing the country code customise to phone number. */
		country_code_tv.setText(Cognalys.getCountryCode(getApplicationContext()));
		/**! Layout attached with timer*/
		timerLayout = (RelativeLayout) findViewById(R.id.timer_rl);
		
		
		// When isOnline() returns false this handler does nothing further, and a blank number only
		// shows a toast.
		findViewById(R.id.verifybutton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isOnline()) {
					if(!TextUtils.isEmpty(phoneNumbEt.getText().toString())){						
						verify();
					}else{
						Toast.makeText(getApplicationContext(), "Please enter your phone number to verify", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		// The state list is requested on every creation, regardless of the verification state.
		processState();
	}

	/**
	 * Method use to customised the Action Bar title.
	 */
	private void createActionBar() {
		View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar,
				null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		TextView textviewTitle = ((TextView) viewActionBar
				.findViewById(R.id.textViewActionBarName));
		textviewTitle.setText("Verify your phone number");
		// actionBar is inherited from ActivityBase and must already be set when onCreate calls
		// this method.
		actionBar.setCustomView(viewActionBar, params);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	/** 
	 * Shows the timer and, when it runs out, reports the verification as failed.
	*/
	private void verify() {
		try {
			
			/*when click the verify button then open the timer layout.*/
			timerLayout.setVisibility(View.VISIBLE);
			
			// 7000 ms in total with 1000 ms ticks gives about seven ticks before onFinish.
			countDownTimer = new CountDownTimer(7000, 1000) {				
				
				@Override
				public void onTick(long millisUntilFinished) {
					
					// Adds 53 to the seconds remaining, so 7000 ms left shows 60 and 3000 ms left
					// shows 56.
					long currunttimer = millisUntilFinished / 1000 + 53;
					timertv.setText("" + currunttimer);
				}
				
				@Override
				public void onFinish() {
					
					countDownTimer.cancel();
					timerLayout.setVisibility(View.GONE);
					
					// The flag is false on the first failure, which gives the retry message;
					// showAlert then sets it, so the next failure takes the other branch.
					if(!prefs.getVerification()) {
						showAlert("Something went wrong.\nTry your correct mobile number to verify it.", false);
					} else {
						showAlert("Something Went Wong,\nBut You are Register then\n Press OK.", false);
					}
					
					Log.d("ver.", "<<<<<<<<<<<<<<<<<<< Verification Failed >>>>>>>>>>>>>>"+prefs.getVerification());

				}
			};			
			
			countDownTimer.start();
		} catch(Exception e) {
			LogUtil.debug("Exception > "+e +" message = "+e.getMessage());
		}
	}

	private void showAlert(String message, final boolean status) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		ImageView mImageView = (ImageView) dialog.findViewById(R.id.verify_im);		
		TextView messageTv = (TextView) dialog.findViewById(R.id.messagetv);
		Button verify_bt = (Button) dialog.findViewById(R.id.verify_bt);
		// status true only swaps in the blue tick; every call in this class passes false, so the
		// prefs flag picks the branch.
		if(status) {
			mImageView.setImageResource(R.drawable.blue_tick);
		} else if(prefs.getVerification()){
			// The flag is cleared first, so if this dialog is closed without continuing, the next
			// timeout starts the cycle again at Retry.
			prefs.setVerification(false);
			mImageView.setVisibility(View.GONE);
			verify_bt.setVisibility(View.VISIBLE);
			verify_bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(MainActivity.this, ActivityRegister.class);
					startActivity(intent);
					// Stores the number as typed, without the country code shown beside it.
					prefs.setMobileNo(phoneNumbEt.getText().toString());
					finish();
				}
			});
		} else {
			mImageView.setVisibility(View.GONE);
			verify_bt.setVisibility(View.VISIBLE);
			verify_bt.setText("Retry");
			verify_bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Setting the flag here makes the next timeout take the register branch, for example
			// first failure gives Retry and second gives Register.
			prefs.setVerification(true);
		}
		messageTv.setText(message);
		dialog.show();
	}

	/**
	 * Api calling of State.
	 */	
	private void processState() {
		/**{@link Map} for using the hash of String and Object.*/
		final Map<String, String> params = new HashMap<String, String>();
		// Posted with an empty parameter map, so the request sends no form fields.
		StringRequest strReq = new StringRequest(Request.Method.POST,
				ServerHelper.STATE_LIST, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.debug("response>>>>>>>>+++++++" + response);
						// The raw response body is written to disk unparsed; a failed request is
						// only logged and writes no file.
						createFile(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("StudyApp", "Error: " + error.getMessage());
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, STATE);
	}


	/**
	 * To store the list of state of Activity {@link MainActivity}
	 * @param text list of state retrieved from the api.
	 */
	public void createFile(String text) {		
		LogUtil.debug("Register +++>>>>" + text);
		// filePath is inherited; mkdir creates only the last directory level and does not make
		// missing parent folders.
		File gallery = new File(filePath);
		if (!gallery.exists()) {
			gallery.mkdir();
			LogUtil.error("create folder");
		} else {
			LogUtil.error("create not folder");
		}
		// Plain concatenation, so filePath must end with a separator for State.txt to land inside
		// that folder.
		String fileName = filePath + "State.txt";		
		FileWriter fWriter;				
		try {
			// FileWriter truncates an existing file, so each successful response replaces the
			// previous list.
			fWriter = new FileWriter(fileName);
			fWriter.write(text);
			fWriter.flush();
			fWriter.close();
		} catch (Exception e) {
			// Write errors are only printed, so the state file may be missing or stale afterwards.
			e.printStackTrace();
		}
	}

	/**
	 * This method use to call when the Activity onDestroy() 
	 */
	@Override
	protected void onDestroy() {
		// The null check covers the case where verify was never tapped.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Cancels the state request by its tag so the response never reaches a destroyed activity.
		AppController.getInstance().cancelPendingRequests(STATE);
		super.onDestroy();
	}
}
