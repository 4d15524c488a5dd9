/*
 * Lets the user type a coupon code and submits it to the server together with the stored member
 * and device details. The request runs on a background thread that waits on GetResponce, parses
 * the reply and reports back through showToast or showSnackbar, both of which switch to the UI
 * thread. A success message stays on screen until OK is tapped, which leads to Dashboard. A
 * failure shows a short toast and leaves the form open.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemCoupon extends AppCompatActivity {
    EditText editredeem;
    Button submitredeem;
    Context ctx = this;
    private Dialog dialog;
    CoordinatorLayout coordinatelayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_coupon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        editredeem=(EditText)findViewById(R.id.editredeem);
        // The AllCaps filter upper-cases typed and pasted text, so the code is sent in capitals.
        editredeem.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

        coordinatelayout = (CoordinatorLayout) findViewById(R.id.coordinatelayout);

        submitredeem=(Button)findViewById(R.id.submitredeem);
        submitredeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing with an empty string while ignoring case amounts to an emptiness
                // check, so a code made only of spaces still counts as entered and is sent.
                if(editredeem.getText().toString().compareToIgnoreCase("") ==0){
                    Toast.makeText(RedeemCoupon.this, "Please Enter Coupon Code First", Toast.LENGTH_SHORT).show();
                }else{
                    redeemCouponApi();
                }
            }
        });
    }
    private void redeemCouponApi() {
        // The non-cancellable dialog blocks input until one of the handled response branches
        // dismisses it.
        dialog.show();

        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        final String myIp = settings.getString("devip", "").toString();
        final String myDevice = settings.getString("devid", "").toString();
        final String mCode = settings.getString("mcode", "").toString();

        // key and data are parallel lists matched by index, so their orders must stay aligned: url
        // goes with the domain, OPERATIONNAME with "pmcode", then mcode, deviceid, loginip, and
        // finally the coupon as pmcode.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        data.add(getString(R.string.domain_name));
        data.add("pmcode");
        data.add(mCode);
        data.add(myDevice);
        data.add(myIp);
        data.add(editredeem.getText().toString());

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("pmcode");

        System.out.print("key=" + key + "\n data=" + data);
        // The request blocks on get(), so it runs on a separate thread to keep the UI thread free
        // while waiting.
        Thread thrd = new Thread() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                GetResponce requestPackage = new GetResponce(RedeemCoupon.this.ctx, key, data);
                String res = "";

                try {
                    res = requestPackage.execute().get().toString();
                    // The raw reply goes to showToast, which only logs it unless it contains the
                    // word Toast.
                    showToast(res);
                    JSONObject jsonObject = new JSONObject(res);
                    JSONArray jsonarray = jsonObject.getJSONArray("pmcode");
                    System.out.println("moh response" + res);

                    jsonObject = jsonarray.getJSONObject(0);

                    // Any idno containing the digit 1 counts as success, so "1" and "10" both
                    // pass, and the server message then appears in a snackbar.
                    if (jsonObject.getString("idno").contains("1")) {

                        String statusMsg = jsonObject.getString("msg");
                        showSnackbar(statusMsg);
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();

                        showToast("Toast " + jsonObject.getString("msg"));
                    }
                } catch (InterruptedException e1) {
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
        thrd.start();
    }

    /**
     * Strings containing "Toast" are shown as a toast starting at their first space, so "Toast
     * Invalid code" displays " Invalid code". All other strings are only written to the debug log.
     * The work is posted to the UI thread, so background code may call this.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(RedeemCoupon.this.ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * The snackbar stays up until OK is tapped; OK then opens Dashboard and finishes this screen.
     */
    public void showSnackbar(final String value) {
        runOnUiThread(new Runnable() {
            public void run() {
                final Snackbar snackbar = Snackbar.make(coordinatelayout, value, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("OK", new View.OnClickListener() {
                    public void onClick(View v) {
                        snackbar.dismiss();
                        Intent intent = new Intent(RedeemCoupon.this,
                                Dashboard.class);
                        startActivity(intent);
                        finish();
                    }
                });
                snackbar.show();
            }
        });
    }

    /**
     * The up arrow enabled in onCreate arrives as android.R.id.home and simply closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int positionId = item.getItemId();

        switch (positionId) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
