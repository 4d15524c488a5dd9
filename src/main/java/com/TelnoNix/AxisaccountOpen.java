/*
 * Shows the logged-in member's stored profile and a service-charge notice, checks the refer-by
 * field and the terms box, then posts an account-submit request. onCreate fills the views from the
 * login preferences and the "amount" intent extra, and wires the submit button. callSubmitAPI
 * builds parallel key and data lists and runs GetResponce on a worker thread that waits for its
 * reply. That thread parses the reply, and its outcome reaches the screen only through showToast,
 * which hops to the UI thread. The spinner dialog is shown before the request and dismissed on
 * each handled path.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class AxisaccountOpen extends AppCompatActivity {
    TextView amttext,memberid, membername, mobile, emailid;
    private Dialog dialog;
    EditText referby;
    SharedPreferences settings;
    /**
     * Profile values are read once in onCreate from the login preferences; a missing key gives an
     * empty string.
     */
    String memberidString, memberNameString, mobileSTring, emailString;
    CheckBox terms;
    Button submit;
    Context ctx = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_axisaccount_open);

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        memberidString = settings.getString("memberid", "").toString();
        memberNameString = settings.getString("membername", "").toString();
        mobileSTring = settings.getString("mob", "").toString();
        emailString = settings.getString("emailid", "").toString();

        // A non-cancelable spinner is shown while the submit request runs, so the back key cannot
        // dismiss it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Axis Account Open");
        memberid = (TextView) findViewById(R.id.memberid);
        membername = (TextView) findViewById(R.id.membername);
        mobile = (TextView) findViewById(R.id.mobile);
        emailid = (TextView) findViewById(R.id.emailid);
        terms = (CheckBox) findViewById(R.id.terms);
        submit = (Button) findViewById(R.id.submit);
        amttext = findViewById(R.id.amttext);
        referby = findViewById(R.id.referby);

        // The charge comes from the launching intent's "amount" extra; it is display text only and
        // is not sent with the request.
        amttext.setText(getIntent().getStringExtra("amount")+" "+getString(R.string.rs)+" will be Deducted from your main wallet as Service Charge.");
        memberid.setText(memberidString);
        membername.setText(memberNameString);
        mobile.setText(mobileSTring);
        emailid.setText(emailString);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // compareToIgnoreCase with "" is zero only for an empty string, so a field holding
                // only spaces passes. Refer-by is checked first, then terms, and the request is
                // sent only when both pass.
                if(referby.getText().toString().compareToIgnoreCase("") == 0)
                {
                    Toast.makeText(AxisaccountOpen.this, "Please Enter Refer By Name", Toast.LENGTH_SHORT).show();
                }else if (!terms.isChecked()){
                    Toast.makeText(AxisaccountOpen.this, "Please Accept Terms and Conditions!", Toast.LENGTH_SHORT).show();
                }else{
                    callSubmitAPI();
                }
                }
        });

    }
    private void callSubmitAPI() {
        dialog.show();
        final SharedPreferences preferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = preferences.getString("devip", "").toString();
        String devid = preferences.getString("devid", "").toString();
        String mcode = preferences.getString("mcode", "").toString();
        // key and data are parallel: key.get(i) names data.get(i). Index 0 pairs "url" with the
        // endpoint base and index 1 selects the operation, so a new field must be appended to both
        // lists at the same position.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        data.add(getString(R.string.kyc_domain_name));
        data.add("accountsubmit");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(referby.getText().toString());
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("referby");
        System.out.println("key="+key+"data="+data);
        // get() blocks until GetResponce finishes, so the wait runs on this worker thread rather
        // than the UI thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce ob = new GetResponce(ctx, key, data);
                try {
                    String result = ob.execute().get().toString();
                    // Unless the raw reply contains the word "Toast", showToast only logs it.
                    showToast(result);
                    JSONObject jObj = new JSONObject(result);
                    // Only element 0 of the "accountsubmit" array is read; a missing key or an
                    // empty array throws JSONException, which is handled below.
                    JSONObject jResp = jObj.getJSONArray("accountsubmit").getJSONObject(0);

                    // Success is any ResponseCode containing the digit 1, e.g. "1"; the status
                    // text is shown and the screen closes.
                    if (jResp.getString("ResponseCode").contains("1")) {
                        String ResponseStatus = jResp.optString("ResponseStatus");
                        dialog.dismiss();
                        showToast("Toast " + ResponseStatus);
                        finish();
                    } else {
                        dialog.dismiss();
                        // This status is treated as a session taken by another device, so the user
                        // is sent to Login; this screen is not finished and stays beneath it.
                        if (jResp.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jResp.getString("ResponseStatus"));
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
        thread.start();
    }
    // Messages starting with "Toast" are shown to the user; anything else is only logged
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // The test is contains, so "Toast" anywhere qualifies, and the shown text
                    // starts at the first space and keeps it: "Toast Saved" displays " Saved".
                    String result = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, result, Toast.LENGTH_SHORT).show();
                } else
                    Log.d("result", toast);
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow, enabled in onCreate, closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
