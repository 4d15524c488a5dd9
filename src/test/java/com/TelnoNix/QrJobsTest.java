/*
 * Drives three QR flows end to end through the app's screens under Robolectric, plus a standalone
 * tile grid. The wallet test takes the bitmap the accept-money screen draws and feeds it to the
 * dashboard's scanner as a camera frame. The Aadhaar test builds its own QR bitmap with ZXing and
 * routes the scanner's result back into the form by hand. Each scan goes through
 * ScannerView.showFrame, so no real camera is involved. The setup runs before each test, and the
 * camera permission it grants is revoked mid-test only by the Aadhaar flow.
 */
package com.TelnoNix;

import static com.TelnoNix.Flow.click;
import static com.TelnoNix.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.TelnoNix.AadharPay.AadharPayMain;
import com.TelnoNix.AadharPay.FetchLocationaadharPay;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gpfreetech.awesomescanner.ui.ScannerView;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The QR jobs: the wallet QR to accept money, scanning it to pay, the Aadhaar QR; and the demo tile grid. */
@RunWith(RobolectricTestRunner.class)
public class QrJobsTest {
    @Before
    public void startBackend() throws Exception {
        // Each test starts from Backend.reset(). Camera permission is granted here so scanner
        // screens can open without a prompt; the Aadhaar test revokes it on purpose.
        Backend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void theWalletQrOfAMemberOpensAPaymentToHimWhenScanned() {
        // The same member mobile and password sign in across these tests; the dashboard returned
        // is the one every later click starts from.
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        click(dashboard, R.id.acceptmoney);
        Activity_QRcode qr = Flow.next(dashboard, Activity_QRcode.class);
        // The cast chain assumes the QR screen's ImageView holds a BitmapDrawable. Its bitmap is
        // reused unchanged as the frame the scanner decodes.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imageView)).getDrawable()).getBitmap();

        // The scanner is opened from the dashboard, not the QR screen, so one member both shows
        // the code and scans it.
        click(dashboard, R.id.scanqr);
        DecoderActivity scanner = Flow.next(dashboard, DecoderActivity.class);
        ((ScannerView) scanner.findViewById(R.id.scanner_view)).showFrame(code);
        // Decoding the frame alone must start the transfer screen; no extra tap is made after
        // showFrame.
        AomuntTransferMobile pay = Flow.next(scanner, AomuntTransferMobile.class);
        // The name field joins the member's name and code, with a space before the closing
        // parenthesis.
        assertEquals("Asha Retail (RT1001 )", text(pay, R.id.nameMember));
        assertEquals("9876543210", text(pay, R.id.number));
    }

    @Test
    public void theAadhaarQrFillsTheAadhaarAndNameOfTheForm() throws Exception {
        // AepsScreens.located() is called before the Aadhaar Pay path, whose first screen is
        // FetchLocationaadharPay.
        AepsScreens.located();
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        click(dashboard, R.id.aadharpay);
        AadharPayMain form = Flow.next(Flow.next(dashboard, FetchLocationaadharPay.class), AadharPayMain.class);
        click(form, R.id.aadharscan);
        // The intent the form started for AadharQRScan is kept twice: to build the scanner
        // activity, and as the key when its result is handed back.
        ShadowActivity.IntentForResult asked = AepsScreens.askedFor(form, AadharQRScan.class.getName());
        // The camera is granted only in the dialog the scanner asks with, as on a first launch.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Robolectric does not launch activities started for a result, so the scanner is built by
        // hand from the recorded intent.
        ActivityController<AadharQRScan> scanning = Robolectric.buildActivity(AadharQRScan.class, asked.intent).setup();
        // With the camera denied, setting up the scanner must make it request the permission; only
        // the first requested permission is checked.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanning.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Granting first keeps later permission checks consistent with the callback, which reuses
        // the request code the scanner asked with, as the system dialog would.
        scanning.get().onRequestPermissionsResult(shadowOf(scanning.get()).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs any work the scanner posted to the main looper after the grant, so the scanner view
        // is ready before a frame arrives.
        shadowOf(Looper.getMainLooper()).idle();
        AadharQRScan scan = scanning.get();
        // The form's fields are expected from the uid and name attributes of this XML payload.
        BitMatrix matrix = new QRCodeWriter().encode("<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData uid=\"456745674567\" "
                + "name=\"Suresh Lal\" gender=\"M\" yob=\"1980\"/>", BarcodeFormat.QR_CODE, 400, 400);
        Bitmap frame = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                // Dark modules become opaque black and the rest opaque white, giving the decoder a
                // full-contrast 400 by 400 image.
                frame.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        ((ScannerView) scan.findViewById(R.id.scanner_view)).showFrame(frame);
        // The scanner's result code and intent are passed to the form as if the system had
        // finished the scan activity.
        shadowOf(form).receiveResult(asked.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // Hyphens are stripped so the check holds whether or not the field groups the twelve
        // digits.
        assertEquals("456745674567", text(form, R.id.extaadharno).replace("-", ""));
        assertEquals("Suresh Lal", text(form, R.id.name));
    }

    @Test
    public void theDemoTileGridToastsTheTileClicked() {
        // Nothing in the app starts DemoActivity.
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        android.widget.GridView tiles = demo.findViewById(R.id.simpleGridView);
        // No view is passed; position and id are both 13, and the toast is expected to echo the
        // position.
        tiles.performItemClick(null, 13, 13);
        assertEquals("You clicked on position13", AepsScreens.toast());
    }
}
