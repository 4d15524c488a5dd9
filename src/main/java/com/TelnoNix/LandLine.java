/*
 * Lets a user enter a landline number with its STD code, pick an operator and an amount,
 * optionally check a promo code, and then opens OrderPage with the collected values. onCreate
 * wires the views and calls getOPerator. getOPerator reads operator rows from the local database
 * into three parallel lists whose index 0 is a placeholder, and the spinner adapter and selection
 * listener read those lists by position. The promo button sends a request on a worker thread and
 * reports back through showToast, Promocodesuccess and Resetdata, which post their work to the UI
 * thread. The operatorcode field, set by the spinner listener, is read by both buttons.
 */
package com.TelnoNix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;


import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandLine extends MainActivity
{
	EditText enteredlandlinehnumber,acno,stdcode;
	String useridrecharge,balan,std_code;
	/**
	 * Operator names for the spinner; index 0 is the "Select Operator" placeholder and each later
	 * index matches the same index in OpCodeNew and opcCode.
	 */
	ArrayList<String> OpNew = new ArrayList<String>();
	/**
	 * Operator codes, kept index-aligned with OpNew.
	 */
	ArrayList<String> OpCodeNew = new ArrayList<String>();
	Spinner op,cir;
	EditText enteredAmount;
	EditText promocodevalue;
	LinearLayout browseplan;
	ArrayList<String> imagelist;
	SharedPreferences settings;
	Context ctx = this;
	ImageView contct;
	ArrayList<String> operators = new ArrayList<String>();
	String circlecode;
	ArrayList<String> circle = new ArrayList<String>();
	/**
	 * Set by the spinner listener; both are empty while the placeholder row is selected.
	 */
	String operatorcode, opname = "", circlename = "";
	String mobilenumber,responsestring;
	String data = "";
	Button applypromo;
	LinearLayout promo_layout;
	String amount, history_id, service_name;
	TextView nopromo,cashback;
	String promocode, promoamt, promotype;
	String servicetype,membertype,profile_code,useridd;
	Button promocode_btn;
	/**
	 * Icon names per operator, index-aligned with OpNew; the value "0" means no specific icon.
	 */
	ArrayList<String> opcCode = new ArrayList<String>();
	/**
	 * Spinner entries pairing code (rank) and name (country) by spinner position; read by the
	 * selection listener.
	 */
	ArrayList<WorldPopulation> world;
	ArrayList<WorldPopulation1> world1;
	ArrayList<String> worldlist;
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	View vw = inflater.inflate(R.layout.activity_land_line, null, false);
	drawer.addView(vw, 0);
	Toolbar tool_bar = (Toolbar) findViewById(R.id.toolbar);
	setSupportActionBar(tool_bar);
	tool_bar.setTitle("LandLine");	
	drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
	ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, tool_bar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
	drawer.setDrawerListener(actionBarDrawerToggle);
	actionBarDrawerToggle.syncState();
	getSupportActionBar().setTitle("LandLine");	
	   op = (Spinner) findViewById(R.id.spinner2);
	   // Shown while the promo request runs and dismissed on success, on failure and in each
	   // caught exception.
	   dialog = new Dialog(ctx ,R.style.Theme_Dialog);
	   dialog.setContentView(R.layout.customdialodspinner);
	   enteredlandlinehnumber =  findViewById(R.id.landlinenumber); 
	   acno =  findViewById(R.id.acnumber); 
	   enteredAmount =  findViewById(R.id.amount);
	   promo_layout = (LinearLayout) findViewById(R.id.promo_layout);
	   browseplan = (LinearLayout) findViewById(R.id.browse);
	   op =  findViewById(R.id.spinner2);
	   stdcode =  findViewById(R.id.std_code);
	   promocode_btn = (Button)findViewById(R.id.promo_submit);
	   Button btnRech = (Button)findViewById(R.id.datarecharge);
		// Login values come from the LoginPrefs store; missing keys give empty strings.
		settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		useridrecharge =  settings.getString("userid", "").toString();	
		membertype =  settings.getString("membertype", "").toString();
		useridd = useridd = useridrecharge;
		if(membertype.compareTo("6") != 0)
		{
		promo_layout.setVisibility(View.GONE);
		}
		
	        // Fills the operator lists and the spinner before either button can be used.
	        getOPerator("landline");
	        // Service type passed on to OrderPage.
	        servicetype="6";
	   promo_layout =  findViewById(R.id.promo_layout);
	   promocodevalue =  findViewById(R.id.promocode);
	   applypromo = (Button) findViewById(R.id.promo_submit);
	   nopromo = (TextView) findViewById(R.id.no_promo);
	   cashback = (TextView) findViewById(R.id.cashback);
		
		// A membertype shorter than two characters, which includes the empty default when no
		// login is stored, does not match.
		if(membertype.regionMatches(true, 0, "CT", 0, 2))
		{
			// This check runs after the earlier one, so it decides the promo section's final
			// visibility.
			promo_layout.setVisibility(View.VISIBLE);
			
		}
		else
		{
			promo_layout.setVisibility(View.GONE);
			
		}
		
		applypromo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Amount and code are stored in fields before validation; the request below reads
				// these fields together with operatorcode.
				amount=enteredAmount.getText().toString();
				promocode=promocodevalue.getText().toString();
				if(enteredAmount.getText().toString().compareToIgnoreCase("")==0)
				{
					Toast.makeText(ctx, "Please Enter Amount", Toast.LENGTH_SHORT).show();
				}
				else if(enteredAmount.getText().toString().length() < 2)
				{
					Toast.makeText(ctx, "Enter Valid Amount", Toast.LENGTH_SHORT).show();
				}
				else if(promocodevalue.getText().toString().compareToIgnoreCase("")==0)
				{
					Toast.makeText(ctx, "Please Enter Promo Code", Toast.LENGTH_SHORT).show();
				}
			else
			{
				
				String devip =  settings.getString("devip", "").toString();
				String devid =  settings.getString("devid", "").toString();
				String mcodes =  settings.getString("mcode", "").toString();
				// key and dt1 are parallel: the i-th key names the i-th value, so both lists must
				// be appended in the same order.
				ArrayList<String> key = new ArrayList<String>();
				 ArrayList<String> dt1 = new ArrayList<String>();
				 
				dt1.add(getString(R.string.domain_name));
				dt1.add("promo");
				dt1.add(mcodes);
				dt1.add(devid);
				dt1.add(devip);
				dt1.add(amount);
				dt1.add(operatorcode);
				dt1.add(promocode);
				
				key.add("url");
				key.add("OPERATIONNAME");
				key.add("mcode");
				key.add("deviceid");
				key.add("loginip");
				key.add("amount");
				key.add("operatorcode");
				key.add("promo");
				 
				 
				 
				System.out.print("amount"+amount+"promocode"+promocode);
				System.out.print("key="+ key+"data="+dt1);			
				dialog.show();
				// The request runs off the UI thread because get() waits for its result; every UI
				// change from here goes through runOnUiThread.
				new Thread() {
			        public void run() {
			            try { 
			            	GetResponce bl = new GetResponce(ctx, key, dt1);
			               	String r;
			               	r = bl.execute().get().toString();
			               	// Unless the response text contains "Toast", showToast only logs it
			               	// under the tag result.
			               	showToast(r);
			               	JSONObject jsonObj;			               	
			               	jsonObj = new JSONObject(r);
							 // The reply is read as an object whose "promo" array holds the status
							 // in its first element.
							 JSONArray Prepaid = jsonObj.getJSONArray("promo");
						     JSONObject getJsonOBJ = Prepaid.getJSONObject(0);
						       // Any code containing the digit 1 counts as success, for example
						       // "1".
						       if (getJsonOBJ.getString("ResponseCode").contains("1")) {
						    	   responsestring=getJsonOBJ.getString("ResponseStatus");
						    	   Promocodesuccess();
						    	   dialog.dismiss();
							  	   }
								else {
									dialog.dismiss();
										// An inactive-account status sends the user back to the
										// login screen.
										if (getJsonOBJ.getString("ResponseStatus").contains("Your account not active")) {
											showToast("Toast Other Device Is Logged Please Login Again !!");
											Intent loginpage = new Intent(ctx,Login.class);
											startActivity(loginpage);	
										}
										else {
											// Other failures clear the promo field and show the
											// server's status text.
											Resetdata();
											showToast("Toast " + getJsonOBJ.getString("ResponseStatus"));
										}
									}												
					 
				}
				 catch (InterruptedException e) {
					   dialog.dismiss();
					   showToast("Toast InterruptedException");
			  }
			  catch (ExecutionException e) {
				   dialog.dismiss();
				 showToast("Toast ExecutionException");
			  }
			  catch (JSONException e) {
				e.printStackTrace();
				dialog.dismiss();
				showToast("Toast JSONException");
			}
 }
	    	    }.start();
				
				
			

			}
			}
			});		

	
btnRech.setOnClickListener(new View.OnClickListener()
{

	@Override
	public void onClick(View arg0)
	{

		// The number needs at least five characters and the STD code must be filled.
		if(enteredlandlinehnumber.getText().length()<5 || stdcode.getText().toString().compareTo("")==0)
		{
		
			
			Toast.makeText(ctx, "Enter LandLine Number", Toast.LENGTH_SHORT).show();
		
		}
		else

			if(operatorcode.compareTo("")==0)
			{
				Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
			}
			else
				if(enteredAmount.getText().length()==0 || enteredAmount.getText().toString()=="")
				{
					Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
				}
				

			else
			{
				
			try{
				
				std_code = stdcode.getText().toString();
			    // The number sent on is the STD code, a hyphen, then the number: "022" and
			    // "12345678" give "022-12345678".
			    mobilenumber = std_code+"-"+enteredlandlinehnumber.getText().toString();
			    amount = enteredAmount.getText().toString();
				if(promocodevalue.getText().toString().compareTo("")==0 || promocodevalue.getText().toString().length()==0)
				{
					// "0" stands for no promo code in OrderPage's extras.
					promocode="0";
				}
			else
				{
					promocode = promocodevalue.getText().toString();
				}
				// With papply "N", promo amount and type go as "0" and payamt equals the entered
				// amount.
				Intent nextpage = new Intent(ctx, OrderPage.class);
				nextpage.putExtra("cat", "landline");
				nextpage.putExtra("number", mobilenumber);
				nextpage.putExtra("papply", "N");
				nextpage.putExtra("op_name", opname);
				nextpage.putExtra("op_code", operatorcode);
				nextpage.putExtra("promoCode", promocode);
				nextpage.putExtra("acno", acno.getText().toString());
				nextpage.putExtra("promoamt", "0");
				nextpage.putExtra("servicetype",servicetype);
				nextpage.putExtra("promotype", "0");
				nextpage.putExtra("service_name", "Landline");
				nextpage.putExtra("amount", amount);	
				nextpage.putExtra("promomessage","");
				nextpage.putExtra("payamt", amount);	
				startActivity(nextpage);
				useridrecharge = useridd;
				}catch(Exception e)
				{
					Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
				}
			}
			 	
	}
	 
	});
	}  	


/**
 * Loads landline operators from the opland table and builds the spinner; each call appends a
 * placeholder and entries to the lists without clearing them.
 */
private void getOPerator(String opType){
	
	
	
	TestAdapter tstadptr = new TestAdapter(ctx);				
	tstadptr.createDatabase();		
	tstadptr.open();
	OpNew.add("Select Operator");
	OpCodeNew.add("Select Operator");
	opcCode.add("Select Operator");
	Cursor cr = tstadptr.selectQuery("SELECT * FROM opland");
	// Default used when the table has no rows, giving no operators.
	String data = "{\"landline\":[]}";

	// Only the last row's "data" column is kept; with no rows, data keeps an empty operator
	// list.
	if (cr != null && cr.getCount() != 0) {
			if (cr.moveToFirst()) {
				do {
					data = cr.getString(cr.getColumnIndex("data"));
				} while (cr.moveToNext());
			}
		}

		try {
			
			
	
			JSONObject jsonObj;
		
			jsonObj = new JSONObject(data);
			showToast("json" + data);
			// optJSONArray returns null when the key is missing, and the loop is then skipped.
			JSONArray landline = jsonObj.optJSONArray("landline");
			showToast("json" + landline);
			
				for (int i = 0; landline != null && i < landline.length(); i++) {
					// Each entry is a string "code,name,image"; e.g. "12,Sample,ic_x" yields code
					// "12", name "Sample", image "ic_x". An entry with fewer than three fields
					// throws here.
					String input = landline.get(i).toString();
					String[] temp = input.split(",");
					String opname = temp[1];
					String opCode = temp[0];
					String opImage = temp[2];
					
					OpNew.add(opname);
					OpCodeNew.add(opCode);
					opcCode.add(opImage);
		
				}
			
				// world is built from OpNew and OpCodeNew, so its index 0 is also the placeholder
				// and its positions match the spinner's.
				world = new ArrayList<WorldPopulation>();
				world1 = new ArrayList<WorldPopulation1>();				
				worldlist = new ArrayList<String>();			
				
				 for (int j = 0; j < OpNew.size(); j++) {
		    			
		    			String countryname = OpNew.get(j);
		    		String populationdensity = OpCodeNew.get(j);
		    		
		    		WorldPopulation worldpopulation = new WorldPopulation();				    		
		    		worldpopulation.setRank(populationdensity);
		    		worldpopulation.setCountry(countryname);						
		    		
		    		world.add(worldpopulation);					 
		    			
		    			worldlist.add(countryname);
		    			 
		    		}
		
			} catch (JSONException e) {

				e.printStackTrace();
			}
  	  	System.out.println("Lengthpost-"+OpNew);
  	  	System.out.println("Lengthpri-"+OpCodeNew);
         // Spinner labels come from worldlist, one per OpNew entry.
         spinnerValues = new String[worldlist.size()];
         
         for (int i = 0; i < worldlist.size(); i++)
         {
        	 spinnerValues[i] = worldlist.get(i);
         }
         
        
         
         MyAdapter adapter=new MyAdapter(ctx, R.layout.customspinnerlayout, spinnerValues);
           
         op.setAdapter(adapter);
         
		op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int selectedItemPosition, long arg3) {
					// Position 0 is the placeholder; clearing the selection makes the recharge
					// button ask for an operator.
					if(selectedItemPosition==0){						
				   		 operatorcode = "";
				   		 opname = "";
		    		} else{    			
					    operatorcode = world.get(selectedItemPosition).getRank();
			    		opname = world.get(selectedItemPosition).getCountry();
			    		
					 
		    	}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				 
			}
		});
}
 @Override
  protected void onRestart() {
  	super.onRestart();
  	
  }
 @Override
 public void onBackPressed() {
 	super.onBackPressed();
 }
 
 /**
  * Only messages containing "Toast" are shown, as the text from the first space onward, so "Toast
  * JSONException" shows " JSONException"; other messages are logged. The work is posted to the UI
  * thread, so worker threads may call it.
  */
 public void showToast(final String toast)
{
runOnUiThread(new Runnable() {
public void run()
{
if (toast.contains("Toast")) {
	String toast1 = toast.substring(toast.indexOf(' '));
	Toast.makeText(ctx, toast1, Toast.LENGTH_SHORT).show();
	} else {
	Log.d("result", toast);
	}
	}
	});
}
String[] spinnerValues;
	
	
	/**
	 * Called from the worker thread after a successful promo check; disables the button and shows
	 * the server's status text in place of the no-promo note.
	 */
	public void Promocodesuccess()
	{		
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				
				applypromo.setClickable(false);
				cashback.setVisibility(View.VISIBLE);
				cashback.setText(responsestring);	
				nopromo.setVisibility(View.GONE);

			}
		});
	}
		
		/**
		 * Clears the promo code field on the UI thread after a rejected code.
		 */
		public void Resetdata()
	{		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				promocodevalue.setText("");
			

			}
		});
	}		
	/**
	 * Draws each spinner row from OpNew and opcCode by position rather than from the array it was
	 * given.
	 */
	private class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter(Context prepaid, int txtViewResourceId, String[] objects) {
            super(prepaid, txtViewResourceId, objects);
        }
        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }
        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }
        /**
         * A new row is inflated on every call and convertView is not reused.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflaterspinner = ((Activity) ctx).getLayoutInflater();
            View mySpinner = inflaterspinner.inflate(R.layout.customspinnerlayout, parent, false);          
           
            TextView main_text = (TextView) mySpinner.findViewById(R.id.tv_serName);
            
            main_text.setText(OpNew.get(position));            
            ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.iv_serimg);
            
            
            // Row 0 is the bold placeholder with a down arrow and no icon.
            if (position == 0) {
            	left_icon.setVisibility(View.GONE);
            	main_text.setTypeface(Typeface.DEFAULT_BOLD);
            	main_text.setTextSize(15);
            main_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down, 0);
          	} 
            else {
            	String popImage = opcCode.get(position);
            	// "0" selects the generic gallery icon.
            	if (popImage.equals("0")) {
            		
						left_icon.setImageResource(R.drawable.ic_menu_gallery);
					}
					 else {
							// Operator icon is looked up by its drawable resource name
							int resId = getResources().getIdentifier(popImage, "drawable", ctx.getPackageName());
							// getIdentifier returns 0 for an unknown name, which falls back to the
							// gallery icon.
							Drawable d = getResources().getDrawable(resId != 0 ? resId : R.drawable.ic_menu_gallery);
							left_icon.setImageDrawable(d);
						}
            	}
            
           
            return mySpinner;
     }
}
}
