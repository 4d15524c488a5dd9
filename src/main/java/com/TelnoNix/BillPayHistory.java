/*
 * Shows the logged-in member's bill-payment transactions for a chosen date range and lets the user
 * narrow them by a text prefix. On create, and on each Search press, getrefreshAPI empties all row
 * state and calls getReportAPI. getReportAPI reads the session values from shared preferences and
 * fetches the list on a worker thread. It fills eleven parallel string lists, and setList then
 * turns them into BillPayTxnData rows for ListViewAdapter on the UI thread. The two date listeners
 * rewrite the range strings that the next fetch sends, and tapping a row opens BillPayTxnReport
 * with that row's fields.
 */
package com.TelnoNix;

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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillPayHistory extends AppCompatActivity {
    TextView editsearch;
    Button search;
    Button fromdate;
    Button todate;
    LinearLayout searchlayout;
    /**
     * Range start as sent to the server, in month/day/year form; onCreate sets it to today and
     * mDateSetListener overwrites it.
     */
    String datefrm_string = "";
    String dateto_string = "";
    /**
     * Today in day/month/year form, used only as the initial label of both date buttons, so the
     * buttons and the query strings use different field orders.
     */
    String currentdate;

    /**
     * The eleven lists below are parallel: getReportAPI appends one value to each per server row
     * in the same loop pass, so index i in every list describes the same transaction, and setList
     * relies on that when it zips them together.
     */
    ArrayList<String> SrnoArray = new ArrayList<>();
    ArrayList<String> MemberNameArray = new ArrayList<>();
    ArrayList<String> OperatorNameArray = new ArrayList<>();
    ArrayList<String> K_NumberArray = new ArrayList<>();
    ArrayList<String> TransactionAmountArray = new ArrayList<>();
    ArrayList<String> TransactionIdArray = new ArrayList<>();
    ArrayList<String> StatusArray = new ArrayList<>();
    ArrayList<String> MobileNumberArray = new ArrayList<>();
    ArrayList<String> OperatorResponseArray = new ArrayList<>();
    ArrayList<String> TransactionDateArray = new ArrayList<>();
    ArrayList<String> ConsumerNameArray = new ArrayList<>();

    private Context ctx=this;
    private Dialog dialog;
    SharedPreferences settings;
    ListView list;
    ListViewAdapter adapter;
    /**
     * Rows currently shown; setList passes this same list object to the adapter, which keeps it as
     * datalist, so clearing it here also empties what the adapter displays.
     */
    ArrayList<BillPayTxnData> arraylist = new ArrayList<BillPayTxnData>();
    /**
     * Shown when a fetch or a filter leaves no rows, hidden otherwise.
     */
    RelativeLayout norecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_pay_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Bill Payment History");

        Calendar calander = Calendar.getInstance();
        int year=calander.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get the calendar month number used in
        // the date strings.
        int month=calander.get(Calendar.MONTH)+1;
        int day=calander.get(Calendar.DAY_OF_MONTH);
        // Both ends of the range start as today, so the first fetch from onCreate asks for today's
        // transactions only.
        datefrm_string = month+"/"+day+"/"+year;
        dateto_string = month+"/"+day+"/"+year;
        currentdate=day+"/"+month+"/"+year;
        list = (ListView) findViewById(R.id.list_search);
        // Multiple-choice mode only changes the list's selection state; row taps are handled by
        // the click listener set in getView.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Non-cancelable progress dialog shown while a fetch runs; each result path of
        // getReportAPI dismisses it, on success from inside setList.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        norecord = (RelativeLayout) findViewById(R.id.norecord);
        fromdate=(Button) findViewById(R.id.date_from);
        todate=(Button) findViewById(R.id.date_to);
        search = (Button) findViewById(R.id.search);
        searchlayout= (LinearLayout) findViewById(R.id.lll);
        editsearch = (TextView) findViewById(R.id.serch_et);
        fromdate.setText(currentdate);
        todate.setText(currentdate);

        editsearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable arg0) {
                try {
                    // Lowercases the query with the default locale, the same way filter lowercases
                    // the row fields, so the prefix match ignores case.
                    String text = editsearch.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    // Until the first fetch reaches setList, adapter is still null; the call then
                    // throws, the catch prints the trace and the keystroke has no effect.
                    adapter.filter(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });

        fromdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker always opens on today, not on the date chosen before.
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                System.out.println("the selected " + day);
                mDateSetListener my_mDateSetListener = new mDateSetListener();
                DatePickerDialog _date = new DatePickerDialog(BillPayHistory.this, my_mDateSetListener, year, month, day);
                _date.show();
            }
        });

        todate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                System.out.println("the selected " + day);
                mDatetoSetListener my_mDatetoSetListener = new mDatetoSetListener();
                DatePickerDialog _dateto = new DatePickerDialog(BillPayHistory.this, my_mDatetoSetListener, year, month,
                        day);
                _dateto.show();
            }
        });
        // Re-runs the fetch with whatever range the two date listeners last stored; both strings
        // must be non-empty or a toast names the missing end.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(datefrm_string.compareTo("")!=0)
                {
                    if(dateto_string.compareTo("")!=0)
                    {
                        getrefreshAPI();
                    }
                    else
                    {
                        Toast.makeText(BillPayHistory.this,"Please Select Date to",Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(BillPayHistory.this,"Please Select date from",Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Loads today's list as soon as the screen is built.
        getrefreshAPI();
    }

    /**
     * Sends the history request and applies the result to the row lists and views; callers should
     * empty those lists first, as getrefreshAPI does, because rows are appended.
     */
    private void getReportAPI() {
        settings = getSharedPreferences(getString(R.string.sharedlogin),
                Context.MODE_PRIVATE);
        String devip= settings.getString("devip","").toString();
        String devid=settings.getString("devid", "").toString();
        String mobile= settings.getString("mcode","").toString();
        // keys and data are index-aligned name/value pairs, so a new request parameter must be
        // added at the same position in both lists.
        final ArrayList<String> keys = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.domain_name));
        data.add("Billpay_tranlist");
        data.add(mobile);
        data.add(devid);
        data.add(devip);
        data.add(datefrm_string);
        data.add(dateto_string);

        keys.add("url");
        keys.add("OPERATIONNAME");
        keys.add("mcode");
        keys.add("deviceid");
        keys.add("loginip");
        keys.add("datefrom");
        keys.add("dateto");
        System.out.println("Key="+keys+"Data="+data);
        // Shown before the worker thread starts so the user cannot act on the screen while the
        // request is running.
        dialog.show();
        new Thread() {
            public void run() {
                GetResponce getresponse = new GetResponce(ctx, keys, data);
                try {
                    // The worker thread waits on get() for the request's result, which is why the
                    // request runs off the UI thread.
                    String s = getresponse.execute().get().toString();
                    // The raw response contains no "Toast" marker in the usual case, so showToast
                    // only logs it.
                    showToast(s);
                    JSONObject job = new JSONObject(s);
                    JSONArray ja = job.getJSONArray("Billpay_tranlist");
                    JSONObject job2 = ja.getJSONObject(0);
                    // Only the first element's ResponseCode decides the outcome; with "1" every
                    // element of the array is treated as a transaction row.
                    if (job2.getString("ResponseCode").compareToIgnoreCase("1") == 0) {

                        // Rows are appended on the worker thread and only read later inside
                        // setList's UI-thread runnable.
                        for (int i = 0; i < ja.length(); i++)
                        {
                            JSONObject job1 = ja.getJSONObject(i);

                            SrnoArray.add(job1.getString("Sno"));
                            MemberNameArray.add(job1.getString("MemberName"));
                            OperatorNameArray.add(job1.getString("OperatorName"));
                            K_NumberArray.add(job1.getString("K_Number"));
                            TransactionAmountArray.add(job1.getString("TransactionAmount"));
                            TransactionIdArray.add(job1.getString("TransactionId"));
                            StatusArray.add(job1.getString("Status"));
                            MobileNumberArray.add(job1.getString("MobileNumber"));
                            OperatorResponseArray.add(job1.getString("OperatorResponse"));
                            TransactionDateArray.add(job1.getString("TransactionDate"));
                            ConsumerNameArray.add(job1.getString("ConsumerName"));

                        }
                        // Dismissed here as well as in setList, which repeats the call after
                        // building the rows.
                        dialog.dismiss();

                        setList();
                    } else {
                        dialog.dismiss();
                        // On failure the ResponseStatus text of the first element picks one of
                        // three outcomes by substring or exact match.
                        if (job2.getString("ResponseStatus").contains(
                                "Your account not active")) {
                            // The "Toast" prefix makes showToast display the text from the first
                            // space onward, that is " Other Device Is Logged Please Login Again
                            // !!".
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            // Opens the login screen on top of this one; this activity is not
                            // finished.
                            startActivity(new Intent(ctx, Login.class));
                        }
                        else if(job2.getString("ResponseStatus").equals("No Record Found"))
                        {
                            // Clearing lists and notifying the adapter touch views, so this runs
                            // on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    SrnoArray.clear();
                                    MemberNameArray.clear();
                                    OperatorNameArray.clear();
                                    K_NumberArray.clear();
                                    TransactionAmountArray.clear();
                                    TransactionIdArray.clear();
                                    StatusArray.clear();
                                    MobileNumberArray.clear();
                                    OperatorResponseArray.clear();
                                    TransactionDateArray.clear();
                                    ConsumerNameArray.clear();
                                    arraylist.clear();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    norecord.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        else {
                            // Any other failure status empties the list but hides the no-record
                            // view, so the screen is simply blank.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    SrnoArray.clear();
                                    MemberNameArray.clear();
                                    OperatorNameArray.clear();
                                    K_NumberArray.clear();
                                    TransactionAmountArray.clear();
                                    TransactionIdArray.clear();
                                    StatusArray.clear();
                                    MobileNumberArray.clear();
                                    OperatorResponseArray.clear();
                                    TransactionDateArray.clear();
                                    ConsumerNameArray.clear();
                                    arraylist.clear();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    norecord.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupted wait only shows a toast; the progress dialog stays up.
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * Builds BillPayTxnData rows from the parallel lists, shows or hides the empty-state view and
     * installs a new adapter, all on the UI thread.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < SrnoArray.size(); i++) {
                    // Argument order must match the BillPayTxnData constructor, where Status comes
                    // before MobileNumber.
                    BillPayTxnData wp = new BillPayTxnData(SrnoArray.get(i), MemberNameArray.get(i), OperatorNameArray.get(i), K_NumberArray.get(i), TransactionAmountArray.get(i), TransactionIdArray.get(i), StatusArray.get(i), MobileNumberArray.get(i), OperatorResponseArray.get(i), TransactionDateArray.get(i), ConsumerNameArray.get(i));

                    // Binding all data in array
                    arraylist.add(wp);
                }
                if (arraylist.size()==0) {

                    norecord.setVisibility(View.VISIBLE);
                }
                else {
                    norecord.setVisibility(View.GONE);
                }
                // A fresh adapter is created for each fetch, so its private full-list copy
                // reflects the new rows and any earlier filter text is not reapplied.
                adapter = new ListViewAdapter(ctx, arraylist);

                // Binds the Adapter to the ListView
                list.setAdapter(adapter);
                dialog.dismiss();

            }
        });
    }


    /**
     * Empties every row list and the shown rows, refreshes the old adapter so the list goes blank,
     * then starts the fetch.
     */
    private void getrefreshAPI() {

        SrnoArray.clear();
        MemberNameArray.clear();
        OperatorNameArray.clear();
        K_NumberArray.clear();
        TransactionAmountArray.clear();
        TransactionIdArray.clear();
        StatusArray.clear();
        MobileNumberArray.clear();
        OperatorResponseArray.clear();
        TransactionDateArray.clear();
        ConsumerNameArray.clear();
        arraylist.clear();
        if (adapter != null) {
            // Called on the UI thread here, since both callers run in onCreate or in a click
            // handler.
            adapter.notifyDataSetChanged();
        }
        getReportAPI();
    }

    /**
     * Shows a toast only when the text contains "Toast" and otherwise logs it under the "result"
     * tag; it posts to the UI thread so the worker thread can call it.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // Keeps the text from the first space onward, leading space included; for
                    // "Toast ExecutionException" the toast reads " ExecutionException".
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();

                } else {
                    Log.d("result", toast);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                this.finish();
                return (true);
            default:
                return (super.onOptionsItemSelected(item));
        }
    }
    /**
     * Adapter over the shown rows: datalist is the caller's list and changes when filtering, while
     * arraylist is a private snapshot of every row used to rebuild datalist.
     */
    class ListViewAdapter extends BaseAdapter {

        // Declare Variables
        Context mContext;
        LayoutInflater inflater;
        private List<BillPayTxnData> datalist = null;
        /**
         * Copy taken in the constructor, so clearing datalist during filtering never loses rows.
         */
        private ArrayList<BillPayTxnData> arraylist;

        public ListViewAdapter(Context context, List<BillPayTxnData> worldpopulationlist) {
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<BillPayTxnData>();
            this.arraylist.addAll(worldpopulationlist);
        }

        public class ViewHolder {
            TextView srno;
            TextView transtype;
            TextView txnid;
            TextView txndate;
            TextView txnamount;
            TextView knumber;
            TextView operatorname;
        }

        public int getCount() {
            return datalist.size();
        }

        public Object getItem(int position) {
            return datalist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row layout on every call and fills it from datalist at position, so each
         * row always reflects the current filtered list.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_billpayment, null);
            holder.srno = (TextView) view.findViewById(R.id.srno);
            holder.transtype = (TextView) view.findViewById(R.id.transtype);
            holder.txnid = (TextView) view.findViewById(R.id.txnid);
            holder.txndate = (TextView) view.findViewById(R.id.txndate);
            holder.txnamount = (TextView) view.findViewById(R.id.txnamount);
            holder.knumber = (TextView) view.findViewById(R.id.knumber);
            holder.operatorname = (TextView) view.findViewById(R.id.operatorname);

            holder.srno.setText("#"+datalist.get(position).getSrno());
            // Status matching ignores case: "Failed" gets the wrong icon, "Success" the right
            // icon, and any other value, including an empty one, the pending icon.
            if (datalist.get(position).getStatus().compareToIgnoreCase("Failed") == 0)
            {
                holder.transtype.setBackgroundResource(R.drawable.wrong);
            }
            else if (datalist.get(position).getStatus().compareToIgnoreCase("Success") == 0)
            {
                holder.transtype.setBackgroundResource(R.drawable.right);
            }
            else
            {
                holder.transtype.setBackgroundResource(R.drawable.pending);
            }

            holder.txnid.setText("Transaction Id : "+datalist.get(position).getTransactionId());
            holder.txndate.setText(datalist.get(position).getTransactionDate());
            // Amount is followed by a space and the R.string.rs resource text.
            holder.txnamount.setText(datalist.get(position).getTransactionAmount()+" "+getString(R.string.rs));
            holder.knumber.setText("K number : "+datalist.get(position).getK_Number());
            holder.operatorname.setText(datalist.get(position).getOperatorName());

            // The click captures position, so it reads from datalist at click time; the serial
            // number is not passed to the report screen.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    Intent nextscreen = new Intent(BillPayHistory.this, BillPayTxnReport.class);
                    nextscreen.putExtra("MemberName",datalist.get(position).getMemberName());
                    nextscreen.putExtra("OperatorName",datalist.get(position).getOperatorName());
                    nextscreen.putExtra("K_Number",datalist.get(position).getK_Number());
                    nextscreen.putExtra("TransactionAmount",datalist.get(position).getTransactionAmount());
                    nextscreen.putExtra("TransactionId",datalist.get(position).getTransactionId());
                    nextscreen.putExtra("Status",datalist.get(position).getStatus());
                    nextscreen.putExtra("MobileNumber",datalist.get(position).getMobileNumber());
                    nextscreen.putExtra("OperatorResponse",datalist.get(position).getOperatorResponse());
                    nextscreen.putExtra("TransactionDate",datalist.get(position).getTransactionDate());
                    nextscreen.putExtra("ConsumerName",datalist.get(position).getConsumerName());
                    startActivity(nextscreen);

                }
            });

            return view;
        }

        // Keeps rows whose transaction id or K number starts with the text
        public void filter(String charText)
        {
            // Lowercased again here, so callers other than the text watcher may pass mixed case.
            charText = charText.toLowerCase(Locale.getDefault());
            // Clears the shared row list before rebuilding it from the private snapshot.
            datalist.clear();
            // Empty text restores every row; the no-record view then depends on whether the
            // snapshot itself is empty.
            if (charText.length() == 0)
            {
                if (arraylist.size() == 0) {

                    norecord.setVisibility(View.VISIBLE);
                }
                else {
                    norecord.setVisibility(View.GONE);
                }
                datalist.addAll(arraylist);
            } else
            {
                for (BillPayTxnData wp : arraylist)
                {
                    // Prefix match on either field: typing "12" keeps transaction id "12345" or K
                    // number "1290", but not "91234".
                    if (wp.getTransactionId().toLowerCase(Locale.getDefault())
                            .startsWith(charText) || wp.getK_Number().toLowerCase(Locale.getDefault())
                            .startsWith(charText))
                    {
                        datalist.add(wp);
                    }
                }
                if (datalist.size()==0)
                {
                    norecord.setVisibility(View.VISIBLE);
                }
                else
                {
                    norecord.setVisibility(View.GONE);
                }
            }
            // Tells the ListView to redraw from the rebuilt datalist.
            notifyDataSetChanged();
        }

    }
    /**
     * Holder for one transaction row with all eleven values kept as the server's strings; it has
     * only getters, so values are fixed once constructed.
     */
    public class BillPayTxnData
    {

        private String srno;
        private  String MemberName, OperatorName, K_Number, TransactionAmount, TransactionId, MobileNumber, Status, OperatorResponse, TransactionDate, ConsumerName;
        /**
         * Parameter order puts Status before MobileNumber, which setList matches when building
         * rows.
         */
        public BillPayTxnData(String srno, String MemberName, String OperatorName, String K_Number,
                              String TransactionAmount, String TransactionId, String Status, String MobileNumber,
                              String OperatorResponse, String TransactionDate, String ConsumerName)
        {
            {
                this.srno = srno;
                this.MemberName = MemberName;
                this.OperatorName = OperatorName;
                this.K_Number = K_Number;
                this.TransactionAmount = TransactionAmount;
                this.TransactionId = TransactionId;
                this.MobileNumber = MobileNumber;
                this.Status = Status;
                this.OperatorResponse = OperatorResponse;
                this.TransactionDate = TransactionDate;
                this.ConsumerName = ConsumerName;
            }
        }
        public String getSrno ()
        {
            return srno;
        }

        public String getMemberName ()
        {
            return MemberName;
        }

        public String getOperatorName ()
        {
            return OperatorName;
        }

        public String getK_Number ()
        {
            return K_Number;
        }

        public String getTransactionAmount ()
        {
            return TransactionAmount;
        }

        public String getTransactionId ()
        {
            return TransactionId;
        }

        public String getStatus ()
        {
            return Status;
        }

        public String getMobileNumber ()
        {
            return MobileNumber;
        }

        public String getTransactionDate ()
        {
            return TransactionDate;
        }

        public String getOperatorResponse ()
        {
            return OperatorResponse;
        }

        public String getConsumerName ()
        {
            return ConsumerName;
        }
    }
    /**
     * Stores the picked start date twice: day/month/year on the button and month/day/year for the
     * request, each with a trailing space.
     */
    class mDateSetListener implements DatePickerDialog.OnDateSetListener
    {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker months are zero-based, so one is added; dayOfMonth 5 with monthOfYear 2
            // gives button text "5/3/<year> " and query "3/5/<year> ".
            fromdate.setText(dayOfMonth+"/"+(monthOfYear+1)+"/"+year+" ");
            datefrm_string= (monthOfYear+1)+"/"+dayOfMonth+"/"+year+" ";
            System.out.println(""+fromdate.getText().toString());
        }
    }

    /**
     * Same as the start-date listener, but writes the end button and dateto_string; the new range
     * takes effect only at the next Search press.
     */
    class mDatetoSetListener implements DatePickerDialog.OnDateSetListener
    {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            todate.setText(dayOfMonth+"/"+(monthOfYear+1)+"/"+year+" ");
            dateto_string= (monthOfYear+1)+"/"+dayOfMonth+"/"+year+" ";
            System.out.println(""+todate.getText().toString());
        }
    }
}
