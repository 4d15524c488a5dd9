/*
 * Collects and checks the member's details, then asks the server to start an eKYC and hands off to
 * a fingerprint screen. onCreate fills the fields from the starting intent and wires Proceed. The
 * click handler checks network, name, mobile and Aadhaar in that order and calls startKyc only
 * when all of them pass. startKyc posts the form through GetResponce on a worker thread. On the
 * reply it either opens the next screen or ends this one through returnValue, and toasts from that
 * thread go through showToast, which posts them to the UI thread.
 */
package com.studio.eKYC;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.studio.eKYC.AdharUtility.model.global.Verhoeff;
import com.studio.eKYC.FinoeKYC.AadharScanFino;
import com.studio.eKYC.LibraryUtility.GetResponce;
import com.studio.eKYC.NetworkUtility.ApplicationUtilityLibrary;
import com.studio.eKYC.NetworkUtility.InternetDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * eKYC dashboard, opened by FetchLocation_eKYC with the member's details from the app (Name,
 * Mobile, aadhar, pan, Address, city, state, stateid, zip, lockkyc, token) and lat/lon. The details
 * can be corrected unless lockkyc is "1". Proceed starts the eKYC on the server (op ekyc_initiate)
 * and opens the fingerprint screen of the provider the reply names: AadharScanFino for "fino"
 * (with its transactionid), else AadharScan_eKYC (with agentid, pkid and fptxnid). Both are
 * started with FLAG_ACTIVITY_FORWARD_RESULT and this screen stays below them; the screens after it
 * finish it through fa. A refused start returns value=ResponseStatus to the app.
 */
public class DashBoard_eKYC extends AppCompatActivity {
    /**
     * Set to this screen in onCreate so later screens can reach and finish it; being static, it
     * holds the instance created most recently.
     */
    public static Activity fa;
    Context ctx = this;
    /**
     * A spinner that can't be cancelled, shown for the server call and dismissed once the reply is
     * parsed or a caught exception ends the call.
     */
    private Dialog dialog;
    EditText name, mobile, aadharno, panno, address, city, state, zip;
    Button proceed;
    /**
     * Refreshed on each Proceed click and read only within that click.
     */
    boolean checkConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_ekyc);
        getSupportActionBar().setTitle("eKYC");
        fa = this;
        dialog = new Dialog(ctx, R.style.Theme_Dialog_Library);
        dialog.setContentView(R.layout.customlibraryspinner);
        dialog.setCancelable(false);

        name = findViewById(R.id.name);
        mobile = findViewById(R.id.mobile);
        aadharno = findViewById(R.id.aadharno);
        panno = findViewById(R.id.panno);
        address = findViewById(R.id.address);
        city = findViewById(R.id.city);
        state = findViewById(R.id.state);
        zip = findViewById(R.id.zip);
        proceed = findViewById(R.id.proceed);

        // An extra missing from the intent comes back null, which leaves the field empty.
        name.setText(getIntent().getStringExtra("Name"));
        mobile.setText(getIntent().getStringExtra("Mobile"));
        aadharno.setText(getIntent().getStringExtra("aadhar"));
        panno.setText(getIntent().getStringExtra("pan"));
        address.setText(getIntent().getStringExtra("Address"));
        city.setText(getIntent().getStringExtra("city"));
        state.setText(getIntent().getStringExtra("state"));
        zip.setText(getIntent().getStringExtra("zip"));

        // A locked KYC keeps the details as the app sent them.
        if ("1".equals(getIntent().getStringExtra("lockkyc"))) {
            // Only the eight text fields are disabled; Proceed stays active, so a locked record
            // can still be submitted as it was sent.
            EditText[] fields = {name, mobile, aadharno, panno, address, city, state, zip};
            for (EditText field : fields) {
                field.setEnabled(false);
            }
        }

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/sourcesanspro_semibold.ttf");
        proceed.setTypeface(tf);

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkConnection = new ApplicationUtilityLibrary().checkConnection(DashBoard_eKYC.this);
                // The Aadhaar field may carry dashes, e.g. "1234-5678-9012"; stripping them gives
                // the 12 digits that are validated, sent and passed on.
                String aadhaarDigits = aadharno.getText().toString().replaceAll("-", "").trim();
                // The first failing check shows its message and stops; nothing is sent until every
                // check passes.
                if (!checkConnection) {
                    new InternetDialog(DashBoard_eKYC.this).getInternetStatus();
                } else if (name.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ctx, "Please Enter Name", Toast.LENGTH_SHORT).show();
                } else if (mobile.getText().toString().length() < 10) {
                    Toast.makeText(ctx, "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                } else if (aadhaarDigits.length() != 12 || !Verhoeff.validateVerhoeff(aadhaarDigits)) {
                    Toast.makeText(ctx, "Please Enter Valid Aadhaar No.", Toast.LENGTH_SHORT).show();
                } else {
                    startKyc(aadhaarDigits);
                }
            }
        });
    }

    private void startKyc(final String aadhaarDigits) {
        dialog.show();
        // key and data are parallel: entry i of key names entry i of data. Entry 0 is the URL,
        // which GetResponce uses as the address and doesn't send, so the 13 pairs after it form
        // the body; a new field needs a key and a value at the same position.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.ekyc_domain_library));
        data.add("ekyc_initiate");
        // token, stateid, lat and lon come from the intent rather than from fields, so they can't
        // be edited here.
        data.add(getIntent().getStringExtra("token"));
        data.add(aadhaarDigits);
        data.add(panno.getText().toString());
        data.add(name.getText().toString());
        data.add(mobile.getText().toString());
        data.add(address.getText().toString());
        data.add(city.getText().toString());
        data.add(state.getText().toString());
        data.add(getIntent().getStringExtra("stateid"));
        data.add(zip.getText().toString());
        data.add(getIntent().getStringExtra("lat"));
        data.add(getIntent().getStringExtra("lon"));
        key.add("url");
        key.add("action");
        key.add("Token");
        key.add("aadhar");
        key.add("pan");
        key.add("name");
        key.add("mobile");
        key.add("address");
        key.add("city");
        key.add("state");
        key.add("stateid");
        key.add("zip");
        key.add("lat");
        key.add("lon");

        // get() below blocks until the POST ends, so the call runs on its own thread instead of
        // the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = new GetResponce(ctx, key, data).execute().get();
                    // The raw reply is logged, not shown, unless it contains "Toast".
                    // GetResponce's error texts such as "Connection Error" aren't JSON, so the
                    // next line throws and the JSONException branch answers the app with
                    // "Something Went Wrong!!".
                    showToast(result);
                    JSONObject jsonObject = new JSONObject(result);
                    dialog.dismiss();
                    // Any ResponseCode containing the character 1, such as "1", is taken as
                    // accepted, while "0" goes to returnValue. A missing ResponseCode throws
                    // JSONException.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        Intent intent;
                        // optString gives "" for a missing provider, so anything but "fino", in
                        // any letter case, opens AadharScan_eKYC.
                        if (jsonObject.optString("provider").equalsIgnoreCase("fino")) {
                            // AadharScanFino reads the app's own extra names.
                            intent = new Intent(DashBoard_eKYC.this, AadharScanFino.class)
                                    .putExtras(getIntent())
                                    .putExtra("Name", name.getText().toString())
                                    .putExtra("Mobile", mobile.getText().toString())
                                    .putExtra("aadhar", aadhaarDigits)
                                    .putExtra("pan", panno.getText().toString())
                                    .putExtra("Address", address.getText().toString())
                                    .putExtra("transactionid", jsonObject.optString("transactionid"));
                        } else {
                            // This screen reads lowercase extra names. It gets the edited fields,
                            // the position, and the server's agentid, pkid and fptxnid, each of
                            // which is "" when absent.
                            intent = new Intent(DashBoard_eKYC.this, AadharScan_eKYC.class)
                                    .putExtra("name", name.getText().toString())
                                    .putExtra("mobile", mobile.getText().toString())
                                    .putExtra("aadharno", aadhaarDigits)
                                    .putExtra("panno", panno.getText().toString())
                                    .putExtra("lat", getIntent().getStringExtra("lat"))
                                    .putExtra("lon", getIntent().getStringExtra("lon"))
                                    .putExtra("token", getIntent().getStringExtra("token"))
                                    .putExtra("agentid", jsonObject.optString("agentid"))
                                    .putExtra("pkid", jsonObject.optString("pkid"))
                                    .putExtra("fptxnid", jsonObject.optString("fptxnid"));
                        }
                        // The result that the next screen sets goes to whoever started this
                        // screen; this screen isn't finished here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        startActivity(intent);
                    } else {
                        // A refused start ends this screen with the server's ResponseStatus text
                        // as value.
                        returnValue(jsonObject.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    // showToast shows this text from its first space on, so the user sees "
                    // InterruptedException"; the screen stays open for another try.
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    Log.e("Error", e.toString());
                    returnValue("Something Went Wrong!!");
                }
            }
        }.start();
    }

    /**
     * The result is the starting intent itself with "value" added, so the app gets back every
     * extra it sent alongside the outcome.
     */
    void returnValue(String value) {
        Intent returnIntent = getIntent();
        returnIntent.putExtra("value", value);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Only messages containing "Toast" are shown, from their first space on; others are logged.
     */
    public void showToast(final String toast) {
        // Called from the worker thread in startKyc, so the toast or the log entry is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back doesn't leave at once: YES ends the flow with "Process Cancelled by User", and NO
        // just closes the dialog.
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
