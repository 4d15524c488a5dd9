/*
 * Shows a saved payee, takes an amount of at least 100 and asks the server to pay it out. The
 * layout shows either the account number and IFSC rows or the UPI address row, depending on the
 * account type extra. On a valid amount, TransferMoneyAPI sends parallel key and value lists
 * through GetResponce on a worker thread and parses the JSON reply. A success clears
 * AddBankAccount's static input fields and closes this screen. An inactive-account reply opens
 * Login. showToast carries messages from the worker thread to the UI thread, showing only those
 * tagged "Toast".
 */
package com.TelnoNix.PayoutAPI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class TransferAmount extends AppCompatActivity {
    /**
     * The activity itself, used as the context for the dialog and toasts.
     */
    Context ctx = this;
    @BindView(R.id.transid)
    TextView transid;
    @BindView(R.id.accounttype)
    TextView accounttype;
    @BindView(R.id.accountno)
    TextView accountno;
    @BindView(R.id.acountnoheader)
    TextView acountnoheader;
    @BindView(R.id.ifsccode)
    TextView ifsccode;
    @BindView(R.id.ifscheader)
    TextView ifscheader;
    @BindView(R.id.upiaddress)
    TextView upiaddress;
    @BindView(R.id.upiheader)
    TextView upiheader;
    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.transfermoney)
    Button transfermoney;
    /**
     * A non-cancelable spinner dialog, shown while the transfer request is running.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_amount);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Transfer Money");
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        // The view bound as transid shows the "accountname" extra.
        transid.setText(getIntent().getStringExtra("accountname"));
        accounttype.setText(getIntent().getStringExtra("accounttype"));
        // The "accounttype" extra must be present. "UPI Account", in any case, hides the account
        // number and IFSC rows and shows the UPI row; any other value, such as "Bank Account",
        // does the opposite.
        if (getIntent().getStringExtra("accounttype").compareToIgnoreCase("UPI Account") == 0) {
            accountno.setVisibility(View.GONE);
            ifsccode.setVisibility(View.GONE);
            acountnoheader.setVisibility(View.GONE);
            ifscheader.setVisibility(View.GONE);
            upiaddress.setVisibility(View.VISIBLE);
            upiheader.setVisibility(View.VISIBLE);
        } else {
            acountnoheader.setVisibility(View.VISIBLE);
            ifscheader.setVisibility(View.VISIBLE);
            upiheader.setVisibility(View.GONE);
            accountno.setVisibility(View.VISIBLE);
            ifsccode.setVisibility(View.VISIBLE);
            upiaddress.setVisibility(View.GONE);
        }
        // All three values are set whichever rows are visible; hidden rows just don't show theirs.
        accountno.setText(getIntent().getStringExtra("accountno"));
        ifsccode.setText(getIntent().getStringExtra("ifsccode"));
        upiaddress.setText(getIntent().getStringExtra("upiaddress"));
        transfermoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is caught here before parsing. For example, "99.5" is then
                // rejected and "100" goes on to the request.
                if (amount.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                } else {
                    // The limit is 100 rupees or more. parseDouble also reads decimals and values
                    // above Integer.MAX_VALUE.
                    if (Double.parseDouble(amount.getText().toString()) < 100) {
                        Toast.makeText(ctx, "Amount Should be Greater Than or Equal to 100 Rs.", Toast.LENGTH_SHORT).show();
                    } else {
                        TransferMoneyAPI();
                    }
                }
            }
        });
    }

    /**
     * Builds the request from the saved login session, the Intent extras and the entered amount,
     * then runs it off the UI thread.
     */
    private void TransferMoneyAPI() {
        dialog.show();
        // Session values saved at login; a missing one is sent as an empty string.
        SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = sp.getString("devip", "").toString();
        String deviceid = sp.getString("devid", "").toString();
        String mcode = sp.getString("mcode", "").toString();
        // keys and data are parallel lists: keys[i] names data[i], so both must be filled in the
        // same order. For example, index 7 pairs "amount" with the entered text, and index 0 pairs
        // "url" with the domain string resource.
        final ArrayList<String> keys = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.kyc_domain_name));
        data.add("Razorpayx_pay");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getIntent().getStringExtra("contactid"));
        data.add(getIntent().getStringExtra("beneid"));
        data.add(amount.getText().toString());
        data.add(getIntent().getStringExtra("accounttype"));
        keys.add("url");
        keys.add("OPERATIONNAME");
        keys.add("mcode");
        keys.add("deviceid");
        keys.add("loginip");
        keys.add("contactid");
        keys.add("beneid");
        keys.add("amount");
        keys.add("accounttype");
        System.out.println("Key=" + keys + "\n Data=" + data);
        // get() blocks until GetResponce has a result, so the call runs on this separate thread
        // rather than the UI thread.
        Thread mythread = new Thread() {
            @Override
            public void run() {
                GetResponce getkey = new GetResponce(TransferAmount.this, keys, data);
                try {
                    String res = getkey.execute().get().toString();
                    // The raw reply carries no "Toast" tag, so showToast only logs it.
                    showToast(res);
                    JSONObject response = new JSONObject(res);
                    // Expects a reply shaped like
                    // {"Razorpayx_pay":[{"ResponseCode":..,"ResponseStatus":..}]}; a missing key
                    // or array throws JSONException, which is handled below.
                    JSONObject json = response.getJSONArray("Razorpayx_pay").getJSONObject(0);
                    // Any code containing the digit 1 counts as success, for example "1" or "10".
                    if (json.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        showToast("Toast " + json.getString("ResponseStatus"));
                        // Clears the static fields of AddBankAccount, so that screen's views must
                        // still exist. These calls are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                AddBankAccount.name.setText("");
                                AddBankAccount.upiaddress.setText("");
                                AddBankAccount.contactno.setText("");
                            }
                        });
                        finish();
                    } else {
                        dialog.dismiss();
                        // This status text sends the user back to Login to sign in again.
                        if (json.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            Intent i = new Intent(TransferAmount.this, Login.class);
                            startActivity(i);
                        } else
                            showToast("Toast " + json.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // A reply that isn't the expected JSON hides the spinner and points the user
                    // to the transaction report.
                    dialog.dismiss();
                    e.printStackTrace();
                    showToast("Toast Invalid response, please check transaction report");
                }
            }
        };
        mythread.start();
    }

    /**
     * Can be called from any thread, because the work is posted to the UI thread. Text with the
     * "Toast" tag is cut at its first space: "Toast Invalid response" has a space at index 5, so "
     * Invalid response" is shown, leading space included. Untagged text goes only to the debug
     * log.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Messages tagged with "Toast" are shown to the user without the tag; the rest is only logged
                if (toast.contains("Toast")) {
                    String message = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * The up arrow simply closes this screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
