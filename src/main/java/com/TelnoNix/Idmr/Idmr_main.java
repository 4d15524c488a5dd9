/*
 * Shows a money-transfer sender's profile, limits and saved beneficiaries, and runs the flows that
 * start from that screen: transfer, beneficiary deletion with an OTP check, the receipt view,
 * screenshot sharing and Bluetooth printing. Each server call fills two parallel lists, keys and
 * values at matching positions, starting with url, OPERATIONNAME, mcode, deviceid and loginip from
 * shared preferences. It then waits on GetResponce inside a worker Thread, parses the JSON reply
 * and posts view changes back through runOnUiThread. The sender login reply sets the sender fields
 * that later calls send, and it fills six parallel beneficiary lists that setList turns into
 * RechargeData rows for the list adapter. Those lists are only ever appended to, so every refresh
 * clears them before calling getFullDetailsAPI; after a successful transfer a status sheet leads
 * either to the receipt or straight to such a refresh.
 */
package com.TelnoNix.Idmr;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.studio.eKYC.MentationPrinter.CallmentationPrinter;
import com.studio.eKYC.Pinterfiles_Library.AEMPrinter;
import com.studio.eKYC.Pinterfiles_Library.AEMScrybeDevice;
import com.studio.eKYC.Pinterfiles_Library.CallBluPrintDevice;
import com.studio.eKYC.Pinterfiles_Library.IAemScrybe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many of the fields below are written on worker threads and read later on the UI thread, so what
 * a field holds at any moment depends on which server reply arrived last.
 */
public class Idmr_main extends AppCompatActivity {

    /**
     * Static handle to this activity, assigned to the current instance in onCreate; being static,
     * it can be reached from other classes without an instance reference.
     */
    public static Activity fa ;
    @BindView(R.id.add_beneficiary)
    Button addBeneficiary;
    @BindView(R.id.logout_idmr)
    Button logoutIdmr;
    @BindView(R.id.profile_name)
    TextView profileName;
    @BindView(R.id.profile_mobno)
    TextView profileMobno;
    @BindView(R.id.total_limit)
    TextView totalLimit;
    /**
     * Context used for every dialog, toast and GetResponce call; it is simply this activity.
     */
    Context ctx = this;
    /**
     * Holds the "data" object of the last successful sender login reply. beneficiaryListApi reads
     * its "beneficiaries" array, so it must be assigned before that method runs, which
     * getFullDetailsAPI guarantees by calling it only after the assignment.
     */
    JSONObject jsonObject;
    @BindView(R.id.remain_limit)
    TextView remainLimit;
    /**
     * Sender identity and limits, filled from the login reply on the worker thread. They start
     * empty, so a button tapped before the reply arrives passes empty strings, for example to the
     * add-beneficiary screen.
     */
    String senderid = "";
    String sendermobile = "";
    String sendername = "";
    String remainlimit = "";
    String totallimitString = "";
    /**
     * Six parallel lists: index i in each holds one field of the same beneficiary.
     * beneficiaryListApi appends to all six per entry and setList reads them by the same index, so
     * they must always grow together.
     */
    ArrayList<String> Accountno = new ArrayList<>();
    ArrayList<String> BeneName = new ArrayList<>();
    ArrayList<String> BankName = new ArrayList<>();
    ArrayList<String> Ifsccode = new ArrayList<>();
    ArrayList<String> Succcessdate = new ArrayList<>();
    ArrayList<String> BenId = new ArrayList<>();
    /**
     * Rows built from the parallel lists. The adapter is constructed on this same list object, so
     * removing from adapter.datalist or clearing this list changes the rows the ListView shows.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<>();
    @BindView(R.id.fund_transfer)
    Button fundTransfer;
    /**
     * Bank name handed to the transfer dialog, taken from the row itself or, when the row has
     * none, from the IFSC lookup reply.
     */
    String finalBankName = "";
    @BindView(R.id.list_beneficiary)
    ListView listBeneficiary;
    /**
     * Replaced with a new adapter each time setList runs, so any reference held to an older
     * adapter goes stale after a refresh.
     */
    ListViewAdapter adapter;
    /**
     * Non-cancelable spinner used as the loader for every network call; each call shows it first,
     * and each reply or exception branch dismisses it.
     */
    private Dialog dialog;
    /**
     * Placeholder shown by setList when there are no beneficiary rows and hidden otherwise.
     */
    RelativeLayout norecord;
    BottomSheetDialog mBottomSheetDialog;
    String Beneficiarydeletestatus = "";
    String Benedeletestatusmsg = "";
    String msg = "";
    String statuscode = "";
    String status = "";
    @BindView(R.id.idmr_transhistory)
    Button idmrTranshistory;

    /**
     * Content URI of the saved screenshot on Android Q and later; saveBitmap resets it to null
     * first, and shareIt refuses to share while it is null.
     */
    Uri imageUri = null;

    /**
     * Printer handle obtained from m_AemScrybeDevice after a successful connection; it stays null
     * until the first connect succeeds and is used only on the non-"MT" print path.
     */
    AEMPrinter m_AemPrinter = null;
    BottomSheetDialog mBottomSheetDialogprint;

    /**
     * Paired printer entries as returned by getPairedPrinters; each entry is split at its last
     * space into a name and an address when chosen.
     */
    ArrayList<String> printerList = new ArrayList<>();
    /**
     * Result of the most recent connectToPrinter call. If that call throws, the field is not
     * assigned and keeps the value left by the previous attempt.
     */
    boolean connectPrinterBool;
    /**
     * Name part of the chosen paired-printer entry, used both to connect and to pick the print
     * path by checking for "MT".
     */
    String BlutoothPrinter;
    /**
     * Transfer mode sent as "mode"; it is set only by the mode spinner's selection listener in
     * TransferFinalUI, and that spinner offers just "IMPS".
     */
    String impsyaneft;
    /**
     * Transaction-info rows of the receipt currently on screen, each a map with transactionid,
     * amount, status and rrn; showreceiptUI rebuilds it and the print handler reads it afterwards.
     */
    ArrayList<HashMap> values = new ArrayList<>();
    AEMScrybeDevice m_AemScrybeDevice;
    /**
     * Rows of the last transfer reply, each with ResponseStatus and TransactionId, rebuilt on
     * every successful transfer and passed to updateUi.
     */
    ArrayList<HashMap> valuesStatus = new ArrayList<>();
    /**
     * Group id from the transfer reply, later sent as "groupid" to fetch the receipt; when the
     * reply has several rows it ends up holding the value of the last one.
     */
    String groupId;
    /**
     * File of the saved screenshot below Android Q; saveBitmap sets it to null when writing fails,
     * which shareIt checks.
     */
    File imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind, because binding looks the annotated
        // views up in the layout just set; the listeners below would fail on unbound null fields
        // otherwise.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idmr_main);
        ButterKnife.bind(this);
        fa = this;
        // Builds the shared loader once here; every later show and dismiss reuses this same
        // instance.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        norecord = findViewById(R.id.norecord);

        // Clears all beneficiary state before the first fetch, matching what every later refresh
        // does, since setList only appends.
        Accountno.clear();
        BeneName.clear();
        BankName.clear();
        Ifsccode.clear();
        Succcessdate.clear();
        BenId.clear();
        arraylist.clear();
        // Starts the background sender login and returns at once; the profile, limits and list are
        // filled in later from the worker thread.
        getFullDetailsAPI();


        logoutIdmr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout just opens the login/sign-up screen and finishes this one; no server call
                // is made here.
                startActivity(new Intent(Idmr_main.this, LoginSignup.class));
                finish();
            }
        });

        addBeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the sender values held right now; if the login reply has not arrived yet
                // these are still empty strings.
                startActivity(new Intent(Idmr_main.this, IdmrAddNewBeneficiary.class)
                        .putExtra("sender_mobile", sendermobile)
                        .putExtra("sender_id", senderid)
                        .putExtra("sender_name", sendername)
                );
            }
        });
        fundTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button starts no transfer; it only tells the user to pick a row, because a
                // transfer needs a beneficiary chosen through a row's Transfer control.
                if (arraylist.size() != 0) {
                    Toast.makeText(Idmr_main.this, "Select from Below List To Transfer", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Idmr_main.this, "Please Add Beneficiary First To Transfer", Toast.LENGTH_SHORT).show();
                }
            }
        });
        idmrTranshistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the transaction report screen without passing any extras.
                startActivity(new Intent(Idmr_main.this, Idmr_transreport.class));
            }
        });

        // Because the login runs asynchronously, totallimitString is normally still empty here, so
        // this shows only the rs string; setSenderProfileData later overwrites the text with the
        // real limit.
        totalLimit.setText(getString(R.string.rs) + totallimitString);


    }

    //api getting sender info and Beneficiary infoo
    private void getFullDetailsAPI() {

        // Shows the loader and fetches sender details for the mobile number passed in the
        // "sender_mobile" extra. A successful reply fills the sender fields and, if present, the
        // beneficiary rows; a failed one shows the server's message or returns to login.
        dialog.show();
        // Device and merchant values come from shared preferences; a missing key yields an empty
        // string rather than null, so the request is still sent.
        SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String DevIpString = sp.getString("devip", "").toString();
        String DevIDString = sp.getString("devid", "").toString();
        String MCodeString = sp.getString("mcode", "").toString();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        String Url = getString(R.string.domain_name_CF);
        final String mobileno = getIntent().getStringExtra("sender_mobile");

        // data.get(i) is the value for key.get(i); adding to one list without adding to the other
        // at the same position would pair every later value with the wrong key.
        data.add(Url);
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
        // execute().get() waits until the reply is ready, so the whole exchange runs on this
        // worker thread to keep the UI thread free while waiting.
        Thread t1 = new Thread() {
            public void run() {
                final GetResponce ws = new GetResponce(ctx, key, data);
                try {
                    String responce_string = ws.execute().get().toString();
                    // Passes the raw reply to showToast, which logs it unless its text contains
                    // "Toast".
                    showToast(responce_string);
                    JSONObject jsonObject1 = new JSONObject(responce_string);
                    JSONObject jsonObjectinfo = jsonObject1.getJSONObject("DMT_senderlogin");
                    // A statuscode containing "TXN" counts as success; any other value takes the
                    // failure branch and reads the top-level ResponseStatus instead.
                    if (jsonObjectinfo.getString("statuscode").contains("TXN")) {

                        jsonObject = jsonObjectinfo.getJSONObject("data");
                        // optString yields an empty string for a missing id, while the getString
                        // calls for mobile, firstName and limitAvailable throw JSONException when
                        // absent, landing in the catch that only dismisses the loader.
                        senderid = jsonObject.optString("id");
                        sendermobile = jsonObject.getString("mobile");
                        // The JSON null value comes back from optString as the text "null", so a
                        // missing or null lastName gives just the first name plus a space, for
                        // example "Ravi ".
                        if (jsonObject.optString("lastName").compareToIgnoreCase("null") == 0) {
                            sendername = jsonObject.getString("firstName") + " ";
                        } else {
                            sendername = jsonObject.getString("firstName") + " " + jsonObject.getString("lastName");
                        }
                        remainlimit = jsonObject.getString("limitAvailable");
                        totallimitString = jsonObject.optString("limitTotal");
                        // Updates the header views through runOnUiThread, since this code is still
                        // on the worker thread.
                        setSenderProfileData();

                        // Without a "beneficiaries" key the lists are not rebuilt and setList is
                        // not called, so the loader is dismissed here instead.
                        if (jsonObject.has("beneficiaries")) {
                            beneficiaryListApi();
                        } else {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                        // The text "Your account not active" is treated as a session taken over by
                        // another device and sends the user to the Login screen; any other failure
                        // text is shown as a toast.
                        if (jsonObject1.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jsonObject1.getString("ResponseStatus"));
                        }

                    }


                } catch (InterruptedException io) {

                    // Interrupted or failed waits only dismiss the loader and show the exception
                    // name; the screen keeps whatever data it already had.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException eo) {

                    dialog.dismiss();

                    showToast("Toast ExecutionException");


                } catch (JSONException je) {
                    // A malformed reply or missing required key ends here; the loader is dismissed
                    // but no message is shown.
                    je.printStackTrace();
                    dialog.dismiss();
                }
            }
        };


        t1.start();


    }

    //toast
    public void showToast(final String toast) {
        // Posts to the UI thread, so it can be called directly from the worker threads.
        runOnUiThread(new Runnable() {
            public void run() {
                // Only messages containing "Toast" are shown: the text from the first space onward
                // is displayed, so "Toast Please Enter Amount" shows " Please Enter Amount" with
                // its leading space. Every other string goes to the debug log under the tag
                // "result", which is how raw replies end up logged.
                if (toast.contains("Toast")) {
                    String newstringTipmsg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, newstringTipmsg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    //setting sender data on the top of the screen
    public void setSenderProfileData() {
        // Called from the login worker thread, so the view updates are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                profileName.setText(sendername);
                // The mobile number is shown with a fixed +91 prefix added in front of the value
                // from the reply.
                profileMobno.setText("+91" + sendermobile);
                remainLimit.setText(getString(R.string.rs) + " " + remainlimit);
                totalLimit.setText(getString(R.string.rs) + " " + totallimitString);
            }
        });

    }

    //beneficiary list according to the sender
    private void beneficiaryListApi() {

        // Runs on the login worker thread and appends one value per beneficiary to each parallel
        // list, then hands over to setList on the UI thread. Every field is read with getString,
        // so an entry missing any of the six keys throws, stops the loop and skips setList.
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("beneficiaries");
            for (int i = 0; i < jsonArray.length(); i++) {
                // This local jsonObject shadows the field of the same name; it holds one
                // beneficiary entry, while the field still holds the whole sender data.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Accountno.add(jsonObject.getString("account"));
                BeneName.add(jsonObject.getString("name"));
                BankName.add(jsonObject.getString("bank"));
                Ifsccode.add(jsonObject.getString("ifsc"));
                Succcessdate.add(jsonObject.getString("verificationDt"));
                BenId.add(jsonObject.getString("id"));
            }
            setList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //transfer final screen
    public void TransferFinalUI(final String bankname, final String accountno, final String ifsccode, final String benename, final String beneid) {
        // Builds and shows the transfer dialog for one beneficiary. It is called either from a row
        // click on the UI thread or from the IFSC lookup worker thread, so all view work is posted
        // to the UI thread. The entered amount is checked, confirmed and then sent together with
        // the beneficiary details given here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialogDispute = new Dialog(ctx, R.style.Theme_Dialog2);
                dialogDispute.setContentView(R.layout.idmr_transferdialog);
                ArrayList<String> transfer = new ArrayList<>();
                TextView transfertitle = dialogDispute.findViewById(R.id.title);
                TextView accname = dialogDispute.findViewById(R.id.accdialog);
                TextView banknameandifsc = dialogDispute.findViewById(R.id.banknameandifsc);
                TextView total_amount = dialogDispute.findViewById(R.id.total_amount);
                TextView remain_amount = dialogDispute.findViewById(R.id.remain_amount);
                // The mode spinner's selection listener is the only place impsyaneft is assigned;
                // until it fires, the field keeps its previous value.
                Spinner impsorneft = dialogDispute.findViewById(R.id.impsorneft);
                final EditText amount = dialogDispute.findViewById(R.id.amount);
                Button transfer_idmr = dialogDispute.findViewById(R.id.transfer);
                ImageButton closeDialog = dialogDispute.findViewById(R.id.close_dialog);

                // Only one mode, "IMPS", is offered, so any selection made sets impsyaneft to
                // "IMPS".
                transfer.add("IMPS");
                ArrayAdapter<String> array = new ArrayAdapter<>(Idmr_main.this, android.R.layout.simple_spinner_dropdown_item, transfer);
                impsorneft.setAdapter(array);
                transfertitle.setText("Transfer to " + benename);
                accname.setText("A/C : " + accountno);
                banknameandifsc.setText("Bank : " + bankname + " (" + ifsccode + ")");
                // The limits shown here are the values from the last sender login, not fetched
                // again for this dialog.
                total_amount.setText("Total Amount : " + getString(R.string.rs) + totallimitString);
                remain_amount.setText("Remain Amount : " + getString(R.string.rs) + remainlimit);

                impsorneft.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        impsyaneft = impsorneft.getSelectedItem().toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Closing just dismisses this dialog; nothing has been sent at that point.
                closeDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDispute.dismiss();
                    }
                });
                // Validates the typed amount and, if it passes, asks for confirmation before any
                // request is sent.
                transfer_idmr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The checks run in this order so parseDouble never sees an empty
                        // string. "" and "0" get their own messages; "99" is refused and "100" is
                        // the smallest amount accepted.
                        if (amount.getText().toString().compareToIgnoreCase("") == 0) {
                            showToast("Toast Please Enter Amount");
                        } else if (amount.getText().toString().compareToIgnoreCase("0") == 0) {
                            showToast("Toast Please Enter Valid Amount");
                        } else if (Double.parseDouble(amount.getText().toString()) < 100) {
                            showToast("Toast Minimum Amount Should be 100 Rs.");
                        } else {

                            // Confirmation dialog that cannot be cancelled by tapping outside, so
                            // the user must answer Yes or No.
                            AlertDialog.Builder builder = new AlertDialog.Builder(Idmr_main.this);
                            builder.setMessage("Are you sure to Transfer Rs. " + amount.getText().toString() + " \nto A/C No. : " + accountno + "  ?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialognew, int id) {

                                            // for loader
                                            dialog.show();
                                            // Credentials are read again at confirmation time, so
                                            // changes made to the preferences since the screen
                                            // opened are used.
                                            SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                                            String DevIpString = sp.getString("devip", "").toString();
                                            String DevIDString = sp.getString("devid", "").toString();
                                            String MCodeString = sp.getString("mcode", "").toString();
                                            ArrayList<String> key = new ArrayList<>();
                                            ArrayList<String> data = new ArrayList<>();
                                            // Fourteen key/value pairs in matching order; the
                                            // amount is sent exactly as typed, for example
                                            // "150.00", not as the parsed number.
                                            data.add(getString(R.string.domain_name_CF));
                                            data.add("DMT_transfermoney");
                                            data.add(MCodeString);
                                            data.add(DevIDString);
                                            data.add(DevIpString);
                                            data.add(sendername);
                                            data.add(sendermobile);
                                            data.add(beneid);
                                            data.add(amount.getText().toString());
                                            data.add(impsyaneft);
                                            data.add(accountno);
                                            data.add(bankname);
                                            data.add(ifsccode);
                                            data.add(benename);
                                            key.add("url");
                                            key.add("OPERATIONNAME");
                                            key.add("mcode");
                                            key.add("deviceid");
                                            key.add("loginip");
                                            key.add("sendername");
                                            key.add("sendermobile");
                                            key.add("beneid");
                                            key.add("amount");
                                            key.add("mode");
                                            key.add("account");
                                            key.add("bankname");
                                            key.add("ifsc");
                                            key.add("benename");
                                            System.out.print("key=" + key + "data=" + data);
                                            Log.d("key=", key.toString() + data.toString());

                                            // The transfer request waits on this worker thread;
                                            // the loader shown just above stays up until one of
                                            // the branches below dismisses it.
                                            Thread t = new Thread() {
                                                public void run() {
                                                    final GetResponce ws1 = new GetResponce(ctx, key, data);
                                                    try {
                                                        String responce_string = ws1.execute().get().toString();
                                                        showToast(responce_string);
                                                        JSONObject jsonObject = new JSONObject(responce_string);
                                                        // The transfer reply is an array; the first
                                                        // element's ResponseCode decides the outcome, and
                                                        // "1" means success.
                                                        JSONArray jsonArray = jsonObject.getJSONArray("DMT_transfermoney");

                                                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                                                        if (jsonObject1.getString("ResponseCode").compareToIgnoreCase("1") == 0) {

                                                            // valuesStatus is cleared so that only this
                                                            // transfer's rows reach the status sheet; each
                                                            // element adds one row, and groupId is overwritten
                                                            // on every pass.
                                                            valuesStatus.clear();
                                                            for (int list = 0; list < jsonArray.length(); list++) {
                                                                JSONObject jsonObject111 = jsonArray.getJSONObject(list);
                                                                HashMap<String, String> map1 = new HashMap<>();
                                                                map1.put("ResponseStatus", jsonObject111.optString("ResponseStatus"));
                                                                map1.put("TransactionId", jsonObject111.optString("TransactionId"));
                                                                groupId = jsonObject111.optString("groupid");
                                                                valuesStatus.add(map1);
                                                            }

                                                            // The status sheet is posted to the UI thread, then
                                                            // the confirmation, the loader and the transfer
                                                            // dialog are all closed.
                                                            updateUi(valuesStatus, groupId);
                                                            dialognew.dismiss();
                                                            dialog.dismiss();
                                                            dialogDispute.dismiss();
                                                        } else {
                                                            // On a non-"1" ResponseCode the first element's
                                                            // ResponseStatus is shown and all three dialogs
                                                            // close, so a new attempt starts from the list
                                                            // again.
                                                            showToast("Toast " + jsonObject1.optString("ResponseStatus"));
                                                            dialognew.dismiss();
                                                            dialog.dismiss();
                                                            dialogDispute.dismiss();
                                                        }
                                                    } catch (InterruptedException io) {

                                                        // Interrupted or failed waits close only the loader,
                                                        // leaving the transfer dialog open so the user can
                                                        // try again.
                                                        showToast("Toast InterruptedException");
                                                        dialog.dismiss();
                                                    } catch (ExecutionException eo) {
                                                        showToast("Toast ExecutionException");
                                                        dialog.dismiss();
                                                    } catch (JSONException e) {
                                                        // A reply that cannot be parsed closes the loader
                                                        // and the transfer dialog and points the user to the
                                                        // report, since the money may still have moved.
                                                        e.printStackTrace();
                                                        dialog.dismiss();
                                                        dialogDispute.dismiss();
                                                        showToast("Toast Invalid response, please check transaction report");
                                                    }
                                                }
                                            };


                                            t.start();


                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialognew, int id) {

                                            // Declining only cancels the confirmation; the
                                            // transfer dialog and the typed amount remain.
                                            dialognew.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.setTitle("Transfer Confirmation");
                            alert.setIcon(android.R.drawable.ic_dialog_alert);
                            alert.show();


                        }
                    }
                });

                // Shows the transfer dialog; the listeners set above handle everything after this
                // point.
                dialogDispute.show();
            }
        });

    }

    //show otp on delete beneficiary
    private void showOtpDialog(final String id, final String mobileno, final int position) {
        // Shows the OTP dialog for deleting a beneficiary. id is the otpReference from the delete
        // reply, and position is the row to remove if the OTP is accepted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialogDispute = new Dialog(ctx, R.style.Theme_Dialog2);
                dialogDispute.setContentView(R.layout.idmr_otpverify);
                // Not cancelable, so the dialog ends only through the close button or a verify
                // reply.
                dialogDispute.setCancelable(false);
                final EditText otp = dialogDispute.findViewById(R.id.otp);
                Button verify = dialogDispute.findViewById(R.id.verify_otp);
                TextView resentOtp = dialogDispute.findViewById(R.id.resendotp);
                // The resend link is hidden, so a wrong or expired OTP means starting the delete
                // again from the row.
                resentOtp.setVisibility(View.GONE);
                ImageButton closeDialog = dialogDispute.findViewById(R.id.close_dialog);

                closeDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialogDispute.dismiss();
                    }
                });

                verify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty OTP is refused locally with a toast and no request is sent.
                        if (otp.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(ctx, "Please Enter OTP", Toast.LENGTH_SHORT).show();
                        } else {
                            SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                            String DevIpString = sp.getString("devip", "").toString();
                            String DevIDString = sp.getString("devid", "").toString();
                            String MCodeString = sp.getString("mcode", "").toString();
                            ArrayList<String> key = new ArrayList<>();
                            ArrayList<String> data = new ArrayList<>();
                            String Url = getString(R.string.domain_name_CF);

                            // The otpReference id travels under the key "otpcode" and the typed
                            // digits under "otp"; both lists must stay in this order.
                            data.add(Url);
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

                            showToast("key=" + key + "data=" + data);
                            // The loader is shown here on the UI thread, before the worker thread
                            // starts.
                            dialog.show();
                            Thread t = new Thread() {
                                public void run() {
                                    final GetResponce ws1 = new GetResponce(ctx, key, data);
                                    try {
                                        String responce_string = ws1.execute().get().toString();
                                        showToast(responce_string);
                                        JSONObject jsonObject1 = new JSONObject(responce_string);
                                        JSONObject jsonObject = jsonObject1.getJSONObject("DMT_otpvalidate");
                                        System.out.println("moh response" + responce_string);

                                        // "TXN" means the OTP was accepted: the row is removed
                                        // through setNotify on the UI thread. "ERR" shows the
                                        // status text; any other code shows the top-level
                                        // ResponseStatus. Each branch closes the OTP dialog.
                                        if (jsonObject.getString("statuscode").contains("TXN")) {
                                            dialog.dismiss();
                                            showToast("Toast " + jsonObject.optString("status"));
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialogDispute.dismiss();
                                                    setNotify(position);
                                                }
                                            });

                                        } else if (jsonObject.getString("statuscode").contains("ERR")) {
                                            dialog.dismiss();
                                            showToast("Toast " + jsonObject.optString("status"));
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialogDispute.dismiss();

                                                }
                                            });
                                        } else {
                                            dialog.dismiss();
                                            showToast("Toast " + jsonObject1.optString("ResponseStatus"));
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialogDispute.dismiss();
                                                }
                                            });
                                        }
                                    } catch (InterruptedException io) {
                                        // Interrupted or failed waits close only the loader, so
                                        // the OTP dialog stays open for another attempt.
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    } catch (ExecutionException eo) {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    } catch (JSONException e) {
                                        // A malformed reply closes only the loader, leaving the
                                        // OTP dialog open.
                                        e.printStackTrace();
                                        dialog.dismiss();
                                    }
                                }
                            };
                            t.start();

                        }

                    }
                });
                dialogDispute.show();
            }
        });
    }

    //after delete is success set notify
    public void setNotify(final int pos) {

        // Removes the row at pos right away for instant feedback, then clears all beneficiary
        // state and fetches the sender again; the refetch builds a new adapter, so the local
        // removal lasts only until the reply arrives. pos must still be a valid index in datalist.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // adapter.datalist is the same object as arraylist, so this also removes the row
                // from the activity's list.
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

    //set beneficiary list
    public void setList() {
        // Runs on the UI thread and turns the parallel lists into RechargeData rows, indexed by
        // position in Accountno. Because rows are appended to arraylist, callers clear it first;
        // refreshing three beneficiaries twice without clearing would show six rows.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Accountno's size drives the loop, so the other five lists must be at least as
                // long; beneficiaryListApi keeps them equal by adding to all six per entry.
                for (int i = 0; i < Accountno.size(); i++) {
                    String accno = Accountno.get(i);
                    String name = BeneName.get(i);
                    String bankname = BankName.get(i);
                    String ifsccode = Ifsccode.get(i);
                    String successdate = Succcessdate.get(i);
                    String benid = BenId.get(i);
                    RechargeData rechargeData = new RechargeData(accno, name, bankname, ifsccode, successdate, benid);
                    arraylist.add(rechargeData);
                }
                // An empty result shows the no-record placeholder instead of an empty list.
                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
                // A new adapter is built on the same arraylist each time, replacing the one used
                // by setNotify.
                adapter = new ListViewAdapter(Idmr_main.this,
                        arraylist);
                listBeneficiary.setAdapter(adapter);
                // The loader from getFullDetailsAPI is dismissed here, after the list is in place.
                dialog.dismiss();
            }
        });
    }

    //sub class
    public class RechargeData {

        /**
         * One beneficiary row, holding strings exactly as they came from the reply, including the
         * text "null" for JSON nulls. Values are set only in the constructor and exposed only
         * through getters.
         */
        private String accountno;
        private String benename;
        private String bankname;
        private String ifsccode;
        private String successdate;

        private String benid;

        /**
         * Parameter order is account, name, bank, IFSC, verification date, id; setList passes them
         * in that order, and swapping two would mislabel the row without any error.
         */
        public RechargeData(String accountno, String benename, String bankname, String ifsccode, String successdate,
                            String benid) {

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
         * Returns the beneficiary name.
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

        /**
         * Holds the verificationDt text; the adapter reads its length and compares it with "null"
         * to decide the verified marks.
         */
        public String getSuccessdate() {
            return successdate;
        }

        public String getBenid() {
            return benid;
        }
    }

    //list view adapter
    class ListViewAdapter extends BaseAdapter {

        // Declare Variables
        Context mContext;
        LayoutInflater inflater;
        /**
         * The list given to the constructor, used as is rather than copied, so changes made to it
         * through the activity show up after notifyDataSetChanged.
         */
        private List<RechargeData> datalist = null;
        private ArrayList<RechargeData> arraylist;

        /**
         * Stores the caller's list for display, gets an inflater from the given context, and also
         * keeps a separate copy in arraylist.
         */
        public ListViewAdapter(Context context, List<RechargeData> worldpopulationlist) {
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<RechargeData>();
            this.arraylist.addAll(worldpopulationlist);
        }

        /**
         * Holds the views of one row. A new holder is made for every getView call and is not
         * attached to the view.
         */
        public class ViewHolder {
            CardView cardView;
            TextView row_accno;
            TextView row_name;
            TextView row_bankname;
            TextView row_ifsc;
            TextView last_success;
            ImageView row_delete;
            TextView row_Transfer;
        }

        @Override
        public int getCount() {
            // The row count comes from the shared list, so it follows removals done through
            // setNotify.
            return datalist.size();
        }

        @Override
        public RechargeData getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position, so ids shift when a row is removed.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ListViewAdapter.ViewHolder holder;
            holder = new ListViewAdapter.ViewHolder();
            view = inflater.inflate(R.layout.idmr_beneficiaryitem, null);
            holder.cardView = view.findViewById(R.id.cardview);

            holder.row_accno = view.findViewById(R.id.row_acc);
            holder.row_name = view.findViewById(R.id.row_name);
            holder.row_ifsc = view.findViewById(R.id.row_ifsc);
            holder.last_success = view.findViewById(R.id.success_on);
            holder.row_Transfer = view.findViewById(R.id.row_transfer);
            holder.row_delete = view.findViewById(R.id.row_delete);

            // An account value of the text "null" hides the card and its children; the row still
            // takes up a slot in the list but shows nothing.
            if (datalist.get(position).getAccountno().compareToIgnoreCase("null") == 0) {
                holder.cardView.setVisibility(View.GONE);
                holder.row_accno.setVisibility(View.GONE);
                holder.row_name.setVisibility(View.GONE);
                holder.last_success.setVisibility(View.GONE);
                holder.row_delete.setVisibility(View.GONE);
                holder.row_ifsc.setVisibility(View.GONE);
                holder.row_Transfer.setVisibility(View.GONE);
            }

            // The verified icon appears only for dates longer than four characters, so the text
            // "null", which has four, gets no icon, while "2021-01-05" would.
            if (datalist.get(position).getSuccessdate().length() > 4) {
                Drawable img = ContextCompat.getDrawable(Idmr_main.this, R.drawable.isverified);
                holder.row_name.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            } else {
                holder.row_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            holder.row_accno.setText("A/C : " + datalist.get(position).getAccountno());
            holder.row_name.setText(datalist.get(position).getName());
            // The text "null" means never verified; any other value is shown after "Success on :".
            if (datalist.get(position).getSuccessdate().compareToIgnoreCase("null") == 0) {
                holder.last_success.setText("Not Verified");
            } else {
                holder.last_success.setText("Success on :" + datalist.get(position).getSuccessdate());
            }
            holder.row_ifsc.setText("IFSC : " + datalist.get(position).getIfsccode());

            // position is captured when the row is built, so the click acts on whichever item is
            // at that index in datalist when it is tapped.
            holder.row_Transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A row without a bank name first looks it up by IFSC code; a row that has one
                    // opens the transfer dialog straight away.
                    if (datalist.get(position).getBankname().compareToIgnoreCase("") == 0) {
                        dialog.show();
                        SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                        String DevIpString = sp.getString("devip", "").toString();
                        String DevIDString = sp.getString("devid", "").toString();
                        String MCodeString = sp.getString("mcode", "").toString();
                        ArrayList<String> key = new ArrayList<>();
                        ArrayList<String> data = new ArrayList<>();
                        String Url = getString(R.string.domain_name_CF);

                        data.add(Url);
                        // Asks the server for the bank name belonging to this row's IFSC code.
                        data.add("DMT_getbankofifsc");
                        data.add(MCodeString);
                        data.add(DevIDString);
                        data.add(DevIpString);
                        data.add(datalist.get(position).getIfsccode());
                        key.add("url");
                        key.add("OPERATIONNAME");
                        key.add("mcode");
                        key.add("deviceid");
                        key.add("loginip");
                        key.add("ifsc");
                        System.out.println("key=" + key + "data=" + data);
                        Thread t = new Thread() {
                            public void run() {
                                final GetResponce ws1 = new GetResponce(ctx, key, data);
                                try {
                                    String responce_string = ws1.execute().get().toString();
                                    showToast(responce_string);
                                    // The lookup reply is an array, and only its first element is
                                    // read.
                                    JSONArray jsonArray = new JSONObject(responce_string).getJSONArray("DMT_getbankofifsc");
                                    System.out.println("moh response" + responce_string);
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                                    // An empty bank name in the reply means the lookup failed;
                                    // ResponseStatus then tells whether the session was taken over
                                    // or carries the error text to show.
                                    if (jsonObject.optString("bankname").compareToIgnoreCase("") == 0) {
                                        dialog.dismiss();
                                        if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                                            showToast("Toast Other Device Is Logged Please Login Again !!");
                                            startActivity(new Intent(ctx, Login.class));
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The stored bank name is cleared on the UI thread
                                                    // after a failed lookup.
                                                    finalBankName = "";
                                                }
                                            });
                                            showToast("Toast " + jsonObject.getString("ResponseStatus"));
                                        }

                                    } else {
                                        // On success the looked-up bank name is stored and the
                                        // transfer dialog is opened; TransferFinalUI posts its own
                                        // work to the UI thread, so calling it from this worker
                                        // thread works.
                                        finalBankName = jsonObject.optString("bankname");
                                        String accountno = datalist.get(position).getAccountno();
                                        String ifsccode = datalist.get(position).getIfsccode();
                                        String name = datalist.get(position).getName();
                                        String beneid = datalist.get(position).getBenid();

                                        TransferFinalUI(finalBankName, accountno, ifsccode, name, beneid);
                                        dialog.dismiss();

                                    }

                                } catch (InterruptedException io) {

                                    dialog.dismiss();
                                    showToast("Toast InterruptedException");
                                } catch (ExecutionException eo) {
                                    dialog.dismiss();

                                    showToast("Toast ExecutionException");
                                } catch (JSONException e) {
                                    dialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        };


                        t.start();

                    } else {
                        // The row already knows its bank, so the dialog opens with no network call
                        // and no loader.
                        finalBankName = datalist.get(position).getBankname();
                        String accountno = datalist.get(position).getAccountno();
                        String ifsccode = datalist.get(position).getIfsccode();
                        String name = datalist.get(position).getName();
                        String beneid = datalist.get(position).getBenid();

                        TransferFinalUI(finalBankName, accountno, ifsccode, name, beneid);
                    }

                }
            });

            // Asks the server to delete this beneficiary; the server either deletes it at once or
            // answers with an OTP step.
            holder.row_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.show();
                    SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                    String DevIpString = sp.getString("devip", "").toString();
                    String DevIDString = sp.getString("devid", "").toString();
                    String MCodeString = sp.getString("mcode", "").toString();
                    ArrayList<String> key = new ArrayList<>();
                    ArrayList<String> data = new ArrayList<>();
                    String Url = getString(R.string.domain_name_CF);

                    data.add(Url);
                    data.add("DMT_deletebene");
                    data.add(MCodeString);
                    data.add(DevIDString);
                    data.add(DevIpString);
                    // The beneficiary id and the sender's mobile identify what to delete.
                    data.add(datalist.get(position).getBenid());
                    data.add(sendermobile);
                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mcode");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("beneid");
                    key.add("sendermobile");
                    System.out.println("key=" + key + "data=" + data);

                    dialog.show();
                    Thread t = new Thread() {
                        public void run() {
                            final GetResponce ws1 = new GetResponce(ctx, key, data);
                            try {
                                String responce_string = ws1.execute().get().toString();
                                showToast(responce_string);
                                JSONObject jsonObject1 = new JSONObject(responce_string);
                                JSONObject jsonObject = jsonObject1.getJSONObject("DMT_deletebene");
                                System.out.println("moh response" + responce_string);
                                // "TXN" means deleted without an OTP; only the loader is
                                // dismissed, and the row stays visible until the next refresh.
                                if (jsonObject.getString("statuscode").contains("TXN")) {

                                    dialog.dismiss();
                                } else if (jsonObject.getString("statuscode").contains("ERR")) {
                                    dialog.dismiss();
                                    showToast("Toast " + jsonObject.optString("status"));
                                } else if (jsonObject.getString("statuscode").contains("OTP")) {
                                    dialog.dismiss();
                                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                    String txid = jsonObject2.optString("otpReference");
                                    String mobileno = getIntent().getStringExtra("sender_mobile");
                                    showOtpDialog(txid, mobileno, position);
                                } else {
                                    if (jsonObject.getString("statuscode").contains("TXN")) {
                                        dialog.dismiss();
                                        if (jsonObject1.getString("ResponseStatus").contains("Your account not active")) {
                                            showToast("Toast Other Device Is Logged Please Login Again !!");
                                            startActivity(new Intent(ctx, Login.class));
                                        } else {
                                            showToast("Toast " + jsonObject1.getString("ResponseStatus"));
                                        }
                                    } else {
                                        dialog.dismiss();
                                        showToast("Toast " + jsonObject.optString("status"));
                                    }

                                }

                            } catch (InterruptedException io) {
                                // Every exception path only dismisses the loader; JSON errors show
                                // no message.
                                dialog.dismiss();
                                showToast("Toast InterruptedException");
                            } catch (ExecutionException eo) {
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
            });

            // Returns the freshly inflated row, never the view passed in.
            return view;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave the screen directly: it asks to confirm logout, and since super is
        // not called, declining keeps the user here.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you really want to Logout??")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming logout behaves like the logout button: it opens the
                        // login/sign-up screen and finishes this one.
                        startActivity(new Intent(Idmr_main.this, LoginSignup.class));
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("Confirm Logout ?");
        alert.show();
    }

    /**
     * Refreshes the whole screen: clears the beneficiary state and fetches the sender again. It is
     * posted to the UI thread so callers on any thread can use it; updateUi, which differs only by
     * letter case, shows the transfer status sheet instead.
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
     * Shows a non-cancelable sheet listing the outcome of each transfer reply row in three
     * columns: transaction id in linear1, a ":" separator in linear3 and status text in linear2.
     * It runs on the UI thread because the transfer worker thread calls it.
     */
    private void updateUi(ArrayList<HashMap> finalarrraylist, final String groupid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mBottomSheetDialog = new BottomSheetDialog(ctx, R.style.BottomDialog);

                View sheetView = getLayoutInflater().inflate(R.layout.bottomdialogidmrsuccess, null);
                mBottomSheetDialog.setContentView(sheetView);
                TextView tilte = mBottomSheetDialog.findViewById(R.id.title);
                TextView message = mBottomSheetDialog.findViewById(R.id.msg);
                TextView showreceipt = mBottomSheetDialog.findViewById(R.id.showreceipt);
                LinearLayout transactionId = mBottomSheetDialog.findViewById(R.id.linear1);
                LinearLayout status = mBottomSheetDialog.findViewById(R.id.linear2);
                LinearLayout statusStatus = mBottomSheetDialog.findViewById(R.id.linear3);
                // Adds one TextView to each column per row, so two reply rows give two lines in
                // each column, aligned by order.
                int size = finalarrraylist.size();
                for (int i = 0; i < size; i++) {
                    // Copies the row map before reading it; the copy is what supplies the text for
                    // each column.
                    final HashMap worldpopulations = new HashMap<>(finalarrraylist.get(i));

                    TextView rowTransactionId = new TextView(Idmr_main.this);
                    rowTransactionId.setTextSize(12);
                    rowTransactionId.setPadding(0, 7, 0, 0);
                    rowTransactionId.setTextColor(Color.parseColor("#000000"));
                    rowTransactionId.setText((CharSequence) worldpopulations.get("TransactionId"));
                    transactionId.addView(rowTransactionId);

                    TextView rowStatusTitle = new TextView(Idmr_main.this);
                    rowStatusTitle.setPadding(0, 7, 0, 0);
                    rowStatusTitle.setTextSize(12);
                    rowStatusTitle.setTextColor(Color.parseColor("#000000"));
                    rowStatusTitle.setText(":");
                    statusStatus.addView(rowStatusTitle);

                    TextView rowStatus = new TextView(Idmr_main.this);
                    rowStatus.setPadding(0, 7, 0, 0);
                    rowStatus.setTextSize(12);
                    rowStatus.setTextColor(Color.parseColor("#000000"));
                    rowStatus.setText((CharSequence) worldpopulations.get("ResponseStatus"));
                    status.addView(rowStatus);
                }

                // The message line is cleared, so the columns above are the only result shown.
                message.setText("");
                Button okay = mBottomSheetDialog.findViewById(R.id.buttonOk);
                // Viewing the receipt closes this sheet and fetches the receipt by group id; the
                // list refresh happens later, when the receipt's OK is pressed.
                showreceipt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomSheetDialog.dismiss();
                        getDMTReceipt(groupid);
                    }
                });
                // OK closes the sheet and refreshes the sender and list, so the limits reflect the
                // transfer.
                okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBottomSheetDialog.dismiss();
                        updateUI();
                    }
                });
                // Not cancelable, so the user must choose either the receipt or OK.
                mBottomSheetDialog.setCancelable(false);
                mBottomSheetDialog.show();
            }
        });

    }

    private void getDMTReceipt(String groupid) {

        // Fetches the receipt for one transfer group on a worker thread and hands the fields to
        // showreceiptUI. A reply that has a ResponseStatus is treated as an error instead.
        dialog.show();
        SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String DevIpString = sp.getString("devip", "").toString();
        String DevIDString = sp.getString("devid", "").toString();
        String MCodeString = sp.getString("mcode", "").toString();
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        String Url = getString(R.string.domain_name_CF);

        data.add(Url);
        data.add("DMT_receipt");
        data.add(MCodeString);
        data.add(DevIDString);
        data.add(DevIpString);
        // The group id comes from the transfer reply saved in groupId and passed down through
        // updateUi.
        data.add(groupid);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("groupid");
        System.out.print("key=" + key + "\n data=" + data);
        Thread t1 = new Thread() {
            public void run() {
                final GetResponce ws = new GetResponce(ctx, key, data);
                try {
                    String responce_string = ws.execute().get().toString();
                    showToast(responce_string);
                    JSONObject jsonObject1 = new JSONObject(responce_string);
                    // The receipt reply is an array, and only its first element is read.
                    JSONArray jsonArray = jsonObject1.getJSONArray("DMT_receipt");
                    JSONObject jsonObjectinfo = jsonArray.getJSONObject(0);

                    // A receipt element has no ResponseStatus; its presence marks an error
                    // element, whose text is checked for a taken-over session.
                    if (!jsonObjectinfo.has("ResponseStatus")) {

                        dialog.dismiss();
                        // Field names contain spaces exactly as the reply spells them; optString
                        // gives an empty string for any that are missing, so the receipt still
                        // shows with blanks.
                        String info = jsonObjectinfo.optString("Sender Info");
                        String accountNo = jsonObjectinfo.optString("Account No");
                        String bankName = jsonObjectinfo.optString("Bank Name");
                        String iFSCCode = jsonObjectinfo.optString("IFSC Code");
                        String amount = jsonObjectinfo.optString("Amount");
                        String paidAmount = jsonObjectinfo.optString("Paid Amount");
                        String date = jsonObjectinfo.optString("Date");
                        String AgentInfo = jsonObjectinfo.optString("Agent Info");
                        String AgentMobile = jsonObjectinfo.optString("Agent Mobile");
                        // getJSONArray throws when "Transaction Info" is missing. The
                        // JSONException is then printed, and the loader was already dismissed
                        // above.
                        JSONArray jsonArrayTransactionInfo = jsonObjectinfo.getJSONArray("Transaction Info");
                        // The transaction array is passed on as JSON text and parsed again inside
                        // showreceiptUI on the UI thread.
                        showreceiptUI(info, accountNo, bankName, iFSCCode, amount, paidAmount, date, AgentInfo, AgentMobile, jsonArrayTransactionInfo.toString());
                    } else {
                        dialog.dismiss();
                        // As with the other calls, "Your account not active" sends the user back
                        // to Login; any other text is shown as a toast.
                        if (jsonObjectinfo.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jsonObjectinfo.getString("ResponseStatus"));
                        }

                    }


                } catch (InterruptedException io) {

                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException eo) {

                    dialog.dismiss();

                    showToast("Toast ExecutionException");


                } catch (JSONException je) {
                    // A malformed receipt reply only prints the stack trace and dismisses the
                    // loader.
                    je.printStackTrace();
                    dialog.dismiss();
                }
            }
        };


        t1.start();


    }


    private void showreceiptUI(final String SenderInfo, final String AccountNo, final String BankName, final String IFSCCode, final String Amount, final String PaidAmount, final String Date, final String AgentInfo, final String AgentMobile, final String JSONAryData) {
        // Builds the receipt sheet on the UI thread from the given fields and the transaction
        // array text. It also sets up the OK, share and print handlers, which reuse the same
        // values.
        Idmr_main.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A new print helper is made and initialised for every receipt shown; the print
                // handler later fills its header and body fields.
                final CallmentationPrinter cm = new CallmentationPrinter(Idmr_main.this);
                cm.Init();

                // blutooth printer connection
                m_AemScrybeDevice = new AEMScrybeDevice(new IAemScrybe() {
                    @Override
                    public void onDiscoveryComplete(ArrayList<String> deviceList) {
                    }
                });

                mBottomSheetDialogprint = new BottomSheetDialog(ctx, R.style.BottomDialog);
                View sheetView = getLayoutInflater().inflate(R.layout.bottomidmrreceipt, null);


                mBottomSheetDialogprint.setContentView(sheetView);
                ImageView share = mBottomSheetDialogprint.findViewById(R.id.share);
                ImageView print = mBottomSheetDialogprint.findViewById(R.id.print);
                Button okay = mBottomSheetDialogprint.findViewById(R.id.buttonOk);
                TextView appname = mBottomSheetDialogprint.findViewById(R.id.appname);
                TextView datetime = mBottomSheetDialogprint.findViewById(R.id.datetime);
                TextView senderInfo = mBottomSheetDialogprint.findViewById(R.id.senderinfo);
                TextView agentInfo = mBottomSheetDialogprint.findViewById(R.id.agentinfo);
                TextView accountNo = mBottomSheetDialogprint.findViewById(R.id.accountno);
                TextView bankName = mBottomSheetDialogprint.findViewById(R.id.bankname);
                TextView amount = mBottomSheetDialogprint.findViewById(R.id.amount);
                TextView paidamount = mBottomSheetDialogprint.findViewById(R.id.paidamount);
                // Four columns filled row by row below: transaction id, RRN, amount and status, in
                // linear1 to linear4.
                LinearLayout transactionId = mBottomSheetDialogprint.findViewById(R.id.linear1);
                LinearLayout rrn = mBottomSheetDialogprint.findViewById(R.id.linear2);
                LinearLayout amountAmount = mBottomSheetDialogprint.findViewById(R.id.linear3);
                LinearLayout statusStatus = mBottomSheetDialogprint.findViewById(R.id.linear4);
                paidamount.setText(PaidAmount);
                amount.setText(Amount);
                bankName.setText(BankName + " ( " + IFSCCode + " )");
                accountNo.setText(AccountNo);
                agentInfo.setText(AgentInfo + " ( " + AgentMobile + " )");
                senderInfo.setText(SenderInfo);
                datetime.setText("On Date : " + Date);
                // The header uses the app name from resources, not a value from the reply.
                appname.setText(getString(R.string.app_name));

                // values is cleared and rebuilt from this receipt, so the print handler always
                // prints the transactions of the receipt on screen.
                values.clear();
                try {
                    JSONArray jsonArray = new JSONArray(JSONAryData);
                    for (int list = 0; list < jsonArray.length(); list++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(list);
                        HashMap<String, String> map = new HashMap<>();
                        // optString keeps every key present, using an empty string when the reply
                        // lacks one, so each printed and displayed row has all four fields.
                        map.put("transactionid", jsonObject.optString("transactionid"));
                        map.put("amount", jsonObject.optString("amount"));
                        map.put("status", jsonObject.optString("status"));
                        map.put("rrn", jsonObject.optString("rrn"));
                        values.add(map);
                    }

                    int size = values.size();
                    // One text line per transaction goes into each of the four columns, keeping
                    // the columns aligned by order.
                    for (int i = 0; i < size; i++) {
                        final HashMap worldpopulations = new HashMap<>(values.get(i));

                        TextView rowTransactionId = new TextView(Idmr_main.this);
                        rowTransactionId.setTextSize(10);
                        rowTransactionId.setPadding(0, 7, 0, 0);
                        rowTransactionId.setTextColor(Color.parseColor("#000000"));
                        rowTransactionId.setText((CharSequence) worldpopulations.get("transactionid"));
                        transactionId.addView(rowTransactionId);

                        TextView rowRrn = new TextView(Idmr_main.this);
                        rowRrn.setPadding(0, 7, 0, 0);
                        rowRrn.setTextSize(10);
                        rowRrn.setTextColor(Color.parseColor("#000000"));
                        rowRrn.setText((CharSequence) worldpopulations.get("rrn"));
                        rrn.addView(rowRrn);

                        TextView rowAmount = new TextView(Idmr_main.this);
                        rowAmount.setPadding(0, 7, 0, 0);
                        rowAmount.setTextSize(10);
                        rowAmount.setTextColor(Color.parseColor("#000000"));
                        rowAmount.setText((CharSequence) worldpopulations.get("amount"));
                        amountAmount.addView(rowAmount);

                        TextView rowStatus = new TextView(Idmr_main.this);
                        rowStatus.setPadding(0, 7, 0, 0);
                        rowStatus.setTextSize(10);
                        rowStatus.setTextColor(Color.parseColor("#000000"));
                        rowStatus.setText((CharSequence) worldpopulations.get("status"));
                        statusStatus.addView(rowStatus);
                    }

                } catch (JSONException e) {
                    // A parse failure leaves the columns and values with whatever rows were added
                    // before it; the sheet is still shown.
                    e.printStackTrace();
                }

                // OK closes the receipt and refreshes the sender and the beneficiary list.
                okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBottomSheetDialogprint.dismiss();
                        updateUI();
                    }
                });

                // The order matters: the bitmap is captured first, saveBitmap sets imageUri or
                // imagePath, and shareIt then reads whichever field applies to this Android
                // version.
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bitmap bitmap = takeScreenshot();
                        saveBitmap(bitmap);
                        shareIt();
                    }
                });


                print.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // getDefaultAdapter gives null on a device without Bluetooth, and then
                            // nothing happens at all.
                            BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (mAdapter != null) {
                                // With Bluetooth off, the user is told and the system Bluetooth
                                // settings screen is opened through its explicit component name;
                                // no printer list is shown.
                                if (!mAdapter.isEnabled()) {
                                    Toast.makeText(ctx, "Seems like Device is not Connected to any Bluetooth Network. \n Connect Device First.", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(Intent.ACTION_MAIN, null);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
                                    intent.setComponent(cn);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {


                                    // Offers only printers already paired with the device; the
                                    // list entries are the strings returned here.
                                    printerList = m_AemScrybeDevice.getPairedPrinters();


                                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(Idmr_main.this);

                                    builderSingle.setTitle("Choose Paired Printer");

                                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Idmr_main.this, android.R.layout.select_dialog_singlechoice, printerList);


                                    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {


                                            // A paired-printer entry is split at its last space.
                                            // The name is the part before it. For the address, the
                                            // space and the next character are dropped and the
                                            // last character is cut off. Example: "NAME [ADDR]"
                                            // gives " [ADDR]" and then "ADDR".
                                            BlutoothPrinter = printerList.get(which).substring(0, printerList.get(which).lastIndexOf(" "));
                                            String bluetoothFiletedAdresTemp = printerList.get(which).substring(printerList.get(which).lastIndexOf(" "), printerList.get(which).length());
                                            String bluetoothFiletedAdress = bluetoothFiletedAdresTemp.substring(2, bluetoothFiletedAdresTemp.length() - 1);

                                            try {
                                                // The printer is connected by its name; the parsed
                                                // address is used only on the "MT" path below.
                                                connectPrinterBool = m_AemScrybeDevice.connectToPrinter(BlutoothPrinter);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            // After a successful connect, the printer handle is
                                            // stored and the path is chosen by whether the chosen
                                            // name contains "MT".
                                            if (connectPrinterBool) {
                                                m_AemPrinter = m_AemScrybeDevice.getAemPrinter();
                                                Toast.makeText(getApplicationContext(), "Printer connected", Toast.LENGTH_SHORT).show();
                                                // Names containing "MT" print through the helper
                                                // created in this method, given the parsed address.
                                                // Every other name prints through
                                                // CallBluPrintDevice, given the connected printer
                                                // handle.
                                                if (BlutoothPrinter.contains("MT")) {

                                                    int size = values.size();
                                                    String part3 = "";
                                                    for (int i = 0; i < size; i++) {
                                                        final HashMap worldpopulations = new HashMap<>(values.get(i));
                                                        // Builds one text block per transaction row, each
                                                        // ending with a dashed line; two rows give two
                                                        // blocks one after the other.
                                                        part3 = part3.concat("\n  TXN Id       : " + (String) worldpopulations.get("transactionid") + "\n RRN No.      : " + (String) worldpopulations.get("rrn") + "\n Amount       : " + (String) worldpopulations.get("amount")
                                                                + "\n Status       : " + (String) worldpopulations.get("status") + "\n------------------");

                                                    }
                                                    // The header and the body text must be assigned
                                                    // before callPrinterConnect, since they are set as
                                                    // fields on the helper rather than passed as
                                                    // arguments.
                                                    cm.HeaderName = " Money Transfer Receipt";

                                                    // The body lists the receipt fields one per line in
                                                    // a fixed order, then the transaction blocks built
                                                    // above.
                                                    cm.contextString = "Sender Info     :" + SenderInfo + "\nAgentInfo       :" + AgentInfo +
                                                            "\nAgent Mobile    :" + AgentMobile + "\nAccount No      :" + AccountNo + "\nBank Name       :" + BankName + "\nIFSC Code       :" + IFSCCode
                                                            + "\nAmount          :" + Amount + "\nPaid Amount     :" + PaidAmount + "\nDate            :" + Date + "\n------------- Transaction Info ------------\n\n" + part3.toString() + "\n";


                                                    cm.callPrinterConnect(bluetoothFiletedAdress, Idmr_main.this);

                                                } else {

                                                    int size = values.size();
                                                    String part3 = "";
                                                    for (int i = 0; i < size; i++) {
                                                        final HashMap worldpopulations = new HashMap<>(values.get(i));
                                                        part3 = part3.concat("\n  TXN Id       : " + (String) worldpopulations.get("transactionid") + "\n RRN No.      : " + (String) worldpopulations.get("rrn") + "\n Amount       : " + (String) worldpopulations.get("amount")
                                                                + "\n Status       : " + (String) worldpopulations.get("status") + "\n------------------");

                                                    }

                                                    // The same receipt text is built for this path, but
                                                    // a new CallBluPrintDevice is used and given the
                                                    // printer handle obtained after connecting.
                                                    CallBluPrintDevice callBluPrintDevice = new CallBluPrintDevice(Idmr_main.this);
                                                    callBluPrintDevice.HeaderName = " Money Transfer Receipt";

                                                    callBluPrintDevice.contextString = "Sender Info     :" + SenderInfo + "\nAgentInfo       :" + AgentInfo +
                                                            "\nAgent Mobile    :" + AgentMobile + "\nAccount No      :" + AccountNo + "\nBank Name       :" + BankName + "\nIFSC Code       :" + IFSCCode
                                                            + "\nAmount          :" + Amount + "\nPaid Amount     :" + PaidAmount + "\nDate            :" + Date + "\n------------- Transaction Info ------------\n\n" + part3.toString() + "\n";

                                                    callBluPrintDevice.callVriddhiDevice(m_AemPrinter);


                                                }
                                            } else {
                                                // failed to connect.
                                                Toast.makeText(getApplicationContext(), "Getting Error while connecting to Bluetooth",
                                                        Toast.LENGTH_SHORT).show();

                                            }
                                            // Here dialog is the chooser's own DialogInterface
                                            // parameter, which hides the loader field, so this
                                            // closes the printer list, not the loader.
                                            dialog.dismiss();
                                        }
                                    });
                                    // Shows the chooser; everything else happens in its click
                                    // handler once a printer is picked.
                                    builderSingle.create().show();

                                }

                            }


                        } catch (Exception ex) {
                            // Any exception while setting up printing, such as a missing Bluetooth
                            // permission, is only printed, and the receipt stays on screen.
                            ex.printStackTrace();
                        }
                    }
                });


                // Not cancelable, so the receipt closes only through OK, which also refreshes the
                // screen.
                mBottomSheetDialogprint.setCancelable(false);
                mBottomSheetDialogprint.show();
            }
        });


    }

    // Take screenshot of the receipt view
    public Bitmap takeScreenshot() {
        // Captures the receipt layout inside mBottomSheetDialogprint through its drawing cache, so
        // it must be called while that sheet exists; the bitmap returned is the view's own cache.
        RelativeLayout rootView = mBottomSheetDialogprint.findViewById(R.id.relativelay);
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        return rootView.getDrawingCache();
    }

    public void saveBitmap(Bitmap bitmap) {

        // On Android Q and later the PNG goes through MediaStore into the Pictures folder under a
        // name like "screen" plus the current milliseconds; on older versions it is written to a
        // fixed file that each share overwrites.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageUri = null;
            final ContentResolver resolver = ctx.getContentResolver();
            final ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "screen" + System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // RELATIVE_PATH places the new image in the shared Pictures directory; this column is
            // what requires the Q check above.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator);

            //insert
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            try {
                // A failed insert returns null; throwing and catching here logs it and returns
                // with imageUri still null, which shareIt then reports.
                if (imageUri == null) throw new IOException("Failed to create new MediaStore record.");
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            try {
                // Writes the bitmap to the new MediaStore entry; PNG is lossless, so the quality
                // value 100 has no effect on the output.
                OutputStream output = resolver.openOutputStream(imageUri);
                //saveBitmap to uri
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                output.flush();
                output.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {

            // Below Q the file is always screenshot.png at the root of external storage.
            imagePath = new File(Environment.getExternalStorageDirectory() + "/" + "screenshot" + ".png");
            try {
                FileOutputStream fos = new FileOutputStream(imagePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // Makes the file readable by everyone, so apps that receive a plain file URI on
                // the oldest path can open it.
                imagePath.setReadable(true, false);




            } catch (FileNotFoundException ex) {
                Log.e("GREC", ex.getMessage(), ex);
                // A failed write sets imagePath to null, which makes shareIt show the
                // unable-to-save message instead of sharing.
                imagePath = null;
            } catch (IOException ex) {
                Log.e("GREC", ex.getMessage(), ex);
                imagePath = null;
            }
        }


    }

    //////////////////////share intent//////////////////

    private void shareIt() {
        // Checks the field that applies to the running version: imageUri on Q and later, imagePath
        // below it. A null one means saving failed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? imageUri == null : imagePath == null) {
            Toast.makeText(ctx, "Unable to save the screenshot.", Toast.LENGTH_SHORT).show();
            return;
        }

        // On Q and later, the MediaStore content URI is shared with a read grant, so the receiving
        // app can open it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(imageUri, "image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Money Transfer Status for " + getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

            // Sets a fresh default VM policy, replacing any StrictMode policy set earlier, before
            // building the FileProvider URI.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // From Android N up to but not including Q, the file is shared through a FileProvider
            // URI whose authority is the package name plus ".provider", which must match the
            // provider declared for the app.
            Uri photoURI = FileProvider.getUriForFile(ctx,
                    ctx.getApplicationContext().getPackageName() + ".provider",
                    imagePath);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(photoURI, "image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Money Transfer Status for " + getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } else {

            // On Android M and older, a plain file URI is shared; that is why the file was made
            // world-readable in saveBitmap.
            Uri uri = Uri.fromFile(imagePath);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Money Transfer Status for " + getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Please Find the screenshot.");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }


    }

}
