/*
 * Runs the remitter login, registration and OTP verification screen, keyed by the sender's mobile
 * number. Each of the three server calls builds two parallel lists, one of parameter names and one
 * of values. It passes them to GetResponce on a worker thread and parses a nested JSON reply. The
 * reply's status is written into the shared fields statuscode, status, isverified and id. A TXN
 * status with is_verified "0" opens the OTP dialog, and any other TXN opens the main
 * money-transfer screen. An RNF status reveals the signup fields. Registration and a successful
 * OTP check both finish by running login again, and UI work from worker threads goes through
 * runOnUiThread.
 */
package com.TelnoNix.CBSYS;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CBSYS_LoginSignup extends AppCompatActivity {
    /**
     * Held so the anonymous listeners, runnables and worker threads can pass this activity as a
     * Context without qualifying it.
     */
    Context ctx = this;
    @BindView(R.id.sender_name)
    EditText senderName;
    @BindView(R.id.pin_code)
    EditText pinCode;
    @BindView(R.id.mobile_no)
    EditText mobileNo;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.backlogin)
    Button backlogin;
    @BindView(R.id.register)
    Button register;
    /**
     * Non-cancelable progress spinner shared by all three requests: shown before each call and
     * dismissed on every reply or error path.
     */
    private Dialog dialog;
    String name;
    String remaininglimit;
    EditText sirname;
    /**
     * Starts empty, and the OTP test treats an empty value as verified, so a reply without a
     * remitter entry goes straight to the main screen.
     */
    String isverified = "";
    String id;
    /**
     * statuscode and status are written by whichever request's reply was parsed last, since login,
     * registration and OTP validation all store into them.
     */
    String statuscode;
    String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_signup);
        // Must follow setContentView, because the generated binder looks the annotated views up in
        // the window's decor view.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("X Money Transfer");

        // The surname field carries no @BindView, so it is looked up here by hand.
        sirname = findViewById(R.id.sender_lastname);

        // Not cancelable, so the user cannot dismiss the spinner while a request is still waiting
        // on the worker thread.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // Checks run in order: first an empty number, then fewer than 10 characters (for
               // example "98765" gets the second message). Longer input and non-digits pass
               // through to the request.
               if (mobileNo.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(CBSYS_LoginSignup.this, "Please Enter Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (mobileNo.getText().toString().length() < 10) {
                    Toast.makeText(CBSYS_LoginSignup.this, "Please Enter Correct Mobile Number", Toast.LENGTH_SHORT).show();
                } else {
                    Idmr_loginApi();
                }
            }
        });

        backlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the form to login-only mode, clearing the signup fields so their old
                // text is not sent by a later registration.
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

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the same mobile rules as login, then name, surname and pin code in that
                // order. The pin must have at least 6 characters, so "40001" is rejected and
                // "400011" passes.
                if (mobileNo.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(CBSYS_LoginSignup.this, "Please Enter Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (mobileNo.getText().toString().length() < 10) {
                    Toast.makeText(CBSYS_LoginSignup.this, "Please Enter Correct Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (senderName.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(CBSYS_LoginSignup.this, "Please Enter Sender Name", Toast.LENGTH_SHORT).show();
                } else if (sirname.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(CBSYS_LoginSignup.this, "Please Enter Sender SurName/LastName", Toast.LENGTH_SHORT).show();
                } else if (pinCode.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(CBSYS_LoginSignup.this, "Please Enter Pin Code", Toast.LENGTH_SHORT).show();
                } else if (pinCode.getText().toString().length() < 6) {
                    Toast.makeText(CBSYS_LoginSignup.this, "Please Enter Valid Pin code", Toast.LENGTH_SHORT).show();
                } else {
                    Idmr_RegisterApi();
                }
            }
        });

    }


    /**
     * Sends the login request for the typed mobile number and routes the user by the reply's
     * statuscode and remitter data.
     */
    private void Idmr_loginApi() {
        dialog.show();

        // Device IP, device id and mcode come from the shared login preferences and fall back to
        // "" when absent.
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devIp = sharedPreferences.getString("devip", "").toString();
        String devId = sharedPreferences.getString("devid", "").toString();
        String mcode = sharedPreferences.getString("mcode", "").toString();

        // Index i of key names the value at index i of data, so both lists must be appended in the
        // same order.
        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();

        final String domain_url = getString(R.string.second_domain_name);
        final String mob_nmbr = mobileNo.getText().toString();

        data.add(domain_url);
        data.add("ipay_remitterlogin");
        data.add(mcode);
        data.add(devId);
        data.add(devIp);
        data.add(mob_nmbr);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("mobile");
        System.out.print("key=" + key + "\n data=" + data);

        // The request runs on a plain thread because execute().get() blocks until the response
        // string is ready.
        new Thread() {
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    String response = getResponce.execute().get().toString();
                    // The raw reply has no "Toast" marker unless the server text contains one, so
                    // showToast normally only logs it.
                    showToast(response);
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply is an object keyed by the operation name, holding an array whose
                    // first element carries ResponseCode and ResponseStatus.
                    JSONArray jsonArray = jsonObject.getJSONArray("ipay_remitterlogin");
                    System.out.println("lee response" + response);
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    // A substring test, so any code containing a 1, such as "1" or "10", takes the
                    // success branch.
                    if (jsonObject1.getString("ResponseCode").contains("1")) {
                        String responseString = jsonObject1.getString("ResponseStatus");
                        // On success ResponseStatus is itself a JSON string, parsed again to reach
                        // the "xml" status list and the optional "remitter" list.
                        JSONObject jsonObject2 = new JSONObject(responseString);
                        JSONArray jsonArray1 = jsonObject2.getJSONArray("xml");
                        // When "xml" holds several entries, the last one's statuscode and status
                        // are kept.
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject3 = jsonArray1.getJSONObject(i);
                            statuscode = jsonObject3.getString("statuscode");
                            status = jsonObject3.getString("status");
                        }
                        // Without a "remitter" key, isverified, id, name and remaininglimit keep
                        // whatever an earlier reply left in them.
                        if (jsonObject2.has("remitter")) {
                            JSONArray jsonArray2 = jsonObject2.getJSONArray("remitter");
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject jsonObject3 = jsonArray2.getJSONObject(i);
                                isverified = jsonObject3.getString("is_verified");
                                id = jsonObject3.getString("id");
                                // optString yields "" for a missing name or limit, whereas
                                // getString on is_verified and id throws a JSONException and ends
                                // in the catch below.
                                name = jsonObject3.optString("name");
                                remaininglimit = jsonObject3.optString("remaininglimit");
                            }
                        }

                        if (statuscode.compareToIgnoreCase("TXN") == 0) {
                            // Only an explicit "0" asks for OTP: "0" opens the dialog, while "1"
                            // or an empty value goes to the main screen.
                            if (isverified.compareToIgnoreCase("")!=0&&isverified.compareToIgnoreCase("0")==0){
                                showOtpDialog(id, mob_nmbr);
                            }else {
                                showToast("Toast Login Succesful");
                                // The main screen receives the remitter id, mobile number, name
                                // and remaining limit as extras.
                                startActivity(new Intent(CBSYS_LoginSignup.this, CBSYS_Idmr_main.class)
                                        .putExtra("id", id)
                                        .putExtra("sender_mobile",mob_nmbr)
                                        .putExtra("name",name)
                                        .putExtra("remaininglimit",remaininglimit));
                            }

                        } else if (statuscode.compareToIgnoreCase("RNF") == 0) {
                            // RNF means the number has no remitter yet, so the signup fields are
                            // revealed for registration.
                            showToast("Toast You are not Registered !! Please Register first.");
                            showSignupBox();
                        } else {
                            showToast("Toast " + status);
                        }

                        // Reached after all three statuscode branches, so the spinner closes
                        // whichever way the reply went.
                        dialog.dismiss();

                    } else {
                        dialog.dismiss();
                        // A failure whose text mentions an inactive account sends the user back to
                        // the app's Login screen.
                        if (jsonObject1.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jsonObject1.getString("ResponseStatus"));
                        }
                    }

                } catch (InterruptedException ex) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");

                } catch (ExecutionException ex) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException ex) {
                    // A malformed reply only prints the stack trace and closes the spinner, with
                    // no message to the user.
                    ex.printStackTrace();
                    dialog.dismiss();
                }
            }

        }.start();

    }

    /**
     * Sends the registration request with the mobile number, name, pin code and surname, then
     * either asks for OTP or logs the new remitter in.
     */
    private void Idmr_RegisterApi() {
        dialog.show();

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devIp = sharedPreferences.getString("devip", "").toString();
        String devId = sharedPreferences.getString("devid", "").toString();
        String mcode = sharedPreferences.getString("mcode", "").toString();

        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();

        final String domain_url = getString(R.string.second_domain_name);
        final String mob_nmbr = mobileNo.getText().toString();


        // The last three values line up with the keys name, zip and surname, in that order.
        data.add(domain_url);
        data.add("ipay_remitterregistration");
        data.add(mcode);
        data.add(devId);
        data.add(devIp);
        data.add(mob_nmbr);
        data.add(senderName.getText().toString());
        data.add(pinCode.getText().toString());
        data.add(sirname.getText().toString());

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("mobile");
        key.add("name");
        key.add("zip");
        key.add("surname");
        System.out.print("key=" + key + "\n data=" + data);

        new Thread() {
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    String response = getResponce.execute().get().toString();
                    showToast(response);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("ipay_remitterregistration");
                    System.out.println("lee response" + response);
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    if (jsonObject1.getString("ResponseCode").contains("1")) {
                        String responseString = jsonObject1.getString("ResponseStatus");
                        JSONObject jsonObject2 = new JSONObject(responseString);
                        JSONArray jsonArray1 = jsonObject2.getJSONArray("xml");
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject3 = jsonArray1.getJSONObject(i);
                            statuscode = jsonObject3.getString("statuscode");
                            status = jsonObject3.getString("status");
                        }

                        if (jsonObject2.has("remitter")) {
                            JSONArray jsonArray2 = jsonObject2.getJSONArray("remitter");
                            // Only is_verified and id are read here; name and remaininglimit come
                            // from the login call that follows.
                            for (int j = 0; j < jsonArray2.length(); j++) {
                                JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
                                isverified = jsonObject3.getString("is_verified");
                                id = jsonObject3.getString("id");
                            }
                        }

                        if (statuscode.compareToIgnoreCase("TXN") == 0) {
                            if (isverified.compareToIgnoreCase("")!=0&&isverified.compareToIgnoreCase("0")==0){
                                showOtpDialog(id, mob_nmbr);
                            }else {
                                showToast("Toast Signup Succesful !!");
                                // Posted to the UI thread because Idmr_loginApi reads the mobile
                                // field and shows the spinner.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Idmr_loginApi();
                                    }
                                });
                                // Closing the spinner here is followed on the UI thread by login
                                // showing it again.
                                dialog.dismiss();
                            }
                        } else {
                            showToast("Toast " + status);
                            dialog.dismiss();
                        }

                        dialog.dismiss();

                    } else {
                        dialog.dismiss();
                        if (jsonObject1.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jsonObject1.getString("ResponseStatus"));
                        }
                    }

                } catch (InterruptedException ex) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");

                } catch (ExecutionException ex) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    dialog.dismiss();
                }
            }

        }.start();

    }

    /**
     * Shows the OTP entry dialog for the given remitter id and mobile number and, on success,
     * reruns login.
     */
    private void showOtpDialog(final String id,final String mobileno){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A new dialog is built on every call; it is only dismissed by its close button or
                // by a TXN result.
                final Dialog dialogDispute = new Dialog(ctx, R.style.Theme_Dialog2);
                dialogDispute.setContentView(R.layout.idmr_otpverify);
                dialogDispute.setCancelable(false);

                final EditText otp = dialogDispute.findViewById(R.id.otp);
                Button verify = dialogDispute.findViewById(R.id.verify_otp);
                TextView resendotp = dialogDispute.findViewById(R.id.resendotp);
                // The resend link is always hidden, so the only way out without verifying is the
                // close button.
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
                            // Same preference values and parallel key/data layout as login, plus
                            // the remitter id and the typed OTP.
                            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                            String devIp = sharedPreferences.getString("devip", "").toString();
                            String devId = sharedPreferences.getString("devid", "").toString();
                            String mcode = sharedPreferences.getString("mcode", "").toString();

                            final ArrayList key = new ArrayList();
                            final ArrayList data = new ArrayList();
                            final String domain_url = getString(R.string.second_domain_name);

                            data.add(domain_url);
                            data.add("ipay_remittervalidate");
                            data.add(mcode);
                            data.add(devId);
                            data.add(devIp);
                            data.add(mobileno);
                            data.add(id);
                            data.add(otp.getText().toString());

                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("mobile");
                            key.add("remitterid");
                            key.add("otp");
                            // Contains no "Toast" marker, so it is only written to the log.
                            showToast("key=" + key);
                            // The spinner is shown above the OTP dialog while the validation
                            // request is pending.
                            dialog.show();

                            new Thread() {
                                public void run() {
                                    GetResponce getResponce = new GetResponce(ctx, key, data);
                                    try {
                                        String response = getResponce.execute().get().toString();
                                        showToast(response);

                                        JSONObject jsonObject = new JSONObject(response);
                                        JSONArray jsonArray = jsonObject.getJSONArray("ipay_remittervalidate");
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                                        if(jsonObject1.getString("ResponseCode").contains("1")){
                                            String responseString = jsonObject1.getString("ResponseStatus");
                                            JSONObject jsonObject2 = new JSONObject(responseString);
                                            JSONArray jsonArray1 = jsonObject2.getJSONArray("xml");

                                            for (int i = 0; i < jsonArray1.length(); i++) {
                                                JSONObject jsonObject3 = jsonArray1.getJSONObject(i);
                                                statuscode = jsonObject3.getString("statuscode");
                                                status = jsonObject3.getString("status");
                                            }

                                            // On TXN both dialogs close and login runs again, so
                                            // the main screen opens once the server reports the
                                            // remitter as verified.
                                            if (statuscode.compareToIgnoreCase("TXN") == 0) {
                                                showToast("Toast Login Successful");
                                                dialog.dismiss();
                                                dialogDispute.dismiss();
                                                Idmr_loginApi();

                                            } else {
                                                showToast("Toast " + status);
                                                dialog.dismiss();
                                            }

                                        }else {
                                            // Here a failure just shows the server's
                                            // ResponseStatus text; the inactive-account redirect
                                            // used by the other calls is not applied.
                                            showToast("Toast "+jsonObject1.getString("ResponseStatus"));
                                            dialog.dismiss();
                                        }

                                    } catch (InterruptedException ex) {
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    } catch (ExecutionException ex) {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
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
        // The action bar's up arrow closes this screen, as enabled in onCreate.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    // Messages containing "Toast" are shown from their first space on; anything else is only logged.
    public void showToast(final String toast) {
        // Posted to the UI thread so the worker threads can call it directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    // The text is cut at its first space, so "Toast Signup Succesful !!" shows "
                    // Signup Succesful !!", leading space included.
                    String message = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });

    }

    /**
     * Switches the form to signup mode, the reverse of the back button: the login button hides and
     * the name, surname, pin and register controls appear.
     */
    public void showSignupBox() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               backlogin.setVisibility(View.VISIBLE);
               loginBtn.setVisibility(View.GONE);
               senderName.setVisibility(View.VISIBLE);
               pinCode.setVisibility(View.VISIBLE);
               sirname.setVisibility(View.VISIBLE);
               register.setVisibility(View.VISIBLE);
            }
        });
    }
}
