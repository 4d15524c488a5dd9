/*
 * Drives the AePS, Aadhaar Pay, wallet-settlement and YBAEPSMain screens end to end under
 * Robolectric against the in-process Backend. Each test then checks both the screens' text and the
 * balances in the backend store. Each test starts from the seed, so member MC1001's wallet begins
 * at 5000.00: a 500 withdrawal ends at 5500.00 and a refused payment leaves 5000.00. finoForm and
 * aadhaarPayForm log in and fill a form up to the amount, and confirm carries a Fino form through
 * its confirmation to the report. finoForm also stores the Dashboard it used in the static
 * dashboard field, which the Fino history test reuses to reach the history screen.
 */
package com.TelnoNix;

import static com.TelnoNix.Flow.click;
import static com.TelnoNix.Flow.text;
import static com.TelnoNix.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.TelnoNix.AePS.AEPSHistory;
import com.TelnoNix.AePS.AEPSHistoryDetails;
import com.TelnoNix.AePS.AepsConfirmation;
import com.TelnoNix.AePS.AepsMain;
import com.TelnoNix.AePS.AepsReport;
import com.TelnoNix.AadharPay.AadharPayConfirmation;
import com.TelnoNix.AadharPay.AadharPayMain;
import com.TelnoNix.AadharPay.AadharPayReport;
import com.TelnoNix.AadharPay.FetchLocationaadharPay;
import com.TelnoNix.FinoAePS.AepsConfirmationFino;
import com.TelnoNix.FinoAePS.AepsMainFino;
import com.TelnoNix.FinoAePS.AepsReportFino;
import com.TelnoNix.FinoAePS.LocalMembers;
import com.TelnoNix.FinoService.FinoTxnHistory;
import com.TelnoNix.YesBankAePS.YBAEPSMain;
import com.TelnoNix.FinoService.FinotxnReport;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The AePS jobs: fingerprint withdrawals and balance enquiries, Aadhaar Pay, their histories. */
@RunWith(RobolectricTestRunner.class)
public class AepsJobsTest {
    /**
     * Runs before every test: the reset gives each test the seed balances. The AepsScreens calls
     * then prepare the device, including marking the two listed device-service packages as
     * installed.
     */
    @Before
    public void startBackend() {
        Backend.reset();
        AepsScreens.located();
        AepsScreens.installed("com.mantra.rdservice", "com.mantra.clientmanagement");
    }

    /** From the Dashboard's Fino AePS tile (old flow) to a filled AePS form of the given choice. */
    private static Dashboard dashboard;

    /**
     * choice is the id of the form's transaction radio button, such as R.id.withdrawaeps or
     * R.id.balancecheck. The amount is left for the caller to type, since a balance enquiry takes
     * none. Overwriting the static dashboard on each call means any later history lookup goes
     * through this run's logged-in Dashboard.
     */
    private static AepsMainFino finoForm(int choice, String aadhar) {
        dashboard = Flow.login("9876543210", "secret1");
        click(dashboard, R.id.finoaeps);
        // The Fino tile opens a dialog first; clicking its proceedwithold button picks the old
        // flow, which passes through LocalMembers before the form.
        ShadowDialog.getLatestDialog().findViewById(R.id.proceedwithold).performClick();
        AepsMainFino form = Flow.next(Flow.next(dashboard, LocalMembers.class), AepsMainFino.class);
        // The bank list arrives asynchronously; choosing index 1 before its 4 items have loaded
        // would have nothing to select.
        AepsScreens.waitForItems(form, R.id.bankspinner, 4);
        click(form, choice);
        type(form, R.id.extaadharno, aadhar);
        // Bank index 1 belongs to Aadhaar 234567890124, whose account shows 2500.00 in the balance
        // enquiry. Aadhaar 345678901238 is paired with index 2 elsewhere.
        AepsScreens.choose(form, R.id.bankspinner, 1);
        type(form, R.id.name, "Meena Devi");
        type(form, R.id.mobile, "9812345678");
        AepsScreens.choose(form, R.id.selecteddevice, 1);
        click(form, R.id.terms);
        return form;
    }

    /**
     * Works for any form that has just started AepsConfirmationFino, whether for a withdrawal or a
     * balance enquiry.
     */
    private static AepsReportFino confirm(Activity form) {
        AepsConfirmationFino confirmation = Flow.next(form, AepsConfirmationFino.class);
        click(confirmation, R.id.confirm);
        return Flow.next(confirmation, AepsReportFino.class);
    }

    /**
     * Worked numbers: the customer's account goes from 2500.00 to 2000.00 after the 500
     * withdrawal, and the wallet of MC1001 goes from 5000.00 to 5500.00.
     */
    @Test
    public void finoAepsWithdrawalPaysFromTheCustomersAccountIntoTheWallet() {
        AepsMainFino form = finoForm(R.id.withdrawaeps, "234567890124");
        type(form, R.id.amount, "500");
        click(form, R.id.proceed);
        // The second argument is the capture's error code: "0" lets the flow go on to the
        // confirmation, while "720" ends in the "Poor finger quality" toast.
        AepsScreens.fingerprint(form, "0");
        AepsReportFino report = confirm(form);
        assertEquals("Success", text(report, R.id.status));
        assertEquals("2000.00", text(report, R.id.balance));
        assertEquals("5500.00", Backend.start().store.memberByCode("MC1001").get("Balance").getAsString());
    }

    /** From the Dashboard's Aadhaar Pay tile to a filled payment form of the given amount. */
    private static AadharPayMain aadhaarPayForm(String amount) {
        // A local Dashboard, unlike finoForm, so the static field is left as it was.
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        click(dashboard, R.id.aadharpay);
        AadharPayMain form = Flow.next(Flow.next(dashboard, FetchLocationaadharPay.class), AadharPayMain.class);
        AepsScreens.waitForItems(form, R.id.bankspinner, 4);
        type(form, R.id.extaadharno, "345678901238");
        // Index 2 is the bank holding this Aadhaar's account; the failure test swaps it for index
        // 1 to get the not-linked error.
        AepsScreens.choose(form, R.id.bankspinner, 2);
        type(form, R.id.name, "Ramesh Kumar");
        type(form, R.id.mobile, "9812345678");
        type(form, R.id.amount, amount);
        AepsScreens.choose(form, R.id.selecteddevice, 1);
        click(form, R.id.terms);
        return form;
    }

    /**
     * Worked numbers: the 250 payment takes the customer's account from 300.00 to 50.00 and the
     * wallet from 5000.00 to 5250.00. The report tags it as type AP.
     */
    @Test
    public void aadhaarPayTakesThePaymentFromTheCustomersAccount() {
        AadharPayMain form = aadhaarPayForm("250");
        click(form, R.id.proceed);
        AepsScreens.fingerprint(form, "0");
        AadharPayConfirmation confirmation = Flow.next(form, AadharPayConfirmation.class);
        click(confirmation, R.id.confirm);
        AadharPayReport report = Flow.next(confirmation, AadharPayReport.class);
        assertEquals("Success", text(report, R.id.status));
        assertEquals("AP", text(report, R.id.typesel));
        assertEquals("50.00", text(report, R.id.balance));
        assertEquals("5250.00", Backend.start().store.memberByCode("MC1001").get("Balance").getAsString());
    }

    @Test
    public void aadhaarWithdrawalConfirmedAfterTheDeviceSelectionPaysIntoTheWallet() {
        Flow.login("9876543210", "secret1");
        // Nothing starts AadharPayDeviceSelection; its withdrawal capture opens the confirmation with these extras.
        Intent withdraw = new Intent().putExtra("aadharno", "345678901238").putExtra("bankname", "HDFC Bank").putExtra("bankiin", "607152")
                .putExtra("name", "Ramesh Kumar").putExtra("mobile", "9812345678").putExtra("type", "withdraw").putExtra("amount", "200")
                .putExtra("devicedata", AepsScreens.pidData("0", "Capture Success")).putExtra("devicename", "")
                .putExtra("lat", "28.6139").putExtra("lon", "77.209");
        // setup() runs the create-start-resume cycle, so the screen reads the withdrawal extras at
        // once; the confirm click then yields type CW and a wallet of 5000.00 + 200 = 5200.00.
        AadharPayConfirmation confirmation = Robolectric.buildActivity(AadharPayConfirmation.class, withdraw).setup().get();
        click(confirmation, R.id.confirm);
        AadharPayReport report = Flow.next(confirmation, AadharPayReport.class);
        assertEquals("Success", text(report, R.id.status));
        assertEquals("CW", text(report, R.id.typesel));
        assertEquals("5200.00", Backend.start().store.memberByCode("MC1001").get("Balance").getAsString());
    }

    /**
     * A balance enquiry moves no money: the report shows 2500.00 and offers a button labelled
     * "Initiate Withdrawal". The same 2500.00 must then appear in the history row.
     */
    @Test
    public void finoBalanceEnquiryIsListedInTheFinoHistory() {
        AepsMainFino form = finoForm(R.id.balancecheck, "234567890124");
        click(form, R.id.proceed);
        AepsScreens.fingerprint(form, "0");
        AepsReportFino report = confirm(form);
        assertEquals("2500.00", text(report, R.id.balance));
        assertEquals("Initiate Withdrawal", text(report, R.id.back));

        // Relies on the static dashboard that finoForm set earlier in this test.
        FinoTxnHistory history = AepsScreens.history(dashboard, R.id.finotxnreport, FinoTxnHistory.class);
        AepsScreens.firstLoad(history);
        // Choosing the transaction type starts a load behind a progress dialog, so the check waits
        // for that dialog to close.
        AepsScreens.choose(history, R.id.transtypespinner, 1);
        // The screen opens on Micro ATM, which lists no AePS balance enquiry.
        Flow.waitFor("micro ATM history", () -> !ShadowDialog.getLatestDialog().isShowing());
        ListView rows = history.findViewById(R.id.list_search);
        // A missing adapter and an empty one both count as "no rows".
        assertTrue(rows.getAdapter() == null || rows.getAdapter().getCount() == 0);
        // Switching to the AEPS service reloads the list, and the first row must then hold the
        // balance enquiry.
        click(history, R.id.aeps_service);
        AepsScreens.firstRow(history, R.id.list_search, 1);
        FinotxnReport row = Flow.next(history, FinotxnReport.class);
        assertEquals("Transaction Type : AEPSBE", text(row, R.id.resstatus));
        assertEquals("2500.00 " + row.getString(R.string.rs), text(row, R.id.availbal));
    }

    /**
     * Worked numbers: the 1200 settlement is held from the wallet, 5000.00 − 1200 = 3800.00, and
     * the history lists one row with the amount 1200.
     */
    @Test
    public void walletSettlementIsHeldFromTheWalletAndListedInTheWithdrawHistory() {
        Flow.login("9876543210", "secret1");
        // Nothing in the app starts this screen (HomeActivity.showBottomDialog is never called).
        AepswithdrawalRequest request = Robolectric.buildActivity(AepswithdrawalRequest.class).setup().get();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen loads the wallet balance asynchronously; waiting for 5000.00 makes sure its
        // balance check has the real figure before submit.
        Flow.waitFor("wallet balance", () -> text(request, R.id.walletbal).equals("5000.00"));
        AepsScreens.waitForItems(request, R.id.bankspinner, 4);
        type(request, R.id.withdrawamount, "1200");
        AepsScreens.choose(request, R.id.bankspinner, 2);
        type(request, R.id.accountname, "ASHA RETAIL");
        type(request, R.id.accountno, "50100012345678");
        type(request, R.id.reenteraccount, "50100012345678");
        click(request, R.id.submit);
        // The screen finishes itself once the request is accepted, so finishing stands for a
        // successful submit.
        Flow.waitFor("request sent", request::isFinishing);
        assertEquals("3800.00", Backend.start().store.memberByCode("MC1001").get("Balance").getAsString());

        // The history is reached through the options menu item withhist, not a button.
        shadowOf(request).clickMenuItem(R.id.withhist);
        AepsWithdrawHistory history = Flow.next(request, AepsWithdrawHistory.class);
        ListView rows = history.findViewById(R.id.list_search);
        // Exactly one row: only the settlement made by this test.
        Flow.waitFor("history rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("HDFC Bank", ((android.widget.TextView) row.findViewById(R.id.bankname)).getText().toString());
        assertEquals("1200 " + history.getString(R.string.rs), ((android.widget.TextView) row.findViewById(R.id.balance)).getText().toString());
    }

    /**
     * The customer's name is filled from the backend once the Aadhaar number is typed, so the test
     * waits for it rather than typing it. Worked numbers: the 700 withdrawal leaves 2500.00 − 700
     * = 1800.00.
     */
    @Test
    public void legacyAepsWithdrawalNamesTheCustomerAndIsListedInTheAepsHistory() {
        Flow.login("9876543210", "secret1");
        // Nothing in the app starts the legacy AePS screens (AepsMain, AEPSHistory).
        AepsMain form = Robolectric.buildActivity(AepsMain.class, new Intent().putExtra("lat", "28.61").putExtra("lon", "77.2")).setup().get();
        AepsScreens.waitForItems(form, R.id.bankspinner, 4);
        click(form, R.id.withdrawaeps);
        type(form, R.id.extaadharno, "234567890124");
        Flow.waitFor("name from the bank", () -> text(form, R.id.name).equals("Meena Devi"));
        AepsScreens.choose(form, R.id.bankspinner, 1);
        type(form, R.id.mobile, "9812345678");
        type(form, R.id.amount, "700");
        AepsScreens.choose(form, R.id.selecteddevice, 1);
        click(form, R.id.terms);
        click(form, R.id.proceed);
        AepsScreens.fingerprint(form, "0");
        AepsConfirmation confirmation = Flow.next(form, AepsConfirmation.class);
        click(confirmation, R.id.confirm);
        assertEquals("1800.00", text(Flow.next(confirmation, AepsReport.class), R.id.balance));

        // slowServer holds back the next reply until the returned Runnable runs, so the loading
        // dialog can be seen while it is still up.
        Runnable reply = Flow.slowServer();
        AEPSHistory history = Robolectric.buildActivity(AEPSHistory.class).setup().get();
        assertTrue("loading shown before the reply", ShadowDialog.getLatestDialog().isShowing());
        reply.run();
        // The single row is the withdrawal made above, and its details show type CW.
        AepsScreens.firstRow(history, R.id.list_search, 1);
        AEPSHistoryDetails row = Flow.next(history, AEPSHistoryDetails.class);
        assertEquals("Success", text(row, R.id.status));
        assertEquals("CW", text(row, R.id.typesel));
    }

    /**
     * The checks come in order. Aadhaar 234567890125 is refused as invalid. The five-digit mobile
     * 98123 is refused. A capture with error code 720 is refused. Finally the bank refuses the 500
     * withdrawal because the account holds only 300.00.
     */
    @Test
    public void finoAepsChecksTheFormTheCaptureAndTheCustomersBalance() {
        AepsMainFino form = finoForm(R.id.withdrawaeps, "234567890125");
        type(form, R.id.amount, "500");
        click(form, R.id.proceed);
        // The toast is read straight after the click, so this check runs on the form itself before
        // any request.
        assertEquals("Please Enter Valid Aadhar No.", AepsScreens.toast());
        type(form, R.id.extaadharno, "345678901238");
        AepsScreens.choose(form, R.id.bankspinner, 2);
        type(form, R.id.mobile, "98123");
        click(form, R.id.proceed);
        assertEquals("Please Enter Valid Mobile No.", AepsScreens.toast());
        type(form, R.id.mobile, "9812345678");
        click(form, R.id.proceed);
        // After a failed capture the proceed button must be clicked again to start a new capture.
        AepsScreens.fingerprint(form, "720");
        assertEquals("Error: Poor finger quality", AepsScreens.toast());
        click(form, R.id.proceed);
        AepsScreens.fingerprint(form, "0");
        AepsConfirmationFino confirmation = Flow.next(form, AepsConfirmationFino.class);
        click(confirmation, R.id.confirm);
        Flow.waitFor("bank's answer", () -> text(confirmation, R.id.errormsg).length() > 0);
        assertEquals("Insufficient funds in customer account", text(confirmation, R.id.errormsg));
        // The seed's second Aadhaar account still holds 300.00, showing the refused withdrawal
        // took nothing.
        assertEquals("300.00", Backend.start().store.seed.getAsJsonArray("aadhaarAccounts").get(1).getAsJsonObject().get("balance").getAsString());
    }

    @Test
    public void aadhaarPayFailsAtABankTheCustomerHasNoAccountWith() {
        AadharPayMain form = aadhaarPayForm("100");
        // Overrides the bank index 2 that aadhaarPayForm chose, picking one where this Aadhaar has
        // no account.
        AepsScreens.choose(form, R.id.bankspinner, 1);
        click(form, R.id.proceed);
        AepsScreens.fingerprint(form, "0");
        AadharPayConfirmation confirmation = Flow.next(form, AadharPayConfirmation.class);
        click(confirmation, R.id.confirm);
        Flow.waitFor("bank's answer", () -> text(confirmation, R.id.errormsg).length() > 0);
        assertEquals("Aadhaar number is not linked to an account of this bank", text(confirmation, R.id.errormsg));
        // The wallet stays at the seed 5000.00 when the bank refuses.
        assertEquals("5000.00", Backend.start().store.memberByCode("MC1001").get("Balance").getAsString());
    }

    /**
     * A mismatched re-entered account number is refused at once. The minimum of 1000 (tried with
     * 500) and the wallet limit (tried with 6000 against 5000.00) are awaited, since their toasts
     * come later. None of the three moves money.
     */
    @Test
    public void walletSettlementChecksTheAmountTheAccountAndTheBalance() {
        Flow.login("9876543210", "secret1");
        AepswithdrawalRequest request = Robolectric.buildActivity(AepswithdrawalRequest.class).setup().get();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.waitFor("wallet balance", () -> text(request, R.id.walletbal).equals("5000.00"));
        AepsScreens.waitForItems(request, R.id.bankspinner, 4);
        type(request, R.id.withdrawamount, "500");
        AepsScreens.choose(request, R.id.bankspinner, 2);
        type(request, R.id.accountname, "ASHA RETAIL");
        type(request, R.id.accountno, "50100012345678");
        type(request, R.id.reenteraccount, "50100012345679");
        click(request, R.id.submit);
        assertEquals("Account Number Not Match !! Please try again", AepsScreens.toast());
        type(request, R.id.reenteraccount, "50100012345678");
        click(request, R.id.submit);
        AepsScreens.waitForToast("Minimum Amount must be Rs. 1000");
        type(request, R.id.withdrawamount, "6000");
        click(request, R.id.submit);
        AepsScreens.waitForToast("Insufficient Wallet Balance");
        assertEquals("5000.00", Backend.start().store.memberByCode("MC1001").get("Balance").getAsString());
    }

    /**
     * The screen checks in order: a transaction type is chosen, the amount is at least 101 (100 is
     * refused), and the mobile number is valid (98123 is refused).
     */
    @Test
    public void yesBankAepsChecksTheFormAndGetsASessionForTheYesBankSdk() {
        Flow.login("9876543210", "secret1");
        // Nothing in the app starts YBAEPSMain (HomeActivity.checkAepsStatus is never called).
        YBAEPSMain yesBank = Robolectric.buildActivity(YBAEPSMain.class).setup().get();
        click(yesBank, R.id.btn_proceed);
        assertEquals("Please select at Least One Transaction Type!", AepsScreens.toast());
        click(yesBank, R.id.yb_aeps_cw);
        type(yesBank, R.id.et_amount, "100");
        click(yesBank, R.id.btn_proceed);
        assertEquals("Amount Should be greater than and Equal to 101 Rs !", AepsScreens.toast());
        type(yesBank, R.id.et_amount, "500");
        type(yesBank, R.id.mobile_no, "98123");
        click(yesBank, R.id.btn_proceed);
        assertEquals("Please Enter Valid Mobile No. !", AepsScreens.toast());
        type(yesBank, R.id.mobile_no, "9812345678");
        click(yesBank, R.id.btn_proceed);
        // The screen keeps the signed session it gets and starts no Yes Bank SDK: nothing shows.
        Flow.waitFor("session", () -> Backend.start().store.records("yb_aeps").size() == 1);
        // The stored record carries servicecode 011 for the yb_aeps_cw choice made above.
        assertEquals("011", Backend.start().store.records("yb_aeps").get(0).getAsJsonObject().get("servicecode").getAsString());
    }
}
