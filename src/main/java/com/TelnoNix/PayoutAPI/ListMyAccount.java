/*
 * Loads the logged-in user's saved payout beneficiaries from a server, shows them in a list that
 * can be searched by name, and opens TransferAmount for an entry the user confirms. onCreate sets
 * up a non-cancelable dialog and the search box, then calls fetchData. fetchData runs GetResponce
 * on a worker thread, parses the JSON into eight parallel lists and passes control to setList.
 * setList runs on the UI thread, turns those lists into ListAccountPOJO rows and installs
 * ListViewAdapter, whose filter narrows the visible rows in place. showToast shows messages that
 * contain "Toast" to the user and only logs all others.
 */
package com.TelnoNix.PayoutAPI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListMyAccount extends AppCompatActivity {

    /**
     * The activity itself, used as the context for the dialog, toasts, the adapter's inflater and
     * the transfer Intent.
     */
    private Context ctx=this;
    /**
     * Dismissed in setList once the list is installed, and in fetchData when the server answers
     * with a status instead of entries.
     */
    private Dialog dialog;
    EditText editsearch;
    /**
     * Null until setList runs, so typing before the data arrives makes filter throw; the try in
     * afterTextChanged catches and prints that.
     */
    ListViewAdapter adapter;
    ListView list;
    SharedPreferences settings;
    RelativeLayout norecord;

    /**
     * Eight parallel lists, one per field, where index i in each describes the same beneficiary.
     * fetchData appends to all eight for each JSON entry, and setList reads them by the same
     * index.
     */
    ArrayList<String> AccountType = new ArrayList<String>();
    ArrayList<String> Name = new ArrayList<String>();
    ArrayList<String> IFSC = new ArrayList<String>();
    ArrayList<String> AccountNo = new ArrayList<String>();
    ArrayList<String> Mobile = new ArrayList<String>();
    ArrayList<String> UPIAddress = new ArrayList<String>();
    ArrayList<String> BeneId = new ArrayList<String>();
    ArrayList<String> BankName = new ArrayList<String>();

    /**
     * Rows built by setList; the adapter gets this same object as its datalist, so filter clears
     * and refills it.
     */
    ArrayList<ListAccountPOJO> arraylist = new ArrayList<ListAccountPOJO>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_my_account);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("List My Account");
        dialog=new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        norecord=(RelativeLayout)findViewById(R.id.norecord);

        ctx.getSharedPreferences("LoginPrefs",
                Context.MODE_PRIVATE);

        list = (ListView) findViewById(R.id.list_search);
        editsearch = (EditText) findViewById(R.id.serch_et);

        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                try {
                    String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                } catch (Exception e) {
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
        fetchData();
    }

    private void fetchData() {
        settings=getSharedPreferences(getString(R.string.sharedlogin),MODE_PRIVATE);

        // Missing keys give empty strings, which are still sent in the request.
        String ip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        final String mcode = settings.getString("mcode", "").toString();

        ArrayList<String> name = new ArrayList<String>();
        ArrayList<String> value = new ArrayList<String>();

        // value and name are paired by position: the i-th name labels the i-th value, so both
        // lists must be appended in the same order. For example, index 1 pairs "OPERATIONNAME"
        // with "Razorpayx_listbene", which is also the key the response is read from below.
        value.add(getString(R.string.kyc_domain_name));
        value.add("Razorpayx_listbene");
        value.add(mcode);
        value.add(devid);
        value.add(ip);


        name.add("url");
        name.add("OPERATIONNAME");
        name.add("mcode");
        name.add("deviceid");
        name.add("loginip");

        // The blocking network call runs off the UI thread, and view changes go through showToast
        // and setList, which post to the UI thread.
        new Thread() {
            public void run() {
                final GetResponce getdata = new GetResponce(ctx, name, value);
                try {
                    // get() blocks this worker thread until GetResponce completes; the
                    // InterruptedException and ExecutionException caught below come from this
                    // call.
                    String b = getdata.execute().get().toString();
                    // The raw response has no "Toast" marker in the normal case, so showToast only
                    // logs it under the tag "result".
                    showToast(b);
                    JSONObject jsonObject = new JSONObject(b);
                    JSONArray jsonArray = jsonObject.optJSONArray("Razorpayx_listbene");
                    // The response key may hold an array or a single object; getlength is the
                    // array's first element or that object.
                    JSONObject getlength = jsonArray != null ? jsonArray.getJSONObject(0) : jsonObject.getJSONObject("Razorpayx_listbene");
                    // A status object, in place of the array or as its first entry, carries
                    // ResponseStatus and takes the else path. getJSONObject(0) above throws
                    // JSONException on an empty array, so an empty result reaches the catch block.
                    if(jsonArray != null && !getlength.has("ResponseStatus")){
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);

                            AccountType.add(jsonObject.optString("account_type"));
                            // getString throws JSONException when a key is absent, which ends the
                            // loop and skips setList; only account_type uses optString, which
                            // gives "" instead.
                            Name.add(jsonObject.getString("name"));
                            IFSC.add(jsonObject.getString("ifsc"));
                            AccountNo.add(jsonObject.getString("account_number"));
                            Mobile.add(jsonObject.getString("Mobile"));
                            UPIAddress.add(jsonObject.getString("upiAddress"));
                            BeneId.add(jsonObject.getString("beneID"));
                            BankName.add(jsonObject.getString("bank_name"));
                        }
                        setList();
                    }else{
                        dialog.dismiss();
                        // This status sends the user to Login. showToast drops the text up to the
                        // first space, so the user sees " Other Device Is Logged Please Login
                        // Again !!".
                        if (getlength.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        }else{
                            showToast("Toast "+getlength.getString("ResponseStatus"));
                        }
                    }

                } catch (InterruptedException e1) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e1) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // Malformed JSON, a missing field or an empty array ends here with only a
                    // stack trace, and no list is installed.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void setList(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Bounded by AccountNo, which is safe for the other seven lists because fetchData
                // appends to all eight together.
                for (int i = 0; i < AccountNo.size(); i++) {
                    ListAccountPOJO wp = new ListAccountPOJO(AccountType.get(i),Name.get(i),IFSC.get(i),AccountNo.get(i),Mobile.get(i),UPIAddress.get(i),BeneId.get(i),BankName.get(i));
                    // Binds all strings into an array
                    arraylist.add(wp);
                }
                // norecord is the placeholder shown when there are no rows at all.
                if(arraylist.size()==0){
                    norecord.setVisibility(View.VISIBLE);
                }else{
                    norecord.setVisibility(View.GONE);
                }
                adapter = new ListViewAdapter(ctx, arraylist);
                list.setAdapter(adapter);
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes any thread's message and posts the work to the UI thread.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // Keeps the text from the first space onward. For example, "Toast Invalid
                    // mcode" has its first space at index 5 and shows " Invalid mcode", with the
                    // leading space kept.
                    String msgtoast = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msgtoast, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Holds one beneficiary's eight fields. They are set only in the constructor and have no
     * setters, so a row stays unchanged after setList builds it.
     */
    public class ListAccountPOJO {
        private String accounttype;
        private String name;
        private String ifsc;
        private String accountno;
        private String mobile;
        private String upiaddress;
        private String beneid;
        private String bankname;

        public ListAccountPOJO(String accounttype, String name, String ifsc, String accountno, String mobile, String upiaddress, String beneid, String bankname) {
            this.accounttype = accounttype;
            this.name = name;
            this.ifsc = ifsc;
            this.accountno = accountno;
            this.mobile = mobile;
            this.upiaddress = upiaddress;
            this.beneid = beneid;
            this.bankname = bankname;
        }

        public String getAccounttype() {
            return accounttype;
        }

        public String getName() {
            return name;
        }

        public String getIfsc() {
            return ifsc;
        }

        public String getAccountno() {
            return accountno;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUpiaddress() {
            return upiaddress;
        }

        public String getBeneid() {
            return beneid;
        }

        public String getBankname() {
            return bankname;
        }
    }
    /**
     * Keeps two lists: datalist, which is shown and is the activity's own arraylist, and a private
     * copy of the full set taken at construction, which filter uses as its source.
     */
    class ListViewAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater inflater;
        private List<ListAccountPOJO> datalist = null;
        private ArrayList<ListAccountPOJO> arraylist;

        public ListViewAdapter(Context context, List<ListAccountPOJO> data) {
            mContext = context;
            this.datalist = data;
            inflater = LayoutInflater.from(context);
            this.arraylist = new ArrayList<ListAccountPOJO>();
            // Without this copy, the datalist.clear() in filter would lose the entries for good.
            this.arraylist.addAll(data);
        }

        public class ViewHolder {
            TextView row_name,row_acc,row_ifsc,row_transfer;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public ListAccountPOJO getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A fresh row is inflated on every call; recycled views are not reused
            final ListViewAdapter.ViewHolder holder = new ListViewAdapter.ViewHolder();
            view = inflater.inflate(R.layout.row_listmyaccount, null);
            holder.row_name = (TextView) view.findViewById(R.id.row_name);
            holder.row_acc=(TextView)view.findViewById(R.id.row_acc);
            holder.row_ifsc=(TextView)view.findViewById(R.id.row_ifsc);
            holder.row_transfer=(TextView)view.findViewById(R.id.row_transfer);
            view.setTag(holder);

            holder.row_name.setText(datalist.get(position).getName());
            // Rows whose type equals "UPI Account", ignoring case, hide IFSC and show the UPI
            // address; every other type, including the "" given for a missing account_type, shows
            // the account number and IFSC.
            if (datalist.get(position).getAccounttype().compareToIgnoreCase("UPI Account") == 0){
                holder.row_ifsc.setVisibility(View.GONE);
                holder.row_acc.setText("UPI Address : "+datalist.get(position).getUpiaddress());
            }else {
                holder.row_ifsc.setVisibility(View.VISIBLE);
                holder.row_acc.setText("A/c No. : "+datalist.get(position).getAccountno());
                holder.row_ifsc.setText("IFSC :"+datalist.get(position).getIfsc());
            }
            // position is captured here, and datalist is read again when the button is tapped, so
            // the row used is whatever sits at that index in the current filtered list.
            holder.row_transfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder b = new AlertDialog.Builder(ListMyAccount.this);
                    b.setTitle("Confirm Transfer?");
                    b.setMessage("Are You sure you want to Transfer to \n\n" + datalist.get(position).getName() + " ?");
                    b.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Bank name is not passed on. contactid is forwarded from the Intent
                            // that opened this activity and is null if that Intent had none.
                            startActivity(new Intent(ctx, TransferAmount.class)
                                    .putExtra("accountname",datalist.get(position).getName())
                                    .putExtra("accounttype",datalist.get(position).getAccounttype())
                                    .putExtra("accountno",datalist.get(position).getAccountno())
                                    .putExtra("ifsccode",datalist.get(position).getIfsc())
                                    .putExtra("upiaddress",datalist.get(position).getUpiaddress())
                                    .putExtra("beneid",datalist.get(position).getBeneid())
                                    .putExtra("contactid",getIntent().getStringExtra("contactid"))
                            );
                        }
                    });
                    b.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    // With cancel disabled, only the Yes or No buttons close the confirmation.
                    b.setCancelable(false);
                    b.create();
                    b.show();
                }
            });
            return view;
        }

        /**
         * Matches by prefix on the lowercased name. For example, "ra" keeps "Ravi Kumar" but not
         * "Kumar Ravi", while empty text restores every row. notifyDataSetChanged then redraws the
         * list from the refilled datalist.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            datalist.clear();
            if (charText.length() == 0) {
                // For empty text the placeholder depends on the full copy, so it shows only when
                // there were no entries to begin with.
                if(arraylist.size()==0){
                    norecord.setVisibility(View.VISIBLE);
                }else{
                    norecord.setVisibility(View.GONE);
                }
                datalist.addAll(arraylist);
            } else {
                for (ListAccountPOJO wp : arraylist) {
                    if (wp.getName().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                        datalist.add(wp);
                    }
                }
                // A search with no matches shows the same placeholder as an empty account list.
                if(datalist.size()==0){
                    norecord.setVisibility(View.VISIBLE);
                }else{
                    norecord.setVisibility(View.GONE);
                }
            }
            notifyDataSetChanged();
        }
    }
}
