/*
 * Only inflates the static rate-and-review layout, with no state, data loading or listeners of its
 * own.
 */
package com.norneria.gpat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentRateAndReview extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rate_and_review, container, false);
    }
}
