/*
 * Gets a photo for a KYC step through a small helper activity. callCamera starts CaptureActivity
 * with the caller's request code. CaptureActivity names a new JPEG file, passes the device camera
 * app a FileProvider Uri for it, and checks that the file received bytes before it reports
 * RESULT_OK. The target path lives in photoFile and is kept in the saved state, so the result can
 * still be matched if the activity is recreated while the camera app is in front.
 */
package com.TelnoNix.KYCProcess;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Takes a photo for a KYC document. callCamera(requestCode) opens the capture screen for result;
 * when a photo was taken the activity gets RESULT_OK with the photo's file Uri as the Parcelable
 * extra "path" (Kyc_Step3 uploads uri.getPath()).
 */
public class OpenCamreAPI {

    private final Activity activity;

    public OpenCamreAPI(Activity activity) {
        this.activity = activity;
    }

    public void callCamera(int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }

    /**
     * Asks the device's camera app (MediaStore.ACTION_IMAGE_CAPTURE) to write a new JPEG file,
     * shared through the app's FileProvider ("<package>.provider"), and returns that file.
     */
    public static class CaptureActivity extends Activity {
        private static final int REQUEST_CAPTURE = 1;
        private static final String STATE_FILE = "photo_file";
        private File photoFile;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // On recreation only the saved path is restored. Returning early keeps a second camera
            // launch from starting while the first is still pending.
            if (savedInstanceState != null && savedInstanceState.getString(STATE_FILE) != null) {
                photoFile = new File(savedInstanceState.getString(STATE_FILE));
                return;
            }
            // getExternalFilesDir returns null when shared storage is unavailable, so the internal
            // cache dir is used instead. Whichever dir is chosen must be covered by the
            // FileProvider's paths, or getUriForFile throws.
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = getCacheDir();
            }
            dir.mkdirs();
            photoFile = new File(dir, "KYC_" + System.currentTimeMillis() + ".jpg");
            Uri output = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
            // The read and write grants let the camera app write into this app's file through the
            // content Uri.
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                startActivityForResult(capture, REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString(STATE_FILE, photoFile.getAbsolutePath());
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // length() is 0 for a file that does not exist or was left empty. In that case the
            // result counts as a cancel, even when the camera app returned RESULT_OK.
            if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && photoFile.length() > 0) {
                setResult(RESULT_OK, new Intent().putExtra("path", Uri.fromFile(photoFile)));
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
