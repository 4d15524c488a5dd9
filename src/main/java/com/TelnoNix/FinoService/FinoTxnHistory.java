/*
 * Lists transaction history for one service code and transaction type over a date range, fetched
 * from a server and shown in a filterable list. The radio group and spinner set servicetype and
 * trantypestring, and each change or a tap on search goes through getrefreshAPI, which empties the
 * shown data and calls getReportAPI. getReportAPI sends the stored login values plus the filters
 * on a worker thread and parses the JSON reply into twelve parallel string lists; setList then
 * turns them into FinoTxnData rows for ListViewAdapter on the UI thread. The adapter and the
 * activity share the same row list, the search box narrows it by transaction id prefix, and
 * tapping a row opens FinotxnReport with that row's fields.
 */
package com.TelnoNix.FinoService;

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

/**
 * Its fields hold the current filters and the parsed rows; the listeners set up in onCreate read
 * and write them, and so does getReportAPI's worker thread.
 */
public class FinoTxnHistory extends AppCompatActivity {

    Spinner transtypespinner;
    RadioGroup rgTransactionType;
    RadioButton matm_service, aeps_service, aadharpay;
    /**
     * Kept as a field so the anonymous listeners and the worker thread can use the activity as a
     * Context without qualifying this.
     */
    private Context ctx = this;
    RelativeLayout norecord;
    Button fromdate;
    Button todate;
    TextView editsearch;
    LinearLayout searchlayout;
    Button search;
    ListView list;
    /**
     * Date range sent to the server as month/day/year; onCreate fills both with today's date, and
     * the date listeners overwrite them with a trailing space added.
     */
    String datefrm_string = "";
    String dateto_string = "";
    SharedPreferences settings;
    /**
     * Rows built by setList; this same list object becomes the ListViewAdapter's datalist, so
     * clearing it here also empties what the list view shows.
     */
    ArrayList<FinoTxnData> arraylist = new ArrayList<>();
    /**
     * Srno through BankName are parallel lists in which index i of each belongs to the same server
     * row, so every append and clear must touch all twelve together, or setList would pair fields
     * from different rows or index past the end.
     */
    ArrayList<String> Srno = new ArrayList<>();
    ArrayList<String> TxnId = new ArrayList<>();
    ArrayList<String> AgentCode = new ArrayList<>();
    ArrayList<String> ServiceType = new ArrayList<>();
    ArrayList<String> Amount = new ArrayList<>();
    ArrayList<String> AvailableBalance = new ArrayList<>();
    ArrayList<String> AccountNo = new ArrayList<>();
    ArrayList<String> CardNumber = new ArrayList<>();
    ArrayList<String> RRN = new ArrayList<>();
    ArrayList<String> Status = new ArrayList<>();
    ArrayList<String> TxnDate = new ArrayList<>();
    ArrayList<String> BankName = new ArrayList<>();
    /**
     * Labels behind the spinner's ArrayAdapter, which wraps this list directly, so it is edited in
     * place and the adapter is notified rather than replaced.
     */
    ArrayList<String> TransactionType = new ArrayList<>();
    ListViewAdapter adapter;
    /**
     * Non-cancelable progress dialog shown while a request runs and dismissed on each handled
     * outcome of getReportAPI.
     */
    private Dialog dialog;
    String currentdate;
    /**
     * Server code for the chosen spinner label, produced by transTypeCode; it stays empty until
     * the spinner first reports a selection.
     */
    String trantypestring = "";
    /**
     * Service code sent as servicetype: MATM, AEPS or AEPSMT, following the checked radio button.
     */
    String servicetype = "MATM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fino_txn_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Fino Transaction History");

        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Java evaluates left to right, so mMonth + 1 is added as numbers before the string
        // begins; with Calendar's zero-based month 2 and day 5 this gives 3/5/ followed by the
        // year.
        datefrm_string = mMonth + 1 + "/" + day + "/" + mYear;
        dateto_string = mMonth + 1 + "/" + day + "/" + mYear;
        // The display form is day/month/year, the reverse order of the request strings, so the
        // same day shows as 5/3/ plus the year.
        currentdate = day + "/" + (mMonth + 1) + "/" + mYear;

        rgTransactionType = findViewById(R.id.rg_trans_type);
        matm_service = findViewById(R.id.microatm_service);
        aeps_service = findViewById(R.id.aeps_service);
        aadharpay = findViewById(R.id.aadharpay);

        // Built once here and reused for every request; setCancelable(false) keeps the back key
        // from closing it while a fetch runs.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        norecord = findViewById(R.id.norecord);
        fromdate = findViewById(R.id.date_from);
        todate = findViewById(R.id.date_to);
        search = findViewById(R.id.search);
        searchlayout = findViewById(R.id.lll);
        editsearch = findViewById(R.id.serch_et);

        fromdate.setText(currentdate);
        todate.setText(currentdate);

        // Checking this button in code sends no request by itself, because the change listener is
        // attached below; servicetype's field default "MATM" matches it.
        matm_service.setChecked(true);

        // Initial options for MATM. The radio listener rebuilds this list with the same three
        // entries for MATM and AEPS, and with two for AEPSMT.
        TransactionType.add("Cash Withdraw Success");
        TransactionType.add("Balance Enquiry Success");
        TransactionType.add("Failed Transaction");

        // Changing the service rebuilds the list the spinner's adapter wraps and tells the
        // adapter of the change; micro ATM offers the same options as AePS.
        rgTransactionType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
                // find which radio button is selected
                if (selectedId == R.id.aadharpay) {
                    // The AEPSMT options drop Balance Enquiry Success and keep the other two.
                    servicetype = "AEPSMT";
                    TransactionType.clear();
                    TransactionType.add("Cash Withdraw Success");
                    TransactionType.add("Failed Transaction");
                    ((ArrayAdapter<?>) transtypespinner.getAdapter()).notifyDataSetChanged();
                    // If another position was selected, moving to 0 makes the spinner call its
                    // listener, which sets trantypestring and refreshes. If 0 was already selected
                    // the spinner stays quiet, so the refresh is called here and trantypestring
                    // keeps CWSuccess, the code for the label every list holds at 0.
                    if (transtypespinner.getSelectedItemPosition() != 0) {
                        transtypespinner.setSelection(0);
                    } else {
                        getrefreshAPI();
                    }
                } else if (selectedId == R.id.aeps_service || selectedId == R.id.microatm_service) {
                    // The spinner position is kept across the switch, so the label now at that
                    // position decides the code: a spinner left on Failed Transaction at position
                    // 1 under AEPSMT reads Balance Enquiry Success after the rebuild and sends
                    // BESuccess. The refresh is called directly because the spinner does not
                    // report an unchanged position.
                    servicetype = selectedId == R.id.aeps_service ? "AEPS" : "MATM";
                    TransactionType.clear();
                    TransactionType.add("Cash Withdraw Success");
                    TransactionType.add("Balance Enquiry Success");
                    TransactionType.add("Failed Transaction");
                    ((ArrayAdapter<?>) transtypespinner.getAdapter()).notifyDataSetChanged();
                    trantypestring = transTypeCode(String.valueOf(transtypespinner.getSelectedItem()));
                    getrefreshAPI();
                }
            }

        });
        list = findViewById(R.id.list_search);
        transtypespinner = findViewById(R.id.transtypespinner);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Local adapter for the spinner; it shadows the activity's adapter field, which holds the
        // transaction list's ListViewAdapter.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.preference_category, TransactionType);
        transtypespinner.setAdapter(adapter);

        // Each selection maps the label to a code and reloads. This includes the first selection
        // the spinner reports after layout, which is what starts the first request, since checking
        // the radio button above happened before its listener existed.
        transtypespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                trantypestring = transTypeCode(transtypespinner.getSelectedItem().toString());
                getrefreshAPI();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        editsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                // adapter stays null until setList runs once, so typing before the first load
                // throws a NullPointerException, which is caught and printed here.
                try {
                    String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                    FinoTxnHistory.this.adapter.filter(text);
                } catch (Exception e) {
                    e.printStackTrace();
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
            public void onClick(View v) {
                // DatePicker
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                System.out.println("the selected " + mDay);
                // This local dialog shadows the progress dialog field inside the listener.
                DatePickerDialog dialog = new DatePickerDialog(
                        FinoTxnHistory.this, new FinoTxnHistory.mDateSetListener(), mYear, mMonth,
                        mDay);
                c.add(Calendar.DAY_OF_MONTH, 0);
                dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                dialog.show();
            }
        });
        // Picking either date only updates its label and request string; nothing reloads until
        // search is tapped.
        todate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                System.out.println("the selected " + mDay);
                DatePickerDialog dialog = new DatePickerDialog(
                        FinoTxnHistory.this, new FinoTxnHistory.mDatetoSetListener(), mYear, mMonth,
                        mDay);
                dialog.show();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads with whatever dates and filters are current; datefrm_string starts as
                // today's date, so a request is sent even if no date was picked.
                if (datefrm_string.compareTo("") != 0) {
                    getrefreshAPI();
                } else {
                    Toast.makeText(FinoTxnHistory.this, "Please Select Date", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }//onCreate

    /**
     * Sends the current filters with the stored login values, then on a worker thread fills the
     * parallel lists from the reply and hands them to setList, or clears them on a status reply or
     * a parse failure.
     */
    private void getReportAPI() {
        // devip, devid, mcode and memberid come from the login preferences; a missing key yields
        // an empty string, not null.
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String logip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // The request is two lists matched by index, keylist entry i naming valuelist entry i, so
        // adding or reordering a parameter means changing both lists at the same position.
        ArrayList<String> keylist = new ArrayList<String>();
        ArrayList<String> valuelist = new ArrayList<String>();

        // The first pair is the request URL, taken from the domain_name string resource under the
        // key url.
        valuelist.add(getString(R.string.domain_name));
        valuelist.add("matmtran");
        valuelist.add(mcode);
        valuelist.add(devid);
        valuelist.add(logip);
        valuelist.add(datefrm_string);
        valuelist.add(dateto_string);
        valuelist.add(settings.getString("memberid", ""));
        valuelist.add(trantypestring);
        valuelist.add(servicetype);

        keylist.add("url");
        keylist.add("OPERATIONNAME");
        keylist.add("mcode");
        keylist.add("deviceid");
        keylist.add("loginip");
        keylist.add("datefrom");
        keylist.add("dateto");
        keylist.add("memberid");
        keylist.add("transactiontype");
        keylist.add("servicetype");

        System.out.println("Key=" + keylist + "Data=" + valuelist);
        // Shown before the thread starts; the status branches, the row branch and all three catch
        // blocks dismiss it.
        dialog.show();
        new Thread() {

            public void run() {
                GetResponce getResponce = new GetResponce(ctx, keylist, valuelist);
                try {
                    // execute().get() waits for GetResponce's result on this worker thread,
                    // leaving the UI thread free; an interrupt or a failure during that wait lands
                    // in the first two catch blocks.
                    String result = getResponce.execute().get().toString();
                    // The raw reply goes to showToast, which only logs it unless it contains the
                    // word Toast.
                    showToast(result);
                    JSONObject jsonObject = new JSONObject(result);
                    // A first element carrying ResponseStatus is treated as a status reply and
                    // anything else as a list of rows, both under matmtran; a missing key or an
                    // empty array makes these calls throw and ends in the JSONException path.
                    JSONArray jsonArray = jsonObject.getJSONArray("matmtran");
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    String checkresponse = "";
                    if (jsonObject1.has("ResponseStatus")) {
                        dialog.dismiss();
                        checkresponse = jsonObject1.getString("ResponseStatus");
                        // An inactive-account status opens Login, and the Toast prefix makes
                        // showToast display the message without its first word.
                        if (checkresponse.contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            Intent intent = new Intent(ctx, Login.class);
                            startActivity(intent);
                        } else if (checkresponse.equals("No Record Found")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Srno.clear();
                                    TxnId.clear();
                                    AgentCode.clear();
                                    Amount.clear();
                                    ServiceType.clear();
                                    AvailableBalance.clear();
                                    AccountNo.clear();
                                    CardNumber.clear();
                                    RRN.clear();
                                    Status.clear();
                                    BankName.clear();
                                    TxnDate.clear();
                                    arraylist.clear();
                                    norecord.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Srno.clear();
                                    TxnId.clear();
                                    AgentCode.clear();
                                    Amount.clear();
                                    ServiceType.clear();
                                    AvailableBalance.clear();
                                    AccountNo.clear();
                                    CardNumber.clear();
                                    BankName.clear();
                                    RRN.clear();
                                    Status.clear();
                                    TxnDate.clear();
                                    arraylist.clear();
                                    norecord.setVisibility(View.GONE);
                                }
                            });
                        }
                    } else {
                        // Sno, TxnID, AgentCode, Amount and ServiceType are read with getString,
                        // so a row missing any of them throws and the JSONException path clears
                        // the lists filled so far; the other fields use optString, which gives an
                        // empty string when the field is absent.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            Srno.add(jsonObject2.getString("Sno"));
                            TxnId.add(jsonObject2.getString("TxnID"));
                            AgentCode.add(jsonObject2.getString("AgentCode"));
                            Amount.add(jsonObject2.getString("Amount"));
                            ServiceType.add(jsonObject2.getString("ServiceType"));
                            AvailableBalance.add(jsonObject2.optString("AvailableBalance"));
                            // Rows without AccountNo fall back to AadharNo, so this list holds
                            // whichever identifier the row carries; a row with neither throws.
                            if (jsonObject2.has("AccountNo")) {
                                AccountNo.add(jsonObject2.getString("AccountNo"));
                            } else {
                                AccountNo.add(jsonObject2.getString("AadharNo"));
                            }
                            // An absent BankName becomes an empty string so this list stays as
                            // long as the others.
                            if (jsonObject2.has("BankName")) {
                                BankName.add(jsonObject2.getString("BankName"));
                            } else {
                                BankName.add("");
                            }
                            CardNumber.add(jsonObject2.optString("CardNumber"));
                            RRN.add(jsonObject2.optString("RRN"));
                            Status.add(jsonObject2.optString("Status"));
                            TxnDate.add(jsonObject2.optString("TxnDate"));
                        }
                        dialog.dismiss();
                        // setList builds the rows on the UI thread from the lists just filled.
                        setList();
                    }
                } catch (InterruptedException e) {
                    // showToast drops everything before the first space, so this displays '
                    // InterruptedException' with a leading space.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // A parse failure dismisses the dialog, clears every list on the UI thread and
                    // shows the empty-state view.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Srno.clear();
                            TxnId.clear();
                            AgentCode.clear();
                            Amount.clear();
                            ServiceType.clear();
                            AvailableBalance.clear();
                            AccountNo.clear();
                            CardNumber.clear();
                            BankName.clear();
                            RRN.clear();
                            Status.clear();
                            TxnDate.clear();
                            arraylist.clear();
                            norecord.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Turns the parallel lists into FinoTxnData rows on the UI thread and installs a new
     * ListViewAdapter over them. It appends to arraylist, so that list has to be cleared first,
     * which getrefreshAPI does before each request.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {

                for (int i = 0; i < Srno.size(); i++) {
                    // Argument order must follow the FinoTxnData constructor, which puts
                    // ServiceType before Amount and AccountNo before CardNumber; since every
                    // parameter is a String, a swap would compile and silently show the wrong
                    // field.
                    FinoTxnData worldpopulation = new FinoTxnData(
                            Srno.get(i),
                            TxnId.get(i),
                            AgentCode.get(i),
                            ServiceType.get(i),
                            Amount.get(i),
                            AvailableBalance.get(i),
                            AccountNo.get(i),
                            CardNumber.get(i),
                            RRN.get(i),
                            Status.get(i),
                            TxnDate.get(i),
                            BankName.get(i)
                    );
                    // Binds all strings into an array
                    arraylist.add(worldpopulation);
                }
                // An empty reply shows the empty-state view instead of a blank list.
                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
                // Pass results to ListViewAdapter Class
                adapter = new ListViewAdapter(ctx, arraylist);
                // Binds the Adapter to the ListView
                list.setAdapter(adapter);
                dialog.dismiss();
            }
        });
    }

    /**
     * A message containing Toast is shown as a toast with everything before the first space
     * removed, so 'Toast ExecutionException' shows ' ExecutionException'; any other message is
     * only logged under the tag result. It posts to the UI thread, so the worker thread can call
     * it.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String displayPayId = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, displayPayId, Toast.LENGTH_LONG).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * The list's adapter: datalist is the caller's list object and is what it shows, while its own
     * arraylist field, which shadows the activity's, is a private copy used to restore rows after
     * filtering.
     */
    class ListViewAdapter extends BaseAdapter {
        // Declare Variables
        Context mContext;
        LayoutInflater inflater;
        private List<FinoTxnData> datalist = null;
        private ArrayList<FinoTxnData> arraylist;

        public ListViewAdapter(Context context,
                               List<FinoTxnData> worldpopulationlist) {
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            // The copy is taken once here, so rows added to the passed list later are not in the
            // snapshot.
            this.arraylist = new ArrayList<FinoTxnData>();
            this.arraylist.addAll(worldpopulationlist);
        }

        /**
         * Holds a row's TextViews; it is only used within a single getView call.
         */
        public class ViewHolder {
            TextView srno;
            TextView transtype;
            TextView txnid;
            TextView txndate;
            TextView txnamount;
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
            final ViewHolder holder;
            // Each call inflates a fresh row and holder and ignores the view passed in, so no
            // badge background carries over from an earlier row.
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_finotxnhistory, null);
            // Locate the TextViews in row_finotxnhistory.xml
            holder.srno = (TextView) view.findViewById(R.id.srno);
            holder.transtype = (TextView) view.findViewById(R.id.transtype);
            holder.txnid = (TextView) view.findViewById(R.id.txnid);
            holder.txndate = (TextView) view.findViewById(R.id.txndate);
            holder.txnamount = (TextView) view.findViewById(R.id.txnamount);
            // Capture position and set results to the TextViews
            holder.srno.setText("# " + (datalist.get(position).getSrno()));
            String svdname = (datalist.get(position).getServiceType());
            // The badge shows the last two characters of ServiceType: AEPSCW gives CW, a value
            // shorter than two characters is shown whole, and only CW or BE, in any case, get a
            // drawable background.
            String lastFewCharacters = svdname.substring(Math.max(svdname.length() - 2, 0));
            System.out.println("substring=" + lastFewCharacters);
            if (lastFewCharacters.compareToIgnoreCase("CW") == 0) {
                holder.transtype.setBackgroundResource(R.drawable.rounded_corner_cw);
            } else if (lastFewCharacters.compareToIgnoreCase("BE") == 0) {
                holder.transtype.setBackgroundResource(R.drawable.rounded_corner_be);
            }
            holder.transtype.setText(lastFewCharacters);
            holder.txnid.setText(datalist.get(position).getTxnID());
            holder.txndate.setText(datalist.get(position).getTxnDate());
            // The amount is followed by the rs string resource.
            holder.txnamount.setText(datalist.get(position).getAmount() + " " + getString(R.string.rs));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's fields as string extras to FinotxnReport; position indexes
                    // datalist, so after filtering it refers to the filtered row the user tapped.
                    Intent intent = new Intent(FinoTxnHistory.this, FinotxnReport.class);
                    intent.putExtra("transtype", (datalist.get(position).getServiceType()));
                    intent.putExtra("transdate", (datalist.get(position).getTxnDate()));
                    intent.putExtra("transstatus", (datalist.get(position).getStatus()));
                    intent.putExtra("transid", (datalist.get(position).getTxnID()));
                    intent.putExtra("accountno", (datalist.get(position).getAccountNo()));
                    intent.putExtra("amount", (datalist.get(position).getAmount()));
                    intent.putExtra("availbal", (datalist.get(position).getAvailableBalance()));
                    intent.putExtra("rrnno", (datalist.get(position).getRRN()));
                    intent.putExtra("agentcode", (datalist.get(position).getAgentCode()));
                    intent.putExtra("bankname", (datalist.get(position).getBankname()));
                    startActivity(intent);
                }
            });
            return view;
        }

        // Filters the list by transaction id prefix
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing datalist also clears the activity's arraylist, since both are the same
            // object; the rows are restored from the adapter's snapshot.
            datalist.clear();
            if (charText.length() == 0) {
                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
                datalist.addAll(arraylist);
            } else {
                // Keeps rows whose TxnID starts with the text, both sides lower-cased in the
                // default locale, so ab matches AB12 but not XAB1.
                for (FinoTxnData wp : arraylist) {
                    if (wp.getTxnID().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                        datalist.add(wp);
                    }
                }
                // The empty-state view follows the filtered result, so a query with no match shows
                // it even when rows were loaded.
                if (datalist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
            }
            // Redraws the list from the rebuilt datalist.
            notifyDataSetChanged();
        }
    }

    /**
     * Handles the from-date picker: the label becomes day/month/year and datefrm_string
     * month/day/year, each with a trailing space, so monthOfYear 2 and dayOfMonth 5 read 5/3/ and
     * 3/5/ before the year.
     */
    class mDateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            fromdate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/"
                    + year + " ");
            // Reset before appending so the previous pick does not stay in the string.
            datefrm_string = "";
            datefrm_string += (monthOfYear + 1) + "/" + dayOfMonth + "/"
                    + year + " ";
            System.out.println(fromdate.getText().toString());

        }
    }

    /**
     * Same formats as mDateSetListener, written to todate and dateto_string.
     */
    class mDatetoSetListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            todate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/"
                    + year + " ");
            dateto_string = "";
            dateto_string += (monthOfYear + 1) + "/" + dayOfMonth + "/" + year
                    + " ";
            System.out.println(todate.getText().toString());
        }

    }

    /**
     * Immutable row built by setList from one index of the parallel lists; each getter returns its
     * constructor argument unchanged.
     */
    public class FinoTxnData {
        private String srno;
        private String TxnID;
        private String AgentCode;
        private String ServiceType;
        private String Amount;
        private String AvailableBalance;
        private String CardNumber;
        private String AccountNo;
        private String RRN;
        private String Status;
        private String TxnDate;
        private String bankname;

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

        /**
         * Parameters are assigned by name, so the parameter order, which differs from the field
         * order, is the order setList must follow.
         */
        public FinoTxnData(String Srno, String TxnID, String AgentCode, String ServiceType, String Amount, String AvailableBalance, String AccountNo, String CardNumber, String RRN, String Status, String TxnDate, String bankname) {
            this.srno = Srno;
            this.TxnID = TxnID;
            this.AgentCode = AgentCode;
            this.ServiceType = ServiceType;
            this.Amount = Amount;
            this.AvailableBalance = AvailableBalance;
            this.CardNumber = CardNumber;
            this.AccountNo = AccountNo;
            this.RRN = RRN;
            this.Status = Status;
            this.TxnDate = TxnDate;
            this.bankname = bankname;
        }
    }

    /**
     * Every reload goes through here: it empties the parallel lists and the row list, notifies any
     * existing adapter so stale rows vanish at once, then starts getReportAPI.
     */
    private void getrefreshAPI() {
        Srno.clear();
        TxnId.clear();
        AgentCode.clear();
        Amount.clear();
        ServiceType.clear();
        AvailableBalance.clear();
        AccountNo.clear();
        CardNumber.clear();
        RRN.clear();
        Status.clear();
        TxnDate.clear();
        BankName.clear();
        arraylist.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getReportAPI();
    }

    /**
     * Maps a spinner label to its server code, ignoring case: Cash Withdraw Success gives
     * CWSuccess, Balance Enquiry Success gives BESuccess, and any other label, Failed Transaction
     * included, gives Failed.
     */
    private static String transTypeCode(String label) {
        if (label.compareToIgnoreCase("Cash Withdraw Success") == 0) {
            return "CWSuccess";
        } else if (label.compareToIgnoreCase("Balance Enquiry Success") == 0) {
            return "BESuccess";
        }
        return "Failed";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up, enabled in onCreate, simply closes this screen; other items fall through to
                // the default handling.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}//class
