/*
 * Base activity whose onCreate fills the shared fields: this activity as both contexts, the prefs
 * and DB singletons on the application context, the support action bar and a progress dialog that
 * cannot be cancelled. Subclasses reach this through super.onCreate. The network helpers all rest
 * on isNetworkAvailable. isOnline also shows a toast, and redirectToHomeIfNetworkNotAvailable goes
 * on to return to ActivityHome. FragmentBase reads these fields and calls these helpers through
 * its host.
 */
package module.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norneria.gpat.ActivityHome;
import com.norneria.gpat.R;

import module.app.AppController;
import module.db.DBHelper;

/**
 * Base of the app's activities: prefs, action bar, the app's folder, a progress dialog and the
 * network checks, all set before the subclass's own onCreate code runs.
 */
public class ActivityBase extends ActionBarActivity {

    protected ApplicationPrefs prefs;
    protected Context context;
    protected Activity viewContext;
    protected ActionBar actionBar;
    protected String filePath = AppUtility.filePath;
    protected ProgressDialog pDialog;
    protected DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        viewContext = this;
        // The singletons are given the application context, not this activity.
        prefs = ApplicationPrefs.getInstance(getApplicationContext());
        dbHelper = DBHelper.getInstance(getApplicationContext());
        actionBar = getSupportActionBar();
        // The dialog is built on this activity because a dialog needs an activity window. With
        // setCancelable(false), Back does not dismiss it; only dismissProgressDialog closes it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.please_wait));
        pDialog.setCancelable(false);
    }

    /** Overridable set-up step; onCreate does not call it. */
    public void init() {
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network counts as offline, and so does a network that
        // exists but is not yet connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isConnectingToInternet() {
        return isNetworkAvailable();
    }

    /** True when online; otherwise tells the user. */
    public boolean isOnline() {
        if (isNetworkAvailable()) {
            return true;
        }
        Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show();
        return false;
    }

    public void redirectToHomeIfNetworkNotAvailable() {
        if (!isOnline()) {
            Intent intent = new Intent(this, ActivityHome.class);
            // CLEAR_TOP closes the activities above an existing ActivityHome. finish() also ends
            // this screen in case it is not among them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    public void showProgressDialog() {
        // No dialog is shown on an activity that is closing, and the isShowing check stops
        // repeated calls from showing it again.
        if (!isFinishing() && !pDialog.isShowing()) {
            pDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // The null check covers a call made before onCreate has created the dialog.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    public void setTracker(String screenName) {
        Tracker tracker = AppController.getInstance().getDefaultTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive its activity's
        // window.
        dismissProgressDialog();
        super.onDestroy();
    }
}
