/*
 * Checks connectivity through ApplicationUtilityLibrary. When offline, it shows a dialog whose
 * Settings button opens the system wireless settings and whose Close button only dismisses it.
 */
package com.studio.eKYC.NetworkUtility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells the user when there is no network: getInternetStatus() shows a dialog that offers the
 * network settings, and answers whether a network is connected.
 */
public class InternetDialog {
    private final Context context;

    public InternetDialog(Context context) {
        this.context = context;
    }

    public boolean getInternetStatus() {
        boolean connected = new ApplicationUtilityLibrary().checkConnection(context);
        // No dialog is built for an activity that is finishing, though the status is still
        // returned. A context that isn't an Activity always gets the dialog when offline.
        if (!connected && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            new AlertDialog.Builder(context)
                    .setTitle("No Internet Connection")
                    .setMessage("Please check your internet connection and try again.")
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    })
                    .setNegativeButton("Close", null)
                    .show();
        }
        // Callers may ignore this, as DashBoard_eKYC does, and rely on the dialog alone.
        return connected;
    }
}
