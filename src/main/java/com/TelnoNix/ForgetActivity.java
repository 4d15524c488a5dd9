/*
 * Handles the forgot-password form: checks the mobile number, sends it with the device id and
 * Wi-Fi address to the server, and shows the server's status message. The request runs on a worker
 * thread behind a spinner that the user cannot cancel. A success code sends the user to the login
 * screen, while other replies leave the form open for another try. A link on the form returns to
 * login directly.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends AppCompatActivity {
    EditText mob,mail;
    Context ctx = ForgetActivity.this;
    Button bt;
    private Dialog dialog;
    TextView wlcm,title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        getSupportActionBar().setTitle("Forgot Password");
        Typeface tf = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        Typeface tf1 = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.ttf");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // With cancel turned off, the back button cannot dismiss the spinner while a request is
        // running; only the worker thread closes it.
        dialog.setCancelable(false);

        mob = findViewById(R.id.mob);
        mail = findViewById(R.id.mail);
        bt = findViewById(R.id.bt);

        TextView back = (TextView) findViewById(R.id.backlogin);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ForgetActivity.this, Login.class));
                finish();
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String mobileno = mob.getText().toString();
                // Only the length is checked, so any 10 characters pass; "98765" instead shows the
                // prompt toast and sends nothing.
                if (mobileno.length() == 10) {
                    dialog.show();
                    WifiManager wifiManager = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
                    // The address comes from the current Wi-Fi connection info and is converted
                    // from its int form to dotted text.
                    String currentIPv4 = Formatter.formatIpAddress(wifiManager.getConnectionInfo()
                            .getIpAddress());
                    String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                    // The Android ID is sent as the device id field.
                    String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

                    // Parallel lists: value entry 0 is the endpoint address, and each later value
                    // is sent under the key at the same index.
                    ArrayList key = new ArrayList(), value = new ArrayList();
                    value.add(getString(R.string.domain_name));
                    value.add("forgotpassword");
                    value.add(mobileno);
                    value.add(deviceid);
                    value.add(currentIPv4);
                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mobile");
                    key.add("deviceid");
                    key.add("loginip");
                    Log.d("new-",value.toString());
                    new Thread() {
                        public void run() {
                            GetResponce getRespon = new GetResponce(ctx, key, value);
                            try {
                                String responce = getRespon.execute().get().toString();

                                JSONObject object = new JSONObject(responce);
                                JSONArray newJsonArr = object.getJSONArray("forgotpassword");
                                JSONObject json = newJsonArr.getJSONObject(0);
                                // Any code containing "1" is success; the server's status text is
                                // shown and the login screen opened.
                                if (json.getString("ResponseCode").contains("1")) {
                                    showToast("Toast "+json.getString("ResponseStatus"));
                                    startActivity(new Intent(ctx, Login.class));
                                }else {
                                    dialog.dismiss();
                                    showToast("Toast "+json.getString("ResponseStatus"));

                                }
                            } catch (InterruptedException e) {
                                showToast("Toast InterruptedException");
                            } catch (ExecutionException e) {
                                showToast("Toast ExecutionException");
                            }
                            catch (JSONException e) {
                                // Unlike the other screens, a reply that is not valid JSON, such
                                // as GetResponce's plain error strings, gives a toast here.
                                showToast("Toast JSONException");
                            }
                            // Reached after every branch, so the spinner closes even when the
                            // login screen has been started.
                            dialog.dismiss();
                        }
                    }.start();
                } else {
                    // The space after "Toast" matters: showToast shows the text from the first
                    // space on.
                    showToast("Toast Enter 10 Digit Mobile Number..");

                }
            }
        });
    }
    public void showToast(final String toast){
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String toaststring=toast.substring(toast.indexOf(' '),toast.length());
                    Toast.makeText(ctx, toaststring ,Toast.LENGTH_SHORT).show();
                }else {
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
