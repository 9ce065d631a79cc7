/*
 * Copies the host ActivityBase's prefs, DB helper and progress dialog in onAttach. Every network,
 * dialog and tracker helper is forwarded to that host, so a fragment and its activity share one
 * dialog and one set of checks. The helpers need onAttach to have run; before that, host is null.
 */
package module.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.android.gms.ads.InterstitialAd;

import module.db.DBHelper;

/**
 * Base of the app's fragments, each hosted by an ActivityBase: the same fields and helpers, set
 * when the fragment is attached, so before its onCreateView; the helpers act through the host.
 */
public class FragmentBase extends Fragment {

    protected ApplicationPrefs prefs;
    protected Context context;
    protected Activity viewContext;
    protected String filePath = AppUtility.filePath;
    protected ProgressDialog pDialog;
    protected DBHelper dbHelper;
    protected Session session;
    protected InterstitialAd interstitial;
    private ActivityBase host;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to an activity that is
        // not an ActivityBase.
        host = (ActivityBase) activity;
        viewContext = activity;
        // context is the application context, while viewContext keeps the activity for anything
        // that needs a window.
        context = activity.getApplicationContext();
        prefs = host.prefs;
        dbHelper = host.dbHelper;
        pDialog = host.pDialog;
        session = Session.getInstance();
    }

    public boolean isNetworkAvailable() {
        return host.isNetworkAvailable();
    }

    public boolean isConnectingToInternet() {
        return host.isConnectingToInternet();
    }

    public boolean isOnline() {
        return host.isOnline();
    }

    public void redirectToHomeIfNetworkNotAvailable() {
        host.redirectToHomeIfNetworkNotAvailable();
    }

    public void showProgressDialog() {
        host.showProgressDialog();
    }

    public void dismissProgressDialog() {
        host.dismissProgressDialog();
    }

    public void setTracker(String screenName) {
        host.setTracker(screenName);
    }
}
