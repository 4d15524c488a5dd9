/*
 * Shows the outcome of a recharge using values passed as intent extras: number, amount, type and
 * operator name, plus a status taken from message. The progress dialog is shown and then dismissed
 * within onCreate. Both the OK button and the back key open Dashboard and finish this screen.
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

public class FinalRecharge extends Activity {
    TextView mobile, amount,type,opretor,status;
    Button ok_btn;
    Context context = this;
    String Amount;
    String Ntype;
    String mobileno;
    /**
     * Shown in the status view by rechargeSuccess.
     */
    String message="";
    String op_name;
    HashMap<String,String> hashMap;
    String userid;
    String optr;
    String circle;
    String history_id;
    private Dialog dialog ;
    String promoamt;
    String promoCode;
    String promotype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalrrecharge);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#ffffff")));
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        SharedPreferences sharedpref_login = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        userid = sharedpref_login.getString("userid", "").toString();
        mobile = (TextView) findViewById(R.id.mobile);
        amount = (TextView) findViewById(R.id.amount);
        type = (TextView) findViewById(R.id.type);
        status = (TextView) findViewById(R.id.status);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        opretor = (TextView) findViewById(R.id.opretor);
        System.out.println("finalrecharge ");
        // Reads the extras by key. history_id, promoamt, promoCode and promotype are stored here,
        // while rechargeSuccess displays only the number, amount, type and operator name.
        Bundle b = getIntent().getExtras();
        Amount = b.getString("rcamt");
        history_id = b.getString("history_id");
        mobileno = b.getString("number");
        Ntype = b.getString("type");
        promoamt = b.getString("promoamt");
        op_name = b.getString("op_name");
        promoCode = b.getString("promoCode");
        promotype = b.getString("promotype");
        getString(R.string.domain_name);
        System.out.println("welcome.... ");
        // The dialog opened here is dismissed by rechargeSuccess, which fills the views from the
        // extras read above.
        dialog.show();
        rechargeSuccess();
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // finish removes this screen, so going back from Dashboard does not return here.
                Intent intent = new Intent(FinalRecharge.this, Dashboard.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Copies the stored extras into their views, then closes the dialog opened in onCreate.
     */
    private void rechargeSuccess() {

        mobile.setText(mobileno);
        amount.setText(Amount);
        type.setText(Ntype);
        status.setText(message);
        opretor.setText(op_name);
        dialog.dismiss();
    }
    @Override
    public void onBackPressed() {
        // Goes to Dashboard and finishes this screen before the default handling, which would also
        // finish it.
        Intent i = new Intent(FinalRecharge.this, Dashboard.class);
        startActivity(i);
        finish();
        super.onBackPressed();

    }
}
