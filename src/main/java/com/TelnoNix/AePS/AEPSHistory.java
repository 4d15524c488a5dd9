/*
 * Fetches a transaction report from a server for a chosen date range and shows it as a list with
 * amount and commission totals and a text filter. onCreate wires two date pickers, a search button
 * and the filter box, then loads once with both dates empty. getReportAPI sends the request on a
 * worker thread and parses the "itran" array into thirteen parallel string lists; setList then
 * joins them into AepsData rows for ListViewAdapter. calculatetot sums amounts and commissions and
 * then empties those two lists. Tapping a row opens AEPSHistoryDetails with that row's fields as
 * extras, and every view change from the worker is posted through runOnUiThread.
 */
package com.TelnoNix.AePS;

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

public class AEPSHistory extends AppCompatActivity {

    private Context ctx=this;
    TextView editsearch, totalbalance, totcommisiion;
    Button fromdate, todate, search;
    RelativeLayout norecord;
    LinearLayout searchlayout, totballinear;
    ListView list;

    ListViewAdapter adapter;
    /**
     * Row objects behind the list view. ListViewAdapter keeps this same list as its datalist, so
     * filter() clears and refills it, and the search button must clear it before a reload because
     * setList only appends.
     */
    ArrayList<AepsData> arraylist=new ArrayList<AepsData>();
    /**
     * Dates in month/day/year form with a trailing space, set by the pickers. An empty string
     * means no date was picked; the search button needs both filled, while the first load in
     * onCreate sends them empty.
     */
    String datefrm_string="", dateto_string="";

    SharedPreferences settings;
    private Dialog dialog;
    /**
     * Parallel lists filled by getReportAPI, one entry per transaction in each, so index i across
     * all thirteen is one record. setList reads them by shared index; only the search button
     * clears them all, and calculatetot clears Amount and Commission.
     */
    ArrayList<String> Srno=new ArrayList<>();
    ArrayList<String> Date=new ArrayList<>();
    ArrayList<String> BankName=new ArrayList<>();
    ArrayList<String> AadharNo=new ArrayList<>();
    ArrayList<String> Amount=new ArrayList<>();
    ArrayList<String> TxnRef=new ArrayList<>();
    ArrayList<String> BankRRN=new ArrayList<>();
    ArrayList<String> Status=new ArrayList<>();
    ArrayList<String> AccNo=new ArrayList<>();
    ArrayList<String> Balance=new ArrayList<>();
    ArrayList<String> TXNMode=new ArrayList<>();
    ArrayList<String> Status1=new ArrayList<>();
    ArrayList<String> Commission=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aepshistory);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        list=(ListView)findViewById(R.id.list_search);
        // Multiple-choice mode is set on the list, but rows handle their own taps in getView.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        dialog =  new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Not cancelable, so the spinner stays until code calls dismiss after a load ends.
        dialog.setCancelable(false);
        norecord = (RelativeLayout) findViewById(R.id.norecord);

        fromdate=(Button)findViewById(R.id.date_from);
        todate=(Button)findViewById(R.id.date_to);
        search=(Button)findViewById(R.id.search);
        searchlayout=(LinearLayout)findViewById(R.id.lll);

        editsearch=(TextView)findViewById(R.id.serch_et);
        totballinear=(LinearLayout)findViewById(R.id.totballinear);
        totalbalance=(TextView)findViewById(R.id.totalbalance);
        totcommisiion=(TextView)findViewById(R.id.totcommisiion);

        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                try {
                    String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }catch (Exception e){
                    e.printStackTrace();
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
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                System.out.println("the selected " + mDay);
                // The picker opens on today's date; the chosen date comes back through
                // mDateSetListener, which fills datefrm_string.
                DatePickerDialog dialog = new DatePickerDialog(AEPSHistory.this,new mDateSetListener(), mYear, mMonth, mDay);
                dialog.show();

            }
        });

        todate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                System.out.println("the selected " + mDay);
                DatePickerDialog dialog = new DatePickerDialog(AEPSHistory.this,
                        new mDatetoSetListener(), mYear, mMonth, mDay);
                dialog.show();

            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // compareTo("") is nonzero only for a non-empty string, so each branch checks that
                // a date was picked before a reload.
                if(datefrm_string.compareTo("")!=0)
                {
                    if(dateto_string.compareTo("")!=0)
                    {
                        // Clearing the rows and the parallel lists first keeps the next load from
                        // appending to the previous report's data.
                        arraylist.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        Srno.clear();
                        Date.clear();
                        BankName.clear();
                        AadharNo.clear();
                        Amount.clear();
                        TxnRef.clear();
                        BankRRN.clear();
                        Status.clear();
                        AccNo.clear();
                        Balance.clear();
                        TXNMode.clear();
                        Status1.clear();
                        Commission.clear();

                        getReportAPI();
                    }else{
                        Toast.makeText(AEPSHistory.this, "Please Select Date to", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(AEPSHistory.this, "Please Select date from", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // First load, sent with both dates empty because no picker has been used yet.
        getReportAPI();
    }

    private void getReportAPI() {
        // Shown here and dismissed by setList or at the end of the worker thread, whichever path
        // the response takes.
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String ipp = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode= settings.getString("mcode", "").toString();

        // The two lists are paired by index: the nth property name labels the nth value, so both
        // must be added in the same order.
        ArrayList<String> propertyList = new ArrayList<>();
        ArrayList<String> valueList = new ArrayList<>();
        valueList.add(getString(R.string.domain_name));
        valueList.add("itran");
        valueList.add(mcode);
        valueList.add(devid);
        valueList.add(ipp);
        valueList.add(datefrm_string);
        valueList.add(dateto_string);

        propertyList.add("url");
        propertyList.add("OPERATIONNAME");
        propertyList.add("mcode");
        propertyList.add("deviceid");
        propertyList.add("loginip");
        propertyList.add("dtfrom");
        propertyList.add("dtto");

        GetResponce generalService = new GetResponce(ctx, propertyList, valueList);
        Thread thread = new Thread() {
            public void run() {
        try {
            // get() blocks until GetResponce finishes, which is why this runs on its own thread
            // and every view change below goes through runOnUiThread.
            String res = generalService.execute().get().toString();
            JSONObject object = new JSONObject(res);
            // The response must hold an "itran" array with at least one element; an empty array or
            // a missing key throws JSONException, which only logs, then the spinner is dismissed.
            JSONArray jsonArray = object.getJSONArray("itran");
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            // Whether the first element has "srno" decides the case: with it the array holds
            // records, without it the element carries a ResponseStatus message.
            if (jsonObject.has("srno")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        norecord.setVisibility(View.GONE);
                    }
                });
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object1 = jsonArray.getJSONObject(i);
                    // getString throws if a key is missing, which stops the loop and skips
                    // setList; the optString fields below yield an empty string when absent.
                    Srno.add(object1.getString("srno"));
                    Date.add(object1.getString("date"));
                    AadharNo.add(object1.getString("aadharno"));
                    BankName.add(object1.getString("bankname"));
                    Amount.add(object1.getString("amount"));
                    TxnRef.add(object1.getString("txnid"));
                    BankRRN.add(object1.optString("txnref"));
                    Status.add(object1.getString("status"));

                    AccNo.add(object1.optString("account_no"));
                    Balance.add(object1.optString("balance"));
                    TXNMode.add(object1.optString("txn_mode"));
                    Status1.add(object1.optString("status1"));
                    Commission.add(object1.optString("commission"));
                }
                // Both methods post to the UI thread in this order, so setList copies Amount and
                // Commission into rows before calculatetot's runnable clears those lists.
                setList();
                calculatetot(Amount, Commission);

            } else {
                dialog.dismiss();
                String status = jsonObject.getString("ResponseStatus");
                if (status.contains("Your account not active")) {
                    // The "Toast" prefix tells showToast to show the rest as a toast; the Login
                    // screen is then started from this worker thread.
                    showToast("Toast Other Device Is Logged Please Login Again !!");
                    startActivity(new Intent(ctx, Login.class));
                } else if (status.equals("No Record Found")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            norecord.setVisibility(View.VISIBLE);
                            totballinear.setVisibility(View.GONE);
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            norecord.setVisibility(View.GONE);
                            totballinear.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        } catch (InterruptedException e) {
            showToast("Toast InterruptedException");
        } catch (ExecutionException e) {
            showToast("Toast ExecutionException");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the success path and after each caught exception, so the spinner does not
        // stay up on those failures.
        dialog.dismiss();
            }
        };
        thread.start();
    }


    /**
     * Text containing "Toast" is shown from its first space onward, so "Toast ExecutionException"
     * becomes " ExecutionException" with the leading space kept; other text goes only to the log.
     * Each caller here puts a space after the marker word.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String message = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    public void setList(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Indexes every parallel list by Srno's size; this holds because each loop pass in
                // getReportAPI adds one entry to all thirteen.
                for (int i = 0; i < Srno.size(); i++) {

                    AepsData wp = new AepsData(Srno.get(i),Date.get(i),BankName.get(i),AadharNo.get(i),
                            Amount.get(i),TxnRef.get(i),BankRRN.get(i),Status.get(i),
                            AccNo.get(i),Balance.get(i),TXNMode.get(i),Status1.get(i),Commission.get(i));
                    arraylist.add(wp);
                }

                if(arraylist.size()==0){
                    norecord.setVisibility(View.VISIBLE);
                    totballinear.setVisibility(View.GONE);
                }else{
                    norecord.setVisibility(View.GONE);
                    totballinear.setVisibility(View.VISIBLE);
                }

                // A new adapter is built on each load; its constructor copies arraylist as the
                // unfiltered set that filter() restores from.
                adapter = new ListViewAdapter(ctx, arraylist);
                list.setAdapter(adapter);
                dialog.dismiss();

            }
        });
    }

    /**
     * Sums both lists as doubles and writes the totals. For amounts "100" and "50.5" with
     * commissions "1" and "0.5", it shows "Total Amount : 150.5" and "Total Commission : 1.5".
     */
    private void calculatetot(final ArrayList<String> baltot, final ArrayList<String> totcomm) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Double totalbal = 0.0, commiision=0.0;
                    for (int i = 0; i < baltot.size(); i++) {
                        // An empty or non-numeric entry, which optString gives for a missing
                        // commission, makes parseDouble throw; the catch then leaves the old
                        // totals on screen and the lists uncleared.
                        commiision=commiision+Double.parseDouble(totcomm.get(i).toString());
                        totalbal = totalbal + Double.parseDouble(baltot.get(i));
                    }

                    totalbalance.setText("Total Amount : " + (totalbal));
                    totcommisiion.setText("Total Commission : "+commiision);
                    // Clearing here leaves Amount and Commission empty while the other parallel
                    // lists keep their entries until the next search.
                    baltot.clear();
                    totcomm.clear();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow, enabled in onCreate, closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set datepicker on the to button; shows d/m/y, keeps m/d/y for the request*/
    class mDatetoSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            dateto_string="";
            todate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year + " ");
            // DatePicker months start at zero, hence the +1. For monthOfYear 2 and dayOfMonth 5 in
            // year Y, the button shows "5/3/Y " and dateto_string becomes "3/5/Y ".
            int datenew = monthOfYear + 1;
            dateto_string=dateto_string+datenew + "/" + dayOfMonth + "/" + year + " ";
            System.out.println(todate.getText().toString());
        }

    }

    /**
     * Set datepicker on the from button; shows d/m/y, keeps m/d/y for the request*/
    class mDateSetListener implements
            DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            datefrm_string="";
            fromdate.setText(dayOfMonth + "/" + (monthOfYear + 1)+ "/" + year + " ");
            // Same zero-based month shift as the to-date picker; for monthOfYear 0 and dayOfMonth
            // 9, datefrm_string becomes "1/9/Y " for year Y.
            int datenew = monthOfYear + 1;
            datefrm_string=datefrm_string+datenew + "/" + dayOfMonth + "/" + year
                    + " ";
            System.out.println(fromdate.getText().toString());
        }

    }

    /**
     * Shows AepsData rows and filters them by prefix. datalist is the list it was given and is
     * what it displays; arraylist is a private copy made at construction and kept unchanged as the
     * full set.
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
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // Inflates a fresh row and holder on each call; the incoming view is replaced, not
            // reused.
            ViewHolder holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_aepsreport, null);
            holder.srno=(TextView)view.findViewById(R.id.srno);
            holder.date=(TextView)view.findViewById(R.id.date);
            holder.bankname=(TextView)view.findViewById(R.id.bankname);
            holder.aadharno=(TextView)view.findViewById(R.id.aadhaarno);
            holder.amount=(TextView)view.findViewById(R.id.amount);
            holder.txnref=(TextView)view.findViewById(R.id.txnrefno);
            holder.status=(TextView)view.findViewById(R.id.status);
            holder.bankrrn=(TextView)view.findViewById(R.id.bankrrn);

            holder.srno.setText("Sr. No. "+datalist.get(position).getSrno());
            holder.date.setText(datalist.get(position).getDate());
            holder.bankname.setText(datalist.get(position).getBankname());
            holder.aadharno.setText(datalist.get(position).getAadharno());
            // The amount string is shown as received, followed by the currency text from
            // resources.
            holder.amount.setText(datalist.get(position).getAmount()+" " +getString(R.string.rs));
            holder.txnref.setText(datalist.get(position).getTxnref());
            holder.bankrrn.setText(datalist.get(position).getBankrrn());
            holder.status.setText(datalist.get(position).getStatus());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The details screen gets these ten fields as string extras; the commission
                    // and serial number are not passed.
                    Intent intent=new Intent(AEPSHistory.this, AEPSHistoryDetails.class);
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
        /**
         * An empty query restores every row; otherwise it keeps rows whose getTxnref starts with
         * the query, both lowercased, so "ab" matches "AB12" but not "XAB1". getTxnref holds the
         * server's "txnid" value, as loaded in getReportAPI. The no-record view and totals row are
         * toggled by whether any row remains.
         */
        public void filter(String charText) {

            String charText1=charText;
            charText1 = charText1.toLowerCase(Locale.getDefault());
            // datalist is the activity's arraylist, so this clear also empties the activity's rows
            // until they are refilled below.
            datalist.clear();
            if (charText1.length() == 0) {
                if(arraylist.size()==0){
                    totballinear.setVisibility(View.GONE);
                    norecord.setVisibility(View.VISIBLE);
                }else {
                    totballinear.setVisibility(View.VISIBLE);
                    norecord.setVisibility(View.GONE);
                }
                datalist.addAll(arraylist);
            }
            else
            {
                for (AepsData wp : arraylist)
                {
                    if (wp.getTxnref().toLowerCase(Locale.getDefault()).startsWith(charText1))
                    {
                        datalist.add(wp);
                    }
                }
                if(datalist.size()==0){
                    totballinear.setVisibility(View.GONE);
                    norecord.setVisibility(View.VISIBLE);
                }else{
                    norecord.setVisibility(View.GONE);
                    totballinear.setVisibility(View.VISIBLE);
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * One transaction's fields as strings, built by setList. The constructor takes commision last,
     * unlike the field order, and setList passes Commission in that last slot.
     */
    public class AepsData {
        private String srno, date,bankname, aadharno, amount, txnref,bankrrn, status, commision,
                accounno, balance, txnmode,status1;

        public AepsData(String srno,String date, String bankname, String aadharno, String amount,
                        String txnref,String bankrrn, String status,String accounno,
                        String balance, String txnmode, String status1, String commision) {
            this.srno=srno;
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

        public String getSrno(){ return srno;}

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


}
