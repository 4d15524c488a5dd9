// Stand-in for the Facebook Android SDK (com.facebook.android:facebook-core/facebook-login). The
// registry serves 5.15.3 only, built on the old support library (android.support.*), which this
// androidx app does not carry. A sign-in service stand-in: nobody is ever signed in to Facebook.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Unlike the SDK's button, tapping signs nobody in.
 */
public class LoginButton extends Button {

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
