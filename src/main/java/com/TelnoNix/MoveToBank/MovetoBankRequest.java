/*
 * Lets a member enter or review the bank account that withdrawals are paid into, then sends it to
 * the server. On creation the screen fills an account-type spinner, starts a background request
 * for the bank list and shows a terms dialog. Accepting the terms copies the member and account
 * details from the launching intent into the views. Choosing a bank triggers a second request that
 * writes that bank's IFSC into its field, and the submit button validates the form before a third
 * request posts all values. Each request runs on its own thread, waits for the GetResponce result,
 * parses a JSON array named after the operation, and posts text and spinner changes to the UI
 * thread through runOnUiThread helpers.
 */
package com.TelnoNix.MoveToBank;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TelnoNix.AepsWithdrawHistory;
import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;
import com.TelnoNix.SearchableSpinnerBank;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovetoBankRequest extends AppCompatActivity {
    @BindView(R.id.memberid)
    TextView memberid;
    @BindView(R.id.membername)
    TextView membername;
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.emailid)
    TextView emailid;
    @BindView(R.id.lastupdatedate)
    TextView lastupdatedate;
    @BindView(R.id.pendingbutton)
    android.widget.Button pendingbutton;
    @BindView(R.id.remark)
    TextView remark;
    @BindView(R.id.dob)
    EditText dob;
    @BindView(R.id.accountname)
    EditText accountname;
    @BindView(R.id.accounttype)
    Spinner accounttype;
    @BindView(R.id.ifsccode)
    EditText ifsccode;
    @BindView(R.id.bankname)
    EditText bankname;
    @BindView(R.id.accountno)
    EditText accountno;
    @BindView(R.id.reenteraccount)
    EditText reenteraccount;
    @BindView(R.id.terms)
    CheckBox terms;
    @BindView(R.id.submit)
    Button submit;
    /**
     * Holds the date of birth being edited. It starts at the current date, takes each picked date,
     * and sets the picker's starting date the next time the field is tapped.
     */
    public Calendar myCalendar;
    @BindView(R.id.bankspinner)
    SearchableSpinnerBank bankspinner;
    SharedPreferences settings;
    Context ctx = this;
    /**
     * Two fixed entries: index 0 is Saving Account and index 1 is Current Account. updateUI maps
     * an account type name to its position in this list.
     */
    ArrayList<String> Accounttype = new ArrayList<>();
    /**
     * arrayAdapter stays null until setdata builds it from the downloaded bank list. updateUI
     * treats that null as the sign that the list has not loaded yet.
     */
    ArrayAdapter arrayAdapter, arrayAdapteracctype;
    /**
     * Holds the text of the chosen account type, not its index, and is sent as the accounttype
     * value on submit.
     */
    String accounttypeselected = "";
    /**
     * Modal progress dialog that the user cannot cancel. It is shown before the IFSC and submit
     * requests and dismissed when their responses are handled.
     */
    private Dialog dialog;

    /**
     * Index 0 always holds the Select Bank placeholder added in onCreate. Server bank names are
     * appended after it, so spinner position 0 means no bank has been chosen.
     */
    ArrayList<String> bank_name = new ArrayList<>();
    /**
     * Set only when an entry other than the placeholder is picked, and sent as the bankname value
     * on submit.
     */
    String selectedbank;
    /**
     * Keeps the bank name from the intent when updateUI runs before the list exists, so that
     * setdata can select it once loading ends.
     */
    String pendingbank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moveto_bank_request);
        // Binding must follow setContentView so the annotated fields resolve against the inflated
        // layout. Every later view access depends on it.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Move to Bank");
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // Built before getBankListAPI starts, because that request's thread dismisses this dialog
        // when it ends.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        Accounttype.add("Saving Account");
        Accounttype.add("Current Account");
        arrayAdapteracctype = new ArrayAdapter(this, android.R.layout.simple_list_item_1, Accounttype);
        accounttype.setAdapter(arrayAdapteracctype);

        // The placeholder must be added before getBankListAPI appends names, which keeps it at
        // position 0.
        bank_name.add("Select Bank");
        getBankListAPI();
        // The terms dialog cannot be cancelled, so the form is filled from the intent only once
        // the user presses OK. That may happen before or after the bank list arrives.
        showTermsPOPUP();

        myCalendar = Calendar.getInstance();
        // DatePicker months are zero-based like Calendar.MONTH, so the values pass through
        // unchanged. For example, picking 7 May 1990 gives month 4 and the label 07/05/1990.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(MovetoBankRequest.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        accounttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                accounttypeselected = accounttype.getSelectedItem().toString();
                System.out.println("accountselected is" + accounttypeselected);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        bankspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

                // Position 0 is the Select Bank placeholder and triggers no lookup. Any other
                // selection, including one set from code, fetches that bank's IFSC and overwrites
                // the IFSC field.
                if (pos != 0) {
                    selectedbank = bankspinner.getSelectedItem().toString();

                    getIFSCAPI(selectedbank);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in this order and stop at the first failure, which shows one toast.
                // submitDetails is called only when every check passes.
                if (dob.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Select Date of Birth", Toast.LENGTH_SHORT).show();
                } else if (accountname.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Account Holder Name", Toast.LENGTH_SHORT).show();
                } else if (bankspinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(ctx, "Please Select Bank", Toast.LENGTH_SHORT).show();
                } else if (ifsccode.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter IFSC code", Toast.LENGTH_SHORT).show();
                } else if (accountno.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Enter Account No.", Toast.LENGTH_SHORT).show();
                } else if (reenteraccount.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(ctx, "Please Re-Enter Account No.", Toast.LENGTH_SHORT).show();
                } else if (accountno.getText().toString().compareToIgnoreCase(reenteraccount.getText().toString()) != 0) {
                    Toast.makeText(ctx, "Account No. Not Matched Please try again.", Toast.LENGTH_SHORT).show();
                } else if (terms.isChecked() == false) {
                    Toast.makeText(ctx, "Please Accept Terms and Conditions.", Toast.LENGTH_SHORT).show();
                } else {
                    submitDetails();
                }
            }
        });
    }

    private void updateLabel() {
        // Day and month are zero-padded and the year has four digits, so 5 March 2001 becomes
        // 05/03/2001. Locale.US keeps the digits Western whatever the device locale.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        dob.setText(sdf.format(myCalendar.getTime()));

    }

    /**
     * Sends the selected bank name under operation mtb_getifsc. key and data are parallel lists,
     * so the n-th key names the n-th value, and both must be appended in the same order.
     */
    private void getIFSCAPI(String selectedbank) {
        dialog.show();
        ArrayList key = new ArrayList();
        ArrayList data = new ArrayList();
        String domain = getString(R.string.domain_name);
        String MethodName = "mtb_getifsc";
        data.add(domain);
        data.add(MethodName);
        data.add(selectedbank);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("bankname");
        System.out.println("Key=" + key + "\n Data=" + data);
        Thread th = new Thread() {
            public void run() {
                GetResponce getRes = new GetResponce(ctx, key, data);
                try {
                    // get() blocks this worker thread, not the UI thread, until the request
                    // completes. The raw response goes to showToast, which only logs it unless it
                    // contains the word Toast.
                    String responce = getRes.execute().get().toString();
                    showToast(responce);

                    JSONObject jRes = new JSONObject(responce);
                    JSONArray jsonarray = jRes.getJSONArray("mtb_getifsc");
                    JSONObject jobjres = jsonarray.getJSONObject(0);
                    // The answer is an object whose mtb_getifsc array holds one result. Any
                    // ResponseCode containing the character 1 counts as success. optString returns
                    // an empty string when bankifsc is missing.
                    if (jobjres.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        String status = jobjres.getString("ResponseStatus");
                        String fetchedifsc = jobjres.optString("bankifsc");
                        updateifscUI(fetchedifsc);


                    } else {
                        dialog.dismiss();
                        // A status saying the account is not active is reported as a login from
                        // another device. The user is then sent to the Login screen, while this
                        // activity is not finished.
                        if (jobjres.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast " + "Other Device Is Logged Please Login Again !!");
                            Intent i = new Intent(MovetoBankRequest.this, Login.class);
                            startActivity(i);
                        } else {
                            showToast("Toast " + jobjres.getString("ResponseStatus"));
                        }
                    }

                } catch (InterruptedException e) {
                    showToast("Toast " + "InterruptedException");

                } catch (ExecutionException e) {
                    showToast("Toast " + "ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();

                    e.printStackTrace();
                }
            }
        };
        th.start();
    }

    /**
     * Builds the terms dialog, whose only button fills the form. The limits in the message, such
     * as amounts and daily request counts, are display text and are not checked in this class.
     */
    private void showTermsPOPUP() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Terms Of Use");
        builder.setCancelable(false);
        builder.setMessage("\n * Account Holder Name must match with KYC. \n " +
                "*  To change bank account details please contact to Admin. \n " +
                "* Minimum Amount Must be 5000 Rs and Maximum 99,999.\n " +
                "* Your KYC should approved for avail the facility. \n " +
                " * You must have one Banking service Active (Fino/YES Bank) . \n " +
                " * Payout TAT minimum 24 Hrs. and Maximum 72 Hrs. Bank working Hours.\n " +
                "* Amount will be Credited in your Bank Account in Banking hours at the same time or in banking days.\n " +
                "* You can raise Maximum 5 Withdrawal Request in a day.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogalert, int i) {
                dialogalert.dismiss();
                // Reads the details passed by the launching screen. getStringExtra returns null
                // for any extra that is absent.
                String memberid1 = getIntent().getStringExtra("memberid");
                String memname = getIntent().getStringExtra("membername");
                String mobileNo = getIntent().getStringExtra("mobileno");
                String emailID = getIntent().getStringExtra("email");
                String lastUpadteDATE = getIntent().getStringExtra("requestdate");
                String remarkbank = getIntent().getStringExtra("remark");
                String accoutno = getIntent().getStringExtra("accountno");
                String bankNAME = getIntent().getStringExtra("bankname");
                String ifsccode1 = getIntent().getStringExtra("ifsccode");
                String DOB = getIntent().getStringExtra("dob");
                String accouTYPE = getIntent().getStringExtra("accounttype");
                String branchAddress = getIntent().getStringExtra("branchaddress");
                String accHOLDERname = getIntent().getStringExtra("accountholdername");
                remark.setText("*All fields are required and need to initialize once for unique request. \n" +
                        remarkbank);
                memberid.setText(memberid1);
                membername.setText(memname);
                mobile.setText(mobileNo);
                emailid.setText(emailID);
                lastupdatedate.setText(lastUpadteDATE);
                // The branchaddress extra goes into the bankname EditText, and the bankname extra
                // chooses the bank spinner entry.
                updateUI(DOB, bankNAME, accHOLDERname, accoutno, ifsccode1, branchAddress, accouTYPE);

            }
        });
        builder.show();
    }
    /**
     * Requests the bank list using the member code, device id and device IP saved under mcode,
     * devid and devip. Each value defaults to an empty string when it is missing.
     */
    private void getBankListAPI() {

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String loginip = sharedPreferences.getString("devip", "").toString();
        String deviceid = sharedPreferences.getString("devid", "").toString();
        String usermcode = sharedPreferences.getString("mcode", "").toString();
        ArrayList key = new ArrayList();
        ArrayList data = new ArrayList();
        String domain = getString(R.string.domain_name);
        String MethodName = "ipay_getbanks";
        data.add(domain);
        data.add(MethodName);
        data.add(usermcode);
        data.add(deviceid);
        data.add(loginip);


        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        System.out.print("key=" + key + "\n data=" + data);
        Thread th = new Thread() {
            public void run() {

                GetResponce getRes = new GetResponce(ctx, key, data);
                try {
                    String responce = getRes.execute().get().toString();
                    showToast(responce);

                    JSONObject jRes = new JSONObject(responce);
                    JSONArray jsonarray = jRes.getJSONArray("ipay_getbanks");
                    System.out.println("moh response" + responce);
                    JSONObject jobjres = jsonarray.getJSONObject(0);
                    if (jobjres.getString("ResponseCode").contains("1")) {

                        // the status field carries the bank list as a JSON array string
                        String status = jobjres.getString("ResponseStatus");
                        JSONArray jsonArray = new JSONArray(status);
                        // Names are appended in server order after the placeholder. An empty array
                        // leaves only Select Bank. setdata then rebuilds the spinner on the UI
                        // thread.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            bank_name.add(jsonObject.getString("bank_name"));


                        }
                        setdata();

                    } else {
                        if (jobjres.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast " + "Other Device Is Logged Please Login Again !!");
                            Intent i = new Intent(ctx, Login.class);
                            startActivity(i);
                        } else {
                            // Any other failure closes the screen after the toast. The
                            // account-inactive branch opens Login without finishing this activity.
                            showToast("Toast " + jobjres.getString("ResponseStatus"));
                            finish();
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast " + "InterruptedException");

                } catch (ExecutionException e) {
                    showToast("Toast " + "ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so it runs after success, a failed response or a
                // caught exception alike.
                dialog.dismiss();
            }
        };
        th.start();
    }
    /**
     * Views may only be changed on the UI thread, so the fetched IFSC is posted there. It replaces
     * whatever the intent or the user had entered.
     */
    public void updateifscUI(final String fetchedifsc) {
        runOnUiThread(new Runnable() {
            public void run() {

                ifsccode.setText(fetchedifsc);
            }
        });
    }
    /**
     * Creates a new adapter over the shared bank_name list each time it is called. If updateUI
     * stored a pending bank found in the list, that entry is selected; a name at index 3 selects
     * the fourth entry, after the placeholder.
     */
    public void setdata() {
        runOnUiThread(new Runnable() {
            public void run() {

                arrayAdapter = new ArrayAdapter(ctx, android.R.layout.simple_list_item_1, bank_name);
                bankspinner.setAdapter(arrayAdapter);
                if (pendingbank != null && bank_name.indexOf(pendingbank) >= 0) {
                    bankspinner.setSelection(bank_name.indexOf(pendingbank));
                }

            }
        });

    }
    /**
     * Strings containing Toast are shown from their first space onward, so "Toast Invalid IFSC"
     * appears as " Invalid IFSC" with a leading space. Everything else, such as raw JSON
     * responses, goes to the debug log under the tag result.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                // messages tagged with "Toast" are shown without the tag, the rest is logged
                if (toast.contains("Toast")) {
                    String newToast = toast.substring((toast.indexOf(' ')));
                    Toast.makeText(ctx, newToast, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }

            }
        });

    }
    /**
     * Builds twelve key/value pairs under operation mtb_bank_update: the stored login values, then
     * the form fields. The bankname value is the spinner choice, while BranchAddress carries the
     * text of the bankname EditText.
     */
    private void submitDetails() {
        dialog.show();
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String loginip = sharedPreferences.getString("devip", "").toString();
        String deviceid = sharedPreferences.getString("devid", "").toString();
        String usermcode = sharedPreferences.getString("mcode", "").toString();
        ArrayList key = new ArrayList();
        ArrayList data = new ArrayList();
        String domain = getString(R.string.domain_name);
        String MethodName = "mtb_bank_update";
        data.add(domain);
        data.add(MethodName);
        data.add(usermcode);
        data.add(deviceid);
        data.add(loginip);
        data.add(dob.getText().toString());
        data.add(selectedbank);
        data.add(accountname.getText().toString());
        data.add(accountno.getText().toString());
        data.add(accounttypeselected);
        data.add(ifsccode.getText().toString());
        data.add(bankname.getText().toString());
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("DOB");
        key.add("bankname");
        key.add("accountname");
        key.add("accountnumber");
        key.add("accounttype");
        key.add("ifsccode");
        key.add("BranchAddress");
        System.out.println("Key=" + key + "\n Data=" + data);
        Thread th = new Thread() {
            public void run() {
                GetResponce getRes = new GetResponce(ctx, key, data);
                try {
                    String responce = getRes.execute().get().toString();
                    showToast(responce);

                    JSONObject jRes = new JSONObject(responce);
                    JSONArray jsonarray = jRes.getJSONArray("mtb_bank_update");
                    JSONObject jobjres = jsonarray.getJSONObject(0);
                    // On success the server's status text is toasted and the activity finishes. On
                    // failure the dialog is dismissed and the screen stays open so the user can
                    // retry.
                    if (jobjres.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        String status = jobjres.getString("ResponseStatus");
                        showToast("Toast " + jobjres.getString("ResponseStatus"));
                        finish();

                    } else {
                        dialog.dismiss();
                        if (jobjres.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast " + "Other Device Is Logged Please Login Again !!");
                            Intent i = new Intent(MovetoBankRequest.this, Login.class);
                            startActivity(i);
                        } else {
                            showToast("Toast " + jobjres.getString("ResponseStatus"));
                        }
                    }

                } catch (InterruptedException e) {
                    showToast("Toast " + "InterruptedException");

                } catch (ExecutionException e) {
                    showToast("Toast " + "ExecutionException");
                } catch (JSONException e) {
                    // A response that cannot be parsed dismisses the dialog and shows a short
                    // JSONException toast instead of the server text.
                    dialog.dismiss();
                    showToast("Toast " + "JSONException");
                    e.printStackTrace();
                }
            }
        };
        th.start();
    }

    /**
     * Applies the intent values on the UI thread, because it is called from the terms dialog's
     * button handler.
     */
    private void updateUI(final String dobtext, final String banktext, final String accnametext, final String accnotext, final String ifsctext, final String branchaddrestext, final String accounttypetext) {
        runOnUiThread(new Runnable() {
            public void run() {
                accountname.setText(accnametext);
                accountno.setText(accnotext);
                ifsccode.setText(ifsctext);
                dob.setText(dobtext);
                bankname.setText(branchaddrestext);
                // An empty bank name resets the spinner to the placeholder.
                if (banktext.compareToIgnoreCase("") == 0) {
                    bankspinner.setSelection(0);

                } else {
                    // If the bank list has not loaded yet or the name is not in it, indexOf gives
                    // -1. Until the adapter exists, the name is kept and applied once the list loads.
                    int spinnerPosition = bank_name.indexOf(banktext);
                    // When the list has loaded but does not contain the name, nothing is selected
                    // and no pending name is kept.
                    if (arrayAdapter != null && spinnerPosition >= 0) {
                        bankspinner.setSelection(spinnerPosition);
                        arrayAdapter.notifyDataSetChanged();
                    } else if (arrayAdapter == null) {
                        pendingbank = banktext;
                    }

                }
                // The passed type name chooses the position only when accounttypeselected is
                // already non-empty; Current Account then gives position 1.
                if (accounttypeselected.compareToIgnoreCase("") == 0) {
                    accounttype.setSelection(0);

                } else {
                    int spinnerPosition = Accounttype.indexOf(accounttypetext);
                    accounttype.setSelection(spinnerPosition);
                    arrayAdapteracctype.notifyDataSetChanged();

                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate closes this screen, withhist opens AepsWithdrawHistory,
        // and any other item goes to the default handling.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.withhist:

                startActivity(new Intent(getApplicationContext(), AepsWithdrawHistory.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate menu
        MenuInflater inflater = getMenuInflater();
        // Returning true after inflating menu_home makes its items appear in the action bar.
        inflater.inflate(R.menu.menu_home, menu);
        return true;
    }
}
