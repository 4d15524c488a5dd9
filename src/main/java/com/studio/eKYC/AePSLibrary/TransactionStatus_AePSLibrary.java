/*
 * Shows the result of one transaction passed in through intent extras, colours the status by the
 * keywords it contains, and lets the user share a screenshot of the screen or print a receipt on a
 * paired Bluetooth printer. onCreate copies the extras into string fields, and both the on-screen
 * views and the receipt text are built from those fields. Sharing runs takeScreenshot, saveBitmap
 * and shareIt in that order: saveBitmap leaves imageUri (Android Q and up) or imagePath (below Q)
 * for shareIt to read. The Done button and the system back key both return the status as the
 * result and also close the dashboard screen through its static field fa.
 */
package com.studio.eKYC.AePSLibrary;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.studio.eKYC.MentationPrinter.CallmentationPrinter;
import com.studio.eKYC.NetworkUtility.InternetDialog;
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

public class TransactionStatus_AePSLibrary extends AppCompatActivity {
    /**
     * Filled from the intent extras in onCreate; any extra that is absent stays null, and string
     * concatenation then shows or prints it as "null".
     */
    String status1,amounttxn,aadhar,banknamestring,account_no,txn_mode,bankrrnstring,balancestring,datetimestring,ClientTransactionIDstring,statusstring;
    ImageView imageresponse,share,print;
    TextView resstatus, datetime, accountno, amount, aadharno, bankname, bankrrn, balance, typesel, status, clienttxnid ,txt1,txt2,txt3,txt4,txt5,txt6,txt7,txt8;
    Button back, done;
    Context ctx = this;
    /**
     * Set only on Android Q and up, by saveBitmap, to the new MediaStore record; null tells
     * shareIt that saving failed.
     */
    Uri imageUri = null;
    AEMScrybeDevice m_AemScrybeDevice;

    /**
     * Set only below Q, by saveBitmap, to the cached screenshot file; it is reset to null when
     * writing fails.
     */
    File imagePath;
    LinearLayout transidlayout;
    /**
     * Printer name taken from the chosen paired entry; it is passed to connectToPrinter and tested
     * for "MT" to pick the receipt helper.
     */
    private String BlutoothPrinter;
    /**
     * Result of the last connection attempt. It starts false and is not reset between attempts.
     */
    private boolean connectPrinterBool;
    /**
     * Stays null until a connection succeeds in the print dialog; the non-MT receipt path and
     * RasterBT both use it.
     */
    AEMPrinter m_AemPrinter = null;
    /**
     * Replaced by the paired-printer list each time the print dialog opens; the dialog listener
     * reads entries from it by the clicked index.
     */
    ArrayList<String> printerList = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactionstatusaepslibrary);
        getSupportActionBar().setTitle("Transaction Status");
        // Local helper, captured by the print listener below and used only for printers whose name
        // contains "MT".
        CallmentationPrinter callmentationPrinter=new CallmentationPrinter(TransactionStatus_AePSLibrary.this);
        callmentationPrinter.Init();

        // finish() does not return from onCreate, so the rest of the setup below still runs before
        // the activity closes.
        if (!getIntent().hasExtra("status")) {
            Toast.makeText(ctx, "Invalid Access", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Only getPairedPrinters, connectToPrinter and getAemPrinter are used on this device
        // object, so the discovery callback is left empty.
        m_AemScrybeDevice = new AEMScrybeDevice(new IAemScrybe() {
            @Override
            public void onDiscoveryComplete(ArrayList<String> aemPrinterList) {

            }

        });
        share = findViewById(R.id.share);
        imageresponse = findViewById(R.id.imageresponse);
        datetime = findViewById(R.id.datetime);
        accountno = findViewById(R.id.accountno);
        amount = findViewById(R.id.amount);
        aadharno = findViewById(R.id.aadharno);
        bankname = findViewById(R.id.bankname);
        bankrrn = findViewById(R.id.bankrrn);
        balance = findViewById(R.id.balance);
        typesel = findViewById(R.id.typesel);
        status = findViewById(R.id.status);
        transidlayout = findViewById(R.id.transidlayout);
        clienttxnid = findViewById(R.id.clienttxnid);
        print=findViewById(R.id.print);


        back = findViewById(R.id.back);
        // The client transaction id row is always shown on this screen.
        transidlayout.setVisibility(View.VISIBLE);
        resstatus = findViewById(R.id.resstatus);
        txt1=findViewById(R.id.txt1);
        txt2=findViewById(R.id.txt2);
        txt3=findViewById(R.id.txt3);
        txt4=findViewById(R.id.txt4);
        txt5=findViewById(R.id.txt5);
        txt6=findViewById(R.id.txt6);
        txt7=findViewById(R.id.txt7);
        txt8=findViewById(R.id.txt8);

        //custom font
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_semibold.ttf");
        resstatus.setTypeface(tf);
        datetime.setTypeface(tf);
        txt1.setTypeface(tf);
        accountno.setTypeface(tf);
        txt2.setTypeface(tf);
        amount.setTypeface(tf);
        txt3.setTypeface(tf);
        aadharno.setTypeface(tf);
        txt4.setTypeface(tf);
        bankname.setTypeface(tf);
        txt5.setTypeface(tf);
        bankrrn.setTypeface(tf);
        txt6.setTypeface(tf);
        balance.setTypeface(tf);
        typesel.setTypeface(tf);
        status.setTypeface(tf);
        txt7.setTypeface(tf);
        clienttxnid.setTypeface(tf);
        txt8.setTypeface(tf);


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: saveBitmap stores the screenshot and sets imageUri or imagePath,
                // and shareIt reads whichever of the two the device version uses.
                Bitmap b = takeScreenshot();
                saveBitmap(b);
                shareIt();
            }
        });

        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    // With no Bluetooth adapter (getDefaultAdapter returns null) the click does
                    // nothing. With the adapter off, the system Bluetooth settings screen is
                    // opened by its explicit component name and no dialog is shown.
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                    if (bluetoothAdapter != null) {
                        if (!bluetoothAdapter.isEnabled()) {

                            Toast.makeText(ctx,"Seems like Device is not Connected to any Bluetooth Network. \n Connect Device First.",Toast.LENGTH_LONG).show();

                            Intent intent = new Intent(Intent.ACTION_MAIN, null);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            final ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
                            intent.setComponent(cn);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                        } else {
                            // Each time the dialog opens, the field is refreshed so that the index
                            // the listener receives matches this adapter's rows.
                            printerList = m_AemScrybeDevice.getPairedPrinters();
                            AlertDialog.Builder b = new AlertDialog.Builder(TransactionStatus_AePSLibrary.this);
                            b.setTitle("Choose Paired Printer");
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(TransactionStatus_AePSLibrary.this, android.R.layout.select_dialog_singlechoice, printerList);
                            b.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Each paired entry is split at its last space: the part
                                    // before it is the printer name used to connect. An entry must
                                    // contain a space, or lastIndexOf returns -1 and substring throws
                                    // inside this listener.
                                    BlutoothPrinter = printerList.get(which).substring(0, printerList.get(which).lastIndexOf(" "));
                                    // This slice keeps the last space, so printerMac below drops
                                    // that space, the next character and the final character.
                                    // Example: "PR 1 [XY]" gives a printer name of "PR 1", a slice
                                    // of " [XY]" and printerMac "XY".
                                    String fullNameOfPrinter = printerList.get(which).substring(printerList.get(which).lastIndexOf(" "), printerList.get(which).length());
                                    String printerMac = fullNameOfPrinter.substring(2, fullNameOfPrinter.length() - 1);
                                    try {
                                        // On IOException the flag keeps the value left by an
                                        // earlier attempt, which is false on the first try.
                                        connectPrinterBool = m_AemScrybeDevice.connectToPrinter(BlutoothPrinter);

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (connectPrinterBool) {
                                        m_AemPrinter = m_AemScrybeDevice.getAemPrinter();
                                        Toast.makeText(getApplicationContext(), "Printer connected", Toast.LENGTH_SHORT).show();
                                        // Names containing "MT" are printed through
                                        // callmentationPrinter, which connects by MAC address
                                        // itself. All other names go to CallBluPrintDevice with
                                        // the already connected m_AemPrinter. Both paths are given
                                        // the same header and field text.
                                        if (BlutoothPrinter.contains("MT")) {

                                            callmentationPrinter.HeaderName=" TXN Receipt";
                                            callmentationPrinter.contextString="Status     :"+statusstring+"\nTXN ID     :" + ClientTransactionIDstring
                                                    + "\nAmount     :" + amounttxn + getString(R.string.rs)

                                                    + "\nAadhar No. :" + aadhar
                                                    + "\nBank Name  : " + banknamestring
                                                    +"\nAccount No :" + account_no
                                                    + "\nTXN Mode   :" + txn_mode
                                                    + "\nBank RRN   :" + bankrrnstring
                                                    + "\nBalance    :" + balancestring
                                                    + "\nDate       :" + datetimestring;
                                            callmentationPrinter.callPrinterConnect(printerMac,TransactionStatus_AePSLibrary.this);
                                        } else {
                                            CallBluPrintDevice callBluPrintDevice = new CallBluPrintDevice(ctx);

                                            callBluPrintDevice.HeaderName=" TXN Receipt";
                                            callBluPrintDevice.contextString="Status     :"+statusstring+"\nTXN ID     :" + ClientTransactionIDstring
                                                    + "\nAmount     :" + amounttxn + getString(R.string.rs)
                                                    + "\nAadhar No. :" + aadhar
                                                    + "\nBank Name  : " + banknamestring
                                                    +"\nAccount No :" + account_no
                                                    + "\nTXN Mode   :" + txn_mode
                                                    + "\nBank RRN   :" + bankrrnstring
                                                    + "\nBalance    :" + balancestring
                                                    + "\nDate       :" + datetimestring;
                                            callBluPrintDevice.callVriddhiDevice(m_AemPrinter);
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Getting Error while connecting to Bluetooth", Toast.LENGTH_SHORT).show();
                                    }
                                    // The chooser closes after every outcome, whether the
                                    // connection succeeded or failed.
                                    dialog.dismiss();
                                }
                            });
                            final AlertDialog alert = b.create();
                            alert.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });



        done = findViewById(R.id.done);
        done.setTypeface(tf);
        back.setTypeface(tf);
        // Any exception in this block, such as a missing "type" extra making compareToIgnoreCase
        // throw on null, is only logged, and the views that come after the failing line are left
        // unset.
        try {
            // Get Value from activity
            statusstring = getIntent().getStringExtra("status");
            amounttxn = getIntent().getStringExtra("amounttxn");
            aadhar = getIntent().getStringExtra("aadhar");
            banknamestring = getIntent().getStringExtra("bankname");
            account_no = getIntent().getStringExtra("account_no");
            txn_mode = getIntent().getStringExtra("txn_mode");
            bankrrnstring = getIntent().getStringExtra("bankrrn");
            balancestring = getIntent().getStringExtra("balance");
            datetimestring = getIntent().getStringExtra("datetime");
            status1=getIntent().getStringExtra("status1");
            ClientTransactionIDstring = getIntent().getStringExtra("ClientTxnId");
            String type=getIntent().getStringExtra("type");
            // The match ignores case, so "BalanceCheck" also offers a withdrawal. The back
            // listener below runs the same test to decide what the button does.
            if(type.compareToIgnoreCase("balancecheck")==0)
            {
                back.setText("Initiate Withdrawal");
                back.setVisibility(View.VISIBLE);
            }
            else
            {
                back.setText("Repeat Again");
                back.setVisibility(View.VISIBLE);
            }
            resstatus.setText("Response Status : "+status1);
            clienttxnid.setText(ClientTransactionIDstring);
            // Set Values

            if (getIntent().getStringExtra("status").toLowerCase().contains("success")) {
                imageresponse.setImageResource(R.drawable.right);
                status.setTextColor(Color.parseColor("#FF0C8C39"));
                status.setText(statusstring);
            } else if (getIntent().getStringExtra("status").toLowerCase().contains("successful")) {
                imageresponse.setImageResource(R.drawable.right);
                status.setTextColor(Color.parseColor("#FF0C8C39"));
                status.setText(statusstring);
            }

            else if (getIntent().getStringExtra("status").toLowerCase().contains("submitted")) {
                imageresponse.setImageResource(R.drawable.right);
                status.setTextColor(Color.parseColor("#FF0C8C39"));
                status.setText(statusstring);
            }

            else if (getIntent().getStringExtra("status").toLowerCase().contains("failed")) {
                imageresponse.setImageResource(R.drawable.wrong);
                status.setTextColor(Color.parseColor("#FFE71515"));
                status.setText(statusstring);
            }
            else if (getIntent().getStringExtra("status").toLowerCase().contains("fail")) {
                imageresponse.setImageResource(R.drawable.wrong);
                status.setTextColor(Color.parseColor("#FFE71515"));
                status.setText(statusstring);

            }
            else if (getIntent().getStringExtra("status").toLowerCase().contains("cancel")) {
                imageresponse.setImageResource(R.drawable.wrong);
                status.setTextColor(Color.parseColor("#FFE71515"));
                status.setText(statusstring);

            }

            else {
                imageresponse.setImageResource(R.drawable.pendingkycsdk);
                status.setTextColor(Color.parseColor("#FFDEDE07"));
                status.setText(statusstring);
            }
            // The currency string from resources is appended after the raw amount text, which is
            // shown unchanged.
            amount.setText(amounttxn + getString(R.string.rs));
            aadharno.setText(aadhar);
            bankname.setText(banknamestring);
            accountno.setText(account_no);
            typesel.setText(txn_mode);
            bankrrn.setText(bankrrnstring);
            balance.setText(balancestring);
            datetime.setText(datetimestring);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // On click Listner Done
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The launching intent is reused as the result, with the status added under
                // "value". The dashboard activity is then closed through its static reference
                // before this one.
                Intent intent = getIntent();
                intent.putExtra("value", getIntent().getStringExtra("status"));
                setResult(RESULT_OK, intent);
                DashBoard_AePSLibrary.fa.finish();
                finish();


            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a balance check, the withdrawal option on the dashboard is selected and its
                // amount field focused through static fields, so the user returns ready to
                // withdraw. Other types just close this screen.
                String type=getIntent().getStringExtra("type");
                    if(type.compareToIgnoreCase("balancecheck")==0)
                    {
                        DashBoard_AePSLibrary.withdrawaeps.setChecked(true);
                        DashBoard_AePSLibrary.amount.requestFocus();
                        finish();
                    }
                    else {
                        finish();
                    }


            }
        });
    }

    /**
     * Reads the DATA column of the first row for the given content URI. The cursor is closed in
     * finally whether the read succeeds or throws.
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
     * m_AemPrinter must already hold a connected printer, set by the print dialog. The image is
     * surrounded by two carriage returns before it and four after it to feed the paper; an
     * IOException only shows a toast.
     */
    protected void RasterBT(Bitmap bm1) {
        try{
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.printImage(bm1,getApplicationContext(), (byte) 0x63);
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
        }
        catch (IOException e){
            Toast.makeText(ctx, "Something Went Wrong...!!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns the root layout's drawing cache, so the bitmap belongs to the view and reflects what
     * is on screen when it is taken. The cache stays enabled after this call.
     */
    public Bitmap takeScreenshot() {

        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.relativelay);

        rootView.setDrawingCacheEnabled(true);

        rootView.buildDrawingCache();

        return rootView.getDrawingCache();
    }

    public void saveBitmap(Bitmap bitmap) {

        // From Q on, the PNG is written through MediaStore into Pictures. The display name carries
        // the current time in milliseconds so that each share gets its own record. PNG is
        // lossless, so the quality value 100 has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageUri = null;
            ContentResolver resolver = ctx.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "screen" + System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator);

            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // A failed insert is logged and the save stops before a stream is opened.
            if (imageUri == null) {
                try {
                    throw new IOException("Failed to create new MediaStore record.");
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // A failed open or write is only logged; imageUri still points to the inserted record,
            // so shareIt goes on to share it.
            try {
                OutputStream stream = resolver.openOutputStream(imageUri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {

            // Below Q, one fixed file in the app's cache is used, so each share overwrites the
            // previous screenshot.
            imagePath = new File(ctx.getCacheDir(), "screenshot.png");
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                Log.e("GREC", e.getMessage(), e);
                imagePath = null;
            } catch (IOException e) {
                Log.e("GREC", e.getMessage(), e);
                imagePath = null;
            }
        }

    }

    private void shareIt() {
        // Only the output of the branch that saveBitmap took for this device version is checked.
        // The share stops with a toast when that output is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? imageUri == null : imagePath == null) {
            Toast.makeText(ctx, "Unable to save the screenshot.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent share = new Intent(Intent.ACTION_SEND);
            // The read-URI grant is what lets the chosen app open the MediaStore image through
            // this intent.
            share.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setDataAndType(imageUri, "image/*");
            share.putExtra(Intent.EXTRA_SUBJECT, "I have made an AePS Transaction");
            share.putExtra(android.content.Intent.EXTRA_TEXT, "Please Find the screenshot.");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(share, "Share via"));
        } else {
            // Between M and Q, the VM policy is replaced with an empty one from a fresh builder
            // before the file is shared. The FileProvider authority is the package name plus
            // ".provider".
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Uri uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setDataAndType(uri, "image/*");
                share.putExtra(Intent.EXTRA_SUBJECT, "I have made an AePS Transaction");
                share.putExtra(android.content.Intent.EXTRA_TEXT, "Please Find the screenshot.");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share via"));
            } else {

                // On M and below, the file goes out through the same FileProvider.
                Uri uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);
                // Unlike the other branches, only the MIME type is set here; the image travels
                // only as EXTRA_STREAM, and no activity flags are set.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sharingIntent.setType("image/*");

                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made an AePS Transaction");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

                startActivity(Intent.createChooser(sharingIntent, "Share via"));

            }
        }

    }
    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        intent.putExtra("value", getIntent().getStringExtra("status"));
        setResult(RESULT_OK, intent);
        DashBoard_AePSLibrary.fa.finish();
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The connection check runs again each time the screen returns to the foreground,
        // including after the share chooser or the Bluetooth settings screen is closed.
        InternetDialog internetDialog=new InternetDialog(TransactionStatus_AePSLibrary.this);
        internetDialog.getInternetStatus();
    }
}
