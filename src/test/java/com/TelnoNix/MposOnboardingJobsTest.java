/*
 * Runs the mPOS merchant onboarding that the Dashboard's mPOS tile starts for a member with no
 * reader. Setup grants the device's permissions and registers a camera component for
 * ACTION_IMAGE_CAPTURE. openDocuments signs in and walks the personal and address screens to the
 * document upload. photograph then plays the camera for each document, and the tests check either
 * the submitted registration or the validation toasts.
 */
package com.TelnoNix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import backend.Backend;

import com.studio.IRCTCSDK.AddressBankInformation;
import com.studio.IRCTCSDK.CredoMerchant.CredoFetchLocation;
import com.studio.IRCTCSDK.DashBoard_IRCTC;
import com.studio.IRCTCSDK.IRCTCResponseStatus;
import com.studio.IRCTCSDK.UploadDocuments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The library's mPOS merchant onboarding (documents) the Dashboard's mPOS tile starts for an unregistered member. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MposOnboardingJobsTest.FileImageDecoder.class)
public class MposOnboardingJobsTest {
    /**
     * The device's image decoder for a photo a FileProvider hands out (ImageView.setImageURI):
     * Robolectric's legacy ImageDecoder shadow decodes streams but not file descriptors.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Applies only from API 30. It wraps the descriptor in a FileInputStream and passes it to
         * the stream overload with a 16384-byte buffer, so photos given by descriptor decode like
         * streams.
         */
        @Implementation(minSdk = 30)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
            return nCreate(new FileInputStream(fd), new byte[16384], preferAnimation, src);
        }
    }

    /**
     * Set by openDocuments and read later by returnResult, so openDocuments must run first in each
     * test.
     */
    Dashboard dashboard;

    @Before
    public void startBackend() {
        Backend.reset();
        LibraryScreens.device();
        // Registers a component with a DEFAULT-category filter for ACTION_IMAGE_CAPTURE, so the
        // screen's camera intent resolves to an installed activity.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    UploadDocuments openDocuments() {
        dashboard = Flow.login("9876543210", "secret1");
        DashBoard_IRCTC personal = LibraryScreens.open(dashboard, R.id.mpos, CredoFetchLocation.class, DashBoard_IRCTC.class);
        // The PAN number shown on the personal screen is expected to come from the member's
        // backend record.
        assertEquals("ABCPA1234K", Flow.text(personal, R.id.panno));
        Flow.click(personal, R.id.proceed);
        AddressBankInformation address = Flow.next(personal, AddressBankInformation.class);
        Flow.click(address, R.id.proceed);
        return Flow.next(address, UploadDocuments.class);
    }

    /** Takes a document's photo: the camera writes a picture to the screen's file and answers OK. */
    static void photograph(UploadDocuments docs, int button, int note) throws Exception {
        Flow.click(docs, button);
        // Waits for any showing dialog and clicks the list's first entry, which must be the one
        // that starts the camera.
        ListView options = ((AlertDialog) LibraryScreens.sheet(0)).getListView();
        options.performItemClick(options.getChildAt(0), 0, 0);
        Intent[] asked = new Intent[1];
        // Each poll takes one started intent; intents that are not an image capture are dropped
        // while waiting.
        Flow.waitFor("camera", () -> (asked[0] = shadowOf(docs).getNextStartedActivity()) != null
                && MediaStore.ACTION_IMAGE_CAPTURE.equals(asked[0].getAction()));
        Uri output = asked[0].getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The 64x48 JPEG is written under the Pictures directory, using the last path segment of
        // the EXTRA_OUTPUT URI as the file name, so it lands where the screen expects its photo.
        try (OutputStream out = new FileOutputStream(new File(docs.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()))) {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // The result carries no data, because the screen reads the picture from its own output
        // file.
        shadowOf(docs).receiveResult(asked[0], Activity.RESULT_OK, null);
        // Each document's note text changes once the upload succeeds, so uploads run one at a time
        // before the next photo.
        Flow.waitFor("upload", () -> Flow.text(docs, note).contains("Uploaded Successfully"));
    }

    @Test
    public void documentsAreUploadedAndTheRegistrationIsSubmitted() throws Exception {
        UploadDocuments docs = openDocuments();
        Flow.type(docs, R.id.imeino, "490154203237518");
        photograph(docs, R.id.btpanproof, R.id.panphototext);
        photograph(docs, R.id.btaadharcopyproof, R.id.aadharcopytext);
        photograph(docs, R.id.btregformproof, R.id.regformtext);
        Flow.click(docs, R.id.proceed);
        IRCTCResponseStatus result = Flow.next(docs, IRCTCResponseStatus.class);
        assertEquals("Registration Submitted Successfully. It is under review.", Flow.text(result, R.id.status));
        Flow.click(result, R.id.done);
        // The result is handed back to the Dashboard as if CredoFetchLocation had returned; the
        // Dashboard then shows the status text as a toast.
        LibraryScreens.returnResult(dashboard, CredoFetchLocation.class, result);
        assertEquals("Registration Submitted Successfully. It is under review.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void documentsNeedAValidImeiAndEveryDocument() {
        UploadDocuments docs = openDocuments();
        Flow.click(docs, R.id.proceed);
        assertEquals("Please Enter IMEI Number", ShadowToast.getTextOfLatestToast());
        // The refused and the accepted IMEI differ only in their last digit.
        Flow.type(docs, R.id.imeino, "490154203237519");
        Flow.click(docs, R.id.proceed);
        assertEquals("Please Enter Valid IMEI Number", ShadowToast.getTextOfLatestToast());
        Flow.type(docs, R.id.imeino, "490154203237518");
        Flow.click(docs, R.id.proceed);
        assertEquals("Please Select PAN Image", ShadowToast.getTextOfLatestToast());
    }
}
