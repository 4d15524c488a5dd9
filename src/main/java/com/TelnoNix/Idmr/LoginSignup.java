/*
 * Lets the user log a money-transfer sender in by mobile number, or register that sender first.
 * The login button checks the number and calls senderLoginApi, which sends DMT_senderlogin on a
 * worker thread. A TXN status opens Idmr_main with the mobile. An RNF status calls showSignupBox
 * to reveal the name, surname and pin-code fields. Registering sends DMT_senderregistration. TXN
 * then repeats the login call, and OTP opens a dialog that sends DMT_otpvalidate and repeats the
 * login call on TXN. All three requests share one progress dialog and read mcode, device id and IP
 * from the login preferences.
 */
package com.TelnoNix.Idmr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sender (remitter) login for the DMT money transfer. A known sender mobile opens Idmr_main; an
 * unknown one ("RNF") reveals the signup fields, and registration may ask for an OTP before the
 * sender is logged in.
 */
public class LoginSignup extends AppCompatActivity {
    /**
     * Holds the activity itself, so the anonymous listeners and worker threads can build toasts,
     * dialogs and intents without qualifying this.
     */
    Context ctx = this;
    EditText senderName;
    EditText sirname;
    EditText pinCode;
    EditText mobileNo;
    Button loginBtn;
    Button backlogin;
    Button register;
    /**
     * This single progress dialog is shown before each server call. Because it is not cancelable,
     * the worker threads dismiss it once a reply is parsed or a caught exception occurs.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_signup);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Money Transfer");

        senderName = findViewById(R.id.sender_name);
        sirname = findViewById(R.id.sender_lastname);
        pinCode = findViewById(R.id.pin_code);
        mobileNo = findViewById(R.id.mobile_no);
        loginBtn = findViewById(R.id.login_btn);
        backlogin = findViewById(R.id.backlogin);
        register = findViewById(R.id.register);

        // The dialog is built once here and reused by senderLoginApi, senderRegisterApi and the
        // OTP check.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // compareToIgnoreCase("") returns 0 only for the empty string, so this is an
                // emptiness test. The next check only sets a minimum length, so "98765" gets the
                // second toast while longer input goes through.
                if (mobileNo.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (mobileNo.getText().toString().length() < 10) {
                    Toast.makeText(ctx, "Please Enter Correct Mobile Number", Toast.LENGTH_SHORT).show();
                } else {
                    senderLoginApi();
                }
            }
        });

        // Puts the screen back into login mode. It clears and hides the signup fields and swaps
        // the register and back buttons for the login button, reversing showSignupBox.
        backlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                senderName.setText("");
                senderName.setVisibility(View.GONE);
                sirname.setText("");
                sirname.setVisibility(View.GONE);
                pinCode.setText("");
                pinCode.setVisibility(View.GONE);
                loginBtn.setVisibility(View.VISIBLE);
                backlogin.setVisibility(View.GONE);
                register.setVisibility(View.GONE);
            }
        });

        // Checks run in a fixed order and only the first failure is reported: mobile empty, mobile
        // under 10 characters, name, surname, pin empty, then pin under 6 characters. For example,
        // pin "56001" shows "Please Enter Valid Pin code".
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mobileNo.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (mobileNo.getText().toString().length() < 10) {
                    Toast.makeText(ctx, "Please Enter Correct Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (senderName.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Sender Name", Toast.LENGTH_SHORT).show();
                } else if (sirname.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Sender SurName/LastName", Toast.LENGTH_SHORT).show();
                } else if (pinCode.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Pin Code", Toast.LENGTH_SHORT).show();
                } else if (pinCode.getText().toString().length() < 6) {
                    Toast.makeText(ctx, "Please Enter Valid Pin code", Toast.LENGTH_SHORT).show();
                } else {
                    senderRegisterApi();
                }
            }
        });
    }

    //api checking the sender: TXN opens Idmr_main, RNF shows the signup fields
    private void senderLoginApi() {
        // Shown on the UI thread before the worker starts. Every exit of the worker below that is
        // caught dismisses it.
        dialog.show();
        // Missing preference values fall back to "", and they are sent as such.
        SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String DevIpString = sp.getString("devip", "").toString();
        String DevIDString = sp.getString("devid", "").toString();
        String MCodeString = sp.getString("mcode", "").toString();
        // key and data are parallel lists: entry i of key names entry i of data. Both must be
        // appended in the same order, so here "sendermobile" at index 5 pairs with mobileno.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        // Read on the UI thread and captured as final, so the worker can send it and pass it to
        // Idmr_main without touching the EditText.
        final String mobileno = mobileNo.getText().toString();

        data.add(getString(R.string.domain_name_CF));
        data.add("DMT_senderlogin");
        data.add(MCodeString);
        data.add(DevIDString);
        data.add(DevIpString);
        data.add(mobileno);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("sendermobile");
        System.out.print("key=" + key + "\n data=" + data);
        // The request and its get() wait run on this plain thread. UI work from here goes through
        // showToast, showSignupBox or runOnUiThread.
        new Thread() {
            public void run() {
                GetResponce ws = new GetResponce(ctx, key, data);
                try {
                    String responce_string = ws.execute().get().toString();
                    // The raw reply has no "Toast" in it unless the server sent one, so showToast
                    // only logs it under tag "result".
                    showToast(responce_string);
                    JSONObject jsonObject1 = new JSONObject(responce_string);
                    // The reply must be an object keyed by the operation name. If that key or its
                    // statuscode is missing, a JSONException is thrown and the catch below
                    // dismisses the dialog with no message.
                    JSONObject jsonObjectinfo = jsonObject1.getJSONObject("DMT_senderlogin");
                    dialog.dismiss();
                    // statuscode is matched with contains, and TXN is tested before RNF. The
                    // inactive-account branch reads the top-level ResponseStatus instead and sends
                    // the user back to Login.
                    if (jsonObjectinfo.getString("statuscode").contains("TXN")) {
                        showToast("Toast Login Succesful");
                        startActivity(new Intent(LoginSignup.this, Idmr_main.class).putExtra("sender_mobile", mobileno));
                    } else if (jsonObjectinfo.getString("statuscode").contains("RNF")) {
                        showToast("Toast You are not Registered !! Please Register first.");
                        showSignupBox();
                    } else if (jsonObject1.optString("ResponseStatus").contains("Your account not active")) {
                        showToast("Toast Other Device Is Logged Please Login Again !!");
                        startActivity(new Intent(ctx, Login.class));
                    } else {
                        // The fallback shows the inner "status", or the top-level ResponseStatus
                        // when there is none. The "Toast " prefix makes showToast display the
                        // rest.
                        showToast("Toast " + jsonObjectinfo.optString("status", jsonObject1.optString("ResponseStatus")));
                    }
                } catch (InterruptedException io) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException eo) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException je) {
                    je.printStackTrace();
                    dialog.dismiss();
                }
            }
        }.start();
    }

    //api registering the sender: TXN logs in, OTP asks for the otp first
    private void senderRegisterApi() {
        // Same pattern as senderLoginApi. The three signup fields add firstname, lastname and
        // pincode as pairs 6 to 8, so key and data each hold nine entries in matching order.
        dialog.show();
        SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String DevIpString = sp.getString("devip", "").toString();
        String DevIDString = sp.getString("devid", "").toString();
        String MCodeString = sp.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        // Captured as final so the OTP branch can pass the same mobile to showOtpDialog.
        final String mobileno = mobileNo.getText().toString();

        data.add(getString(R.string.domain_name_CF));
        data.add("DMT_senderregistration");
        data.add(MCodeString);
        data.add(DevIDString);
        data.add(DevIpString);
        data.add(mobileno);
        data.add(senderName.getText().toString());
        data.add(sirname.getText().toString());
        data.add(pinCode.getText().toString());
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("sendermobile");
        key.add("firstname");
        key.add("lastname");
        key.add("pincode");
        System.out.print("key=" + key + "\n data=" + data);
        new Thread() {
            public void run() {
                GetResponce ws = new GetResponce(ctx, key, data);
                try {
                    String responce_string = ws.execute().get().toString();
                    showToast(responce_string);
                    JSONObject jsonObject1 = new JSONObject(responce_string);
                    JSONObject jsonObject = jsonObject1.getJSONObject("DMT_senderregistration");
                    dialog.dismiss();
                    // On TXN, senderLoginApi is posted to the UI thread because it shows the
                    // dialog and reads the EditText. A successful signup therefore flows straight
                    // into the login call with the same mobile.
                    if (jsonObject.getString("statuscode").contains("TXN")) {
                        showToast("Toast Signup Succesful !!");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                senderLoginApi();
                            }
                        });
                    } else if (jsonObject.getString("statuscode").contains("OTP")) {
                        // getJSONObject("data") throws if "data" is absent, and optString yields
                        // "" when otpReference is missing. The reference goes to the OTP dialog
                        // and is sent back as "otpcode".
                        showOtpDialog(jsonObject.getJSONObject("data").optString("otpReference"), mobileno);
                    } else if (jsonObject.getString("statuscode").contains("ERR")) {
                        // ERR leaves the signup fields filled, so the user can correct them and
                        // register again.
                        showToast("Toast " + jsonObject.optString("status"));
                    } else if (jsonObject1.optString("ResponseStatus").contains("Your account not active")) {
                        showToast("Toast Other Device Is Logged Please Login Again !!");
                        startActivity(new Intent(ctx, Login.class));
                    } else {
                        showToast("Toast " + jsonObject1.optString("ResponseStatus"));
                    }
                } catch (InterruptedException io) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException eo) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException je) {
                    je.printStackTrace();
                    dialog.dismiss();
                }
            }
        }.start();
    }

    //otp of the sender registration; id is the otpReference of the reply
    private void showOtpDialog(final String id, final String mobileno) {
        // Called from the registration worker, so the dialog is built and shown on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new non-cancelable dialog is created for each call. It closes only through the
                // close button or after a successful validation.
                final Dialog dialogDispute = new Dialog(ctx, R.style.Theme_Dialog2);
                dialogDispute.setContentView(R.layout.idmr_otpverify);
                dialogDispute.setCancelable(false);
                final EditText otp = dialogDispute.findViewById(R.id.otp);
                Button verify = dialogDispute.findViewById(R.id.verify_otp);
                TextView resendotp = dialogDispute.findViewById(R.id.resendotp);
                // The resend link is hidden, so a new OTP needs a new registration.
                resendotp.setVisibility(View.GONE);
                ImageButton close = dialogDispute.findViewById(R.id.close_dialog);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDispute.dismiss();
                    }
                });
                verify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otp.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(ctx, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                        } else {
                            SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                            String DevIpString = sp.getString("devip", "").toString();
                            String DevIDString = sp.getString("devid", "").toString();
                            String MCodeString = sp.getString("mcode", "").toString();
                            // Same parallel-list order as the other calls, but the names differ
                            // here. "mobile" carries mobileno, "otpcode" carries the otpReference
                            // id, and "otp" carries the typed code.
                            final ArrayList<String> key = new ArrayList<>();
                            final ArrayList<String> data = new ArrayList<>();

                            data.add(getString(R.string.domain_name_CF));
                            data.add("DMT_otpvalidate");
                            data.add(MCodeString);
                            data.add(DevIDString);
                            data.add(DevIpString);
                            data.add(mobileno);
                            data.add(id);
                            data.add(otp.getText().toString());
                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("mobile");
                            key.add("otpcode");
                            key.add("otp");
                            // The key list contains no "Toast", so this is only logged.
                            showToast("key=" + key);
                            // The shared progress dialog opens on top of the OTP dialog while the
                            // check runs.
                            dialog.show();
                            new Thread() {
                                public void run() {
                                    GetResponce ws = new GetResponce(ctx, key, data);
                                    try {
                                        String responce_string = ws.execute().get().toString();
                                        showToast(responce_string);
                                        JSONObject jsonObject1 = new JSONObject(responce_string);
                                        JSONObject jsonObject = jsonObject1.getJSONObject("DMT_otpvalidate");
                                        dialog.dismiss();
                                        // On TXN, the OTP dialog is dismissed and the login call
                                        // is repeated on the UI thread. On ERR or any other
                                        // status, the OTP dialog stays open for another try.
                                        if (jsonObject.getString("statuscode").contains("TXN")) {
                                            showToast("Toast " + jsonObject.optString("status"));
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialogDispute.dismiss();
                                                    senderLoginApi();
                                                }
                                            });
                                        } else if (jsonObject.getString("statuscode").contains("ERR")) {
                                            showToast("Toast " + jsonObject.optString("status"));
                                        } else {
                                            showToast("Toast " + jsonObject1.optString("ResponseStatus"));
                                        }
                                    } catch (InterruptedException io) {
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    } catch (ExecutionException eo) {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        dialog.dismiss();
                                    }
                                }
                            }.start();
                        }
                    }
                });
                dialogDispute.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow enabled in onCreate just finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //toast
    public void showToast(final String toast) {
        // May be called from any thread; the work is posted to the UI thread. Text containing
        // "Toast" anywhere is shown from its first space on, so "Toast Login Succesful" displays "
        // Login Succesful" with the leading space. Other text is only logged under tag "result".
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String newstringTipmsg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, newstringTipmsg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Switches to signup mode after an RNF reply, reversing the back button. It is posted to the
     * UI thread because the login worker calls it.
     */
    public void showSignupBox() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                backlogin.setVisibility(View.VISIBLE);
                loginBtn.setVisibility(View.GONE);
                senderName.setVisibility(View.VISIBLE);
                sirname.setVisibility(View.VISIBLE);
                pinCode.setVisibility(View.VISIBLE);
                register.setVisibility(View.VISIBLE);
            }
        });
    }
}
