package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** Test helpers of the eKYC & AePS library: the device the library meets (permissions, position, RD service app) and its hand-offs. */
final class LibraryScreens {
    static final String RD_NEXT = "com.nextbiometrics.onetouchrdservice";
    static final String CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";

    private LibraryScreens() {
    }

    /** Grants the library's permissions, gives the device a position and installs the Next RD service app. */
    static void device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.6139);
        here.setLongitude(77.209);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(here);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName rd = new ComponentName(RD_NEXT, RD_NEXT + ".Capture");
        pm.addActivityIfNotPresent(rd);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter lets package-manager queries for launchable activities find the
        // RD service app.
        pm.addIntentFilterForActivity(rd, launcher);
    }

    /** Clicks a Dashboard tile and follows the app's hand-off through the library's entry screen. */
    static <T extends Activity> T open(Dashboard dashboard, int tile, Class<? extends Activity> entry, Class<T> screen) {
        Flow.click(dashboard, tile);
        return Flow.next(Flow.next(dashboard, entry), screen);
    }

    /** A PID_DATA reply of the RD service (errCode "0": a good capture). */
    static String pid(String errCode, String errInfo) {
        // Only errCode and errInfo vary; the device and payload parts are fixed.
        return "<PidData><Resp errCode=\"" + errCode + "\" errInfo=\"" + errInfo + "\" fCount=\"1\" fType=\"2\" nmPoints=\"38\" qScore=\"72\"/>"
                + "<DeviceInfo dpId=\"NEXT.NEXT\" rdsId=\"NEXT.AND.001\" rdsVer=\"1.0\" mi=\"NB-3023\" mc=\"MIIC\" dc=\"dc-1\"/>"
                + "<Skey ci=\"20291231\">c2tleQ==</Skey><Hmac>aG1hYw==</Hmac><Data type=\"X\">ZGF0YQ==</Data></PidData>";
    }

    /** The RD service answers the capture the screen asked for with the PID_DATA given. */
    static void capture(Activity screen, String pidData) {
        // A one-element array lets the lambda hand the matched intent out.
        Intent[] asked = new Intent[1];
        Flow.waitFor("RD capture", () -> {
            Intent intent;
            // This drains the started-activity queue, so every screen started before the capture
            // request is consumed and dropped.
            while ((intent = shadowOf(screen).getNextStartedActivity()) != null) {
                if (CAPTURE.equals(intent.getAction())) {
                    asked[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // The capture must be addressed to the installed Next RD package, not left for any app to
        // take.
        assertEquals(RD_NEXT, asked[0].getPackage());
        assertNotNull(asked[0].getStringExtra("PID_OPTIONS"));
        shadowOf(screen).receiveResult(asked[0], Activity.RESULT_OK, new Intent().putExtra("PID_DATA", pidData));
        Flow.waitFor("capture handled", () -> true);
    }

    /** Selects a spinner entry once the spinner holds it. */
    static void choose(Activity screen, int spinner, int position) {
        choose((Spinner) screen.findViewById(spinner), position);
    }

    static void choose(Spinner view, int position) {
        // Positions count from zero, so selecting position 3 needs at least 4 entries.
        Flow.waitFor("spinner entries", () -> view.getAdapter() != null && view.getAdapter().getCount() > position);
        Flow.select(view, position);
        Flow.waitFor("selection", () -> view.getSelectedItemPosition() == position);
    }

    /** The latest dialog (a bottom sheet, a picker) once it shows, holding the given view (0: any). */
    static Dialog sheet(int view) {
        // A view of 0 accepts any dialog that is showing.
        Flow.waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (view == 0 || ShadowDialog.getLatestDialog().findViewById(view) != null));
        return ShadowDialog.getLatestDialog();
    }

    /** Hands a finished library screen's result to the app screen that started the library. */
    static void returnResult(Activity caller, Class<? extends Activity> entry, Activity finished) {
        Flow.waitFor("library finished", finished::isFinishing);
        // A fresh Intent for the entry class stands in for the request the caller made when it
        // opened the library.
        shadowOf(caller).receiveResult(new Intent(caller, entry), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
