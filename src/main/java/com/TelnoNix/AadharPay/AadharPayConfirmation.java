/*
 * Shows a confirmation screen for an Aadhaar transaction from values passed in the launching
 * Intent, and on confirm sends a request through GetResponce on a worker thread. The "type" extra
 * picks the request: "withdraw" runs RequestAepsWithdraw, while "aadhaarpay" runs
 * RequestBalanceEnq, which sends the same fields plus isaadharpay=1. Both read the first element
 * of the reply's "fino_tran" array, then open AadharPayReport with its fields, send the user to
 * Login, or show an error. The worker thread touches the UI only through showToast and
 * showErrorBox, which post to the UI thread, and the shared spinner dialog stays up from request
 * start until a reply or exception is handled.
 */
package com.TelnoNix.AadharPay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AadharPayConfirmation extends AppCompatActivity {


    /**
     * These six views are assigned by ButterKnife.bind in onCreate, through
     * AadharPayConfirmation_ViewBinding, so they are null before that call.
     */
    @BindView(R.id.adharno)
    TextView adharno;
    @BindView(R.id.bankname)
    TextView bankname;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.mobileno)
    TextView mobileno;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.confirm)
    Button confirm;


    /**
     * Found by id in onCreate and used only by showErrorBox, which shows them and sets their click
     * actions.
     */
    Button back, home;

    /**
     * Non-cancelable spinner shown while a request is in flight; it is created once in onCreate
     * and reused by both request methods.
     */
    private Dialog dialog;
    /**
     * Copies of the launching Intent's extras, filled in onCreate and read later by the request
     * builders; getStringExtra leaves any missing extra as null.
     */
    String aadharno, bank, pname, pmobile, tamount, type, devicedata, devicename, bankiin;
    /**
     * The activity itself, used as the Context for the dialog, GetResponce, the Login intent and
     * toasts, including from the worker thread.
     */
    Context ctx = this;


    /**
     * linear1 starts out as the layout sets it and is made visible only when showErrorBox reports
     * a failed transaction.
     */
    LinearLayout amountlay, linear1;
    TextView errormsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_confirmation);
        // Must follow setContentView, because binding looks the annotated views up in the layout
        // that is already set.
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Confirm Request");
        dialog = new Dialog(ctx, R.style.Theme_Dialog);

        dialog.setContentView(R.layout.customdialodspinner);
        // Keeps the back key from closing the spinner, so the user cannot leave it while the
        // worker thread still waits for the reply.
        dialog.setCancelable(false);

        amountlay = findViewById(R.id.amountlay);
        errormsg = findViewById(R.id.errormsg);
        linear1 = findViewById(R.id.linear1);
        back = findViewById(R.id.back);
        home = findViewById(R.id.home);

        aadharno = getIntent().getStringExtra("aadharno");
        bank = getIntent().getStringExtra("bankname");
        pname = getIntent().getStringExtra("name");
        pmobile = getIntent().getStringExtra("mobile");
        tamount = getIntent().getStringExtra("amount");
        type = getIntent().getStringExtra("type");

        devicedata = getIntent().getStringExtra("devicedata");
        bankiin = getIntent().getStringExtra("bankiin");
        devicename = getIntent().getStringExtra("devicename");

        adharno.setText(getIntent().getStringExtra("aadharno"));
        bankname.setText(getIntent().getStringExtra("bankname"));
        name.setText(getIntent().getStringExtra("name"));
        mobileno.setText(getIntent().getStringExtra("mobile"));


        // type must be present: a null extra makes compareToIgnoreCase throw here. The match
        // ignores case, so "Withdraw" counts as "withdraw"; any other value leaves the amount text
        // unset and makes the confirm button do nothing.
        if (type.compareToIgnoreCase("withdraw") == 0) {
            // For a withdrawal the amount row is hidden, but its text is still set.
            amountlay.setVisibility(View.GONE);
            amount.setText(getIntent().getStringExtra("amount"));
        } else if (type.compareToIgnoreCase("aadhaarpay") == 0) {
            amountlay.setVisibility(View.VISIBLE);
            amount.setText(getIntent().getStringExtra("amount"));
        }


        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (type.compareToIgnoreCase("withdraw") == 0) {
                    RequestAepsWithdraw();
                    // The button is disabled once the request has been started, so a second tap
                    // cannot send a second request; nothing in this class enables it again, so a
                    // failed attempt means leaving this screen.
                    confirm.setEnabled(false);
                    confirm.setClickable(false);
                } else if (type.compareToIgnoreCase("aadhaarpay") == 0) {
                    RequestBalanceEnq();
                    confirm.setEnabled(false);
                    confirm.setClickable(false);
                }
            }
        });


    }

    /**
     * Builds the withdrawal request from the login preferences and the stored extras, then sends
     * it and handles the reply on a worker thread. A preference that was never saved goes out as
     * "".
     */
    private void RequestAepsWithdraw() {
        dialog.show();
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String CbsIp = sharedPreferences.getString("devip", "").toString();
        String DevId = sharedPreferences.getString("devid", "").toString();
        String Mcode = sharedPreferences.getString("mcode", "").toString();

        // k and v are parallel lists: the i-th key names the i-th value, so adding to one list
        // without the other at the same position shifts every later pair. Both hold 15 entries
        // here.
        ArrayList<String> k = new ArrayList<>();
        ArrayList<String> v = new ArrayList<>();
        v.add(getString(R.string.domain_name));
        v.add("finoprocess");
        v.add(Mcode);
        v.add(DevId);
        v.add(CbsIp);
        v.add(aadharno);
        v.add(bank);
        v.add(bankiin);
        // lat and lon are read straight from the Intent at send time rather than from stored
        // fields.
        v.add(getIntent().getStringExtra("lat"));
        v.add(getIntent().getStringExtra("lon"));
        v.add(pmobile);
        v.add(pname);
        v.add(tamount);
        v.add(devicedata);
        v.add(devicename);

        k.add("url");
        k.add("OPERATIONNAME");
        k.add("mcode");
        k.add("deviceid");
        k.add("loginip");
        k.add("aadhar");
        k.add("bankname");
        k.add("bankiin");
        k.add("lat");
        k.add("lon");
        k.add("mobile");
        k.add("customername");
        k.add("amount");
        k.add("devicedata");
        k.add("devicename1");

        // The reply is waited for with get(), which blocks, so it runs on a new thread to keep the
        // UI thread free.
        new Thread() {
            @Override
            public void run() {
                final GetResponce cs = new GetResponce(ctx, k, v);
                try {
                    final String response = cs.execute().get().toString();

                    JSONObject jobj = new JSONObject(response);
                    // Only element 0 of "fino_tran" is used; a missing array or an empty one
                    // throws JSONException and ends in the toast at the JSONException handler.
                    jobj = jobj.getJSONArray("fino_tran").getJSONObject(0);
                    // A substring test, so "1", "10" or "21" all take the success branch, while
                    // "0" or "2" do not.
                    if (jobj.getString("ResponseCode").contains("1")) {
                        // getString fields must be present, or JSONException skips the report and
                        // shows a toast; optString fields fall back to "". The locals aadharno and
                        // bankname hide the field and the view of the same names.
                        String statuscode = jobj.optString("statuscode");
                        String status = jobj.getString("Status");
                        String amounttxn = jobj.getString("Amount");
                        String aadharno = jobj.getString("AdhaarNo");
                        String bankname = jobj.getString("BankName");
                        String account_no = jobj.optString("account_no");
                        String txn_mode = jobj.optString("txn_mode");
                        String bankrrn = jobj.getString("RRN");
                        String balance = jobj.getString("AvailableBalance");
                        String datetime = jobj.getString("TxnDate");
                        String status1 = jobj.optString("message");
                        String ClientTxnId = jobj.optString("ClientTransactionID");


                        // The report screen gets these values under extra names that differ from
                        // the JSON keys, for example RRN becomes bankrrn and message becomes
                        // status1.
                        Intent intent = new Intent(AadharPayConfirmation.this, AadharPayReport.class);

                        intent.putExtra("statuscode", statuscode);
                        intent.putExtra("status", status);
                        intent.putExtra("amounttxn", amounttxn);
                        intent.putExtra("aadhar", aadharno);
                        intent.putExtra("bankname", bankname);
                        intent.putExtra("account_no", account_no);
                        intent.putExtra("txn_mode", txn_mode);
                        intent.putExtra("bankrrn", bankrrn);
                        intent.putExtra("balance", balance);
                        intent.putExtra("status1", status1);
                        intent.putExtra("datetime", datetime);
                        intent.putExtra("ClientTxnId", ClientTxnId);

                        startActivity(intent);
                        finish();
                        dialog.dismiss();

                    } else {

                        // On a failure code the dialog closes first; ResponseStatus is read with
                        // getString, so a failure reply without it ends in the JSONException toast
                        // instead of the report.
                        dialog.dismiss();
                        if (jobj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            // This screen is not finished here, so it stays on the back stack
                            // beneath Login.
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            // Every field uses optString here, so missing fields become "" and the
                            // report still opens to show the failure.
                            String statuscode = jobj.optString("statuscode");
                            String status = jobj.optString("Status");
                            String amounttxn = jobj.optString("Amount");
                            String aadharno = jobj.optString("AdhaarNo");
                            String bankname = jobj.optString("BankName");
                            String account_no = jobj.optString("account_no");
                            String txn_mode = jobj.optString("txn_mode");
                            String bankrrn = jobj.optString("RRN");
                            String balance = jobj.optString("AvailableBalance");
                            String datetime = jobj.optString("TxnDate");
                            String status1 = jobj.optString("message");
                            String ClientTxnId = jobj.optString("ClientTransactionID");

                            Intent intent = new Intent(AadharPayConfirmation.this, AadharPayReport.class);

                            intent.putExtra("statuscode", statuscode);
                            intent.putExtra("amounttxn", amounttxn);
                            intent.putExtra("aadhar", aadharno);
                            intent.putExtra("bankname", bankname);
                            intent.putExtra("account_no", account_no);
                            intent.putExtra("txn_mode", txn_mode);
                            intent.putExtra("bankrrn", bankrrn);
                            intent.putExtra("balance", balance);
                            intent.putExtra("datetime", datetime);
                            intent.putExtra("status", status);
                            intent.putExtra("status1", status1);
                            intent.putExtra("ClientTxnId", ClientTxnId);


                            startActivity(intent);
                            finish();

                        }


                    }


                } catch (InterruptedException e) {
                    // Each handler closes the dialog and shows a short toast; showToast drops the
                    // leading word, so "Toast InterruptedException" shows " InterruptedException".
                    // The confirm button stays disabled.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    showToast("Toast JSONException");
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Same request and reply handling as RequestAepsWithdraw, with one more pair, isaadharpay=1,
     * and one extra case: a success code whose Status mentions failure is shown on this screen
     * instead of opening the report.
     */
    private void RequestBalanceEnq() {
        dialog.show();
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String CbsIp = sharedPreferences.getString("devip", "").toString();
        String DevId = sharedPreferences.getString("devid", "").toString();
        String Mcode = sharedPreferences.getString("mcode", "").toString();

        ArrayList<String> k = new ArrayList<>();
        ArrayList<String> v = new ArrayList<>();
        v.add(getString(R.string.domain_name));
        v.add("finoprocess");
        v.add(Mcode);
        v.add(DevId);
        v.add(CbsIp);
        v.add(aadharno);
        v.add(bank);
        v.add(bankiin);
        v.add(getIntent().getStringExtra("lat"));
        v.add(getIntent().getStringExtra("lon"));
        v.add(pmobile);
        v.add(pname);
        v.add(tamount);
        v.add(devicedata);
        v.add(devicename);
        // Appended last in both lists so that it pairs with "isaadharpay" and leaves the earlier
        // pairs in place.
        v.add("1");

        k.add("url");
        k.add("OPERATIONNAME");
        k.add("mcode");
        k.add("deviceid");
        k.add("loginip");
        k.add("aadhar");
        k.add("bankname");
        k.add("bankiin");
        k.add("lat");
        k.add("lon");
        k.add("mobile");
        k.add("customername");
        k.add("amount");
        k.add("devicedata");
        k.add("devicename1");
        k.add("isaadharpay");

        new Thread() {
            @Override
            public void run() {
                final GetResponce cs = new GetResponce(ctx, k, v);
                try {
                    final String response = cs.execute().get().toString();

                    JSONObject jobj = new JSONObject(response);
                    jobj = jobj.getJSONArray("fino_tran").getJSONObject(0);
                    if (jobj.getString("ResponseCode").contains("1")) {
                        String statuscode = jobj.optString("statuscode");
                        String status = jobj.getString("Status");
                        String amounttxn = jobj.getString("Amount");
                        String aadharno = jobj.getString("AdhaarNo");
                        String bankname = jobj.getString("BankName");
                        String account_no = jobj.optString("account_no");
                        String txn_mode = jobj.optString("txn_mode");
                        String bankrrn = jobj.getString("RRN");
                        String balance = jobj.getString("AvailableBalance");
                        String datetime = jobj.getString("TxnDate");
                        String status1 = jobj.optString("message");
                        String ClientTxnId = jobj.optString("ClientTransactionID");

                        // Lowercased first, so "Transaction FAILED" or "failed" both match; the
                        // reply's message is then shown inline and this activity stays open.
                        if (status.toLowerCase().contains("failed")) {

                            showErrorBox(status1);

                        } else {

                            Intent intent = new Intent(AadharPayConfirmation.this, AadharPayReport.class);

                            intent.putExtra("statuscode", statuscode);
                            intent.putExtra("status", status);
                            intent.putExtra("amounttxn", amounttxn);
                            intent.putExtra("aadhar", aadharno);
                            intent.putExtra("bankname", bankname);
                            intent.putExtra("account_no", account_no);
                            intent.putExtra("txn_mode", txn_mode);
                            intent.putExtra("bankrrn", bankrrn);
                            intent.putExtra("balance", balance);
                            intent.putExtra("status1", status1);
                            intent.putExtra("datetime", datetime);
                            intent.putExtra("ClientTxnId", ClientTxnId);

                            startActivity(intent);
                            finish();
                        }
                        // Runs after either branch above, so the dialog closes both when the
                        // report opens and when the inline error is shown.
                        dialog.dismiss();

                    } else {
                        dialog.dismiss();
                        if (jobj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            //error
                            String statuscode = jobj.optString("statuscode");
                            // Unlike the success path, Status is read with optString here, so a
                            // missing value becomes "" and does not throw.
                            String status = jobj.optString("Status");
                            String txn_mode = jobj.optString("txn_mode");
                            String datetime = jobj.optString("TxnDate");
                            String amounttxn = jobj.optString("Amount");
                            String aadharno = jobj.optString("AdhaarNo");
                            String bankname = jobj.optString("BankName");
                            String account_no = jobj.optString("account_no");
                            String bankrrn = jobj.optString("RRN");
                            String balance = jobj.optString("AvailableBalance");
                            String status1 = jobj.optString("message");
                            String ClientTxnId = jobj.optString("ClientTransactionID");

                            Intent intent = new Intent(AadharPayConfirmation.this, AadharPayReport.class);

                            intent.putExtra("statuscode", statuscode);
                            intent.putExtra("amounttxn", amounttxn);
                            intent.putExtra("aadhar", aadharno);
                            intent.putExtra("bankname", bankname);
                            intent.putExtra("account_no", account_no);
                            intent.putExtra("txn_mode", txn_mode);
                            intent.putExtra("bankrrn", bankrrn);
                            intent.putExtra("balance", balance);
                            intent.putExtra("datetime", datetime);
                            intent.putExtra("status", status);
                            intent.putExtra("status1", status1);
                            intent.putExtra("ClientTxnId", ClientTxnId);


                            startActivity(intent);
                            finish();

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
                    showToast("Toast JSONException");
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Called from the worker thread, so all view changes are posted with runOnUiThread. It hides
     * confirm and shows the message with back and home buttons in its place.
     */
    public void showErrorBox(final String msgg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                errormsg.setVisibility(View.VISIBLE);
                errormsg.setText(msgg);
                confirm.setVisibility(View.GONE);
                linear1.setVisibility(View.VISIBLE);
                back.setVisibility(View.VISIBLE);
                home.setVisibility(View.VISIBLE);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears the entry form through AadharPayMain's static views before
                        // closing, so the form is empty when it shows again; the bank spinner
                        // returns to index 0. This relies on those static fields still pointing at
                        // live views.
                        AadharPayMain.aadhanrnew.setText("");
                        AadharPayMain.bankspinner.setSelection(0);
                        AadharPayMain.terms.setChecked(false);
                        AadharPayMain.name.setText("");
                        AadharPayMain.mobile.setText("");
                        AadharPayMain.amount.setText("");
                        finish();
                    }
                });
            }

        });
    }

    /**
     * Any message containing "Toast" is shown as a toast with the text from its first space
     * onward, leading space kept; any other message goes only to the log under the tag "result".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    String t = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, t, Toast.LENGTH_SHORT).show();
                } else
                    Log.d("result", toast);
            }

        });
    }


    /**
     * Handles the up arrow enabled in onCreate by closing this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

}
