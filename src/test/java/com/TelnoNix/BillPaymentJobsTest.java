/*
 * Drives the BBPS bill screens end to end under Robolectric against the test Backend: a member
 * signs in, opens a biller category, fills the biller's fetch or quick-pay form and reaches a
 * receipt, whose amount and the member's stored balance are then checked. gasBiller is the shared
 * way into the Gas biller's fetch form, and RechargeJobsTest supplies the tile, select and post
 * helpers. The validation tests click action buttons with bad input and read only the latest
 * toast, so each check sees only the last message shown.
 */
package com.TelnoNix;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.Backend;

import com.TelnoNix.BBPSInstaNew.BBPSInstaMainActivity;
import com.TelnoNix.BBPSInstaNew.BBPSInstaReceipt;
import com.TelnoNix.BBPSInstaNew.BBPSInstaTransList;
import com.TelnoNix.BBPSInstaNew.BBPSInstaTransReceipt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The BBPS jobs: fetch and pay a bill (no longer due after), quick pay, the receipt, the BBPS history and its receipt. */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentJobsTest {
    /**
     * Held so tests can read member MC1001 from backend.store after a payment; startBackend
     * replaces it before each test.
     */
    private Backend backend;

    @Before
    public void startBackend() {
        // Runs before every test, so the balance assertions read the instance set up for that
        // test.
        backend = Backend.reset();
    }

    /** Opens the Gas bill screen and picks its biller, whose fetch form asks for the customer id. */
    private static BBPSInstaMainActivity gasBiller(Dashboard dashboard) {
        Flow.click(dashboard, R.id.gaspostpaid);
        BBPSInstaMainActivity bbps = Flow.next(dashboard, BBPSInstaMainActivity.class);
        // Waiting for exactly 2 entries and then picking position 1 ties this helper to the seeded
        // Gas list; a test that adds a biller must wait for 3 and pick by its own position.
        Flow.waitFor("billers", () -> ((Spinner) bbps.findViewById(R.id.billerspinner)).getCount() == 2);
        RechargeJobsTest.select(bbps, R.id.billerspinner, 1);
        // Waiting on the label as well as the selection keeps callers from typing into param1et
        // before the chosen biller's form is shown.
        Flow.waitFor("fetch form", () -> Flow.text(bbps, R.id.param1tv).equals("Customer ID"));
        return bbps;
    }

    @Test
    public void gasBillIsFetchedPaidAndReceiptedAndThenNoLongerDue() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        BBPSInstaMainActivity bbps = gasBiller(dashboard);
        Flow.type(bbps, R.id.param1et, "12345678");
        Flow.type(bbps, R.id.mobileno, "9876543210");
        Flow.click(bbps, R.id.fetchdetails);
        Flow.waitFor("bill", () -> Flow.text(bbps, R.id.consumernamevalue).equals("Ravi Kumar"));
        // The fetched bill fills the amount field; the receipt then shows 645.00, which is 5.00
        // more than the 640.00 bill.
        assertEquals("640.00", Flow.text(bbps, R.id.amount));
        Flow.click(bbps, R.id.finalpayamountbtn);
        BBPSInstaReceipt receipt = Flow.next(bbps, BBPSInstaReceipt.class);
        assertEquals("Payment Successful", Flow.text(receipt, R.id.transstatus));
        assertEquals("645.00  " + receipt.getString(R.string.rs), Flow.text(receipt, R.id.totalamount));
        // 4355.00 + 645.00 = 5000.00, the same starting balance the water test implies with
        // 4700.00 + 300.00, so the whole receipt total comes off the balance.
        assertEquals("4355.00", backend.store.memberByCode("MC1001").get("Balance").getAsString());

        // Fetching the same customer id again on a fresh biller screen shows that the bill now
        // counts as paid: the answer is a toast and no bill details.
        BBPSInstaMainActivity again = gasBiller(dashboard);
        Flow.type(again, R.id.param1et, "12345678");
        Flow.type(again, R.id.mobileno, "9876543210");
        Flow.click(again, R.id.fetchdetails);
        // The toast text has a leading space and must match exactly, because equals is used here
        // rather than the trimmed text.
        Flow.waitFor("no amount due", () -> " No amount due, bill GB1001 is paid".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void waterBillerWithoutFetchIsPaidQuickWithItsConsumerNumber() {
        BBPSInstaMainActivity bbps = RechargeJobsTest.tile(R.id.water, BBPSInstaMainActivity.class);
        Flow.waitFor("billers", () -> ((Spinner) bbps.findViewById(R.id.billerspinner)).getCount() == 2);
        RechargeJobsTest.select(bbps, R.id.billerspinner, 1);
        // This biller shows its pay button without any fetch step, so the wait checks both the K
        // Number label and the button's visibility.
        Flow.waitFor("quick pay form", () -> Flow.text(bbps, R.id.param1tv).equals("K Number")
                && bbps.findViewById(R.id.finalpayamountbtn).getVisibility() == android.view.View.VISIBLE);
        Flow.type(bbps, R.id.mobileno, "9876543210");
        Flow.type(bbps, R.id.amount, "300");
        Flow.click(bbps, R.id.finalpayamountbtn);
        // Paying with the K Number field empty is refused by a toast and no screen opens; the same
        // button succeeds once the field is typed.
        assertEquals("Please Enter K Number", ShadowToast.getTextOfLatestToast());
        Flow.type(bbps, R.id.param1et, "KN12345");
        Flow.click(bbps, R.id.finalpayamountbtn);
        BBPSInstaReceipt receipt = Flow.next(bbps, BBPSInstaReceipt.class);
        assertEquals("Payment Successful", Flow.text(receipt, R.id.transstatus));
        // The quick payment takes exactly the typed 300 from the balance, with none of the 5.00
        // extra seen on the fetched gas payment.
        assertEquals("4700.00", backend.store.memberByCode("MC1001").get("Balance").getAsString());
    }

    @Test
    public void bbpsHistoryListsThePaymentAndOpensItsReceipt() throws Exception {
        // Seeds one BBPS payment directly through the backend's PBBPS_submitBill operation, so the
        // history has a row without paying through the UI.
        RechargeJobsTest.post("OPERATIONNAME=PBBPS_submitBill", "mcode=MC1001", "bbpsoperatorid=JAL01", "consumerno=KN12345",
                "billamount=300", "consumermobile=9876543210", "consumername=NA");
        AllTransactionHistory reports = RechargeJobsTest.tile(R.id.historyreports, AllTransactionHistory.class);
        Flow.click(reports, R.id.bbpsreport);
        BBPSInstaTransList list = Flow.next(reports, BBPSInstaTransList.class);
        ListView rows = list.findViewById(R.id.list_search);
        // The list loads twice (onCreate and the filter spinner's first selection): wait for rows after both started.
        Flow.waitFor("payment row", () -> rows.getChildCount() > 0 && rows.getAdapter().getCount() > 0);
        // The row shows the biller's name for operator id JAL01, not the id itself.
        assertEquals("Jal Board", ((TextView) rows.getChildAt(0).findViewById(R.id.operatorname)).getText().toString());
        rows.getChildAt(0).performClick();
        BBPSInstaTransReceipt receipt = Flow.next(list, BBPSInstaTransReceipt.class);
        assertEquals("KN12345", Flow.text(receipt, R.id.consunumber));
        // This receipt puts one space before the rupee sign, while the payment receipt above uses
        // two.
        assertEquals("300.00 " + receipt.getString(R.string.rs), Flow.text(receipt, R.id.totalamount));
    }

    @Test
    public void aOneFieldBillerPickedAfterAFourFieldOneShowsOnlyItsFieldAndChecksIt() {
        StringBuilder params = new StringBuilder();
        // Builds four comma-separated param objects: the separator is skipped only for the first,
        // while the builder is still empty, and param_name drops spaces, so Customer ID becomes
        // CustomerID.
        for (String field : new String[]{"Customer ID", "Meter Number", "Area", "Phone"}) {
            params.append(params.length() == 0 ? "" : ",").append("{\"param_name\":\"").append(field.replace(" ", ""))
                    .append("\",\"param_desc\":\"").append(field).append("\",\"min_length\":\"1\",\"mandatory\":\"1\"}");
        }
        // Appends a third Gas biller to the seed before sign-in, so the biller spinner must show 3
        // entries and this biller sits at position 2.
        backend.store.seed.getAsJsonObject("bbpsBillers").getAsJsonArray("Gas").add(com.google.gson.JsonParser.parseString("{\"BillerName\":"
                + "\"Metro Gas\",\"BillerID\":\"MGAS01\",\"param1\":\"Customer ID\",\"fetch_requirement\":\"MANDATORY\",\"params\":[" + params + "]}"));
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        Flow.click(dashboard, R.id.gaspostpaid);
        BBPSInstaMainActivity bbps = Flow.next(dashboard, BBPSInstaMainActivity.class);
        Flow.waitFor("billers", () -> ((Spinner) bbps.findViewById(R.id.billerspinner)).getCount() == 3);
        RechargeJobsTest.select(bbps, R.id.billerspinner, 2);
        Flow.waitFor("four-field form", () -> Flow.text(bbps, R.id.param4tv).equals("Phone"));
        // Switching back to the one-field biller at position 1 must hide the fields the four-field
        // form showed; the fetch then checks only Customer ID.
        RechargeJobsTest.select(bbps, R.id.billerspinner, 1);
        Flow.waitFor("one-field form", () -> bbps.findViewById(R.id.param2et).getVisibility() == android.view.View.GONE);
        assertEquals(android.view.View.GONE, bbps.findViewById(R.id.param4et).getVisibility());
        Flow.click(bbps, R.id.fetchdetails);
        assertEquals("Please Enter Customer ID", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billFetchChecksTheConsumerFieldsAndAnUnknownConsumerIsRefused() {
        BBPSInstaMainActivity bbps = gasBiller(Flow.login("9876543210", "secret1"));
        Flow.click(bbps, R.id.fetchdetails);
        assertEquals("Please Enter Customer ID", ShadowToast.getTextOfLatestToast());
        // 1234 is non-empty but is still refused as invalid, so the field is checked for more than
        // presence.
        Flow.type(bbps, R.id.param1et, "1234");
        Flow.click(bbps, R.id.fetchdetails);
        assertEquals("Please Enter Valid Customer ID", ShadowToast.getTextOfLatestToast());
        // A customer id with a five-digit mobile shows that the mobile is checked before the fetch
        // is sent.
        Flow.type(bbps, R.id.param1et, "87654321");
        Flow.type(bbps, R.id.mobileno, "98765");
        Flow.click(bbps, R.id.fetchdetails);
        assertEquals("Please Enter Valid Consumer Mobile No.", ShadowToast.getTextOfLatestToast());
        Flow.type(bbps, R.id.mobileno, "9876543210");
        Flow.click(bbps, R.id.fetchdetails);
        // The unknown consumer reaches the backend and its refusal comes back as a toast with a
        // leading space; the pay button stays hidden because no bill was fetched.
        Flow.waitFor("refusal", () -> " No bill found for this consumer".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(android.view.View.GONE, bbps.findViewById(R.id.finalpayamountbtn).getVisibility());
    }
}
