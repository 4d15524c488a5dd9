// Stand-in for Google Play services' fused location API (see LocationServices): its connection,
// which needs no Play services app and connects at once (on the GoogleApiClient's looper).
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * Connects without binding to the Play services app, unlike Google Play services' location client:
 * connect posts to the client's looper, marks the client connected, reports success and then calls
 * onConnected with null.
 */
final class DeviceLocationClient implements Api.Client {
    final Context context;
    private final Looper looper;
    private final GoogleApiClient.ConnectionCallbacks callbacks;
    private boolean connected;

    DeviceLocationClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
        this.context = context;
        this.looper = looper;
        this.callbacks = callbacks;
    }

    @Override
    public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks progress) {
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                progress.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                callbacks.onConnected(null);
            }
        });
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onUserSignOut(BaseGmsClient.SignOutCallbacks signOut) {
        signOut.onSignOutComplete();
    }

    @Override
    public boolean requiresAccount() {
        return false;
    }

    @Override
    public boolean requiresGooglePlayServices() {
        return false;
    }

    @Override
    public boolean providesSignIn() {
        return false;
    }

    @Override
    public Intent getSignInIntent() {
        return null;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    @Override
    public IBinder getServiceBrokerBinder() {
        return null;
    }

    @Override
    public Feature[] getRequiredFeatures() {
        return new Feature[0];
    }

    /**
     * Gives the app's own package, where Google Play services' client names the Play services
     * package.
     */
    @Override
    public String getEndpointPackageName() {
        return context.getPackageName();
    }

    @Override
    public int getMinApkVersion() {
        return 0;
    }

    @Override
    public Feature[] getAvailableFeatures() {
        return new Feature[0];
    }
}
