/*
 * Exercises sign-up from the login screen's menu: the form's checks, OTP verification on both the
 * screen and the server, and the new member's first login. A third test uses the same screen's
 * offline button to reach offline mode, where a prepaid dialog fills its number from a contacts
 * provider registered in the test and sends the recharge as an SMS. The signUpScreen and fill
 * helpers are shared by all three tests. The backend's store is read directly for the OTP, the new
 * member and the generated password.
 */
package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import backend.Backend;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import offline.OfflineMode;

/** The sign-up screen of the login menu (signup, Otp) and its offline SMS mode. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest {
    private Backend backend;

    @Before
    public void startBackend() {
        // The backend is kept in a field because tests read its store for values the app never
        // shows, such as the OTP and the password.
        backend = Backend.reset();
    }

    private static Signup_Activity signUpScreen(Login login) {
        // The sign-up screen is reached only through the login screen's options menu item.
        shadowOf(login).clickMenuItem(R.id.sign_up);
        Signup_Activity screen = Flow.next(login, Signup_Activity.class);
        // The helper returns only once the signup button exists, so callers can type into the form
        // at once.
        Flow.waitFor("form", () -> screen.findViewById(R.id.signup) != null);
        return screen;
    }

    /**
     * Every call submits the form; the referral code is always RT1001, which later becomes the new
     * member's sponsor.
     */
    private static void fill(Signup_Activity screen, String mobile, String email, boolean terms) {
        Flow.type(screen, R.id.mobile, mobile);
        Flow.type(screen, R.id.email, email);
        Flow.type(screen, R.id.referalid, "RT1001");
        ((RadioButton) screen.findViewById(R.id.terms_redo)).setChecked(terms);
        Flow.click(screen, R.id.signup);
    }

    @Test
    public void signUpFromTheLoginMenuVerifiesTheOtpAndTheNewMemberReachesTheDashboard() throws Exception {
        Signup_Activity screen = signUpScreen(LoginFlowTest.loginScreen());
        fill(screen, "9123456789", "new@example.com", true);
        Otp otp = Flow.next(screen, Otp.class);
        Flow.type(otp, R.id.otp, "12");
        Flow.click(otp, R.id.bt);
        // "12" is too short to be the code that was sent, so the screen shows the wrong-OTP toast,
        // which carries a leading space.
        Flow.waitFor("wrong", () -> ShadowToast.showedToast(" Wrong OTP"));
        // The server checks the code too: a code other than the one it sent registers nobody.
        assertTrue(BusJobsTest.post("signupverify", "mobile", "9123456789", "email", "new@example.com", "otp", "12").contains("not found"));
        // The right code is read from the first signups record, the one this test's sign-up made.
        Flow.type(otp, R.id.otp, backend.store.records("signups").get(0).getAsJsonObject().get("OTP").getAsString());
        Flow.click(otp, R.id.bt);
        // A verified sign-up returns to the login screen rather than signing the member in.
        Flow.next(otp, Login.class);
        assertTrue(ShadowToast.showedToast(" Registration Success"));
        JsonObject member = backend.store.memberBy("Mobile", "9123456789");
        // The referral code typed into the form is stored as the member's Sponsor.
        assertEquals("RT1001", member.get("Sponsor").getAsString());

        member.addProperty("ipe_kyc", "1"); // the back office has approved its KYC and eKYC
        member.addProperty("ipe", "1");
        // The test never typed a password, so the one stored on the member record is used to sign
        // in.
        Dashboard dashboard = Flow.login("9123456789", member.get("Password").getAsString());
        // A brand new member's balance shows as 0.00.
        Flow.waitFor("balance", () -> Flow.text(dashboard, R.id.mybal).contains("0.00"));
    }

    @Test
    public void signUpRefusesUncheckedTermsBadEmailsAndKnownMobiles() {
        Signup_Activity screen = signUpScreen(LoginFlowTest.loginScreen());
        // The terms check is asserted without waiting, so it must run before any server call.
        fill(screen, "9123456789", "new@example.com", false);
        assertEquals("Accept Terms & Conditions", ShadowToast.getTextOfLatestToast());
        // The address has no '@', so the email check refuses it.
        fill(screen, "9123456789", "new.example.com", true);
        Flow.waitFor("email", () -> ShadowToast.showedToast(" Enter Valid Email"));
        // A mobile that already belongs to a member is refused with the login error text, and none
        // of the three attempts opens the OTP screen.
        fill(screen, "9876543210", "asha@example.com", true);
        Flow.waitFor("known", () -> ShadowToast.showedToast(" Invalid User Id or Password"));
        assertFalse(LoginFlowTest.started(screen, Otp.class));
    }

    @Test
    public void offlineModeSendsARechargeBySmsFromTheSignedInOperatorTables() {
        // The member signs in and logs out through the drawer first; the offline dialog's operator
        // and circle lists are expected from that session.
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        Signup_Activity screen = signUpScreen(LoginFlowTest.loginScreen());
        Flow.click(screen, R.id.offlinelogin);
        OfflineMode offline = Flow.next(screen, OfflineMode.class);

        Flow.click(offline, R.id.prepaid12);
        // Tapping the prepaid tile opens a dialog holding the operator and circle spinners.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner operators = dialog.findViewById(R.id.op_spin);
        Spinner circles = dialog.findViewById(R.id.cir_spin);
        // Position 0 of each list is its placeholder, which items includes.
        assertEquals("select operator Airtel Jio", items(operators));
        assertEquals("Select Your Circle Delhi NCR Mumbai Karnataka", items(circles));
        // A one-slot array lets the anonymous provider read the number each loop pass sets.
        String[] saved = new String[1];
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                // Queries under /data/phones get one row whose NUMBER is saved[0]; any other query
                // returns one contact with id 1 that has a phone.
                boolean phones = uri.getPath().startsWith("/data/phones");
                MatrixCursor rows = new MatrixCursor(phones ? new String[] {Phone.NUMBER} : new String[] {Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER});
                rows.addRow(phones ? new Object[] {saved[0]} : new Object[] {"1", "Asha", "1"});
                return rows;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        // A picked contact's number fills the field as ten digits; one with fewer digits is refused.
        String[][] picks = {{"9123456789", "9123456789"}, {"+91 98120-12345", "9812012345"}, {"98 12 34 56", ""}};
        for (String[] pick : picks) {
            saved[0] = pick[0];
            dialog.findViewById(R.id.phbook).performClick();
            // The pick request is answered with the content URI of contact 1, which the provider
            // above resolves to saved[0].
            WalletScreens.answer(offline, i -> Intent.ACTION_PICK.equals(i.getAction()), i -> new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, "1")));
            // For "+91 98120-12345" the field must hold 9812012345, the last ten of its twelve
            // digits; "98 12 34 56" has only eight digits and must leave the field empty.
            assertEquals(pick[0], pick[1], ((EditText) dialog.findViewById(R.id.number)).getText().toString());
        }
        // The toast comes from the last, eight-digit pick.
        assertEquals("This is not a valid number select Another !!!!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.number)).setText("98765");
        // Five digits are refused at OK, before the operator is checked.
        dialog.findViewById(R.id.BTN_OK).performClick();
        assertEquals("Enter valid Mobile number", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.number)).setText("9812345678");
        // Waits until the operator spinner still sits on its placeholder, so the next OK reports
        // the missing operator.
        Flow.waitFor("placeholder", () -> operators.getSelectedItemPosition() == 0);
        dialog.findViewById(R.id.BTN_OK).performClick();
        assertEquals("Please Select Operator", ShadowToast.getTextOfLatestToast());
        // Positions 2 and 1 skip the placeholders and pick the second operator and the first
        // circle listed above.
        Flow.select(operators, 2);
        Flow.select(circles, 1);
        ((EditText) dialog.findViewById(R.id.amount)).setText("149");
        // The OK tap waits until the operator selection has settled on position 2.
        Flow.waitFor("operator", () -> operators.getSelectedItemPosition() == 2);
        dialog.findViewById(R.id.BTN_OK).performClick();

        // The shadow SmsManager records the last text sent instead of sending it.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Destination and body are joined with a space so one assertion checks both: the resource
        // number, then codes from the chosen entries, the number and the amount 149.
        assertEquals(offline.getString(R.string.offline_sms_number) + " EZ JO 9812345678 149 19", sms.getDestinationAddress() + " " + sms.getText());
        // A sent request closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals("Request Sent", ShadowToast.getTextOfLatestToast());
    }

    private static String items(Spinner spinner) {
        // Joins every adapter item with single spaces, placeholder included.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            text.append(i == 0 ? "" : " ").append(spinner.getAdapter().getItem(i));
        }
        return text.toString();
    }
}
