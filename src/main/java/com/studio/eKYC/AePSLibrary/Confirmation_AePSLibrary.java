/*
 * Displays the withdrawal's details from the starting intent and, on Submit, posts them from a
 * worker thread and branches on the JSON reply. A success code with a failed status shows a toast
 * and keeps the screen; another success opens the receipt and hands this screen's result on to it;
 * a refusal or unreadable reply returns a message and closes this screen and the dashboard. The
 * spinner dialog covers the request and is dismissed on every outcome.
 */
package com.studio.eKYC.AePSLibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.studio.eKYC.LibraryUtility.GetResponce;
import com.studio.eKYC.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Confirms a withdrawal before it is sent (extras from DashBoard_AePSLibrary: aadharno, bankname,
 * bankiin, name, mobile, amount, the PID XML as devicedata, lat, lon, token, selecteddevicename,
 * devicename). Confirm posts op bank_txn with servicetype CW, like the dashboard's own
 * withdrawal, and opens TransactionStatus_AePSLibrary; a refusal returns value=ResponseStatus.
 */
public class Confirmation_AePSLibrary extends AppCompatActivity {
    /**
     * ctx is this screen, used for the dialog, the request and the toasts.
     */
    Context ctx = this;
    private Dialog dialog;
    TextView aadharno, bankname, mobile, amount, devicename;
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation_aepslibrary);
        getSupportActionBar().setTitle("Confirm Withdrawal");
        // The spinner cannot be dismissed by the user, so it stays until the worker thread
        // dismisses it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog_Library);
        dialog.setContentView(R.layout.customlibraryspinner);
        dialog.setCancelable(false);

        aadharno = findViewById(R.id.aadharno);
        bankname = findViewById(R.id.bankname);
        mobile = findViewById(R.id.mobile);
        amount = findViewById(R.id.amount);
        devicename = findViewById(R.id.devicename);
        submit = findViewById(R.id.submit);

        aadharno.setText(getIntent().getStringExtra("aadharno"));
        bankname.setText(getIntent().getStringExtra("bankname"));
        mobile.setText(getIntent().getStringExtra("mobile"));
        // The rupee string resource follows the amount text, so 500 reads as 500 then that suffix.
        amount.setText(getIntent().getStringExtra("amount") + getString(R.string.rs));
        devicename.setText(getIntent().getStringExtra("selecteddevicename"));

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestWithdraw();
            }
        });
    }

    private void requestWithdraw() {
        dialog.show();
        // key and data are parallel lists: key at index i names data at index i, so both hold 13
        // entries and a new field must go into both at the same position.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.domain_second_library));
        data.add("bank_txn");
        data.add(getIntent().getStringExtra("token"));
        data.add(getIntent().getStringExtra("aadharno"));
        data.add(getIntent().getStringExtra("bankname"));
        data.add(getIntent().getStringExtra("bankiin"));
        data.add(getIntent().getStringExtra("lat"));
        data.add(getIntent().getStringExtra("lon"));
        data.add(getIntent().getStringExtra("mobile"));
        data.add(getIntent().getStringExtra("name"));
        data.add(getIntent().getStringExtra("amount"));
        // CW is fixed as the service type, so this screen only sends withdrawals.
        data.add("CW");
        data.add(getIntent().getStringExtra("devicedata"));
        key.add("url");
        key.add("action");
        key.add("Token");
        key.add("aadhar");
        key.add("bankname");
        key.add("bankiin");
        key.add("lat");
        key.add("lon");
        key.add("mobile");
        key.add("customername");
        key.add("amount");
        key.add("servicetype");
        key.add("pidData");

        // The request runs off the main thread because get() waits for GetResponce to finish and
        // return the reply text.
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = new GetResponce(ctx, key, data).execute().get();
                    JSONObject jsonObject = new JSONObject(result);
                    dialog.dismiss();
                    // getString throws JSONException when ResponseCode is missing; a code such as
                    // "1" counts as success and "0" as a refusal.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        final String status = jsonObject.optString("Status");
                        // Status is matched case-insensitively: "Transaction FAILED" only shows a
                        // toast and leaves the screen open for another try, while a missing
                        // Status, read as an empty string, goes on to the receipt.
                        if (status.toLowerCase().contains("failed")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(ctx, status, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // FLAG_ACTIVITY_FORWARD_RESULT passes this screen's pending result to
                            // the receipt, so what the receipt returns reaches the screen that
                            // started this one; each receipt field comes from the reply through
                            // optString and is blank when absent.
                            startActivity(new Intent(Confirmation_AePSLibrary.this, TransactionStatus_AePSLibrary.class)
                                    .putExtra("status", status)
                                    .putExtra("amounttxn", jsonObject.optString("Amount"))
                                    .putExtra("aadhar", jsonObject.optString("Aadhar"))
                                    .putExtra("bankname", jsonObject.optString("Bank"))
                                    .putExtra("account_no", jsonObject.optString("account_no"))
                                    .putExtra("txn_mode", jsonObject.optString("TxType"))
                                    .putExtra("bankrrn", jsonObject.optString("RRN"))
                                    .putExtra("balance", jsonObject.optString("Balance"))
                                    .putExtra("status1", jsonObject.optString("ResponseStatus"))
                                    .putExtra("datetime", jsonObject.optString("TxnDate"))
                                    .putExtra("ClientTxnId", jsonObject.optString("TransactionID"))
                                    .putExtra("type", "withdraw")
                                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                            // This screen closes so the back key on the receipt does not return to
                            // it.
                            finish();
                        }
                    } else {
                        returnValue(jsonObject.getString("ResponseStatus"));
                    }
                } catch (InterruptedException | ExecutionException e) {
                    dialog.dismiss();
                    Log.e("Error", e.toString());
                } catch (JSONException e) {
                    dialog.dismiss();
                    returnValue("Something Went Wrong!!");
                }
            }
        }.start();
    }

    /**
     * Sets RESULT_OK with value on the starting intent, finishes the dashboard instance held in
     * DashBoard_AePSLibrary.fa when one is set, then finishes this screen.
     */
    void returnValue(String value) {
        Intent returnIntent = getIntent();
        returnIntent.putExtra("value", value);
        setResult(RESULT_OK, returnIntent);
        if (DashBoard_AePSLibrary.fa != null) {
            DashBoard_AePSLibrary.fa.finish();
        }
        finish();
    }
}
