/*
 * Collects a new beneficiary's bank account for a sender whose details arrive as intent extras,
 * and registers it with the remote service. On start it fetches the bank list into two parallel
 * lists behind the bank spinner. A first account check then either opens CBSYS_Idmr_main and
 * closes this screen, or reveals the full form prefilled from the reply. The form then offers a
 * name lookup and a registration call. Each request builds parallel key and value lists, runs
 * GetResponce on its own thread, parses a JSON array named after the operation, and posts toasts
 * and view changes back to the UI thread through one shared, non-cancelable progress dialog.
 */
package com.TelnoNix.CBSYS;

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

/**
 * State lives in fields that both the UI thread and the worker threads started by each request
 * read and write, so any new field written from a worker must only be shown on screen through
 * runOnUiThread, as showToast, setBeneName, setdata and updateUi do.
 */
public class CBSYS_IdmrAddNewBeneficiary extends AppCompatActivity {

    /**
     * These view fields stay null until ButterKnife.bind runs in onCreate, so nothing may touch
     * them before that call.
     */
    @BindView(R.id.bankspinner)
    Spinner bankspinner;
    @BindView(R.id.account_number)
    EditText accountNumber;
    @BindView(R.id.ifsccode)
    EditText ifsccode;
    @BindView(R.id.beneficiary_name)
    EditText beneficiaryName;
    @BindView(R.id.getname)
    LinearLayout getname;
    @BindView(R.id.button_addbene)
    Button buttonAddbene;
    /**
     * The activity itself serves as the context for dialogs, toasts and GetResponce, including
     * from worker threads.
     */
    Context ctx=this;
    /**
     * Looked up with findViewById rather than bound; this is the first-step button that starts the
     * account check, and updateUi hides it once the full form appears.
     */
    Button addbene;
    /**
     * A single progress dialog shared by every request method; it is built once in onCreate and
     * shown and dismissed around each call.
     */
    private Dialog dialog;
    String sender_id="",sender_mobile="";
    /**
     * bankname is the spinner text of the current selection, placeholder included; ifsccodestring
     * is only updated for positions above 0, so picking the placeholder clears the text box but
     * keeps the previous code here.
     */
    String bankname,ifsccodestring;
/**
 * Parallel lists where index i of each describes the same bank; index 0 holds the placeholder pair
 * added in onCreate. After a reply listing two banks both lists have size 3, and spinner position
 * 2 maps to the second bank's IFSC.
 */
ArrayList<String> bank_name=new ArrayList<>();
ArrayList<String> bank_ifsc=new ArrayList<>();
/**
 * Stays null until setdata runs after the bank list reply.
 */
ArrayAdapter bankadapter;
  /**
   * Written by the name lookup and OTP workers; statuscode keeps its last value across calls, so
   * an empty xml array in a reply leaves the previous code in place.
   */
  String benename="",statuscode="";
/**
 * The OTP resend and validation requests both read entry 0 of this list as the beneficiary id.
 */
ArrayList<String> beneficiaryid= new ArrayList<>();
TextView note;
    /**
     * Holds the last status text read from an OTP validation reply, which is then shown as a
     * toast.
     */
    String msg="";

    /**
     * The order matters: the layout must exist before binding, the dialog before getBankListAPI
     * shows it, and the placeholder pair before the bank list is appended so index 0 stays
     * reserved.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cbsys_addnewbene);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dialog = new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Not cancelable, so the user cannot leave the spinner by tapping away; only the request
        // code dismisses it.
        dialog.setCancelable(false);
        // These copies are kept in fields, but the request methods read the same extras again
        // straight from getIntent.
        sender_id=getIntent().getStringExtra("sender_id");
        sender_mobile=getIntent().getStringExtra("sender_mobile");
        bank_name.add("Select Bank");
        bank_ifsc.add("0");
        // The IFSC box is locked at first and only becomes editable when updateUi reveals the full
        // form.
        ifsccode.setEnabled(false);
        ifsccode.setClickable(false);
        addbene= findViewById(R.id.addbene);
          note= findViewById(R.id.note);
        // The bank list is fetched asynchronously, so the spinner has no adapter and no items
        // until the reply arrives and setdata runs.
        getBankListAPI();
        bankspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Runs on every selection, including the programmatic ones made by updateUi, and
                // records the visible bank name.
                bankname=bankspinner.getSelectedItem().toString();
             // Position 0 is the placeholder and clears the box; any other position copies its
             // IFSC, so selecting position 2 shows bank_ifsc.get(2).
             if (position != 0) {
                    ifsccodestring = bank_ifsc.get(position).toString();
                    ifsccode.setText(ifsccodestring);
                }else {
                 ifsccode.setText("");
             }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        addbene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failure is reported. For example,
                // 123456789 fails the length test at nine digits, 1234567890 passes it, and
                // 10000000000 passes the length test but is rejected by the ten-zero test below.
                if (accountNumber.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Account Number", Toast.LENGTH_SHORT).show();
                }
                else  if (accountNumber.getText().toString().length() < 10) {
                    Toast.makeText(ctx, "Please Enter Valid Account Number", Toast.LENGTH_SHORT).show();
                }
                else if(accountNumber.getText().toString().contains("0000000000")){
                    Toast.makeText(ctx, "Please Enter Valid Account Number", Toast.LENGTH_SHORT).show();
                }else {
                    getDetailsAPI();
                }
            }
        });

        // Submits the full form. It repeats the account checks except the ten-zero test, then
        // requires a bank, an IFSC of at least 10 characters and a beneficiary name.
        buttonAddbene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountNumber.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Account Number", Toast.LENGTH_SHORT).show();
                }
                else if (accountNumber.getText().toString().length()<10){
                    Toast.makeText(ctx, "Please Enter Valid Account Number", Toast.LENGTH_SHORT).show();
                }
                else if ( bankname=="Select Bank") {
                    Toast.makeText(ctx, "Please Select Bank", Toast.LENGTH_SHORT).show();
                }
                else if(ifsccode.getText().toString().compareToIgnoreCase("")==0){
                    Toast.makeText(ctx, "Please Enter Ifsc code", Toast.LENGTH_SHORT).show();
                }
                else if(ifsccode.getText().toString().length()<10){
                    Toast.makeText(ctx, "Please Enter Valid Ifsc code", Toast.LENGTH_SHORT).show();
                }else if(beneficiaryName.getText().toString().compareToIgnoreCase("")==0){
                    Toast.makeText(ctx, "Please Enter Bneficiary Name", Toast.LENGTH_SHORT).show();
                }else {
                    RegisterBeneficiaryAPI();
                }
            }
        });


        // Name lookup uses the same account, bank and IFSC checks as registration but does not
        // require a beneficiary name, since the lookup is what fills that field.
        getname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (accountNumber.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Account Number", Toast.LENGTH_SHORT).show();
                }
                else if (accountNumber.getText().toString().length()<10){
                    Toast.makeText(ctx, "Please Enter Valid Account Number", Toast.LENGTH_SHORT).show();
                }
                else if ( bankname=="Select Bank") {
                    Toast.makeText(ctx, "Please Select Bank", Toast.LENGTH_SHORT).show();
                }
                else if(ifsccode.getText().toString().compareToIgnoreCase("")==0){
                    Toast.makeText(ctx, "Please Enter Ifsc code", Toast.LENGTH_SHORT).show();
                }
                else if(ifsccode.getText().toString().length()<10){
                    Toast.makeText(ctx, "Please Enter Valid Ifsc code", Toast.LENGTH_SHORT).show();
                }
                else {
                    getNameAPI();
                }
            }
        });


    }

    /**
     * First-step account check. It sends the sender and account number; a success code moves on to
     * CBSYS_Idmr_main, while any other reply either forces a new login or opens the full form with
     * the returned name, account and IFSC.
     */
    private void getDetailsAPI() {
        dialog.show();
        // Missing preference entries fall back to empty strings, so the request is still sent with
        // blank mcode, deviceid or loginip.
        SharedPreferences pref1 = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE); // 0 - for private mode
        String loginip = pref1.getString("devip", "").toString();
        String deviceid = pref1.getString("devid", "").toString();
        String mcode = pref1.getString("mcode", "").toString();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        // Values are added in the same order as the keys below; GetResponce receives the two lists
        // separately, so inserting a value without the matching key at the same position would
        // misalign every later pair.
        data.add(getString(R.string.second_domain_name));
        data.add("ipay_accountadd");
        data.add(mcode);
        data.add(deviceid);
        data.add(loginip);
        data.add(getIntent().getStringExtra("sender_mobile"));
        data.add(getIntent().getStringExtra("sender_id"));
        data.add(accountNumber.getText().toString());

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("mobile");
        key.add("remitterid");
        key.add("accountno");
        System.out.println("Key="+key+"\n Data="+data);

        // The call waits on get() for its result, so it runs on a fresh thread to keep the UI
        // thread free; everything visible is then posted back through showToast or updateUi.
        new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx,key,data);
                try {
                    // The raw reply goes to showToast, which only logs it unless the text contains
                    // the word Toast.
                    String result = getResponce.execute().get().toString();
                    showToast(result);
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply is expected to be an object holding an array under the operation
                    // name, whose first element carries ResponseCode and ResponseStatus; a missing
                    // key raises JSONException and ends in the catch below.
                    JSONArray jsonArray = jsonObject.getJSONArray("ipay_accountadd");
                    JSONObject resobj = jsonArray.getJSONObject(0);
                    // Any code containing the digit 1 takes this branch, so both 1 and 10 count as
                    // success.
                    if (resobj.getString("ResponseCode").contains("1")) {

                        dialog.dismiss();
                      String  ResponseStatus = resobj.optString("ResponseStatus");
                      showToast("Toast " + ResponseStatus);
                        // The sender extras this screen received are forwarded under the key names
                        // that CBSYS_Idmr_main is started with here.
                        startActivity(new Intent(CBSYS_IdmrAddNewBeneficiary.this,CBSYS_Idmr_main.class)
                        .putExtra("id",getIntent().getStringExtra("sender_id"))
                        .putExtra("name",getIntent().getStringExtra("sender_name"))
                        .putExtra("remaininglimit",getIntent().getStringExtra("remaininglimit"))
                        .putExtra("sender_mobile",getIntent().getStringExtra("sender_mobile")));
finish();
                    } else {
                        dialog.dismiss();
                        String ResponseStatus = resobj.getString("ResponseStatus");
                        // A status containing this phrase sends the user to Login; this activity
                        // is not finished, so it stays on the back stack.
                        if (ResponseStatus.contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(CBSYS_IdmrAddNewBeneficiary.this,Login.class));
                        }else {
                            // These locals shadow the fields of the same names. optString yields
                            // an empty string for a missing key, and updateUi treats an empty IFSC
                            // as no bank selected.
                            String benename = resobj.optString("benename");
                            String Accountno = resobj.optString("accountno");
                            String ifsccodestring = resobj.optString("ifsccode");
                            updateUi(benename,Accountno,ifsccodestring);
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
        }.start();

    }

    /**
     * Registers the beneficiary from the full form. It sends the entered name, IFSC text, account
     * number and selected bank name, then returns to CBSYS_Idmr_main on a success code.
     */
    private void RegisterBeneficiaryAPI() {
        dialog.show();
        SharedPreferences pref1 = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE); // 0 - for private mode
        String loginip = pref1.getString("devip", "").toString();
        String deviceid = pref1.getString("devid", "").toString();
        String mcode = pref1.getString("mcode", "").toString();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.second_domain_name));
        data.add("ipay_beneficiaryregistration");
        data.add(mcode);
        data.add(deviceid);
        data.add(loginip);
        // Value order again mirrors the key list below: remitterid, benename, remittermobile,
        // ifsc, account, bankname.
        data.add(getIntent().getStringExtra("sender_id"));
        data.add(beneficiaryName.getText().toString());
        data.add(getIntent().getStringExtra("sender_mobile"));
        data.add(ifsccode.getText().toString());
        data.add(accountNumber.getText().toString());
        data.add(bankname);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("remitterid");
        key.add("benename");
        key.add("remittermobile");
        key.add("ifsc");
        key.add("account");
        key.add("bankname");
        System.out.print("key=" + key+"\n data="+data);

        dialog.show();
        new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    String result = getResponce.execute().get().toString();
                            showToast(result);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("ipay_beneficiaryregistration");
                    System.out.println("moh response" + result);
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                    // On success it shows the status, opens CBSYS_Idmr_main with the forwarded
                    // sender extras and finishes this screen before dismissing the dialog.
                    if (jsonObject1.getString("ResponseCode").contains("1")) {
                        String msg = jsonObject1.getString("ResponseStatus");
                        showToast("Toast "+msg);
                        startActivity(new Intent(CBSYS_IdmrAddNewBeneficiary.this, CBSYS_Idmr_main.class)
                                .putExtra("id",getIntent().getStringExtra("sender_id"))
                                .putExtra("name",getIntent().getStringExtra("sender_name"))
                                .putExtra("remaininglimit",getIntent().getStringExtra("remaininglimit"))
                                .putExtra("sender_mobile",getIntent().getStringExtra("sender_mobile")));
                        finish();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        String ResponseStatus = jsonObject1.getString("ResponseStatus");
                        if (ResponseStatus.contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(CBSYS_IdmrAddNewBeneficiary.this,Login.class));
                        }else {
                            // Any other failure status is shown as a toast, with the Toast prefix
                            // stripped by showToast.
                            showToast("Toast " + jsonObject1.getString("ResponseStatus"));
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
        }.start();

    }
    /**
     * Looks up the account holder's name for the entered account. ResponseStatus in a success
     * reply is itself JSON text holding an xml array with the status code and a data array with
     * the name.
     */
    private void getNameAPI() {
        dialog.show();
        SharedPreferences pref1 = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE); // 0 - for private mode
        String loginip = pref1.getString("devip", "").toString();
        String deviceid = pref1.getString("devid", "").toString();
        String mcode = pref1.getString("mcode", "").toString();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.second_domain_name));
        data.add("ipay_beneficiaryaccountvalidation");
        data.add(mcode);
        data.add(deviceid);
        data.add(loginip);
        data.add(getIntent().getStringExtra("sender_id"));
        // Unlike the other calls, this one also sends the sender_name extra as remittername.
        data.add(getIntent().getStringExtra("sender_name"));
        data.add(getIntent().getStringExtra("sender_mobile"));
        // Sends the IFSC last stored by the spinner listener rather than the text in the IFSC box.
        data.add(ifsccodestring);
        data.add(accountNumber.getText().toString());
        data.add(bankname);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("remitterid");
        key.add("remittername");
        key.add("remittermobile");
        key.add("ifsc");
        key.add("account");
        key.add("bankname");
        System.out.print("key=" + key+"\n data="+data);

        new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    String result = getResponce.execute().get().toString();
                            showToast(result);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("ipay_beneficiaryaccountvalidation");
                    System.out.println("moh response" + result);
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                    if (jsonObject1.getString("ResponseCode").contains("1")) {
                        String msg = jsonObject1.getString("ResponseStatus");
                        // ResponseStatus holds a nested JSON document as a string, so it is parsed
                        // a second time here.
                        JSONObject resobj = new JSONObject(msg);
                        JSONArray xmlarray=resobj.getJSONArray("xml");
                        // Each pass overwrites statuscode, so only the last element of the xml
                        // array decides the outcome.
                        for(int i=0;i< xmlarray.length();i++){
                            JSONObject resobj2=xmlarray.getJSONObject(i);
                            statuscode=resobj2.getString("statuscode");
                        }
                        // Only the status code TXN, compared without regard to case, fills in the
                        // name; any other code just closes the dialog.
                        if (statuscode.compareToIgnoreCase("TXN")==0) {
                        JSONArray xmlarray1=resobj.getJSONArray("data");
                            // Each data element overwrites the name field, so with several entries
                            // the last benename stays on screen.
                            for(int i=0;i< xmlarray1.length();i++){
                                JSONObject resobj3=xmlarray1.getJSONObject(i);
                                benename=resobj3.getString("benename");
                                setBeneName( benename);
                            }
                        }else {
                            dialog.dismiss();
                        }
                        // Both the TXN and the other branch reach this dismiss as well, so the
                        // dialog closes on every success-code reply.
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        String ResponseStatus = jsonObject1.getString("ResponseStatus");
                        if (ResponseStatus.contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(CBSYS_IdmrAddNewBeneficiary.this,Login.class));
                        }else {
                            showToast("Toast " + jsonObject1.getString("ResponseStatus"));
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
        }.start();

    }

    /**
     * Switches the screen from the first step to the full form: it hides the first-step button,
     * locks the account field and shows the bank, IFSC, name, lookup, note and submit views,
     * filling them from the reply.
     */
    private void updateUi(String benename, String Accountno, String ifsccodestring) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    addbene.setVisibility(View.GONE);
                // An empty account number from the reply leaves the user's own entry in place.
                if (!Accountno.isEmpty()) accountNumber.setText(Accountno);
                accountNumber.setEnabled(false);
                accountNumber.setClickable(false);
                accountNumber.setFocusable(false);
                bankspinner.setVisibility(View.VISIBLE);
                ifsccode.setVisibility(View.VISIBLE);
                ifsccode.setClickable(true);
                ifsccode.setEnabled(true);
                ifsccode.setFocusable(true);
                beneficiaryName.setVisibility(View.VISIBLE);
                getname.setVisibility(View.VISIBLE);
                note.setVisibility(View.VISIBLE);
                buttonAddbene.setVisibility(View.VISIBLE);
                ifsccode.setText(ifsccodestring);
                beneficiaryName.setText(benename);
                // An empty IFSC selects the placeholder; otherwise the spinner moves to the first
                // bank whose stored IFSC equals the returned code, which also fires onItemSelected
                // and refreshes bankname and ifsccodestring.
                if (ifsccodestring.compareToIgnoreCase("")==0){
                    bankspinner.setSelection(0);
                }else {
                    int pos=bank_ifsc.indexOf(ifsccodestring);
                    bankspinner.setSelection(pos);
                    bankadapter.notifyDataSetChanged();
                }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Builds an OTP dialog on the UI thread with close, resend and verify controls; both requests
     * use the first beneficiaryid entry and the sender_id extra.
     */
    private void showOTPDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second dialog separate from the progress dialog; both can be on screen while a
                // request runs.
                final Dialog dialogDispute = new Dialog(ctx, R.style.Theme_Dialog2);
                dialogDispute.setContentView(R.layout.idmr_otpverify);
                dialogDispute.setCancelable(false);
                final EditText otp=dialogDispute.findViewById(R.id.otp);
                Button verifyotp=dialogDispute.findViewById(R.id.verify_otp);
                TextView resendotp=dialogDispute.findViewById(R.id.resendotp);
                ImageButton close_dialog=dialogDispute.findViewById(R.id.close_dialog);
                close_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDispute.dismiss();
                    }
                });

                // Resend asks the service for a new OTP for the beneficiary; only a failure code
                // closes the OTP dialog.
                resendotp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences pref1 = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE); // 0 - for private mode
                        String loginip = pref1.getString("devip", "").toString();
                        String deviceid = pref1.getString("devid", "").toString();
                        String mcode = pref1.getString("mcode", "").toString();
                        ArrayList<String> key = new ArrayList<>();
                        ArrayList<String> data = new ArrayList<>();
                        data.add(getString(R.string.second_domain_name));
                        data.add("ipay_beneregresendotp");
                        data.add(mcode);
                        data.add(deviceid);
                        data.add(loginip);
                        data.add(beneficiaryid.get(0).toString());
                        data.add(getIntent().getStringExtra("sender_id"));

                        key.add("url");
                        key.add("OPERATIONNAME");
                        key.add("mcode");
                        key.add("deviceid");
                        key.add("loginip");
                        key.add("beneid");
                        key.add("remitterid");
                        // This key and data dump is passed through showToast, so it is logged
                        // rather than shown unless it contains the word Toast.
                        showToast("key=" + key+"data="+data);
                        dialog.show();
                        new Thread() {
                            @Override
                            public void run() {
                                GetResponce getResponce = new GetResponce(ctx, key, data);
                                try {
                                    String result = getResponce.execute().get().toString();
                                    showToast(result);
                                    JSONObject jsonObject = new JSONObject(result);
                                    JSONArray jsonArray = jsonObject.getJSONArray("ipay_beneregresendotp");
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                                    if (jsonObject1.getString("ResponseCode").contains("1")) {
                                        String msg = jsonObject1.getString("ResponseStatus");
                                        showToast("Toast "+msg);
                                    } else {
                                        showToast("Toast " + jsonObject1.getString("ResponseStatus"));
                                        dialog.dismiss();
                                        dialogDispute.dismiss();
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
                        }.start();
                    }
                });
                // Verify requires a non-empty OTP, then sends it with the sender and beneficiary
                // ids.
                verifyotp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otp.getText().toString().compareToIgnoreCase("")==0){
                            Toast.makeText(ctx, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                        }else{
                            SharedPreferences pref1 = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE); // 0 - for private mode
                            String loginip = pref1.getString("devip", "").toString();
                            String deviceid = pref1.getString("devid", "").toString();
                            String mcode = pref1.getString("mcode", "").toString();
                            ArrayList<String> key = new ArrayList<>();
                            ArrayList<String> data = new ArrayList<>();
                            data.add(getString(R.string.second_domain_name));
                            data.add("ipay_beneregotpvalidation");
                            data.add(mcode);
                            data.add(deviceid);
                            data.add(loginip);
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
                            dialog.show();
                            new Thread() {
                                @Override
                                public void run() {
                                    GetResponce getResponce = new GetResponce(ctx, key, data);
                                    try {
                                        String result = getResponce.execute().get().toString();
                                        showToast(result);
                                        JSONObject jsonObject = new JSONObject(result);
                                        JSONArray jsonArray = jsonObject.getJSONArray("ipay_beneregotpvalidation");
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                                        if (jsonObject1.getString("ResponseCode").contains("1")) {
                                            String msg1 = jsonObject1.getString("ResponseStatus");
                                            // As in getNameAPI, ResponseStatus is nested JSON, and
                                            // the loop keeps the status text and code from the
                                            // last xml element.
                                            JSONObject resobj = new JSONObject(msg1);
                                            JSONArray xmlarray=resobj.getJSONArray("xml");
                                            for(int i=0;i< xmlarray.length();i++){
                                                JSONObject resobj2=xmlarray.getJSONObject(i);
                                                msg=resobj2.getString("status");
                                                statuscode=resobj2.getString("statuscode");
                                            }
                                            // TXN closes both dialogs, shows the status and opens
                                            // CBSYS_Idmr_main with only sender_mobile before
                                            // finishing; any other code closes the dialogs and
                                            // shows the status.
                                            if (statuscode.compareToIgnoreCase("TXN")==0) {
                                                dialog.dismiss();
                                                dialogDispute.dismiss();
                                                showToast("Toast "+msg);
                                                startActivity(new Intent(CBSYS_IdmrAddNewBeneficiary.this,CBSYS_Idmr_main.class)
                                                .putExtra("sender_mobile",getIntent().getStringExtra("sender_mobile")));
                                                finish();
                                            }else {
                                                dialog.dismiss();
                                                dialogDispute.dismiss();
                                                showToast("Toast "+msg);
                                            }
                                            dialog.dismiss();
                                            dialogDispute.dismiss();
                                        } else {
                                            showToast("Toast " + jsonObject1.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            dialogDispute.dismiss();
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
                            }.start();
                        }
                    }
                });

                dialogDispute.show();

            }

        });
    }

    /**
     * Loads the bank list at start-up, appending each bank after the placeholder and then building
     * the spinner adapter through setdata.
     */
    private void getBankListAPI() {
        dialog.show();
        SharedPreferences pref1 = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE); // 0 - for private mode
        String loginip = pref1.getString("devip", "").toString();
        String deviceid = pref1.getString("devid", "").toString();
        String mcode = pref1.getString("mcode", "").toString();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.second_domain_name));
        data.add("ipay_getbanks");
        data.add(mcode);
        data.add(deviceid);
        data.add(loginip);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        System.out.print("key=" + key+"\n data="+data);

        new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    String result = getResponce.execute().get().toString();
                            showToast(result);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("ipay_getbanks");
                    System.out.println("moh response" + result);
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                    if (jsonObject1.getString("ResponseCode").contains("1")) {
                        String msg = jsonObject1.getString("ResponseStatus");
                        // On success ResponseStatus holds a JSON array as text, each element
                        // giving bank_name and branch_ifsc.
                        JSONArray jsonArray1=new JSONArray(msg);
                        for (int i=0;i<jsonArray1.length();i++){
                            JSONObject resobj1=jsonArray1.getJSONObject(i);
                            String bankName = resobj1.getString("bank_name");
                            String branchIfsc = resobj1.getString("branch_ifsc");
                            // Both lists are appended together in reply order, which keeps spinner
                            // positions and IFSC indices aligned; a missing key in any element
                            // stops the loop through JSONException before setdata runs.
                            bank_name.add(bankName);
                            bank_ifsc.add(branchIfsc);
                        }
                       // The lists are filled on this worker thread before setdata hands them to
                       // an adapter on the UI thread, so the spinner only ever sees the finished
                       // lists.
                       setdata();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        String ResponseStatus = jsonObject1.getString("ResponseStatus");
                        if (ResponseStatus.contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(CBSYS_IdmrAddNewBeneficiary.this,Login.class));
                        }else
                        {
                        showToast("Toast " + jsonObject1.getString("ResponseStatus"));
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
        }.start();

    }
    /**
     * The home arrow enabled in onCreate closes this screen; other items go to the default
     * handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId() )	{
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Text containing Toast is shown from its first space onward, so Toast Added shows " Added"
     * with a leading space; any other text is logged under the tag result. It can be called from
     * any thread.
     */
    public void showToast(final String toast) {
           runOnUiThread(new Runnable() {
               public void run() {
                   if (toast.contains("Toast")) {
                       int n = toast.indexOf(' ');
                       String display;
                       display =toast.substring(n);
                       Toast.makeText(ctx,display, Toast.LENGTH_SHORT).show();
                   }
                   else {
                       Log.d("result",toast);
                   }
               }
           });
    }
    /**
     * Posts the looked-up name into the beneficiary field on the UI thread, since getNameAPI calls
     * it from its worker.
     */
    public void setBeneName(final String beneficiarynamedata) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                beneficiaryName.setText(beneficiarynamedata);
            }
        });
    }
    /**
     * Creates the adapter over the bank_name list itself, so updateUi's notifyDataSetChanged
     * refers to the same list; spinner positions equal list indices.
     */
    public  void setdata() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bankadapter=new ArrayAdapter(ctx,
                        android.R.layout.simple_list_item_1, bank_name);
                bankspinner.setAdapter(bankadapter);
            }
        });
    }

    /**
     * Spinner adapter that draws each string in a newly created black TextView, centered at 16sp
     * in the closed spinner and start-aligned at 18sp in the drop-down list.
     */
    public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

        private final Context activity;
        private ArrayList<String> asr;

        public CustomSpinnerAdapter(Context context, ArrayList<String> asr) {
            this.asr = asr;
            activity = context;
        }

        public int getCount() {
            // The count follows the list passed in, so items added to that list later appear on
            // the next refresh.
            return asr.size();
        }

        public Object getItem(int i) {
            return asr.get(i);
        }

        public long getItemId(int i) {
            // The item id is the position, so ids change if the list is reordered.
            return (long) i;
        }

        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {
            // A new view is built on every call rather than reusing convertView.
            TextView txt = new TextView(CBSYS_IdmrAddNewBeneficiary.this);
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(18);
            txt.setGravity(Gravity.START);
            txt.setText(asr.get(position));
            txt.setTextColor(Color.parseColor("#000000"));
            return txt;
        }

        public View getView(int i, View view, ViewGroup viewgroup) {
            // Same as the drop-down view but centered and slightly smaller, for the closed
            // spinner.
            TextView txt = new TextView(CBSYS_IdmrAddNewBeneficiary.this);
            txt.setGravity(Gravity.CENTER);
            txt.setPadding(16, 16, 16, 16);
            txt.setTextSize(16);
            txt.setText(asr.get(i));
            txt.setTextColor(Color.parseColor("#000000"));
            return txt;
        }

    }
    }
