/*
 * Exercises the wallet screens end to end against a freshly reset backend: each test logs in,
 * reaches a screen from the dashboard or a wallet tab, fills it through the WalletScreens helpers,
 * and checks the toast the app shows and the balances or records the backend then holds. Replies
 * that other apps would give, a camera photo or a UPI response, are supplied by the test through
 * the activity's started-for-result queue, and gateway pages are paid by calling the backend
 * directly. Balances are read as two-decimal strings, so assertions compare exact text such as
 * 5000.00.
 */
package com.TelnoNix;

import static com.TelnoNix.WalletScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;
import com.google.android.material.tabs.TabLayout;
import com.telvifen.appcrash.AppCrashActivity;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The wallet jobs: offline fund request and its list, transfers, balance, history, loads. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    private Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.reset();
        // Granted up front so any camera permission check in the proof step passes without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Opens the wallet from the dashboard and selects a tab by index: in these tests 0 holds the
     * offline fund request, 1 the transfer form and 2 the add fund form.
     */
    private static Wallet wallet(Dashboard dashboard, int tab) {
        Wallet wallet = open(dashboard, R.id.fundrequest, Wallet.class);
        ((TabLayout) wallet.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        return wallet;
    }

    /** Fills the transfer form of a wallet tab, confirms it with the PIN. */
    private static void transfer(View form, String mobile, String amount, String pin) {
        // Kept so the wait below returns the confirmation this call opens, not a dialog left from
        // an earlier attempt on the same form, as in the refusal test.
        Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        type(form, R.id.number, mobile);
        type(form, R.id.amount, amount);
        form.findViewById(R.id.send).performClick();
        Dialog confirm = dialogAfter(before);
        ((android.widget.TextView) confirm.findViewById(R.id.pin_dlg)).setText(pin);
        confirm.findViewById(R.id.buttonOk).performClick();
    }

    @Test
    public void offlineFundRequestIsSubmittedAndListedBack() {
        Wallet wallet = wallet(Flow.login("9876543210", "secret1"), 0);
        View form = fragment(wallet, fund.class);
        // Spinner positions index lists the backend serves; pay mode 2 shows the cheque or DD
        // reference field, while mode 1 hides it, as the Rs 99 test checks.
        Flow.select((Spinner) form.findViewById(R.id.frombank), 1);
        Flow.select((Spinner) form.findViewById(R.id.tobank), 2);
        Flow.select((Spinner) form.findViewById(R.id.paymode), 2);
        Flow.waitFor("cheque field", () -> form.findViewById(R.id.ddnumber).getVisibility() == View.VISIBLE);
        type(form, R.id.ddnumber, "CHQ778");
        type(form, R.id.amount, "2500");
        type(form, R.id.remark, "Deposit at branch");
        form.findViewById(R.id.btproof).performClick();
        // The proof dialog's first item starts a camera capture; answer then returns an 8 by 8
        // bitmap under the data extra, as a camera app would.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answer(wallet, i -> android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()),
                i -> new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        form.findViewById(R.id.recharge).performClick();
        waitToast("Submitted Successfully");

        // The new request is listed for member RT1001, with the amount formatted to two decimals
        // and the status Pending.
        ListFundRequest list = open(wallet, R.id.listfundrequest, ListFundRequest.class);
        String rows = rows(list, R.id.listfund);
        assertTrue(rows, rows.contains("RT1001") && rows.contains("2500.00") && rows.contains("State Bank of India")
                && rows.contains("CHQ778") && rows.contains("HDFC Bank") && rows.contains("Pending"));
    }

    @Test
    public void walletTransferDebitsTheSenderAndTheDashboardBalanceFollows() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        Wallet wallet = wallet(dashboard, 1);
        // The sender starts at 5000.00 and the receiver at 150.00, so sending 100 leaves 4900.00
        // and 250.00.
        transfer(fragment(wallet, WalletTabFundTransfer.class), "9876511111", "100", "1234");
        waitToast("Rs 100.00 Transferred to Ravi Pin Successfully");
        // The dashboard shows the new balance only after it is paused and resumed, as when the
        // wallet screen in front of it closes.
        resume(dashboard);
        Flow.waitFor("balance", () -> Flow.text(dashboard, R.id.mybal).contains("4900.00"));
        assertEquals("250.00", balance("9876511111"));
    }

    /**
     * Reads a member's balance straight from the backend store, looking the member up by mobile
     * number, as the text the store holds.
     */
    private String balance(String mobile) {
        return backend.store.memberBy("Mobile", mobile).get("Balance").getAsString();
    }

    @Test
    public void transferRefusesAShortFormAWrongPinAnUnknownReceiverAndAShortBalance() {
        View form = fragment(wallet(Flow.login("9876543210", "secret1"), 1), WalletTabFundTransfer.class);
        // Each step fixes only the fault the previous toast named, so the checks run in this
        // order. Five digits fail the mobile check before any dialog opens, so send is clicked
        // directly here. Then come a 2-digit PIN, a wrong PIN, an unknown receiver, and 6000
        // against the 5000.00 balance.
        type(form, R.id.number, "98765");
        form.findViewById(R.id.send).performClick();
        waitToast("Please enter Mobile number");
        transfer(form, "9876511111", "100", "12");
        waitToast("Please Enter Valid 4 Digit Security Pin");
        transfer(form, "9876511111", "100", "9999");
        waitToast("Invalid Security Pin");
        transfer(form, "9000000000", "100", "1234");
        waitToast("Invalid Receiver Mobile Number");
        transfer(form, "9876511111", "6000", "1234");
        waitToast("Insufficient Balance");
        // No refused attempt moves money, so both balances keep their starting values.
        assertEquals("5000.00", balance("9876543210"));
        assertEquals("150.00", balance("9876511111"));
    }

    @Test
    public void scannedMemberQrOpensSendMoneyAndTransfersToThatMember() throws Exception {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        DecoderActivity scanner = open(dashboard, R.id.scanqr, DecoderActivity.class);
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(
                "memberid=RT1002,name=Ravi Pin,mobileno=9876511111", com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        // Pixels are row-major: index i is column i % 200 and row i / 200, black where the QR
        // module is set and opaque white elsewhere.
        int[] pixels = new int[200 * 200];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = code.get(i % 200, i / 200) ? 0xFF000000 : 0xFFFFFFFF;
        }
        Bitmap frame = Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
        ((com.gpfreetech.awesomescanner.ui.ScannerView) scanner.findViewById(R.id.scanner_view)).showFrame(frame);
        AomuntTransferMobile send = Flow.next(scanner, AomuntTransferMobile.class);
        assertEquals("Ravi Pin (RT1002 )", Flow.text(send, R.id.nameMember));
        assertEquals("9876511111", Flow.text(send, R.id.number));
        // Send money is a whole activity, not a wallet tab, so its content view serves as the form
        // root for the helper.
        transfer(send.findViewById(android.R.id.content), "9876511111", "50", "1234");
        waitToast("Rs 50.00 Transferred to Ravi Pin Successfully");
        Flow.waitFor("send money closes", send::isFinishing);
        assertEquals("200.00", balance("9876511111"));
    }

    @Test
    public void walletHistoryListsTheMembersCreditsAndDebits() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        // A Mobile Recharge debit of 199 is written straight into the store after login, so the
        // history list must show it marked Dr, together with the service and number.
        backend.store.record(backend.store.memberByCode("MC1001"), "Mobile Recharge", "9876500001", new java.math.BigDecimal("199"), "Success");
        WalletHistory history = open(dashboard, R.id.wallethistory, WalletHistory.class);
        String rows = rows(history, R.id.listview);
        assertTrue(rows, rows.contains("199") && rows.contains("Dr") && rows.contains("Mobile Recharge 9876500001"));
    }

    @Test
    public void addFundGatewayLoadIsCreditedOncePaidAndReturned() throws Exception {
        Wallet wallet = wallet(Flow.login("9876543210", "secret1"), 2);
        View form = fragment(wallet, WalletTabAddFund.class);
        type(form, R.id.amount, "750");
        form.findViewById(R.id.proceed).performClick();
        WalletWebview page = Flow.next(wallet, WalletWebview.class);
        android.webkit.WebView web = page.findViewById(R.id.webView);
        String url = web.getUrl();
        // The local backend serves the gateway page; the amount 750 comes back as 750.00 and the
        // history id starts with WL.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + Backend.PORT + "/pg/walletload?history_id=WL") && url.endsWith("&amount=750.00"));
        assertEquals("5000.00", balance("9876543210"));
        // The test pays the load; the page host follows the gateway's redirect to the return host.
        java.net.HttpURLConnection pay = (java.net.HttpURLConnection) new java.net.URL(url.replace("walletload?", "walletload/pay?")).openConnection();
        // Reading the stream makes HttpURLConnection follow the gateway's redirect, so getURL
        // below gives the return address, which the web view then loads.
        pay.getInputStream().close();
        web.loadUrl(pay.getURL().toString());
        FinalWalletUpdate done = Flow.next(page, FinalWalletUpdate.class);
        assertEquals("750", Flow.text(done, R.id.amount));
        // 5000.00 plus 750 gives 5750.00, credited only after the paid return.
        assertEquals("5750.00", balance("9876543210"));
    }

    @Test
    public void leavingTheWalletWhileALoadIsRequestedDoesNotCrashTheApp() {
        Wallet wallet = wallet(Flow.login("9876543210", "secret1"), 2);
        View form = fragment(wallet, WalletTabAddFund.class);
        type(form, R.id.amount, "750");
        Dialog wait;
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        synchronized (backend) { // the stand-in answers once the user has left the wallet
            form.findViewById(R.id.proceed).performClick();
            // This is the dialog shown by the proceed click; its closing marks that the load's
            // reply has been handled.
            wait = ShadowDialog.getLatestDialog();
            host.callActivityOnPause(wallet);
            host.callActivityOnStop(wallet);
            host.callActivityOnDestroy(wallet);
        }
        boolean[] crashed = {false};
        Flow.waitFor("the load's reply", () -> {
            Intent next;
            // Drains every activity started on the application so far; any start of
            // AppCrashActivity sets the flag.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                crashed[0] |= next.getComponent() != null && next.getComponent().getClassName().equals(AppCrashActivity.class.getName());
            }
            return crashed[0] || !wait.isShowing();
        });
        assertFalse("the app crashed", crashed[0]);
        // The load request still reaches the backend once, even though its screen is gone.
        assertEquals(1, backend.store.records("walletloads").size());
    }

    @Test
    public void upiAddFundCreditsTheWalletWhenTheUpiAppAnswersSuccess() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        UpiAddFund upi = open(dashboard, R.id.upiaddfund, UpiAddFund.class);
        Flow.type(upi, R.id.amount, "300");
        Flow.type(upi, R.id.upisendername, "Asha");
        Flow.click(upi, R.id.proceed);
        // The reply carries SUCCESS and, through answerWith, the request's own tr as txnRef.
        Intent pay = answerWith(upi, "txnId=AXI123&responseCode=00&Status=SUCCESS&txnRef=");
        assertTrue(pay.getDataString(), pay.getDataString().startsWith("upi://pay?pa=telnonix@upi&pn=TelnoNix%20Payments"));
        // 5000.00 plus 300 gives 5300.00; the store is polled because the credit follows the reply
        // asynchronously.
        Flow.waitFor("credited", () -> balance("9876543210").equals("5300.00"));
        resume(dashboard);
        Flow.waitFor("balance", () -> Flow.text(dashboard, R.id.mybal).contains("5300.00"));
    }

    @Test
    public void upiPaymentTheUpiAppReportsFailedCreditsNothing() {
        UpiAddFund upi = open(Flow.login("9876543210", "secret1"), R.id.upiaddfund, UpiAddFund.class);
        Flow.click(upi, R.id.proceed);
        waitToast("Please Enter Amount");
        Flow.type(upi, R.id.amount, "300");
        Flow.type(upi, R.id.upisendername, "Asha");
        Flow.click(upi, R.id.proceed);
        // A ZD response code with FAILURE status must leave the balance at 5000.00.
        answerWith(upi, "txnId=AXI124&responseCode=ZD&Status=FAILURE&txnRef=");
        waitToast("UPI Payment Failed");
        assertEquals("5000.00", balance("9876543210"));
    }

    @Test
    public void offlineFundRequestNeedsAnAmountOverRs99AndAProof() {
        View form = fragment(wallet(Flow.login("9876543210", "secret1"), 0), fund.class);
        Flow.select((Spinner) form.findViewById(R.id.frombank), 1);
        Flow.select((Spinner) form.findViewById(R.id.tobank), 1);
        Flow.select((Spinner) form.findViewById(R.id.paymode), 1);
        Flow.waitFor("cash hides the reference", () -> form.findViewById(R.id.ddnumber).getVisibility() == View.GONE);
        type(form, R.id.amount, "99");
        type(form, R.id.remark, "Cash deposit");
        form.findViewById(R.id.recharge).performClick();
        // 99 fails the minimum-amount rule; 500 passes it and the missing proof is caught next, so
        // neither click stores a request.
        waitToast("Enter Amount More Then Rs-100");
        type(form, R.id.amount, "500");
        form.findViewById(R.id.recharge).performClick();
        waitToast("Please select a Proof");
        assertEquals(0, backend.store.records("fundrequests").size());
    }

    @Test
    public void moveToBankRegistersTheAccountThenMovesWithinTheLimitsAndTheBalance() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        com.TelnoNix.MoveToBank.MovetoBankCheck check = open(dashboard, R.id.movetobank, com.TelnoNix.MoveToBank.MovetoBankCheck.class);
        // With no account registered, the check screen forwards to the registration form, which
        // first shows the Terms Of Use dialog; the member fields fill only after the dialog is
        // accepted.
        com.TelnoNix.MoveToBank.MovetoBankRequest form = Flow.next(check, com.TelnoNix.MoveToBank.MovetoBankRequest.class);
        Flow.waitFor("terms", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Terms Of Use".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.waitFor("terms accepted", () -> !Flow.text(form, R.id.memberid).isEmpty());
        assertEquals("RT1001 Asha Retail 9876543210", Flow.text(form, R.id.memberid) + " " + Flow.text(form, R.id.membername) + " " + Flow.text(form, R.id.mobile));
        Spinner banks = form.findViewById(R.id.bankspinner);
        // The bank list holds four entries; choosing position 2 fills in the IFSC code for HDFC
        // Bank.
        Flow.waitFor("banks", () -> banks.getAdapter() != null && banks.getAdapter().getCount() == 4);
        Flow.select(banks, 2);
        Flow.waitFor("ifsc", () -> Flow.text(form, R.id.ifsccode).equals("HDFC0000001"));
        Flow.type(form, R.id.dob, "01/01/1990");
        Flow.type(form, R.id.accountname, "Asha Retail");
        Flow.type(form, R.id.accountno, "50100123456");
        // The re-entered number swaps two digits, so submit must refuse the mismatch before
        // anything is registered.
        Flow.type(form, R.id.reenteraccount, "50100123465");
        Flow.type(form, R.id.bankname, "Connaught Place");
        Flow.click(form, R.id.submit);
        waitToast("Account No. Not Matched Please try again.");
        Flow.type(form, R.id.reenteraccount, "50100123456");
        ((android.widget.CheckBox) form.findViewById(R.id.terms)).setChecked(true);
        Flow.click(form, R.id.submit);
        waitToast("Bank Account Registered Successfully");

        // Now that an account is registered, the same check screen forwards to the move screen
        // instead, which shows the saved account and the 5000.00 balance.
        check = open(dashboard, R.id.movetobank, com.TelnoNix.MoveToBank.MovetoBankCheck.class);
        MovetoBank move = Flow.next(check, MovetoBank.class);
        Flow.waitFor("account", () -> Flow.text(move, R.id.accountno).equals("50100123456"));
        assertEquals("HDFC Bank Asha Retail HDFC0000001 5000.00", Flow.text(move, R.id.bankname) + " "
                + Flow.text(move, R.id.accountholdername) + " " + Flow.text(move, R.id.ifsccode) + " " + Flow.text(move, R.id.walletbal));
        // 1000 is below the 5000 minimum, 6000 exceeds the balance, and 5000 passes both checks,
        // leaving 0.00.
        Flow.type(move, R.id.withdrawamount, "1000");
        Flow.click(move, R.id.submit);
        waitToast("Amount Must be Between Rs 5000 and Rs 99,999");
        Flow.type(move, R.id.withdrawamount, "6000");
        Flow.click(move, R.id.submit);
        waitToast("Insufficient Balance");
        Flow.type(move, R.id.withdrawamount, "5000");
        Flow.click(move, R.id.submit);
        waitToast("Move to Bank Request");
        resume(dashboard);
        Flow.waitFor("balance", () -> Flow.text(dashboard, R.id.mybal).contains("0.00"));
        assertEquals("0.00", balance("9876543210"));
    }

    /** The UPI app (the host) answers the pay request with its response string for the request's tr. */
    private static Intent answerWith(android.app.Activity activity, String response) {
        // Matches the first started request whose data URI has the upi scheme and appends that
        // request's tr parameter to the response, so txnRef echoes the request.
        return answer(activity, i -> i.getData() != null && "upi".equals(i.getData().getScheme()),
                i -> new Intent().putExtra("response", response + i.getData().getQueryParameter("tr")));
    }
}
