/*
 * Robolectric tests of the report and support screens reached from the Dashboard tiles and the
 * drawer: earnings, commission rates, coupons, PAN agent coupons, help, support tickets, ID card,
 * certificate, loans and account opening. Each test signs in as 9876543210 after Backend.reset.
 * Some tests change backend.store directly (a balance, an extra transaction, the session code) to
 * set up a case before opening a screen. The WalletScreens helpers open screens, read list rows as
 * text, wait for toasts and find dialogs that tests act on.
 */
package com.TelnoNix;

import static com.TelnoNix.WalletScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import backend.Backend;

import com.TelnoNix.PanCard.CheckPanStatus;
import com.TelnoNix.PanCard.CouponPurchase;
import com.TelnoNix.PanCard.Pan_Registration;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/** The report and support jobs: earnings, commission, coupon, PAN agent coupons, help, tickets, ID card, certificate, loans. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    private Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.reset();
    }

    @Test
    public void myEarningSumsTodaysTransactionsByServiceWithTheRechargesCommission() throws Exception {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        JsonObject member = backend.store.memberByCode("MC1001");
        RechargeJobsTest.post("OPERATIONNAME=recharge", "mcode=MC1001", "operatorcode=AT", "number=9811100001", "amount=199", "circlecode=1");
        RechargeJobsTest.post("OPERATIONNAME=recharge", "mcode=MC1001", "operatorcode=JO", "number=9822200002", "amount=101", "circlecode=1");
        // The added money transfer carries a 10 surcharge and no commission, which fills the
        // second service row.
        backend.store.record(member, "Money Transfer", "000111", new BigDecimal("1000"), "Success").addProperty("Surcharge", "10");
        AllTransactionHistory reports = open(dashboard, R.id.historyreports, AllTransactionHistory.class);
        MyEarningReport earning = open(reports, R.id.laymyearning, MyEarningReport.class);
        String rows = rows(earning, R.id.list_search);
        // The seed's rates: Airtel 2.50 % of 199, Jio 2.00 % of 101.
        assertTrue(rows, rows.contains("Prepaid-Mobile | :  300.00 | :  7.00 | :  0.00") && rows.contains("Money Transfer | :  1000.00 | :  0.00 | :  10.00"));
        assertTrue(Flow.text(earning, R.id.totalcomm).startsWith("Total Commission : 7.0"));
        assertTrue(Flow.text(earning, R.id.totalsurcharge).startsWith("Total Surcharge : 10.0"));
    }

    @Test
    public void myCommissionListsTheOperatorsRates() {
        MyCommission commission = drawer(Flow.login("9876543210", "secret1"), R.id.nav_commission, MyCommission.class);
        String rows = rows(commission, R.id.listfund);
        // Each row shows operator, service and rate; rows contains all listed rows as one text.
        assertTrue(rows, rows.contains("Airtel | Prepaid | 2.50 %") && rows.contains("Tata Play | DTH | 3.00 %"));
    }

    @Test
    public void redeemCouponCreditsTheWalletOnceAndRefusesEmptyUnknownOrReusedCodes() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        RedeemCoupon coupon = drawer(dashboard, R.id.nav_coupon, RedeemCoupon.class);
        // The checks run in order: an empty code, then an unknown code, then a valid one.
        Flow.click(coupon, R.id.submitredeem);
        waitToast("Please Enter Coupon Code First");
        Flow.type(coupon, R.id.editredeem, "NOSUCH");
        Flow.click(coupon, R.id.submitredeem);
        waitToast("Invalid Coupon Code");
        // The lowercase code is accepted and echoed as WELCOME50, so matching ignores case.
        Flow.type(coupon, R.id.editredeem, "welcome50");
        Flow.click(coupon, R.id.submitredeem);
        Flow.waitFor("snackbar", () -> coupon.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Coupon WELCOME50 Redeemed, Rs 50.00 Added to Your Wallet",
                Flow.text(coupon, com.google.android.material.R.id.snackbar_text));
        // Resuming the Dashboard makes it reload the balance: 5000.00 + 50.00 = 5050.00.
        resume(dashboard);
        Flow.waitFor("balance", () -> Flow.text(dashboard, R.id.mybal).contains("5050.00"));
        // Submitting the same code a second time must be refused, so the coupon credits only once.
        Flow.click(coupon, R.id.submitredeem);
        waitToast("Coupon Code Already Redeemed");
    }

    @Test
    public void panAgentRegistersThenBuysACouponFromTheWalletUntilItIsShort() {
        Flow.login("9876543210", "secret1");
        // Lowering the balance to 150.00 before the screens open leaves room for one coupon but
        // not two.
        backend.store.memberByCode("MC1001").addProperty("Balance", "150.00");
        CheckPanStatus check = org.robolectric.Robolectric.buildActivity(CheckPanStatus.class).setup().get();
        // For an agent not yet registered, CheckPanStatus opens Pan_Registration, prefilled with
        // the member's name, mobile and PIN.
        Pan_Registration form = Flow.next(check, Pan_Registration.class);
        assertEquals("Asha Retail 9876543210 110001", Flow.text(form, R.id.name) + " " + Flow.text(form, R.id.mobile1) + " " + Flow.text(form, R.id.zip));
        Flow.type(form, R.id.psa_name, "Asha PAN Centre");
        Flow.type(form, R.id.dob, "01/01/1990");
        Flow.type(form, R.id.pan_no, "ABCDE1234F");
        Flow.type(form, R.id.aadhar_no, "123412341234");
        for (int photo : new int[]{R.id.btproof, R.id.btnpan}) {
            Flow.click(form, photo);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            // answer replies to the matching image-capture intent with an 8x8 bitmap in the "data"
            // extra, the way a camera result returns a thumbnail.
            answer(form, i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()),
                    i -> new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        }
        Flow.click(form, R.id.register_psa);
        // After registration the flow goes back through CheckPanStatus, which now opens
        // CouponPurchase.
        CouponPurchase coupons = Flow.next(Flow.next(form, CheckPanStatus.class), CouponPurchase.class);
        Flow.click(coupons, R.id.purchasecoupon);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String rows = rows(coupons, R.id.list_beneficiary);
        assertTrue(rows, rows.startsWith("1 | ") && rows.contains("TXN") && rows.contains("Success"));
        // Worked: 150.00 - 43.00 = 107.00 charged for one coupon; the 43.00 left is too little for
        // a second.
        assertEquals("43.00", backend.store.memberByCode("MC1001").get("Balance").getAsString());
        Flow.click(coupons, R.id.purchasecoupon);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("Insufficient Balance");
    }

    /** Sends a query in the help dialog the tap opened. */
    private static void ask(Dialog before, String query) {
        // The dialog searched for is one shown after the given one, so an earlier help dialog is
        // not reused.
        Dialog ask = dialogAfter(before);
        ((android.widget.TextView) ask.findViewById(R.id.query)).setText(query);
        ask.findViewById(R.id.bt_ok).performClick();
    }

    @Test
    public void helpSendsAnAddMoneyQueryAndARechargeSubTopicQuery() {
        Help help = drawer(Flow.login("9876543210", "secret1"), R.id.nav_help, Help.class);
        Dialog before = ShadowDialog.getLatestDialog();
        Flow.click(help, R.id.layhelpaddmoney);
        // An empty query is refused before anything is sent.
        ask(before, "");
        waitToast("Please Enter Your Query");
        ask(before, "Money not added after deposit");
        waitToast("Has Been Submitted");
        Helpsupport topics = open(help, R.id.layhelprecharge, Helpsupport.class);
        ListView list = topics.findViewById(R.id.listsolu);
        before = ShadowDialog.getLatestDialog();
        // Tapping topic row 3 opens the query dialog for that sub-topic.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        ask(before, "DTH recharge pending");
        // The two queries are stored in order, so index 1 is the recharge sub-topic query.
        Flow.waitFor("second query", () -> backend.store.records("help").size() == 2);
        JsonObject query = backend.store.records("help").get(1).getAsJsonObject();
        assertEquals("recharge DTH DTH recharge pending", query.get("category").getAsString() + " "
                + query.get("subcategory").getAsString() + " " + query.get("detail").getAsString());
    }

    @Test
    public void supportSendsASessionSignedInElsewhereBackToLogin() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        // A session code on the member that differs from the one this device holds fails the
        // support screen's check.
        backend.store.memberByCode("MC1001").addProperty("MyCode", "MC9999"); // signed in on another device
        NewSupport support = drawer(dashboard, R.id.nav_support, NewSupport.class);
        waitToast("Other Device Is Logged Please Login Again !!");
        // After the toast, the screen sends the user back to Login.
        Flow.next(support, Login.class);
    }

    @Test
    public void supportTicketIsRegisteredAndListedInItsHistory() {
        NewSupport support = drawer(Flow.login("9876543210", "secret1"), R.id.nav_support, NewSupport.class);
        Spinner service = support.findViewById(R.id.servicetype);
        // The service list is filled after the screen opens and holds four entries.
        Flow.waitFor("services", () -> service.getAdapter() != null && service.getAdapter().getCount() == 4);
        Flow.click(support, R.id.proceed);
        waitToast("Please Select Service Type");
        // Entry 2 is the service that the history later shows as Money Transfer.
        Flow.select(service, 2);
        Flow.type(support, R.id.txndate, "05/03/2026");
        Flow.type(support, R.id.txninfo, "TXN1000");
        Flow.click(support, R.id.proceed);
        waitToast("Please Enter Remark / Issue");
        Flow.type(support, R.id.remark, "Amount debited twice");
        Flow.click(support, R.id.proceed);
        // The confirmation is the dialog holding a msg view.
        Dialog sheet = dialogWith(null, R.id.msg);
        assertTrue(((android.widget.TextView) sheet.findViewById(R.id.msg)).getText().toString().contains("Has Been Registered"));
        shadowOf(support).clickMenuItem(R.id.withhist);
        NewSupportHistory history = Flow.next(support, NewSupportHistory.class);
        String rows = rows(history, R.id.list_chatsupport);
        // The history row repeats the service, status, date, transaction and remark, plus a value
        // beginning with CMP.
        assertTrue(rows, rows.contains("Money Transfer") && rows.contains("Open") && rows.contains("05/03/2026")
                && rows.contains("TXN1000") && rows.contains("Amount debited twice") && rows.contains("CMP"));
    }

    @Test
    public void idCardAndBcCertificateShowTheMembersDetails() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        IDCard card = drawer(dashboard, R.id.nav_idcard, IDCard.class);
        Flow.waitFor("card", () -> Flow.text(card, R.id.name).equals("Asha Retail"));
        // The fields keep their leading ": " labels in their text, so the joined string includes
        // them.
        assertEquals(": RT1001 : Delhi : 01/04/2024 : Recharge, Money Transfer, AePS, Travel", Flow.text(card, R.id.agentid) + " "
                + Flow.text(card, R.id.city) + " " + Flow.text(card, R.id.doj) + " " + Flow.text(card, R.id.services));
        AgentBCCertificate certificate = drawer(dashboard, R.id.nav_certificate, AgentBCCertificate.class);
        // The certificate shows the member's full address with the city and PIN.
        Flow.waitFor("certificate", () -> Flow.text(certificate, R.id.address).contains("12 Market Road, Delhi 110001"));
        assertTrue(Flow.text(certificate, R.id.membername).contains("Asha Retail"));
    }

    @Test
    public void loanRequestIsSubmittedAndListedInTheLoanReport() {
        Loan loan = drawer(Flow.login("9876543210", "secret1"), R.id.nav_loan, Loan.class);
        // Submitting with no loan type is refused first.
        Flow.click(loan, R.id.submit);
        waitToast("Select Loan Type");
        // Entry 2 of the loan-type spinner is the Home Loan that the report lists.
        Flow.select((Spinner) loan.findViewById(R.id.spinner2), 2);
        Flow.type(loan, R.id.name, "Asha");
        Flow.type(loan, R.id.amount, "250000");
        Flow.type(loan, R.id.number, "9876543210");
        Flow.type(loan, R.id.email, "asha@example.com");
        Flow.click(loan, R.id.submit);
        // The address is checked after the other filled fields, so it is the next refusal.
        waitToast("Enter Address");
        Flow.type(loan, R.id.address, "12 Market Road");
        Flow.click(loan, R.id.submit);
        waitToast("Submitted Successfully");
        ListLoanreport report = open(loan, R.id.listloanreport, ListLoanreport.class);
        String rows = rows(report, R.id.listfund);
        // The new request is listed with the amount shown to two decimals and the status Pending.
        assertTrue(rows, rows.contains("Home Loan") && rows.contains("250000.00") && rows.contains("9876543210") && rows.contains("Pending"));
    }
    @Test
    public void axisAccountOpenNeedsReferrerAndTermsThenChargesTheWallet() {
        Flow.login("9876543210", "secret1");
        // The Dashboard's account-open tile starts it so when getaccountopen answers code 2 with the charge.
        android.content.Intent started = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), AxisaccountOpen.class);
        // The screen is built with the charge as the "amount" extra, as it would receive it when
        // started.
        AxisaccountOpen open = org.robolectric.Robolectric.buildActivity(AxisaccountOpen.class, started.putExtra("amount", "100.00")).setup().get();
        // Member id, name and mobile are prefilled from the signed-in session.
        assertEquals("RT1001 Asha Retail 9876543210", Flow.text(open, R.id.memberid) + " " + Flow.text(open, R.id.membername) + " " + Flow.text(open, R.id.mobile));
        Flow.click(open, R.id.submit);
        waitToast("Please Enter Refer By Name");
        Flow.type(open, R.id.referby, "Dev Distributor");
        Flow.click(open, R.id.submit);
        // The referrer is checked before the terms box, and both must pass before any charge.
        waitToast("Please Accept Terms and Conditions!");
        ((android.widget.CheckBox) open.findViewById(R.id.terms)).setChecked(true);
        Flow.click(open, R.id.submit);
        waitToast("Account Opening Service Activated, Rs 100.00 Deducted");
        // Worked: 5000.00 - 100.00 = 4900.00.
        assertEquals("4900.00", backend.store.memberByCode("MC1001").get("Balance").getAsString());
    }
}
