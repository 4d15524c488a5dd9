/*
 * Change-password screen built on MainActivity's drawer layout. onCreate inserts the form into the
 * drawer, then reads member code, device id and device IP from shared preferences. A click checks
 * the three fields, sends a "cpass" request with those stored values on a background thread, and
 * reads the JSON reply to go to Dashboard or Login or to report the status. showToast carries
 * every message from either thread back to the UI thread. It shows a toast or writes a log line.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends MainActivity {
    Context ctx = this;
    Button change;
    private Dialog dialog;
    String devid, devip, mcode;
    String oldpassword, newpassword;
    EditText oldpass,newpass,repass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = inflater.inflate(R.layout.change_password, null, false);
        // drawer here is the one set up by super.onCreate. Inserting at index 0 makes the form the
        // drawer's first child.
        drawer.addView(mainView , 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the toolbar's drawer button to the drawer. syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        getSupportActionBar().setTitle("Change Password");


        // custom dialog
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Non-cancelable so the user cannot close the spinner while the request runs. The
        // background thread dismisses it.
        dialog.setCancelable(false);

        SharedPreferences preferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // Each value falls back to an empty string when nothing was stored under its key.
        devip = preferences.getString("devip", "").toString();
        devid = preferences.getString("devid", "").toString();
        mcode = preferences.getString("mcode", "").toString();

        oldpass = (EditText)findViewById(R.id.old_pass);
        newpass = (EditText)findViewById(R.id.new_pass);
        repass = (EditText)findViewById(R.id.re_pass);
        change = (Button)findViewById(R.id.change);

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: old password, new password, confirmation, then match. The
                // first that fails shows its own message and nothing is sent.
                if (oldpass.getText().length() != 0 && oldpass.getText().toString() != "")
                {
                    if (newpass.getText().length() != 0 && newpass.getText().toString() != "")
                    {
                        if (repass.getText().length() != 0 && repass.getText().toString() != "")
                        {
                            // compareTo returns 0 only for identical text, so the check is
                            // case-sensitive: "abc" and "ABC" do not match.
                            if(newpass.getText().toString().compareTo(repass.getText().toString()) == 0)
                            {
                                oldpassword = oldpass.getText().toString();
                                newpassword = newpass.getText().toString();
                                dialog.show();

                                // key and Data are parallel lists: key.get(i) names Data.get(i).
                                // So the two add sequences must stay in the same order. For
                                // example, index 1 pairs "OPERATIONNAME" with "cpass".
                                ArrayList<String> key = new ArrayList<>();
                                final ArrayList<String> Data = new ArrayList<>();

                                Data.add(ctx.getString(R.string.domain_name));
                                Data.add("cpass");
                                Data.add(mcode);
                                Data.add(devid);
                                Data.add(devip);
                                Data.add(oldpassword);
                                Data.add(newpassword);

                                key.add("url");
                                key.add("OPERATIONNAME");
                                key.add("mcode");
                                key.add("deviceid");
                                key.add("loginip");
                                key.add("oldpass");
                                key.add("newpass");

                                // A separate thread is used because execute().get() blocks until
                                // the response arrives, and the UI thread must not wait on it.
                                new Thread() {

                                    @Override
                                    public void run() {
                                        GetResponce responce = new GetResponce(ctx, key, Data);
                                        try {
                                            // The raw result has no "Toast" marker, so showToast
                                            // only logs it.
                                            String result = responce.execute().get().toString();
                                            showToast(result);
                                            JSONObject jsonObject = null;
                                            try {
                                                // Expects {"cpass":[{...}]} and reads only the first
                                                // object's ResponseCode and ResponseStatus.
                                                JSONArray array = new JSONObject(result).getJSONArray("cpass");
                                                jsonObject = array.getJSONObject(0);
                                                // Success is any ResponseCode containing the
                                                // character "1".
                                                if (jsonObject.getString("ResponseCode").contains("1")) {
                                                    showToast("Toast " + jsonObject.getString("ResponseStatus"));

                                                    // Success opens Dashboard and closes this screen.
                                                    startActivity(new Intent(ctx,Dashboard.class));
                                                    finish();
                                                }
                                                else {
                                                    dialog.dismiss();
                                                    // A status containing "Your account not active"
                                                    // sends the user to Login. Any other failure shows
                                                    // the server's status text.
                                                    if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                                                        showToast("Toast Other Device Is Logged Please Login Again !!");
                                                        startActivity(new Intent(getApplicationContext(),Login.class));
                                                    }
                                                    else {
                                                        showToast("Toast " + jsonObject.getString("ResponseStatus"));
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                // A reply that is not the expected JSON is only
                                                // printed. The dialog is still dismissed below.
                                                e.printStackTrace();
                                            }
                                        } catch (InterruptedException e) {
                                            showToast("Toast InterruptedException");

                                        } catch (ExecutionException e) {
                                            showToast("Toast ExecutionException");
                                        }
                                        // Runs after every outcome, including success and the
                                        // caught exceptions.
                                        dialog.dismiss();
                                    }

                                }.start();
                            }
                            else{
                                showToast("Toast Password Not Match");
                            }
                        }
                        else{
                            showToast("Toast Please Conform Password");
                        }
                    }
                    else {
                        showToast("Toast Enter New Password");
                    }
                }else {
                    showToast("Toast Enter Old Password");
                }
            }

        });
    }


    /**
     * Returns true only when an active network exists and reports itself connected. With no
     * network it returns false.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected())
            return true;
        else
            return false;
    }

    /**
     * Callers may be on a background thread, so the work is posted to the UI thread.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Strings containing "Toast" are shown from the first space on, so the leading
                // space stays. "Toast Enter Old Password" displays " Enter Old Password". Anything
                // else goes to the debug log under tag "result".
                if (toast.contains("Toast")) {
                    String message = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        // Only delegates to the superclass.
        super.onRestart();
    }



    @Override
    public void onBackPressed() {
        // Back simply finishes this activity, without calling super.onBackPressed().
        finish();
    }
}
