// Stand-in for com.sanojpunchihewa.updatemanager.UpdateManager (an in-app update helper over the
// Play Core library), which no registry serves. The store is a host service: this stand-in's
// store has no newer version, so the listener hears the installed version code and start()
// finds nothing to update.
package com.sanojpunchihewa.updatemanager;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

public class UpdateManager {

    public interface UpdateInfoListener {
        void onReceiveVersionCode(int code);

        void onReceiveStalenessDays(int days);
    }

    private final AppCompatActivity activity;
    private int mode = 0;

    private UpdateManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    public static UpdateManager Builder(AppCompatActivity activity) {
        return new UpdateManager(activity);
    }

    /** 0 = flexible, 1 = immediate. */
    public UpdateManager mode(int mode) {
        this.mode = mode;
        return this;
    }

    public void start() {
        // No newer version in the stand-in store: nothing to download.
    }

    public void addUpdateInfoListener(UpdateInfoListener listener) {
        int installed = 0;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        listener.onReceiveVersionCode(installed);
        listener.onReceiveStalenessDays(-1);
    }
}
