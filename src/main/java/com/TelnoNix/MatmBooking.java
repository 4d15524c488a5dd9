/*
 * Collects a delivery mobile number, address, pincode, quantity and remark, checks them, and posts
 * a booking to the operation named by the webservice extra. The button's checks stop at the first
 * failing field. bookDevice then builds paired key and value lists, shows a spinner the user
 * cannot cancel, and waits for GetResponce on a plain thread so the UI thread is not blocked. The
 * reply's first element in the array named after the operation decides the outcome. showToast
 * carries each message back to the UI thread.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device booking (Dashboard's "devicebooking" tile): orders micro ATM devices for delivery.
 * Extras: title (screen title) and webservice (the operation name, "matmd"). The booked orders
 * are listed by MatmHistory ("matmdhist": Mobile_No, Address, Zip, Quantity, Amount, Remark,
 * Status), which the history link opens.
 */
public class MatmBooking extends AppCompatActivity {
    Context ctx = this;
    private Dialog dialog;
    EditText mobile, address, zip, quantity, remark;
    Button book;
    TextView history;
    String title, webservice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matm_booking);
        title = getIntent().getStringExtra("title");
        webservice = getIntent().getStringExtra("webservice");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The user cannot dismiss this spinner, so bookDevice's thread dismisses it once the reply
        // is read and in each of its catch blocks.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        mobile = (EditText) findViewById(R.id.mobile);
        address = (EditText) findViewById(R.id.address);
        zip = (EditText) findViewById(R.id.zip);
        quantity = (EditText) findViewById(R.id.quantity);
        remark = (EditText) findViewById(R.id.remark);
        book = (Button) findViewById(R.id.book);
        history = (TextView) findViewById(R.id.history);

        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // The mobile field starts with the member's saved number ("mob"), or empty when none is
        // saved.
        mobile.setText(settings.getString("mob", ""));

        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, and only the first failing field gets an error. For
                // example, a 9-digit mobile stops here even when the pincode is also wrong.
                if (mobile.getText().toString().trim().length() != 10) {
                    mobile.setError("Enter 10 Digit Mobile Number");
                } else if (address.getText().toString().trim().length() < 10) {
                    address.setError("Enter Full Delivery Address");
                } else if (zip.getText().toString().trim().length() != 6) {
                    zip.setError("Enter 6 Digit Pincode");
                } else if (quantity.getText().toString().trim().equals("") || Integer.parseInt(quantity.getText().toString().trim()) < 1) {
                    quantity.setError("Enter Quantity");
                } else {
                    bookDevice();
                }
            }
        });
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, MatmHistory.class));
            }
        });
    }

    private void bookDevice() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // key and value are paired by index, so both lists must be filled in the same order. For
        // example, index 5 pairs "mobile" with the trimmed mobile text, and index 0 pairs "url"
        // with the domain name.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> value = new ArrayList<>();
        value.add(getString(R.string.domain_name));
        value.add(webservice);
        value.add(settings.getString("mcode", ""));
        value.add(settings.getString("devid", ""));
        value.add(settings.getString("devip", ""));
        value.add(mobile.getText().toString().trim());
        value.add(address.getText().toString().trim());
        value.add(zip.getText().toString().trim());
        value.add(quantity.getText().toString().trim());
        value.add(remark.getText().toString().trim());
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("mobile");
        key.add("address");
        key.add("zip");
        key.add("quantity");
        key.add("remark");

        dialog.show();
        Thread tt = new Thread() {
            public void run() {
                GetResponce ob = new GetResponce(ctx, key, value);
                try {
                    // execute() starts GetResponce, and get() blocks this worker thread until the
                    // result is ready. That blocking call is the reason the request runs on its
                    // own thread.
                    String results = ob.execute().get().toString();
                    JSONObject j = new JSONObject(results);
                    // The result array is looked up under the operation name itself, so the
                    // webservice extra must match the key the reply uses.
                    JSONArray jsonArray = j.getJSONArray(webservice);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    dialog.dismiss();
                    // Success is any ResponseCode whose text contains "1". In that case the status
                    // is shown and the screen closes.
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

    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                // A message containing "Toast" is shown from its first space onward, which drops
                // the tag: "Toast Booked" displays " Booked". Any other text only goes to the
                // debug log.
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
        // The Up arrow enabled in onCreate just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
