// Stand-in for gun0912's TedPermission library (com.gun0912.tedpermission, 2.x), which the
// registry does not serve. check() answers at once when every permission is already granted;
// otherwise TedPermissionActivity asks the system for the missing ones and hands the answer to
// the listener (with the denied message shown as a toast when some stay denied).
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class TedPermission {

    private final Context context;
    private PermissionListener listener;
    private CharSequence deniedMessage;
    private String[] permissions = new String[0];

    public TedPermission(Context context) {
        this.context = context;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setDeniedMessage(CharSequence deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * A missing listener or an empty permission list passes silently here; TedPermission throws
     * IllegalArgumentException for either.
     */
    public void check() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onPermissionGranted();
            }
            return;
        }
        TedPermissionActivity.pending = listener;
        Intent intent = new Intent(context, TedPermissionActivity.class)
                .putStringArrayListExtra(TedPermissionActivity.EXTRA_PERMISSIONS, missing)
                .putExtra(TedPermissionActivity.EXTRA_DENIED_MESSAGE, deniedMessage);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
