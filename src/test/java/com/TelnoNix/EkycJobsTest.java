/*
 * Runs the eKYC library's flows from sign-in under Robolectric: openEkyc marks a member's eKYC as
 * not done in the test Backend, signs in through Splash and Login, accepts the eKYC prompt and
 * passes through the location screen to the eKYC dashboard. verify fills the scan screen's device
 * and terms, then answers the fingerprint capture through LibraryScreens. Results are handed back
 * to the kept Login activity through FetchLocation_eKYC, and the member's ipe value in the store
 * shows whether the eKYC was recorded.
 */
package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import backend.Backend;

import com.studio.eKYC.AadharScan_eKYC;
import com.studio.eKYC.Confirmation_eKYC;
import com.studio.eKYC.DashBoard_eKYC;
import com.studio.eKYC.FetchLocation_eKYC;
import com.studio.eKYC.FinoeKYC.AadharScanFino;
import com.studio.eKYC.FinoeKYC.TransactionStatusFinoKYC;
import com.studio.eKYC.Pinterfiles_Library.AEMPrinter;
import com.studio.eKYC.TransactionStatus_eKYC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The library's eKYC that a member without it starts from the sign-in's eKYC prompt. */
@RunWith(RobolectricTestRunner.class)
public class EkycJobsTest {
    /**
     * Kept from openEkyc so later steps can return a library screen's result to this Login
     * activity.
     */
    Login login;

    @Before
    public void startBackend() {
        Backend.reset();
        LibraryScreens.device();
    }

    /** Signs in a member whose eKYC is still to do and takes the sign-in's eKYC prompt into the library. */
    DashBoard_eKYC openEkyc(String mobile, String password, String code) {
        // Setting ipe to 0 before sign-in gives a member whose eKYC is still to do; the Fino test
        // expects it to read 1 after completion.
        Backend.start().store.memberByCode(code).addProperty("ipe", "0");
        login = Flow.next(Robolectric.buildActivity(Splash.class).setup().get(), Login.class);
        Flow.waitFor("login form", () -> login.findViewById(R.id.input_name) != null);
        Flow.type(login, R.id.input_name, mobile);
        Flow.type(login, R.id.input_password, password);
        Flow.click(login, R.id.login_bt);
        // Accepts the eKYC prompt with its positive button, button1; the library then opens its
        // location screen before its own dashboard.
        LibraryScreens.sheet(android.R.id.button1).findViewById(android.R.id.button1).performClick();
        return Flow.next(Flow.next(login, FetchLocation_eKYC.class), DashBoard_eKYC.class);
    }

    static void verify(Activity scan, String pid) {
        // Device position 3 and the ticked terms are the two things the scan screen checks before
        // capture, device first, as the checks test shows.
        LibraryScreens.choose(scan, R.id.selecteddevice, 3);
        ((CheckBox) scan.findViewById(R.id.terms)).setChecked(true);
        Flow.click(scan, R.id.btn_verify);
        LibraryScreens.capture(scan, pid);
    }

    @Test
    public void fingerprintEkycCompletesAndTheAppAsksToSignInAgain() {
        DashBoard_eKYC kyc = openEkyc("9876543210", "secret1", "MC1001");
        // The dashboard opens with the member's Aadhaar number already filled in.
        assertEquals("456789012341", Flow.text(kyc, R.id.aadharno));
        Flow.click(kyc, R.id.proceed);
        AadharScan_eKYC scan = Flow.next(kyc, AadharScan_eKYC.class);
        verify(scan, LibraryScreens.pid("0", "Capture Success"));
        Confirmation_eKYC confirm = Flow.next(scan, Confirmation_eKYC.class);
        Flow.click(confirm, R.id.submit);
        TransactionStatus_eKYC receipt = Flow.next(confirm, TransactionStatus_eKYC.class);
        assertEquals("eKYC Completed Successfully", Flow.text(receipt, R.id.status));
        // A paired printer whose name holds a space prints the receipt.
        shadowOf(receipt.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        android.bluetooth.BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("AEM 3 Inch");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(java.util.Collections.singleton(printer));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Flow.click(receipt, R.id.print);
        // Printing lists the bonded printers in a dialog; clicking item 0 picks the only one set
        // up above.
        ListView printers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        printers.performItemClick(null, 0, 0);
        assertTrue(ShadowToast.showedToast("Printer connected"));
        // The receipt's heading is looked for in AEMPrinter.printed, the text the print step
        // produced.
        assertTrue(AEMPrinter.printed.contains(" eKYC Status"));
        Flow.click(receipt, R.id.done);
        // Done only finishes the receipt; its result reaches Login through FetchLocation_eKYC,
        // which then asks for a fresh sign-in by toast and a new Login screen.
        LibraryScreens.returnResult(login, FetchLocation_eKYC.class, receipt);
        assertEquals("Login Again to Continue..", ShadowToast.getTextOfLatestToast());
        Flow.next(login, Login.class);
    }

    @Test
    public void finoEkycCompletesTheInitiatedKyc() {
        DashBoard_eKYC kyc = openEkyc("9876500000", "secret2", "MC2001");
        Flow.click(kyc, R.id.proceed);
        AadharScanFino scan = Flow.next(kyc, AadharScanFino.class);
        assertEquals("4 Ring Road", Flow.text(scan, R.id.address));
        verify(scan, LibraryScreens.pid("0", "Capture Success"));
        TransactionStatusFinoKYC receipt = Flow.next(scan, TransactionStatusFinoKYC.class);
        assertEquals("eKYC Completed Successfully", Flow.text(receipt, R.id.status));
        assertEquals("1", Backend.start().store.memberByCode("MC2001").get("ipe").getAsString());
    }

    @Test
    public void ekycChecksTheDetailsTheDeviceAndTheTerms() {
        DashBoard_eKYC kyc = openEkyc("9876543210", "secret1", "MC1001");
        // 456789012342 differs from the accepted 456789012341 only in its last digit, and it is
        // refused before the scan screen opens.
        Flow.type(kyc, R.id.aadharno, "456789012342");
        Flow.click(kyc, R.id.proceed);
        assertEquals("Please Enter Valid Aadhaar No.", ShadowToast.getTextOfLatestToast());
        Flow.type(kyc, R.id.aadharno, "456789012341");
        Flow.click(kyc, R.id.proceed);
        AadharScan_eKYC scan = Flow.next(kyc, AadharScan_eKYC.class);
        Flow.click(scan, R.id.btn_verify);
        assertEquals("Please Select Device", ShadowToast.getTextOfLatestToast());
        // With a device chosen but the terms unticked, the terms refusal appears next, so the
        // device check runs before the terms check.
        LibraryScreens.choose(scan, R.id.selecteddevice, 3);
        Flow.click(scan, R.id.btn_verify);
        assertEquals("Please Select Terms and Conditions", ShadowToast.getTextOfLatestToast());
        // Back on the still-open dashboard, a malformed PAN is sent; its refusal shows only after
        // the dashboard's result passes back through FetchLocation_eKYC to Login.
        Flow.type(kyc, R.id.panno, "ABC123");
        Flow.click(kyc, R.id.proceed);
        LibraryScreens.returnResult(login, FetchLocation_eKYC.class, kyc);
        assertTrue(ShadowToast.showedToast("Invalid PAN Number"));
        // The failed attempt leaves ipe short of 1, so no eKYC is recorded.
        assertFalse(Backend.start().store.memberByCode("MC1001").get("ipe").getAsString().equals("1"));
    }
}
