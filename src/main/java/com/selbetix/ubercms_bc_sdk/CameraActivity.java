package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.selbetix.ubercms_bc_sdk.custom.CameraPreviewCamNew;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one photo with the legacy Camera API, writes it to app-specific external storage and
 * returns its file Uri as EXTRA_STREAM with RESULT_OK.
 */
public class CameraActivity extends Activity {

    private Camera mCamera;
    private CameraPreviewCamNew mCameraPreview;
    /**
     * Static so the static getOutputMediaFile can reach it; it holds the latest activity instance.
     */
    private static Context context;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);
        context = this;
        // Create an instance of Camera
        mCamera = getCameraInstance();

        // Create our Preview view and set it as the content of our activity.
        mCameraPreview = new CameraPreviewCamNew(this, mCamera);
        Utils.logD("camerpreview");


        FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
        preview.addView(mCameraPreview);

        // The preview above was already built with whatever the first call returned, possibly
        // null.
        if (mCamera == null) {
            mCamera = getCameraInstance();
        }

        if (mCamera != null) {
            // Get camera supported parameters.
            Camera.Parameters params = mCamera.getParameters();
            // Set auto focus.
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                // Set the focus mode to auto focus.
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCamera.setParameters(params);
            }
        }


        Button captureButton = (Button) findViewById(R.id.button_capture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCamera != null) {
                    mCamera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            // Takes the picture once focusing ends, whether or not focus
                            // succeeded.
                            mCamera.takePicture(null, null, mPicture);
                            // The preview is restarted a second after the capture, without
                            // holding the UI thread, so the picture callback can run meanwhile.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (mCamera != null)
                                            mCamera.startPreview();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1000);
                        }
                    });
                }
            }
        });
    }

    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    Camera.PictureCallback mPicture = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            File pictureFile = getOutputMediaFile();
            if (pictureFile == null) {
                return;
            }
            try {
                FileOutputStream fos = new FileOutputStream( pictureFile );
                fos.write(data);
                fos.close();
                Utils.logD("233");
                Uri result = Uri.fromFile(pictureFile);
                Utils.logD("pic :" +pictureFile);
                Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_STREAM, result);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                // Sets the result but does not finish, so the user has to leave the screen for the
                // caller to get it.
                setResult(Activity.RESULT_OK, intent);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Utils.logD("exception :" + e.toString());
            } catch (IOException e) {
                e.printStackTrace();
                Utils.logD("ios :" + e.toString());
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The camera must be released on pause so other apps can open it; onResume opens it
        // again.
        releaseCamera(); // release the camera immediately on pause event
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera released in onPause, with a new preview on it.
        if (mCamera == null) {
            mCamera = getCameraInstance();
            FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
            preview.removeView(mCameraPreview);
            mCameraPreview = new CameraPreviewCamNew(this, mCamera);
            preview.addView(mCameraPreview);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release(); // release the camera for other applications

            mCamera = null;

        }
    }

    private static File getOutputMediaFile() {
        // Builds a directory File named temp_photo.jpg, and the photo is then written inside it
        // under the same name.
        File mediaStorageDir = new File(context.getExternalFilesDir(null), "temp_photo.jpg");

        Utils.logD("" + mediaStorageDir);

        if(!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        } else {
            boolean imageDir = mediaStorageDir.mkdir();
            Utils.logD("path " +imageDir);
        }

        File mediaFile = new File(mediaStorageDir, "temp_photo.jpg");

        return mediaFile;
    }

}
