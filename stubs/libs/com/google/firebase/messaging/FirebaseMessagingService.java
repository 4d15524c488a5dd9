// Stand-in for Firebase Cloud Messaging's service (see com.google.firebase.iid.FirebaseInstanceId):
// FCM hands the app's subclass each push message and each new token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
