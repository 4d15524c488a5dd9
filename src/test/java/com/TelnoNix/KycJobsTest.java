/*
 * Drives the KYC form chain under Robolectric against an in-process Backend, which is reset before
 * each test with the password member marked as lacking KYC. The full-flow test logs in and reaches
 * the location screen, then steps one to three, the processing screen and the dashboard, and
 * finally reads the stored KYC record. The pick helper chooses spinner entries by label, and the
 * photo helper plays the camera app by writing a JPEG into the file the capture screen asks for.
 * Two shadows change framework behaviour: the geocoder returns one fixed address line, and the
 * image decoder reads file descriptors as streams. The last test opens each step directly with
 * extras to check its refusal toasts and the server's refusal of missing documents.
 */
package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.Spinner;

import backend.Backend;

import com.TelnoNix.KYCProcess.KycGetLocation;
import com.TelnoNix.KYCProcess.Kyc_Step1;
import com.TelnoNix.KYCProcess.Kyc_Step2;
import com.TelnoNix.KYCProcess.Kyc_Step3;
import com.TelnoNix.KYCProcess.OpenCamreAPI;
import com.TelnoNix.KYCProcess.ProcessingActivity;
import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The sign-in's KYC form chain, from a login whose member has no KYC yet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {KycJobsTest.HostGeocoder.class, KycJobsTest.FileImageDecoder.class})
public class KycJobsTest {
    // Replaced in each test by Backend.reset(); tests read its store to see what the app sent,
    // such as records under "kyc" and "kycimages".
    private Backend backend;

    /** The device's geocoder (a host service) knows the fix's street address. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Ignores the coordinates and the max count and always returns a one-element list, so step
         * one can be awaited until its current-location field holds that line.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Connaught Place, New Delhi");
            return Collections.singletonList(address);
        }
    }

    /** Robolectric decodes no image from a file descriptor (an ImageView shows a photo's file Uri): read it as a stream. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Wraps the descriptor in a FileInputStream and delegates to the stream overload with an
         * 8192-byte buffer, so the JPEG written by photo() decodes when a screen shows it.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source) {
            return nCreate(new FileInputStream(fd), new byte[8192], animated, source);
        }
    }

    @Before
    public void startBackend() {
        // Must come before the member edit, because reset gives a fresh store; setting "ipe_kyc"
        // to "0" is what routes this member's login into the KYC chain.
        backend = Backend.reset();
        backend.store.memberBy("Mobile", "9876543210").addProperty("ipe_kyc", "0");
        // FileProvider keeps the file roots of the first test that used it (another test's temp dirs).
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        AepsScreens.located();
    }

    // Both waits poll through Flow.waitFor. The loop treats a null adapter as "not yet" and
    // returns false so the poll retries; a label that never appears leaves the wait to fail rather
    // than selecting anything. The second wait returns only once the spinner reports the label as
    // its selected item, and the flow test calls it in order state, district, bank.
    private static void pick(Activity screen, int spinnerId, String label) {
        Spinner spinner = screen.findViewById(spinnerId);
        Flow.waitFor(label, () -> {
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                if (label.equals(spinner.getAdapter().getItem(i))) {
                    Flow.select(spinner, i);
                    return true;
                }
            }
            return false;
        });
        Flow.waitFor(label + " picked", () -> label.equals(spinner.getSelectedItem()));
    }

    /** Taps a photo button: the capture screen asks the camera app (the host), which writes a photo. */
    private static void photo(Kyc_Step3 step3, int button) throws Exception {
        step3.findViewById(button).performClick();
        // Takes the intent step three started for a result; the same intent is later used to
        // deliver the capture screen's result back to step three.
        Intent toCapture = shadowOf(step3).getNextStartedActivityForResult().intent;
        OpenCamreAPI.CaptureActivity capture = Robolectric.buildActivity(OpenCamreAPI.CaptureActivity.class, toCapture).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The file name is the Uri's last path segment, placed in the app's external pictures
        // directory, so this relies on the capture screen's provider Uri ending with the file name
        // it will read.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(capture.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(photo)) {
            // An 8x8 blank bitmap compressed at quality 90 is enough for the app to have a real
            // JPEG to decode and upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // Forwards whatever code and data the capture screen set after the camera result, rather
        // than a fixed RESULT_OK.
        shadowOf(step3).receiveResult(toCapture, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void loginWithoutKycLeadsThroughTheKycFormsToTheDashboard() throws Exception {
        Login login = LoginFlowTest.loginScreen();
        LoginFlowTest.submit(login, "9876543210", "secret1");
        // The login first opens the location screen, which then opens step one; each Flow.next
        // call returns the started screen of the given class.
        Kyc_Step1 step1 = Flow.next(Flow.next(login, KycGetLocation.class), Kyc_Step1.class);
        // The full name is not typed here: step one fills it for the logged-in member.
        assertEquals("Asha Retail", Flow.text(step1, R.id.fullname));
        // The address arrives asynchronously from the geocoder shadow, so the test polls before
        // typing the other fields.
        Flow.waitFor("address", () -> Flow.text(step1, R.id.locationcurrent).contains("Connaught Place"));
        Flow.type(step1, R.id.alternatemobile, "9812345678");
        Flow.type(step1, R.id.address, "12 Main Road, New Delhi");
        Flow.click(step1, R.id.proceed);

        Kyc_Step2 step2 = Flow.next(step1, Kyc_Step2.class);
        // Entries are picked in this order: state, then district, then bank.
        pick(step2, R.id.statespinner, "Maharashtra");
        pick(step2, R.id.districtspinner, "Pune");
        pick(step2, R.id.bankspinner, "HDFC Bank");
        // The PAN is typed in lower case; the final assertion expects the stored value in upper
        // case.
        Flow.type(step2, R.id.panno, "abcde1234f");
        Flow.type(step2, R.id.aadharno, "123412341234");
        Flow.type(step2, R.id.accountno, "001122334455");
        Flow.click(step2, R.id.proceed);

        Kyc_Step3 step3 = Flow.next(step2, Kyc_Step3.class);
        // One capture round per document button, run sequentially, since each round reads the next
        // pending intent of step three.
        for (int button : new int[]{R.id.btpanproofpan, R.id.btpanproofaadharfront, R.id.btpanproofaadharback, R.id.btpanproofself}) {
            photo(step3, button);
        }
        // The four uploads answer on their own threads: proceed once each row shows its reply.
        Flow.waitFor("uploads", () -> java.util.stream.IntStream.of(R.id.panuploadtext, R.id.aadharfrontuploadtext, R.id.aadharbackuploadtext,
                R.id.selfuploadtext).allMatch(id -> "Image uploaded successfully".equals(Flow.text(step3, id)))
                && backend.store.records("kycimages").size() == 4);
        // Typed only after the uploads wait, which needs both the four success texts and four
        // stored image records.
        Flow.type(step3, R.id.shopaddress, "Shop 4, Market Road, Pune");
        ((CheckBox) step3.findViewById(R.id.terms)).setChecked(true);
        // The terms box is ticked first, so proceeding passes step three's checks.
        Flow.click(step3, R.id.proceed);

        ProcessingActivity done = Flow.next(step3, ProcessingActivity.class);
        // The processing screen submits on its own; the heading changes once the server answers.
        Flow.waitFor("submitted", () -> "KYC data submitted successfully".equals(Flow.text(done, R.id.successheading)));
        Flow.click(done, R.id.done);
        Flow.next(done, Dashboard.class);
        // Reads the first "kyc" record. The fields are joined into one string, so a single
        // assertion reports all five: the upper-cased PAN, the ids stored for the picked state,
        // district and bank (not their labels), and the shop address.
        JsonObject kyc = backend.store.records("kyc").get(0).getAsJsonObject();
        assertEquals("ABCDE1234F 2 22 2 Shop 4, Market Road, Pune", kyc.get("PanNumber").getAsString() + " " + kyc.get("stateid").getAsString()
                + " " + kyc.get("DistrictID").getAsString() + " " + kyc.get("BankID").getAsString() + " " + kyc.get("ShopAddress").getAsString());
    }

    // The first login leaves a session behind; relaunching Splash must reach the location screen
    // again and leave the login's progress dialog, read by reflection from its "dialog" field, no
    // longer showing.
    @Test
    public void aSavedSessionWithoutKycOpensTheKycFormAndClosesTheWaitDialog() {
        Login login = LoginFlowTest.loginScreen();
        LoginFlowTest.submit(login, "9876543210", "secret1");
        // Waits until the first login has started the location screen, so the relaunch below
        // begins from the state that login left.
        Flow.waitFor("KYC form", () -> LoginFlowTest.started(login, KycGetLocation.class));
        Login restored = Flow.next(Robolectric.buildActivity(Splash.class).setup().get(), Login.class);
        Flow.next(restored, KycGetLocation.class);
        assertFalse(((Dialog) ReflectionHelpers.getField(restored, "dialog")).isShowing());
    }

    @Test
    public void kycFormsRefuseMissingFieldsAndTheServerRefusesMissingDocuments() {
        // Extras that each step reads when built directly: the lat and lon strings, an empty
        // remark and lock1 "0". The same Intent is reused and extended for the later screens.
        Intent extras = new Intent().putExtra("lat", "28.63").putExtra("lon", "77.22").putExtra("remark", "").putExtra("lock1", "0");
        Kyc_Step1 step1 = Robolectric.buildActivity(Kyc_Step1.class, extras).setup().get();
        Flow.type(step1, R.id.fullname, "Asha Retail");
        // Five digits are too few, so step one refuses with the alternate-mobile toast before any
        // other check shown here.
        Flow.type(step1, R.id.alternatemobile, "98123");
        Flow.click(step1, R.id.proceed);
        assertEquals("Please Enter Valid Alternate Mobile No.", ShadowToast.getTextOfLatestToast());

        Kyc_Step2 step2 = Robolectric.buildActivity(Kyc_Step2.class, extras).setup().get();
        // Proceeding with nothing picked gives the state toast first.
        Flow.click(step2, R.id.proceed);
        assertEquals("Please Select State", ShadowToast.getTextOfLatestToast());

        // Adds an empty photo file name and lock2 "0"; with no photos taken, the self-photo toast
        // is the one shown.
        Kyc_Step3 step3 = Robolectric.buildActivity(Kyc_Step3.class, extras.putExtra("filename_photo", "").putExtra("lock2", "0")).setup().get();
        Flow.click(step3, R.id.proceed);
        assertEquals("Please Select Self Photo", ShadowToast.getTextOfLatestToast());

        // Writes a logged-in session for member code MC1001, so the processing screen submits as
        // that member.
        LoginFlowTest.prefs().edit().putString("mcode", "MC1001").putString("logged", "logged").commit();
        // The PAN image names a file with no stored upload, which makes the backend refuse with
        // the documents-missing message shown below.
        ProcessingActivity refused = Robolectric.buildActivity(ProcessingActivity.class, extras.putExtra("panno", "ABCDE1234F")
                .putExtra("panimage", "none.jpg")).setup().get();
        Flow.waitFor("refusal", () -> "KYC submission failed: documents missing".equals(Flow.text(refused, R.id.successheading)));
        Flow.click(refused, R.id.done);
        // After a refusal, done returns to the login screen and the "logged" key is removed from
        // the preferences.
        Flow.next(refused, Login.class);
        assertFalse(LoginFlowTest.prefs().contains("logged"));
    }
}
