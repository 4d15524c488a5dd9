/*
 * Shows the outcome of an eKYC transaction, taken from the launching intent's "status", "aadhar"
 * and "datetime" extras, and picks the icon and text colour from keywords in the status text.
 * Sharing captures the relativelay layout as a bitmap, saves it with saveBitmap and sends it with
 * shareIt; both methods branch on the same Android version, because saveBitmap fills imageUri or
 * imagePath and shareIt reads it. Printing lists the paired printers and connects to the chosen
 * one. It then prints a three-line slip through CallmentationPrinter when the printer name
 * contains "MT", or through CallBluPrintDevice otherwise, by first setting their static HeaderName
 * and contextString fields. Done and Back both return the status as the "value" result extra and
 * finish DashBoard_eKYC.fa along with this screen.
 */
package com.studio.eKYC;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.studio.eKYC.MentationPrinter.CallmentationPrinter;
import com.studio.eKYC.NetworkUtility.InternetDialog;
import com.studio.eKYC.Pinterfiles_Library.AEMPrinter;
import com.studio.eKYC.Pinterfiles_Library.AEMScrybeDevice;
import com.studio.eKYC.Pinterfiles_Library.CallBluPrintDevice;
import com.studio.eKYC.Pinterfiles_Library.IAemScrybe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class TransactionStatus_eKYC extends AppCompatActivity {
    TextView resstatus, datetime, txt3, aadharno, typesel, status, txt7;
    /**
     * Filled from the intent extras in onCreate and reused for the printed slip; each is null when
     * its extra is absent.
     */
    String aadhar, txn_mode, datetimestring, statusstring;
    ImageView imageresponse, share, print;
    Button done;
    /**
     * Set by saveBitmap below Android 10 and reset to null when writing fails, so that shareIt can
     * report the failure.
     */
    File imagePath;
    AEMScrybeDevice m_AemScrybeDevice;
    Context ctx = this;
    /**
     * Set by saveBitmap on Android 10 and later; it stays null if the MediaStore insert fails.
     */
    Uri imageUri = null;
    /**
     * Starts false; an IOException from connectToPrinter leaves the value from the previous
     * attempt in place.
     */
    private boolean connectPrinterBool;


    // Bluetooth Print Attributes
    AEMPrinter m_AemPrinter = null;
    /**
     * Replaced by getPairedPrinters each time print is tapped with Bluetooth on; the dialog's
     * "which" index refers to this list.
     */
    ArrayList<String> printerList = new ArrayList<String>();
    /**
     * Holds the name part of the chosen entry; whether it contains "MT" decides which print path
     * is used.
     */
    private String BlutoothPrinter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_status__ae_pslibrary);

        getSupportActionBar().setTitle("eKYC Status");


        // The discovery callback does nothing, because only already-paired printers are offered,
        // through getPairedPrinters.
        IAemScrybe iAemScrybe = new IAemScrybe() {
            @Override
            public void onDiscoveryComplete(ArrayList<String> aemPrinterList) {

            }
        };

        m_AemScrybeDevice = new AEMScrybeDevice(iAemScrybe);

        CallmentationPrinter callmentationPrinter = new CallmentationPrinter(this);
        // Initialised once here; the print dialog listener captures this instance for the "MT"
        // path.
        callmentationPrinter.Init();

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {

            }

            // Denying any of the requested permissions shows the denied list and closes the
            // screen; granting needs no extra step.
            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(TransactionStatus_eKYC.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
                finish();
            }
        };

        new TedPermission(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .check();

        share = findViewById(R.id.share);

        imageresponse = findViewById(R.id.imageresponse);
        datetime = findViewById(R.id.datetime);
        aadharno = findViewById(R.id.aadharno);
        typesel = findViewById(R.id.typesel);
        status = findViewById(R.id.status);
        resstatus = findViewById(R.id.resstatus);
        txt3 = findViewById(R.id.txt3);
        txt7 = findViewById(R.id.txt7);
        print = findViewById(R.id.print);

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_semibold.ttf");
        resstatus.setTypeface(face);
        datetime.setTypeface(face);
        txt3.setTypeface(face);
        aadharno.setTypeface(face);
        typesel.setTypeface(face);
        status.setTypeface(face);
        txt7.setTypeface(face);

        // The order matters: the screenshot must be saved before shareIt reads the uri or file
        // that saveBitmap produced.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap;
                bitmap = takeScreenshot();
                TransactionStatus_eKYC.this.saveBitmap(bitmap);
                TransactionStatus_eKYC.this.shareIt();
            }
        });

        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // A device with no Bluetooth gets a null adapter, and the tap then does
                    // nothing.
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                    if (bluetoothAdapter != null) {
                        if (!bluetoothAdapter.isEnabled()) {
                            Toast.makeText(ctx, "Seems like Device is not Connected to any Bluetooth Network. \n Connect Device First.", Toast.LENGTH_LONG).show();

                            // Open the system Bluetooth settings screen
                            Intent i = new Intent(Intent.ACTION_MAIN, null);
                            i.addCategory(Intent.CATEGORY_LAUNCHER);
                            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
                            i.setComponent(cn);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);

                        } else {
                            // The list is read fresh on every tap, so printers paired since the
                            // last tap appear in it.
                            printerList = m_AemScrybeDevice.getPairedPrinters();
                            AlertDialog.Builder builder = new AlertDialog.Builder(TransactionStatus_eKYC.this);
                            builder.setTitle("Choose Paired Printer");

                            ArrayAdapter<String> adapter
                                    = new ArrayAdapter<String>(
                                    TransactionStatus_eKYC.this, android.R.layout.select_dialog_singlechoice, printerList);

                            builder.setAdapter(adapter,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Each entry holds the printer name, then a space and the address wrapped in one leading and one trailing character
                                            TransactionStatus_eKYC.this.BlutoothPrinter
                                                    = printerList.get(which).substring(
                                                    0, printerList.get(which).lastIndexOf(" "));

                                            // Takes everything from the last space to the end, so
                                            // the result still starts with that space and the
                                            // wrapping characters.
                                            String printerAddress
                                                    = printerList.get(which).substring(
                                                    printerList.get(which).lastIndexOf(" "),
                                                    printerList.get(which).length());

                                            // Drops the space, the leading character and the
                                            // trailing one. For example, "Printer1
                                            // (00:11:22:33:44:55)" gives the name "Printer1" and
                                            // the suffix " (00:11:22:33:44:55)" of length 20, and
                                            // substring(2, 19) yields "00:11:22:33:44:55". A name
                                            // that contains spaces keeps everything before the
                                            // last space.
                                            printerAddress = printerAddress.substring(
                                                    2, printerAddress.length() - 1);
                                            try {


                                                // Connects by the name part; the parsed address is
                                                // used only on the "MT" path.
                                                connectPrinterBool = m_AemScrybeDevice.connectToPrinter(BlutoothPrinter);


                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            if (connectPrinterBool) {
                                                m_AemPrinter = m_AemScrybeDevice.getAemPrinter();
                                                Toast.makeText(getApplicationContext(), "Printer connected", Toast.LENGTH_SHORT).show();


                                                // A case-sensitive check for "MT" anywhere in the
                                                // printer name.
                                                if (BlutoothPrinter.contains("MT")) {
                                                    CallmentationPrinter.HeaderName = "eKYC Status";
                                                    // The static fields must be set before
                                                    // callPrinterConnect, which prints whatever they
                                                    // hold at that point.
                                                    CallmentationPrinter.contextString = "Status     :" + statusstring
                                                            + "\n" +
                                                            "Aadhar No. :" + aadhar + "\n" +
                                                            "Date       :" + datetimestring;


                                                    // On this path the printer is reached again by its
                                                    // address; m_AemPrinter is not passed.
                                                    callmentationPrinter.callPrinterConnect(printerAddress, TransactionStatus_eKYC.this);

                                                } else {


                                                    CallBluPrintDevice callBluPrintDevice = new CallBluPrintDevice(ctx);
                                                    CallBluPrintDevice.HeaderName = " eKYC Status";
                                                    CallBluPrintDevice.contextString = "Status     :" + statusstring
                                                            + "\n" +
                                                            "Aadhar No. :" + aadhar + "\n" +
                                                            "Date       :" + datetimestring;
                                                    // On this path the slip goes through the AEM printer
                                                    // obtained just above from the successful
                                                    // connection.
                                                    callBluPrintDevice.callVriddhiDevice(m_AemPrinter);
                                                }

                                            } else {
                                                Toast.makeText(getApplicationContext(), "Getting Error while connecting to Bluetooth", Toast.LENGTH_SHORT).show();
                                            }
                                            // The dialog is dismissed whether the connection
                                            // succeeded or failed.
                                            dialog.dismiss();

                                        }
                                    });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        done = findViewById(R.id.done);
        done.setTypeface(face);


        // If the status extra is missing, toLowerCase throws, and the catch below leaves the icon
        // and all three texts unset.
        try {
            statusstring = getIntent().getStringExtra("status");
            aadhar = getIntent().getStringExtra("aadhar");
            datetimestring = getIntent().getStringExtra("datetime");


            // Checked in order on the lower-cased status. "success" and "submitted" give the tick
            // in green, while "failed" and "fail" give the cross in red. Any other text gets the
            // pending icon, also in red. For example, "Transaction Failed" matches "failed".
            if (getIntent().getStringExtra("status").toLowerCase().contains("success")) {
                imageresponse.setImageResource(R.drawable.right);
                status.setTextColor(Color.parseColor("#FF0C8C39"));
                status.setText(statusstring);

            } else if (getIntent().getStringExtra("status").toLowerCase().contains("submitted")) {
                imageresponse.setImageResource(R.drawable.right);
                status.setTextColor(Color.parseColor("#FF0C8C39"));
                status.setText(statusstring);
            } else if (getIntent().getStringExtra("status").toLowerCase().contains("failed")) {
                imageresponse.setImageResource(R.drawable.wrong);
                status.setTextColor(Color.parseColor("#FFE71515"));
                status.setText(statusstring);

            } else if (getIntent().getStringExtra("status").toLowerCase().contains("fail")) {
                imageresponse.setImageResource(R.drawable.wrong);
                status.setTextColor(Color.parseColor("#FFE71515"));
                status.setText(statusstring);


            } else {
                imageresponse.setImageResource(R.drawable.pendingkycsdk);
                status.setTextColor(Color.parseColor("#FFE71515"));
                status.setText(statusstring);
            }

            aadharno.setText(aadhar);
            datetime.setText(datetimestring);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Done exits the same way as onBackPressed, so a change to one should be made in the
        // other.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent is reused as the result, with "value" set to the same
                // status string the screen shows.
                Intent result = getIntent();
                result.putExtra("value", getIntent().getStringExtra("status"));
                setResult(RESULT_OK, result);

                DashBoard_eKYC.fa.finish();
                finish();

            }
        });


    }


    /**
     * Queries only the DATA column for the uri and returns its value from the first row. The
     * cursor is closed in the finally block even when the lookup throws, and the query is expected
     * to return at least one row.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Needs m_AemPrinter from a successful connection. It feeds two carriage returns before the
     * image and four after it, and an IOException from any of these calls only shows a toast.
     */
    protected void RasterBT(Bitmap bitmap) {
        try {
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.printImage(bitmap, getApplicationContext(), ((byte) 99));
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();

        } catch (IOException e) {
            Toast.makeText(ctx, "Something Went Wrong...!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the view's drawing-cache bitmap rather than a new copy; the share flow hands it
     * straight to saveBitmap.
     */
    public Bitmap takeScreenshot() {


        RelativeLayout relativeLayout = findViewById(R.id.relativelay);

        relativeLayout.setDrawingCacheEnabled(true);

        relativeLayout.buildDrawingCache();

        Bitmap bitmap = relativeLayout.getDrawingCache();

        return bitmap;

    }


    /**
     * On Android 10 and later, a new MediaStore row is created under Pictures with a
     * millisecond-stamped name, and its uri is kept in imageUri for sharing. Earlier versions
     * write one fixed screenshot.png in the app's cache, so each save overwrites the previous
     * one.
     */
    public void saveBitmap(Bitmap bitmap) {


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            imageUri = null;
            ContentResolver resolver = ctx.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // The millisecond timestamp keeps each display name distinct, so earlier screenshots
            // are not replaced.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "screen" + System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator);
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            // A failed insert is logged and the method returns with imageUri still null, and
            // shareIt then shows its failure toast.
            if (imageUri == null) {
                try {
                    throw new IOException("Failed to create new MediaStore record.");

                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                OutputStream fos = resolver.openOutputStream(imageUri);

                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();

                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {

            imagePath = new File(ctx.getCacheDir(), "screenshot.png");
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

            } catch (FileNotFoundException e) {
                Log.e("GREC", e.getMessage(), e);
                // Reset to null so that shareIt reports the failure instead of sharing a missing
                // or partial file.
                imagePath = null;
            } catch (IOException e) {

                Log.e("GREC", e.getMessage(), e);
                imagePath = null;


            }
        }
    }

    /**
     * The branch must match saveBitmap. Android 10 and later share the MediaStore uri, API 24 to
     * 28 wraps imagePath with FileProvider, and so do older versions, without the VM policy.
     */
    private void shareIt() {
        // This check follows the same version test as saveBitmap, so it reads whichever field that
        // method filled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? imageUri == null : imagePath == null) {
            Toast.makeText(ctx, "Unable to save the screenshot.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setDataAndType(imageUri, "image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "eKYC Status");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

            startActivity(Intent.createChooser(sharingIntent, "Share via"));

        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Installs a VM policy with no checks enabled, which replaces any VM policy set
            // earlier in the process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // The authority must match a FileProvider declared for this package whose paths cover
            // the cache directory; otherwise getUriForFile throws.
            Uri phototUri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setDataAndType(phototUri, "image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "eKYC Status");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, phototUri);

            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else {
            // Older versions set only the type and the stream extra, with no data uri and no
            // activity flags.
            Uri uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setType("image/*");

            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "eKYC Status");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }
    }

    /**
     * Returns the same result as Done and does not call super, because finish closes the screen
     * itself.
     */
    @Override
    public void onBackPressed() {

        Intent result = getIntent();
        result.putExtra("value", getIntent().getStringExtra("status"));
        setResult(RESULT_OK, result);

        DashBoard_eKYC.fa.finish();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connectivity is checked again every time the screen resumes, not only when it is first
        // created.
        new InternetDialog(this).getInternetStatus();
    }

}
