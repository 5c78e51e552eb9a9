/*
 * Reports whether the device has an active network that is connected, asking ConnectivityManager
 * through the application context; no active network gives false.
 */
package com.ixbevik.mms.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixbevik.mms.MMSApplication;

public class NetworkUtils {

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) MMSApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
