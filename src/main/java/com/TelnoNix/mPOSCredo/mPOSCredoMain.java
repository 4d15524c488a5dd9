/*
 * Lets the merchant pick a transaction kind, checks the amount and hands the request to the
 * payment SDK's activity; the SDK's answer comes back in onActivityResult, which forwards a
 * completed transaction to mPOSStatus or shows the SDK's error as a toast. optionNames and
 * optionTypes are parallel lists indexed by spinner position. selectedType carries the chosen SDK
 * type from the spinner listener to the Proceed checks, startPayment and the result handler.
 */
package com.TelnoNix.mPOSCredo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mPOS card transaction with the merchant's Credo card reader, for a member whose mPOS account is
 * set up (Dashboard's mpos tile, "mpos_getdata" ResponseCode 2). Extras: "deviceserial", the
 * reader's serial, and "options", the transactions the merchant may run as a JSON array of
 * {"name", "type"}, type being the card-payment SDK's transaction type. Proceed starts the
 * card-payment SDK's payment screen; its answer is shown by mPOSStatus, together with the amount
 * entered here ("enteramount", shown when the answer has no amount).
 */
public class mPOSCredoMain extends AppCompatActivity {
    /** The SDK's balance enquiry type, which takes no amount. */
    static final int BALANCE_ENQUIRY = in.raltevik.payment.sdk.RaltevikPaymentConstants.BALANCE_ENQUIRY;

    Context ctx = this;
    TextView deviceserial;
    Spinner txntype;
    EditText amount;
    Button proceed;
    /**
     * Spinner labels; entry i pairs with optionTypes entry i.
     */
    ArrayList<String> optionNames = new ArrayList<>();
    ArrayList<Integer> optionTypes = new ArrayList<>();
    /**
     * -1 means no real type is chosen, and Proceed refuses any negative value.
     */
    int selectedType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mposcredo_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("mPOS");

        deviceserial = findViewById(R.id.deviceserial);
        txntype = findViewById(R.id.txntype);
        amount = findViewById(R.id.amount);
        proceed = findViewById(R.id.proceed);
        deviceserial.setText(getIntent().getStringExtra("deviceserial"));

        // The placeholder takes position 0 with type -1, so leaving the spinner untouched makes
        // Proceed ask for a type.
        optionNames.add("Select Transaction Type");
        optionTypes.add(-1);
        // Parsing errors, including a missing extra, are only logged, so the spinner keeps the
        // placeholder and any options added before the error.
        try {
            JSONArray options = new JSONArray(getIntent().getStringExtra("options"));
            for (int i = 0; i < options.length(); i++) {
                JSONObject option = options.getJSONObject(i);
                optionNames.add(option.getString("name"));
                optionTypes.add(option.getInt("type"));
            }
        } catch (JSONException | NullPointerException e) {
            Log.e("mPOSCredoMain", "options", e);
        }
        txntype.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, optionNames));
        txntype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The same position indexes both lists, which keeps label and type together.
                selectedType = optionTypes.get(position);
                // A balance enquiry moves no money, so it asks for no amount.
                amount.setVisibility(selectedType == BALANCE_ENQUIRY ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedType < 0) {
                    Toast.makeText(ctx, "Please Select Transaction Type", Toast.LENGTH_SHORT).show();
                } else if (selectedType != BALANCE_ENQUIRY && (!amount.getText().toString().matches("[0-9]+") || !fitsInt(amount.getText().toString()))) {
                    Toast.makeText(ctx, "Please Enter Valid Amount", Toast.LENGTH_SHORT).show();
                } else if (selectedType != BALANCE_ENQUIRY && Integer.parseInt(amount.getText().toString()) <= 0) {
                    Toast.makeText(ctx, "Amount Should be greater than 0", Toast.LENGTH_SHORT).show();
                } else {
                    startPayment();
                }
            }
        });
    }

    /**
     * Returns whether Integer.parseInt accepts text, so the caller can test the range without
     * catching the exception itself.
     */
    private boolean fitsInt(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void startPayment() {
        Intent intent = new Intent();
        intent.setClass(ctx, in.raltevik.payment.sdk.PaymentActivity.class);
        intent.putExtra("SOURCE", 0);
        intent.putExtra("TRANSACTION_TYPE", selectedType);
        if (selectedType != BALANCE_ENQUIRY) {
            // The SDK takes the amount in hundredths of the entered unit, so an entry of 250 is
            // sent as 25000. A balance enquiry sends no AMOUNT.
            intent.putExtra("AMOUNT", Integer.parseInt(amount.getText().toString()) * 100);
        }
        intent.putExtra("DEVICE_SERIAL", getIntent().getStringExtra("deviceserial"));
        try {
            // Request code 1 is the only one onActivityResult acts on.
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            // Raised when the SDK's payment activity cannot be started.
            Toast.makeText(ctx, "mPOS service not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1) {
            return;
        }
        // The success screen needs both the completion code and the result intent. The SDK extras
        // are copied first, then re-sent under the keys mPOSStatus reads; "amount" carries the
        // account balance, while the transaction amount goes under "transamount".
        if (resultCode == in.raltevik.payment.sdk.RaltevikPaymentConstants.TRANSACTION_COMPLETED && data != null) {
            Intent status = new Intent(ctx, mPOSStatus.class);
            status.putExtras(data);
            status.putExtra("Status", "true").putExtra("message", "Transaction Successful").putExtra("txntypevalue", optionNames.get(txntype.getSelectedItemPosition()))
                    .putExtra("txnrefno", data.getStringExtra("rrn")).putExtra("transamount", data.getStringExtra("amount")).putExtra("amount", data.getStringExtra("account_balance"))
                    .putExtra("cardnumber", data.getStringExtra("masked_pan")).putExtra("cardtype", data.getStringExtra("network")).putExtra("cardholdername", data.getStringExtra("card_holder_name"))
                    .putExtra("txnid", data.getStringExtra("transaction_id"));
            // The amount field is hidden for a balance enquiry, so "0" is sent instead of its
            // text.
            status.putExtra("enteramount", selectedType == BALANCE_ENQUIRY ? "0" : amount.getText().toString());
            startActivity(status);
        } else if (data != null && data.getStringExtra("error") != null) {
            Toast.makeText(ctx, data.getStringExtra("error"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ctx, "Process Cancelled by User", Toast.LENGTH_SHORT).show();
        }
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
