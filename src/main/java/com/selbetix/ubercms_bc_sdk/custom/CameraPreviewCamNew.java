/*
 * Shows a camera preview on a SurfaceView. The holder callback starts the preview when the surface
 * is created and restarts it when the surface changes. The Camera is passed in and not owned here:
 * this class never releases it.
 */
package com.selbetix.ubercms_bc_sdk.custom;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selbetix.ubercms_bc_sdk.utils.Utils;

import java.io.IOException;

/**
 * Live camera preview for CameraActivity; the camera may be null (none available), then the
 * view stays blank.
 */
public class CameraPreviewCamNew extends SurfaceView implements SurfaceHolder.Callback {

    private final Camera camera;

    public CameraPreviewCamNew(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        // Registering the callback is what drives the preview, since no other method starts it.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null camera is allowed. Every callback returns early, so the view just stays blank.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Utils.logE(e.toString());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Skips the restart when there is no camera or the surface is gone.
        if (camera == null || holder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before the display is set again, because the surface may have
            // new dimensions or a new format.
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Utils.logE(e.toString());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // CameraActivity releases the camera in onPause.
    }
}
