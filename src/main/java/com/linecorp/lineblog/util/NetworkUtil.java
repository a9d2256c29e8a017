/*
 * Reports whether the device's active network uses Wi-Fi, cellular or Ethernet transport, reading
 * its capabilities through the app-wide ConnectivityManager.
 */
package com.linecorp.lineblog.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.linecorp.lineblog.LineBlogApp;

public class NetworkUtil {

    public static boolean isConnected() {
        final ConnectivityManager connectivityManager
                = (ConnectivityManager)
                    LineBlogApp.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        
        final Network network = connectivityManager.getActiveNetwork();
        final NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);

        // Capabilities are null when there is no active network, and that case falls through to
        // false, as does a network with none of the three checked transports; only the transport
        // type is tested, not whether the network has validated internet access.
        if (capabilities != null) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return true;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return true;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return true;
            }
        }
        
        return false;
    }
}
