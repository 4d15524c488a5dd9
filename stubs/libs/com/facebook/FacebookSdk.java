// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-core/facebook-login). The
// registry serves 5.15.3 only, built on the old support library (android.support.*), which this
// androidx app does not carry. A sign-in service stand-in: nobody is ever signed in to Facebook.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
