/*
 * Shows an AePS request for confirmation, sends it, and routes the reply. onCreate copies the
 * customer, bank, device and type details from the launching intent into the summary views, and
 * shows the amount row only for a withdrawal. Pressing confirm calls the withdraw or balance
 * routine by type and disables the button. Each routine builds matching key and value lists, posts
 * them through GetResponce on a worker thread, and reads the first fino_tran record. Depending on
 * the reply, the screen opens AepsReportFino and finishes, shows an inline error panel, opens
 * Login, or dismisses the spinner with a toast or stack trace.
 */
package com.TelnoNix.FinoAePS;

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

public class AepsConfirmationFino extends AppCompatActivity {

    /**
     * The activity itself, used as the Context for the dialog, GetResponce, toasts and intents,
     * including from the worker threads.
     */
    Context ctx = this;
    /**
     * Modal spinner shown while a request runs; it cannot be cancelled by the user, so the worker
     * threads dismiss it on their success, failure and exception branches.
     */
    private Dialog dialog;
    /**
     * These six views are assigned by ButterKnife.bind in onCreate; the layout views declared
     * further down are looked up with findViewById instead.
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
     * Values copied from the launching intent in onCreate and reused when the request is built;
     * type chooses between the withdraw and balancecheck paths.
     */
    String aadharno, bank, pname, pmobile, tamount, type;
    LinearLayout amountlay;
    TextView errormsg;
    LinearLayout linear1;
    Button back, home;
    String devicedata, devicename,bankiin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_confirmation);

        // Must come after setContentView so the bound ids resolve inside the inflated layout.
        ButterKnife.bind(this);
        // Assumes the activity theme supplies an action bar; the up arrow is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Confirm Request");

        // Built once here and reused by both request routines; it is shown at the start of a
        // request.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        amountlay = (LinearLayout) findViewById(R.id.amountlay);
        errormsg = (TextView) findViewById(R.id.errormsg);
        linear1 = (LinearLayout) findViewById(R.id.linear1);
        back = (Button) findViewById(R.id.back);
        home = (Button) findViewById(R.id.home);

        // lat and lon are not stored in fields; both request routines read them from the intent
        // when building the data list.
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


        // type must be non-null here. compareToIgnoreCase returning 0 means case-insensitive
        // equality, so "Withdraw" also matches. Any other value leaves the amount row at its
        // layout default, and confirm then does nothing.
        if (type.compareToIgnoreCase("withdraw") == 0) {
            amountlay.setVisibility(View.VISIBLE);
            amount.setText(getIntent().getStringExtra("amount"));

        } else if (type.compareToIgnoreCase("balancecheck") == 0) {
            amountlay.setVisibility(View.GONE);


        }

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request runs on its own thread, so the button is disabled at once and a
                // second tap cannot send a duplicate. Nothing in this class re-enables it, so
                // after a failed request the screen has to be reopened.
                if (type.compareToIgnoreCase("withdraw") == 0) {
                    RequestAepsWithdraw();
                    confirm.setEnabled(false);
                    confirm.setClickable(false);

                } else if (type.compareToIgnoreCase("balancecheck") == 0) {
                    RequestBalanceEnq();
                    confirm.setEnabled(false);
                    confirm.setClickable(false);

                }

            }
        });

    }

    /**
     * Sends a cash withdrawal for the entered amount and handles the reply on a background thread.
     * It shares its request layout and reply handling with RequestBalanceEnq.
     */
    private void RequestAepsWithdraw() {
        dialog.show();
        // Login values saved in shared preferences; a missing key yields an empty string rather
        // than null.
        SharedPreferences s2 = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String api_ip = s2.getString("devip", "").toString();
        String did = s2.getString("devid", "").toString();
        String mcode = s2.getString("mcode", "").toString();
        // key and data are filled in the same order, so each key sits at the same index as its
        // value. Both lists end up with 15 entries, and inserting or moving an entry in only one
        // list shifts every later pair.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        // Index 0 pairs "url" with the domain_name resource, and index 1 pairs "OPERATIONNAME"
        // with "finoprocess".
        data.add(getString(R.string.domain_name));
        data.add("finoprocess");


        data.add(mcode);
        data.add(did);
        data.add(api_ip);

        data.add(aadharno);
        data.add(bank);


        data.add(bankiin);
        data.add(getIntent().getStringExtra("lat"));
        data.add(getIntent().getStringExtra("lon"));
        data.add(pmobile);
        data.add(pname);


        // The amount comes from the intent as entered; it is sent as a string without parsing or
        // range checks.
        data.add(tamount);
        data.add(devicedata);

        data.add(devicename);


        // Key order mirrors the data list above: url, operation, the three login values, customer
        // and bank details, location, contact, amount, and the two device fields.
        key.add("url");
        key.add("OPERATIONNAME");


        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");


        key.add("aadhar");
        key.add("bankname");

        key.add("bankiin");
        key.add("lat");
        key.add("lon");
        key.add("mobile");
        key.add("customername");

        key.add("amount");
        key.add("devicedata");

        key.add("devicename1");

        // The network wait runs off the UI thread; UI changes from here go through showToast or
        // showErrorBox, which post to the UI thread.
        Thread countThread = new Thread() {
            @Override
            public void run() {

                GetResponce respnce = new GetResponce(ctx, key, data);
                try {
                    // get() blocks this worker until GetResponce finishes, and toString turns its
                    // result into the JSON text parsed below.
                    String result = respnce.execute().get().toString();
                    JSONObject object = new JSONObject(result);
                    // Only the first element of fino_tran is read. A missing or empty array raises
                    // JSONException, which dismisses the spinner, shows a toast and leaves confirm
                    // disabled.
                    JSONObject ob = object.getJSONArray("fino_tran").getJSONObject(0);


                    String resultresponse = ob.getString("ResponseCode");

                    // The match is a substring test, so codes such as "1", "10" or "01" all take
                    // the success branch, while "0" or "2" take the else branch.
                    if (resultresponse.contains("1")) {

                        // Fields read with getString are required, and a missing one throws
                        // JSONException into the catch below. Fields read with optString fall back
                        // to an empty string.
                        String statuscode = ob.optString("statuscode");
                        String status = ob.getString("Status");
                        String amount = ob.getString("Amount");
                        String aadhar = ob.getString("AdhaarNo");
                        String bank = ob.getString("BankName");
                        String account_no = ob.optString("account_no");
                        String txn_mode = ob.optString("txn_mode");
                        String rrnbank = ob.getString("RRN");
                        String balance = ob.getString("AvailableBalance");
                        String date = ob.getString("TxnDate");
                        String status1 = ob.optString("message");
                        String clienttxnid = ob.optString("ClientTransactionID");


                        // The match is case-insensitive, so a Status of "FAILED" becomes "failed"
                        // and shows the message text inline instead of opening the report.
                        if (status.toLowerCase().contains("failed")) {
                            showErrorBox(status1);
                        } else {

                            // The report screen receives Amount as "amounttxn", RRN as "bankrrn",
                            // TxnDate as "datetime" and message as "status1", and these extra
                            // names must match what AepsReportFino reads.
                            Intent intent = new Intent(AepsConfirmationFino.this, AepsReportFino.class);
                            intent.putExtra("statuscode", statuscode);
                            intent.putExtra("status", status);
                            intent.putExtra("amounttxn", amount);
                            intent.putExtra("aadhar", aadhar);
                            intent.putExtra("bankname", bank);
                            intent.putExtra("account_no", account_no);
                            intent.putExtra("txn_mode", txn_mode);
                            intent.putExtra("bankrrn", rrnbank);
                            intent.putExtra("balance", balance);
                            intent.putExtra("status1", status1);
                            intent.putExtra("type", type);
                            intent.putExtra("datetime", date);
                            intent.putExtra("ClientTxnId", clienttxnid);
                            startActivity(intent);
                            // Finishing removes the confirmation screen, so going back from the
                            // report does not return to an already-sent request.
                            finish();
                        }
                        dialog.dismiss();

                    } else {
                        // The spinner is dismissed before ResponseStatus is read, so it is gone
                        // even if that getString throws.
                        dialog.dismiss();

                        String response = ob.getString("ResponseStatus");
                        // A reply saying the account is not active opens Login without finishing
                        // this screen, and confirm stays disabled.
                        if (response.contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, com.TelnoNix.Login.class));

                        } else {
                            // Every field uses optString on this failure path, so a reply missing
                            // any of them still reaches the report screen with empty values.
                            String statuscode = ob.optString("statuscode");
                            String status = ob.optString("Status");
                            String amount = ob.optString("Amount");
                            String aadhar = ob.optString("AdhaarNo");
                            String bank = ob.optString("BankName");
                            String account_no = ob.optString("account_no");
                            String txn_mode = ob.optString("txn_mode");
                            String rrnbank = ob.optString("RRN");
                            String balance = ob.optString("AvailableBalance");
                            String date = ob.optString("TxnDate");
                            String status1 = ob.optString("message");
                            String clienttxnid = ob.optString("ClientTransactionID");


                            Intent intent = new Intent(AepsConfirmationFino.this, AepsReportFino.class);
                            intent.putExtra("statuscode", statuscode);
                            intent.putExtra("amounttxn", amount);
                            intent.putExtra("aadhar", aadhar);
                            intent.putExtra("bankname", bank);
                            intent.putExtra("account_no", account_no);
                            intent.putExtra("txn_mode", txn_mode);
                            intent.putExtra("type", type);
                            intent.putExtra("bankrrn", rrnbank);
                            intent.putExtra("balance", balance);
                            intent.putExtra("datetime", date);
                            intent.putExtra("status", status);
                            intent.putExtra("status1", status1);
                            intent.putExtra("ClientTxnId", clienttxnid);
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
                    e.printStackTrace();
                    showToast("Toast JSONException");
                }
            }
        };
        countThread.start();


    }

    /**
     * Same request as RequestAepsWithdraw except that the amount value is fixed at "0"; the keys,
     * worker thread and reply routing match.
     */
    private void RequestBalanceEnq() {
        dialog.show();
        SharedPreferences s2 = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String api_ip = s2.getString("devip", "").toString();
        String did = s2.getString("devid", "").toString();
        String mcode = s2.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        data.add(getString(R.string.domain_name));
        data.add("finoprocess");


        data.add(mcode);
        data.add(did);
        data.add(api_ip);

        data.add(aadharno);
        data.add(bank);


        data.add(bankiin);
        data.add(getIntent().getStringExtra("lat"));
        data.add(getIntent().getStringExtra("lon"));
        data.add(pmobile);
        data.add(pname);


        // Balance checks always send amount "0" under the "amount" key, whatever the intent
        // carried.
        data.add("0");
        data.add(devicedata);

        data.add(devicename);


        key.add("url");
        key.add("OPERATIONNAME");


        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");


        key.add("aadhar");
        key.add("bankname");

        key.add("bankiin");
        key.add("lat");
        key.add("lon");
        key.add("mobile");
        key.add("customername");

        key.add("amount");
        key.add("devicedata");

        key.add("devicename1");

        Thread countThread = new Thread() {
            @Override
            public void run() {

                GetResponce respnce = new GetResponce(ctx, key, data);
                try {
                    String result = respnce.execute().get().toString();
                    JSONObject object = new JSONObject(result);
                    // The same first-record read as the withdrawal, but on this path a
                    // JSONException only dismisses the spinner and prints a stack trace, with no
                    // toast.
                    JSONObject ob = object.getJSONArray("fino_tran").getJSONObject(0);


                    String resultresponse = ob.getString("ResponseCode");

                    if (resultresponse.contains("1")) {

                        String statuscode = ob.optString("statuscode");
                        String status = ob.getString("Status");
                        String amount = ob.getString("Amount");
                        String aadhar = ob.getString("AdhaarNo");
                        String bank = ob.getString("BankName");
                        String account_no = ob.optString("account_no");
                        String txn_mode = ob.optString("txn_mode");
                        String rrnbank = ob.getString("RRN");
                        String balance = ob.getString("AvailableBalance");
                        String date = ob.getString("TxnDate");
                        String status1 = ob.optString("message");
                        String clienttxnid = ob.optString("ClientTransactionID");


                        if (status.toLowerCase().contains("failed")) {
                            showErrorBox(status1);
                        } else {
                            Intent intent = new Intent(AepsConfirmationFino.this, AepsReportFino.class);
                            intent.putExtra("statuscode", statuscode);
                            intent.putExtra("status", status);
                            intent.putExtra("amounttxn", amount);
                            intent.putExtra("aadhar", aadhar);
                            intent.putExtra("bankname", bank);
                            intent.putExtra("type", type);
                            intent.putExtra("account_no", account_no);
                            intent.putExtra("txn_mode", txn_mode);
                            intent.putExtra("bankrrn", rrnbank);
                            intent.putExtra("balance", balance);
                            intent.putExtra("status1", status1);
                            intent.putExtra("datetime", date);
                            intent.putExtra("ClientTxnId", clienttxnid);
                            startActivity(intent);
                            finish();
                        }
                        dialog.dismiss();

                    } else {
                        dialog.dismiss();

                        String response = ob.getString("ResponseStatus");
                        if (response.contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));

                        } else {
                            // Unlike the withdrawal failure path, statuscode and Status use
                            // getString here, so if either is missing the reply goes to the
                            // JSONException catch instead of the report screen.
                            String statuscode = ob.getString("statuscode");
                            String status = ob.getString("Status");
                            String txn_mode = ob.optString("txn_mode");
                            String date = ob.optString("TxnDate");
                            String amount = ob.optString("Amount");
                            String aadhar = ob.optString("AdhaarNo");
                            String bank = ob.optString("BankName");
                            String account_no = ob.optString("account_no");
                            String rrnbank = ob.optString("RRN");
                            String balance = ob.optString("AvailableBalance");
                            String status1 = ob.optString("message");
                            String clienttxnid = ob.optString("ClientTransactionID");


                            Intent intent = new Intent(AepsConfirmationFino.this, AepsReportFino.class);
                            intent.putExtra("statuscode", statuscode);
                            intent.putExtra("amounttxn", amount);
                            intent.putExtra("aadhar", aadhar);
                            intent.putExtra("bankname", bank);
                            intent.putExtra("account_no", account_no);

                            intent.putExtra("txn_mode", txn_mode);
                            intent.putExtra("bankrrn", rrnbank);
                            intent.putExtra("balance", balance);
                            intent.putExtra("datetime", date);
                            intent.putExtra("type", type);
                            intent.putExtra("status", status);
                            intent.putExtra("status1", status1);
                            intent.putExtra("ClientTxnId", clienttxnid);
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
                    e.printStackTrace();
                }
            }
        };
        countThread.start();


    }

    /**
     * Posts to the UI thread, so it can be called from the worker threads.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only messages that contain "Toast" are shown to the user; any other text goes to
                // the debug log under the "result" tag.
                if (toast.contains("Toast")) {
                    // Keeps everything from the first space on, so "Toast JSONException" is shown
                    // as " JSONException", including the leading space. A message containing
                    // "Toast" but no space would make indexOf return -1 and substring throw.
                    String data = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, data, Toast.LENGTH_SHORT).show();
                } else
                    Log.d("result", toast);
            }
        });

    }


    /**
     * Replaces the confirm button with the error message and back/home buttons on the UI thread.
     * Only the two success branches call it, when Status contains "failed".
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

                // Back closes only this screen and leaves the data entered on the main form in
                // place.
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Home first clears the main form through AepsMainFino's static view fields and
                // then closes this screen.
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These static fields must still point at live views of the main form when
                        // this runs.
                        AepsMainFino.aadhanrnew.setText("");
                        AepsMainFino.bankspinner.setSelection(0);
                        AepsMainFino.terms.setChecked(false);
                        AepsMainFino.name.setText("");

                        AepsMainFino.mobile.setText("");
                        AepsMainFino.amount.setText("");
                        finish();
                    }
                });
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action-bar up arrow, enabled in onCreate, closes the screen the same way as back.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
