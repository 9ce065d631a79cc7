/*
 * Shows the static invite-friends layout and records the screen with the tracker; it holds no
 * state and sends no requests.
 */
package com.norneria.gpat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import module.base.FragmentBase;

public class FragmentInvite extends FragmentBase {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTracker("Fragment Invite");
		return inflater.inflate(R.layout.fragment_invite_friends, container, false);
	}

}
