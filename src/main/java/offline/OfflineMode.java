/*
 * Offers a set of service tiles that turn what the user enters into short text commands beginning
 * with "EZ" and pass them to SendSMS.sendSMSMessage. Most tiles load a layout into the one shared
 * Dialog, look up its views, and fill the operator spinner from a local database table named after
 * the service through getOPerator. Prepaid and postpaid also fill a circle spinner through
 * getCircle. On OK, each form checks its fields and builds the command. The spinner listeners
 * write the chosen code into the operatorcode field that the OK handlers read, so the spinner
 * fields must be assigned before getOPerator or getCircle runs. The phonebook icon starts a
 * contact pick, and onActivityResult trims the chosen number to ten digits and writes it into
 * mobileNumber.
 */
package offline;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.TelnoNix.Login;
import com.TelnoNix.R;
import com.TelnoNix.TestAdapter;
import com.TelnoNix.WorldPopulation;
import com.TelnoNix.WorldPopulation1;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State the anonymous listeners need to share lives in fields: the dialog, the current spinners,
 * the lists that back them and the selected codes. Each tile overwrites these fields when it opens
 * its dialog.
 */
public class OfflineMode extends Activity{
	
	/**
	 * Holds the activity itself, so the anonymous listeners can pass a Context to Toast, SendSMS
	 * and TestAdapter without writing OfflineMode.this.
	 */
	Context ctx=this;
	/**
	 * A single Dialog is reused by every tile. Each open replaces its content view, so only the
	 * most recently opened form's views and listeners are live.
	 */
	Dialog dialog;
	/**
	 * Only the prepaid and postpaid handlers assign these. onActivityResult writes the picked
	 * contact number into mobileNumber and moves focus to mobileAmount, which matches those being
	 * the only dialogs that wire the phonebook icon.
	 */
	EditText mobileNumber, mobileAmount;
	JSONObject jsonobject;
	JSONArray jsonarray;
	JSONObject jsonobject1;
	JSONArray jsonarray1;
	/**
	 * Reassigned on every dialog open to the spinner in the current layout, because getOPerator
	 * attaches its adapter and listener through this field rather than a parameter.
	 */
	Spinner operatorSpinner;
	Spinner circleSpinner;
	/**
	 * world holds one entry per database row, while worldlist holds the same names shifted down by
	 * one behind a placeholder at index 0. Spinner position p therefore maps to world index p - 1.
	 */
	ArrayList<WorldPopulation> world;
	ArrayList<String> worldlist;
	ArrayList<WorldPopulation1> world1;
	ArrayList<String> worldlist1;
	/**
	 * Set by the operator spinner listener and read by every OK handler that checks the operator.
	 * An empty string means the placeholder row is selected.
	 */
	String operatorcode, opname;
	/**
	 * Set by the circle spinner listener in the same way as operatorcode, with "" for the
	 * placeholder row.
	 */
	String circlecode;
	String circlename="";
	TextView validation,tv_viewvali;
	String userid,useridd;
	String useridrecharge;
	/**
	 * Request code passed with the contact-pick intent.
	 */
	public static final int PICK_CONTACT = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_mode);

	      // Created once, here. Every tile later calls setContentView on it, and FEATURE_NO_TITLE
	      // has to be requested before any content is set, which this order guarantees.
	      dialog = new Dialog(this);
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 // Prepaid tile: opens the mobile layout with a phonebook icon, operator list and circle
		 // list.
		 LinearLayout prepaid = (LinearLayout)findViewById(R.id.prepaid12);
		 prepaid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Replaces whatever layout the previous tile left in the shared dialog, so every
				// view below must be looked up again from this content.
				dialog.setContentView(R.layout.rechargedialogmob);
				// With cancel disabled, back and outside touches do not close the form. Only the
				// Cancel button or a successful send closes it.
				dialog.setCancelable(false);
				TextView titletxt=(TextView)dialog.findViewById(R.id.title);
				titletxt.setText("Prepaid Recharge");
				final ImageView imagebtn=(ImageView)dialog.findViewById(R.id.phbook);
				final EditText mob=(EditText)dialog.findViewById(R.id.number);
				final EditText amt=(EditText)dialog.findViewById(R.id.amount);
				// Both spinner fields must point at this layout's spinners before getOPerator and
				// getCircle run, since those methods bind adapters through the fields.
				operatorSpinner = (Spinner) dialog.findViewById(R.id.op_spin);
				circleSpinner = (Spinner) dialog.findViewById(R.id.cir_spin);
				Button btn_ok=(Button)dialog.findViewById(R.id.BTN_OK);
				Button btn_cancel=(Button)dialog.findViewById(R.id.BTN_CANCEL);
				// "prepaid" is used directly as the table name queried by getOPerator.
				getOPerator("prepaid");
				getCircle();
				// Published to fields so onActivityResult, which runs outside this listener, can
				// fill the number and focus the amount.
				mobileNumber = mob;
				mobileAmount = amt;
				imagebtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the system contact picker. The chosen contact comes back through
						// onActivityResult.
						Intent intent = new Intent(Intent.ACTION_PICK,
								ContactsContract.Contacts.CONTENT_URI);
						startActivityForResult(intent, PICK_CONTACT);
						
						System.out.println("click");
					}
				});
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				btn_ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The number must be exactly 10 characters as typed, spaces included. For
						// example, "98765 4321" has 10 characters and passes, while "9876543210 "
						// with a trailing space fails with the toast below.
						if(mob.getText().length()==10&&mob.getText().toString()!="")
						{
						// Relies on the operator listener having assigned operatorcode. Choosing
						// the placeholder sets it to "", which shows "Please Select Operator".
						if(operatorcode.compareTo("")!=0)
						{
							if(amt.getText().length()!=0&&amt.getText().toString()!="")
							{
								try {
								String mobile =mob.getText().toString();
								String amount = amt.getText().toString();
								// Example: operator code "AT", number 9876543210 and amount 100
								// give "EZ AT 9876543210 100 19". The amount is passed as typed,
								// with no numeric check.
								String message = "EZ " +operatorcode+" " + mobile + " " + amount+ " 19";
								// The command does not contain "Toast", so showToast only logs it.
								showToast(message);
								// The dialog is dismissed only if the send returns without
								// throwing. On an exception the form stays open with its entries
								// and a failure toast is shown.
								new SendSMS(ctx, message).sendSMSMessage();
								dialog.dismiss();
								}catch(Exception e){
									Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
								}
							}else
							{
								Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();	
							}
						}else
						{
							Toast.makeText(ctx, "Please Select Operator", Toast.LENGTH_SHORT).show();
						}
						}else
						{
							Toast.makeText(ctx, "Enter valid Mobile number", Toast.LENGTH_SHORT).show();
						}
					}

				});
				
				 // Any exception from showing the dialog is caught and ignored, so nothing appears
				 // and nothing is reported.
				 try{
				        dialog.show();
				        }
				        catch(Exception e){}
			}
		});
		 // DTH tile: uses the layout without a phonebook icon and does not call getCircle, so its
		 // circle spinner, if present, gets no adapter here.
		 LinearLayout dth = (LinearLayout)findViewById(R.id.dth);
		 dth.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.setContentView(R.layout.offilinedth);
					dialog.setCancelable(false);
					TextView titletxt=(TextView)dialog.findViewById(R.id.title);
					titletxt.setText("DTH Recharge");
					
					final EditText mob=(EditText)dialog.findViewById(R.id.number);
					final EditText amt=(EditText)dialog.findViewById(R.id.amount);
					operatorSpinner = (Spinner) dialog.findViewById(R.id.op_spin);
					circleSpinner = (Spinner) dialog.findViewById(R.id.cir_spin);
					Button btn_ok=(Button)dialog.findViewById(R.id.BTN_OK);
					Button btn_cancel=(Button)dialog.findViewById(R.id.BTN_CANCEL);
					// Loads operators from the "dth" table. The OK handler below builds the same
					// command shape as prepaid.
					getOPerator("dth");
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					btn_ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(mob.getText().length()==10&&mob.getText().toString()!="")
							{
							if(operatorcode.compareTo("")!=0)
							{
								if(amt.getText().length()!=0&&amt.getText().toString()!="")
								{
									try {
									String mobile =mob.getText().toString();
									String amount = amt.getText().toString();
									// Same format as the prepaid command, for example "EZ XY
									// 1234567890 300 19". Only the operator table and the title
									// differ.
									String message = "EZ " +operatorcode+" " + mobile + " " + amount+ " 19";
									showToast(message);
									new SendSMS(ctx, message).sendSMSMessage();
									dialog.dismiss();
									}catch(Exception e){
										Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
									}
								}else
								{
									Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();	
								}
							}else
							{
								Toast.makeText(ctx, "Please Select Operator", Toast.LENGTH_SHORT).show();
							}
							}else
							{
								Toast.makeText(ctx, "Enter valid Mobile number", Toast.LENGTH_SHORT).show();
							}
						}

					});
					
					 try{
					        dialog.show();
					        }
					        catch(Exception e){}
				}
			});

		 // DataCard tile: same form and command as DTH, with the number field's hint changed. The
		 // number still has to be exactly 10 characters.
		 LinearLayout data = (LinearLayout)findViewById(R.id.data);
		 data.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.setContentView(R.layout.offilinedth);
					dialog.setCancelable(false);
					TextView titletxt=(TextView)dialog.findViewById(R.id.title);
					titletxt.setText("DataCard Recharge");
					final EditText mob=(EditText)dialog.findViewById(R.id.number);
					mob.setHint("Data Card Number");
					final EditText amt=(EditText)dialog.findViewById(R.id.amount);
					operatorSpinner = (Spinner) dialog.findViewById(R.id.op_spin);
					circleSpinner = (Spinner) dialog.findViewById(R.id.cir_spin);
					Button btn_ok=(Button)dialog.findViewById(R.id.BTN_OK);
					Button btn_cancel=(Button)dialog.findViewById(R.id.BTN_CANCEL);
					// Operators come from the "datacard" table.
					getOPerator("datacard");
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					btn_ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(mob.getText().length()==10&&mob.getText().toString()!="")
							{
							if(operatorcode.compareTo("")!=0)
							{
								if(amt.getText().length()!=0&&amt.getText().toString()!="")
								{
									try {
									String mobile =mob.getText().toString();
									String amount = amt.getText().toString();
									String message = "EZ " +operatorcode+" " + mobile + " " + amount+ " 19";
									showToast(message);
									new SendSMS(ctx, message).sendSMSMessage();
									dialog.dismiss();
									}catch(Exception e){
										Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
									}
								}else
								{
									Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();	
								}
							}else
							{
								Toast.makeText(ctx, "Please Select Operator", Toast.LENGTH_SHORT).show();
							}
							}else
							{
								Toast.makeText(ctx, "Enter valid Mobile number", Toast.LENGTH_SHORT).show();
							}
						}

					});
					
					 try{
					        dialog.show();
					        }
					        catch(Exception e){}
				}
			});

		 // Postpaid tile: mirrors prepaid, with the same layout, contact picker, circle list and
		 // command shape. Only the title and the operator table differ.
		 LinearLayout postpaid = (LinearLayout)findViewById(R.id.postpaid);
		 postpaid.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.setContentView(R.layout.rechargedialogmob);
					dialog.setCancelable(false);
					TextView titletxt=(TextView)dialog.findViewById(R.id.title);
					titletxt.setText("Postpaid Bill Payment");
					
					final ImageView imagebtn=(ImageView)dialog.findViewById(R.id.phbook);
					final EditText mob=(EditText)dialog.findViewById(R.id.number);
					final EditText amt=(EditText)dialog.findViewById(R.id.amount);
					operatorSpinner = (Spinner) dialog.findViewById(R.id.op_spin);
					circleSpinner = (Spinner) dialog.findViewById(R.id.cir_spin);
					Button btn_ok=(Button)dialog.findViewById(R.id.BTN_OK);
					Button btn_cancel=(Button)dialog.findViewById(R.id.BTN_CANCEL);
					getOPerator("postpaid");
					getCircle();
					// Rebinds the contact-pick targets to this dialog's fields, replacing any from
					// an earlier prepaid dialog.
					mobileNumber = mob;
					mobileAmount = amt;
					imagebtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_PICK,
									ContactsContract.Contacts.CONTENT_URI);
							startActivityForResult(intent, PICK_CONTACT);
							
							System.out.println("click");
						}
					});
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					btn_ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(mob.getText().length()==10&&mob.getText().toString()!="")
							{
							if(operatorcode.compareTo("")!=0)
							{
								if(amt.getText().length()!=0&&amt.getText().toString()!="")
								{
									try {
									String mobile =mob.getText().toString();
									String amount = amt.getText().toString();
									String message = "EZ " +operatorcode+" " + mobile + " " + amount+ " 19";
									showToast(message);
									new SendSMS(ctx, message).sendSMSMessage();
									dialog.dismiss();
									}catch(Exception e){
										Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
									}
								}else
								{
									Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();	
								}
							}else
							{
								Toast.makeText(ctx, "Please Select Operator", Toast.LENGTH_SHORT).show();
							}
							}else
							{
								Toast.makeText(ctx, "Enter valid Mobile number", Toast.LENGTH_SHORT).show();
							}
						}

					});
					
					 try{
					        dialog.show();
					        }
					        catch(Exception e){}
				}
			});

		 // Landline tile: same validation and command as DTH. Only the hint, the table and the
		 // invalid-number message differ.
		 LinearLayout landline = (LinearLayout)findViewById(R.id.landline);
		 landline.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.setContentView(R.layout.offilinedth);
					dialog.setCancelable(false);
					TextView titletxt=(TextView)dialog.findViewById(R.id.title);
					titletxt.setText("Landline Bill Payment");
					final EditText mob=(EditText)dialog.findViewById(R.id.number);
					mob.setHint("Landline Number");
					final EditText amt=(EditText)dialog.findViewById(R.id.amount);
					operatorSpinner = (Spinner) dialog.findViewById(R.id.op_spin);
					circleSpinner = (Spinner) dialog.findViewById(R.id.cir_spin);
					Button btn_ok=(Button)dialog.findViewById(R.id.BTN_OK);
					Button btn_cancel=(Button)dialog.findViewById(R.id.BTN_CANCEL);
					// Operators come from the "landline" table.
					getOPerator("landline");
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					btn_ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(mob.getText().length()==10&&mob.getText().toString()!="")
							{
							if(operatorcode.compareTo("")!=0)
							{
								if(amt.getText().length()!=0&&amt.getText().toString()!="")
								{
									try {
									String mobile =mob.getText().toString();
									String amount = amt.getText().toString();
									String message = "EZ " +operatorcode+" " + mobile + " " + amount+ " 19";
									showToast(message);
									new SendSMS(ctx, message).sendSMSMessage();
									dialog.dismiss();
									}catch(Exception e){
										Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
									}
								}else
								{
									Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();	
								}
							}else
							{
								Toast.makeText(ctx, "Please Select Operator", Toast.LENGTH_SHORT).show();
							}
							}else
							{
								Toast.makeText(ctx, "Enter valid Landline number", Toast.LENGTH_SHORT).show();
							}
						}

					});
					
					 try{
					        dialog.show();
					        }
					        catch(Exception e){}
				}
			});

		 // Electricity tile: the number field takes an account number but is held to the same
		 // exactly-10-characters rule as phone numbers.
		 LinearLayout ele = (LinearLayout)findViewById(R.id.ele);
		 ele.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.setContentView(R.layout.offilinedth);
					dialog.setCancelable(false);
					TextView titletxt=(TextView)dialog.findViewById(R.id.title);
					titletxt.setText("Electricity Bill Payment");
					final EditText mob=(EditText)dialog.findViewById(R.id.number);
					mob.setHint("A\\c Number");
					final EditText amt=(EditText)dialog.findViewById(R.id.amount);
					operatorSpinner = (Spinner) dialog.findViewById(R.id.op_spin);
					circleSpinner = (Spinner) dialog.findViewById(R.id.cir_spin);
					Button btn_ok=(Button)dialog.findViewById(R.id.BTN_OK);
					Button btn_cancel=(Button)dialog.findViewById(R.id.BTN_CANCEL);
					// Operators come from the "electricity" table.
					getOPerator("electricity");
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					btn_ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(mob.getText().length()==10&&mob.getText().toString()!="")
							{
							if(operatorcode.compareTo("")!=0)
							{
								if(amt.getText().length()!=0&&amt.getText().toString()!="")
								{
									try {
									String mobile =mob.getText().toString();
									String amount = amt.getText().toString();
									String message = "EZ " +operatorcode+" " + mobile + " " + amount+ " 19";
									showToast(message);
									new SendSMS(ctx, message).sendSMSMessage();
									dialog.dismiss();
									}catch(Exception e){
										Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
									}
								}else
								{
									Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();	
								}
							}else
							{
								Toast.makeText(ctx, "Please Select Operator", Toast.LENGTH_SHORT).show();
							}
							}else
							{
								Toast.makeText(ctx, "Enter valid A\\C Number", Toast.LENGTH_SHORT).show();
							}
						}

					});
					
					 try{
					        dialog.show();
					        }
					        catch(Exception e){}
				}
			});

		 // Gas tile: same form, 10-character rule and command shape as electricity, with operators
		 // from the "gas" table.
		 LinearLayout gas = (LinearLayout)findViewById(R.id.gas);
		 gas.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.setContentView(R.layout.offilinedth);
					dialog.setCancelable(false);
					TextView titletxt=(TextView)dialog.findViewById(R.id.title);
					titletxt.setText("Gas Bill Payment");
					final EditText mob=(EditText)dialog.findViewById(R.id.number);
					mob.setHint("A\\C Number");
					final EditText amt=(EditText)dialog.findViewById(R.id.amount);
					operatorSpinner = (Spinner) dialog.findViewById(R.id.op_spin);
					circleSpinner = (Spinner) dialog.findViewById(R.id.cir_spin);
					Button btn_ok=(Button)dialog.findViewById(R.id.BTN_OK);
					Button btn_cancel=(Button)dialog.findViewById(R.id.BTN_CANCEL);
					getOPerator("gas");
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					btn_ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(mob.getText().length()==10&&mob.getText().toString()!="")
							{
							if(operatorcode.compareTo("")!=0)
							{
								if(amt.getText().length()!=0&&amt.getText().toString()!="")
								{
									try {
									String mobile =mob.getText().toString();
									String amount = amt.getText().toString();
									String message = "EZ " +operatorcode+" " + mobile + " " + amount+ " 19";
									showToast(message);
									new SendSMS(ctx, message).sendSMSMessage();
									dialog.dismiss();
									}catch(Exception e){
										Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
									}
								}else
								{
									Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();	
								}
							}else
							{
								Toast.makeText(ctx, "Please Select Operator", Toast.LENGTH_SHORT).show();
							}
							}else
							{
								Toast.makeText(ctx, "Enter valid A\\C Number", Toast.LENGTH_SHORT).show();
							}
						}

					});
					
					 try{
					        dialog.show();
					        }
					        catch(Exception e){}
				}
			});

		 // Balance enquiry sends a fixed command at once, with no dialog. Unlike the forms, no try
		 // block surrounds the send here.
		 LinearLayout balance_enq = (LinearLayout)findViewById(R.id.balance_enq);
		 balance_enq.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String message = "EZ CB";
					new SendSMS(ctx, message).sendSMSMessage();
				}
			});

		 // Insurance tile: same form, 10-character rule and command shape as the other bill tiles.
		 LinearLayout insurence = (LinearLayout)findViewById(R.id.insurence);
		 insurence.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.setContentView(R.layout.offilinedth);
					dialog.setCancelable(false);
					TextView titletxt=(TextView)dialog.findViewById(R.id.title);
					titletxt.setText("Insurance Payment");
					final EditText mob=(EditText)dialog.findViewById(R.id.number);
					mob.setHint("A\\C Number");
					final EditText amt=(EditText)dialog.findViewById(R.id.amount);
					operatorSpinner = (Spinner) dialog.findViewById(R.id.op_spin);
					circleSpinner = (Spinner) dialog.findViewById(R.id.cir_spin);
					Button btn_ok=(Button)dialog.findViewById(R.id.BTN_OK);
					Button btn_cancel=(Button)dialog.findViewById(R.id.BTN_CANCEL);
					// The argument is used verbatim as the table name, so it must match the
					// table's spelling in the database.
					getOPerator("insurence");
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					btn_ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(mob.getText().length()==10&&mob.getText().toString()!="")
							{
							if(operatorcode.compareTo("")!=0)
							{
								if(amt.getText().length()!=0&&amt.getText().toString()!="")
								{
									try {
									String mobile =mob.getText().toString();
									String amount = amt.getText().toString();
									String message = "EZ " +operatorcode+" " + mobile + " " + amount+ " 19";
									showToast(message);
									new SendSMS(ctx, message).sendSMSMessage();
									dialog.dismiss();
									}catch(Exception e){
										Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
									}
								}else
								{
									Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();	
								}
							}else
							{
								Toast.makeText(ctx, "Please Select Operator", Toast.LENGTH_SHORT).show();
							}
							}else
							{
								Toast.makeText(ctx, "Enter valid Mobile number", Toast.LENGTH_SHORT).show();
							}
						}

					});
					
					 try{
					        dialog.show();
					        }
					        catch(Exception e){}
				}
			});

		 // Last-transaction tile: like balance enquiry, it sends a fixed command immediately.
		 LinearLayout last_trans = (LinearLayout)findViewById(R.id.last_trans);
		 last_trans.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String message = "EZ LAST";
					new SendSMS(ctx, message).sendSMSMessage();
				}
			});

		 // Fund transfer tile: no operator list, so the OK handler below checks only the number
		 // and the amount.
		 LinearLayout fund_transfer = (LinearLayout)findViewById(R.id.fund_transfer);
		 fund_transfer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.setContentView(R.layout.offilinedth);
					dialog.setCancelable(false);
					TextView titletxt=(TextView)dialog.findViewById(R.id.title);
					titletxt.setText("Fund Transfer");
					final EditText mob=(EditText)dialog.findViewById(R.id.number);
					mob.setHint("Mobile Number");
					final EditText amt=(EditText)dialog.findViewById(R.id.amount);
					// The operator spinner is hidden, and getOPerator is not called. The
					// operatorSpinner field now points at this hidden view until another tile
					// reassigns it.
					operatorSpinner = (Spinner) dialog.findViewById(R.id.op_spin);
					operatorSpinner.setVisibility(View.GONE);
					Button btn_ok=(Button)dialog.findViewById(R.id.BTN_OK);
					Button btn_cancel=(Button)dialog.findViewById(R.id.BTN_CANCEL);
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					btn_ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(mob.getText().length()==10&&mob.getText().toString()!="")
							{
							if(amt.getText().length()!=0&&amt.getText().toString()!="")
								{
									try {
									
									// Example: number 9876543210 and amount 500 give "EZ TF
									// 9876543210 500", with no operator code and no trailing
									// field.
									String message = "EZ TF " +mob.getText().toString()+" " + amt.getText().toString();
									showToast(message);
									new SendSMS(ctx, message).sendSMSMessage();
									dialog.dismiss();
									}catch(Exception e){
										Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
									}
								}else
								{
									Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();	
								}
							}else
							{
								Toast.makeText(ctx, "Enter valid Mobile number", Toast.LENGTH_SHORT).show();
							}
						}

					});
					
					 try{
					        dialog.show();
					        }
					        catch(Exception e){}
				}
			});

		 // Complaint tile: reuses the number and amount fields of the same layout, with the
		 // operator list hidden.
		 LinearLayout complaint = (LinearLayout)findViewById(R.id.complaint);
		 complaint.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.setContentView(R.layout.offilinedth);
					dialog.setCancelable(false);
					TextView titletxt=(TextView)dialog.findViewById(R.id.title);
					titletxt.setText("Complaint");
					final EditText mob=(EditText)dialog.findViewById(R.id.number);
					mob.setHint("Number");
					final EditText amt=(EditText)dialog.findViewById(R.id.amount);
					operatorSpinner = (Spinner) dialog.findViewById(R.id.op_spin);
					operatorSpinner.setVisibility(View.GONE);
					Button btn_ok=(Button)dialog.findViewById(R.id.BTN_OK);
					Button btn_cancel=(Button)dialog.findViewById(R.id.BTN_CANCEL);
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					btn_ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(mob.getText().length()==10&&mob.getText().toString()!="")
							{
							if(amt.getText().length()!=0&&amt.getText().toString()!="")
								{
									try {
									
									// Example: number 1234567890 and second field 100 give "EZ
									// COMPL TransactionId:1234567890$100". The "$" joins the two
									// entries with no spaces.
									String message = "EZ COMPL " + "TransactionId:" + mob.getText().toString() + "$" +  amt.getText().toString();
									showToast(message);
									new SendSMS(ctx, message).sendSMSMessage();
									dialog.dismiss();
									}catch(Exception e){
										Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
									}
								}else
								{
									Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();	
								}
							}else
							{
								Toast.makeText(ctx, "Enter valid number", Toast.LENGTH_SHORT).show();
							}
						}

					});
					
					 try{
					        dialog.show();
					        }
					        catch(Exception e){}
				}
			});

	}
	
	/**
	 * Runs on the UI thread through runOnUiThread, so it can be called from any thread.
	 */
	public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            	// Only text containing "Toast" is shown on screen. Everything else, including
            	// every "EZ" command built here, goes to the debug log.
            	if (toast.contains("Toast")) {
            		// Keeps everything from the first space on, leading space included. For
            		// example, "Toast sent ok" displays " sent ok". Text containing "Toast" but no
            		// space makes indexOf return -1, and substring then throws.
            		String message = toast.substring(toast.indexOf(' '));
            		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            	} else {
            		// Logged under an empty tag.
            		Log.d("", toast);
            	}
            }
        });
    }

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			Uri contactData = data.getData();
			ContentResolver cr = ctx.getContentResolver();
			// The returned URI names one contact. The activity-managed cursor is walked row by
			// row, and each row's _ID is used to look up its phone numbers.
			Cursor cur = managedQuery(contactData, null, null, null, null);
			while (cur.moveToNext()) {
				String id = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur
						.getString(cur
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			
				// HAS_PHONE_NUMBER is read as text and parsed. Only contacts with a value above 0
				// get the phone query.
				if (Integer.parseInt(cur
						.getString(cur
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					// Fetches every phone row whose CONTACT_ID equals this contact's id, with the
					// id bound as a selection argument.
					Cursor pCur = cr
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[] { id }, null);
					// Each phone number overwrites the field in turn, so with several numbers the
					// last one decides. An invalid last number clears the field even if an earlier
					// one was valid.
					while (pCur.moveToNext()) {
						String phoneNo=pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// Removes "+9" and leaves the "1". For example, "+91 98765 43210" becomes
						// "1 98765 43210". That has 11 digits, and deleteAllNonDigit later keeps
						// the last 10.
						if (phoneNo.startsWith("+91")) {
							phoneNo = phoneNo.substring(2);
						}  
						// A leading "91" with more than 10 digits loses only its first character.
						// For example, "919876543210" becomes "19876543210", which also ends up as
						// "9876543210" after the last-10 trim.
						if (phoneNo.startsWith("91") && phoneNo.replaceAll("\\D", "").length() > 10) {
							phoneNo = phoneNo.substring(1);
						}
						// The length is checked on the digits only, so spaces and symbols inside
						// the number are not counted.
						if (phoneNo.replaceAll("\\D", "").length() < 10)
						{
							Toast.makeText(getApplicationContext(), "This is not a valid number select Another !!!!",Toast.LENGTH_SHORT).show();
							mobileNumber.setText("");
						}
						else
						{
							// Reached only with at least 10 digits, which deleteAllNonDigit
							// requires.
							mobileNumber.setText(deleteAllNonDigit(phoneNo));
							// Moves the cursor to the amount so the user can type it next.
							mobileAmount.requestFocus();
						}
					}

				}
			}
		}
	}

	/**
	 * Strips every non-digit and keeps the last 10 digits. For example, "0 98765-43210" becomes
	 * "09876543210", then "9876543210". With fewer than 10 digits the start index is negative and
	 * substring throws, so callers must check the digit count first.
	 */
	private static String deleteAllNonDigit(String input) {
		input = input.replaceAll("\\D", "");
		input = input.substring(input.length() - 10, input.length());
		System.out.println(input);
		return input;
	}
	
	@Override
	public void onBackPressed() {

		// Back opens Login and finishes this activity, instead of returning to whatever screen was
		// below it.
		startActivity(new Intent(this, Login.class));
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home/up item is consumed and does nothing further.
		case android.R.id.home:
			

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Only defers to the superclass. No extra work at start or stop.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Fills the current operatorSpinner from the table named by OpType and attaches a listener
	 * that keeps operatorcode and opname in step with the selection. A new database helper is
	 * created and opened on each call.
	 */
	private void getOPerator(String OpType) {
		world = new ArrayList<WorldPopulation>();
		worldlist = new ArrayList<String>();
		String countryname = null;String countryid = null;
		// The placeholder goes at index 0. It is why the listener below subtracts one and why ""
		// means no operator.
		worldlist.add("select operator");
		TestAdapter mDbHelper = new TestAdapter(ctx);
		// The helper's createDatabase, open and selectQuery are called in this order on every use.
		mDbHelper.createDatabase();
		mDbHelper.open();
		// OpType becomes part of the query text as a quoted table name, so it must be one of the
		// table names in the bundled database.
		String countryselect = "SELECT * FROM '" + OpType + "'";
		Cursor countrycursor = mDbHelper.selectQuery(countryselect);

		// A null or empty result leaves the spinner with only the placeholder, so the operator
		// check can never pass.
		if (countrycursor != null && countrycursor.getCount() != 0) {
			if (countrycursor.moveToFirst()) {
				// Uses do-while after moveToFirst so the first row is read before advancing.
				do {
					countryname = countrycursor.getString(countrycursor
							.getColumnIndex("operatorname"));
					countryid = countrycursor.getString(countrycursor
							.getColumnIndex("operatorcode"));
					WorldPopulation sectorlist = new WorldPopulation();
					sectorlist.setRank(countryid);
					System.out.println(countryid);
					System.out.println(countryname);
					sectorlist.setCountry(countryname);
					world.add(sectorlist);
					worldlist.add(countryname);
				} while (countrycursor.moveToNext());
			}

		}

		System.out.print("operators=" + worldlist);
		ArrayAdapter adapter = new ArrayAdapter(ctx,
				android.R.layout.simple_spinner_dropdown_item, worldlist);
		// Binds the list to whichever spinner the caller last assigned to operatorSpinner.
		operatorSpinner.setAdapter(adapter);
		operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the placeholder. Any other position p reads world entry p - 1. For
				// example, the second real operator sits at position 2 and comes from
				// world.get(1).
				if(position!=0){
				operatorcode = world.get(position - 1).getRank();
				opname = world.get(position - 1).getCountry();
				}else
				{
					operatorcode ="";
					opname="";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	
	}
	
	/**
	 * Same pattern as getOPerator for the fixed "circle" table, using the circlename and
	 * circlecode columns. It fills circleSpinner and keeps circlecode and circlename in step.
	 */
	private void getCircle() {
		world1 = new ArrayList<WorldPopulation1>();
		worldlist1 = new ArrayList<String>();
		String countryname = null;String countryid = null;
		// The placeholder at index 0 shifts real circles down by one, as in the operator list.
		worldlist1.add("Select Your Circle");
		TestAdapter mDbHelper = new TestAdapter(ctx);
		mDbHelper.createDatabase();
		mDbHelper.open();
		String countryselect = "SELECT * FROM circle";
		Cursor countrycursor = mDbHelper.selectQuery(countryselect);

		if (countrycursor != null && countrycursor.getCount() != 0) {
			if (countrycursor.moveToFirst()) {
				do {
					countryname = countrycursor.getString(countrycursor
							.getColumnIndex("circlename"));
					countryid = countrycursor.getString(countrycursor
							.getColumnIndex("circlecode"));
					WorldPopulation1 sectorlist1 = new WorldPopulation1();
					System.out.println("json:::"+jsonobject);
					sectorlist1.setRank(countryid);
					System.out.println(countryid);
					System.out.println(countryname);
					sectorlist1.setCountry(countryname);
					world1.add(sectorlist1);
					worldlist1.add(countryname);
				} while (countrycursor.moveToNext());
			}

		}

		ArrayAdapter adapter = new ArrayAdapter(ctx,
				android.R.layout.simple_spinner_dropdown_item, worldlist1);
		// Binds to the spinner the caller last assigned to circleSpinner, so it must be set to the
		// current dialog's view beforehand.
		circleSpinner.setAdapter(adapter);
		circleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position p > 0 maps to world1 entry p - 1. The placeholder resets both circle
				// fields to "".
				if(position!=0){
				circlecode = world1.get(position - 1).getRank();
				circlename = world1.get(position - 1).getCountry();}else
				{
					circlecode ="";
					circlename="";
					
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
}
