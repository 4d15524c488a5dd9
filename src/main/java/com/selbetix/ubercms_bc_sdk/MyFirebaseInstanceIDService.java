/*
 * Runs when Firebase issues a new messaging token: it stores the token under FCM_TOKEN in the
 * SDK's shared preferences, then calls startService with an intent naming LoginScreen, but only
 * when no DEVICE_ID is stored and a MERCHANT_ID is.
 */
package com.selbetix.ubercms_bc_sdk;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private DataSource dataSource;
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        dataSource = new DataSource(getApplicationContext());
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Utils.logD(refreshedToken);
        dataSource.shardPreferences.set("FCM_TOKEN",refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String fcm) {
        String deviceId = dataSource.shardPreferences.getValue("DEVICE_ID");
        String merchIdStr = dataSource.shardPreferences.getValue("MERCHANT_ID");
        // -1 stands for no stored merchant ID; a stored value that is not a decimal integer makes
        // Integer.parseInt throw NumberFormatException.
        int merchId = -1;
        if(Utils.isValidString(merchIdStr)){
            merchId = Integer.parseInt(merchIdStr);
        }
        if(!Utils.isValidString(deviceId) && merchId != -1){
            startService(new Intent(getApplicationContext(), LoginScreen.class));
        }
    }
}
