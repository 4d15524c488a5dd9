/*
 * Runs a screen that registers the user with a payout backend, collects a UPI beneficiary's
 * address, name and mobile number, and adds that beneficiary after an OTP step. onCreate builds
 * the form and calls RegisterPayoutAPI, which stores the contactID returned by the server. The
 * save button validates the form and calls saveAccountAPI to request an OTP. Its reply either
 * calls OTPVerifyAPI at once or opens the OTP dialog, which calls OTPVerifyAPI on a match; a
 * successful add then opens TransferAmount. Each request blocks on GetResponce in its own thread
 * and shares the progress dialog, contactID and the static EditTexts, so contactID stays empty
 * until registration answers.
 */
package com.TelnoNix.PayoutAPI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBankAccount extends AppCompatActivity {

    /**
     * The activity itself, captured when the field is initialised; it is used for toasts, dialogs,
     * intents and GetResponce, including from the worker threads.
     */
    Context ctx = AddBankAccount.this;
    @BindView(R.id.accountType)
    Spinner accountType;
    @BindView(R.id.accountno)
    EditText accountno;

    /**
     * Looked up with findViewById in onCreate rather than bound by ButterKnife; it is tapped to
     * start the QR scan.
     */
    ImageView upifetch;
    /**
     * These three are static, so they belong to the class and each onCreate replaces them with its
     * own views; the worker threads and onActivityResult read and write them.
     */
    public static EditText name;
    public static EditText upiaddress;
    public static EditText contactno;
    @BindView(R.id.ifsccode)
    EditText ifsccode;
    @BindView(R.id.bankdetailsLinear)
    LinearLayout bankdetailsLinear;
    @BindView(R.id.saveaccount)
    Button saveaccount;
    @BindView(R.id.transfermoney)
    Button transfermoney;

    /**
     * Holds the OTP dialog built in showOTPDialogUI; its OK and Close handlers dismiss it through
     * this field.
     */
    AlertDialog alertDialog;
    /**
     * Non-cancelable progress dialog, shown at the start of each API call and dismissed on the
     * response paths.
     */
    private Dialog dialog;
    ArrayList<String> accountTypeArray = new ArrayList<>();

    /**
     * Empty until RegisterPayoutAPI gets a success code; it is sent with the OTP request and the
     * add-beneficiary request, and passed to ListMyAccount.
     */
    String contactID="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_account);
        // Must follow setContentView so the @BindView fields resolve against the inflated layout
        // before the listeners below use them.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("UPI Transfer");

        // Built once here and reused by every request method; setCancelable(false) keeps back
        // presses from closing it while a request runs.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        upifetch = (ImageView)findViewById(R.id.upifetch);
        name=(EditText)findViewById(R.id.name);
        upiaddress=(EditText)findViewById(R.id.upiaddress);
        contactno=(EditText)findViewById(R.id.contactno);

        // The list gets a single item, so the spinner can only report position 0 and the selection
        // listener takes its first branch.
        accountTypeArray.add("UPI Account");
        ArrayAdapter<String> adapterA = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, accountTypeArray);
        accountType.setAdapter(adapterA);

        upifetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddBankAccount.this, UPIQrScan.class);
                // Request code 1 is the value onActivityResult checks to fill the name and UPI
                // address from the scan.
                startActivityForResult(intent, 1);
            }
        });

        accountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "UPI Account": the bank account number and IFSC fields are hidden
                // and only the UPI address is shown.
                if(position==0){
                    accountno.setVisibility(View.GONE);
                    ifsccode.setVisibility(View.GONE);
                    upiaddress.setVisibility(View.VISIBLE);
                }
                else {
                    accountno.setVisibility(View.GONE);
                    ifsccode.setVisibility(View.GONE);
                    upiaddress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        saveaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and the first failure shows its toast and stops;
                // compareToIgnoreCase("") is 0 only for an empty string.
                if (upiaddress.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter UPI Address", Toast.LENGTH_SHORT).show();
                }
                else if (name.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Name", Toast.LENGTH_SHORT).show();
                }
                else if (contactno.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Mobile No.", Toast.LENGTH_SHORT).show();
                }
                else if (contactno.getText().toString().length()<10) {
                    Toast.makeText(ctx, "Please Enter Valid Mobile No.", Toast.LENGTH_SHORT).show();
                }
                else  {
                    saveAccountAPI();
                }
            }
        });

        transfermoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes contactID as it stands, which is still empty if registration has not
                // answered yet.
                startActivity(new Intent(ctx,ListMyAccount.class).putExtra("contactid",contactID));
            }
        });

        // Started last so the views and dialog exist; contactID arrives later, on the worker
        // thread.
        RegisterPayoutAPI();
    }

    /**
     * Sends the Razorpayx_registration operation with the stored login details and keeps the
     * contactID from a successful reply.
     */
    private void RegisterPayoutAPI() {
        dialog.show();

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String loginIp=sharedPreferences.getString("devip","").toString();
        String deviceId=sharedPreferences.getString("devid","").toString();
        String mCode=sharedPreferences.getString("mcode","").toString();

        // key and data are parallel lists: entry i of key names entry i of data, so both must be
        // appended in the same order.
        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();

        data.add(getString(R.string.kyc_domain_name));
        data.add("Razorpayx_registration");
        data.add(mCode);
        data.add(deviceId);
        data.add(loginIp);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        System.out.println("Key="+key+"\n Data="+data);
        // The request runs on a new thread because get() blocks until the GetResponce task
        // finishes; UI work is routed through showToast, which uses runOnUiThread.
        new Thread() {
            public void run() {
                GetResponce response = new GetResponce(AddBankAccount.this, key, data);
                try {
                    // The raw reply goes through showToast, which only logs it unless the text
                    // contains "Toast".
                    String res=response.execute().get().toString();
                    showToast(res);
                    JSONObject jsonObjectServerResponse = new JSONObject(res);
                    JSONArray Jsonarraydata =  jsonObjectServerResponse.getJSONArray("Razorpayx_registration");
                    JSONObject jsonObjectdata = Jsonarraydata.getJSONObject(0);
                    // contains("2") accepts any code holding the digit 2, such as "2" or "200".
                    if(jsonObjectdata.getString("ResponseCode").contains("2")) {
                        dialog.dismiss();
                        contactID=jsonObjectdata.optString("contactID");
                    }else{
                        dialog.dismiss();
                        // For this status text the user is told another device is logged in and is
                        // sent to Login.
                        if (jsonObjectdata.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(AddBankAccount.this, Login.class));
                        } else {
                            showToast("Toast " + jsonObjectdata.getString("ResponseStatus"));
                            // Any other failure closes the screen after showing the server's
                            // status.
                            finish();
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Asks the server to send an OTP to the entered mobile number for the registered contact, then
     * routes to the OTP dialog or straight to OTPVerifyAPI.
     */
    private void saveAccountAPI() {
        dialog.show();
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String loginIp=sharedPreferences.getString("devip","").toString();
        String deviceId=sharedPreferences.getString("devid","").toString();
        String mCode=sharedPreferences.getString("mcode","").toString();

        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();

        data.add(getString(R.string.kyc_domain_name));
        data.add("Razorpayx_getotp");
        data.add(mCode);
        data.add(deviceId);
        data.add(loginIp);
        data.add(contactno.getText().toString());
        data.add(contactID);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("benmobile");
        key.add("contactid");
        new Thread() {
            public void run() {
                GetResponce response = new GetResponce(AddBankAccount.this, key, data);
                try {
                    String res=response.execute().get().toString();
                    JSONObject jsonObjectServerResponse = new JSONObject(res);
                    JSONArray Jsonarraydata =  jsonObjectServerResponse.getJSONArray("Razorpayx_getotp");
                    JSONObject jsonObjectdata = Jsonarraydata.getJSONObject(0);
                    // Success for this operation is a code containing "1", unlike the "2" used by
                    // registration and add-beneficiary.
                    if(jsonObjectdata.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        // When the returned otp contains 123456, no dialog is shown and
                        // OTPVerifyAPI is called with empty strings on the UI thread, since it
                        // shows the dialog and reads views.
                        if(jsonObjectdata.optString("otp").contains("123456")){
                            AddBankAccount.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    OTPVerifyAPI("","");
                                }
                            });
                        }
                        else {
                            // Otherwise the server's status text becomes the dialog message and
                            // the returned otp becomes the value the user must type.
                            showOTPDialogUI(jsonObjectdata.optString("ResponseStatus"),jsonObjectdata.optString("otp"));
                        }
                    }else{
                        dialog.dismiss();
                        if (jsonObjectdata.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(AddBankAccount.this, Login.class));
                        } else {
                            showToast("Toast " + jsonObjectdata.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Builds and shows the OTP entry dialog on the UI thread; msgfetch is shown as the message and
     * reqCode is the value the entered OTP must equal.
     */
    private void showOTPDialogUI(final String msgfetch , final String reqCode) {
        AddBankAccount.this.runOnUiThread(new Runnable() {
            public void run() {
                ViewGroup viewGroup = findViewById(android.R.id.content);
                // The content root is passed only for layout parameters; attachToRoot is false
                // because the builder supplies the dialog's window.
                View dialogView = LayoutInflater.from(ctx).inflate(R.layout.confirmotp_dialog, viewGroup, false);
                TextView title = (TextView) dialogView.findViewById(R.id.title);
                TextView msg = (TextView) dialogView.findViewById(R.id.msg);
                final EditText otpedt = (EditText) dialogView.findViewById(R.id.otpedit);
                Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOk);
                Button buttonClose = (Button) dialogView.findViewById(R.id.buttonClose);
                msg.setText(msgfetch);
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otpedt.getText().toString().compareToIgnoreCase("") == 0) {
                            Toast.makeText(ctx, "Please Enter One Time Password (OTP)", Toast.LENGTH_SHORT).show();
                        }
                        else if (otpedt.getText().length() < 6) {
                            Toast.makeText(ctx, "Please Enter Valid OTP", Toast.LENGTH_SHORT).show();
                        } else {
                            String enteredOtp = otpedt.getText().toString();
                            // Exact, case-sensitive comparison with the server's otp; a mismatch
                            // leaves the dialog open for another try.
                            if(enteredOtp.equals(reqCode)){
                                // Closed first so the progress dialog started by OTPVerifyAPI is
                                // the one in view.
                                alertDialog.dismiss();
                                OTPVerifyAPI(enteredOtp,reqCode);
                            }
                            else {
                                Toast.makeText(ctx, "OTP Not Match! Please try Again.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                buttonClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing only dismisses the dialog; no request is sent and the form keeps
                        // its values.
                        alertDialog.dismiss();
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(AddBankAccount.this);
                builder.setView(dialogView);
                // Assigned before show(), so the field is set by the time either button handler
                // can run.
                alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });
    }

    /**
     * Sends Razorpayx_addbene with the form values, contactID and OTP; on success it opens
     * TransferAmount with the new beneficiary's details.
     */
    public void OTPVerifyAPI(final String onetimepassword , final String RequestCode) {
        dialog.show();
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String loginIp=sharedPreferences.getString("devip","").toString();
        String deviceId=sharedPreferences.getString("devid","").toString();
        String mCode=sharedPreferences.getString("mcode","").toString();

        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();

        data.add(getString(R.string.kyc_domain_name));
        data.add("Razorpayx_addbene");
        data.add(mCode);
        data.add(deviceId);
        data.add(loginIp);
        // The spinner's only item, "UPI Account", is sent as the account type.
        data.add(accountType.getSelectedItem().toString());
        data.add(upiaddress.getText().toString());
        // Account number and IFSC go as empty strings because only UPI beneficiaries are added
        // here.
        data.add("");
        data.add("");
        data.add(name.getText().toString());
        data.add(contactID);
        data.add(contactno.getText().toString());
        data.add(onetimepassword);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("accounttype");
        key.add("upiaddress");
        key.add("accountno");
        key.add("ifsc");
        key.add("accountname");
        key.add("contactid");
        key.add("benmobile");
        key.add("otp");
        Log.d("new-",data.toString());
        new Thread() {
            public void run() {
                GetResponce response = new GetResponce(ctx, key, data);
                try {
                    String res=response.execute().get().toString();
                    showToast(res);
                    JSONObject jsonObjectServerResponse = new JSONObject(res);
                    JSONArray Jsonarraydata =  jsonObjectServerResponse.getJSONArray("Razorpayx_addbene");
                    JSONObject jsonObjectdata = Jsonarraydata.getJSONObject(0);
                    // On a code containing "2" the server's status is shown and TransferAmount is
                    // started with the beneid from the reply; this activity is not finished, so
                    // back returns here.
                    if(jsonObjectdata.getString("ResponseCode").contains("2")) {
                        dialog.dismiss();
                        showToast("Toast " + jsonObjectdata.getString("ResponseStatus"));
                        startActivity(new Intent(ctx,TransferAmount.class)
                                .putExtra("accountname",name.getText().toString())
                                .putExtra("accounttype","UPI Account")
                                .putExtra("accountno","")
                                .putExtra("ifsccode","")
                                .putExtra("upiaddress",upiaddress.getText().toString())
                                .putExtra("beneid",jsonObjectdata.optString("beneid"))
                                .putExtra("contactid",contactID)
                        );
                    }else{
                        dialog.dismiss();
                        showToast("Toast " + jsonObjectdata.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }catch (JSONException e) {
                    // A reply that does not parse, or lacks the Razorpayx_addbene array, closes
                    // the progress dialog and shows a toast.
                    dialog.dismiss();
                    showToast("Toast JSONException");
                }
            }
        }.start();
    }

    /**
     * The home arrow closes this screen; the withhist item from menu_hist opens PayOutHistory.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                AddBankAccount.this.finish();
                return true;
            case R.id.withhist:
                startActivity(new Intent(getApplicationContext(), PayOutHistory.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_hist, menu);
        return true;
    }

    /**
     * Marshals to the UI thread so worker threads can call it. Text containing "Toast" is shown
     * from its first space onward, e.g. "Toast Invalid OTP" shows " Invalid OTP"; other text is
     * only logged under "result".
     */
    public void showToast(final String toast) {
        AddBankAccount.this.runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String toastdata = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, toastdata, Toast.LENGTH_LONG).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the QR scan's request code is handled; any returned intent fills the name and UPI
        // address fields, whatever the result code.
        if (requestCode == 1) {
            try {
                if (data != null) {
                    String upiadd = data.getStringExtra("upiaddress");
                    String name1 = data.getStringExtra("name");
                    name.setText(name1);
                    upiaddress.setText(upiadd);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }}
}
