/*
 * Screen for withdrawing wallet money to the member's registered bank account. onCreate binds the
 * views and calls getLoadAPI, which fetches the member and bank details on a background thread. It
 * copies them into the string fields, and upDateUI writes those into the views on the UI thread.
 * Pressing submit with a non-empty amount calls submitDetails, which sends the amount and closes
 * the screen on success. Both requests read the session from the same shared preferences and read
 * the reply the same way: the first element of an array named after the operation, with
 * ResponseCode deciding success and ResponseStatus carrying the message.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovetoBank extends AppCompatActivity {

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
     * Activity context passed to the dialog, the request helper and toasts; the worker threads use
     * it as well.
     */
    Context ctx = this;
    ArrayList<HashMap<String,String>> values=new ArrayList<>();
    SharedPreferences settings;
    private Dialog dialog;

    /**
     * Set by getLoadAPI on the worker thread and copied into the views by upDateUI. They start
     * empty, so the views receive "" rather than null before any data arrives.
     */
    String memberidstring = "";
    String membernamestring = "";
    String mobilestring  = "";
    String emailidstring = "";
    String accounttypestring  = "";
    String banknamestring = "";
    String accountnostring  = "";
    String accountholdernamestring = "";
    String ifsccodestring  = "";
    String walletbalstring = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moveto_bank);

        // Binding must happen before anything touches the annotated view fields, including the
        // submit listener below.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Move To Bank");
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // The user cannot cancel the dialog while a request runs, so every request path dismisses
        // it itself.
        dialog.setCancelable(false);

        getLoadAPI();

        submit.setOnClickListener(v -> {
            // Only an empty field is rejected here. Any other text, including spaces or a
            // non-number, is sent as the amount.
            if(withdrawamount.getText().toString().compareToIgnoreCase("")==0){
                Toast.makeText(MovetoBank.this, "Please Enter Withdrawal Amount", Toast.LENGTH_SHORT).show();
            }else {
                submitDetails();
            }
        });
    }

    /**
     * Request keys and values are parallel lists, so "OPERATIONNAME" pairs with "movetobank_check"
     * and "mcode" with the stored mcode. Adding a parameter means appending to both lists at the
     * same position.
     */
    private void getLoadAPI() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip","").toString();
        String devid = settings.getString("devid","").toString();
        String mobile = settings.getString("mcode","").toString();

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        data.add(getString(R.string.domain_name));
        data.add("movetobank_check");
        data.add(mobile);
        data.add(devid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        System.out.println("Key=" + key + "\n Data=" + data);
        // The worker thread blocks on get() until GetResponce returns, then parses the reply and
        // posts UI work back through showToast and upDateUI.
        new Thread(){
            @Override
            public void run() {
                String response = "";
                GetResponce hr = new GetResponce(ctx, key, data);
                try {
                    response = (hr.execute().get()).toString();
                    showToast(response);
                    JSONObject rechargeObj = new JSONObject(response);
                    // The reply must be an object holding an array under the operation name; only
                    // the first element of that array is read.
                    JSONArray rechargeArray = rechargeObj.getJSONArray("movetobank_check");

                    JSONObject array = rechargeArray.getJSONObject(0);
                    String responcestr = array.getString("ResponseCode");

                    // Success is any ResponseCode containing the character 1, so "1" passes and
                    // "0" does not.
                    if (responcestr.contains("1")) {
                        dialog.dismiss();

                        // optString turns missing keys into empty strings, so partial details
                        // still display.
                        memberidstring = array.optString("memberid");
                        membernamestring = array.optString("membername");
                        mobilestring = array.optString("mobile");
                        emailidstring = array.optString("emailid");
                        accounttypestring = array.optString("accounttype");
                        banknamestring = array.optString("bankname");
                        accountnostring = array.optString("accountno");
                        accountholdernamestring = array.optString("accountholder");
                        ifsccodestring = array.optString("ifsccode");
                        walletbalstring = array.optString("walletbal");

                        upDateUI();

                    } else {
                        dialog.dismiss();
                        // When the status contains this text, the user is sent to Login. Other
                        // failures show the status and close this screen.
                        if (array.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(MovetoBank.this, Login.class));
                        } else {
                            showToast("Toast " + array.getString("ResponseStatus"));
                            finish();
                        }
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // A reply that is not the expected JSON lands here. The dialog is still
                    // dismissed so the screen is not stuck behind it.
                    e.printStackTrace();
                    dialog.dismiss();
                    showToast("Toast Invalid response, please try again");
                }
            }
        }.start();
    }

    /**
     * Sends the same session parameters as getLoadAPI, plus the typed amount under "amount",
     * paired by position.
     */
    private void submitDetails() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip","").toString();
        String devid = settings.getString("devid","").toString();
        String mobile = settings.getString("mcode","").toString();

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        data.add(getString(R.string.domain_name));
        data.add("movetobank_submit");
        data.add(mobile);
        data.add(devid);
        data.add(devip);
        data.add(withdrawamount.getText().toString());

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("amount");
        System.out.println("Key=" + key + "\n Data=" + data);

        new Thread(){
            @Override
            public void run() {
                String response = "";
                GetResponce hr = new GetResponce(ctx, key, data);
                try {
                    response = (hr.execute().get()).toString();
                    showToast(response);
                    JSONObject rechargeObj = new JSONObject(response);
                    JSONArray rechargeArray = rechargeObj.getJSONArray("movetobank_submit");
                    JSONObject array = rechargeArray.getJSONObject(0);
                    String responcestr = array.getString("ResponseCode");

                    // On success the server's ResponseStatus is shown and the screen closes. On an
                    // ordinary failure the screen stays open, so the amount can be changed and
                    // submitted again.
                    if (responcestr.contains("1")) {
                        dialog.dismiss();
                        String status = array.getString("ResponseStatus");
                        showToast("Toast " + array.getString("ResponseStatus"));
                        finish();
                    } else {
                        dialog.dismiss();
                        if (array.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(MovetoBank.this, Login.class));
                        } else {
                            showToast("Toast " + array.getString("ResponseStatus"));
                        }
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
                    // Reply to a submit that could not be parsed. The message points the user to
                    // the withdrawal history, which the options menu opens.
                    showToast("Toast Invalid response, please check withdrawal history");
                }
            }
        }.start();
    }

    /**
     * Worker threads call this, so all of its work runs through runOnUiThread. Text containing
     * "Toast" is shown from its first space on, so "Toast ExecutionException" shows "
     * ExecutionException". Other text, such as raw replies, goes to the debug log under "result".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {

                    Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }

            }
        });
    }

    /**
     * Reads the string fields set on the worker thread and writes them to the views on the UI
     * thread. walletbal is an EditText but gets the balance the same way.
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
                walletbal.setText(walletbalstring);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // The up arrow enabled in onCreate closes this screen.
            case android.R.id.home:
                finish();
                return true;
            // Opens the withdrawal history screen from the home menu.
            case R.id.withhist:
                startActivity(new Intent(getApplicationContext(), AepsWithdrawHistory.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the menu_home resource; the withhist branch below can only be reached if that menu
        // contains the item.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

}
