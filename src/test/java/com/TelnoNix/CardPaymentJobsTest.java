package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.Spinner;

import com.TelnoNix.mPOSCredo.mPOSCredoMain;
import com.melmerio.device.Vm30Reader;
import com.melmerio.mispos.comm.BluetoothConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import in.raltevik.payment.sdk.HomeActivity;
import in.raltevik.payment.sdk.LoginActivity;
import in.raltevik.payment.sdk.PaymentActivity;
import in.raltevik.payment.sdk.PaymentManager;
import in.raltevik.payment.sdk.R;
import in.raltevik.payment.sdk.RaltevikPaymentConstants;

/** P9: the card-payment SDK's jobs, entered from the app's mPOS screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardPaymentJobsTest.ReaderLink.class)
public class CardPaymentJobsTest {
    static final String MAC = "00:11:22:33:44:55";
    static Vm30Reader reader;

    /** The host's Bluetooth: the reader's RFCOMM socket carries the VM30 stand-in's streams. */
    @Implements(android.bluetooth.BluetoothSocket.class)
    public static class ReaderLink extends ShadowBluetoothSocket {
        @Implementation
        protected java.io.InputStream getInputStream() {
            return reader.toPhone;
        }

        @Implementation
        protected java.io.OutputStream getOutputStream() {
            return reader.fromPhone;
        }
    }

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        reader = new Vm30Reader();
        // A new app process: no link to a reader yet, and the SDK has set none up.
        BluetoothConnect.bluesocket = null;
        java.lang.reflect.Field set = in.raltevik.payment.sdk.CommonPaymentManager.class.getDeclaredField("sdkIntialized");
        set.setAccessible(true);
        set.set(PaymentManager.getInstance(), false);
    }

    /** The VM30 reader bonded with the phone, Bluetooth on. */
    static void bondedReader() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH,
                android.Manifest.permission.BLUETOOTH_ADMIN, android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN);
        android.bluetooth.BluetoothDevice device = ShadowBluetoothDevice.newInstance(MAC);
        shadowOf(device).setName(reader.serial);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new java.util.HashSet<>(java.util.Arrays.asList(device)));
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Waits for the card transaction's result screen. */
    static PaymentActivity result(PaymentActivity sale) {
        Flow.waitFor("result", () -> sale.findViewById(R.id.transaction_description) != null
                && !Flow.text(sale, R.id.transaction_description).isEmpty());
        return sale;
    }

    /** The SDK's dashboard, with the reader paired earlier. */
    static HomeActivity pairedHome() {
        bondedReader();
        HomeActivity home = home();
        PaymentManager.getInstance().setMacAddress(MAC);
        return home;
    }

    /** A card transaction from the dashboard's menu (amount null: none asked); returns its result. */
    static PaymentActivity pay(HomeActivity home, String menu, String option, String amount) {
        PaymentActivity sale = option(home, menu, option);
        if (amount != null) {
            Flow.waitFor("amount form", () -> sale.findViewById(R.id.edit_text_amount) != null);
            Flow.type(sale, R.id.edit_text_amount, amount);
            Flow.click(sale, R.id.btn_next);
        }
        return result(insert(sale));
    }

    /** The cardholder inserts the card once the payment screen asks for it. */
    static PaymentActivity insert(PaymentActivity sale) {
        Flow.waitFor("card prompt", () -> sale.findViewById(R.id.container_card_processing) != null);
        reader.insertCard();
        return sale;
    }

    /** The app's mPOS screen (as Dashboard's mpos tile opens it) starts the SDK for a sale. */
    static PaymentActivity payment(String type, String amount) {
        Intent intent = new Intent().putExtra("deviceserial", "VM30-0001")
                .putExtra("options", "[{\"name\":\"Sale\",\"type\":0},{\"name\":\"Balance\",\"type\":8}]");
        mPOSCredoMain mpos = Robolectric.buildActivity(mPOSCredoMain.class, intent).setup().get();
        ((Spinner) mpos.findViewById(com.TelnoNix.R.id.txntype)).setSelection("Sale".equals(type) ? 1 : 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Flow.type(mpos, com.TelnoNix.R.id.amount, amount);
        Flow.click(mpos, com.TelnoNix.R.id.proceed);
        return Flow.next(mpos, PaymentActivity.class);
    }

    /** Signs the terminal in on the SDK's login screen; returns the screen after it answered. */
    static LoginActivity signIn(PaymentActivity payment, String user, String password) {
        LoginActivity login = Flow.next(payment, LoginActivity.class);
        Flow.type(login, R.id.inputUsername, user);
        Flow.type(login, R.id.inputPassword, password);
        Flow.click(login, R.id.btn_next);
        return login;
    }

    static HomeActivity home() {
        PaymentActivity payment = payment("Sale", "100");
        LoginActivity login = signIn(payment, "T1001", "Term@1001");
        Flow.waitFor("login", login::isFinishing);
        shadowOf(payment).receiveResult(shadowOf(payment).getNextStartedActivityForResult().intent,
                RaltevikPaymentConstants.LOGIN_SUCCESS, null);
        return Flow.next(payment, HomeActivity.class);
    }


    /** Clicks the on-screen text's nearest clickable view (the dashboard's menus and options). */
    static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v.performClick();
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** From the dashboard, opens an option of a menu; returns the payment screen it starts. */
    static PaymentActivity option(HomeActivity home, String menu, String option) {
        View root = home.getWindow().getDecorView();
        if (!clickText(root, option)) {
            Flow.waitFor(menu, () -> clickText(root, menu));
            Flow.waitFor(option, () -> clickText(root, option));
        }
        return Flow.next(home, PaymentActivity.class);
    }

    static int count(HomeActivity home, int list) {
        ListView view = home.findViewById(list);
        return view == null || view.getAdapter() == null ? -1 : view.getAdapter().getCount();
    }

    @Test
    public void terminalLoginOpensTheDashboardWithTodaysTotals() {
        HomeActivity home = home();
        Flow.waitFor("today's totals", () -> Flow.text(home, R.id.totalTrxnCount).equals("1"));
        assertEquals("₹1,500.50", Flow.text(home, R.id.transactionStatsTotal));
        assertEquals("0", Flow.text(home, R.id.totalVoidCount));
    }

    @Test
    public void salesTabListsTheTerminalsTransactions() {
        HomeActivity home = home();
        home.navigation.setSelectedItemId(R.id.navigation_sales);
        Flow.waitFor("sales list", () -> home.findViewById(R.id.filterTransactionsLink) != null
                && count(home, R.id.transactionListview) == 3);
        ListView list = home.findViewById(R.id.transactionListview);
        list.performItemClick(null, 0, 0);
        String detail = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(detail, detail.contains("RRN: 600000000001") && detail.contains("Status: success"));
    }

    @Test
    public void reportsShowSettledRowsAndTheHoldTotals() {
        HomeActivity home = home();
        home.navigation.setSelectedItemId(R.id.navigation_reports);
        Flow.waitFor("settled list", () -> count(home, R.id.reportListView) == 1
                && Flow.text(home, R.id.reportStatsCount).equals("1"));
        ListView list = home.findViewById(R.id.reportListView);
        assertEquals("₹1,500.50", Flow.text(home, R.id.reportStatsTotal));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("₹895.50", ((TextView) row.findViewById(R.id.transactionAmount)).getText().toString());
        Flow.click(home, R.id.hold_transactions_click_area);
        Flow.waitFor("hold list", () -> list.getAdapter() != null && "600000000001".equals(((TextView) list.getAdapter()
                .getView(0, null, list).findViewById(R.id.transactionRRN)).getText().toString()));
    }

    @Test
    public void loginRulesWrongPasswordFirstLoginAndForgotPassword() {
        PaymentActivity payment = payment("Sale", "100");
        LoginActivity login = signIn(payment, "", "");
        assertEquals("Username Required", Flow.text(login, R.id.error_username));
        Flow.type(login, R.id.inputUsername, "T1001");
        Flow.type(login, R.id.inputPassword, "wrong");
        Flow.click(login, R.id.btn_next);
        Flow.waitFor("refusal", () -> Flow.text(login, R.id.error_password).equals("Invalid username or password"));

        // A first login must change the password before the terminal is used.
        Flow.type(login, R.id.inputUsername, "T1002");
        Flow.type(login, R.id.inputPassword, "Temp@1002");
        Flow.click(login, R.id.btn_next);
        Flow.waitFor("change form", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.inputNewPassword) != null);
        AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) change.findViewById(R.id.inputNewPassword)).setText("weakpass");
        change.findViewById(R.id.submit_change_password).performClick();
        assertEquals("Please enter valid password", Flow.text(login, R.id.error_password));
        ((TextView) change.findViewById(R.id.inputNewPassword)).setText("Ravi@2026");
        change.findViewById(R.id.submit_change_password).performClick();
        Flow.waitFor("changed", () -> "Password Changed Successfully".equals(ShadowToast.getTextOfLatestToast()));

        // Forgot password: a wrong OTP is refused, the sent one leads to a new password.
        Flow.click(login, R.id.forgotPasswordLink);
        Flow.waitFor("otp form", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.inputOtp) != null);
        AlertDialog otp = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) otp.findViewById(R.id.inputOtp)).setText("000000");
        otp.findViewById(R.id.submit_verify_otp).performClick();
        Flow.waitFor("otp refusal", () -> "Invalid OTP".equals(((TextView) otp.findViewById(R.id.error_otp)).getText().toString()));
        String sent = Backend.start().store.seed.getAsJsonArray("raltevik_terminals").get(1).getAsJsonObject().get("otp").getAsString();
        ((TextView) otp.findViewById(R.id.inputOtp)).setText(sent);
        otp.findViewById(R.id.submit_verify_otp).performClick();
        Flow.waitFor("new password form", () -> ShadowAlertDialog.getLatestAlertDialog() != otp);
    }

    @Test
    public void entryRefusesAnAmountTheTypeDoesNotTake() {
        Intent intent = new Intent().putExtra("LOGIN_ID", "T1001").putExtra("TRANSACTION_TYPE", 8).putExtra("AMOUNT", 500);
        PaymentActivity balance = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        Flow.waitFor("refusal", balance::isFinishing);
        assertEquals(3, shadowOf(balance).getResultCode());
        assertEquals("Transaction doesn't require amount", shadowOf(balance).getResultIntent().getStringExtra("error"));
        PaymentActivity sale = Robolectric.buildActivity(PaymentActivity.class, intent.putExtra("TRANSACTION_TYPE", 0).putExtra("AMOUNT", 0)).setup().get();
        Flow.waitFor("refusal", sale::isFinishing);
        assertEquals("Amount Should be greater than 0", shadowOf(sale).getResultIntent().getStringExtra("error"));
    }

    @Test
    public void upiDynamicQrIsPaidAndShownAsSuccess() {
        PaymentActivity upi = option(home(), "UPI", "Generate Dynamic QR");
        Flow.waitFor("amount form", () -> upi.findViewById(R.id.edit_text_amount) != null);
        Flow.type(upi, R.id.edit_text_amount, "250");
        Flow.click(upi, R.id.btn_next);
        Flow.waitFor("QR", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.upi_vpa) != null);
        assertEquals("asharetail@upi", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.upi_vpa)).getText().toString());
        Flow.waitFor("payment", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            return upi.findViewById(R.id.transaction_description) != null
                    && Flow.text(upi, R.id.transaction_description).equals("Transaction Success");
        });
        assertEquals("250.0", Flow.text(upi, R.id.summary_amount));
    }

    @Test
    public void aepsBalanceEnquiryExchangesKeysReadsTheFingerAndShowsTheBalance() {
        PaymentActivity aeps = option(home(), "AEPS", "Aeps Balance Enquiry");
        View root = aeps.getWindow().getDecorView();
        Flow.waitFor("bank list", () -> clickText(root, "State Bank"));
        Flow.type(aeps, R.id.edit_aadhaar_number, "234567890125");
        Flow.click(aeps, R.id.button_submit_aadhaar);
        assertEquals("Invalid UID", ShadowToast.getTextOfLatestToast());
        Flow.type(aeps, R.id.edit_aadhaar_number, "234567890124");
        Flow.click(aeps, R.id.button_submit_aadhaar);
        Intent[] capture = new Intent[1];
        Flow.waitFor("fingerprint capture", () -> (capture[0] = shadowOf(aeps).getNextStartedActivity()) != null);
        // The UIDAI RD service app (Mantra) answers with the PID block.
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture[0].getAction());
        shadowOf(aeps).receiveResult(capture[0], android.app.Activity.RESULT_OK, new Intent().putExtra("PID_DATA",
                "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\" fType=\"2\" qScore=\"80\"/>"
                        + "<DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.WIN.001\" rdsVer=\"1.0.8\" dc=\"d1\" mi=\"MFS100\" mc=\"m1\"/>"
                        + "<Skey ci=\"20250101\">k</Skey><Hmac>h</Hmac><Data type=\"X\">d</Data></PidData>"));
        Flow.waitFor("balance", () -> Flow.text(aeps, R.id.transaction_description).equals("Balance Enquiry Success"));
        assertEquals("12345.67", Flow.text(aeps, R.id.summary_amount));
    }

    @Test
    public void cardSaleWithoutAPairedReaderPairsOneThenReadsTheChipAndCompletes() {
        bondedReader();
        PaymentActivity sale = option(home(), "POS", "Purchase");
        Flow.waitFor("amount form", () -> sale.findViewById(R.id.edit_text_amount) != null);
        Flow.type(sale, R.id.edit_text_amount, "100");
        Flow.click(sale, R.id.btn_next);
        in.raltevik.payment.sdk.BluetoothActivity pairing = Flow.next(sale, in.raltevik.payment.sdk.BluetoothActivity.class);
        ListView list = pairing.findViewById(R.id.bluetoothList);
        Flow.waitFor("readers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertEquals(1200, shadowOf(pairing).getResultCode());
        // The system hands the pick back (BluetoothActivity retargets its own launch intent, so the shadow can't match it).
        sale.onActivityResult(1200, 1200, shadowOf(pairing).getResultIntent());
        result(insert(sale));
        assertEquals("success", Flow.text(sale, R.id.transaction_description));
        assertEquals("476173XXXXXX0119", Flow.text(sale, R.id.masked_pan));
        assertEquals("100.0", Flow.text(sale, R.id.summary_amount));
        assertTrue(Flow.text(sale, R.id.rrnname).startsWith("6"));
    }

    @Test
    public void microAtmWithdrawalAndBalanceEnquiryShowTheCardsBalance() {
        HomeActivity home = pairedHome();
        PaymentActivity withdrawal = pay(home, "Micro ATM", "Cash Withdrawal", "500");
        assertEquals("Balance: ₹24,500.00", Flow.text(withdrawal, R.id.transaction_description));
        PaymentActivity balance = pay(home, "Micro ATM", "Balance Enquiry", null);
        assertEquals("Balance: ₹24,500.00", Flow.text(balance, R.id.transaction_description));
        assertEquals("5500.00", Backend.start().store.memberByCode("MC1001").get("Balance").getAsString());
    }

    @Test
    public void refundCreditsTheCardAndACashAtPosBeyondItsBalanceIsDeclined() {
        HomeActivity home = pairedHome();
        assertEquals("success", Flow.text(pay(home, "POS", "Refund", "200"), R.id.transaction_description));
        assertEquals("Insufficient funds", Flow.text(pay(home, "POS", "Cash at Pos", "25300"), R.id.transaction_description));
        assertEquals("Balance: ₹25,200.00", Flow.text(pay(home, "Micro ATM", "Balance Enquiry", null), R.id.transaction_description));
        assertEquals("4800.00", Backend.start().store.memberByCode("MC1001").get("Balance").getAsString());
    }

    @Test
    public void voidPicksTodaysSaleOfTheCardAndReturnsItsMoney() {
        HomeActivity home = pairedHome();
        pay(home, "POS", "Purchase", "100");
        PaymentActivity cancel = insert(option(home, "POS", "Void"));
        ListView today = cancel.findViewById(R.id.transaction_list);
        Flow.waitFor("today's sales", () -> today != null && today.getAdapter() != null && today.getAdapter().getCount() == 1);
        today.performItemClick(null, 0, 0);
        assertEquals("Void Successful", Flow.text(result(cancel), R.id.transaction_description));
        assertEquals("5000.00", Backend.start().store.memberByCode("MC1001").get("Balance").getAsString());
    }

    @Test
    public void cashbackFromTheSdkEntryWithAnAmountReadsTheCardAtOnce() {
        pairedHome();
        Intent intent = new Intent().putExtra("SOURCE", 0).putExtra("TRANSACTION_TYPE", 2).putExtra("AMOUNT", 30000);
        PaymentActivity cashback = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        assertEquals("success", Flow.text(result(insert(cashback)), R.id.transaction_description));
        assertEquals("24700.00", Backend.start().store.seed.getAsJsonArray("raltevik_cards").get(0).getAsJsonObject().get("Balance").getAsString());
    }

    @Test
    public void aCardSaleIsListedInTheMerchantsMposHistory() {
        pay(pairedHome(), "POS", "Purchase", "100");
        com.TelnoNix.mPOSCredo.mPOSHistory history = P5Screens.history(Flow.login("9876543210", "secret1"),
                com.TelnoNix.R.id.mposhistory, com.TelnoNix.mPOSCredo.mPOSHistory.class);
        P5Screens.firstRow(history, com.TelnoNix.R.id.list_search, 1);
        com.TelnoNix.mPOSCredo.mPOSHistoryReceipt receipt = Flow.next(history, com.TelnoNix.mPOSCredo.mPOSHistoryReceipt.class);
        assertEquals("476173XXXXXX0119", Flow.text(receipt, com.TelnoNix.R.id.accountno));
        assertEquals("( Success )", Flow.text(receipt, com.TelnoNix.R.id.transstatus));
        assertEquals("1.00", Flow.text(receipt, com.TelnoNix.R.id.surcharge));
    }
}
