/*
 * Shows the result of an mPOS transaction from the launching intent's string extras and the stored
 * details of the logged-in agent, and lets the user share a screenshot of it. onCreate looks up
 * every view, builds an agent line from SharedPreferences, then fills the views inside one try
 * block whose exceptions are only printed. The share button runs takeScreenshot, saveBitmap and
 * shareIt in that order. saveBitmap leaves its result in imageUri on Android 10 (API 29) and
 * later, or in imagePath before that, and shareIt reads that same field. The back image and the
 * back key finish the activity.
 */
package com.TelnoNix.mPOSCredo;

import android.content.ContentResolver;
import android.content.ContentValues;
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
import android.provider.MediaStore;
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

public class mPOSStatus extends AppCompatActivity {
    /**
     * Found with findViewById in onCreate; this activity uses no binding class.
     */
    ImageView share,imageresponse,back;
    TextView transstatus,txntypevalue,txnrefno,serviceprovider,transamount,amount,cardnumber,cardtype,bankname,terminalid,cardholdername,txnid;
    SharedPreferences settings;
    Context ctx=this;
    /**
     * Written by saveBitmap before Android 10 and read by shareIt; null after a failed write.
     */
    File imagePath;
    /**
     * Written by saveBitmap on Android 10 and later and read by shareIt; null after a failed
     * insert.
     */
    Uri imageUri=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mposstatus);
        // The prefs file name comes from the sharedlogin string resource,
        // so it must match the name used wherever the login data is written.
        settings =getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        share=(ImageView)findViewById(R.id.share);
        imageresponse=(ImageView)findViewById(R.id.imageresponse);
        back=(ImageView)findViewById(R.id.back);
        transstatus=(TextView)findViewById(R.id.transstatus);
        txntypevalue=(TextView)findViewById(R.id.txntypevalue);
        txnrefno=(TextView)findViewById(R.id.txnrefno);
        serviceprovider=(TextView)findViewById(R.id.serviceprovider);
        transamount=(TextView)findViewById(R.id.transamount);
        amount=(TextView)findViewById(R.id.amount);
        cardnumber=(TextView)findViewById(R.id.cardnumber);
        cardtype=(TextView)findViewById(R.id.cardtype);
        bankname=(TextView)findViewById(R.id.bankname);
        terminalid=(TextView)findViewById(R.id.terminalid);
        cardholdername=(TextView)findViewById(R.id.cardholdername);
        txnid=(TextView)findViewById(R.id.txnid);
        // Builds memberid, then membername and mob in brackets, with underscores in the name
        // turned into spaces: M1, A_B and 123 give "M1 [A B 123 ]". Missing keys default to empty,
        // so with all three absent the line is " [  ]".
        String agentdetails= settings.getString("memberid" ,"").toString()+ " [" +
                settings.getString("membername" ,"").replaceAll("_"," ").toString()+" "+
                        settings.getString("mob" ,"").toString()
                        +" ]";

        // A missing Status or txntypevalue extra makes compareToIgnoreCase throw. The catch only
        // prints the exception, so the views after that point keep their layout text, while the
        // listeners set after this block still work.
        try{
            // Only true, in any letter case, selects the right drawable and the first colour. Any
            // other value gets the failure pair, and both cases show the message extra.
            if (getIntent().getStringExtra("Status").compareToIgnoreCase("true")==0) {
                imageresponse.setImageResource(R.drawable.right);
                transstatus.setTextColor(Color.parseColor("#FF0C8C39"));
                transstatus.setText(getIntent().getStringExtra("message"));
            }
            else{
                imageresponse.setImageResource(R.drawable.wrong);
                transstatus.setTextColor(Color.parseColor("#FFE71515"));
                transstatus.setText(getIntent().getStringExtra("message"));
            }
            // WDLS and BAL, in any letter case, map to readable names; any other code is shown as
            // given.
            if (getIntent().getStringExtra("txntypevalue").compareToIgnoreCase("WDLS")==0) {
                txntypevalue.setText("Cash Withdrawal");
            }else if (getIntent().getStringExtra("txntypevalue").compareToIgnoreCase("BAL")==0) {
                txntypevalue.setText("Balance Enquiry");
            }
            else{
                txntypevalue.setText(getIntent().getStringExtra("txntypevalue"));
            }
            serviceprovider.setText(agentdetails);
            txnrefno.setText(getIntent().getStringExtra("txnrefno"));
            // Falls back to enteramount when transamount is absent or contains the text null, as
            // "null" does; otherwise transamount is shown.
            if(getIntent().getStringExtra("transamount") == null)
            {
                transamount.setText(getIntent().getStringExtra("enteramount"));
            }else if(getIntent().getStringExtra("transamount").contains("null"))
            {
                transamount.setText(getIntent().getStringExtra("enteramount"));
            }
            else {
                transamount.setText(getIntent().getStringExtra("transamount"));
            }
            amount.setText(getIntent().getStringExtra("amount"));
            cardnumber.setText(getIntent().getStringExtra("cardnumber"));
            cardtype.setText(getIntent().getStringExtra("cardtype"));
            bankname.setText(getIntent().getStringExtra("bankname"));
            terminalid.setText(getIntent().getStringExtra("terminalid"));
            cardholdername.setText(getIntent().getStringExtra("cardholdername"));
            txnid.setText(getIntent().getStringExtra("txnid"));

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        share = (ImageView) findViewById(R.id.share);
        // The order matters: saveBitmap sets imageUri or imagePath, and shareIt only reads them.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap=takeScreenshot();
                saveBitmap(bitmap);
                shareIt();
            }
        });
    }

    /**
     * Starts from the root above the content view, so the capture covers the whole window, toolbar
     * included, and comes from that view's drawing cache.
     */
    public Bitmap takeScreenshot() {
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }
    public void saveBitmap(Bitmap bitmap) {
        // Android 10 and later write through MediaStore into the shared Pictures folder. Older
        // versions write a file at the external storage root. Each branch sets a different field.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q){
            // Cleared first so a failed insert leaves null for shareIt to detect, rather than the
            // Uri from an earlier share.
            imageUri =null;
            ContentResolver resolver = ctx.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // The time suffix gives each save its own entry; at 42 ms the name would be screen42.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME,"screen"+System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE,"image/png");
            // DIRECTORY_PICTURES plus the separator gives the relative path Pictures/.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES+ File.separator);
            imageUri =resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
            try {
                // The null check prints a stack trace and returns before openOutputStream is
                // reached.
                if (imageUri  == null) {
                    throw new IOException("Failed to create new MediaStore record.");
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            try {
                OutputStream stream = resolver.openOutputStream(imageUri );
                // Quality 100 has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // The name is fixed, so each share overwrites the previous screenshot.png.
            imagePath = new File(Environment.getExternalStorageDirectory() + "/screenshot.png");
            try {
                FileOutputStream fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // Readable by everyone, not just the owner, so the receiving app can open it
                // through the file: Uri used on the oldest branch.
                imagePath.setReadable(true, false);

            } catch (FileNotFoundException e) {
                Log.e("GREC", e.getMessage(), e);
                // Null tells shareIt that saving failed.
                imagePath = null;
            } catch (IOException e) {
                Log.e("GREC", e.getMessage(), e);
                imagePath = null;
            }
        }
    }
    private void shareIt() {
        // Checks whichever field saveBitmap used on this version and shows a toast instead of
        // sharing when it is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? imageUri == null : imagePath == null) {
            Toast.makeText(ctx, "Unable to save the screenshot.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q){
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP | Intent. FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the receiving app open the MediaStore Uri, which is passed both
            // as data and as EXTRA_STREAM.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setDataAndType(imageUri, "image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "mPOS Transaction from " + getString(R.string.app_name) + " .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }
       else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ) {
            // Installs a VM policy with no checks enabled, replacing any earlier VM policy for the
            // process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // This local imageUri shadows the field. The authority is the package name plus
            // .provider, so a package a.b needs a FileProvider registered as a.b.provider whose
            // paths cover the file at the external storage root.
            Uri imageUri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext()
                    .getPackageName() + ".provider", imagePath);

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP | Intent. FLAG_ACTIVITY_NEW_TASK);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setDataAndType(imageUri, "image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "mPOS Transaction from " + getString(R.string.app_name) + " .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }
        else {
            // API 23 and below share a plain file: Uri, which works because the file was made
            // world-readable.
            Uri imageUri = Uri.fromFile(imagePath);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "mPOS Transaction from" + getString(R.string.app_name) + " .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));

        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
