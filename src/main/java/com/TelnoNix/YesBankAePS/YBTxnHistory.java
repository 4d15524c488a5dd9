package com.TelnoNix.YesBankAePS;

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

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Yes Bank AePS history (AllTransactionHistory's Yes Bank report). Lists the member's Yes Bank
 * AePS transactions in the chosen dates and kind with operation "ybl_tran" (the RNFI report asks
 * "ybl_tran_rnfi"), in the rows and kinds of the Fino history (matmtran); a row opens YBTxnReport
 * with the extras FinoTxnHistory gives FinotxnReport.
 */
public class YBTxnHistory extends AppCompatActivity {
    Context ctx = this;
    private Dialog dialog;
    View norecord;
    Button fromdate, todate, search;
    ListView list;
    Spinner transtypespinner;
    String datefrm_string = "", dateto_string = "", trantypestring = "CWSuccess";
    ArrayList<JSONObject> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fino_txn_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Yes Bank AePS History");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        norecord = findViewById(R.id.norecord);
        fromdate = findViewById(R.id.date_from);
        todate = findViewById(R.id.date_to);
        search = findViewById(R.id.search);
        list = findViewById(R.id.list_search);
        transtypespinner = findViewById(R.id.transtypespinner);
        findViewById(R.id.lll).setVisibility(View.GONE);
        // Yes Bank AePS is one service, so the service choice of the Fino layout is hidden.
        findViewById(R.id.rg_trans_type).setVisibility(View.GONE);

        // Dates go to the server as month/day/year and show as day/month/year.
        Calendar c = Calendar.getInstance();
        datefrm_string = (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/" + c.get(Calendar.YEAR);
        dateto_string = datefrm_string;
        fromdate.setText(c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR));
        todate.setText(fromdate.getText());

        final String[] types = {"Cash Withdraw Success", "Balance Enquiry Success", "Failed Transaction"};
        final String[] codes = {"CWSuccess", "BESuccess", "Failed"};
        transtypespinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.preference_category, types));
        transtypespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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

    private void pickDate(final boolean from) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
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
        picker.getDatePicker().setMaxDate(c.getTimeInMillis());
        picker.show();
    }

    private void getReportAPI() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        final ArrayList<String> keylist = new ArrayList<>();
        final ArrayList<String> valuelist = new ArrayList<>();
        valuelist.add(getString(R.string.domain_name));
        valuelist.add("ybl_tran");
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
                    JSONArray jsonArray = new JSONObject(getResponce.execute().get().toString()).getJSONArray("ybl_tran");
                    JSONObject first = jsonArray.getJSONObject(0);
                    // A first element with ResponseStatus is a status reply, not a row.
                    if (first.has("ResponseStatus")) {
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
                    Log.e("ybl_tran", "reply", e);
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                        rows.clear();
                        rows.addAll(found);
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
            view = LayoutInflater.from(ctx).inflate(R.layout.row_finotxnhistory, parent, false);
            final JSONObject row = rows.get(position);
            ((TextView) view.findViewById(R.id.srno)).setText("# " + row.optString("Sno"));
            // The badge is the last two letters of the service type (CW or BE).
            String svdname = row.optString("ServiceType");
            String lastFewCharacters = svdname.substring(Math.max(svdname.length() - 2, 0));
            TextView transtype = view.findViewById(R.id.transtype);
            if (lastFewCharacters.compareToIgnoreCase("CW") == 0) {
                transtype.setBackgroundResource(R.drawable.rounded_corner_cw);
            } else if (lastFewCharacters.compareToIgnoreCase("BE") == 0) {
                transtype.setBackgroundResource(R.drawable.rounded_corner_be);
            }
            transtype.setText(lastFewCharacters);
            ((TextView) view.findViewById(R.id.txnid)).setText(row.optString("TxnID"));
            ((TextView) view.findViewById(R.id.txndate)).setText(row.optString("TxnDate"));
            ((TextView) view.findViewById(R.id.txnamount)).setText(row.optString("Amount") + " " + getString(R.string.rs));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ctx, YBTxnReport.class)
                            .putExtra("transtype", row.optString("ServiceType"))
                            .putExtra("transdate", row.optString("TxnDate"))
                            .putExtra("transstatus", row.optString("Status"))
                            .putExtra("transid", row.optString("TxnID"))
                            .putExtra("accountno", row.has("AccountNo") ? row.optString("AccountNo") : row.optString("AadharNo"))
                            .putExtra("amount", row.optString("Amount"))
                            .putExtra("availbal", row.optString("AvailableBalance"))
                            .putExtra("rrnno", row.optString("RRN"))
                            .putExtra("agentcode", row.optString("AgentCode"))
                            .putExtra("bankname", row.optString("BankName")));
                }
            });
            return view;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
