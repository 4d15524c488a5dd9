/*
 * Exercises sign-in under Robolectric, from the Splash launcher to the Login screen and on to the
 * Dashboard, against an in-process Backend that is reset before each test. The tests cover
 * password, PIN and SMS-OTP logins, restoring or clearing a saved session, the first-start intro,
 * the crash screen, the eKYC prompt, and push-token and notification handling. Session state lives
 * in the "LoginPrefs" preferences, whose "logged" and "mcode" keys the assertions read. The
 * package-private helpers loginScreen, submit, started, prefs and enterPin are also used by
 * KycJobsTest, so changes to them affect both files.
 */
package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import backend.Backend;

import com.google.firebase.messaging.RemoteMessage;
import com.studio.eKYC.FetchLocation_eKYC;
import com.telvifen.appcrash.AppCrashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private Backend backend;

    @Before
    public void startBackend() {
        // A fresh store per test, so member edits made by one test, such as setting otp_type or
        // ipe, do not leak into the next.
        backend = Backend.reset();
    }

    /** From the launcher to the login screen with its form shown. */
    static Login loginScreen() {
        // Polls for input_name because the login form may not be present as soon as Login is
        // reached.
        Login login = Flow.next(Robolectric.buildActivity(Splash.class).setup().get(), Login.class);
        Flow.waitFor("login form", () -> login.findViewById(R.id.input_name) != null);
        return login;
    }

    /**
     * Only types and clicks; callers wait for the outcome themselves, for example with Flow.next
     * or a toast check.
     */
    static void submit(Login login, String mobile, String password) {
        Flow.type(login, R.id.input_name, mobile);
        Flow.type(login, R.id.input_password, password);
        Flow.click(login, R.id.login_bt);
    }

    /** True once the activity has started the screen (other started screens are passed over). */
    static boolean started(Activity from, Class<?> screen) {
        // Consumes the started-activity queue as it scans, so a screen found once is not found by
        // a later call. For example, if Login started MyIntro and then Dashboard, started(login,
        // Dashboard.class) discards MyIntro and then matches; an empty queue returns false.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the file name must match the one the app uses for its session.
        return RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", 0);
    }

    @Test
    public void launcherLeadsThroughPasswordLoginToTheMembersDashboard() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        // The balance text fills in after the dashboard opens, so the test polls for the member's
        // 5000 before asserting.
        Flow.waitFor("balance", () -> Flow.text(dashboard, R.id.mybal).contains("5000"));
        assertTrue(Flow.text(dashboard, R.id.mybal).contains("5000"));
    }

    @Test
    public void introShowsOnTheFirstStartOnlyAndTheCrashScreenRestartsIntoSplash() {
        Login first = loginScreen();
        Flow.waitFor("intro", () -> started(first, MyIntro.class));
        // A second launch in the same test must skip the intro, because the first start was
        // recorded.
        Login second = loginScreen();
        assertFalse(started(second, MyIntro.class));

        // Calls the installed default handler directly instead of throwing, so the test thread
        // survives; the handler starts the crash screen from the application context.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Intent crash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppCrashActivity.class.getName(), crash.getComponent().getClassName());
        AppCrashActivity screen = Robolectric.buildActivity(AppCrashActivity.class, crash).setup().get();
        screen.findViewById(com.telvifen.appcrash.R.id.crash).performClick();
        // The crash screen's button restarts the app at Splash.
        assertEquals(Splash.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedSessionIsRestoredAndARefusedOneIsCleared() {
        Flow.login("9876543210", "secret1");
        Login restored = Flow.next(Robolectric.buildActivity(Splash.class).setup().get(), Login.class);
        Flow.next(restored, Dashboard.class);
        // A restored session goes straight to the dashboard without building the login form.
        assertNull(restored.findViewById(R.id.input_name));

        // Replaces the stored member code with one the backend refuses; the next launch must show
        // the toast and clear both "logged" and "mcode".
        prefs().edit().putString("mcode", "MC9999").commit();
        Login refused = Flow.next(Robolectric.buildActivity(Splash.class).setup().get(), Login.class);
        Flow.waitFor("cleared session", () -> !prefs().contains("logged"));
        assertTrue(ShadowToast.showedToast(" Mobile IP Changed Please Log In Again..."));
        assertFalse(prefs().contains("mcode"));
    }

    @Test
    public void wrongPasswordAndShortFieldsAreRefused() {
        Login login = loginScreen();
        // Five digits count as an invalid mobile number; the error is set on the field and nothing
        // is sent.
        submit(login, "98765", "secret1");
        assertEquals("Enter Mobile Number", ((EditText) login.findViewById(R.id.input_name)).getError().toString());
        submit(login, "9876543210", "");
        assertEquals("Enter Password", ((EditText) login.findViewById(R.id.input_password)).getError().toString());

        submit(login, "9876543210", "wrong");
        // The refusal arrives asynchronously as a toast; no dashboard is started and no session is
        // saved.
        Flow.waitFor("refusal", () -> ShadowToast.showedToast(" Invalid mobile or password"));
        assertFalse(started(login, Dashboard.class));
        assertFalse(prefs().contains("logged"));
    }

    @Test
    public void pinLoginChecksThePinThenOpensTheDashboard() {
        Login login = loginScreen();
        // This member signs in with a second step, which opens the 4-digit PIN screen instead of
        // the dashboard.
        submit(login, "9876511111", "secret3");
        Otp_Login pin = Flow.next(login, Otp_Login.class);
        assertEquals("Provide 4 Digit PIN to Verify your Identity", Flow.text(pin, R.id.titlelogin));

        // A wrong PIN shows a toast and saves no session; the correct one opens the dashboard and
        // stores this member's code, MC1002.
        enterPin(pin, "1234");
        assertEquals(" Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("logged"));

        enterPin(pin, "4321");
        Dashboard dashboard = Flow.next(pin, Dashboard.class);
        Flow.waitFor("balance", () -> Flow.text(dashboard, R.id.mybal).contains("150"));
        assertEquals("MC1002", prefs().getString("mcode", ""));
    }

    @Test
    public void otpLoginTakesOnlyTheFreshCodeSentBySms() throws Exception {
        // Switching the member's otp_type to "OTP" makes the same screen ask for a code sent by
        // SMS, stored as an "sms" record.
        backend.store.memberBy("Mobile", "9876511111").addProperty("otp_type", "OTP");
        Login login = loginScreen();
        submit(login, "9876511111", "secret3");
        Otp_Login otp = Flow.next(login, Otp_Login.class);
        assertEquals("Provide OTP sent to Mobile No.", Flow.text(otp, R.id.titlelogin));
        String sms = backend.store.records("sms").get(0).getAsJsonObject().get("Message").getAsString();
        // The code is the text after the last space of the message; for "... is 4321" that gives
        // "4321".
        String code = sms.substring(sms.lastIndexOf(' ') + 1);

        // Chooses a value that always differs from the sent code: 0000 when the code is 4321,
        // otherwise 4321.
        enterPin(otp, code.equals("4321") ? "0000" : "4321");
        assertEquals(" Wrong OTP", ShadowToast.getTextOfLatestToast());
        // Also posts straight to the loginverify endpoint to confirm that the server itself
        // refuses a stale code.
        assertTrue(BusJobsTest.post("loginverify", "mobile", "9876511111", "password", "secret3", "otp", "0000").contains("Invalid OTP"));
        enterPin(otp, code);
        Flow.next(otp, Dashboard.class);
    }

    @Test
    public void eKycPromptOpensTheLibrarysEkycAndItsCompletionAsksForANewLogin() {
        // Setting "ipe" to "0" makes the login show the eKYC prompt dialog.
        backend.store.memberBy("Mobile", "9876543210").addProperty("ipe", "0");
        Login login = loginScreen();
        submit(login, "9876543210", "secret1");
        Flow.waitFor("eKYC prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the polling lambda keep the intent it pulled off the queue.
        ShadowActivity.IntentForResult[] ekyc = new ShadowActivity.IntentForResult[1];
        Flow.waitFor("eKYC screen", () -> (ekyc[0] = shadowOf(login).getNextStartedActivityForResult()) != null
                && ekyc[0].intent.getComponent().getClassName().equals(FetchLocation_eKYC.class.getName()));
        assertEquals("9876543210", ekyc[0].intent.getStringExtra("Mobile"));
        // The library screen receives the mobile number and a non-empty token taken from the
        // login.
        assertFalse(ekyc[0].intent.getStringExtra("token").isEmpty());

        // A completion message in the "value" extra makes the login restart itself, ask for a new
        // login and clear the session.
        shadowOf(login).receiveResult(ekyc[0].intent, Activity.RESULT_OK, new Intent().putExtra("value", "eKYC Completed Successfully"));
        Flow.next(login, Login.class);
        assertTrue(ShadowToast.showedToast("Login Again to Continue.."));
        assertFalse(prefs().contains("logged"));
    }

    @Test
    public void pushTokenGoesWithTheLoginAndAPushMessageIsNotified() {
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The token is delivered before logging in, so the login request carries it to the member
        // record.
        fcm.onNewToken("fcm-device-token-1");
        Flow.login("9876543210", "secret1");
        assertEquals("fcm-device-token-1", backend.store.memberBy("Mobile", "9876543210").get("token").getAsString());

        Bundle wire = new Bundle();
        // These keys are the FCM wire form of a notification message, which RemoteMessage reads as
        // its title and body.
        wire.putString("gcm.n.e", "1");
        wire.putString("gcm.n.title", "Cashback");
        wire.putString("gcm.n.body", "5% back on DTH recharges today");
        // The service's static counter must rise by exactly one for one received message.
        int before = MyFirebaseMessagingService.count;
        fcm.onMessageReceived(new RemoteMessage(wire));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(MyNotificationManager.ID_SMALL_NOTIFICATION);
        assertEquals("Cashback: 5% back on DTH recharges today", shadowOf(shown).getContentTitle() + ": " + shadowOf(shown).getContentText());
        assertEquals(before + 1, MyFirebaseMessagingService.count);
    }

    static void enterPin(Otp_Login screen, String pin) {
        // The pin must have at least four characters, or substring throws; one digit goes into
        // each box.
        int[] boxes = {R.id.otp_edit_text1, R.id.otp_edit_text2, R.id.otp_edit_text3, R.id.otp_edit_text4};
        for (int i = 0; i < 4; i++) {
            // Each box is focused before it gets its digit, matching how a user moves through the
            // boxes.
            shadowOf(screen).setCurrentFocus(screen.findViewById(boxes[i]));
            Flow.type(screen, boxes[i], pin.substring(i, i + 1));
        }
        Flow.click(screen, R.id.bt);
        // Runs the main-looper tasks posted by the click, so toasts and started screens are
        // visible to the caller's checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
