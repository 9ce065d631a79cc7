/*
 * Shows a package's tests in three lists (all, new and completed) that a radio group switches
 * between. A tap opens the matching exam screen or result screen. Loading runs as a fixed chain.
 * The all-list arrives by POST, is written to a per-package cache file, and is parsed from that
 * file by LoadMyTestDetailAll, which then queues the new-list request. The handlers of that
 * request then queue the completed-list request. When the cache file exists and there is no
 * network, the chain starts at the file instead. packageId from the fragment arguments feeds every
 * request, the cache file name and the prefs written on a tap.
 */
package com.norneria.gpat;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.blu.ServerHelper;
import module.adapter.MyTestDetailAllAdapter;
import module.adapter.MyTestDetailCompleteAdapter;
import module.adapter.MyTestDetailNewAdapter;
import module.app.AppController;
import module.base.FragmentBase;
import module.base.LogUtil;
import module.bean.MyTestDetail;
import module.deserializer.BaseDeserializerList;
import module.http.BaseHttpRequest;
import module.http.LocalRequest;
import module.http.ResponseData;

public class FragmentMyTestDetail extends FragmentBase implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Serves both as the tracker name and as the request tag, so onDestroy can cancel every
	 * request this fragment queued.
	 */
	private String MY_TEST_DETAIL = "MY TEST DETAIL";
	
	private View view;
	private RadioGroup radioGroupMyTestDetail;
	private ListView listViewMyTestDetailAll;
	private ListView listViewMyTestDetailNew;
	private ListView listViewMyTestDetailComplete;
	private MyTestDetailAllAdapter adapterMyTestDetailAll;
	private MyTestDetailNewAdapter adapterMyTestDetailNew;
	private MyTestDetailCompleteAdapter adapterMyTestDetailComplete;
	/**
	 * Each list is handed to its adapter once in setValues and afterwards only grows through
	 * addAll, so an adapter shows new items after notifyDataSetChanged; assigning a new list
	 * object would leave its adapter showing the old one.
	 */
	private List<MyTestDetail> listMyTestAll;
	private List<MyTestDetail> listMyTestNew;
	private List<MyTestDetail> listMyTestComplete;
	
	/**
	 * Stays null when the fragment has no arguments; string concatenation then gives the cache
	 * file name MyTestDetail_null.txt.
	 */
	private String packageId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my_test_detail, container, false);
		setTracker(MY_TEST_DETAIL);

		Bundle bundle = getArguments();
		if (bundle != null) {
			packageId = bundle.getString("packageId");
			LogUtil.debug("packageId>>>>>>" + packageId);
		}
		
		// initUI must run first, because setValues sets adapters and listeners on the list views
		// that initUI looks up.
		initUI();
		setValues();
		
		return view;
	}

	@Override 
	public void onResume() { 
		super.onResume(); 
	} 
	
	private void initUI() {
		radioGroupMyTestDetail = (RadioGroup) view.findViewById(R.id.radioGroupMyTestDetail);
		listViewMyTestDetailAll = (ListView) view.findViewById(R.id.listViewMyTestDetailAll);
		listViewMyTestDetailNew = (ListView) view.findViewById(R.id.listViewMyTestDetailNew);
		listViewMyTestDetailComplete = (ListView) view.findViewById(R.id.listViewMyTestDetailComplete);
		
		radioGroupMyTestDetail.setOnCheckedChangeListener(this);
	}
	
	private void setValues() {
		listMyTestAll = new ArrayList<MyTestDetail>();
		adapterMyTestDetailAll = new MyTestDetailAllAdapter(viewContext, listMyTestAll);
		listViewMyTestDetailAll.setAdapter(adapterMyTestDetailAll);
		
		listMyTestNew = new ArrayList<MyTestDetail>();
		adapterMyTestDetailNew = new MyTestDetailNewAdapter(viewContext, listMyTestNew);
		listViewMyTestDetailNew.setAdapter(adapterMyTestDetailNew);
		
		listMyTestComplete = new ArrayList<MyTestDetail>();
		adapterMyTestDetailComplete = new MyTestDetailCompleteAdapter(viewContext, listMyTestComplete);
		listViewMyTestDetailComplete.setAdapter(adapterMyTestDetailComplete);
		
		// The cache file name is per package and is the same name createFile writes; for example,
		// package 7 gives filePath followed by MyTestDetail_7.txt.
		String fileName = filePath + "MyTestDetail_" + packageId + ".txt";
		File file = new File(fileName);
		// The cache is read only when it exists and the network is unavailable. With a network the
		// lists are always fetched again, and with neither a cache nor a network the fetch is
		// still attempted.
		if (file.exists() && !isNetworkAvailable()) {
			LoadMyTestDetailAll task = new LoadMyTestDetailAll();
			task.execute(fileName);
		} else {
			processMyTestDetailAll();
		}
		
		// Clears marks left from an earlier selection; every tap handler below sets them again
		// from the chosen item.
		prefs.setPositiveMark(null);
		prefs.setNegativeMark(null);
		
		listViewMyTestDetailAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Copies the tapped item's exam fields and the package id into prefs. The intent
				// carries no extras, so these prefs are the only exam data passed from here.
				prefs.setExamId(listMyTestAll.get(position).exam_id);
				prefs.setExamName(listMyTestAll.get(position).exam_name);
				prefs.setTotalQuestion(listMyTestAll.get(position).total_question);
				prefs.setExamDuration(listMyTestAll.get(position).exam_duration);
				prefs.setTotalMarks(listMyTestAll.get(position).total_mark);
				prefs.setPositiveMark(listMyTestAll.get(position).positive_mark);
				prefs.setNegativeMark(listMyTestAll.get(position).negative_mark);
				prefs.setPackageId(packageId);
				
				Intent intent = new Intent(viewContext, ActivityMyTestExamDetail.class);
				startActivity(intent);
			}
		});
		
		listViewMyTestDetailNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same as the all-list handler, but reads from listMyTestNew, so position indexes
				// the contents of the new list.
				prefs.setExamId(listMyTestNew.get(position).exam_id);
				prefs.setExamName(listMyTestNew.get(position).exam_name);
				prefs.setTotalQuestion(listMyTestNew.get(position).total_question);
				prefs.setExamDuration(listMyTestNew.get(position).exam_duration);
				prefs.setTotalMarks(listMyTestNew.get(position).total_mark);
				prefs.setPositiveMark(listMyTestNew.get(position).positive_mark);
				prefs.setNegativeMark(listMyTestNew.get(position).negative_mark);
				prefs.setPackageId(packageId);
				
				Intent intent = new Intent(viewContext, ActivityMyTestExamDetail.class);
				startActivity(intent);
			}
		});
		
		listViewMyTestDetailComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Completed tests go to ActivityMyTestResult with the exam id as the examId extra
				// rather than in prefs; setExamId is not called here, so prefs keeps any earlier
				// exam id.
				String examId = listMyTestComplete.get(position).exam_id;
				prefs.setExamName(listMyTestComplete.get(position).exam_name);
				prefs.setTotalQuestion(listMyTestComplete.get(position).total_question);
				prefs.setExamDuration(listMyTestComplete.get(position).exam_duration);
				prefs.setTotalMarks(listMyTestComplete.get(position).total_mark);
				prefs.setPositiveMark(listMyTestComplete.get(position).positive_mark);
				prefs.setNegativeMark(listMyTestComplete.get(position).negative_mark);
				prefs.setPackageId(packageId);
				
				Intent intent = new Intent(viewContext, ActivityMyTestResult.class);
				intent.putExtra("examId", examId);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Makes exactly one of the three list views visible for the checked button; an unknown id
		// leaves the visibility unchanged.
		switch (checkedId) {
		case R.id.radioButtonMyTestDetailAll:
			listViewMyTestDetailAll.setVisibility(View.VISIBLE);
			listViewMyTestDetailNew.setVisibility(View.GONE);
			listViewMyTestDetailComplete.setVisibility(View.GONE);
			break;
			
		case R.id.radioButtonMyTestDetailNew:
			listViewMyTestDetailAll.setVisibility(View.GONE);
			listViewMyTestDetailNew.setVisibility(View.VISIBLE);
			listViewMyTestDetailComplete.setVisibility(View.GONE);
			break;
			
		case R.id.radioButtonMyTestDetailComplete:
			listViewMyTestDetailAll.setVisibility(View.GONE);
			listViewMyTestDetailNew.setVisibility(View.GONE);
			listViewMyTestDetailComplete.setVisibility(View.VISIBLE);
			break;
	
		default:
			break;
		}
	}
	
	//region process My Test Detail All
	public class LoadMyTestDetailAll extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the thread that calls execute, before the parse starts on a
			// worker thread.
			showProgressDialog();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// Parses the cached JSON file named by params[0] into a ResponseData whose data is a
			// list of MyTestDetail.
			LocalRequest<ResponseData> localRequest = new LocalRequest<ResponseData>(params[0], ResponseData.class, new BaseDeserializerList<>(ResponseData.class, MyTestDetail.class));
			ResponseData data = localRequest.normalJsonParsing();
			
			// Items are added only when parsing returned data and the result equals success,
			// ignoring case; otherwise the all-list stays empty.
			if (data != null && data.getResult().equalsIgnoreCase("success")) {
				List<MyTestDetail> list = (List<MyTestDetail>) data.getData();
				listMyTestAll.addAll(list);
			}
			
			// The new-list request is queued whatever the parse gave, which keeps the chain going;
			// this only builds a request and adds it to the queue, even though it is called from
			// the worker thread.
			processMyTestDetailNew();
			
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Runs on the UI thread after doInBackground, so the all-list adapter refreshes once,
			// after the whole file has been parsed.
			adapterMyTestDetailAll.notifyDataSetChanged();
			dismissProgressDialog();
			super.onPostExecute(aVoid);
		}
	}
	
	/**
	 * Builds the POST form for the all-list from the user id in prefs, the package id and type 1.
	 * The other two builders differ only in the type: 2 fills the new list and 3 fills the
	 * completed list. Any exception yields null.
	 */
	private Map<String, String> getHttpMyTestDetailAll(){
		Map<String, String> map = null;

		try{
			map = new HashMap<String, String>();
			LogUtil.debug("User Id>>>>>>" + prefs.getUserId() + "packageId>>>>>>" + packageId);
			map.put("user_id", prefs.getUserId());
			map.put("package_id", packageId);
			map.put("type", "1");
			
		} catch (Exception e) {e.printStackTrace(); map = null;}

		return map;
	}

	private void processMyTestDetailAll() {
		showProgressDialog();

		Map<String, String> params = getHttpMyTestDetailAll();
		
		// Unlike the other two requests, this is a plain StringRequest, because the raw response
		// text must be saved to the cache file before it is parsed.
		StringRequest strReq = new StringRequest(Request.Method.POST, ServerHelper.MY_TEST_EXAM_LIST, new Response.Listener<String>() {
			@Override 
			public void onResponse(String response) {
				LogUtil.debug("response>>>>>>>>+++++++" + response);	
				// Saving the file also starts LoadMyTestDetailAll, so this is the only path by
				// which network data reaches listMyTestAll.
				createFile(response);
				dismissProgressDialog();
			}
			 
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error nothing is cached and the chain ends here, so neither the
				// new-list request nor the completed-list request is sent.
				VolleyLog.d("ExamApp", "Error: " + error.getMessage());
				dismissProgressDialog();
			}
		}){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				 // Returns the map built before the request was created, so the form is fixed at
				 // construction.
				 return params;
			}
		};

		AppController.getInstance().addToRequestQueue(strReq, MY_TEST_DETAIL);
	}
	//endregion
	
	//region process My Test Detail New
	private Map<String, String> getHttpMyTestDetailNew(){
		Map<String, String> map = null;

		try{
			map = new HashMap<String, String>();
			LogUtil.debug("User Id>>>>>>" + prefs.getUserId() + "packageId>>>>>>" + packageId);
			map.put("user_id", prefs.getUserId());
			map.put("package_id", packageId);
			map.put("type", "2");
			
		} catch (Exception e) {e.printStackTrace(); map = null;}

		return map;
	}

	private void processMyTestDetailNew() {
		
		Map<String, String> params = getHttpMyTestDetailNew();
		
		BaseHttpRequest<ResponseData> strReq = new BaseHttpRequest<>(ServerHelper.MY_TEST_EXAM_LIST, ResponseData.class, params,
				new Response.Listener<ResponseData>() {
					@Override
					public void onResponse(ResponseData response) {
						LogUtil.debug(response.toString() + "  " + response.getMessage() + "  " + response.getResult());
						try {

							// Both success and failed go on to the completed-list request, so that
							// list loads even when the new list has nothing; any other result text
							// ends the chain.
							if (response.getResult().equalsIgnoreCase("success")) {
								List<MyTestDetail> list = (List<MyTestDetail>) response.getData();
								listMyTestNew.addAll(list);
								adapterMyTestDetailNew.notifyDataSetChanged();

								processMyTestDetailComplete();
							}

							if (response.getResult().equalsIgnoreCase("failed")) {
								LogUtil.debug(response.getMessage());

								processMyTestDetailComplete();
							}

						} catch (Exception e) {
							// An exception in this handler, for example from the cast or addAll,
							// also ends the chain without sending the completed-list request.
							LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("ExamApp", "Error: " + error.getMessage());
						LogUtil.debug("<<< Error >>>" + error.getMessage());
						// A network error still moves on to the completed-list request.
						processMyTestDetailComplete();
					}
				}, new BaseDeserializerList<>(ResponseData.class, MyTestDetail.class));

		AppController.getInstance().addToRequestQueue(strReq, MY_TEST_DETAIL);
	}
	//endregion
	
	//region process My Test Detail Complete
	private Map<String, String> getHttpMyTestDetailComplete(){
		Map<String, String> map = null;
		
		try{
			map = new HashMap<String, String>();
			LogUtil.debug("User Id>>>>>>" + prefs.getUserId() + "packageId>>>>>>" + packageId);
			map.put("user_id", prefs.getUserId());
			map.put("package_id", packageId);
			map.put("type", "3");
			
		} catch (Exception e) {e.printStackTrace(); map = null;}
		
		return map;
	}
	
	private void processMyTestDetailComplete() {
		
		Map<String, String> params = getHttpMyTestDetailComplete();
		
		BaseHttpRequest<ResponseData> strReq = new BaseHttpRequest<>(ServerHelper.MY_TEST_EXAM_LIST, ResponseData.class, params,
				new Response.Listener<ResponseData>() {
					@Override
					public void onResponse(ResponseData response) {
						LogUtil.debug(response.toString() + "  " + response.getMessage() + "  " + response.getResult());
						
						// The completed-list response is the last step of the chain, so the
						// progress dialog is dismissed here whatever the result.
						dismissProgressDialog();
						
						if (response.getResult().equalsIgnoreCase("success")) {
							List<MyTestDetail> list = (List<MyTestDetail>) response.getData();
							listMyTestComplete.addAll(list);
							adapterMyTestDetailComplete.notifyDataSetChanged();
						}
						
						if (response.getResult().equalsIgnoreCase("failed")) {
							LogUtil.debug(response.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("ExamApp", "Error: " + error.getMessage());
						LogUtil.debug("<<< Error >>>" + error.getMessage());
						dismissProgressDialog();
					}
				}, new BaseDeserializerList<>(ResponseData.class, MyTestDetail.class));
		
		AppController.getInstance().addToRequestQueue(strReq, MY_TEST_DETAIL);
	}
	//endregion
	
	public void createFile(String response) {
		// Same name setValues checks, so a later start without a network finds this file.
		String fileName = filePath + "MyTestDetail_" + packageId + ".txt";
		File gallery = new File(filePath);
		// mkdir creates only the last directory of filePath, so its parent must already exist for
		// the write to succeed.
		if (!gallery.exists()) {
			gallery.mkdir();
		}
		try (FileWriter fWriter = new FileWriter(fileName)) {
			fWriter.write(response);
			fWriter.flush();
			fWriter.close();
			
			// Starts only after the write succeeds; if writing throws, the exception is printed
			// and no parsing or later requests follow.
			LoadMyTestDetailAll task = new LoadMyTestDetailAll();
			task.execute(fileName);
			
		} catch (Exception e) {e.printStackTrace();}
	}
	
	@Override
	public void onDestroy() {
		view = null;
		radioGroupMyTestDetail = null;
		listViewMyTestDetailAll = null;
		listViewMyTestDetailNew = null;
		listViewMyTestDetailComplete = null;
		packageId = null;
		
		// Cancels queued requests by the shared tag, so their callbacks do not run after the views
		// above are set to null.
		AppController.getInstance().cancelPendingRequests(MY_TEST_DETAIL);
		super.onDestroy();
	}
}
