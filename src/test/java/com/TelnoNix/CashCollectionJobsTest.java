package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;


import com.selbetix.ubercms_bc_sdk.AdaniCustomerIdScreen;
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
import com.selbetix.ubercms_bc_sdk.CmsScreen;
import com.selbetix.ubercms_bc_sdk.HistoryScreen;
import com.selbetix.ubercms_bc_sdk.LoginScreen;
import com.selbetix.ubercms_bc_sdk.OtpRefIdScreen;
import com.selbetix.ubercms_bc_sdk.ReferenceScreen;
import com.selbetix.ubercms_bc_sdk.R;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** P8 cash-collection SDK jobs, from LoginScreen started as FingPayCMS starts it. */
@RunWith(RobolectricTestRunner.class)
public class CashCollectionJobsTest {

    @Before
    public void setUp() {
        Backend.reset();
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_WIFI_STATE);
        // The token Play services gave earlier (MyFirebaseInstanceIDService stores it); the host has no Play services.
        new DataSource(RuntimeEnvironment.getApplication()).shardPreferences.set("FCM_TOKEN", "fcm-token-test-device");
    }

    /** FingPayCMS's extras (TYPE_REF 1: the corporate picker). */
    private static Intent sdkIntent(String merchant, String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginScreen.class);
        intent.putExtra("MERCHANT_ID", merchant);
        intent.putExtra("SECRET KEY", key);
        intent.putExtra("TYPE_REF", 1);
        intent.putExtra("AMOUNT", "");
        intent.putExtra("SUPER_MERCHANTID", "590");
        intent.putExtra("IMEI", "356938035643809");
        intent.putExtra("LATITUDE", 28.61);
        intent.putExtra("LONGITUDE", 77.2);
        return intent;
    }

    /** Login and device registration; returns the corporate picker with its list loaded. */
    private static CmsScreen corporates() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class, sdkIntent("RT1001", "CMSKEY590")).setup().get();
        CmsScreen cms = Flow.next(login, CmsScreen.class);
        ListView list = cms.findViewById(R.id.lv_corporates);
        Flow.waitFor("corporates", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return cms;
    }

    private static <T extends Activity> T pick(CmsScreen cms, String name, Class<T> screen) {
        ListView list = cms.findViewById(R.id.lv_corporates);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((com.selbetix.ubercms_bc_sdk.cmsdata.CorporateMasterModel) list.getAdapter().getItem(i)).getSuperMerchantName())) {
                list.performItemClick(null, i, i);
            }
        }
        return Flow.next(cms, screen);
    }

    /** Waits for the SDK's error dialog and returns its message. */
    private static String dialogMessage() {
        Flow.waitFor("error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message) != null);
        return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString();
    }

    /** Answers the ZXing scan as the scanner app does. */
    private static void scan(Activity activity, String text) {
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
    }

    @Test
    public void loginRegistersDeviceAndOpensCorporates() {
        CmsScreen cms = corporates();
        assertEquals(7, ((ListView) cms.findViewById(R.id.lv_corporates)).getAdapter().getCount());
        Backend backend = Backend.start();
        assertEquals(1, backend.store.records("cms_devices").size());
        assertEquals("RT1001", backend.store.records("cms_devices").get(0).getAsJsonObject().get("merchantLoginId").getAsString());
    }

    @Test
    public void loginRefusals() {
        Intent noImei = sdkIntent("RT1001", "CMSKEY590").putExtra("IMEI", "");
        assertTrue(Robolectric.buildActivity(LoginScreen.class, noImei).setup().get().isFinishing());
        assertEquals("Invalid IMEI ", ShadowToast.getTextOfLatestToast());
        Intent noLatitude = sdkIntent("RT1001", "CMSKEY590").putExtra("LATITUDE", 0d);
        assertTrue(Robolectric.buildActivity(LoginScreen.class, noLatitude).setup().get().isFinishing());
        assertEquals("Invalid Latitude", ShadowToast.getTextOfLatestToast());
        LoginScreen wrongKey = Robolectric.buildActivity(LoginScreen.class, sdkIntent("RT1001", "WRONG")).setup().get();
        assertEquals("Invalid super merchant credentials", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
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
        assertTrue(((android.widget.TextView) popup.findViewById(R.id.tv_message)).getText().toString().contains("1,200"));
        popup.findViewById(R.id.btn_yes).performClick();
        Flow.waitFor("drop status", () -> Flow.text(qr, R.id.tv_status).equals("Status : SUCCESS"));
        Flow.click(qr, R.id.btn_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        assertTrue(shadowOf(qr).getResultIntent().getBooleanExtra("TRANS_STATUS", false));
        assertEquals("3800.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }

    @Test
    public void genericQrRefusals() {
        CmsScanQrScreen qr = pick(corporates(), "Metro Finance", CmsScanQrScreen.class);
        Flow.click(qr, R.id.btn_scan);
        scan(qr, "NOT-A-DROP");
        assertEquals("Invalid QR", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        Flow.click(qr, R.id.btn_scan);
        scan(qr, "MF-DROP-7002");
        Flow.waitFor("amount popup", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Flow.waitFor("drop status", () -> Flow.text(qr, R.id.tv_status).equals("Status : Insufficient trade balance"));
        assertEquals("5000.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }

    private static final String ICICI_QR = "{\"bank\":\"ICICI\",\"stopID\":\"ST9\",\"custCode\":\"IC100\",\"depositSlipNumber\":\"DS501\","
            + "\"denominations500\":5,\"denominations100\":1,\"denominationsCoins\":0,\"totalAmount\":2600}";

    @Test
    public void iciciQrDeposit() {
        CmsIciciScanScreen scan = pick(corporates(), "ICICI Bank", CmsIciciScanScreen.class);
        Flow.click(scan, R.id.btn_scan_qr);
        scan(scan, ICICI_QR);
        CmsIciciAgentScreen agent = Flow.next(scan, CmsIciciAgentScreen.class);
        assertEquals("Sharma Traders", Flow.text(agent, R.id.tv_client_name));
        Flow.type(agent, R.id.et_mobile, "9812345678");
        ((CheckBox) agent.findViewById(R.id.cb_total)).setChecked(true);
        Flow.click(agent, R.id.btn_collect);
        CmsSuccessScreen done = Flow.next(agent, CmsSuccessScreen.class);
        assertTrue(Flow.text(done, R.id.tv_status_msg).startsWith("Successful deposit of Rs.2,600 to RT1001 for ICICI Bank by Sharma Traders"));
        Flow.click(done, R.id.btn_print_receipt);
        assertTrue(shadowOf(done).getResultIntent().getBooleanExtra("TRANS_STATUS", false));
        assertEquals("2400.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }

    @Test
    public void iciciQrRefusals() {
        CmsIciciScanScreen scan = pick(corporates(), "ICICI Bank", CmsIciciScanScreen.class);
        Flow.click(scan, R.id.btn_scan_qr);
        scan(scan, "plain text");
        assertEquals("Please Scan Valid QR", ShadowToast.getTextOfLatestToast());
        Flow.click(scan, R.id.btn_scan_qr);
        scan(scan, ICICI_QR.replace("2600", "2700"));
        assertEquals("The notes do not add up to the total amount", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        Flow.click(scan, R.id.btn_scan_qr);
        scan(scan, ICICI_QR.replace("IC100", "IC999"));
        assertEquals("Unknown customer code", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        Flow.click(scan, R.id.btn_scan_qr);
        scan(scan, ICICI_QR);
        CmsIciciAgentScreen agent = Flow.next(scan, CmsIciciAgentScreen.class);
        Flow.type(agent, R.id.et_mobile, "98123");
        Flow.click(agent, R.id.btn_collect);
        assertEquals("Please enter a valid 10 digit mobile number", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        Flow.type(agent, R.id.et_mobile, "9812345678");
        Flow.click(agent, R.id.btn_collect);
        assertEquals("Please confirm the total amount", dialogMessage());
        assertEquals(0, Backend.start().store.transactions.size());
    }

    /** Bajaj agency drop up to the OTP screen (the OTP goes to the depositor's mobile). */
    private static CmsOtpScreen bajajOtp() {
        CmsBajajAgentScreen bajaj = pick(corporates(), "Bajaj Finance", CmsBajajAgentScreen.class);
        Flow.type(bajaj, R.id.et_agency_id, "BA100");
        Flow.click(bajaj, R.id.iv_go);
        Flow.waitFor("agency", () -> Flow.text(bajaj, R.id.tv_agency_name).equals("Kiran Collections"));
        ((RadioGroup) bajaj.findViewById(R.id.rg_agency)).check(R.id.rb_yes);
        Flow.type(bajaj, R.id.et_amount, "700");
        Flow.type(bajaj, R.id.et_mobile, "9812345678");
        Flow.click(bajaj, R.id.btn_next);
        return Flow.next(bajaj, CmsOtpScreen.class);
    }

    private static String sentOtp() {
        return Backend.start().store.records("cms_otps").get(0).getAsJsonObject().get("otp").getAsString();
    }

    @Test
    public void bajajAgentDropWithOtp() {
        CmsOtpScreen otp = bajajOtp();
        Flow.type(otp, R.id.et_otp, sentOtp());
        Flow.click(otp, R.id.btn_collect);
        CmsSuccessScreen done = Flow.next(otp, CmsSuccessScreen.class);
        assertTrue(Flow.text(done, R.id.tv_status_msg).startsWith("Successful deposit of Rs.700 to RT1001 for Bajaj Finance by Kiran Collections"));
        Flow.click(done, R.id.btn_print_receipt);
        assertTrue(shadowOf(done).getResultIntent().getBooleanExtra("TRANS_STATUS", false));
        assertEquals("4300.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }

    @Test
    public void otpRefusals() {
        CmsOtpScreen otp = bajajOtp();
        Flow.click(otp, R.id.btn_collect);
        assertEquals(otp.getString(R.string.valid_otp), dialogMessage());
        Flow.type(otp, R.id.et_otp, "000000");
        Flow.click(otp, R.id.btn_collect);
        CmsSuccessScreen failed = Flow.next(otp, CmsSuccessScreen.class);
        assertEquals("Invalid OTP", Flow.text(failed, R.id.tv_status_msg));
        Flow.click(failed, R.id.btn_print_receipt);
        assertFalse(shadowOf(failed).getResultIntent().getBooleanExtra("TRANS_STATUS", true));
        assertEquals("5000.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }

    @Test
    public void bajajAgencyRefusals() {
        CmsBajajAgentScreen bajaj = pick(corporates(), "Bajaj Finance", CmsBajajAgentScreen.class);
        Flow.click(bajaj, R.id.iv_go);
        assertEquals(bajaj.getString(R.string.valid_agency), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        Flow.type(bajaj, R.id.et_agency_id, "BA999");
        Flow.click(bajaj, R.id.iv_go);
        assertEquals("Invalid agency code", dialogMessage());
    }

    @Test
    public void iciciDepositPost() {
        CmsIciciPostScreen post = pick(corporates(), "ICICI Deposit", CmsIciciPostScreen.class);
        Flow.click(post, R.id.btn_scan_qr);
        scan(post, ICICI_QR);
        CmsIciciTestScreen done = Flow.next(post, CmsIciciTestScreen.class);
        assertEquals("Rs.2,600 deposited successfully", Flow.text(done, R.id.tv_status_msg));
        Flow.click(done, R.id.btn_print_receipt);
        assertTrue(shadowOf(done).getResultIntent().getBooleanExtra("TRANS_STATUS", false));
        CmsIciciPostScreen again = pick(corporates(), "ICICI Deposit", CmsIciciPostScreen.class);
        Flow.click(again, R.id.btn_scan_qr);
        scan(again, ICICI_QR);
        assertEquals("Deposit slip already used", dialogMessage());
        assertEquals("2400.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }

    @Test
    public void adaniGasBillWithOtp() {
        AdaniCustomerIdScreen customer = pick(corporates(), "Adani Gas", AdaniCustomerIdScreen.class);
        Flow.type(customer, R.id.et_cust_id, "AG5001");
        Flow.click(customer, R.id.btn_next);
        AdaniDetailsScreen details = Flow.next(customer, AdaniDetailsScreen.class);
        assertEquals("B-88121", Flow.text(details, R.id.tv_bill_num));
        Flow.type(details, R.id.et_name, "Meera Joshi");
        Flow.type(details, R.id.et_num, "9812345678");
        Flow.type(details, R.id.et_amount, "845");
        Flow.click(details, R.id.btn_pay);
        Flow.waitFor("confirm popup", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        AdaniOtpScreen otp = Flow.next(details, AdaniOtpScreen.class);
        Flow.type(otp, R.id.et_otp, "000000");
        Flow.click(otp, R.id.btn_collect);
        assertEquals("Invalid OTP", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        Flow.type(otp, R.id.et_otp, sentOtp());
        Flow.click(otp, R.id.btn_collect);
        CmsIciciTestScreen done = Flow.next(otp, CmsIciciTestScreen.class);
        assertEquals("Rs.845 deposited successfully", Flow.text(done, R.id.tv_status_msg));
        assertEquals("4155.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }

    @Test
    public void confidencePetroleumDropWithNotesPhoto() throws Exception {
        CmsConfidencePetroleumScanScreen scan = pick(corporates(), "Confidence Petroleum", CmsConfidencePetroleumScanScreen.class);
        Flow.click(scan, R.id.btn_scan_qr);
        scan(scan, ICICI_QR);
        CmsConfidencePetroleumAgentScreen agent = Flow.next(scan, CmsConfidencePetroleumAgentScreen.class);
        Flow.type(agent, R.id.et_mobile, "9812345678");
        ((CheckBox) agent.findViewById(R.id.cb_total)).setChecked(true);
        ((CheckBox) agent.findViewById(R.id.cb_notes)).setChecked(true);
        Flow.click(agent, R.id.btn_collect);
        assertEquals(agent.getString(R.string.notes_confirm), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // The camera screen answers with the photo's Uri in EXTRA_STREAM.
        java.io.File photo = java.io.File.createTempFile("notes", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Flow.click(agent, R.id.iv_add);
        Intent camera = shadowOf(agent).getNextStartedActivityForResult().intent;
        shadowOf(agent).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(photo)));
        Flow.click(agent, R.id.btn_collect);
        CmsSuccessScreen done = Flow.next(agent, CmsSuccessScreen.class);
        assertTrue(Flow.text(done, R.id.tv_status_msg).startsWith("Successful deposit of Rs.2,600"));
        assertEquals(1, Backend.start().store.records("cms_icici_deposits").get(0).getAsJsonObject().getAsJsonArray("images").size());
    }

    @Test
    public void referenceCashDropWithDenominationsAndOtp() {
        Intent intent = sdkIntent("RT1001", "CMSKEY590").putExtra("TYPE_REF", 100).putExtra("REFERENCE_ID", "REF3001");
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class, intent).setup().get();
        ReferenceScreen reference = Flow.next(login, ReferenceScreen.class);
        Flow.click(reference, R.id.btn_validate);
        CmsIciciDenominationsScreen notes = Flow.next(reference, CmsIciciDenominationsScreen.class);
        Flow.type(notes, R.id.et_fivehundred, "2");
        Flow.type(notes, R.id.et_hundred, "4");
        ((CheckBox) notes.findViewById(R.id.cb_total)).setChecked(true);
        Flow.click(notes, R.id.btn_collect);
        assertEquals(0, Backend.start().store.records("cms_otps").size());
        Flow.type(notes, R.id.et_hundred, "5");
        Flow.click(notes, R.id.btn_collect);
        OtpRefIdScreen otp = Flow.next(notes, OtpRefIdScreen.class);
        Flow.type(otp, R.id.et_otp, sentOtp());
        Flow.click(otp, R.id.btn_collect);
        CmsSuccessScreen done = Flow.next(otp, CmsSuccessScreen.class);
        assertTrue(Flow.text(done, R.id.tv_status_msg).startsWith("Successful deposit of Rs.1,500 to RT1001 for Cash Drop by Sunil Rao"));
        assertEquals("3500.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }

    @Test
    public void pendingRequestAcceptedAndRejectionNeedsRemarks() {
        HistoryScreen history = Robolectric.buildActivity(HistoryScreen.class, sdkIntent("RT1001", "CMSKEY590")).setup().get();
        ListView list = history.findViewById(R.id.lv_history);
        Flow.waitFor("pending requests", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        Flow.click(history, R.id.btn_reject);
        Flow.click(history, R.id.btn_submit);
        assertEquals("Please enter remarks", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        Flow.click(history, R.id.btn_accept);
        Flow.waitFor("result", history::isFinishing);
        assertTrue(shadowOf(history).getResultIntent().getBooleanExtra("TRANS_STATUS", false));
        assertEquals(1, Backend.start().store.records("cms_request_answers").size());
    }

    @Test
    public void dvaraEmployeeDropWithOtp() {
        CmsDvaraScreen dvara = pick(corporates(), "Dvara KGFS", CmsDvaraScreen.class);
        Flow.type(dvara, R.id.et_member_id, "DV200");
        Flow.click(dvara, R.id.iv_go);
        Flow.waitFor("employee", () -> Flow.text(dvara, R.id.tv_employee_name).equals("Ramesh K"));
        Flow.type(dvara, R.id.et_amount, "300");
        Flow.click(dvara, R.id.btn_next);
        CmsOtpScreen otp = Flow.next(dvara, CmsOtpScreen.class);
        Flow.type(otp, R.id.et_otp, sentOtp());
        Flow.click(otp, R.id.btn_collect);
        CmsSuccessScreen done = Flow.next(otp, CmsSuccessScreen.class);
        assertTrue(Flow.text(done, R.id.tv_status_msg).startsWith("Successful deposit of Rs.300 to RT1001 for Dvara KGFS by Ramesh K"));
        assertEquals("4700.00", Backend.start().store.memberBy("Memberid", "RT1001").get("Balance").getAsString());
    }
}
