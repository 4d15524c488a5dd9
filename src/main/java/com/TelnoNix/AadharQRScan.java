/*
 * Scans an Aadhaar QR code with the camera and returns the holder's uid and name to the calling
 * activity. onCreate builds the scanner only when camera permission is already granted. The decode
 * callback parses the scanned text as XML, reads the attributes of PrintLetterBarcodeData, and
 * finishes with result code 1 when a uid was found. onResume and onPause start and release the
 * camera preview. A permission grant recreates the activity so onCreate runs again and builds the
 * scanner.
 */
package com.TelnoNix;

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

import com.google.zxing.Result;
import com.gpfreetech.awesomescanner.ui.GpCodeScanner;
import com.gpfreetech.awesomescanner.ui.ScannerView;
import com.gpfreetech.awesomescanner.util.DecodeCallback;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AadharQRScan extends AppCompatActivity {
    /**
     * Fields rather than locals, so a value from an earlier scan stays here if a later scan has no
     * PrintLetterBarcodeData element.
     */
    String name;
    String uid;
    TextView textid;
    private GpCodeScanner mCodeScanner;
    private CheckBox flashlightCheckBox;
    private CheckBox enableDecodingCheckBox;
    private ViewGroup mainLayout;
    private PointsOverlayView pointsOverlayView;
    private TextView txtScanText;
    /**
     * Compared with requestCode in onRequestPermissionsResult; a grant under any other code does
     * not rebuild the screen.
     */
    private static final int MY_PERMISSION_REQUEST_CAMERA = 0;

    Context ctx = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_singleallqr);

        textid = findViewById(R.id.textid);
        txtScanText = findViewById(R.id.text);
        textid.setText("Aadhaar QR Scan");

        // Without permission mCodeScanner stays null, so the null checks in onResume and onPause
        // skip the camera calls.
        boolean ck = new RequestCameraPermission(this).verifyCameraPermission();

        if(ck) {

            final ScannerView scannerView = findViewById(R.id.scanner_view);
            mCodeScanner = new GpCodeScanner(this, scannerView);
            mCodeScanner.setDecodeCallback(new DecodeCallback() {
                @Override
                public void onDecoded(final Result result) {
                    // The decode callback is not assumed to run on the UI thread, so the view
                    // update is posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtScanText.setText(""+result.getText());
                        }
                    });
                    try {
                        System.out.println("qrcode is"+result.getText());
                        XMLParser parser = new XMLParser();

                        // The QR code content is XML
                        String xml = result.getText();

                        // Getting DOM element
                        Document doc = parser.getDomElement(xml);

                        // Every matching element overwrites uid and name, so with several elements
                        // the last one wins.
                        NodeList nl = doc.getElementsByTagName("PrintLetterBarcodeData");
                        for (int i = 0; i < nl.getLength(); i++) {
                            Element e = (Element) nl.item(i);

                            uid = e.getAttribute("uid");
                            name = e.getAttribute("name");

                        }

                        // If no element ever matched, uid is still null here and
                        // compareToIgnoreCase throws; the catch below then shows the error toast.
                        if(uid.compareToIgnoreCase("") != 0){
                            Intent in = new Intent();
                            in.putExtra("uid",uid);
                            in.putExtra("name",name);
                            // The caller receives result code 1 with the extras "uid" and "name".
                            setResult(1, in);
                            finish();
                        }else{

                            Toast.makeText(ctx, "Could not Fetch Aadhaar QR Code", Toast.LENGTH_SHORT).show();
                        }

                    } catch (final Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AadharQRScan.this, "Error in fetching QR Code..", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();

                            }
                        });
                    }
                }
            });

            // Tapping the scanner view restarts the preview, which lets the user scan again after
            // a decode.
            scannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCodeScanner.startPreview();
                }
            });


        }else{
            Toast.makeText(getApplicationContext(), "Camera Permission required", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCodeScanner != null) {
            mCodeScanner.startPreview();
        }
    }

    @Override
    protected void onPause() {
        // Camera resources are released before super.onPause, and onResume starts the preview
        // again.
        if (mCodeScanner != null) {
            mCodeScanner.releaseResources();
        }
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
