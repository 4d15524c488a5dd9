/*
 * Decides on launch which move-to-bank screen to open, by asking the server for the member's bank
 * request status on a worker thread. With a success code, it passes the returned bank and member
 * fields as Intent extras to MovetoBankRequest and closes. With code 2, it opens the MovetoBank
 * activity and closes. An inactive-account status sends the user to Login; any other status is
 * toasted and closes the screen.
 */
package com.TelnoNix.MoveToBank;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.MovetoBank;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovetoBankCheck extends AppCompatActivity {
    private Dialog dialog;
    SharedPreferences settings;
    Context ctx=this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moveto_bank_check);
        dialog = new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        getStatus();
    }

    /**
     * Sends the stored member code, device id and login IP under the operation mtb_bank_fetch; the
     * key and data lists are paired by position.
     */
    private void getStatus(){
        dialog.show();
        settings=getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip=settings.getString("devip","").toString();
        String deviceId=settings.getString("devid","").toString();
        String mcode=settings.getString("mcode","").toString();
        ArrayList key = new ArrayList();
        ArrayList data = new ArrayList();

        data.add(getString(R.string.domain_name));
        data.add("mtb_bank_fetch");
        data.add(mcode);
        data.add(deviceId);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        // Blocking get() keeps the request off the UI thread; results are shown through showToast
        // and runOnUiThread.
        new Thread(){
            @Override
            public void run() {
                GetResponce mGetResponce = new GetResponce(ctx, key , data);
                try {
                    String rawResponce= mGetResponce.execute().get();
                    rawResponce=rawResponce.toString();
                    showToast(rawResponce);
                    JSONObject jsonObject=new JSONObject(rawResponce);
                    JSONArray jsonArray=jsonObject.getJSONArray("mtb_bank_fetch");
                    JSONObject jsonObject1=jsonArray.getJSONObject(0);

                    // The "1" check comes first, so a code containing both digits, such as "12",
                    // takes the success branch, not the "2" branch.
                    if (jsonObject1.getString("ResponseCode").contains("1")){
                        dialog.dismiss();
                        showToast("Toast "+jsonObject1.getString("ResponseStatus"));
                        // Each extra is read with optString, so a field missing from the response
                        // arrives as an empty string rather than throwing.
                        startActivity(new Intent(MovetoBankCheck.this,MovetoBankRequest.class)
                                .putExtra("memberid",jsonObject1.optString("memberid"))
                                .putExtra("membername",jsonObject1.optString("membername"))
                                .putExtra("mobileno",jsonObject1.optString("mobileno"))
                                .putExtra("email",jsonObject1.optString("email"))
                                .putExtra("requestdate",jsonObject1.optString("requestdate"))
                                .putExtra("remark",jsonObject1.optString("remark"))
                                .putExtra("accountno",jsonObject1.optString("accountno"))
                                .putExtra("bankname",jsonObject1.optString("bankname"))
                                .putExtra("ifsccode",jsonObject1.optString("ifsccode"))
                                .putExtra("dob",jsonObject1.optString("dob"))
                                .putExtra("accounttype",jsonObject1.optString("accounttype"))
                                .putExtra("branchaddress",jsonObject1.optString("branchaddress"))
                                .putExtra("accountholdername",jsonObject1.optString("accountholdername"))
                        );
                        // Finishing after the launch means Back from the next screen skips this
                        // one.
                        finish();
                    }else if (jsonObject1.getString("ResponseCode").contains("2")){
                        dialog.dismiss();
                        showToast("Toast "+jsonObject1.getString("ResponseStatus"));
                        // MovetoBank here is the class named by the com.TelnoNix import, which
                        // takes precedence over this package's class of the same name.
                        startActivity(new Intent(MovetoBankCheck.this,MovetoBank.class));
                        finish();
                    }else{
                        dialog.dismiss();
                        if (jsonObject1.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            // This screen is not finished, so it remains under Login.
                            startActivity(new Intent(getApplicationContext(),Login.class));
                        }else {
                            showToast("Toast "+jsonObject1.getString("ResponseStatus"));
                            finish();
                        }
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                }  catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    showToast("Toast JSONException");
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Same Toast-prefix rule as in MovetoBank: for example, "Toast Pending" shows " Pending". Here
     * the toast stays up longer (LENGTH_LONG).
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")){
                    String message=toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
                }else{
                    Log.d("result",toast);
                }
            }
        });
    }
}
