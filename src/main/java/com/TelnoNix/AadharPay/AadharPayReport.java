package com.TelnoNix.AadharPay;

import android.os.Bundle;

import com.TelnoNix.AePS.AepsReport;

/**
 * Receipt of an Aadhaar Pay transaction. AadharPayConfirmation sends the same extras that the
 * AePS receipt reads (statuscode, status, amounttxn, aadhar, bankname, ...), so it is that screen
 * under its own title.
 */
public class AadharPayReport extends AepsReport {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the title differs; layout, extras and colours all come from AepsReport.
        getSupportActionBar().setTitle("Aadhaar Pay Response");
    }
}
