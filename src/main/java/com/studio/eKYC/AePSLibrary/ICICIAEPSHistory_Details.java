/*
 * Fills a read-only receipt from the starting intent's extras and picks the icon and status colour
 * by matching words in the status text, ignoring case. Success or submitted is green, fail or
 * cancel is red, and anything else shows the pending icon in yellow. Nothing is returned or sent.
 */
package com.studio.eKYC.AePSLibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.studio.eKYC.R;

/**
 * One transaction of the AePS/mATM/Aadhaar Pay history (extras from ICICIAEPSHistory_AepSLibrary:
 * status, amounttxn, aadhar, bankname, account_no, txn_mode, bankrrn, balance, datetime, status1),
 * with the receipt's icon and colour for the status.
 */
public class ICICIAEPSHistory_Details extends AppCompatActivity {
    ImageView imageresponse;
    TextView status, resstatus, amount, aadharno, bankname, accountno, typesel, bankrrn, balance, datetime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iciciaepshistory_details);
        getSupportActionBar().setTitle("Transaction Details");

        imageresponse = findViewById(R.id.imageresponse);
        status = findViewById(R.id.status);
        resstatus = findViewById(R.id.resstatus);
        amount = findViewById(R.id.amount);
        aadharno = findViewById(R.id.aadharno);
        bankname = findViewById(R.id.bankname);
        accountno = findViewById(R.id.accountno);
        typesel = findViewById(R.id.typesel);
        bankrrn = findViewById(R.id.bankrrn);
        balance = findViewById(R.id.balance);
        datetime = findViewById(R.id.datetime);

        // String.valueOf turns a missing status into the text "null", which matches no word and so
        // gets the pending look.
        String statusstring = String.valueOf(getIntent().getStringExtra("status"));
        String lower = statusstring.toLowerCase();
        // Success words are checked first, so a status holding words of both kinds shows green;
        // e.g. "Failed" and "Cancelled" give red, "Pending" gives yellow.
        if (lower.contains("success") || lower.contains("submitted")) {
            imageresponse.setImageResource(R.drawable.right);
            status.setTextColor(Color.parseColor("#FF0C8C39"));
        } else if (lower.contains("fail") || lower.contains("cancel")) {
            imageresponse.setImageResource(R.drawable.wrong);
            status.setTextColor(Color.parseColor("#FFE71515"));
        } else {
            imageresponse.setImageResource(R.drawable.pendingkycsdk);
            status.setTextColor(Color.parseColor("#FFDEDE07"));
        }
        status.setText(statusstring);
        // status1 is a second status line shown under the main one.
        resstatus.setText("Response Status : " + getIntent().getStringExtra("status1"));
        // The rupee string resource is appended after the amount text.
        amount.setText(getIntent().getStringExtra("amounttxn") + getString(R.string.rs));
        aadharno.setText(getIntent().getStringExtra("aadhar"));
        bankname.setText(getIntent().getStringExtra("bankname"));
        accountno.setText(getIntent().getStringExtra("account_no"));
        typesel.setText(getIntent().getStringExtra("txn_mode"));
        bankrrn.setText(getIntent().getStringExtra("bankrrn"));
        balance.setText(getIntent().getStringExtra("balance"));
        datetime.setText(getIntent().getStringExtra("datetime"));
    }
}
