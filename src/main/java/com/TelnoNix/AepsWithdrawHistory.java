/*
 * Lists the member's AePS bank withdrawal requests fetched from the server and lets the user
 * filter them by request ID. onCreate wires the search box and calls getReportAPI. getReportAPI
 * sends the stored session values on a worker thread, parses the "bank_withdraw_list" array into
 * nine parallel string lists, and then calls setList. setList zips those lists into AepsData rows
 * on the UI thread and installs a ListViewAdapter, whose filter rebuilds the visible rows as the
 * search text changes. A non-cancelable spinner dialog covers the screen while the request runs,
 * and the "norecord" panel appears when no rows are visible.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AepsWithdrawHistory extends AppCompatActivity {

    private Context ctx = this;
    private Dialog dialog;
    ListView list;
    ListViewAdapter adapter;
    TextView editsearch;
    RelativeLayout norecord;

    LinearLayout searchlayout;

    SharedPreferences settings;

    /**
     * Nine parallel lists are filled together for each response element, so index i in every list
     * belongs to the same request; setList relies on them having equal length.
     */
    ArrayList<String> ReqID     = new ArrayList<String>();
    ArrayList<String> DateTime  = new ArrayList<String>();
    ArrayList<String> OldBalance  = new ArrayList<String>();
    ArrayList<String> BankName  = new ArrayList<String>();
    ArrayList<String> AccName  = new ArrayList<String>();
    ArrayList<String> ReqAmt  = new ArrayList<String>();
    ArrayList<String> ACCNo  = new ArrayList<String>();
    ArrayList<String> UpdateDate  = new ArrayList<String>();
    ArrayList<String> Status    = new ArrayList<String>();

    /**
     * Backing list of built rows; the adapter receives this same object as its visible list, so
     * filtering clears and refills it in place.
     */
    ArrayList<AepsData> arraylist = new ArrayList<AepsData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_withdraw_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("AePS Withdraw History");

        list        = (ListView)findViewById(R.id.list_search);

        // The spinner cannot be dismissed by back press or an outside touch, so each handled
        // outcome of the request dismisses it in code.
        dialog      = new Dialog(ctx ,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        norecord    = (RelativeLayout)findViewById(R.id.norecord);
        searchlayout = (LinearLayout)findViewById(R.id.lll);
        editsearch  = (TextView)findViewById(R.id.serch_et);

        editsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The text is lowercased here and again inside filter. Until setList has
                    // created the adapter it is null; the resulting exception is caught and
                    // printed, so typing before the data arrives has no effect.
                    String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        getReportAPI();
    }

    private void getReportAPI() {
        dialog.show();
        // Session values written at login; each missing key becomes an empty string and is still
        // sent.
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        final String loginip = settings.getString("devip", "").toString();
        final String deviceid = settings.getString("devid", "").toString();
        final String mcode = settings.getString("mcode", "").toString();

        // key and data are parallel: entry i of key names entry i of data, so both must be
        // appended in the same order, for example "mcode" pairs with the stored mcode value.
        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();

        data.add(getString(R.string.domain_name));data.add("bank_withdraw_list");
        data.add(mcode);data.add(deviceid);data.add(loginip);

        key.add("url");key.add("OPERATIONNAME");
        key.add("mcode");key.add("deviceid");key.add("loginip");

        // The response is awaited and parsed on this worker thread, not the UI thread. View
        // updates are posted through runOnUiThread, by way of showToast, setList or the no-record
        // runnable.
        Thread thread = new Thread() {
            public void run() {
                GetResponce getresponce = new GetResponce(ctx, key, data);
                try {
                    String responce = getresponce.execute().get().toString();
                    // The response is passed without a "Toast" prefix, so unless its text itself
                    // contains "Toast" it is only logged under the "result" tag.
                    showToast(responce);

                    JSONObject mainResponse = new JSONObject(responce);
                    JSONArray jsonArray = mainResponse.getJSONArray("bank_withdraw_list");
                    // Only the first element's ResponseCode and ResponseStatus choose between the
                    // success and error branches; contains("1") also accepts any code that has a 1
                    // in it, for example "10".
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    if (jsonObject.getString("ResponseCode").contains("1")) {

                        dialog.dismiss();
                        // On success every element, including the first, becomes a row.
                        for (int i=0; i<jsonArray.length(); i++) {

                            JSONObject responseobject = jsonArray.getJSONObject(i);

                            ReqID.add(responseobject.getString("RequestID"));
                            DateTime.add(responseobject.getString("Request_date"));
                            // The balance column is filled from the response's "New_Balance"
                            // field.
                            OldBalance.add(responseobject.getString("New_Balance"));
                            BankName.add(responseobject.getString("BankName"));
                            AccName.add(responseobject.getString("AccountName"));
                            ReqAmt.add(responseobject.getString("Amount"));
                            ACCNo.add(responseobject.getString("AccountNumber"));
                            UpdateDate.add(responseobject.getString("update_date"));
                            Status.add(responseobject.getString("Status"));
                        }
                        // setList is called only after the loop, so the rows are built from
                        // complete lists.
                        setList();
                    }
                    else {
                        dialog.dismiss();
                        // A status containing "Your account not active" shows the other-device
                        // message and opens Login.
                        if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        }
                        else if (jsonObject.getString("ResponseStatus").equals("No Record Found")) {
                            showToast("Toast " + jsonObject.getString("ResponseStatus"));
                            runOnUiThread(new Runnable() {
                                public void run() {

                                    norecord.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        else {
                            showToast("Toast " + jsonObject.getString("ResponseStatus"));
                        }
                    }
                }
                catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                    dialog.dismiss();
                }
                catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                    dialog.dismiss();
                }
                catch (JSONException e) {
                    showToast("Toast Something Went Wrong !!");
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        };
        thread.start();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Strings containing "Toast" are shown from the first space onward, leading space included:
     * "Toast No Record Found" displays " No Record Found". Any other string goes to the debug log.
     * The worker thread can call this because the work is posted to the UI thread.
     */
    public void showToast(final String toast) {

        runOnUiThread(new Runnable() {

            public void run() {

                if (toast.contains("Toast")) {
                    String mystring = toast;
                    String sub_string = mystring.substring(mystring.indexOf(' '));
                    Toast.makeText(ctx, sub_string, Toast.LENGTH_LONG).show();

                } else {
                    Log.d("result", toast);
                }
            }
        });

    }

    /**
     * This runs on the UI thread because it touches views. It appends one AepsData per index to
     * arraylist without clearing it first, then replaces the adapter and hides the spinner.
     */
    public void setList (){
        runOnUiThread(new Runnable()
        {
            public void run()
            {

                for (int i=0;i<ReqID.size();i++)
                {

                    AepsData aepsData = new AepsData(ReqID.get(i),DateTime.get(i),OldBalance.get(i),BankName.get(i),
                            AccName.get(i),ReqAmt.get(i),ACCNo.get(i),UpdateDate.get(i),Status.get(i));

                    arraylist.add(aepsData);
                }

                if (arraylist.size()== 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }

                adapter = new ListViewAdapter(ctx,arraylist);
                list.setAdapter(adapter);
                dialog.dismiss();

            }
        });
    }
    /**
     * Row value holding one withdrawal request's display strings; the fields are set only in the
     * constructor and read through getters.
     */
    public class AepsData {

        private String reqid;
        private String date;
        private String balance;
        private String bankname;
        private String accname;
        private String reqamount;
        private String accno;
        private String updatedate;
        private String status;


        public AepsData(String reqid, String date, String balance, String bankname,
                        String accname, String reqamount,String accno, String updatedate, String status)
        {

            super();
            this.reqid = reqid;
            this.date = date;
            this.balance = balance;
            this.bankname = bankname;
            this.accname = accname;
            this.reqamount = reqamount;
            this.accno = accno;
            this.updatedate = updatedate;
            this.status  = status;
        }

        public String getReqid()
        {
            return reqid;
        }

        public String getDate()
        {
            return date;
        }

        public String getBalance()
        {
            return balance;
        }

        public String getBankname()
        {
            return bankname;
        }

        public String getAccname()
        {
            return accname;
        }

        public String getReqamount()
        {
            return reqamount;
        }

        public String getAccno()
        {
            return accno;
        }

        public String getUpdatedate()
        {
            return updatedate;
        }

        public String getStatus()
        {
            return status;
        }
    }

    /**
     * Shows datalist and filters against a snapshot. datalist is the list passed in, which is the
     * activity's arraylist object itself. This class's own arraylist is a copy taken at
     * construction and serves as the full set to filter from.
     */
    class ListViewAdapter extends BaseAdapter {

        // Declare Variables
        Context mContext;
        LayoutInflater inflater;
        private List<AepsData> datalist = null;
        private ArrayList<AepsData> arraylist;


        public ListViewAdapter(Context context,
                               List<AepsData> worldpopulationlist)
        {
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<AepsData>();
            // filter restores rows from this snapshot, so rows added to the passed list after
            // construction disappear on the next filter call.
            this.arraylist.addAll(worldpopulationlist);

        }

        @Override
        public int getCount()
        {
            return datalist.size();
        }

        @Override
        public Object getItem(int position)
        {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position doubles as the ID, so IDs change when filtering changes the visible
            // rows.
            return position;
        }

        public class ViewHolder
        {
            TextView reqid,datetime,balance,requestid,bankname,accname,reqamount,accno,updatedate;
            CardView cardview;
            ImageView dropdown;
            ExpandableRelativeLayout explayout;

        }

        @Override
        public View getView(final int position, View view, ViewGroup parent)
        {

            // A fresh row is inflated and bound on every call
            final ViewHolder holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_withdrawhistory, null);
            holder.cardview = (CardView)view.findViewById(R.id.cardview);
            holder.dropdown = (ImageView) view.findViewById(R.id.dropdown);
            holder.explayout = (ExpandableRelativeLayout)view.findViewById(R.id.explayout);

            holder.reqid = (TextView) view.findViewById(R.id.reqid);
            holder.datetime = (TextView) view.findViewById(R.id.datetime);
            holder.balance = (TextView) view.findViewById(R.id.balance);
            holder.requestid = (TextView) view.findViewById(R.id.requestid);
            holder.bankname = (TextView) view.findViewById(R.id.bankname);
            holder.accname = (TextView) view.findViewById(R.id.accname);
            holder.reqamount = (TextView) view.findViewById(R.id.reqamount);
            holder.accno = (TextView) view.findViewById(R.id.accno);
            holder.updatedate = (TextView) view.findViewById(R.id.updatedate);


            // The header reads "#<RequestID>  (<Status> )", with two spaces before the parenthesis
            // and one before the closing one.
            holder.reqid.setText("#"+datalist.get(position).getReqid()+"  (" + datalist.get(position).getStatus()+" )");
            holder.datetime.setText(datalist.get(position).getDate());
            // The header's amount line shows the requested amount followed by the rs string
            // resource, the same text as the detail amount below.
            holder.balance.setText(datalist.get(position).getReqamount()+" "+AepsWithdrawHistory.this.getString(R.string.rs));
            holder.requestid.setText("#"+datalist.get(position).getReqid());
            holder.bankname.setText(datalist.get(position).getBankname());
            holder.accname.setText(datalist.get(position).getAccname());
            holder.reqamount.setText(datalist.get(position).getReqamount()+" "+AepsWithdrawHistory.this.getString(R.string.rs));
            holder.accno.setText(datalist.get(position).getAccno());
            holder.updatedate.setText(datalist.get(position).getUpdatedate());

            // Status is compared ignoring case: "rejected" or "REJECTED" colors the amount red,
            // and any other status colors it green. Both branches otherwise set the same
            // visibility and click state and start collapsed.
            if ( datalist.get(position).getStatus().compareToIgnoreCase("Rejected") == 0) {
                holder.balance.setTextColor(Color.parseColor("#FFE71515"));
                holder.dropdown.setVisibility(View.VISIBLE);
                holder.explayout.setVisibility(View.VISIBLE);
                holder.cardview.setClickable(true);
                holder.cardview.setEnabled(true);

                holder.explayout.collapse();
            }

            else {
                holder.balance.setTextColor(Color.parseColor("#FF0C8C39"));
                holder.dropdown.setVisibility(View.VISIBLE);
                holder.explayout.setVisibility(View.VISIBLE);
                holder.cardview.setClickable(true);
                holder.cardview.setEnabled(true);

                holder.explayout.collapse();
            }


            // Tapping the card expands or collapses this row's detail section. Because rows are
            // inflated anew on each getView call, the expanded state is lost when a row is
            // rebuilt.
            holder.cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.explayout.toggle();
                }
            });


            return view;
        }


        /**
         * Case-insensitive prefix match on the request ID: "12" keeps 1234 and 120 but not 312.
         * Empty text restores every snapshot row. The no-record panel follows the result count in
         * both cases, and notifyDataSetChanged redraws the list.
         */
        public void filter(String charText)
        {
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing datalist also clears the activity's arraylist, since they are one object.
            datalist.clear();
            if (charText.length() == 0)
            {
                if (arraylist.size()== 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
                datalist.addAll(arraylist);

            }
            else
            {
                for (AepsData wp : arraylist)
                {
                    if (wp.getReqid().toLowerCase(Locale.getDefault()).startsWith(charText))
                    {
                        datalist.add(wp);
                    }
                }

                if (datalist.size()== 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
            }

            notifyDataSetChanged();
        }

    }


}
