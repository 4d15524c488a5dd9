// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-core/facebook-login). The
// registry serves 5.15.3 only, built on the old support library (android.support.*), which this
// androidx app does not carry. A sign-in service stand-in: nobody is ever signed in to Facebook.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** Hands an activity result to the SDK; true when it was a Facebook sign-in result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false; the SDK's is true for its results.
                    return false;
                }
            };
        }
    }
}
