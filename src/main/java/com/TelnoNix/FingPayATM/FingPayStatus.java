/*
 * Shows the result of a micro ATM transaction and lets the user share a screenshot of it. The
 * result comes from the launching intent's extras, and the member details come from the login
 * shared preferences. A share click runs takeScreenshot, then saveBitmap, then shareIt, and that
 * order is required. saveBitmap records where it wrote the image in imageUri on Android Q and
 * later, or in imagePath on older versions. shareIt reads that same field and treats null as a
 * failed save.
 */
package com.TelnoNix.FingPayATM;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.TelnoNix.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FingPayStatus extends AppCompatActivity {

    Context ctx=this;
    ImageView share,imageresponse,back;
    TextView transstatus, txntypevalue, txnrefno, serviceprovider, transamount, amount, cardnumber, cardtype, bankname, terminalid;
    SharedPreferences settings;
    /**
     * File written by saveBitmap below Android Q; it is null after a write error, and shareIt then
     * shows a toast instead of sharing.
     */
    File imagePath ;

    /**
     * MediaStore Uri written by saveBitmap on Android Q and later; it is reset to null at the
     * start of each save, so a failed insert is never hidden by an earlier screenshot.
     */
    Uri imageUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fing_pay_status);
        settings= getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        Toolbar toolbar=findViewById(R.id.toolbar);
        share=findViewById(R.id.share);
        imageresponse=findViewById(R.id.imageresponse);
        back=findViewById(R.id.back);
        transstatus=findViewById(R.id.transstatus);
        txntypevalue=findViewById(R.id.txntypevalue);
        txnrefno=findViewById(R.id.txnrefno);
        serviceprovider=findViewById(R.id.serviceprovider);
        transamount=findViewById(R.id.transamount);
        amount=findViewById(R.id.amount);
        cardnumber=findViewById(R.id.cardnumber);
        cardtype=findViewById(R.id.cardtype);
        bankname=findViewById(R.id.bankname);
        terminalid=findViewById(R.id.terminalid);
        // Builds the provider label from three preference values, with underscores in the name
        // replaced by spaces; memberid "M1", membername "A_B" and mob "99" give "M1 [A B 99 ]". A
        // missing key contributes an empty string.
        String finalmem=settings.getString("memberid","").toString()+" ["+ settings.getString("membername","").replaceAll("_"," ").toString()+" "+ settings.getString("mob","").toString()+" ]";


        // A missing "Status" or "txntypevalue" extra makes compareToIgnoreCase run on null and
        // throw NullPointerException. It is caught here, so the screen still opens but the fields
        // after the failing line stay unset.
        try {
            // The caller passes String.valueOf(boolean), so only "true", in any letter case,
            // counts as success; any other text takes the red "wrong" branch.
            if(getIntent().getStringExtra("Status").compareToIgnoreCase("true")==0){
                imageresponse.setImageResource(R.drawable.right);
                transstatus.setTextColor(Color.parseColor("#FF0C8C39"));
                transstatus.setText(getIntent().getStringExtra("message"));
            }
            else{
                imageresponse.setImageResource(R.drawable.wrong);
                transstatus.setTextColor(Color.parseColor("#FFE71515"));
                transstatus.setText(getIntent().getStringExtra("message"));
            }
            // Only the codes "WDLS" and "BAL" are mapped to labels; any other transaction type
            // shows a blank label.
            if(getIntent().getStringExtra("txntypevalue").compareToIgnoreCase("WDLS")==0){
                txntypevalue.setText("Cash Withdrawal");
            }
            else if (getIntent().getStringExtra("txntypevalue").compareToIgnoreCase("BAL")==0) {
                txntypevalue.setText("Balance Enquiry");
            }
            else{
                txntypevalue.setText("");
            }
            serviceprovider.setText(finalmem);
            txnrefno.setText(getIntent().getStringExtra("txnrefno"));
            transamount.setText(getIntent().getStringExtra("transamount"));
            amount.setText(getIntent().getStringExtra("amount"));
            cardnumber.setText(getIntent().getStringExtra("cardnumber"));
            cardtype.setText(getIntent().getStringExtra("cardtype"));
            bankname.setText(getIntent().getStringExtra("bankname"));
            terminalid.setText(getIntent().getStringExtra("terminalid"));
        }catch (Exception e){
            e.printStackTrace();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        share=(ImageView)findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveBitmap must finish before shareIt, because shareIt reads the Uri or file
                // that saveBitmap just set.
                Bitmap bitmap = takeScreenshot();
                saveBitmap(bitmap);
                shareIt();

            }
        });
    }

    /**
     * Captures the whole window, toolbar included, by enabling the root view's drawing cache and
     * returning that cache bitmap.
     */
    public Bitmap takeScreenshot() {
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    public void  saveBitmap(Bitmap bitmap) {

        // From Android Q the image goes through MediaStore into the shared Pictures collection;
        // older versions write a file directly to the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            imageUri = null;
            android.content.ContentResolver resolver = ctx.getContentResolver();
            android.content.ContentValues contentValues = new android.content.ContentValues();
            // The current time in milliseconds makes each display name different, so each share
            // adds a new gallery entry rather than replacing the last one.
            String filename = "screen" + System.currentTimeMillis();
            contentValues.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, filename);
            contentValues.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, android.os.Environment.DIRECTORY_PICTURES + File.separator);
            imageUri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // When the insert returns null, the method logs and returns with imageUri still null,
            // so shareIt reports "Unable to save".
            if (imageUri == null)
                try {
                    throw new IOException("Failed to create new MediaStore record.");
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            // An error while writing after a successful insert is only logged. imageUri stays
            // non-null, so the share still goes ahead with that Uri.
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


        }
        else
        {
            // Below Q every share writes the same screenshot.png, which overwrites the previous
            // capture.
            imagePath = new File(Environment.getExternalStorageDirectory() + "/screenshot.png");
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // Makes the file readable by every app, which the plain file Uri used on the
                // oldest branch of shareIt depends on.
                imagePath.setReadable(true,false);
            }
            catch (FileNotFoundException e) {
                Log.e("GREC", e.getMessage(), e);
                imagePath = null;
            }
            catch (IOException e) {
                Log.e("GREC", e.getMessage(), e);
                imagePath = null;
            }
        }
    }

    private void shareIt() {
        // Checks whichever field matches the branch saveBitmap took on this SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? imageUri == null : imagePath == null) {
            Toast.makeText(ctx, "Unable to save the screenshot.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setDataAndType(imageUri, "image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "MATM Transaction from " + getString(R.string.app_name) + " .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));



        }else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Uri uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, "MATM Transaction from "+getString(R.string.app_name)+" .");
            intent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Share via"));
        }
        else {
            // Reached only on Android M and older, where a raw file Uri is shared directly.
            Uri uri = Uri.fromFile(imagePath);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "MATM Transaction from"+getString(R.string.app_name)+" .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
