/*
 * Broadcast receiver that, on each delivery, checks the active network and reports to the observer
 * given at construction. It calls onConnect when a network exists and is connected, and
 * onDisconnect otherwise, including when there is no active network at all.
 */
package com.linecorp.trackingservice.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.linecorp.trackingservice.android.util.Log;

import java.util.Objects;

public class ConnectivityReceiver extends BroadcastReceiver {
	private static final String TAG = "TrackingService." + "ConnectivityReceiver";

	private final ConnectionObserver observer;

	/**
	 * A null observer fails here with NullPointerException rather than on the first broadcast.
	 */
	public ConnectivityReceiver(final ConnectionObserver observer) throws Exception {
		super();
		this.observer = Objects.requireNonNull(observer, "observer");
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

		boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
		if (isConnected) {
			Log.d(TAG, "onConnect : " + activeNetwork.getTypeName());
			observer.onConnect();
		} else {
			observer.onDisconnect();
		}
	}

	public interface ConnectionObserver {
		void onConnect();

		void onDisconnect();
	}
}
