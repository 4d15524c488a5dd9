/*
 * Runs a screen where the user picks cash withdrawal or balance enquiry, enters an amount and
 * mobile number, and sends the request to a server. The radio listener in onCreate sets up the
 * amount field for the chosen type. The proceed handler validates the inputs and then calls
 * callApiResponse with a service code. callApiResponse adds login values from shared preferences,
 * runs GetResponce on a worker thread and parses the reply. Results reach the user through
 * showToast, which posts to the UI thread, or by opening the Login screen.
 */
package com.TelnoNix.YesBankAePS;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YBAEPSMain extends AppCompatActivity {
    Button btnProceed;
    RadioGroup rgTransactionType;
    EditText etAmount, etMobile;
    RadioButton ybaeps_cashwithdraw, ybaeps_balenq;
    /**
     * Set by the radio listener to a text label for the chosen transaction type.
     */
    String strTransType = "";
    Context context;
    String transtype = "";
    String membername;
    SharedPreferences settings;
    /**
     * Non-cancelable spinner dialog, dismissed by the worker thread in the response and exception
     * branches.
     */
    private Dialog dialog;

    /**
     * Stores the activity itself so the lambdas and the worker thread can use it as a Context.
     */
    public YBAEPSMain() {
        this.context = this;
    }

    private static final Integer CODE_AEPS_TRANSACTION = 1010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybaepsmain);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Yes Bank AePS");

        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        // The same preferences file that callApiResponse reads for mcode, devid and devip.
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        membername = settings.getString("membername", "").toString();
        rgTransactionType = findViewById(R.id.rg_trans_type);
        btnProceed = findViewById(R.id.btn_proceed);
        etAmount = findViewById(R.id.et_amount);
        etMobile = findViewById(R.id.mobile_no);
        ybaeps_cashwithdraw = findViewById(R.id.yb_aeps_cw);
        ybaeps_balenq = findViewById(R.id.yb_aeps_be);
        // Cash withdrawal clears the amount field and enables it for numeric input. Balance
        // enquiry fills it with "0" and disables it.
        rgTransactionType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.yb_aeps_cw:
                    strTransType = "YB Aeps Cash Withdrawal";
                    etAmount.setHint("Amount");
                    etAmount.setText("");
                    etAmount.setClickable(true);
                    etAmount.setEnabled(true);
                    etAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case R.id.yb_aeps_be:
                    etAmount.setClickable(false);
                    strTransType = "YB Aeps Balance Enquiry";
                    // With "0" in the field, the empty-amount check in the proceed handler passes
                    // and the request carries amount 0.
                    etAmount.setText("0");
                    etAmount.setEnabled(false);
                    break;
                default:
                    break;
            }
        });

        // Checks run in a fixed order: a type must be chosen and the amount must be non-empty. For
        // withdrawal the amount range is checked before the mobile number. For balance enquiry
        // only the mobile number is checked.
        btnProceed.setOnClickListener(v -> {

            if (!ybaeps_cashwithdraw.isChecked() && !ybaeps_balenq.isChecked()) {
                Toast.makeText(context, "Please select at Least One Transaction Type!", Toast.LENGTH_SHORT).show();
            } else if (etAmount.getText().toString().compareToIgnoreCase("") == 0) {
                Toast.makeText(context, "Please Enter Amount !", Toast.LENGTH_SHORT).show();
            } else if (ybaeps_cashwithdraw.isChecked()) {
                // parseDouble reads input of any length from the number-only field. The accepted
                // withdrawal range is 101 to 10000 inclusive.
                if (Double.parseDouble(etAmount.getText().toString()) < 101) {
                    Toast.makeText(context, "Amount Should be greater than and Equal to 101 Rs !", Toast.LENGTH_SHORT).show();
                } else if (Double.parseDouble(etAmount.getText().toString()) > 10000) {
                    Toast.makeText(context, "Amount Should not be greater than 10000 Rs !", Toast.LENGTH_SHORT).show();
                } else if (etMobile.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(context, "Please Enter Mobile No. !", Toast.LENGTH_SHORT).show();
                } else if (etMobile.getText().toString().length() < 10) {
                    Toast.makeText(context, "Please Enter Valid Mobile No. !", Toast.LENGTH_SHORT).show();
                } else {
                    // "011" is sent as servicetype for withdrawal and "010" for balance enquiry.
                    callApiResponse("011");
                }
            } else if (etMobile.getText().toString().compareToIgnoreCase("") == 0) {
                Toast.makeText(context, "Please Enter Mobile No. !", Toast.LENGTH_SHORT).show();
            } else if (etMobile.getText().toString().length() < 10) {
                Toast.makeText(context, "Please Enter Valid Mobile No. !", Toast.LENGTH_SHORT).show();
            } else {
                callApiResponse("010");
            }
        });
    }

    /**
     * Builds two parallel lists in which key i names data i, so both lists must be appended in the
     * same order.
     */
    private void callApiResponse(String txntype) {
        final SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        final String devip = settings.getString("devip", "").toString();
        final String devid = settings.getString("devid", "").toString();
        final String mcode = settings.getString("mcode", "").toString();

        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        // The first pair is "url", carrying the domain string resource, followed by the operation
        // name "yb_aeps".
        data.add(getString(R.string.domain_name));
        data.add("yb_aeps");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(txntype);
        data.add(etAmount.getText().toString());
        data.add(etMobile.getText().toString());

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("servicetype");
        key.add("amount");
        key.add("mobile");
        System.out.println("key=" + key + "data=" + data);
        // get() waits for GetResponce to finish, so this wait happens on a worker thread rather
        // than on the UI thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce responce = new GetResponce(context, key, data);
                try {
                    String strResponse = responce.execute().get().toString();
                    JSONObject jsonObject = new JSONObject(strResponse);
                    // The reply must be an object with a "yb_aeps" array, and only its first
                    // element is read.
                    JSONArray jsonArray = jsonObject.getJSONArray("yb_aeps");
                    jsonObject = jsonArray.getJSONObject(0);
                    // This is a substring test, so any ResponseCode containing the character 1,
                    // such as "1" or "01", takes the success branch.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        ArrayList<String> jsonupdateData = new ArrayList<>();

                        // optString returns an empty string for an absent key instead of throwing.
                        jsonupdateData.add(jsonObject.optString("agentid"));
                        jsonupdateData.add(jsonObject.optString("agentname"));
                        jsonupdateData.add(jsonObject.optString("amount"));
                        jsonupdateData.add(jsonObject.optString("checksum"));
                        jsonupdateData.add(jsonObject.optString("mobileno"));
                        jsonupdateData.add(jsonObject.optString("timestamp"));
                        jsonupdateData.add(jsonObject.optString("token"));
                        jsonupdateData.add(jsonObject.optString("servicecode"));
                    } else {
                        dialog.dismiss();
                        // A status containing this phrase sends the user to the Login screen with
                        // a session message.
                        if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(context, Login.class));
                        } else {
                            // The "Toast " prefix makes showToast display the server status to the
                            // user.
                            showToast("Toast " + jsonObject.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // A malformed reply is only printed to the stack trace, and no message is
                    // shown to the user.
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    // Messages starting with "Toast" are shown to the user without that prefix; anything else is only logged
    public void showToast(final String toast) {
        // Posted to the UI thread because callers include the worker thread in callApiResponse.
        runOnUiThread(() -> {
            if (toast.contains("Toast")) {
                // The text is cut at the first space and the space is kept, so "Toast
                // ExecutionException" is shown as " ExecutionException".
                int pos = toast.indexOf(' ');
                String actualtoast = toast.substring(pos);
                Toast.makeText(context, actualtoast, Toast.LENGTH_SHORT).show();
            } else {
                Log.d("result", toast);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        int id = item.getItemId();
        // The action bar up arrow enabled in onCreate closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
