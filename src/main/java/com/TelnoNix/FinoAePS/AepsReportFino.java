/*
 * Shows the result of an AePS transaction passed in through Intent extras, and lets the user share
 * or print a screenshot of it. onCreate copies the extras into string fields, fills the views, and
 * wires the share, print, done and back buttons. Share and print both call takeScreenshot and then
 * saveBitmap. saveBitmap writes a PNG either to MediaStore on Android Q and later, recorded in
 * imageUri, or to the app cache on earlier versions, recorded in imagePath. shareIt and the print
 * handler then read whichever of those two fields matches the running version. Printing first
 * connects to a paired Bluetooth printer chosen from a dialog; RasterBT uses the m_AemPrinter that
 * this connection sets.
 */
package com.TelnoNix.FinoAePS;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.studio.eKYC.Pinterfiles_Library.AEMPrinter;
import com.studio.eKYC.Pinterfiles_Library.AEMScrybeDevice;
import com.studio.eKYC.Pinterfiles_Library.IAemScrybe;
import com.TelnoNix.Dashboard;
import com.TelnoNix.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class AepsReportFino extends AppCompatActivity {

    @BindView(R.id.ll)
    LinearLayout ll;

    @BindView(R.id.datetime)
    TextView datetime;

    @BindView(R.id.imageresponse)
    ImageView imageresponse;

    @BindView(R.id.accountno)
    TextView accountno;

    @BindView(R.id.amount)
    TextView amount;

    @BindView(R.id.amountlay)
    LinearLayout amountlay;

    @BindView(R.id.aadharno)
    TextView aadharno;

    @BindView(R.id.bankname)
    TextView bankname;

    @BindView(R.id.bankrrn)
    TextView bankrrn;

    @BindView(R.id.balance)
    TextView balance;

    @BindView(R.id.typesel)
    TextView typesel;

    @BindView(R.id.status)
    TextView status;

    @BindView(R.id.done)
    Button done;
    /**
     * Not bound by ButterKnife; onCreate looks it up by id, and both its label and its click
     * action depend on the "type" extra.
     */
    Button back;

    ImageView print;
    String statusstring;
    String status1;
    String amounttxn;
    String aadhar;
    String banknamestring;
    String account_no;
    String txn_mode;
    String bankrrnstring;
    String balancestring;
    String datetimestring;
    TextView resstatus;
    Context ctx = this;
    AEMScrybeDevice m_AemScrybeDevice;
    /**
     * saveBitmap sets imageUri on Q and later and imagePath on earlier versions, leaving the field
     * null when saving fails; the share and print paths read it right after saveBitmap returns.
     */
    Uri imageUri = null;
    File imagePath;
    AEMPrinter m_AemPrinter = null;
    /**
     * Replaced by getPairedPrinters on each print click; the dialog's item index is read against
     * this same list.
     */
    ArrayList<String> printerList = new ArrayList<>();
    private String BlutoothPrinter;
    /**
     * Set from connectToPrinter; if that call throws, the field keeps whatever value the previous
     * attempt left.
     */
    private boolean connectPrinterBool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_report);
        // Must follow setContentView so the @BindView fields resolve against the inflated layout.
        ButterKnife.bind(this);

        getSupportActionBar().setTitle("AePS Response");
        // The discovery callback is empty; the device object is used here only to list paired
        // printers and to connect to one.
        m_AemScrybeDevice = new AEMScrybeDevice(new IAemScrybe() {


            @Override
            public void onDiscoveryComplete(ArrayList<String> aemPrinterList) {

            }
        });

        resstatus = findViewById(R.id.resstatus);
        // getStringExtra returns null for any extra the caller did not put.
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
        print = findViewById(R.id.print);
        back = findViewById(R.id.back);
        resstatus.setText("Response Status : " + status1);
        // Compared case-insensitively, so "SUCCESS" and "success" both pick the first branch; any
        // status other than Success or Failed keeps the layout's default image and gets the third
        // colour.
        if (getIntent().getStringExtra("status").compareToIgnoreCase("Success") == 0) {
            imageresponse.setImageResource(R.drawable.right);
            status.setTextColor(Color.parseColor("#FF0C8C39"));
            status.setText(statusstring);
        } else if (getIntent().getStringExtra("status").compareToIgnoreCase("Failed") == 0) {
            imageresponse.setImageResource(R.drawable.wrong);
            status.setTextColor(Color.parseColor("#FFE71515"));
            status.setText(statusstring);
        } else {
            status.setTextColor(Color.parseColor("#FFDEDE07"));
            status.setText(statusstring);
        }

        // A "type" of balancecheck turns back into a shortcut to withdrawal; any other type makes
        // it repeat the transaction. The button is made visible in both cases.
        if (getIntent().getStringExtra("type").compareToIgnoreCase("balancecheck") == 0) {
            back.setText("Initiate Withdrawal");
            back.setVisibility(View.VISIBLE);

        } else {
            back.setText("Repeat Again");

            back.setVisibility(View.VISIBLE);


        }


        // The transaction amount is shown followed by the R.string.rs text, so "500" shows as 500
        // and then that string.
        amount.setText(amounttxn + getString(R.string.rs));
        aadharno.setText(aadhar);
        bankname.setText(banknamestring);
        accountno.setText(account_no);
        typesel.setText(txn_mode);
        bankrrn.setText(bankrrnstring);
        balance.setText(balancestring);
        datetime.setText(datetimestring);

        ImageView sharebtn = findViewById(R.id.share);
        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = takeScreenshot();

                // Saving must come before shareIt, because shareIt reads the imageUri or imagePath
                // that saveBitmap sets.
                saveBitmap(bitmap);
                shareIt();


            }
        });

        // print button
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // A null adapter means the device has no Bluetooth, and the click then does
                    // nothing.
                    if (mBluetoothAdapter != null) {
                        if (!mBluetoothAdapter.isEnabled()) {
                            Toast.makeText(ctx, "Seems like Device is not Connected to any Bluetooth Network. \n Connect Device First.", Toast.LENGTH_LONG).show();

                            // transfer user to the bluetooth settings
                            Intent intent = new Intent(Intent.ACTION_MAIN, null);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            // Opens the system Bluetooth settings screen through an explicit
                            // component, so the user can turn Bluetooth on and tap print again.
                            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
                            intent.setComponent(cn);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {


                            printerList = m_AemScrybeDevice.getPairedPrinters();
                            AlertDialog.Builder bl = new AlertDialog.Builder(AepsReportFino.this);
                            bl.setTitle("Choose Paired Printer");
                            // select_dialog_singlechoice shows one row per paired printer name, in
                            // the same order as printerList.
                            bl.setAdapter(new ArrayAdapter<>(AepsReportFino.this, android.R.layout.select_dialog_singlechoice, printerList), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    BlutoothPrinter = printerList.get(i);
                                    try {
                                        connectPrinterBool = m_AemScrybeDevice.connectToPrinter(BlutoothPrinter);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (connectPrinterBool) {
                                        // m_AemPrinter is assigned only after a successful
                                        // connection, and RasterBT depends on it.
                                        m_AemPrinter = m_AemScrybeDevice.getAemPrinter();
                                        Toast.makeText(getApplicationContext(), "Printer connected", Toast.LENGTH_SHORT).show();
                                        // A fresh screenshot is taken and saved here, so the
                                        // printed image matches the screen at the moment the
                                        // printer connects.
                                        Bitmap bitmap = takeScreenshot();

                                        saveBitmap(bitmap);


                                        // The file is read back from the location saveBitmap used
                                        // on this platform: the MediaStore entry resolved to a
                                        // path on Q and later, or the cache file earlier.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            Bitmap bm = BitmapFactory.decodeFile(getRealPathFromURI(ctx, imageUri));

                                            // The image is stretched to exactly 384 by 670 pixels
                                            // whatever its aspect ratio; false turns off bilinear
                                            // filtering.
                                            Bitmap scaled = Bitmap.createScaledBitmap(bm, 384, 670, false);

                                            RasterBT(scaled);


                                        } else {
                                            Bitmap bm = BitmapFactory.decodeFile(imagePath.toString());

                                            Bitmap scaled = Bitmap.createScaledBitmap(bm, 384, 670, false);

                                            RasterBT(scaled);

                                        }


                                    } else {
                                        Toast.makeText(getApplicationContext(), "Getting Error while connecting to Bluetooth", Toast.LENGTH_SHORT).show();
                                    }
                                    // The dialog is dismissed whether or not the connection
                                    // succeeded.
                                    dialogInterface.dismiss();
                                }
                            });
                            AlertDialog al = bl.create();
                            al.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Returns to Dashboard and closes this screen, so going back does not land on the
                // report again.
                startActivity(new Intent(AepsReportFino.this, Dashboard.class));
                finish();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For a balance check, it checks AepsMainFino.withdrawaeps and requests focus on
                // AepsMainFino.amount before finishing; for any other type it just finishes.
                if (getIntent().getStringExtra("type").compareToIgnoreCase("balancecheck") == 0) {

                    AepsMainFino.withdrawaeps.setChecked(true);
                    AepsMainFino.amount.requestFocus();


                    finish();
                } else {
                    finish();
                }

            }
        });

    }

    /**
     * Queries the content URI for its MediaStore DATA column and returns the first row's value.
     * The finally block closes the cursor even when the query or the column lookup throws.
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
     * Writes two carriage returns, then the image, then four more carriage returns. An IOException
     * from any of these writes stops the sequence and shows a toast.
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
     * Turns on the drawing cache of the window's root view and returns the cached bitmap, so the
     * capture covers the whole window rather than just the content layout.
     */
    public Bitmap takeScreenshot() {
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);

        return rootView.getDrawingCache();
    }


    public void saveBitmap(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Cleared first so a failed insert leaves null, and shareIt then reports the failure
            // instead of sharing an earlier image.
            imageUri = null;

            ContentResolver resolver = ctx.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // The name carries the current time in milliseconds, so each save creates a separate
            // MediaStore record rather than replacing an older one.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "screen" + System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // With RELATIVE_PATH set, the record is placed in the shared Pictures folder.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator);
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try {
                // A null insert result is logged and the method returns with imageUri still null.
                if (imageUri == null) {
                    throw new IOException("Failed to create new MediaStore record.");
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // If writing fails after the insert succeeded, the error is only logged, and imageUri
            // still points at the new record.
            try {
                OutputStream fos = resolver.openOutputStream(imageUri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Before Q a single fixed file in the cache directory is reused, so each save
            // overwrites the previous screenshot; imagePath is set back to null if writing fails.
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
        // Checks whichever field saveBitmap uses on this platform, matching the branches below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? imageUri == null : imagePath == null) {
            Toast.makeText(ctx, "Unable to save the screenshot.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setDataAndType(imageUri, "image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made an AePS Transaction from " + getString(R.string.app_name) + " .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));

        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // Installs a VM policy built with no options, which replaces any earlier StrictMode VM
            // policy for the process.
            StrictMode.setVmPolicy(builder.build());
            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared by the app.
            Uri uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setDataAndType(uri, "image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made an AePS Transaction from " + getString(R.string.app_name) + " .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));

        } else {
            Uri uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setType("image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made an AePS Transaction from " + getString(R.string.app_name) + " .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));

        }


    }

    @Override
    public void onBackPressed() {


        // Back goes to Dashboard and finishes this screen before the default back handling runs.
        startActivity(new Intent(AepsReportFino.this, Dashboard.class));
        finish();

        super.onBackPressed();
    }
}
