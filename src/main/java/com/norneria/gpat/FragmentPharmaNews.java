/*
 * Shows pharma news from a local database and fetches newer items from the server. On creation it
 * loads an interstitial ad, installs a custom action bar, reads the highest stored news id and
 * shows stored news through LoadNews. If that id is "0" it asks before downloading; otherwise it
 * requests news automatically when the network is up, sending that id. A successful reply is
 * written to the database by AddPharmaNews on a background thread, which then runs LoadNews again
 * so the list always reflects the database. The list field is shared between LoadNews and the item
 * click handler, which opens FragmentPharmaNewsDetail.
 */
package com.norneria.gpat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.adapter.PharmaNewsListAdapter;
import module.app.AppController;
import module.base.FragmentBase;
import module.base.LogUtil;
import module.bean.PharmaNews;
import module.blu.ServerHelper;
import module.deserializer.BaseDeserializerList;
import module.http.BaseHttpRequest;
import module.http.ResponseData;

public class FragmentPharmaNews extends FragmentBase {

    private static final String TAG = "PHARMA NEWS";
    private View view;
    private ListView listviewpharma;
    private PharmaNewsListAdapter pharmaNewsListAdapter;
    /**
     * The code treats "0" as "nothing stored yet" and asks the user before the first download
     * instead of fetching automatically.
     */
    private String lastPhramNewsId = "0";
    //InterstitialAd
    private InterstitialAd interstitial;

    //List
    private List<PharmaNews> list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the root of fragment_pharma_news
        // are not applied against a container.
        view = inflater.inflate(R.layout.fragment_pharma_news, null);
        //Check network
        redirectToHomeIfNetworkNotAvailable();
        //Set Tracker
        setTracker(TAG);

        // The ad is requested here but only shown in onDestroy, and only if it has finished
        // loading by then.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequestInter = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("").build();
        interstitial.loadAd(adRequestInter);

        listviewpharma = (ListView) view.findViewById(R.id.listViewPharmaNews);
        list = new ArrayList<>();
        // createActionBar casts the host to ActionBarActivity, so this fragment needs that kind of
        // activity or the cast fails.
        createActionBar();
        setValues();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //Check network
        redirectToHomeIfNetworkNotAvailable();
    }

    private void createActionBar() {
        //Get ActionBar View from layout
        View viewActionBar = getActivity().getLayoutInflater().inflate(R.layout.action_bar_slider_menu, null);
        //Parameters for ActionBar
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );
        TextView textViewTitle  = (TextView) viewActionBar.findViewById(R.id.textViewActionBarSliderMenuName);
        ImageView imageViewActionBarIcon  = (ImageView) viewActionBar.findViewById(R.id.imageViewActionBarSliderMenuIcon);

        //Text for ActionBar
        textViewTitle.setText(TAG);

        // The icon finishes the whole hosting activity rather than popping this fragment off the
        // back stack.
        imageViewActionBarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Close the hosting activity
                getActivity().finish();
            }
        });

        //Call ActionBar
        ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
        // The custom view replaces the title: the default home icon and title are hidden while the
        // up affordance stays enabled.
        actionBar.setCustomView(viewActionBar, params);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void setValues() {
        // Reads the list field at tap time; LoadNews builds the adapter from that same list, so
        // positions line up with the rows shown.
        listviewpharma.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String description = list.get(position).news_detail;
                String title = list.get(position).news_name;
                String time = list.get(position).created_date;
                Fragment fragment = new FragmentPharmaNewsDetail();
                Bundle bundle = new Bundle();
                bundle.putString("description", description);
                bundle.putString("title", title);
                bundle.putString("time", time);
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.frameLayoutSliderMenu, fragment).addToBackStack(null).commit();
            }
        });
        //Get the last stored news id to request only newer news
        dbHelper.open();
        // The database is opened and closed around this single query, which runs on the main
        // thread before anything is shown.
        lastPhramNewsId = String.valueOf(dbHelper.getMaxPharmaNewsId());
        dbHelper.close();
        Log.e("Last News Id", lastPhramNewsId);

        // Stored news is shown first, before any download, so the list appears even when there is
        // no network.
        LoadNews loadNews = new LoadNews();
        loadNews.execute();
        // First-run path: the dialog does not check the network, and Download opens the progress
        // dialog before processNewsPharma opens it again; Cancel leaves only the stored news.
        if (lastPhramNewsId.equals("0")) {
            //open dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Pharam News");
            builder.setMessage("Do you want to download news?")
                    .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            showProgressDialog();
                            processNewsPharma();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            // Create the AlertDialog object and show it
            AlertDialog alert = builder.create();
            alert.show();
        }

        // Automatic refresh only when news is already stored and the network is up: a stored max
        // id of 42 sends news_id "42" with no dialog, while no network shows stored news only.
        if (isNetworkAvailable() && !lastPhramNewsId.equals("0")) {
            processNewsPharma();
        }
    }

    /*************************************************************************************
     * processNewsPharma->()
     * 				requesting to server
     *************************************************************************************/
    private void processNewsPharma() {
        //open progress dialog
        showProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        // The server request carries the highest stored id, taken from the database just before.
        params.put("news_id", lastPhramNewsId);
        BaseHttpRequest<ResponseData> request = new BaseHttpRequest<ResponseData>
                (
                        ServerHelper.PHARMA_NEWS,
                        ResponseData.class,
                        params,

                        new Response.Listener<ResponseData>() {
                            @Override
                            public void onResponse(ResponseData response) {
                                LogUtil.debug(response.toString() + "  " + response.getMessage() + "  " + response.getResult());
                                //close progress dialog
                                dismissProgressDialog();
                                if (response.getResult().equalsIgnoreCase("success")) {
                                    // This local list shadows the field and holds only the new
                                    // server batch; the rows shown come from the database
                                    // afterwards.
                                    List<PharmaNews> list = (List<PharmaNews>) response.getData();
                                    LogUtil.debug("--- List Size : " + list.size());
                                    // Writes the batch off the main thread; the screen refreshes
                                    // only after the write, through LoadNews in onPostExecute.
                                    AddPharmaNews pharmaNews = new AddPharmaNews(list);
                                    pharmaNews.execute();
                                }
                                if (response.getResult().equalsIgnoreCase("failed")) {

                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors only log and close the dialog; the stored news already shown
                        // stays in place.
                        VolleyLog.d("GpatApp", "Error: " + error.getMessage());
                        //dismiss progress dialog
                        dismissProgressDialog();
                        LogUtil.debug("<<< Error >>>" + error.getMessage());

                    }
                },
                        new BaseDeserializerList<ResponseData>(ResponseData.class, PharmaNews.class)
                );
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request, TAG);
    }

    @Override
    public void onDestroy() {
        // Shows the interstitial while the fragment is being destroyed, only if loading has
        // finished; otherwise no ad appears.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
        AppController.getInstance().cancelPendingRequests(TAG);
        super.onDestroy();
    }

    /**
     * Inner class, so it reaches the fragment's dbHelper and can start LoadNews when the write is
     * done.
     */
    public class AddPharmaNews extends AsyncTask<Void, Void, Void> {
        private List<PharmaNews> list;

        public AddPharmaNews(List<PharmaNews> list) {
            this.list = list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The database is opened and closed inside the background task, so the write does not
            // block the UI.
            dbHelper.open();
            dbHelper.addPharamNews(list);
            dbHelper.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Reloading from the database after the insert makes the list show both old and newly
            // added news.
            LoadNews loadNews = new LoadNews();
            loadNews.execute();
        }
    }

    public class LoadNews extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... typeArr) {
            try {
                dbHelper.open();
                // Replaces the shared list field on a background thread; on an exception it is
                // logged and the field keeps its previous contents.
                list = dbHelper.getPharmaNewsData();
                dbHelper.close();
                Log.e("List Size From", "" + list.size());
            } catch (Exception e) {
                LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                // A new adapter is built on every load instead of notifying the old one;
                // onPostExecute runs on the main thread, as ListView requires.
                pharmaNewsListAdapter = new PharmaNewsListAdapter(context, list);
                listviewpharma.setAdapter(pharmaNewsListAdapter);
            } catch (Exception e) {
                LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
            }
        }
    }
}
