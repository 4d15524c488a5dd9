/*
 * Shows the result of an AePS transaction that another screen passes in as intent extras, and lets
 * the user share a screenshot of it or print it as a receipt on a paired Bluetooth printer.
 * onCreate reads every extra into string fields once, fills the views, picks an icon and colour
 * from the status text, and wires the share, done and print buttons. The print dialog reuses those
 * same string fields to build the receipt text. Sharing is a fixed sequence in which saveBitmap
 * leaves either imageUri or imagePath set for shareIt to read. Both the done button and back
 * navigation return the status to the caller as the "value" extra.
 */
package com.studio.eKYC.FinoAEPS;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.studio.eKYC.MentationPrinter.CallmentationPrinter;
import com.studio.eKYC.Pinterfiles_Library.AEMPrinter;
import com.studio.eKYC.Pinterfiles_Library.AEMScrybeDevice;
import com.studio.eKYC.Pinterfiles_Library.CallBluPrintDevice;
import com.studio.eKYC.Pinterfiles_Library.IAemScrybe;
import com.studio.eKYC.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class FinoAePSTransactionStatus extends AppCompatActivity {
    /**
     * Created in onCreate with an empty discovery callback. Only its paired-printer list and its
     * connect call are used, both from the print dialog.
     */
    AEMScrybeDevice m_AemScrybeDevice;
    private String BlutoothPrinter;
    /**
     * Result of the last connectToPrinter call. If that call throws IOException, the field keeps
     * the value it held before.
     */
    private boolean connectPrinterBool;
    Button done;
    LinearLayout ll, transidlayout;
    ImageView logo, imageresponse, print;
    TextView datetime, accountno, balance, aadharno, bankname, bankrrn;
    /**
     * Pre-API-29 screenshot file, written by saveBitmap and read by shareIt. saveBitmap sets it to
     * null when writing fails, which is the signal shareIt checks.
     */
    File imagePath;
    LinearLayout amountlay;

    String status1, ClientTransactionIDstring;
    TextView status, resstatus, typesel, amount, clienttxnid;
    String statusstring, amounttxn, aadhar, banknamestring, account_no, txn_mode, bankrrnstring, balancestring, datetimestring;
    /**
     * The activity itself, kept as a Context for toasts, dialogs, the content resolver and the
     * FileProvider lookups.
     */
    Context ctx = this;
    byte[] byteArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fino_ae_pstransaction_status);
        getSupportActionBar().setTitle("Fino AePS Response");

        // The "logo" extra must be present. A missing extras bundle or byte array would throw
        // here, before any view is set up.
        byte[] byteArray = this.getIntent().getExtras().getByteArray("logo");
        this.byteArray = byteArray;
        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        ll = (LinearLayout) findViewById(R.id.ll);
        datetime = (TextView) findViewById(R.id.datetime);
        imageresponse = (ImageView) findViewById(R.id.imageresponse);
        accountno = (TextView) findViewById(R.id.accountno);
        amount = (TextView) findViewById(R.id.amount);
        amountlay = (LinearLayout) findViewById(R.id.amountlay);
        aadharno = (TextView) findViewById(R.id.aadharno);
        bankname = (TextView) findViewById(R.id.bankname);
        bankrrn = (TextView) findViewById(R.id.bankrrn);
        balance = (TextView) findViewById(R.id.balance);
        typesel = (TextView) findViewById(R.id.typesel);
        status = (TextView) findViewById(R.id.status);
        done = (Button) findViewById(R.id.done);

        logo = (ImageView) findViewById(R.id.logo);
        logo.setImageBitmap(bmp);
        // The discovery callback is left empty because the printer list comes from already paired
        // devices, not from a scan.
        this.m_AemScrybeDevice = new AEMScrybeDevice(new IAemScrybe() {
            @Override
            public void onDiscoveryComplete(ArrayList<String> arrayList) {
            }
        });
        // Initialised once here and captured by the print dialog listener, which hands it the
        // device address when the chosen printer name contains "MT".
        final CallmentationPrinter callmentationPrinter = new CallmentationPrinter(this);
        callmentationPrinter.Init();

        resstatus = (TextView) findViewById(R.id.resstatus);
        clienttxnid = (TextView) findViewById(R.id.clienttxnid);
        transidlayout = (LinearLayout) findViewById(R.id.transidlayout);
        // The client transaction ID row is always made visible on this screen.
        transidlayout.setVisibility(View.VISIBLE);

        // Every detail is copied into a field so that the print dialog, which runs later, can
        // rebuild the receipt from the same values shown on screen.
        statusstring = getIntent().getStringExtra("status");
        amounttxn = getIntent().getStringExtra("amounttxn");
        aadhar = getIntent().getStringExtra("aadhar");
        banknamestring = getIntent().getStringExtra("bankname");
        account_no = getIntent().getStringExtra("account_no");
        txn_mode = getIntent().getStringExtra("txn_mode");
        bankrrnstring = getIntent().getStringExtra("bankrrn");
        balancestring = getIntent().getStringExtra("balance");
        datetimestring = getIntent().getStringExtra("datetime");
        status1 = getIntent().getStringExtra("status1");
        ClientTransactionIDstring = getIntent().getStringExtra("ClientTxnId");
        print = (ImageView) findViewById(R.id.print);

        // The secondary status is shown under a fixed label on its own line.
        resstatus.setText("Response Status\n" + status1);
        clienttxnid.setText(ClientTransactionIDstring);

        // The checks run in order and the first match wins. Only the "success" test ignores case,
        // while "Submit", "Failed", "Fail" and "Cancel" must match exactly. So "SUCCESS" and
        // "Request Submitted" turn green, "Txn Failed" and "User Cancelled" turn red, and anything
        // else, such as "Pending", gets the yellow pending icon. The "status" extra must be
        // present, because toLowerCase on a null throws.
        if (getIntent().getStringExtra("status").toLowerCase().contains("success")) {
            imageresponse.setImageResource(R.drawable.right);
            status.setTextColor(Color.parseColor("#FF0C8C39"));
            status.setText(statusstring);
        } else if (getIntent().getStringExtra("status").toLowerCase().contains("successful")) {
            imageresponse.setImageResource(R.drawable.right);
            status.setTextColor(Color.parseColor("#FF0C8C39"));
            status.setText(statusstring);
        }
        else if (getIntent().getStringExtra("status").contains("Submit")) {
            imageresponse.setImageResource(R.drawable.right);
            status.setTextColor(Color.parseColor("#FF0C8C39"));
            status.setText(statusstring);
        } else if (getIntent().getStringExtra("status").contains("Failed")) {
            imageresponse.setImageResource(R.drawable.wrong);
            status.setTextColor(Color.parseColor("#FFE71515"));
            status.setText(statusstring);
        } else if (getIntent().getStringExtra("status").contains("Fail")) {
            imageresponse.setImageResource(R.drawable.wrong);
            status.setTextColor(Color.parseColor("#FFE71515"));
            status.setText(statusstring);
        } else if (getIntent().getStringExtra("status").contains("Cancel")) {
            imageresponse.setImageResource(R.drawable.wrong);
            status.setTextColor(Color.parseColor("#FFE71515"));
            status.setText(statusstring);
        } else {
            imageresponse.setImageResource(R.drawable.pendingkycsdk);
            status.setTextColor(Color.parseColor("#FFDEDE07"));
            status.setText(statusstring);
        }

        // The amount string is shown as passed, with the rupee string resource appended after it.
        amount.setText(amounttxn + getString(R.string.rs));
        aadharno.setText(aadhar);
        bankname.setText(banknamestring);
        accountno.setText(account_no);
        typesel.setText(txn_mode);
        bankrrn.setText(bankrrnstring);
        balance.setText(balancestring);
        datetime.setText(datetimestring);
        ImageView share = (ImageView) findViewById(R.id.share);
        // The three steps must run in this order: saveBitmap writes imageUri or imagePath, and
        // shareIt reads whichever field fits the API level.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = takeScreenshot();
                saveBitmap(bitmap);
                shareIt();
            }
        });
        // Reuses the launching intent as the result, adding the raw status as "value". It finishes
        // FinoAEPSDashboard.fa before finishing this activity, the same sequence that back
        // navigation runs.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = getIntent();
                intent.putExtra("value", getIntent().getStringExtra("status"));
                setResult(RESULT_OK, intent);
                FinoAEPSDashboard.fa.finish();
                finish();
            }
        });

        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A device with no Bluetooth adapter gets null here, and the tap then does
                    // nothing. When the adapter is off, the system Bluetooth settings screen opens
                    // instead of the printer list.
                    final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (defaultAdapter != null) {
                        if (!defaultAdapter.isEnabled()) {
                            Toast.makeText(ctx, "Seems like Device is not Connected to any Bluetooth Network. \n" +
                                    " Connect Device First.", Toast.LENGTH_LONG).show();
                            Intent iBlu = new Intent("android.intent.action.MAIN", null);
                            iBlu.addCategory("android.intent.category.LAUNCHER");
                            iBlu.setComponent(new ComponentName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings"));
                            iBlu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(iBlu);
                        } else {
                            // The list is rebuilt on every tap, and the dialog callback below
                            // indexes into this same list with the tapped position.
                            printerList = m_AemScrybeDevice.getPairedPrinters();
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(FinoAePSTransactionStatus.this);
                            alertDialog.setTitle("Choose Paired Printer");
                            ArrayAdapter arrayAdapter = new ArrayAdapter(FinoAePSTransactionStatus.this, android.R.layout.select_dialog_singlechoice, printerList);
                            alertDialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // An entry holds the printer name, then its address after the last space
                                    BlutoothPrinter = printerList.get(which).substring(0, (printerList.get(which).lastIndexOf(" ")));
                                    // Takes the part from the last space to the end, then drops
                                    // its first two characters and its last one. For "P1 (A1:B2)"
                                    // the last space is at index 2, so substring is " (A1:B2)" and
                                    // substring1 is "A1:B2".
                                    String substring = printerList.get(which).substring(printerList.get(which).lastIndexOf(" "), printerList.get(which).length());
                                    String substring1 = substring.substring(2, (substring.length() - 1));
                                    try {
                                        // Connects using the name part of the entry, not the
                                        // extracted address.
                                        connectPrinterBool = m_AemScrybeDevice.connectToPrinter(BlutoothPrinter);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (connectPrinterBool) {
                                        // m_AemPrinter is assigned only after a successful
                                        // connect, so the non-"MT" branch and RasterBT depend on
                                        // this step having run first.
                                        m_AemPrinter = m_AemScrybeDevice.getAemPrinter();
                                        Toast.makeText(getApplicationContext(), "Printer connected", Toast.LENGTH_SHORT).show();
                                        // Printers whose name contains "MT" go through
                                        // CallmentationPrinter, using the address taken from the
                                        // entry. All others use CallBluPrintDevice with the
                                        // connected AEMPrinter. In both cases the header and
                                        // receipt body are set on static fields just before the
                                        // print call.
                                        if (BlutoothPrinter.contains("MT")) {
                                            CallmentationPrinter.HeaderName = " Fino AePS Receipt";
                                            // Every line is a fixed-width label followed by the
                                            // stored value. Null extras appear as the text "null".
                                            CallmentationPrinter.contextString = "Status     :" + statusstring + "\n"
                                                    + "TXN ID     :" + ClientTransactionIDstring + "\n"
                                                    + "Amount     :" + amounttxn + getString(R.string.rs) + "\n"
                                                    + "Aadhar No. :" + aadhar + "\n"
                                                    + "Bank Name  : " + banknamestring + "\n"
                                                    + "Account No :" + account_no + "\n"
                                                    + "TXN Mode   :" + txn_mode + "\n"
                                                    + "Bank RRN   :" + bankrrnstring + "\n"
                                                    + "Balance    :" + balancestring + "\n"
                                                    + "Date       :" + datetimestring;
                                            callmentationPrinter.callPrinterConnect(substring1, FinoAePSTransactionStatus.this);
                                        } else {
                                            final CallBluPrintDevice callBluPrintDevice = new CallBluPrintDevice(ctx);
                                            CallBluPrintDevice.HeaderName = " Fino AePS Receipt";
                                            CallBluPrintDevice.contextString = "Status     :" + statusstring + "\n"
                                                    + "TXN ID     :" + ClientTransactionIDstring + "\n"
                                                    + "Amount     :" + amounttxn + getString(R.string.rs) + "\n"
                                                    + "Aadhar No. :" + aadhar + "\n"
                                                    + "Bank Name  : " + banknamestring + "\n"
                                                    + "Account No :" + account_no + "\n"
                                                    + "TXN Mode   :" + txn_mode + "\n"
                                                    + "Bank RRN   :" + bankrrnstring + "\n"
                                                    + "Balance    :" + balancestring + "\n"
                                                    + "Date       :" + datetimestring;
                                            callBluPrintDevice.callVriddhiDevice(m_AemPrinter);
                                        }

                                    } else {
                                        Toast.makeText(getApplicationContext(), "Getting Error while connecting to Bluetooth", Toast.LENGTH_SHORT).show();

                                    }
                                    // The dialog is dismissed whether or not the connection
                                    // succeeded.
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog printerListAlert = alertDialog.create();

                            printerListAlert.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Entries come from getPairedPrinters. The dialog callback expects each entry to hold at least
     * one space, because it splits the entry at the last one.
     */
    ArrayList<String> printerList = new ArrayList<String>();
    AEMPrinter m_AemPrinter = null;


    /**
     * Looks up the media DATA column for the URI and returns its value from the first row. The
     * finally block closes the cursor even when the column lookup throws.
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
     * Returns the root view's drawing cache, so the bitmap shows the whole window as currently
     * drawn, action bar included.
     */
    public Bitmap takeScreenshot() {
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * Feeds two blank lines, the image, then four more to push it past the tear bar. It needs
     * m_AemPrinter, which is set only by a successful connect in the print dialog. An IOException
     * from any step shows a toast and skips the remaining steps.
     */
    protected void RasterBT(Bitmap bitmap) {
        try {
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.printImage(bitmap, getApplicationContext(), (byte) 99);
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
        } catch (IOException e) {
            Toast.makeText(ctx, "Something Went Wrong...!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set by saveBitmap on API 29 and later and read by shareIt there. It stays null when the
     * MediaStore insert fails.
     */
    Uri imageUri = null;

    /**
     * On API 29 and later the PNG goes into the shared Pictures collection through MediaStore,
     * with a time-stamped name on each call. Below that it overwrites one fixed file,
     * screenshot.png, in the app's cache.
     */
    public void saveBitmap(Bitmap bitmap) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Cleared first so that a failed insert on this call cannot leave a URI from an
            // earlier screenshot for shareIt to send.
            imageUri = null;
            ContentResolver resolver = ctx.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // The millisecond timestamp gives each save a distinct display name, so repeated
            // shares add new images rather than replacing one.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "screen" + System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES
                    + File.separator);
            // The insert returns null when no record could be created. That case is logged and
            // nothing is written.
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (imageUri == null) {
                try {
                    throw new IOException("Failed to create new MediaStore record.");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }

            try {
                OutputStream stream = resolver.openOutputStream(imageUri);
                // Quality 100 is ignored for PNG, which is lossless. Write errors are only logged,
                // and imageUri stays set even when the stream fails.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // A single fixed name means each save overwrites the previous screenshot in the cache
            // directory.
            imagePath = new File(ctx.getCacheDir(), "screenshot.png");
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                Log.e("GREC", e.getMessage(), e);
                // Nulling the path marks the failure for shareIt, which then shows its toast
                // instead of sharing.
                imagePath = null;
            } catch (IOException e) {
                Log.e("GREC", e.getMessage(), e);
                imagePath = null;
            }
        }
    }

    /**
     * The share path depends on the API level. API 29 and later uses the MediaStore URI. API 24 to
     * 28 wraps the file through the app's ".provider" FileProvider, and so does API 23 and lower
     * without setting a VM policy.
     */
    private void shareIt() {
        // The field checked depends on the API level. On API 30 only imageUri matters, and on API
        // 28 only imagePath, matching the branch saveBitmap took.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? imageUri == null : imagePath == null) {
            Toast.makeText(ctx, "Unable to save the screenshot.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            // setFlags replaces all flags, so it must come before addFlags. The other order would
            // drop the read-URI grant.
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setDataAndType(imageUri, "image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made an AePS Transaction from " + getString(R.string.app_name) + " .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // A policy built from an empty builder has no detections or penalties, and setVmPolicy
            // replaces whatever VM policy was active for the process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // The authority is the package name plus ".provider", so the manifest must declare a
            // FileProvider with that authority that covers the cache directory.
            Uri bmpUri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName()
                    + ".provider", imagePath);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setDataAndType(bmpUri, "image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made an AePS Transaction from " + getString(R.string.app_name) + " .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else {
            Uri bmpUri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName()
                    + ".provider", imagePath);
            // Here only the type is set, with no data URI and no task flags. The image travels
            // solely through EXTRA_STREAM.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setType("image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made an AePS Transaction from " + getString(R.string.app_name) + " .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }
    }

    /**
     * Returns the status as "value" exactly as the done button does. finish() is called before
     * super.onBackPressed(), so the activity is already finishing when the default handling runs.
     */
    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        intent.putExtra("value", getIntent().getStringExtra("status"));
        setResult(RESULT_OK, intent);
        FinoAEPSDashboard.fa.finish();
        finish();
        super.onBackPressed();
    }
}
