/*
 * Shows one money-transfer history record that arrives as string extras on the starting Intent,
 * and lets the user share a screenshot of it. onCreate binds the views, fills them from the extras
 * and colours the status by comparing its text with four known values. The share button runs three
 * steps in a fixed order: takeScreenshot captures the window, saveBitmap writes it as a PNG and
 * stores its location in imageUri (Android Q and later) or imagePath (earlier), and shareIt reads
 * that same field to build a share Intent. shareIt therefore depends on saveBitmap having run just
 * before it.
 */
package com.TelnoNix.Idmr;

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

public class Idmr_historyDetails extends AppCompatActivity {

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
     * Copies of the Intent extras, read once in onCreate.
     */
    String tranid,serprovider,sendmobile,sendname,accno,amnt,impsref,transtatus,datentime;
    /**
     * Where the screenshot was written before Android Q; set to null when that write fails.
     */
    File imagePath;
    Context ctx = this;
    /**
     * MediaStore location of the screenshot on Android Q and later; stays null when the insert
     * fails.
     */
    Uri imageUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idmr_history_details);

        // Must follow setContentView, because the generated binding searches the decor view for
        // the annotated ids.
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("DMT TXN Report");

        serprovider=getIntent().getStringExtra("serviceprovider");
        sendname=getIntent().getStringExtra("sendername");
        sendmobile=getIntent().getStringExtra("sendermobile");
        accno=getIntent().getStringExtra("accountno");
        amnt=getIntent().getStringExtra("amount");
        tranid=getIntent().getStringExtra("transactionid");
        impsref=getIntent().getStringExtra("impsref");
        datentime=getIntent().getStringExtra("datentime");
        // Any extra that was not sent comes back null; a null passed to setText just shows empty
        // text.
        transtatus=getIntent().getStringExtra("status");


        datetime.setText(datentime);
        serviceprovider.setText(serprovider);
        sendername.setText(sendname);
        sendermobile.setText(sendmobile);
        accountno.setText(accno);
        amount.setText(amnt);
        txnid.setText(tranid);
        impsrefno.setText(impsref);


        // The "status" extra must be present, since a method is called on it. Matching ignores
        // case, so "transaction successful" gets the green tick. "AC VLD Failed" and "Failed" get
        // the red cross. Any other text, such as "Pending", hides the icon and shows the status in
        // yellow.
        if(transtatus.compareToIgnoreCase("Transaction Successful")==0)
        {
            imageresponse.setImageResource(R.drawable.right);
            status.setTextColor(Color.parseColor("#FF049C44"));
        }
        else if(transtatus.compareToIgnoreCase("AC VLD Transaction Successful")==0)
        {
            imageresponse.setImageResource(R.drawable.right);
            status.setTextColor(Color.parseColor("#FF049C44"));
        }
        else if(transtatus.compareToIgnoreCase("AC VLD Failed")==0)
        {
            imageresponse.setImageResource(R.drawable.wrong);
            status.setTextColor(Color.parseColor("#FFD20F2C"));
        }
        else if(transtatus.compareToIgnoreCase("Failed")==0)
        {
            imageresponse.setImageResource(R.drawable.wrong);
            status.setTextColor(Color.parseColor("#FFD20F2C"));
        }
        else
        {
            imageresponse.setVisibility(View.GONE);
            status.setTextColor(Color.parseColor("#FFD4D400"));
        }
        status.setText(transtatus);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters, because shareIt reads the imageUri or imagePath field that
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The action-bar up arrow closes the screen in the same way as the done button.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public Bitmap takeScreenshot() {
        // Captures the whole window, action bar included, by turning on the root view's drawing
        // cache and returning that cached bitmap.
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    public void saveBitmap(Bitmap bitmap) {

        // Android Q and later save through MediaStore into Pictures. Earlier versions write a file
        // at the root of external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            imageUri = null;
            ContentResolver resolver = ctx.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // The millisecond time in the display name gives each save a new record instead of
            // overwriting the last one.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "screen" + System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator);

            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // The exception is thrown and caught at once, so a null imageUri is logged and the
            // save stops there.
            if (imageUri == null) {
                try {
                    throw new IOException("Failed to create new MediaStore record.");
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // PNG is lossless, so the quality value of 100 has no effect. An error here is only
            // printed; imageUri stays set, so shareIt still goes on to share the record.
            try {
                OutputStream os = resolver.openOutputStream(imageUri);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {

            // A fixed file name, so each share overwrites the previous screenshot.
            imagePath = new File(Environment.getExternalStorageDirectory() + "/screenshot.png");
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // Makes the file readable by all apps, so the share target can open it through a
                // file Uri.
                imagePath.setReadable(true, false);
            } catch (FileNotFoundException e) {
                Log.e("GREC", e.getMessage(), e);
                // Clearing imagePath on failure makes shareIt show the "Unable to save" toast
                // instead of sharing a file that was never written.
                imagePath = null;
            } catch (IOException e) {
                Log.e("GREC", e.getMessage(), e);
                imagePath = null;
            }
        }

    }


    private void shareIt() {
        // Checks whichever field saveBitmap used on this Android version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? imageUri == null : imagePath == null) {
            Toast.makeText(ctx, "Unable to save the screenshot.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The MediaStore Uri can be shared as it is, with read permission granted to the receiving
        // app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setDataAndType(imageUri, "image/*");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "I have made a DMR Transaction from " + getString(R.string.app_name) + " .");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));

        } else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){

            // Installs a default VM policy, replacing any StrictMode VM policy set earlier in the
            // process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            Uri loc = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setDataAndType(loc, "image/*");

            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "I have made a DMR Transaction from " + getString(R.string.app_name) + " .");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, loc);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));

        } else {

            // Android M and older share a plain file Uri, which relies on the file having been
            // made world-readable in saveBitmap.
            Uri loc = Uri.fromFile(imagePath);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);

            sharingIntent.setType("image/*");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "I have made a DMR Transaction from" + getString(R.string.app_name) + " .");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, loc);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));

        }
    }
}
