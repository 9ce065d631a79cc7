package module.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norneria.gpat.ActivityHome;
import com.norneria.gpat.R;

import module.app.AppController;
import module.db.DBHelper;

/**
 * Base of the app's fragments: the same helpers as ActivityBase, set when the fragment is
 * attached, so before its onCreateView.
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        viewContext = activity;
        context = activity.getApplicationContext();
        prefs = ApplicationPrefs.getInstance(context);
        dbHelper = DBHelper.getInstance(context);
        session = Session.getInstance();
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage(activity.getString(R.string.please_wait));
        pDialog.setCancelable(false);
    }

    public boolean isNetworkAvailable() {
        return AppUtility.isNetworkAvailable(context);
    }

    public boolean isConnectingToInternet() {
        return isNetworkAvailable();
    }

    /** True when online; otherwise tells the user. */
    public boolean isOnline() {
        if (isNetworkAvailable()) {
            return true;
        }
        Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
        return false;
    }

    public void redirectToHomeIfNetworkNotAvailable() {
        if (!isOnline()) {
            Intent intent = new Intent(viewContext, ActivityHome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            viewContext.finish();
        }
    }

    public void showProgressDialog() {
        if (!viewContext.isFinishing() && !pDialog.isShowing()) {
            pDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    public void setTracker(String screenName) {
        Tracker tracker = AppController.getInstance().getDefaultTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
