/*
 * Activity screen that registers a bank beneficiary for the sender whose mobile number arrives in
 * the launching Intent. On creation it fetches the bank list and fills three parallel lists that
 * back a spinner; choosing a bank fills the IFSC field. Each request pairs a key list with a data
 * list by position, passes both to GetResponce on a new thread, blocks for the JSON reply, and
 * updates the UI through runOnUiThread helpers such as showToast, setBeneName and setdata. One
 * shared progress dialog covers every request. A registration reply asking for an OTP opens a
 * verification dialog that sends a second request. Success reopens Idmr_main and closes this
 * screen.
 */
package com.TelnoNix.Idmr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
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

public class IdmrAddNewBeneficiary extends AppCompatActivity {

    /**
     * The activity itself, used as the Context for toasts, dialogs, Intents and GetResponce,
     * including from the background threads below.
     */
    Context ctx = this;

    String sender_id = "", sender_mobile = "";
    /**
     * Written by the spinner listener from the selected position and null until the spinner
     * reports its first selection; ifsccodestring is only written for positions other than 0.
     */
    String bankidString, ifsccodestring, bankname;
    /**
     * bank_name, bank_ifsc and bank_Id are parallel: index i of each describes the same bank.
     * Index 0 holds the "Select Bank" placeholder, so a spinner position can be used directly as
     * an index into all three.
     */
    ArrayList<String> bank_name = new ArrayList<>();
    ArrayList<String> bank_ifsc = new ArrayList<>();
    ArrayList<String> bank_Id = new ArrayList<>();

    /**
     * Account holder name returned by the DMT_getname reply, passed on to setBeneName.
     */
    String benename = "";
    /**
     * Non-cancelable progress dialog shared by every request in this screen, including those
     * started from the OTP dialogs.
     */
    private Dialog dialog;
    /**
     * statuscode and msg keep the values from the last entry of the xml array read in
     * showOTPDialog, and they persist between attempts.
     */
    String statuscode = "";
    /**
     * Its element 0 is sent as the beneficiary id in the resend and validation requests of
     * showOTPDialog.
     */
    ArrayList<String> beneficiaryid = new ArrayList<>();
    String msg = "";

    /**
     * ButterKnife fills these view fields from the layout ids when bind runs in onCreate; they are
     * null before that call.
     */
    @BindView(R.id.account_number)
    EditText accountNumber;
    @BindView(R.id.bankspinner)
    Spinner bankspinner;
    @BindView(R.id.beneficiary_name)
    EditText beneficiaryName;
    @BindView(R.id.ifsccode)
    EditText ifsccode;
    @BindView(R.id.getname)
    LinearLayout getname;
    @BindView(R.id.button_addbene)
    Button buttonAddbene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idmr_add_new_beneficiary);
        // Must come after setContentView, because binding looks the ids up in the inflated layout,
        // and before any bound field is used, such as ifsccode a few lines down.
        ButterKnife.bind(this);

        // The up arrow shown here is handled in onOptionsItemSelected, which finishes this
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Built once and reused; being non-cancelable, it closes only when a request branch calls
        // dismiss.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        sender_id = getIntent().getStringExtra("sender_id");
        sender_mobile = getIntent().getStringExtra("sender_mobile");
        // The placeholder is added before the fetched banks are appended, keeping the three lists
        // aligned with spinner positions from index 0.
        bank_name.add("Select Bank");
        bank_ifsc.add("0");
        bank_Id.add("0");
        ifsccode.setEnabled(true);
        ifsccode.setClickable(true);
        // The reply is handled on a background thread and setdata posts the adapter to the UI
        // thread. The posted work cannot run until onCreate returns, so the listeners below are
        // attached before the spinner shows the loaded banks.
        getBankListAPI();

        bankspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, final View view, final int position, long l) {
                bankname = bankspinner.getSelectedItem().toString();
                bankidString = bank_Id.get(position).toString();
                if (position != 0) {
                    ifsccodestring = bank_ifsc.get(position).toString();
                    // The field stays enabled, so the user can overwrite the bank's default IFSC
                    // before submitting.
                    ifsccode.setText(ifsccodestring);
                } else {
                    ifsccode.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        buttonAddbene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure, so one toast appears per tap.
                // compareToIgnoreCase("") is 0 only for an empty string. Example: a 9-digit
                // account number passes the empty check and fails the length check with "Please
                // Enter Valid Account Number".
                if (accountNumber.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Account Number", Toast.LENGTH_SHORT).show();
                } else if (accountNumber.getText().toString().length() < 10) {
                    Toast.makeText(ctx, "Please Enter Valid Account Number", Toast.LENGTH_SHORT).show();
                } else if (bankname == "Select Bank") {
                    Toast.makeText(ctx, "Please Select Bank", Toast.LENGTH_SHORT).show();
                } else if (ifsccode.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Ifsc code", Toast.LENGTH_SHORT).show();
                } else if (ifsccode.getText().toString().length() < 10) {
                    Toast.makeText(ctx, "Please Enter Valid Ifsc code", Toast.LENGTH_SHORT).show();
                } else if (beneficiaryName.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Bneficiary Name", Toast.LENGTH_SHORT).show();
                } else {
                    // Reached only when every earlier check has passed, including the non-empty
                    // beneficiary name.
                    RegisterBeneficiaryAPI();
                }
            }
        });

        // Runs the same checks as the add button except the name check, because this lookup is
        // what fills the name.
        getname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (accountNumber.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Account Number", Toast.LENGTH_SHORT).show();
                } else if (accountNumber.getText().toString().length() < 10) {
                    Toast.makeText(ctx, "Please Enter Valid Account Number", Toast.LENGTH_SHORT).show();
                } else if (bankname == "Select Bank") {
                    Toast.makeText(ctx, "Please Select Bank", Toast.LENGTH_SHORT).show();
                } else if (ifsccode.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Ifsc code", Toast.LENGTH_SHORT).show();
                } else if (ifsccode.getText().toString().length() < 10) {
                    Toast.makeText(ctx, "Please Enter Valid Ifsc code", Toast.LENGTH_SHORT).show();
                } else {
                    getNameAPI();
                }
            }
        });
    }

    /**
     * Sends DMT_beneregistration and branches on the statuscode of the reply object. TXN means
     * added, ERR shows the status, OTP opens showOtpDialog, and any other value falls back to the
     * top-level ResponseStatus. These are substring tests checked in that order, so a code
     * containing both TXN and ERR takes the TXN branch.
     */
    private void RegisterBeneficiaryAPI() {
        dialog.show();
        // Device IP, device id and mcode come from the login preferences file; a missing entry
        // becomes an empty string.
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String deviceIp = sharedPreferences.getString("devip", "").toString();
        String deviceId = sharedPreferences.getString("devid", "").toString();
        String mcode = sharedPreferences.getString("mcode", "").toString();

        // Raw lists paired by index. Example: data[5], the beneficiary name, travels under key[5],
        // "benename". Adding a value without its key at the same position would shift every pair
        // after it.
        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();

        data.add(getString(R.string.domain_name_CF));
        data.add("DMT_beneregistration");

        data.add(mcode);
        data.add(deviceId);
        data.add(deviceIp);

        data.add(beneficiaryName.getText().toString());
        // The sender mobile is read from the Intent extra again rather than from the sender_mobile
        // field.
        data.add(getIntent().getStringExtra("sender_mobile"));
        data.add(ifsccode.getText().toString());
        data.add(accountNumber.getText().toString());
        // The bank id chosen in the spinner is the value sent under the key "bankname".
        data.add(bankidString);

        key.add("url");
        key.add("OPERATIONNAME");

        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        key.add("benename");
        key.add("sendermobile");
        key.add("ifsc");
        key.add("account");
        key.add("bankname");
        System.out.println("key=" + key + "data=" + data);
        dialog.show();
        // Runs on a new thread because get() below blocks until the reply arrives.
        Thread t = new Thread() {
            public void run() {
                GetResponce response1 = new GetResponce(ctx, key, data);
                try {
                    // get() waits for the task's result; an interrupt or a failure inside the task
                    // ends in the two toast branches below.
                    String strdata1 = response1.execute().get().toString();
                    // The raw reply usually lacks the word "Toast", so showToast sends it to the
                    // debug log.
                    showToast(strdata1);

                    // The reply is a JSON object whose DMT_beneregistration member carries
                    // statuscode, status and, for OTP, a nested data object.
                    JSONObject jsonArray = new JSONObject(strdata1);
                    final JSONObject jsonObject = jsonArray.getJSONObject("DMT_beneregistration");
                    System.out.println("moh response" + strdata1);
                    if (jsonObject.getString("statuscode").contains("TXN")) {
                        dialog.dismiss();
                        showToast("Toast Beneficiary Added Successfully");
                        Idmr_main.fa.finish();
                        // Opens a new Idmr_main with the sender mobile and then finishes this
                        // activity.
                        startActivity(new Intent(IdmrAddNewBeneficiary.this, Idmr_main.class).putExtra("sender_mobile", getIntent().getStringExtra("sender_mobile")));
                        finish();
                    } else if (jsonObject.getString("statuscode").contains("ERR")) {
                        dialog.dismiss();
                        showToast("Toast " + jsonObject.optString("status"));
                    } else if (jsonObject.getString("statuscode").contains("OTP")) {
                        dialog.dismiss();
                        // otpReference is read from the nested data object. If that object is
                        // missing, a JSONException is thrown, which the last catch turns into a
                        // dismissed progress dialog with no toast.
                        showOtpDialog(jsonObject.getJSONObject("data").optString("otpReference"), getIntent().getStringExtra("sender_mobile"));
                    } else {
                        dialog.dismiss();
                        // This message is treated as a sign that the login is active on another
                        // device, so the Login screen is started. This activity is left on the
                        // stack.
                        if (jsonArray.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jsonArray.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        };
        t.start();
    }

    /**
     * Builds the OTP dialog on the UI thread. id is the server's OTP reference and mobileno the
     * sender mobile. Verifying sends DMT_otpvalidate. TXN closes both dialogs and reopens
     * Idmr_main; ERR and other replies close only the OTP dialog, leaving the form open for
     * another try.
     */
    private void showOtpDialog(String id, String mobileno) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog1 = new Dialog(ctx, R.style.Theme_Dialog2);
                dialog1.setContentView(R.layout.idmr_otpverify);
                // Not cancelable, so only the close button or a verification reply removes it.
                dialog1.setCancelable(false);
                EditText otp = (EditText) dialog1.findViewById(R.id.otp);
                Button verify_otp = (Button) dialog1.findViewById(R.id.verify_otp);
                TextView resendotp = (TextView) dialog1.findViewById(R.id.resendotp);
                ImageButton close_dialog = (ImageButton) dialog1.findViewById(R.id.close_dialog);
                // This flow sends no resend request, so the resend control is hidden.
                resendotp.setVisibility(View.GONE);
                close_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                    }
                });
                verify_otp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty OTP is rejected locally without a request.
                        if (otp.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(ctx, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                        } else {
                            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                            String deviceIp = sharedPreferences.getString("devip", "").toString();
                            String deviceId = sharedPreferences.getString("devid", "").toString();
                            String mcode = sharedPreferences.getString("mcode", "").toString();

                            final ArrayList key = new ArrayList();
                            final ArrayList data = new ArrayList();

                            data.add(getString(R.string.domain_name_CF));
                            data.add("DMT_otpvalidate");

                            data.add(mcode);
                            data.add(deviceId);
                            data.add(deviceIp);

                            // The mobile goes under "mobile", the OTP reference under "otpcode"
                            // and the typed code under "otp", matched by index with the keys
                            // below.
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
                            // the request data holds the OTP, so only the keys are logged
                            showToast("key=" + key);
                            // The shared progress dialog shows on top of the OTP dialog while the
                            // request runs.
                            dialog.show();
                            Thread t = new Thread() {
                                public void run() {
                                    GetResponce response1 = new GetResponce(ctx, key, data);
                                    try {
                                        String strdata1 = response1.execute().get().toString();
                                        showToast(strdata1);

                                        JSONObject jsonArray = new JSONObject(strdata1);
                                        final JSONObject jsonarray = jsonArray.getJSONObject("DMT_otpvalidate");
                                        System.out.println("moh response" + strdata1);
                                        // Same substring test as the registration reply: any
                                        // statuscode containing TXN counts as verified.
                                        if (jsonarray.getString("statuscode").contains("TXN")) {
                                            dialog.dismiss();
                                            showToast("Toast " + jsonarray.optString("status"));
                                            // Closing the OTP dialog and starting Idmr_main are
                                            // posted to the UI thread, since this code runs on the
                                            // worker thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog1.dismiss();
                                                    showToast("Toast " + jsonarray.optString("status"));
                                                    startActivity(new Intent(IdmrAddNewBeneficiary.this, Idmr_main.class).putExtra("sender_mobile", getIntent().getStringExtra("sender_mobile")));

                                                    finish();
                                                }
                                            });
                                        } else if (jsonarray.getString("statuscode").contains("ERR")) {
                                            dialog.dismiss();
                                            showToast("Toast " + jsonarray.optString("status"));
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog1.dismiss();
                                                }
                                            });
                                        } else {
                                            // For replies that are neither TXN nor ERR, the
                                            // top-level ResponseStatus is read with optString, so
                                            // a missing value shows an empty toast instead of
                                            // throwing.
                                            dialog.dismiss();
                                            showToast("Toast " + jsonArray.optString("ResponseStatus"));
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog1.dismiss();
                                                }
                                            });
                                        }
                                    } catch (InterruptedException e) {
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    } catch (ExecutionException e) {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        dialog.dismiss();
                                    }
                                }
                            };
                            t.start();
                        }
                    }
                });
                dialog1.show();
            }
        });
    }

    /**
     * The toolbar up arrow (android.R.id.home) finishes this screen; every other item goes to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts to the UI thread, so worker threads can call it. A string containing "Toast" anywhere
     * is shown as a toast with the text from its first space onward. Example: "Toast Beneficiary
     * Added Successfully" shows " Beneficiary Added Successfully", leading space included. Any
     * other string goes to the debug log under the tag "result".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String outputstring = toast.substring(toast.indexOf(" "));
                    Toast.makeText(ctx, outputstring, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * A non-empty name is written into the field, and both the field and the getname control are
     * disabled, so a fetched name can be neither edited nor fetched again. An empty name clears
     * the field and re-enables both.
     */
    public void setBeneName(final String beneficiarynamedata) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (beneficiarynamedata.compareToIgnoreCase("") != 0) {
                    beneficiaryName.setText(beneficiarynamedata);
                    beneficiaryName.setEnabled(false);
                    beneficiaryName.setClickable(false);
                    getname.setEnabled(false);
                    getname.setClickable(false);
                    getname.setLongClickable(false);
                } else {
                    beneficiaryName.setText(beneficiarynamedata);
                    beneficiaryName.setEnabled(true);
                    beneficiaryName.setClickable(true);
                    getname.setEnabled(true);
                    getname.setClickable(true);
                    getname.setLongClickable(true);
                }
            }
        });
    }

    /**
     * Looks up the account holder's name with DMT_getname. On success the returned benename goes
     * through setBeneName. The reply is an array whose first element carries ResponseCode,
     * ResponseStatus and benename.
     */
    private void getNameAPI() {
        // Unlike RegisterBeneficiaryAPI, the dialog is shown only once here, before the request is
        // built.
        dialog.show();
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String deviceIp = sharedPreferences.getString("devip", "").toString();
        String deviceId = sharedPreferences.getString("devid", "").toString();
        String mcode = sharedPreferences.getString("mcode", "").toString();

        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();

        data.add(getString(R.string.domain_name_CF));
        data.add("DMT_getname");

        data.add(mcode);
        data.add(deviceId);
        data.add(deviceIp);

        // The sender name comes from the "sender_name" Intent extra, which nothing else in this
        // class reads.
        data.add(getIntent().getStringExtra("sender_name"));
        data.add(getIntent().getStringExtra("sender_mobile"));
        // Sends the IFSC of the selected bank taken from the bank list (ifsccodestring), not the
        // text currently in the IFSC field, together with the displayed bank name.
        data.add(ifsccodestring);
        data.add(accountNumber.getText().toString());
        data.add(bankname);

        key.add("url");
        key.add("OPERATIONNAME");

        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        key.add("sendername");
        key.add("sendermobile");
        key.add("ifsc");
        key.add("account");
        key.add("bankname");
        System.out.println("key=" + key + "data=" + data);
        Thread t = new Thread() {
            public void run() {
                GetResponce response1 = new GetResponce(ctx, key, data);
                try {
                    String strdata1 = response1.execute().get().toString();
                    showToast(strdata1);

                    JSONObject jsonArray = new JSONObject(strdata1);
                    // If the array is empty, getJSONObject(0) throws a JSONException, which the
                    // last catch handles by only closing the dialog.
                    final JSONArray jsonarray = jsonArray.getJSONArray("DMT_getname");
                    System.out.println("moh response" + strdata1);
                    final JSONObject jsonObject = jsonarray.getJSONObject(0);
                    // A substring test: any ResponseCode containing the digit 1, such as "1" or
                    // "10", takes the success branch.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        String responseRecharge = jsonObject.getString("ResponseStatus");
                        dialog.dismiss();
                        showToast("Toast " + responseRecharge);
                        // optString returns "" when benename is absent, and setBeneName then
                        // clears and re-enables the name field.
                        benename = jsonObject.optString("benename");
                        setBeneName(benename);
                    } else {
                        dialog.dismiss();
                        if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jsonObject.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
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
        t.start();
    }

    /**
     * Builds a second OTP dialog for the ipay_ operations, which use R.string.domain_name. It
     * offers both resend and verify. Both requests send the "sender_id" Intent extra as remitterid
     * and element 0 of beneficiaryid as beneid.
     */
    private void showOTPDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog1 = new Dialog(ctx, R.style.Theme_Dialog2);
                dialog1.setContentView(R.layout.idmr_otpverify);
                dialog1.setCancelable(false);
                EditText otp = (EditText) dialog1.findViewById(R.id.otp);
                Button verify_otp = (Button) dialog1.findViewById(R.id.verify_otp);
                TextView resendotp = (TextView) dialog1.findViewById(R.id.resendotp);
                ImageButton close_dialog = (ImageButton) dialog1.findViewById(R.id.close_dialog);
                close_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                    }
                });
                // Resend sends ipay_beneregresendotp with the beneficiary and remitter ids and no
                // OTP.
                resendotp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                        String deviceIp = sharedPreferences.getString("devip", "").toString();
                        String deviceId = sharedPreferences.getString("devid", "").toString();
                        String mcode = sharedPreferences.getString("mcode", "").toString();

                        final ArrayList key = new ArrayList();
                        final ArrayList data = new ArrayList();

                        data.add(getString(R.string.domain_name));
                        data.add("ipay_beneregresendotp");

                        data.add(mcode);
                        data.add(deviceId);
                        data.add(deviceIp);

                        // Element 0 of beneficiaryid is the beneficiary this OTP belongs to.
                        data.add(beneficiaryid.get(0).toString());
                        data.add(getIntent().getStringExtra("sender_id"));


                        key.add("url");
                        key.add("OPERATIONNAME");

                        key.add("mcode");
                        key.add("deviceid");
                        key.add("loginip");

                        key.add("beneid");
                        key.add("remitterid");
                        // This request carries no OTP, so its data is passed to showToast along
                        // with the keys.
                        showToast("key=" + key + "data=" + data);
                        dialog.show();
                        Thread t = new Thread() {
                            public void run() {
                                GetResponce response1 = new GetResponce(ctx, key, data);
                                try {
                                    String strdata1 = response1.execute().get().toString();
                                    showToast(strdata1);

                                    JSONObject jsonArray = new JSONObject(strdata1);
                                    JSONArray jsonarray = jsonArray.getJSONArray("ipay_beneregresendotp");
                                    JSONObject jsonObject = jsonarray.getJSONObject(0);
                                    // Both outcomes show ResponseStatus and close the OTP dialog,
                                    // so the user must reopen it to enter the new code.
                                    if (jsonObject.getString("ResponseCode").contains("1")) {
                                        showToast("Toast " + jsonObject.getString("ResponseStatus"));
                                        dialog.dismiss();
                                        dialog1.dismiss();
                                    } else {
                                        showToast("Toast " + jsonObject.getString("ResponseStatus"));
                                        dialog.dismiss();

                                        dialog1.dismiss();

                                    }
                                } catch (InterruptedException e) {
                                    showToast("Toast InterruptedException");
                                    dialog.dismiss();
                                } catch (ExecutionException e) {
                                    showToast("Toast ExecutionException");
                                    dialog.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    dialog.dismiss();
                                }
                            }
                        };
                        t.start();
                    }
                });
                verify_otp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty OTP is rejected locally, as in showOtpDialog.
                        if (otp.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(ctx, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                        } else {
                            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                            String deviceIp = sharedPreferences.getString("devip", "").toString();
                            String deviceId = sharedPreferences.getString("devid", "").toString();
                            String mcode = sharedPreferences.getString("mcode", "").toString();

                            final ArrayList key = new ArrayList();
                            final ArrayList data = new ArrayList();

                            data.add(getString(R.string.domain_name));
                            data.add("ipay_beneregotpvalidation");

                            data.add(mcode);
                            data.add(deviceId);
                            data.add(deviceIp);

                            // The keys run remitterid, beneid, otp, so the sender id, beneficiary
                            // id and typed code must be added in that order.
                            data.add(getIntent().getStringExtra("sender_id"));
                            data.add(beneficiaryid.get(0).toString());
                            data.add(otp.getText().toString());

                            key.add("url");
                            key.add("OPERATIONNAME");

                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");

                            key.add("remitterid");
                            key.add("beneid");
                            key.add("otp");
                            // the request data holds the OTP, so only the keys are logged
                            showToast("key=" + key);
                            dialog.show();
                            Thread t = new Thread() {
                                public void run() {
                                    GetResponce response1 = new GetResponce(ctx, key, data);
                                    try {
                                        String strdata1 = response1.execute().get().toString();
                                        showToast(strdata1);

                                        JSONObject jsonArray = new JSONObject(strdata1);
                                        JSONArray jsonarray = jsonArray.getJSONArray("ipay_beneregotpvalidation");
                                        JSONObject jsonObject = jsonarray.getJSONObject(0);
                                        // Here "1" in ResponseCode means only that the call went
                                        // through; the transaction result lies inside
                                        // ResponseStatus.
                                        if (jsonObject.getString("ResponseCode").contains("1")) {
                                            // On success, ResponseStatus is itself a JSON string,
                                            // so it is parsed again to reach its xml array.
                                            String status_msg_data = jsonObject.getString("ResponseStatus");
                                            final JSONObject object = new JSONObject(status_msg_data);
                                            JSONArray jsonArray1 = object.getJSONArray("xml");
                                            // Each entry overwrites msg and statuscode, so the
                                            // last entry decides. Example:
                                            // [{statuscode:"ERR"},{statuscode:"TXN"}] ends as TXN.
                                            // An empty array leaves the previous values, "" on a
                                            // first attempt, which takes the else branch.
                                            for (int j = 0; j < jsonArray1.length(); j++) {
                                                JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                                msg = jsonObject1.getString("status");
                                                statuscode = jsonObject1.getString("statuscode");
                                            }
                                            // An exact, case-insensitive comparison, unlike the
                                            // substring tests elsewhere; "txn" matches but "TXN01"
                                            // does not.
                                            if (statuscode.compareToIgnoreCase("TXN") == 0) {
                                                dialog.dismiss();
                                                dialog1.dismiss();
                                                showToast("Toast " + msg);
                                                // A verified OTP reopens Idmr_main with the sender
                                                // mobile and closes this screen.
                                                startActivity(new Intent(IdmrAddNewBeneficiary.this, Idmr_main.class).putExtra("sender_mobile", getIntent().getStringExtra("sender_mobile")));
                                                finish();
                                            } else {
                                                dialog.dismiss();

                                                dialog1.dismiss();
                                                showToast("Toast " + msg);
                                            }

                                            dialog.dismiss();
                                            dialog1.dismiss();
                                        } else {
                                            // A ResponseCode without "1" shows the top-level
                                            // ResponseStatus and closes both dialogs.
                                            showToast("Toast " + jsonObject.getString("ResponseStatus"));
                                            dialog.dismiss();

                                            dialog1.dismiss();

                                        }
                                    } catch (InterruptedException e) {
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    } catch (ExecutionException e) {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        dialog.dismiss();
                                    }
                                }
                            };
                            t.start();
                        }
                    }
                });
                dialog1.show();
            }
        });
    }

    /**
     * Requests DMT_bankdetails with only the common login fields. On success, every array element,
     * the first included, is appended as a bank row after the placeholder, then setdata shows the
     * list.
     */
    private void getBankListAPI() {
        dialog.show();
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String deviceIp = sharedPreferences.getString("devip", "").toString();
        String deviceId = sharedPreferences.getString("devid", "").toString();
        String mcode = sharedPreferences.getString("mcode", "").toString();

        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();

        data.add(getString(R.string.domain_name_CF));
        data.add("DMT_bankdetails");

        data.add(mcode);
        data.add(deviceId);
        data.add(deviceIp);

        key.add("url");
        key.add("OPERATIONNAME");

        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        // print, not println, so this output has no trailing line break.
        System.out.print("key=" + key + "\n data=" + data);

        Thread t = new Thread() {
            public void run() {
                GetResponce response1 = new GetResponce(ctx, key, data);
                try {

                    String strdata1 = response1.execute().get().toString();
                    showToast(strdata1);

                    JSONObject jsonArray = new JSONObject(strdata1);
                    JSONArray jsonarray = jsonArray.getJSONArray("DMT_bankdetails");
                    System.out.println("moh response" + strdata1);
                    final JSONObject jsonObject = jsonarray.getJSONObject(0);

                    // The first element's ResponseCode decides success for the whole array.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        for (int j = 0; j < jsonarray.length(); j++) {
                            JSONObject jsonObject1 = jsonarray.getJSONObject(j);
                            bank_name.add(jsonObject1.getString("bankname"));
                            bank_ifsc.add(jsonObject1.getString("bankifsc"));
                            // bankId uses optString, so a missing id becomes "". A missing
                            // bankname or bankifsc throws a JSONException that stops the loop,
                            // leaving rows appended so far in the lists and setdata not called.
                            bank_Id.add(jsonObject1.optString("bankId"));
                        }
                        // setdata posts the adapter change to the UI thread; the progress dialog
                        // is dismissed right after the post, not after the adapter is set.
                        setdata();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        // Same session check as in RegisterBeneficiaryAPI: this message sends the
                        // user to the Login screen.
                        if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jsonObject.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        };
        t.start();
    }

    /**
     * Posts the adapter creation to the UI thread because it is called from the bank-list worker
     * thread.
     */
    public void setdata() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter wraps the bank_name list itself, placeholder at index 0, so spinner
                // positions match the indexes used by the selection listener.
                ArrayAdapter<String> arr = new ArrayAdapter<String>(IdmrAddNewBeneficiary.this, android.R.layout.simple_list_item_1, bank_name);
                bankspinner.setAdapter(arr);
            }
        });
    }

    /**
     * Spinner adapter that shows each string of asr as a new black TextView. It builds these
     * TextViews with the enclosing activity as context, not the activity field.
     */
    public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        private final Context activity;
        private ArrayList<String> asr;

        public CustomSpinnerAdapter(Context context, ArrayList<String> asr) {
            this.asr = asr;
            activity = context;
        }

        public int getCount() {
            return asr.size();
        }

        public Object getItem(int i) {
            return asr.get(i);
        }

        /**
         * The item id is simply the position.
         */
        public long getItemId(int i) {
            return (long) i;
        }

        /**
         * Drop-down rows are start-aligned at size 18, larger than the centered size 16 of the
         * closed spinner in getView.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            // A fresh TextView is created for each row and convertView is ignored, so no row view
            // is reused.
            TextView txt = new TextView(IdmrAddNewBeneficiary.this);
            // setPadding takes pixels, while setTextSize with a single argument uses scaled pixels
            // (sp), so the padding does not follow the user's font scale.
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(18);
            txt.setGravity(Gravity.START);
            txt.setText(asr.get(position));
            txt.setTextColor(Color.parseColor("#000000"));
            return txt;
        }

        /**
         * Builds the closed spinner's view for item i: centered, size 16 text with the same
         * 16-pixel padding.
         */
        public View getView(int i, View view, ViewGroup viewgroup) {
            TextView txt = new TextView(IdmrAddNewBeneficiary.this);
            txt.setGravity(Gravity.CENTER);
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(16);
            txt.setText(asr.get(i));
            txt.setTextColor(Color.parseColor("#000000"));
            return txt;
        }

    }
}
