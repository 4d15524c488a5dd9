package com.studio.eKYC.FinoAEPS;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.studio.eKYC.LibraryUtility.GetResponce;
import com.studio.eKYC.R;
import com.studio.eKYC.R.ViewIds;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// AePS request methods (withdrawal, balance enquiry, Aadhaar pay and mini statement) send a
// request on a background thread and route the reply to a result screen or a bottom sheet dialog.
public class FinoAEPSDashboard extends AppCompatActivity {

    /**
     * Kept as a field because inside the anonymous Thread classes below "this" is the Thread, not
     * the activity.
     */
    Context ctx = this;
    private Dialog dialog;
    /**
     * Static, and read through getText() each time a request is built, so these must be bound to
     * their views before any request method runs.
     */
    public static EditText mobile, name, amount;
    String aadharNo;
    /**
     * Start empty and are sent exactly as held at request time, so an unset bank goes out as "".
     */
    String bankname = "", bankiin = "";
    byte[] byteArray;
    /**
     * Sent unchanged as the "isiris" value in every request.
     */
    String isiris="2";
    /**
     * Cash withdrawal request; s is sent as "pidData". dialog must be created before this runs,
     * and the call must be on the UI thread because it shows the dialog and reads the EditText
     * views.
     */
    private void RequestAepsWithdraw(String s) {

        dialog.show();

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        // On Android 8 and later ANDROID_ID differs per app signing key and user, so the same
        // phone can report different ids to different apps.
        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Values are paired with keys by position: the n-th value here goes with the n-th key
        // added below, so adding, removing or reordering one list needs the same change in the
        // other.
        values.add(getString(R.string.fino_domain_library));
        values.add("bank_txn");
        // getStringExtra returns null when the launching intent lacks the extra, and that null is
        // added as is.
        values.add(getIntent().getStringExtra("token"));
        values.add(aadharNo);
        values.add(bankname);
        values.add(bankiin);
        values.add(getIntent().getStringExtra("lat"));
        values.add(getIntent().getStringExtra("lon"));
        values.add(mobile.getText().toString());
        values.add(name.getText().toString());
        // The amount text is sent as typed, with no check here for empty or non-numeric input.
        values.add(amount.getText().toString());
        // The service type code is what sets this request apart from the other three methods,
        // which build the same key list.
        values.add("CW");
        values.add(s);
        values.add(isiris);
        values.add(deviceid);

        key.add("url");
        key.add("action");
        key.add("Token");
        key.add("aadhar");
        key.add("bankname");
        key.add("bankiin");
        key.add("lat");
        key.add("lon");
        key.add("mobile");
        key.add("customername");
        key.add("amount");
        key.add("servicetype");
        key.add("pidData");
        key.add("isiris");
        key.add("deviceid");

        // Every value is collected above, on the calling thread, before the worker starts, so the
        // worker never touches the views.
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, values);

                try {
                    // get() waits for the reply on this worker thread, which keeps the UI thread
                    // free while the request runs.
                    String response = getResponce.execute().get().toString();

                    JSONObject response_data = new JSONObject(response);
                    showToast(response);
                    // Any code containing the digit 1 counts as accepted, so "1", "10" and "01"
                    // all take this branch. A missing ResponseCode throws JSONException.
                    if (response_data.getString("ResponseCode").contains("1")) {

                        String Status = response_data.optString("Status");
                        String Amount = response_data.optString("Amount");
                        String Aadhar = response_data.optString("Aadhar");
                        String Bank = response_data.optString("Bank");
                        String account_no = response_data.optString("account_no");
                        String TxType = response_data.optString("TxType");
                        String RRN = response_data.optString("RRN");
                        String Balance = response_data.optString("Balance");
                        String TxnDate = response_data.optString("TxnDate");
                        String ResponseStatus = response_data.optString("ResponseStatus");
                        String TransactionID = response_data.optString("TransactionID");

                        // Checked case-insensitively, so "FAILED" and "Txn Failed" both show the
                        // message in a bottom sheet and leave this screen open.
                        if (Status.toLowerCase().contains("failed")) {
                            finalsuccessresponse(ResponseStatus, "AePS Withdrawal Status");
                        } else {
                            Intent intent = new Intent(FinoAEPSDashboard.this, FinoAePSTransactionStatus.class);

                            intent.putExtra("status", Status);
                            intent.putExtra("amounttxn", Amount);
                            intent.putExtra("aadhar", Aadhar);
                            intent.putExtra("bankname", Bank);
                            intent.putExtra("account_no", account_no);
                            intent.putExtra("txn_mode", TxType);
                            intent.putExtra("bankrrn", RRN);
                            intent.putExtra("balance", Balance);
                            intent.putExtra("status1", ResponseStatus);
                            intent.putExtra("datetime", TxnDate);
                            intent.putExtra("ClientTxnId", TransactionID);
                            intent.putExtra("type", "withdraw");
                            intent.putExtra("logo", byteArray);
                            // With this flag the result the status screen sets goes back to
                            // whoever started this dashboard, not to this activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            startActivity(intent);

                        }


                        // Runs on both the failed and the success path, after the bottom sheet or
                        // status screen has been asked to open.
                        dialog.dismiss();

                    } else {

                        dialog.dismiss();
                        // A rejected request still returns RESULT_OK. The caller reads the server
                        // text from "value". getString throws here if ResponseStatus is absent,
                        // which ends in the JSONException branch.
                        Intent returnIntent = getIntent();
                        returnIntent.putExtra("value", response_data.getString("ResponseStatus"));
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();

                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent returnIntent = getIntent();
                    returnIntent.putExtra("value", "Something Went Wrong!!");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        };
        thread.start();
    }
    /**
     * Balance enquiry request: same keys and order as the withdrawal, with amount fixed at "0".
     */
    private void RequestBalanceEnq (String s){
        dialog.show();

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        values.add(getString(R.string.fino_domain_library));
        values.add("bank_txn");
        values.add(getIntent().getStringExtra("token"));
        values.add(aadharNo);
        values.add(bankname);
        values.add(bankiin);
        values.add(getIntent().getStringExtra("lat"));
        values.add(getIntent().getStringExtra("lon"));
        values.add(mobile.getText().toString());
        values.add(name.getText().toString());
        values.add("0");
        values.add("BE");
        values.add(s);
        values.add(isiris);
        values.add(deviceid);

        key.add("url");
        key.add("action");
        key.add("Token");
        key.add("aadhar");
        key.add("bankname");
        key.add("bankiin");
        key.add("lat");
        key.add("lon");
        key.add("mobile");
        key.add("customername");
        key.add("amount");
        key.add("servicetype");
        key.add("pidData");
        key.add("isiris");
        key.add("deviceid");

        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, values);

                try {
                    String response = getResponce.execute().get().toString();

                    JSONObject response_data = new JSONObject(response);

                    // Same acceptance rule as the withdrawal: any ResponseCode containing "1"
                    // passes.
                    if (response_data.getString("ResponseCode").contains("1")) {

                        String Status = response_data.optString("Status");
                        String Amount = response_data.optString("Amount");
                        String Aadhar = response_data.optString("Aadhar");
                        String Bank = response_data.optString("Bank");
                        String account_no = response_data.optString("account_no");
                        String TxType = response_data.optString("TxType");
                        String RRN = response_data.optString("RRN");
                        String Balance = response_data.optString("Balance");
                        String TxnDate = response_data.optString("TxnDate");
                        String ResponseStatus = response_data.optString("ResponseStatus");
                        String TransactionID = response_data.optString("TransactionID");

                        if (Status.toLowerCase().contains("failed")) {
                            finalsuccessresponse(ResponseStatus, "Balance Enquiry Status");
                        } else {

                            Intent intent = new Intent(FinoAEPSDashboard.this, FinoAePSTransactionStatus.class);
                            intent.putExtra("status", Status);
                            intent.putExtra("amounttxn", Amount);
                            intent.putExtra("aadhar", Aadhar);
                            intent.putExtra("bankname", Bank);
                            intent.putExtra("account_no", account_no);
                            intent.putExtra("txn_mode", TxType);
                            intent.putExtra("bankrrn", RRN);
                            intent.putExtra("balance", Balance);
                            intent.putExtra("status1", ResponseStatus);
                            intent.putExtra("type", "balancecheck");
                            intent.putExtra("datetime", TxnDate);
                            intent.putExtra("ClientTxnId", TransactionID);
                            intent.putExtra("logo", byteArray);
                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            startActivity(intent);

                        }


                        dialog.dismiss();

                    } else {

                        dialog.dismiss();
                        Intent returnIntent = getIntent();
                        // optString gives "" when ResponseStatus is missing, so unlike the
                        // withdrawal a missing field here still returns a result instead of the
                        // generic message.
                        returnIntent.putExtra("value", response_data.optString("ResponseStatus"));
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }

                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");

                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent returnIntent = getIntent();
                    returnIntent.putExtra("value", "Something Went Wrong!!");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        };
        thread.start();
    }

    /**
     * Aadhaar Pay request: built like the withdrawal, including the typed amount, and differs only
     * in the service type code and the "type" extra sent to the status screen.
     */
    private void RequestAepsAadharPay(String s) {

        dialog.show();

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        values.add(getString(R.string.fino_domain_library));
        values.add("bank_txn");
        values.add(getIntent().getStringExtra("token"));
        values.add(aadharNo);
        values.add(bankname);
        values.add(bankiin);
        values.add(getIntent().getStringExtra("lat"));
        values.add(getIntent().getStringExtra("lon"));
        values.add(mobile.getText().toString());
        values.add(name.getText().toString());
        values.add(amount.getText().toString());
        values.add("MT");
        values.add(s);
        values.add(isiris);
        values.add(deviceid);

        key.add("url");
        key.add("action");
        key.add("Token");
        key.add("aadhar");
        key.add("bankname");
        key.add("bankiin");
        key.add("lat");
        key.add("lon");
        key.add("mobile");
        key.add("customername");
        key.add("amount");
        key.add("servicetype");
        key.add("pidData");
        key.add("isiris");
        key.add("deviceid");

        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, values);

                try {
                    String response = getResponce.execute().get().toString();
                    JSONObject response_data = new JSONObject(response);
                   showToast(response);

                    if (response_data.getString("ResponseCode").contains("1")) {

                        String Status = response_data.optString("Status");
                        String Amount = response_data.optString("Amount");
                        String Aadhar = response_data.optString("Aadhar");
                        String Bank = response_data.optString("Bank");
                        String account_no = response_data.optString("account_no");
                        String TxType = response_data.optString("TxType");
                        String RRN = response_data.optString("RRN");
                        String Balance = response_data.optString("Balance");
                        String TxnDate = response_data.optString("TxnDate");
                        String ResponseStatus = response_data.optString("ResponseStatus");
                        String TransactionID = response_data.optString("TransactionID");

                        if (Status.toLowerCase().contains("failed")) {
                            finalsuccessresponse(ResponseStatus, "Aadhaar Pay Status");
                        } else {

                            Intent intent = new Intent(FinoAEPSDashboard.this, FinoAePSTransactionStatus.class);
                            intent.putExtra("status", Status);
                            intent.putExtra("amounttxn", Amount);
                            intent.putExtra("aadhar", Aadhar);
                            intent.putExtra("bankname", Bank);
                            intent.putExtra("account_no", account_no);
                            intent.putExtra("txn_mode", TxType);
                            intent.putExtra("bankrrn", RRN);
                            intent.putExtra("balance", Balance);
                            intent.putExtra("status1", ResponseStatus);
                            intent.putExtra("datetime", TxnDate);
                            intent.putExtra("type", "aadharpay");
                            intent.putExtra("ClientTxnId", TransactionID);
                            intent.putExtra("logo", byteArray);
                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

                            startActivity(intent);

                        }


                        dialog.dismiss();

                    } else {
                        dialog.dismiss();

                        Intent returnIntent = getIntent();
                        returnIntent.putExtra("value", response_data.getString("ResponseStatus"));
                        setResult(RESULT_OK, returnIntent);
                        finish();

                    }

                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent returnIntent = getIntent();
                    returnIntent.putExtra("value", "Something Went Wrong!!");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }


            }
        };
        thread.start();

    }
    /**
     * Mini statement request, sent with amount "0". On success it opens the statement list instead
     * of the common status screen.
     */
    private void RequestMinistatement(String s) {


        dialog.show();

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        values.add(getString(R.string.fino_domain_library));
        values.add("bank_txn");
        values.add(getIntent().getStringExtra("token"));
        values.add(aadharNo);
        values.add(bankname);
        values.add(bankiin);
        values.add(getIntent().getStringExtra("lat"));
        values.add(getIntent().getStringExtra("lon"));
        values.add(mobile.getText().toString());
        values.add(name.getText().toString());
        values.add("0");
        values.add("MS");
        values.add(s);
        values.add(isiris);
        values.add(deviceid);

        key.add("url");
        key.add("action");
        key.add("Token");
        key.add("aadhar");
        key.add("bankname");
        key.add("bankiin");
        key.add("lat");
        key.add("lon");
        key.add("mobile");
        key.add("customername");
        key.add("amount");
        key.add("servicetype");
        key.add("pidData");
        key.add("isiris");
        key.add("deviceid");

        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, values);

                try {
                    String response = getResponce.execute().get().toString();

                    showToast(response);
                    JSONObject response_data = new JSONObject(response);
                    if (response_data.getString("ResponseCode").contains("1")) {
                        // Status, Aadhar and Balance are read with getString, so all three must be
                        // present even on a failed reply, or the JSONException branch runs.
                        String Status = response_data.getString("Status");
                        String aadharno = response_data.getString("Aadhar");
                        String availableBalance = response_data.getString("Balance");
                        String printdate = response_data.optString("TxnDate");
                        // This local hides the bankname field, and the field used in the request
                        // keeps its value.
                        String bankname = response_data.optString("BankName");
                        String rrn = response_data.optString("RRN");
                        if (Status.toLowerCase().contains("failed")) {

                            String ResponseStatus = response_data.optString("ResponseStatus");

                            finalsuccessresponse(ResponseStatus, "Mini Statement Status");

                        } else {

                            // On a non-failed reply ResponseStatus must be a JSON array. A string
                            // there throws JSONException and closes the screen with the generic
                            // message.
                            JSONArray MinistateArray = response_data.getJSONArray("ResponseStatus");

                            if (MinistateArray != null) {
                                Intent intent = new Intent(ctx, FinoMiniStatmentList.class);
                                // The list screen gets the array as its JSON text. The transaction
                                // id is read from the lower-case key "transactionid", and
                                // optString gives "" if it is absent.
                                startActivity(intent
                                        .putExtra("availbal", availableBalance)
                                        .putExtra("aadharno", aadharno)
                                        .putExtra("printdate", printdate)
                                        .putExtra("ministatelist", MinistateArray.toString())
                                        .putExtra("logo", byteArray)
                                        .putExtra("bankname", bankname)
                                        .putExtra("rrn", rrn)
                                        .putExtra("transactionid", response_data.optString("transactionid"))
                                        .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                            } else {

                                finalsuccessresponse(Status, "Mini Statement Status");

                            }


                        }


                        dialog.dismiss();

                    } else {
                        dialog.dismiss();
                        Intent returnIntent = getIntent();
                        returnIntent.putExtra("value", response_data.optString("ResponseStatus"));
                        setResult(RESULT_OK, returnIntent);
                        finish();


                    }

                } catch (InterruptedException e) {
                    dialog.dismiss();

                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");

                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent returnIntent = getIntent();
                    returnIntent.putExtra("value", "Something Went Wrong!!!");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        };
        thread.start();
    }
    /**
     * Shows a message in a bottom sheet without closing the activity, so the user stays here after
     * a failed transaction.
     */
    private void finalsuccessresponse(final String message, final String title) {
        // Called from worker threads, so the view work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ctx, R.style.BottomDialog_Lib);
                mBottomSheetDialog.setContentView(getLayoutInflater().inflate(R.layout.row_bottomdesignlibrary, null));
                TextView msgTitle = mBottomSheetDialog.findViewById(ViewIds.title);
                TextView msgContent = mBottomSheetDialog.findViewById(ViewIds.msg);
                TextView header = mBottomSheetDialog.findViewById(ViewIds.header);
                header.setText(title);
                msgContent.setText(message);
                Button oky = mBottomSheetDialog.findViewById(ViewIds.buttonOk);

                oky.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBottomSheetDialog.dismiss();

                    }
                });

                // Back press and outside taps do not close the sheet, so only the OK button
                // dismisses it.
                mBottomSheetDialog.setCancelable(false);
                mBottomSheetDialog.show();
            }
        });
    }
}
