/*
 * Shows the result of a bill payment from values passed in the starting Intent, and lets the user
 * share a screenshot of it. onCreate picks a status icon and colour from the "Status" extra, then
 * fills the text views; most values have underscores turned into spaces. The share button runs
 * three steps in order: takeScreenshot captures the window, saveBitmap stores it, and shareIt
 * sends it through a chooser. On Android Q and later the image goes through MediaStore and is
 * tracked in imageUri; on older versions it is a file tracked in imagePath. shareIt reads
 * whichever field saveBitmap set.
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

public class BBPSInstaTransReceipt extends AppCompatActivity {

    /**
     * Views are filled by ButterKnife.bind in onCreate; each id must exist in
     * activity_bbpsinstareceipt.
     */
    @BindView(R.id.transstatus)
    TextView transstatus;
    @BindView(R.id.transid)
    TextView transid;
    @BindView(R.id.datetime)
    TextView datetime;
    @BindView(R.id.billername)
    TextView billername;
    @BindView(R.id.accoradharno)
    TextView accoradharno;
    @BindView(R.id.kno)
    TextView kno;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.consumername)
    TextView consumername;
    @BindView(R.id.consumernumber)
    TextView consumernumber;
    @BindView(R.id.imageresponse)
    ImageView imageresponse;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.done)
    Button done;
    @BindView(R.id.resstatus)
    TextView resstatus;
    @BindView(R.id.totalamount)
    TextView totalamount;
    @BindView(R.id.consunumber)
    TextView consunumber;
    @BindView(R.id.franchise)
    TextView franchise;
    @BindView(R.id.conveniencefees)
    TextView conveniencefees;

    Context ctx=this;
    /**
     * Set only by saveBitmap on Android Q and later; shareIt checks it for null before sharing.
     */
    Uri imageUri=null;
    /**
     * Set only by saveBitmap below Android Q; reset to null when the write fails, so shareIt shows
     * the error toast instead of sharing.
     */
    File imagePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbpsinstareceipt);
        ButterKnife.bind(this);
        getSupportActionBar().setTitle("BBPS Report");

        // Status is compared ignoring case, so "FAILED" and "failed" both show the wrong icon in
        // red. Any value other than Failed or Success, such as "Pending", shows the pending icon
        // in amber. A missing Status extra gives null and the comparison throws.
        if(getIntent().getStringExtra("Status").compareToIgnoreCase("Failed")==0)
        {
            imageresponse.setImageResource(R.drawable.wrong);
            transstatus.setTextColor(Color.parseColor("#FFE71515"));
        }
        else
        if (getIntent().getStringExtra("Status").compareToIgnoreCase("Success")==0)
        {
            imageresponse.setImageResource(R.drawable.right);
            transstatus.setTextColor(Color.parseColor("#FF206F23"));
        }else
        {
            imageresponse.setImageResource(R.drawable.pending);
            transstatus.setTextColor(Color.parseColor("#FFC28E03"));
        }
        // Each of these extras must be present, since a null value makes replace throw.
        // Underscores become spaces, so "Bill_Paid" shows as "Bill Paid".
        transstatus.setText(getIntent().getStringExtra("OperatorResponse").replace("_"," "));
        datetime.setText(getIntent().getStringExtra("TransactionDate").replace("_"," "));
        billername.setText(getIntent().getStringExtra("OperatorName").replace("_"," "));
        transid.setText(getIntent().getStringExtra("TransactionId").replace("_"," "));
        kno.setText(getIntent().getStringExtra("BillNumber").replace("_"," "));
        // The amounts are shown as sent, with no underscore replacement, followed by the rs string
        // resource.
        amount.setText(getIntent().getStringExtra("TransactionAmount")+" "+getString(R.string.rs));
        conveniencefees.setText(getIntent().getStringExtra("conveniencefees").replace("_"," "));
        totalamount.setText(getIntent().getStringExtra("totalAmount")+" "+getString(R.string.rs));
        consumername.setText(getIntent().getStringExtra("ConsumerName").replace("_"," "));
        consumernumber.setText(getIntent().getStringExtra("CustomerNumber").replace("_"," "));
        consunumber.setText(getIntent().getStringExtra("Consumernumber").replace("_"," "));

        // The three calls must run in this order: shareIt relies on the field that saveBitmap has
        // just set.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap b = takeScreenshot();
                saveBitmap(b);
                shareIt();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Captures the whole window as currently drawn by turning on the root view's drawing cache and
     * returning it.
     */
    public Bitmap takeScreenshot() {
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);

        return rootView.getDrawingCache();
    }
    public void saveBitmap(Bitmap bitmap) {
        // From Android Q on, the image is written through a new MediaStore entry rather than a
        // direct file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageUri = null;
            ContentResolver resolver = ctx.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // The current time in milliseconds is added to the name, so each share makes a new
            // entry instead of replacing the last one.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "screen" + System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // Places the entry in the shared Pictures folder.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator);
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try {
                // The exception is thrown and caught at once, so a null imageUri is logged and the
                // save stops there.
                if (imageUri == null)
                {
                    throw new IOException("Failed to create new MediaStore record.");
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            try {
                // Writes the bitmap as PNG; the quality value 100 has no effect on PNG, which is
                // lossless.
                final OutputStream fos = resolver.openOutputStream(imageUri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Below Android Q the file has a fixed name in the external storage root, so each
            // share overwrites the previous screenshot.
            imagePath = new File(Environment.getExternalStorageDirectory() + "/screenshot.png");
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // Makes the file readable by every app, so the app that receives a plain file URI
                // can open it.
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
    private void shareIt() {
        // Checks the field for the running version; a null value means saveBitmap could not store
        // the image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? imageUri == null : imagePath == null) {
            Toast.makeText(ctx, "Unable to save the screenshot.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            // Grant of read permission lets the chosen app open the MediaStore URI.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(imageUri, "image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made BBPS Bill Payment Transaction from " + getString(R.string.app_name) + " .");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } else {
            Uri uri;
            // API levels 24 to 28 share the file through a FileProvider URI; level 23 and below
            // take the other branch.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                final StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // Authority is the package name plus ".provider"; it must match a provider entry
                // declared in the manifest, or this call throws.
                uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(uri, "image/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made BBPS Bill Payment Transaction from " + getString(R.string.app_name) + " .");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            } else {
                // On API 23 and below the share carries a plain file URI to the world-readable
                // file.
                uri = Uri.fromFile(imagePath);
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made BBPS Bill Payment Transaction from " + getString(R.string.app_name) + " .");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
