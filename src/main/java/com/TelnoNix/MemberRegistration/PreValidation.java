/*
 * Runs a two-step mobile verification before member registration: the entered number is sent as
 * reg_step1, the reply opens a PIN dialog, and the entered code is sent as reg_step2 together with
 * the req_no returned by step one. Each request builds parallel key and data lists from shared
 * preferences, the Wi-Fi IP address and the device's ANDROID_ID, then runs GetResponce on a new
 * thread and waits for its result through execute().get(). Replies are parsed as JSON whose array
 * is named after the operation, and only its first element is read. When step two reports success,
 * profile fields from the reply go to NewRegistartion as extras and this activity finishes. Work
 * started from the request threads reaches the UI through runOnUiThread, via showToast and the
 * dialog builders.
 */
package com.TelnoNix.MemberRegistration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.GetResponce;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreValidation extends AppCompatActivity
{
    EditText mob, mail;
    Button bt;
    Context ctx = this;


    /**
     * Filled by OTPVerifyAPI from the reg_step2 reply and then passed to NewRegistartion as
     * extras.
     */
    String firstnamestring = "";
    String lastnamestring = "";
    String addressstring = "";
    String stateidstring = "";
    String cityidstring = "";
    String zipstring = "";
    String emailstring = "";
    String contactno = "";
    String membertypestring = "";

    /**
     * Non-cancelable progress dialog reused by both requests; it is shown before a request starts
     * and dismissed when it ends.
     */
    private Dialog dialog;
    /**
     * Holds whichever confirmation dialog was built last; the OK and Close handlers dismiss
     * through this field.
     */
    AlertDialog alertDialog;

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberotpreg);
        getSupportActionBar().setTitle("Mobile Verification");

        // Created once here, before any click can start a request, because both request paths call
        // show and dismiss on it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        mob = (EditText) findViewById(R.id.mob);
        mail = (EditText) findViewById(R.id.mail);
        bt = (Button) findViewById(R.id.bt);

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobilenumber = mob.getText().toString();

                // Only the length is checked, so any 10-character input is sent; 9 or 11
                // characters show the toast instead.
                if (mobilenumber.length() == 10) {
                    dialog.show();
                    SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                    // mcode is an empty string when the preference has not been stored yet.
                    final String mcode = sharedPreferences.getString("mcode", "").toString();

                    WifiManager wm = (WifiManager) ctx
                            .getSystemService(WIFI_SERVICE);
                    // Converts the integer IP reported by WifiManager into dotted-decimal text for
                    // the loginip field.
                    @SuppressWarnings("deprecation")
                    String ip = Formatter.formatIpAddress(wm.getConnectionInfo()
                            .getIpAddress());

                    String deviceid = "";
                    deviceid = android.provider.Settings.Secure.getString(ctx.getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);

                    // This ANDROID_ID read is the value placed in the request data.
                    final String deviceid1 = android.provider.Settings.Secure.getString(ctx.getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);

                    // key and data are parallel lists: the n-th key names the n-th value, so both
                    // must be filled in the same order, e.g. index 3 pairs "mobile" with the
                    // entered number.
                    final ArrayList<String> key = new ArrayList<String>();
                    final ArrayList<String> data = new ArrayList<String>();

                    // The first pair carries the target URL under "url"; the OPERATIONNAME value
                    // reg_step1 is also the name of the array read from the reply.
                    data.add(getString(R.string.kyc_domain_name));
                    data.add("reg_step1");
                    data.add(mcode);
                    data.add(mobilenumber);
                    data.add(deviceid1);
                    data.add(ip);

                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mcode");
                    key.add("mobile");
                    key.add("deviceid");
                    key.add("loginip");

                    Log.d("new-",data.toString());
                    // The request runs on its own thread because get() blocks until the result is
                    // ready, which would freeze the UI on the main thread.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            GetResponce getResponce = new GetResponce(ctx, key, data);
                            try {
                                String test = getResponce.execute().get();
                                String str = test.toString();
                                JSONObject json = new JSONObject(str);
                                // The reply must be an object holding a reg_step1 array; a missing
                                // key or an empty array throws JSONException, handled below.
                                JSONArray jsonarray = json.getJSONArray("reg_step1");
                                JSONObject jsondataobject = jsonarray.getJSONObject(0);

                                // Success means the ResponseCode text contains the character 1,
                                // e.g. "1"; a code such as "0" takes the else branch.
                                if (jsondataobject.getString("ResponseCode").contains("1")) {
                                    // The "Toast " prefix makes showToast display the text on
                                    // screen instead of logging it.
                                    showToast("Toast " + jsondataobject.getString("ResponseStatus"));
                                    String msg = jsondataobject.optString("ResponseStatus");
                                    String rqstReqCode = jsondataobject.optString("req_no");
                                    // req_no links the later reg_step2 call to this request; the
                                    // PIN dialog opened here stays up after the progress dialog
                                    // below is dismissed.
                                    showPINDialogUI(msg,rqstReqCode);
                                }else {
                                    dialog.dismiss();
                                    showToast("Toast "+jsonarray.getJSONObject(0).getString("ResponseStatus"));
                                }
                            } catch (InterruptedException e) {
                                showToast("Toast InterruptedException");
                            }
                            catch (ExecutionException e) {
                                showToast("Toast ExecutionException");
                            }
                            catch (JSONException e) {
                                showToast("Toast JSONException");
                            }
                            // Runs after the success branch, the failure branch and each caught
                            // exception, so the progress dialog closes in all those cases.
                            dialog.dismiss();
                        }
                    }.start();
                } else {
                    showToast("Toast Enter 10 Digit Mobile Number..");
                }
            }
        });

    }

    /**
     * Shows a non-cancelable OTP dialog with the server message; OK accepts six or more characters
     * and sends them with reqCode through OTPVerifyAPI while leaving the dialog open, and Close
     * dismisses it.
     */
    private void showOTPDialogUI(String msgfetch,String reqCode) {
        // Built inside runOnUiThread because dialogs and views must be created on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(ctx).inflate(R.layout.confirmotp_dialog, viewGroup, false);

                TextView title = dialogView.findViewById(R.id.title);
                TextView msg = dialogView.findViewById(R.id.msg);
                final EditText otpedt = dialogView.findViewById(R.id.otpedit);
                Button buttonOk = dialogView.findViewById(R.id.buttonOk);
                Button buttonClose = dialogView.findViewById(R.id.buttonClose);

                msg.setText(msgfetch);

                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // compareToIgnoreCase("") is 0 only for empty text; 1 to 5 characters fall
                        // to the length check, e.g. "12345" is rejected and "123456" accepted.
                        if (otpedt.getText().toString().compareToIgnoreCase("") == 0){
                            Toast.makeText(ctx, "Please Enter One Time Password (OTP)", Toast.LENGTH_SHORT).show();
                        }else if(otpedt.getText().length() < 6){
                            Toast.makeText(ctx, "Please Enter Valid OTP", Toast.LENGTH_SHORT).show();
                        }else{
                            String otp= otpedt.getText().toString();
                            OTPVerifyAPI(otp,reqCode);
                        }
                    }
                });

                buttonClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses through the alertDialog field, which holds the dialog assigned
                        // below once it is created and shown.
                        alertDialog.dismiss();
                    }
                });


                // Create alert dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(PreValidation.this);
                // Set the view to the dialog
                builder.setView(dialogView);
                // Create and show the dialog
                alertDialog = builder.create();
                // Non-cancelable, so only the buttons close it.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });
    }

    /**
     * Called from the reg_step1 thread, so the dialog is built on the UI thread; OK with four or
     * more characters starts reg_step2 and closes the dialog, while Close only dismisses it.
     */
    private void showPINDialogUI(String msgfetch,String reqCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(ctx).inflate(R.layout.confirmpin_dialog, viewGroup, false);

                TextView title = dialogView.findViewById(R.id.title);
                TextView msg = dialogView.findViewById(R.id.msg);
                final EditText otpedt = dialogView.findViewById(R.id.otpedit);
                Button buttonOk = dialogView.findViewById(R.id.buttonOk);
                Button buttonClose = dialogView.findViewById(R.id.buttonClose);

                msg.setText(msgfetch);

                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empty text shows the first toast and 1 to 3 characters the second, e.g.
                        // "123" is rejected and "1234" proceeds.
                        if (otpedt.getText().toString().compareToIgnoreCase("") == 0){
                            Toast.makeText(ctx, "Please Enter 4 Digit PIN", Toast.LENGTH_SHORT).show();
                        }
                        else if(otpedt.getText().length() < 4){
                            Toast.makeText(ctx, "Please Enter Valid PIN", Toast.LENGTH_SHORT).show();
                        }else{
                            String pin= otpedt.getText().toString();
                            // The PIN is sent under the otp key; OTPVerifyAPI shows the progress
                            // dialog before this dialog is dismissed on the next line.
                            OTPVerifyAPI(pin,reqCode);
                            alertDialog.dismiss();
                        }
                    }
                });

                buttonClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                // Create alert dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(PreValidation.this);
                // Set the view to the dialog
                builder.setView(dialogView);
                // Create and show the dialog
                alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });
    }

    /**
     * Sends reg_step2 with the entered code and the req_no from step one, reading the mobile
     * number again from the mob field, so that field must still hold the number verified in step
     * one.
     */
    public void OTPVerifyAPI(String onetimepassword,String RequestCode) {
        // Shown before the request starts; it is dismissed on success, on a failure code and on
        // every error.
        dialog.show();

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        final String mcode = sharedPreferences.getString("mcode", "").toString();

        WifiManager wm = (WifiManager) ctx
                .getSystemService(WIFI_SERVICE);
        @SuppressWarnings("deprecation")
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo()
                .getIpAddress());

        String deviceid1 = "";
        deviceid1 = android.provider.Settings.Secure.getString(ctx.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        // Eight pairs in matching order: index 5 pairs reg_mobile with the current mob text, index
        // 6 pairs req_no with RequestCode and index 7 pairs otp with the entered code.
        data.add(getString(R.string.kyc_domain_name));
        data.add("reg_step2");
        data.add(mcode);
        data.add(deviceid1);
        data.add(ip);
        data.add(mob.getText().toString());
        data.add(RequestCode);
        data.add(onetimepassword);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("reg_mobile");
        key.add("req_no");
        key.add("otp");

        new Thread()
        {
            @Override
            public void run()
            {
                GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    String test = getResponce.execute().get();
                    String str = test.toString();
                    JSONObject json = new JSONObject(str);
                    // The reply is read from a reg_step2 array, first element only; a missing key
                    // or empty array throws JSONException.
                    JSONArray jsonarray = json.getJSONArray("reg_step2");
                    JSONObject jsonobject = jsonarray.getJSONObject(0);

                    if (jsonobject.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        showToast("Toast " + jsonobject.getString("ResponseStatus"));
                        // optString returns an empty string for a key absent from the reply, so
                        // NewRegistartion receives "" rather than null for missing fields.
                        firstnamestring = jsonobject.optString("firstname");
                        lastnamestring = jsonobject.optString("lastname");
                        addressstring = jsonobject.optString("address");
                        stateidstring = jsonobject.optString("stateid");
                        cityidstring = jsonobject.optString("cityid");
                        zipstring = jsonobject.optString("zip");
                        emailstring = jsonobject.optString("email");
                        membertypestring = jsonobject.optString("membertype");

                        // reqCode and reg_mobile come from this activity's own input; the other
                        // extras are copied from the reply.
                        startActivity(new Intent(ctx, NewRegistartion.class)
                                        .putExtra("reqCode",RequestCode)
                                        .putExtra("reg_mobile",mob.getText().toString())
                                        .putExtra("firstname",firstnamestring)
                                        .putExtra("lastname",lastnamestring)
                                        .putExtra("address",addressstring)
                                        .putExtra("stateid",stateidstring)
                                        .putExtra("cityid",cityidstring)
                                        .putExtra("zip",zipstring)
                                        .putExtra("email",emailstring)
                                        .putExtra("membertype",membertypestring));
                        // finish removes this screen, so going back from NewRegistartion does not
                        // return to verification.
                        finish();

                    }else {
                        dialog.dismiss();
                        showToast("Toast "+jsonobject.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    // Each handler dismisses the progress dialog itself because nothing runs after
                    // the try block on this thread.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                }
                catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                }
                catch (JSONException e) {
                    dialog.dismiss();
                    showToast("Toast JSONException");
                }
            }// run
        }.start();
    }


    // Messages containing "Toast" are shown (text from the first space on); others are logged.
    public void showToast(final String toast)
    {
        // Posted to the UI thread so the request threads can call it directly.
        runOnUiThread(new Runnable() {
            public void run()
            {
                if (toast.contains("Toast")) {
                    // The substring starts at the space itself, e.g. "Toast Done" displays " Done"
                    // with its leading space.
                    String s = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx,s, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Log.d("result",toast);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
