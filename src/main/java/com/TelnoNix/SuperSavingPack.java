/*
 * Enrols a customer in a saving pack. The form checks for a name, a 10-character mobile and a
 * whole-number amount of at least 1; sendRequest then posts these with the stored member codes and
 * the chosen tenure on a background thread. Only the first element of the "supersavingpack" reply
 * is read. Success toasts the status and closes the screen, an inactive account opens Login, and
 * any other status is only shown.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Super Saving Pack (Dashboard's "supersavingpack" tile): enrols a customer in a monthly saving
 * pack. Extras: title and servicetype ("Banking"). The customer's name, mobile, monthly amount
 * and tenure in months are sent as "supersavingpack".
 */
public class SuperSavingPack extends AppCompatActivity {
    Context ctx = this;
    private Dialog dialog;
    EditText name, mobile, amount;
    Spinner tenure;
    Button submit;
    String title, servicetype;
    String[] tenures = {"12", "24", "36", "60"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_saving_pack);
        title = getIntent().getStringExtra("title");
        servicetype = getIntent().getStringExtra("servicetype");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Not cancelable, so the user cannot leave while the request runs; each handled outcome in
        // sendRequest dismisses it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        name = (EditText) findViewById(R.id.name);
        mobile = (EditText) findViewById(R.id.mobile);
        amount = (EditText) findViewById(R.id.amount);
        tenure = (Spinner) findViewById(R.id.tenure);
        submit = (Button) findViewById(R.id.submit);
        tenure.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, tenures));

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, so only one field shows an
                // error at a time.
                if (name.getText().toString().trim().equals("")) {
                    name.setError("Enter Name");
                } else if (mobile.getText().toString().trim().length() != 10) {
                    mobile.setError("Enter 10 Digit Mobile Number");
                } else if (amount.getText().toString().trim().equals("") || parseAmount(amount.getText().toString().trim()) < 1) {
                    amount.setError("Enter Monthly Amount");
                } else {
                    sendRequest();
                }
            }
        });
    }

    private void sendRequest() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // key and value are filled in the same order, so entry i of key names entry i of value.
        // Adding or moving a field means changing both lists at the same position.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> value = new ArrayList<>();
        value.add(getString(R.string.domain_name));
        value.add("supersavingpack");
        value.add(settings.getString("mcode", ""));
        value.add(settings.getString("devid", ""));
        value.add(settings.getString("devip", ""));
        value.add(servicetype);
        value.add(name.getText().toString().trim());
        value.add(mobile.getText().toString().trim());
        value.add(amount.getText().toString().trim());
        value.add(tenure.getSelectedItem().toString());
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("servicetype");
        key.add("name");
        key.add("mobile");
        key.add("amount");
        key.add("tenure");

        dialog.show();
        // get() on the GetResponce task waits for the reply, so the wait happens off the UI
        // thread; toasts go back through showToast.
        Thread tt = new Thread() {
            public void run() {
                GetResponce ob = new GetResponce(ctx, key, value);
                try {
                    String results = ob.execute().get().toString();
                    JSONObject j = new JSONObject(results);
                    JSONArray jsonArray = j.getJSONArray("supersavingpack");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    dialog.dismiss();
                    // The success test is contains("1") on the first element's ResponseCode, not
                    // an equality check.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        showToast("Toast " + jsonObject.getString("ResponseStatus"));
                        finish();
                    } else if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                        showToast("Toast Other Device Is Logged Please Login Again !!");
                        startActivity(new Intent(ctx, Login.class));
                    } else {
                        showToast("Toast " + jsonObject.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    showToast("Toast Something Went Wrong !!");
                    e.printStackTrace();
                }
            }
        };
        tt.start();
    }

    /**
     * Returns 0 for anything Integer.parseInt rejects, including blank, decimal or
     * out-of-int-range text, so the caller treats it as an invalid amount.
     */
    private int parseAmount(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Callable from any thread, because the work is posted to the UI thread. A message containing
     * "Toast" is shown from its first space on, so "Toast Done" shows " Done" with its leading
     * space; other messages are only logged under "result".
     */
    public void showToast(final String toast) {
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
