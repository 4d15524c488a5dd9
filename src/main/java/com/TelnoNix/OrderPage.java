/*
 * Shows a summary of a recharge or bill payment passed in by the launching intent, fetches a
 * surcharge for it from the server, and sends a wallet payment when the button is pressed.
 * onCreate reads login details from shared preferences and the order fields from intent extras
 * chosen by cat, fills the views, and starts getSurcharge. getSurcharge's worker thread hands the
 * reply to setvalue, which on the UI thread sets total_amount, and the click handler waits for
 * that before calling performWalletPayment. Each request builds two parallel lists of names and
 * values for GetResponce, waits for a JSON reply, and sends the user to Login when the reply
 * reports an inactive account.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared by onCreate, the click handler and the worker threads; total_amount is written
 * only by setvalue on the UI thread and read by the click handler and the request builders.
 */
public class OrderPage extends AppCompatActivity {

    TextView operator_text, service_text, number_text, amount_text, promo_type_message, promo_text,
            ordertotal_text,walletbal_text,surcharge_text;
    CheckBox chack_wallet;
    Button makepaymant_btn;

    ArrayList<String> outpt = new ArrayList<String>();
    /**
     * A spinner dialog that cannot be cancelled, built once in onCreate and reused by every
     * request; worker threads dismiss it when they finish, and getSurcharge dismisses it without
     * ever showing it.
     */
    private Dialog dialog;
    Context ctx = this;

    /**
     * Only walletbal and surcharge start at "0"; the rest stay null until onCreate fills them, and
     * total_amount stays null until a successful surcharge reply reaches setvalue.
     */
    String op_name, op_code, number, amount, cat, valWithSurcharge,
            promotype, promoamt, promo_message, promoCode, total_amount, PaybleAmount, papply, servicetype, service_name,
            userid, emailid, walletbal = "0", membertype, history_id, circode,surcharge="0",payAmt, profile_code;

    RequestQueue requestQueue;

    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_page);
        // The "LoginPrefs" file supplies mob, memberid, bal and emailid, with a missing key read
        // as an empty string; the request methods read devip, devid and mcode from a different
        // file named by R.string.sharedlogin.
        SharedPreferences s = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        userid = s.getString("mob", "").toString();
        System.out.print("userid----------------------------------------------------" + userid);
        membertype = s.getString("memberid", "").toString();
        // The dialog is built once here so that every later request can show and dismiss the same
        // instance.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        operator_text = (TextView) findViewById(R.id.operator_text);
        service_text = (TextView) findViewById(R.id.service_text);
        number_text = (TextView) findViewById(R.id.number_text);
        amount_text = (TextView) findViewById(R.id.amount_text);
        promo_text = (TextView) findViewById(R.id.promo_text);

        ordertotal_text = (TextView) findViewById(R.id.ordertotal_text);
        surcharge_text = (TextView) findViewById(R.id.surcharge_text);

        walletbal_text = (TextView) findViewById(R.id.mybal);
        makepaymant_btn = (Button) findViewById(R.id.makepaymant_btn);
        chack_wallet = (CheckBox) findViewById(R.id.check_wallet);
        requestQueue = Volley.newRequestQueue(this);

        promo_type_message = (TextView) findViewById(R.id.promo_type_message);
        walletbal_text = (TextView) findViewById(R.id.mybal);
        userid = s.getString("mob", "").toString();
        // The balance shown is the stored string from preferences; nothing on this page fetches it
        // again.
        walletbal_text.setText(s.getString("bal", "").toString());
        emailid = s.getString("emailid", "").toString();

        // cat is required: a missing extra gives null, and the equals call below then throws.
        cat = getIntent().getStringExtra("cat");
        // Only the mob category reads a circle code; every other category leaves circode null. A
        // cat that matches none of these blocks leaves all order fields null, and papply.compareTo
        // further down then throws.
        if (cat.equals("mob")) {
            number = getIntent().getStringExtra("number");
            papply = getIntent().getStringExtra("papply");
            op_name = getIntent().getStringExtra("op_name");
            op_code = getIntent().getStringExtra("op_code");
            circode = getIntent().getStringExtra("cir_code");
            promoCode = getIntent().getStringExtra("promoCode");
            promoamt = getIntent().getStringExtra("promoamt");
            servicetype = getIntent().getStringExtra("servicetype");
            promotype = getIntent().getStringExtra("promotype");
            service_name = getIntent().getStringExtra("service_name");
            amount = getIntent().getStringExtra("amount");
            promo_message = getIntent().getStringExtra("promomessage");
            payAmt = getIntent().getStringExtra("payamt");


        }
        // Reads the same extras as mob except the circle code.
        if (cat.equals("dth") || cat.equals("datacard")) {
            number = getIntent().getStringExtra("number");
            papply = getIntent().getStringExtra("papply");
            op_name = getIntent().getStringExtra("op_name");
            op_code = getIntent().getStringExtra("op_code");
            promoCode = getIntent().getStringExtra("promoCode");
            promoamt = getIntent().getStringExtra("promoamt");
            servicetype = getIntent().getStringExtra("servicetype");
            promotype = getIntent().getStringExtra("promotype");
            service_name = getIntent().getStringExtra("service_name");
            amount = getIntent().getStringExtra("amount");
            promo_message = getIntent().getStringExtra("promomessage");
            payAmt = getIntent().getStringExtra("payamt");
        }
        if (cat.equals("landline") || cat.equals("gas") || cat.equals("insurence")) {
            number = getIntent().getStringExtra("number");
            papply = getIntent().getStringExtra("papply");
            op_name = getIntent().getStringExtra("op_name");
            op_code = getIntent().getStringExtra("op_code");
            promoCode = getIntent().getStringExtra("promoCode");
            promoamt = getIntent().getStringExtra("promoamt");
            servicetype = getIntent().getStringExtra("servicetype");
            promotype = getIntent().getStringExtra("promotype");
            service_name = getIntent().getStringExtra("service_name");
            amount = getIntent().getStringExtra("amount");
            promo_message = getIntent().getStringExtra("promomessage");
            payAmt = getIntent().getStringExtra("payamt");

        }
        // The electricity account number, cycle and billing unit are not read here; the request
        // methods read them straight from the intent when they build the request.
        if (cat.equals("electricity")) {
            number = getIntent().getStringExtra("number");
            papply = getIntent().getStringExtra("papply");
            op_name = getIntent().getStringExtra("op_name");
            op_code = getIntent().getStringExtra("op_code");
            promoCode = getIntent().getStringExtra("promoCode");
            promoamt = getIntent().getStringExtra("promoamt");
            servicetype = getIntent().getStringExtra("servicetype");
            promotype = getIntent().getStringExtra("promotype");
            service_name = getIntent().getStringExtra("service_name");
            amount = getIntent().getStringExtra("amount");
            promo_message = getIntent().getStringExtra("promomessage");
            payAmt = getIntent().getStringExtra("payamt");

        }

        // Any prefix other than "CT", including a member id shorter than two characters, forces
        // wallet payment by checking the box and locking it.
        if (!membertype.regionMatches(true, 0, "CT", 0, 2)) {
            chack_wallet.setChecked(true);
            chack_wallet.setEnabled(false);
        }
    // The request runs on its own thread while onCreate goes on. setvalue posts its work to the UI
    // thread, which is still busy inside onCreate, so the surcharge and total it writes replace
    // the "0" and payAmt set below.
    getSurcharge();

        operator_text.setText(op_name);
        service_text.setText(service_name);
        number_text.setText(number);
        amount_text.setText(amount);
        // With papply "P", the promo types C, D and DC each show the same two fields, and any
        // other type leaves them at their layout defaults. "N" shows a zero promo, and any other
        // papply leaves both fields untouched.
        if (papply.compareTo("P") == 0) {
            if (promotype.compareTo("C") == 0) {
                    promo_text.setText(promoamt);
                promo_type_message.setText(promo_message);

            } else if (promotype.compareTo("D") == 0) {
                    promo_text.setText(promoamt);
                promo_type_message.setText(promo_message);


            } else if (promotype.compareTo("DC") == 0) {
                promo_text.setText(promoamt);
                promo_type_message.setText(promo_message);
            }
        } else if (papply.compareTo("N") == 0) {
            promo_text.setText("0.00");
            promo_type_message.setText("You have no PromoCode");

        }

        // Stays at zero until setvalue shows the surcharge from the server.
        surcharge_text.setText("0");


        // setvalue later replaces the total text but not the button label, so the button keeps
        // showing payAmt from the intent.
        ordertotal_text.setText(payAmt);
        makepaymant_btn.setText("Make Payment " + getResources().getString(R.string.rs) + payAmt);


        makepaymant_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the surcharge reply has set total_amount, ask for it again instead of paying
                if (total_amount == null && !cat.equals("electricity")) {
                    // The "Toast " prefix makes showToast display the rest of the text. Each click
                    // made while waiting starts another surcharge request thread.
                    showToast("Toast Please wait, fetching surcharge");
                    getSurcharge();
                    return;
                }
                // Members other than "CT" always pay from the wallet; "CT" members only when the box is checked
                if (!membertype.regionMatches(true, 0, "CT", 0, 2) || chack_wallet.isChecked()) {
                    performWalletPayment(true);
                }
            }

        });

    }


    // Messages starting with "Toast" are shown to the user, everything else is only logged
    public void showToast(final String toast) {
        // Posting to the UI thread lets worker threads call this method directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The test is contains, not startsWith, so any text holding "Toast" is displayed.
                // The substring starts at the first space and keeps it, so "Toast Please wait"
                // shows " Please wait". A text holding "Toast" with no space gives indexOf -1, and
                // substring(-1) throws.
                if (toast.contains("Toast")) {
                    String message = (toast.substring(toast.indexOf(' ')));
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Builds parallel lists in which val holds each field name and data holds its value at the
     * same position; every category adds 13 entries in the same name order, with "url" paired to
     * the domain and "OPERATIONNAME" to "recharge". A cat matching no block sends both lists
     * empty.
     */
    private void performWalletPayment(Boolean check) {
        // Missing keys in this preference file are sent as empty strings.
        SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String devip = sp.getString("devip", "").toString();
        String deciceid = sp.getString("devid", "").toString();
        String mcode = sp.getString("mcode", "").toString();
        ArrayList val = new ArrayList();
        ArrayList data = new ArrayList();
        String domain = getString(R.string.domain_name);
        // Mobile sends the surcharged total and the circle code, with account, cycle and unit left
        // empty.
        if (cat.equals("mob")) {
            data.add(domain);
            data.add("recharge");
            data.add(mcode);
            data.add(deciceid);
            data.add(devip);
            // The click handler only gets here once the surcharge reply has set total_amount.
            data.add(total_amount);
            data.add(op_code);
            data.add(number);
            data.add(circode);
            data.add("");
            data.add("");
            data.add("");
            data.add(promoCode);

            val.add("url");
            val.add("OPERATIONNAME");
            val.add("mcode");
            val.add("deviceid");
            val.add("loginip");
            val.add("amount");
            val.add("operatorcode");
            val.add("number");
            val.add("circlecode");
            val.add("account");
            val.add("cycle");
            val.add("unit");
            val.add("promo");

        }
        // DTH and datacard send an empty circle code and no account.
        if (cat.equals("dth") || cat.equals("datacard")) {
            data.add(domain);
            data.add("recharge");
            data.add(mcode);
            data.add(deciceid);
            data.add(devip);
            data.add(total_amount);
            data.add(op_code);
            data.add(number);
            data.add("");
            data.add("");
            data.add("");
            data.add("");
            data.add(promoCode);

            val.add("url");
            val.add("OPERATIONNAME");
            val.add("mcode");
            val.add("deviceid");
            val.add("loginip");
            val.add("amount");
            val.add("operatorcode");
            val.add("number");
            val.add("circlecode");
            val.add("account");
            val.add("cycle");
            val.add("unit");
            val.add("promo");
        }
        // These bill categories put the "acno" extra in the account slot.
        if (cat.equals("landline") || cat.equals("gas") || cat.equals("insurence")) {
            data.add(domain);
            data.add("recharge");
            data.add(mcode);
            data.add(deciceid);
            data.add(devip);
            data.add(total_amount);
            data.add(op_code);
            data.add(number);
            data.add( "");
            data.add(getIntent().getStringExtra("acno"));
            data.add("");
            data.add("");
            data.add(promoCode);

            val.add("url");
            val.add("OPERATIONNAME");
            val.add("mcode");
            val.add("deviceid");
            val.add("loginip");
            val.add("amount");
            val.add("operatorcode");
            val.add("number");
            val.add("circlecode");
            val.add("account");
            val.add("cycle");
            val.add("unit");
            val.add("promo");
        }
        // Electricity sends the base amount, not total_amount, which is why the click handler does
        // not wait for the surcharge reply for this category. The account, cycle and billing-unit
        // extras fill the last three named slots.
        if (cat.equals("electricity")) {
            data.add(domain);
            data.add("recharge");
            data.add(mcode);
            data.add(deciceid);
            data.add(devip);
            data.add(amount);
            data.add(op_code);
            data.add(number);
            data.add("");
            data.add(getIntent().getStringExtra("acno"));
            data.add(getIntent().getStringExtra("cycle"));
            data.add(getIntent().getStringExtra("billingUnit"));
            data.add(promoCode);

            val.add("url");
            val.add("OPERATIONNAME");
            val.add("mcode");
            val.add("deviceid");
            val.add("loginip");
            val.add("amount");
            val.add("operatorcode");
            val.add("number");
            val.add("circlecode");
            val.add("account");
            val.add("cycle");
            val.add("unit");
            val.add("promo");
        }
        // There is no "Toast" prefix here, so the lists go to the log rather than to the screen.
        showToast("val=" + val.toString() + "data=" + data.toString());
        dialog.show();
        // The request and its blocking get() run on this worker thread so that the UI thread keeps
        // responding while the reply is awaited.
        new Thread() {
            @Override
            public void run() {
                GetResponce responce = new GetResponce(ctx, val, data);
                try {
                    String output = responce
                            .execute()
                            .get()
                            .toString();
                    showToast(output);
                    // The reply must be an object with a "Recharge" array whose first element
                    // holds the result. A missing key or an empty array throws JSONException,
                    // which is only printed, and the dialog is then closed at the end of the
                    // thread.
                    JSONObject jsonA = new JSONObject(output);
                    JSONArray jsonCA = jsonA.getJSONArray("Recharge");
                    JSONObject json1 = jsonCA.getJSONObject(0);
                    // Success means the code contains the digit 1 anywhere, so "1" and "10" both
                    // count.
                    if (json1.getString("ResponseCode").contains("1")) {
                        // Both amount and rcamt carry the base amount without the surcharge, while
                        // status, operator reference and transaction id are copied from the reply.
                        Intent intent = new Intent(getApplicationContext(),RechargeStatus.class);
                        intent.putExtra("number",number);
                        intent.putExtra("cat",cat);
                        intent.putExtra("op_name",op_name);
                        intent.putExtra("op_code",op_code);
                        intent.putExtra("service_name",service_name);
                        intent.putExtra("amount",amount);
                        intent.putExtra("rcamt",amount);
                        intent.putExtra("promo",promoCode);
                        intent.putExtra("status",json1.getString("Status"));
                        intent.putExtra("opmessage",json1.getString("OperatorRef"));
                        intent.putExtra("transactionid",json1.getString("TransactionID"));
                        startActivity(intent);

                    } else {
                        dialog.dismiss();
                        // This exact reply text means the login is no longer valid, so the user is
                        // sent to Login; this page is not finished and stays on the back stack.
                        if (json1.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(),Login.class));
                        }else{
                            showToast("Toast " + json1.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after success, a failure reply or a caught exception, so the spinner
                // closes in every case except an uncaught runtime exception.
                dialog.dismiss();

            }
        }.start();


    }

    /**
     * Only logs the order and calls getHistoryId; it takes no payment itself.
     */
    private void performGatwayPayment() {
        Log.d("data---", "Amount=" + amount + "opCode" + op_code + "opName-" + op_name + "mobile=" + number + "\n userid-" + userid + "\n serv-" + service_name);
        getHistoryId();

    }


    /**
     * Sends seven name and value pairs, the operator code and the base amount, under the
     * "surcharge" operation. It does not show the spinner, so the page stays usable while the
     * reply is awaited.
     */
    private void getSurcharge() {
        SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String devip = sp.getString("devip", "").toString();
        String deciceid = sp.getString("devid", "").toString();
        String mcode = sp.getString("mcode", "").toString();
        ArrayList val = new ArrayList();
        ArrayList data = new ArrayList();
        data.add(getString(R.string.domain_name));
        data.add("surcharge");
        data.add(mcode);
        data.add(deciceid);
        data.add(devip);
        data.add(op_code);
        data.add(amount);
        val.add("url");
        val.add("OPERATIONNAME");
        val.add("mcode");
        val.add("deviceid");
        val.add("loginip");
        val.add("operatorcode");
        val.add("amount");

        System.out.print("val=" + val.toString() + "data=" + data.toString());
        new Thread() {
            @Override
            public void run() {
                GetResponce responce = new GetResponce(ctx, val, data);
                try {
                    String output = responce
                            .execute()
                            .get()
                            .toString();
                    showToast(output);
                    JSONObject jsonA = new JSONObject(output);
                    JSONArray jsonCA = jsonA.getJSONArray("surcharge");
                    JSONObject json1 = jsonCA.getJSONObject(0);
                    // Success passes the Surcharge string to setvalue. A failure or exception
                    // leaves total_amount null, so the payment button keeps asking for the
                    // surcharge again.
                    if (json1.getString("ResponseCode").contains("1")) {
                        setvalue (json1.getString("Surcharge").toString());

                    } else {
                        dialog.dismiss();
                        if (json1.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(),Login.class));
                        }else{
                            showToast("Toast " + json1.getString("ResponseStatus"));
                        }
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
     * Builds the same 13 named slots as performWalletPayment under the "recreq" operation. Every
     * category except mobile sends the fixed value "19" in the circlecode slot, and only
     * electricity fills account, cycle and unit.
     */
    private void getHistoryId() {
        getSharedPreferences("LoginPrefs", MODE_PRIVATE);
        SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String devip = sp.getString("devip", "").toString();
        String deciceid = sp.getString("devid", "").toString();
        String mcode = sp.getString("mcode", "").toString();
        ArrayList val = new ArrayList();
        ArrayList data = new ArrayList();
        String domain = getString(R.string.domain_name);
        if (cat.equals("mob")) {
            data.add(domain);
            data.add("recreq");
            data.add(mcode);
            data.add(deciceid);
            data.add(devip);
            data.add(total_amount);
            data.add(op_code);
            data.add(number);
            data.add(circode);
            data.add("");
            data.add("");
            data.add("");
            data.add(promoCode);

            val.add("url");
            val.add("OPERATIONNAME");
            val.add("mcode");
            val.add("deviceid");
            val.add("loginip");
            val.add("amount");
            val.add("operatorcode");
            val.add("number");
            val.add("circlecode");
            val.add("account");
            val.add("cycle");
            val.add("unit");
            val.add("promo");

        }
        if (cat.equals("dth")||cat.equals("datacard")) {
            data.add(domain);
            data.add("recreq");
            data.add(mcode);
            data.add(deciceid);
            data.add(devip);
            data.add(total_amount);
            data.add(op_code);
            data.add(number);
            data.add("19");
            data.add("");
            data.add("");
            data.add("");
            data.add(promoCode);

            val.add("url");
            val.add("OPERATIONNAME");
            val.add("mcode");
            val.add("deviceid");
            val.add("loginip");
            val.add("amount");
            val.add("operatorcode");
            val.add("number");
            val.add("circlecode");
            val.add("account");
            val.add("cycle");
            val.add("unit");
            val.add("promo");
        }
        if (cat.equals("landline")||cat.equals("gas")||cat.equals("insurence")) {
            data.add(domain);
            data.add("recreq");
            data.add(mcode);
            data.add(deciceid);
            data.add(devip);
            data.add(total_amount);
            data.add(op_code);
            data.add(number);
            data.add("19");
            data.add("");
            data.add("");
            data.add("");
            data.add(promoCode);

            val.add("url");
            val.add("OPERATIONNAME");
            val.add("mcode");
            val.add("deviceid");
            val.add("loginip");
            val.add("amount");
            val.add("operatorcode");
            val.add("number");
            val.add("circlecode");
            val.add("account");
            val.add("cycle");
            val.add("unit");
            val.add("promo");
        }
        if (cat.equals("electricity")) {
            data.add(domain);
            data.add("recreq");
            data.add(mcode);
            data.add(deciceid);
            data.add(devip);
            data.add(amount);
            data.add(op_code);
            data.add(number);
            data.add("19");
            data.add( getIntent().getStringExtra("acno"));
            data.add(getIntent().getStringExtra("cycle"));
            data.add(getIntent().getStringExtra("billingUnit"));
            data.add(promoCode);

            val.add("url");
            val.add("OPERATIONNAME");
            val.add("mcode");
            val.add("deviceid");
            val.add("loginip");
            val.add("amount");
            val.add("operatorcode");
            val.add("number");
            val.add("circlecode");
            val.add("account");
            val.add("cycle");
            val.add("unit");
            val.add("promo");
        }

        dialog.show();
        new Thread() {
            @Override
            public void run() {
                GetResponce responce = new GetResponce(ctx, val, data);
                try {
                    String output = responce
                            .execute()
                            .get()
                            .toString();
                    showToast(output);
                    JSONObject jsonA = new JSONObject(output);
                    // Replies to this request carry the result under a "recreq" array rather than
                    // "Recharge".
                    JSONArray jsonCA = jsonA.getJSONArray("recreq");
                    JSONObject json1 = jsonCA.getJSONObject(0);
                    if (json1.getString("ResponseCode").contains("1")) {
                       // This is the same element already held in json1.
                       JSONObject jsonObject = jsonCA.getJSONObject(0);
                        // optString returns an empty string for a missing key instead of throwing.
                        // The key here is lowercase "transactionid", while the recharge reply is
                        // read with "TransactionID".
                        history_id = jsonObject.optString("transactionid");
                        PaybleAmount = jsonObject.optString("Payableamount");


                    } else {
                        dialog.dismiss();
                        if (json1.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(),Login.class));
                        }else{
                            showToast("Toast " + json1.getString("ResponseStatus"));
                        }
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
     * Adds the surcharge to the base amount on the UI thread: a surcharge "10" on an amount "199"
     * gives 209.0, so total_amount becomes "209.0", because String.valueOf on a double always
     * keeps a decimal part. A surcharge or amount that is not numeric throws
     * NumberFormatException, and a null one throws NullPointerException, both on the UI thread.
     */
    public void setvalue(final String val) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                surcharge_text.setText(val);

                double am = Double.parseDouble(val) + Double.parseDouble(amount);

                // Setting total_amount here unlocks the click handler, and it is the amount every
                // category except electricity sends.
                total_amount = String.valueOf(am);
                ordertotal_text.setText(String.valueOf(am));

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
