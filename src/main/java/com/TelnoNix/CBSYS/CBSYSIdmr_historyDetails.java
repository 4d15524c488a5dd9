/*
 * Displays one transaction's details, received as Intent extras, and lets the user share a
 * screenshot of that screen. onCreate binds the views, copies each extra into a String field,
 * fills the TextViews, then picks the status icon and colour by matching the status text. A tap on
 * share runs takeScreenshot, then saveBitmap, then shareIt, in that order. saveBitmap writes the
 * PNG and sets imagePath, or sets it to null on failure. shareIt runs only when imagePath is set,
 * and builds a send chooser from that file.
 */
package com.TelnoNix.CBSYS;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TelnoNix.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Any Activity launching this screen must supply the string extras read in onCreate, and "status"
 * must be non-null.
 */
public class CBSYSIdmr_historyDetails extends AppCompatActivity {
    @BindView(R.id.share)
    ImageView share;

    @BindView(R.id.resstatus)
    TextView resstatus;

    @BindView(R.id.datetime)
    TextView datetime;

    @BindView(R.id.imageresponse)
    ImageView imageresponse;

    @BindView(R.id.serviceprovider)
    TextView serviceprovider;

    @BindView(R.id.sendername)
    TextView sendername;

    @BindView(R.id.sendermobile)
    TextView sendermobile;

    @BindView(R.id.accountno)
    TextView accountno;

    @BindView(R.id.amount)
    TextView amount;

    @BindView(R.id.txnid)
    TextView txnid;

    @BindView(R.id.impsrefno)
    TextView impsrefno;

    @BindView(R.id.typesel)
    TextView typesel;

    @BindView(R.id.status)
    TextView status;

    @BindView(R.id.done)
    Button done;

    /**
     * Copies of the launch extras, filled once in onCreate and read only there.
     */
    String serprovider,sendname,sendmobile,accno,amnt,tranid,impsref,datentime,transtatus;
    TextView textheader;

    /**
     * Written by saveBitmap and read by shareIt; null means the last save failed.
     */
    File imagePath;
    /**
     * Field initialisers run with the instance already built, so this holds the Activity itself
     * and is passed as the Context to FileProvider.
     */
    Context ctx = CBSYSIdmr_historyDetails.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbsystxnreport);
        // Must follow setContentView, because the bound views exist only after the layout is
        // inflated.
        ButterKnife.bind(this);
        // The Up arrow arrives in onOptionsItemSelected as android.R.id.home, which closes the
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("CBSYS TXN Report");
        textheader = findViewById(R.id.textheader);

        // A missing extra yields null, and TextView.setText(null) shows an empty field.
        serprovider = getIntent().getStringExtra("serviceprovider");
        sendname = getIntent().getStringExtra("sendername");
        sendmobile = getIntent().getStringExtra("sendermobile");
        accno = getIntent().getStringExtra("accountno");
        amnt = getIntent().getStringExtra("amount");
        tranid = getIntent().getStringExtra("transactionid");
        impsref = getIntent().getStringExtra("impsref");
        datentime = getIntent().getStringExtra("datentime");
        transtatus = getIntent().getStringExtra("status");

        datetime.setText(datentime);
        serviceprovider.setText(serprovider);
        sendername.setText(sendname);
        sendermobile.setText(sendmobile);
        accountno.setText(accno);
        amount.setText(amnt);
        txnid.setText(tranid);
        impsrefno.setText(impsref);

        // compareToIgnoreCase throws NullPointerException if the "status" extra was absent.
        if (transtatus.compareToIgnoreCase("Transaction Successful") == 0) {
            imageresponse.setImageResource(R.drawable.right);
            status.setTextColor(Color.parseColor("#FF049C44"));
        }

        // Example: "Transaction Failed" has no "success" and equals neither "AC VLD" string, so
        // the branch checking for "failed" picks the wrong icon and red.
        if (transtatus.toLowerCase().contains("success")) {
            imageresponse.setImageResource(R.drawable.right);
            status.setTextColor(Color.parseColor("#FF049C44"));
        } else if (transtatus.compareToIgnoreCase("AC VLD Transaction Successful") == 0) {
            imageresponse.setImageResource(R.drawable.right);
            status.setTextColor(Color.parseColor("#FF049C44"));
        } else if (transtatus.compareToIgnoreCase("AC VLD Failed") == 0) {
            imageresponse.setImageResource(R.drawable.wrong);
            status.setTextColor(Color.parseColor("#FFD20F2C"));
        }
        else if (transtatus.toLowerCase().contains("failed")) {
            imageresponse.setImageResource(R.drawable.wrong);
            status.setTextColor(Color.parseColor("#FFD20F2C"));
        }else if (transtatus.compareToIgnoreCase("Failed")==0) {
            imageresponse.setImageResource(R.drawable.wrong);
            status.setTextColor(Color.parseColor("#FFD20F2C"));
        }
        else {
            // Text matching no branch, such as "Pending", hides the icon and gets yellow text.
            imageresponse.setVisibility(View.GONE);
            status.setTextColor(Color.parseColor("#FFD4D400"));
        }
        status.setText(transtatus);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawing cache of the decor view covers the whole window, action bar
                // included.
                Bitmap bitmap = takeScreenshot();
                saveBitmap(bitmap);
                if (imagePath != null) {
                    shareIt();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {finish();;


            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public Bitmap takeScreenshot() {
        View rootView = findViewById(android.R.id.content).getRootView();
        // Enabling the cache makes getDrawingCache build it, and it stays enabled afterwards.
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    public void saveBitmap(Bitmap bitmap) {
        // Uses a fixed name in external storage root, so each share overwrites the previous
        // screenshot.
        imagePath = new File(Environment.getExternalStorageDirectory() + "/screenshot.png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);

            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // Passing false as the second argument makes the file readable by every user, so a
            // receiver given a plain file URI can open it.
            imagePath.setReadable(true, false);
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
            // Clearing the path stops the click handler from calling shareIt with a stale or
            // partial file.
            imagePath = null;
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            imagePath = null;
        }
    }
    private void shareIt() {
        // Greater than M means API 24 or later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Newer Android versions need a content URI from the FileProvider instead of a file URI
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // getUriForFile throws IllegalArgumentException unless this authority and the file's
            // directory match a FileProvider configured for the app.
            Uri photoURI = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            // The two flags are separate bits, so adding them gives the same value as OR-ing them.
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the chosen app read the content URI without holding storage permission itself.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setDataAndType(photoURI, "image/*");
            String shareBody = "I have made a CBSYS Transaction from" + getString(R.string.app_name) + " .";
            String shareSub = "Please Find the screenshot.";
            // The subject carries the transaction sentence and the text carries the screenshot
            // note; the image goes in EXTRA_STREAM.
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareSub);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else {
            // On API 23 and below a raw file URI is passed, relying on the world-readable bit set
            // in saveBitmap.
            Uri photoURI = Uri.fromFile(imagePath);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/*");
            String shareBody = "I have made a CBSYS Transaction from" + getString(R.string.app_name) + " .";
            String shareSub = "Please Find the screenshot.";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareSub);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }
    }


}
