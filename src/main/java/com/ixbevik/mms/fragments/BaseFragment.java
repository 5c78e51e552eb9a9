package com.ixbevik.mms.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;

/**
 * Keeps each fragment subscribed to EventBus from onCreate to onDestroy, so its onEventMainThread
 * methods hear events while it is off screen too. A subclass must declare at least one.
 */
public class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus eventBus = EventBus.getDefault();
		// EventBus throws when an already registered subscriber registers again, so registration
		// is checked first.
		if (!eventBus.isRegistered(this)) {
			eventBus.register(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
