/*
 * Scans a QR code with the camera and opens AomuntTransferMobile with the member id, name and
 * mobile number read from it, then closes. The scanner is built in onCreate only when camera
 * permission is already verified; otherwise a toast is shown, and a later grant recreates the
 * activity so onCreate runs again and builds the scanner. onResume and onPause start and release
 * the preview around the activity's visible life.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.gpfreetech.awesomescanner.ui.GpCodeScanner;
import com.gpfreetech.awesomescanner.ui.ScannerView;
import com.gpfreetech.awesomescanner.util.DecodeCallback;

public class DecoderActivity extends AppCompatActivity {

    /**
     * Stays null when permission was missing at creation, which is why onResume and onPause check
     * it.
     */
    private GpCodeScanner mCodeScanner;
    /**
     * Only a permission result with this request code and a granted first entry rebuilds the
     * screen.
     */
    private static final int MY_PERMISSION_REQUEST_CAMERA = 0;
    private ViewGroup mainLayout;
    private TextView resultTextView;
    private TextView txtScanText, or, mob_nmbr;
    TextView textid;
    private CheckBox flashlightCheckBox;
    private CheckBox enableDecodingCheckBox;
    private PointsOverlayView pointsOverlayView;
    String mob_no, name, memberid, amt;
    private TextView success;
    Button done, btn_pay;
    EditText pay_amount;

    Context ctx = this;


    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_singleallqr);
        textid = findViewById(R.id.textid);
        txtScanText = (TextView) findViewById(R.id.text);
        textid.setText("Wallet QR Scan");


        if (new RequestCameraPermission(this).verifyCameraPermission()) {
            final ScannerView scannerView = (ScannerView) findViewById(R.id.scanner_view);
            mCodeScanner = new GpCodeScanner(this, scannerView);
            mCodeScanner.setDecodeCallback(new DecodeCallback() {
                @Override
                public void onDecoded(final Result result) {
                    // The decode callback may not run on the UI thread, so the text view update is
                    // posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtScanText.setText("" + result.getText());
                        }
                    });
                    try {
                        // Expects at least three comma-separated key=value parts in the order
                        // member id, name, mobile. For example, id=M1,name=X,mob=9000000000 gives
                        // memberid M1, name X and mob_no 9000000000. A part without = is kept
                        // whole because indexOf returns -1; fewer than three parts throws and
                        // lands in the catch, which shows an error toast. Extra parts are ignored.
                        String arry[] = result.getText().split(",");
                        int lastIndex_memberId = arry[0].indexOf("=");
                        int lastIndex_name = arry[1].indexOf("=");
                        int lastIndex_mobileno = arry[2].indexOf("=");
                        memberid = arry[0].substring(lastIndex_memberId + 1, arry[0].length());
                        name = arry[1].substring(lastIndex_name + 1, arry[1].length());
                        mob_no = arry[2].substring(lastIndex_mobileno + 1, arry[2].length());
                        startActivity(new Intent(DecoderActivity.this, AomuntTransferMobile.class).putExtra("memberid", memberid).putExtra("name", name).putExtra("mobileno", mob_no));
                        // Finishing removes the scanner from the back stack, so returning from the
                        // transfer screen skips it.
                        finish();
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DecoderActivity.this, "Error in fetching QR Code..", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        });
                    }


                }
            });
            scannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the scanner view starts the preview again.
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
        if (mCodeScanner != null) {
            mCodeScanner.startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (mCodeScanner != null) {
            // Camera resources are released before super.onPause while the screen is not in front;
            // onResume starts the preview again.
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
