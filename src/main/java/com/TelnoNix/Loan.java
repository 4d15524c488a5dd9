/*
 * Shows a loan request form inside the drawer layout inherited from MainActivity and sends the
 * entries to a server as a "loanreq" operation. Choosing any loan type other than the placeholder
 * opens a dialog with that type's eligibility text. Submit checks the fields in order, builds
 * parallel key and value lists, shows a non-cancelable progress dialog and runs the request on a
 * background thread. That thread parses the JSON reply and reaches the UI only through showToast
 * and Resetdata, which both post to the UI thread. A separate link opens ListLoanreport.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Loan extends MainActivity implements
		NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
	String acti = "";
	Context ctx = this;
	/**
	 * Blocking progress dialog, shown before the request thread starts and dismissed on every
	 * outcome that thread catches.
	 */
	private Dialog dialog;
	Spinner product_type;
	SharedPreferences settings;
	/**
	 * Label of the last real spinner choice. It stays null until the user picks a type, and the
	 * first submit check relies on that.
	 */
	String product;
	EditText l_name, l_amount, l_mobile, l_email, l_address;
	Button submit;
	/**
	 * Copies of the form fields, taken afresh on each submit press before validation and then read
	 * when the request lists are built.
	 */
	String naam, l_amt, l_numbe, l_mail, l_add;
	TextView listloan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the loan form without a parent and puts it into the drawer inherited from
		// MainActivity.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = inflater
				.inflate(R.layout.loan, null, false);

		// Index 0 makes the form the first child, which DrawerLayout treats as the main content
		// below the sliding navigation panel.
		drawer.addView(contentView, 0);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle("Loan");
		if (getIntent().hasExtra("activity")) {
			this.acti = getIntent().getExtras().getString("activity");
		}
		// Looks the drawer up again and ties an ActionBarDrawerToggle to the toolbar, so the
		// toolbar icon opens and closes it. syncState makes the icon match the drawer's current
		// state.
		this.drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
				this.drawer, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		this.drawer.setDrawerListener(toggle);
		toggle.syncState();
		getSupportActionBar().setTitle("Loan");

		// The same preference file holds membertype, devip, devid and
		// mcode, which are read here and in the submit handler.
		settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
		// membertype is not declared here, so it is a field inherited from MainActivity; it
		// becomes an empty string when the key was never saved.
		membertype = settings.getString("membertype", "").toString();
		product_type = findViewById(R.id.spinner2);
		l_name = (EditText) findViewById(R.id.name);
		l_amount = (EditText) findViewById(R.id.amount);
		l_mobile = (EditText) findViewById(R.id.number);
		l_email = (EditText) findViewById(R.id.email);
		l_address = (EditText) findViewById(R.id.address);
		submit = (Button) findViewById(R.id.submit);

		// The progress dialog cannot be cancelled, so the user cannot leave it while the request
		// thread is still running.
		this.dialog = new Dialog(this.ctx, R.style.Theme_Dialog);
		this.dialog.setContentView(R.layout.customdialodspinner);
		this.dialog.setCancelable(false);

		// Index 0 is a placeholder, and the listener ignores it. The labels at 1 to 7 must match
		// the compareTo checks below exactly, because the chosen label is also sent as loantype.
		List<String> list = new ArrayList<String>();
		list.add("Select Loan Type");
		list.add("Personal Loan");
		list.add("Home Loan");
		list.add("Used Car Loan");
		list.add("Business Loan");
		list.add("Loan Against Property");
		list.add("Gold Loan");
		list.add("Credit Card");
		
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		product_type.setAdapter(adapter);
		product_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// position 0 is the "Select Loan Type" placeholder
				if (position != 0) {
					// product is updated only for real choices, so a later return to position 0
					// keeps the earlier label.
					product =  product_type.getSelectedItem().toString();
					System.out.println("product type"+product);
					// Each type has its own if. Because the labels are distinct, one selection
					// opens at most one eligibility dialog, and its OK button only dismisses it.
					if(product.compareTo("Personal Loan")==0)
					{

						AlertDialog.Builder builder = new AlertDialog.Builder(Loan.this);
						builder.setTitle("Eligibility Criteria");
						builder
								.setMessage("\n" +
										"Eligibility Criteria of Personal Loan\n" +
										"\n" +
										"    Any Indian citizen in good standing who is salaried, self-employed or business person with regular source of income can apply for a personal loan.\n" +
										"    The applicant should be above the age of 24 years\n" +
										"    Should be currently employed with existing organization or been involved in your business for a specific number of years.\n" +
										"    Professional stability and savings history play a major role in approval of the loan, especially minimum required monthly salary and repaying capacity\n" +
										"    Bad credit history would prove to be a put-off, especially anytime within 3 months prior to applying for personal loan.\n\n").setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
						builder.show();

					}
					if(product.compareTo("Home Loan")==0){
						AlertDialog.Builder builder = new AlertDialog.Builder(Loan.this);
						builder.setTitle("Eligibility Criteria");
						builder
								.setMessage("\n" +
										"Eligibility Criteria for Home Loan\n" +
										"\n" +
										"As mentioned earlier, the home loan eligibility is determined by various factors including income, employment status, loan tenure and so on.\n" +
										"    Any Indian citizen in good standing who is salaried, self-employed or business person with regular source of income can apply for a home loan.\n" +
										"    The applicant should be above the age of 21 years\n" +
										"    Professional stability and savings history play a major role in approval of the loan\n" +
										"    Bad credit history would prove to be a put-off, especially anytime within 3 months prior to applying for home loan.\n" +
										"    For Business men and Self-employed individuals, the value of loan you are eligible for is majorly determined by the profits and turn over earned by you.\n\n").setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
						builder.show();
					}
					if(product.compareTo("Used Car Loan")==0){
						AlertDialog.Builder builder = new AlertDialog.Builder(Loan.this);
						builder.setTitle("Eligibility Criteria");
						builder
								.setMessage("\n" +
										"Eligibility Criteria of Used Car Loan\n\n" +
										"    Any Indian citizen in good standing who is salaried, self-employed or business person with regular source of income can apply for a home loan\n" +
										"    The applicant should be above the age of 18 years if self-employed and 21 years if salaried, upto 65 years.\n" +
										"    Professional stability and savings history play a major role in approval of the loan. Minimum repayment capacity should be met.\n"+
										"    Must be in the current job for a period of minimum one year if salaried and minimum 2 years if self-employed/professional.\n" +
										"    For Business men and Self-employed individuals, the value of loan you are eligible for is majorly determined by the profit earned by you.\n"+
										"\n"+
										"Documentation\n\n" +
										"    Valid identity proof: Any one of passport /voters ID card/ driving license/ PAN card\n" +
										"    Valid address proof: Any one of passport / voters ID card/ driving license/ telephone bill/electricity bill/ gas connection bills/ ration card/ LIC policy.\n" +
										"    Income proof: ITR / form 16 / pay slip / salary credit bank statement.\n" +
										"    Asset Proof: Latest land/building/house tax receipt\n" +
										"    Recent passport size photo.\n" +
										"    2 Photographs\n\n").setPositiveButton("OK",

								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
						builder.show();
					}
					if(product.compareTo("Business Loan")==0){
						AlertDialog.Builder builder = new AlertDialog.Builder(Loan.this);
						builder.setTitle("Eligibility Criteria");
						builder
								.setMessage("\n" +
										"Eligibility Criteria for Business Loan\n\n" +
										"    Minimum 25 years of age and maximum 65\n" +
										"    The business should have been in profit for atleast 3 years\n" +
										"    A minimum turnover of 40 Lakhs for proprietorship, partnership firm and Pvt Ltd companies.\n" +
										"    Income Tax return should be a minimum of 3 Lakhs\n" +
										"    Net worth should be positive.\n\n").setPositiveButton("OK",

								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
						builder.show();
					}
					if(product.compareTo("Loan Against Property")==0){
						AlertDialog.Builder builder = new AlertDialog.Builder(Loan.this);
						builder.setTitle("Eligibility Criteria");
						builder
								.setMessage("\n" +
										"How is Loan Against Property Eligibility Calculated?\n\n" +
										"The loan amount that you can borrow against your property is calculated based on four factors:\n\n" +
										"    Market value of property \u2013 the approximate worth of the property that you are giving as security subject to eligibility criteria as described below. You may be eligible for a maximum of 75% of the value of the property.\n" +
										"    EMI that you can pay - the amount of money that you can pay every month towards loan repayment after meeting other expenses and paying your other EMI\u2019s.\n" +
										"    Loan tenure - longer the loan tenure, higher the eligibility. Property loan tenure in India ranges from 5 years to 18 years.\n" +
										"    Interest rate - higher the rate of interest, lower the loan you will be eligible for.\n\n"+
										"Eligibility Criteria for Loan Against Property\n\n" +
										"The eligibility for Loan against property is determined by various factors including income, employment status, loan tenure and so on, and remains almost the same for professionals, self-employed professionals and businessmen.\n\n" +
										"    Any Indian citizen in good standing who is salaried, self-employed or business person with regular source of income can apply for a home loan.\n" +
										"    The applicant should be above the age of 24 years.\n" +
										"    Should be currently employed with existing organization or been involved in your business for a specific number of years\n" +
										"    Professional stability and savings history play a major role in approval of the loan, especially minimum required monthly salary and repaying capacity\n"+
										"    Bad credit history would prove to be a put-off, especially anytime within 3 months prior to applying for home loan. Hence, should have submitted EMIs for other loans on time, for the said amount of period.\n\n").setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
						builder.show();
					}
					
					// Unlike the other types, this branch sets the message and the button with
					// separate builder calls, but it produces the same single-button dialog.
					if(product.compareTo("Gold Loan")==0){

						AlertDialog.Builder builder = new AlertDialog.Builder(Loan.this);
						builder.setTitle("Eligibility Criteria");
						builder
								.setMessage("For Glod Loan, All depends on your Gold's quality and Quantity. Just post your request here and then our concerning team will contact you for the same.");
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
						builder.show();
					}
					
					if(product.compareTo("Credit Card")==0){
						
						AlertDialog.Builder builder = new AlertDialog.Builder(Loan.this);
						builder.setTitle("Eligibility Criteria");
						builder
								.setMessage("\n" +
										"Eligibility Criteria for Credit Card Loan\n\n" +
										"    Any Indian citizen in good standing who is salaried, self-employed or business person with regular source of income can apply for a credit card\n" +
										"    The applicant should be above the age of 18 years\n" +
										"    Should have a regular source of income, with the amount varying and depending on the credit limit taken\n" +
										"    Should have an existing Savings Account in his/her name\n" +
										"    Bad Credit is not entertained\n" +
										"\n").setPositiveButton("OK",

								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
						builder.show();
						
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		listloan = (TextView) findViewById(R.id.listloanreport);
		listloan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the list of earlier loan requests. The form keeps its current state
				// underneath.
				startActivity(new Intent(Loan.this, ListLoanreport.class));

			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				naam = l_name.getText().toString();
				l_amt = l_amount.getText().toString();
				l_numbe = l_mobile.getText().toString();
				l_mail = l_email.getText().toString();
				l_add = l_address.getText().toString();
				System.out.println("selected product"+product);
				// The checks run in field order and stop at the first empty one, so the toast
				// names only that field. For example, a blank name and a blank email show only
				// "Enter your name". Whitespace counts as filled, because "  " is not equal to "".
				if (product == null || product.compareTo("") == 0 && product.length() == 0) {
					Toast.makeText(Loan.this, "Select Loan Type", Toast.LENGTH_SHORT).show();
				} else if (naam.compareTo("") == 0 && naam.length() == 0) {
					Toast.makeText(Loan.this, "Enter your name", Toast.LENGTH_SHORT).show();
				} else if (l_amt.compareTo("") == 0 && l_amt.length() == 0) {
					Toast.makeText(Loan.this, "Enter Amount", Toast.LENGTH_SHORT).show();
				} else if (l_numbe.compareTo("") == 0 && l_numbe.length() == 0) {
					Toast.makeText(Loan.this, "Enter Your Mobile Number", Toast.LENGTH_SHORT).show();
				} else if (l_mail.compareTo("") == 0 && l_mail.length() == 0) {
					Toast.makeText(Loan.this, "Enter Email", Toast.LENGTH_SHORT).show();
				} else if (l_add.compareTo("") == 0 && l_add.length() == 0) {
					Toast.makeText(Loan.this, "Enter Address", Toast.LENGTH_SHORT).show();
				} else {
					// The device IP, device id and member code come from the same login
					// preferences and fall back to empty strings when they are missing.
					String dev_ip = settings.getString("devip", "").toString();
					final String dev_id = settings.getString("devid", "").toString();
					final String mid = settings.getString("mcode", "").toString();

					// key and data are parallel lists, where entry i of key names entry i of data,
					// so both add sequences must keep the same order. Entry 0 pairs "url" with the
					// domain string, and entry 1 pairs OPERATIONNAME with "loanreq".
					ArrayList<String> key = new ArrayList<String>();
					final ArrayList<String> data = new ArrayList<String>();
					data.add(getString(R.string.domain_name));
					data.add("loanreq");
					data.add(mid);
					data.add(dev_id);
					data.add(dev_ip);
					data.add(product);
					data.add(l_amt);
					data.add(naam);
					data.add(l_mail);
					data.add(l_numbe);
					data.add(l_add);

					key.add("url");
					key.add("OPERATIONNAME");
					key.add("mcode");
					key.add("deviceid");
					key.add("loginip");
					key.add("loantype");
					key.add("loanamt");
					key.add("name");
					key.add("email");
					key.add("cellno");
					key.add("address");

					System.out.println("data valueloanreq"+mid+dev_id+dev_ip+product+l_amt+naam+l_mail+l_numbe+l_add);
					System.out.print("key="+key+"\n data="+data);
					System.out.println("send data" + data);
					// The dialog is shown on the UI thread before the worker starts, so it is
					// visible while the request is waiting.
					dialog.show();
					// The request runs on a plain thread because get() waits for the result, and
					// waiting like that on the UI thread would freeze the screen.
					Thread t = new Thread() {
						public void run() {
							GetResponce getresponce = new GetResponce(ctx, key,
									data);
							try {
								// The full reply is passed to showToast. Because it normally lacks
								// the word "Toast", it goes to the log under the tag "result"
								// instead of the screen.
								String gt = getresponce.execute().get()
										.toString();
								showToast(gt);
								// The expected shape is an object whose "loanreq" array has its
								// first element holding ResponseCode and ResponseStatus. Any other
								// elements are ignored.
								JSONObject jsonobj = new JSONObject(gt);
								JSONArray jsonarr = jsonobj
										.getJSONArray("loanreq");
								JSONObject jsonobj1 = jsonarr.getJSONObject(0);
								String responcecode = jsonobj1
										.getString("ResponseCode").toString();
								// A code of "1" counts as success, and so does any code that
								// contains the character 1. On success the status is shown, the
								// dialog closes and the form is cleared.
								if (responcecode.contains("1")) {
									String rs = jsonobj1
											.getString("ResponseStatus")
											.toString();
									// Adding the "Toast " prefix routes the server status to an
									// on-screen toast rather than the log.
									showToast("Toast " + rs);
									dialog.dismiss();
									Resetdata();
								} else {
									dialog.dismiss();
									String rs = jsonobj1
											.getString("ResponseStatus")
											.toString();
									// This status text is read as a sign that the session moved to
									// another device, so the user is sent to Login. Any other
									// failure status is just shown.
									if (rs.contains("Your account not active")) {
										showToast("Toast Other Device Is Logged Please Login Again !!");
										startActivity(new Intent(ctx,
												Login.class));
									} else {
										showToast("Toast " + rs);
									}

								}
							} catch (InterruptedException e) {
								dialog.dismiss();
								showToast("Toast InterruptedException");
							} catch (ExecutionException e) {
								dialog.dismiss();
								showToast("Toast ExecutionException");
							} catch (JSONException e) {
								dialog.dismiss();
								e.printStackTrace();
							}

						}
					};
					t.start();
				}
			}
		});

	}

	/**
	 * This method is required by View.OnClickListener. The views here use their own anonymous
	 * listeners, so no click reaches this one.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Can be called from any thread, since the work is posted to the UI thread. Text containing
	 * "Toast" is shown on screen and anything else is logged.
	 */
	public void showToast(final String toast) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (toast.contains("Toast")) {
					// Keeps everything from the first space onward, so "Toast Request saved"
					// displays as " Request saved" with the leading space.
					String msg = toast.substring(toast.indexOf(' '));
					Toast.makeText(Loan.this, msg, Toast.LENGTH_SHORT).show();

				} else {
					Log.d("result", toast);
				}
			}
		});
	}
	/**
	 * Clears the form on the UI thread after a successful request, so the worker thread never
	 * touches the views directly.
	 */
	public void Resetdata() {
		runOnUiThread(new Runnable() {
			public void run() {		
				
				// Selecting position 0 puts the placeholder back, which the selection listener
				// ignores, so no eligibility dialog opens during the reset.
				product_type.setSelection(0);
				l_name.setText("");
				l_amount.setText("");
				l_mobile.setText("");
				l_email.setText("");
				l_address.setText("");
				
			}
		});
	}	
}
