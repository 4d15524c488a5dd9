/*
 * Displays the eKYC details from the starting intent and, on Submit, posts them from a worker
 * thread. Any reply that parses and carries ResponseStatus moves to the receipt with that status,
 * the Aadhaar number and the local time of the reply; an unreadable reply returns a message and
 * closes this screen and the dashboard. The back key asks before cancelling, and a yes also closes
 * both screens with a cancel message.
 */
package com.studio.eKYC;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.studio.eKYC.LibraryUtility.GetResponce;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Shows the eKYC details and the capturing device before they are sent (extras from
 * AadharScan_eKYC: name, mobile, aadharno, panno, lat, lon, token, agentid, pkid, fptxnid, the PID
 * XML as devicedata, selecteddevicename and the device serial as devicename). Submit posts op
 * ekyc_submit and opens TransactionStatus_eKYC with the reply's ResponseStatus as the status; that
 * screen returns it to the app as "value".
 */
public class Confirmation_eKYC extends AppCompatActivity {
    /**
     * ctx is this screen, used for the dialog and the request.
     */
    Context ctx = this;
    private Dialog dialog;
    TextView name, aadharno, mobile, panno, devicename;
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation_ekyc);
        getSupportActionBar().setTitle("Confirm eKYC");
        // The spinner cannot be dismissed by the user, so it stays until the worker thread
        // dismisses it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog_Library);
        dialog.setContentView(R.layout.customlibraryspinner);
        dialog.setCancelable(false);

        name = findViewById(R.id.name);
        aadharno = findViewById(R.id.aadharno);
        mobile = findViewById(R.id.mobile);
        panno = findViewById(R.id.panno);
        devicename = findViewById(R.id.devicename);
        submit = findViewById(R.id.submit);

        name.setText(getIntent().getStringExtra("name"));
        aadharno.setText(getIntent().getStringExtra("aadharno"));
        mobile.setText(getIntent().getStringExtra("mobile"));
        panno.setText(getIntent().getStringExtra("panno"));
        devicename.setText(getIntent().getStringExtra("selecteddevicename"));

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitKyc();
            }
        });
    }

    private void submitKyc() {
        dialog.show();
        // key and data are parallel lists of 15 entries each: key at index i names data at index
        // i, so a field must go into both at the same position.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.ekyc_domain_library));
        data.add("ekyc_submit");
        data.add(getIntent().getStringExtra("token"));
        data.add(getIntent().getStringExtra("aadharno"));
        data.add(getIntent().getStringExtra("panno"));
        data.add(getIntent().getStringExtra("name"));
        data.add(getIntent().getStringExtra("mobile"));
        data.add(getIntent().getStringExtra("lat"));
        data.add(getIntent().getStringExtra("lon"));
        data.add(getIntent().getStringExtra("agentid"));
        data.add(getIntent().getStringExtra("pkid"));
        data.add(getIntent().getStringExtra("fptxnid"));
        // Extra and request names differ here: selecteddevicename is sent as devicename, and the
        // devicename extra, the device serial, is sent as deviceserial.
        data.add(getIntent().getStringExtra("selecteddevicename"));
        data.add(getIntent().getStringExtra("devicename"));
        data.add(getIntent().getStringExtra("devicedata"));
        key.add("url");
        key.add("action");
        key.add("Token");
        key.add("aadhar");
        key.add("pan");
        key.add("name");
        key.add("mobile");
        key.add("lat");
        key.add("lon");
        key.add("agentid");
        key.add("pkid");
        key.add("fptxnid");
        key.add("devicename");
        key.add("deviceserial");
        key.add("pidData");

        // Runs off the main thread because get() waits for GetResponce to finish and return the
        // reply text.
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = new GetResponce(ctx, key, data).execute().get();
                    JSONObject jsonObject = new JSONObject(result);
                    dialog.dismiss();
                    // The receipt's time is the device clock when the reply arrived, day first
                    // with a 24-hour clock, formatted in the default locale.
                    String timeStamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                    // Success and refusal both end on the receipt, which shows the status.
                    startActivity(new Intent(Confirmation_eKYC.this, TransactionStatus_eKYC.class)
                            .putExtra("status", jsonObject.getString("ResponseStatus"))
                            .putExtra("aadhar", getIntent().getStringExtra("aadharno"))
                            .putExtra("datetime", timeStamp)
                            .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                    // FLAG_ACTIVITY_FORWARD_RESULT hands this screen's result to the receipt,
                    // which then answers the screen that started this one; this screen closes so
                    // back does not return here.
                    finish();
                } catch (InterruptedException | ExecutionException e) {
                    dialog.dismiss();
                    Log.e("Error", e.toString());
                } catch (JSONException e) {
                    dialog.dismiss();
                    Log.e("Error", e.toString());
                    returnValue("Something Went Wrong!!");
                }
            }
        }.start();
    }

    /**
     * Returns value as RESULT_OK on the starting intent, finishes the dashboard instance in
     * DashBoard_eKYC.fa when one is set, then finishes this screen.
     */
    void returnValue(String value) {
        Intent returnIntent = getIntent();
        returnIntent.putExtra("value", value);
        setResult(RESULT_OK, returnIntent);
        if (DashBoard_eKYC.fa != null) {
            DashBoard_eKYC.fa.finish();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: YES cancels through returnValue, and NO, having no listener,
        // only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Confirm Exit?")
                .setMessage("Are you sure you want to go back and close the Application ? \n\n Click Yes to Confirm and No to Stay.")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        returnValue("Process Cancelled by User");
                    }
                })
                .setNegativeButton("NO", null)
                .setIcon(R.drawable.confirmalert_lib).show();
    }
}
