/*
 * Settings screen that mirrors the notification preference in a checkbox, saves every change of it
 * both to prefs and to the server, and offers buttons that clear stored data. onCreateView
 * preloads an interstitial, installs a custom action bar, and binds the widgets in initUI. It then
 * fills and wires the checkbox in setValue, which needs the widgets initUI looked up. A toggle
 * flows from the checkbox listener into prefs and then into processMyProfile. That method builds
 * the request from the checkbox's current state and queues it under the SETTING tag so onDestroy
 * can cancel it.
 */
package com.norneria.gpat;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import module.app.AppController;
import module.base.FragmentBase;
import module.base.LogUtil;
import module.bean.User;
import module.blu.ServerHelper;
import module.deserializer.BaseDeserializer;
import module.http.BaseHttpRequest;

public class FragmentSetting extends FragmentBase implements View.OnClickListener{
    private View view;
    private Button buttonSettingClearReport,buttonSettingClearDownloadTest,buttonSettingClearAllData;
    private CheckBox checkBoxSettingAutoSaveReport,checkBoxSettingNotificationOnOff;
    /**
     * Serves as tracker name and Volley tag; the cancel in onDestroy relies on the same string as
     * addToRequestQueue.
     */
    private String SETTING="SETTING";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setting, container, false);
        redirectToHomeIfNetworkNotAvailable();
        setTracker(SETTING);
        // interstitial comes from FragmentBase; loading starts here, and it is shown from
        // onDestroy only if the load has finished.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequestInter = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("")
                .build();
        interstitial.loadAd(adRequestInter);
        createActionBar();
        initUI();
        setValue();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        redirectToHomeIfNetworkNotAvailable();
    }

    private void createActionBar() {

        View viewActionBar = getActivity().getLayoutInflater().inflate(R.layout.action_bar_slider_menu, null);

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        TextView textViewTitle = (TextView) viewActionBar.findViewById(R.id.textViewActionBarSliderMenuName);
        ImageView imageViewActionBarIcon = (ImageView) viewActionBar.findViewById(R.id.imageViewActionBarSliderMenuIcon);

        textViewTitle.setText("Setting");
        // The action-bar icon finishes the whole host activity instead of going back within it.
        imageViewActionBarIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Requires the host to be an ActionBarActivity, or the cast throws.
        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();

        actionBar.setCustomView(viewActionBar, params);

        // Turning off the default icon and title and turning on the custom view leaves the
        // inflated layout as the only content, with the up arrow still enabled.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void initUI() {
        buttonSettingClearReport = (Button) view.findViewById(R.id.buttonSettingClearReport);
        buttonSettingClearDownloadTest = (Button) view.findViewById(R.id.buttonSettingClearDownloadTest);
        buttonSettingClearAllData = (Button) view.findViewById(R.id.buttonSettingClearAllData);
        checkBoxSettingAutoSaveReport = (CheckBox) view.findViewById(R.id.checkBoxSettingAutoSaveReport);
        checkBoxSettingNotificationOnOff = (CheckBox) view.findViewById(R.id.checkBoxSettingNotificationOnOff);
        // All three buttons share this fragment as listener and are told apart by id in onClick.
        buttonSettingClearReport.setOnClickListener(this);
        buttonSettingClearDownloadTest.setOnClickListener(this);
        buttonSettingClearAllData.setOnClickListener(this);
    }

    /*------------------------------------------
    * On Off Notification
    * -----------------------------------------*/
    private void setValue(){
        // The stored value is applied before the listener below is attached, so this initial
        // setChecked never fires a save to the server; attaching first would send a request every
        // time the screen opens.
        if(prefs.getNotificationOnOff()){
            checkBoxSettingNotificationOnOff.setChecked(true);
        }else{
            checkBoxSettingNotificationOnOff.setChecked(false);
        }

        checkBoxSettingNotificationOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // prefs is written first; the request built next reads the checkbox, which already
                // shows the new state, so both carry the same value.
                if (isChecked) {
                    prefs.setNotificationOnOff(true);
                } else {
                    prefs.setNotificationOnOff(false);
                }
                processMyProfile();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.buttonSettingClearReport:
                Toast.makeText(viewContext,"Successfully clear report data...",Toast.LENGTH_SHORT).show();
                break;
            case R.id.buttonSettingClearDownloadTest:
                // filePath is inherited; listFiles returns null when the path is missing or not a
                // directory, and the loop is then skipped.
                File del = new File(filePath);
                // A folder is deleted only once it is empty, so its files go first.
                File[] files = del.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Only direct children are removed; a subfolder that still holds files
                        // fails to delete, and then so does the folder itself.
                        file.delete();
                    }
                }
                // A failed delete of the folder is only printed to standard output.
                boolean success = del.delete();
                if (!success) {
                    System.out.println("Deletion of directory failed!");
                }
                Toast.makeText(viewContext,"Successfully clear download data...",Toast.LENGTH_SHORT).show();
                break;
            case R.id.buttonSettingClearAllData:
                Toast.makeText(viewContext,"Successfully clear all data...",Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /*-------------------------
    * Save User Http  and notification on off
    * ------------------------*/

    private Map<String, String> getHttpRegister(String userId) {
        // Sends is_notify as the string 1 when the checkbox is ticked and 0 otherwise, so
        // unticking it sends user_id with is_notify 0; on any exception the whole map is null.
        Map<String, String> map = null;
        try {
            map = new HashMap<>();
            map.put("user_id", userId);
            if (checkBoxSettingNotificationOnOff.isChecked()) {
                map.put("is_notify", "1");
                LogUtil.debug("is notify = 1");
            } else {
                map.put("is_notify","0");
                LogUtil.debug("is notify = 0");
            }
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    private void processMyProfile() {
        // Shown before queueing and dismissed in both listeners, so the dialog closes on success,
        // failure or network error.
        showProgressDialog();
        Class c = User.class;
        Map<String, String> params = getHttpRegister(prefs.getUserId());
        String url = ServerHelper.SAVE_USER;
        BaseHttpRequest strReq = new BaseHttpRequest(url, c, params, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                User user = (User) response;
                LogUtil.debug(user.toString() + "  " + user.getMessage() + "  " + user.getResult());
                dismissProgressDialog();
                // Success is only logged; a failed result shows the server's message, and any
                // other result string is ignored.
                if (user.getResult().equalsIgnoreCase("success")) {
                    LogUtil.debug(user.getMessage());
                }
                if (user.getResult().equalsIgnoreCase("failed")) {
                    Toast.makeText(context, user.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("QuizApp", "Error: " + error.getMessage());
                dismissProgressDialog();
                LogUtil.debug("<<< Error >>>" + error.getMessage());
            }
        }, new BaseDeserializer(User.class));
        AppController.getInstance().addToRequestQueue(strReq, SETTING);
    }

    @Override
    public void onDestroy() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
        // Clearing the widget references lets the layout be collected; cancelling the SETTING
        // requests keeps a late response from running after the screen is gone.
        view = null;
        buttonSettingClearReport = null;
        buttonSettingClearDownloadTest = null;
        buttonSettingClearAllData = null;
        checkBoxSettingAutoSaveReport = null;
        checkBoxSettingNotificationOnOff = null;
        AppController.getInstance().cancelPendingRequests(SETTING);
        super.onDestroy();
    }
}
