/*
 * Shows the signed-in user's name and course from stored preferences at once, then asks the
 * dashboard endpoint for that user's test statistics. The Volley request is tagged DASHBOARD, and
 * the response listener fills the statistic fields on success or shows a toast on failure. The
 * error listener only closes the dialog and logs. onDestroy nulls the views and cancels requests
 * under the same tag.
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
import module.bean.Dashboard;
import module.blu.ServerHelper;
import module.deserializer.BaseDeserializer;
import module.http.BaseHttpRequest;

public class FragmentDashboard extends FragmentBase {
	private View view;
	/**
	 * Serves as both the tracker screen name and the Volley request tag.
	 */
	private String DASHBOARD ="DASHBOARD"; 
	private TextView textViewDashboardFirstNm,textViewDashboardLastNm,textViewDashboardCourse;
	private TextView textViewDashboardTestAttempted,textViewDashboardAvePercentage;
	private TextView textViewDashboardTestRemain,textViewDashboardRecentTestStatus;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_dashboard, container, false);
		redirectToHomeIfNetworkNotAvailable();
		setTracker(DASHBOARD);
		initUI();
		processDashboard();
	    return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		redirectToHomeIfNetworkNotAvailable();
	}
	private void initUI(){
		textViewDashboardFirstNm=(TextView)view.findViewById(R.id.textViewDashboardFirstNm);
		textViewDashboardLastNm=(TextView)view.findViewById(R.id.textViewDashboardLastNm);
		textViewDashboardCourse=(TextView)view.findViewById(R.id.textViewDashboardCourse);
		textViewDashboardTestAttempted=(TextView)view.findViewById(R.id.textViewDashboardTestAttempted);
		textViewDashboardAvePercentage=(TextView)view.findViewById(R.id.textViewDashboardAvePercentage);
		textViewDashboardTestRemain=(TextView)view.findViewById(R.id.textViewDashboardTestRemain);
		textViewDashboardRecentTestStatus=(TextView)view.findViewById(R.id.textViewDashboardRecentTestStatus);
	}
	/**
	 * Builds the single user_id request parameter. If building it throws, the method returns null.
	 */
	private Map<String, String> getHttpDashboard(String userId) {
		Map<String, String> map = null;
		try {
			map = new HashMap<String, String>();
			map.put("user_id", userId);
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}
	private void processDashboard(){
		showProgressDialog();
		// Filled from preferences before the request, so these show even when the network call
		// fails.
		textViewDashboardFirstNm.setText(prefs.getFirstName());
		textViewDashboardLastNm.setText(prefs.getLastName());
		textViewDashboardCourse.setText(prefs.getStudyYear());
		
		Class<Dashboard> c = Dashboard.class;
		Map<String, String> params =getHttpDashboard(prefs.getUserId());

		BaseHttpRequest<Dashboard> strReq = new BaseHttpRequest<Dashboard>(ServerHelper.DASHBOARD, c, params, new Response.Listener<Dashboard>() {
		@Override
		public void onResponse(Dashboard response) {
			LogUtil.debug(response.toString() + "  " + response.getMessage()  + "  " + response.getResult());
			// hide the progress dialog
			dismissProgressDialog();
			// The result is matched case-insensitively. A value that is neither "success" nor
			// "failed" updates nothing.
			if (response.getResult().equalsIgnoreCase("success")) {
				LogUtil.debug(response.getMessage());
				if (response.attemted_exam!=null){
					textViewDashboardTestAttempted.setText(response.attemted_exam);
					}
				if (response.avg_per!=null){
					// avg_per must be numeric text. For example, "72.456" is shown as "72.46%".
					textViewDashboardAvePercentage.setText(String.format("%.2f",Float.valueOf(response.avg_per))+"%");
				}
				if (response.remainig_exam!=null){
					textViewDashboardTestRemain.setText(response.remainig_exam);
				}
				if (response.exam_name!=null){
					// For example, exam_name "Mock 1", rank "3" and percentage "80" give "Mock 1 :
					// 3 : 80%".
					textViewDashboardRecentTestStatus.setText(response.exam_name+" : "+response.rank+" : "+response.percentage +"%");
				}
					
			}
			if (response.getResult().equalsIgnoreCase("failed")) {
				Toast.makeText(context,response.getMessage(), Toast.LENGTH_SHORT).show();		
			}
		}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			VolleyLog.d("QuizApp", "Error: " + error.getMessage());
			// On error the statistic fields keep whatever the layout gave them.
			dismissProgressDialog();
				LogUtil.debug("<<< Error >>>"+ error.getMessage());
		}
	}, new BaseDeserializer<Dashboard>(Dashboard.class));
			// Adding request to volley request queue
			AppController.getInstance().addToRequestQueue(strReq, DASHBOARD);

		}

	@Override
	public void onDestroy() {
		view=null;
		textViewDashboardFirstNm=null;
		textViewDashboardLastNm=null;
		textViewDashboardCourse=null;
		textViewDashboardTestAttempted=null;
		textViewDashboardAvePercentage=null;
		textViewDashboardTestRemain=null;
		textViewDashboardRecentTestStatus=null;
		// Cancels requests under the DASHBOARD tag. The listener writes to the TextViews that were
		// just set to null above.
		AppController.getInstance().cancelPendingRequests(DASHBOARD);
		super.onDestroy();
	}

}
