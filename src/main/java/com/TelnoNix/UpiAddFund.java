package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpiAddFund extends AppCompatActivity {
    /**
     * Filled by ButterKnife.bind in onCreate; these fields are null until that call.
     */
    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.txnNote)
    EditText txnNote;
    @BindView(R.id.proceed)
    Button proceed;
    @BindView(R.id.upisendername)
    EditText upisendername;
    Context ctx=this;
    private Dialog dialog;
    private  String TAG = "UpiAddFund";

    /**
     * Filled by the parse in onActivityResult and then passed to makeFinalCall.
     */
    String txnId,txnRef,responseCode,ApprovalRefNo,Status;
    String TransacNo,payename,tranNote,currencyUnit;

    {
        // Currency code sent as the cu parameter of every payment link.
        currencyUnit="INR";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_add_fund);

        ButterKnife.bind(this);


        getSupportActionBar().setTitle("UPI Add Fund");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Non-cancelable, so the user cannot dismiss the spinner while a request is running; each
        // reply branch dismisses it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The amount is checked before the name, so the amount message wins when both are
              // blank. Only exactly empty text is rejected here.
              if( amount.getText().toString().compareToIgnoreCase("")==0)
              {
                  Toast.makeText(UpiAddFund.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
              }
              else if(upisendername.getText().toString().compareToIgnoreCase("")==0)
              {
                  Toast.makeText(UpiAddFund.this, "Please Enter UPI Holder Name", Toast.LENGTH_SHORT).show();
              }
              else
              {
                  addupirequest();
              }

            }
        });

    }

    /**
     * Sends the first request. Preference values missing from storage are sent as "".
     */
    private void addupirequest()
    {
        dialog.show();
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        final String deviceip = settings.getString("devip", "").toString();
        final String deviceid = settings.getString("devid", "").toString();
        final String mcode = settings.getString("mcode", "").toString();
        // key and data are parallel lists: entry i of key names entry i of data, so both must be
        // extended in the same order.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name));
        data.add("upi");
        data.add(mcode);
        data.add(deviceid);
        data.add(deviceip);
        data.add(amount.getText().toString());
        data.add(upisendername.getText().toString());
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("amount");
        key.add("name");
        // get() waits for the result, so the wait runs on this worker thread instead of the UI
        // thread.
        Thread t = new Thread() {
            @Override
            public void run() {
                GetResponce responce = new GetResponce(ctx, key, data);
                try {
                    String result = responce.execute().get().toString();
                    JSONObject jso = new JSONObject(result);
                    // Expects a reply shaped like {"upi":[{...}]} and reads only the first
                    // element.
                    JSONArray jsonArray=jso.getJSONArray("upi");
                    JSONObject jsonObject=jsonArray.getJSONObject(0);

                    // contains("1") treats any code holding the digit 1 as success, for example
                    // "1" or "10".
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();

                        // optString returns "" for a missing key, so an incomplete reply still
                        // reaches makeUpiCall.
                        String payeeAddress = jsonObject.optString("payeeaddr");
                        String payeeName = jsonObject.optString("payeename");
                        String txnId = jsonObject.optString("txnid");

                        makeUpiCall(payeeAddress,payeeName,txnId);

                    }
                    else
                    {
                        dialog.dismiss();
                        // An inactive-account status sends the user to Login; any other failure
                        // shows the status and closes this screen.
                        if(jsonObject.getString("ResponseStatus").contains("Your account not active"))
                        {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            Intent i=new Intent(ctx,Login.class);
                            startActivity(i);
                        }
                        else {
                            showToast("Toast " + jsonObject.getString("ResponseStatus"));
                            finish();
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        t.start();
    }

    /**
     * Builds and launches the UPI payment link on the UI thread, because it is called from the
     * worker thread in addupirequest.
     */
    private void makeUpiCall(final String payeeAddress, final String payeeName, final String transid) {

        runOnUiThread(new Runnable() {
            @Override

            public void run() {
                Uri uri;
                try {

                    // Only whitespace in the name is encoded; for example "Ram Kumar" becomes
                    // "Ram%20Kumar". The address and id are inserted as they are.
                    payename=payeeName.replaceAll("\\s","%20");
                    TransacNo=""+transid;
                    // The same transaction id is used for tid, tr and tn, and am is taken from the
                    // amount field at this moment.
                    uri = Uri.parse("upi://pay?pa=" + payeeAddress
                            + "&pn=" + payename
                            + "&mc=0000"
                            + "&tid=" + transid
                            + "&tr=" + TransacNo
                            + "&tn=" + transid
                            + "&am=" + amount.getText().toString()
                            + "&mam="+ null
                            + "&cu=" + currencyUnit );
                    Log.d(TAG, "onClick: uri: " + uri);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The result comes back to onActivityResult, which does not check this request
                    // code.
                    startActivityForResult(intent, 1);

                } catch (Exception e) {
                    uri = Uri.parse("upi://pay?pa=" + payeeAddress
                            + "&pn=" + payename
                            + "&mc=0000"
                            + "&tid=" + transid
                            + "&tr=" + TransacNo
                            + "&tn=" + transid
                            + "&am=" + amount.getText().toString()
                            + "&mam="+ null
                            + "&cu=" + currencyUnit );
                    Log.d(TAG, "onClick: uri: " + uri);
                    e.printStackTrace();

                    Toast.makeText(ctx, "No Application installed for UPI Payment Handle", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: requestCode: " + requestCode);
        Log.d(TAG, "onActivityResult: resultCode: " + resultCode);

        try {
            //when user simply back without payment
            if (data != null) {
                Log.d(TAG, "onActivityResult: data: " + data.getStringExtra("response"));

                String e = data.getStringExtra("response");
                // Worked example: "txnId=A1&responseCode=00&Status=SUCCESS&txnRef=R9" gains a
                // trailing "&", and every "&" becomes a space. Each value then lies between its
                // key's first "=" and the next space, so Status reads "SUCCESS". The appended
                // separator lets the last pair end in a space.
                e = e.concat("&");
                e = e.replaceAll("&", " ");

                // indexOf is case-sensitive and returns -1 if the key is absent. substring(-1)
                // then throws, and the outer catch shows "Something Went Wrong".
                int i = e.indexOf("Status");
                String TxStatus=e.substring(i, e.length());
                int ii = TxStatus.indexOf("=");
                int io = TxStatus.indexOf(" ");
                 Status=TxStatus.substring(ii + 1, io);


                int it = e.indexOf("txnId");
                String  txnId1 = e.substring(it, e.length());
                int it1 = txnId1.indexOf("=");
                int it2 = txnId1.indexOf(" ");
                txnId = txnId1.substring(it1 + 1, it2);

                int itt = e.indexOf("txnRef");
                String  txnRef1 = e.substring(itt, e.length());
                int itt1 = txnRef1.indexOf("=");
                int itt2 = txnRef1.indexOf(" ");
                txnRef = txnRef1.substring(itt1 + 1, itt2);

                int iii = e.indexOf("responseCode");
                String  responseCode1 = e.substring(iii, e.length());
                int iii1 = responseCode1.indexOf("=");
                int iii2 = responseCode1.indexOf(" ");
                responseCode = responseCode1.substring(iii1 + 1, iii2);

                // The approval reference reported to the server is the same value as txnId.
                ApprovalRefNo=txnId;

                // The comparisons ignore case, so the accepted statuses are success, s, failure, f
                // and submitted in any case. All of them make the same call; any other status only
                // shows a toast.
                if (Status.compareToIgnoreCase("SUCCESS")==0) {

                    makeFinalCall(txnId,responseCode,ApprovalRefNo,Status,txnRef,amount.getText().toString());

                } else if(Status.compareToIgnoreCase("S")==0){
                    makeFinalCall(txnId,responseCode,ApprovalRefNo,Status,txnRef,amount.getText().toString());

                }else if(Status.compareToIgnoreCase("Success")==0){
                    makeFinalCall(txnId,responseCode,ApprovalRefNo,Status,txnRef,amount.getText().toString());

                }else if(Status.compareToIgnoreCase("FAILURE")==0){
                    makeFinalCall(txnId,responseCode,ApprovalRefNo,Status,txnRef,amount.getText().toString());

                }else if(Status.compareToIgnoreCase("F")==0){
                    makeFinalCall(txnId,responseCode,ApprovalRefNo,Status,txnRef,amount.getText().toString());

                }else if(Status.compareToIgnoreCase("SUBMITTED")==0){
                    makeFinalCall(txnId,responseCode,ApprovalRefNo,Status,txnRef,amount.getText().toString());

                }else {
                    Toast.makeText(ctx, "No Data Returned Please try Again !! ", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(ctx, "No Data Returned ,Seems like transaction was aborted or cancelled .Please try Again !! ", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(ctx, "Something Went Wrong !!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


    }

    /**
     * Reports the payment outcome as operation "upifund". The amount parameter hides the EditText
     * field, so the text passed in is what gets sent.
     */
    private void makeFinalCall(String txnid,String respCode,String ApprovalRef,String status,String txnRef,String amount) {
        dialog.show();
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        final String deviceip = settings.getString("devip", "").toString();
        final String deviceid = settings.getString("devid", "").toString();
        final String mcode = settings.getString("mcode", "").toString();
        // Eleven parallel entries; the order of keys below must match the order of data above.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        data.add(getString(R.string.domain_name));
        data.add("upifund");
        data.add(mcode);
        data.add(deviceid);
        data.add(deviceip);

        data.add(amount);
        data.add(txnid);
        data.add(respCode);
        data.add(ApprovalRef);
        data.add(status);
        data.add(txnRef);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        key.add("amount");
        key.add("txnId");
        key.add("responseCode");
        key.add("ApprovalRefNo");
        key.add("Status");
        key.add("txnRef");

        Thread t = new Thread() {
            @Override
            public void run() {
                GetResponce responce = new GetResponce(ctx, key, data);
                try {
                    String result = responce.execute().get().toString();
                    JSONObject jso = new JSONObject(result);
                    JSONArray jsonArray=jso.getJSONArray("upifund");
                    JSONObject jsonObject=jsonArray.getJSONObject(0);

                    // Success shows the server message and clears the form. Failure only shows a
                    // toast and leaves the screen open, unlike addupirequest.
                    if (jsonObject.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        String info=jsonObject.getString("ResponseStatus");
                        showSnackBar("Toast " + info);
                        uiUpdate();

                    }
                    else
                    {
                        dialog.dismiss();
                        if(jsonObject.getString("ResponseStatus").contains("Your account not active"))
                        {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            Intent i=new Intent(ctx,Login.class);
                            startActivity(i);
                        }
                        else {
                            showToast("Toast " + jsonObject.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        t.start();

    }

    /**
     * Clears both inputs on the UI thread, because it is called from the worker thread.
     */
    private void uiUpdate() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                amount.setText("");
                upisendername.setText("");
            }
        });

    }

    /**
     * Shows only messages containing "Toast", starting at the first space. For example, "Toast
     * Invalid amount" shows " Invalid amount" with its leading space. Any other text is only
     * logged under the tag "result".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String Message = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, Message, Toast.LENGTH_SHORT).show();
                } else
                    Log.d("result", toast);
            }
        });
    }
    /**
     * Same filtering as showToast. setDuration(8000) replaces LENGTH_LONG, and the DONE action has
     * an empty handler.
     */
    public void showSnackBar(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String Message = toast.substring(toast.indexOf(' '));
                    Snackbar.make(findViewById(android.R.id.content), Message, Snackbar.LENGTH_LONG)
                            .setAction("DONE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).setDuration(8000)
                            .setActionTextColor(getResources().getColor(android.R.color.holo_red_light))
                            .show();
                } else
                    Log.d("result", toast);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar up arrow, enabled in onCreate, closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
