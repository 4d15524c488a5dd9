/*
 * Shows a filterable transaction history for the service picked by radio buttons (sent as AEPS,
 * MATM or AEPSMT), limited by a date range and a transaction-type spinner. Every filter change or
 * search goes through getrefreshAPI, which empties the thirteen parallel per-field lists and the
 * row list and then calls getReportAPI. getReportAPI sends the token, dates, type code and service
 * code on a background thread and parses the "icici_tranlist" array. On the UI thread, setList
 * turns the parsed fields into AepsData rows for a ListViewAdapter, and calculatetot shows the
 * amount and commission totals. The search box narrows the rows by transaction reference prefix, a
 * tapped row opens ICICIAEPSHistory_Details, and leaving the screen returns RESULT_OK with an
 * empty "value" extra.
 */
package com.studio.eKYC.AePSLibrary;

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

import com.studio.eKYC.LibraryUtility.GetResponce;
import com.studio.eKYC.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ICICIAEPSHistory_AepSLibrary extends AppCompatActivity {
RadioGroup rgTransactionType;
    private Context ctx = this;
    ListViewAdapter adapter;
    ListView list;
    TextView totalbalance, totcommisiion, editsearch;
    Button fromdate, todate, search;
    SharedPreferences settings;
    /**
     * Rows currently shown. setList passes this same list object to ListViewAdapter as its live
     * datalist, so clearing it here also empties what the adapter displays.
     */
    ArrayList<AepsData> arraylist = new ArrayList<AepsData>();
    private Dialog dialog;
    /**
     * Both stay empty until a date is picked, and then hold month/day/year with a trailing space.
     * Only the from-date is checked before a search.
     */
    String datefrm_string = "", dateto_string = "";
    LinearLayout searchlayout;
    LinearLayout totballinear;
    RelativeLayout norecord;
    Spinner transtypespinner;
    RadioButton aeps_service,matm_service,aadharpay;
    /**
     * Parallel per-field lists: index i in each list belongs to the same server record. The
     * background thread in getReportAPI fills them, and setList reads them on the UI thread.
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
     * Labels for the spinner. This list object is the spinner adapter's data, so clearing and
     * re-adding entries changes the options the user sees.
     */
    ArrayList<String> TransactionType = new ArrayList<String>();
/**
 * trantypestring holds the type code sent to the server (CWSuccess, BESuccess or Failed), not the
 * spinner label. servicetype is the service code and starts as AEPS to match the default radio
 * button.
 */
String trantypestring="",servicetype="AEPS";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aepshistory_aepslibrary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        list = (ListView) findViewById(R.id.list_search);
        // Multiple choice mode on the history list.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // One blocking progress dialog that cannot be cancelled, reused for every request.
        // getReportAPI shows it, and setList or the end of the worker thread dismisses it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog_Library);
        dialog.setContentView(R.layout.customlibraryspinner);
        dialog.setCancelable(false);

        norecord = (RelativeLayout) findViewById(R.id.norecord);
        fromdate = (Button) findViewById(R.id.date_from);
        todate = (Button) findViewById(R.id.date_to);
        search = (Button) findViewById(R.id.search);
        searchlayout = (LinearLayout) findViewById(R.id.lll);
        editsearch = (TextView) findViewById(R.id.serch_et);

        totballinear = (LinearLayout) findViewById(R.id.totballinear);
        totalbalance = (TextView) findViewById(R.id.totalbalance);
        totcommisiion = (TextView) findViewById(R.id.totcommisiion);


        rgTransactionType = (RadioGroup) findViewById(R.id.rg_trans_type);
        matm_service = (RadioButton) findViewById(R.id.microatm_service);
        aeps_service = (RadioButton) findViewById(R.id.aeps_service);
        aadharpay=(RadioButton)findViewById(R.id.aadharpay);
        // Each edit lowercases the text and filters the current adapter. adapter stays null until
        // the first load reaches setList, so an early keystroke throws; the catch below prints and
        // ignores that and any other failure.
        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                try {
                    String text = editsearch.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }catch(Exception e1){
                    e1.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });
        fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                // Opens on today's date. The max date below is today (adding 0 days leaves the
                // calendar unchanged), so no future from-date can be picked.
                DatePickerDialog datapickerdialog = new DatePickerDialog(ICICIAEPSHistory_AepSLibrary.this,
                        new mDateSetListener(), mYear, mMonth, mDay);

                c.add(Calendar.DATE, 0);
                datapickerdialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                datapickerdialog.show();
            }
        });
        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                // Unlike the from-date picker, this one sets no max date.
                new DatePickerDialog(ICICIAEPSHistory_AepSLibrary.this, new mDatetoSetListener(),
                        mYear, mMonth, mDay).show();
            }
        });

        // The change listener is attached afterwards, so this default check fires no callback and
        // starts no fetch by itself.
        aeps_service.setChecked(true);
        TransactionType.add("Cash Withdraw Success");
        TransactionType.add("Balance Enquiry Success");
        TransactionType.add("Failed Transaction");
        // Each service switch sets servicetype, rebuilds the type labels and refetches. The
        // AADHAAR-pay branch drops the balance enquiry label and uses transtypespinner, which is
        // assigned later in onCreate; that is before any user can tap a radio button.
        rgTransactionType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                if(checkedId==R.id.microatm_service)
                {

                    servicetype="MATM";
                    TransactionType.clear();
                    TransactionType.add("Cash Withdraw Success");
                    TransactionType.add("Balance Enquiry Success");
                    TransactionType.add("Failed Transaction");
                    getrefreshAPI();
                }
                else if(checkedId==R.id.aeps_service)
                {
                    servicetype="AEPS";
                    TransactionType.clear();
                    TransactionType.add("Cash Withdraw Success");
                    TransactionType.add("Balance Enquiry Success");
                    TransactionType.add("Failed Transaction");
                    getrefreshAPI();
                }
                else if(checkedId==R.id.aadharpay)
                {
                    servicetype="AEPSMT";
                    TransactionType.clear();
                    TransactionType.add("Cash Withdraw Success");
                    TransactionType.add("Failed Transaction");
                    ((ArrayAdapter<?>) transtypespinner.getAdapter()).notifyDataSetChanged();
                    // The balance enquiry code has no label under AEPSMT, so a previous BESuccess
                    // selection is turned into Failed before refetching.
                    if (trantypestring.equals("BESuccess")) {
                        trantypestring = "Failed";
                    }
                    getrefreshAPI();
                }

            }
        });
        transtypespinner = (Spinner) findViewById(R.id.transtypespinner);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        final ArrayAdapter<String> adapterstype = new ArrayAdapter<String>(this,
                android.R.layout.preference_category, TransactionType);
        transtypespinner.setAdapter(adapterstype);
        // Maps the selected label to the code the server expects and refetches. "Cash Withdraw
        // Success" gives CWSuccess, "Balance Enquiry Success" gives BESuccess, and any other label
        // gives Failed. A Spinner also reports its first selection after layout, so a fetch runs
        // without user input.
        transtypespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                trantypestring = transtypespinner.getSelectedItem().toString();
                if (trantypestring.compareToIgnoreCase("Cash Withdraw Success") == 0) {

                    trantypestring="CWSuccess";
                    getrefreshAPI();

                } else if (trantypestring.compareToIgnoreCase("Balance Enquiry Success") == 0) {

                    trantypestring="BESuccess";
                    getrefreshAPI();

                }else{
                    trantypestring="Failed";
                    getrefreshAPI();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A search needs a from-date. The to-date may still be empty and is sent as it is.
                if (datefrm_string.compareTo("") != 0) {


                    // Clears only part of the lists. getrefreshAPI below clears all thirteen lists
                    // and the rows anyway.
                    arraylist.clear();
                    Srno.clear();
                    Date.clear();
                    BankName.clear();
                    AadharNo.clear();
                    Amount.clear();
                    TxnRef.clear();
                    BankRRN.clear();
                    Status.clear();
                    getrefreshAPI();

                } else {
                    Toast.makeText(ICICIAEPSHistory_AepSLibrary.this, "Please Select Date", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Sends one report request and loads the result. The value at index i of Data1 goes with the
     * key at the same index of key1, so the two lists must stay in the same order and length. The
     * network call and parsing run on a new thread, and every view change is posted back to the UI
     * thread.
     */
    private void getReportAPI() {

        dialog.show();

        final ArrayList<String> key1 = new ArrayList<String>();
        final ArrayList<String> Data1 = new ArrayList<String>();
        Data1.add(getString(R.string.domain_second_library));
        Data1.add("icici_tranlist");
        Data1.add(getIntent().getStringExtra("token"));
        Data1.add(datefrm_string);
        Data1.add(dateto_string);
        Data1.add(trantypestring);
        Data1.add(servicetype);

        key1.add("url");
        key1.add("action");
        key1.add("Token");
        key1.add("dtfrom");
        key1.add("dtto");
        key1.add("transactiontype");
        key1.add("servicetype");

        // The worker thread waits on get() for the response, which is why InterruptedException and
        // ExecutionException are caught below.
        new Thread() {
            public void run() {

                GetResponce callgetResponce = new GetResponce(ctx, key1,
                        Data1);

                Object response;


                try {
                    response = callgetResponce.execute().get().toString();
                    JSONObject json = new JSONObject(response.toString());
                    // Only the first element decides the outcome. If it has "srno" the array holds
                    // records; if not, it holds a "ResponseStatus" message. An empty array makes
                    // getJSONObject(0) throw JSONException, and that closes the screen.
                    JSONArray jsonArray = json.getJSONArray("icici_tranlist");
                    JSONObject jsonArrayZero = jsonArray.getJSONObject(0);
                    if (jsonArrayZero.has("srno")) {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            // Fields read with getString must be present, or JSONException ends
                            // the screen. Fields read with optString become an empty string when
                            // missing. The server's "txnid" is stored as TxnRef and its "txnref"
                            // as BankRRN.
                            Srno.add(jsonObj.getString("srno"));
                            Date.add(jsonObj.getString("date"));
                            AadharNo.add(jsonObj.getString("aadharno"));
                            BankName.add(jsonObj.getString("bankname"));
                            Amount.add(jsonObj.getString("amount"));
                            TxnRef.add(jsonObj.getString("txnid"));
                            BankRRN.add(jsonObj.optString("txnref"));
                            Status.add(jsonObj.getString("status"));
                            AccNo.add(jsonObj.optString("account_no"));
                            Balance.add(jsonObj.optString("balance"));
                            TXNMode.add(jsonObj.optString("txn_mode"));
                            Status1.add(jsonObj.optString("status1"));
                            Commission.add(jsonObj.optString("commission"));
                        }

                        // setList and calculatetot each post a Runnable to the UI thread, and
                        // these run in the order they were posted. setList therefore builds rows
                        // from Amount and Commission before calculatetot clears those two lists.
                        setList();
                        calculatetot(Amount, Commission);

                    } else {

                        dialog.dismiss();
                        // A "Your account not active" status is treated as a login on another
                        // device: the message is shown and the screen closes with the same empty
                        // "value" result as the back button.
                        if (jsonArrayZero.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            Intent i = getIntent();
                            i.putExtra("value", "");
                            setResult(RESULT_OK, i);
                            finish();
                        } else {
                            // Both branches clear every list and the rows. Only the exact text "No
                            // Record Found" shows the no-record view; any other message hides it
                            // and keeps the totals bar visible.
                            if (jsonArrayZero.getString("ResponseStatus").equals("No Record Found")) {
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
                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent i = getIntent();
                    i.putExtra("value", "");
                    setResult(RESULT_OK, i);
                    finish();
                }
                // Also reached after the record branch, where setList dismisses the dialog as
                // well; dismissing it twice is harmless.
                dialog.dismiss();
            }
        }.start();

    }

    /**
     * Messages containing "Toast" are shown to the user from the first space onward, so the marker
     * word is removed and a leading space stays. For example, "Toast ExecutionException" displays
     * " ExecutionException". Any other text only goes to the debug log under tag "result".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {


                if (toast.contains("Toast")) {
                    Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_LONG).show();
                } else {
                    Log.d("result", toast);
                }

            }
        });
    }

    /**
     * Runs on the UI thread. It appends one AepsData per index of the parallel lists, switches
     * between the no-record view and the totals bar, and binds a new adapter. A new adapter is
     * needed because the filter copy inside the adapter is taken only in its constructor.
     */
    public void setList() {

        runOnUiThread(new Runnable() {
            public void run() {

                for (int i = 0; i < Srno.size(); i++) {
                    // The constructor takes bankrrn before status, so the arguments are in that
                    // order, unlike the order of the field lists.
                    AepsData objectData = new AepsData(Srno.get(i),
                            Date.get(i), BankName.get(i), AadharNo.get(i),
                            Amount.get(i), TxnRef.get(i), BankRRN.get(i),
                            Status.get(i), AccNo.get(i), Balance.get(i), TXNMode.get(i), Status1.get(i), Commission.get(i));

                    arraylist.add(objectData);
                }

                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                    totballinear.setVisibility(View.GONE);
                } else {
                    norecord.setVisibility(View.GONE);
                    totballinear.setVisibility(View.VISIBLE);
                }

                // Pass the results to the list adapter
                adapter = new ListViewAdapter(ctx, arraylist);

                // Binds the Adapter to the ListView
                list.setAdapter(adapter);

                dialog.dismiss();
            }
        });

    }

    /**
     * Adapter over the live row list. datalist is the list passed in, which is the activity's
     * arraylist, and the class's own arraylist is a copy taken at construction. filter always
     * rebuilds datalist from that copy, so narrowing the text and then widening it again brings
     * back rows that were filtered out.
     */
    class ListViewAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater inflater;
        private List<AepsData> datalist = null;
        private ArrayList<AepsData> arraylist;

        public ListViewAdapter(Context context, List<AepsData> worldpopulationlist) {
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<AepsData>();
            this.arraylist.addAll(worldpopulationlist);
        }

        public class ViewHolder {
            TextView srno,date,bankname,aadharno,amount,txnref,status,bankrrn;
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
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Each call inflates a new row and binds it. The recycled view passed in is not
            // reused.
            final ViewHolder holder = new ViewHolder();

            view = inflater.inflate(R.layout.row_aepsreport, null);

            holder.srno = (TextView) view.findViewById(R.id.srno);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.bankname = (TextView) view.findViewById(R.id.bankname);
            holder.aadharno = (TextView) view.findViewById(R.id.aadhaarno);
            holder.amount = (TextView) view.findViewById(R.id.amount);
            holder.txnref = (TextView) view.findViewById(R.id.txnrefno);
            holder.status = (TextView) view.findViewById(R.id.status);
            holder.bankrrn = (TextView) view.findViewById(R.id.bankrrn);

            holder.srno.setText("Sr. No. " + datalist.get(position).getSrno());
            holder.date.setText(datalist.get(position).getDate());
            holder.bankname.setText(datalist.get(position).getBankname());
            holder.aadharno.setText(datalist.get(position).getAadharno());
            // The amount is shown with the currency string resource appended after a space.
            holder.amount.setText(datalist.get(position).getAmount() + " " + getString(R.string.rs));
            holder.txnref.setText(datalist.get(position).getTxnref());
            holder.bankrrn.setText(datalist.get(position).getBankrrn());
            holder.status.setText(datalist.get(position).getStatus());


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Open the details screen for the selected transaction
                    Intent intent = new Intent(ICICIAEPSHistory_AepSLibrary.this, ICICIAEPSHistory_Details.class);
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

        // Filters the list by transaction reference prefix
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            datalist.clear();
            if (charText.length() == 0) {
                if (arraylist.size() == 0) {
                    totballinear.setVisibility(View.GONE);
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    totballinear.setVisibility(View.VISIBLE);
                    norecord.setVisibility(View.GONE);
                }
                datalist.addAll(arraylist);
            } else {
                for (AepsData wp : arraylist) {
                    if (wp.getTxnref().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                        datalist.add(wp);
                    }
                }
                if (datalist.size() == 0) {
                    totballinear.setVisibility(View.GONE);
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                    totballinear.setVisibility(View.VISIBLE);
                }

            }
            notifyDataSetChanged();


        }

    }

    /**
     * One server record. Every value stays the raw string from the JSON, including amounts, and
     * missing optional fields are empty strings.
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

        public AepsData(String srno, String date, String bankname, String aadharno,
                        String amount, String txnref, String bankrrn, String status, String accounno, String balance, String txnmode, String status1, String commison) {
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
            this.commision = commison;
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
     * Sums both lists as doubles on the UI thread. For example, amounts "100" and "250.5" show
     * "Total Amount : 350.5". An empty or non-numeric entry, such as a missing commission read as
     * "", throws NumberFormatException; that is caught, so the totals text and both lists are left
     * as they were.
     */
    private void calculatetot(final ArrayList<String> baltot, final ArrayList<String> totcomm) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Double totamt = Double.valueOf(0), totcommm = Double.valueOf(0);
                    for (int i = 0; i < baltot.size(); i++) {
                        totcommm = totcommm + Double.parseDouble(totcomm.get(i));
                        totamt = totamt + Double.parseDouble(baltot.get(i));
                    }
                    totalbalance.setText("Total Amount : " + totamt);
                    totcommisiion.setText("Total Commission : " + totcommm);
                    // These are the activity's Amount and Commission lists, so clearing them here
                    // empties two of the parallel lists. setList has already read them by the time
                    // this runs.
                    baltot.clear();
                    totcomm.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Shown as day/month/year, sent to the server as month/day/year
    class mDateSetListener implements DatePickerDialog.OnDateSetListener {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker months start at 0, hence the +1. With dayOfMonth 5 and monthOfYear 2, the
            // button shows "5/3/..." and datefrm_string becomes "3/5/...".
            fromdate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year
                    + " ");
            datefrm_string = "" + (monthOfYear + 1) + "/" + dayOfMonth + "/"
                    + year + " ";
        }
    }

    /**
     * Same formatting as the from-date listener, written to dateto_string and the to-date button.
     */
    class mDatetoSetListener implements DatePickerDialog.OnDateSetListener {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            todate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year + " ");
            dateto_string = "" + (monthOfYear + 1) + "/" + dayOfMonth + "/" + year + " ";
        }
    }

    /**
     * The toolbar Up arrow returns the same RESULT_OK with an empty "value" extra as the back
     * button and the error paths.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent i = getIntent();
            i.putExtra("value", "");
            setResult(RESULT_OK, i);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Entry point for every refetch. It empties all parallel lists and the shared row list, and
     * notifies the adapter so that stale rows disappear before the request. It then hands off to
     * getReportAPI, which adds new results to the now empty lists.
     */
    private void getrefreshAPI() {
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
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        getReportAPI();

    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed so that the caller receives it when the
        // activity finishes.
        Intent i = getIntent();
        i.putExtra("value", "");
        setResult(RESULT_OK, i);
        super.onBackPressed();
        finish();
    }
}
