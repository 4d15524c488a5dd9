// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-core/facebook-login). The
// registry serves 5.15.3 only, built on the old support library (android.support.*), which this
// androidx app does not carry. A sign-in service stand-in: nobody is ever signed in to Facebook.
// A request without a signed-in user gets no data: the callback hears a response whose
// JSONObject is null, on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // Sends nothing, unlike the SDK's Graph API call; the object is always null.
                    callback.onCompleted(null, new GraphResponse(null));
                }
            }
        });
    }
}
