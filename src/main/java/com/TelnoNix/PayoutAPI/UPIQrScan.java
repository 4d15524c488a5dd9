/*
 * Scans a UPI payment QR code and returns the payee's address and name to the calling activity.
 * When RequestCameraPermission reports camera access, a GpCodeScanner is built on the layout's
 * scanner view. Its decode callback parses the "pa" and "pn" parameters from the scanned text. A
 * non-empty address is returned with result code 1 and the screen finishes. Without permission no
 * scanner exists, and a later grant recreates the activity so onCreate can build one.
 */
package com.TelnoNix.PayoutAPI;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.PointsOverlayView;
import com.TelnoNix.R;
import com.TelnoNix.RequestCameraPermission;
import com.google.zxing.Result;
import com.gpfreetech.awesomescanner.ui.GpCodeScanner;
import com.gpfreetech.awesomescanner.ui.ScannerView;
import com.gpfreetech.awesomescanner.util.DecodeCallback;

public class UPIQrScan extends AppCompatActivity {
    Context ctx = this;
    /**
     * Stays null when camera permission is missing, which is why onResume and onPause check it.
     */
    private GpCodeScanner mCodeScanner;
    private ViewGroup mainLayout;
    private CheckBox flashlightCheckBox, enableDecodingCheckBox;
    private PointsOverlayView pointsOverlayView;
    /**
     * The request code RequestCameraPermission asks with, matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSION_REQUEST_CAMERA = 0;
    private TextView txtScanText;
    /**
     * The payee address and name parsed from the last scanned code.
     */
    String uid,name;
    TextView textid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_singleallqr);
        textid=(TextView)findViewById(R.id.textid);
        txtScanText = (TextView) findViewById(R.id.text);
        textid.setText("UPI QR Scan");
        RequestCameraPermission requestCameraPermission = new RequestCameraPermission(this);
        if (requestCameraPermission.verifyCameraPermission()) {
            ScannerView scannerView = findViewById(R.id.scanner_view);
            mCodeScanner = new GpCodeScanner(this, scannerView);
            // Decoding may report from outside the UI thread, so the text view update is posted
            // through runOnUiThread.
            mCodeScanner.setDecodeCallback(new DecodeCallback() {
                @Override
                public void onDecoded(final Result result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtScanText.setText(result.getText() + "");
                        }
                    });
                    try {
                        System.out.println("qrcode is" + result.getText());
                        // Pull the "pa" (address) and "pn" (name) parameters out of the UPI URI
                        String oriupiuri = result.getText().substring(10);
                        // The extra "&" becomes a trailing space, so the last parameter also ends
                        // in a space, as each lookup below needs.
                        String uri = oriupiuri.concat("&");
                        // The leading space lets the first parameter match " pa=" too. The example
                        // becomes " pa=ab@x pn=Bob am=5 ".
                        uri = " " + uri.replaceAll("&", " ");
                        // The address and name are looked up as whole " pa=" and " pn=" parameters,
                        // not any "pa" or "pn" text.
                        // A missing "pa" or "pn" throws, and that is caught below.
                        String strupiuri = uri.substring(uri.indexOf(" pa=") + 1, uri.length());
                        // Takes the text between the first "=" and the next space: "ab@x" in the
                        // example, and likewise "Bob" for the name.
                        uid = strupiuri.substring(strupiuri.indexOf("=") + 1, strupiuri.indexOf(" "));
                        String nameuri = uri.substring(uri.indexOf(" pn=") + 1, uri.length());
                        name = nameuri.substring(nameuri.indexOf("=") + 1, nameuri.indexOf(" "));
                        // An empty address, as in "pa=&pn=Bob", gives "" and shows a toast instead
                        // of returning.
                        if (uid.compareToIgnoreCase("") != 0) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("upiaddress", uid);
                            returnIntent.putExtra("name", name);
                            // Result code 1 is used rather than RESULT_OK (-1), so the caller must
                            // check for 1.
                            UPIQrScan.this.setResult(1, returnIntent);
                            UPIQrScan.this.finish();
                        }else{
                            Toast.makeText(ctx, "Could not Fetch UPI QR Code", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(UPIQrScan.this, "Error in fetching QR Code..", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
            scannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the scanner view starts the camera preview again.
                    mCodeScanner.startPreview();
                }
            });

        } else {
            Toast.makeText(getApplicationContext(), "Camera Permission required", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview starts on every resume and the scanner's resources are released on pause,
        // before super.onPause runs.
        if (mCodeScanner != null)
            mCodeScanner.startPreview();
    }

    @Override
    protected void onPause() {
        if (mCodeScanner != null)
            mCodeScanner.releaseResources();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once the camera is granted the screen is built again, this time with the scanner.
        if (requestCode == MY_PERMISSION_REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }
}
