// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-core/facebook-login). The
// registry serves 5.15.3 only, built on the old support library (android.support.*), which this
// androidx app does not carry. A sign-in service stand-in: nobody is ever signed in to Facebook.
package com.facebook;

public final class AccessToken {

    private AccessToken() {
    }

    /** The signed-in user's token: none, as nobody signs in to the stand-in. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
