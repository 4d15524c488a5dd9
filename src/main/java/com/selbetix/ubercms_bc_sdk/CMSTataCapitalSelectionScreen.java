/*
 * Lets the user choose a Tata Capital finance type from a radio group, then starts the matching
 * screen with the extras this screen was given. No choice gives an alert, the home option shows
 * "Coming soon", the micro option opens the scan screen and any other checked option opens the
 * new-customer screen. On launch, the super merchant id, amount, location, IMEI and the selected
 * corporate's name are passed on, and this screen finishes. Globals.selectedCorporateModel must be
 * set before it starts.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selbetix.ubercms_bc_sdk.utils.Globals;
import com.selbetix.ubercms_bc_sdk.utils.Utils;

public class CMSTataCapitalSelectionScreen extends Activity {
    Button btn_proceed;
    private TextView screenTv, versionTv;
    private int superMerchantId;
    private String amount;
    private double latitude, longitude;
    private String imei;
    private RadioGroup rg_tata_finance_type;

    Activity context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cms_tata_capital_selection);
        context = this;
        versionTv = (TextView) findViewById(R.id.tv_version);
        String V = Utils.getVersion(context);
        if (Utils.isValidString(V)) {
            versionTv.setText("Version : " + V);
        }

        rg_tata_finance_type =  (RadioGroup) findViewById(R.id.rg_tata_finance_type);
        btn_proceed = (Button) findViewById(R.id.btn_proceed);
        btn_proceed.setOnClickListener(listener);

        Intent i = getIntent();

        if (i != null) {
            // Missing extras give -1 for the merchant id and 0.0 for the location; IMEI and amount
            // stay null and are passed on as null.
            superMerchantId = i.getIntExtra("SUPER_MERCHANTID", -1);
            latitude = i.getDoubleExtra("LATITUDE", 0.0);
            longitude = i.getDoubleExtra("LONGITUDE", 0.0);
            imei = i.getStringExtra("IMEI");
            amount = i.getStringExtra("AMOUNT");
        }

        screenTv = (TextView) findViewById(R.id.tv_screen_name);
        // Reads Globals.selectedCorporateModel without a null check; the same name is later passed
        // on as the "title" extra.
        screenTv.setText(Globals.selectedCorporateModel.getSuperMerchantName());
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            if (btn_proceed.getId() == v.getId()) {
                // -1 is what RadioGroup returns when no button is checked.
                if(rg_tata_finance_type.getCheckedRadioButtonId()==-1) {
                    Utils.showSimpleAlert(context,getString(R.string.valid_tata_type));

                }
                else if(rg_tata_finance_type.getCheckedRadioButtonId()==R.id.rb_tata_home) {
                    Utils.showSimpleAlert(context,"Coming soon");
                }

                else {
                    Intent i;
                    if (rg_tata_finance_type.getCheckedRadioButtonId() == R.id.rb_tata_micro) {
                        i = new Intent(context, CmsTataCapitalScanScreen.class);
                    } else {
                        // Reached for any checked button other than home and micro.
                        i = new Intent(context, CmsTataCapitalNewScreen.class);
                    }
                    i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    i.putExtra("SUPER_MERCHANTID", superMerchantId);
                    i.putExtra("AMOUNT", amount);
                    Utils.logD("Amount : " + amount);
                    i.putExtra("LATITUDE", latitude);
                    i.putExtra("LONGITUDE", longitude);
                    i.putExtra("title", Globals.selectedCorporateModel
                            .getSuperMerchantName());
                    i.putExtra("IMEI", imei);
                    startActivity(i);
                    // Together with FLAG_ACTIVITY_FORWARD_RESULT, finishing here means the next
                    // screen's result goes straight back to this screen's caller.
                    finish();
                }
            }
        }
    };
}
