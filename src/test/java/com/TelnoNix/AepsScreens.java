package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Test helpers of the AePS screens: the device's position, the fingerprint RD service, spinners, toasts. */
final class AepsScreens {
    /**
     * Only static helpers; never instantiated.
     */
    private AepsScreens() {
    }

    /** The device knows where it is (GPS on, a last fix, location permission granted). */
    static void located() {
        Context app = RuntimeEnvironment.getApplication();
        // Both location permissions, GPS on and a last fix whose coordinates match the lat and lon
        // extras used in AepsJobsTest.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.6139);
        fix.setLongitude(77.209);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Installs apps (an RD service, its client) with a launcher entry. */
    static void installed(String... packages) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String pkg : packages) {
            // Each package gets a Main activity with a MAIN/LAUNCHER filter, so a launch intent
            // for it can be resolved.
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    static String pidData(String errCode, String errInfo) {
        // Only errCode and errInfo vary; the rest of the PID_DATA is fixed.
        return "<PidData><Resp errCode=\"" + errCode + "\" errInfo=\"" + errInfo + "\" fCount=\"1\" fType=\"0\" nmPoints=\"38\" qScore=\"76\"/>"
                + "<DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.AND.001\" rdsVer=\"1.0.4\" mi=\"MFS100\" mc=\"Y2VydA==\" dc=\"dc-1\"/>"
                + "<Skey ci=\"20250929\">c2tleQ==</Skey><Hmac>aG1hYw==</Hmac><Data type=\"X\">cGlk</Data></PidData>";
    }

    /**
     * The RD service answers the screen's capture request: checks it is a capture with PID options
     * for one finger, and returns the PID_DATA (a good capture unless errCode says otherwise).
     */
    static void fingerprint(Activity screen, String errCode) {
        // Waits for the RD capture action; any other requests started before it are skipped.
        ShadowActivity.IntentForResult asked = askedFor(screen, "in.gov.uidai.rdservice.fp.CAPTURE");
        assertTrue(asked.intent.getStringExtra("PID_OPTIONS").contains("fCount=\"1\""));
        // Any code other than "0" carries "Poor finger quality" as errInfo.
        Intent answer = new Intent().putExtra("PID_DATA", pidData(errCode, errCode.equals("0") ? "Capture Success" : "Poor finger quality"));
        // RESULT_OK even for a failed capture: the error travels inside PID_DATA.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, answer);
    }

    static void choose(Activity screen, int id, int position) {
        Flow.select((Spinner) screen.findViewById(id), position);
    }

    static void waitForItems(Activity screen, int spinnerId, int count) {
        Spinner spinner = screen.findViewById(spinnerId);
        // At least count items, so a longer list also passes.
        Flow.waitFor("items of " + screen.getResources().getResourceEntryName(spinnerId),
                () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() >= count);
    }

    static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        // Null before any toast becomes "", so callers compare without a null check. Surrounding
        // spaces are trimmed off.
        return text == null ? "" : text.trim();
    }

    static void waitForToast(String text) {
        Flow.waitFor("toast " + text, () -> toast().equals(text));
    }
    /** Opens a history screen from the Dashboard's reports. */
    static <T extends Activity> T history(Dashboard dashboard, int entry, Class<T> screen) {
        Flow.click(dashboard, R.id.historyreports);
        AllTransactionHistory reports = Flow.next(dashboard, AllTransactionHistory.class);
        Flow.click(reports, entry);
        return Flow.next(reports, screen);
    }

    /** Waits for a history list's rows and clicks the first one. */
    static void firstRow(Activity screen, int listId, int rows) {
        ListView list = screen.findViewById(listId);
        // Exactly rows items, so extra rows fail the wait rather than pass it.
        Flow.waitFor("history rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        list.getAdapter().getView(0, null, list).performClick();
    }

    /** The host runs the outside app (an SDK or device stand-in) the screen starts for a result and hands back its answer. */
    static void answeredBy(Activity screen, Class<? extends Activity> outside) {
        ShadowActivity.IntentForResult asked = askedFor(screen, outside.getName());
        // Only create() runs, so the outside activity must set its result in onCreate.
        Activity app = Robolectric.buildActivity(outside, asked.intent).create().get();
        shadowOf(screen).receiveResult(asked.intent, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
    }

    /** Waits for the screen to start an activity for a result whose action or class is the given name (skipping others). */
    static ShadowActivity.IntentForResult askedFor(Activity screen, String name) {
        // A one-element array, since the lambda cannot assign a local.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        Flow.waitFor(name, () -> {
            ShadowActivity.IntentForResult asked;
            // Drains the queue: a request matching neither the action nor the class name is
            // dropped and no later call can find it.
            while ((asked = shadowOf(screen).getNextStartedActivityForResult()) != null) {
                if (name.equals(asked.intent.getAction())
                        || asked.intent.getComponent() != null && name.equals(asked.intent.getComponent().getClassName())) {
                    found[0] = asked;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for a history's first (empty) load, which its type spinner starts on its own, to show. */
    static void firstLoad(Activity history) {
        // norecord becomes visible once the empty load has ended.
        Flow.waitFor("first load", () -> history.findViewById(R.id.norecord).getVisibility() == android.view.View.VISIBLE);
    }
}
