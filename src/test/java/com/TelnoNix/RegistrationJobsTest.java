/*
 * Robolectric tests of member registration: a distributor's mobile check, form and final step; a
 * person's sign-up from Login, through the code check and first sign-in; and the refusals for
 * short or known mobiles and a short balance. Codes are read from the SMS records in
 * backend.store, not from the screen. answer types a code into whichever code dialog is showing,
 * and pick waits for a spinner entry to exist before choosing it. The Backend is reset before each
 * test, so mobiles such as 9123456789 start out unregistered.
 */
package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import backend.Backend;

import com.TelnoNix.KYCProcess.KycGetLocation;
import com.TelnoNix.MemberRegistration.NewRegistartion;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The registration jobs: a distributor registers a member; a person signs up from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {
    private Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.reset();
    }

    /** The verification code the stand-in sent to the mobile by SMS. */
    private String code(String mobile) {
        // The SMS records are polled until the newest one mentions the mobile. The code is taken
        // as the last space-separated word of its Message, for example "... 482913" gives
        // "482913".
        JsonArray sms = backend.store.records("sms");
        Flow.waitFor("sms", () -> sms.size() > 0 && sms.get(sms.size() - 1).toString().contains(mobile));
        String message = sms.get(sms.size() - 1).getAsJsonObject().get("Message").getAsString();
        return message.substring(message.lastIndexOf(' ') + 1);
    }

    /** Types the code into the code dialog the screen shows, and presses OK. */
    private static void answer(Activity screen, String value) {
        // The one-element array lets the polling lambda hand back the dialog it found.
        Dialog[] shown = new Dialog[1];
        Flow.waitFor("code dialog", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only a showing dialog with an otpedit field qualifies. When several do, the one
                // latest in the shown list wins, which skips closed code dialogs from earlier
                // attempts.
                if (dialog.isShowing() && dialog.findViewById(R.id.otpedit) != null) {
                    shown[0] = dialog;
                }
            }
            return shown[0] != null;
        });
        Dialog dialog = shown[0];
        ((EditText) dialog.findViewById(R.id.otpedit)).setText(value);
        dialog.findViewById(R.id.buttonOk).performClick();
    }

    private static void pick(Activity screen, int spinnerId, String label) {
        Spinner spinner = screen.findViewById(spinnerId);
        Flow.waitFor(label, () -> {
            // The adapter may not exist yet, or may be refilled later, as when a city list follows
            // a state; the loop simply finds nothing until the label is present.
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                // Items are compared to the label with equals, so the spinner must hold the labels
                // themselves as its items.
                if (label.equals(spinner.getAdapter().getItem(i))) {
                    Flow.select(spinner, i);
                    return true;
                }
            }
            return false;
        });
        // The second wait confirms the selection actually took effect before the next field is
        // picked.
        Flow.waitFor(label + " picked", () -> label.equals(spinner.getSelectedItem()));
    }

    /** Fills the registration form for Neha Shop, of the state, city and member type. */
    private static void fill(NewRegistartion form, String state, String city, String type) {
        Flow.type(form, R.id.firstname, "Neha");
        Flow.type(form, R.id.lastname, "Shop");
        Flow.type(form, R.id.address, "7 Station Road");
        Flow.type(form, R.id.zipcode, "411001");
        Flow.type(form, R.id.memberemail, "neha@example.com");
        // States, cities and member types are chosen by their shown labels, not by position.
        pick(form, R.id.statespinner, state);
        pick(form, R.id.cityspinner, city);
        pick(form, R.id.designationfor, type);
    }

    @Test
    public void distributorRegistersARetailerAndCompletesTheFinalStep() {
        // 9876500000 signs in as a distributor; its tile opens the member registration path.
        Dashboard dashboard = Flow.login("9876500000", "secret2");
        Flow.click(dashboard, R.id.memberregdtmd);
        com.TelnoNix.MemberRegistration.PreValidation verify = Flow.next(dashboard, com.TelnoNix.MemberRegistration.PreValidation.class);
        Flow.type(verify, R.id.mob, "9123456789");
        Flow.click(verify, R.id.bt);
        // The code that was sent by SMS to the new member's mobile is what gets typed into the
        // dialog.
        answer(verify, code("9123456789"));

        NewRegistartion form = Flow.next(verify, NewRegistartion.class);
        // After the code check, the verified mobile carries into the form's contact field.
        assertEquals("9123456789", Flow.text(form, R.id.mermerContactno));
        fill(form, "Maharashtra", "Pune", "Retailer");
        Flow.click(form, R.id.finalcheckout);

        FinalStep_Registration last = Flow.next(form, FinalStep_Registration.class);
        // The first checkout both registers the member and opens the final step for the PAN and
        // Aadhaar numbers.
        assertTrue(ShadowToast.showedToast(" Member registered successfully"));
        Flow.type(last, R.id.panno, "ABCDE1234F");
        Flow.type(last, R.id.aadharcardno, "123412341234");
        Flow.click(last, R.id.finalcheckout);
        Flow.waitFor("completed", () -> ShadowToast.showedToast(" Registration completed"));

        JsonObject member = backend.store.memberBy("Mobile", "9123456789");
        // Name and PAN are joined into one string, so a single assertion checks both stored
        // fields.
        assertEquals("Neha Shop ABCDE1234F", member.get("MemberName").getAsString() + " " + member.get("PanNumber").getAsString());
        // A Retailer's member id begins with RT.
        assertTrue(member.get("Memberid").getAsString().startsWith("RT"));
        // The distributor's wallet is debited for the registration and ends at 19900.00.
        assertEquals("19900.00", backend.store.memberBy("Mobile", "9876500000").get("Balance").getAsString());
    }

    @Test
    public void selfRegistrationVerifiesTheMobileByOtpAndTheNewMemberSignsIn() {
        Login login = LoginFlowTest.loginScreen();
        Flow.click(login, R.id.signup);
        PreValidation verify = Flow.next(login, PreValidation.class);
        Flow.type(verify, R.id.mob, "9123456789");
        Flow.click(verify, R.id.bt);
        String otp = code("9123456789");
        // A real code has six characters.
        assertEquals(6, otp.length());
        // A five-digit code is refused on the device with a toast, before any request is sent.
        answer(verify, "12345");
        assertEquals("Please Enter Valid OTP", ShadowToast.getTextOfLatestToast());
        // This chooses a six-digit code that is sure to differ from the real one, so the server's
        // refusal is what gets tested.
        answer(verify, "000000".equals(otp) ? "111111" : "000000");
        Flow.waitFor("refusal", () -> ShadowToast.showedToast(" Invalid OTP"));
        answer(verify, otp);
        NewRegistartion form = Flow.next(verify, NewRegistartion.class);
        assertEquals("9123456789", Flow.text(form, R.id.mermerContactno));
        fill(form, "Maharashtra", "Pune", "Retailer");
        Flow.click(form, R.id.finalcheckout);
        Flow.next(form, FinalStep_Registration.class);

        // The latest SMS to the new mobile supplies the credential for the first sign-in.
        LoginFlowTest.submit(login, "9123456789", code("9123456789"));
        // A new member is sent to the KYC location screen after signing in, not to the Dashboard.
        Flow.waitFor("KYC form", () -> LoginFlowTest.started(login, KycGetLocation.class));
        // Signing up oneself records no wallet transaction.
        assertEquals(0, backend.store.transactions.size());
    }

    @Test
    public void registrationRefusesKnownMobilesAndShortBalances() {
        PreValidation verify = Robolectric.buildActivity(PreValidation.class).setup().get();
        Flow.type(verify, R.id.mob, "98765");
        Flow.click(verify, R.id.bt);
        // Five digits fail the 10-digit check before the known-mobile check.
        Flow.waitFor("short", () -> ShadowToast.showedToast(" Enter 10 Digit Mobile Number.."));
        Flow.type(verify, R.id.mob, "9876543210");
        Flow.click(verify, R.id.bt);
        // 9876543210 belongs to the seeded member, so it is refused as already registered.
        Flow.waitFor("known", () -> ShadowToast.showedToast(" Mobile number already registered"));

        // The form reads the balance and member code from preferences, so they are written before
        // it is built. 150.00 is too little for a Distributor registration.
        LoginFlowTest.prefs().edit().putString("bal", "150.00").putString("mcode", "MC1002").commit();
        NewRegistartion form = Robolectric.buildActivity(NewRegistartion.class, new Intent().putExtra("reg_mobile", "9123456789")).setup().get();
        fill(form, "Karnataka", "Bengaluru", "Distributor");
        Flow.click(form, R.id.finalcheckout);
        assertEquals("Seems like you don't have Sufficient Wallet Balance", ShadowToast.getTextOfLatestToast());
        // The refused form stores no member with the new mobile.
        assertFalse(backend.store.members.toString().contains("9123456789"));
    }
}
