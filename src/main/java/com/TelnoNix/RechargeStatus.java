/*
 * Shows the outcome of a finished transaction using only values passed in the starting Intent, and
 * returns to Dashboard when OK or Back is pressed.
 */
package com.TelnoNix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

public class RechargeStatus extends Activity {

    TextView mobile,opretor,type,amount,status,namecat,opmessage;
    String cat;
    String mobileno,optr,Amount,userid,Ntype,opmsg,history_id;
    String message="";
    Button ok_btn;
    HashMap<String, String> hashMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalrrecharge);
        mobile=(TextView)findViewById(R.id.mobile);
        amount=(TextView)findViewById(R.id.amount);
        type=(TextView)findViewById(R.id.type);
        status=(TextView)findViewById(R.id.status);
        opretor=(TextView)findViewById(R.id.opretor);
        opmessage=(TextView)findViewById(R.id.opmsg);
        namecat=(TextView)findViewById(R.id.namecat);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        Intent in=getIntent();
        // The "cat" extra must be present, since equals is called on it directly. Each known
        // category sets the label for the number field, for example "mob" gives "Mobile Number".
        // Any other value leaves the label as the layout defines it.
        cat=in.getStringExtra("cat");
        if(cat.equals("dth"))
            namecat.setText("DTH Number");
        if(cat.equals("mob"))
            namecat.setText("Mobile Number");
        if(cat.equals("datacard"))
            namecat.setText("DataCard Number");
        if(cat.equals("landline"))
            namecat.setText("Landline Number");
        if(cat.equals("electricity"))
            namecat.setText("A/c Number");
        if(cat.equals("Wallet Fund Add"))
            namecat.setText("Fund Add");
        // An extra that is missing comes back as null and leaves the matching field blank.
        mobile.setText(in.getStringExtra("number"));
        opretor.setText(in.getStringExtra("op_name"));
        type.setText(in.getStringExtra("service_name"));
        amount.setText(in.getStringExtra("amount"));
        status.setText(in.getStringExtra("status"));
        opmessage.setText(in.getStringExtra("opmessage"));

        // OK starts a fresh Dashboard and finishes this screen, so it does not remain in the back
        // stack.
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i=new Intent(RechargeStatus.this,Dashboard.class);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does the same as OK and then calls the default handler as well.
        Intent i = new Intent(this,
                Dashboard.class);
        startActivity(i);
        finish();

        super.onBackPressed();
    }
}
