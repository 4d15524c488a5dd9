// Stand-in for Firebase Cloud Messaging's message (see com.google.firebase.iid.FirebaseInstanceId),
// read from the message's wire extras as FCM delivers them: "gcm.n.title" and "gcm.n.body" make
// the notification part, the other keys are the data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            if (!key.startsWith("gcm.")) {
                data.put(key, extras.getString(key));
            }
        }
        notification = extras.containsKey("gcm.n.title") || extras.containsKey("gcm.n.body")
                ? new Notification(extras.getString("gcm.n.title"), extras.getString("gcm.n.body")) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
