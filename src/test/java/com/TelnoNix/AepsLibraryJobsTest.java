package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.studio.eKYC.AePSLibrary.DashBoard_AePSLibrary;
import com.studio.eKYC.AePSLibrary.FetchLocation_AePSLibrary;
import com.studio.eKYC.AePSLibrary.TransactionStatus_AePSLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P7 jobs K1-K6: the AePS services of the library, started from the Dashboard's AePS tile. */
@RunWith(RobolectricTestRunner.class)
public class AepsLibraryJobsTest {
    static final String CUSTOMER = "234567890124";

    @Before
    public void startBackend() {
        Backend.reset();
        LibraryScreens.device();
    }

    static DashBoard_AePSLibrary openAeps(String mobile, String password) {
        Dashboard dashboard = Flow.login(mobile, password);
        return LibraryScreens.open(dashboard, R.id.iciciaeps, FetchLocation_AePSLibrary.class, DashBoard_AePSLibrary.class);
    }

    /** Fills the form for a service (radio id) and proceeds with the Next device and a good capture. */
    static void proceed(DashBoard_AePSLibrary aeps, int service, String aadhaar, String amount) {
        Flow.click(aeps, service);
        LibraryScreens.choose(aeps, R.id.bankspinner, 1);
        Flow.type(aeps, R.id.extaadharno, aadhaar);
        Flow.type(aeps, R.id.mobile, "9812345678");
        if (amount != null) {
            Flow.type(aeps, R.id.amount, amount);
        }
        LibraryScreens.choose(aeps, R.id.selecteddevice, 3);
        Flow.click(aeps, R.id.terms);
        Flow.click(aeps, R.id.proceed);
        LibraryScreens.capture(aeps, LibraryScreens.pid("0", "Capture Success"));
    }

    @Test
    public void k1WithdrawalPaysTheCustomerFromTheAadhaarLinkedAccount() {
        DashBoard_AePSLibrary aeps = openAeps("9876543210", "secret1");
        proceed(aeps, R.id.withdrawaeps, CUSTOMER, "500");
        TransactionStatus_AePSLibrary receipt = Flow.next(aeps, TransactionStatus_AePSLibrary.class);
        assertEquals("Success", Flow.text(receipt, R.id.status));
        assertTrue(Flow.text(receipt, R.id.amount).startsWith("500"));
        assertEquals("2000.00", Flow.text(receipt, R.id.balance));
        assertEquals("XXXX-XXXX-0124", Flow.text(receipt, R.id.aadharno));
        assertEquals("5500.00", Backend.start().store.memberByCode("MC1001").get("Balance").getAsString());
    }
}
