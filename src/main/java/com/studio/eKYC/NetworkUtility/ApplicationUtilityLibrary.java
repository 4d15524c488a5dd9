package com.studio.eKYC.NetworkUtility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network helpers of the library screens.
 */
public class ApplicationUtilityLibrary {

    /**
     * True when the device has a connected network.
     */
    public boolean checkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service is treated as no network.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo() gives null, which counts as not
        // connected.
        return info != null && info.isConnected();
    }
}
