// Stand-in for the Cognalys call-verification SDK's com.matesnetwork.callverification.Cognalys
// (not served by any registry). Only the members this app calls. The country calling code comes
// from libphonenumber, for the SIM's country or else the locale's.
package com.matesnetwork.callverification;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public final class Cognalys {
    private Cognalys() {
    }

    /** Does nothing: the stand-in records nothing. */
    public static void enableAnalytics(Context context, boolean enable, boolean enableLocation) {
    }

    /** "+" and the calling code of the SIM's country, else the locale's (just "+" if unknown). */
    public static String getCountryCode(Context context) {
        String iso = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            iso = tm.getSimCountryIso();
        }
        if (iso == null || iso.isEmpty()) {
            Locale locale = context.getResources().getConfiguration().locale;
            iso = (locale != null ? locale : Locale.getDefault()).getCountry();
        }
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso.toUpperCase(Locale.ROOT));
        return code == 0 ? "+" : "+" + code;
    }
}
