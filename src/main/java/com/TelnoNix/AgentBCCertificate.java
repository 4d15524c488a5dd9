/*
 * Shows an agent certificate screen with a member name and address fetched from a server call, and
 * lets the user share a screenshot of it. onCreate binds the views and starts getDetailAPI. That
 * method sends the saved login details on a worker thread and passes the parsed fields to
 * savedetailsUI and showToast, which both hop back to the UI thread. Tapping share runs
 * takeScreenshot, saveBitmap and shareIt in that order. saveBitmap leaves its result in imageUri
 * on Android Q and later, or in imagePath before Q, and shareIt reads whichever field matches the
 * running version.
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

public class AgentBCCertificate extends AppCompatActivity{

    Context ctx=this;
    SharedPreferences settings;
    ImageView share;
    private Dialog dialog;
    TextView membername,address;
    /**
     * Set by saveBitmap and read by shareIt: imagePath is used only below Android Q and imageUri
     * only from Q on, and a null in the field for the running version means the save failed.
     */
    File imagePath;
    Uri imageUri = null;
    /**
     * Written by the worker thread in getDetailAPI and read on the UI thread by savedetailsUI;
     * these empty defaults are what the fields get if the call never succeeds.
     */
    String memberNameString="", memberAddressString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_bccertificate);

        // Non-cancelable progress dialog shown while getDetailAPI runs, so the user cannot back
        // out of it; most response branches dismiss it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        share = findViewById(R.id.share);
        membername = findViewById(R.id.membername);
        address = findViewById(R.id.address);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture is of the whole window as drawn at tap time, so it holds whatever
                // name and address the server call has filled in by then.
                Bitmap b = takeScreenshot();
                saveBitmap(b);
                shareIt();
            }
        });

        // Started only after the views are bound, because savedetailsUI writes into membername and
        // address.
        getDetailAPI();
    }

    private void getDetailAPI() {
        dialog.show();
        // Login details saved elsewhere in the app; a missing key comes back as an empty string
        // and is still sent.
        SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String devip = sp.getString("devip", "").toString();
        String devid = sp.getString("devid", "").toString();
        String mcode = sp.getString("mcode", "").toString();

        // GetResponce receives two parallel lists, so each key must sit at the same index as its
        // value: url pairs with the domain_name string, OPERATIONNAME with AgentBCCertificate,
        // mcode with mcode, and so on.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> value = new ArrayList<String>();

        value.add(getString(R.string.domain_name));
        value.add("AgentBCCertificate");
        value.add(mcode);
        value.add(devid);
        value.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");


        // The call runs on a plain thread because get() waits for the result; all UI updates from
        // here go through runOnUiThread in savedetailsUI and showToast.
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, value);
                try {

                    String response =getResponce.execute().get().toString();
                    JSONObject jsonObject = new JSONObject(response);
                    // Only the first element of the AgentBCCertificate array is read; an empty
                    // array or a missing key throws JSONException and ends in the catch below.
                    JSONArray jsonArray = jsonObject.getJSONArray("AgentBCCertificate");
                    JSONObject jobj = jsonArray.getJSONObject(0);
                    // Codes are matched with contains, and the check for 1 runs first, so a code
                    // such as 10 takes the success branch; a code with neither digit falls to the
                    // last branch.
                    if (jobj.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        memberNameString = jobj.optString("membername");
                        memberAddressString = jobj.optString("memberaddress");
                        savedetailsUI();
                    } else if (jobj.getString("ResponseCode").contains("0")) {
                        // A 0 code shows the server's status text and closes this screen.
                        showToast("Toast " + jobj.getString("ResponseStatus"));
                        finish();
                    } else {
                        dialog.dismiss();
                        // This status text means another device holds the session, so the user is
                        // sent to Login; any other status is only shown.
                        if (jobj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(AgentBCCertificate.this, Login.class));
                        } else {
                            showToast("Toast " + jobj.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // A malformed response only closes the dialog and prints the trace, leaving
                    // both fields at their empty defaults.
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    private void savedetailsUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                membername.setText(memberNameString);
                address.setText(memberAddressString);
            }
        });
    }

    /**
     * Messages containing Toast are shown with everything before the first space removed, so
     * "Toast Hello" displays as " Hello" with its leading space; all others go only to the debug
     * log under the tag result. Callers here always prefix "Toast ".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast") == true) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast t = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
                    t.show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    public Bitmap takeScreenshot(){
        // Enables the root view's drawing cache and returns the cached bitmap of the window as
        // currently drawn; the cache stays enabled after the call.
        View rootView = findViewById(android.R.id.content).getRootView();
        rootView.setDrawingCacheEnabled(true);
        return rootView.getDrawingCache();
    }

    public void saveBitmap(Bitmap bitmap){
        // From Android Q the image goes into the shared Pictures collection through MediaStore,
        // named screen plus the current milliseconds, so each save adds a new entry. Before Q it
        // is written to screenshot.png at the root of external storage, replacing the previous
        // file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageUri = null;
            ContentResolver resolver = ctx.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME,"screen" + System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES
                    + File.separator);
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // A failed insert is only logged, and saveBitmap returns before the write below.
            if (imageUri == null) {
                try {
                    throw new IOException("Failed to create new MediaStore record.");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }

            final OutputStream fos;
            try {
                fos = resolver.openOutputStream(imageUri);
                // PNG is lossless, so the quality argument 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }else {
            imagePath = new File(Environment.getExternalStorageDirectory() + "/screenshot.png");
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // Makes the file readable by every user, not only the owner, so the receiving app
                // can open it by path.
                imagePath.setReadable(true, false);
            } catch (FileNotFoundException e) {
                Log.e("GREC", e.getMessage(), e);
                // A null imagePath is what tells shareIt that the save failed.
                imagePath = null;
            } catch (IOException e) {
                Log.e("GREC", e.getMessage(), e);
                imagePath = null;
            }
        }

    }

    private void shareIt() {
        // Checks the field that saveBitmap fills for this Android version and stops with a message
        // if it is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? imageUri == null : imagePath == null) {
            Toast.makeText(ctx, "Unable to save the screenshot.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        Intent s = new Intent(Intent.ACTION_SEND);
        s.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the chosen app open the content URI, which is set both as the intent
        // data and as EXTRA_STREAM.
        s.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        s.setDataAndType(imageUri, "image/*");
        s.putExtra(Intent.EXTRA_SUBJECT, "Agent BC Certificate for " + getString(R.string.app_name) + " .");
        s.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
        s.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(s, "Share via"));

        }else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // On Android N through P the file is shared through a FileProvider content URI. Its
            // authority is the package name plus .provider, which must match a provider declared
            // for the app or getUriForFile throws. The VM policy set first has no checks enabled.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Uri photoURI = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", imagePath);
            Intent s = new Intent(Intent.ACTION_SEND);
            s.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            s.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            s.setDataAndType(photoURI, "image/*");
            s.putExtra(Intent.EXTRA_SUBJECT, "Agent BC Certificate for " + getString(R.string.app_name) + " .");
            s.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            s.putExtra(Intent.EXTRA_STREAM, photoURI);
            startActivity(Intent.createChooser(s, "Share via"));
        } else {
            // On Android M and earlier a plain file URI is shared, which is why saveBitmap made
            // the file world-readable.
            Uri uri = Uri.fromFile(imagePath);
            Intent s = new Intent(Intent.ACTION_SEND);
            s.setType("image/*");
            s.putExtra(Intent.EXTRA_SUBJECT, "Agent BC Certificate for  "+getString(R.string.app_name)+" .");
            s.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            s.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(s, "Share via"));
        }
    }
}
