/*
 * Lists the member's money-transfer transactions between two dates, optionally for one sender
 * mobile. The date buttons show day/month/year, while matching fields hold month/day/year for the
 * request. getReportAPI posts these with the login values on a worker thread and builds one map
 * per row. It then gives the rows to a new adapter on the UI thread. The search box filters that
 * adapter by prefix, and tapping a row opens Idmr_historyDetails with its fields, some joined for
 * display.
 */
package com.TelnoNix.Idmr;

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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DMT transaction history between two dates (optionally of one sender mobile). A row opens
 * Idmr_historyDetails with the transaction's details.
 */
public class Idmr_transreport extends AppCompatActivity {

    Context ctx = this;
    private Dialog dialog;
    ListView list;
    RelativeLayout norecord;
    Button fromdate, todate, search;
    EditText sendermobile;
    /**
     * The text typed here drives ListViewAdapter.filter.
     */
    TextView editsearch;
    // dates go to the server as month/day/year, the buttons show day/month/year
    String datefrm_string = "", dateto_string = "";
    /**
     * Stays null until the first reply is bound; every later request replaces it with a new
     * adapter.
     */
    ListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_tran_history);
        getSupportActionBar().setTitle("DMT Transaction History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both dates default to today, so the first request covers only the current day.
        Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so January reads 0 and becomes 1 here.
        int mm = calendar.get(Calendar.MONTH) + 1;
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        datefrm_string = "" + mm + "/" + dd + "/" + yy;
        dateto_string = "" + mm + "/" + dd + "/" + yy;

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        list = findViewById(R.id.list_search);
        norecord = findViewById(R.id.norecord);
        fromdate = findViewById(R.id.date_from);
        todate = findViewById(R.id.date_to);
        search = findViewById(R.id.search);
        sendermobile = findViewById(R.id.sendermobile);
        editsearch = findViewById(R.id.serch_et);
        fromdate.setText("" + dd + "/" + mm + "/" + yy);
        todate.setText("" + dd + "/" + mm + "/" + yy);

        editsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                // Typing before the first reply has arrived does nothing, because no adapter
                // exists yet.
                if (adapter != null) {
                    // The text is lowercased, and filter lowercases the row values too, so
                    // matching ignores case.
                    adapter.filter(editsearch.getText().toString().toLowerCase(Locale.getDefault()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });
        fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(true);
            }
        });
        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(false);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReportAPI();
            }
        });
        // Loads today's transactions at once, without waiting for the Search button.
        getReportAPI();
    }

    /**
     * One picker serves both buttons; from decides whether the start or the end date is updated.
     */
    private void pickDate(final boolean from) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // For example, dayOfMonth 5 and monthOfYear 2 show as 5/3/year and are sent as
                // 3/5/year.
                String shown = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                String sent = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                if (from) {
                    fromdate.setText(shown);
                    datefrm_string = sent;
                } else {
                    todate.setText(shown);
                    dateto_string = sent;
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Future dates are blocked; the picker opens at today rather than at the date chosen
        // earlier.
        picker.getDatePicker().setMaxDate(c.getTimeInMillis());
        picker.show();
    }

    //api getting the DMT transactions of the dates
    private void getReportAPI() {
        // The dialog is not cancelable, so it blocks the screen until the UI-thread block at the
        // end of the worker dismisses it.
        dialog.show();
        SharedPreferences sp = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String DevIpString = sp.getString("devip", "").toString();
        String DevIDString = sp.getString("devid", "").toString();
        String MCodeString = sp.getString("mcode", "").toString();
        // key and data are paired by index; for example, datefrom, dateto and sendermobile sit at
        // indexes 5 to 7 in both lists.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.domain_name_CF));
        data.add("DMT_tranreport");
        data.add(MCodeString);
        data.add(DevIDString);
        data.add(DevIpString);
        data.add(datefrm_string);
        data.add(dateto_string);
        // An empty box sends an empty sendermobile value.
        data.add(sendermobile.getText().toString());
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("datefrom");
        key.add("dateto");
        key.add("sendermobile");
        System.out.println("Key=" + key + "Data=" + data);
        new Thread() {
            public void run() {
                GetResponce ws = new GetResponce(ctx, key, data);
                // A new list is made for each request and handed to a new adapter, so each search
                // replaces the previous rows.
                final ArrayList<HashMap<String, String>> found = new ArrayList<>();
                try {
                    String responce = ws.execute().get().toString();
                    // The raw reply carries no "Toast" tag, so it is only logged.
                    showToast(responce);
                    JSONArray array = new JSONObject(responce).getJSONArray("DMT_tranreport");
                    // an error reply is one row carrying ResponseStatus
                    JSONObject first = array.length() > 0 ? array.getJSONObject(0) : new JSONObject();
                    if (first.has("ResponseStatus")) {
                        if (first.optString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else if (!first.optString("ResponseStatus").equals("No Record Found")) {
                            showToast("Toast " + first.optString("ResponseStatus"));
                        }
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject row = array.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            // srno is the 1-based position in the reply and stays with its row
                            // through filtering, so filtered rows keep their first numbers.
                            map.put("srno", "" + (i + 1));
                            // optString returns "" for a missing key, so an absent column blanks
                            // that field instead of dropping the row.
                            map.put("serviceprovider", row.optString("Service Provider"));
                            map.put("sendername", row.optString("Sender Name"));
                            map.put("sendermobile", row.optString("Sender Mobile"));
                            map.put("accountno", row.optString("Account Number"));
                            map.put("bankname", row.optString("Bank Name"));
                            map.put("amount", row.optString("Amount"));
                            map.put("charge", row.optString("Charge"));
                            map.put("transactionid", row.optString("Transaction ID"));
                            map.put("impsref", row.optString("RRN"));
                            map.put("status", row.optString("Status"));
                            map.put("datentime", row.optString("Date"));
                            found.add(map);
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // The JSON errors that can occur here arise before the loop, so found stays
                    // empty and the no-record view shows.
                    e.printStackTrace();
                }
                // Runs after every outcome, including caught exceptions, so the list is rebuilt
                // and the dialog always closes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new ListViewAdapter(found);
                        list.setAdapter(adapter);
                        norecord.setVisibility(found.size() == 0 ? View.VISIBLE : View.GONE);
                        dialog.dismiss();
                    }
                });
            }
        }.start();
    }

    //toast
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Only messages containing "Toast" are shown, from the first space on and
                // including that space; all other messages go to the log.
                if (toast.contains("Toast")) {
                    String newstringTipmsg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, newstringTipmsg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps all rows from the request in all and the rows currently shown in datalist; getCount,
     * getItem and getView use only datalist.
     */
    class ListViewAdapter extends BaseAdapter {
        ArrayList<HashMap<String, String>> datalist = new ArrayList<>();
        ArrayList<HashMap<String, String>> all;

        ListViewAdapter(ArrayList<HashMap<String, String>> all) {
            // all is the request's own list, and datalist starts as a copy of it so filtering
            // never changes all.
            this.all = all;
            datalist.addAll(all);
        }

        // keeps the rows whose transaction id or account number starts with the typed text
        public void filter(String charText) {
            // The list is rebuilt from all on every call; empty text keeps every row, because any
            // string starts with "".
            datalist.clear();
            for (HashMap<String, String> row : all) {
                // Row values come from optString and are never null, so these calls are safe for
                // any row.
                if (row.get("transactionid").toLowerCase(Locale.getDefault()).startsWith(charText)
                        || row.get("accountno").toLowerCase(Locale.getDefault()).startsWith(charText)) {
                    datalist.add(row);
                }
            }
            // A filter that matches nothing shows the no-record view over the list.
            norecord.setVisibility(datalist.size() == 0 ? View.VISIBLE : View.GONE);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A fresh row is inflated on every call, and the recycled view passed in is not
            // reused.
            view = LayoutInflater.from(ctx).inflate(R.layout.row_expresshistory, null);
            // Declared final so the click listener can read this row when it fires.
            final HashMap<String, String> row = datalist.get(position);
            ((TextView) view.findViewById(R.id.srno)).setText("Sr. No. : " + row.get("srno"));
            ((TextView) view.findViewById(R.id.txndate)).setText(row.get("datentime"));
            ((TextView) view.findViewById(R.id.accountinfo)).setText(":  " + row.get("accountno"));
            ((TextView) view.findViewById(R.id.mobile)).setText(":  " + row.get("sendermobile"));
            ((TextView) view.findViewById(R.id.txnid)).setText(":  " + row.get("transactionid"));
            ((TextView) view.findViewById(R.id.bankname)).setText(":  " + row.get("bankname"));
            ((TextView) view.findViewById(R.id.amount)).setText(":  " + row.get("amount") + " Rs. ");
            ((TextView) view.findViewById(R.id.bankrrn)).setText(":  " + row.get("impsref"));
            ((TextView) view.findViewById(R.id.surcharge)).setText(":  " + row.get("charge"));
            ((TextView) view.findViewById(R.id.remark)).setText(":  " + row.get("status"));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Account and bank are joined, and amount gets its currency suffix; for
                    // example, accountno "1234" with bankname "X" becomes "1234 ( X ) ".
                    startActivity(new Intent(Idmr_transreport.this, Idmr_historyDetails.class)
                            .putExtra("serviceprovider", row.get("serviceprovider"))
                            .putExtra("sendername", row.get("sendername"))
                            .putExtra("sendermobile", row.get("sendermobile"))
                            .putExtra("accountno", row.get("accountno") + " ( " + row.get("bankname") + " ) ")
                            .putExtra("amount", row.get("amount") + " Rs. ")
                            .putExtra("transactionid", row.get("transactionid"))
                            .putExtra("impsref", row.get("impsref"))
                            .putExtra("datentime", row.get("datentime"))
                            .putExtra("status", row.get("status")));
                }
            });
            return view;
        }
    }
}
