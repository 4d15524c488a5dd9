/*
 * Runs the Fino AePS library screens from the Dashboard under Robolectric: openFino signs in, taps
 * the Fino AePS tile, picks the new-service button on its sheet and passes through the location
 * screen to the Fino dashboard. proceed fills a service form and answers the fingerprint capture,
 * after which a receipt or statement screen opens. Each test ends by returning the last library
 * screen's result to the kept Dashboard through FetchLocation_FinoAePS and reading the toast the
 * app shows for it.
 */
package com.TelnoNix;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.Backend;

import com.studio.eKYC.FinoAEPS.FetchLocation_FinoAePS;
import com.studio.eKYC.FinoAEPS.FinoAEPSDashboard;
import com.studio.eKYC.FinoAEPS.FinoAePSTransactionStatus;
import com.studio.eKYC.FinoAEPS.FinoMiniStatmentList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The library's Fino AePS services, started from the Dashboard's Fino AePS tile (new service). */
@RunWith(RobolectricTestRunner.class)
public class FinoAepsJobsTest {
    /**
     * Set by openFino so that returned results can be delivered to this Dashboard.
     */
    Dashboard dashboard;

    @Before
    public void startBackend() {
        Backend.reset();
        LibraryScreens.device();
    }

    FinoAEPSDashboard openFino(String mobile, String password) {
        dashboard = Flow.login(mobile, password);
        Flow.click(dashboard, R.id.finoaeps);
        // The tile first shows a sheet; only its proceedwithnew button leads into the library's
        // location screen.
        LibraryScreens.sheet(R.id.proceedwithnew).findViewById(R.id.proceedwithnew).performClick();
        return Flow.next(Flow.next(dashboard, FetchLocation_FinoAePS.class), FinoAEPSDashboard.class);
    }

    /**
     * The amount field is typed only when amount is non-null, so mini statement passes null and
     * withdrawal passes a value; bank, Aadhaar, mobile, device and terms are always filled.
     */
    static void proceed(FinoAEPSDashboard fino, int service, String amount) {
        Flow.click(fino, service);
        LibraryScreens.choose(fino, R.id.bankspinner, 1);
        Flow.type(fino, R.id.extaadharno, AepsLibraryJobsTest.CUSTOMER);
        Flow.type(fino, R.id.mobile, "9812345678");
        if (amount != null) {
            Flow.type(fino, R.id.amount, amount);
        }
        // Device position 3 and the ticked terms must both be set before proceed, or the capture
        // is not reached.
        LibraryScreens.choose(fino, R.id.selecteddevice, 3);
        ((CheckBox) fino.findViewById(R.id.terms)).setChecked(true);
        Flow.click(fino, R.id.proceed);
        LibraryScreens.capture(fino, LibraryScreens.pid("0", "Capture Success"));
    }

    @Test
    public void finoWithdrawalShowsItsReceiptAndReturnsToTheApp() {
        FinoAEPSDashboard fino = openFino("9876543210", "secret1");
        proceed(fino, R.id.withdrawaeps, "300");
        FinoAePSTransactionStatus receipt = Flow.next(fino, FinoAePSTransactionStatus.class);
        assertEquals("Success", Flow.text(receipt, R.id.status));
        // A successful status is shown in this green colour as well as by its text.
        assertEquals(Color.parseColor("#FF0C8C39"), ((TextView) receipt.findViewById(R.id.status)).getCurrentTextColor());
        assertEquals("2200.00", Flow.text(receipt, R.id.balance));
        Flow.click(receipt, R.id.done);
        // Done alone does not reach the app; the toast appears only once the receipt's result
        // passes back through FetchLocation_FinoAePS.
        LibraryScreens.returnResult(dashboard, FetchLocation_FinoAePS.class, receipt);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finoMiniStatementListsTheAccountAndExitsToTheApp() {
        FinoAEPSDashboard fino = openFino("9876543210", "secret1");
        proceed(fino, R.id.ministatement, null);
        FinoMiniStatmentList statement = Flow.next(fino, FinoMiniStatmentList.class);
        assertEquals("State Bank of India", Flow.text(statement, R.id.bankname));
        assertEquals(2, ((ListView) statement.findViewById(R.id.list_beneficiary)).getAdapter().getCount());
        // The back press asks by dialog before leaving; tapping its button2 exits, and only then
        // is the statement's result returned.
        statement.onBackPressed();
        LibraryScreens.sheet(android.R.id.button2).findViewById(android.R.id.button2).performClick();
        LibraryScreens.returnResult(dashboard, FetchLocation_FinoAePS.class, statement);
        assertEquals("Mini Statement Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finoAsksAnUnregisteredMerchantToRegisterFirst() {
        // The second member is not registered with Fino, so its dashboard opens a registration
        // sheet instead of the service form.
        FinoAEPSDashboard fino = openFino("9876500000", "secret2");
        Dialog sheet = LibraryScreens.sheet(R.id.selecteddevicebottom);
        // Each OK checks the device and then the terms, and each refusal is a toast with a leading
        // space.
        sheet.findViewById(R.id.buttonOk).performClick();
        assertEquals(" Please Select Device", ShadowToast.getTextOfLatestToast());
        LibraryScreens.choose((Spinner) sheet.findViewById(R.id.selecteddevicebottom), 3);
        sheet.findViewById(R.id.buttonOk).performClick();
        assertEquals(" Please Accept Terms and Conditions!!", ShadowToast.getTextOfLatestToast());
        ((CheckBox) sheet.findViewById(R.id.terms)).setChecked(true);
        sheet.findViewById(R.id.buttonOk).performClick();
        // After valid input, OK starts a capture; its PID completes the registration, which is
        // reported on the Dashboard.
        LibraryScreens.capture(fino, LibraryScreens.pid("0", "Capture Success"));
        LibraryScreens.returnResult(dashboard, FetchLocation_FinoAePS.class, fino);
        assertEquals("Merchant Registration Successful", ShadowToast.getTextOfLatestToast());
    }
}
