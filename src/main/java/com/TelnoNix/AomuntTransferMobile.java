/*
 * Lets the logged-in member send money to a mobile number, which comes from an intent extra,
 * manual entry or the contacts picker. The send button checks the number and amount, stores them
 * in the mobile and amount fields, and opens a confirmation dialog that asks for a PIN. Only after
 * a PIN of at least four characters does TransferData post a "trf" request on a background thread.
 * Each server request is built as two position-paired lists of keys and values handed to
 * GetResponce, and its JSON reply is read from an array named after the operation. Results reach
 * the screen through runOnUiThread helpers such as showToast and setNameValue.
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AomuntTransferMobile extends AppCompatActivity {
	String transferRef;
	TextView nameMember;
	/**
	 * The send button fills mobile and amount just before the confirmation dialog opens, and
	 * TransferData reads them later, so they hold the values that were on screen when the user
	 * confirmed.
	 */
	String membertype,mobile,amount,userid;
	/**
	 * Spinner dialog shown while a server request runs; it is created once in onCreate and reused
	 * by both request methods.
	 */
	private Dialog dialog;
	/**
	 * Kept as a field so the OK handler inside the confirmation dialog can dismiss it before the
	 * transfer starts.
	 */
	AlertDialog alertDialog;
	Context context;
	/**
	 * Request code sent with the contacts picker intent.
	 */
	public static final int PICK_CONTACT = 2;
	ImageView pickcontact;
	Button sendbutton,offlinerequest,addfund;
	public static String useridrecharge,s1;
	/**
	 * Static fields, reassigned to this screen's views each time onCreate runs.
	 */
	static EditText amt,mob;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amount_transfer);
		getSupportActionBar().setTitle("Send Money");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		context=this;
		dialog=new Dialog(context,R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		// The user id and member type come from the "LoginPrefs" store, and missing entries become
		// empty strings.
		SharedPreferences sharedPreferencesuser =  context.getSharedPreferences("LoginPrefs", MODE_PRIVATE);
		  useridrecharge=sharedPreferencesuser.getString("userid", "").toString();
		  membertype=sharedPreferencesuser.getString("membertype", "").toString();
		userid=useridrecharge;
		pickcontact=(ImageView) findViewById(R.id.contact);
		sendbutton=(Button) findViewById(R.id.send) ;
		addfund=(Button) findViewById(R.id.addfund);
		offlinerequest=(Button)findViewById(R.id.offlinerequest);
		mob=(EditText) findViewById(R.id.number);
		amt=(EditText) findViewById(R.id.amount);
		nameMember=(TextView)findViewById(R.id.nameMember);
		// Shows the name and member id passed in by the caller; an absent extra appears in the
		// label as the text null.
		nameMember.setText(getIntent().getStringExtra("name")+" ("+getIntent().getStringExtra("memberid")+" )");
		try {
			// When the caller supplies a mobile number, the field is filled and locked so the user
			// cannot type over the transfer target.
			if(getIntent().getStringExtra("mobileno")!=null){
				mob.setText(getIntent().getStringExtra("mobileno"));
				mob.setEnabled(false);mob.setClickable(false);mob.setFocusable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		pickcontact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			 	startActivityForResult(i, PICK_CONTACT);  
			 	System.out.println("click");
			}
		});
		sendbutton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The number must be exactly ten characters long, while the amount only has to be
				// non-empty, with no numeric check here.
				if(mob.getText().length()==10 && mob.getText().toString()!=""){
					if(amt.getText().length()!=0 && amt.getText().toString()!="")
					{
						mobile=mob.getText().toString();
						amount=amt.getText().toString();
						
						// Inflating against the content view without attaching it lets the dialog
						// layout resolve its layout parameters.
						ViewGroup viewGroup = findViewById(android.R.id.content);

				        //then we will inflate the custom alert dialog xml that we created
				        View dialogView = LayoutInflater.from(AomuntTransferMobile.this).inflate(R.layout.transferconfirm_dialog, viewGroup, false);

				        
				        TextView title=(TextView) dialogView.findViewById(R.id.title);
				        
				        TextView amount_dlg=(TextView) dialogView.findViewById(R.id.amount_dlg);
				        TextView mobile_dlg=(TextView) dialogView.findViewById(R.id.mobile_dlg);
				        EditText pin_dlg=(EditText) dialogView.findViewById(R.id.pin_dlg);
				        Button buttonOk=(Button) dialogView.findViewById(R.id.buttonOk);
				      	        
				        title.setText("Confirm Transfer of Amount "+getString(R.string.rs)+" "+amount+" ?");
				        amount_dlg.setText("Amount      : "+amount+" "+getString(R.string.rs));
				        mobile_dlg.setText("Mobile No.  : "+mobile);
				    
				        buttonOk.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
							
								// An empty PIN and a PIN shorter than four characters get separate
								// messages; any PIN of four or more characters is accepted and
								// sent as typed.
								if (pin_dlg.getText().toString().compareToIgnoreCase("") == 0) {
									Toast.makeText(AomuntTransferMobile.this.context,"Please Enter 4 Digit Security Pin", Toast.LENGTH_SHORT).show();
									} 
								else if(pin_dlg.getText().length()<4){
										Toast.makeText(AomuntTransferMobile.this.context,"Please Enter Valid 4 Digit Security Pin", Toast.LENGTH_SHORT).show();	
									}
									else {
										String pin = pin_dlg.getText().toString();
										// The confirmation dialog is closed first so only the
										// spinner stays on screen while the transfer runs.
										alertDialog.dismiss();
										TransferData(pin);
								   
								}
								
								}
						});
				         AlertDialog.Builder builder = new AlertDialog.Builder(AomuntTransferMobile.this);
				        
				        	builder.setView(dialogView);
					        alertDialog = builder.create();
					        alertDialog.show();
					    }
					else{
						showToast("Toast Please enter amount");
					}
					
				}
				
				else {
					showToast("Toast Please enter Mobile number");
				}
				
			}
          
		});

	}


	/**
	 * Lowercases the text and fetches the member name only when the text is exactly ten characters
	 * long, as a full ten-digit mobile number is.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		if(charText.length()==10){
			getCustomerName();
		}
	}
	/**
	 * Looks up the member registered to the number in the mobile field through a "getmember"
	 * request, with the spinner showing until the worker thread ends.
	 */
	private void getCustomerName() {
		dialog.show();
		// Device ip, device id and mcode come from the sharedlogin store and default to empty
		// strings.
		SharedPreferences sharedPreferencesHostUrl = this.getSharedPreferences(
				getString(R.string.sharedlogin), MODE_PRIVATE);
		String devIp = sharedPreferencesHostUrl
				.getString("devip", "").toString();
		String devId = sharedPreferencesHostUrl
				.getString("devid", "").toString();
		String mCode = sharedPreferencesHostUrl.getString(
				"mcode", "").toString();
		
		// Keys and values are paired by position, so both lists must be appended in the same
		// order: for example, index 1 pairs OPERATIONNAME with getmember and index 5 pairs
		// tonumber with the typed number.
		final ArrayList<String> key=new ArrayList<String>();
		final ArrayList<String> data=new ArrayList<String>();
		data.add(getString(R.string.domain_name));
		data.add("getmember");
		data.add(mCode);
		data.add(devId);
		data.add(devIp);
		data.add(mob.getText().toString());
		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");
		key.add("tonumber");
		System.out.println("key="+key + data);
		// The request runs on a plain thread because get() waits for the result; UI updates from
		// here go through showToast and setNameValue, which post to the UI thread.
		new Thread() {
					public void run() {
						GetResponce Task=new GetResponce(context,key,data);
						try {
							String response=Task.execute().get().toString();							
		                    JSONObject obj3  = new JSONObject(response);
                        	JSONArray jarray = obj3.getJSONArray("getmember");
							JSONObject jsonOBJ = jarray.getJSONObject(0);
							// The reply is read as {"getmember":[{...}]}; any ResponseCode whose
							// text contains "1" counts as success and shows the server status and
							// member name, otherwise the label reads Not Found.
							if(jsonOBJ.getString("ResponseCode").contains("1")){
								showToast("Toast "+jsonOBJ.getString("ResponseStatus"));
								setNameValue(jsonOBJ.getString("MemberName").toString());
							}
							else{
								setNameValue("Not Found");
							}

						} catch (InterruptedException e) {
							showToast("Toast InterruptedException");
							dialog.dismiss();
						} catch (ExecutionException e) {
							dialog.dismiss();
							showToast("Toast ExecutionException");
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
						}
						// Runs on every path, including the catch blocks that have already
						// dismissed the spinner.
						dialog.dismiss();
					}
				}.start();
	}
	/**
	 * Posts the transfer under operation "trf", using the number and amount saved by the send
	 * button together with the confirmed PIN.
	 */
	private void TransferData(String pin) {
		dialog.show();
		SharedPreferences sharedPreferencesHostUrl = this.getSharedPreferences(
				getString(R.string.sharedlogin), MODE_PRIVATE);
		String devIp = sharedPreferencesHostUrl
				.getString("devip", "").toString();
		String devId = sharedPreferencesHostUrl
				.getString("devid", "").toString();
		String mCode = sharedPreferencesHostUrl.getString(
				"mcode", "").toString();
		// Uses the same position pairing as getCustomerName, extended with amount and pin at
		// indexes 6 and 7.
		final ArrayList<String> key=new ArrayList<String>();
		final ArrayList<String> data=new ArrayList<String>();
		data.add(getString(R.string.domain_name));
		data.add("trf");
		data.add(mCode);
		data.add(devId);
		data.add(devIp);
		data.add(mobile);
		data.add(amount);
		data.add(pin);
		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");
		key.add("tonumber");
		key.add("amount");
		key.add("pin");


		new Thread() {
					public void run() {
						GetResponce Task=new GetResponce(context,key,data);
						try {
							String response=Task.execute().get().toString();
						// getjson value
		                    JSONObject obj3  = new JSONObject(response);                    
			                    JSONArray jarray = obj3.getJSONArray("trf");
								JSONObject jsonOBJ = jarray.getJSONObject(0);
								
								
								// On success the activity closes after the toast; on failure, a
								// status containing "Your account not active" is treated as
								// another device's login and opens Login, and any other status is
								// shown as is.
								if(jsonOBJ.getString("ResponseCode").contains("1")){
									showToast("Toast "+jsonOBJ.getString("ResponseStatus"));
									finish();
								}
								else{
									dialog.dismiss();
									if(jsonOBJ.getString("ResponseStatus").contains("Your account not active")){
										showToast("Toast Other Device Is Logged Please Login Again !!");
										Intent intent = new Intent(context, Login.class);
										startActivity(intent);;
									}
									else{
										showToast("Toast "+jsonOBJ.getString("ResponseStatus"));
									}
									
								}

						} catch (InterruptedException e) {
							showToast("Toast InterruptedException");
							dialog.dismiss();
						} catch (ExecutionException e) {
							dialog.dismiss();
							showToast("Toast ExecutionException");
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
						}
					
						dialog.dismiss();
					}
				}.start();
	}

	/**
	 * Clears both input fields on the UI thread.
	 */
	private void setValue() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mob.setText("");
				amt.setText("");
			}
		});
	}

	/**
	 * Makes the name label visible and sets its text on the UI thread, so worker threads can call
	 * this directly.
	 */
	private void setNameValue(final String v) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				nameMember.setVisibility(View.VISIBLE);
				nameMember.setText("Member Name : "+v);
			}
		});
		
	}

	/**
	 * Messages containing "Toast" are shown with the text before the first space removed; for
	 * example, "Toast Please enter amount" displays " Please enter amount", keeping the leading
	 * space. Other messages only go to the log under the tag result.
	 */
	public void showToast(final String toast)
	{
		runOnUiThread(new Runnable() {
		  public void run()
		  {
			 if(toast.contains("Toast")){
				 String message=toast.substring(toast.indexOf(' '));
				 Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			 }
			 else{
				 Log.d("result", toast);
			 }
		  }
		});
	}	
	
	/**
	 * Strips every non-digit character; for example, "+91 98765-43210" becomes "919876543210".
	 */
	private static String deleteAllNonDigit(String str) {
		String digits = str.replaceAll("\\D","");
		return digits;
		}
	@Override
	 public void onActivityResult(int reqCode, int resultCode, Intent data) {
	 	super.onActivityResult(reqCode, resultCode, data);
		
		// Only RESULT_OK is checked, not the request code, so any successful result is treated as
		// a picked contact.
		if (resultCode == Activity.RESULT_OK) {
			
			// The field is cleared first, so a pick that yields no usable number leaves it empty.
			mob.setText("");

			// Collects every phone number of the picked contact, while number keeps the last one
			// read, or stays empty when there are none.
			final List<String> numbers = new ArrayList<String>();
			String number = "";
	        
			Cursor c=null;
			try {
				Uri contactData = data.getData();
				// The last segment of the contact URI is the contact id used to select that
				// contact's phone rows.
				String id = contactData.getLastPathSegment();
			     c = getContentResolver().query(Phone.CONTENT_URI, null,
						Phone.CONTACT_ID + "=?", new String[] { id }, null);

				int phoneIdx = c.getColumnIndex(Phone.NUMBER);

				if (c.moveToFirst()) {
				
					while (!c.isAfterLast()) {
					          number = c.getString(phoneIdx);
					          numbers.add(number);	
					          c.moveToNext();
					        }
					}
			} catch (Exception e) {
				// a failed lookup still falls through to the number check below
			}
			finally{
				if (c != null) {
					  c.close();
					}

				 // The chooser is built even for a single number but is shown only when there is
				 // more than one.
				 final CharSequence[] items = numbers.toArray(new String[numbers.size()]);
			        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(context);
			        builder1.setTitle("Choose a number");
			        builder1.setItems(items,  new DialogInterface.OnClickListener() {
			        	
			            @Override
			            public void onClick(DialogInterface dialog , int item) {
			                // Removes dashes, spaces and every +91; for example, "+91 98765-43210"
			                // becomes "9876543210". The ten-character minimum is checked before
			                // the extra trimming below.
			                String selectedNumber = items[item].toString();
			                selectedNumber = selectedNumber.replace("-", "");
			                selectedNumber = selectedNumber.replace(" ", "");
			                selectedNumber = selectedNumber.replace("+91", "");
			                selectedNumber = selectedNumber.replace(" ", "");
			                System.out.println("selected number"+selectedNumber);
			                if(selectedNumber.toString().length()>=10){
			               
			                      // A number still starting with + carries another code, so three
			                      // characters are dropped: "+449876543210" becomes "9876543210".
			                      // A leading 0 is then dropped too, turning "09876543210" into
			                      // "9876543210".
			                      if (selectedNumber.startsWith("+")){
			                          selectedNumber = selectedNumber.substring(3);
			                          selectedNumber = selectedNumber.replace(" ", "");
			                          selectedNumber = selectedNumber.replace("-", "");
			                          mob.setText(selectedNumber);
			                      }
			                      if (selectedNumber.startsWith("0")){
			                          selectedNumber = selectedNumber.substring(1);
			                          selectedNumber = selectedNumber.replace(" ", "");
			                          selectedNumber = selectedNumber.replace("-", "");
			                          mob.setText(selectedNumber);
			                      }
			                      
			                      mob.setText(selectedNumber);
			                      
			                      }
			                      else{
			                    	  Toast.makeText(AomuntTransferMobile.this.context, "Choose Valid mobile number", Toast.LENGTH_SHORT).show();
			                                
			                     }

			            }
			        });
			        android.app.AlertDialog alert = builder1.create();
			        // With one number or none, the last number read is used directly; it gets the
			        // same dash, space and +91 removal but no + or 0 trimming, and an empty result
			        // fails the length check and shows the toast.
			        if(numbers.size()>1){
			        	alert.show();
			        }
			        else{
			        	String normalizedNumber = number.toString().replace("-", "");
		                normalizedNumber = normalizedNumber.replace(" ", "");
		                normalizedNumber = normalizedNumber.replace("+91", "");
		                normalizedNumber = normalizedNumber.replace(" ", ""); 
			        	
			        	 if(normalizedNumber.toString().length()>=10){
				                  
			                
				                    mob.setText(normalizedNumber);
				                    
		
			                    }else{
			                    	
			                    	  Toast.makeText(AomuntTransferMobile.this.context, "Choose Valid mobile number", Toast.LENGTH_SHORT).show();
			                  
			                    }

			        }
			}
			
}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow closes this screen.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

}
