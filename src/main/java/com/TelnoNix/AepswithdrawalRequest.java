/*
 * Runs a screen where a member asks for a withdrawal to a bank account, talking to the server
 * through three background requests that share one progress dialog. On creation it fills member
 * details from saved login settings, starts loading the bank list into the parallel bank_name and
 * bank_ifsc lists, and shows a terms dialog whose OK button starts the prefill request. The
 * prefill response, applied on the UI thread, fills the balance and saved account details and,
 * unless its ed flag is "*", locks those fields and sets ifsclocked so later bank picks keep the
 * saved IFSC. The submit button runs a chain of field checks and sends the withdrawal only when
 * all pass. Each request's raw result goes through showToast, which shows text containing "Toast"
 * and logs the rest.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AepswithdrawalRequest extends AppCompatActivity {

    @BindView(R.id.memberid)
    TextView memberid;
    @BindView(R.id.membername)
    TextView membername;
    @BindView(R.id.walletbal)
    EditText walletbal;
    @BindView(R.id.withdrawamount)
    EditText withdrawamount;
    @BindView(R.id.bankname)
    EditText bankname;
    @BindView(R.id.inputbankedit)
    TextInputLayout inputbankedit;
    @BindView(R.id.bankspinner)
    SearchableSpinnerBank bankspinner;
    @BindView(R.id.accountname)
    EditText accountname;
    @BindView(R.id.accountno)
    EditText accountno;
    @BindView(R.id.reenteraccount)
    EditText reenteraccount;
    @BindView(R.id.accounttype)
    Spinner accounttype;
    @BindView(R.id.ifsccode)
    EditText ifsccode;
    @BindView(R.id.submit)
    Button submit;

    /**
     * Points at the activity itself so anonymous listeners and worker threads can pass it where a
     * Context is needed.
     */
    Context ctx = this;
    /**
     * Login settings from the preferences file named by R.string.sharedlogin; assigned in onCreate
     * before any request starts.
     */
    SharedPreferences settings;
    String member_id, member_name;
    /**
     * Progress dialog shown by getLoadAPI and submitDetails and dismissed in each handled branch
     * of their requests; getBankListAPI also dismisses it when it ends.
     */
    private Dialog dialog;
    ArrayList<String> Accounttype = new ArrayList<>();
    /**
     * Empty until the account type spinner reports a selection; sent as the accounttype value on
     * submit.
     */
    String accounttypeselected = "";
    /**
     * Display text of the chosen bank, sent as bankname on submit; null until the bank spinner
     * reports a selection.
     */
    String selectedbank;

    /**
     * bank_name and bank_ifsc are parallel: index i of one matches index i of the other, and index
     * 0 holds the placeholder pair "Select Bank" / "0". Adding to one list without the other
     * breaks the IFSC lookup by spinner position.
     */
    ArrayList<String> bank_name = new ArrayList<>();
    ArrayList<String> bank_ifsc = new ArrayList<>();
    String ifsccodestring;
    /**
     * Adapter over bank_name, created by setdata once the list arrives; null before then, which
     * updateUI checks.
     */
    ArrayAdapter arrayAdapter;
    /**
     * Set by updateUI when the saved account may not be edited; while true, picking a bank no
     * longer rewrites the IFSC field.
     */
    boolean ifsclocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aepswithdrawal_request);

        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("AePS Withdraw Request");

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        // Built once here and reused by every request; not cancelable, so the user can't close it
        // while a request is running.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        // A missing setting gives an empty string, so the header shows blanks rather than failing.
        member_id = settings.getString("memberid", "").toString();
        member_name = settings.getString("membername", "").toString();

        memberid.setText(member_id);
        membername.setText(member_name);

        // The placeholders go in before the fetch, so fetched banks start at index 1 and position
        // 0 always means no bank chosen.
        bank_name.add("Select Bank");
        bank_ifsc.add("0");
        // Runs on its own thread; the terms dialog below appears without waiting for it, so the
        // bank list and the prefill from getLoadAPI may finish in either order.
        getBankListAPI();

        showTermsPOPUP();


        Accounttype.add("Saving Account");
        Accounttype.add("Current Account");
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, Accounttype);
        accounttype.setAdapter(adapter);

        accounttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the chosen text, e.g. "Current Account" for position 1, which
                // submitDetails sends as it is.
                accounttypeselected = accounttype.getSelectedItem().toString();
                System.out.println("accountselected is" + accounttypeselected);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // AllCaps turns typed letters to upper case; the same filter array is shared by the three
        // fields below.
        InputFilter[] editFilters = new InputFilter[]{new InputFilter.AllCaps()};

        withdrawamount.setFilters(editFilters);
        accountname.setFilters(editFilters);
        ifsccode.setFilters(editFilters);

        bankspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedbank = bankspinner.getSelectedItem().toString();
                // A locked IFSC field keeps its saved value.
                if (ifsclocked) {
                    return;
                }
                // The position indexes bank_ifsc directly, relying on it lining up with bank_name;
                // e.g. position 3 fills in the IFSC of the third fetched bank. Position 0 is the
                // placeholder, so the field is cleared.
                if (position != 0) {
                    ifsccodestring = bank_ifsc.get(position).toString();
                    ifsccode.setText(ifsccodestring);
                } else {
                    ifsccode.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order and only the first failure is reported;
                // compareToIgnoreCase against "" is zero only for an empty field.
                if (withdrawamount.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(AepswithdrawalRequest.this, "Please Enter Withdrawal Amount", Toast.LENGTH_SHORT).show();
                } else if (bankspinner.getSelectedItem() == null || bankspinner.getSelectedItem().toString().compareToIgnoreCase("Select Bank") == 0) {
                    Toast.makeText(AepswithdrawalRequest.this, "Please Select Bank Name", Toast.LENGTH_SHORT).show();
                } else if (accountname.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(AepswithdrawalRequest.this, "Please Enter Account Holder Name", Toast.LENGTH_SHORT).show();
                } else if (accountno.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(AepswithdrawalRequest.this, "Please Enter Account No.", Toast.LENGTH_SHORT).show();
                } else if (reenteraccount.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(AepswithdrawalRequest.this, "Please Re- Enter Account No.", Toast.LENGTH_SHORT).show();
                } else if (accountno.getText().toString().compareToIgnoreCase(reenteraccount.getText().toString()) != 0) {
                    Toast.makeText(AepswithdrawalRequest.this, "Account Number Not Match !! Please try again", Toast.LENGTH_SHORT).show();
                } else if (ifsccode.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(AepswithdrawalRequest.this, "Please Enter IFSC Code", Toast.LENGTH_SHORT).show();
                } else {
                    // Reached only when every check above has passed.
                    submitDetails();
                }
            }
        });
    }

    /**
     * Shows a non-cancelable terms dialog whose only button dismisses it and starts getLoadAPI, so
     * the prefill request never runs until the user accepts.
     */
    private void showTermsPOPUP() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("Terms Of Use");
        alertDialog.setCancelable(false);

        // Setting Dialog Message
        alertDialog.setMessage("\n * Minimum Amount must be Rs. 1000/- . \n\n *  Wallet Name & Account Name Must be same \n (If not, provide letter pad of your Organization)\n\n * Rural bank is not allowed . \n\n  * Payout TAT minimum 24 Hours Maximum 72 Hours Bank Working Hour. \n\n  * Amount will be credit in your bank account in banking hours minimum \nT+1 day or maximum T+3 days");


        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getLoadAPI();
                    }
                });

        alertDialog.show();
    }

    /**
     * Fetches the bank list on a worker thread, appends each bank and its branch IFSC to the
     * parallel lists, then hands the list to the spinner through setdata.
     */
    private void getBankListAPI() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        final ArrayList key;
        final ArrayList data;
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        // key and data are filled in the same order, so each name sits at the same index as its
        // value; the second entry names the operation, which the response also uses as its array
        // key.
        key = new ArrayList();
        data = new ArrayList();
        data.add(getString(R.string.domain_name));
        data.add("ipay_getbanks");
        data.add(mcode);
        data.add(devid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        System.out.print("key=" + key + "\n data=" + data);
        Thread t = new Thread() {
            @Override
            public void run() {
                GetResponce responce = new GetResponce(ctx, key, data);
                try {
                    // get() blocks until the request finishes, which is why it is called on this
                    // worker thread and not the UI thread; the raw result is only logged by
                    // showToast unless it contains "Toast".
                    String result = responce.execute().get().toString();
                    showToast(result);
                    try {
                        // Expected shape: an object holding an array under the operation name,
                        // whose first element carries ResponseCode and ResponseStatus.
                        JSONArray jsonArrayMaster = new JSONObject(result).getJSONArray("ipay_getbanks");
                        System.out.println("moh response" + result.toString());
                        JSONObject json = jsonArrayMaster.getJSONObject(0);
                        // Any ResponseCode containing the character 1 counts as success; then
                        // ResponseStatus holds, as text, a JSON array of objects with bank_name
                        // and branch_ifsc.
                        if (json.getString("ResponseCode").contains("1")) {
                            String bankarray = json.getString("ResponseStatus");
                            JSONArray bankjsonarray = new JSONArray(bankarray);
                            for (int i = 0; i < bankjsonarray.length(); i++) {
                                JSONObject object = bankjsonarray.getJSONObject(i);
                                // Both lists grow together in one iteration, keeping the index
                                // pairing that the bank spinner listener relies on.
                                bank_name.add(object.getString("bank_name"));
                                bank_ifsc.add(object.getString("branch_ifsc"));
                            }
                            // setdata posts to the UI thread, since the spinner can't be touched
                            // from this thread.
                            setdata();
                        } else if (json.getString("ResponseStatus").contains("Your account not active")) {
                            // This status sends the user to Login; this activity is not finished
                            // here.
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            // Any other failure shows the status and closes the screen.
                            showToast("Toast " + json.getString("ResponseStatus"));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (InterruptedException iee) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException eee) {
                    showToast("Toast ExecutionException");
                }
                // Runs after every handled outcome above, JSON errors included.
                dialog.dismiss();
            }
        };
        t.start();
    }

    /**
     * Wraps bank_name in a new adapter on the UI thread; the adapter works on the list object
     * itself, so this runs after the fetch loop has finished adding to it.
     */
    public void setdata() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                arrayAdapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, bank_name);
                bankspinner.setAdapter(arrayAdapter);
            }
        });
    }

    /**
     * Runs on the UI thread. Text containing "Toast" is shown from its first space onward, so
     * "Toast Invalid amount" displays " Invalid amount" with the marker word dropped; any other
     * text, such as a raw server result, only goes to the log under the tag "result". Callers
     * prefix user messages with "Toast " for this reason.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    String Messsage = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, Messsage, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Shows the progress dialog, then fetches the wallet balance and saved payout details on a
     * worker thread and passes them to updateUI; the fields sent match getBankListAPI apart from
     * the operation name.
     */
    private void getLoadAPI() {
        dialog.show();
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        final ArrayList key;
        final ArrayList data;
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        key = new ArrayList();
        data = new ArrayList();
        data.add(getString(R.string.domain_name));
        data.add("bank_withdraw_load");
        data.add(mcode);
        data.add(devid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        System.out.println("Key=" + key + "\n Data=" + data);
        Thread t = new Thread() {
            @Override
            public void run() {
                GetResponce responce = new GetResponce(ctx, key, data);
                try {
                    String result = responce.execute().get().toString();
                    showToast(result);
                    try {
                        // Same response shape as the bank list, keyed by bank_withdraw_load.
                        JSONArray jsonArrayMaster = new JSONObject(result).getJSONArray("bank_withdraw_load");
                        JSONObject json = jsonArrayMaster.getJSONObject(0);
                        if (json.getString("ResponseCode").contains("1")) {

                            dialog.dismiss();
                            // optString gives an empty string for a missing field, so absent
                            // details leave fields blank; ed uses getString, so a missing ed
                            // raises JSONException and updateUI is never called.
                            String bal = json.optString("balance");
                            String bank = json.optString("bankname");
                            String accname = json.optString("accountname");
                            String accno = json.optString("accountnumber");
                            String ifsc = json.optString("ifsc_code");
                            String ed = json.getString("ed");
                            updateUI(bal, bank, accname, accno, ifsc, ed);

                        } else {
                            // On failure the dialog is dismissed before the message is shown.
                            dialog.dismiss();
                            if (json.getString("ResponseStatus").contains("Your account not active")) {
                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                startActivity(new Intent(AepswithdrawalRequest.this, Login.class));
                            } else {
                                showToast("Toast " + json.getString("ResponseStatus"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                } catch (InterruptedException iee) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException eee) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                }
            }
        };
        t.start();
    }

    /**
     * Sends the validated form: the five common fields, then amount, bank name, holder name,
     * account number, account type and IFSC, each key at the same index as its value.
     */
    private void submitDetails() {

        dialog.show();
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        final ArrayList key;
        final ArrayList data;
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        key = new ArrayList();
        data = new ArrayList();

        data.add(getString(R.string.domain_name));
        data.add("bank_withdraw");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(withdrawamount.getText().toString());
        // The spinner's display text is sent, not a code.
        data.add(selectedbank);
        data.add(accountname.getText().toString());
        data.add(accountno.getText().toString());
        // Empty string if the account type spinner never reported a selection.
        data.add(accounttypeselected);
        data.add(ifsccode.getText().toString());

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("amount");
        key.add("bankname");
        key.add("accountname");
        key.add("accountnumber");
        key.add("accounttype");
        key.add("ifsccode");

        System.out.println("Key=" + key + "\n Data=" + data);
        Thread t = new Thread() {
            @Override
            public void run() {
                GetResponce responce = new GetResponce(ctx, key, data);
                try {
                    String result = responce.execute().get().toString();
                    showToast(result);
                    try {
                        // The response array is keyed by the operation name bank_withdraw.
                        JSONArray jsonArrayMaster = new JSONObject(result).getJSONArray("bank_withdraw");
                        JSONObject json = jsonArrayMaster.getJSONObject(0);
                        // On success the server's status is shown and the screen closes; on
                        // failure the user stays on the form to correct it.
                        if (json.getString("ResponseCode").contains("1")) {
                            dialog.dismiss();
                            json.getString("ResponseStatus");
                            showToast("Toast " + json.getString("ResponseStatus"));
                            finish();
                        } else {
                            dialog.dismiss();
                            if (json.getString("ResponseStatus").contains("Your account not active")) {
                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                startActivity(new Intent(AepswithdrawalRequest.this, Login.class));
                            } else {
                                showToast("Toast " + json.getString("ResponseStatus"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                } catch (InterruptedException iee) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException eee) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                }
            }
        };
        t.start();
    }

    /**
     * Applies the prefill on the UI thread: fills balance, holder name, both account number fields
     * and IFSC, selects the saved bank, then unlocks or locks the account fields according to ed.
     */
    private void updateUI(final String bal, final String bank, final String accname, final String accno, final String ifsc, final String ed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                walletbal.setText(bal);
                walletbal.setClickable(false);
                walletbal.setLongClickable(false);
                accountname.setText(accname);
                accountno.setText(accno);
                // Filling the re-entry field too means a prefilled account passes the equality
                // check on submit without retyping.
                reenteraccount.setText(accno);
                // While ifsclocked is false, a later bank selection can replace this value with
                // the listed IFSC for that bank.
                ifsccode.setText(ifsc);
                if (bank.compareToIgnoreCase("") == 0) {
                    bankspinner.setSelection(0);
                } else {
                    // The position is the saved name's index in bank_name, so this depends on the
                    // bank list having arrived; matching is exact and case-sensitive.
                    int pos = bank_name.indexOf(bank);
                    bankspinner.setSelection(pos);
                    if (arrayAdapter != null) {
                        arrayAdapter.notifyDataSetChanged();
                    }
                }

                // "*" means the saved details may be edited; any other value, an empty string
                // included, locks them.
                if (ed.compareToIgnoreCase("*") == 0) {
                    accountname.setEnabled(true);
                    accountname.setClickable(true);
                    accountno.setEnabled(true);
                    accountno.setClickable(true);
                    reenteraccount.setClickable(true);
                    reenteraccount.setEnabled(true);
                    ifsccode.setEnabled(true);
                    ifsccode.setClickable(true);

                    bankspinner.setEnabled(true);
                    bankspinner.setClickable(true);
                } else {
                    accountname.setEnabled(false);
                    accountname.setClickable(false);
                    accountname.setLongClickable(false);
                    accountname.setTextColor(getResources().getColor(R.color.blackcolor));

                    accountno.setEnabled(false);
                    accountno.setClickable(false);
                    accountno.setLongClickable(false);
                    accountno.setTextColor(getResources().getColor(R.color.blackcolor));

                    reenteraccount.setClickable(false);
                    reenteraccount.setEnabled(false);
                    reenteraccount.setLongClickable(false);
                    reenteraccount.setTextColor(getResources().getColor(R.color.blackcolor));

                    // From here on the bank spinner listener leaves the IFSC field alone, keeping
                    // the saved code.
                    ifsclocked = true;
                    ifsccode.setEnabled(false);
                    ifsccode.setClickable(false);
                    ifsccode.setLongClickable(false);
                    ifsccode.setTextColor(getResources().getColor(R.color.blackcolor));

                    bankspinner.setClickable(false);
                    bankspinner.setLongClickable(false);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow closes this screen, withhist opens the withdrawal history screen, and any
        // other item goes to the default handling.
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.withhist:
                startActivity(new Intent(getApplicationContext(), AepsWithdrawHistory.class));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
