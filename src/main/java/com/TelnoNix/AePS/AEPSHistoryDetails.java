/*
 * Shows one stored AePS transaction read-only, filling the receipt layout straight from the
 * intent's string extras, with no network call. The status text picks the icon and the colour, and
 * the Done button only closes the screen.
 */
package com.TelnoNix.AePS;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.R;

/**
 * Details of one AePS history row, shown on the AePS receipt layout from the row's extras (status,
 * amounttxn, aadhar, bankname, account_no, txn_mode, bankrrn, balance, datetime, status1). The
 * row carries no status code, so the colour follows the status text.
 */
public class AEPSHistoryDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_report);
        getSupportActionBar().setTitle("Transaction Details");

        String statusstring = getIntent().getStringExtra("status");
        ImageView imageresponse = findViewById(R.id.imageresponse);
        TextView status = findViewById(R.id.status);
        // A null status becomes "" so the match below needs no null check. Matching ignores case
        // and looks for a substring, so "SUCCESS" and "Successful" are green and "Failed" is red.
        String lower = statusstring == null ? "" : statusstring.toLowerCase();
        // Success is tested first, so a status holding both words counts as a success.
        if (lower.contains("success")) {
            imageresponse.setImageResource(R.drawable.right);
            status.setTextColor(Color.parseColor("#FF0C8C39"));
        } else if (lower.contains("fail")) {
            imageresponse.setImageResource(R.drawable.wrong);
            status.setTextColor(Color.parseColor("#FFE71515"));
        } else {
            // Any other status is yellow, and the icon stays as the layout sets it.
            status.setTextColor(Color.parseColor("#FFDEDE07"));
        }
        // The original text is shown, not the lowercased copy.
        status.setText(statusstring);

        ((TextView) findViewById(R.id.resstatus)).setText("Response Status : " + getIntent().getStringExtra("status1"));
        ((TextView) findViewById(R.id.amount)).setText(getIntent().getStringExtra("amounttxn") + getString(R.string.rs));
        ((TextView) findViewById(R.id.aadharno)).setText(getIntent().getStringExtra("aadhar"));
        ((TextView) findViewById(R.id.bankname)).setText(getIntent().getStringExtra("bankname"));
        ((TextView) findViewById(R.id.accountno)).setText(getIntent().getStringExtra("account_no"));
        ((TextView) findViewById(R.id.typesel)).setText(getIntent().getStringExtra("txn_mode"));
        ((TextView) findViewById(R.id.bankrrn)).setText(getIntent().getStringExtra("bankrrn"));
        ((TextView) findViewById(R.id.balance)).setText(getIntent().getStringExtra("balance"));
        ((TextView) findViewById(R.id.datetime)).setText(getIntent().getStringExtra("datetime"));
        // The receipt layout's share button is hidden on this screen.
        findViewById(R.id.share).setVisibility(View.GONE);

        Button done = findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done only closes this screen and returns to the history list.
                finish();
            }
        });
    }
}
