/*
 * Drives the first two steps of member registration. A 10-digit mobile number is sent as
 * reg_step1. The returned request number is then paired with an OTP typed into a dialog and sent
 * as reg_step2. On success the returned profile fields are forwarded to NewRegistartion. Each
 * request builds parallel key and data lists, hands them to GetResponce on a new thread, and
 * parses a JSON array named after the operation. The spinner dialog is shown before each call and
 * dismissed afterwards, and showToast carries every message back to the UI thread.
 */
package com.TelnoNix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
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

import com.TelnoNix.MemberRegistration.NewRegistartion;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreValidation extends AppCompatActivity {
    /**
     * The activity itself serves as the Context for the dialogs, toasts and system service lookups
     * below.
     */
    Context ctx = this;
    /**
     * Non-cancelable spinner dialog shown while a request is in flight.
     */
    private Dialog dialog;
    EditText mob , mail;
    Button bt;
    /**
     * Holds the OTP dialog built in showOTPDialogUI so its Close button can dismiss it; it stays
     * null until that dialog has been created.
     */
    AlertDialog alertDialog;
    /**
     * Profile fields filled from the reg_step2 response and forwarded as intent extras; they start
     * as empty strings.
     */
    String firstnamestring = "", lastnamestring = "", addressstring = "", stateidstring = "", cityidstring = "", zipstring = "", emailstring = "", contactno = "", membertypestring = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_validation);
        getSupportActionBar().setTitle("Mobile Verification");
        // Built once here and reused by both the reg_step1 and reg_step2 requests.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        mob = (EditText) findViewById(R.id.mob);
        mail = (EditText) findViewById(R.id.mail);
        bt = findViewById(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mob.getText().toString();
                // Only the length is checked, so any 10-character entry is sent; shorter or longer
                // input just shows a toast and makes no request.
                if (mobile.length() == 10) {
                            dialog.show();
                        WifiManager w = (WifiManager) PreValidation.this.ctx.getSystemService(Context.WIFI_SERVICE);
                        // getIpAddress returns the Wi-Fi IPv4 address as an int, which
                        // formatIpAddress renders in dotted form for the loginip field.
                        int ipval = w.getConnectionInfo().getIpAddress();
                        String ipaddString = Formatter.formatIpAddress(ipval);
                        String short_deviceid = Settings.Secure.getString(PreValidation.this.ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                        String deviceid = Settings.Secure.getString(PreValidation.this.ctx.getContentResolver(), "android_id");
                        // key and data are parallel: entry i of key names entry i of data, so url
                        // pairs with the domain string, OPERATIONNAME with reg_step1, mobile with
                        // the number, and so on. Adding a field means adding to both lists at the
                        // same position.
                        final ArrayList<String> key = new ArrayList<String>();
                        final ArrayList<String> data = new ArrayList<String>();
                        data.add(getString(R.string.domain_name));
                        data.add("reg_step1");
                        data.add(mobile);
                        data.add(deviceid);
                        data.add(ipaddString);
                        key.add("url");
                        key.add("OPERATIONNAME");
                        key.add("mobile");
                        key.add("deviceid");
                        key.add("loginip");
                        Log.d("new-", data.toString());
                        // The request runs on a plain thread because waiting on get() would
                        // otherwise block the UI thread.
                        new Thread(){
                            @Override
                            public void run() {
                                final GetResponce s1 = new GetResponce(PreValidation.this.ctx, key, data);
                                try {
                                    // Waits for the GetResponce result and expects a JSON object
                                    // holding a reg_step1 array whose first element carries
                                    // ResponseCode and ResponseStatus.
                                    String new_data = s1.execute().get().toString();
                                    JSONObject jsonObj = new JSONObject(new_data);
                                    JSONArray re = jsonObj.getJSONArray("reg_step1");
                                    JSONObject final_o = re.getJSONObject(0);
                                    // Success means ResponseCode contains the character 1. The
                                    // req_no from this response has to reach reg_step2, so it is
                                    // passed into the OTP dialog.
                                    if(final_o.getString("ResponseCode").contains("1")) {
                                        // The "Toast " prefix makes showToast display the message
                                        // instead of logging it.
                                        showToast("Toast " +final_o.getString("ResponseStatus"));
                                        String responseStatus = final_o.optString("ResponseStatus");
                                        String requestCode = final_o.optString("req_no");
                                        showOTPDialogUI(responseStatus, requestCode);
                                    } else {
                                        dialog.dismiss();
                                        showToast("Toast " +final_o.getString("ResponseStatus"));
                                    }
                                } catch (InterruptedException e) {
                                    showToast("Toast InterruptedException");
                                } catch (ExecutionException e) {
                                    showToast("Toast ExecutionException");
                                } catch (JSONException e) {
                                    showToast("Toast JSONException");
                                }
                                // Runs after the success, failure and caught-exception paths
                                // alike, so the spinner closes while the OTP dialog is being
                                // posted to the UI thread.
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
     * Called from the request thread, so the dialog is built inside runOnUiThread. It stores the
     * dialog in alertDialog and hands the entered OTP together with reqCode to OTPVerifyAPI.
     */
    private void showOTPDialogUI(String msgfetch, final String reqCode) {
        runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        ViewGroup viewGroup = findViewById(android.R.id.content);
                        final View dialogView = LayoutInflater.from(ctx).inflate(R.layout.confirmotp_dialog, viewGroup, false);
                        TextView title = dialogView.findViewById(R.id.title);
                        TextView msg = dialogView.findViewById(R.id.msg);
                        final EditText otpedt = dialogView.findViewById(R.id.otpedit);
                        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
                        Button buttonClose = dialogView.findViewById(R.id.buttonClose);
                        msg.setText(msgfetch);
                        buttonOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Empty input and input shorter than 6 characters get different
                                // toasts; only 6 or more characters reach OTPVerifyAPI.
                                if (otpedt.getText().toString().compareToIgnoreCase("") == 0) {
                                    Toast.makeText(ctx, "Please Enter One Time Password (OTP)", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (otpedt.getText().length() < 6) {
                                        Toast.makeText(ctx, "Please Enter Valid OTP", Toast.LENGTH_SHORT).show();
                                    } else {
                                        final String otp = otpedt.getText().toString();
                                        OTPVerifyAPI(otp , reqCode);
                                    }
                                }
                            }
                        });
                        buttonClose.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // Closing only hides the OTP dialog, so the user stays on this
                                // screen and can submit the number again.
                                alertDialog.dismiss();
                            }
                        });
                        AlertDialog.Builder builder = new AlertDialog.Builder(PreValidation.this);
                        builder.setView(dialogView);
                        alertDialog = builder.create();
                        // Not cancelable, so Back and outside taps leave it open and Close is the
                        // explicit way out.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                });
    }

    /**
     * Sends reg_step2 with the OTP, the req_no from reg_step1, and the mobile number currently in
     * the field. It is called from the UI thread, so only the request itself runs on the new
     * thread.
     */
    public void OTPVerifyAPI(final String onetimepassword, final String RequestCode) {
        dialog.show();
        WifiManager w = (WifiManager) PreValidation.this.ctx.getSystemService(Context.WIFI_SERVICE);
        int ipval = w.getConnectionInfo().getIpAddress();
        String ipaddString = Formatter.formatIpAddress(ipval);
        String deviceid = Settings.Secure.getString(PreValidation.this.ctx.getContentResolver(), "android_id");
        final ArrayList<String> key = new ArrayList<String>();
        // Same parallel layout as reg_step1: deviceid, loginip, reg_mobile, req_no and otp follow
        // url and OPERATIONNAME in matching order.
        final ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name));
        data.add("reg_step2");
        data.add(deviceid);
        data.add(ipaddString);
        // The number is read from the field again rather than kept from step 1, so any edit made
        // since then is what gets sent.
        data.add(mob.getText().toString());
        data.add(RequestCode);
        data.add(onetimepassword);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("deviceid");
        key.add("loginip");
        key.add("reg_mobile");
        key.add("req_no");
        key.add("otp");
        new Thread(){
            @Override
            public void run() {

                final GetResponce s1 = new GetResponce(PreValidation.this.ctx, key, data);
                try {
                    String new_data = s1.execute().get().toString();
                    JSONObject jsonObj = new JSONObject(new_data);
                    JSONArray re = jsonObj.getJSONArray("reg_step2");
                    JSONObject final_o = re.getJSONObject(0);
                    if (final_o.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        showToast("Toast "+final_o.getString("ResponseStatus"));
                        // optString yields an empty string for a missing field, so every extra
                        // below is present, though possibly empty.
                        firstnamestring = final_o.optString("firstname");
                        lastnamestring = final_o.optString("lastname");
                        addressstring = final_o.optString("address");
                        stateidstring = final_o.optString("stateid");
                        cityidstring = final_o.optString("cityid");
                        zipstring = final_o.optString("zip");
                        emailstring = final_o.optString("email");
                        membertypestring = final_o.optString("membertype");
                        startActivity(new Intent(ctx, NewRegistartion.class)
                                      .putExtra("reqCode", RequestCode)
                                      .putExtra("reg_mobile", mob.getText().toString())
                                      .putExtra("firstname", firstnamestring)
                                      .putExtra("lastname", lastnamestring)
                                      .putExtra("address", addressstring)
                                      .putExtra("stateid", stateidstring)
                                      .putExtra("cityid", cityidstring)
                                      .putExtra("zip", zipstring)
                                      .putExtra("email", emailstring)
                                      .putExtra("membertype", membertypestring));
                        // Finishing takes this screen off the back stack, so Back from
                        // NewRegistartion does not return to verification.
                        finish();
                   } else {
                        dialog.dismiss();
                        showToast("Toast " +final_o.getString("ResponseStatus"));
                        }
                    } catch (InterruptedException e) {
                         dialog.dismiss();
                         showToast("Toast InterruptedException");
                    } catch (ExecutionException e) {
                         dialog.dismiss();
                         showToast("Toast ExecutionException");
                    } catch (JSONException e) {
                         dialog.dismiss();
                         showToast("Toast JSONException");
                    }
               }
         }.start();
    }

    /**
     * A message containing "Toast" is shown from its first space onward. For example, "Toast OTP
     * Sent" gives indexOf(" ") = 5 and displays " OTP Sent", keeping the leading space. Any other
     * message goes to the log under the tag result. Posting to the UI thread lets the request
     * threads call this directly.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    String x = toast.substring(toast.indexOf(" "));
                    Toast.makeText(ctx,x, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
