/*
 * Shows a bill payment receipt built from the launching Intent's string extras and lets the user
 * share a screenshot of it or close it. onCreate picks the icon and status colour from
 * "ResponseCode", then copies the other extras into the bound views, turning underscores into
 * spaces in most of them. The share button calls takeScreenshot, saveBitmap and shareIt in that
 * order. saveBitmap leaves its result in imageUri on API 29 and up, or in imagePath below that,
 * and shareIt reads the matching field. The done button and Back both just finish the activity.
 */
package com.TelnoNix.BBPSInstaNew;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TelnoNix.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BBPSInstaReceipt extends AppCompatActivity  {

    /**
     * Filled by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.share)ImageView share;
    @BindView(R.id.resstatus)TextView resstatus;
    @BindView(R.id.datetime)TextView datetime;
    @BindView(R.id.imageresponse)ImageView imageresponse;
    @BindView(R.id.transstatus)TextView transstatus;
    @BindView(R.id.billername)TextView billername;
    @BindView(R.id.transid)TextView transid;
    @BindView(R.id.accoradharno)TextView accoradharno;
    @BindView(R.id.kno)TextView kno;
    @BindView(R.id.amount)TextView amount;
    @BindView(R.id.consumername)TextView consumername;
    @BindView(R.id.consumernumber)TextView consumernumber;
    @BindView(R.id.franchise)TextView franchise;
    @BindView(R.id.done)Button done;
    @BindView(R.id.totalamount)TextView totalamount;
    @BindView(R.id.consunumber)TextView consunumber;
    @BindView(R.id.conveniencefees)TextView conveniencefees;

    /**
     * Screenshot file written by saveBitmap below API 29. It is set back to null when the write
     * fails, which shareIt reports with a toast.
     */
    File imagePath;
    Context ctx= this;
    /**
     * MediaStore entry created by saveBitmap on API 29 and up. It is null only when the insert
     * returned null.
     */
    Uri imageUri=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbpsinstareceipt);
        ButterKnife.bind(this);
        getSupportActionBar().setTitle("BBPS Report");

        // The code is compared as text: "0" selects the wrong icon, "1" the right icon, and any
        // other value the pending icon. Each case also sets its own colour for transstatus.
        if(getIntent().getStringExtra("ResponseCode").compareToIgnoreCase("0") == 0){
            imageresponse.setImageResource(R.drawable.wrong);
            transstatus.setTextColor(Color.parseColor("#FFE71515"));
        }
        else if(getIntent().getStringExtra("ResponseCode").compareToIgnoreCase("1") == 0) {
            imageresponse.setImageResource(R.drawable.right);
            transstatus.setTextColor(Color.parseColor("#FF206F23"));
        }
        else{
            imageresponse.setImageResource(R.drawable.pending);
            transstatus.setTextColor(Color.parseColor("#FFC28E03"));
        }

        // Each replace turns every underscore into a space, so "PAYMENT_SUCCESS" shows as "PAYMENT
        // SUCCESS". The amount and fee extras below are shown unchanged.
        transstatus.setText(getIntent().getStringExtra("OperatorResponse").replace("_"," "));
        datetime.setText(getIntent().getStringExtra("TransactionDate").replace("_"," "));
        billername.setText(getIntent().getStringExtra("OperatorName").replace("_"," "));
        transid.setText(getIntent().getStringExtra("TransactionId").replace("_"," "));
        kno.setText(getIntent().getStringExtra("BillNumber").replace("_"," "));
        // One space separates the amount from the unit text here, while totalamount below uses
        // two.
        amount.setText(getIntent().getStringExtra("TransactionAmount")+" "+getString(R.string.rs));
        conveniencefees.setText(getIntent().getStringExtra("conveniencefees"));
        totalamount.setText(getIntent().getStringExtra("totalAmount")+"  "+getString(R.string.rs));
        consumername.setText(getIntent().getStringExtra("ConsumerName").replace("_"," "));
        consumernumber.setText(getIntent().getStringExtra("CustomerNumber").replace("_"," "));
        // "Consumernumber" is a different key from "CustomerNumber" above because extra keys are
        // case-sensitive.
        consunumber.setText(getIntent().getStringExtra("Consumernumber").replace("_"," "));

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
                // Only finishes the activity, which returns to the screen that launched it.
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
     * Writes the bitmap as PNG, where the quality value of 100 has no effect. Errors are only
     * logged, and the caller sees them through imageUri or imagePath.
     */
    public void saveBitmap(Bitmap bitmap) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Cleared first so a Uri left from an earlier share cannot hide a failed insert.
            imageUri = null;

            // Scoped storage: write the screenshot through MediaStore into Pictures
            ContentResolver resolver = ctx.getContentResolver();
            ContentValues contentValues = new ContentValues();

            // The millisecond suffix gives each share its own entry in Pictures rather than
            // replacing the last one.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "screen" + System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator);

            // A null result is turned into an IOException below, so imageUri stays null and
            // shareIt reports the failure.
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
            // A fixed name at the root of shared external storage, so each save overwrites the
            // last one. If the file cannot be opened, a FileNotFoundException leaves imagePath
            // null.
            imagePath = new File(Environment.getExternalStorageDirectory() + "/screenshot.png");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // Runs only after a successful write. It makes the file readable by every app,
                // which the plain file Uri used on older versions depends on.
                imagePath.setReadable(true, false);
            } catch (FileNotFoundException e) {
                Log.e("GREC", e.getMessage(), e);
                imagePath = null;
            } catch (IOException e) {
                Log.e("GREC", e.getMessage(), e);
                imagePath = null;
            }
        }
    }

    /**
     * Sends the saved screenshot through a chooser. The guard checks the same field that
     * saveBitmap filled on this version, so a failed save ends in a toast.
     */
    private void shareIt() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? imageUri == null : imagePath == null) {
            Toast.makeText(ctx, "Unable to save the screenshot.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            sharingIntent.setDataAndType(imageUri,"image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made BBPS Bill Payment Transaction from "+getString(R.string.app_name)+" .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }
        else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT <Build.VERSION_CODES.Q ) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // getUriForFile throws IllegalArgumentException unless a FileProvider with this
            // authority has configured paths that include the external storage file.
            Uri photoURI = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            sharingIntent.setDataAndType(photoURI,"image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made BBPS Bill Payment Transaction from "+getString(R.string.app_name)+" .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }
        else {
            // API 23 and below share a file Uri with no grant flag, so the receiver reads the file
            // through the world-readable bit set in saveBitmap.
            Uri uri = Uri.fromFile(imagePath);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/*");

            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made BBPS Bill Payment Transaction from "+getString(R.string.app_name)+" .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }
    }
    @Override
    public void onBackPressed() {
        // The default handling already finishes the activity; the explicit finish repeats it.
        super.onBackPressed();
        finish();
    }
}
