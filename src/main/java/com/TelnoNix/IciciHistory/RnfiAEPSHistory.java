/*
 * Loads and shows the signed-in member's transaction history for one of three services chosen by
 * radio button, narrowed by a transaction-type spinner and a date range, and lets the user filter
 * the loaded rows by a reference prefix. A change of service or type, or a tap on search, goes
 * through getrefreshAPI, which empties the shared per-column lists and calls getReportAPI.
 * getReportAPI sends a keyed request through GetResponce on a worker thread and parses the
 * ybl_tran_rnfi array back into those lists. setList and calculatetot then run on the UI thread to
 * build AepsData rows for ListViewAdapter and to show the totals. A tapped row opens
 * RnfiAEPSHistoryDetails with that row's fields as extras.
 */
package com.TelnoNix.IciciHistory;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RnfiAEPSHistory extends AppCompatActivity {
    /**
     * Login preferences, read again on each getReportAPI call for mcode, device id, device IP and
     * memberid; each of these defaults to an empty string when absent.
     */
    SharedPreferences settings;
    private Context ctx = this;
    ListView list;
    Button fromdate, todate, search;
    LinearLayout searchlayout,totballinear;
    private Dialog dialog;
    /**
     * Rows currently shown. The adapter keeps this same list object as its datalist, so filter and
     * getrefreshAPI change what the ListView shows by mutating it in place.
     */
    ArrayList<AepsData> arraylist = new ArrayList<AepsData>();
    ListViewAdapter adapter;
    TextView editsearch,totalbalance,totcommisiion;
    String datefrm_string = "";
    String dateto_string = "";
    RadioGroup rgTransactionType;
    RadioButton matm_service,aeps_service,aadharpay;
    RelativeLayout norecord;
    Spinner transtypespinner;
    /**
     * Per-column lists filled from one response, thirteen of them down to Commission; index i
     * across all of them describes row i, so they must always be filled and cleared together.
     */
    ArrayList<String> Srno = new ArrayList<String>();
    ArrayList<String> Date = new ArrayList<String>();
    ArrayList<String> BankName = new ArrayList<String>();
    ArrayList<String> AadharNo = new ArrayList<String>();
    ArrayList<String> Amount = new ArrayList<String>();
    ArrayList<String> TxnRef = new ArrayList<String>();
    ArrayList<String> BankRRN = new ArrayList<String>();
    ArrayList<String> Status = new ArrayList<String>();

    ArrayList<String> AccNo = new ArrayList<String>();
    ArrayList<String> Balance = new ArrayList<String>();
    ArrayList<String> TXNMode = new ArrayList<String>();
    ArrayList<String> Status1 = new ArrayList<String>();
    ArrayList<String> Commission = new ArrayList<String>();
    /**
     * Labels backing the spinner adapter; the radio handler rewrites this list in place and
     * notifies the adapter, so it must stay the same object the adapter was built with.
     */
    ArrayList<String> TransactionType=new ArrayList<String>();
 /**
  * Server code for the spinner choice, sent as transactiontype: "CWSuccess", "BESuccess" or
  * "Failed". It stays empty until the spinner reports its first selection.
  */
 String trantypestring="";
 /**
  * Sent as servicetype. "AEPS" matches the radio button checked by default; the other two buttons
  * set "MATM" and "AEPSMT".
  */
 String servicetype="AEPS";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aepshitoryicici);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        list = (ListView) findViewById(R.id.list_search);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Progress dialog shown by getReportAPI and dismissed by setList or by the worker thread.
        // It is not cancelable, so the user cannot close it while a request is running.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        norecord=(RelativeLayout)findViewById(R.id.norecord);
        fromdate = (Button) findViewById(R.id.date_from);
        todate = (Button) findViewById(R.id.date_to);

        search = (Button) findViewById(R.id.search);
        searchlayout = (LinearLayout) findViewById(R.id.lll);

        editsearch = (TextView) findViewById(R.id.serch_et);
        totballinear=(LinearLayout)findViewById(R.id.totballinear);
        totalbalance=(TextView)findViewById(R.id.totalbalance) ;
        totcommisiion=(TextView)findViewById(R.id.totcommisiion);
        rgTransactionType=(RadioGroup)findViewById(R.id.rg_trans_type);
        matm_service=(RadioButton)findViewById(R.id.microatm_service);
        aeps_service=(RadioButton) findViewById(R.id.aeps_service);
        aadharpay=(RadioButton)findViewById(R.id.aadharpay);

        // Each edit re-filters the loaded rows by the lowercased text.
        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                try {
                    String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                    // Before the first load adapter is null; the resulting exception is caught and
                    // printed here, so typing early has no effect.
                    adapter.filter(text);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });


        fromdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // get the current date
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog picker = new DatePickerDialog(RnfiAEPSHistory.this,
                        new mDateSetListener(), year, month, day);
                // Adding zero days leaves the calendar at the current moment, so the from-date
                // picker cannot go past today.
                c.add(Calendar.DATE, 0);
                picker.getDatePicker().setMaxDate(c.getTimeInMillis());
                picker.show();

            }
        });

        todate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // get the current date
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                // Unlike the from-date picker, this one sets no maximum date.
                DatePickerDialog picker = new DatePickerDialog(RnfiAEPSHistory.this,
                        new mDatetoSetListener(), year, month, day);
                picker.show();

            }
        });



        // The default is checked before the listener is attached, so no callback fires while
        // transtypespinner is still unassigned.
        aeps_service.setChecked(true);
        TransactionType.add("Cash Withdraw Success");
        TransactionType.add("Balance Enquiry Success");
        TransactionType.add("Failed Transaction");
        rgTransactionType.setOnCheckedChangeListener
                (new RadioGroup.OnCheckedChangeListener() {
                     @Override
                     public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                         // Each case sets the service code and rebuilds the type labels in place.
                         // MATM and AEPS get three labels and Aadhaar pay gets two, because
                         // balance enquiry is not offered for it.
                         switch (checkedId) {
                             case R.id.microatm_service:
                                 servicetype="MATM";
                                 TransactionType.clear();
                                 TransactionType.add("Cash Withdraw Success");
                                 TransactionType.add("Balance Enquiry Success");
                                 TransactionType.add("Failed Transaction");
                                 ((ArrayAdapter) transtypespinner.getAdapter()).notifyDataSetChanged();
                                 getrefreshAPI();
                                 break;
                             case R.id.aeps_service:
                                 servicetype="AEPS";
                                 TransactionType.clear();
                                 TransactionType.add("Cash Withdraw Success");
                                 TransactionType.add("Balance Enquiry Success");
                                 TransactionType.add("Failed Transaction");
                                 ((ArrayAdapter) transtypespinner.getAdapter()).notifyDataSetChanged();
                                 getrefreshAPI();
                                 break;
                             case R.id.aadharpay:
                                 servicetype="AEPSMT";
                                 TransactionType.clear();
                                 TransactionType.add("Cash Withdraw Success");
                                 TransactionType.add("Failed Transaction");
                                 ((ArrayAdapter) transtypespinner.getAdapter()).notifyDataSetChanged();
                                 // Moving the spinner to position 0 makes onItemSelected run, and
                                 // that already refreshes. The direct refresh is only made when
                                 // the spinner is already at 0, so each change fetches exactly
                                 // once.
                                 if (transtypespinner.getSelectedItemPosition() != 0) {
                                     transtypespinner.setSelection(0);
                                 } else {
                                     getrefreshAPI();
                                 }
                                 break;
                         }
                     }
                 });


        // Assigned after the radio listener is created; that listener reads it only when a later
        // check change fires.
        transtypespinner = (Spinner) findViewById(R.id.transtypespinner);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayAdapter adapter1 = new ArrayAdapter<String>(this, android.R.layout.preference_category, TransactionType);
        transtypespinner.setAdapter(adapter1);
        // Android reports the spinner's initial selection at position 0 to this listener once the
        // spinner is laid out, so the first load runs here with "CWSuccess".
        transtypespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
              trantypestring=transtypespinner.getSelectedItem().toString();
              // Labels map to server codes. Any label other than the two success labels, including
              // "Failed Transaction", maps to "Failed".
              if(trantypestring.compareToIgnoreCase("Cash Withdraw Success")==0)
              {
                  trantypestring="CWSuccess";
                  getrefreshAPI();
              }
              else if(trantypestring.compareToIgnoreCase("Balance Enquiry Success")==0)
              {
                  trantypestring="BESuccess";
                  getrefreshAPI();
              }
              else
              {
                  trantypestring="Failed";
                  getrefreshAPI();
              }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the from-date is required; dateto_string may still be empty and is sent
                // as-is.
                if (datefrm_string.compareTo("") != 0) {
                    arraylist.clear();
                    Srno.clear();
                    Date.clear();
                    BankName.clear();
                    AadharNo.clear();
                    Amount.clear();
                    TxnRef.clear();
                    BankRRN.clear();
                    Status.clear();
                    // getrefreshAPI also clears the other five per-column lists and notifies the
                    // adapter before fetching.
                    getrefreshAPI();
                } else {
                    Toast.makeText(RnfiAEPSHistory.this, "Please Select Date", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /**
     * Fetches history for the current service, type and dates. It appends rows to the per-column
     * lists, so it expects them empty, which is how getrefreshAPI leaves them.
     */
    private void getReportAPI() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String deviceip = settings.getString("devip", "").toString();
        String deviceid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // Keys and values are paired by index. A new request parameter must be added to both lists
        // at the same position. The first pair, "url", carries the domain name from resources.
        final ArrayList key = new ArrayList<>();
        final ArrayList value = new ArrayList<>();
        value.add((getString(R.string.domain_name)));
        value.add("ybl_tran_rnfi");
        value.add(mcode);
        value.add(deviceid);
        value.add(deviceip);
        value.add(datefrm_string);
        value.add(dateto_string);
        value.add(settings.getString("memberid", ""));
        value.add(trantypestring);
        value.add(servicetype);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("dtfrom");
        key.add("dtto");
        key.add("memberid");
        key.add("transactiontype");
        key.add("servicetype");
        System.out.println("Key=" + key + "Data=" + value);
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, value);
                try {
                    // Waits for get() on this worker thread, so the UI thread is not held. The raw
                    // response then goes to showToast, which only logs it unless it contains
                    // "Toast".
                    String result = getResponce.execute().get().toString();
                    showToast(result);
                    JSONObject obj = new JSONObject(result);
                    JSONArray jsonArray = obj.getJSONArray("ybl_tran_rnfi");

                    // The first element decides the shape of the reply. If it has "srno", every
                    // element is a data row; otherwise it is a status object read through
                    // ResponseStatus. An empty array makes getJSONObject(0) throw JSONException,
                    // which is caught below.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject.has("srno")) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // getString throws JSONException when a required field is missing,
                            // which abandons the remaining rows; fields read with optString become
                            // "" instead.
                            Srno.add(jsonObject1.getString("srno"));
                            Date.add(jsonObject1.getString("date"));
                            AadharNo.add(jsonObject1.getString("aadharno"));
                            BankName.add(jsonObject1.getString("bankname"));
                            Amount.add(jsonObject1.getString("amount"));
                            TxnRef.add(jsonObject1.getString("txnid"));
                            // BankRRN is read from the response's "txnref", while TxnRef above
                            // holds its "txnid".
                            BankRRN.add(jsonObject1.optString("txnref"));
                            Status.add(jsonObject1.getString("status"));

                            AccNo.add(jsonObject1.optString("account_no"));
                            Balance.add(jsonObject1.optString("balance"));
                            TXNMode.add(jsonObject1.optString("txn_mode"));
                            Status1.add(jsonObject1.optString("status1"));
                            Commission.add(jsonObject1.optString("commission"));

                        }
                        // setList is posted to the UI thread before calculatetot, and posted
                        // runnables run in order. So setList copies Amount and Commission into
                        // rows before calculatetot clears those two lists.
                        setList();
                        calculatetot(Amount,Commission);
                    }  else {
                        dialog.dismiss();
                        // This is a substring match. The "Toast " prefix is what makes showToast
                        // display the message instead of only logging it.
                        if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast " + "Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));

                        } else if (jsonObject.getString("ResponseStatus").equals("No Record Found")) {
                            // Clearing happens on the UI thread so the adapter, which shares
                            // arraylist, is not changed from the worker thread. The no-record
                            // panel replaces the totals panel.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Srno.clear();
                                    Date.clear();
                                    AadharNo.clear();
                                    BankName.clear();
                                    Amount.clear();
                                    TxnRef.clear();
                                    BankRRN.clear();
                                    Status.clear();

                                    AccNo.clear();
                                    Balance.clear();
                                    TXNMode.clear();
                                    Status1.clear();
                                    Commission.clear();
                                    arraylist.clear();
                                    norecord.setVisibility(View.VISIBLE);
                                    totballinear.setVisibility(View.GONE);
                                }
                            });

                        } else {
                            // Any other ResponseStatus also empties all lists, but hides the
                            // no-record panel and shows the totals panel.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Srno.clear();
                                    Date.clear();
                                    AadharNo.clear();
                                    BankName.clear();
                                    Amount.clear();
                                    TxnRef.clear();
                                    BankRRN.clear();
                                    Status.clear();
                                    AccNo.clear();
                                    Balance.clear();
                                    TXNMode.clear();
                                    Status1.clear();
                                    Commission.clear();

                                    arraylist.clear();
                                    norecord.setVisibility(View.GONE);
                                    totballinear.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }


                } catch (InterruptedException e) {
                    // Failures are reported as "Toast ..." strings so that showToast displays
                    // them.
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success and after every caught exception, so the dialog is closed
                // on every handled outcome.
                dialog.dismiss();
            }
        };
        splashTread.start();
    }

    // show toast method

    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                // A message containing "Toast" is shown from its first space onward; for example,
                // "Toast ExecutionException" displays " ExecutionException" with the leading space
                // kept. Any other text, such as the raw response, is only logged under the tag
                // "result".
                if (toast.contains("Toast")) {
                    String toast1 = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, toast1, Toast.LENGTH_LONG).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Builds one AepsData per index of Srno from all thirteen lists, so every list must be at
     * least as long as Srno. The panels are toggled by the row count, and a new adapter is set.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {
                for (int i = 0; i < Srno.size(); i++) {
                    AepsData wp = new AepsData(Srno.get(i), Date.get(i), BankName.get(i), AadharNo.get(i), Amount.get(i), TxnRef.get(i), BankRRN.get(i), Status.get(i), AccNo.get(i), Balance.get(i), TXNMode.get(i), Status1.get(i), Commission.get(i));
                    // Binds all strings into an array
                    arraylist.add(wp);
                }if(arraylist.size()==0)
                {
                    norecord.setVisibility(View.VISIBLE);
                    totballinear.setVisibility(View.GONE);
                }
                 else
                {
                    norecord.setVisibility(View.GONE);
                    totballinear.setVisibility(View.VISIBLE);
                }
                // The adapter is built after the loop, so its private copy holds the full result,
                // which filter restores when the search text is cleared.
                adapter = new ListViewAdapter(ctx, arraylist);
                list.setAdapter(adapter);

                // Close the progressdialog
                dialog.dismiss();
            }
        });
    }

    /**
     * Sums amounts and commissions on the UI thread. For example, amounts "100" and "250.5" with
     * commissions "1" and "2" show "Total Amount : 350.5" and "Total Commission : 3.0".
     */
    private void calculatetot(final ArrayList<String> baltot,final ArrayList<String> totcomm)
    {
        RnfiAEPSHistory.this.runOnUiThread(new Runnable() {
            public void run() {
               try {
                   Double totbal = 0.00;
                   Double totcomission = 0.00;
                   // The loop runs over the amounts' size and reads commissions at the same index;
                   // the two lists have equal length because they were filled together.
                   for (int i = 0; i < baltot.size(); i++) {
                       // An empty or non-numeric string throws NumberFormatException. It is caught
                       // below, which leaves both labels unchanged and skips the clearing.
                       totcomission=totcomission+Double.parseDouble(totcomm.get(i));
                       totbal=totbal+Double.parseDouble(baltot.get(i));
                   }
                   totalbalance.setText("Total Amount : "+String.valueOf(totbal));
                   totcommisiion.setText("Total Commission : "+String.valueOf(totcomission));
                   // These are the activity's own Amount and Commission lists, so clearing them
                   // empties those columns until the next fetch.
                   baltot.clear();
                   totcomm.clear();
           }
       catch (Exception e)
        {
            e.printStackTrace();
        }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home arrow closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Clears all thirteen per-column lists and arraylist, then notifies the adapter. Because the
     * adapter's datalist is arraylist, the ListView empties at once. The null check covers calls
     * made before the first load built an adapter.
     */
    private void getrefreshAPI(){ Srno.clear();Date.clear();AadharNo.clear();BankName.clear();Amount.clear();TxnRef.clear();BankRRN.clear();Status.clear();AccNo.clear();Balance.clear();TXNMode.clear();Status1.clear();Commission.clear();arraylist.clear();if (adapter != null) adapter.notifyDataSetChanged();getReportAPI();}

    /**
     * Handles the to-date choice. DatePicker months are zero-based, hence the +1.
     */
    class mDatetoSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            todate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/"
                    + year + " ");
            // The button shows day/month/year, while the server gets month/day/year, each with a
            // trailing space. For example, monthOfYear 2 and dayOfMonth 5 display "5/3/" and send
            // "3/5/", each followed by the year.
            dateto_string = "" + (monthOfYear + 1) + "/" + dayOfMonth
                    + "/" + year + " ";
        }

    }

    /**
     * Handles the from-date choice, using the same formats as the to-date listener.
     */
    class mDateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            fromdate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/"
                    + year + " ");
            // Setting this value is what lets the search button proceed.
            datefrm_string = "" + (monthOfYear + 1) + "/" + dayOfMonth
                    + "/" + year + " ";
        }

    }


    /**
     * One history row as strings, exactly as the response gave them. txnref holds the response's
     * "txnid" and bankrrn holds its "txnref". The constructor takes bankrrn before status, and
     * setList passes the arguments in that order.
     */
    public class AepsData {
        private String srno;
        private String date;
        private String bankname;
        private String aadharno;
        private String amount;
        private String txnref;
        private String status;
        private String bankrrn;
        private String accounno;
        private String balance;
        private String txnmode;
        private String status1;
        private String commision;


        public AepsData(String srno, String date, String bankname, String aadharno, String amount, String txnref, String bankrrn, String status, String accounno, String balance,
                        String txnmode, String status1, String commision) {
            this.srno = srno;
            this.date = date;
            this.bankname = bankname;
            this.aadharno = aadharno;
            this.amount = amount;
            this.txnref = txnref;
            this.status = status;
            this.bankrrn = bankrrn;

            this.accounno = accounno;
            this.balance = balance;
            this.txnmode = txnmode;
            this.status1 = status1;
            this.commision = commision;
        }


        public String getSrno() {
            return srno;

        }

        public String getDate() {
            return date;
        }

        public String getBankname() {
            return bankname;
        }

        public String getAadharno() {
            return aadharno;
        }

        public String getAmount() {
            return amount;
        }

        /**
         * filter matches the search prefix against this value.
         */
        public String getTxnref() {
            return txnref;
        }

        public String getBankrrn() {
            return bankrrn;
        }

        public String getStatus() {
            return status;
        }

        public String getCommision() {
            return commision;
        }

        public String getAccounno() {
            return accounno;
        }

        public String getBalance() {
            return balance;
        }

        public String getTxnmode() {
            return txnmode;
        }

        public String getStatus1() {
            return status1;
        }
    }


    /**
     * Adapter for the history ListView. It reads rows from the list passed in and keeps its own
     * copy as the source that filter rebuilds from.
     */
    class ListViewAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater inflater;
        /**
         * The activity's arraylist itself, not a copy; count, rows and clicks all read it.
         */
        private List<AepsData> datalist = null;
        /**
         * Private snapshot taken at construction; filter never changes it, so clearing the search
         * text brings back every loaded row.
         */
        private ArrayList<AepsData> arraylist;

        public ListViewAdapter(Context context,
                               List<AepsData> worldpopulationlist) {
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<AepsData>();
            this.arraylist.addAll(worldpopulationlist);

        }

        /**
         * Created fresh on each getView call and not attached to the view.
         */
        public class ViewHolder {
            TextView srno, date, bankname, aadharno, amount, txnref, status, bankrrn;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows have no numeric key.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder = new ViewHolder();
            // A new row is inflated on every call; the recycled view is not reused
            view = inflater.inflate(R.layout.row_aepsreporticici, null);
            // Locate the TextViews in the row layout
            holder.srno = (TextView) view.findViewById(R.id.srno);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.bankname = (TextView) view.findViewById(R.id.bankname);
            holder.aadharno = (TextView) view.findViewById(R.id.aadhaarno);
            holder.amount = (TextView) view.findViewById(R.id.amount);
            holder.txnref = (TextView) view.findViewById(R.id.txnrefno);
            holder.status = (TextView) view.findViewById(R.id.status);
            holder.bankrrn = (TextView) view.findViewById(R.id.bankrrn);
            // Set the results into TextViews
            holder.srno.setText("Sr. No. " + datalist.get(position).getSrno());
            holder.date.setText((datalist.get(position).getDate()));
            holder.bankname.setText(datalist.get(position).getBankname());
            holder.aadharno.setText(datalist.get(position).getAadharno());
            // The amount is shown followed by the currency string resource.
            holder.amount.setText((datalist.get(position).getAmount())+" "+getString(R.string.rs));
            holder.txnref.setText((datalist.get(position).getTxnref()));
            holder.bankrrn.setText(datalist.get(position).getBankrrn());
            holder.status.setText(datalist.get(position).getStatus());
            // The listener reads datalist at click time using the captured position. After
            // filtering, that position points into the filtered rows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extras carry most of the row's fields; txnid and commission are not
                    // passed.
                    Intent intent = new Intent(RnfiAEPSHistory.this, RnfiAEPSHistoryDetails.class);
                    intent.putExtra("status", datalist.get(position).getStatus());
                    intent.putExtra("amounttxn", datalist.get(position).getAmount());
                    intent.putExtra("aadhar", datalist.get(position).getAadharno());
                    intent.putExtra("bankname", datalist.get(position).getBankname());

                    intent.putExtra("account_no", datalist.get(position).getAccounno());
                    intent.putExtra("txn_mode", datalist.get(position).getTxnmode());
                    intent.putExtra("bankrrn", datalist.get(position).getBankrrn());
                    intent.putExtra("balance", datalist.get(position).getBalance());
                    intent.putExtra("datetime", datalist.get(position).getDate());
                    intent.putExtra("status1", datalist.get(position).getStatus1());
                    startActivity(intent);

                }

            });


            return view;
        }

        // Filter the list by transaction reference prefix
        public void filter(String charText) {
            // The watcher already lowercases the text; doing it again here keeps direct callers
            // consistent.
            charText = charText.toLowerCase(Locale.getDefault());
            // This also empties the activity's arraylist, since both names refer to one list.
            datalist.clear();
            // Empty text restores every row from the snapshot and chooses the panels by the
            // snapshot's size.
            if (charText.length() == 0) {
                if(arraylist.size()==0)
                {
                    totballinear.setVisibility(View.GONE);
                    norecord.setVisibility(View.VISIBLE);

                }
                else
                {
                    totballinear.setVisibility(View.VISIBLE);
                    norecord.setVisibility(View.GONE);
                }

                datalist.addAll(arraylist);
            } else {
                for (AepsData wp : arraylist) {
                    // Case-insensitive prefix match; for example, "ab" keeps "AB1234" but not
                    // "XAB12".
                    if (wp.getTxnref().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                        datalist.add(wp);
                    }
                }

                if(datalist.size()==0)
                {
                    totballinear.setVisibility(View.GONE);
                    norecord.setVisibility(View.VISIBLE);

                }
                else
                {
                    norecord.setVisibility(View.GONE);
                    totballinear.setVisibility(View.VISIBLE);
                }
            }
            // Without this notification the ListView would keep showing the rows from before the
            // filter.
            notifyDataSetChanged();
        }

    }
}
