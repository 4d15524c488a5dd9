/*
 * Shows the contact address, phone and e-mail from string resources. The phone and e-mail lines
 * act as links. ACTION_DIAL only pre-fills the dialer with the number, and ACTION_SENDTO with a
 * mailto URI only opens a composer addressed to the e-mail; nothing is dialed or sent by this
 * code.
 */
package com.TelnoNix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The company's contact details, from the login screen's menu: a tap on the phone number
 * opens the dialer, a tap on the e-mail address opens a mail app.
 */
public class ContactUs extends AppCompatActivity {

    TextView contactaddress, contactphone, contactemail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // Guarded because getSupportActionBar returns null when the theme has no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Contact Us");
        }
        contactaddress = (TextView) findViewById(R.id.contactaddress);
        contactphone = (TextView) findViewById(R.id.contactphone);
        contactemail = (TextView) findViewById(R.id.contactemail);
        contactaddress.setText(getString(R.string.contact_address));
        contactphone.setText(getString(R.string.contact_phone));
        contactemail.setText(getString(R.string.contact_email));

        contactphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same resource string shown on screen is handed to the dialer, so editing the
                // resource changes both.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.contact_phone))));
            }
        });
        contactemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI narrows the choice to apps that handle mailto.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email))));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow just finishes, returning to whichever screen opened this one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
