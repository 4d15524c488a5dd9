/*
 * Shows the receipt of one bill payment using only the string extras of the intent that opened it.
 * The Status extra picks the icon and the colour of the status line. No request is made: every
 * value is read from the intent once, in onCreate. Done and the action bar's up arrow both just
 * close the screen.
 */
package com.TelnoNix;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Receipt of one bill payment, opened from a BillPayHistory row. Everything shown comes from the
 * row's extras (named as the Billpay_tranlist reply fields).
 */
public class BillPayTxnReport extends AppCompatActivity {

    TextView transstatus, transid, datetime, billername, kno, amount, consumername, consumernumber, franchise;
    ImageView imageresponse;
    Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The BBPS receipt's layout: the same fields of a bill payment.
        setContentView(R.layout.activity_bbpsinstareceipt);
        // Assumes the activity's theme provides an action bar, since getSupportActionBar is used
        // without a null check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Bill Payment Receipt");

        transstatus = (TextView) findViewById(R.id.transstatus);
        transid = (TextView) findViewById(R.id.transid);
        datetime = (TextView) findViewById(R.id.datetime);
        billername = (TextView) findViewById(R.id.billername);
        kno = (TextView) findViewById(R.id.kno);
        amount = (TextView) findViewById(R.id.amount);
        consumername = (TextView) findViewById(R.id.consumername);
        consumernumber = (TextView) findViewById(R.id.consumernumber);
        franchise = (TextView) findViewById(R.id.franchise);
        imageresponse = (ImageView) findViewById(R.id.imageresponse);
        done = (Button) findViewById(R.id.done);

        Intent in = getIntent();
        // Same status rule as the history rows: Failed, Success, anything else pending.
        String status = in.getStringExtra("Status");
        // The literal is compared against the extra, so a missing Status is not an error; it falls
        // through to the pending icon and amber colour. The match ignores case: "SUCCESS" gets the
        // green tick, while "Processing" gets the pending icon.
        if ("Failed".equalsIgnoreCase(status)) {
            imageresponse.setImageResource(R.drawable.wrong);
            transstatus.setTextColor(Color.parseColor("#FFE71515"));
        } else if ("Success".equalsIgnoreCase(status)) {
            imageresponse.setImageResource(R.drawable.right);
            transstatus.setTextColor(Color.parseColor("#FF206F23"));
        } else {
            imageresponse.setImageResource(R.drawable.pending);
            transstatus.setTextColor(Color.parseColor("#FFC28E03"));
        }
        // The line reads like "Success : <operator response>". String concatenation turns a
        // missing extra into the text "null".
        transstatus.setText(status + " : " + in.getStringExtra("OperatorResponse"));
        transid.setText(in.getStringExtra("TransactionId"));
        datetime.setText(in.getStringExtra("TransactionDate"));
        billername.setText(in.getStringExtra("OperatorName"));
        kno.setText(in.getStringExtra("K_Number"));
        // The amount comes first, then a space and the rupee-sign string, e.g. "250 " followed by
        // that string.
        amount.setText(in.getStringExtra("TransactionAmount") + " " + getString(R.string.rs));
        consumername.setText(in.getStringExtra("ConsumerName"));
        consumernumber.setText(in.getStringExtra("MobileNumber"));
        franchise.setText(in.getStringExtra("MemberName"));

        // Done only closes the receipt; nothing is saved or sent.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like Done: it finishes this activity rather than navigating to a
        // declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
