/*
 * Shows the result of a wallet update from the intent extras. The OK button then opens
 * MainActivity, and back opens Dashboard; both finish this screen.
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

public class FinalWalletUpdate extends Activity {
	TextView mobile,amount,type,status;
	String message ="";
	String mobileno,Amount,Ntype;
	Button ok_btn;
	ProgressDialog pd;
	HashMap<String, String> hashMap;
	String history_id,userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.finalrrecharge);
			
		getActionBar().setDisplayShowTitleEnabled(false);
	    getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));

		mobile=(TextView)findViewById(R.id.mobile);
		amount=(TextView)findViewById(R.id.amount);
		type=(TextView)findViewById(R.id.type);
		status=(TextView)findViewById(R.id.status);
		ok_btn=(Button)findViewById(R.id.ok_btn);

		System.out.println("finalrecharge ");

		// Expects extras amount, history_id, userid, mobileno and type; a missing key reads as
		// null.
		Bundle mBundle=getIntent().getExtras();
        Amount=mBundle.getString("amount");
		history_id=mBundle.getString("history_id");
		userid=mBundle.getString("userid");
		mobileno=mBundle.getString("mobileno");

        Ntype=mBundle.getString("type");
		// Called after the extras are read because it writes userid and Amount into the views.
		rechargeSuccess();

		// Only prints the status URL built from userid and history_id, with %20 standing for
		// spaces; no request is sent here.
		System.out.println(getString(R.string.domain_name)+"?from=123&message=6%20WSTATUS%20"+userid+"%20"+history_id+"%200");


		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// finish() after starting MainActivity drops this screen from the back stack.
				Intent i=new Intent(FinalWalletUpdate.this,MainActivity.class);
				startActivity(i);
				finish();
			}
		});
	}
	
	
	/**
	 * Fills the result views; type is shown as a fixed placeholder and status from message, which
	 * stays "" unless set. onCreate calls it once the extras are read.
	 */
	private void rechargeSuccess()
	{
		mobile.setText(userid);
		amount.setText(Amount);
		type.setText("----");
		status.setText(message);

	}

	
	@Override
	public void onBackPressed() {
		
		// Back leads to Dashboard instead of the previous screen, and finish() removes this one.
		Intent send=new Intent(this,Dashboard.class);
		startActivity(send);
		finish();
	}

}
