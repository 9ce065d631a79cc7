/*
 * Application subclass that turns on Cognalys analytics, with both flags true, whenever the
 * process starts.
 */
package com.norneria.gpat;

import android.app.Application;

import com.matesnetwork.callverification.Cognalys;

public class ProjectApplicationClass extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Cognalys.enableAnalytics(getApplicationContext(), true, true);
    }
}
