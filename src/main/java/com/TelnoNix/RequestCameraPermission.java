package com.TelnoNix;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Camera permission check for the QR scanners. When the permission is missing it is asked for and
 * the check answers false; the scanner screen is then opened again once it is granted.
 */
public class RequestCameraPermission {
    private static final int MY_PERMISSION_REQUEST_CAMERA = 0;
    private final Activity activity;

    public RequestCameraPermission(Activity activity) {
        this.activity = activity;
    }

    public boolean verifyCameraPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer arrives in the activity's onRequestPermissionsResult with request code 0. A
        // false return means the caller must wait for that answer and not open the camera.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, MY_PERMISSION_REQUEST_CAMERA);
        return false;
    }
}
