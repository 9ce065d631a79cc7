/*
 * Lists the tests the signed-in user holds and opens a detail screen for the tapped one. setValues
 * binds an adapter to listMyTest. When offline and a cached MyTest.txt exists under filePath, it
 * reads that file; otherwise it posts the user id to the package-list endpoint and writes the raw
 * reply to that file first. Either way LoadMyTest parses the file on a background thread into
 * listMyTest and refreshes the adapter afterwards, so the online path always passes through the
 * cache file. onDestroy shows the interstitial, drops the list references and cancels requests
 * tagged MY_TEST.
 */
package com.norneria.gpat;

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
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.blu.ServerHelper;
import module.adapter.MyTestAdapter;
import module.app.AppController;
import module.base.FragmentBase;
import module.base.LogUtil;
import module.bean.MyTest;
import module.deserializer.BaseDeserializerList;
import module.http.LocalRequest;
import module.http.ResponseData;

public class FragmentMyTest extends FragmentBase {
    private View view;
    /**
     * Serves as the analytics screen name and as the Volley tag that onDestroy cancels.
     */
    private String MY_TEST = "MY TEST";
    private ListView listViewMyTest;
    /**
     * The adapter and LoadMyTest share this one instance; LoadMyTest appends to it, and nothing in
     * this class clears it.
     */
    private List<MyTest> listMyTest;
    private MyTestAdapter adapterMyTest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_test, container, false);
        setTracker(MY_TEST);
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestInter = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();
        interstitial.loadAd(adRequestInter);
        createActionBar();
        initUI();
        setValues();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void createActionBar() {
        View viewActionBar = getActivity().getLayoutInflater().inflate(R.layout.action_bar_slider_menu, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        TextView textViewTitle = (TextView) viewActionBar.findViewById(R.id.textViewActionBarSliderMenuName);
        final ImageView imageViewActionBarIcon = (ImageView) viewActionBar.findViewById(R.id.imageViewActionBarSliderMenuIcon);
        textViewTitle.setText("My Test");

        imageViewActionBarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon finishes the hosting activity rather than popping this fragment.
                getActivity().finish();
            }
        });

        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(viewActionBar, params);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void initUI() {
        listViewMyTest = (ListView) view.findViewById(R.id.listViewMyTest);
    }

    private void setValues() {
        listMyTest = new ArrayList<>();
        // The adapter holds this same list instance, so an addAll followed by notifyDataSetChanged
        // is enough to refresh it.
        adapterMyTest = new MyTestAdapter(viewContext, listMyTest);
        listViewMyTest.setAdapter(adapterMyTest);
        listViewMyTest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands the package id over as the "packageId" argument; the detail fragment
                // replaces the slider-menu content, and Back returns here.
                String packageId = listMyTest.get(position).package_id;
                Fragment fragment = new FragmentMyTestDetail();
                Bundle bundle = new Bundle();
                bundle.putString("packageId", packageId);
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frameLayoutSliderMenu, fragment).addToBackStack(null).commit();
            }
        });

        // filePath comes from FragmentBase and is joined directly with "MyTest.txt", so it must
        // end with a separator; mkdir creates only the last directory level.
        File gallery = new File(filePath);
        if (!gallery.exists()) {
            gallery.mkdir();
        }
        String fileName = filePath + "MyTest.txt";
        File f = new File(fileName);
        // Offline: fall back to the cached list
        if (f.exists() && !isNetworkAvailable()) {
            LoadMyTest task = new LoadMyTest();
            task.execute(fileName);
        } else {
            // With a network the request is always made, even when a cache exists; with no cache
            // and no network it is also made and ends in the error handler.
            processPackageList();
        }
    }

    /**
     * Single-entry form with the stored user id; it returns null only if building the map throws.
     */
    private Map<String, String> getHttpMyTest() {
        Map<String, String> map = null;
        try {
            map = new HashMap<>();
            map.put("user_id", prefs.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    private void processPackageList() {
        showProgressDialog();
        final Map<String, String> params = getHttpMyTest();
        // A plain StringRequest keeps the body unparsed so it can be saved verbatim before
        // parsing.
        StringRequest strReq = new StringRequest(Request.Method.POST, ServerHelper.MY_TEST_PACKAGE_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.debug("response>>>>>>>>+++++++" + response);
                        // Overwrites the cache and starts LoadMyTest, so the list shown online is
                        // always parsed back from the saved file.
                        createFile(response);
                        dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ExamPrep", "Error: " + error.getMessage());
                dismissProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, MY_TEST);
    }

    public void createFile(String text) {
        String fileName = filePath + "MyTest.txt";
        // FileWriter without append replaces the old cache; if writing throws, no load starts and
        // the list stays empty.
        try (FileWriter fWriter = new FileWriter(fileName)) {
            fWriter.write(text);
            fWriter.flush();
            fWriter.close();
            LoadMyTest task = new LoadMyTest();
            task.execute(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a cached JSON file into MyTest items off the UI thread; params[0] is the file path.
     */
    public class LoadMyTest extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            LocalRequest<ResponseData> localRequest;
            ResponseData data = null;
            try {
                // Built with ResponseData as the envelope and MyTest as the element type, which is
                // why getData is cast to List<MyTest> below.
                localRequest = new LocalRequest<>(params[0], ResponseData.class, new BaseDeserializerList<>(ResponseData.class, MyTest.class));
                data = localRequest.normalJsonParsing();
                if (data.getResult().equalsIgnoreCase("success")) {
                    List<MyTest> list = (List<MyTest>) data.getData();
                    if (list != null) {
                        // Appended from the background thread; the adapter learns of the new rows
                        // only when onPostExecute notifies it.
                        listMyTest.addAll(list);
                    } else {
                        Toast.makeText(context, "please, try again...", Toast.LENGTH_LONG).show();
                        viewContext.finish();
                    }
                }
            } catch (Exception e) {
                LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
            }
            // Null data, left by a parse exception, maps to "failed"; otherwise the server's own
            // result string is passed on.
            return data == null ? "failed" : data.getResult();
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equalsIgnoreCase("failed")) {
                LogUtil.debug("result = "+result);
            }
            // The adapter is gone when the screen was left while the list loaded.
            if (adapterMyTest != null) {
                adapterMyTest.notifyDataSetChanged();
            }
            dismissProgressDialog();
            super.onPostExecute(result);
        }

    }

    @Override
    public void onDestroy() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
        view = null;
        listViewMyTest = null;
        listMyTest = null;
        adapterMyTest = null;
        // Cancelling by tag stops a pending list reply from being delivered after the fields above
        // have been nulled.
        AppController.getInstance().cancelPendingRequests(MY_TEST);
        super.onDestroy();
    }

}
