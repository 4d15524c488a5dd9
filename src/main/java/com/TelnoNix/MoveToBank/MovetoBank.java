/*
 * Loads the member's payout bank details and wallet balance from the server, shows them, and
 * submits a withdrawal amount to move money to that bank. onCreate shows the progress dialog and
 * starts the load; the Submit button triggers the submit request. Each request builds paired key
 * and data lists from the stored login values, then runs GetResponce on a worker thread. The
 * worker parses the first object of the JSON array named after the operation. The worker writes
 * parsed values into the string fields, and upDateUI copies them into the views on the UI thread.
 */
package com.TelnoNix.MoveToBank;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TelnoNix.AepsWithdrawHistory;
import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovetoBank extends AppCompatActivity {
    private Dialog dialog;
    SharedPreferences settings;
    Context ctx=this;
    ArrayList<HashMap<String,String>> values=new ArrayList<>();
    @BindView(R.id.memberid)
    TextView memberid;
    @BindView(R.id.membername)
    TextView membername;
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.emailid)
    TextView emailid;
    @BindView(R.id.accounttype)
    TextView accounttype;
    @BindView(R.id.bankname)
    TextView bankname;
    @BindView(R.id.accountno)
    TextView accountno;
    @BindView(R.id.accountholdername)
    TextView accountholdername;
    @BindView(R.id.ifsccode)
    TextView ifsccode;
    @BindView(R.id.walletbal)
    EditText walletbal;
    @BindView(R.id.withdrawamount)
    EditText withdrawamount;
    @BindView(R.id.submit)
    Button submit;

    /**
     * Written by the load worker thread and read only inside upDateUI's UI-thread runnable, so
     * they must be set before upDateUI is called.
     */
    String memberidstring="";
    String membernamestring="";
    String mobilestring="";
    String emailidstring="";
    String accounttypestring="";
    String banknamestring="";
    String accountnostring="";
    String accountholdernamestring="";
    String ifsccodestring="";
    String walletbalstring="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moveto_bank);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Move To Bank");
        // The submit path uses its own local lookup of the same preferences.
        settings=getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // One non-cancelable spinner dialog is shared by both requests; each request shows it on
        // start and dismisses it from its worker thread.
        dialog = new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        // Starts loading before the listener is set; Submit stays clickable while the load is
        // still running.
        getLoadAPI();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty field is rejected; a value made only of spaces passes this
                // check and is sent to the server as typed.
                if (withdrawamount.getText().toString().compareToIgnoreCase("")==0){
                    Toast.makeText(MovetoBank.this, "Please Enter Withdrawal Amount", Toast.LENGTH_SHORT).show();
                }else{
                    submitDetails();
                }
            }
        });
    }

    /**
     * Fetches the bank details for the stored member code, device id and login IP. On success it
     * fills the fields and refreshes the screen. On an inactive-account status it opens Login. On
     * any other status it shows the message and closes this screen.
     */
    private void getLoadAPI() {
        dialog.show();
        SharedPreferences sharedPreferences=getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip=sharedPreferences.getString("devip","").toString();
        String deviceId=sharedPreferences.getString("devid","").toString();
        String mcode=sharedPreferences.getString("mcode","").toString();
        // Raw lists paired by position: data.get(i) is the value for key.get(i), so both must be
        // appended in the same order.
        ArrayList key = new ArrayList();
        ArrayList data = new ArrayList();

        data.add(getString(R.string.domain_name));
        data.add("movetobank_check");
        data.add(mcode);
        data.add(deviceId);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        System.out.println("Key="+key+"\n Data="+data);
        // execute().get() waits for the result, so the call runs on a separate thread to keep the
        // UI thread free.
        new Thread(){
            @Override
            public void run() {
                GetResponce mGetResponce = new GetResponce(ctx, key , data);
                try {
                    String rawResponce= mGetResponce.execute().get();
                    rawResponce=rawResponce.toString();
                    // A raw response is logged unless it contains the word "Toast", in which case
                    // it is shown as a toast (see showToast).
                    showToast(rawResponce);
                    JSONObject jsonObject=new JSONObject(rawResponce);
                    JSONArray jsonArray=jsonObject.getJSONArray("movetobank_check");
                    JSONObject jsonObject1=jsonArray.getJSONObject(0);

                    // contains("1") treats any code with a 1 in it as success, for example "1" or
                    // "10".
                    if (jsonObject1.getString("ResponseCode").contains("1")){
                        dialog.dismiss();
                        memberidstring=jsonObject1.optString("memberid");
                        membernamestring=jsonObject1.optString("membername");
                        mobilestring=jsonObject1.optString("mobile");
                        emailidstring=jsonObject1.optString("emailid");
                        accounttypestring=jsonObject1.optString("accounttype");
                        banknamestring=jsonObject1.optString("bankname");
                        accountnostring=jsonObject1.optString("accountno");
                        accountholdernamestring=jsonObject1.optString("accountholder");
                        ifsccodestring=jsonObject1.optString("ifsccode");
                        walletbalstring=jsonObject1.optString("walletbal");
                        upDateUI();
                    }else{
                        dialog.dismiss();
                        // Opens Login without finishing, so this screen stays on the back stack.
                        if (jsonObject1.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(MovetoBank.this,Login.class));
                        }else {
                            showToast("Toast "+jsonObject1.getString("ResponseStatus"));
                            finish();
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                }  catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("Toast JSONException");
                } finally {
                    dialog.dismiss();
                }
            }
        }.start();
    }

    /**
     * Sends the entered amount with the same identity fields as the load, under the operation name
     * movetobank_submit. On success it shows the server message and closes the screen; other
     * statuses leave it open so the user can retry.
     */
    private void submitDetails() {
        dialog.show();
        SharedPreferences sharedPreferences=getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip=sharedPreferences.getString("devip","").toString();
        String deviceId=sharedPreferences.getString("devid","").toString();
        String mcode=sharedPreferences.getString("mcode","").toString();
        ArrayList key = new ArrayList();
        ArrayList data = new ArrayList();

        data.add(getString(R.string.domain_name));
        data.add("movetobank_submit");
        data.add(mcode);
        data.add(deviceId);
        data.add(devip);
        // The amount is sent exactly as typed, without any numeric check on this side.
        data.add(withdrawamount.getText().toString());

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("amount");

        System.out.println("Key="+key+"\n Data="+data);
        new Thread(){
            @Override
            public void run() {
                GetResponce mGetResponce = new GetResponce(ctx, key , data);
                try {
                    String rawResponce= mGetResponce.execute().get();
                    rawResponce=rawResponce.toString();
                    showToast(rawResponce);
                    JSONObject jsonObject=new JSONObject(rawResponce);
                    JSONArray jsonArray=jsonObject.getJSONArray("movetobank_submit");
                    JSONObject jsonObject1=jsonArray.getJSONObject(0);

                    if (jsonObject1.getString("ResponseCode").contains("1")){
                        dialog.dismiss();
                        jsonObject1.getString("ResponseStatus");
                        showToast("Toast "+jsonObject1.getString("ResponseStatus"));
                        // The server's ResponseStatus is toasted before finish, and the toast
                        // still shows once the activity is gone because it uses the activity
                        // context already created.
                        finish();
                    }else{
                        dialog.dismiss();
                        if (jsonObject1.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            Intent mIntent = new Intent(MovetoBank.this, Login.class);
                            startActivity(mIntent);
                        }else {
                            // Stays on this screen, keeping the entered amount, so the user can
                            // correct it and submit again.
                            showToast("Toast "+jsonObject1.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                }  catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("Toast JSONException");
                } finally {
                    dialog.dismiss();
                }
            }
        }.start();
    }

    /**
     * Shows the text as a toast only when it contains "Toast", and otherwise logs it under tag
     * "result". The message is everything from the first space on, so "Toast Insufficient balance"
     * shows " Insufficient balance" with its leading space.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")){
                    String message=toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                }else{
                    Log.d("result",toast);
                }
            }
        });
    }

    /**
     * Posted to the UI thread because it is called from the load worker thread, and views may only
     * be changed there.
     */
    private void upDateUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                memberid.setText(memberidstring);
                membername.setText(membernamestring);
                mobile.setText(mobilestring);
                emailid.setText(emailidstring);
                accounttype.setText(accounttypestring);
                bankname.setText(banknamestring);
                accountno.setText(accountnostring);
                accountholdername.setText(accountholdernamestring);
                ifsccode.setText(ifsccodestring);
                // walletbal is an EditText, so the balance lands in an editable field; the submit
                // request reads only withdrawamount.
                walletbal.setText(walletbalstring);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id)
        {
            // Opens the withdrawal history screen from the menu; this activity stays underneath.
            case R.id.withhist:
                Intent mIntent = new Intent(getApplicationContext(), AepsWithdrawHistory.class);
                startActivity(mIntent);

                return true;

            // The Up arrow enabled in onCreate just finishes this activity.
            case android.R.id.home:
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
}
