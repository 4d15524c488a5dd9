/*
 * Sets up the whole app process and provides Google sign-in helpers. onCreate installs MultiDex
 * and sets up the crash screen to restart at Splash with the somethingwentwrong layout, then
 * starts Firebase. The two getters build a sign-in configuration that requests the user's email
 * and a GoogleApiClient that uses it.
 */
package com.TelnoNix;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.FirebaseApp;
import com.telvifen.appcrash.AppCrash;

public class MyApplication  extends Application {


    public GoogleApiClient mGoogleApiClientInApp;
    public AppCompatActivity activity;
    private GoogleSignInOptions gso;

    /**
     * Builds a new options object on each call and also keeps it in gso.
     */
    public GoogleSignInOptions getGoogleSignInOptions() {
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        return gso;
    }

    /**
     * enableAutoManage ties the client's connect and disconnect to the given activity's lifecycle
     * and reports connection errors that cannot be resolved to the listener. The activity is kept
     * in the public field.
     */
    public GoogleApiClient getGoogleApiClient(final AppCompatActivity activity, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        this.activity = activity;
        mGoogleApiClientInApp = new GoogleApiClient.Builder(this)
                .enableAutoManage(this.activity, onConnectionFailedListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, getGoogleSignInOptions())
                .build();

        return mGoogleApiClientInApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MultiDex.install(this);

        AppCrash.init(this);
        AppCrash.get();
        AppCrash.withInitActivity(Splash.class);
        AppCrash.withBackgroundColor(android.R.color.white);        // background color of the crash screen
        AppCrash.withView(R.layout.somethingwentwrong);
        // Firebase from the google_app_id/google_api_key/project_id values (the SDK's LoginScreen uses FirebaseMessaging).
        FirebaseApp.initializeApp(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex on the base context here happens before onCreate, so classes from
        // the secondary dex files can load early.
        MultiDex.install(base);
    }

}
