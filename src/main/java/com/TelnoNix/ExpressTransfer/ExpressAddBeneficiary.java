/*
 * Activity screen that adds a money-transfer beneficiary for the sender passed in through the
 * launching Intent's sender_id and sender_mobile extras. On start it fetches a bank list into the
 * spinner, and the spinner's selection fills the read-only IFSC field. The user can then ask the
 * server for the account holder's name, and finally register the beneficiary, whose reply carries
 * an OTP that is checked in a dialog and sent back for verification. Each request builds two
 * parallel lists of form keys and values, hands them to GetResponce on a worker thread, parses the
 * JSON reply and posts UI changes back through runOnUiThread helpers. One shared non-cancelable
 * dialog is shown while a request runs, and the fields isverified and verifiedDetails carry a
 * successful name lookup over to registration.
 */
package com.TelnoNix.ExpressTransfer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class ExpressAddBeneficiary extends AppCompatActivity {
    /**
     * Activity reference captured at construction, used as the Context for toasts, dialogs,
     * adapters and GetResponce, including from worker threads.
     */
    Context ctx = this;
    @BindView(R.id.account_number)
    EditText accountNumber;
    @BindView(R.id.ifsccode)
    EditText ifsccode;
    @BindView(R.id.beneficiary_name)
    EditText beneficiaryName;
    @BindView(R.id.button_addbene)
    Button buttonAddbene;
    @BindView(R.id.bankspinner)
    Spinner bankspinner;
    /**
     * sender_id and sender_mobile are overwritten from Intent extras in onCreate; ifsccodestring
     * holds the IFSC of the last non-placeholder spinner choice and is what getNameAPI sends.
     */
    String sender_id = "", sender_mobile = "", ifsccodestring;
    AlertDialog alertDialog;
    @BindView(R.id.getname)
    LinearLayout getname;
    /**
     * bank_name and bank_ifsc are parallel lists: index 0 holds the placeholder pair and each
     * later index holds one bank and its IFSC, so a spinner position picks the same index in both.
     */
    ArrayList<String> bank_name = new ArrayList<>();
    ArrayList<String> bank_ifsc = new ArrayList<>();
    /**
     * Shared busy dialog, built in onCreate and shown at the start of each request.
     */
    private Dialog dialog;
    String bankname;
    /**
     * benename and statuscode are written by the name-lookup thread; statuscode keeps its value
     * between calls.
     */
    String benename = "", statuscode = "";
    ArrayList<String> beneficiaryid = new ArrayList<>();
    String msg = "";
    /**
     * Becomes "1" after a successful name lookup and is not reset afterwards; registration sends
     * it only while verifiedDetails still matches the form.
     */
    String isverified = "0";
    /**
     * Holds "account|ifsc|bankname" as sent in the last successful name lookup, for example
     * "1234567890|ABCD0123456|Some Bank".
     */
    String verifiedDetails = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_add_beneficiary);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Built once with a custom theme and layout; setCancelable(false) keeps the user from
        // dismissing it while a worker thread is waiting.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        sender_id = getIntent().getStringExtra("sender_id");
        sender_mobile = getIntent().getStringExtra("sender_mobile");

        // Placeholder at index 0 so real banks start at position 1; the "0" entry keeps bank_ifsc
        // aligned with bank_name.
        bank_name.add("Select Bank");
        bank_ifsc.add("0");
        // The IFSC is not typed by the user; it is filled only from the bank spinner selection.
        ifsccode.setEnabled(false);
        ifsccode.setClickable(false);

        // Runs on a worker thread; the spinner gets its adapter later, in setdata, once the list
        // arrives.
        getBankListAPI();

        bankspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                bankname =
                        bankspinner.getSelectedItem().toString();
                // Position 0 is the placeholder, so the field is cleared and ifsccodestring keeps
                // whatever bank was chosen before. Example: choosing position 3 copies
                // bank_ifsc.get(3) into the field.
                if (position != 0) {
                    ifsccodestring = bank_ifsc.get(position).toString();
                    ifsccode.setText(ifsccodestring);
                } else {
                    ifsccode.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        buttonAddbene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: account present and at least
                // 10 characters, a bank chosen, IFSC present and at least 10 characters, then a
                // beneficiary name.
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
                    RegisterBeneficiaryAPI();

                }
            }
        });

        // Same checks as the add button except the name, since this lookup is what fills the name
        // field.
        getname.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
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
                                   }
        );
    }


    /**
     * Sends the beneficiary registration; on success the reply supplies otp, otp_code and beneid,
     * which go to showOTPDialog for the second step.
     */
    private void RegisterBeneficiaryAPI() {
        dialog.show();
        // Device and merchant values saved under the login preferences are sent with every
        // request; missing keys become empty strings.
        SharedPreferences preferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        final String LoginIP = preferences.getString("devip", "").toString();
        final String MobileInfo = preferences.getString("devid", "").toString();
        final String mcode = preferences.getString("mcode", "").toString();
        // key and data must stay in the same order because entry i of one names entry i of the
        // other; adding a field means adding to both at the same position.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name_CF));
        data.add("Exp_beneregistration");
        data.add(mcode);
        data.add(MobileInfo);
        data.add(LoginIP);
        // Reads the extras again rather than the sender fields; both come from the same Intent.
        data.add(getIntent().getStringExtra("sender_id"));
        data.add(beneficiaryName.getText().toString());
        data.add(getIntent().getStringExtra("sender_mobile"));
        data.add(ifsccode.getText().toString());
        data.add(accountNumber.getText().toString());
        // Sends the stored isverified only when the current account, IFSC and bank equal what the
        // name lookup verified. Example: after a lookup on "1234567890|ABCD0123456|Some Bank",
        // changing the account to 1234567899 makes the strings differ and "0" is sent.
        data.add((accountNumber.getText().toString() + "|" + ifsccode.getText().toString() + "|" + bankname).equals(verifiedDetails) ? isverified : "0");
        data.add(bankname);


        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("remitterid");
        key.add("benename");
        key.add("sendermobile");
        key.add("ifsccode");
        key.add("accountnumber");
        key.add("isverified");
        key.add("bankname");

        System.out.print("key=" + key + "\n data=" + data);

        dialog.show();

        // get() waits for the response, so the call runs on a new thread rather than the UI
        // thread; UI work from here goes through showToast and showOTPDialog, which post to the UI
        // thread.
        Thread t = new Thread() {
            @Override
            public void run() {


                GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    String result = getResponce.execute().get().toString();
                    // Passed through showToast, which only logs the text unless it contains
                    // "Toast".
                    showToast(result);
                    JSONObject responce = null;
                    responce = new JSONObject(result);
                    // The status sits in the first element of the "Exp_beneregistration" array; a
                    // missing or empty array ends in the JSONException handler.
                    JSONArray Expchkaccount = responce.getJSONArray("Exp_beneregistration");
                    System.out.println("moh response" + result);

                    JSONObject jo = Expchkaccount.getJSONObject(0);
                    // Success means the code contains the character 1, so "1" passes and "0" does
                    // not.
                    if (jo.getString("ResponseCode").contains("1")) {

                        String status1 = jo.getString("ResponseStatus");

                        showToast("Toast " + jo.optString("ResponseStatus"));

                        String otp = jo.optString("otp");
                        String otp_code = jo.optString("otp_code");
                        String beneid = jo.optString("beneid");


                        showOTPDialog(otp, otp_code, beneid);


                        dialog.dismiss();


                    } else {
                        dialog.dismiss();

                        // For this status the toast says another device is logged in, and Login is
                        // started on top of this activity without finishing it.
                        if (jo.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jo.getString("ResponseStatus"));
                        }


                    }

                } catch (InterruptedException e) {
                    // Each failure path dismisses the busy dialog so the screen does not stay
                    // blocked; JSON errors are only printed, with no toast.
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
     * Asks the server for the account holder's name for the entered account and selected bank; on
     * a TXN status it fills the name field and records what was verified.
     */
    private void getNameAPI() {
        dialog.show();
        SharedPreferences preferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        final String LoginIP = preferences.getString("devip", "").toString();
        final String MobileInfo = preferences.getString("devid", "").toString();
        final String mcode = preferences.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name_CF));
        data.add("Exp_getname");
        data.add(mcode);
        data.add(MobileInfo);
        data.add(LoginIP);
        data.add(getIntent().getStringExtra("sender_mobile"));
        // The sender_name extra is read only here; if the launching Intent lacks it,
        // getStringExtra gives null and null is added to the list.
        data.add(getIntent().getStringExtra("sender_name"));
        // Uses ifsccodestring from the spinner, which equals the IFSC field's text after a valid
        // bank choice.
        data.add(ifsccodestring);
        data.add(accountNumber.getText().toString());
        data.add(bankname);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("sendermobile");
        key.add("sendername");
        key.add("ifsc");
        key.add("account");
        key.add("bankname");

        System.out.println("key=" + key + "data=" + data);


        Log.d("Log is:", key.toString() + data.toString());

        Thread t = new Thread() {
            public void run() {

                GetResponce getResponce = new GetResponce(ctx, key, data);

                try {
                    String result = getResponce.execute().get().toString();
                    showToast(result);
                    // Unlike the other replies, ResponseCode is read from the top-level object,
                    // and the "Exp_getname" array is only read on success.
                    JSONObject jo = new JSONObject(result);
                    if (jo.getString("ResponseCode").contains("1")) {
                        JSONArray Expchkaccount = jo.getJSONArray("Exp_getname");
                        System.out.println("moh response" + result);

                        JSONObject jo1 = Expchkaccount.getJSONObject(0);

                        JSONArray xmltagdata_array = jo1.getJSONArray("xml");
                        // statuscode ends up as the value in the last xml entry; with an empty
                        // array the value from an earlier call stays in effect.
                        for (int i = 0; i < xmltagdata_array.length(); i++) {
                            JSONObject value = xmltagdata_array.getJSONObject(i);
                            statuscode = value.getString("statuscode");
                        }

                        // Only a "TXN" status, in any letter case, counts as a found name; other
                        // statuses close the busy dialog with no message.
                        if (statuscode.compareToIgnoreCase("TXN") == 0) {
                            JSONArray xmldataarray = jo1.getJSONArray("data");
                            for (int i = 0; i < xmldataarray.length(); i++) {

                                JSONObject value = xmldataarray.getJSONObject(i);

                                // With several data entries each one overwrites benename and the
                                // form field, so the last entry is what remains.
                                benename = value.getString("benename");

                                isverified = "1";
                                // Indices 8, 7 and 9 of data are account, ifsc and bankname,
                                // giving the same "account|ifsc|bankname" order that
                                // RegisterBeneficiaryAPI builds.
                                verifiedDetails = data.get(8) + "|" + data.get(7) + "|" + data.get(9);

                                setBeneName(benename);


                            }

                        } else {
                            dialog.dismiss();
                        }
                        dialog.dismiss();

                    } else {
                        dialog.dismiss();

                        if (jo.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jo.getString("ResponseStatus"));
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
     * Called from the registration thread, so all view work is posted to the UI thread. It shows a
     * non-cancelable OTP dialog whose verify button checks the typed OTP against otpString before
     * sending the OTP, otp_code and beneId back to the server.
     */
    private void showOTPDialog(final String otpString, final String otpcodeString, final String beneId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View confirmotp;
                final Button verifyotp, buttonClose;
                final EditText otp;

                ViewGroup viewGroup = findViewById(android.R.id.content);
                confirmotp = LayoutInflater.from(ctx).inflate(R.layout.confirmotp_expresss, viewGroup, false);

                otp = confirmotp.findViewById(R.id.otp);
                verifyotp = confirmotp.findViewById(R.id.verify_otp);
                buttonClose = confirmotp.findViewById(R.id.buttonClose);

                // Closing dismisses the OTP dialog without sending any request.
                buttonClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        alertDialog.dismiss();

                    }
                });

                verifyotp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The typed value must be non-empty and match otpString before any request
                        // is made; a mismatch only shows a toast and keeps the dialog open.
                        if (otp.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(ctx, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                        } else if (!otp.getText().toString().matches(otpString)) {
                            Toast.makeText(ctx, "OTP does not matched !! Please try Again.",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            SharedPreferences preferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                            final String LoginIP = preferences.getString("devip", "").toString();
                            final String MobileInfo = preferences.getString("devid", "").toString();
                            final String mcode = preferences.getString("mcode", "").toString();
                            final ArrayList<String> key = new ArrayList<String>();
                            final ArrayList<String> data = new ArrayList<String>();
                            data.add(getString(R.string.domain_name_CF));
                            data.add("Exp_otpverification");
                            data.add(mcode);
                            data.add(MobileInfo);
                            data.add(LoginIP);
                            data.add(getIntent().getStringExtra("sender_id"));
                            data.add(beneId);
                            data.add(otp.getText().toString());
                            data.add(otpcodeString);

                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("remitterid");
                            key.add("beneid");
                            key.add("otp");
                            key.add("otp_code");

                            // The busy dialog shows over the OTP dialog while the verification
                            // thread waits.
                            dialog.show();
                            Thread t = new Thread() {
                                public void run() {

                                    GetResponce getResponce = new GetResponce(ctx, key, data);

                                    try {
                                        String result = getResponce.execute().get().toString();
                                        showToast(result);
                                        JSONObject responce = null;
                                        responce = new JSONObject(result);
                                        JSONArray Expchkaccount = responce.getJSONArray("Exp_otpverification");
                                        JSONObject jo = Expchkaccount.getJSONObject(0);
                                        // On success both dialogs close, the ExpressMainTransfer
                                        // instance held in MTI is finished, a new one is started
                                        // with the same sender_mobile, and this screen finishes.
                                        if (jo.getString("ResponseCode").contains("1")) {

                                            String status = jo.getString("ResponseStatus");
                                            dialog.dismiss();
                                            alertDialog.dismiss();

                                            showToast("Toast " + jo.optString("ResponseStatus"));

                                            ExpressMainTransfer.MTI.finish();
                                            startActivity(new Intent(ExpressAddBeneficiary.this,
                                                    ExpressMainTransfer.class)
                                                    .putExtra("sender_mobile",
                                                            getIntent().getStringExtra("sender_mobile")));
                                            finish();
                                        } else {
                                            showToast("Toast " + jo.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            alertDialog.dismiss();
                                        }

                                    } catch (InterruptedException e) {
                                        // On exceptions only the busy dialog is dismissed, and the
                                        // OTP dialog stays up for another try.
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

                // The built dialog is kept in the alertDialog field so the button handlers and the
                // verification thread can dismiss it; each call replaces the earlier reference.
                AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(ExpressAddBeneficiary.this);
                alertDialog1.setView(confirmotp);
                alertDialog = alertDialog1.create();
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });
    }

    /**
     * Loads the bank list, called once from onCreate; entries are appended after the placeholder,
     * so a second call would add them again.
     */
    private void getBankListAPI() {
        dialog.show();
        SharedPreferences preferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        final String LoginIP = preferences.getString("devip", "").toString();
        final String MobileInfo = preferences.getString("devid", "").toString();
        final String mcode = preferences.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name_CF));
        data.add("Exp_bankdetails");
        data.add(mcode);
        data.add(MobileInfo);
        data.add(LoginIP);


        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        System.out.print("key=" + key + "\n data=" + data);

        Thread t = new Thread() {
            public void run() {

                GetResponce getResponce = new GetResponce(ctx, key, data);

                try {
                    String result = getResponce.execute().get().toString();
                    showToast(result);
                    JSONObject responce = null;
                    responce = new JSONObject(result);
                    JSONArray Expchkaccount = responce.getJSONArray("Exp_bankdetails");
                    System.out.println("moh response" + result);
                    JSONObject jo = Expchkaccount.getJSONObject(0);
                    // The status is read from the first element, but the loop starts at 0, so that
                    // element's bankname and bankifsc are listed as a bank too. Example: a reply
                    // of three entries gives a spinner of four items, the placeholder plus three
                    // banks.
                    if (jo.getString("ResponseCode").contains("1")) {

                        for (int i = 0; i < Expchkaccount.length(); i++) {

                            JSONObject value = Expchkaccount.getJSONObject(i);

                            bank_name.add(value.getString("bankname"));
                            bank_ifsc.add(value.getString("bankifsc"));
                        }

                        // Both lists are filled on this worker thread before setdata posts the
                        // adapter, so the adapter is built over the complete list.
                        setdata();

                        dialog.dismiss();


                    } else {
                        dialog.dismiss();

                        if (jo.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jo.getString("ResponseStatus"));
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
     * Handles the action bar up arrow enabled in onCreate by closing this screen; other items go
     * to the default handling.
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

    // Messages containing "Toast" are shown from the first space on; anything else is only logged.
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {

                if (toast.contains("Toast")) {
                    // Example: "Toast Beneficiary added" shows " Beneficiary added", keeping the
                    // leading space because the cut starts at the space itself.
                    String temp = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, temp, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);

                }
            }
        });
    }

    /**
     * Posts the looked-up name into the beneficiary field; called from the name-lookup thread.
     */
    public void setBeneName(final String beneficiarynamedata) {
        runOnUiThread(new Runnable() {
            public void run() {
                beneficiaryName.setText(beneficiarynamedata);
            }

        });
    }

    /**
     * Builds an ArrayAdapter over bank_name itself, on the UI thread, so the spinner positions
     * line up with bank_ifsc indices.
     */
    public void setdata() {
        runOnUiThread(new Runnable() {
            public void run() {

                ArrayAdapter<String> ream_type_Adapter = new ArrayAdapter<String>(ctx, R.layout.custom_spinnertext, bank_name);
                bankspinner.setAdapter(ream_type_Adapter);
            }
        });
    }


    /**
     * Spinner adapter over a list of strings that draws each row as a new black TextView: the
     * closed spinner shows centered 16sp text and the open list shows left-aligned 18sp text, both
     * with 16-pixel padding.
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
         * The position serves as the item id, so ids stay stable only while the list is unchanged.
         */
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A new TextView is created on each call and convertView is not reused.
            TextView txt = new TextView(ExpressAddBeneficiary.this);
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(18);
            txt.setGravity(Gravity.START);
            txt.setText(asr.get(position));
            txt.setTextColor(Color.parseColor("#000000"));
            return txt;
        }

        public View getView(int i, View view, ViewGroup viewgroup) {
            TextView txt = new TextView(ExpressAddBeneficiary.this);
            txt.setGravity(Gravity.CENTER);
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(16);
            txt.setText(asr.get(i));
            txt.setTextColor(Color.parseColor("#000000"));
            return txt;
        }

    }

}
