/*
 * Runs a two-step sender flow. A mobile number is checked locally and sent as an "Exp_senderlogin"
 * request, and the reply decides whether the transfer screen opens, the signup fields appear, or
 * the user is sent back to the app login. Signup posts "Exp_senderregistration" with the same
 * device fields and, on success, repeats the login on the UI thread with the same number. Both
 * calls build parallel key and data lists and run GetResponce on a plain thread while a
 * non-cancelable spinner dialog is up. Messages go through showToast, which shows only strings
 * marked with "Toast" and logs the rest.
 */
package com.TelnoNix.ExpressTransfer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sender login of the X-Transfer (Express) money transfer. A known sender mobile opens
 * ExpressMainTransfer; ResponseCode "2" (sender not registered) reveals the signup fields.
 */
public class ExpressLoginSignup extends AppCompatActivity {
    /**
     * The activity is the context for toasts, the dialog and intents, including calls made from
     * the worker threads.
     */
    Context ctx=this;
    /**
     * showSignupBox and the back button toggle the name, surname and pin fields as a group; login
     * uses only mobileNo.
     */
    EditText senderName,sirname,pinCode,mobileNo;
    Button loginBtn,backlogin,register;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_signup);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("X-Transfer");

        senderName=(EditText)findViewById(R.id.sender_name);
        sirname=(EditText)findViewById(R.id.sender_lastname);
        pinCode=(EditText)findViewById(R.id.pin_code);
        mobileNo=(EditText)findViewById(R.id.mobile_no);
        loginBtn=(Button)findViewById(R.id.login_btn);
        backlogin=(Button)findViewById(R.id.backlogin);
        register=(Button)findViewById(R.id.register);

        // Non-cancelable, so the back key cannot dismiss it while a request is pending; every
        // caught outcome of the two API methods dismisses it.
        dialog=new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // compareToIgnoreCase with "" returns zero only for an empty string, so this
                // checks for emptiness; the next branch then rejects fewer than ten characters,
                // e.g. "98765" with length 5.
                if(mobileNo.getText().toString().compareToIgnoreCase("")==0){
                    Toast.makeText(ctx,"Please Enter Mobile Number",Toast.LENGTH_SHORT).show();
                }else if(mobileNo.getText().toString().length()<10){
                    Toast.makeText(ctx,"Please Enter Correct Mobile Number",Toast.LENGTH_SHORT).show();
                }else {
                    senderLoginAPI();
                }
            }
        });

        // Undoes showSignupBox: it clears and hides the signup fields and brings the login button
        // back, so a later signup starts from an empty form.
        backlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                senderName.setText("");
                senderName.setVisibility(View.GONE);
                sirname.setText("");
                sirname.setVisibility(View.GONE);
                pinCode.setText("");
                pinCode.setVisibility(View.GONE);
                loginBtn.setVisibility(View.VISIBLE);
                backlogin.setVisibility(View.GONE);
                register.setVisibility(View.GONE);
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in form order and stop at the first failure, so each tap shows at
                // most one message; the pin needs at least six characters.
                if(mobileNo.getText().toString().compareToIgnoreCase("")==0){
                    Toast.makeText(ctx,"Please Enter Mobile Number",Toast.LENGTH_SHORT).show();
                }else if(mobileNo.getText().toString().length()<10){
                    Toast.makeText(ctx,"Please Enter Correct Mobile Number",Toast.LENGTH_SHORT).show();
                }else if(senderName.getText().toString().compareToIgnoreCase("")==0){
                    Toast.makeText(ctx,"Please Enter Sender Name",Toast.LENGTH_SHORT).show();
                }else if(sirname.getText().toString().compareToIgnoreCase("")==0){
                    Toast.makeText(ctx,"Please Enter Sender SurName/LastName",Toast.LENGTH_SHORT).show();
                }else if(pinCode.getText().toString().compareToIgnoreCase("")==0){
                    Toast.makeText(ctx,"Please Enter Pin Code",Toast.LENGTH_SHORT).show();
                }else if(pinCode.getText().toString().length()<6){
                    Toast.makeText(ctx,"Please Enter Valid Pin code",Toast.LENGTH_SHORT).show();
                }else {
                    senderRegisterAPI();
                }
            }
        });
    }

    /*----------Sender Login Api Method----------*/
    private void senderLoginAPI()
    {
        // Shown on the UI thread before the worker thread starts, and kept up until the reply is
        // handled.
        dialog.show();
        SharedPreferences spl = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // Device id, device IP and mcode come from the login preferences and default to empty
        // strings when absent.
        String devip=spl.getString("devip","");
        String devid=spl.getString("devid","");
        String mcode=spl.getString("mcode","");

        // key and data are parallel: entry i of key names entry i of data, so both add sequences
        // must keep the same order, with "url" first holding the domain resource.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        // Captured as final so the worker thread and the success intent use the number as it was
        // when the request started.
        final String sendermobile=mobileNo.getText().toString();
        data.add(getString(R.string.domain_name_CF));
        data.add("Exp_senderlogin");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(sendermobile);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("sendermobile");

        System.out.print("key="+key+"\n data="+data );
        new Thread()
        {
            @Override
            public void run() {
                // get() waits for the result on this worker thread, which is why the request is
                // started from a new Thread and not from the click handler.
                GetResponce gResponce = new GetResponce(ctx, key, data);
                try {
                    String response=gResponce.execute().get().toString();
                    // The raw reply is only logged unless its text contains "Toast".
                    showToast(response);
                    JSONObject jsonObject = new JSONObject(response);
                    // the reply value is itself a JSON document held as a string
                    JSONObject sender = new JSONObject(jsonObject.getString("Exp_senderlogin"));
                    // Only the first remitterinfo entry is read, and its ResponseCode selects the
                    // branch below.
                    JSONArray array=sender.getJSONArray("remitterinfo");
                    String responce_code=array.getJSONObject(0).getString("ResponseCode");
                    dialog.dismiss();
                    // Code "1" is tested before "2", and the status text is consulted only when
                    // neither matches.
                    if(responce_code.contains("1"))
                    {
                        showToast("Toast Login Succesful");
                        // The mobile number travels as the "sender_mobile" extra; this screen is
                        // not finished and stays beneath the transfer screen.
                        startActivity(new Intent(ExpressLoginSignup.this,ExpressMainTransfer.class)
                                .putExtra("sender_mobile",sendermobile));
                    }
                    else if(responce_code.contains("2"))
                    {
                        showToast("Toast You are not Registered !! Please Register first.");
                        // Switches the form to signup mode on the UI thread so the user can
                        // register the same number.
                        showSignupBox();
                    }
                    else if(sender.optString("ResponseStatus").contains("Your account not active")){
                        showToast("Toast Other Device Is Logged Please Login Again !!");
                        // An inactive account sends the user to the main Login screen without
                        // finishing this one.
                        startActivity(new Intent(ctx, Login.class));
                    }else {
                        showToast("Toast "+sender.optString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    // Checked exceptions from get() and from parsing each dismiss the dialog; only
                    // the first two show a message.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        }.start();
    }

    /*----------Sender Registration Api Method----------*/
    private void senderRegisterAPI()
    {
        dialog.show();
        SharedPreferences spl = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip=spl.getString("devip","");
        String devid=spl.getString("devid","");
        String mcode=spl.getString("mcode","");

        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name_CF));
        data.add("Exp_senderregistration");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        // Keeps the same order as login, with the three signup fields added in the order their
        // keys are added below.
        data.add(mobileNo.getText().toString());
        data.add(senderName.getText().toString());
        data.add(sirname.getText().toString());
        data.add(pinCode.getText().toString());

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("sendermobile");
        key.add("firstname");
        key.add("lastname");
        key.add("pincode");

        System.out.print("key="+key+"\n data="+data );
        new Thread()
        {
            @Override
            public void run() {
                GetResponce gResponce = new GetResponce(ctx, key, data);
                try {
                    String response=gResponce.execute().get().toString();
                    showToast(response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Unlike the login reply, this operation's value is read directly as a JSON
                    // array, not as a string to be parsed again.
                    JSONObject object=jsonObject.getJSONArray("Exp_senderregistration").getJSONObject(0);
                    dialog.dismiss();
                    if(object.getString("ResponseCode").contains("1"))
                    {
                        showToast("Toast "+object.optString("ResponseStatus"));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // senderLoginAPI reads the EditText and shows the dialog, so it is
                                // posted to the UI thread; a successful registration then ends in
                                // the same outcome as tapping login.
                                senderLoginAPI();
                            }
                        });
                    }
                    else if(object.optString("ResponseStatus").contains("Your account not active")){
                        showToast("Toast Other Device Is Logged Please Login Again !!");
                        startActivity(new Intent(ctx, Login.class));
                    }else {
                        showToast("Toast "+object.optString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        }.start();
    }

    /**
     * Posts to the UI thread because the login worker thread calls it.
     */
    public void showSignupBox() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                backlogin.setVisibility(View.VISIBLE);
                loginBtn.setVisibility(View.GONE);
                senderName.setVisibility(View.VISIBLE);
                sirname.setVisibility(View.VISIBLE);
                pinCode.setVisibility(View.VISIBLE);
                register.setVisibility(View.VISIBLE);
            }
        });
    }

    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                // A message becomes a toast only if it contains "Toast", and the text from the
                // first space onward is shown. "Toast Login Succesful" therefore displays " Login
                // Succesful" with a leading space, while any other text goes to the debug log
                // under "result".
                if(toast.contains("Toast")){
                    String str1=toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, str1, Toast.LENGTH_SHORT).show();
                }
                else {
                    Log.d("result",toast);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes this screen and returns to the one below.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
