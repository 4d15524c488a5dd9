/*
 * Lets a logged-in user send wallet money to a 10-digit mobile number. The send button checks both
 * fields, stores them in mobile and amount, and opens a confirmation dialog that asks for a PIN. A
 * PIN of four or more characters closes that dialog and calls TransferData, which sends the
 * request from a background thread and reacts to the reply. A contact picker can fill the number
 * field through onActivityResult. Messages and logging from any thread go through showToast, which
 * moves to the UI thread.
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletTabFundTransfer extends Fragment {

	Context context;

	ImageView pickcontact;
	Button sendbutton;
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult, so results
	 * from other requests are ignored.
	 */
	public static final int PICK_CONTACT = 2;

	static EditText mob, amt;
	String amount, tra;

	/**
	 * Copied from the "userid" entry in LoginPrefs on every onCreateView; being static, it is
	 * shared by every instance of this fragment.
	 */
	public static String useridrecharge;
	String userid, membertype;

	public static String s1;

	/**
	 * Confirmation dialog, built again on each send tap and kept in a field so the OK handler
	 * inside it can dismiss it before TransferData runs.
	 */
	AlertDialog alertDialog;

	/**
	 * Spinner dialog shown while a transfer request is in flight; created once per onCreateView.
	 */
	private Dialog dialog;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.tab2, container, false);

		context = getActivity();

		dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        // The empty-string defaults mean a missing login leaves useridrecharge and membertype
        // empty rather than null.
        SharedPreferences prefs = context.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridrecharge = prefs.getString("userid", "").toString();
        membertype = prefs.getString("membertype", "").toString();

        userid = useridrecharge;

        pickcontact=  (ImageView) rootView.findViewById(R.id.contact);
        sendbutton =  (Button) rootView.findViewById(R.id.send);
        mob =  (EditText) rootView.findViewById(R.id.number);
        amt =  (EditText) rootView.findViewById(R.id.amount);

        pickcontact.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
		        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		        // The picker is launched only when some app can handle ACTION_PICK for phone
		        // contacts; otherwise the tap does nothing.
		        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
		            startActivityForResult(intent, PICK_CONTACT);
		 		}
			}
        });



        sendbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Only a number of exactly 10 characters passes; anything else shows the
				// mobile-number message.
				if(mob.getText().length() == 10 && mob.getText().toString() != "")
				{
				if(amt.getText().length() != 0 && amt.getText().toString() != "")
				{
					// Stored in fields because TransferData, called later from the dialog's OK
					// handler, reads mobile and amount from them instead of taking them as
					// arguments.
					mobile = mob.getText().toString();
					amount = amt.getText().toString();

					ViewGroup viewGroup = (ViewGroup) getActivity().findViewById(android.R.id.content);


			        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.transferconfirm_dialog, viewGroup, false);

			        final TextView title = (TextView) dialogView.findViewById(R.id.title);
		        	final TextView dlgtext_amount= (TextView) dialogView.findViewById(R.id.amount_dlg);
			        final TextView dlgtext_mobile = (TextView) dialogView.findViewById(R.id.mobile_dlg);
			        final EditText pin_dlg = (EditText) dialogView.findViewById(R.id.pin_dlg);
			        final Button button = (Button) dialogView.findViewById(R.id.buttonOk);

			        title.setText("Confirm Transfer of Amount " + getString(R.string.rs) + " " + amount + " ?");
			        dlgtext_amount.setText("Amount      : " + amount +" " + getString(R.string.rs));
			        dlgtext_mobile.setText("Mobile No.  : " + mobile);

			        button.setOnClickListener(new View.OnClickListener() {

						public void onClick(View view) {

							// An empty PIN and a PIN shorter than 4 characters each get their own
							// message; 4 or more characters are accepted.
							if(pin_dlg.getText().toString().compareToIgnoreCase("") == 0) {
								Toast.makeText(context, "Please Enter 4 Digit Security Pin", Toast.LENGTH_SHORT).show();
							}
							else if(pin_dlg.getText().length() < 4) {
						    	Toast.makeText(context, "Please Enter Valid 4 Digit Security Pin", Toast.LENGTH_SHORT).show();
						    }
							else {
						        String pin = pin_dlg.getText().toString();
						        // The confirmation dialog closes before the request starts, so the
						        // spinner shown by TransferData is the only dialog left.
						        alertDialog.dismiss();
						        TransferData(pin);
						    }
						}
			        });

			        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			        alertDialogBuilder.setView(dialogView);
			        alertDialog = alertDialogBuilder.create();

			        alertDialog.show();

				}
				else {
				    showToast("Toast Please enter amount");
				}
			}
			else {
			    showToast("Toast Please enter Mobile number");
			}
			}
		});

		return rootView;
	}

	/**
	 * Sends the transfer and handles the reply; the pin comes in as an argument while mobile and
	 * amount come from the fields set by the send handler.
	 */
	private void TransferData(final String pin) {

		dialog.show();

        // Request parameters come from the preferences file named by R.string.sharedlogin; missing
        // entries become empty strings.
        SharedPreferences prefs = getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String loginIp = prefs.getString("devip", "").toString();
    	final String deviceId = prefs.getString("devid","").toString();
    	String mCode = prefs.getString("mcode","").toString();

    	// key and value are parallel lists: the entry at index n of key names the entry at index n
    	// of value, so both must be filled in the same order (url, OPERATIONNAME, mcode, deviceid,
    	// loginip, tonumber, amount, pin).
    	final ArrayList<String> key = new ArrayList<String>();
    	final ArrayList<String> value = new ArrayList<String>();

    	value.add(getString(R.string.domain_name));
    	value.add("trf");
		value.add(mCode);
    	value.add(deviceId);
    	value.add(loginIp);
    	value.add(mobile);
    	value.add(amount);
    	value.add(pin);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("tonumber");
        key.add("amount");
        key.add("pin");

        // The request runs on a separate thread because get() blocks until GetResponce finishes;
        // UI effects go back through showToast or setValue, which post to the UI thread.
        new Thread() {
			public void run() {
				GetResponce result = new GetResponce(getActivity(),key, value);

				String b = "";

			    try {
					b = result.execute().get().toString();

				    // Unless the raw reply contains "Toast", showToast only logs it under the tag
				    // "result".
				    showToast(b);

					JSONObject jobj = null;
					JSONArray jArray = null;
					// Expected shape: an object whose "trf" array holds an object with
					// ResponseCode and ResponseStatus; a missing key or an empty array throws
					// JSONException, which is caught below.
					jobj = new JSONObject(b);
					jArray = jobj.getJSONArray("trf");
					jobj = jArray.getJSONObject(0);


					String responseCode = jobj.getString("ResponseCode");
					// Any ResponseCode containing "1" counts as success, e.g. "1" or "10"; on
					// success both input fields are cleared.
					if (responseCode.contains("1")) {

						showToast("Toast " + jobj.getString("ResponseStatus"));

						setValue();
					}
					else {

						dialog.dismiss();

			        	String responseStatus = jobj.getString("ResponseStatus");
						// On this status the user is sent to Login; the activity check avoids
						// starting it after the fragment has been detached.
						if (responseStatus.contains("Your account not active")) {
							showToast("Toast Other Device Is Logged Please Login Again !!");
							if (getActivity() != null) {
								Intent prelogin = new Intent(getActivity(), Login.class);
								startActivity(prelogin);
							}
				        }
				        else {

							showToast("Toast " + jobj.getString("ResponseStatus"));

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
			    // Runs after the try on every caught path as well, so the spinner is closed
			    // whatever the reply was.
			    dialog.dismiss();
			}
        }.start();
	}

	/**
	 * Clears the number and amount after a successful transfer; does nothing when the fragment is
	 * no longer attached.
	 */
	private void setValue(){

		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				mob.setText("");
				amt.setText("");
			}
        });
	}

	String mobile;

	// Messages starting with "Toast" are shown to the user (prefix stripped); anything else is only logged.
	public void showToast(final String toast) {

		// Captured once, so the Runnable uses the same activity even if the fragment detaches
		// before it runs; a message sent while detached is dropped.
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {

				if(toast.contains("Toast")) {
					// The match uses contains, so "Toast" may appear anywhere; the text shown
					// starts at the first space, so "Toast Please enter amount" is shown as "
					// Please enter amount", keeping its leading space.
					String g = toast.substring(toast.indexOf(' '));
					Toast.makeText(activity, g, Toast.LENGTH_SHORT).show();
				}
				else {
					Log.d("result", toast);
				}
			}
		});
	}

	private static String deleteAllNonDigit(String input){
		  return input.replaceAll("\\D", "");
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
		    if (requestCode == PICK_CONTACT) {

		    	try {
					// The picked contact's URI is queried for its phone number column, and only
					// the first row is used.
					Uri contactData = data.getData();

					final String[] PHONES_PROJECTION = new String[] {Phone.NUMBER};

					Cursor c =  getActivity().getContentResolver().query(contactData, PHONES_PROJECTION, null, null, null);
					if (c != null && c.moveToFirst())
					{
					int column = c.getColumnIndex(PHONES_PROJECTION[0]);
					// Strips dashes, spaces, parentheses and the +91 prefix, e.g. "+91 (98765)
					// 43210" becomes "9876543210".
					String number = c.getString(column).replaceAll("-","").toString().replace("-", "").replace(" ", "").replace("(", "").replace(")", "").replace("+91", "").replace(" ", "");

					// Numbers of 10 or more digits are accepted here, but the send button still
					// requires exactly 10.
					if(number.toString().length() >= 10) {
						mob.setText(number);
					}
					else {
						Toast.makeText(getActivity(), "Choose Valid mobile number", Toast.LENGTH_SHORT).show();
					}

					}
				} catch (Exception e) {
					// Any failure here, such as a null result intent or a missing column, is only
					// printed and leaves the number field unchanged.
					e.printStackTrace();
				}
		    }
		}
	}


}
