/*
 * Shows a read-only fare breakdown built from string extras of the starting Intent: passenger
 * counts, base amounts per passenger type, service charges, taxes, transaction fee and total
 * payable. No figures are computed here; each is shown as passed in. The onward section is filled
 * first. A second section inside return_ll is filled from keys ending in _return, but it stays
 * visible only when the activity extra equals return.
 */
package com.TelnoNix.Flight;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.TelnoNix.R;

public class Flight_CalculateAmount extends AppCompatActivity {
    LinearLayout return_ll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_dialog_calculateamount);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Fare");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These views are written once and never touched again, so they are locals; only return_ll
        // is kept as a field.
        TextView adult,child,infant;
        TextView adult_amount,child_amount,infant_amount,servicetax,airport_dev_fee,transacton_fee,total_amount_pay;

        return_ll=(LinearLayout)findViewById(R.id.return_ll);
        adult=(TextView)findViewById(R.id.adult);
        child=(TextView)findViewById(R.id.child);
        infant=(TextView)findViewById(R.id.infant);
        adult_amount=(TextView)findViewById(R.id.adult_amount);
        transacton_fee=(TextView)findViewById(R.id.transacton_fee);
        child_amount=(TextView)findViewById(R.id.child_amount);
        infant_amount=(TextView)findViewById(R.id.infant_amount);
        servicetax=(TextView)findViewById(R.id.servicetax);
        airport_dev_fee=(TextView)findViewById(R.id.airport_dev_fee);
        total_amount_pay=(TextView)findViewById(R.id.total_amount_pay);

        // Each count is wrapped in a label, so a countadult extra of "2" shows as "Adult(2)".
        adult.setText("Adult("+getIntent().getStringExtra("countadult")+")");
        child.setText("Child("+getIntent().getStringExtra("countchild")+")");
        infant.setText("Infant("+getIntent().getStringExtra("countinfant")+")");
        // Prefixing "" turns each extra into text. A missing extra shows as the word null instead
        // of throwing.
        adult_amount.setText(""+getIntent().getStringExtra("totalbaseamount_adult"));
        child_amount.setText(""+getIntent().getStringExtra("totalbaseamount_child"));
        infant_amount.setText(""+getIntent().getStringExtra("totalbaseamount_infant"));
        servicetax.setText(""+getIntent().getStringExtra("totalServiceChareges"));
        // The TotalTaxAmount extra fills the airport development fee field.
        airport_dev_fee.setText(""+getIntent().getStringExtra("TotalTaxAmount"));
        transacton_fee.setText(""+getIntent().getStringExtra("TransactionFee"));
        // Only the onward section shows a total payable; the return section has no total field.
        total_amount_pay.setText(""+getIntent().getStringExtra("TotalAmtPay"));

        // The activity extra must be present, because compareTo is called on it directly. Any
        // value other than exactly return hides the whole return block, yet its views are still
        // filled below.
        if(getIntent().getStringExtra("activity").compareTo("return")!=0){
            return_ll.setVisibility(View.GONE);
        }

        TextView adult_return,child_return,infant_return;
        TextView adult_amount_return,child_amount_return,infant_amount_return,servicetax_return,airport_dev_fee_return,transacton_fee_return;

        adult_return=(TextView)findViewById(R.id.adult_return);
        child_return=(TextView)findViewById(R.id.child_return);
        infant_return=(TextView)findViewById(R.id.infant_return);
        adult_amount_return=(TextView)findViewById(R.id.adult_amount_return);
        child_amount_return=(TextView)findViewById(R.id.child_amount_return);
        infant_amount_return=(TextView)findViewById(R.id.infant_amount_return);
        servicetax_return=(TextView)findViewById(R.id.servicetax_return);
        airport_dev_fee_return=(TextView)findViewById(R.id.airport_dev_fee_return);
        transacton_fee_return=(TextView)findViewById(R.id.transacton_fee_return);

        // The return labels reuse the same count extras as the onward labels, so both legs show
        // the same passenger numbers.
        adult_return.setText("Adult("+getIntent().getStringExtra("countadult")+")");
        child_return.setText("Child("+getIntent().getStringExtra("countchild")+")");
        infant_return.setText("Infant("+getIntent().getStringExtra("countinfant")+")");
        // Return amounts come from the onward keys with a _return suffix added. Any absent key
        // shows as null text, which is not visible while return_ll is gone.
        adult_amount_return.setText(""+getIntent().getStringExtra("totalbaseamount_adult_return"));
        child_amount_return.setText(""+getIntent().getStringExtra("totalbaseamount_child_return"));
        infant_amount_return.setText(""+getIntent().getStringExtra("totalbaseamount_infant_return"));
        servicetax_return.setText(""+getIntent().getStringExtra("totalServiceChareges_return"));
        airport_dev_fee_return.setText(""+getIntent().getStringExtra("TotalTaxAmount_return"));
        transacton_fee_return.setText(""+getIntent().getStringExtra("TransactionFee_return"));



    }
}
