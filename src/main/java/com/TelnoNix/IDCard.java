/*
 * Shows the logged-in agent's ID card and lets the user share it as an image. getDetailAPI sends
 * the stored login values through GetResponce on a worker thread while a non-cancelable dialog
 * covers the screen, and savedetailsUI then fills the text views and loads the photo. The share
 * button captures the window as a bitmap, and saveBitmap stores it as a PNG. On Android 10 and
 * above it goes through MediaStore, and on older versions to a file. shareIt then sends it through
 * a chooser. saveBitmap writes imageUri or imagePath, and shareIt reads them, so saveBitmap must
 * run first.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import androidx.core.content.FileProvider;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDCard extends AppCompatActivity {
    Context ctx = this;
    TextView name,agentid,city,doj,services;
    String nameString,agentidString,cityString,dojString,servicesString,profilepicString;
    ImageView share,profilepic;
    private Dialog dialog;
    /**
     * Set by saveBitmap below Android 10 and set to null when writing fails; shareIt reads it to
     * build the shared URI.
     */
    File imagePath;
    /**
     * Set by saveBitmap on Android 10 and above; null means no MediaStore record was created.
     */
    Uri imageUri = null;
    SharedPreferences settings ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ulta_one_id_card);

        // The dialog cannot be dismissed by the user, so every path in getDetailAPI that ends the
        // wait has to close it or leave the screen.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);


        share=findViewById(R.id.share);
        name=findViewById(R.id.name);
        agentid=findViewById(R.id.agentid);
        city=findViewById(R.id.city);
        doj=findViewById(R.id.doj);
        services=findViewById(R.id.services);
        profilepic=findViewById(R.id.profilepic);

        getDetailAPI();

        // The three calls run in this order because shareIt reads the location that saveBitmap has
        // just written.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = null;
                bitmap = takeScreenshot();
                saveBitmap(bitmap);
                shareIt();


            }
        });
    }


    private void getDetailAPI() {
        dialog.show();
        // A missing key yields an empty string, which is sent as is.
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = sharedPreferences.getString("devip", "").toString();
        String devid = sharedPreferences.getString("devid", "").toString();
        String mcode = sharedPreferences.getString("mcode", "").toString();


        // key and data are parallel lists: the name at index i labels the value at index i, so
        // entries must be added in matching order.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.domain_name));
        data.add("bestofpayidcard");
        data.add(mcode);
        data.add(devid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");



        Thread t1 = new Thread() {
            public void run() {
                // execute().get() blocks until the request finishes, which is why this runs on its
                // own thread rather than the UI thread.
                GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    String result = getResponce.execute().get().toString();
                    JSONObject json = new JSONObject(result);
                    JSONArray jarry = json.getJSONArray("bestofpayidcard");
                    // Only the first element of the returned array is read.
                    JSONObject jo = jarry.getJSONObject(0);
                    // The code is matched with contains and "1" is tested first, so a code such as
                    // "10" takes this success branch.
                    if(jo.getString("ResponseCode").contains("1")){

                        dialog.dismiss();
                        // optString gives an empty string for a missing key, so absent fields show
                        // as blank rather than failing.
                        nameString=jo.optString("name");
                        agentidString=jo.optString("agentid");
                        cityString=jo.optString("city");
                        dojString=jo.optString("doj");
                        servicesString=jo.optString("services");
                        profilepicString=jo.optString("imageurl");
                        savedetailsUI();

                    }
                    else if(jo.getString("ResponseCode").contains("0")){
                        showToast("Toast "+jo.getString("ResponseStatus")+"");
                        finish();
                    }
                    else{
                        dialog.dismiss();
                        // An inactive account is reported as a login on another device and sends
                        // the user back to the Login screen.
                        if(jo.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(IDCard.this, Login.class));
                        }
                        else {
                            showToast("Toast "+jo.getString("ResponseStatus")+"");
                        }
                    }
                } catch (InterruptedException e) {

                    // Interrupted and failed requests dismiss the loading dialog, since it is not
                    // cancelable and would otherwise keep the screen blocked.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");

                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");

                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        };
        t1.start();

    }


    private void savedetailsUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // View updates have to run on the UI thread, because this method is called from
                // the request thread. The name is shown bare, and the other fields get a ": "
                // prefix.
                name.setText(""+nameString);
                agentid.setText(": "+agentidString);
                city.setText(": "+cityString);
                doj.setText(": "+dojString);
                services.setText(": "+servicesString);

                // Both cache policies are off, so the photo is downloaded again on every visit.
                // The index drawable is shown while it loads and if it fails.
                try { Picasso.with(IDCard.this).load(profilepicString).placeholder(R.drawable.index)
                        .resize(150, 150).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .error(R.drawable.index).into(profilepic);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                // The check is contains, not a prefix test. "Toast Invalid PIN" is shown as "
                // Invalid PIN" with its leading space, and a message without "Toast" only goes to
                // the debug log.
                if(toast.contains("Toast")){
                    String str = toast;
                    // keeps the text from the first space on, dropping the "Toast" marker
                    String resultString = str.substring(str.indexOf(' '));
                    Toast.makeText(ctx,resultString, Toast.LENGTH_LONG).show();
                }else {
                    Log.d("result",toast);
                }
            }
        });
    }
    //*************************Share Screenshot***********************************************/

    // create bitmap screen capture
    public Bitmap takeScreenshot() {
        // Taking the root view of the content view captures the whole window, not only this
        // layout. The drawing cache is left enabled afterwards.
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }



    public void saveBitmap(Bitmap bitmap) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Cleared first so that a failed insert leaves it null, and shareIt then shows its
            // error toast.
            imageUri = null;
            OutputStream fos = null;
            ContentResolver resolver = ctx.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // The current time in milliseconds gives each capture its own display name, so earlier
            // screenshots are not replaced.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "screen" + System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator);
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // The exception is caught at once and logged, and a failed insert returns before
            // openOutputStream is reached.
            if (imageUri == null) {
                try {
                    throw new IOException("Failed to create new MediaStore record.");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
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

            // Below Android 10 every capture goes to the same file in the external storage root,
            // overwriting the previous one.
            imagePath = new File(Environment.getExternalStorageDirectory() + "/screenshot.png");
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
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
        // Checks the field that matches the branch saveBitmap took on this Android version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? imageUri == null : imagePath == null) {
            Toast.makeText(ctx, "Unable to save the screenshot.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)    //Android 10 and above
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // setFlags replaces all flags, so it must come before addFlags; in the other order the
            // read grant would be lost.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(imageUri, "image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, " Find my Id Card for "+getString(R.string.app_name)+" .");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(shareIntent, "Share via"));

        } else {
            // The upper bound is always true in this else branch, so this covers versions above M
            // and below Q.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                // A builder with no options enabled replaces the VM policy with one that detects
                // nothing.
                StrictMode.setVmPolicy(builder.build());

                // The authority must match the provider declared as packageName + ".provider", or
                // getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(uri, "image/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Find my Id Card for "+getString(R.string.app_name)+" .");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share via"));

            } else {
                Uri uri = Uri.fromFile(imagePath);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Find my Id Card for "+getString(R.string.app_name)+" .");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        }

    }

}
