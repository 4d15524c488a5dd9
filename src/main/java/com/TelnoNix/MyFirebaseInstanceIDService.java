/*
 * Receives Firebase instance ID token refreshes, reads the current token and passes it to
 * SharedPrefManager to save.
 */
package com.TelnoNix;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Any exception while fetching or saving the token is printed and otherwise ignored, so no
     * token is stored for that refresh.
     */
    @Override
    public void onTokenRefresh() {

        try
        {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG, "Refreshed token received");
            System.out.println("Refreshed token received");
            storeToken(refreshedToken);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("Token exception"+e.toString());
        }

    }

    private void storeToken(String token) {
        SharedPrefManager.getInstance(getApplicationContext()).saveDeviceToken(token);
    }
}
