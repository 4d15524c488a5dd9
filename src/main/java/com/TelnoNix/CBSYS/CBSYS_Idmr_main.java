/*
 * Shows a money-transfer sender's profile and beneficiary list, and drives the add, transfer and
 * delete flows for those beneficiaries. Every server call builds two lists, keys and values in
 * matching order, and hands them to GetResponce on a new thread. That thread blocks on
 * execute().get(), parses a JSON array named after the OPERATIONNAME, and gets back to the UI
 * through runOnUiThread or dialog calls. getFullDetailsAPI fills six parallel string lists, and
 * setList turns them into RechargeData rows in arraylist and builds a new ListViewAdapter, so
 * callers clear all seven lists before refetching. A transfer needs preTransAPI to store razor_id
 * before the Transfer button is confirmed, and a delete needs a successful delete call before the
 * OTP validation that removes the row.
 */
package com.TelnoNix.CBSYS;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TelnoNix.Balance;
import com.TelnoNix.ExpressTransfer.ExpressTranHistory;
import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity reads the intent extras "id", "sender_mobile", "name" and "remaininglimit"; if one
 * is missing, the matching field is null and is used as null in the header text and in request
 * values.
 */
public class CBSYS_Idmr_main extends AppCompatActivity {
    /**
     * Held as the Context for dialogs, toasts, intents and every GetResponce, so inner classes and
     * worker threads can use it without writing CBSYS_Idmr_main.this.
     */
    Context ctx=this;
    @BindView(R.id.logout_idmr)
    Button logoutIdmr;
    @BindView(R.id.add_beneficiary)
    Button addBeneficiary;
    @BindView(R.id.fund_transfer)
    Button fundTransfer;
    @BindView(R.id.idmr_transhistory)
    Button idmrTranshistory;
    @BindView(R.id.total_limit)
    TextView totalLimit;
    @BindView(R.id.remain_limit)
    TextView remainLimit;
    @BindView(R.id.list_beneficiary)
    ListView listBeneficiary;
    /**
     * Shared non-cancelable progress dialog: each network call shows it, most result branches
     * dismiss it, and setList dismisses it after rebuilding the list.
     */
    private Dialog dialog;
    /**
     * Same login preferences file that the request methods reopen; this field is read only for the
     * stored "bal" value shown as the wallet balance in the transfer dialog.
     */
    SharedPreferences settings;

    String senderid = "";
    String sendermobile = "";
    String sendername = "";
    /**
     * Remaining limit text from the intent, assigned only in onCreate; it is shown in the header
     * and in the transfer dialog, and is forwarded to the add-beneficiary screen.
     */
    String remainlimit = "";
    String totallimit = "";

    /**
     * Six parallel lists, appended together per beneficiary, so index i in each list belongs to
     * the same beneficiary; setList walks all of them up to Accountno's size.
     */
    ArrayList<String> Accountno = new ArrayList<>();
    ArrayList<String> BeneName = new ArrayList<>();
    ArrayList<String> BankName = new ArrayList<>();
    ArrayList<String> Ifsccode = new ArrayList<>();
    ArrayList<String> Succcessdate = new ArrayList<>();
    ArrayList<String> BenId = new ArrayList<>();
    /**
     * Rows built from the parallel lists and handed to ListViewAdapter as its datalist by
     * reference, so removing a row from the adapter's list also removes it from this one.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<>();
    /**
     * Replaced by a new instance on each setList; setNotify uses this field to reach the current
     * list and expects it to exist by the time a delete succeeds.
     */
    ListViewAdapter adapter;
    RelativeLayout norecord;
    /**
     * Transfer mode taken from the spinner in the transfer dialog and sent as "mode" in the
     * transaction request; the spinner offers only "IMPS".
     */
    String impsyaneft;
    @BindView(R.id.profile_name)
    TextView profileName;
    @BindView(R.id.profile_mobno)
    TextView profileMobno;
    /**
     * Source object for beneficiaryListApi, which expects an "item" array in it.
     */
    JSONObject jsonObject;
    /**
     * Results of the delete and OTP calls, set from statuscode and status of the last entry in the
     * response's "xml" array; because these are fields, an empty array leaves the values from an
     * earlier call in place.
     */
    String Beneficiarydeletestatus = "";
    String Benedeletestatusmsg = "";
    String msg = "";
    String statuscode = "";
    String status = "";
    /**
     * Set by preTransAPI on a background thread and read when Transfer is tapped. It is cleared
     * at the start of each pre-call, so it stays empty until that call succeeds.
     */
    String razor_id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idmr_main);
        ButterKnife.bind(this);
        getSupportActionBar().setTitle("X Money Transfer");
        // The progress dialog is built before any request runs, because getFullDetailsAPI shows it
        // straight away.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);

        norecord = findViewById(R.id.norecord);

        // "id" is the sender id, later sent as "remitterid" in the OTP validation and transaction
        // calls.
        senderid = getIntent().getStringExtra("id");
        sendermobile = getIntent().getStringExtra("sender_mobile");
        sendername = getIntent().getStringExtra("name");
        remainlimit = getIntent().getStringExtra("remaininglimit");

        // A Balance is created and onRestart called here, in onResume and before each transfer;
        // what that does is decided in Balance.
        Balance balance=new Balance(ctx);
        balance.onRestart();

        // Must come after the extras are read, since it copies sendername, sendermobile and
        // remainlimit into the header.
        setSenderProfileData();

        // All seven lists are cleared before fetching because getFullDetailsAPI and setList only
        // append; without this every row would appear twice.
        Accountno.clear();
        BeneName.clear();
        BankName.clear();
        Ifsccode.clear();
        Succcessdate.clear();
        BenId.clear();
        arraylist.clear();
        getFullDetailsAPI();

        logoutIdmr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CBSYS_Idmr_main.this,CBSYS_LoginSignup.class));
                finish();
            }
        });

        addBeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are renamed for the add screen: "id" is sent as "sender_id" and
                // "name" as "sender_name".
                startActivity(new Intent(CBSYS_Idmr_main.this,CBSYS_IdmrAddNewBeneficiary.class).
                        putExtra("sender_mobile",sendermobile)
                        .putExtra("sender_id",senderid)
                        .putExtra("sender_name",sendername)
                        .putExtra("remaininglimit",remainlimit)
                );
            }
        });

        fundTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button starts no transfer itself; it points the user to the row Transfer
                // buttons, or asks for a beneficiary first when arraylist is empty.
                if (arraylist.size() != 0)
                {
                    Toast.makeText(CBSYS_Idmr_main.this, "Select from Below List To Transfer", Toast.LENGTH_SHORT).show();

                }else {
                    Toast.makeText(CBSYS_Idmr_main.this, "Please Add Beneficiary First To Transfer", Toast.LENGTH_SHORT).show();

                }
            }
        });


        idmrTranshistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             startActivity(new Intent(ctx,ExpressTranHistory.class));
            }
        });
        // The total limit is a fixed 25000 text, the same total the transfer dialog shows, and is
        // not taken from the server.
        totalLimit.setText(getString(R.string.rs)+" "+"25000");
    }

    /**
     * Fetches the beneficiary list for the sender's mobile with OPERATIONNAME "ipay_listbene",
     * fills the parallel lists on a worker thread and then calls setList. An empty array, a
     * missing required key or malformed JSON all end in the JSONException branch, which clears the
     * lists so setList shows the no-record view and dismisses the progress dialog.
     */
    private void getFullDetailsAPI() {
        dialog.show();
        SharedPreferences m = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String deviceip = m.getString("devip", "").toString();
        String deviceid = m.getString("devid", "").toString();
        String mcode = m.getString("mcode", "").toString();
        // Keys and values are paired by index; adding to one list without the other at the same
        // position shifts every later field onto the wrong key.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.second_domain_name));
        data.add("ipay_listbene");
        data.add(mcode);
        data.add(deviceid);
        data.add(deviceip);
        // The mobile is read from the intent again rather than from the sendermobile field; both
        // come from the same extra.
        data.add(getIntent().getStringExtra("sender_mobile"));
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("mobile");

        System.out.print("key=" + key + "\n data=" + data);
        // Runs off the UI thread because execute().get() blocks until the response arrives.
        new Thread() {
            @Override
            public void run() {
                GetResponce m = new GetResponce(ctx, key, data);
                try {
                    String result = m.execute().get().toString();
                    // The raw result has no "Toast" prefix, so showToast only logs it, unless the
                    // response text itself contains "Toast".
                    showToast(result);
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("ipay_listbene");
                    System.out.println("moh response" + result);
                    // An empty array makes getJSONObject(0) throw JSONException, which reaches the
                    // catch that clears the list.
                    JSONObject recharge = jsonArray.getJSONObject(0);
                 // Only the first item decides the branch: if it has "account", every item is
                 // parsed as a beneficiary; otherwise the first item is read as an error through
                 // its ResponseStatus.
                 if (recharge !=null && recharge.has("account"))   {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        Accountno.add(item.getString("account"));
                        BeneName.add(item.getString("name"));
                        // BankName and last_success_date use optString, so a missing key gives an
                        // empty string; the other four use getString, where one missing key throws
                        // and the catch below clears the whole list.
                        BankName.add(item.optString("BankName"));
                        Ifsccode.add(item.getString("ifsc"));
                        Succcessdate.add(item.optString("last_success_date"));
                        BenId.add(item.getString("id"));
                    }
                    // setList dismisses the progress dialog again on the UI thread; this dismiss
                    // runs first, from the worker thread.
                    setList();
                    dialog.dismiss();
                }else {
                     dialog.dismiss();
                     // A "Your account not active" status is reported as a login on another device
                     // and opens Login, without finishing this activity.
                     if (recharge.getString("ResponseStatus").contains("Your account not active")) {
                         showToast("Toast " + "Other Device Is Logged Please Login Again !!");
                         startActivity(new Intent(ctx, Login.class));

                     } else {
                         // Clearing and then calling setList with empty lists shows the no-record
                         // view instead of leaving a stale list on screen.
                         Accountno.clear();
                         BeneName.clear();
                         BankName.clear();
                         Ifsccode.clear();
                         Succcessdate.clear();
                         BenId.clear();
                         arraylist.clear();
                         setList();
                         showToast("Toast " +recharge.getString("ResponseStatus"));
                     }
                }

                } catch (InterruptedException e1) {
                    // Interrupted or failed execution only dismisses the progress dialog and shows
                    // the exception name; the lists keep whatever they held.
                    dialog.dismiss();
                    showToast("Toast " +"InterruptedException"); } catch (ExecutionException e1) {
                    dialog.dismiss();
                    showToast("Toast " +"ExecutionException");
                }catch (JSONException e) {
                    // There is no dismiss here because setList, called below, dismisses the
                    // progress dialog on the UI thread.
                    Accountno.clear();
                    BeneName.clear();
                    BankName.clear();
                    Ifsccode.clear();
                    Succcessdate.clear();
                    BenId.clear();
                    arraylist.clear();
                    setList();
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Shows the text as a toast only if it contains "Toast", dropping everything before the first
     * space; for example "Toast Please Enter Amount" shows " Please Enter Amount" with its leading
     * space. Any other text, such as a raw response, goes to the log under the tag "result". It
     * posts to the UI thread, so worker threads can call it.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")){
                    String S = toast;
                    int index = S.indexOf(' ');
                    String L = S.substring(index);
                    Toast.makeText(ctx, L, Toast.LENGTH_SHORT).show();
                }else{
                    Log.d("result",toast);
                }

            }
        });
    }


    /**
     * Posting to the UI thread lets it be called from any thread; in this class it is called once,
     * from onCreate.
     */
    public void setSenderProfileData(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                profileName.setText(sendername);
                // The mobile is shown with a fixed "+91" prefix, so "9876543210" becomes
                // "+919876543210".
                profileMobno.setText("+91"+sendermobile);
                remainLimit.setText(getString(R.string.rs)+" "+remainlimit) ;
            }
        });

    }

    /**
     * Parses an "item" array from jsonObject into the six parallel lists and then calls setList.
     * Unlike getFullDetailsAPI it reads the bank from "bank" and uses getString for every key, so
     * a missing key stops the loop and the items already added stay in the lists.
     */
    private void beneficiaryListApi() {

        try {
            JSONArray jsonArray = jsonObject.getJSONArray("item");
            for(int i=0; i<jsonArray.length();i++ ) {

                JSONObject item = jsonArray.getJSONObject(i);

                Accountno.add(item.getString("account"));
                BeneName.add(item.getString("name"));
                BankName.add(item.getString("bank"));
                Ifsccode.add(item.getString("ifsc"));
                Succcessdate.add(item.getString("last_success_date"));
                BenId.add(item.getString("id"));
            }

            setList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pre-registers a transfer for one beneficiary with "ipay_createtransaction_pre" and stores
     * the returned razor_id, which the confirmed transaction sends as "razorid". It runs on a
     * worker thread while the transfer dialog is already open.
     */
    private void preTransAPI(String benename, String bankname, String ifsc, String account) {
        // Cleared first so that, once this call starts, a razor_id left by an earlier beneficiary
        // is not reused; the Transfer button refuses to go on while it is empty.
        razor_id = "";
        dialog.show();
        SharedPreferences m=getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String deviceip = m.getString("devip", "").toString();
        String deviceid = m.getString("devid", "").toString();
        String mcode = m.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        data.add(getString(R.string.second_domain_name));
        data.add("ipay_createtransaction_pre");
        data.add(mcode);
        data.add(deviceid);
        data.add(deviceip);
        // The four beneficiary values follow the argument order, name, bank, IFSC and account,
        // matching the keys added below.
        data.add(benename);
        data.add(bankname);
        data.add(ifsc);
        data.add(account);
     key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("benename");
        key.add("bankname");
        key.add("ifsc");
        key.add("account");
        System.out.println("Key="+key+"\n"+" Data="+data);
        new Thread(){
            @Override
            public void run() {
                GetResponce m = new GetResponce(ctx, key, data);

                try {
                    String result = m.execute().get().toString();
                    showToast(result);
                    JSONObject jsnobj = new JSONObject(result).getJSONArray("ipay_createtransaction_pre").getJSONObject(0);
                    // Success means the ResponseCode text contains "1", the same test the other
                    // calls in this class use.
                    if (jsnobj.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                         // optString gives an empty string when razor_id is missing, which the
                         // Transfer button treats the same as a pre-call that has not succeeded.
                         razor_id = jsnobj.optString("razor_id");

                    }else {
                        dialog.dismiss();
                        // Same device-login check as in getFullDetailsAPI.
                        if (jsnobj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast " + "Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(CBSYS_Idmr_main.this, Login.class));

                        } else {
                            showToast("Toast " + jsnobj.getString("ResponseStatus"));

                        }
                    }

                } catch (InterruptedException e1) {
                    showToast("Toast " +"InterruptedException") ; } catch (ExecutionException e1) {
                    showToast("Toast " +"ExecutionException") ;
                }catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        }.start();
    }

    /**
     * Asks for the OTP that confirms a beneficiary delete and sends it with
     * "ipay_beneficiarydeleteotpvalidation"; on statuscode "TXN" it removes the row at position
     * through setNotify. The dialog is built on the UI thread because this method is called from
     * the delete worker thread.
     */
    private void showOTPDialog(final String Beneficiaryidnew, final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog otpDialog = new Dialog(ctx, R.style.Theme_Dialog2);
                otpDialog.setContentView(R.layout.idmr_otpverify);
                otpDialog.setCancelable(false);
                final EditText otp = otpDialog.findViewById(R.id.otp);
                Button otp_verify = otpDialog.findViewById(R.id.verify_otp);
                TextView resendOTP = otpDialog.findViewById(R.id.resendotp);
                // Resend is hidden, so the user can only try to verify or close the dialog.
                resendOTP.setVisibility(View.INVISIBLE);
                ImageButton close_dialog = otpDialog.findViewById(R.id.close_dialog);
                close_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        otpDialog.dismiss();
                    }
                });

                otp_verify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an empty entry is blocked here; length and digits are left for the
                        // server to check.
                        if (otp.getText().toString().compareToIgnoreCase("") == 0){
                            Toast.makeText(ctx, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                        }else {
                            SharedPreferences m=getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                            String deviceip = m.getString("devip", "").toString();
                            String deviceid = m.getString("devid", "").toString();
                            String mcode = m.getString("mcode", "").toString();
                            final ArrayList<String> key = new ArrayList<>();
                            final ArrayList<String> data = new ArrayList<>();
                            data.add(getString(R.string.second_domain_name));
                            data.add("ipay_beneficiarydeleteotpvalidation");
                            data.add(mcode);
                            data.add(deviceid);
                            data.add(deviceip);
                            // beneid is the row's BenId and remitterid is the sender id from the
                            // intent extra "id".
                            data.add(Beneficiaryidnew);
                            data.add(senderid);
                            data.add(otp.getText().toString());
                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("beneid");
                            key.add("remitterid");
                            key.add("otp");
                            // This text has no "Toast", so showToast only logs the key list.
                            showToast("key="+key);
                            // The shared progress dialog covers the OTP dialog while the request
                            // runs.
                            dialog.show();
                            new Thread(){
                                @Override
                                public void run() {
                                    GetResponce m = new GetResponce(ctx, key, data);
                                    try {
                                        String result = m.execute().get().toString();
                                        showToast(result);
                                        JSONObject jsnobj = new JSONObject(result)
                                                .getJSONArray("ipay_beneficiarydeleteotpvalidation").getJSONObject(0);
                                        // ResponseStatus is itself a JSON string holding an "xml"
                                        // array; the loop leaves msg and the status code set from
                                        // its last entry.
                                        if (jsnobj.getString("ResponseCode").contains("1")){
                                            String ResponseStatus = jsnobj.getString("ResponseStatus");
                                            JSONArray jsonArray1 = new JSONObject(ResponseStatus).getJSONArray("xml");
                                            for (int i = 0; i<jsonArray1.length(); i++){
                                                JSONObject item=jsonArray1.getJSONObject(i);
                                                 msg = item.getString("status");
                                                Beneficiarydeletestatus = item.getString("statuscode");
                                            }

                                            // "TXN", in any letter case, is the only code that
                                            // counts as a completed delete.
                                            if (Beneficiarydeletestatus.compareToIgnoreCase("TXN") ==0){
                                                showToast("Toast " + msg);
                                                // setNotify removes the row and then refetches, so
                                                // the server's list replaces the local removal.
                                                setNotify(position);
                                            } else {
                                                showToast("Toast " + msg);
                                            }
                                            dialog.dismiss();
                                            otpDialog.dismiss();
                                        }else {
                                            showToast("Toast " + jsnobj.getString("ResponseStatus"));
                                            dialog.dismiss();
                                            otpDialog.dismiss();
                                        }

                                    } catch (InterruptedException e1) {
                                        showToast("Toast " +"InterruptedException") ;
                                        dialog.dismiss();
                                    } catch (ExecutionException e1) {
                                        showToast("Toast " +"ExecutionException") ;
                                        dialog.dismiss();
                                    }catch (JSONException e) {
                                        e.printStackTrace();
                                        dialog.dismiss();
                                    }
                                }
                            }.start();
                        }

                    }
                });

                otpDialog.show();
            }
        });
    }

    /**
     * Removes row pos from the adapter's list, which is the activity's arraylist, then clears all
     * lists and refetches. pos is the position captured when the row view was built, so it points
     * at the right row only if the list has not changed since.
     */
    public void setNotify(final int pos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // Removing and notifying first updates the screen at once; the clear and refetch
               // below then rebuild the list from the server.
               adapter.datalist.remove(pos);
               adapter.notifyDataSetChanged();
                Accountno.clear();
               BeneName.clear();
                BankName.clear();
                Ifsccode.clear();
                Succcessdate.clear();
               BenId.clear();
                arraylist.clear();
                getFullDetailsAPI();
            }
        });
    }

    /**
     * Turns the six parallel lists into RechargeData rows appended to arraylist, installs a new
     * adapter over arraylist and dismisses the progress dialog. All six lists are read by
     * Accountno's size, so they must have the same length, and callers clear arraylist first so
     * rows are not duplicated.
     */
    public void setList(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i=0; i<Accountno.size(); i++){
                    String nAccountno = Accountno.get(i);
                    String nBeneName = BeneName.get(i);
                    String nBankName = BankName.get(i);
                    String nIfsccode = Ifsccode.get(i);
                    String nSuccess = Succcessdate.get(i);
                    String nbenid = BenId.get(i);

                    RechargeData data = new RechargeData(nAccountno ,nBeneName, nBankName,nIfsccode , nSuccess,nbenid);
                    arraylist.add(data);
                }

                // With zero rows the no-record layout is shown, for example after a failed fetch
                // that cleared the lists.
                if (arraylist.size() == 0){
                    norecord.setVisibility(View.VISIBLE);

                } else {
                    norecord.setVisibility(View.GONE);
                }

                // A new adapter is built each time instead of calling notifyDataSetChanged;
                // setNotify relies on this field holding the latest instance.
                adapter = new ListViewAdapter(CBSYS_Idmr_main.this, arraylist);
                listBeneficiary.setAdapter(adapter);
                dialog.dismiss();
            }
        });
    }

    /**
     * Back does not just close the screen: it asks whether to log out, and on Yes opens
     * CBSYS_LoginSignup and finishes; on No the alert is cancelled and nothing else happens.
     */
    @Override
    public void onBackPressed() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you really want to Logout??").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(CBSYS_Idmr_main.this,CBSYS_LoginSignup.class));
                finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        //Creating dialog box
        AlertDialog alert = builder.create();
        //Setting the title manually
        alert.setTitle("Confirm Logout ?");
        alert.show();
    }

    /**
     * Repeats the Balance refresh each time the activity comes back to the foreground, such as
     * after returning from the add-beneficiary or history screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Balance balance=new Balance(ctx);
        balance.onRestart();
    }

    /**
     * Same clear-and-refetch as setNotify, without removing a row; posting to the UI thread lets
     * it be called from any thread.
     */
    public void updateUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Accountno.clear();
                BeneName.clear();
                BankName.clear();
                Ifsccode.clear();
                Succcessdate.clear();
                BenId.clear();
                arraylist.clear();
                getFullDetailsAPI();
            }
        });
    }

    /**
     * One beneficiary row; the constructor takes account, name, bank, IFSC, last success date and
     * id, in the same order setList reads the parallel lists.
     */
    public class RechargeData {

        private String accountno;
        private String benename;
        private String bankname;
        private String ifsccode;
        private String successdate;
        private String benid;


        public RechargeData(String accountno, String benename, String bankname, String ifsccode, String successdate, String benid) {
            this.accountno = accountno;
            this.benename = benename;
            this.bankname = bankname;
            this.ifsccode = ifsccode;
            this.successdate = successdate;
            this.benid = benid;
        }

        public String getAccountno() {
            return accountno;
        }

        /**
         * Returns the beneficiary name, which the row text, the transfer dialog title and
         * preTransAPI's benename argument all use.
         */
        public String getName() {
            return benename;
        }

        public String getBankname() {
            return bankname;
        }

        public String getIfsccode() {
            return ifsccode;
        }

        public String getSuccessdate() {
            return successdate;
        }

        public String getBenid() {
            return benid;
        }
    }


    /**
     * Builds one list row per RechargeData and wires that row's Transfer and Delete actions; every
     * handler reads datalist at the position captured when the row was built.
     */
    class ListViewAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater inflater;
        /**
         * The list passed in, kept by reference, so setNotify's removal through this field changes
         * the activity's arraylist too.
         */
        private List<RechargeData> datalist = null;
        private ArrayList<RechargeData> arraylist;

        /**
         * datalist keeps the caller's list, while arraylist receives a separate copy of the rows
         * taken at construction.
         */
        public ListViewAdapter(Context context, List<RechargeData> worldpopulationlist){
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<RechargeData>();
            this.arraylist.addAll(worldpopulationlist);

        }

        public class ViewHolder{
            CardView cardView;
            TextView row_accno;
            TextView row_bankname;
            TextView row_name;
            TextView row_ifsc;
            TextView last_success;
            TextView row_Transfer;
            ImageView row_delete;

        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public RechargeData getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when a row above is removed.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            final ViewHolder holder = new ViewHolder();
            View itemView = inflater.inflate(R.layout.idmr_beneficiaryitem, null);
            holder.cardView = itemView.findViewById(R.id.cardview);
            holder.row_accno = itemView.findViewById(R.id.row_acc);
            holder.row_name = itemView.findViewById(R.id.row_name);
            holder.row_ifsc = itemView.findViewById(R.id.row_ifsc);
            holder.last_success = itemView.findViewById(R.id.success_on);
            holder.row_Transfer = itemView.findViewById(R.id.row_transfer);
            holder.row_delete = itemView.findViewById(R.id.row_delete);
            // The last-success line is hidden on every row, even though its text is still set
            // below.
            holder.last_success.setVisibility(View.GONE);

            // A row whose account text equals "null" in any letter case has its card and all its
            // fields hidden, but the view is still returned and its texts are still set.
            if (datalist.get(position).getAccountno().compareToIgnoreCase("null") ==0){
                holder.cardView.setVisibility(View.GONE);
                holder.row_accno.setVisibility(View.GONE);
                holder.row_name.setVisibility(View.GONE);
                holder.last_success.setVisibility(View.GONE);
                holder.row_delete.setVisibility(View.GONE);
                holder.row_ifsc.setVisibility(View.GONE);
                holder.row_Transfer.setVisibility(View.GONE);
            }

            // The bank name is not shown on the row; it appears only in the transfer dialog.
            holder.row_accno.setText("A/C : "+datalist.get(position).getAccountno());
            holder.row_name.setText(datalist.get(position).getName());
            holder.last_success.setText("Success on :"+datalist.get(position).getSuccessdate());
            holder.row_ifsc.setText("IFSC : "+datalist.get(position).getIfsccode());
            holder.row_Transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping Transfer refreshes Balance, starts preTransAPI for this beneficiary
                    // and opens the transfer dialog at once, without waiting for razor_id.
                    Balance balance=new Balance(ctx);
                    balance.onRestart();

                    String bankName = datalist.get(position).getBankname();
                    String accNo = datalist.get(position).getAccountno();
                    String ifscCode = datalist.get(position).getIfsccode();
                    String transferName = datalist.get(position).getName();
                    // The arguments go name, bank, IFSC, account, matching preTransAPI's parameter
                    // order.
                    preTransAPI(datalist.get(position).getName(),datalist.get(position).getBankname(),
                            datalist.get(position).getIfsccode(),datalist.get(position).getAccountno());

                        final Dialog d1 = new Dialog(ctx, R.style.Theme_Dialog2);
                        d1.setContentView(R.layout.idmr_transferdialog);
                        ArrayList<String> impsneftSpnrlist = new ArrayList<>();
                        TextView title = d1.findViewById(R.id.title);
                        TextView acc = d1.findViewById(R.id.accdialog);
                        TextView bname = d1.findViewById(R.id.banknameandifsc);
                        TextView wbal = d1.findViewById(R.id.walletbal);
                        TextView totalAmt = d1.findViewById(R.id.total_amount);
                        TextView remainAmt = d1.findViewById(R.id.remain_amount);
                        final Spinner impsneft = d1.findViewById(R.id.impsorneft);
                        final EditText traAmount = d1.findViewById(R.id.amount);
                        Button transfer = d1.findViewById(R.id.transfer);
                        ImageButton close_dialog = d1.findViewById(R.id.close_dialog);
                        // Only IMPS is offered, so impsyaneft can only ever be set to "IMPS".
                        impsneftSpnrlist.add("IMPS");

                        ArrayAdapter arrayAdapterspn = new ArrayAdapter(CBSYS_Idmr_main.this, android.R.layout.simple_spinner_dropdown_item, impsneftSpnrlist);
                        impsneft.setAdapter(arrayAdapterspn);

                        // The wallet balance comes from the stored "bal" preference, or an empty
                        // string if none was stored; it is read when the dialog opens and is not
                        // refreshed afterwards.
                        String newbal = settings.getString("bal", "").toString();

                    title.setText("Transfer to "+ transferName);
                    acc.setText("A/C : "+ accNo);
                    bname.setText("Bank : "+ bankName +" ("+ ifscCode +")");
                    totalAmt.setText("Total Amount : "+getString(R.string.rs)+"25000");
                    // Uses the same fixed 25000 total as the header; the remaining amount is the
                    // value from the intent.
                    remainAmt.setText("Remain Amount : "+getString(R.string.rs)+remainlimit);
                    wbal.setText(getString(R.string.rs)+" "+ newbal);

                    // The selected mode is copied into the activity field impsyaneft, which the
                    // confirmed request sends as "mode".
                    impsneft.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            impsyaneft = impsneft.getSelectedItem().toString();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                        close_dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d1.dismiss();
                            }
                        });

                        transfer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty razor_id means preTransAPI has not succeeded yet; the
                                // transfer and progress dialogs are closed, and the user has to
                                // tap the row's Transfer again, which repeats the pre-call.
                                if (razor_id.compareToIgnoreCase("") == 0){
                                    showToast("Toast " + "Something went Wrong");
                                    d1.dismiss();
                                    dialog.dismiss();
                                }else {
                                    // Checks run in order: empty text, exactly "0", then a value
                                    // below 100. For example, "00" passes the second check but
                                    // parses to 0.0 and gets the minimum-amount message, while
                                    // "100" goes on to confirmation.
                                    if (traAmount.getText().toString().compareToIgnoreCase("") == 0) {
                                        showToast("Toast " + "Please Enter Amount");
                                    } else if (traAmount.getText().toString().compareToIgnoreCase("0") == 0) {
                                        showToast("Toast " + "Please Enter Valid Amount");
                                    } else if (Double.parseDouble(traAmount.getText().toString()) < 100) {
                                        showToast("Toast " + "Minimum Amount Should be 100 Rs.");
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(CBSYS_Idmr_main.this);
                                        builder.setMessage("Are you sure to Transfer Rs. " + traAmount.getText().toString()
                                                + " \nto A/C No. : " + datalist.get(position).getAccountno() + "  ?")
                                                .setCancelable(false)
                                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(final DialogInterface dialognew, int id) {
                                                        // The transaction is sent only after Yes; No just
                                                        // cancels the alert and leaves the transfer dialog
                                                        // open.
                                                        dialog.show();
                                                        SharedPreferences m = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                                                        String deviceip = m.getString("devip", "").toString();
                                                        String deviceid = m.getString("devid", "").toString();
                                                        String mcode = m.getString("mcode", "").toString();

                                                        final ArrayList<String> key = new ArrayList<>();
                                                        final ArrayList<String> data = new ArrayList<>();
                                                        // Fourteen keys and values in matching order;
                                                        // razor_id is read here at confirm time, so it has
                                                        // to be the value stored by this row's pre-call.
                                                        data.add(getString(R.string.second_domain_name));
                                                        data.add("ipay_createtransaction");
                                                        data.add(mcode);
                                                        data.add(deviceid);
                                                        data.add(deviceip);
                                                        data.add(senderid);
                                                        data.add(sendername);
                                                        data.add(sendermobile);
                                                        data.add(datalist.get(position).getBenid());
                                                        data.add(traAmount.getText().toString());
                                                        data.add(impsyaneft);
                                                        data.add(datalist.get(position).getAccountno());
                                                        data.add(datalist.get(position).getBankname());
                                                        data.add(razor_id);
                                                        key.add("url");
                                                        key.add("OPERATIONNAME");
                                                        key.add("mcode");
                                                        key.add("deviceid");
                                                        key.add("loginip");
                                                        key.add("remitterid");
                                                        key.add("remittername");
                                                        key.add("remittermobile");
                                                        key.add("beneid");
                                                        key.add("amount");
                                                        key.add("mode");
                                                        key.add("account");
                                                        key.add("bankname");
                                                        key.add("razorid");

                                                        new Thread() {
                                                            @Override
                                                            public void run() {
                                                                GetResponce m = new GetResponce(ctx, key, data);
                                                                try {
                                                                    String result = m.execute().get().toString();
                                                                    // Unlike the other calls in this class, the raw
                                                                    // result is not passed to showToast.
                                                                    JSONObject jsnobj = new JSONObject(result).getJSONArray("ipay_createtransaction").getJSONObject(0);
                                                                    // Success and failure differ only in the message:
                                                                    // both show ResponseStatus and close the
                                                                    // confirmation, progress and transfer dialogs.
                                                                    if (jsnobj.getString("ResponseCode").contains("1")) {
                                                                        String ResponseStatus = jsnobj.getString("ResponseStatus");
                                                                        showToast("Toast " + ResponseStatus);
                                                                        dialognew.dismiss();
                                                                        dialog.dismiss();
                                                                        d1.dismiss();
                                                                    } else {
                                                                        showToast("Toast " + jsnobj.getString("ResponseStatus"));
                                                                        dialognew.dismiss();
                                                                        dialog.dismiss();
                                                                        d1.dismiss();
                                                                    }

                                                                } catch (InterruptedException e1) {
                                                                    // Interrupted or failed execution closes only the
                                                                    // progress dialog, leaving the transfer dialog open.
                                                                    showToast("Toast " + "InterruptedException");
                                                                    dialog.dismiss();
                                                                } catch (ExecutionException e1) {
                                                                    showToast("Toast " + "ExecutionException");
                                                                    dialog.dismiss();
                                                                } catch (JSONException e) {
                                                                    // A response that is not the expected JSON still
                                                                    // closes all three dialogs and tells the user to
                                                                    // check the transaction report.
                                                                    e.printStackTrace();
                                                                    dialog.dismiss();
                                                                    dialognew.dismiss();
                                                                    d1.dismiss();
                                                                    showToast("Toast Invalid response, please check transaction report");
                                                                }
                                                            }
                                                        }.start();
                                                    }
                                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialognew, int id) {
                                                dialognew.cancel();
                                            }
                                        });
                                        //Creating dialog box
                                        AlertDialog alert = builder.create();
                                        //Setting the title manually
                                        alert.setTitle("Transfer Confirmation");
                                        alert.setIcon(android.R.drawable.ic_dialog_alert);
                                        alert.show();
                                    }
                                }
                            }
                        });

                    d1.show();
                }
            });
            // Starts a delete by sending "ipay_beneficiarydelete" with the row's BenId and the
            // sender mobile; on statuscode "TXN" it opens the OTP dialog, which completes the
            // delete.
            holder.row_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show();
                    SharedPreferences m=getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                    String deviceip = m.getString("devip", "").toString();
                    String deviceid = m.getString("devid", "").toString();
                    String mcode = m.getString("mcode", "").toString();
                    final ArrayList<String> key = new ArrayList<>();
                    final ArrayList<String> data = new ArrayList<>();
                    data.add(getString(R.string.second_domain_name));
                    data.add("ipay_beneficiarydelete");
                    data.add(mcode);
                    data.add(deviceid);
                    data.add(deviceip);
                    data.add(datalist.get(position).getBenid());
                    data.add(sendermobile);
                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mcode");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("beneid");
                    key.add("remittermobile");
                    System.out.print("key="+key+"\n data="+data);
                    dialog.show();
                    new Thread(){
                        @Override
                        public void run() {
                            GetResponce m = new GetResponce(ctx, key, data);
                            try {
                                String result = m.execute().get().toString();
                                showToast(result);
                                JSONArray jsonArray = new JSONObject(result).getJSONArray("ipay_beneficiarydelete");
                                System.out.println("moh response"+result);
                                JSONObject recharge = jsonArray.getJSONObject(0);
                                if (recharge.getString("ResponseCode").contains("1")){
                                    String ResponseStatus = recharge.getString("ResponseStatus");
                                    // As in the OTP validation, ResponseStatus holds an "xml"
                                    // array as a JSON string, and the loop keeps the code and
                                    // message of its last entry.
                                    JSONArray jsonArray1 = new JSONObject(ResponseStatus).getJSONArray("xml");
                                    for (int i = 0; i<jsonArray1.length(); i++){
                                        JSONObject item=jsonArray1.getJSONObject(i);
                                        Beneficiarydeletestatus = item.getString("statuscode");
                                        Benedeletestatusmsg = item.getString("status");
                                    }

                                    if (Beneficiarydeletestatus.compareToIgnoreCase("TXN") == 0){
                                        // position is passed on so that setNotify can remove this
                                        // row once the OTP is accepted.
                                        showOTPDialog(datalist.get(position).getBenid(),position);
                                    } else {
                                        showToast("Toast " + Benedeletestatusmsg);
                                        dialog.dismiss();
                                    }
                                    // Dismisses the progress dialog on both branches, including
                                    // the "TXN" case where the OTP dialog is being opened.
                                    dialog.dismiss();

                                }else {
                                    dialog.dismiss();
                                    // Same device-login check as in getFullDetailsAPI; Login opens
                                    // on top of this activity.
                                    if (recharge.getString("ResponseStatus").contains("Your account not active")) {
                                        showToast("Toast " + "Other Device Is Logged Please Login Again !!");
                                        startActivity(new Intent(ctx, Login.class));

                                    } else {
                                        showToast("Toast " + recharge.getString("ResponseStatus"));
                                    }
                                }

                            } catch (InterruptedException e1) {
                                dialog.dismiss();
                                showToast("Toast " +"InterruptedException") ; } catch (ExecutionException e1) {
                                dialog.dismiss();
                                showToast("Toast " +"ExecutionException") ;
                            }catch (JSONException e) {
                                e.printStackTrace();
                                dialog.dismiss();
                            }
                        }
                    }.start();
                }
            });
            return itemView;
        }

    }
}
