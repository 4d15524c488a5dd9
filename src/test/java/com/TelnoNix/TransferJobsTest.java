/*
 * Walks each money-transfer job through its screens under Robolectric and checks results in the
 * backend's store as well as on screen. Five families are covered: DMT (Idmr), X Transfer
 * (ExpressTransfer), UPI payout (PayoutAPI), X Money Transfer (CBSYS) and the DMR fragments. Every
 * test signs in the same member, who starts with a balance of 5000.00. Each successful transfer
 * debits the amount plus 10, e.g. 1000 leaves 3990.00 and 500 leaves 4490.00. Shared helpers find
 * the newest dialog holding a view, build list rows from adapters, detect progress dialogs and
 * read the last OTP from the store; tests that wait on the server pass conditions to Flow.waitFor.
 */
package com.TelnoNix;

import static com.TelnoNix.Flow.click;
import static com.TelnoNix.Flow.next;
import static com.TelnoNix.Flow.type;
import static com.TelnoNix.Flow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import backend.Backend;

import com.TelnoNix.CBSYS.CBSYSIdmr_historyDetails;
import com.TelnoNix.CBSYS.CBSYS_IdmrAddNewBeneficiary;
import com.TelnoNix.CBSYS.CBSYS_Idmr_main;
import com.TelnoNix.CBSYS.CBSYS_LoginSignup;
import com.TelnoNix.ExpressTransfer.ExpressAddBeneficiary;
import com.TelnoNix.ExpressTransfer.ExpressLoginSignup;
import com.TelnoNix.ExpressTransfer.ExpressMainTransfer;
import com.TelnoNix.ExpressTransfer.ExpressTranHistory;
import com.TelnoNix.Idmr.IdmrAddNewBeneficiary;
import com.TelnoNix.Idmr.Idmr_historyDetails;
import com.TelnoNix.Idmr.Idmr_main;
import com.TelnoNix.Idmr.Idmr_transreport;
import com.TelnoNix.PayoutAPI.AddBankAccount;
import com.TelnoNix.PayoutAPI.ListMyAccount;
import com.TelnoNix.PayoutAPI.PayOutHistory;
import com.TelnoNix.PayoutAPI.TransactionConfirmation;
import com.TelnoNix.PayoutAPI.TransferAmount;
import com.TelnoNix.PayoutAPI.UPIQrScan;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.gpfreetech.awesomescanner.ui.ScannerView;
import com.TelnoNix.Idmr.LoginSignup;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Money transfer: one test per job, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {
    private Backend backend;

    @Before
    public void startBackend() {
        // The store behind this backend is what balance, lastOtp and the record-count checks read.
        backend = Backend.reset();
    }

    @Test
    public void dmtTransferDebitsAmountAndChargeAndShowsTheReceipt() {
        Idmr_main main = dmtMain("9811122233");
        // The row is built from the list's adapter, so its transfer button carries the listener
        // the adapter set for beneficiary 0.
        rowView(main, R.id.list_beneficiary, 0).findViewById(R.id.row_transfer).performClick();
        Dialog transfer = dialogWith(R.id.transfer);
        fill(transfer, R.id.amount, "1000");
        transfer.findViewById(R.id.transfer).performClick();
        // The transfer asks for confirmation before any debit.
        confirm();
        Dialog sheet = dialogWith(R.id.showreceipt);
        sheet.findViewById(R.id.showreceipt).performClick();
        Dialog receipt = dialogWith(R.id.paidamount);
        // The amount paid is 1000 plus the 10 charge; 5000 minus 1010 leaves the balance of
        // 3990.00.
        assertEquals("1010.00", read(receipt, R.id.paidamount));
        assertEquals("3990.00", balance("MC1001"));
        click(main, R.id.idmr_transhistory);
        Idmr_transreport report = next(main, Idmr_transreport.class);
        // The report shows only after the server answers, so the test waits for its single row.
        waitFor("history row", () -> ((ListView) report.findViewById(R.id.list_search)).getCount() == 1);
        rowView(report, R.id.list_search, 0).performClick();
        Idmr_historyDetails details = next(report, Idmr_historyDetails.class);
        assertEquals("Transaction Successful", Flow.text(details, R.id.status));
        // The amount is shown with a trailing "Rs. " and a space.
        assertEquals("1000 Rs. ", Flow.text(details, R.id.amount));
    }

    @Test
    public void dmtNewSenderRegistersWithOtpAndLogsIn() {
        LoginSignup login = dmtLogin("9822233344");
        // An unknown sender mobile makes the login screen reveal the registration fields.
        waitFor("signup fields", () -> login.findViewById(R.id.register).getVisibility() == View.VISIBLE);
        type(login, R.id.sender_name, "Latha");
        type(login, R.id.sender_lastname, "Iyer");
        type(login, R.id.pin_code, "560001");
        click(login, R.id.register);
        Dialog otp = dialogWith(R.id.verify_otp);
        fill(otp, R.id.otp, lastOtp());
        otp.findViewById(R.id.verify_otp).performClick();
        Idmr_main main = next(login, Idmr_main.class);
        waitFor("sender name", () -> Flow.text(main, R.id.profile_name).equals("Latha Iyer"));
        // A just-registered sender has no beneficiaries, so the no-record view shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.norecord).getVisibility());
    }

    @Test
    public void dmtBeneficiaryIsValidatedAddedWithOtpAndDeletedWithOtp() {
        Idmr_main main = dmtMain("9811122233");
        click(main, R.id.add_beneficiary);
        IdmrAddNewBeneficiary add = next(main, IdmrAddNewBeneficiary.class);
        Spinner banks = add.findViewById(R.id.bankspinner);
        // The bank list arrives from the server; four entries are expected, counting the first.
        waitFor("banks", () -> banks.getCount() == 4);
        Flow.select(banks, 2);
        // Choosing a bank fills the IFSC field on its own.
        waitFor("ifsc", () -> Flow.text(add, R.id.ifsccode).equals("HDFC0000001"));
        type(add, R.id.account_number, "987654321098");
        click(add, R.id.getname);
        // The name lookup for the account fills the beneficiary name.
        waitFor("name", () -> Flow.text(add, R.id.beneficiary_name).equals("Arjun Mehta"));
        click(add, R.id.button_addbene);
        Dialog otp = dialogWith(R.id.verify_otp);
        fill(otp, R.id.otp, lastOtp());
        otp.findViewById(R.id.verify_otp).performClick();
        // A verified add returns to the main screen, opened again from the add screen.
        Idmr_main again = next(add, Idmr_main.class);
        ListView list = again.findViewById(R.id.list_beneficiary);
        waitFor("two beneficiaries", () -> list.getAdapter() != null && list.getCount() == 2);
        // Row 1 is the newly added beneficiary, so deleting it should leave the original at row 0.
        rowView(again, R.id.list_beneficiary, 1).findViewById(R.id.row_delete).performClick();
        Dialog deleteOtp = dialogWith(R.id.verify_otp);
        fill(deleteOtp, R.id.otp, lastOtp());
        deleteOtp.findViewById(R.id.verify_otp).performClick();
        waitFor("one beneficiary", () -> toast().equals("Beneficiary deleted successfully") && list.getCount() == 1);
        assertEquals("Meena Kumari", ((TextView) rowView(again, R.id.list_beneficiary, 0).findViewById(R.id.row_name)).getText().toString());
    }

    @Test
    public void dmtRefusesSmallAmountShortBalanceAndWrongOtp() {
        Idmr_main main = dmtMain("9811122233");
        rowView(main, R.id.list_beneficiary, 0).findViewById(R.id.row_transfer).performClick();
        Dialog transfer = dialogWith(R.id.transfer);
        // 99 is refused below the minimum of 100 before any confirmation.
        fill(transfer, R.id.amount, "99");
        transfer.findViewById(R.id.transfer).performClick();
        waitFor("minimum", () -> toast().equals("Minimum Amount Should be 100 Rs."));
        // 5000 equals the whole balance, but with the 10 charge it needs 5010, so the server
        // refuses it and the balance stays 5000.00.
        fill(transfer, R.id.amount, "5000");
        transfer.findViewById(R.id.transfer).performClick();
        confirm();
        waitFor("short balance", () -> toast().equals("Insufficient balance"));
        assertEquals("5000.00", balance("MC1001"));
        rowView(main, R.id.list_beneficiary, 0).findViewById(R.id.row_delete).performClick();
        Dialog otp = dialogWith(R.id.verify_otp);
        // Picks a six-digit code that cannot equal the last OTP sent, whatever it was.
        fill(otp, R.id.otp, "000000".equals(lastOtp()) ? "111111" : "000000");
        otp.findViewById(R.id.verify_otp).performClick();
        waitFor("wrong otp", () -> toast().equals("Invalid OTP"));
        // The wrong OTP leaves the beneficiary stored.
        assertEquals(1, backend.store.records("dmt_beneficiaries").size());
    }

    @Test
    public void dmtChecksTheSenderAndBeneficiaryFieldsAndRefusesAnUnknownAccount() {
        // Five digits are refused at once, before any server call.
        LoginSignup login = dmtLogin("98111");
        assertEquals("Please Enter Correct Mobile Number", toast());
        type(login, R.id.mobile_no, "9822233344");
        click(login, R.id.login_btn);
        waitFor("signup fields", () -> login.findViewById(R.id.register).getVisibility() == View.VISIBLE);
        type(login, R.id.sender_name, "Latha");
        type(login, R.id.sender_lastname, "Iyer");
        // A four-digit pin code is refused.
        type(login, R.id.pin_code, "5600");
        click(login, R.id.register);
        assertEquals("Please Enter Valid Pin code", toast());
        type(login, R.id.mobile_no, "9811122233");
        // The sign-up form is left through backlogin so login_btn works again with a registered
        // mobile.
        click(login, R.id.backlogin);
        click(login, R.id.login_btn);
        Idmr_main main = next(login, Idmr_main.class);
        click(main, R.id.add_beneficiary);
        IdmrAddNewBeneficiary add = next(main, IdmrAddNewBeneficiary.class);
        Spinner banks = add.findViewById(R.id.bankspinner);
        waitFor("banks", () -> banks.getCount() == 4);
        // Five digits are refused before the name lookup.
        type(add, R.id.account_number, "12345");
        click(add, R.id.getname);
        assertEquals("Please Enter Valid Account Number", toast());
        Flow.select(banks, 3);
        type(add, R.id.account_number, "111122223333");
        // The IFSC is awaited after the account is typed, since the bank choice fills it
        // asynchronously.
        waitFor("ifsc", () -> Flow.text(add, R.id.ifsccode).equals("ICIC0000001"));
        click(add, R.id.getname);
        waitFor("unknown account", () -> toast().equals("Account not found at ICICI Bank"));
        // A failed lookup leaves the name field empty.
        assertEquals("", Flow.text(add, R.id.beneficiary_name));
    }

    @Test
    public void expressTransferDebitsAndIsListedInTheXTransferHistory() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        ExpressMainTransfer main = expressMain(dashboard, "9833344455");
        // This sender starts with one beneficiary.
        waitFor("beneficiary", () -> ((ListView) main.findViewById(R.id.list_beneficiary)).getCount() == 1);
        rowView(main, R.id.list_beneficiary, 0).findViewById(R.id.row_transfer).performClick();
        Dialog transfer = dialogWith(R.id.transfer);
        fill(transfer, R.id.amount, "500");
        transfer.findViewById(R.id.transfer).performClick();
        confirm();
        Dialog done = dialogWith(R.id.buttonOk);
        assertTrue(read(done, R.id.msg).startsWith("Rs. 500 sent to Farah Khan by IMPS"));
        // 500 plus the 10 charge taken from 5000 leaves 4490.00.
        assertEquals("4490.00", balance("MC1001"));
        click(dashboard, R.id.historyreports);
        AllTransactionHistory reports = next(dashboard, AllTransactionHistory.class);
        click(reports, R.id.laycbsysreport);
        ExpressTranHistory history = next(reports, ExpressTranHistory.class);
        // The reply is released only after the loading dialog has been checked, so the check sees
        // the screen before the answer.
        Runnable reply = Flow.slowServer();
        click(history, R.id.search);
        assertTrue("loading shown before the reply", ShadowDialog.getLatestDialog().isShowing());
        reply.run();
        waitFor("history row", () -> ((ListView) history.findViewById(R.id.list_search)).getCount() == 1);
        rowView(history, R.id.list_search, 0).performClick();
        CBSYSIdmr_historyDetails details = next(history, CBSYSIdmr_historyDetails.class);
        assertEquals("500 Rs. ", Flow.text(details, R.id.amount));
        assertEquals("Transaction Successful", Flow.text(details, R.id.status));
    }

    @Test
    public void expressNewSenderAddsAValidatedBeneficiaryAndDeletesItWithOtp() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        click(dashboard, R.id.cbsys);
        ExpressLoginSignup login = next(dashboard, ExpressLoginSignup.class);
        type(login, R.id.mobile_no, "9844455566");
        click(login, R.id.login_btn);
        waitFor("signup fields", () -> login.findViewById(R.id.register).getVisibility() == View.VISIBLE);
        type(login, R.id.sender_name, "Nisha");
        type(login, R.id.sender_lastname, "Pal");
        type(login, R.id.pin_code, "400001");
        click(login, R.id.register);
        ExpressMainTransfer main = next(login, ExpressMainTransfer.class);
        waitFor("sender", () -> Flow.text(main, R.id.profile_name).equals("Nisha Pal"));
        ExpressAddBeneficiary add = expressNamedBeneficiary(main);
        click(add, R.id.button_addbene);
        Dialog otp = dialogWith(R.id.verify_otp);
        fill(otp, R.id.otp, "1");
        otp.findViewById(R.id.verify_otp).performClick();
        // A one-digit code is rejected on the dialog and the dialog stays open for a second try.
        assertEquals("OTP does not matched !! Please try Again.", toast());
        fill(otp, R.id.otp, lastOtp());
        otp.findViewById(R.id.verify_otp).performClick();
        ExpressMainTransfer again = next(add, ExpressMainTransfer.class);
        ListView list = again.findViewById(R.id.list_beneficiary);
        waitFor("beneficiary", () -> list.getAdapter() != null && list.getCount() == 1);
        rowView(again, R.id.list_beneficiary, 0).findViewById(R.id.row_delete).performClick();
        Dialog delete = dialogWith(R.id.submit);
        fill(delete, R.id.otp, lastOtp());
        delete.findViewById(R.id.submit).performClick();
        // The store falls back to one record, the other sender's, while this sender's list is
        // empty, so only the new beneficiary was removed.
        waitFor("deleted", () -> backend.store.records("exp_beneficiaries").size() == 1 && list.getCount() == 0);
    }

    @Test
    public void upiPayoutSavesAScannedAddressWithOtpPaysItAndListsTheHistory() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        AddBankAccount add = upiTransfer(dashboard);
        // The UPI scanner needs the camera; the grant lets it open without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(add, R.id.upifetch);
        UPIQrScan scan = next(add, UPIQrScan.class);
        ((ScannerView) scan.findViewById(R.id.scanner_view)).showFrame(qr("upi://pay?pa=meena@okaxis&pn=Meena&cu=INR"));
        // Decoding a frame finishes the scanner at once.
        assertTrue(scan.isFinishing());
        // The add screen receives the scanner's result as if the system had delivered it.
        shadowOf(add).receiveResult(new Intent(add, UPIQrScan.class), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("meena@okaxis", Flow.text(add, R.id.upiaddress));
        type(add, R.id.contactno, "9855566677");
        click(add, R.id.saveaccount);
        Dialog otp = dialogWith(R.id.otpedit);
        fill(otp, R.id.otpedit, lastOtp());
        // The payout OTP dialog confirms with buttonOk, not a verify button.
        otp.findViewById(R.id.buttonOk).performClick();
        TransferAmount pay = next(add, TransferAmount.class);
        assertEquals("meena@okaxis", Flow.text(pay, R.id.upiaddress));
        // The saved account carries the member's registered payout contact.
        assertEquals("cont_MC1001", backend.store.records("payout_accounts").get(1).getAsJsonObject().get("contactid").getAsString());
        type(pay, R.id.amount, "200");
        click(pay, R.id.transfermoney);
        waitFor("paid", () -> toast().startsWith("Rs. 200 paid to Meena"));
        // 200 plus the 10 charge leaves 4790.00.
        assertEquals("4790.00", balance("MC1001"));
        click(dashboard, R.id.historyreports);
        AllTransactionHistory reports = next(dashboard, AllTransactionHistory.class);
        click(reports, R.id.upipayhist);
        PayOutHistory history = next(reports, PayOutHistory.class);
        waitFor("payout row", () -> ((ListView) history.findViewById(R.id.list_search)).getCount() == 1);
        rowView(history, R.id.list_search, 0).performClick();
        TransactionConfirmation details = next(history, TransactionConfirmation.class);
        assertEquals("200", Flow.text(details, R.id.amount));
        // The details screen joins the payee name and UPI address with " - ".
        assertEquals("Meena - meena@okaxis", Flow.text(details, R.id.accountinfo));
    }

    @Test
    public void upiPayoutChecksItsFieldsTheOtpTheAmountAndTheBalance() throws Exception {
        AddBankAccount add = upiTransfer(Flow.login("9876543210", "secret1"));
        click(add, R.id.saveaccount);
        // An empty form is refused first on the UPI address.
        assertEquals("Please Enter UPI Address", toast());
        type(add, R.id.upiaddress, "kiran@oksbi");
        type(add, R.id.name, "Kiran");
        type(add, R.id.contactno, "98555");
        click(add, R.id.saveaccount);
        // Five digits are refused as a contact number.
        assertEquals("Please Enter Valid Mobile No.", toast());
        type(add, R.id.contactno, "9855566677");
        click(add, R.id.saveaccount);
        Dialog otp = dialogWith(R.id.otpedit);
        // Picks a six-digit code that cannot equal the last OTP sent, whatever it was.
        fill(otp, R.id.otpedit, "000000".equals(lastOtp()) ? "111111" : "000000");
        otp.findViewById(R.id.buttonOk).performClick();
        assertEquals("OTP Not Match! Please try Again.", toast());
        // The same wrong code posted straight to the server must be refused there too.
        assertTrue(BusJobsTest.post("Razorpayx_addbene", "upiaddress", "kiran@oksbi", "accountname", "Kiran", "benmobile", "9855566677",
                "otp", "000000".equals(lastOtp()) ? "111111" : "000000").contains("Invalid OTP"));
        click(add, R.id.transfermoney);
        // With no new account saved, the transfer button opens the saved-accounts list, which
        // holds the seeded account.
        ListMyAccount accounts = next(add, ListMyAccount.class);
        waitFor("saved account", () -> ((ListView) accounts.findViewById(R.id.list_search)).getCount() == 1);
        rowView(accounts, R.id.list_search, 0).findViewById(R.id.row_transfer).performClick();
        confirm();
        TransferAmount pay = next(accounts, TransferAmount.class);
        type(pay, R.id.amount, "99");
        click(pay, R.id.transfermoney);
        // 99 is refused before any server call.
        assertEquals("Amount Should be Greater Than or Equal to 100 Rs.", toast());
        type(pay, R.id.amount, "5000");
        click(pay, R.id.transfermoney);
        // 5000 plus the 10 charge exceeds the 5000.00 balance, so nothing is debited.
        waitFor("short balance", () -> toast().equals("Insufficient balance"));
        assertEquals("5000.00", balance("MC1001"));
    }

    @Test
    public void xMoneyTransferNewRemitterRegistersWithOtpAndAddsAValidatedBeneficiary() {
        CBSYS_LoginSignup login = cbsysLogin("9866600011");
        waitFor("signup fields", () -> login.findViewById(R.id.register).getVisibility() == View.VISIBLE);
        type(login, R.id.sender_name, "Ira");
        type(login, R.id.sender_lastname, "Bose");
        type(login, R.id.pin_code, "700002");
        // A new remitter's registration asks for an OTP before the main screen opens.
        click(login, R.id.register);
        Dialog otp = dialogWith(R.id.verify_otp);
        fill(otp, R.id.otp, lastOtp());
        otp.findViewById(R.id.verify_otp).performClick();
        CBSYS_Idmr_main main = next(login, CBSYS_Idmr_main.class);
        assertEquals("Ira Bose", Flow.text(main, R.id.profile_name));
        click(main, R.id.add_beneficiary);
        CBSYS_IdmrAddNewBeneficiary add = next(main, CBSYS_IdmrAddNewBeneficiary.class);
        type(add, R.id.account_number, "123456789012");
        // Entering the account number first, then addbene, reveals the bank details form.
        click(add, R.id.addbene);
        Spinner banks = add.findViewById(R.id.bankspinner);
        waitFor("details form", () -> banks.getVisibility() == View.VISIBLE && banks.getCount() == 4);
        Flow.select(banks, 1);
        waitFor("ifsc", () -> Flow.text(add, R.id.ifsccode).equals("SBIN0000001"));
        click(add, R.id.getname);
        waitFor("name", () -> Flow.text(add, R.id.beneficiary_name).equals("Meena Kumari"));
        click(add, R.id.button_addbene);
        // Adding a validated beneficiary here needs no OTP and returns to the main screen.
        CBSYS_Idmr_main again = next(add, CBSYS_Idmr_main.class);
        waitFor("beneficiary", () -> ((ListView) again.findViewById(R.id.list_beneficiary)).getCount() == 1);
    }

    @Test
    public void xMoneyTransferDebitsAmountAndChargeAndDeletesABeneficiaryOnlyWithItsOtp() {
        CBSYS_Idmr_main main = next(cbsysLogin("9877788899"), CBSYS_Idmr_main.class);
        ListView list = main.findViewById(R.id.list_beneficiary);
        waitFor("beneficiary", () -> list.getAdapter() != null && list.getCount() == 1);
        rowView(main, R.id.list_beneficiary, 0).findViewById(R.id.row_transfer).performClick();
        Dialog transfer = dialogWith(R.id.transfer);
        // Opening the transfer dialog starts a loading step, so typing waits until no progress
        // dialog shows.
        waitFor("fund account", TransferJobsTest::noLoader);
        fill(transfer, R.id.amount, "300");
        transfer.findViewById(R.id.transfer).performClick();
        confirm();
        waitFor("transferred", () -> toast().startsWith("Transaction Successful"));
        // 300 plus the 10 charge leaves 4690.00.
        assertEquals("4690.00", balance("MC1001"));
        rowView(main, R.id.list_beneficiary, 0).findViewById(R.id.row_delete).performClick();
        Dialog otp = dialogWith(R.id.verify_otp);
        fill(otp, R.id.otp, "000000".equals(lastOtp()) ? "111111" : "000000");
        // Picks a six-digit code that cannot equal the last OTP sent, whatever it was.
        otp.findViewById(R.id.verify_otp).performClick();
        waitFor("wrong otp", () -> toast().equals("Invalid OTP"));
        // The same row is deleted again, this time with the real code.
        rowView(main, R.id.list_beneficiary, 0).findViewById(R.id.row_delete).performClick();
        Dialog again = dialogWith(R.id.verify_otp);
        fill(again, R.id.otp, lastOtp());
        again.findViewById(R.id.verify_otp).performClick();
        // The list reloads after the delete and ends with the server's answer for an empty list.
        waitFor("deleted", () -> backend.store.records("ipay_beneficiaries").size() == 0 && list.getCount() == 0
                && toast().equals("No beneficiary found"));
    }

    @Test
    public void dmrSendMoneyDebitsSavesTheReceiverAndIsReported() {
        // Only the sign-in is needed; the fragments run inside the hand-built host.
        Flow.login("9876543210", "secret1");
        // The Pager's "dmr" tabs: nothing in the app builds that Pager, so a plain host shows them.
        AppCompatActivity host = dmrHost();
        show(host, new DMRSendMoney());
        Spinner banks = host.findViewById(R.id.bank_spinner);
        // The bank list must be loaded and its loading dialog gone before a bank is chosen.
        waitFor("banks", () -> banks.getAdapter() != null && banks.getCount() == 4 && noLoader());
        Flow.select(banks, 1);
        type(host, R.id.acnum, "123456789012");
        // The account number is typed twice, into both account fields.
        type(host, R.id.reacnum, "123456789012");
        type(host, R.id.recname, "Meena");
        type(host, R.id.amount, "700");
        type(host, R.id.sendermob, "9811122233");
        ((CheckBox) host.findViewById(R.id.addbenefi)).setChecked(true);
        click(host, R.id.proceesstrans);
        waitFor("sent", () -> toast().startsWith("Rs. 700 sent to Meena by IMPS"));
        // The fragment updates the host's balance view: 700 plus 10 taken from 5000 leaves
        // 4290.00.
        waitFor("balance shown", () -> Flow.text(host, R.id.mybal).endsWith("4290.00"));
        assertEquals(1, backend.store.records("dmr_receivers").size());
        Runnable reply = Flow.slowServer();
        show(host, new DMRTXNReport());
        ListView report = host.findViewById(R.id.list_search);
        // With the reply held back, the report list has no adapter yet.
        assertNull("report shown before the reply", report.getAdapter());
        reply.run();
        waitFor("report row", () -> report.getAdapter() != null && report.getCount() == 1);
        // The report row shows the 10.00 charge.
        assertEquals("10.00", ((TextView) rowView(host, R.id.list_search, 0).findViewById(R.id.chrg)).getText().toString());
    }

    @Test
    public void dmrHomeShowsTheMemberAndOpensMoneyTransferAndItsReport() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        drawer(dashboard, R.id.nav_newhome);
        NewHomeActivity newHome = next(dashboard, NewHomeActivity.class);
        click(newHome, R.id.layshopping);
        NewDmr home = next(newHome, NewDmr.class);
        // The member id label has two spaces before its colon.
        assertEquals("Member Id  : RT1001", Flow.text(home, R.id.mmbrid));
        assertEquals("Money Transfer", Flow.text(home, R.id.mnytransfertitle));
        waitFor("balance", () -> Flow.text(home, R.id.mybal).endsWith("5000.00"));
        click(home, R.id.laymanytransfer);
        next(home, LoginSignup.class);
        click(home, R.id.quickReport);
        next(home, Idmr_transreport.class);
    }

    @Test
    public void upiPayoutListTellsAMemberWithoutSavedAccounts() {
        // The seeded payout account is removed before sign-in, so the member has no saved
        // accounts.
        backend.store.seed.getAsJsonArray("payout_accounts").remove(0);
        AddBankAccount add = upiTransfer(Flow.login("9876543210", "secret1"));
        click(add, R.id.transfermoney);
        ListMyAccount accounts = next(add, ListMyAccount.class);
        // The list reports the empty result in a toast, and its loading dialog must be gone.
        waitFor("no record", () -> toast().equals("No Record Found") && noLoader());
    }

    @Test
    public void expressBeneficiaryEditedAfterItsNameLookupIsAddedUnverified() {
        ExpressMainTransfer main = expressMain(Flow.login("9876543210", "secret1"), "9833344455");
        waitFor("sender", () -> Flow.text(main, R.id.profile_name).equals("Sunil Das"));
        ExpressAddBeneficiary add = expressNamedBeneficiary(main);
        // The account number is changed after the name lookup, so the lookup no longer matches it.
        type(add, R.id.account_number, "123456789099");
        click(add, R.id.button_addbene);
        Dialog otp = dialogWith(R.id.verify_otp);
        fill(otp, R.id.otp, lastOtp());
        otp.findViewById(R.id.verify_otp).performClick();
        waitFor("added", () -> backend.store.records("exp_beneficiaries").size() == 2);
        JsonObject added = (JsonObject) backend.store.records("exp_beneficiaries").get(1);
        assertEquals("123456789099", added.get("AccountNumber").getAsString());
        // Such a beneficiary is stored after the seeded one with isverified "0".
        assertEquals("0", added.get("isverified").getAsString());
    }

    // ---- helpers ----

    private static void drawer(MainActivity from, int item) {
        ((NavigationView) from.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** X Transfer's add-beneficiary screen after SBI account 123456789012's name lookup. */
    private static ExpressAddBeneficiary expressNamedBeneficiary(ExpressMainTransfer main) {
        // Chooses bank position 1 and waits for its IFSC before the name lookup, whose result the
        // tests then build on.
        click(main, R.id.add_beneficiary);
        ExpressAddBeneficiary add = next(main, ExpressAddBeneficiary.class);
        Spinner banks = add.findViewById(R.id.bankspinner);
        waitFor("banks", () -> banks.getCount() == 4);
        Flow.select(banks, 1);
        type(add, R.id.account_number, "123456789012");
        waitFor("ifsc", () -> Flow.text(add, R.id.ifsccode).equals("SBIN0000001"));
        click(add, R.id.getname);
        waitFor("name", () -> Flow.text(add, R.id.beneficiary_name).equals("Meena Kumari"));
        return add;
    }

    /** The drawer's services grid, its "UPI Transfer" item. */
    private static AddBankAccount upiTransfer(Dashboard dashboard) {
        // Item 5 of the services grid opens the UPI add-account screen; the id passed is 0.
        drawer(dashboard, R.id.nav_services);
        HomeActivity grid = next(dashboard, HomeActivity.class);
        ((GridView) grid.findViewById(R.id.simpleGridView)).performItemClick(null, 5, 0);
        return next(grid, AddBankAccount.class);
    }

    /** An activity holding a balance view and a fragment container, as the Pager's host would. */
    private static AppCompatActivity dmrHost() {
        // Fragments here look up R.id.mybal to show the balance and are placed into R.id.pager, so
        // the host supplies views with both ids.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(host);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView balance = new TextView(host);
        balance.setId(R.id.mybal);
        root.addView(balance);
        FrameLayout pager = new FrameLayout(host);
        pager.setId(R.id.pager);
        root.addView(pager);
        host.setContentView(root);
        return host;
    }

    private static void show(AppCompatActivity host, Fragment fragment) {
        // commitNow runs the transaction synchronously, so the fragment's views can be found right
        // after the call.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.pager, fragment).commitNow();
    }

    /** Signs in and asks X Money Transfer for the remitter (nothing in the app starts this screen). */
    private static CBSYS_LoginSignup cbsysLogin(String remitter) {
        Flow.login("9876543210", "secret1");
        // The screen is built directly after sign-in rather than reached from the dashboard.
        CBSYS_LoginSignup login = Robolectric.buildActivity(CBSYS_LoginSignup.class).setup().get();
        type(login, R.id.mobile_no, remitter);
        click(login, R.id.login_btn);
        return login;
    }

    /** No progress dialog is showing. */
    private static boolean noLoader() {
        // Any showing dialog with a ProgressBar anywhere in its view tree counts as a loader.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && hasProgressBar(dialog.getWindow().getDecorView())) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasProgressBar(View view) {
        if (view instanceof ProgressBar) {
            return true;
        }
        // Searches children depth first; for a plain view the loop condition fails at once and the
        // result is false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasProgressBar(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** A QR code of the text, as the camera would show it. */
    private static Bitmap qr(String text) {
        try {
            // A 240 by 240 module grid, drawn black on white, so the scanner decodes it as a
            // camera frame.
            BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            // Encoding errors become an AssertionError, failing the test without a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private static ExpressMainTransfer expressMain(Dashboard dashboard, String sender) {
        click(dashboard, R.id.cbsys);
        ExpressLoginSignup login = next(dashboard, ExpressLoginSignup.class);
        type(login, R.id.mobile_no, sender);
        click(login, R.id.login_btn);
        // Returns the X Transfer main screen for a sender who is already registered.
        return next(login, ExpressMainTransfer.class);
    }

    /** Signs in, opens Money Transfer from the Dashboard and asks for the sender. */
    private static LoginSignup dmtLogin(String sender) {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        click(dashboard, R.id.moneytransfer);
        LoginSignup login = next(dashboard, LoginSignup.class);
        type(login, R.id.mobile_no, sender);
        click(login, R.id.login_btn);
        return login;
    }

    /** The DMT screen of a registered sender, its beneficiaries listed. */
    private static Idmr_main dmtMain(String sender) {
        LoginSignup login = dmtLogin(sender);
        Idmr_main main = next(login, Idmr_main.class);
        // Waits until the beneficiary list has an adapter, which happens after the server answers.
        waitFor("beneficiaries", () -> ((ListView) main.findViewById(R.id.list_beneficiary)).getAdapter() != null);
        return main;
    }

    private static View rowView(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // A null convertView makes the adapter build a fresh row bound to that position's data;
        // clicks on it run the listeners the adapter set.
        return list.getAdapter().getView(position, null, list);
    }

    /** The newest showing dialog that holds the view. */
    private static Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        // Every shown dialog is scanned and later matches replace earlier ones, so the last match
        // in the shown list is returned; the wait repeats until one matches.
        waitFor("dialog with " + id, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Answers "Yes" to the newest confirmation. */
    private static void confirm() {
        // button1 is the positive button of an AlertDialog.
        dialogWith(android.R.id.button1).findViewById(android.R.id.button1).performClick();
    }

    private static void fill(Dialog dialog, int id, String value) {
        ((TextView) dialog.findViewById(id)).setText(value);
    }

    private static String read(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String balance(String mcode) {
        // Reads the balance from the store, not from the screen.
        return backend.store.memberByCode(mcode).get("Balance").getAsString();
    }

    private static String toast() {
        // String.valueOf turns a missing toast into "null" instead of throwing, and trim drops the
        // leading space some toasts carry.
        return String.valueOf(ShadowToast.getTextOfLatestToast()).trim();
    }

    /** The OTP the stand-in "sent" last (read as the user reads the SMS). */
    private String lastOtp() {
        JsonArray otps = backend.store.records("otps");
        // Takes the newest entry in the otps records; with none stored, get(-1) throws.
        return ((JsonObject) otps.get(otps.size() - 1)).get("otp").getAsString();
    }
}
