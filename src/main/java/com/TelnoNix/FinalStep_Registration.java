/*
 * Collects PAN and Aadhaar numbers for the last registration step and posts them with device
 * details through GetResponce. It also holds a Razorpay checkout whose success result is sent back
 * in a verification request. Each request builds two lists in matching order, key names and data
 * values, then shows the shared dialog and runs GetResponce on a new thread. Results reach the UI
 * only through showToast and runOnUiThread. The spinner's label and ID lists share indexes, so a
 * selected position looks up its ID in the second list.
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Razorpay result listener, so Checkout reports outcomes to onPaymentSuccess and
 * onPaymentError below.
 */
public class FinalStep_Registration extends AppCompatActivity implements PaymentResultWithDataListener {

    @BindView(R.id.ckecouttext)
    TextView ckecouttext;
    /**
     * Raw reg_step4 response, written from the worker thread.
     */
    String res;
    Context ctx = this;

    @BindView(R.id.designationfor)
    Spinner designationfor;

    /**
     * Labels shown in the spinner; index 0 is the placeholder added in onCreate, and fetched
     * member types are appended after it.
     */
    ArrayList<String> DesignationForArray = new ArrayList<>();
    /**
     * IDs kept in step with DesignationForArray, so spinner position 2 maps to
     * DesignationIDArray.get(2) and the placeholder maps to "0".
     */
    ArrayList<String> DesignationIDArray = new ArrayList<>();
    String designationforstring, designationidstring;

    @BindView(R.id.finalcheckout)
    LinearLayout finalcheckout;

    /**
     * One non-cancellable progress dialog reused by every request; it is shown before a worker
     * starts and dismissed from within that worker.
     */
    private Dialog dialog;

    @BindView(R.id.panno)
    EditText panno;
    @BindView(R.id.aadharcardno)
    EditText aadharcardno;

    /*Razorpay attributes*/
    String keyid, theme_color, description, image, name, prefill_email, prefill_contact, order_id,Amount;
    private String TAG = "FinalStep";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_step__registration);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Final Step Registration");
        // Preloading lets a later Checkout open faster and needs only the application context.
        Checkout.preload(getApplicationContext());
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Not cancellable, so while a request is pending only the worker code closes it.
        dialog.setCancelable(false);
        // The placeholder pair is added to both lists together, keeping them aligned at index 0.
        DesignationForArray.add("Select Member Type");
        DesignationIDArray.add("0");
        designationfor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                designationforstring = designationfor.getSelectedItem().toString();
                // position indexes the ID list directly, which holds only while both lists grow
                // together.
                designationidstring = DesignationIDArray.get(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        finalcheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure, in this order: empty PAN, empty Aadhaar, then
                // Aadhaar shorter than 12 characters; compareToIgnoreCase with "" returns zero
                // only for an empty string, and an Aadhaar of 12 or more characters passes.
                if (panno.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter PAN No.", Toast.LENGTH_SHORT).show();
                } else if (aadharcardno.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Aadhaar No.", Toast.LENGTH_SHORT).show();
                } else if (aadharcardno.getText().toString().length() < 12) {
                    Toast.makeText(ctx, "Please Enter valid Aadhaar No.", Toast.LENGTH_SHORT).show();
                } else {
                    // Reached only once all three checks pass.
                    submitFinalAPI();
                }
            }
        });
    }

    private void submitFinalAPI() {
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        // Formatter turns the int address from the Wi-Fi connection info into dotted form, for
        // example 192.168.1.5.
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // key and data are filled in the same order, so key.get(i) names data.get(i): url pairs
        // with domain_name, OPERATIONNAME with reg_step4, and so on down to aadhar.
        final ArrayList key = new ArrayList<>();
        final ArrayList data = new ArrayList<>();
        data.add(getString(R.string.domain_name));
        data.add("reg_step4");
        data.add(android_id);
        data.add(ip);
        // reg_mobile, txnid and msrno come from the extras of the launching intent.
        data.add(getIntent().getStringExtra("reg_mobile"));
        data.add(getIntent().getStringExtra("txnid"));
        data.add(getIntent().getStringExtra("msrno"));
        data.add(panno.getText().toString());
        data.add(aadharcardno.getText().toString());
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("deviceid");
        key.add("loginip");
        key.add("reg_mobile");
        key.add("txnid");
        key.add("msrno");
        key.add("pan");
        key.add("aadhar");
        System.out.println("key=" + key + "data=" + data);
        // Shown on the calling UI thread before the worker starts.
        dialog.show();
        new Thread() {
            public void run() {

                GetResponce getResponce = new GetResponce(FinalStep_Registration.this.ctx, key, data);
                try {
                    // get() waits for the GetResponce result, which is why this runs on its own
                    // thread rather than the UI thread.
                    res = getResponce.execute(new String[0]).get().toString();
                    // A response without the word Toast is only logged by showToast.
                    showToast(res);
                    // Expects an object whose reg_step4 array has a first element with
                    // ResponseCode and ResponseStatus; any other shape throws JSONException,
                    // caught below.
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("reg_step4");
                    JSONObject obj = jsonarray.getJSONObject(0);
                    String status = obj.getString("ResponseCode");
                    // Any ResponseCode containing the character 1 counts as success and closes the
                    // screen; other codes leave it open with the status shown.
                    if (status.contains("1")) {
                        dialog.dismiss();
                        // The Toast prefix makes showToast display the status instead of logging
                        // it.
                        showToast("Toast " + obj.getString("ResponseStatus"));
                        finish();
                    } else {
                        dialog.dismiss();
                        showToast("Toast " + obj.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    Log.d("Exception", e.toString());
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    Log.d("Json Exception", e.toString());
                }
                // Also reached after any of the caught exceptions, so the dialog is closed on
                // those paths as well.
                dialog.dismiss();
            }


        }.start();
    }

    /**
     * Requests regmemtyp and appends each membertype and membertypeID to the two spinner lists in
     * the same order, then rebuilds the spinner adapter.
     */
    private void getMemberTypeAPI() {
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        final ArrayList key = new ArrayList<>();
        final ArrayList data = new ArrayList<>();
        data.add(getString(R.string.domain_name));
        data.add("regmemtyp");
        data.add(android_id);
        data.add(ip);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("deviceid");
        key.add("loginip");
        System.out.println("Key=" + key + "Data=" + data);
        new Thread() {
            public void run() {
                GetResponce getResponce = new GetResponce(FinalStep_Registration.this, key, data);
                try {
                    String rest = getResponce.execute().get().toString();
                    showToast(rest);
                    JSONArray jsonArray = new JSONObject(rest).getJSONArray("regmemtyp");
                    JSONObject object = jsonArray.getJSONObject(0);
                    // Appends after the placeholder, so the first fetched type lands at spinner
                    // position 1.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        DesignationForArray.add(jsonObject.getString("membertype"));
                        DesignationIDArray.add(jsonObject.getString("membertypeID"));
                    }
                // The adapter is set through setMemberTypedata because this code runs on the
                // worker thread.
                setMemberTypedata();
                    dialog.dismiss();

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void setMemberTypedata() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new adapter over the shared list is made on each call, so the spinner shows
                // whatever DesignationForArray holds at that moment.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(FinalStep_Registration.this, android.R.layout.simple_spinner_dropdown_item, DesignationForArray);
                designationfor.setAdapter(adapter);
            }
        });
    }

    /**
     * Opens Razorpay Checkout with the key and option fields held in this activity; the outcome
     * arrives in onPaymentSuccess or onPaymentError.
     */
    public void startPayment() {
        final Activity activity = this;

        final Checkout co = new Checkout();
        co.setKeyID(keyid);
        co.setImage(R.mipmap.ic_launchericon);

        try {
            JSONObject options = new JSONObject();
            options.put("name", name);
            options.put("description", description);
            options.put("image", image);
            options.put("order_id", order_id);
            // Dotted names such as theme.color and prefill.email are put as flat option keys.
            options.put("theme.color", theme_color);
            options.put("currency", "INR");
            // Amount is passed as the stored string, alongside the fixed INR currency.
            options.put("amount", Amount);

            options.put("prefill.email", prefill_email);
            options.put("prefill.contact", prefill_contact);
            co.open(activity, options);
        } catch (Exception e) {
            // Any failure while building options or opening checkout is only logged.
            Log.e(TAG, "Error in starting Razorpay Checkout", e);
        }
    }

    /*Razorpay Implementation*/
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        try {
            // Passes the payment id, signature and order id on to the reg_step5 request.
            VerifypaymentAPI(paymentData.getPaymentId(), paymentData.getSignature(), paymentData.getOrderId());
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        try {
            // i is the Razorpay error code and s its description; both appear in the toast.
            Toast.makeText(this, "Payment failed: " + i + " " + s, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
        }
    }

    /**
     * Sends payment id, signature and order id under reg_step5, with member code, device id and IP
     * read from the sharedlogin preferences; a missing entry falls back to an empty string.
     */
    private void VerifypaymentAPI(String paymentId, String signature, String orderId) {
        dialog.show();
        SharedPreferences prefmain = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String devip = prefmain.getString("devip", "").toString();
        String devid = prefmain.getString("devid", "").toString();
        String msrno = prefmain.getString("mcode", "").toString();
        final ArrayList key = new ArrayList<>();
        final ArrayList data = new ArrayList<>();
        data.add(getString(R.string.domain_name));
        data.add("reg_step5");
        data.add(msrno);
        data.add(devid);
        data.add(devip);
        data.add(paymentId);
        data.add(signature);
        data.add(orderId);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("razorpay_payment_id");
        key.add("razorpay_signature");
        key.add("razorpay_order_id");
        System.out.println("key=" + key + data);
        new Thread() {
            public void run() {
                GetResponce getResponce = new GetResponce(FinalStep_Registration.this.ctx, key, data);
                try {

                    String result = getResponce.execute().get().toString();
                    showToast(result);

                    JSONObject objRes = new JSONObject(result);
                    JSONArray jsonarray = objRes.getJSONArray("reg_step5");
                    JSONObject objStatus = jsonarray.getJSONObject(0);

                    String status = objStatus.getString("ResponseCode");
                    // Same rule as reg_step4: a code containing 1 finishes the activity.
                    if (status.contains("1")) {
                        dialog.dismiss();
                        showToast("Toast " + objStatus.getString("ResponseStatus"));
                        finish();
                    } else {
                        dialog.dismiss();
                        showToast("Toast " + objStatus.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }.start();
    }

    /**
     * A string containing Toast is shown from its first space onward, so "Toast Paid" displays "
     * Paid" with the leading space; any other string goes to the log. Posting through
     * runOnUiThread lets the worker threads call it.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    String s = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, s, Toast.LENGTH_LONG).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; close this screen.
                finish();
                return true;
            default:
                // Other menu items keep the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
