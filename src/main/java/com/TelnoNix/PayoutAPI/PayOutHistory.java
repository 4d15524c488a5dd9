/*
 * Shows a payout transaction history screen. The user picks a status from a spinner and a date
 * range, and the activity sends these with the stored login details to a remote operation through
 * GetResponce, then lists the returned records. Each load first clears ten parallel string lists
 * in getrefreshAPI. getReportAPI fills them on a worker thread from the JSON array, and setList
 * combines them on the UI thread into PayOutData rows for ListViewAdapter. The search box filters
 * the loaded rows locally, and tapping a row opens TransactionConfirmation with that row's fields.
 */
package com.TelnoNix.PayoutAPI;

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

/**
 * One shared dialog is shown for each request and closed once the response or a caught error has
 * been handled. The norecord view marks an empty result, both after a load and after filtering.
 */
public class PayOutHistory extends AppCompatActivity {
    ListView list;
    ListViewAdapter adapter;
    LinearLayout searchlayout;
    RelativeLayout norecord;
    Button fromdate, todate;
    Button search;
    SharedPreferences settings;
    private Context ctx = this;
    private Dialog dialog;
    TextView editsearch;
    Spinner transtypespinner;
    /**
     * Request dates are kept as month/day/year in datefrm_string and dateto_string, while the
     * buttons show day/month/year; currentdate holds today in the display form.
     */
    String datefrm_string = "", dateto_string = "", currentdate;

    /**
     * Holds the PayOutData rows built by setList, and is the same list object the adapter displays
     * and that filter rewrites.
     */
    ArrayList<PayOutData> arraylist = new ArrayList<PayOutData>();
    /**
     * The ten lists from Srno to TxnDate are parallel: index i in each holds one field of the i-th
     * record, so they must be filled and cleared together to stay the same length.
     */
    ArrayList<String> Srno = new ArrayList<>();
    ArrayList<String> TxnId = new ArrayList<>();
    ArrayList<String> AgentInfo = new ArrayList<>();
    ArrayList<String> Account_Info = new ArrayList<>();
    ArrayList<String> Mobile = new ArrayList<>();
    ArrayList<String> Bank_Name = new ArrayList<>();
    ArrayList<String> Amount = new ArrayList<>();
    ArrayList<String> Status = new ArrayList<>();
    ArrayList<String> RRN = new ArrayList<>();
    ArrayList<String> TxnDate = new ArrayList<>();
    /**
     * Holds only the spinner labels; the status values sent to the server are set in the spinner
     * listener.
     */
    ArrayList<String> TransactionType = new ArrayList<>();

    /**
     * The status value sent with each request; it starts as Success to match the first spinner
     * label.
     */
    String trantypestring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_out_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("UPI Transfer History");

        trantypestring = "Success";

        Calendar cal = Calendar.getInstance();
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from zero, so one is added; in the third month MONTH is 2 and the
        // strings hold 3.
        mMonth = mMonth + 1;
        // Both ends of the range start at today, so the first load covers only the current day.
        datefrm_string = mMonth + "/" + mDay + "/" + mYear;
        dateto_string = mMonth + "/" + mDay + "/" + mYear;
        currentdate = mDay + "/" + mMonth + "/" + mYear;

        /*Transaction type list*/
        TransactionType.add("Success");
        TransactionType.add("Failed");
        TransactionType.add("Pending");

        list = findViewById(R.id.list_search);
        transtypespinner = findViewById(R.id.transtypespinner);
        transtypespinner.setAdapter(new ArrayAdapter<>(PayOutHistory.this, android.R.layout.preference_category, TransactionType));

        transtypespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // onCreate makes no request itself, so loads start here or from the search button.
                String name = transtypespinner.getSelectedItem().toString();

                trantypestring = name;
                // Labels map to server status values: Success stays Success, Failed is sent as
                // Reversed, and any other label, here Pending, is sent as Initiated; every choice
                // reloads the list.
                if (trantypestring.compareToIgnoreCase("Success") == 0) {
                    trantypestring = "Success";
                    getrefreshAPI();
                } else if (trantypestring.compareToIgnoreCase("Failed") == 0) {
                    trantypestring = "Reversed";
                    getrefreshAPI();
                } else {
                    trantypestring = "Initiated";
                    getrefreshAPI();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The dialog cannot be cancelled by the user, so it stays up until the worker thread or
        // setList dismisses it.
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
                    // The text is lower-cased here and again inside filter. The catch also covers
                    // typing before the first load, when adapter is still null.
                    String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        fromdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                int mYear = cal.get(Calendar.YEAR);
                int mMonth = cal.get(Calendar.MONTH);
                int mDay = cal.get(Calendar.DAY_OF_MONTH);
                System.out.println("the selected " + mDay);
                // The picker opens on today and reports through mDateSetListener, which updates
                // both the button text and datefrm_string.
                DatePickerDialog dialog = new DatePickerDialog(PayOutHistory.this, new mDateSetListener(), mYear, mMonth, mDay);
                // Adding zero days leaves the calendar at the current time, so the max date blocks
                // choosing a from date in the future.
                cal.add(Calendar.DATE, 0);
                dialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
                dialog.show();
            }
        });
        todate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Calendar cal = Calendar.getInstance();
                int mYear = cal.get(Calendar.YEAR);
                int mMonth = cal.get(Calendar.MONTH);
                int mDay = cal.get(Calendar.DAY_OF_MONTH);
                System.out.println("the selected " + mDay);
                // Unlike the from picker, no max date is set here, and the chosen date reaches
                // dateto_string through mDatetoSetListener.
                DatePickerDialog dialog = new DatePickerDialog(PayOutHistory.this, new mDatetoSetListener(), mYear, mMonth, mDay);
                dialog.show();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The from date string starts as today in onCreate, so a request goes out with
                // whatever range is currently held.
                if (datefrm_string.compareTo("") != 0) {
                    getrefreshAPI();
                } else {
                    Toast.makeText(PayOutHistory.this, "Please Select Date", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*Method to get report Details from API*/
    private void getReportAPI() {

        // A missing stored value is sent as an empty string.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // The device IP, device id and user code come from the login preferences file named by
        // R.string.sharedlogin.
        String ipadd = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        ArrayList<String> Key = new ArrayList<String>();
        ArrayList<String> Value = new ArrayList<String>();

        // Value and Key are matched by position, so both add sequences must keep the same order:
        // the ninth value, trantypestring, pairs with status, and txnid is sent empty.
        Value.add(getString(R.string.kyc_domain_name));
        Value.add("Razorpayx_tran");
        Value.add(mcode);
        Value.add(devid);
        Value.add(ipadd);
        Value.add(datefrm_string);
        Value.add(dateto_string);
        Value.add("");
        Value.add(trantypestring);

        Key.add("url");
        Key.add("OPERATIONNAME");
        Key.add("mcode");
        Key.add("deviceid");
        Key.add("loginip");
        Key.add("datefrom");
        Key.add("dateto");
        Key.add("txnid");
        Key.add("status");

        System.out.println("Key=" + Key + "Data=" + Value);
        //start the dialog and thread
        dialog.show();
        // The call blocks on get(), so it runs on its own thread; screen updates go back through
        // runOnUiThread in showToast, setList and the branches below.
        Thread thread = new Thread() {
            public void run() {
                GetResponce service = new GetResponce(ctx, Key, Value);
                try {
                    String ret = service.execute().get().toString();

                    // The raw response is passed to showToast, which only logs it unless it
                    // contains the word Toast.
                    showToast(ret);
                    JSONObject Jobject = new JSONObject(ret);

                    // Records come back under the same key as the operation name. The first
                    // element decides the branch, because a status reply carries ResponseStatus in
                    // that object instead of record fields.
                    JSONArray jarry = Jobject.getJSONArray("Razorpayx_tran");
                    JSONObject object = jarry.getJSONObject(0);
                    if (!object.has("ResponseStatus")) {
                        for (int i = 0; i < jarry.length(); i++) {
                            JSONObject json_obj = jarry.getJSONObject(i);

                            // optString gives an empty string for a missing field, so all ten
                            // lists still grow by one entry per record.
                            Srno.add(json_obj.optString("Sno"));
                            TxnId.add(json_obj.optString("TxnID"));
                            AgentInfo.add(json_obj.optString("AgentInfo"));
                            Account_Info.add(json_obj.optString("Account_Info"));
                            Mobile.add(json_obj.optString("Mobile"));
                            Bank_Name.add(json_obj.optString("Bank_Name"));
                            Amount.add(json_obj.optString("Amount"));
                            Status.add(json_obj.optString("Status"));
                            RRN.add(json_obj.optString("RRN"));
                            TxnDate.add(json_obj.optString("TxnDate"));
                        }
                        //dismiss the dialog
                        dialog.dismiss();

                        // setList runs on the UI thread and builds the rows from the lists filled
                        // above.
                        setList();
                    } else {
                        dialog.dismiss();
                        // This reply sends the user to Login after a message about another device;
                        // this activity itself is not finished.
                        if (object.getString("ResponseStatus").contains("Your account not active")) {

                            showToast("Toast Other Device Is Logged Please Login Again !!");

                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            // No Record Found shows the empty view; any other status text clears
                            // the data but hides that view.
                            if (object.getString("ResponseStatus").equals("No Record Found")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Srno.clear();
                                        TxnId.clear();
                                        AgentInfo.clear();
                                        Account_Info.clear();
                                        Mobile.clear();
                                        Bank_Name.clear();
                                        Amount.clear();
                                        Status.clear();
                                        RRN.clear();
                                        TxnDate.clear();
                                        arraylist.clear();
                                        norecord.setVisibility(View.VISIBLE);
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Srno.clear();
                                        TxnId.clear();
                                        AgentInfo.clear();
                                        Account_Info.clear();
                                        Mobile.clear();
                                        Bank_Name.clear();
                                        Amount.clear();
                                        Status.clear();
                                        RRN.clear();
                                        TxnDate.clear();
                                        arraylist.clear();
                                        norecord.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // Each caught error text starts with Toast so that showToast displays it
                    // instead of only logging it, and the dialog is then closed.
                    showToast("Toast InterruptedException");
                    dialog.dismiss();
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                    dialog.dismiss();
                } catch (JSONException e) {
                    showToast("Toast Something Went Wrong!!");
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Pairs the parallel lists by index into PayOutData rows appended to arraylist, then builds a
     * new adapter over that list. The lists must be equal in length, which getReportAPI keeps.
     */
    public void setList() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < Srno.size(); i++) {

                    PayOutData data = new PayOutData(Srno.get(i), TxnId.get(i), AgentInfo.get(i),
                            Account_Info.get(i), Mobile.get(i), Bank_Name.get(i), Amount.get(i), Status.get(i), RRN.get(i), TxnDate.get(i));
                    arraylist.add(data);
                }

                // With zero records arraylist.size() is 0, so norecord is made visible; with any
                // rows it is hidden.
                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }

                // A new adapter is created for each load, so its copy of the full set, used by
                // filter, holds exactly the fresh rows.
                adapter = new ListViewAdapter(ctx, arraylist);
                list.setAdapter(adapter);
                dialog.dismiss();
            }
        });
    }

    /**
     * Clears every record list and the row list before each request so results never pile up
     * across loads. The notify lets the current adapter show the list as empty while the request
     * runs.
     */
    private void getrefreshAPI() {
        Srno.clear();
        TxnId.clear();
        AgentInfo.clear();
        Account_Info.clear();
        Mobile.clear();
        Bank_Name.clear();
        Amount.clear();
        Status.clear();
        RRN.clear();
        TxnDate.clear();
        arraylist.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getReportAPI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Any text containing Toast is shown from its first space on: "Toast Something Went Wrong!!"
     * shows " Something Went Wrong!!" with its leading space. Other text, such as the raw
     * response, only goes to the debug log under the result tag.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    int n = toast.indexOf(' ');
                    String meesage = toast.substring(n);
                    Toast.makeText(ctx, meesage, Toast.LENGTH_LONG).show();
                } else
                    Log.d("result", toast);
            }
        });
    }

    /**
     * Handles the from picker. monthOfYear counts from zero, so for monthOfYear 2 and dayOfMonth 5
     * the button shows 5/3/year and datefrm_string holds 3/5/year, both with a trailing space.
     */
    class mDateSetListener implements android.app.DatePickerDialog.OnDateSetListener {
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            fromdate.setText(dayOfMonth + "/"
                    + (monthOfYear + 1) + "/" + year + " ");
            datefrm_string = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year + " ";
            System.out.println(fromdate.getText().toString());
        }
    }

    /**
     * Works like mDateSetListener but sets the end of the range in dateto_string and the to
     * button.
     */
    class mDatetoSetListener implements android.app.DatePickerDialog.OnDateSetListener {
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            todate.setText(dayOfMonth + "/"
                    + (monthOfYear + 1) + "/" + year + " ");
            dateto_string = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year + " ";

            System.out.println(todate.getText().toString());
        }
    }

    /**
     * One history record with no setters; every value is the string from the response, including
     * Amount.
     */
    public class PayOutData {
        private String srno;
        private String TxnID;
        private String AgentInfo;
        private String AccountInfo;
        private String Mobile;
        private String BankName;
        private String Amount;
        private String Status;
        private String RRN;
        private String TxnDate;

        public PayOutData(String srno, String TxnID, String AgentInfo, String AccountInfo,
                          String Mobile, String BankName, String Amount, String Status, String RRN,
                          String TxnDate) {

            this.srno = srno;
            this.TxnID = TxnID;
            this.AgentInfo = AgentInfo;
            this.AccountInfo = AccountInfo;
            this.Mobile = Mobile;
            this.BankName = BankName;
            this.Amount = Amount;
            this.Status = Status;
            this.RRN = RRN;
            this.TxnDate = TxnDate;

        }

        public String getSrno() {
            return srno;
        }

        public String getTxnID() {
            return TxnID;
        }

        public String getAgentInfo() {
            return AgentInfo;
        }

        public String getAccountInfo() {
            return AccountInfo;
        }

        public String getMobile() {
            return Mobile;
        }

        public String getBankName() {
            return BankName;
        }

        public String getAmount() {
            return Amount;
        }

        public String getStatus() {
            return Status;
        }

        public String getRRN() {
            return RRN;
        }

        public String getTxnDate() {
            return TxnDate;
        }
    }

    /**
     * Binds PayOutData rows to list items, opens the detail screen on tap and filters rows by
     * search text.
     */
    class ListViewAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater inflater;
        private List<PayOutData> datalist = null;
        private ArrayList<PayOutData> arraylist;

        public ListViewAdapter(Context context, List<PayOutData> worldpopulationlist) {
            mContext = context;
            // datalist is the same list object that was passed in, the activity's arraylist, so
            // filter changes what setList filled. arraylist here is a separate copy kept as the
            // full set.
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<PayOutData>();
            this.arraylist.addAll(worldpopulationlist);
        }

        public class ViewHolder {
            TextView srno;
            TextView transtype;
            TextView txnid, txndate, txnamount,
                    accountinfo;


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
            final ViewHolder holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_payoutdata, null);

            holder.srno = (TextView) view.findViewById(R.id.srno);
            holder.transtype = (TextView) view.findViewById(R.id.transtype);
            holder.txnid = (TextView) view.findViewById(R.id.txnid);
            holder.txndate = (TextView) view.findViewById(R.id.txndate);
            holder.txnamount = (TextView) view.findViewById(R.id.txnamount);
            holder.accountinfo = (TextView) view.findViewById(R.id.accountinfo);

            holder.srno.setText("# " + datalist.get(position).getSrno());

            // Status picks the icon: Success gets right, Failed or Reversed gets wrong, and any
            // other status, such as Initiated, gets pending.
            if (datalist.get(position).getStatus().toLowerCase().compareToIgnoreCase("Success") == 0) {
                holder.transtype.setBackgroundResource(R.drawable.right);

            } else if (datalist.get(position).getStatus().toLowerCase().compareToIgnoreCase("Failed") == 0) {
                holder.transtype.setBackgroundResource(R.drawable.wrong);

            } else if (datalist.get(position).getStatus().toLowerCase().compareToIgnoreCase("reversed") == 0) {
                holder.transtype.setBackgroundResource(R.drawable.wrong);

            } else {
                holder.transtype.setBackgroundResource(R.drawable.pending);

            }

            // The mobile number is added in brackets only when present: TxnID plus mobile shows as
            // "TxnID (mobile )", and an empty mobile leaves the bare TxnID.
            if (datalist.get(position).getMobile().compareToIgnoreCase("") == 0) {
                holder.txnid.setText(datalist.get(position).getTxnID());
            } else {
                holder.txnid.setText(datalist.get(position).getTxnID() + " (" + datalist.get(position).getMobile() + " )");
            }

            holder.txndate.setText(datalist.get(position).getTxnDate());
            // The amount string is followed by a space and the currency text from R.string.rs.
            holder.txnamount.setText(datalist.get(position).getAmount() + " " + getString(R.string.rs));
            holder.accountinfo.setText(datalist.get(position).getAccountInfo());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Hands every field except Srno to TransactionConfirmation as string extras
                    // under these keys; position is captured when the row is bound.
                    Intent intent = new Intent(PayOutHistory.this, TransactionConfirmation.class);
                    intent.putExtra("transdate", datalist.get(position).getTxnDate());
                    intent.putExtra("transstatus", datalist.get(position).getStatus());
                    intent.putExtra("transid", datalist.get(position).getTxnID());
                    intent.putExtra("amount", datalist.get(position).getAmount());
                    intent.putExtra("agentinfo", datalist.get(position).getAgentInfo());
                    intent.putExtra("accountinfo", datalist.get(position).getAccountInfo());
                    intent.putExtra("bankname", datalist.get(position).getBankName());
                    intent.putExtra("mobileno", datalist.get(position).getMobile());
                    intent.putExtra("rrnno", datalist.get(position).getRRN());
                    startActivity(intent);

                }
            });
            return view;
        }

        /**
         * Rebuilds datalist from the full copy. Empty text restores every row; otherwise a row
         * stays when its TxnID, account info or mobile contains the text, ignoring case, so "ab"
         * keeps TxnID "XAB1".
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            datalist.clear();
            // When the text is empty, norecord follows the size of the full set.
            if (charText.length() == 0) {
                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
                datalist.addAll(arraylist);
            } else {
                for (PayOutData wp : arraylist) {
                    if (wp.getTxnID().toLowerCase(Locale.getDefault()).contains(charText) ||
                            wp.getAccountInfo().toLowerCase(Locale.getDefault()).contains(charText) ||
                            wp.getMobile().toLowerCase(Locale.getDefault()).contains(charText)) {
                        datalist.add(wp);
                    }
                }
                // When the text is not empty, norecord shows whenever no row matched.
                if (datalist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
            }
            // Redraws the list from the new contents of datalist.
            notifyDataSetChanged();
        }
    }
}
