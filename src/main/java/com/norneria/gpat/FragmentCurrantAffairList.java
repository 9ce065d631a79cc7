/*
 * Shows stored current-affair questions from the local database in pages of 15. A spinner and the
 * Previous and Next buttons pick the page, and a tap opens the question in FragmentCurrentAffair
 * at its index across all pages. On creation it reads the highest stored id and starts LoadMCQ to
 * show what is stored. It then either asks before downloading, when that id is "0", or, if the
 * network is up, requests newer items at once. A successful response is written by AddMCQ, which
 * then starts LoadMCQ again, so the screen is always rebuilt from the database and not from the
 * response itself. listMCQsList holds every loaded row and listMCQsPageCounterList the slice the
 * list adapter shows, and the spinner listener is where each page is cut.
 */
package com.norneria.gpat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.adapter.MCQsListAdapter;
import module.app.AppController;
import module.base.FragmentBase;
import module.base.LogUtil;
import module.bean.MCQ;
import module.blu.ServerHelper;
import module.deserializer.BaseDeserializerList;
import module.drawerMenu.DrawerItem;
import module.drawerMenu.DrawerListAdapter;
import module.http.BaseHttpRequest;
import module.http.ResponseData;

public class FragmentCurrantAffairList extends FragmentBase {

    /**
     * Root of the inflated layout; every view lookup in initUI goes through it, and onDestroy
     * clears it.
     */
    private View view;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private TypedArray navMenuIcons;
    private String[] navMenuTitles;
    private ArrayList<DrawerItem> navDrawerItems;
    private DrawerListAdapter adapter;


    private RelativeLayout linearMCQsList;
    private ListView listViewMCQsList;
    /**
     * listMCQsPageCounterList is the same object the adapter was built with, so it is cleared and
     * refilled in place and then followed by notifyDataSetChanged, never replaced.
     */
    private List<MCQ> listMCQsList, listMCQsPageCounterList;
    private MCQsListAdapter adapterMCQsList;
    private ProgressBar progressBarMCQsList;
    private TextView textViewMCQsListShowing, textViewMCQsListUpDate;
    /**
     * Serves both as the tracker name and as the Volley request tag that onDestroy cancels by.
     */
    private String MCQ_LIST = "MCQ LIST";
    /**
     * One-based page number; page p covers rows (p - 1) * 15 through p * 15 - 1 of listMCQsList.
     */
    private int pageCounter = 1;
    private Button buttonMCQsListPrevious, buttonMCQsListNext, buttonMCQsListApply;
    private Spinner spinnerMCQsList;
    /**
     * Highest stored id as text, sent as current_affairs_id; the value "0" makes setValues offer a
     * download instead of fetching on its own.
     */
    private String lastMcqId = "0";
    private LinearLayout linearDownload;
    private boolean drawerOpenClose = true;
    CheckBox checkBoxAll;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.fragment_mcqs_list,
                container, false);
        redirectToHomeIfNetworkNotAvailable();
        setTracker(MCQ_LIST);
        AdView adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Loaded once here and shown from an item tap, onResume or onDestroy, each time only if it
        // has finished loading.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestInter = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("")
                .build();
        interstitial.loadAd(adRequestInter);

        // initUI must run before setValues, which uses every view it looks up.
        initUI();
        createActionBar();
        setValues();

        return view;
    }

    private void createActionBar() {
        // Builds a centred custom action bar; tapping its icon finishes the host activity rather
        // than popping this fragment.
        View viewActionBar = getActivity().getLayoutInflater().inflate(R.layout.action_bar_slider_menu, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView textViewTitle = (TextView) viewActionBar.findViewById(R.id.textViewActionBarSliderMenuName);
        ImageView imageViewActionBarIcon = (ImageView) viewActionBar.findViewById(R.id.imageViewActionBarSliderMenuIcon);
        textViewTitle.setText("Current Affair");
        imageViewActionBarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().finish();
            }
        });
        // The host must be an ActionBarActivity, or this cast throws.
        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(viewActionBar, params);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void initUI() {
        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawerLayoutSliderMenu);
        linearMCQsList = (RelativeLayout) view.findViewById(R.id.linearMCQsList);
        progressBarMCQsList = (ProgressBar) view.findViewById(R.id.progressBarMCQsList);
        listViewMCQsList = (ListView) view.findViewById(R.id.listViewMCQsList);
        buttonMCQsListPrevious = (Button) view.findViewById(R.id.buttonMCQsListPrevious);
        buttonMCQsListNext = (Button) view.findViewById(R.id.buttonMCQsListNext);
        buttonMCQsListApply = (Button) view.findViewById(R.id.buttonMCQsListApply);
        textViewMCQsListShowing = (TextView) view.findViewById(R.id.textViewMCQsListShowing);
        textViewMCQsListUpDate = (TextView) view.findViewById(R.id.textViewMCQsListUpDate);
        linearDownload = (LinearLayout) view.findViewById(R.id.linearDownload);
        spinnerMCQsList = (Spinner) view.findViewById(R.id.spinnerMCQsList);
    }

    private void setValues() {
        listMCQsList = new ArrayList<MCQ>();
        listMCQsPageCounterList = new ArrayList<MCQ>();
        adapterMCQsList = new MCQsListAdapter(viewContext, listMCQsPageCounterList, listViewMCQsList);
        listViewMCQsList.setAdapter(adapterMCQsList);
        // Loading state: progress shown, list and both buttons hidden until LoadMCQ's
        // onPostExecute swaps them.
        progressBarMCQsList.setVisibility(View.VISIBLE);
        listViewMCQsList.setVisibility(View.GONE);
        buttonMCQsListPrevious.setVisibility(View.INVISIBLE);
        buttonMCQsListNext.setVisibility(View.INVISIBLE);


        //Get Last ID
        dbHelper.open();
        // Read before any load or request starts, so processCurrentAffair sends the id that was
        // current when the screen opened.
        lastMcqId = String.valueOf(dbHelper.getMaxCurrentAffairId());
        dbHelper.close();
        LogUtil.debug("--- Last Id : " + lastMcqId);

        // Stored rows are shown straight away while any download runs.
        LoadMCQ task = new LoadMCQ();
        task.execute();

        // Cancel does nothing, so an empty table leaves the list empty until the screen is opened
        // again.
        if (lastMcqId.equals("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Current Affair");
            builder.setMessage("Do you want to download question?")
                    .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The wait cannot be dismissed by the user; it ends through
                            // dismissProgressDialog in the error handler, in the non-success
                            // branch or after the reload.
                            pDialog.setCancelable(false);
                            showProgressDialog();
                            processCurrentAffair();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

        // Without network, or with an empty table, nothing is fetched here; in the empty case the
        // dialog's Download button is the only path to the server.
        if (isNetworkAvailable()) {
            if (!lastMcqId.equals("0"))
                processCurrentAffair();
        }

        listViewMCQsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Converts the row tapped on the current page into an index across all pages; for
                // example, page 3 and position 4 give 2 * 15 + 4 = 34.
                int mcq_position = ((pageCounter - 1) * 15) + position;
                LogUtil.debug(mcq_position + "<<<==-- position ----===>>> " + position + " pageCounter ----===>>> " + pageCounter);
                Fragment fragment = new FragmentCurrentAffair();
                Bundle bundle = new Bundle();
                bundle.putInt("mcq_position", mcq_position);
                fragment.setArguments(bundle);

                FragmentManager fragmentManager = getFragmentManager();
                // Replaces the slider menu's frame and adds to the back stack, so Back returns to
                // this list.
                fragmentManager.beginTransaction()
                        .replace(R.id.frameLayoutSliderMenu, fragment)
                        .addToBackStack(null)
                        .commit();

                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });

        buttonMCQsListNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only the counter moves here; setSelection fires the spinner listener, which
                    // sets pageCounter again from the position and rebuilds the page.
                    pageCounter++;
                    spinnerMCQsList.setSelection(pageCounter - 1);

                } catch (Exception e) {
                    LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
                }
            }
        });

        buttonMCQsListPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Same path as Next: the spinner listener does the actual page change.
                    pageCounter--;
                    spinnerMCQsList.setSelection(pageCounter - 1);
                } catch (Exception e) {
                    LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
                }
            }
        });

        spinnerMCQsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // The spinner position decides the page, so the buttons and the spinner always
                    // agree.
                    pageCounter = position + 1;

                    listMCQsPageCounterList.clear();
                    // For example, 40 rows on page 3 give start 30 and end min(44, 39) = 39, and
                    // the label reads " 31-40 / 40".
                    int start = (pageCounter - 1) * 15;
                    int end;
                    if (((pageCounter * 15) - 1) >= listMCQsList.size()) {
                        end = listMCQsList.size() - 1;
                    } else {
                        end = ((pageCounter * 15) - 1);
                    }
                    LogUtil.debug("first pageCounter = " + pageCounter + " start = " + start + " end = " + end);
                    for (int i = start; i <= end; i++) {

                        // Skips any index outside the full list, so a page past the end adds no
                        // rows.
                        if (listMCQsList.size() > i && -1 < i) {
                            listMCQsPageCounterList.add(listMCQsList.get(i));
                            buttonMCQsListNext.setVisibility(View.VISIBLE);
                        }
                        // Next is hidden once this page reaches the end. For example, 30 rows on
                        // page 2 gives 30 >= 30. These visibility updates run only inside the
                        // loop, so a page with no rows leaves both buttons as LoadMCQ set them.
                        if ((pageCounter * 15) >= listMCQsList.size()) {
                            buttonMCQsListNext.setVisibility(View.INVISIBLE);
                        } else {
                            buttonMCQsListNext.setVisibility(View.VISIBLE);
                        }

                        if (pageCounter == 1) {
                            buttonMCQsListPrevious.setVisibility(View.INVISIBLE);
                        } else {
                            buttonMCQsListPrevious.setVisibility(View.VISIBLE);
                        }
                        LogUtil.debug("i = " + i + " list size ");
                    }
                    // One notification after the page has been cleared and refilled.
                    adapterMCQsList.notifyDataSetChanged();
                    textViewMCQsListShowing.setText(" " + String.valueOf(start + 1) + "-" + String.valueOf(end + 1) + " / " + String.valueOf(listMCQsList.size()));
                } catch (Exception e) {
                    LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    //Load MCQ asycn task
    public class LoadMCQ extends AsyncTask<String, Void, Void> {

        /**
         * Starts empty, so an exception in doInBackground before the assignment leaves an empty
         * list for onPostExecute.
         */
        private List<MCQ> list = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... params) {
            // Runs on a worker thread; the database is opened, read in full and closed within this
            // call.
            try {
                LogUtil.debug("---- 11111111111: " + list.size());
                dbHelper.open();
                list = dbHelper.getCurrentAffairData();
                LogUtil.debug("---- 222222List Size : " + list.size());
                dbHelper.close();
            } catch (Exception e) {
                LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // The first page is rebuilt here, on the UI thread, so the list never lays out an
                // adapter that has grown without a notification. The counter goes back to 1 on
                // every reload, including the one after a download.
                pageCounter = 1;

                if (list != null) {
                    listMCQsList.clear();
                    listMCQsList.addAll(list);

                    // Copies the first 15 rows into the shown page; later pages are cut by the
                    // spinner listener.
                    for (int i = 0; i < 15; i++) {

                        listMCQsPageCounterList.add(listMCQsList.get(i));
                        LogUtil.debug("i = " + i + " pageCounter = " + pageCounter);
                    }

                }
            } catch (Exception e) {
                LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
            }
            try {
                // Ends the loading state set in setValues.
                progressBarMCQsList.setVisibility(View.GONE);
                listViewMCQsList.setVisibility(View.VISIBLE);
                buttonMCQsListPrevious.setVisibility(View.INVISIBLE);
                // Next only when there is a second page; an empty list keeps it hidden.
                buttonMCQsListNext.setVisibility(list.size() > 15 ? View.VISIBLE : View.INVISIBLE);

                adapterMCQsList.notifyDataSetChanged();
            } catch (Exception e) {
                LogUtil.debug("Exception > " + e + " message = " + e.getMessage());
            }
            // One spinner entry per started block of 15. For example, 31 rows give (31 - 1) / 15 +
            // 1 = 3 pages, 30 rows give 2, and 0 rows still give a single "Page 1".
            String[] arrayStr = new String[((list.size() - 1) / 15 + 1)];

            for (int i = 0; i < arrayStr.length; i++) {
                arrayStr[i] = "Page " + (i + 1);
            }
            // viewContext, not getActivity(): the screen may have been left while the list loaded.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(viewContext, android.R.layout.simple_spinner_item, arrayStr);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The page names are rebuilt from scratch on every reload, so the spinner tracks the
            // new row count.
            spinnerMCQsList.setAdapter(adapter);

            // Closes the dialog opened by Download only after the reload, so it stays up through
            // the database write as well.
            dismissProgressDialog();
            super.onPostExecute(aVoid);
        }
    }

    //Run Async Task Add MCQ into Database
    public class AddMCQ extends AsyncTask<Void, Void, Void> {

        /**
         * Rows from one server response, handed over by processCurrentAffair.
         */
        private List<MCQ> list;

        public AddMCQ(List<MCQ> mcqList) {

            this.list = mcqList;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The insert runs on a worker thread and is not guarded, so an exception here is not
            // caught.
            dbHelper.open();
            dbHelper.addCurrentAffair(list);
            dbHelper.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Started from onPostExecute, so the reload reads the table only after the insert has
            // finished.
            LoadMCQ loadMCQ = new LoadMCQ();
            loadMCQ.execute();
        }
    }

    //Get MCQ Data
    private void processCurrentAffair() {
        // The highest stored id is sent so the server can answer with items newer than it.
        Map<String, String> params = new HashMap<>();
        params.put("current_affairs_id", lastMcqId);
        BaseHttpRequest<ResponseData> strReq = new BaseHttpRequest<>(ServerHelper.CURRENT_AFFAIR,
                ResponseData.class, params,
                new Response.Listener<ResponseData>() {

                    @Override
                    public void onResponse(ResponseData response) {
                        LogUtil.debug(response.toString() + "  " + response.getMessage() + "  " + response.getResult());
                        // Compared ignoring case; "failed" and any other result only close the
                        // dialog and add nothing.
                        if (response.getResult().equalsIgnoreCase("success")) {
                            LogUtil.debug(response.getMessage());
                            // The list type comes from BaseDeserializerList, built below with
                            // MCQ.class as the element type.
                            List<MCQ> list = (List<MCQ>) response.getData();
                            LogUtil.debug("--- list MCQ Count : " + list.size());
                            AddMCQ addMCQ = new AddMCQ(list);
                            addMCQ.execute();

                            // The update time is recorded and shown as soon as a success arrives,
                            // before AddMCQ has written the rows.
                            prefs.setMcqLastUpdate();
                            textViewMCQsListUpDate.setText(prefs.getMcqLastUpdate());

                        } else if (response.getResult().equalsIgnoreCase("failed")) {
                            dismissProgressDialog();
                        } else {
                            dismissProgressDialog();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("SampleApp",
                                "Error: " + error.getMessage());
                        // On a network or parse error the stored rows stay on screen and only the
                        // dialog is closed.
                        dismissProgressDialog();
                        LogUtil.debug("<<< Error >>>" + error.getMessage());
                    }
                }, new BaseDeserializerList<>(ResponseData.class, MCQ.class));

        // The MCQ_LIST tag lets onDestroy cancel this request if it is still pending.
        AppController.getInstance().addToRequestQueue(strReq, MCQ_LIST);
    }

    @Override
    public void onDestroy() {
        // Shows the interstitial on the way out if it has loaded, then drops the view and list
        // references.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
        view = null;
        listViewMCQsList = null;
        listMCQsList = null;
        listMCQsPageCounterList = null;
        adapterMCQsList = null;
        pageCounter = 1;
        // Pending requests under this tag are cancelled, so Volley no longer delivers their
        // responses to this fragment.
        AppController.getInstance().cancelPendingRequests(MCQ_LIST);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Shows the interstitial if loaded, then sends the user home if the network has gone while
        // the screen was in the background.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
        super.onResume();
        redirectToHomeIfNetworkNotAvailable();
    }
}
