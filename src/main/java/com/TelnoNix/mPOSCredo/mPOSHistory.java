/*
 * Shows mPOS transaction history for a chosen date range and status filter, fetched from a server
 * and listed with a live search box. Spinner changes and the search button both call
 * getrefreshAPI, which empties the thirteen parallel field lists and arraylist before getReportAPI
 * sends the request on a worker thread. The worker fills those lists from the JSON reply and calls
 * setList, which runs on the UI thread, zips the lists into CredoData rows and installs a fresh
 * ListViewAdapter. The adapter narrows rows by transaction ID prefix as the search text changes,
 * and opens mPOSHistoryReceipt with a tapped row's fields.
 */
package com.TelnoNix.mPOSCredo;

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

public class mPOSHistory extends AppCompatActivity {

    /**
     * Non-cancelable progress dialog, shown just before each request starts and dismissed by the
     * reply handling and its caught failures.
     */
    private Dialog dialog;
    LinearLayout searchlayout;
    RelativeLayout norecord;
    ListView list;
    ListViewAdapter adapter;
    TextView editsearch;
    SharedPreferences settings;
    private Context ctx = this;

    Spinner transtypespinner;
    Button search,fromdate,todate;
    /**
     * datefrm_string and dateto_string go to the server in month/day/year order, while currentdate
     * and the button labels use day/month/year.
     */
    String datefrm_string = "", dateto_string = "",currentdate;
    /**
     * Rows built by setList; the adapter receives this same list object, so its filter rewrites
     * what this list holds.
     */
    ArrayList<CredoData> arraylist = new ArrayList<CredoData>();
    /**
     * Thirteen parallel lists: index i across all of them describes one transaction, and setList
     * reads each one at every index of Srno, so they must stay the same length.
     */
    ArrayList<String> Srno = new ArrayList<String>();
    ArrayList<String> TxnId = new ArrayList<String>();
    ArrayList<String> AgentCode = new ArrayList<String>();
    ArrayList<String> ServiceType = new ArrayList<String>();
    ArrayList<String> Amount = new ArrayList<String>();
    ArrayList<String>AvailableBalance = new ArrayList<String>();
    ArrayList<String> AccountNo = new ArrayList<String>();
    ArrayList<String> CardNumber = new ArrayList<String>();
    ArrayList<String> RRN = new ArrayList<String>();
    ArrayList<String> Status = new ArrayList<>();
    ArrayList<String> TxnDate = new ArrayList<>();
    ArrayList<String> BankName = new ArrayList<>();
    ArrayList<String> Surcharge = new ArrayList<>();
    /**
     * Labels shown in the spinner; onItemSelected maps each one to the code kept in
     * trantypestring.
     */
    ArrayList<String> TransactionType = new ArrayList<>();
    /**
     * Holds "All", "Success" or "Failed" and is sent as the transactiontype request parameter.
     */
    String trantypestring = "All";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mposhistory);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("mPOS History");

        // Calendar.MONTH counts from 0, hence the +1 below, so month index 0 becomes 1 in the
        // strings.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(java.util.Calendar.YEAR);
        int mnth = cal.get(java.util.Calendar.MONTH);
        mnth = mnth + 1;
        int day = cal.get(java.util.Calendar.DAY_OF_MONTH);

        // Both request dates start as today, so a fetch made before any picker is used covers a
        // single day.
        datefrm_string = "" + mnth + "/" + day + "/" + year;
        dateto_string = "" + mnth + "/" + day + "/" + year;
        currentdate = day + "/" + mnth + "/" + year;

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        norecord = (RelativeLayout) findViewById(R.id.norecord);
        fromdate = (Button) findViewById(R.id.date_from);
        todate = (Button) findViewById(R.id.date_to);
        search = (Button) findViewById(R.id.search);
        searchlayout = (LinearLayout)findViewById(R.id.lll);
        editsearch = (TextView) findViewById(R.id.serch_et);
        fromdate.setText(currentdate);
        todate.setText(currentdate);

        TransactionType.add("All Transaction");
        TransactionType.add("Success Transaction");
        TransactionType.add("Failed Transaction");

        list = (ListView) findViewById(R.id.list_search);
        transtypespinner=(Spinner)findViewById(R.id.transtypespinner);

        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        ArrayAdapter<String> spinnerTransType = new ArrayAdapter<String>(this,android.R.layout.preference_category, TransactionType);
        transtypespinner.setAdapter(spinnerTransType);
        // Each selection sets the status code and reloads straight away, so changing the filter
        // needs no search button press.
        transtypespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                trantypestring = transtypespinner.getSelectedItem().toString();
                if(trantypestring.compareToIgnoreCase("All Transaction")==0){
                    trantypestring = "All";
                    getrefreshAPI();
                }else if(trantypestring.compareToIgnoreCase("Success Transaction")==0){
                    trantypestring = "Success";
                    getrefreshAPI();
                }else{
                    trantypestring = "Failed";
                    getrefreshAPI();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Re-filters the shown rows on every edit of the search text.
        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

                // adapter stays null until the first setList, so typing before a load completes
                // throws here and the exception is only printed.
                try {
                    String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });

        fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cl = Calendar.getInstance();
                int year = cl.get(Calendar.YEAR);
                int month = cl.get(Calendar.MONTH);
                int date = cl.get(Calendar.DATE);
                System.out.println("the selected " + date);
                DatePickerDialog dialog = new DatePickerDialog(mPOSHistory.this, new mDateSetListener(), year, month, date);
                cl.add(Calendar.DATE, 0);
                // Caps the start-date picker at the current moment, so a future start day cannot
                // be picked.
                dialog.getDatePicker().setMaxDate(cl.getTimeInMillis());

                dialog.show();
            }
        });

        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cl = Calendar.getInstance();
                int year = cl.get(Calendar.YEAR);
                int month = cl.get(Calendar.MONTH);
                int date = cl.get(Calendar.DATE);
                System.out.println("the selected " + date);
                // Unlike the start picker, this one sets no maximum date.
                DatePickerDialog dialog = new DatePickerDialog(mPOSHistory.this, new mDatetoSetListener(), year, month, date);

                dialog.show();
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same clear-and-fetch path as a spinner change, using the current date
                // and filter fields.
                if (datefrm_string.compareTo("") != 0) {
                    getrefreshAPI();
                } else {
                    Toast.makeText(mPOSHistory.this, "Please Select Date", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Stores the picked start date twice in different orders; for monthOfYear 2 and dayOfMonth 5
     * the button shows "5/3/" plus the year and the request gets "3/5/" plus the year, each ending
     * in a space.
     */
    class mDateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int myyear,
                              int monthOfYear, int dayOfMonth) {
            fromdate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + myyear + " ");
            datefrm_string = "" + (monthOfYear + 1) + "/" + dayOfMonth + "/" + myyear + " ";
            System.out.println(fromdate.getText().toString());
        }
    }

    /**
     * Same as mDateSetListener but for the end date, writing todate and dateto_string.
     */
    class mDatetoSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int myyear,
                              int monthOfYear, int dayOfMonth) {
            todate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + myyear + " ");
            dateto_string = "" + (monthOfYear + 1) + "/" + dayOfMonth + "/" + myyear + " ";
            System.out.println(todate.getText().toString());
        }
    }

    /**
     * Posts to the UI thread because getReportAPI calls this from its worker thread and views may
     * only be touched on the UI thread.
     */
    public void setList(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds one CredoData per index; arraylist was emptied by getrefreshAPI, so these
                // rows replace the previous result.
                for (int i = 0; i < Srno.size(); i++) {
                    CredoData credoData = new CredoData(Srno.get(i),TxnId.get(i),AgentCode.get(i),
                            ServiceType.get(i),Amount.get(i),AvailableBalance.get(i),
                            AccountNo.get(i),CardNumber.get(i),
                            RRN.get(i),Status.get(i),TxnDate.get(i),BankName.get(i),Surcharge.get(i));
                    arraylist.add(credoData);
                }
                // An empty reply list shows the no-record panel; otherwise it is hidden.
                if(arraylist.size()==0){
                    norecord.setVisibility(View.VISIBLE);
                }else {
                    norecord.setVisibility(View.GONE);
                }
                // A new adapter is made on every load, and its constructor snapshots arraylist as
                // the unfiltered base for later searches.
                adapter = new ListViewAdapter(ctx, arraylist);
                list.setAdapter(adapter);
                dialog.dismiss();
            }
        });
    }

    /**
     * Messages containing "Toast" are shown to the user, and all other text, including raw server
     * replies without that word, only goes to the debug log.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if(toast.contains("Toast")){
                    // Keeps the text from the first space on, so "Toast ExecutionException"
                    // displays " ExecutionException" with its leading space.
                    String afterspaces = toast.substring(toast.indexOf(" "));
                    Toast.makeText(ctx, afterspaces, Toast.LENGTH_LONG).show();
                }else {
                    Log.d("result", toast);
                }
            }
        });
    }
    
    private void getReportAPI(){
        // Device, member and login identifiers come from the login shared preferences, defaulting
        // to empty strings when absent.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String url = ctx.getString(R.string.kyc_domain_name);
        String OperationName = "credotran";
        String devip=settings.getString("devip","").toString();
        String devid =settings.getString("devid","").toString();
        String mcode = settings.getString("mcode","").toString();
        String datefrom =  datefrm_string;
        String dateto = dateto_string;
        String memberid = settings.getString("memberid","");
        String transactiontype = trantypestring;
        // param and value are parallel: the name at index i labels the value at index i, so both
        // lists must be extended in the same order.
        final ArrayList<String> param = new ArrayList<>();
        final ArrayList<String> value = new ArrayList<>();
        value.add(url);
        value.add(OperationName);
        value.add(mcode);
        value.add(devid);
        value.add(devip);
        value.add(datefrom);
        value.add(dateto);
        value.add(memberid);
        value.add(transactiontype);
        param.add("url");
        param.add("OPERATIONNAME");
        param.add("mcode");
        param.add("deviceid");
        param.add("loginip");
        param.add("datefrom");
        param.add("dateto");
        param.add("memberid");
        param.add("transactiontype");
        System.out.println("Key="+ param + "Data="+ value);
        // Shown on the calling thread before the worker starts, so the dialog is visible while the
        // request runs.
        dialog.show();
        Thread thread = new Thread()
        {
            @Override
            public void run() {
                GetResponce api = new GetResponce(ctx, param, value);
                String result = null;
                try {
                    // get() blocks this worker thread until the response is ready; interruption
                    // and execution failures surface as the exceptions caught below.
                    result = api.execute().get().toString();
                    // The raw reply goes through showToast, which normally only logs it.
                    showToast(result);
                    JSONObject jsonobject = new JSONObject(result);
                    // Rows sit in an array keyed by the operation name "credotran"; an empty array
                    // makes getJSONObject(0) throw JSONException, which the catch below handles.
                    JSONArray jsonarray = jsonobject.getJSONArray(OperationName);
                    JSONObject jsonobjectTx = jsonarray.getJSONObject(0);
                    // A ResponseStatus key on the first element marks a status reply instead of
                    // transaction rows.
                    if (!jsonobjectTx.has("ResponseStatus")) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                            // optString yields an empty string for a missing key, while getString
                            // throws JSONException for transaction_id, MemberInfo, amount,
                            // transaction_type and network.
                            Srno.add(jsonobject1.optString("Sno"));
                            TxnId.add(jsonobject1.getString("transaction_id"));
                            AgentCode.add(jsonobject1.getString("MemberInfo"));
                            Amount.add(jsonobject1.getString("amount"));
                            ServiceType.add(jsonobject1.getString("transaction_type"));
                            // Field names differ from content here: AvailableBalance holds
                            // card_usage_type, AccountNo holds payment_method, and BankName below
                            // holds network.
                            AvailableBalance.add(jsonobject1.optString("card_usage_type"));
                            AccountNo.add(jsonobject1.optString("payment_method"));
                            BankName.add(jsonobject1.getString("network"));
                            CardNumber.add(jsonobject1.optString("card_number"));
                            RRN.add(jsonobject1.optString("rrn"));
                            Status.add(jsonobject1.optString("status"));
                            TxnDate.add(jsonobject1.optString("adddate"));
                            Surcharge.add(jsonobject1.optString("surcharge"));
                        }
                        dialog.dismiss();
                        // Lists are complete at this point, so setList can zip them on the UI
                        // thread.
                        setList();
                    }else{
                        dialog.dismiss();
                        // An inactive-account status shows a toast and opens the Login screen.
                        if(jsonobjectTx.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx,Login.class));
                        }else if(jsonobjectTx.getString("ResponseStatus").equals("No Record Found")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clears on the UI thread together with the panel change,
                                    // leaving the lists and arraylist empty.
                                    Srno.clear();TxnId.clear();AgentCode.clear();Amount.clear();ServiceType.clear();
                                    AvailableBalance.clear();AccountNo.clear();CardNumber.clear();RRN.clear();Status.clear();BankName.clear();
                                    TxnDate.clear();Surcharge.clear();
                                    arraylist.clear();
                                    norecord.setVisibility(View.VISIBLE);
                                }
                            });

                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Srno.clear();TxnId.clear();AgentCode.clear();Amount.clear();ServiceType.clear();
                                    AvailableBalance.clear();AccountNo.clear();CardNumber.clear();BankName.clear();RRN.clear();Status.clear();
                                    TxnDate.clear();Surcharge.clear();
                                    arraylist.clear();
                                    // Unknown statuses clear the data but hide the no-record
                                    // panel.
                                    norecord.setVisibility(View.GONE);
                                }
                            });

                        }
                    }
                } catch (InterruptedException e) {
                    // Interruption and execution failures are reported with the "Toast " prefix so
                    // showToast displays them; JSON errors below are only printed.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                }   catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }

            }
        };
        thread.start();
    }

    /**
     * Clearing must happen before getReportAPI, because the worker appends to these lists and
     * setList appends to arraylist.
     */
    private void getrefreshAPI(){
        Srno.clear();
        TxnId.clear();
        AgentCode.clear();
        Amount.clear();
        ServiceType.clear();
        AvailableBalance.clear();
        AccountNo.clear();CardNumber.clear();
        RRN.clear();Status.clear();TxnDate.clear();BankName.clear();
        Surcharge.clear();
        arraylist.clear();
        // The adapter shows arraylist itself, so this makes the old rows vanish while the new
        // request runs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getReportAPI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow closes this screen.
        if (id == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Read-only record for one history row, filled once through the constructor and read by the
     * adapter and receipt intent.
     */
    public class CredoData{
        private String srno,TxnID,AgentCode,ServiceType,Amount,AvailableBalance,
                CardNumber,TxnDate,AccountNo,RRN,Status,bankname,surcharge;

        /**
         * Parameter order puts accountNo before cardNumber, matching the order setList passes
         * AccountNo and CardNumber.
         */
        public CredoData(String srno, String txnID, String agentCode, String serviceType, String amount, String availableBalance, String accountNo, String cardNumber, String RRN,String status,String txndate,String bankname1,String surcharge1) {
            this.srno = srno;
            TxnID = txnID;
            AgentCode = agentCode;
            ServiceType = serviceType;
            Amount = amount;
            AvailableBalance = availableBalance;
            CardNumber = cardNumber;
            AccountNo = accountNo;
            this.RRN = RRN;
            Status = status;
            TxnDate = txndate;
            bankname = bankname1;
            surcharge = surcharge1;
        }

        public String getSrno() {
            return srno;
        }

        public String getTxnID() {
            return TxnID;
        }

        public String getAgentCode() {
            return AgentCode;
        }

        public String getServiceType() {
            return ServiceType;
        }

        public String getAmount() {
            return Amount;
        }

        public String getAvailableBalance() {
            return AvailableBalance;
        }

        public String getAccountNo() {
            return AccountNo;
        }

        public String getCardNumber() {
            return CardNumber;
        }

        public String getTxnDate() {
            return TxnDate;
        }

        public String getRRN() {
            return RRN;
        }

        public String getStatus() {
            return Status;
        }

        public String getBankname() {
            return bankname;
        }

        public String getSurcharge() {
            return surcharge;
        }
    }

    /**
     * Row adapter that also does the search filtering, switching which CredoData rows are visible
     * and toggling the activity's no-record panel.
     */
    class ListViewAdapter extends BaseAdapter {


        LayoutInflater inflater;
        Context mContext;
        /**
         * The visible rows; this is the activity's arraylist object, so filter changes it in
         * place.
         */
        private List<CredoData> datalist = null;
        /**
         * Private copy of every row at construction, used as the unfiltered base for each filter
         * call.
         */
        private ArrayList<CredoData> arraylist;

        public ListViewAdapter(Context context, List<CredoData> datalist1) {
            mContext = context;
            this.datalist = datalist1;
            this.inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<CredoData>();
            this.arraylist.addAll(datalist1);
        }

        public class ViewHolder {
            TextView srno,transtype,cardno,date,txnamount;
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
            // A fresh row view is inflated on every call, so the recycled view passed in is not
            // reused.
            final ViewHolder holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_credompos, null);

            holder.srno = (TextView) view.findViewById(R.id.srno);
            holder.transtype = (TextView) view.findViewById(R.id.transtype);
            holder.cardno = (TextView) view.findViewById(R.id.cardno);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.txnamount = (TextView)view.findViewById(R.id.txnamount);

            holder.srno.setText("S.No.: # "+datalist.get(position).getSrno());

                String servicetype = datalist.get(position).getServiceType();
                // Status is compared ignoring case: Success rows get the green drawable, Failed
                // rows the red one, and other values the default rounded one.
                if(datalist.get(position).getStatus().compareToIgnoreCase("Success")==0){
                    holder.transtype.setBackgroundResource(R.drawable.row_greensuccess);
                }else if(datalist.get(position).getStatus().compareToIgnoreCase("Failed")==0){
                    holder.transtype.setBackgroundResource(R.drawable.row_redfailed);
                }else {
                    holder.transtype.setBackgroundResource(R.drawable.sec_raoundrect);
                }

                holder.transtype.setText(datalist.get(position).getServiceType());
                holder.cardno.setText(datalist.get(position).getCardNumber());
                holder.date.setText(datalist.get(position).getTxnDate());
                // Amount text is followed by a space and the rs string resource.
                holder.txnamount.setText(datalist.get(position).getAmount()+" "+getString(R.string.rs));

            // The final position is captured so the click reads the row that was bound, from
            // datalist as it stands at click time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent showdstls = new Intent(mPOSHistory.this,mPOSHistoryReceipt.class);
                    showdstls.putExtra("transtype", datalist.get(position).getServiceType());
                    showdstls.putExtra("transdate", datalist.get(position).getTxnDate());
                    showdstls.putExtra("transstatus", datalist.get(position).getStatus());
                    showdstls.putExtra("transid", datalist.get(position).getTxnID());
                    showdstls.putExtra("cardno",datalist.get(position).getCardNumber());
                    showdstls.putExtra("amount",datalist.get(position).getAmount());
                    // Receipt extras keep the field mapping: paymenttype comes from AccountNo,
                    // cardnetwork from bankname, and cardtype from AvailableBalance.
                    showdstls.putExtra("paymenttype",datalist.get(position).getAccountNo());
                    showdstls.putExtra("rrnno",datalist.get(position).getRRN());
                    showdstls.putExtra("memberinfo",datalist.get(position).getAgentCode());
                    showdstls.putExtra("cardnetwork",datalist.get(position).getBankname());
                    showdstls.putExtra("cardtype",datalist.get(position).getAvailableBalance());
                    showdstls.putExtra("surcharge",datalist.get(position).getSurcharge());
                    startActivity(showdstls);
                }
            });

            return view;
        }

        /**
         * Rebuilds the visible list from the snapshot, matching transaction IDs by
         * case-insensitive prefix.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            datalist.clear();

            // Empty text restores every snapshot row, and the panel reflects whether the snapshot
            // itself is empty.
            if (charText.length() == 0) {
                if(arraylist.size()==0){
                    norecord.setVisibility(View.VISIBLE);
                }else {
                    norecord.setVisibility(View.GONE);
                }
                datalist.addAll(arraylist);
            } else {
                // Prefix match only: text "tx" keeps an ID "TX901" but drops "ATX1".
                for (CredoData wp : arraylist) {
                    if (wp.getTxnID().toLowerCase(Locale.getDefault())
                            .startsWith(charText)) {
                        datalist.add(wp);
                    }
                }
                if(datalist.size()==0){
                    norecord.setVisibility(View.VISIBLE);
                }else {
                    norecord.setVisibility(View.GONE);
                }


            }
            // Redraws the list after datalist has been rebuilt in either branch.
            notifyDataSetChanged();
        }

    }
}
