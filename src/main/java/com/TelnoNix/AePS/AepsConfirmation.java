/*
 * Shows the request passed in from the capture screen and, once confirmed, posts it a single time
 * from a worker thread. The first object of the server's reply decides where the user goes: to
 * Login, to an error panel on this screen, or to the receipt. onCreate fills the fields from the
 * extras, requestTransaction builds the request, and showErrorBox and showToast move the results
 * onto the UI thread.
 */
package com.TelnoNix.AePS;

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

import com.TelnoNix.Dashboard;
import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirmation screen of the legacy AePS flow (AepsMain). It shows what AepsMain collected and, on
 * confirm, sends the withdrawal or balance check with the captured fingerprint, then opens
 * AepsReport with the result. The request is the legacy twin of Fino's "finoprocess" (as "ibank"
 * is of "finobank"): operation "iprocess" with the same fields, answered under its own name.
 */
public class AepsConfirmation extends AppCompatActivity {

    Context ctx = this;
    private Dialog dialog;
    TextView adharno, bankname, name, mobileno, amount, errormsg;
    Button confirm, back, home;
    LinearLayout amountlay, linear1;
    /**
     * Copied from the extras in onCreate, and these are the values requestTransaction sends.
     */
    String aadharno, bank, pname, pmobile, tamount, type, devicedata, devicename, bankiin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_confirmation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Confirm Request");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        adharno = findViewById(R.id.adharno);
        bankname = findViewById(R.id.bankname);
        name = findViewById(R.id.name);
        mobileno = findViewById(R.id.mobileno);
        amount = findViewById(R.id.amount);
        confirm = findViewById(R.id.confirm);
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

        adharno.setText(aadharno);
        bankname.setText(bank);
        name.setText(pname);
        mobileno.setText(pmobile);

        // A balance check carries no amount, so the amount row is hidden and "0" is sent.
        if (type.compareToIgnoreCase("withdraw") == 0) {
            amountlay.setVisibility(View.VISIBLE);
            amount.setText(tamount);
        } else if (type.compareToIgnoreCase("balancecheck") == 0) {
            amountlay.setVisibility(View.GONE);
            tamount = "0";
        }

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot send the request again.
                confirm.setEnabled(false);
                confirm.setClickable(false);
                requestTransaction();
            }
        });
    }

    /**
     * Builds two parallel lists of 15 entries each; key.get(i) names data.get(i), so an entry
     * added to one list must go to the other list at the same index.
     */
    private void requestTransaction() {
        dialog.show();
        SharedPreferences s2 = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String api_ip = s2.getString("devip", "");
        String did = s2.getString("devid", "");
        String mcode = s2.getString("mcode", "");
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        data.add(getString(R.string.domain_name));
        data.add("iprocess");
        data.add(mcode);
        data.add(did);
        data.add(api_ip);
        data.add(aadharno);
        data.add(bank);
        data.add(bankiin);
        // Read from this activity's own intent, so the caller must pass lat and lon on.
        data.add(getIntent().getStringExtra("lat"));
        data.add(getIntent().getStringExtra("lon"));
        data.add(pmobile);
        data.add(pname);
        data.add(tamount);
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

        new Thread() {
            @Override
            public void run() {
                GetResponce respnce = new GetResponce(ctx, key, data);
                try {
                    String result = respnce.execute().get().toString();
                    // Only the first object of the "iprocess" array is read. A missing array or
                    // ResponseCode throws a JSONException.
                    JSONObject ob = new JSONObject(result).getJSONArray("iprocess").getJSONObject(0);
                    dialog.dismiss();
                    // Tested in order: an inactive account (a code without "1" and that status)
                    // goes to Login; a code with "1" whose Status says failed shows the error
                    // panel; every other reply goes to the receipt. For example, code "0" with
                    // status "Insufficient balance" still opens the receipt.
                    if (!ob.getString("ResponseCode").contains("1")
                            && ob.optString("ResponseStatus").contains("Your account not active")) {
                        showToast("Toast Other Device Is Logged Please Login Again !!");
                        startActivity(new Intent(ctx, Login.class));
                    } else if (ob.getString("ResponseCode").contains("1")
                            && ob.optString("Status").toLowerCase().contains("failed")) {
                        // A success code whose status says failed stays here with the message.
                        showErrorBox(ob.optString("message"));
                    } else {
                        // optString gives "" for an absent key, so a missing receipt field shows
                        // blank and does not throw.
                        Intent intent = new Intent(AepsConfirmation.this, AepsReport.class);
                        intent.putExtra("statuscode", ob.optString("statuscode"));
                        intent.putExtra("status", ob.optString("Status"));
                        intent.putExtra("amounttxn", ob.optString("Amount"));
                        intent.putExtra("aadhar", ob.optString("AdhaarNo"));
                        intent.putExtra("bankname", ob.optString("BankName"));
                        intent.putExtra("account_no", ob.optString("account_no"));
                        intent.putExtra("txn_mode", ob.optString("txn_mode"));
                        intent.putExtra("bankrrn", ob.optString("RRN"));
                        intent.putExtra("balance", ob.optString("AvailableBalance"));
                        intent.putExtra("datetime", ob.optString("TxnDate"));
                        intent.putExtra("status1", ob.optString("message"));
                        startActivity(intent);
                        // Finished, so Back from the receipt does not come back to a request that
                        // has already been sent.
                        finish();
                    }
                } catch (InterruptedException e) {
                    // On these two paths only a toast is shown, and the confirm button stays
                    // disabled from the tap.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                    // An unreadable reply may come from a request that still went through, so the
                    // panel points the user to the report and not to another attempt.
                    showErrorBox("Unable to read the server reply. Please check your report before trying again.");
                }
            }
        }.start();
    }

    /**
     * Same filter as the capture screen: only messages containing "Toast" are shown, from the
     * first space on; other messages are logged.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
                } else
                    Log.d("result", toast);
            }
        });
    }

    /**
     * Replaces confirm with Back (this screen) and Home (Dashboard).
     */
    public void showErrorBox(final String msgg) {
        // Posted to the UI thread because the worker calls it. Confirm stays hidden, so the same
        // request cannot be sent again from here.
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
                    public void onClick(View v) {
                        finish();
                    }
                });
                home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(ctx, Dashboard.class));
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen and returns to the one that opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
