// Stand-in for the gpfreetech "awesomescanner" QR library (not served): the camera preview view.
// The camera is the host here: the host shows the view a frame (showFrame), which the scanner
// decodes while its preview runs.
package com.gpfreetech.awesomescanner.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScannerView extends FrameLayout {
    private Bitmap frame;
    private GpCodeScanner scanner;

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** What the camera sees now; a running preview decodes it at once. */
    public void showFrame(Bitmap bitmap) {
        frame = bitmap;
        if (scanner != null) {
            scanner.onFrame();
        }
    }

    Bitmap getFrame() {
        return frame;
    }

    void setScanner(GpCodeScanner codeScanner) {
        scanner = codeScanner;
    }
}
