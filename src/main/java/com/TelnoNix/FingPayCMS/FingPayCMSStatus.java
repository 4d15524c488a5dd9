/*
 * Shows the outcome of one cash collection, built entirely from intent extras and the login
 * preferences. The Status extra chooses a green tick or a red cross and colours the message to
 * match. The amount comes from transamount, falling back to amount. The transaction id and
 * timestamp are shown as given, and the agent line joins member id, name and mobile. The back
 * button only finishes the screen.
 */
package com.TelnoNix.FingPayCMS;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.R;

/**
 * Result of one cash collection, from the cash-collection SDK's answer (FingPayCMS) or a history
 * row (FingPayCMSHistory): extras Status ("true" for success), message, transamount, amount, txnId
 * and timestamp; the agent line comes from the login prefs as on the micro-ATM receipt.
 */
public class FingPayCMSStatus extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fing_pay_cmsstatus);
        // The login preferences supply the agent line; missing keys read as empty strings, so the
        // brackets still show with nothing between them.
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);

        ImageView imageresponse = findViewById(R.id.imageresponse);
        TextView transstatus = findViewById(R.id.transstatus);
        // Only the string "true", in any case, counts as success; a missing Status or any other
        // value takes the failure branch.
        if ("true".equalsIgnoreCase(getIntent().getStringExtra("Status"))) {
            imageresponse.setImageResource(R.drawable.right);
            transstatus.setTextColor(Color.parseColor("#FF0C8C39"));
        } else {
            imageresponse.setImageResource(R.drawable.wrong);
            transstatus.setTextColor(Color.parseColor("#FFE71515"));
        }
        transstatus.setText(getIntent().getStringExtra("message"));
        String transamount = getIntent().getStringExtra("transamount");
        // History rows put the same value in both extras, so either path shows it; the fallback
        // matters when a caller sends only amount.
        if (transamount == null || transamount.length() == 0) {
            transamount = getIntent().getStringExtra("amount");
        }
        ((TextView) findViewById(R.id.transamount)).setText(transamount + " " + getString(R.string.rs));
        ((TextView) findViewById(R.id.txnid)).setText(getIntent().getStringExtra("txnId"));
        ((TextView) findViewById(R.id.datetime)).setText(getIntent().getStringExtra("timestamp"));
        ((TextView) findViewById(R.id.serviceprovider)).setText(settings.getString("memberid", "") + " ["
                + settings.getString("membername", "").replaceAll("_", " ") + " " + settings.getString("mob", "") + " ]");

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
