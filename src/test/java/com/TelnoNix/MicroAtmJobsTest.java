/*
 * Drives the card jobs end to end through the Dashboard tiles: the micro-ATM withdrawal, cash
 * collection by reference, device booking, an mPOS sale and the micro-ATM form checks. Each test
 * signs in through Flow.login, follows the screens the app starts, and plays the external SDK's
 * part by delivering results to the screen that asked. It then checks both what the screens show
 * and what the backend store holds (balances, OTPs, history rows). The expected numbers assume the
 * store is reset before every test.
 */
package com.TelnoNix;

import static com.TelnoNix.Flow.click;
import static com.TelnoNix.Flow.text;
import static com.TelnoNix.Flow.type;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.TelnoNix.FingPayCMS.FingPayCMS;
import com.TelnoNix.FingPayCMS.FingPayCMSGetLocation;
import com.TelnoNix.FingPayCMS.FingPayCMSHistory;
import com.TelnoNix.FingPayCMS.FingPayCMSStatus;
import com.TelnoNix.FingPayATM.FingPayGetLocation;
import com.TelnoNix.FingPayATM.FingPayStatus;
import com.TelnoNix.FingPayATM.FingpayMainActivity;
import com.TelnoNix.IciciHistory.RnfiAEPSHistory;
import com.TelnoNix.mPOSCredo.mPOSCredoMain;
import com.TelnoNix.mPOSCredo.mPOSStatus;
import com.TelnoNix.IciciHistory.RnfiAEPSHistoryDetails;
import com.fingpay.microatmsdk.MicroAtmLoginScreen;
import com.selbetix.ubercms_bc_sdk.CmsIciciDenominationsScreen;
import com.selbetix.ubercms_bc_sdk.CmsSuccessScreen;
import com.selbetix.ubercms_bc_sdk.LoginScreen;
import com.selbetix.ubercms_bc_sdk.OtpRefIdScreen;
import com.selbetix.ubercms_bc_sdk.ReferenceScreen;
import com.selbetix.ubercms_bc_sdk.datacache.DataSource;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card jobs: the ICICI micro-ATM (FingPay device), cash collection, mPOS and device booking. */
@RunWith(RobolectricTestRunner.class)
public class MicroAtmJobsTest {
    @Before
    public void startBackend() {
        // Reset first, so the balances asserted below (6000.00, 0.00) and the first history rows
        // belong to this test alone.
        Backend.reset();
        AepsScreens.located();
    }

    @Test
    public void iciciMicroAtmWithdrawalShowsTheCardResultAndIsListedInTheIciciHistory() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        click(dashboard, R.id.icicimatm);
        // The tile opens FingPayGetLocation first, which in turn starts the form, so the screens
        // are followed in two hops.
        FingpayMainActivity form = Flow.next(Flow.next(dashboard, FingPayGetLocation.class), FingpayMainActivity.class);
        // Position 1 of the transaction-type spinner; the form's own checks show that nothing
        // selected refuses the payment.
        AepsScreens.choose(form, R.id.txntype, 1);
        type(form, R.id.mobileno, "9812345678");
        type(form, R.id.amount, "1000");
        type(form, R.id.remarks, "rent");
        click(form, R.id.finalpayment);
        // The SDK's MicroAtmLoginScreen is answered through AepsScreens before the app moves on to
        // its status screen.
        AepsScreens.answeredBy(form, MicroAtmLoginScreen.class);
        FingPayStatus status = Flow.next(form, FingPayStatus.class);
        assertEquals("Transaction Successful", text(status, R.id.transstatus));
        // The status screen shows the amount as a decimal ("1000.0"), while the history details
        // below show "1000" followed by the rupee string.
        assertEquals("1000.0", text(status, R.id.transamount));
        // The member's wallet balance in the backend store after the withdrawal, read under member
        // code MC1001.
        assertEquals("6000.00", Backend.start().store.memberByCode("MC1001").get("Balance").getAsString());

        // The history opens from the Dashboard's report tile; the micro-ATM filter must be clicked
        // after the first load, so the first row is a micro-ATM entry.
        RnfiAEPSHistory history = AepsScreens.history(dashboard, R.id.layaepsreport, RnfiAEPSHistory.class);
        AepsScreens.firstLoad(history);
        click(history, R.id.microatm_service);
        AepsScreens.firstRow(history, R.id.list_search, 1);
        RnfiAEPSHistoryDetails row = Flow.next(history, RnfiAEPSHistoryDetails.class);
        assertEquals("Success", text(row, R.id.status));
        assertEquals("1000" + row.getString(R.string.rs), text(row, R.id.amount));
    }

    @Test
    public void cashCollectionByReferenceIsDroppedThroughTheSdkAndListedWithItsResult() {
        // Permissions, a device id and an FCM token are set in the cash-collection SDK's own
        // preferences before the flow starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_WIFI_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        new DataSource(RuntimeEnvironment.getApplication()).shardPreferences.set("FCM_TOKEN", "fcm-token-test-device");
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        click(dashboard, R.id.cashcollection);
        FingPayCMS cms = Flow.next(Flow.next(dashboard, FingPayCMSGetLocation.class), FingPayCMS.class);
        assertEquals("0.25% per collection", text(cms, R.id.commsiontext));
        click(cms, R.id.refid);
        type(cms, R.id.referenceid, "REF3001");
        type(cms, R.id.mobileno, "9812345678");
        click(cms, R.id.finalpayment);
        // The host runs the cash-collection SDK: its login, the reference, the counted notes, the depositor's OTP.
        Intent sent = AepsScreens.askedFor(cms, LoginScreen.class.getName()).intent;
        // The intent the host sent is used to build the SDK's LoginScreen directly, as the system
        // would start it, and the SDK's screens are then followed one by one.
        ReferenceScreen reference = Flow.next(Robolectric.buildActivity(LoginScreen.class, sent).setup().get(), ReferenceScreen.class);
        click(reference, R.id.btn_validate);
        CmsIciciDenominationsScreen notes = Flow.next(reference, CmsIciciDenominationsScreen.class);
        // Three notes of 500 make the 1500 that the history later lists; cb_total is ticked to
        // confirm the total before collecting.
        type(notes, R.id.et_fivehundred, "3");
        ((CheckBox) notes.findViewById(R.id.cb_total)).setChecked(true);
        click(notes, R.id.btn_collect);
        OtpRefIdScreen otp = Flow.next(notes, OtpRefIdScreen.class);
        // The OTP is read from the backend's cms_otps records, so the test enters the code the
        // backend issued for this collection.
        type(otp, R.id.et_otp, Backend.start().store.records("cms_otps").get(0).getAsJsonObject().get("otp").getAsString());
        click(otp, R.id.btn_collect);
        CmsSuccessScreen done = Flow.next(otp, CmsSuccessScreen.class);
        click(done, R.id.btn_print_receipt);
        // The success screen's result goes back to the cash-collection screen with the original
        // request intent, as if the SDK had returned.
        shadowOf(cms).receiveResult(sent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        assertEquals("Payment successful", text(Flow.next(cms, FingPayCMSStatus.class), R.id.transstatus));

        FingPayCMSHistory history = AepsScreens.history(dashboard, R.id.cmshistory, FingPayCMSHistory.class);
        AepsScreens.firstRow(history, R.id.list_search, 1);
        FingPayCMSStatus row = Flow.next(history, FingPayCMSStatus.class);
        // The history row's transaction id must equal the UNIQUE_ID the host put in its request,
        // which ties the listed row to this collection.
        assertEquals(sent.getStringExtra("UNIQUE_ID"), text(row, R.id.txnid));
        // Status travels as the string "true" in the intent extras, not as a boolean.
        assertEquals("true", row.getIntent().getStringExtra("Status"));
        assertEquals("1500 " + row.getString(R.string.rs), text(row, R.id.transamount));
    }

    @Test
    public void aDeviceBookingIsPaidFromTheWalletAndListedInTheBookingHistory() {
        // Orders two devices; the store's balance must fall to exactly 0.00, so two devices cost
        // the whole seeded balance.
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        click(dashboard, R.id.devicebooking);
        MatmBooking booking = Flow.next(dashboard, MatmBooking.class);
        type(booking, R.id.address, "12 Market Road, Karol Bagh");
        type(booking, R.id.zip, "110005");
        type(booking, R.id.quantity, "2");
        click(booking, R.id.book);
        // The booking screen finishes once the server accepts the order, which is the signal that
        // payment went through.
        Flow.waitFor("booking placed", booking::isFinishing);
        assertEquals("0.00", Backend.start().store.memberByCode("MC1001").get("Balance").getAsString());

        click(booking, R.id.history);
        MatmHistory history = Flow.next(booking, MatmHistory.class);
        android.widget.ListView rows = history.findViewById(R.id.list_search);
        // Exactly one booking must be listed; getView(0, null, rows) then builds that row fresh,
        // without needing a layout pass.
        Flow.waitFor("bookings", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Quantity : 2", ((android.widget.TextView) row.findViewById(R.id.quantity)).getText().toString());
    }

    @Test
    public void mposSaleGoesToTheCardPaymentSdkWithTheMembersReaderAndShowsItsAnswer() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        // The member's card reader, as the mPOS onboarding (the library's Credo screens) leaves it.
        Backend.start().store.records("mpos_devices").add(Backend.obj("MyCode", "MC1001", "deviceserial", "CRD-7731-0042",
                "options", com.google.gson.JsonParser.parseString("[{\"name\":\"Sale\",\"type\":0},{\"name\":\"Balance Enquiry\",\"type\":8}]")));
        // The mpos_devices record is added before the tile is clicked, so the screen finds the
        // member's reader serial when it loads.
        click(dashboard, R.id.mpos);
        mPOSCredoMain mpos = Flow.next(dashboard, mPOSCredoMain.class);
        assertEquals("CRD-7731-0042", text(mpos, R.id.deviceserial));
        AepsScreens.choose(mpos, R.id.txntype, 1);
        // 25000000000 is larger than an int can hold (2147483647); the screen refuses it with a
        // toast and starts nothing.
        type(mpos, R.id.amount, "25000000000");
        click(mpos, R.id.proceed);
        assertEquals("Please Enter Valid Amount", AepsScreens.toast());
        type(mpos, R.id.amount, "1500");
        click(mpos, R.id.proceed);
        // The payment SDK's activity is matched by class name only, because the app hands off to
        // it with an explicit intent.
        Intent sent = AepsScreens.askedFor(mpos, "in.raltevik.payment.sdk.PaymentActivity").intent;
        // Spinner position 1 leads to TRANSACTION_TYPE 0, the type of the seeded "Sale" option.
        assertEquals(0, sent.getIntExtra("TRANSACTION_TYPE", -1));
        // 1500 rupees go out as 150000, that is, the amount times 100.
        assertEquals(150000, sent.getIntExtra("AMOUNT", 0));
        // TRANSACTION_COMPLETED with an rrn and an amount is what the status screen turns into
        // "Transaction Successful" and "1500.0".
        shadowOf(mpos).receiveResult(sent, in.raltevik.payment.sdk.RaltevikPaymentConstants.TRANSACTION_COMPLETED,
                new Intent().putExtra("rrn", "812345678901").putExtra("amount", "1500.0"));
        mPOSStatus status = Flow.next(mpos, mPOSStatus.class);
        assertEquals("Transaction Successful", text(status, R.id.transstatus));
        assertEquals("1500.0", text(status, R.id.transamount));
    }

    /**
     * The clicks trace the form's check order: the transaction type is checked before the amount
     * or remarks, the remarks before any request, and the 100 to 10000 range only by the server.
     */
    @Test
    public void microAtmChecksTheFormAndTheServerRefusesAnAmountOutOfRange() {
        Dashboard dashboard = Flow.login("9876543210", "secret1");
        click(dashboard, R.id.icicimatm);
        FingpayMainActivity form = Flow.next(Flow.next(dashboard, FingPayGetLocation.class), FingpayMainActivity.class);
        type(form, R.id.mobileno, "9812345678");
        click(form, R.id.finalpayment);
        assertEquals("Please Select Transaction Type", AepsScreens.toast());
        AepsScreens.choose(form, R.id.txntype, 1);
        type(form, R.id.amount, "50");
        click(form, R.id.finalpayment);
        assertEquals("Please Enter Remarks", AepsScreens.toast());
        type(form, R.id.remarks, "rent");
        click(form, R.id.finalpayment);
        // The range refusal arrives after a server round trip, so it is waited for rather than
        // read at once; the form then finishes.
        AepsScreens.waitForToast("Amount must be between 100 and 10000");
        assertEquals(true, form.isFinishing());
    }
}
