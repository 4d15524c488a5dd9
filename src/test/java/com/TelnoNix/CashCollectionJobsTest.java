/*
 * Drives the cash-collection SDK's screens end to end under Robolectric, starting each job at
 * LoginScreen with the extras built by sdkIntent. Each test follows one route through the screens
 * and checks the backend store afterwards. Along the way it types into fields, clicks buttons,
 * answers scanner and camera requests, and uses Flow.next to move to the screen each step starts.
 * setUp resets the backend before every test, so each test starts from the same seed. The seeded
 * merchant RT1001 has a balance of 5000.00, which is why every successful drop is checked as 5000
 * minus its amount. The helpers corporates, pick, scan, dialogMessage, sentOtp and confirmOtp
 * carry the shared steps, and most jobs reuse them.
 */
package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;


import com.selbetix.ubercms_bc_sdk.AdaniCustomerIdScreen;
import com.selbetix.ubercms_bc_sdk.CMSTataCapitalSelectionScreen;
import com.selbetix.ubercms_bc_sdk.CameraActivity;
import com.selbetix.ubercms_bc_sdk.AdaniDetailsScreen;
import com.selbetix.ubercms_bc_sdk.AdaniOtpScreen;
import com.selbetix.ubercms_bc_sdk.CmsBajajAgentScreen;
import com.selbetix.ubercms_bc_sdk.CmsConfidencePetroleumAgentScreen;
import com.selbetix.ubercms_bc_sdk.CmsDvaraScreen;
import com.selbetix.ubercms_bc_sdk.CmsConfidencePetroleumScanScreen;
import com.selbetix.ubercms_bc_sdk.CmsIciciAgentScreen;
import com.selbetix.ubercms_bc_sdk.CmsIciciDenominationsScreen;
import com.selbetix.ubercms_bc_sdk.CmsIciciPostScreen;
import com.selbetix.ubercms_bc_sdk.CmsIciciTestScreen;
import com.selbetix.ubercms_bc_sdk.CmsIciciScanScreen;
import com.selbetix.ubercms_bc_sdk.CmsScanQrScreen;
import com.selbetix.ubercms_bc_sdk.CmsSuccessScreen;
import com.selbetix.ubercms_bc_sdk.CmsOtpScreen;
import com.selbetix.ubercms_bc_sdk.CmsSamastaBranchScreen;
import com.selbetix.ubercms_bc_sdk.CmsSamastaCenterScreen;
import com.selbetix.ubercms_bc_sdk.CmsSamastaCustomersScreen;
import com.selbetix.ubercms_bc_sdk.CmsSamastaGroupScren;
import com.selbetix.ubercms_bc_sdk.CmsScreen;
import com.selbetix.ubercms_bc_sdk.CmsSvatantraCustNewScreen;
import com.selbetix.ubercms_bc_sdk.CmsSvatantraNewScreen;
import com.selbetix.ubercms_bc_sdk.CmsTataCapitalNewScreen;
import com.selbetix.ubercms_bc_sdk.CmsTataCapitalScanScreen;
import com.selbetix.ubercms_bc_sdk.CmsTataCapitalScreen;
import com.selbetix.ubercms_bc_sdk.CmsTataDenominationsScreen;
import com.selbetix.ubercms_bc_sdk.CmsTataOtpScreen;
import com.selbetix.ubercms_bc_sdk.HistoryScreen;
import com.selbetix.ubercms_bc_sdk.LoginScreen;
import com.selbetix.ubercms_bc_sdk.OtpRefIdScreen;
import com.selbetix.ubercms_bc_sdk.ReferenceScreen;
import com.selbetix.ubercms_bc_sdk.R;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The cash-collection SDK's jobs, from LoginScreen started as FingPayCMS starts it. */
@RunWith(RobolectricTestRunner.class)
public class CashCollectionJobsTest {

    @Before
    public void setUp() {
        // Resetting first keeps the tests independent: records, OTPs and balances written by one
        // test would otherwise change the counts and balances asserted in the next.
        Backend.reset();
        // The camera and Wi-Fi-state permissions are granted up front, so permission checks in the
        // screens pass without any prompt appearing during the flow.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_WIFI_STATE);
        // The token Play services gave earlier (MyFirebaseInstanceIDService stores it); the host has no Play services.
        new DataSource(RuntimeEnvironment.getApplication()).shardPreferences.set("FCM_TOKEN", "fcm-token-test-device");
    }

    /** FingPayCMS's extras (TYPE_REF 1: the corporate picker). */
    private static Intent sdkIntent(String merchant, String key) {
        // The intent targets LoginScreen directly, so every job goes through login before it
        // reaches its own screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginScreen.class);
        intent.putExtra("MERCHANT_ID", merchant);
        // The key is spelled with a space, and callers rely on this exact literal when they read
        // or override it.
        intent.putExtra("SECRET KEY", key);
        intent.putExtra("TYPE_REF", 1);
        // AMOUNT is left empty, and no job here depends on an amount passed in from the caller.
        intent.putExtra("AMOUNT", "");
        intent.putExtra("SUPER_MERCHANTID", "590");
        intent.putExtra("IMEI", "356938035643809");
        // Latitude and longitude are stored as doubles; loginRefusals overrides LATITUDE with 0d
        // so the extra keeps the same double type.
        intent.putExtra("LATITUDE", 28.61);
        intent.putExtra("LONGITUDE", 77.2);
        return intent;
    }

    /** Login and device registration; returns the corporate picker with its list loaded. */
    private static CmsScreen corporates() {
        // setup() runs create, start and resume, so the login request starts just as it would on a
        // real launch.
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class, sdkIntent("RT1001", "CMSKEY590")).setup().get();
        CmsScreen cms = Flow.next(login, CmsScreen.class);
        ListView list = cms.findViewById(R.id.lv_corporates);
        // The list is filled only after the backend answers, so the helper polls until the adapter
        // exists and holds at least one row before returning.
        Flow.waitFor("corporates", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return cms;
    }

    private static <T extends Activity> T pick(CmsScreen cms, String name, Class<T> screen) {
        ListView list = cms.findViewById(R.id.lv_corporates);
        // The loop checks every row without stopping at the first match, then relies on Flow.next
        // to find the screen that the click opened.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are CorporateMasterModel items, and the name must equal getSuperMerchantName
            // exactly; the comparison is case-sensitive.
            if (name.equals(((com.selbetix.ubercms_bc_sdk.cmsdata.CorporateMasterModel) list.getAdapter().getItem(i)).getSuperMerchantName())) {
                // performItemClick fires the list's item listener with no row view and uses i as
                // both the position and the id.
                list.performItemClick(null, i, i);
            }
        }
        // The screen class passed in is the one the chosen corporate must open; Flow.next yields
        // it typed as T.
        return Flow.next(cms, screen);
    }

    /** Waits for the SDK's error dialog and returns its message. */
    private static String dialogMessage() {
        // The isShowing check keeps an earlier dialog that was dismissed from satisfying the wait.
        // This is why tests dismiss each dialog before calling dialogMessage again.
        Flow.waitFor("error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message) != null);
        return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString();
    }

    /** Answers the ZXing scan as the scanner app does. */
    private static void scan(Activity activity, String text) {
        // Only a request started with startActivityForResult is picked up here, so a scan button
        // must be clicked before this runs.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // receiveResult uses the captured intent to route the reply to the waiting screen,
        // delivering RESULT_OK and the scanned text under SCAN_RESULT.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
    }

    @Test
    public void loginRegistersDeviceAndOpensCorporates() {
        CmsScreen cms = corporates();
        // The seeded corporate list has ten entries.
        assertEquals(10, ((ListView) cms.findViewById(R.id.lv_corporates)).getAdapter().getCount());
        // Backend.start() hands back the backend whose store the tests inspect after a flow.
        Backend backend = Backend.start();
        // Exactly one device record shows that the login registered the device once, under the
        // merchant ID passed in the extras.
        assertEquals(1, backend.store.records("cms_devices").size());
        assertEquals("RT1001", backend.store.records("cms_devices").get(0).getAsJsonObject().get("merchantLoginId").getAsString());
    }

    @Test
    public void loginRefusals() {
        // putExtra on the returned intent replaces the default IMEI with a blank one, leaving
        // every other extra valid.
        Intent noImei = sdkIntent("RT1001", "CMSKEY590").putExtra("IMEI", "");
        // isFinishing shows that the screen closed itself at launch and never reached the backend.
        assertTrue(Robolectric.buildActivity(LoginScreen.class, noImei).setup().get().isFinishing());
        // The trailing space is part of the expected toast text.
        assertEquals("Invalid IMEI ", ShadowToast.getTextOfLatestToast());
        Intent noLatitude = sdkIntent("RT1001", "CMSKEY590").putExtra("LATITUDE", 0d);
        assertTrue(Robolectric.buildActivity(LoginScreen.class, noLatitude).setup().get().isFinishing());
        assertEquals("Invalid Latitude", ShadowToast.getTextOfLatestToast());
        // With a wrong key the request reaches the backend, which refuses it, and the refusal
        // comes back through the SDK's error dialog instead of a toast.
        LoginScreen wrongKey = Robolectric.buildActivity(LoginScreen.class, sdkIntent("RT1001", "WRONG")).setup().get();
        assertEquals("Invalid super merchant credentials", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // The result code is RESULT_OK even after a refusal, because the outcome travels in
        // TRANS_STATUS. Reading it with a default of true means assertFalse passes only if false
        // was set explicitly.
        assertEquals(Activity.RESULT_OK, shadowOf(wrongKey).getResultCode());
        assertFalse(shadowOf(wrongKey).getResultIntent().getBooleanExtra("TRANS_STATUS", true));
    }

    @Test
    public void genericQrCashDrop() {
        CmsScanQrScreen qr = pick(corporates(), "Metro Finance", CmsScanQrScreen.class);
        Flow.click(qr, R.id.btn_scan);
        scan(qr, "MF-DROP-7001");
        Flow.waitFor("amount popup", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup shows the drop amount the backend looked up, formatted with a grouping
        // separator (1200 shown as 1,200).
        assertTrue(((android.widget.TextView) popup.findViewById(R.id.tv_message)).getText().toString().contains("1,200"));
        popup.findViewById(R.id.btn_yes).performClick();
        // The status line is filled from the backend's reply after the confirmation.
        Flow.waitFor("drop status", () -> Flow.text(qr, R.id.tv_status).equals("Status : SUCCESS"));
        Flow.click(qr, R.id.btn_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        assertTrue(shadowOf(qr).getResultIntent().getBooleanExtra("TRANS_STATUS", false));
        // 5000.00 minus the 1,200 drop gives 3800.00.
        assertEquals("3800.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }

    @Test
    public void genericQrRefusals() {
        CmsScanQrScreen qr = pick(corporates(), "Metro Finance", CmsScanQrScreen.class);
        Flow.click(qr, R.id.btn_scan);
        // Text that is not a known drop code is refused with a dialog before any amount popup
        // appears.
        scan(qr, "NOT-A-DROP");
        assertEquals("Invalid QR", dialogMessage());
        // The dialog is dismissed so that the dialogMessage wait does not read this one again.
        ShadowDialog.getLatestDialog().dismiss();
        Flow.click(qr, R.id.btn_scan);
        scan(qr, "MF-DROP-7002");
        Flow.waitFor("amount popup", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // The drop is refused with a status message, and the assertion below shows that a refused
        // drop leaves the balance at 5000.00.
        Flow.waitFor("drop status", () -> Flow.text(qr, R.id.tv_status).equals("Status : Insufficient trade balance"));
        assertEquals("5000.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }

    @Test
    public void genericQrWithQuotesCashDrop() {
        CmsScanQrScreen qr = pick(corporates(), "Metro Finance", CmsScanQrScreen.class);
        Flow.click(qr, R.id.btn_scan);
        // The drop code is wrapped in a JSON object with quotes and still resolves. The balance of
        // 4200.00 means this drop is 800.
        scan(qr, "{\"drop\":\"MF-DROP-7003\"}");
        Flow.waitFor("amount popup", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Flow.waitFor("drop status", () -> Flow.text(qr, R.id.tv_status).equals("Status : SUCCESS"));
        assertEquals("4200.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }

    /**
     * The note counts add up to the total: 5 × 500 + 1 × 100 + 0 in coins = 2600, which matches
     * totalAmount. The refusal tests change a single field of this payload with replace.
     */
    private static final String ICICI_QR = "{\"bank\":\"ICICI\",\"stopID\":\"ST9\",\"custCode\":\"IC100\",\"depositSlipNumber\":\"DS501\","
            + "\"denominations500\":5,\"denominations100\":1,\"denominationsCoins\":0,\"totalAmount\":2600}";

    @Test
    public void iciciQrDeposit() {
        CmsIciciScanScreen scan = pick(corporates(), "ICICI Bank", CmsIciciScanScreen.class);
        Flow.click(scan, R.id.btn_scan_qr);
        // The JSON payload goes in as the SCAN_RESULT text.
        scan(scan, ICICI_QR);
        CmsIciciAgentScreen agent = Flow.next(scan, CmsIciciAgentScreen.class);
        // The client name shown comes from the backend lookup of custCode IC100.
        assertEquals("Sharma Traders", Flow.text(agent, R.id.tv_client_name));
        // The mobile number is ten digits, which the agent screen accepts, as iciciQrRefusals
        // shows.
        Flow.type(agent, R.id.et_mobile, "9812345678");
        ((CheckBox) agent.findViewById(R.id.cb_total)).setChecked(true);
        // Collect is clicked only after the total-confirmation box is checked, because without it
        // the screen refuses.
        Flow.click(agent, R.id.btn_collect);
        CmsSuccessScreen done = Flow.next(agent, CmsSuccessScreen.class);
        // Only the prefix is asserted, so the end of the message is not pinned by this test.
        assertTrue(Flow.text(done, R.id.tv_status_msg).startsWith("Successful deposit of Rs.2,600 to RT1001 for ICICI Bank by Sharma Traders"));
        Flow.click(done, R.id.btn_print_receipt);
        // The result intent is read after the receipt button is pressed on the success screen.
        assertTrue(shadowOf(done).getResultIntent().getBooleanExtra("TRANS_STATUS", false));
        // 5000.00 minus 2,600 gives 2400.00.
        assertEquals("2400.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }

    @Test
    public void iciciQrRefusals() {
        CmsIciciScanScreen scan = pick(corporates(), "ICICI Bank", CmsIciciScanScreen.class);
        Flow.click(scan, R.id.btn_scan_qr);
        // A non-JSON scan is refused with a toast rather than the error dialog, so ShadowToast is
        // read here.
        scan(scan, "plain text");
        assertEquals("Please Scan Valid QR", ShadowToast.getTextOfLatestToast());
        Flow.click(scan, R.id.btn_scan_qr);
        // "2600" appears only in totalAmount, so the notes still add up to 2600 against a declared
        // 2700, and the drop is refused.
        scan(scan, ICICI_QR.replace("2600", "2700"));
        assertEquals("The notes do not add up to the total amount", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        Flow.click(scan, R.id.btn_scan_qr);
        // Only the customer code changes; the note totals still agree, so the refusal is about the
        // unknown code.
        scan(scan, ICICI_QR.replace("IC100", "IC999"));
        assertEquals("Unknown customer code", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        Flow.click(scan, R.id.btn_scan_qr);
        scan(scan, ICICI_QR);
        CmsIciciAgentScreen agent = Flow.next(scan, CmsIciciAgentScreen.class);
        // A five-digit mobile number is refused before any request is sent.
        Flow.type(agent, R.id.et_mobile, "98123");
        Flow.click(agent, R.id.btn_collect);
        assertEquals("Please enter a valid 10 digit mobile number", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        Flow.type(agent, R.id.et_mobile, "9812345678");
        // The number is now valid but cb_total is still unchecked, so the next refusal concerns
        // the total confirmation.
        Flow.click(agent, R.id.btn_collect);
        assertEquals("Please confirm the total amount", dialogMessage());
        // No transaction is stored for any of these refusals.
        assertEquals(0, Backend.start().store.transactions.size());
    }

    /** Confidence Petroleum drop, its QR scanned, up to the agent screen. */
    private static CmsConfidencePetroleumAgentScreen confidencePetroleumAgent() {
        // This scan screen takes the same JSON payload as ICICI_QR and then opens its own agent
        // screen.
        CmsConfidencePetroleumScanScreen scan = pick(corporates(), "Confidence Petroleum", CmsConfidencePetroleumScanScreen.class);
        Flow.click(scan, R.id.btn_scan_qr);
        scan(scan, ICICI_QR);
        return Flow.next(scan, CmsConfidencePetroleumAgentScreen.class);
    }

    /** Reference cash drop REF3001, validated, up to its denominations screen. */
    private static CmsIciciDenominationsScreen referenceNotes() {
        // TYPE_REF 100 together with REFERENCE_ID sends login to ReferenceScreen instead of the
        // corporate picker.
        Intent intent = sdkIntent("RT1001", "CMSKEY590").putExtra("TYPE_REF", 100).putExtra("REFERENCE_ID", "REF3001");
        ReferenceScreen reference = Flow.next(Robolectric.buildActivity(LoginScreen.class, intent).setup().get(), ReferenceScreen.class);
        Flow.click(reference, R.id.btn_validate);
        // Validating the reference opens the denominations screen, where the notes are counted.
        return Flow.next(reference, CmsIciciDenominationsScreen.class);
    }

    /** Bajaj agency drop of this amount, up to its Next. */
    private static CmsBajajAgentScreen bajajAgent(String amount) {
        CmsBajajAgentScreen bajaj = pick(corporates(), "Bajaj Finance", CmsBajajAgentScreen.class);
        // The agency code is looked up only when iv_go is clicked.
        Flow.type(bajaj, R.id.et_agency_id, "BA100");
        Flow.click(bajaj, R.id.iv_go);
        // The agency name arrives asynchronously, so the helper waits for it before filling in the
        // rest of the form.
        Flow.waitFor("agency", () -> Flow.text(bajaj, R.id.tv_agency_name).equals("Kiran Collections"));
        ((RadioGroup) bajaj.findViewById(R.id.rg_agency)).check(R.id.rb_yes);
        // The amount is a parameter so that bajajAgencyRefusals can pass "." through the same
        // filled-in form.
        Flow.type(bajaj, R.id.et_amount, amount);
        Flow.type(bajaj, R.id.et_mobile, "9812345678");
        ((CheckBox) bajaj.findViewById(R.id.cb_terms)).setChecked(true);
        // Returns right after Next without waiting. Callers either take the next screen or read
        // the refusal dialog.
        Flow.click(bajaj, R.id.btn_next);
        return bajaj;
    }

    /** Bajaj agency drop up to the OTP screen (the OTP goes to the depositor's mobile). */
    private static CmsOtpScreen bajajOtp() {
        // A valid 700 drop, which reaches the OTP screen.
        return Flow.next(bajajAgent("700"), CmsOtpScreen.class);
    }

    private static String sentOtp() {
        // Reads the otp field of the first stored OTP record. The resend tests depend on this
        // value changing after a resend.
        return Backend.start().store.records("cms_otps").get(0).getAsJsonObject().get("otp").getAsString();
    }

    @Test
    public void bajajAgentDropWithOtp() {
        CmsOtpScreen otp = bajajOtp();
        // The test types the OTP read from the store, standing in for the code the depositor would
        // receive.
        Flow.type(otp, R.id.et_otp, sentOtp());
        Flow.click(otp, R.id.btn_collect);
        CmsSuccessScreen done = Flow.next(otp, CmsSuccessScreen.class);
        assertTrue(Flow.text(done, R.id.tv_status_msg).startsWith("Successful deposit of Rs.700 to RT1001 for Bajaj Finance by Kiran Collections"));
        Flow.click(done, R.id.btn_print_receipt);
        assertTrue(shadowOf(done).getResultIntent().getBooleanExtra("TRANS_STATUS", false));
        // 5000.00 minus 700 gives 4300.00.
        assertEquals("4300.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }

    @Test
    public void bajajFirstResendSendsANewOtp() {
        CmsOtpScreen otp = bajajOtp();
        String first = sentOtp();
        // Advances the main looper by 30 seconds of simulated time, so the resend delay passes
        // without a real wait.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertTrue(otp.findViewById(R.id.btn_resend).isEnabled());
        Flow.click(otp, R.id.btn_resend);
        // Waits until the stored OTP differs from the first one, showing that the resend issued a
        // new code.
        Flow.waitFor("new OTP", () -> !sentOtp().equals(first));
        // confirmOtp types the current OTP, so the drop succeeds with the resent code.
        assertTrue(confirmOtp(otp).startsWith("Successful deposit of Rs.700 to RT1001 for Bajaj Finance by Kiran Collections"));
    }

    @Test
    public void otpRefusals() {
        CmsOtpScreen otp = bajajOtp();
        // Collecting with an empty OTP field is refused locally with the valid_otp string.
        Flow.click(otp, R.id.btn_collect);
        assertEquals(otp.getString(R.string.valid_otp), dialogMessage());
        Flow.type(otp, R.id.et_otp, "000000");
        Flow.click(otp, R.id.btn_collect);
        // A wrong OTP still moves to the success screen, and that screen shows the failure text.
        CmsSuccessScreen failed = Flow.next(otp, CmsSuccessScreen.class);
        assertEquals("Invalid OTP", Flow.text(failed, R.id.tv_status_msg));
        Flow.click(failed, R.id.btn_print_receipt);
        // TRANS_STATUS is read with a default of true, so this passes only if false was set
        // explicitly.
        assertFalse(shadowOf(failed).getResultIntent().getBooleanExtra("TRANS_STATUS", true));
        // The failed OTP leaves the balance at 5000.00.
        assertEquals("5000.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }

    @Test
    public void bajajAgencyRefusals() {
        CmsBajajAgentScreen bajaj = pick(corporates(), "Bajaj Finance", CmsBajajAgentScreen.class);
        // An empty agency code is refused with the valid_agency string.
        Flow.click(bajaj, R.id.iv_go);
        assertEquals(bajaj.getString(R.string.valid_agency), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        Flow.type(bajaj, R.id.et_agency_id, "BA999");
        Flow.click(bajaj, R.id.iv_go);
        assertEquals("Invalid agency code", dialogMessage());
        // Starts a fresh pick and fills the whole form, using "." as the amount, which is refused
        // with valid_amount.
        CmsBajajAgentScreen dot = bajajAgent(".");
        assertEquals(dot.getString(R.string.valid_amount), dialogMessage());
        // None of these refusals stored an OTP.
        assertEquals(0, Backend.start().store.records("cms_otps").size());
    }

    @Test
    public void iciciDepositPost() {
        // This corporate entry goes straight from the scan to a result screen, with no agent or
        // OTP step.
        CmsIciciPostScreen post = pick(corporates(), "ICICI Deposit", CmsIciciPostScreen.class);
        Flow.click(post, R.id.btn_scan_qr);
        scan(post, ICICI_QR);
        CmsIciciTestScreen done = Flow.next(post, CmsIciciTestScreen.class);
        assertEquals("Rs.2,600 deposited successfully", Flow.text(done, R.id.tv_status_msg));
        Flow.click(done, R.id.btn_print_receipt);
        assertTrue(shadowOf(done).getResultIntent().getBooleanExtra("TRANS_STATUS", false));
        // Scanning the same payload again in a new session is refused because the deposit slip
        // DS501 was already used.
        CmsIciciPostScreen again = pick(corporates(), "ICICI Deposit", CmsIciciPostScreen.class);
        Flow.click(again, R.id.btn_scan_qr);
        scan(again, ICICI_QR);
        assertEquals("Deposit slip already used", dialogMessage());
        // The balance reflects a single deposit: 5000.00 − 2,600 = 2400.00.
        assertEquals("2400.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }

    @Test
    public void adaniGasBillWithOtp() {
        AdaniCustomerIdScreen customer = pick(corporates(), "Adani Gas", AdaniCustomerIdScreen.class);
        // The customer ID is looked up, and the details screen shows the bill number returned for
        // it.
        Flow.type(customer, R.id.et_cust_id, "AG5001");
        Flow.click(customer, R.id.btn_next);
        AdaniDetailsScreen details = Flow.next(customer, AdaniDetailsScreen.class);
        assertEquals("B-88121", Flow.text(details, R.id.tv_bill_num));
        Flow.type(details, R.id.et_name, "Meera Joshi");
        Flow.type(details, R.id.et_num, "9812345678");
        Flow.type(details, R.id.et_amount, "845");
        // Pay opens a confirmation popup, and the OTP screen opens only after its yes button is
        // clicked.
        Flow.click(details, R.id.btn_pay);
        Flow.waitFor("confirm popup", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        AdaniOtpScreen otp = Flow.next(details, AdaniOtpScreen.class);
        Flow.type(otp, R.id.et_otp, "000000");
        // On this OTP screen a wrong code brings up the error dialog, and the screen stays open
        // for a retry.
        Flow.click(otp, R.id.btn_collect);
        assertEquals("Invalid OTP", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        Flow.type(otp, R.id.et_otp, sentOtp());
        Flow.click(otp, R.id.btn_collect);
        CmsIciciTestScreen done = Flow.next(otp, CmsIciciTestScreen.class);
        assertEquals("Rs.845 deposited successfully", Flow.text(done, R.id.tv_status_msg));
        // 5000.00 minus 845 gives 4155.00.
        assertEquals("4155.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }

    @Test
    public void confidencePetroleumDropWithNotesPhoto() throws Exception {
        CmsConfidencePetroleumAgentScreen agent = confidencePetroleumAgent();
        Flow.type(agent, R.id.et_mobile, "9812345678");
        ((CheckBox) agent.findViewById(R.id.cb_total)).setChecked(true);
        ((CheckBox) agent.findViewById(R.id.cb_notes)).setChecked(true);
        // Both boxes are checked but no photo of the notes has been added yet, so collect is
        // refused with notes_confirm.
        Flow.click(agent, R.id.btn_collect);
        assertEquals(agent.getString(R.string.notes_confirm), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // The camera screen answers with the photo's Uri in EXTRA_STREAM.
        java.io.File photo = java.io.File.createTempFile("notes", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // A real 40×30 PNG is written to the temp file so the screen has an image it can
            // decode from the Uri.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Flow.click(agent, R.id.iv_add);
        // Takes the camera request that iv_add started and answers it with the file Uri.
        Intent camera = shadowOf(agent).getNextStartedActivityForResult().intent;
        shadowOf(agent).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(photo)));
        Flow.click(agent, R.id.btn_collect);
        CmsSuccessScreen done = Flow.next(agent, CmsSuccessScreen.class);
        assertTrue(Flow.text(done, R.id.tv_status_msg).startsWith("Successful deposit of Rs.2,600"));
        // The stored deposit carries exactly one image.
        assertEquals(1, Backend.start().store.records("cms_icici_deposits").get(0).getAsJsonObject().getAsJsonArray("images").size());
    }

    @Test
    public void cameraCapturesAfterPauseAndResume() {
        CmsConfidencePetroleumAgentScreen agent = confidencePetroleumAgent();
        Flow.click(agent, R.id.iv_add);
        Intent intent = shadowOf(agent).getNextStartedActivityForResult().intent;
        // The camera screen is built with the intent the agent screen sent, so it receives the
        // same extras as it would in a real launch.
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        // The camera is paused and resumed before the capture, checking that capture still works
        // after the screen comes back.
        camera.pause().resume();
        Flow.click(camera.get(), R.id.button_capture);
        // The private mCamera field is read by reflection to reach the camera device the screen
        // holds.
        android.hardware.Camera device = ReflectionHelpers.getField(camera.get(), "mCamera");
        assertNotNull("camera open after resume", device);
        long focused = System.nanoTime();
        // The autofocus callback runs synchronously on the test thread, so the time measured here
        // is how long it blocks.
        shadowOf(device).invokeAutoFocusCallback(true, device);
        // 500_000_000 nanoseconds is half a second.
        assertTrue("focus callback held the UI thread", System.nanoTime() - focused < 500_000_000L);
        // The capture ends with RESULT_OK sent back to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(camera.get()).getResultCode());
    }

    @Test
    public void referenceCashDropWithDenominationsAndOtp() {
        CmsIciciDenominationsScreen notes = referenceNotes();
        // 2 × 500 + 4 × 100 = 1400, which is below the 1500 the reference expects.
        Flow.type(notes, R.id.et_fivehundred, "2");
        Flow.type(notes, R.id.et_hundred, "4");
        ((CheckBox) notes.findViewById(R.id.cb_total)).setChecked(true);
        Flow.click(notes, R.id.btn_collect);
        // The 1400 attempt stored no OTP, so it was refused before any OTP request.
        assertEquals(0, Backend.start().store.records("cms_otps").size());
        // Five hundreds make 2 × 500 + 5 × 100 = 1500, and the OTP screen then opens.
        Flow.type(notes, R.id.et_hundred, "5");
        Flow.click(notes, R.id.btn_collect);
        OtpRefIdScreen otp = Flow.next(notes, OtpRefIdScreen.class);
        Flow.type(otp, R.id.et_otp, sentOtp());
        Flow.click(otp, R.id.btn_collect);
        CmsSuccessScreen done = Flow.next(otp, CmsSuccessScreen.class);
        assertTrue(Flow.text(done, R.id.tv_status_msg).startsWith("Successful deposit of Rs.1,500 to RT1001 for Cash Drop by Sunil Rao"));
        // 5000.00 minus 1,500 gives 3500.00.
        assertEquals("3500.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }

    @Test
    public void referenceCashDropSendsDeclaredFakeNotes() {
        CmsIciciDenominationsScreen notes = referenceNotes();
        // 3 × 500 = 1500, matching the reference amount.
        Flow.type(notes, R.id.et_fivehundred, "3");
        ((CheckBox) notes.findViewById(R.id.cb_total)).setChecked(true);
        ((CheckBox) notes.findViewById(R.id.cb_fakenotes)).setChecked(true);
        Flow.click(notes, R.id.iv_fakeadd);
        // Choosing the first item in the chooser dialog leads to the image-capture request
        // answered below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // WalletScreens.answer replies to ACTION_IMAGE_CAPTURE with an empty intent. Before that
        // it registers the PNG bytes behind the EXTRA_OUTPUT Uri, so reading that Uri yields an
        // image.
        WalletScreens.answer(notes, i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()), i -> {
            shadowOf(notes.getContentResolver()).registerInputStreamSupplier(i.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                    () -> new ByteArrayInputStream(png.toByteArray()));
            return new Intent();
        });
        Flow.type(notes, R.id.et_fakedenomination, "500");
        // Two fake 500 notes are declared against the three counted.
        Flow.type(notes, R.id.fake_count1, "2");
        Flow.click(notes, R.id.btn_collect);
        Flow.next(notes, OtpRefIdScreen.class);
        JsonObject held = Backend.start().store.records("cms_otps").get(0).getAsJsonObject();
        // The held OTP record carries the fake notes as a JSON object keyed by denomination.
        assertEquals("{\"denominations500\":2}", String.valueOf(held.get("fakeDenominations")));
    }

    @Test
    public void pendingRequestAcceptedAndRejectionNeedsRemarks() {
        // HistoryScreen is started directly with the same extras and skips login and the corporate
        // picker.
        HistoryScreen history = Robolectric.buildActivity(HistoryScreen.class, sdkIntent("RT1001", "CMSKEY590")).setup().get();
        ListView list = history.findViewById(R.id.lv_history);
        // The seed holds one pending request.
        Flow.waitFor("pending requests", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        Flow.click(history, R.id.btn_reject);
        // Reject followed by submit with empty remarks is refused with a dialog, and nothing is
        // answered.
        Flow.click(history, R.id.btn_submit);
        assertEquals("Please enter remarks", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        Flow.click(history, R.id.btn_accept);
        // Accepting finishes the screen, and the test waits for that before it reads the result.
        Flow.waitFor("result", history::isFinishing);
        assertTrue(shadowOf(history).getResultIntent().getBooleanExtra("TRANS_STATUS", false));
        // Only the accept produced an answer record; the rejection without remarks stored nothing.
        assertEquals(1, Backend.start().store.records("cms_request_answers").size());
    }

    @Test
    public void pendingRequestAnswerGoesToTheTappedRequest() {
        // deepCopy leaves the first seeded request untouched when the copy's referenceId is
        // changed.
        com.google.gson.JsonObject second = Backend.start().store.seed.getAsJsonArray("cms_pending_requests").get(0).getAsJsonObject().deepCopy();
        second.addProperty("referenceId", "REF3003");
        // The copy is added to the seed before HistoryScreen is built, so its load returns two
        // requests.
        Backend.start().store.seed.getAsJsonArray("cms_pending_requests").add(second);
        HistoryScreen history = Robolectric.buildActivity(HistoryScreen.class, sdkIntent("RT1001", "CMSKEY590")).setup().get();
        ListView list = history.findViewById(R.id.lv_history);
        Flow.waitFor("pending requests", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Position 0 is the first request in the list.
        list.performItemClick(null, 0, 0);
        Flow.click(history, R.id.btn_accept);
        Flow.waitFor("result", history::isFinishing);
        // The answer goes to REF3002, the request tapped at position 0, and not to the appended
        // REF3003.
        assertEquals("REF3002", Backend.start().store.records("cms_request_answers").get(0).getAsJsonObject().get("referenceId").getAsString());
    }

    @Test
    public void confidencePetroleumPlainTextQrIsIgnored() {
        CmsConfidencePetroleumScanScreen scan = pick(corporates(), "Confidence Petroleum", CmsConfidencePetroleumScanScreen.class);
        Flow.click(scan, R.id.btn_scan_qr);
        // Plain text gives no dialog or screen change to assert on, and the next valid scan still
        // opens the agent screen.
        scan(scan, "plain text");
        Flow.click(scan, R.id.btn_scan_qr);
        scan(scan, ICICI_QR);
        Flow.next(scan, CmsConfidencePetroleumAgentScreen.class);
    }

    @Test
    public void dvaraEmployeeDropWithOtp() {
        CmsDvaraScreen dvara = pick(corporates(), "Dvara KGFS", CmsDvaraScreen.class);
        // The member ID is looked up with iv_go, and the employee name is awaited before the
        // amount is typed.
        Flow.type(dvara, R.id.et_member_id, "DV200");
        Flow.click(dvara, R.id.iv_go);
        Flow.waitFor("employee", () -> Flow.text(dvara, R.id.tv_employee_name).equals("Ramesh K"));
        Flow.type(dvara, R.id.et_amount, "300");
        Flow.click(dvara, R.id.btn_next);
        // Next without the terms box checked is refused with this dialog.
        assertEquals("Please accept the terms and conditions", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        ((CheckBox) dvara.findViewById(R.id.cb_terms)).setChecked(true);
        Flow.click(dvara, R.id.btn_next);
        CmsOtpScreen otp = Flow.next(dvara, CmsOtpScreen.class);
        Flow.type(otp, R.id.et_otp, sentOtp());
        Flow.click(otp, R.id.btn_collect);
        CmsSuccessScreen done = Flow.next(otp, CmsSuccessScreen.class);
        assertTrue(Flow.text(done, R.id.tv_status_msg).startsWith("Successful deposit of Rs.300 to RT1001 for Dvara KGFS by Ramesh K"));
        // 5000.00 minus 300 gives 4700.00.
        assertEquals("4700.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }

    private static String balance() {
        // Reads RT1001's balance from the backend store as its string form, such as "4350.00".
        return Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString();
    }

    /** Confirms the drop with the OTP sent to the depositor; returns the result screen's message. */
    private static String confirmOtp(Activity otp) {
        // Used by the OTP screens of several flows. It types the stored OTP, collects, and returns
        // the success screen's message for the caller's prefix checks.
        Flow.type(otp, R.id.et_otp, sentOtp());
        Flow.click(otp, R.id.btn_collect);
        return Flow.text(Flow.next(otp, CmsSuccessScreen.class), R.id.tv_status_msg);
    }

    /**
     * Calls RadioGroup.check, which fires the group's change listener as a tap would.
     */
    private static void check(Activity activity, int group, int button) {
        ((RadioGroup) activity.findViewById(group)).check(button);
    }

    @Test
    public void bajajCustomerDropWithinOverdue() {
        CmsBajajAgentScreen bajaj = pick(corporates(), "Bajaj Finance", CmsBajajAgentScreen.class);
        // Switching rg_type to customer makes et_agency_id carry a loan ID, which is looked up by
        // the same go button.
        check(bajaj, R.id.rg_type, R.id.rb_customer);
        Flow.type(bajaj, R.id.et_agency_id, "BL500");
        Flow.click(bajaj, R.id.iv_go);
        Flow.waitFor("customer", () -> Flow.text(bajaj, R.id.tv_cust_name).equals("Asha Verma"));
        check(bajaj, R.id.rg_customer, R.id.rb_cust_yes);
        Flow.type(bajaj, R.id.et_amount, "1700");
        Flow.type(bajaj, R.id.et_mobile, "9812345678");
        ((CheckBox) bajaj.findViewById(R.id.cb_terms)).setChecked(true);
        Flow.click(bajaj, R.id.btn_next);
        // 1700 is refused with amt_total; 1600 is then accepted, and 5000.00 − 1,600 = 3400.00.
        assertEquals(bajaj.getString(R.string.amt_total), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        Flow.type(bajaj, R.id.et_amount, "1600");
        Flow.click(bajaj, R.id.btn_next);
        CmsOtpScreen otp = Flow.next(bajaj, CmsOtpScreen.class);
        assertTrue(confirmOtp(otp).startsWith("Successful deposit of Rs.1,600 to RT1001 for Bajaj Finance by Asha Verma"));
        assertEquals("3400.00", balance());
    }

    @Test
    public void svatantraGroupDropWithOtp() {
        CmsSvatantraNewScreen svatantra = pick(corporates(), "Svatantra Microfin", CmsSvatantraNewScreen.class);
        check(svatantra, R.id.rg_type, R.id.rb_customer);
        // Both the SFO code and the group ID are needed for the group lookup.
        Flow.type(svatantra, R.id.et_sfo, "SFO1");
        Flow.type(svatantra, R.id.et_grp_id, "G10");
        Flow.click(svatantra, R.id.btn_go);
        Flow.waitFor("group", () -> Flow.text(svatantra, R.id.tv_grp_name).equals("Nagpur"));
        check(svatantra, R.id.rg_group, R.id.rb_grp_yes);
        Flow.click(svatantra, R.id.btn_next);
        CmsSvatantraCustNewScreen customers = Flow.next(svatantra, CmsSvatantraCustNewScreen.class);
        // The amount is prefilled with the group's demand, 650.00.
        assertEquals("650.00", Flow.text(customers, R.id.et_amount));
        Flow.type(customers, R.id.et_mobile, "9812345678");
        Flow.click(customers, R.id.btn_collect);
        CmsOtpScreen otp = Flow.next(customers, CmsOtpScreen.class);
        // 5000.00 minus 650 gives 4350.00.
        assertTrue(confirmOtp(otp).startsWith("Successful deposit of Rs.650 to RT1001 for Svatantra Microfin by Lotus Group"));
        assertEquals("4350.00", balance());
    }

    @Test
    public void svatantraOverCollectionRefused() {
        CmsSvatantraNewScreen svatantra = pick(corporates(), "Svatantra Microfin", CmsSvatantraNewScreen.class);
        Flow.type(svatantra, R.id.et_sfo, "SFO1");
        // G99 has no demand for SFO1, so the lookup is refused.
        Flow.type(svatantra, R.id.et_grp_id, "G99");
        Flow.click(svatantra, R.id.btn_go);
        assertEquals("No demand for this group and SFO", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        Flow.type(svatantra, R.id.et_grp_id, "G10");
        Flow.click(svatantra, R.id.btn_go);
        Flow.waitFor("group", () -> Flow.text(svatantra, R.id.tv_grp_name).equals("Nagpur"));
        check(svatantra, R.id.rg_group, R.id.rb_grp_yes);
        Flow.click(svatantra, R.id.btn_next);
        CmsSvatantraCustNewScreen customers = Flow.next(svatantra, CmsSvatantraCustNewScreen.class);
        ListView list = customers.findViewById(R.id.lv_customers);
        // getView builds the first customer row, and clicking its amount field opens the editor
        // used below.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_amount_child).performClick();
        Flow.type(customers, R.id.et_deposit_amount, "500");
        Flow.click(customers, R.id.btn_save);
        // After the first row is set to 500, the total moves from 650.00 to 750.00.
        assertEquals("750.00", Flow.text(customers, R.id.et_amount));
        Flow.type(customers, R.id.et_mobile, "9812345678");
        Flow.click(customers, R.id.btn_collect);
        // Collect is refused because the edited row exceeds that customer's demand, and no OTP is
        // stored.
        assertEquals("Amount exceeds the demand of Rekha P", dialogMessage());
        assertEquals(0, Backend.start().store.records("cms_otps").size());
    }

    @Test
    public void svatantraAgentTokenDropOnce() {
        CmsSvatantraNewScreen svatantra = pick(corporates(), "Svatantra Microfin", CmsSvatantraNewScreen.class);
        check(svatantra, R.id.rg_type, R.id.rb_agent);
        Flow.type(svatantra, R.id.et_token_id, "TK900");
        Flow.click(svatantra, R.id.iv_go_agent);
        // The token lookup shows the amount 1,800, which is confirmed by the radio button below.
        Flow.waitFor("token", () -> Flow.text(svatantra, R.id.tv_amt_agent).equals("1,800"));
        check(svatantra, R.id.rg_amt, R.id.rb_amt_yes);
        Flow.type(svatantra, R.id.et_mobile, "9812345678");
        Flow.click(svatantra, R.id.btn_next_agent);
        CmsOtpScreen otp = Flow.next(svatantra, CmsOtpScreen.class);
        assertTrue(confirmOtp(otp).startsWith("Successful deposit of Rs.1,800 to RT1001 for Svatantra Microfin by Mohan Lal"));
        CmsSvatantraNewScreen again = pick(corporates(), "Svatantra Microfin", CmsSvatantraNewScreen.class);
        Flow.type(again, R.id.et_token_id, "TK900");
        // The same token in a new session is refused as used.
        Flow.click(again, R.id.iv_go_agent);
        assertEquals("Invalid or used token", dialogMessage());
        // The balance reflects a single 1,800 drop: 5000.00 − 1,800 = 3200.00.
        assertEquals("3200.00", balance());
    }

    /**
     * Picks the corporate, chooses the finance type on the selection screen, and returns whichever
     * screen Proceed opens.
     */
    private static <T extends Activity> T tata(int type, Class<T> screen) {
        CMSTataCapitalSelectionScreen selection = pick(corporates(), "Tata Capital", CMSTataCapitalSelectionScreen.class);
        check(selection, R.id.rg_tata_finance_type, type);
        Flow.click(selection, R.id.btn_proceed);
        return Flow.next(selection, screen);
    }

    @Test
    public void tataCapitalQrDropWithOtp() {
        CmsTataCapitalScanScreen scan = tata(R.id.rb_tata_micro, CmsTataCapitalScanScreen.class);
        Flow.click(scan, R.id.btn_scan_qr);
        // The stop code's number appears as ST55 in the final message.
        scan(scan, "TC-STOP-55");
        CmsTataCapitalScreen drop = Flow.next(scan, CmsTataCapitalScreen.class);
        assertEquals("Gupta Stores", Flow.text(drop, R.id.tv_client_name));
        Flow.type(drop, R.id.et_mobile, "9812345678");
        ((CheckBox) drop.findViewById(R.id.cb_total)).setChecked(true);
        Flow.click(drop, R.id.btn_collect);
        CmsTataOtpScreen otp = Flow.next(drop, CmsTataOtpScreen.class);
        Flow.type(otp, R.id.et_otp, "000000");
        Flow.click(otp, R.id.btn_collect);
        // A wrong code shows the error dialog, and the OTP screen stays open.
        assertEquals("Invalid OTP", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        String first = sentOtp();
        // Resend is clicked right after the refusal, with no looper advance.
        Flow.click(otp, R.id.btn_resend);
        Flow.waitFor("new OTP", () -> !sentOtp().equals(first));
        String done = confirmOtp(otp);
        // The message is passed as the assertion text so a failure prints it. 5000.00 − 1,100 =
        // 3900.00.
        assertTrue(done, done.startsWith("Dear Customer, Rs.1,100 has been deposited on") && done.contains("for Stop ID ST55"));
        assertEquals("3900.00", balance());
    }

    @Test
    public void tataCapitalQrWithQuotesOpensItsDrop() {
        // The same quoted payload opens the same client from both the micro and the loan scanners.
        String quoted = "{\"stopId\":\"ST56\"}";
        CmsTataCapitalScanScreen scan = tata(R.id.rb_tata_micro, CmsTataCapitalScanScreen.class);
        Flow.click(scan, R.id.btn_scan_qr);
        scan(scan, quoted);
        assertEquals("Mehta Traders", Flow.text(Flow.next(scan, CmsTataCapitalScreen.class), R.id.tv_client_name));
        CmsTataCapitalNewScreen loan = tata(R.id.rb_tata_loans, CmsTataCapitalNewScreen.class);
        Flow.click(loan, R.id.btn_scan_qr);
        scan(loan, quoted);
        assertEquals("Mehta Traders", Flow.text(Flow.next(loan, CmsTataCapitalScreen.class), R.id.tv_client_name));
    }

    @Test
    public void tataCapitalLoanDropWithNotesAndOtp() {
        CmsTataCapitalNewScreen loan = tata(R.id.rb_tata_loans, CmsTataCapitalNewScreen.class);
        check(loan, R.id.rg_type, R.id.rb_customer);
        Flow.type(loan, R.id.et_loan_id, "TCL7001");
        Flow.click(loan, R.id.iv_go);
        Flow.waitFor("loan", () -> Flow.text(loan, R.id.tv_employee_name).equals("Vijay Nair"));
        // The loan's outstanding total is shown as 1150.0.
        assertEquals("1150.0", Flow.text(loan, R.id.tv_outstanding_total));
        check(loan, R.id.rg_customer, R.id.rb_customer_yes);
        Flow.type(loan, R.id.et_cust_mobile, "9812345678");
        Flow.type(loan, R.id.et_outstanding_amount, "1200");
        Flow.click(loan, R.id.btn_next);
        // 1200 is refused against a limit of 1000, and 1000 is accepted next.
        assertEquals("Please make sure outstanding amount should not be more than 1000", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        Flow.type(loan, R.id.et_outstanding_amount, "1000");
        Flow.click(loan, R.id.btn_next);
        CmsIciciDenominationsScreen notes = Flow.next(loan, CmsIciciDenominationsScreen.class);
        Flow.type(notes, R.id.et_fivehundred, "2");
        Flow.type(notes, R.id.et_hundred, "1");
        // 2 × 500 + 1 × 100 = 1100, which does not match 1150, so collect is refused with
        // amount_match.
        Flow.click(notes, R.id.btn_collect);
        assertEquals(notes.getString(R.string.amount_match), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // Adding one 50 gives 1150, matching the outstanding total rather than the 1000 typed
        // earlier.
        Flow.type(notes, R.id.et_fifty, "1");
        Flow.click(notes, R.id.btn_collect);
        String done = confirmOtp(Flow.next(notes, CmsTataOtpScreen.class));
        assertTrue(done, done.startsWith("Dear Customer, Rs.1,150 has been deposited on") && done.contains("for Stop ID TCL7001"));
        // 5000.00 minus 1,150 gives 3850.00.
        assertEquals("3850.00", balance());
    }

    @Test
    public void tataCapitalAgentBatchDropWithOtp() {
        CmsTataCapitalNewScreen agent = tata(R.id.rb_tata_loans, CmsTataCapitalNewScreen.class);
        check(agent, R.id.rg_type, R.id.rb_agent);
        Flow.type(agent, R.id.et_batch_id, "B300");
        Flow.type(agent, R.id.et_mcollect_id, "MC9");
        Flow.type(agent, R.id.et_mobile, "9812345678");
        check(agent, R.id.rg_agent, R.id.rb_agent_yes);
        // In agent mode the batch ID, collection ID and mobile are submitted together with
        // Proceed.
        Flow.click(agent, R.id.btn_proceed);
        CmsTataDenominationsScreen notes = Flow.next(agent, CmsTataDenominationsScreen.class);
        Flow.type(notes, R.id.et_twothousand, "1");
        Flow.type(notes, R.id.et_fivehundred, "1");
        // 1 × 2000 + 1 × 500 = 2500, and Send OTP opens the OTP screen.
        Flow.click(notes, R.id.btn_send_otp);
        String done = confirmOtp(Flow.next(notes, CmsTataOtpScreen.class));
        // The batch ID B300 appears as the stop ID, together with a deposit slip number. 5000.00 −
        // 2,500 = 2500.00.
        assertTrue(done, done.contains("Rs.2,500 has been deposited") && done.contains("for Stop ID B300, with Deposit Slip Number TR300"));
        assertEquals("2500.00", balance());
    }

    /**
     * Does not wait after Go; callers take the screen that the lookup opens.
     */
    private static CmsSamastaBranchScreen samasta(int type, String id) {
        CmsSamastaBranchScreen branch = pick(corporates(), "Samasta Microfinance", CmsSamastaBranchScreen.class);
        check(branch, R.id.rg_type, type);
        Flow.type(branch, R.id.et_branch_id, id);
        Flow.click(branch, R.id.btn_go);
        return branch;
    }

    @Test
    public void samastaBranchGroupCustomerDropWithOtp() {
        // Branch mode with BR26 opens a group list containing one group.
        CmsSamastaGroupScren groups = Flow.next(samasta(R.id.rb_branch, "BR26"), CmsSamastaGroupScren.class);
        ListView list = groups.findViewById(R.id.lv_group);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        CmsSamastaCustomersScreen customers = Flow.next(groups, CmsSamastaCustomersScreen.class);
        ExpandableListView loans = customers.findViewById(R.id.explv_customers);
        ((CheckBox) loans.getExpandableListAdapter().getGroupView(0, false, null, loans).findViewById(R.id.cb_customer)).setChecked(true);
        // Selecting the customer and then clicking the loan's deposit field fills its amount, and
        // Save brings the total to 800.
        loans.getExpandableListAdapter().getChildView(0, 0, true, null, loans).findViewById(R.id.tv_deposit).performClick();
        Flow.click(customers, R.id.btn_save);
        assertEquals("800", Flow.text(customers, R.id.et_total_amount));
        Flow.type(customers, R.id.et_mobile, "9812345678");
        Flow.click(customers, R.id.btn_collect);
        assertTrue(confirmOtp(Flow.next(customers, CmsOtpScreen.class)).startsWith("Successful deposit of Rs.800 to RT1001 for Samasta Microfinance by Lata K"));
        // 5000.00 minus 800 gives 4200.00.
        assertEquals("4200.00", balance());
    }

    @Test
    public void samastaCentreDropWithOtp() {
        // Centre mode with CT5 opens the centre list, and the first centre is checked through a
        // row built by getView.
        CmsSamastaCenterScreen centre = Flow.next(samasta(R.id.rb_center, "CT5"), CmsSamastaCenterScreen.class);
        ListView list = centre.findViewById(R.id.lv_centers);
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_center)).setChecked(true);
        Flow.type(centre, R.id.et_mobile, "9812345678");
        Flow.click(centre, R.id.btn_collect);
        assertTrue(confirmOtp(Flow.next(centre, CmsOtpScreen.class)).startsWith("Successful deposit of Rs.700 to RT1001 for Samasta Microfinance by Kavya S"));
        // 5000.00 minus 700 gives 4300.00.
        assertEquals("4300.00", balance());
    }
}
