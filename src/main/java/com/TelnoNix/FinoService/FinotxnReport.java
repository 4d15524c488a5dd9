/*
 * Shows a transaction receipt whose details all arrive as string extras on the starting Intent,
 * and lets the user share or print it. Sharing and printing both start with takeScreenshot and
 * saveBitmap. These capture the whole window and write it as a PNG: to a MediaStore entry
 * (imageUri) on Android Q and later, or to a cache file (imagePath) before Q. shareIt and the
 * print dialog then read whichever of those two fields matches the running version. Printing lists
 * paired Bluetooth printers through AEMScrybeDevice and connects to the chosen one. It then passes
 * a scaled copy of the saved image to RasterBT, which relies on m_AemPrinter having been set by
 * that connection.
 */
package com.TelnoNix.FinoService;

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
import android.view.MenuItem;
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
import com.TelnoNix.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class FinotxnReport extends AppCompatActivity {
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.resstatus)
    TextView resstatus;
    @BindView(R.id.datetime)
    TextView datetime;
    @BindView(R.id.imageresponse)
    ImageView imageresponse;
    @BindView(R.id.transstatus)
    TextView transstatus;
    @BindView(R.id.transid)
    TextView transid;
    @BindView(R.id.accoradharno)
    TextView accoradharno;
    @BindView(R.id.accountno)
    TextView accountno;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.availbal)
    TextView availbal;
    @BindView(R.id.rrnno)
    TextView rrnno;
    @BindView(R.id.agentcode)
    TextView agentcode;
    @BindView(R.id.done)
    Button done;
    @BindView(R.id.bankname)
    TextView bankname;
    @BindView(R.id.linearbank)
    LinearLayout linearbank;
    Context ctx=this;
    /**
     * Set by saveBitmap on Q and later, and left null when the MediaStore insert fails. shareIt
     * and the print path use it to reach the saved screenshot.
     */
    Uri imageUri=null;
    /**
     * Copied from the Intent extras in onCreate. The transtype and transstatus extras must be
     * present, because compareToIgnoreCase is called on both; any other extra may be absent.
     */
    String  transtypestring, datestring, transstatussting, transidstring, accounnostring, amountstring, availbalstring, rrnnostring, agentcodestring, banknamestring;

    /**
     * Created in onCreate with an empty discovery callback, because the print path asks it
     * directly for already paired printers rather than discovering new ones.
     */
    AEMScrybeDevice m_AemScrybeDevice;
    /**
     * Stays null until connectToPrinter succeeds in the printer dialog; RasterBT calls it without
     * checking.
     */
    AEMPrinter m_AemPrinter = null;
    /**
     * Replaced with a fresh getPairedPrinters result on each print tap; the dialog's item index
     * "which" is a position in this same list.
     */
    ArrayList<String> printerList = new ArrayList<String>();
    private String BlutoothPrinter;
    /**
     * This is a field, so when connectToPrinter throws, it keeps the result of the previous
     * attempt (false on the first attempt).
     */
    private boolean connectPrinterBool;
    ImageView print;

    /**
     * Before Q, the single cache file that every saveBitmap call overwrites. It is set to null
     * when writing fails, so shareIt can detect the failure.
     */
    File imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finotxn_report);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Fino Transaction Report");
        m_AemScrybeDevice = new AEMScrybeDevice(new IAemScrybe() {


            @Override
            public void onDiscoveryComplete(ArrayList<String> aemPrinterList) {

            }
        });

        transtypestring = getIntent().getStringExtra("transtype");
        datestring = getIntent().getStringExtra("transdate");
        transstatussting = getIntent().getStringExtra("transstatus");
        transidstring = getIntent().getStringExtra("transid");
        accounnostring = getIntent().getStringExtra("accountno");
        amountstring = getIntent().getStringExtra("amount");
        availbalstring = getIntent().getStringExtra("availbal");
        rrnnostring = getIntent().getStringExtra("rrnno");
        agentcodestring = getIntent().getStringExtra("agentcode");
        banknamestring=getIntent().getStringExtra("bankname");
        print=(ImageView)findViewById(R.id.print);

        // The match ignores case, so "aepsbe" matches too. The two AEPS codes relabel the number
        // row and show the bank row; the two MATM codes and any other code hide the bank row.
        if (transtypestring.compareToIgnoreCase("AEPSBE")==0){
            accoradharno.setText("Aadhaar No.");
            linearbank.setVisibility(View.VISIBLE);
            bankname.setText(banknamestring);
        }else if (transtypestring.compareToIgnoreCase("AEPSCW")==0){
            accoradharno.setText("Aadhaar No.");
            linearbank.setVisibility(View.VISIBLE);
            bankname.setText(banknamestring);
        }else if (transtypestring.compareToIgnoreCase("MATMCW")==0){
            accoradharno.setText("Account No.");
            linearbank.setVisibility(View.GONE);
        }else if (transtypestring.compareToIgnoreCase("MATMBE")==0){
            accoradharno.setText("Account No.");
            linearbank.setVisibility(View.GONE);
        }else{
            accoradharno.setText("Account/Aadhaar No.");
            linearbank.setVisibility(View.GONE);

        }

        // Only a status equal to "Failed", ignoring case, gets the wrong icon and the failure
        // colour. Every other value, including an empty one, is shown with the success icon and
        // colour.
        if (getIntent().getStringExtra("transstatus").compareToIgnoreCase("Failed")==0)
        {
            imageresponse.setImageResource(R.drawable.wrong);
            transstatus.setTextColor(Color.parseColor("#FFE71515"));
        }else{
            imageresponse.setImageResource(R.drawable.right);
            transstatus.setTextColor(Color.parseColor("#FF0C8C39"));
        }
        transid.setText(transidstring);
        // The status is shown in parentheses, e.g. "Success" becomes "( Success )".
        transstatus.setText("( " +transstatussting+" )");
        datetime.setText(datestring);
        resstatus.setText("Transaction Type : "+ transtypestring);
        accountno.setText(accounnostring);
        // The amount is followed by a space and the R.string.rs text; a missing extra shows as the
        // text null before it.
        amount.setText(amountstring + " " +getString(R.string.rs));
        availbal.setText(availbalstring + " " +getString(R.string.rs));
        rrnno.setText(rrnnostring);
        agentcode.setText(agentcodestring);

        // The order matters: the screenshot must exist before saveBitmap writes it, and shareIt
        // only reads the imageUri or imagePath that saveBitmap just set.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = takeScreenshot();
                saveBitmap(bitmap);
                shareIt();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both try blocks only print the stack trace, so a failure while setting up the
                // dialog leaves no message on screen.
                try {
                    BluetoothAdapter mBluetoothAdapter=null;
                    try {
                        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        // A null adapter means the device has no Bluetooth, and the tap then does
                        // nothing.
                        if (mBluetoothAdapter != null) {
                            // When Bluetooth is off, the explicit component opens the system
                            // Bluetooth settings screen; the user has to tap print again after
                            // turning it on.
                            if (!mBluetoothAdapter.isEnabled()) {
                                Toast.makeText(ctx,"Seems like Device is not Connected to any Bluetooth Network. \n Connect Device First." , Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
                                intent.setComponent(cn);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                /******* *This function will get paired printer list from device************/
                                printerList = m_AemScrybeDevice.getPairedPrinters();
                                /******* *This function will give pop up for option to choose paired printer************/
                                AlertDialog.Builder builder = new AlertDialog.Builder(FinotxnReport.this);
                                builder.setTitle("Choose Paired Printer");
                                // An empty printerList gives a dialog with only its title and no
                                // choices.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(FinotxnReport.this, android.R.layout.select_dialog_singlechoice, printerList);
                                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        BlutoothPrinter = printerList.get(which);
                                        try {
                                            connectPrinterBool = m_AemScrybeDevice.connectToPrinter(BlutoothPrinter);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        // After a successful connection, a fresh screenshot is
                                        // taken and saved, then read back from storage so the
                                        // printer gets what was saved.
                                        if (connectPrinterBool) {
                                            m_AemPrinter = m_AemScrybeDevice.getAemPrinter();
                                            Toast.makeText(getApplicationContext(), "Printer connected", Toast.LENGTH_SHORT).show();
                                            Bitmap bitmap = takeScreenshot();
                                            saveBitmap(bitmap);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                // On Q and later, the MediaStore URI is turned into
                                                // a file path before decoding. The image is then
                                                // stretched to exactly 384 by 670 pixels without
                                                // filtering, whatever the screenshot's aspect ratio.
                                                Bitmap mbitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(getRealPathFromURI(ctx,imageUri)),384,670,false);
                                                RasterBT(mbitmap);

                                            }else {
                                                Bitmap mbitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imagePath.toString()),384,670,false);
                                                RasterBT(mbitmap);
                                            }


                                        } else {
                                            Toast.makeText(getApplicationContext(), "Getting Error while connecting to Bluetooth", Toast.LENGTH_SHORT).show();
                                        }
                                        // This dismisses the dialog passed to the callback, which
                                        // is the one created below.
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queries the single MediaStore DATA column for contentUri and returns that column from the
     * first row. The URI must resolve to at least one row, because a null cursor or an empty
     * result makes the lookup throw. The finally block closes the cursor even when
     * getColumnIndexOrThrow or getString throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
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
     * Sends two carriage returns, the image with option byte 0x63, then four more carriage
     * returns. m_AemPrinter must already be connected. An IOException from any of these steps
     * stops the rest and only shows a toast.
     */
    protected void RasterBT(Bitmap bitmap) {
        try {
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.printImage(bitmap, getApplicationContext(), (byte) 0x63);
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();
            m_AemPrinter.setCarriageReturn();

        } catch (IOException e) {
            Toast.makeText(ctx, "Something Went Wrong...!!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns the drawing cache of the window's root view, so it captures the whole window, not
     * just the content area. The cache stays enabled after the call. getDrawingCache can return
     * null when the view cannot be drawn into a cache.
     */
    public Bitmap takeScreenshot() {
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * On Q and later, each call inserts a new PNG entry under Pictures named "screen" followed by
     * the current milliseconds, so repeated shares add separate images. Before Q, the call
     * overwrites screenshot.png in the cache directory. PNG is lossless, so the quality value of
     * 100 has no effect on the output.
     */
    public void saveBitmap(Bitmap bitmap) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
             // Cleared first, so a failed insert leaves null rather than the previous screenshot's
             // URI.
             imageUri = null;
            ContentResolver resolver = ctx.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "screen" + System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator);
            imageUri=resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try {
                // The exception is caught straight away, so a null imageUri is logged here and
                // the save stops.
                if (imageUri == null) {
                    throw new IOException("Failed to create new MediaStore record.");
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            try {
                // A failure while writing is only logged, and imageUri stays set to the new,
                // possibly empty, entry.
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
            imagePath = new File(ctx.getCacheDir(), "screenshot.png");

            try {

                        /* Save image to device */
                FileOutputStream fos = new FileOutputStream(imagePath);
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
        // Chooses which saved location to check from the running version, the same way saveBitmap
        // chose where to write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? imageUri == null : imagePath == null) {
            Toast.makeText(ctx, "Unable to save the screenshot.", Toast.LENGTH_SHORT).show();
            return;
        }

        // On Q and later, the MediaStore URI is shared directly, with a read grant for the app the
        // user picks.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "I have made Fino Micro ATM Transaction from " + getString(R.string.app_name) + " .");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "Please Find the screenshot.");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(intent, "Share via"));
        } else {
            // This covers versions above M and below Q. Setting a VmPolicy built from an empty
            // builder replaces the VM policy with one that has no checks.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // The authority is the package name plus ".provider", so a FileProvider must be
                // declared with that authority and with paths that cover the cache directory;
                // otherwise getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(ctx, ctx.getApplicationContext()
                        .getPackageName() + ".provider", imagePath);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                intent.setDataAndType(photoURI, "image/*");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "I have made Fino Micro ATM Transaction from " + getString(R.string.app_name) + " .");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "Please Find the screenshot.");
                intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                startActivity(Intent.createChooser(intent, "Share via"));
            } else {
                // This branch is reached only at M or below, where the file is shared through the
                // same FileProvider, with a read grant.
                Uri photoURI = FileProvider.getUriForFile(ctx, ctx.getApplicationContext()
                        .getPackageName() + ".provider", imagePath);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Unlike the other two branches, this one sets only the MIME type, with no data
                // URI and no activity flags.
                intent.setType("image/*");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "I have made Fino Micro ATM Transaction from " + getString(R.string.app_name) + " .");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "Please Find the screenshot.");
                intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                startActivity(Intent.createChooser(intent, "Share via"));

            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow in the action bar closes the receipt, like the done button. Any other item
        // goes to the superclass.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
