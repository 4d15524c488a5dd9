/*
 * Shows a receipt for one past mPOS transaction, built from string extras of the launching intent,
 * and lets the user share a screenshot of it. onCreate binds the views, copies each extra into a
 * field and fills the text views, choosing the success or failure icon from the transstatus extra.
 * The share button runs takeScreenshot, saveBitmap and shareIt in that order. saveBitmap leaves
 * its result in imageUri on Android 10 (API 29) and later, or in imagePath before that, and
 * shareIt reads that same field to build the share intent. Done, the up arrow and back all finish
 * the activity.
 */
package com.TelnoNix.mPOSCredo;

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

public class mPOSHistoryReceipt extends AppCompatActivity {
    @BindView(R.id.imageresponse)
    ImageView imageresponse;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.resstatus)
    TextView resstatus;
    @BindView(R.id.datetime)
    TextView datetime;
    @BindView(R.id.transstatus)
    TextView transstatus;
    @BindView(R.id.transid)
    TextView transid;
    /**
     * The activity itself, used as the Context for the content resolver, the FileProvider lookup
     * and toasts.
     */
    Context ctx=this;

    @BindView(R.id.bankname)
    TextView bankname;

    @BindView(R.id.linearbank)
    LinearLayout linearbank;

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
    /**
     * Copied from intent extras in onCreate; each is null when the launching intent lacks that
     * key.
     */
    String transtypestring,datestring,transstatussting,transidstring,cardnostring,amountstring,paymenttypestring,rrnnostring,memberinfostring,cardnetworkstring,cardtypestring,surchargestring;
    /**
     * These have no binding annotation, so onCreate looks them up with findViewById and unbind
     * never clears them.
     */
    TextView cardtype,surcharge;
    /**
     * Written by saveBitmap on versions before Android 10 and read by shareIt; null after a failed
     * write.
     */
    File imagePath;
    /**
     * Written by saveBitmap on Android 10 and later and read by shareIt; null after a failed
     * MediaStore insert.
     */
    Uri imageUri=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mposhistory_receipt);
        // Must follow setContentView, because binding searches the window's decor view and throws
        // when a required id is absent.
        ButterKnife.bind(this);
        // Shows the up arrow; its android.R.id.home click is turned into finish by
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("mPOS Receipt");
        cardtype=(TextView)findViewById(R.id.cardtype);
        surcharge=(TextView)findViewById(R.id.surcharge);
        transtypestring=getIntent().getStringExtra("transtype");
        datestring=getIntent().getStringExtra("transdate");
        transstatussting=getIntent().getStringExtra("transstatus");
        transidstring=getIntent().getStringExtra("transid");
        cardnostring=getIntent().getStringExtra("cardno");
        amountstring=getIntent().getStringExtra("amount");
        paymenttypestring=getIntent().getStringExtra("paymenttype");
        rrnnostring=getIntent().getStringExtra("rrnno");
        memberinfostring=getIntent().getStringExtra("memberinfo");
        cardnetworkstring=getIntent().getStringExtra("cardnetwork");
        cardtypestring=getIntent().getStringExtra("cardtype");
        surchargestring=getIntent().getStringExtra("surcharge");
        // Relabels the number row for a card and reveals the bank row, which is filled with the
        // card network extra.
        accoradharno.setText("Card No.");
        linearbank.setVisibility(View.VISIBLE);
        bankname.setText(cardnetworkstring);
        cardtype.setText(cardtypestring);
        surcharge.setText(surchargestring);
        // Reads the extra again instead of using transstatussting, so the key must be present or
        // compareToIgnoreCase throws. Only Failed, in any letter case, selects the wrong drawable
        // and the first colour; every other value, even an empty one, gets the success pair.
        if(getIntent().getStringExtra("transstatus").compareToIgnoreCase("Failed")==0)
        {
            imageresponse.setImageResource(R.drawable.wrong);
            transstatus.setTextColor(Color.parseColor("#FFE71515"));
        }else{
            imageresponse.setImageResource(R.drawable.right);
            transstatus.setTextColor(Color.parseColor("#FF0C8C39"));
        }
        transid.setText(transidstring);
        // A status of Success is shown as "( Success )".
        transstatus.setText("( "+transstatussting+" )");
        datetime.setText(datestring);
        resstatus.setText("Transaction Type : "+transtypestring);
        accountno.setText(cardnostring);
        // Appends a space and the rs string resource, so an amount of 250 becomes "250 " followed
        // by that resource.
        amount.setText(amountstring+" "+getString(R.string.rs));
        // The available-balance view is reused here to show the payment type.
        availbal.setText(paymenttypestring);
        rrnno.setText(rrnnostring);
        agentcode.setText(memberinfostring);
        // The order matters: saveBitmap sets imageUri or imagePath, and shareIt only reads them,
        // so shareIt must not run before saveBitmap.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap=takeScreenshot();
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
     * Starts from the root above the content view, so the capture covers the whole window, action
     * bar included, and comes from that view's drawing cache.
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
                // The null check logs the failure and the save stops before openOutputStream.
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
            // The read grant lets the receiving app open the MediaStore Uri, which is passed both
            // as data and as EXTRA_STREAM.
            sharingIntent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP | Intent. FLAG_ACTIVITY_NEW_TASK);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setDataAndType(imageUri, "image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "mPOS Receipt for " + getString(R.string.app_name) + " .");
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
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "mPOS Receipt for " + getString(R.string.app_name) + " .");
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
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "mPOS Receipt for " + getString(R.string.app_name) + " .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The up arrow closes this screen instead of navigating to a parent activity; other items
        // go to the default handler.
        if(id==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
            finish();
    }
}
