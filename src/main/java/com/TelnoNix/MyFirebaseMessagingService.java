package com.TelnoNix;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives push messages: each one raises the unread count that the home screens show on their
 * bell badge (they reset it when the notification screen opens) and is shown through
 * MyNotificationManager, with a big picture when the message carries an image URL.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /** Messages received since the user last opened the notifications. */
    public static int count = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data payload fields win; the notification block only fills in the title or body the data
        // left out.
        String title = null, message = null, imageUrl = null;
        Map<String, String> data = remoteMessage.getData();
        if (data != null && !data.isEmpty()) {
            title = data.get("title");
            message = data.get("message");
            imageUrl = data.get("image");
        }
        if (remoteMessage.getNotification() != null) {
            if (title == null) {
                title = remoteMessage.getNotification().getTitle();
            }
            if (message == null) {
                message = remoteMessage.getNotification().getBody();
            }
        }
        // A message with no body from either source is dropped without touching the unread count.
        if (message == null) {
            return;
        }
        if (title == null) {
            title = getString(R.string.app_name);
        }
        // count is a plain static, so it lasts only as long as the process and starts again at 0
        // after the process is killed.
        count++;
        Log.d(TAG, "Message received, unread " + count);

        MyNotificationManager notificationManager = new MyNotificationManager(getApplicationContext());
        Intent intent = new Intent(getApplicationContext(), Login.class);
        // An empty image value counts as absent and gives the small notification.
        if (imageUrl == null || imageUrl.isEmpty()) {
            notificationManager.showSmallNotification(title, message, intent);
        } else {
            notificationManager.showBigNotification(title, message, imageUrl, intent);
        }
    }

    /** A new push token: kept for the next login request. */
    @Override
    public void onNewToken(String token) {
        SharedPrefManager.getInstance(getApplicationContext()).saveDeviceToken(token);
    }
}
