/*
 * Runs a one-shot camera scan and turns its text into a result. decodeSingle hands the next
 * decoded code to callback, which passes its text to onAadharQr; that method either finishes with
 * uid and name or re-arms decodeSingle for another try. The preview follows the screen's lifecycle
 * through resume and pause, and a refused camera permission closes the screen with no result set.
 */
package com.studio.eKYC;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Xml;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Scans the QR code of an Aadhaar letter with the camera and returns its uid and name as extras
 * (RESULT_OK) to the screen that started it for its Aadhaar field. The code holds XML such as
 * {@code <PrintLetterBarcodeData uid="..." name="..." .../>}; any other code is refused and the
 * scan goes on.
 */
public class AadharScanner_AePSLibrary extends AppCompatActivity {
    private static final int CAMERA_PERMISSION = 1;
    DecoratedBarcodeView barcodeView;

    /**
     * decodeSingle delivers a single result, so this callback must be re-armed after each rejected
     * code.
     */
    private final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            onAadharQr(result.getText());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhar_scanner_library);
        getSupportActionBar().setTitle("Scan Aadhaar QR Code");
        barcodeView = findViewById(R.id.barcode_scanner);
        barcodeView.setStatusText("Place the Aadhaar QR code inside the frame");
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The answer comes later in onRequestPermissionsResult; the scan is armed right away
            // either way.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
        }
        barcodeView.decodeSingle(callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, is treated as a denial.
        if (requestCode == CAMERA_PERMISSION && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "Camera Permission Required to Scan", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Returns uid and name when text is an Aadhaar QR; otherwise says so and scans again.
     */
    void onAadharQr(String text) {
        String uid = null;
        String name = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(text));
            // Walks every event to the end of the document; the first start tag carrying a uid
            // attribute fixes uid and name, and a name read from an earlier tag without uid is
            // overwritten.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && uid == null) {
                    uid = parser.getAttributeValue(null, "uid");
                    name = parser.getAttributeValue(null, "name");
                }
            }
        } catch (Exception e) {
            uid = null;
        }
        // An empty uid attribute is refused like a missing one.
        if (uid == null || uid.isEmpty()) {
            Toast.makeText(this, "Not an Aadhaar QR Code. Please try again.", Toast.LENGTH_SHORT).show();
            barcodeView.decodeSingle(callback);
            return;
        }
        Intent result = new Intent();
        result.putExtra("uid", uid);
        // name is null when the tag has no name attribute.
        result.putExtra("name", name);
        setResult(RESULT_OK, result);
        finish();
    }
}
