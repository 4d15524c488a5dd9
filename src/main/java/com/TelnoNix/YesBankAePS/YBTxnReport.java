/*
 * Shows the result of one transaction passed in through Intent extras and lets the user share a
 * screenshot of it. onCreate copies the extras into string fields, picks the account label and
 * bank-row visibility from the transaction type, and picks the result icon and status colour from
 * the status. The share button calls takeScreenshot, saveBitmap and shareIt in that order.
 * saveBitmap records where it wrote the image in imageUri on Android 10 and later, or in imagePath
 * on earlier versions, and shareIt reads that same field to build the share intent. The Done
 * button, the Up button and Back all finish the activity.
 */
package com.TelnoNix.YesBankAePS;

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
import android.view.MenuItem;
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

import com.TelnoNix.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class YBTxnReport extends AppCompatActivity {

    /**
     * Holds the activity itself, so the resolver, cache directory, toast and FileProvider calls
     * below all use this activity as their Context.
     */
    Context ctx=this;
    /**
     * Set only on releases before Android 10, to the cache file holding the screenshot. It is
     * reset to null when writing fails, and shareIt checks for that.
     */
    File imagePath;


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

    @BindView(R.id.bankname)
    TextView bankname;

    @BindView(R.id.linearbank)
    LinearLayout linearbank;

    @BindView(R.id.done)
   Button done;

    String transtypestring,datestring,transstatussting,transidstring,accounnostring,amountstring,availbalstring,rrnnostring,agentcodestring,
            banknamestring;

    /**
     * Set only on Android 10 and later, to the MediaStore entry created for the screenshot. It
     * stays null if the insert fails, which shareIt treats as a failed save.
     */
    Uri imageUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybtxn_report);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("YB AePS Report");

        transtypestring = getIntent().getStringExtra("transtype");
        datestring = getIntent().getStringExtra("transdate");
        transstatussting = getIntent().getStringExtra("transstatus");
        transidstring = getIntent().getStringExtra("transid");
        accounnostring = getIntent().getStringExtra("accountno");
        amountstring = getIntent().getStringExtra("amount");
        availbalstring = getIntent().getStringExtra("availbal");
        rrnnostring = getIntent().getStringExtra("rrnno");
        agentcodestring = getIntent().getStringExtra("agentcode");
        banknamestring = getIntent().getStringExtra("bankname");

        // The type match ignores case, so "aepsbe" also selects this branch. The transtype extra
        // must be present, because a null string here would throw before any view is filled.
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
        }else {
            accoradharno.setText("Account/Aadhaar No.");
            linearbank.setVisibility(View.GONE);
        }

        // Reads the status extra again instead of using transstatussting. Only a case-insensitive
        // match of "Failed" shows the failure icon and colour. Any other status, such as "Success"
        // or "Pending", gets the success styling.
        if (getIntent().getStringExtra("transstatus").compareToIgnoreCase("Failed")==0)
        {
            imageresponse.setImageResource(R.drawable.wrong);
            transstatus.setTextColor(Color.parseColor("#FFE71515"));
        }else {
            imageresponse.setImageResource(R.drawable.right);
            transstatus.setTextColor(Color.parseColor("#FF0C8C39"));
        }


        transid.setText(transidstring);
        transstatus.setText("( "+transstatussting+" )");
        datetime.setText(datestring);
        resstatus.setText("Transaction Type : "+transtypestring);
        accountno.setText(accounnostring);
        // The amount and balance are shown as received, followed by the currency string resource.
        // The code does no number formatting.
        amount.setText(amountstring+" "+getString(R.string.rs));
        availbal.setText(availbalstring+" "+getString(R.string.rs));
        rrnno.setText(rrnnostring);
        agentcode.setText(agentcodestring);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These three calls must run in this order. shareIt depends on the field that
                // saveBitmap has just set.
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
    }

    /**
     * Captures the whole window, action bar included, by enabling the root view's drawing cache
     * and returning the cached bitmap.
     */
    public Bitmap takeScreenshot() {
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    public void saveBitmap(Bitmap bitmap) {
        // Android 10 and later writes the image through MediaStore into the shared Pictures
        // folder. Earlier versions write a private file in the app cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Cleared first, so a URI left from an earlier share is never reused if this insert
            // fails.
            imageUri = null;
            ContentResolver resolver = ctx.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // The millisecond timestamp gives each share its own entry. For example, two shares
            // produce two separate files named "screen" plus two different timestamps.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "screen" + System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator);
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            if (imageUri == null)
                try {
                    // Throws and catches at once only to log a stack trace. It then returns with
                    // imageUri still null.
                    throw new IOException("Failed to create new MediaStore record.");
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            OutputStream fos = null;
            try {
                fos = resolver.openOutputStream(imageUri);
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

            // Always the same file name, so each share on these versions overwrites the previous
            // screenshot.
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
        // Checks the field that matches the running version's save path. A failed save shows a
        // toast and stops before any intent is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? imageUri == null : imagePath == null) {
            Toast.makeText(ctx, "Unable to save the screenshot.", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent share = new Intent(Intent.ACTION_SEND);

            // The MediaStore URI can go into the intent directly. The read-permission flag lets
            // the chosen app open it.
            share.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setDataAndType(imageUri, "image/*");
            share.putExtra(Intent.EXTRA_SUBJECT, "I have made YB AEPS Transaction from " + getString(R.string.app_name) + " .");
            share.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(share, "Share via"));

        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // Replaces the process VM policy with a default-built one, so no VM checks are active
            // from here on.
            StrictMode.setVmPolicy(builder.build());

            // The authority is the package name plus ".provider". It must match a FileProvider
            // declared for this app that covers the cache directory, or getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);

            Intent share = new Intent(Intent.ACTION_SEND);

            share.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setDataAndType(photoURI, "image/*");
            share.putExtra(Intent.EXTRA_SUBJECT, "I have made YB AEPS Transaction from " + getString(R.string.app_name) + " .");
            share.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            share.putExtra(Intent.EXTRA_STREAM, photoURI);
            startActivity(Intent.createChooser(share, "Share via"));

        } else {
            // API 23 and below also go through FileProvider, but only the MIME type is set here.
            // The URI travels only in EXTRA_STREAM.
            uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_SUBJECT, "I have made YB AEPS Transaction from " + getString(R.string.app_name) + " .");
            share.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share via"));
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/Home item is handled here. Any other item falls through to the default
        // handling.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button

            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
