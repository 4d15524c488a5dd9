/*
 * Tests the card-payment SDK's login, dashboard, POS, Micro ATM, UPI and AEPS screens, and the
 * app's mPOS entry into it, under Robolectric with a simulated VM30 reader. The ReaderLink shadow
 * makes every Bluetooth socket read and write the static reader's streams. setUp replaces that
 * reader, clears the app's socket and resets the SDK's initialised flag before each test. Helpers
 * compose a flow: home signs a terminal in, option opens a menu entry, amount fills the form,
 * insert presents the card and result waits for the outcome. pick and paired cover pairing and the
 * mPOS screen's answer. MC1001's wallet starts at 5000.00 and the seeded card at 25000.00.
 */
package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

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

/** The card-payment SDK's jobs, entered from the app's mPOS screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardPaymentJobsTest.ReaderLink.class)
public class CardPaymentJobsTest {
    /**
     * Used both as the shadow device's address and in setMacAddress, so the reader the SDK is told
     * to use is the bonded one.
     */
    static final String MAC = "00:11:22:33:44:55";
    /**
     * Static because the ReaderLink shadow, which Robolectric instantiates, reads it; setUp
     * replaces it before every test.
     */
    static Vm30Reader reader;

    /** The host's Bluetooth: the reader's RFCOMM socket carries the VM30 stand-in's streams. */
    @Implements(android.bluetooth.BluetoothSocket.class)
    public static class ReaderLink extends ShadowBluetoothSocket {
        @Implementation
        protected java.io.InputStream getInputStream() {
            // toPhone is what the phone reads from the reader.
            return reader.toPhone;
        }

        @Implementation
        protected java.io.OutputStream getOutputStream() {
            // fromPhone receives what the phone writes to the reader.
            return reader.fromPhone;
        }
    }

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        reader = new Vm30Reader();
        // A new app process: no link to a reader yet, and the SDK has set none up.
        BluetoothConnect.bluesocket = null;
        // The flag is a private field declared on CommonPaymentManager, so it is reset through
        // reflection. The instance getInstance returns keeps its state between tests, and without
        // the reset a later test would start with the SDK already set up.
        java.lang.reflect.Field set = in.raltevik.payment.sdk.CommonPaymentManager.class.getDeclaredField("sdkIntialized");
        set.setAccessible(true);
        set.set(PaymentManager.getInstance(), false);
    }

    /** The user has let the app use Bluetooth. */
    static void bluetoothGranted() {
        // Grants the older BLUETOOTH and BLUETOOTH_ADMIN permissions and the newer CONNECT and
        // SCAN ones together.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH,
                android.Manifest.permission.BLUETOOTH_ADMIN, android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN);
    }

    /** The VM30 reader bonded with the phone, Bluetooth on. */
    static void bondedReader() {
        bluetoothGranted();
        android.bluetooth.BluetoothDevice device = ShadowBluetoothDevice.newInstance(MAC);
        // The device's name is the reader's serial, so the pairing list shows the reader under
        // that name.
        shadowOf(device).setName(reader.serial);
        // Exactly one bonded device, which pick expects as its single list entry.
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new java.util.HashSet<>(java.util.Arrays.asList(device)));
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Waits for the card transaction's result screen. */
    static PaymentActivity result(PaymentActivity sale) {
        // Waits until the description view exists and is non-empty, because the result fragment
        // replaces the card prompt later.
        Flow.waitFor("result", () -> sale.findViewById(R.id.transaction_description) != null
                && !Flow.text(sale, R.id.transaction_description).isEmpty());
        return sale;
    }

    /** The SDK's dashboard, with the reader paired earlier. */
    static HomeActivity pairedHome() {
        bondedReader();
        HomeActivity home = home();
        // With the address set, pay goes straight to the card prompt without the pairing screen
        // that pick handles.
        PaymentManager.getInstance().setMacAddress(MAC);
        return home;
    }

    /** A card transaction from the dashboard's menu (amount null: none asked); returns its result. */
    static PaymentActivity pay(HomeActivity home, String menu, String option, String amount) {
        PaymentActivity sale = option(home, menu, option);
        // A null amount skips the form for types that take none, such as balance enquiry.
        if (amount != null) {
            amount(sale, amount);
        }
        return result(insert(sale));
    }

    /** Types the amount on the payment screen's form and goes on. */
    static PaymentActivity amount(PaymentActivity sale, String amount) {
        Flow.waitFor("amount form", () -> sale.findViewById(R.id.edit_text_amount) != null);
        Flow.type(sale, R.id.edit_text_amount, amount);
        Flow.click(sale, R.id.btn_next);
        return sale;
    }

    /** The cardholder inserts the card once the payment screen asks for it. */
    static PaymentActivity insert(PaymentActivity sale) {
        // The card is inserted only once the card-processing container shows.
        Flow.waitFor("card prompt", () -> sale.findViewById(R.id.container_card_processing) != null);
        reader.insertCard();
        return sale;
    }

    /** The app's mPOS screen (as Dashboard's mpos tile opens it) starts the SDK for a sale. */
    static mPOSCredoMain mpos(String type, String amount) {
        Intent intent = new Intent().putExtra("deviceserial", "VM30-0001")
                .putExtra("options", "[{\"name\":\"Sale\",\"type\":0},{\"name\":\"Balance\",\"type\":8}]");
        return order(Robolectric.buildActivity(mPOSCredoMain.class, intent).setup().get(), type, amount);
    }

    /** On the mPOS screen: the type and amount, then on to the SDK. */
    static mPOSCredoMain order(mPOSCredoMain mpos, String type, String amount) {
        // Spinner index 1 is Sale and index 2 is anything else.
        Flow.select(mpos.findViewById(com.TelnoNix.R.id.txntype), "Sale".equals(type) ? 1 : 2);
        Flow.type(mpos, com.TelnoNix.R.id.amount, amount);
        Flow.click(mpos, com.TelnoNix.R.id.proceed);
        return mpos;
    }

    /** Signs the terminal in on the SDK's login screen; returns the screen after it answered. */
    static LoginActivity signIn(PaymentActivity payment, String user, String password) {
        // The payment screen starts the SDK's login for an unsigned terminal, so the login screen
        // is the next activity.
        LoginActivity login = Flow.next(payment, LoginActivity.class);
        Flow.type(login, R.id.inputUsername, user);
        Flow.type(login, R.id.inputPassword, password);
        Flow.click(login, R.id.btn_next);
        return login;
    }

    /** The terminal signed in: the login screen answers the payment screen (SOURCE: the payment, else the dashboard follows). */
    static PaymentActivity loggedIn(PaymentActivity payment, LoginActivity login) {
        Flow.waitFor("login", login::isFinishing);
        // Robolectric does not route a finished activity's result, so LOGIN_SUCCESS is handed to
        // the payment screen by hand, with no data.
        shadowOf(payment).receiveResult(shadowOf(payment).getNextStartedActivityForResult().intent,
                RaltevikPaymentConstants.LOGIN_SUCCESS, null);
        return payment;
    }

    /** The SDK's own entry (as a caller with no SOURCE starts it) opens its dashboard after the terminal's login. */
    static HomeActivity home(String user, String password) {
        // Built without extras, the entry has no SOURCE, so after login it moves on to the
        // dashboard.
        PaymentActivity entry = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        return Flow.next(loggedIn(entry, signIn(entry, user, password)), HomeActivity.class);
    }

    static HomeActivity home() {
        // Terminal T1001, whose keys are already exchanged.
        return home("T1001", "Term@1001");
    }

    /** A first login: the terminal's change form takes a new password. */
    static void newPassword(String password) {
        // The change form is an alert dialog shown after a first login. It is found by its
        // new-password field rather than by being the latest dialog.
        Flow.waitFor("change form", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.inputNewPassword) != null);
        AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) change.findViewById(R.id.inputNewPassword)).setText(password);
        change.findViewById(R.id.submit_change_password).performClick();
    }

    /** The sale pairs the bonded reader and reads the card; Done answers the mPOS screen, which shows the status. */
    static com.TelnoNix.mPOSCredo.mPOSStatus paired(mPOSCredoMain mpos, PaymentActivity sale) {
        // Done must be clicked after the card result, or the sale never finishes.
        assertEquals("success", Flow.text(pick(sale), R.id.transaction_description));
        Flow.click(sale, R.id.button_done);
        Flow.waitFor("answer", () -> {
            // Each poll advances the main looper by a second so delayed work, such as the sale
            // finishing after Done, gets to run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return sale.isFinishing();
        });
        // Hands the sale's result code and data to the mPOS screen by hand, which then opens
        // mPOSStatus.
        shadowOf(mpos).receiveResult(shadowOf(mpos).getNextStartedActivityForResult().intent, shadowOf(sale).getResultCode(), shadowOf(sale).getResultIntent());
        return Flow.next(mpos, com.TelnoNix.mPOSCredo.mPOSStatus.class);
    }

    /** The sale opens the pairing screen, the user picks the bonded reader, and the sale reads the card; returns its result. */
    static PaymentActivity pick(PaymentActivity sale) {
        in.raltevik.payment.sdk.BluetoothActivity pairing = Flow.next(sale, in.raltevik.payment.sdk.BluetoothActivity.class);
        ListView list = pairing.findViewById(R.id.bluetoothList);
        // Waits for exactly the one bonded reader.
        Flow.waitFor("readers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // The pairing screen answers with code 1200 on a pick.
        assertEquals(1200, shadowOf(pairing).getResultCode());
        // The system hands the pick back (BluetoothActivity retargets its own launch intent, so the shadow can't match it).
        sale.onActivityResult(1200, 1200, shadowOf(pairing).getResultIntent());
        // After the pick the sale moves on to the card prompt, the same as a sale whose reader was
        // set before.
        return result(insert(sale));
    }

    static String balance(String mcode) {
        // The member's wallet as stored, e.g. "5000.00".
        return Backend.start().store.memberByCode(mcode).get("Balance").getAsString();
    }


    /** Clicks the on-screen text's nearest clickable view (the dashboard's menus and options). */
    static boolean clickText(View root, String text) {
        // On an exact text match, the helper climbs from the TextView to the nearest ancestor with
        // a click listener. It stops at the top view and clicks whatever it reached. The search is
        // depth-first and stops at the first click that runs a listener. A match whose click runs
        // none lets the search go on.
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
        // The option may already be on screen; only if it isn't are the menu and then the option
        // clicked, each retried until it exists.
        if (!clickText(root, option)) {
            Flow.waitFor(menu, () -> clickText(root, menu));
            Flow.waitFor(option, () -> clickText(root, option));
        }
        return Flow.next(home, PaymentActivity.class);
    }

    /** The phone turns: the system builds the payment screen again with the fragment it showed; returns the new screen once it has routed. */
    static PaymentActivity turned(PaymentActivity payment) {
        // recreate destroys this instance and builds a new one, which the activity's controller
        // then holds.
        payment.recreate();
        Flow.waitFor("rebuilt screen", payment::isDestroyed);
        PaymentActivity again = (PaymentActivity) ((org.robolectric.android.controller.ActivityController<?>)
                org.robolectric.util.ReflectionHelpers.getField(shadowOf(payment), "controller")).get();
        // The splash view hides once the rebuilt screen has routed to its fragment.
        Flow.waitFor("routed", () -> again.findViewById(R.id.splashScreen).getVisibility() == View.GONE);
        return again;
    }

    static int count(HomeActivity home, int list) {
        ListView view = home.findViewById(list);
        // -1 means the list or its adapter isn't there yet, which a count of 0 would hide.
        return view == null || view.getAdapter() == null ? -1 : view.getAdapter().getCount();
    }

    @Test
    public void terminalLoginOpensTheDashboardWithTodaysTotals() {
        HomeActivity home = home();
        // Today has one transaction of ₹1,500.50 and no voids.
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
        // Clicking a row opens a detail dialog that contains its RRN and status.
        String detail = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(detail, detail.contains("RRN: 600000000001") && detail.contains("Status: success"));
    }

    @Test
    public void reportsShowTheSettledAndTheHoldRowsWithTheirTotals() {
        HomeActivity home = home();
        home.navigation.setSelectedItemId(R.id.navigation_reports);
        // The settled tab shows one row, with a total of ₹900.00 against a row amount of ₹895.50.
        Flow.waitFor("settled list", () -> count(home, R.id.reportListView) == 1
                && Flow.text(home, R.id.reportStatsCount).equals("1"));
        ListView list = home.findViewById(R.id.reportListView);
        assertEquals("₹900.00", Flow.text(home, R.id.reportStatsTotal));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("₹895.50", ((TextView) row.findViewById(R.id.transactionAmount)).getText().toString());
        // The hold view replaces the list's rows, so the wait looks for the hold row's RRN
        // 600000000001 in the same ListView.
        Flow.click(home, R.id.hold_transactions_click_area);
        Flow.waitFor("hold list", () -> list.getAdapter() != null && "600000000001".equals(((TextView) list.getAdapter()
                .getView(0, null, list).findViewById(R.id.transactionRRN)).getText().toString()));
        Flow.waitFor("hold totals", () -> Flow.text(home, R.id.reportStatsTotal).equals("₹1,500.50"));
        assertEquals("1", Flow.text(home, R.id.reportStatsCount));
    }

    @Test
    public void reportsRefreshAfterAFailedLoadLoadsAgain() {
        HomeActivity home = home();
        // The host has lost the terminal's session for a moment: the first load fails.
        backend.Store kept = Backend.start().store;
        Backend.reset();
        home.navigation.setSelectedItemId(R.id.navigation_reports);
        Flow.waitFor("error", () -> home.findViewById(R.id.reportErrorState) != null
                && home.findViewById(R.id.reportErrorState).getVisibility() == View.VISIBLE);
        Backend.start().store = kept;
        Flow.click(home, R.id.errorStateRefresh);
        Flow.waitFor("settled list", () -> count(home, R.id.reportListView) == 1);
    }

    @Test
    public void aSaleOnAPhoneWithoutBluetoothSaysSo() {
        // With Bluetooth unsupported, the pairing screen shows a notice dialog instead of the
        // list.
        org.robolectric.shadows.ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        bluetoothGranted();
        PaymentActivity sale = amount(option(home(), "POS", "Purchase"), "100");
        Flow.next(sale, in.raltevik.payment.sdk.BluetoothActivity.class);
        TextView notice = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Your phone does not support Bluetooth", notice.getText().toString());
    }

    @Test
    public void loginRulesWrongPasswordFirstLoginAndForgotPassword() {
        // Blank credentials are refused on the form before any request.
        LoginActivity login = signIn(Flow.next(mpos("Sale", "100"), PaymentActivity.class), "", "");
        assertEquals("Username Required", Flow.text(login, R.id.error_username));
        Flow.type(login, R.id.inputUsername, "T1001");
        Flow.type(login, R.id.inputPassword, "wrong");
        Flow.click(login, R.id.btn_next);
        // The refusal comes from the backend, so it is awaited.
        Flow.waitFor("refusal", () -> Flow.text(login, R.id.error_password).equals("Invalid username or password"));

        // A first login must change the password before the terminal is used.
        Flow.type(login, R.id.inputUsername, "T1002");
        Flow.type(login, R.id.inputPassword, "Temp@1002");
        Flow.click(login, R.id.btn_next);
        newPassword("weakpass");
        // "weakpass" is refused by the change form's password rule; "Ravi@2026" passes.
        assertEquals("Please enter valid password", Flow.text(login, R.id.error_password));
        newPassword("Ravi@2026");
        Flow.waitFor("changed", () -> "Password Changed Successfully".equals(ShadowToast.getTextOfLatestToast()));

        // Forgot password: a wrong OTP is refused, the sent one leads to a new password.
        Flow.click(login, R.id.forgotPasswordLink);
        Flow.waitFor("otp form", () -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.inputOtp) != null);
        AlertDialog otp = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) otp.findViewById(R.id.inputOtp)).setText("000000");
        otp.findViewById(R.id.submit_verify_otp).performClick();
        Flow.waitFor("otp refusal", () -> "Invalid OTP".equals(((TextView) otp.findViewById(R.id.error_otp)).getText().toString()));
        // Reads the OTP the backend stored for the second terminal entry, so the test types what
        // was sent.
        String sent = Backend.start().store.seed.getAsJsonArray("raltevik_terminals").get(1).getAsJsonObject().get("otp").getAsString();
        ((TextView) otp.findViewById(R.id.inputOtp)).setText(sent);
        otp.findViewById(R.id.submit_verify_otp).performClick();
        // A dialog other than the OTP form appearing means the OTP was accepted.
        Flow.waitFor("new password form", () -> ShadowAlertDialog.getLatestAlertDialog() != otp);
    }

    @Test
    public void entryRefusesAnAmountTheTypeDoesNotTake() {
        // TRANSACTION_TYPE 8 with any AMOUNT is refused: the entry finishes with result code 3 and
        // an error extra.
        Intent intent = new Intent().putExtra("LOGIN_ID", "T1001").putExtra("TRANSACTION_TYPE", 8).putExtra("AMOUNT", 500);
        PaymentActivity balance = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        Flow.waitFor("refusal", balance::isFinishing);
        assertEquals(3, shadowOf(balance).getResultCode());
        assertEquals("Transaction doesn't require amount", shadowOf(balance).getResultIntent().getStringExtra("error"));
        // The same intent is changed in place to type 0 with AMOUNT 0, which fails the
        // greater-than-zero rule.
        PaymentActivity sale = Robolectric.buildActivity(PaymentActivity.class, intent.putExtra("TRANSACTION_TYPE", 0).putExtra("AMOUNT", 0)).setup().get();
        Flow.waitFor("refusal", sale::isFinishing);
        assertEquals("Amount Should be greater than 0", shadowOf(sale).getResultIntent().getStringExtra("error"));
        // A balance enquiry that passes no AMOUNT at all goes on to the terminal's login.
        Flow.next(Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("LOGIN_ID", "T1001").putExtra("TRANSACTION_TYPE", 8)).setup().get(), LoginActivity.class);
    }

    @Test
    public void upiDynamicQrStaysPendingUntilThePayerPaysIt() throws Exception {
        PaymentActivity upi = option(home(), "UPI", "Generate Dynamic QR");
        Flow.waitFor("amount form", () -> upi.findViewById(R.id.edit_text_amount) != null);
        // Worked numbers: 250 is asked for, and once paid the summary shows "250.0" and the wallet
        // 5000.00 + 250 = 5250.00.
        Flow.type(upi, R.id.edit_text_amount, "250");
        Flow.click(upi, R.id.btn_next);
        Flow.waitFor("QR", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.upi_vpa) != null);
        AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("asharetail@upi", ((TextView) qr.findViewById(R.id.upi_vpa)).getText().toString());
        // Nobody has paid: the screen keeps polling while the QR stays up.
        long until = System.currentTimeMillis() + 2000;
        Flow.waitFor("polls", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            return System.currentTimeMillis() > until;
        });
        assertTrue(qr.isShowing() && upi.findViewById(R.id.transaction_description) == null);
        assertEquals("5000.00", balance("MC1001"));

        // The payer's UPI app scans the QR and pays it.
        android.graphics.Bitmap code = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) qr.findViewById(R.id.upi_qr_image)).getDrawable()).getBitmap();
        // Reads the QR bitmap's pixels and decodes them with ZXing, the way a payer's app would
        // scan it.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String scanned = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        java.net.HttpURLConnection payer = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + Backend.PORT + "/raltevik/upi/pay").openConnection();
        payer.setDoOutput(true);
        // The QR's URI query, kept in its raw encoded form, is posted as the form body of the
        // payer's payment.
        payer.getOutputStream().write(java.net.URI.create(scanned).getRawQuery().getBytes("UTF-8"));
        assertEquals(200, payer.getResponseCode());
        Flow.waitFor("payment", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            return upi.findViewById(R.id.transaction_description) != null
                    && Flow.text(upi, R.id.transaction_description).equals("Transaction Success");
        });
        assertEquals("250.0", Flow.text(upi, R.id.summary_amount));
        assertEquals("5250.00", balance("MC1001"));
        // The phone turns on the result screen.
        turned(upi);
    }

    @Test
    public void aepsBalanceEnquiryExchangesKeysReadsTheFingerAndShowsTheBalance() {
        PaymentActivity aeps = option(home(), "AEPS", "Aeps Balance Enquiry");
        View root = aeps.getWindow().getDecorView();
        // The bank list fills later, so the click on State Bank is retried until it lands.
        Flow.waitFor("bank list", () -> clickText(root, "State Bank"));
        Flow.type(aeps, R.id.edit_aadhaar_number, "234567890125");
        Flow.click(aeps, R.id.button_submit_aadhaar);
        // Aadhaar 234567890125 is refused locally with "Invalid UID", the same number the app's
        // Fino form refuses.
        assertEquals("Invalid UID", ShadowToast.getTextOfLatestToast());
        Flow.type(aeps, R.id.edit_aadhaar_number, "234567890124");
        Flow.click(aeps, R.id.button_submit_aadhaar);
        // A one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals.
        Intent[] capture = new Intent[1];
        Flow.waitFor("fingerprint capture", () -> (capture[0] = shadowOf(aeps).getNextStartedActivity()) != null);
        // The UIDAI RD service app (Mantra) answers with the PID block, indented, Resp closed by its own end tag.
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture[0].getAction());
        // Robolectric starts no RD app, so the PID_DATA answer is handed back by hand as
        // RESULT_OK.
        shadowOf(aeps).receiveResult(capture[0], android.app.Activity.RESULT_OK, new Intent().putExtra("PID_DATA",
                "<PidData>\n  <Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\" fType=\"2\" qScore=\"80\"></Resp>\n"
                        + "  <DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.WIN.001\" rdsVer=\"1.0.8\" dc=\"d1\" mi=\"MFS100\" mc=\"m1\"/>\n"
                        + "  <Skey ci=\"20250101\">k</Skey>\n  <Hmac>h</Hmac>\n  <Data type=\"X\">d</Data>\n</PidData>"));
        Flow.waitFor("balance", () -> Flow.text(aeps, R.id.transaction_description).equals("Balance Enquiry Success"));
        // The balance shown is the one the backend returns for this Aadhaar: 12345.67.
        assertEquals("12345.67", Flow.text(aeps, R.id.summary_amount));
    }

    @Test
    public void aepsCashWithdrawalRefusesALonePointAsAmount() {
        PaymentActivity form = option(home(), "AEPS", "Aeps Cash Withdraw");
        Flow.waitFor("form", () -> form.findViewById(R.id.recycler_all_banks) != null);
        // The phone turns while the form shows.
        PaymentActivity aeps = turned(form);
        Flow.waitFor("bank list", () -> clickText(aeps.getWindow().getDecorView(), "State Bank"));
        Flow.type(aeps, R.id.edit_aadhaar_number, "234567890124");
        Flow.click(aeps, R.id.button_submit_aadhaar);
        // A lone "." passes the field but is refused as an amount.
        Flow.type(aeps, R.id.edit_text_amount, ".");
        Flow.click(aeps, R.id.button_submit_amount);
        assertEquals("Please Enter Valid Amount", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saleFromTheMposScreenPairsAReaderReadsTheChipAndShowsTheStatus() {
        bondedReader();
        mPOSCredoMain mpos = mpos("Sale", "100");
        PaymentActivity sale = Flow.next(mpos, PaymentActivity.class);
        // Signs in T1001 on the login screen the sale opened, then pairs, reads the card and
        // returns to the mPOS screen.
        com.TelnoNix.mPOSCredo.mPOSStatus status = paired(mpos, loggedIn(sale, signIn(sale, "T1001", "Term@1001")));
        assertEquals("Transaction Successful", Flow.text(status, com.TelnoNix.R.id.transstatus));
        assertEquals("100.0", Flow.text(status, com.TelnoNix.R.id.transamount));
        // The status shows the card number masked, with only the first six and last four digits.
        assertEquals("476173XXXXXX0119", Flow.text(status, com.TelnoNix.R.id.cardnumber));
        assertTrue(Flow.text(status, com.TelnoNix.R.id.txnrefno).startsWith("6"));
    }

    @Test
    public void ravisSaleFromTheDashboardChangesHisNewTerminalsPasswordAndMovesTheCardAndWallet() {
        bondedReader();
        Login login = LoginFlowTest.loginScreen();
        // Logs the second member in with PIN 4321, so the sale lands on MC1002's wallet.
        LoginFlowTest.submit(login, "9876511111", "secret3");
        Otp_Login pin = Flow.next(login, Otp_Login.class);
        LoginFlowTest.enterPin(pin, "4321");
        Dashboard dashboard = Flow.next(pin, Dashboard.class);
        Flow.click(dashboard, com.TelnoNix.R.id.mpos);
        mPOSCredoMain mpos = order(Flow.next(dashboard, mPOSCredoMain.class), "Sale", "100");
        PaymentActivity sale = Flow.next(mpos, PaymentActivity.class);
        // T1002 has a temporary password, so the change form appears first. The test then retypes
        // the new password and signs in again.
        LoginActivity terminal = signIn(sale, "T1002", "Temp@1002");
        newPassword("Ravi@2026");
        Flow.waitFor("changed", () -> "Password Changed Successfully".equals(ShadowToast.getTextOfLatestToast()));
        Flow.type(terminal, R.id.inputPassword, "Ravi@2026");
        Flow.click(terminal, R.id.btn_next);
        assertEquals("Transaction Successful", Flow.text(paired(mpos, loggedIn(sale, terminal)), com.TelnoNix.R.id.transstatus));
        // The 100 sale takes the card from 25000.00 to 24900.00.
        assertEquals("24900.00", Backend.start().store.seed.getAsJsonArray("raltevik_cards").get(0).getAsJsonObject().get("Balance").getAsString());
        assertEquals("249.00", balance("MC1002"));
    }

    @Test
    public void aSaleOnATerminalWithoutKeysExchangesThemFirst() {
        bondedReader();
        PaymentActivity sale = amount(option(home("T1003", "Term@1003"), "POS", "Purchase"), "100");
        // T1003 hasn't exchanged keys; the sale exchanges them before reading the card and then
        // succeeds.
        assertEquals("success", Flow.text(pick(sale), R.id.transaction_description));
        assertTrue(Backend.start().store.seed.getAsJsonArray("raltevik_terminals").get(2).getAsJsonObject().get("is_key_exchange_completed").getAsBoolean());
        // 5099.00 is 5000.00 plus the 100 sale less 1.00.
        assertEquals("5099.00", balance("MC1001"));
        // One card detection follows the key exchange: the terminal's host records one sale.
        int sales = 0;
        for (com.google.gson.JsonElement x : Backend.start().store.records("raltevik_transactions")) {
            // Counts the host's records for terminal id 10010002; exactly one shows the key
            // exchange didn't cause a second sale.
            sales += "10010002".equals(x.getAsJsonObject().get("tid").getAsString()) ? 1 : 0;
        }
        assertEquals(1, sales);
    }

    @Test
    public void microAtmWithdrawalAndBalanceEnquiryShowTheCardsBalance() {
        HomeActivity home = pairedHome();
        PaymentActivity withdrawal = pay(home, "Micro ATM", "Cash Withdrawal", "500");
        // Worked numbers: the 500 withdrawal leaves the card at 25000.00 − 500 = 24,500.00.
        assertEquals("Balance: ₹24,500.00", Flow.text(withdrawal, R.id.transaction_description));
        PaymentActivity balance = pay(home, "Micro ATM", "Balance Enquiry", null);
        assertEquals("Balance: ₹24,500.00", Flow.text(balance, R.id.transaction_description));
        // The wallet gains the withdrawn 500: 5500.00.
        assertEquals("5500.00", balance("MC1001"));
    }

    @Test
    public void refundCreditsTheCardAndACashAtPosBeyondItsBalanceIsDeclined() {
        HomeActivity home = pairedHome();
        assertEquals("success", Flow.text(pay(home, "POS", "Refund", "200"), R.id.transaction_description));
        // After the 200 refund the card holds 25,200.00, so Cash at Pos for 25300 exceeds it and
        // is declined.
        assertEquals("Insufficient funds", Flow.text(pay(home, "POS", "Cash at Pos", "25300"), R.id.transaction_description));
        assertEquals("Balance: ₹25,200.00", Flow.text(pay(home, "Micro ATM", "Balance Enquiry", null), R.id.transaction_description));
        // The refund takes 200 from the wallet, 5000.00 − 200 = 4800.00, and the declined cash
        // moves nothing.
        assertEquals("4800.00", balance("MC1001"));
    }

    @Test
    public void voidPicksTodaysSaleOfTheCardAndReturnsItsMoney() {
        HomeActivity home = pairedHome();
        pay(home, "POS", "Purchase", "100");
        // Void asks for the card first, then lists today's sales of that card.
        PaymentActivity cancel = insert(option(home, "POS", "Void"));
        ListView today = cancel.findViewById(R.id.transaction_list);
        Flow.waitFor("today's sales", () -> today != null && today.getAdapter() != null && today.getAdapter().getCount() == 1);
        today.performItemClick(null, 0, 0);
        assertEquals("Void Successful", Flow.text(result(cancel), R.id.transaction_description));
        // Voiding the 100 purchase brings the wallet back to 5000.00.
        assertEquals("5000.00", balance("MC1001"));
    }

    @Test
    public void cashbackFromTheSdkEntryWithAnAmountReadsTheCardAtOnce() {
        pairedHome();
        // SOURCE 0 with TRANSACTION_TYPE 2 and an AMOUNT goes straight to the card prompt, without
        // login or an amount form, on the terminal signed in by pairedHome.
        Intent intent = new Intent().putExtra("SOURCE", 0).putExtra("TRANSACTION_TYPE", 2).putExtra("AMOUNT", 30000);
        PaymentActivity cashback = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        assertEquals("success", Flow.text(result(insert(cashback)), R.id.transaction_description));
        // AMOUNT 30000 takes 300.00 off the card, from 25000.00 to 24700.00, so the extra is
        // counted in hundredths.
        assertEquals("24700.00", Backend.start().store.seed.getAsJsonArray("raltevik_cards").get(0).getAsJsonObject().get("Balance").getAsString());
    }

    @Test
    public void aCardSaleIsListedInTheMerchantsMposHistory() {
        pay(pairedHome(), "POS", "Purchase", "100");
        com.TelnoNix.mPOSCredo.mPOSHistory history = AepsScreens.history(Flow.login("9876543210", "secret1"),
                com.TelnoNix.R.id.mposhistory, com.TelnoNix.mPOSCredo.mPOSHistory.class);
        // The single row is the purchase just made.
        AepsScreens.firstRow(history, com.TelnoNix.R.id.list_search, 1);
        com.TelnoNix.mPOSCredo.mPOSHistoryReceipt receipt = Flow.next(history, com.TelnoNix.mPOSCredo.mPOSHistoryReceipt.class);
        assertEquals("476173XXXXXX0119", Flow.text(receipt, com.TelnoNix.R.id.accountno));
        assertEquals("( Success )", Flow.text(receipt, com.TelnoNix.R.id.transstatus));
        // The receipt shows a 1.00 surcharge on the 100 sale.
        assertEquals("1.00", Flow.text(receipt, com.TelnoNix.R.id.surcharge));
    }
}
