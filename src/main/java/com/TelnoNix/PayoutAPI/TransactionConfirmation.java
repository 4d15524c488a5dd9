/*
 * Shows the outcome of one transaction from the Intent extras and lets the user share a screenshot
 * of it. The status extra picks a failed, success or pending icon, and the other extras are copied
 * into the bound text views. The share button runs takeScreenshot, then saveBitmap, then shareIt,
 * in that order. saveBitmap writes the PNG and leaves its location in imageUri on Android Q and
 * later, or in imagePath on older releases. shareIt reads the same field for the running release
 * and sends the image through a share chooser.
 */
package com.TelnoNix.PayoutAPI;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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

public class TransactionConfirmation extends AppCompatActivity {
    /**
     * The activity itself, used as the context for the dialog, toasts, the content resolver and
     * FileProvider.
     */
    Context ctx = this;
    @BindView(R.id.share)
    ImageView share;
    @BindView(R.id.resstatus)
    TextView resstatus;
    @BindView(R.id.datetime)
    TextView datetime;
    @BindView(R.id.imageresponse)
    ImageView imageresponse;
    @BindView(R.id.done)
    Button done;
    @BindView(R.id.agentinfo)
    TextView agentinfo;
    @BindView(R.id.accountinfo)
    TextView accountinfo;
    @BindView(R.id.bankname)
    TextView bankname;
    @BindView(R.id.transid)
    TextView transid;
    @BindView(R.id.accoradharno)
    TextView accoradharno;
    @BindView(R.id.mobileno)
    TextView mobileno;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.rrnno)
    TextView rrnno;
    private Dialog dialog;
    /**
     * The MediaStore row written on Android Q and later. It stays null when no row could be
     * created, which shareIt treats as a failed save.
     */
    Uri imageUri=null;
    /**
     * The screenshot file written below Android Q. saveBitmap sets it back to null when writing
     * fails, so shareIt can report the failure.
     */
    File imagePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_confirmation);
        // Must follow setContentView so the @BindView fields resolve against the inflated layout
        // through TransactionConfirmation_ViewBinding.
        ButterKnife.bind(this);
        // Requires the activity theme to provide an action bar, since getSupportActionBar is used
        // without a null check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Transaction Status");
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        // The "transstatus" extra must be present, because compareToIgnoreCase is called on it
        // directly. Case is ignored: "FAILED" shows the wrong icon, "success" shows the right
        // icon, and any other value, such as "Pending", falls through to the pending icon.
        if (getIntent().getStringExtra("transstatus").compareToIgnoreCase("Failed") == 0) {
            imageresponse.setImageResource(R.drawable.wrong);
        } else if (getIntent().getStringExtra("transstatus").compareToIgnoreCase("Success") == 0) {
            imageresponse.setImageResource(R.drawable.right);
        } else {
            imageresponse.setImageResource(R.drawable.pending);
        }
        // Each extra is shown as it arrives; a missing extra reaches setText as null, which a
        // TextView displays as empty text.
        datetime.setText(getIntent().getStringExtra("transdate"));
        agentinfo.setText(getIntent().getStringExtra("agentinfo"));
        accountinfo.setText(getIntent().getStringExtra("accountinfo"));
        bankname.setText(getIntent().getStringExtra("bankname"));
        transid.setText(getIntent().getStringExtra("transid"));
        mobileno.setText(getIntent().getStringExtra("mobileno"));
        amount.setText(getIntent().getStringExtra("amount"));
        rrnno.setText(getIntent().getStringExtra("rrnno"));
        // The three calls share the imageUri and imagePath fields, so saveBitmap must run before
        // shareIt reads them.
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
                // Closes this screen and returns to whichever activity started it.
                finish();
            }
        });
    }

    /**
     * Captures whatever the window's root view currently draws by turning on its drawing cache and
     * returning the cached bitmap.
     */
    public Bitmap takeScreenshot() {
        View v = findViewById(android.R.id.content).getRootView();
        v.setDrawingCacheEnabled(true);
        return v.getDrawingCache();
    }

    public void saveBitmap(Bitmap bitmap) {
        // On Q and later the image is written through MediaStore; older releases write a file
        // directly to external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Reset first so that a failed insert leaves null here rather than the URI of an
            // earlier screenshot.
            imageUri = null;
            ContentResolver resolver = ctx.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // The millisecond clock in the name gives each save its own MediaStore entry instead
            // of overwriting the last one.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "screen" + System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // Places the image under the shared Pictures directory.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator);

            // insert returns the content URI of the new row, or null when the row cannot be
            // created.
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            // A null insert is logged and the save stops here, so shareIt reports the failure
            // instead of sharing a null Uri.
            if (imageUri == null) {
                try {
                    throw new IOException("Failed to create new MediaStore record.");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }

            try {
                OutputStream fos = resolver.openOutputStream(imageUri);
                // PNG is lossless, so the quality value of 100 is ignored by compress.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // A fixed name at the root of external storage, so each save on these releases
            // replaces the previous screenshot.
            imagePath = new File(Environment.getExternalStorageDirectory() + "/screenshot.png");
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // Makes the file readable by every app, so a receiving app can open it through its
                // plain file URI.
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
        // Checks the field that saveBitmap used for this release: imageUri on Q and later,
        // imagePath below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? imageUri == null : imagePath == null) {
            Toast.makeText(ctx, "Unable to save the screenshot.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Lets the app chosen in the chooser read the content URI without holding storage
            // permission.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setDataAndType(imageUri, "image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made Transaction from " + getString(R.string.app_name) + " .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT <Build.VERSION_CODES.Q) {
            // Installs an empty VM policy, which replaces any StrictMode VM checks that were set
            // before.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // The authority must match a FileProvider declared for this package; otherwise
            // getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.setDataAndType(uri, "image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made Transaction from " + getString(R.string.app_name) + " .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else {
            Uri uri = Uri.fromFile(imagePath);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/*");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I have made Transaction from " + getString(R.string.app_name) + " .");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }

    }

    /**
     * The action bar's up arrow closes the screen, the same as the done button.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Queries the DATA column of the given content URI and returns its value from the first row.
     * The cursor is closed in the finally block on every path. A null cursor or an empty result
     * makes the lookup throw instead of returning.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called first, and super.onBackPressed then runs the default back handling on
        // the finishing activity.
        this.finish();
        super.onBackPressed();
    }
}
