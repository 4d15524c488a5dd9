/*
 * Covers the sign-in's password jobs and the login menu's bank list against the backend store.
 * Each test resets the backend and keeps the returned instance, so it can read the stored password
 * and the sent SMS after the screens act. Toasts are matched on their exact text, including the
 * leading space.
 */
package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sign-in's password jobs (forgot, change) and the company bank accounts of the login menu. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {
    /**
     * Holds the instance Backend.reset() returns; password() and the SMS check read its store.
     */
    private Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.reset();
    }

    private String password(String mobile) {
        // Reads the stored Password of the member whose Mobile matches, so changes made by the
        // server can be asserted.
        return backend.store.memberBy("Mobile", mobile).get("Password").getAsString();
    }

    @Test
    public void forgotPasswordSendsANewOneByTheServersSms() {
        Login login = LoginFlowTest.loginScreen();
        login.findViewById(R.id.tv_forgetpass).performClick();
        ForgetActivity forget = Flow.next(login, ForgetActivity.class);
        Flow.type(forget, R.id.mob, "9876543210");
        Flow.click(forget, R.id.bt);
        Flow.next(forget, Login.class);
        assertTrue(ShadowToast.showedToast(" New password sent to your registered mobile number"));
        // The first sms record must be this test's message, which holds only when the store starts
        // empty, and its text must contain the password now stored.
        JsonObject sms = backend.store.records("sms").get(0).getAsJsonObject();
        assertEquals("Your new password is " + password("9876543210"), sms.get("Message").getAsString());
    }

    @Test
    public void forgotPasswordRefusesAShortOrUnknownNumber() {
        ForgetActivity forget = org.robolectric.Robolectric.buildActivity(ForgetActivity.class).setup().get();
        // "98765" has five digits and is refused on the screen; "9000000000" has ten digits but is
        // refused by the server as unregistered, and no Login screen is started.
        Flow.type(forget, R.id.mob, "98765");
        Flow.click(forget, R.id.bt);
        Flow.waitFor("toast", () -> ShadowToast.showedToast(" Enter 10 Digit Mobile Number.."));
        Flow.type(forget, R.id.mob, "9000000000");
        Flow.click(forget, R.id.bt);
        Flow.waitFor("refusal", () -> ShadowToast.showedToast(" Mobile number is not registered"));
        assertFalse(LoginFlowTest.started(forget, Login.class));
    }

    @Test
    public void changePasswordFromTheDrawerChecksTheOldOne() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_changepassword, 0);
        ChangePassword change = Flow.next(dashboard, ChangePassword.class);
        Flow.type(change, R.id.old_pass, "secret1");
        Flow.type(change, R.id.new_pass, "newpass1");
        // new_pass stays "newpass1" through all three attempts; only the old password and the
        // repeat are changed between them.
        Flow.type(change, R.id.re_pass, "newpass2");
        Flow.click(change, R.id.change);
        Flow.waitFor("mismatch", () -> ShadowToast.showedToast(" Password Not Match"));

        Flow.type(change, R.id.old_pass, "wrong");
        Flow.type(change, R.id.re_pass, "newpass1");
        Flow.click(change, R.id.change);
        Flow.waitFor("refusal", () -> ShadowToast.showedToast(" Old password is wrong"));
        // A refused change must leave the stored password as it was.
        assertEquals("secret1", password("9876543210"));

        Flow.type(change, R.id.old_pass, "secret1");
        Flow.click(change, R.id.change);
        Flow.next(change, Dashboard.class);
        assertTrue(ShadowToast.showedToast(" Password changed successfully"));
        // Only the third attempt, with the old password and a matching repeat, updates the store
        // and returns to the Dashboard.
        assertEquals("newpass1", password("9876543210"));
    }

    @Test
    public void loginMenuShowsTheCompanyBankAccounts() {
        Login login = LoginFlowTest.loginScreen();
        // Clicks the options-menu item on the login screen, which opens BankDetails.
        shadowOf(login).clickMenuItem(R.id.bnk);
        BankDetails banks = Flow.next(login, BankDetails.class);
        ListView list = banks.findViewById(R.id.lv);
        Flow.waitFor("accounts", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // getView(1, ...) builds the second account's row on demand, and its account number must
        // match the second seeded account.
        TextView acno = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_acno);
        assertEquals("50200011122", acno.getText().toString());
    }
}
