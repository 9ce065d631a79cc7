/*
 * Shows the contact-us screen: a help line, an email address and three social icons, all routed to
 * one click handler that starts an outside activity. onCreateView also starts loading an
 * interstitial ad and replaces the host activity's action bar with a custom view whose icon
 * finishes that activity. On destroy the ad is shown if it has finished loading, and the view
 * references are dropped.
 */
package com.norneria.gpat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import module.base.FragmentBase;

public class FragmentContactUs extends FragmentBase implements
		View.OnClickListener {

	private TextView textViewHelpLineNo;
	private TextView textViewContactEmail;
	private ImageView imageViewFaceBook;
	private ImageView imageViewTwitter;
	private ImageView imageViewGooglePlus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_us, container,
				false);
		setTracker("CONTACT US");
		// interstitial is inherited from FragmentBase; loading starts here so the ad may be ready
		// by onDestroy, the only place it is shown.
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Create ad request.
		AdRequest adRequestInter = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequestInter);
		init(view);
		// Runs after init; it requires the host activity to be an ActionBarActivity.
		createActionBar();
		return view;
	}

	private void createActionBar() {

		final LayoutInflater inflater = getActivity()
				.getLayoutInflater();
		final View viewActionBar = inflater.inflate(
				R.layout.action_bar_slider_menu, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		TextView textViewTitle = (TextView) viewActionBar
				.findViewById(R.id.textViewActionBarSliderMenuName);
		ImageView imageViewActionBarIcon = (ImageView) viewActionBar
				.findViewById(R.id.imageViewActionBarSliderMenuIcon);
		textViewTitle.setText("Contact Us");
		imageViewActionBarIcon
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						getActivity().finish();
					}
				});

		// The cast throws ClassCastException if the fragment is attached to any other kind of
		// activity.
		ActionBar actionBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		actionBar.setCustomView(viewActionBar, params);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	private void init(View view) {
		textViewHelpLineNo = (TextView) view
				.findViewById(R.id.textViewHelpLineNo);
		textViewContactEmail = (TextView) view
				.findViewById(R.id.textViewContactEmail);
		imageViewFaceBook = (ImageView) view
				.findViewById(R.id.imageViewFaceBook);
		imageViewTwitter = (ImageView) view.findViewById(R.id.imageViewTwitter);
		imageViewGooglePlus = (ImageView) view
				.findViewById(R.id.imageViewGooglePlus);
		textViewHelpLineNo.setOnClickListener(this);
		textViewContactEmail.setOnClickListener(this);
		imageViewFaceBook.setOnClickListener(this);
		imageViewTwitter.setOnClickListener(this);
		imageViewGooglePlus.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case starts one intent by view id; ids not listed fall to the default case and do
		// nothing.
		switch (v.getId()) {
		case R.id.textViewHelpLineNo:
			// ACTION_CALL dials at once rather than opening the dialer, so it needs the CALL_PHONE
			// permission or startActivity throws SecurityException.
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:05550100100"));
			startActivity(intent);
			break;
		case R.id.textViewContactEmail:
			// ACTION_SENDTO with a mailto URI limits the choice to email apps.
			Intent email = new Intent(Intent.ACTION_SENDTO);
			email.setData(Uri.parse("mailto:contact@studyapp.example"));
			startActivity(email);
			break;
		case R.id.imageViewFaceBook:
			Intent facebook = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/studyapp"));
			startActivity(facebook);
			break;
		case R.id.imageViewTwitter:
			Intent twitter = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://twitter.com/studyapp"));
			startActivity(twitter);
			break;
		case R.id.imageViewGooglePlus:
			Intent googlePlus = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://plus.google.com/+StudyAppCoaching"));
			startActivity(googlePlus);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The ad is shown only if loading has completed; otherwise nothing is shown and the pending ad
	 * is dropped with the fragment.
	 */
	@Override
	public void onDestroy() {
		// Show Ad in the normal fashion.
		if(interstitial.isLoaded()){
			interstitial.show();
		}
		textViewHelpLineNo= null;
		textViewContactEmail=null;
		imageViewFaceBook=null;
		imageViewTwitter=null;
		super.onDestroy();
		System.gc();
	}
}
