/*
 * Robolectric tests that drive the AePS library screens opened from the dashboard tile against a
 * reset Backend. Each test logs in, reaches the AePS dashboard through the location screen, fills
 * the form and feeds a canned biometric capture reply. It then checks receipts, toasts, dialogs
 * and the merchant's stored balance. The proceed helpers fix the mobile number, device position 3
 * and accepted terms, so tests vary only the service, bank, Aadhaar number, amount and capture
 * result.
 */
package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import backend.Backend;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.studio.eKYC.AePSLibrary.DashBoard_AePSLibrary;
import com.studio.eKYC.AePSLibrary.FetchLocation_AePSLibrary;
import com.studio.eKYC.AePSLibrary.ICICIAEPSHistory_AepSLibrary;
import com.studio.eKYC.AePSLibrary.ICICIAEPSHistory_Details;
import com.studio.eKYC.AePSLibrary.MiniStatementList_AePSLibrary;
import com.studio.eKYC.AePSLibrary.TransactionStatus_AePSLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The eKYC & AePS library's AePS services, started from the Dashboard's AePS tile. */
@RunWith(RobolectricTestRunner.class)
public class AepsLibraryJobsTest {
    /**
     * The customer Aadhaar number used by the successful flows. The form test shows that a number
     * differing only in its last digit is refused as invalid, so the form checks more than length.
     */
    static final String CUSTOMER = "234567890124";

    @Before
    public void startBackend() {
        // The Backend is reset before each test, so balances and history from one test don't carry
        // into the next; the 5000.00 merchant balance checked after refusals is the starting
        // value.
        Backend.reset();
        LibraryScreens.device();
    }

    /**
     * Logs in, taps the AePS tile and passes through FetchLocation_AePSLibrary to the AePS
     * dashboard.
     */
    static DashBoard_AePSLibrary openAeps(String mobile, String password) {
        Dashboard dashboard = Flow.login(mobile, password);
        return LibraryScreens.open(dashboard, R.id.iciciaeps, FetchLocation_AePSLibrary.class, DashBoard_AePSLibrary.class);
    }

    /** Fills the form for a service (radio id, bank position) and proceeds with the Next device and the capture given. */
    static void proceed(DashBoard_AePSLibrary aeps, int service, int bank, String aadhaar, String amount, String pid) {
        // Fills the fields in the same order the form validates them in
        // aepsFormChecksEachFieldInTurnBeforeAnyCapture. The amount is typed only when given, so
        // balance and statement flows leave it empty.
        Flow.click(aeps, service);
        LibraryScreens.choose(aeps, R.id.bankspinner, bank);
        Flow.type(aeps, R.id.extaadharno, aadhaar);
        Flow.type(aeps, R.id.mobile, "9812345678");
        if (amount != null) {
            Flow.type(aeps, R.id.amount, amount);
        }
        // Position 3 is the device the preference test reads back as "Next Device".
        LibraryScreens.choose(aeps, R.id.selecteddevice, 3);
        ((CheckBox) aeps.findViewById(R.id.terms)).setChecked(true);
        Flow.click(aeps, R.id.proceed);
        // The capture reply decides whether the library goes on to the transaction: code "0"
        // proceeds, while "720" stops with an error toast.
        LibraryScreens.capture(aeps, pid);
    }

    static void proceed(DashBoard_AePSLibrary aeps, int service, String aadhaar, String amount) {
        // The default is the bank at position 1 and a successful capture reply.
        proceed(aeps, service, 1, aadhaar, amount, LibraryScreens.pid("0", "Capture Success"));
    }

    @Test
    public void withdrawalPaysTheCustomerFromTheAadhaarLinkedAccount() {
        DashBoard_AePSLibrary aeps = openAeps("9876543210", "secret1");
        proceed(aeps, R.id.withdrawaeps, CUSTOMER, "500");
        TransactionStatus_AePSLibrary receipt = Flow.next(aeps, TransactionStatus_AePSLibrary.class);
        assertEquals("Success", Flow.text(receipt, R.id.status));
        assertTrue(Flow.text(receipt, R.id.amount).startsWith("500"));
        assertEquals("2000.00", Flow.text(receipt, R.id.balance));
        assertEquals("XXXX-XXXX-0124", Flow.text(receipt, R.id.aadharno));
        assertEquals("5500.00", Backend.start().store.memberByCode("MC1001").get("Balance").getAsString());
    }

    @Test
    public void aadhaarPay2faAuthenticatesTheMerchantAndReturnsToTheApp() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        DashBoard_AePSLibrary aeps = LibraryScreens.open(dashboard, R.id.iciciaeps, FetchLocation_AePSLibrary.class, DashBoard_AePSLibrary.class);
        LibraryScreens.choose(aeps, R.id.bankspinner, 1);
        Flow.click(aeps, R.id.aadharpay);
        Dialog sheet = LibraryScreens.sheet(R.id.selecteddevicebottom);
        assertEquals("Aadhaar No. : 45XX-XXXX-2341", ((TextView) sheet.findViewById(R.id.aadhardisplay)).getText().toString());
        LibraryScreens.choose((Spinner) sheet.findViewById(R.id.selecteddevicebottom), 3);
        sheet.findViewById(R.id.terms).performClick();
        sheet.findViewById(R.id.buttonOk).performClick();
        LibraryScreens.capture(aeps, LibraryScreens.pid("0", "Capture Success"));
        LibraryScreens.returnResult(dashboard, FetchLocation_AePSLibrary.class, aeps);
        assertEquals("2FA Authentication Successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void devicePreferencePreselectsTheDeviceOfThe2faSheet() {
        DashBoard_AePSLibrary aeps = openAeps("9876543210", "secret1");
        Flow.click(aeps, R.id.setdevicepreference);
        Dialog preference = LibraryScreens.sheet(R.id.nextbottom);
        preference.findViewById(R.id.nextbottom).performClick();
        preference.findViewById(R.id.buttonOk).performClick();
        assertEquals("Device Preference Updated Successfully.", ShadowToast.getTextOfLatestToast());
        LibraryScreens.choose(aeps, R.id.bankspinner, 1);
        Flow.click(aeps, R.id.aadharpay);
        Dialog sheet = LibraryScreens.sheet(R.id.selecteddevicebottom);
        assertEquals("Next Device", ((Spinner) sheet.findViewById(R.id.selecteddevicebottom)).getSelectedItem());
    }

    @Test
    public void balanceReceiptOffersWithdrawalAndReturnsItsStatusToTheApp() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        DashBoard_AePSLibrary aeps = LibraryScreens.open(dashboard, R.id.iciciaeps, FetchLocation_AePSLibrary.class, DashBoard_AePSLibrary.class);
        proceed(aeps, R.id.balancecheck, CUSTOMER, null);
        TransactionStatus_AePSLibrary receipt = Flow.next(aeps, TransactionStatus_AePSLibrary.class);
        assertEquals("2500.00", Flow.text(receipt, R.id.balance));
        assertEquals("Initiate Withdrawal", Flow.text(receipt, R.id.back));
        Flow.click(receipt, R.id.print);
        // In this test run, print opens the system Bluetooth settings screen.
        assertEquals("com.android.settings.bluetooth.BluetoothSettings", shadowOf(receipt).getNextStartedActivity().getComponent().getClassName());
        // Done returns status "Success" to the app through the location screen and finishes the
        // AePS dashboard.
        Flow.click(receipt, R.id.done);
        LibraryScreens.returnResult(dashboard, FetchLocation_AePSLibrary.class, receipt);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertTrue(aeps.isFinishing());
    }

    @Test
    public void miniStatementListsTheAccountsLatestEntries() {
        DashBoard_AePSLibrary aeps = openAeps("9876543210", "secret1");
        proceed(aeps, R.id.ministatement, CUSTOMER, null);
        MiniStatementList_AePSLibrary statement = Flow.next(aeps, MiniStatementList_AePSLibrary.class);
        assertEquals("Available Balance : 2500.00", Flow.text(statement, R.id.availablebal));
        ListView rows = statement.findViewById(R.id.list_beneficiary);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("NEFT SALARY", ((TextView) first.findViewById(R.id.remark)).getText().toString());
    }

    @Test
    public void historyListsTheDaysWithdrawalsAndOpensTheirDetails() {
        DashBoard_AePSLibrary aeps = openAeps("9876543210", "secret1");
        proceed(aeps, R.id.withdrawaeps, CUSTOMER, "500");
        Flow.next(aeps, TransactionStatus_AePSLibrary.class);
        // The history screen is started directly, with the same token extra the AePS dashboard
        // received.
        Intent start = new Intent(aeps, ICICIAEPSHistory_AepSLibrary.class).putExtra("token", aeps.getIntent().getStringExtra("token"));
        ICICIAEPSHistory_AepSLibrary history = Robolectric.buildActivity(ICICIAEPSHistory_AepSLibrary.class, start).setup().get();
        Flow.click(history, R.id.search);
        assertEquals("Please Select Date", ShadowToast.getTextOfLatestToast());
        Flow.click(history, R.id.date_from);
        DatePickerDialog picker = (DatePickerDialog) LibraryScreens.sheet(0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date field and the search results are filled asynchronously, so the test waits for
        // them instead of asserting at once.
        Flow.waitFor("from date", () -> !Flow.text(history, R.id.date_from).isEmpty());
        Flow.click(history, R.id.search);
        ListView rows = history.findViewById(R.id.list_search);
        Flow.waitFor("history rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("Total Amount : 500.0", Flow.text(history, R.id.totalbalance));
        rows.getAdapter().getView(0, null, rows).performClick();
        ICICIAEPSHistory_Details details = Flow.next(history, ICICIAEPSHistory_Details.class);
        assertEquals("Success", Flow.text(details, R.id.status));
    }

    static void expectToast(DashBoard_AePSLibrary aeps, String toast) {
        Flow.click(aeps, R.id.proceed);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aepsFormChecksEachFieldInTurnBeforeAnyCapture() {
        DashBoard_AePSLibrary aeps = openAeps("9876543210", "secret1");
        Flow.click(aeps, R.id.withdrawaeps);
        expectToast(aeps, "Please Enter Aadhaar No.");
        Flow.type(aeps, R.id.extaadharno, "234567890125");
        expectToast(aeps, "Please Enter Valid Aadhaar No.");
        Flow.type(aeps, R.id.extaadharno, CUSTOMER);
        expectToast(aeps, "Please Select Bank");
        LibraryScreens.choose(aeps, R.id.bankspinner, 1);
        expectToast(aeps, "Please Enter Mobile No.");
        Flow.type(aeps, R.id.mobile, "98123");
        expectToast(aeps, "Please Enter Valid Mobile No.");
        Flow.type(aeps, R.id.mobile, "9812345678");
        expectToast(aeps, "Please Enter Amount");
        Flow.type(aeps, R.id.amount, "100");
        expectToast(aeps, "Please Select Device");
        LibraryScreens.choose(aeps, R.id.selecteddevice, 3);
        expectToast(aeps, "Please Accept Terms and Conditions !");
        assertNull(shadowOf(aeps).getNextStartedActivity());
    }

    @Test
    public void aepsRefusalsShowTheReasonAndMoveNoMoney() {
        DashBoard_AePSLibrary aeps = openAeps("9876543210", "secret1");
        proceed(aeps, R.id.withdrawaeps, 1, "345678901238", "100", LibraryScreens.pid("0", "Capture Success"));
        Dialog sheet = LibraryScreens.sheet(R.id.msg);
        assertEquals("Aadhaar number is not linked with State Bank of India", ((TextView) sheet.findViewById(R.id.msg)).getText().toString());
        sheet.findViewById(R.id.buttonOk).performClick();
        proceed(aeps, R.id.withdrawaeps, 2, "345678901238", "500", LibraryScreens.pid("0", "Capture Success"));
        sheet = LibraryScreens.sheet(R.id.msg);
        assertEquals("Insufficient Balance in Customer Account", ((TextView) sheet.findViewById(R.id.msg)).getText().toString());
        sheet.findViewById(R.id.buttonOk).performClick();
        // A non-zero capture code stops the flow before the host is asked; the toast is "Error: "
        // followed by the capture message.
        proceed(aeps, R.id.withdrawaeps, 2, "345678901238", "100", LibraryScreens.pid("720", "Device not ready"));
        assertEquals("Error: Device not ready", ShadowToast.getTextOfLatestToast());
        assertEquals("5000.00", Backend.start().store.memberByCode("MC1001").get("Balance").getAsString());
    }
}
