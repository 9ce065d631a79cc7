/*
 * Lists the notifications stored in the local database under a custom action bar, marks them all
 * read on each load, and opens a detail fragment for a tapped row. setValues does the loading, and
 * it runs again after the clear action deletes every stored notification. Without a network the
 * fragment redirects home, checked both on create and on every resume.
 */
package com.norneria.gpat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import module.adapter.NotificationAdapter;
import module.base.FragmentBase;
import module.base.LogUtil;
import module.bean.Notification;

public class FragmentNotification extends FragmentBase {

	private View view;
	private TextView textViewNotification;
	private ListView listViewNotification;
	private List<Notification> listNotification;
	private NotificationAdapter adapterNotification;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needed so the options menu callbacks below are called for this fragment.
		setHasOptionsMenu(true);
		view = inflater.inflate(R.layout.fragment_notification, container, false);
		redirectToHomeIfNetworkNotAvailable();
		setTracker("Notification From Application");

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

	@SuppressWarnings("deprecation")
	private void createActionBar() {
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		View viewActionBar = mInflater.inflate(R.layout.action_bar_mcq, null);
		// The custom view is inflated with a null parent, which leaves its layout params unset, so
		// they are passed to setCustomView explicitly.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.LEFT);
		TextView textViewMcqName = (TextView) viewActionBar.findViewById(R.id.textViewMcqName);
		textViewMcqName.setText("Notification");
		ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
		actionBar.setCustomView(viewActionBar, params);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_notification, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_clear:
				// Each database call is wrapped in its own open and close, as in setValues.
				dbHelper.open();
				dbHelper.removeAllNotification();
				dbHelper.close();
				// Reloads from the now empty table, which shows the empty message and sets a new
				// adapter.
				setValues();
				return true;
				
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void initUI() {
		textViewNotification = (TextView) view.findViewById(R.id.textViewNotification);
		listViewNotification = (ListView) view.findViewById(R.id.listViewNotification);
	}

	private void setValues() {
		listNotification = new ArrayList<Notification>();
		// Only logged; the list shown comes from the database below.
		LogUtil.debug("getNotificationListsSession Size =>>>" + session.getNotificationListsSession().size());

		dbHelper.open();
		List<Notification> notificationList = dbHelper.getNotificationData();
		dbHelper.close();

		// With no rows, the message takes the list's place and listNotification stays a new empty
		// list; otherwise listNotification becomes the database list itself.
		if (notificationList.size() == 0) {
			textViewNotification.setVisibility(View.VISIBLE);
			listViewNotification.setVisibility(View.GONE);
			
		} else {
			textViewNotification.setVisibility(View.GONE);
			listViewNotification.setVisibility(View.VISIBLE);
			listNotification = notificationList;
		}

		dbHelper.open();
		// Every stored notification is marked read each time the list is loaded or cleared.
		dbHelper.setReadNotification();
		dbHelper.close();
		
		adapterNotification = new NotificationAdapter(viewContext, listNotification);
		listViewNotification.setAdapter(adapterNotification);
		
		listViewNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener reads listNotification at tap time, so after a reload the position
				// indexes the new list.
				String description = listNotification.get(position).message;
				String link = listNotification.get(position).link;
				
				Fragment fragment = new FragmentNotificationDetail();
				Bundle bundle = new Bundle();
				bundle.putString("description", description);
				bundle.putString("link", link);
				fragment.setArguments(bundle);
				
				FragmentManager fragmentManager = getFragmentManager();
				// Replaces the content of frameLayoutSliderMenu and adds the change to the back
				// stack, so pressing back returns to this list.
				fragmentManager.beginTransaction().replace(R.id.frameLayoutSliderMenu, fragment).addToBackStack(null).commit();
			}
		});
	}
}
