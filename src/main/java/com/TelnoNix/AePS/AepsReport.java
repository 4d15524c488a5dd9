/*
 * Shows the result of one transaction, read from string extras on the launching Intent, and lets
 * the user share a screenshot of it or go back to Dashboard. onCreate copies the extras into
 * fields, picks the status icon and colour from the "statuscode" extra, then fills the bound
 * views. The share button calls takeScreenshot, saveBitmap and shareIt in that order. saveBitmap
 * leaves its result in imageUri on API 29 and up, or in imagePath below that, and shareIt reads
 * whichever field matches the running version, so it only makes sense right after saveBitmap. The
 * done button and Back both start Dashboard and finish this screen.
 */
package com.TelnoNix.AePS;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TelnoNix.Dashboard;
import com.TelnoNix.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AepsReport extends AppCompatActivity  {

    /**
     * Filled by ButterKnife.bind in onCreate. They stay null until that call, so no code may touch
     * them before it.
     */
    @BindView(R.id.ll)LinearLayout ll;
    @BindView(R.id.datetime)TextView datetime;
    @BindView(R.id.imageresponse)ImageView imageresponse;
    @BindView(R.id.accountno)TextView accountno;
    @BindView(R.id.amount)TextView amount;
    @BindView(R.id.amountlay)LinearLayout amountlay;
    @BindView(R.id.aadharno)TextView aadharno;
    @BindView(R.id.bankname)TextView bankname;
    @BindView(R.id.bankrrn)TextView bankrrn;
    @BindView(R.id.balance)TextView balance;
    @BindView(R.id.typesel)TextView typesel;
    @BindView(R.id.status)TextView status;
    @BindView(R.id.done)Button done;

    /**
     * Raw extras copied in onCreate. An extra that was not sent arrives as null, and string
     * concatenation then shows the literal text "null".
     */
    String datetimestring;
    String statusstring;
    String amounttxn;
    String aadhar;
    String banknamestring;
    String account_no;
    String txn_mode;
    String bankrrnstring;
    String balancestring;
    /**
     * Screenshot file written by saveBitmap below API 29. It is set back to null when the write
     * fails, and shareIt treats null as a failed save.
     */
    File imagePath;
    /**
     * This activity, used as the Context for the resolver, cache directory, FileProvider and Toast
     * calls.
     */
    Context ctx= this;
    String status1;
    /**
     * MediaStore entry created by saveBitmap on API 29 and up. It is null only when the insert
     * returned null; a later stream failure leaves it set.
     */
    Uri imageUri=null;
    TextView resstatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_report);
        // Must come after setContentView so that each @BindView id is found in the inflated
        // layout.
        ButterKnife.bind(this);
        getSupportActionBar().setTitle("AePS Response");

        resstatus = findViewById(R.id.resstatus);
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

        // If "status1" was not sent, this shows "Response Status : null".
        resstatus.setText("Response Status : "+status1);

        // The status code is compared case-insensitively: "TXN" or "txn" selects the right icon,
        // "ERR" selects the wrong icon, and any other code keeps the layout's default image and
        // only changes the text colour. All three branches show the same statusstring.
        if(getIntent().getStringExtra("statuscode").compareToIgnoreCase("TXN") == 0){
            imageresponse.setImageResource(R.drawable.right);
            status.setTextColor(Color.parseColor("#FF0C8C39"));
            status.setText(statusstring);
        }
        else if(getIntent().getStringExtra("statuscode").compareToIgnoreCase("ERR") == 0) {
            imageresponse.setImageResource(R.drawable.wrong);
            status.setTextColor(Color.parseColor("#FFE71515"));
            status.setText(statusstring);
        }
        else{
            status.setTextColor(Color.parseColor("#FFDEDE07"));
            status.setText(statusstring);
        }

        // The unit text follows the amount with no space, so an amounttxn of "250" shows as "250"
        // directly followed by the R.string.rs text.
        amount.setText(amounttxn+ getString(R.string.rs));
        aadharno.setText(aadhar);
        bankname.setText(banknamestring);
        accountno.setText(account_no);
        typesel.setText(txn_mode);
        bankrrn.setText(bankrrnstring);
        balance.setText(balancestring);
        datetime.setText(datetimestring);

        // The share icon is not among the bound fields, so it is looked up here.
        ImageView share=  findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order is required: saveBitmap stores its result in a field that shareIt
                // reads straight after.
                Bitmap bitmap = takeScreenshot();
                saveBitmap(bitmap);
                shareIt();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a fresh Dashboard instead of returning to whatever screen launched this
                // one.
                Intent intent = new Intent(AepsReport.this, Dashboard.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Captures the whole root view of the window, action bar included, through its drawing cache.
     * The cache is left enabled after the first call.
     */
    public Bitmap takeScreenshot() {
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    /**
     * Writes the bitmap as PNG; PNG is lossless and ignores the quality value of 100. Failures are
     * only logged, and the caller learns of them solely through imageUri or imagePath.
     */
    public void saveBitmap(Bitmap bitmap) {

        // From API 29 the image goes through MediaStore; older versions write a fixed file in the
        // app's cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Cleared first so a Uri left from an earlier share cannot hide a failed insert this
            // time.
            imageUri = null;

            // Scoped storage: write the screenshot through MediaStore into Pictures
            ContentResolver resolver = ctx.getContentResolver();
            ContentValues contentValues = new ContentValues();

            // Adding the current millisecond count to the name means each share adds a new entry
            // instead of replacing the last one.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "screen" + System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator);

            // insert returns null when no record can be created; the check below turns that into
            // an IOException.
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try {
                if (imageUri == null)
                    throw new IOException("Failed to create new MediaStore record.");
                final OutputStream fos = resolver.openOutputStream(imageUri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            // A fixed name in the app's cache directory, so each save overwrites the previous
            // screenshot.
            imagePath = new File(ctx.getCacheDir(), "screenshot.png");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                Log.e("GREC", e.getMessage(), e);
                // Null signals the failure to shareIt, which then shows a toast instead of
                // sharing.
                imagePath = null;
            } catch (IOException e) {
                Log.e("GREC", e.getMessage(), e);
                imagePath = null;
            }
        }
    }

    /**
     * Sends the saved screenshot through a chooser. The guard tests the same field that saveBitmap
     * filled on this version, so a failed save ends in a toast with no chooser.
     */
    private void shareIt() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? imageUri == null : imagePath == null) {
            Toast.makeText(ctx, "Unable to save the screenshot.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            // setFlags replaces any earlier flags; addFlags then adds the read grant so the
            // receiving app can open the content Uri.
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setDataAndType(imageUri,"image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made an AePS Transaction from "+getString(R.string.app_name)+" .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }
        else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT <Build.VERSION_CODES.Q ) {
            // Installs a VM policy built with no options, which replaces whatever StrictMode VM
            // policy was set before.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // The authority is the package name plus ".provider". getUriForFile throws
            // IllegalArgumentException if no FileProvider with that authority covers the cache
            // file.
            Uri photoURI = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setDataAndType(photoURI,"image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made an AePS Transaction from "+getString(R.string.app_name)+" .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }
        else {
            // API 23 and below: the content Uri travels only as EXTRA_STREAM, with a MIME type but
            // no data Uri.
            Uri uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setType("image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made an AePS Transaction from "+getString(R.string.app_name)+" .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }
    }
    /**
     * Opens Dashboard and finishes before the default back handling runs, so Back leads to
     * Dashboard rather than the previous screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Dashboard.class));
        finish();
        super.onBackPressed();
    }
}
