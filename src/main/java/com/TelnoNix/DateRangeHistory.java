/*
 * Base for the history report screens. A subclass supplies the layout, title, spinner kinds with
 * their codes, server and operation, plus a row's badge and the screen it opens. Dates start as
 * today. Picking a kind reloads at once, while changed dates take effect only when Search is
 * tapped. Each load posts the dates, member id and kind with the session values, and reads the
 * reply array named after the operation on a worker thread. The resulting rows are then swapped in
 * on the UI thread, where HistoryAdapter reads them.
 */
package com.TelnoNix;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A history report of AllTransactionHistory: lists the member's transactions in the chosen dates
 * and kind with one operation; the screen names its layout, title, kinds (shown and sent), server
 * and operation, and what a row shows and opens.
 */
public abstract class DateRangeHistory extends AppCompatActivity {
    /**
     * The activity itself, used as a Context inside listeners, threads and the adapter.
     */
    Context ctx = this;
    private Dialog dialog;
    View norecord;
    Button fromdate, todate, search;
    ListView list;
    Spinner transtypespinner;
    /**
     * The values the next request sends. They start as today and the first code, and change only
     * through the date pickers and the spinner.
     */
    String datefrm_string = "", dateto_string = "", trantypestring;
    /**
     * The rows the list shows. They are replaced as a whole after each load, and only on the UI
     * thread.
     */
    ArrayList<JSONObject> rows = new ArrayList<>();

    /**
     * The layout must contain norecord, date_from, date_to, search, list_search, transtypespinner
     * and lll, because onCreate looks them all up.
     */
    protected abstract int layout();

    protected abstract String title();

    /** The kinds the spinner shows. */
    protected abstract String[] types();

    /** The transactiontype sent for each kind. */
    protected abstract String[] codes();

    /** The server string resource and the operation asked. */
    protected abstract int server();

    /**
     * Sent as OPERATIONNAME. The same name is the key of the reply's array and the log tag for
     * parse failures.
     */
    protected abstract String operation();

    /** Fills a row's badge. */
    protected abstract void badge(TextView transtype, JSONObject row);

    /** The screen a row opens. */
    protected abstract Intent open(JSONObject row);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        // Assumes the theme supplies an action bar; it is used here without a null check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title());

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        norecord = findViewById(R.id.norecord);
        fromdate = findViewById(R.id.date_from);
        todate = findViewById(R.id.date_to);
        search = findViewById(R.id.search);
        list = findViewById(R.id.list_search);
        transtypespinner = findViewById(R.id.transtypespinner);
        // The lll view is hidden on every report built on this class.
        findViewById(R.id.lll).setVisibility(View.GONE);

        // Dates go to the server as month/day/year and show as day/month/year.
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1. Month index 2, day 5 gives "3/5/<year>"
        // to send and "5/3/<year>" to show.
        datefrm_string = (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/" + c.get(Calendar.YEAR);
        dateto_string = datefrm_string;
        fromdate.setText(c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR));
        // The to date starts equal to the from date, so an untouched report covers today only.
        todate.setText(fromdate.getText());

        final String[] types = types();
        final String[] codes = codes();
        // types and codes are parallel: spinner position i sends codes[i], so both arrays need the
        // same length and at least one entry.
        trantypestring = codes[0];
        transtypespinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.preference_category, types));
        transtypespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the kind stores its code and reloads immediately, unlike the date
                // buttons, which only store.
                trantypestring = codes[position];
                getReportAPI();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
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
    }

    /**
     * from chooses which date the pick updates. The picker opens on today, and the two dates are
     * not checked against each other.
     */
    private void pickDate(final boolean from) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months also count from zero: month 0, day 9 gives sent "1/9/<year>"
                // and shown "9/1/<year>".
                String sent = (month + 1) + "/" + day + "/" + year;
                String shown = day + "/" + (month + 1) + "/" + year;
                if (from) {
                    datefrm_string = sent;
                    fromdate.setText(shown);
                } else {
                    dateto_string = sent;
                    todate.setText(shown);
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The latest pickable date is now, so future dates cannot be chosen.
        picker.getDatePicker().setMaxDate(c.getTimeInMillis());
        picker.show();
    }

    private void getReportAPI() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        // keylist and valuelist are parallel lists matched by index, so a new parameter must be
        // appended to both at the same position.
        final ArrayList<String> keylist = new ArrayList<>();
        final ArrayList<String> valuelist = new ArrayList<>();
        // server() is a string resource id; its text is sent as the url value.
        valuelist.add(getString(server()));
        valuelist.add(operation());
        valuelist.add(settings.getString("mcode", ""));
        valuelist.add(settings.getString("devid", ""));
        valuelist.add(settings.getString("devip", ""));
        valuelist.add(datefrm_string);
        valuelist.add(dateto_string);
        valuelist.add(settings.getString("memberid", ""));
        valuelist.add(trantypestring);
        keylist.add("url");
        keylist.add("OPERATIONNAME");
        keylist.add("mcode");
        keylist.add("deviceid");
        keylist.add("loginip");
        keylist.add("datefrom");
        keylist.add("dateto");
        keylist.add("memberid");
        keylist.add("transactiontype");

        dialog.show();
        new Thread() {
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, keylist, valuelist);
                final ArrayList<JSONObject> found = new ArrayList<>();
                try {
                    // get() blocks only this worker thread. The reply must be an object holding an
                    // array under the operation's name.
                    JSONArray jsonArray = new JSONObject(getResponce.execute().get().toString()).getJSONArray(operation());
                    // An empty array makes this throw JSONException. That is only logged, so the
                    // list ends up empty and norecord shows.
                    JSONObject first = jsonArray.getJSONObject(0);
                    // A first element with ResponseStatus is a status reply, not a row.
                    if (first.has("ResponseStatus")) {
                        // Only the not-active status leads anywhere, opening Login. Any other
                        // status leaves found empty, which shows as no records.
                        if (first.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        }
                    } else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            found.add(jsonArray.getJSONObject(i));
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("InterruptedException");
                } catch (ExecutionException e) {
                    showToast("ExecutionException");
                } catch (JSONException e) {
                    // A parse failure is only logged; any rows gathered before it are still shown.
                    Log.e(operation(), "reply", e);
                }
                // Reached after the try whichever catch ran, so the dialog closes and the list is
                // redrawn for every handled outcome.
                runOnUiThread(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                        rows.clear();
                        rows.addAll(found);
                        // norecord appears exactly when the load produced no rows.
                        norecord.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                        list.setAdapter(new HistoryAdapter());
                    }
                });
            }
        }.start();
    }

    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads rows directly. A new instance is set after each load instead of notifying the old one.
     */
    class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A fresh row is inflated on each call, so its click listener is bound to this
            // position's own JSONObject.
            view = LayoutInflater.from(ctx).inflate(R.layout.row_finotxnhistory, parent, false);
            final JSONObject row = rows.get(position);
            ((TextView) view.findViewById(R.id.srno)).setText("# " + row.optString("Sno"));
            // The subclass decides what the badge shows for this row.
            badge((TextView) view.findViewById(R.id.transtype), row);
            ((TextView) view.findViewById(R.id.txnid)).setText(row.optString("TxnID"));
            ((TextView) view.findViewById(R.id.txndate)).setText(row.optString("TxnDate"));
            ((TextView) view.findViewById(R.id.txnamount)).setText(row.optString("Amount") + " " + getString(R.string.rs));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent comes from the subclass's open(row), so each row opens the screen
                    // that open builds from it.
                    startActivity(open(row));
                }
            });
            return view;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow just closes the report.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
