/*
 * Collects a micro ATM request (transaction type, mobile number, amount, remarks) and validates
 * it. getLoadAPI then sends the request to the backend operation "ipe_MATM" on a worker thread.
 * The reply fills the merchantId, password, txnid and SuperMerchantId fields. callSDKAPI reads
 * those fields on the UI thread to start the Fingpay MicroAtmLoginScreen, passing the latitude and
 * longitude from the launching intent and the IMEI. The SDK's answer arrives in onActivityResult
 * and is forwarded to FingPayStatus. READ_PHONE_STATE is requested at creation so getImei can read
 * the device ID.
 */
package com.TelnoNix.FingPayATM;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;
import com.fingpay.microatmsdk.MicroAtmLoginScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class FingpayMainActivity extends AppCompatActivity {


    // variable for checking permissions...
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Spinner entries by position: 0 is "Select", 1 is "Cash Withdrawal", 2 is "Balance Enquiry".
     * The click validation and the TYPE mapping in callSDKAPI both depend on these positions.
     */
    ArrayList<String> TxnTypeArray= new ArrayList<>();
    ArrayAdapter arrayAdapter;

    EditText amount,remarks,mobileno;
    TextView amountheading;
    Spinner txntype;
    LinearLayout finalpayment;


    Context ctx=this;

    /**
     * Separate preference file in which checkPermissions stores a flag once READ_PHONE_STATE has
     * been requested.
     */
    private SharedPreferences permissionStatus;
    SharedPreferences settings;
    /**
     * Non-cancelable spinner dialog shown while the backend call runs; every outcome of the worker
     * thread dismisses it.
     */
    private Dialog dialog;

    //Permision String

    String[] permissionsRequired = new String[] {android.Manifest.permission.READ_PHONE_STATE};

    /**
     * Written by the worker thread from the backend reply and read by callSDKAPI; each starts as
     * "".
     */
    String merchantId = "";
    String password = "";
    String SuperMerchantId = "";
    String txnid = "";
    Double lat,lon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingpay_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("ICICI Micro ATM");


        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        permissionStatus = getSharedPreferences("microatm_fingpay",MODE_PRIVATE);

        checkPermissions();

        txntype=findViewById(R.id.txntype);
        mobileno=findViewById(R.id.mobileno);
        amount=findViewById(R.id.amount);
        remarks=findViewById(R.id.remarks);
        finalpayment=findViewById(R.id.finalpayment);
        amountheading=findViewById(R.id.amountheading);
        // Both extras must be numeric strings. A missing extra throws NullPointerException and bad
        // text throws NumberFormatException, and neither is caught, so creation fails.
        lat=Double.parseDouble(getIntent().getStringExtra("lat"));
        lon=Double.parseDouble(getIntent().getStringExtra("lon"));

        TxnTypeArray.add("Select");
        TxnTypeArray.add("Cash Withdrawal");
        TxnTypeArray.add("Balance Enquiry");

        arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,TxnTypeArray);
        txntype.setAdapter(arrayAdapter);

        txntype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only Balance Enquiry (position 2) hides the amount; the click handler uses that
                // visibility to decide whether to send "0".
                if(position==0){
                    amountheading.setVisibility(View.VISIBLE);
                    amount.setVisibility(View.VISIBLE);
                }
                else if(position==1){
                    amountheading.setVisibility(View.VISIBLE);
                    amount.setVisibility(View.VISIBLE);
                }
                else{
                    amountheading.setVisibility(View.GONE);
                    amount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        finalpayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure. The mobile check only counts
                // characters, so any text of 10 or more passes.
                if(txntype.getSelectedItemPosition()==0){
                    Toast.makeText(FingpayMainActivity.this, "Please Select Transaction Type", Toast.LENGTH_SHORT).show();
                }
                else if(mobileno.getText().toString().compareToIgnoreCase("")==0){
                    Toast.makeText(FingpayMainActivity.this, "Please Enter Mobile No", Toast.LENGTH_SHORT).show();
                }
                else if(mobileno.getText().toString().length()<10){
                    Toast.makeText(FingpayMainActivity.this, "Please Enter valid Mobile No", Toast.LENGTH_SHORT).show();
                }
                else if(amount.getVisibility()==View.VISIBLE){
                    if(amount.getText().toString().compareToIgnoreCase("")==0){
                        Toast.makeText(FingpayMainActivity.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                    }
                    else if(remarks.getText().toString().compareToIgnoreCase("")==0){
                        Toast.makeText(FingpayMainActivity.this, "Please Enter Remarks", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        getLoadAPI(amount.getText().toString());
                    }
                }
                else if(remarks.getText().toString().compareToIgnoreCase("")==0){
                    Toast.makeText(FingpayMainActivity.this, "Please Enter Remarks", Toast.LENGTH_SHORT).show();
                }
                else{
                    // Balance Enquiry sends a fixed amount of "0", and only remarks are required
                    // besides the mobile number.
                    getLoadAPI("0");
                }
            }
        });

    }

    /**
     * Sends Key and Data as parallel lists, so each position pairs a name with its value (index 5
     * is "amount" with amountstring). Adding a parameter means appending to both lists at the same
     * index.
     */
    private void getLoadAPI(final String amountstring) {

        dialog.show();

        // Device and member codes saved at login; a missing key is sent as an empty string.
        SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = sp.getString("devip", "").toString();
        String devid = sp.getString("devid", "").toString();

        String mcode = sp.getString("mcode", "").toString();

        final java.util.ArrayList Key = new java.util.ArrayList();
        final java.util.ArrayList Data = new java.util.ArrayList();

        Data.add(getString(R.string.kyc_domain_name));
        Data.add("ipe_MATM");
        Data.add(mcode);
        Data.add(devid);
        Data.add(devip);
        Data.add(amountstring);
        // Sends the spinner's text, such as "Cash Withdrawal", not its position.
        Data.add(txntype.getSelectedItem().toString());
        Data.add(mobileno.getText().toString());
        Data.add(remarks.getText().toString());

        Key.add("url");
        Key.add("OPERATIONNAME");
        Key.add("mcode");
        Key.add("deviceid");
        Key.add("loginip");
        Key.add("amount");
        Key.add("type");
        Key.add("mobile");
        Key.add("remark");

        // execute().get() waits for the backend reply, so the call runs on its own thread and UI
        // work is posted back through showToast and callSDKAPI.
        final Thread t = new Thread() {
            public void run() {

                GetResponce getResponce = new GetResponce(ctx, Key, Data);

                try {
                    String s = getResponce.execute().get().toString();

                    JSONObject jsonObject = new JSONObject(s.toString());
                    // Expects a JSON object whose "ipe_MATM" array holds the result in its first
                    // element; any other shape ends in the JSONException branch.
                    JSONObject jsonObject1 = jsonObject.getJSONArray("ipe_MATM").getJSONObject(0);

                    // A ResponseCode counts as success whenever its text contains the digit 1, for
                    // example "1" or "10".
                    if (jsonObject1.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();


                        // optString returns "" for a missing key, so these fields are never null
                        // and the null checks in callSDKAPI always pass.
                        merchantId=jsonObject1.optString("merchantId");
                        password=jsonObject1.optString("password");
                        txnid=jsonObject1.optString("txnid");
                        SuperMerchantId=jsonObject1.optString("SUPER_MERCHANT_ID");
                        // The SDK gets the amount returned by the server, not the value typed into
                        // the amount field.
                        String amount=jsonObject1.optString("amount");
                        callSDKAPI(txntype.getSelectedItemPosition(),amount);

                    } else {
                        dialog.dismiss();
                        // An inactive account opens the login screen and leaves this activity
                        // open; any other failure shows the status text and finishes.
                        if (jsonObject1.getString("ResponseStatus").contains("Your account not active")) {

                            // The leading "Toast" word marks the message for display, and
                            // showToast cuts it off.
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(FingpayMainActivity.this,Login.class));
                        }
                        else{
                            showToast("Toast "+jsonObject1.getString("ResponseStatus"));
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
                    dialog.dismiss();
                    e.printStackTrace();
                }

            }
        };

        t.start();
    }

    // Function to Call SDK
    public void callSDKAPI(final int type, String amountvalue) {
        // Posts to the UI thread because it is called from the worker thread and starts an
        // activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (merchantId != null && txnid != null &&
                        password != null &&
                        SuperMerchantId != null) {

                    // Maps spinner positions to the SDK TYPE value: position 1 gives 2, position 2
                    // gives 4, and anything else stays 0.
                    int txnType = 0;
                    if(type==1){
                        txnType=2;
                    }
                    else if(type==2){
                        txnType=4;
                    }

                    Intent intent = new Intent(FingpayMainActivity.this, MicroAtmLoginScreen.class);
                    intent.putExtra("MERCHANT_USERID", merchantId);
                    intent.putExtra("MERCHANT_PASSWORD", password);
                    intent.putExtra("AMOUNT", amountvalue);
                    intent.putExtra("REMARKS", remarks.getText().toString());
                    intent.putExtra("MOBILE_NUMBER", mobileno.getText().toString());
                    // The amount is fixed for the SDK, so the server-approved value cannot be
                    // changed on its screen.
                    intent.putExtra("AMOUNT_EDITABLE", false);
                    intent.putExtra("TXN_ID", txnid);
                    intent.putExtra("SUPER_MERCHANTID", SuperMerchantId);
                    // Empty when READ_PHONE_STATE is not granted; see getImei.
                    intent.putExtra("IMEI", getImei());
                    intent.putExtra("LATITUDE", lat);
                    intent.putExtra("LONGITUDE", lon);
                    intent.putExtra("TYPE", txnType);
                    intent.putExtra("MICROATM_MANUFACTURER",2);
                    // Request code 1 is the one onActivityResult matches to read the transaction
                    // result.
                    startActivityForResult(intent, 1);
                }
            }
        });
    }


    /**
     * Shows a message as a toast only if it contains "Toast", keeping the text from the first
     * space onward. "Toast ExecutionException" shows " ExecutionException" with the space kept;
     * any other message is only logged. Every caller here puts a space after "Toast".
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.contains("Toast")){

                    final String toastmsg=toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, toastmsg, Toast.LENGTH_LONG).show();
                }
                else{
                    Log.d("result",toast);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the SDK launch (request 1) is read here; any other code or
        // result goes to the branches below.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Log.d("Data",data.getExtras().toString());
            boolean status = data.getBooleanExtra("TRANS_STATUS", false);
            String msg = data.getStringExtra("MESSAGE");
            // Missing amounts default to 0 and a missing TYPE defaults to 2.
            double amount = data.getDoubleExtra("TRANS_AMOUNT", 0);
            double baminamount = data.getDoubleExtra("BALANCE_AMOUNT", 0);
            String bankrnn = data.getStringExtra("RRN");
            String txntypevalue = data.getStringExtra("TRANS_TYPE");
            int transType = data.getIntExtra("TYPE",2);
            String name = data.getStringExtra("CARD_NAME");
            String bankname = data.getStringExtra("BANK_NAME");
            String cardType = data.getStringExtra("CARD_TYPE");
            String tid = data.getStringExtra("TERMINAL_ID");
            data.getStringExtra("FP_TRANS_ID");
            data.getStringExtra("TRANS_ID");

            if(transType == 7) {
                data.getParcelableArrayListExtra("LIST");
            }

            // The status screen opens only when the SDK returned a non-blank message.
            if(isValidString(msg))
            {
                startActivity(new Intent(FingpayMainActivity.this, FingPayStatus.class)
                        .putExtra("Status",String.valueOf(status))
                        .putExtra("message",msg)
                        .putExtra("txntypevalue",txntypevalue)
                        .putExtra("txnrefno",bankrnn)
                        .putExtra("transamount",String.valueOf(amount))
                        .putExtra("amount",String.valueOf(baminamount))
                        .putExtra("cardnumber",name)
                        .putExtra("cardtype",cardType)
                        .putExtra("bankname",bankname)
                        .putExtra("terminalid",tid)
                );

            }
        }
        else if (requestCode == REQUEST_PERMISSION_SETTING) {
            // Reached only when the first branch did not match; a RESULT_CANCELED with a code
            // other than 101 falls through to the toast below.
            ActivityCompat.checkSelfPermission(this, permissionsRequired[0]);
        }
        else if(resultCode==RESULT_CANCELED){
            Toast.makeText(ctx, "Process Cancelled by User", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false for null, empty or whitespace-only text, such as "   ".
     */
    public static boolean isValidString(String text) {
        if (text == null || text.trim().length() <= 0) {
            return false;
        }
        return true;
    }

    //runtime permission method...
    private void checkPermissions() {

        // Requests only the permissions still missing and records in permissionStatus that the
        // request was made; nothing happens when all are granted.
        List<String> permissionsNeeded = getUngrantedPermissions();

        if(!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), PERMISSION_CALLBACK_CONSTANT);

            SharedPreferences.Editor editor= permissionStatus.edit();
            editor.putBoolean(permissionsRequired[0],true);
            editor.commit();
        }

    }

    /**
     * Returns each entry of permissionsRequired that is not currently granted, in array order.
     */
    private List<String> getUngrantedPermissions() {
        List<String> ungrantedPermissions = new ArrayList<>();
        for (String permission: permissionsRequired) {
            if(ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                ungrantedPermissions.add(permission);
            }
        }
        return ungrantedPermissions;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Handles the action bar's up arrow, enabled in onCreate, by closing the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_CALLBACK_CONSTANT)
        {
            // Starts false and becomes true only if the loop sees grants, so an empty result stays
            // "not granted". A single denial breaks out with false; for example [GRANTED] gives
            // true.
            boolean allgranted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            if (!allgranted)
            {
                // an interrupted request delivers an empty result array
                if (grantResults.length > 0 && grantResults[0] != 0)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.need_permissions));
                    builder.setMessage(getString(R.string.device_permission));
                    builder.setPositiveButton(getString(R.string.grant), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(FingpayMainActivity.this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
                else
                {
                    Toast.makeText(getBaseContext(), getString(R.string.unable_toget_permission), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Returns "" without READ_PHONE_STATE. If getDeviceId throws, for example a SecurityException,
     * it falls back to Settings.Secure.ANDROID_ID instead.
     */
    public String getImei(){
        String id = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }else
                id = telephonyManager.getDeviceId();
        }catch (Exception e)
        {
            id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }
}
