// Stand-in for the gpfreetech "awesomescanner" QR library (not served): decodes the frames its
// ScannerView shows with zxing while the preview runs, and stops the preview after one code
// (single-scan mode), like the library.
package com.gpfreetech.awesomescanner.ui;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.gpfreetech.awesomescanner.util.DecodeCallback;

public class GpCodeScanner {
    private final ScannerView scannerView;
    private DecodeCallback decodeCallback;
    private boolean previewActive;

    public GpCodeScanner(Context context, ScannerView scannerView) {
        this.scannerView = scannerView;
        scannerView.setScanner(this);
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public void startPreview() {
        previewActive = true;
        // Decodes only the frame a ScannerView was last shown, and later ones as showFrame
        // delivers them, since no camera feeds this stub.
        onFrame();
    }

    public void stopPreview() {
        previewActive = false;
    }

    /**
     * Only stops decoding; this stub has no camera to release.
     */
    public void releaseResources() {
        previewActive = false;
    }

    void onFrame() {
        Bitmap frame = scannerView.getFrame();
        if (!previewActive || frame == null || decodeCallback == null) {
            return;
        }
        Result result = decode(frame);
        if (result != null) {
            previewActive = false;
            decodeCallback.onDecoded(result);
        }
    }

    private static Result decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(bitmap);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
