// Stand-in for Firebase Cloud Messaging's instance id (firebase-iid): FCM is an outside service
// (it needs Google Play services and Google's servers), so this device's push token is made here,
// once per process, and handed to whoever asks (FirebaseMessaging.getToken gives the same one).
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = "fcm-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
