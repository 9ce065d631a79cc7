/*
 * Runs the app's home screen. onCreate builds a custom action bar with an unread-notification
 * badge, wires three shortcut panels and a twelve-item menu grid, then may show a rate-this-app
 * dialog and a daily coupon dialog. The advertisements, the coupon and the user's package status
 * are fetched with Volley requests queued under the HOME tag. Their callbacks fill the pager,
 * build a dialog or set a preference flag. Once ads arrive, a Timer moves the advertisement pager
 * every few seconds. Nearly every menu choice opens ActivitySliderMenu with a drawerListPosition
 * extra, and onDestroy cancels the timer and the tagged requests.
 */
package com.norneria.gpat;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import module.adapter.GridMenuAdapter;
import module.adapter.HomeViewPagerAdapter;
import module.app.AppController;
import module.base.ActivityBase;
import module.base.LogUtil;
import module.bean.Advertise;
import module.bean.Coupon;
import module.bean.MyTest;
import module.blu.ServerHelper;
import module.db.DBHelper;
import module.deserializer.BaseDeserializerList;
import module.http.BaseHttpRequest;
import module.http.ResponseData;

/**
 * Home screen with an advertisement slide show, the menu grid and shortcuts
 * to the user's profile, packages and tests.
 *
 */
public class ActivityHome extends ActivityBase implements OnClickListener,
		OnPageChangeListener {
	private static ImageView[] dotsImage;
	private ViewPager viewPagerHome;
	private LinearLayout dotsLayout;

	/**
	 * Created only by pageSwitcher after advertisements load. It stays null if that never happens,
	 * which is why onDestroy checks it before cancelling.
	 */
	private Timer timer;
	private HomeViewPagerAdapter viewPagerAdapter;
	/**
	 * Shared list instance: the adapter is built around it, the advertisement response appends
	 * into it, and RemindTask reads its size to know when to wrap around.
	 */
	private List<Advertise> listAdvertises;

	private LinearLayout linearHomeMyProfile;
	private LinearLayout linearHomePackages;
	private LinearLayout linearHomeMyTests;

	private GridView gridViewHomeMenuList;
	/**
	 * Used both as the analytics tracker name and as the Volley request tag, so onDestroy can
	 * cancel every request this screen queued.
	 */
	private String HOME = "HOME";
	private TextView textViewunreadnotification;
	private GridMenuAdapter gridMenuAdapter;
	/**
	 * Index of the next slide RemindTask will show; it is only read and written on the UI thread
	 * through runOnUiThread.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		setTracker(HOME);
		createActionBar();
		// initUI must run before setValues, which uses the views it looks up; createActionBar runs
		// first and already reads the notification count, so the badge is filled straight away.
		initUI();
		setValues();
		showRatingThisAppDialog();
		showDailyCoupon();

	}

	private void showDailyCoupon() {
		// The coupon request is sent only when the stored value equals "1", ignoring case. The "0"
		// is written as soon as the request is queued, not when the dialog appears, so it is
		// written even if the request later fails.
		if(prefs.getCouponDilogOpenTime().equalsIgnoreCase("1")){
			displayCouponDilog();
			prefs.setNextCouponDisplayTime("0");
		}
		
	}

	private void displayCouponDilog() {
		// The request carries no parameters; BaseDeserializerList is given Coupon.class, so
		// getData() is cast to a list of Coupon.
		Class responseClass = ResponseData.class;
		Map<String, String> param = new HashMap<String, String>();
		BaseHttpRequest baseHttpRequest = new BaseHttpRequest(ServerHelper.COUPONCODE,
				responseClass, param, new Response.Listener<ResponseData>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(ResponseData response) {
						if (response.getResult().equalsIgnoreCase("success")) {

							// Stored in a field so the button listener below reads the same list;
							// only the first coupon is ever shown.
							coupons = (List<Coupon>) (response.getData());
							final Dialog dialogCoupon = new Dialog(
									ActivityHome.this);
							dialogCoupon
									.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogCoupon.setContentView(R.layout.dialog_couponcode);
							dialogCoupon.getWindow().setLayout(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							dialogCoupon.getWindow().setBackgroundDrawable(new ColorDrawable(
					                android.graphics.Color.TRANSPARENT));
							ImageView img = (ImageView) dialogCoupon.findViewById(R.id.imageviewCoupon);
							TextView textView = (TextView) dialogCoupon.findViewById(R.id.textViewcoupon);
							dialogCoupon.setCanceledOnTouchOutside(true);
							// the dialog is only shown once the coupon image has loaded
							Picasso
							.with(getApplicationContext())
							.load(coupons.get(0).coupon_img)
							.into(img,new com.squareup.picasso.Callback(){

								@Override
								public void onError() {
									
								}

								@Override
								public void onSuccess() {
									// The dialog is shown only from this success callback; onError
									// above does nothing, so a failed image load means no dialog
									// appears.
									dialogCoupon.show();
									
								}
								
							});
							// Html.fromHtml renders markup in coupon_info, so tags in it show as
							// formatting rather than as raw text.
							textView.setText(Html.fromHtml(coupons.get(0).coupon_info));
							
							Button buttoncoupon = (Button) dialogCoupon
									.findViewById(R.id.buttoncoupon);
							// A non-empty coupon_link makes the button open that address in a
							// browser. A null or empty link makes it open the packages screen,
							// drawer position 13, the same as the packages shortcut.
							if(coupons.get(0).coupon_link!=null && coupons.get(0).coupon_link.length()>0){
								buttoncoupon.setText("Visit Website");
							}else{
								buttoncoupon.setText("Get Packgages");
							}
							buttoncoupon
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View view) {
											if(coupons.get(0).coupon_link!=null && coupons.get(0).coupon_link.length()>0)
										    {
												Intent i = new Intent(Intent.ACTION_VIEW);
												i.setData(Uri.parse(coupons.get(0).coupon_link));
												startActivity(i);
												
										    }else{
										    	// Only this branch is gated by isOnline; the dialog
										    	// is dismissed in both branches.
										    	if (isOnline()) {
													Intent intent = new Intent(
															ActivityHome.this,
															ActivitySliderMenu.class);
													intent.putExtra(
															"drawerListPosition",
															13);
													startActivity(intent);
												}
										    }
											dialogCoupon.dismiss();
										}
									});
						

						} else {
							// Any result other than "success" only logs the server message, and no
							// dialog is built.
							Log.d("Error in Coupon", response.getMessage());
					
						}

					}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The empty-string concatenation turns a null error message into the text "null",
				// because Log.d needs a non-null message.
				Log.d("Error in Coupon", error.getMessage()+"");
			}
		}, new BaseDeserializerList(ResponseData.class, Coupon.class));

		AppController.getInstance().addToRequestQueue(baseHttpRequest, HOME);
		
	}
	 private List<Coupon> coupons;

	/**
	 * method is user to create ActionBar
	 */
	private void createActionBar() {
		View viewActionBar = getLayoutInflater().inflate(
				R.layout.action_bar, null);

		// The custom view wraps its width, fills the bar's height and is centred.
		android.support.v7.app.ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		TextView textViewTitle = (TextView) viewActionBar
				.findViewById(R.id.textViewActionBarName);

		FrameLayout frameLayout = (FrameLayout) viewActionBar
				.findViewById(R.id.frameLayoutnotification);
		frameLayout.setVisibility(View.VISIBLE);
		textViewunreadnotification = (TextView) viewActionBar
				.findViewById(R.id.textviewnotificationunread);
		// Called only after textViewunreadnotification is assigned, because notificationProcess
		// writes to that view.
		notificationProcess();

		ImageView imageViewActionBarIcon = (ImageView) viewActionBar
				.findViewById(R.id.imageViewActionBarIcon);

		textViewTitle.setText(getResources().getString(R.string.norneria));
		textViewTitle.setTextSize(18);
		imageViewActionBarIcon.setVisibility(View.VISIBLE);

		imageViewActionBarIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityHome.this,
						ActivitySliderMenu.class);
				// Tapping the icon opens the slider menu at drawer position 7.
				intent.putExtra("drawerListPosition", 7);
				startActivity(intent);

			}

		});

		// The title and home icon are turned off so that only the custom view shows.
		actionBar.setCustomView(viewActionBar, params);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * method is use to initialize views
	 */
	private void initUI() {
		// inflate views from layout

		viewPagerHome = (ViewPager) findViewById(R.id.viewPagerHome);
		dotsLayout = (LinearLayout) findViewById(R.id.image_count);

		linearHomeMyProfile = (LinearLayout) findViewById(R.id.linearHomeMyProfile);
		linearHomePackages = (LinearLayout) findViewById(R.id.linearHomePackages);
		linearHomeMyTests = (LinearLayout) findViewById(R.id.linearHomeMyTests);

		gridViewHomeMenuList = (GridView) findViewById(R.id.gridViewHomeMenuList);

		// set OnClick listener to views
		linearHomeMyProfile.setOnClickListener(this);
		linearHomePackages.setOnClickListener(this);
		linearHomeMyTests.setOnClickListener(this);

	}

	/**
	 * method is use to set util data
	 */
	private void setValues() {
		// Advertisements are requested only when a network is available; otherwise no adapter is
		// set on the pager here.
		if (isNetworkAvailable()) {
			processViewPager();
		}
		viewPagerHome.setCurrentItem(0);
		viewPagerHome.setOnPageChangeListener(this); 
		// btn_nm and btn are parallel arrays of equal length, so label i and icon i describe grid
		// position i, which displayView maps to a screen.
		gridMenuAdapter = new GridMenuAdapter(getApplicationContext(),btn_nm, btn);
		gridViewHomeMenuList.setAdapter(gridMenuAdapter);
		// onRestart repeats this call to refresh the grid's unread badge.
		gridMenuAdapter.setUnreadNotification();
		gridViewHomeMenuList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						displayView(position);
					}
				});
	}
	private void notificationProcess() {
		// Opens the database, reads the unread count and closes it again before the view is
		// touched.
		DBHelper mDB = DBHelper.getInstance(this);
		mDB.open();
		String count = String.valueOf(mDB.getUnreadNotification());
		mDB.close();
		// The count is compared as text: 0 hides the badge, while a count of 3 shows it with the
		// text "3".
		if (count.equals("0"))
			textViewunreadnotification.setVisibility(View.GONE);
		else {
			textViewunreadnotification.setVisibility(View.VISIBLE);
			textViewunreadnotification.setText(count);
		}

	}

	protected void showRatingThisAppDialog() {
		// A stored value of 2 is first turned into a rate-later record. The dialog then appears
		// only when the value is positive and the saved rate-later time, in milliseconds, is at or
		// before now.
		if (2 == prefs.isUserRatedTheApp()) {
			prefs.setUserRatedLater();
		}
		if (prefs.isUserRatedTheApp() > 0) {
			if (prefs.getUserRateLaterTime() <= System.currentTimeMillis())
				processRateAndReview();
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	public void setBullet() {
	}

	public void pageSwitcher(int seconds) {
		// Each call creates a new Timer. The task runs at once and then every seconds*1000 ms, so
		// pageSwitcher(3) moves the pager every 3000 ms.
		timer = new Timer();
		timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000);

	}

	/**
	 * Runs on the Timer's background thread, so the pager is changed through runOnUiThread.
	 */
	class RemindTask extends TimerTask {

		@Override
		public void run() {
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With three ads, the ticks show slides 0, 1 and 2. When page reaches 3 it
						// is reset, slide 0 is shown and page becomes 1, so the slide show loops.
						if (page >= listAdvertises.size()) {
							page = 0;
							viewPagerHome.setCurrentItem(page++);
						} else {
							viewPagerHome.setCurrentItem(page++);
						}
					}
				});
			} catch (Exception e) {
				// Any exception is only logged, and the timer keeps running.
				LogUtil.debug("Exception > " + e + " message = "
						+ e.getMessage());
			}
		}
	}

	/**
	 * ViewPager Adapter
	 */
	private void processViewPager() {
		// The adapter is attached with an empty list before the request is sent. The response
		// later fills that same list and notifies the adapter.
		listAdvertises = new ArrayList<Advertise>();
		viewPagerAdapter = new HomeViewPagerAdapter(this, listAdvertises);
		viewPagerHome.setAdapter(viewPagerAdapter);
		Class reponseClass = ResponseData.class;
		Map<String, String> params = new HashMap<String, String>();
		BaseHttpRequest strReq = new BaseHttpRequest(ServerHelper.ADVERTISE_LIST,
				reponseClass, params, new Response.Listener<ResponseData>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(ResponseData response) {
						LogUtil.debug(response.toString() + "  "
								+ response.getMessage() + "  "
								+ response.getResult());
						if (response.getResult()
								.equalsIgnoreCase("success")) {
							List<Advertise> list = (List<Advertise>) (response
									.getData());
							// Only a "success" result adds the ads and starts the page switcher,
							// at 3 seconds per slide.
							listAdvertises.addAll(list);
							viewPagerAdapter.notifyDataSetChanged();
							setBullet();
							pageSwitcher(3);
						}
						// A "failed" result shows the server message as a toast. Any other result
						// is ignored, and network errors below are only logged.
						if (response.getResult()
								.equalsIgnoreCase("failed")) {
							Toast.makeText(getApplicationContext(),
									response.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Prarmaglimps",
								"Error: " + error.getMessage());
						LogUtil.debug("<<< Error >>>" + error.getMessage());

					}
				}, new BaseDeserializerList(ResponseData.class,
						Advertise.class));

		AppController.getInstance().addToRequestQueue(strReq, HOME);
	}

	@Override
	public void onClick(View v) {
		// The three shortcut panels open the slider menu at drawer positions 12, 13 and 14, each
		// only when isOnline is true.
		switch (v.getId()) {
		case R.id.linearHomeMyProfile:
			if (isOnline()) {
				Intent intent = new Intent(ActivityHome.this,
						ActivitySliderMenu.class);
				intent.putExtra("drawerListPosition",
						12);
				startActivity(intent);
			}
			break;

		case R.id.linearHomePackages:
			if (isOnline()) {
				Intent intent = new Intent(ActivityHome.this,
						ActivitySliderMenu.class);
				intent.putExtra("drawerListPosition", 13);
				startActivity(intent);
			}
			break;

		case R.id.linearHomeMyTests:
			// The tests shortcut also needs the package flag that processPackageList sets from
			// onResume; without it a notice dialog is shown instead.
			if(!prefs.getPackageBuy()){
				dialogNoTest();
			}else{
			if (isOnline()) {
				Intent intent = new Intent(ActivityHome.this,
						ActivitySliderMenu.class);
				intent.putExtra("drawerListPosition", 14);
				startActivity(intent);
			}
			}
			break;

		}

	}

	/**
	 * Labels for the menu grid. Their order must match btn and the cases in displayView; for
	 * example, index 11 LOGOUT is case 11.
	 */
	private String btn_nm[] = { "GPAT CONCEPT", "MCQs", "CURRENT AFFAIR",
			"PHARMA NEWS", "JOBS", "DOWNLOAD", "INVITE", "INBOX", "SETTINGS",
			"REPORT", "CONTACT US", "LOGOUT" };

	/**
	 * Icons in the same order as btn_nm. Adding an entry to one array needs a matching entry in
	 * the other and a new case in displayView.
	 */
	private int btn[] = { R.drawable.gpat_concept, R.drawable.mcq,
			R.drawable.current_affier, R.drawable.pharmarnews,
			R.drawable.jobs, R.drawable.download, R.drawable.invite,
			R.drawable.inbox, R.drawable.settings, R.drawable.report,
			R.drawable.contact_us, R.drawable.logout };

	@TargetApi(11)
	private void displayView(int position) {

		// Grid positions differ from drawer positions. Grid 2 and 3 go to drawer 15 and 16, 4 and
		// 5 go to 2 and 3, and 7 to 10 go to 5, 6, 10 and 11. Grid positions 6 and 11 never open
		// the slider menu.
		switch (position) {
		case 0:
			if (isOnline()) {
				Intent intent = new Intent(ActivityHome.this,
						ActivitySliderMenu.class);
				intent.putExtra("drawerListPosition", 0);
				startActivity(intent);
			}
			break;
		case 1:
			if (isOnline()) {
				Intent intent = new Intent(ActivityHome.this,
						ActivitySliderMenu.class);
				intent.putExtra("drawerListPosition", 1);
				startActivity(intent);
			}
			break;
		case 2:
			if (isOnline()) {
				Intent intent = new Intent(ActivityHome.this,
						ActivitySliderMenu.class);
				intent.putExtra("drawerListPosition", 15);
				startActivity(intent);
			}
			break;
		case 3:
			if (isOnline()) {
				Intent intent = new Intent(ActivityHome.this,
						ActivitySliderMenu.class);
				intent.putExtra("drawerListPosition", 16);
				startActivity(intent);
			}
			break;
		case 4:
			if (isOnline()) {
				Intent intent = new Intent(ActivityHome.this,
						ActivitySliderMenu.class);
				intent.putExtra("drawerListPosition", 2);
				startActivity(intent);
			}
			break;
		case 5:
			if (isOnline()) {
				Intent intent = new Intent(ActivityHome.this,
						ActivitySliderMenu.class);
				intent.putExtra("drawerListPosition", 3);
				startActivity(intent);
			}
			break;

		case 6:
			processInviteFriend();
			break;
		case 7:
			if (isOnline()) {
				Intent intent = new Intent(ActivityHome.this,
						ActivitySliderMenu.class);
				intent.putExtra("drawerListPosition", 5);
				startActivity(intent);
			}
			break;
		case 8:
			if (isOnline()) {
				Intent intent = new Intent(ActivityHome.this,
						ActivitySliderMenu.class);
				intent.putExtra("drawerListPosition", 6);
				startActivity(intent);
			}
			break;
		case 9:
			if (isOnline()) {
				Intent intent = new Intent(ActivityHome.this,
						ActivitySliderMenu.class);
				intent.putExtra("drawerListPosition", 10);
				startActivity(intent);
			}
			break;
		case 10:
			if (isOnline()) {
				Intent intent = new Intent(ActivityHome.this,
						ActivitySliderMenu.class);
				intent.putExtra("drawerListPosition", 11);
				startActivity(intent);
			}
			break;

		case 11:
			// Logout is not gated by isOnline. It opens the login screen, clears the stored user
			// and finishes this activity so it does not stay on the back stack.
			Intent intent = new Intent(ActivityHome.this, ActivityLogin.class);
			startActivity(intent);
			prefs.clearUser();
			finish();
			break;

		}
	}

	private void processInviteFriend() {
		final Dialog dialogInviteFriend = new Dialog(ActivityHome.this);
		dialogInviteFriend.setTitle(getResources().getString(
				R.string.invite_friend));
		dialogInviteFriend.setContentView(R.layout.dialog_invite_friend);
		dialogInviteFriend.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		Button buttonInviteFriendShare = (Button) dialogInviteFriend
				.findViewById(R.id.buttonInviteFriendDialogShare);
		buttonInviteFriendShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a plain-text share with the app name as subject and the invite message as
				// body, offered through a chooser.
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				// With this flag, the system removes the chosen share activity when the task is
				// reset.
				share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

				share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
						R.string.app_name));
				share.putExtra(Intent.EXTRA_TEXT, getResources().getString(
						R.string.invite_msg));

				startActivity(Intent.createChooser(share, "Share link!"));
				dialogInviteFriend.dismiss();

			}

		});

	
		dialogInviteFriend.show();

	}
	private void dialogNoTest() {
		final Dialog dialogInviteFriend = new Dialog(ActivityHome.this);
		dialogInviteFriend
				.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reuses the invite dialog layout, then overwrites its text and button label so it acts as
		// a simple notice.
		dialogInviteFriend.setContentView(R.layout.dialog_invite_friend);
		dialogInviteFriend.getWindow().setLayout(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView textViewInviteFriendInfo = (TextView) dialogInviteFriend
				.findViewById(R.id.textViewInviteFriendInfo);
		Button buttonInviteFriendShare = (Button) dialogInviteFriend
				.findViewById(R.id.buttonInviteFriendDialogShare);
		textViewInviteFriendInfo.setText("You have not Subscribed any Package(s) yet. Subscribed package first to open Test(s).");
		buttonInviteFriendShare.setText("OK");
		buttonInviteFriendShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialogInviteFriend.dismiss();

			}

		});

		dialogInviteFriend.show();
	
	}
	/**
	 * Builds the user_id parameter for the package request, and returns null if building it
	 * throws.
	 */
	private Map<String, String> getHttpMyTest() {
		Map<String, String> map = null;
		try {
			map = new HashMap<String, String>();

			map.put("user_id", prefs.getUserId());

		} catch (Exception e) {
			e.printStackTrace();

			LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
			map = null;
		}
		return map;
	}

	/**
	 * method is use to check whether the user has bought any package
	 */
	private void processPackageList() {
		Class responseClass = ResponseData.class;
		Map<String, String> params = getHttpMyTest();

		BaseHttpRequest strReq = new BaseHttpRequest<>(
				ServerHelper.MY_TEST_PACKAGE_LIST, responseClass, params,
				new Response.Listener<ResponseData>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(ResponseData response) {
						LogUtil.debug(response.toString() + "  "
								+ response.getMessage() + "  "
								+ response.getResult());
						// "success" sets the package flag true and "failed" sets it false. Any
						// other result, or a network error, leaves the previous value, which the
						// tests shortcut then reads.
						if (response.getResult().equalsIgnoreCase(
								"success")) {

							LogUtil.debug(">>>>>>>>>>>>>>>>>>>>>>>>>"
									+ response.toString() + "  "
									+ response.getMessage() + "  "
									+ response.getResult());
							prefs.setPackageBuy(true);
						}

						if (response.getResult().equalsIgnoreCase(
								"failed")) {
							LogUtil.debug(response.getMessage() + ">>>>>><>" + response.getResult());
							prefs.setPackageBuy(false);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Prarmaglimps",
								"Error: " + error.getMessage());
						LogUtil.debug("<<< Error >>>" + error.getMessage());
					}
				}, new BaseDeserializerList(ResponseData.class, MyTest.class));
		AppController.getInstance().addToRequestQueue(strReq, HOME);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the package flag and the badge are refreshed each
		// time. With no network the flag is set true, so the tests shortcut is not blocked
		// offline.
		if (isNetworkAvailable()) {
			processPackageList();
		}else{
			prefs.setPackageBuy(true);
		}
		notificationProcess();

	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart only follows onStop, so the grid's unread badge is refreshed after the user
		// comes back from another screen.
		gridMenuAdapter.setUnreadNotification();
	}

	private void processRateAndReview() {
		final Dialog dialogRateThisApp = new Dialog(ActivityHome.this);
		dialogRateThisApp.setTitle(getResources().getString(R.string.thank_you));
		dialogRateThisApp.setContentView(R.layout.dialog_rate_and_review);
		dialogRateThisApp.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		Button buttonRateThisAppRemindLater = (Button) dialogRateThisApp
				.findViewById(R.id.buttonRateThisAppRemindLater);
		Button buttonRateThisAppRateNow = (Button) dialogRateThisApp
				.findViewById(R.id.buttonRateThisAppRateNow);
		buttonRateThisAppRemindLater.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records a rate-later entry, whose stored time showRatingThisAppDialog compares
				// against the current time.
				prefs.setUserRatedLater();
				dialogRateThisApp.dismiss();
			}

		});

		buttonRateThisAppRateNow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The app is marked rated only when the store intent starts. If no app handles the
				// market URI, the web store page opens instead and the rated mark is skipped.
				if (isOnline()) {
					String appPackageName = context.getPackageName();
					String strUrl = "market://details?id=" + appPackageName;
					Uri uri = Uri.parse(strUrl);
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivityForResult(goToMarket, 22);
						prefs.setUserRatedTheApp();
					} catch (ActivityNotFoundException exc) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://play.google.com/store/apps/details?id="
										+ context.getPackageName())));
						LogUtil.debug("Exception > " + exc + " message = "
								+ exc.getMessage());
					}
				}
				dialogRateThisApp.dismiss();
			}

		});

		dialogRateThisApp.show();
	}

	@Override
	protected void onDestroy() {
		// The timer exists only if ads loaded; cancelling it stops RemindTask from posting pager
		// changes after the activity is gone.
		if (timer != null) {
			timer.cancel();

		}
		viewPagerHome = null;
		dotsLayout = null;

		timer = null;
		viewPagerAdapter = null;
		listAdvertises = null;

		linearHomeMyProfile = null;
		linearHomePackages = null;
		linearHomeMyTests = null;

		gridViewHomeMenuList = null;
		// Cancels any still-pending request queued with the HOME tag, which all three requests
		// here use, before the base class tears down.
		AppController.getInstance().cancelPendingRequests(HOME);
		super.onDestroy();
	}

}
