/*
 * Second step of sign-in: it collects a four-digit code in separate boxes and checks it against
 * the code passed in the launching Intent. On a match it sends a loginverify request and stores
 * the returned member details in the LoginPrefs preferences. It then starts GetData, whose
 * onPostExecute saves the circle, bank, news and operator lists, writes the operator lists into
 * local tables through createDataBase, and calls startDialog. startDialog uses the ipe_kyc and ipe
 * flags to choose one of three routes: the KYC fetch, an eKYC prompt that leads to
 * FetchLocation_eKYC and back through onActivityResult, or going straight to Dashboard. Network
 * calls block on results inside plain threads, so UI work from those threads goes through
 * showToast, runOnUiThread or the handler field.
 */
package com.TelnoNix;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.KYCProcess.KycGetLocation;
import com.studio.eKYC.FetchLocation_eKYC;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Otp_Login extends AppCompatActivity {  
	/**
	 * The activity itself, used as the Context for dialogs, toasts, intents and preferences,
	 * including from inner classes and background threads.
	 */
	Context ctx=this;
	  /**
	   * Preferences opened in onCreate under the sharedlogin resource name. Device id, IP and the
	   * ipe and ipe_kyc flags are read from here, while login results are written to a separate
	   * file named LoginPrefs.
	   */
	  SharedPreferences settings;
	Button bt;
	EditText otp;
	/**
	 * mmID, mymcode, mymob and mycode are copied out of the loginverify response, and resOperators
	 * holds the raw GetData result. resotp is the expected code received from the launching
	 * Intent.
	 */
	String responce,mycode,resotp,resOperators,mmID,mymcode,mymob,vali,resCircle,resFbank,resTbank;
	/**
	 * ipe is tested against "0" in startDialog and onActivityResult. Otp_Type selects the title
	 * text and is appended to the error toasts.
	 */
	String ipe,Otp_Type;
	 ArrayList<String> old_otp=new ArrayList<String>();
	    final ArrayList<String> key = new ArrayList<String>();
	  final ArrayList<String> data = new ArrayList<String>();
	  /**
	   * Parallel lists taken from the Intent in onCreate, whose index 0 is the URL for GetData.
	   * After a verified login, mcode is appended to both before GetData runs.
	   */
	  ArrayList<String> key1 = new ArrayList<String>();
	  ArrayList<String> data1 = new ArrayList<String>();
	  /**
	   * Four single-character boxes. The entered code is their text joined in order, and
	   * addTextWatcher moves focus between them.
	   */
	  private EditText mEt1;
	  private EditText mEt2;
	  private EditText mEt3;
	  private EditText mEt4;
	       /**
	        * Reused by GetData.onPostExecute, first for the whole response and then for each
	        * operator entry in turn.
	        */
	       JSONObject jObj = null;
		       /**
		        * Operator lists filled by GetData.onPostExecute, one per ServiceTypeID. Each entry
		        * is "OperatorCode,OperatorName,opcname" joined with commas.
		        */
		       ArrayList<String> prepaid=new ArrayList<String>();
		        ArrayList<String> postpaid=new ArrayList<String>();
		        
		    	   ArrayList<String> data_card=new ArrayList<String>();
		    	    ArrayList<String> data_postpaid=new ArrayList<String>();
		    	    ArrayList<String> dth=new ArrayList<String>();
		    	    ArrayList<String> landline=new ArrayList<String>();
		    	    ArrayList<String> electricity=new ArrayList<String>();
		    	     ArrayList<String> gas=new ArrayList<String>();
		    	     ArrayList<String> insurence=new ArrayList<String>();
		    	     ArrayList<String> other=new ArrayList<String>();
		    	     ArrayList<String> iso=new ArrayList<String>();
		    	     ArrayList<String> water=new ArrayList<String>();
		    	     ArrayList<String> broadband=new ArrayList<String>();
		    	     ArrayList<String> creditcard=new ArrayList<String>();
		    	     ArrayList<String> home_emi=new ArrayList<String>();
		    	     ArrayList<String> circle=new ArrayList<String>();
		    	     ArrayList<String> fbank=new ArrayList<String>();
					    	     ArrayList<String> tbank=new ArrayList<String>();
	  /**
	   * reslogin is the Intent's info extra, copied into LoginPrefs. deviceid and devip come from
	   * settings, and ipe_kyc is the KYC flag read once in onCreate.
	   */
	  String reslogin,deviceid,devip,ipe_kyc;
	  /**
	   * Non-cancelable spinner shown while loginverify runs. It is dismissed by the worker thread,
	   * the handler, or the KYC request threads.
	   */
	  private Dialog dialog;
	  String dmr;
	  String memberimage;
	  String bal;
	  TextView title,wlcm;
	   /**
	    * createDataBase declares a local of the same name, so that method fills its own object
	    * rather than this field.
	    */
	   JSONObject old;
	   
		/**
		 * Binds the views, reads the Intent extras and stored device values, builds the spinner
		 * dialog, and wires the watchers and the verify button. getExtras() and otp_type must not
		 * be null, since both are dereferenced at once; username and password are dereferenced
		 * when the button is pressed.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_pinenter);
			  title=(TextView)findViewById(R.id.titlelogin);
			  wlcm=(TextView) findViewById(R.id.welcomenot);
			  settings = getSharedPreferences(getResources().getString(R.string.sharedlogin), Context.MODE_PRIVATE); // 0 - for private mode
			otp=(EditText)findViewById(R.id.otp);
			bt=(Button)findViewById(R.id.bt);
			 mEt1 = ((EditText) findViewById(R.id.otp_edit_text1));
    		mEt2 = ((EditText) findViewById(R.id.otp_edit_text2));
    		mEt3 = ((EditText) findViewById(R.id.otp_edit_text3));
    		mEt4 = ((EditText) findViewById(R.id.otp_edit_text4));
    		
    		// These lists replace the empty ones from the field initialisers, so the GetData
    		// request later uses the caller's URL and parameters.
    		key1=getIntent().getExtras().getStringArrayList("key1");
            data1=getIntent().getExtras().getStringArrayList("data1");
    		resotp=getIntent().getStringExtra("otp");
    		Otp_Type=getIntent().getStringExtra("otp_type");
    		// Case-insensitive match: "otp" and "OTP" both pick the first title, while any other
    		// type, such as "CODE", falls to the generic title.
    		if(Otp_Type.compareToIgnoreCase("OTP")==0){
    			title.setText("Provide OTP sent to Mobile No.");
    		}else if(Otp_Type.compareToIgnoreCase("PIN")==0){
    			title.setText("Provide 4 Digit PIN to Verify your Identity");
    		}else{
    			title.setText("Verification Code");
    		}
    		reslogin=getIntent().getStringExtra("info");
    		// Calling toString() on the returned value relies on the "" default when the key is
    		// absent.
    		ipe_kyc=settings.getString("ipe_kyc", "").toString();
    		ipe=settings.getString("ipe", "").toString();
    		// Built once and reused by every request path in this activity. setCancelable(false)
    		// stops the user from dismissing it with back while a request is open.
    		dialog=new Dialog(ctx, R.style.Theme_Dialog);
           dialog.setContentView(R.layout.customdialodspinner);
           dialog.setCancelable(false);
           devip=settings.getString("devip", "").toString();
    		deviceid=settings.getString("devid", "").toString();
    		addTextWatcher(mEt1);
    		addTextWatcher(mEt2);
    		addTextWatcher(mEt3);
    		addTextWatcher(mEt4);

            // Checks the entered code locally and only contacts the server when it matches the
            // expected value.
            bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				    ArrayList<String> 	key = new ArrayList<String>();
					
		        	ArrayList<String> data = new ArrayList<String>();
			
		        	String Otp=null;
		        	
		        		// Joined in box order, so boxes holding 1, 2, 3 and 4 give "1234". An
		        		// empty box contributes nothing.
		        		Otp=mEt1.getText().toString()+mEt2.getText().toString()+mEt3.getText().toString()+mEt4.getText().toString();
										
												// Rejects only when all four boxes are empty.
												// Partial input such as "12" passes this check, and
												// is then rejected by the comparison below unless
												// the expected code is also "12".
												if((mEt1.getText().toString().compareToIgnoreCase("")==0)&&(mEt2.getText().toString().compareToIgnoreCase("")==0)&&(mEt3.getText().toString().compareToIgnoreCase("")==0)&&(mEt4.getText().toString().compareToIgnoreCase("")==0) ){
								showToast("Toast Please Enter Valid "+Otp_Type);
								return  ;
							}
							
					
							
					// resotp comes from the Intent. A mismatch shows the wrong-code toast and
					// sends nothing.
					if(resotp.equals(Otp)){				
            
						

						// data and key are parallel lists: the comment on each data entry is its
						// index, and key must list the names in the same order because the pairs
						// are matched by position.
						data.add(ctx.getString(R.string.domain_name)); //0
            			data.add("loginverify"); //1
            			data.add(getIntent().getStringExtra("username").toString()); //2
		            	data.add(getIntent().getStringExtra("password").toString()); //3
		            	data.add(settings.getString("devid", "").toString()); //4
        			data.add(settings.getString("devip", "").toString()); //5
        			data.add(getIntent().getStringExtra("token")); //6
        			data.add(Otp); //7
        				            	key.add("url");
        			 key.add("OPERATIONNAME");
        			 key.add("mobile");
        			 key.add("password");
        			 key.add("deviceid");
        			 key.add("loginip");
        			  key.add("token");
        			  key.add("otp");
        			  
           
        			
        			
        			// the request values hold the password and token, so only the keys are logged
        			System.out.println("key="+key);
        				// Shown on the UI thread before the worker starts. The worker dismisses it
        				// at its end, after every path.
        				dialog.show();
            			
            			// execute().get() below blocks until the request finishes, so it runs on a
            			// separate thread rather than the UI thread.
            			Thread t= new Thread()
            			{
			                @SuppressWarnings("static-access")
							public void run()
			                {												
			                	// GetResponce receives the activity context and the two lists. The
			                	// toString() of its result is parsed as JSON.
			                	GetResponce g= new GetResponce(ctx, key, data);
			    				try {
									String responceString=	g.execute().get().toString();
									JSONObject jsb= new JSONObject(responceString);
			                	    Log.d("json object", jsb.toString());
								    // Expects {"loginverify":[{...}]}. A missing key or an empty
								    // array throws JSONException and ends in the fetching-error
								    // toast.
								    JSONArray jsonary=jsb.getJSONArray("loginverify");
		                             JSONObject json = jsonary.getJSONObject(0);
									   
								  // Uses contains rather than equals, so codes such as "1", "10"
								  // or "21" all count as success.
								  if(json.getString("ResponseCode").contains("1"))
								  {
					               
									    // LoginPrefs receives the member fields and a logged
									    // marker. commit writes synchronously, which blocks only
									    // this worker thread.
									    SharedPreferences.Editor prefsEditor= ctx.getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE).edit();
		                                g.cancel(true);
										mmID=json.getString("Memberid");
										mymcode=json.getString("MyCode");
									    mymob=json.getString("Mobile");
										dmr=json.getString("DMR");
										 memberimage=json.getString("MemberImage");
										prefsEditor.putString("memberimage", memberimage);
										prefsEditor.putString("membertype", mmID);
										 prefsEditor.putString("dmr", dmr);
										bal=json.getString("Balance");
										prefsEditor.putString("bal",bal);
							        	prefsEditor.putString("logged", "logged");
							        
							        	prefsEditor.putString("mob", mymob);
							        	prefsEditor.putString("info", reslogin);
										prefsEditor.putString("mcode", mymcode);
										prefsEditor.putString("devid", deviceid);
										prefsEditor.commit();
										
										// Appending mcode makes it the last form field of the
										// GetData request, after whatever the caller put into key1
										// and data1.
										mycode=json.getString("MyCode");
							        	  key1.add("mcode");
									        	data1.add(mycode);
							        	   System.out.println("key1 and data1="+key1+data1);
							        	   // GetData's onPostExecute continues the login: it
							        	   // stores the lists, fills the tables and calls
							        	   // startDialog.
							        	   GetData g2=new GetData(Otp_Login.this, key1, data1);
							        	   g2.execute();
							        	
							   			 Thread.currentThread();
					     				
					                	}
								 else{
									 // Any other code dismisses the spinner and shows the server's
									 // ResponseStatus text.
									 dialog.dismiss();
									 showToast("Toast "+json.getString("ResponseStatus"));
								 }
								}
				                catch (InterruptedException e)
				                {
				                	// Each failure shows a toast through showToast, which posts to
				                	// the UI thread, and then falls through to the dismiss below.
				                	showToast("Toast I/O Error");
				                }
				                catch (ExecutionException e)
				                {
				                	showToast("Toast I/O Error");
				                }
								catch (JSONException e) {
				                	showToast("Toast Fetching Error");
								}
								catch (Exception e) {
				                	// Other exceptions, such as a null result from get(), are only
				                	// printed, with no toast.
				                	System.out.println("Exception...."+e.toString());
				                }
														
			                    // Runs after every path, including success, so the spinner closes
			                    // while GetData may still be running.
			                    dialog.dismiss();
					      }
			                
			            };
			            t.start();				
				
					} else {
							showToast("Toast Wrong "+Otp_Type);
					}
					
					
				}
			});
	}
	
	
    /**
     * Moves focus as each box fills or empties, so the four boxes act like one field. A character
     * in box 2 moves focus to box 3, clearing box 3 moves it back to box 2, and filling box 4
     * hides the soft keyboard instead.
     */
    private void addTextWatcher(final EditText one) {
		one.addTextChangedListener(new TextWatcher() {
			
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The same watcher code serves all four boxes, so the box is identified by its view
			// id.
			int id = one.getId();
			if(id == R.id.otp_edit_text1) {
			if(one.length() == 1)
			mEt2.requestFocus();
			} else if(id == R.id.otp_edit_text2) {
			if(one.length() == 1)
			mEt3.requestFocus();
			else if(one.length() == 0)
			mEt1.requestFocus();
			} else if(id == R.id.otp_edit_text3) {
			if(one.length() == 1)
			mEt4.requestFocus();
			else if(one.length() == 0)
			mEt2.requestFocus();
			} else if(id == R.id.otp_edit_text4) {
			// getCurrentFocus() supplies the window token, so some view must hold focus when the
			// fourth box fills.
			if(one.length() == 1) {
			((InputMethodManager)getSystemService(ctx.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} else if(one.length() == 0) mEt3.requestFocus();
			}
			}
			});
	}
	
	/**
	 * Asks before leaving. On yes it starts the Login activity without finishing this one; on no
	 * the dialog just closes.
	 */
	@Override
	public void onBackPressed() {

	    new AlertDialog.Builder(this)
	        .setTitle("Sure to go to login Page")
	        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                Intent i=new Intent(ctx,Login.class);
	                startActivity(i);
	            }
	        })
	        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                // do nothing
	            }
	        })
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .show();

	}
	/**
	 * Callable from any thread because it posts to the UI thread. Only strings containing "Toast"
	 * are displayed, cut from the first space onward, so "Toast Wrong PIN" shows " Wrong PIN".
	 * Other strings, such as "database created", only go to the debug log under the tag result.
	 */
	public void showToast(final String toast)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
            	 if(toast.contains("Toast")){
                	 // indexOf finds the first space anywhere in the text, so the marker word must
                	 // come first and be followed by a space. With no space, indexOf returns -1
                	 // and substring throws.
                	 Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
               	 }
            	 else{
            		 Log.d("result",toast);
            	 }
            }
        });
    }
 /**
  * Returns the last standalone six-digit run in the message, or "" when there is none. "Code
  * 123456, ref 654321" gives "654321", while a seven-digit run is skipped because \b needs a
  * boundary on both sides.
  */
 private String parseCode(String message) {
		
		  Pattern p = Pattern.compile("\\b\\d{6}\\b");
		  Matcher m = p.matcher(message);
		  String code = "";
		  while (m.find()) {
		    code = m.group(0);
		  }
		  return code;
		}

	/**
	 * Chooses the post-login route on a new thread, using the flags read in onCreate. ipe_kyc "0"
	 * starts the KYC fetch, ipe_kyc "1" with ipe "0" shows the eKYC prompt, and any other pair,
	 * including empty strings, goes to Dashboard.
	 */
	private void startDialog(){
		Thread newthread=new Thread(new Runnable(){
			@Override
			public void run()
			{
                
                 if(ipe_kyc.compareToIgnoreCase("0")==0)
                {
                    showToast("Toast Complete Your KYC ");
                    fetchKYCDetails();
                }
                else if(ipe_kyc.compareToIgnoreCase("1")==0 && ipe.compareToIgnoreCase("0")==0)
                {
                    showDialgBoxForeKyc();
                }
                else
                {
                     new Thread(new Runnable(){
                            public void run() {
                                showToast("database created");
                                showToast("Toast Login Successful...");
                                // Same end route as the skip button of the eKYC prompt: two
                                // showToast calls, of which only the second is displayed, then
                                // Dashboard and finish.
                                Intent i=new Intent(ctx,Dashboard.class);
                                startActivity(i);
                                finish();
                            }
                            }).start();
                }
			}
		});newthread.start();
	}

        /**
         * Builds the prompt on the UI thread because its callers run on worker threads. The dialog
         * cannot be cancelled, so the user must choose eKYC, which calls callWebServiceSDk, or
         * skip, which goes to Dashboard and finishes this activity.
         */
        private void showDialgBoxForeKyc()
        {
            runOnUiThread(new Runnable(){
                public void run()
                {
                            new android.app.AlertDialog.Builder(Otp_Login.this)
                                .setTitle("Complete Your eKYC")
                                .setMessage("Please Complete you eKYC for Proceed further")
                                .setPositiveButton("OK,Go for eKYC", new DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int which){ 
                                        callWebServiceSDk();
                                    }
                                })
                                .setNegativeButton("No,Skip for Now", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) { 
                                        showToast("database created");
                                        showToast("Toast Login Successful...");
                                        Intent i=new Intent(ctx,Dashboard.class);
                                        startActivity(i);
                                        finish();
                                    }
                                })
                                .setIcon(R.drawable.confirmalert)
                                .setCancelable(false)
                                .show();
                }
            });
        }

        /**
         * Stores the operator lists in seven one-column tables through TestAdapter, writes the
         * login fields to LoginPrefs again, then signals the handler to close the spinner. It is
         * called from GetData.onPostExecute and again from onActivityResult with the same field
         * lists.
         */
        public void createDataBase(final ArrayList<String> electricity,final ArrayList<String> postpaid,final ArrayList<String> data_card,final ArrayList<String> dth,final ArrayList<String> prepaid,final ArrayList<String> insurence,final ArrayList<String> landline )
		{		

			final  TestAdapter adapter = new TestAdapter(ctx);  
			 adapter.createDatabase(); 
			 adapter.open();
			  				
			 // IF NOT EXISTS lets repeated calls reuse the tables. Rows are only inserted here,
			 // never cleared, so each call adds one row per table.
			 adapter.executeQuery("CREATE TABLE IF NOT EXISTS opele(data VARCHAR);");
			 adapter.executeQuery("CREATE TABLE IF NOT EXISTS opdth(data VARCHAR);");
			 adapter.executeQuery("CREATE TABLE IF NOT EXISTS opdatacard(data VARCHAR);");
			
			 adapter.executeQuery("CREATE TABLE IF NOT EXISTS oppre(data VARCHAR);");
			 adapter.executeQuery("CREATE TABLE IF NOT EXISTS oppost(data VARCHAR);");
			 adapter.executeQuery("CREATE TABLE IF NOT EXISTS opland(data VARCHAR);");
			 adapter.executeQuery("CREATE TABLE IF NOT EXISTS opinsu(data VARCHAR);");
				   // One object gains a key before each insert, so the rows grow. opele holds only
				   // electricity, opdth holds electricity and dth, and opinsu holds all seven
				   // arrays.
				   JSONObject old=new JSONObject();
			   try{
		        	old.put("electricity", new JSONArray(electricity));
		        	
				    		// The JSON text goes into a single-quoted SQL literal, so each ' in it
				    		// is doubled; it's becomes it''s in the statement.
				    		adapter.executeQuery("insert into opele values('"+old.toString().replace("'","''")+"');");
				    
		 			    	
		        	old.put("dth", new JSONArray(dth));
		        	   adapter.executeQuery("insert into opdth values('"+old.toString().replace("'","''")+"');");
				    
		        	
		        	old.put("datacard",new JSONArray(data_card));
		        	
		        	      adapter.executeQuery("insert into opdatacard values('"+old.toString().replace("'","''")+"');");
				    	
		   
		        	old.put("postpaid",new JSONArray(postpaid));
		        	
		        	  adapter.executeQuery("insert into oppost values('"+old.toString().replace("'","''")+"');");
					    	
		        	old.put("prepaid",new JSONArray(prepaid));
		        	
		        	   adapter.executeQuery("insert into oppre values('"+old.toString().replace("'","''")+"');");
					    	
		        	old.put("landline",new JSONArray(landline));
		        	
		        	   adapter.executeQuery("insert into opland values('"+old.toString().replace("'","''")+"');");
				    	
		        	old.put("insurence",new JSONArray(insurence));
		        	   adapter.executeQuery("insert into opinsu values('"+old.toString().replace("'","''")+"');");
			        	
				 
											
					   // Repeats the values saved in the click handler and adds memberid, Memberid
					   // and devip.
					   SharedPreferences.Editor prefsEditor= ctx.getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE).edit();
						
					   prefsEditor.putString("logged", "logged");
					   prefsEditor.putString("info", reslogin);
        			   prefsEditor.putString("devid", deviceid);
					   prefsEditor.putString("memberid", mmID);
					   prefsEditor.putString("Memberid", mmID);
					   prefsEditor.putString("devip", devip);
					   prefsEditor.putString("bal", bal);
					   prefsEditor.putString("mcode", mymcode);
					   prefsEditor.putString("mob", mymob);
					   prefsEditor.commit();
			   
			 // Handled by the handler field, which dismisses the spinner. A JSONException before
			 // this point skips the message.
			 handler.sendEmptyMessage(1);
		    	 		
	  	}catch(JSONException e){
	  		e.printStackTrace();  
	  	}
     	
     }
                        
        /**
         * Created while the activity is constructed on the main thread, so handleMessage runs on
         * the UI thread. Only what == 1 is acted on.
         */
        Handler handler=new Handler()
       {
       public void handleMessage(Message msg)
       {
		
		if(msg.what == 1)
		{
                   
			dialog.dismiss();
                    
		}
		
       }
       }; 

//-----------------------------------------KYC CODE PART------------------------------------------------------------------------------

        private void fetchKYCDetails()
        {
                // Requests the stored KYC record (operation wkyc_fetch) on a new thread, sending
                // mcode, device id and IP from the sharedlogin preferences, and routes on the
                // reply.
                SharedPreferences prefs=getSharedPreferences(getResources().getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                
                     String devIp=prefs.getString("devip", "").toString();
                     String devId=prefs.getString("devid", "").toString();
                     String mcode=prefs.getString("mcode", "").toString();
                
                 // Parallel name and value lists, index 0 being the URL, matched by position like
                 // the login request.
                 final ArrayList<String> key = new ArrayList<String>();
			     ArrayList<String> data = new ArrayList<String>();
                
			           data.add(getString(R.string.kyc_domain_name)); //0
    			     data.add("wkyc_fetch"); //1
    			     data.add(mcode);                  //mcode  2
    			     data.add(devId);                        // device id 3
    			     data.add(devIp);                       // loginip 4
    			    
    			                         
    			        
    			     key.add("url");
    			     key.add("OPERATIONNAME");
    			     key.add("mcode");
    			     key.add("deviceid");
    			     key.add("loginip");
                 
              System.out.println("Key="+key+"\n"+" Data="+data);
                        
             // The worker thread reads these final references to the two lists.
             final ArrayList<String> finalkey=key;
			  final ArrayList<String> finaldata=data;
            Thread thread  = new Thread()
            {
                public void run()
                {
                    
                    final GetResponce g= new GetResponce(Otp_Login.this,finalkey,finaldata);
                    try
                    {
                        // Blocks this worker until the request completes.
                        String responceString=g.execute().get().toString();
                        // The raw reply only reaches the log, unless it happens to contain the
                        // word Toast.
                        showToast(responceString);
                        JSONObject jsonObject= new JSONObject(responceString);
                        // Expects {"wkyc_fetch":[{...}]} and keeps only the first element.
                        jsonObject = jsonObject.getJSONArray("wkyc_fetch").getJSONObject(0);
                        // The codes are checked in order with contains, so a code such as "12"
                        // takes this branch and never reaches the "2" test.
                        if(jsonObject.getString("ResponseCode").contains("1"))
                        {
                            dialog.dismiss(); // closing dialog box
                            
                            final String ResponseStatus=jsonObject.getString("ResponseStatus");
                            final String full_name=jsonObject.optString("Name");                        
                            final String altermobile=jsonObject.optString("Mobile1");
                            final String panno=jsonObject.optString("PanNumber");
                            final String aadharno=jsonObject.optString("Aadhar");
                            final String accountno=jsonObject.optString("AccountNo");
                            final String bankid=jsonObject.optString("BankID");
                            final String remark=jsonObject.optString("Remark");
                                
                            
                            final String panimagestring=jsonObject.optString("Pancard");
                            final String aadharfrontstring=jsonObject.optString("AddressProof");
                            final String aadharbackstring=jsonObject.optString("AddressProofB");
                            final String districtid=jsonObject.optString("DistrictID");
                            final String shop_address=jsonObject.optString("ShopAddress");
                            final String stateid=jsonObject.optString("stateid");
                            final String address=jsonObject.optString("Address");
                            final String photo_file=jsonObject.optString("photo_file");
                                
                            final String issubmitted=jsonObject.optString("issubmitted");
                            final String isapprove=jsonObject.optString("isapprove");
                                
                            final String filename_pan=jsonObject.optString("filename_pan");
                            final String filename_af=jsonObject.optString("filename_af");
                            final String filename_ab=jsonObject.optString("filename_ab");
                            final String filename_photo=jsonObject.optString("filename_photo");
                            final String lock1 =jsonObject.optString("lock1");
                            final String lock2=jsonObject.optString("lock2");
                            final String lock3=jsonObject.optString("lock3");
                                
                                
                            // issubmitted "1" leads to the eKYC prompt. Any other value, including
                            // a missing field that optString turns into "", opens KycGetLocation
                            // with the record so the form can be completed, and this activity
                            // ends.
                            if(issubmitted.compareToIgnoreCase("1")==0)
                            {
                                showDialgBoxForeKyc();
                            }
                            else
                            {
                                
                                    startActivity(new Intent(ctx,KycGetLocation.class)
                                                  .putExtra("fullname", full_name)
                                                  .putExtra("altermobile", altermobile)
                                                  .putExtra("address", address)
                                                  .putExtra("panno", panno)
                                                  .putExtra("aadharno", aadharno)
                                                  .putExtra("accountno", accountno)
                                                  .putExtra("bankid", bankid)
                                                  .putExtra("remark", remark)
                                                  .putExtra("panimagestring", panimagestring)
                                                  .putExtra("aadharfrontstring", aadharfrontstring)
                                                  .putExtra("aadharbackstring", aadharbackstring)
                                                  .putExtra("districtid", districtid)
                                                  .putExtra("stateid", stateid)
                                                  .putExtra("photo_file", photo_file)
                                                  .putExtra("shopaddress", shop_address)
                                                  .putExtra("filename_pan", filename_pan)
                                                  .putExtra("filename_af", filename_af)
                                                  .putExtra("filename_ab", filename_ab)
                                                  .putExtra("filename_photo", filename_photo)
                                                  .putExtra("lock1", lock1)
                                                  .putExtra("lock2", lock2)
                                                  .putExtra("lock3", lock3)
                                                  ); 
                                    finish();
                           
                            }
                        }
                        else if(jsonObject.getString("ResponseCode").contains("2"))
                        {
                            // On "2" the fields are read and only the spinner is closed, so the
                            // user stays on this screen.
                            dialog.dismiss(); // closing dialog box
                            
                            final String ResponseStatus=jsonObject.getString("ResponseStatus");
                            final String full_name=jsonObject.optString("Name");
                            final String altermobile=jsonObject.optString("Mobile1");
                            final String panno=jsonObject.optString("PanNumber");
                            final String aadharno=jsonObject.optString("Aadhar");
                            final String accountno=jsonObject.optString("AccountNo");
                            final String bankid=jsonObject.optString("BankID");
                            final String remark=jsonObject.optString("Remark");
                                
                            final String panimage=jsonObject.optString("Pancard");
                            final String aadharfrontstring=jsonObject.optString("AddressProof");
                            final String aadharbackstring=jsonObject.optString("AddressProofB");
                            final String districtid=jsonObject.optString("DistrictID");
                            final String shop_address=jsonObject.optString("ShopAddress");
                            final String stateid=jsonObject.optString("stateid");
                            final String address=jsonObject.optString("Address");
                                
                            final String issubmitted=jsonObject.optString("issubmitted");
                            final String isapprove=jsonObject.optString("isapprove");
                                
                        }
                        else
                        {
                            
                            dialog.dismiss(); // closing dialog box
                            
                            final String ResponseStatus=jsonObject.getString("ResponseStatus");
                            // A reply saying the account is not active sends the user back to
                            // Login. This activity is not finished on that path.
                            if(ResponseStatus.contains("Your account not active"))
                            {
                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                Intent i=new Intent(ctx,Login.class);
                                startActivity(i);
                                
                            }
                            else
                            {
                                // Any other failure shows the server text and closes this screen.
                                showToast("Toast "+jsonObject.getString("ResponseStatus"));
                                finish();
                                
                            }
                               
                        }
                        
                    }
                    catch (JSONException e)
                    {
                        // A JSONException only prints a stack trace. Every path then reaches the
                        // dismiss below.
                        e.printStackTrace();
                    }
                    catch(InterruptedException e)
                    {
                        showToast("Toast InterruptedException");
                    }
                    catch(ExecutionException e)
                    {
                        showToast("Toast ExecutionException");
                    }
                        dialog.dismiss(); // closing dialog box
                }
            };
            thread.start();
            
            
        }

    /**
     * Fetches eKYC data (Ekyc_GetData) on a new thread, using the same three parameters as the KYC
     * fetch. A success code passes the returned fields to callsdknow, which starts
     * FetchLocation_eKYC.
     */
    private void callWebServiceSDk()
    {
        SharedPreferences prefs=getSharedPreferences(getResources().getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        final ArrayList<String> key = new ArrayList<String>();
                     final ArrayList<String> data = new ArrayList<String>();
                            String domain_name=getString(R.string.kyc_domain_name);
                     String devIp=prefs.getString("devip", "").toString();
                     String devId=prefs.getString("devid", "").toString();
                     String mcode=prefs.getString("mcode", "").toString();
                    
                     data.add(domain_name);                  //0 url
            data.add("Ekyc_GetData"); //1 operation name
            data.add(mcode);                  //mcode  2
            data.add(devId);                        // device id 3
            data.add(devIp);                       // loginip 4
            key.add("url");
                                key.add("OPERATIONNAME");
                                key.add("mcode");
                                key.add("deviceid");
                                key.add("loginip");
    


            Thread callWebService=new Thread()
            {

                public void run()
                {
             

                
                            GetResponce g= new GetResponce(Otp_Login.this,key,data);
                                try
                                {
                                    String respons=g.execute().get().toString();
                                    JSONObject jsonObject=new JSONObject(respons);
                                    // Expects {"Ekyc_GetData":[{...}]} and uses the first element.
                                    jsonObject = jsonObject.getJSONArray("Ekyc_GetData").getJSONObject(0);
                                    // Uses contains as elsewhere, so any code containing the digit
                                    // 1 counts as success.
                                    if(jsonObject.getString("ResponseCode").contains("1"))
                                    {
                                            dialog.dismiss();
                                            showToast("Toast "+jsonObject.getString("ResponseStatus"));
                                        
                                            String ResponseStatus=jsonObject.getString("ResponseStatus");
                                            String     aadhar=jsonObject.optString("aadhar");
                                            String     pan=jsonObject.optString("pan");
                                            String     state=jsonObject.optString("state");
                                            String     Name=jsonObject.optString("Name");
                                            String     Mobile=jsonObject.optString("Mobile");
                                            String     Address=jsonObject.optString("Address");
                                            String     zip=jsonObject.optString("zip");
                                            String     District=jsonObject.optString("District");
                                            String     Locak_Kyc=jsonObject.optString("Locak_Kyc");
                                            String     Token=jsonObject.optString("Token");
                                            String     state_id=jsonObject.optString("stateid");
                                        
                                            // Arguments are positional: District from the reply
                                            // becomes the city extra, and Locak_Kyc becomes
                                            // lockkyc.
                                            callsdknow(aadhar, pan, state, Name, Mobile, Address, zip, District, Locak_Kyc, Token, state_id);
                                    }
                                    else
                                    {
                                            
                                            dialog.dismiss(); // closing dialog box
                                            
                                            final String ResponseStatus=jsonObject.getString("ResponseStatus");
                                            // An inactive-account reply opens Login. Any other
                                            // failure only shows the server text and leaves this
                                            // activity open.
                                            if(ResponseStatus.contains("Your account not active"))
                                            {
                                                showToast("Toast  Please Login Again to Continue!!");
                                                startActivity(new Intent(Otp_Login.this,Login.class));
                                            }
                                            else
                                            {
                                                dialog.dismiss();
                                                showToast("Toast "+jsonObject.getString("ResponseStatus"));
                                            }
                                       
                                    }
                                }
                                catch (InterruptedException e)
                                {
                                    dialog.dismiss();
                                    showToast("Toast InterruptedException");
                                }
                                catch (ExecutionException e)
                                {
                                    showToast("Toast ExecutionException");
                                }
                                catch (JSONException e)
                                {
                                    dialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        };callWebService.start();
                    }
        /**
         * Hands the eKYC fields to FetchLocation_eKYC with request code 1. runOnUiThread is used
         * because the caller runs on a worker thread; the result returns through onActivityResult.
         */
        public void callsdknow(final String aadhar,final String pan,final String State,final String Name,final String Mobile,final String Address,final String zip,final String city,final String lockkyc,final String token,final String stateid)
        {
            runOnUiThread(new Runnable() {
                public void run() {
                    
                    Intent intent = new Intent(Otp_Login.this,FetchLocation_eKYC.class);
                    intent.putExtra("aadhar", aadhar);
                    intent.putExtra("pan", pan);
                    intent.putExtra("state", State);
                    intent.putExtra("Name", Name);
                    intent.putExtra("Mobile", Mobile);
                    intent.putExtra("Address", Address);
                    intent.putExtra("zip", zip);
                    intent.putExtra("city", city);
                    intent.putExtra("lockkyc", lockkyc);
                    intent.putExtra("token", token);
                    intent.putExtra("stateid", stateid);
                    startActivityForResult(intent,1);
                    
                    
                }
            });
        }
    /**
     * Handles the eKYC screen's reply without checking requestCode. It needs RESULT_OK, a non-null
     * Intent and a value extra; otherwise it shows a toast or nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        
        // Both conditions must hold. A cancelled result or a missing Intent leaves the user on
        // this screen with no message.
        Boolean result = resultCode == RESULT_OK & data != null;
        if(result){
            if(data.hasExtra("value"))
            {
       
                // A value containing "complete" in any case, while ipe is still "0", logs the user
                // out: it removes logged and userid from LoginPrefs and returns to Login.
                if(data.getStringExtra("value").toLowerCase().contains("complete") && ipe.compareToIgnoreCase("0")==0)
                {
                    Toast.makeText(ctx, "Login Again to Continue..",Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor prefsEditor= ctx.getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE).edit();
                    prefsEditor.remove("logged");
                    prefsEditor.remove("userid");
                    prefsEditor.commit();
                    startActivity(new Intent(this,Login.class));
                    finish();
                }
                else
                {
                    
                    // Any other value is shown as it is. The operator tables are then written
                    // again from the lists GetData filled, and the user goes to Dashboard.
                    Toast.makeText(this, ""+data.getStringExtra("value"),Toast.LENGTH_SHORT).show();
                   
        createDataBase(electricity, postpaid, data_card, dth, prepaid, insurence, landline);
        showToast("database created");
        showToast("Toast Login Successful...");
        Intent i1=new Intent(ctx,Dashboard.class);
        startActivity(i1);
        finish();
                }
                    
            }
            else
            {
                Toast.makeText(this, "Something Went Wrong !!",Toast.LENGTH_SHORT).show();
            }
        }
    }

//-----------------------------------------KYC CODE PART END -------------------------------------------------------------------------
	@SuppressLint("ShowToast")
	public class GetData extends AsyncTask<String, String, String> {
		/**
		 * Posts data1 as a form to the URL at index 0. onPostExecute then runs on the UI thread,
		 * stores the reply in preferences and the operator lists, and calls createDataBase and
		 * startDialog.
		 */
		HttpURLConnection conn;
		URL url = null;
		/**
		 * The constructor replaces these with the caller's lists, which must have the same length
		 * and order, with the URL first.
		 */
		ArrayList<String> key = new ArrayList<String>();
		ArrayList<String>data=new ArrayList<String>();
		Context ctx;
		
		GetData(Context ctx,ArrayList<String> getkey,ArrayList<String> getdata)
		{
			this.ctx=ctx;
			this.key=getkey;
			this.data=getdata;
			
		}	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			}
		
		@SuppressLint("NewApi")
		@Override 
		protected String doInBackground(String... params) {
		
		try {
			// A malformed URL raises MalformedURLException, a subclass of IOException, so it also
			// ends in "exception".
			url=new URL(data.get(0));
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			
			Uri.Builder builder = new Uri.Builder();
			// Starts at 1 so the URL is not sent as a field. With key [url, OPERATIONNAME, mcode]
			// and data [u, x, 42], the body is OPERATIONNAME=x&mcode=42, URL-encoded.
			for(int i=1;i<data.size();i++)
			{
				builder.appendQueryParameter(key.get(i), data.get(i));
			}
			String query = builder.build().getEncodedQuery();
			
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			
			writer.write(query);
			writer.flush();
			writer.close();	
			os.close();
			// getOutputStream has already opened the connection, so this call is ignored.
			conn.connect();
			
		} catch (IOException e1) {
			e1.printStackTrace();
			return "exception";
		}
		try {
			
			// Only status 200 yields the body. Other statuses return the text "Connection Error",
			// which onPostExecute then fails to parse as JSON.
			int response_code = conn.getResponseCode();			
			if (response_code == HttpURLConnection.HTTP_OK) {
		
				InputStream input = conn.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(input));
				StringBuilder result = new StringBuilder();
				String line;
				// Lines are appended without separators, which keeps a JSON body intact.
				while ((line = reader.readLine()) != null) {
					result.append(line);
		 
				}	
				
				return(result.toString());
				}
			else{
				return("Connection Error");
				}
			} catch (IOException e) {
			e.printStackTrace();
			return "Network Error Try Again";
		}
		finally{
			// conn is always set here, because a failure before it was set returns from the first
			// try.
			this.conn.disconnect();
		}

		}
		@SuppressLint("NewApi") 
		
		@SuppressWarnings("null")
		@Override
		protected void onPostExecute(String result){
			System.out.print("................."+result);
			// Passes the body to showToast, which only logs it unless it contains the word Toast.
			showToast("................."+result);
			try {	
				// The error strings from doInBackground are not JSON, so they land in the catch
				// below with a toast.
				resOperators=result;
				SharedPreferences.Editor prefsEditor= ctx.getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE).edit();
				jObj = new JSONObject(resOperators);
				// Each array is stored as JSON text under its key, with member saved as lastseen.
				// A missing key throws and skips everything after it, including the operator lists
				// and startDialog.
				prefsEditor.putString("circle", jObj.getJSONArray("circle").toString());
				prefsEditor.commit();
				 prefsEditor.putString("fbank", jObj.getJSONArray("fbank").toString());
				
				 prefsEditor.commit();
				 prefsEditor.putString("tbank", jObj.getJSONArray("tbank").toString());
					 
				 prefsEditor.commit();
				 prefsEditor.putString("news", jObj.getJSONArray("news").toString());
					
				 prefsEditor.commit();
				 prefsEditor.putString("lastseen", jObj.getJSONArray("member").toString());
				 prefsEditor.commit(); 
				// Each entry is sorted into one list by its ServiceTypeID string: "1" prepaid, "2"
				// postpaid, "3" data_card, "5" dth, "6" landline, "7" electricity, "8" gas, "9"
				// insurence, "10" other, "11" iso. IDs with no branch, such as "4", are dropped.
				JSONArray optr=jObj.getJSONArray("optrs");
				showToast("operatord................."+optr.toString());
				for(int i = 0; i < optr.length(); i++) 
				{
			        // jObj is overwritten with each entry, so the full response is no longer held
			        // after the first pass.
			        jObj =optr.getJSONObject(i);
			        
			        if(jObj.getString("ServiceTypeID").equals("1"))
			        {
			        	  // An entry with OperatorCode 12, OperatorName A and opcname B becomes
			        	  // "12,A,B". A missing field throws JSONException and ends the loop.
			        	  prepaid.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
			        	
			        }
			        if(jObj.getString("ServiceTypeID").equals("2"))
			        {
			        	postpaid.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
			    
			        }
			        if(jObj.getString("ServiceTypeID").equals("3"))
			        {
			         data_card.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
			        	
			        }
			        
			        if(jObj.getString("ServiceTypeID").equals("5"))
			        {
			         dth.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
			        }
			        
			        if(jObj.getString("ServiceTypeID").equals("6"))
			        {
			        landline.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
			    
			        }
			        if(jObj.getString("ServiceTypeID").equals("7"))
			        {
			         electricity.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
			        }
			        if(jObj.getString("ServiceTypeID").equals("8"))
			        {
			         gas.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
			        }
			        if(jObj.getString("ServiceTypeID").equals("9"))
			        {
			         insurence.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
			      
			        }
			        if(jObj.getString("ServiceTypeID").equals("10"))
			        {
			         other.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
			        }
			        if(jObj.getString("ServiceTypeID").equals("11"))
			        {
			         iso.add(jObj.getString("OperatorCode")+","+jObj.getString("OperatorName")+","+jObj.getString("opcname"));
			        
			        }
				 
				  }
				 
			   // Only seven of the lists go to the tables; gas, other and iso stay in memory.
			   createDataBase(electricity, postpaid, data_card, dth, prepaid, insurence, landline);
			   
			   // startDialog comes after createDataBase, so the tables are written before any
			   // route away from this screen starts.
			   startDialog();
			} catch (JSONException e) {
				// On a parse failure the spinner is dismissed, the error text is shown, and the
				// user stays on this screen.
				dialog.dismiss();
				showToast("Toast Error Json Exception"+e.toString());
				
				
			}
           
  
	}
				
	}
    
}
