/*
 * Shows a per-service earnings summary for a chosen date range. The user picks from and to dates,
 * a request runs on a worker thread, and the JSON rows become list items with commission and
 * surcharge totals. Five parallel string lists collect the row fields, setList zips them into
 * ShoppingData objects in arraylist, and calculatetot sums two of them; every UI change is posted
 * to the main thread. The buttons show dates as day/month/year, while datefrm_string and
 * dateto_string carry month/day/year for the request. A text box filters the shown rows through
 * the adapter.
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

public class MyEarningReport extends AppCompatActivity {
    private Context ctx = this;
    SharedPreferences settings;
    private Dialog dialog;
    ListView list;
    ListViewAdapter adapter;
    TextView editsearch;
    /**
     * Rows currently shown. The adapter keeps this same list as its datalist and filter rewrites
     * it in place, so it may hold only the filtered rows.
     */
    ArrayList<ShoppingData> arraylist = new ArrayList<>();
    /**
     * Index i of these five lists describes the same report row, so they must stay equal in
     * length: setList reads all five at each index up to SrnoList.size().
     */
    ArrayList<String> SrnoList = new ArrayList<>();
    ArrayList<String> ServiceNameList = new ArrayList<>();
    ArrayList<String> SuccessAmtList = new ArrayList<>();
    ArrayList<String> CommGivenList = new ArrayList<>();
    ArrayList<String> SurchargeTaken = new ArrayList<>();
    String currentdate;
    Button fromdate,todate,search;
    /**
     * Request-format dates (month/day/year). onCreate sets both to today, and the pickers later
     * replace them with values that end in a trailing space.
     */
    String datefrm_string = "", dateto_string = "";
    RelativeLayout norecord;
    TextView totalcomm,totalsurcharge;
    LinearLayout totballinear,searchlayout;
    /**
     * Wires the views, sets both date buttons to today and starts the first fetch; the adapter
     * does not exist until that fetch's setList runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earning_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Earning");
        Calendar cal = Calendar.getInstance();
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        // Calendar.MONTH counts from zero, so the third month reads as 2 and becomes 3 here.
        mMonth+=1;
        int mDay = cal.get(Calendar.DAY_OF_MONTH);
        // The request strings put the month first, while currentdate, shown on the buttons, puts
        // the day first; day 5 of month 3 gives 3/5/year here and 5/3/year on the buttons.
        datefrm_string = mMonth + "/" + mDay + "/" + mYear;
        dateto_string  = mMonth + "/" + mDay + "/" + mYear;
        currentdate = mDay+ "/" + mMonth + "/" + mYear;
        totballinear = findViewById(R.id.totballinear);
        totalcomm = findViewById(R.id.totalcomm);
        totalsurcharge = findViewById(R.id.totalsurcharge);
        list = findViewById(R.id.list_search);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // One non-cancelable spinner dialog is shared by every request, so the user cannot act
        // while a fetch runs; each result path must dismiss it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        norecord = findViewById(R.id.norecord);
        fromdate = findViewById(R.id.date_from);
        todate = findViewById(R.id.date_to);
        search = findViewById(R.id.search);
        fromdate.setText(currentdate);
        todate.setText(currentdate);
        searchlayout = findViewById(R.id.lll);
        editsearch = findViewById(R.id.serch_et);
        editsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until the first setList call has built an adapter, adapter is null, and the
                // resulting exception is caught and printed below.
                try {
                    String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                System.out.println("the selected " + mDay);
                // The from-date picker opens on today, and setMaxDate below allows no later date.
                DatePickerDialog dialog = new DatePickerDialog(MyEarningReport.this, new mDateSetListener(), mYear, mMonth, mDay);
                c.add(Calendar.DAY_OF_MONTH, 0);
                dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                dialog.show();
            }
        });
        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                System.out.println("the selected " + mDay);
                // The to-date picker opens on today with no date limit set.
                DatePickerDialog dialog = new DatePickerDialog(MyEarningReport.this, new mDatetoSetListener(), mYear, mMonth, mDay);
                dialog.show();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous rows before refetching, because the response loop and
                // setList only append to these lists.
                if (datefrm_string.compareTo("") != 0) {
                    arraylist.clear();
                    SrnoList.clear();
                    ServiceNameList.clear();
                    SuccessAmtList.clear();
                    CommGivenList.clear();
                    SurchargeTaken.clear();

                    getReportAPI();

                } else {
                    Toast.makeText(MyEarningReport.this, "Please Select date", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Loads today's summary as soon as the screen opens, since both request dates start as
        // today.
        getReportAPI();
    }
    /**
     * Shows the blocking spinner, then runs the request on a worker thread; every path ends by
     * dismissing the dialog on the UI thread, including the Interrupted and Execution catches.
     */
    private void getReportAPI() {
        dialog.show();
        // Request credentials come from the login preferences; a missing key is sent as an empty
        // string.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String DevIP = settings.getString("devip", "").toString();
        String DevId = settings.getString("devid", "").toString();
        String Digitalmerchant = settings.getString("mcode", "").toString();
        // key and data are parallel: the i-th key names the i-th value, so entries must be added
        // to both lists in the same order.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(getString(R.string.kyc_domain_name));
        data.add("dailysummary");
        data.add(Digitalmerchant);
        data.add(DevId);
        data.add(DevIP);
        data.add(datefrm_string);
        data.add(dateto_string);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("dtfrom");
        key.add("dtto");
        System.out.println("Key=" + key + "Data=" + data);
        Thread dth = new Thread() {
            @Override
            public void run() {
                GetResponce mGetResponce = new GetResponce(ctx, key, data);
                try {
                    // execute().get() waits here on the worker thread for the response text, which
                    // keeps the UI thread free while the spinner shows.
                    String mString = mGetResponce.execute().get().toString();
                    // Unless the response contains "Toast", showToast only logs it under the
                    // result tag.
                    showToast(mString);
                    JSONObject jObject = new JSONObject(mString);
                    JSONArray Report = jObject.getJSONArray("dailysummary");
                    // The first element decides the case: if it has an Sno field, every element is
                    // read as a data row; otherwise it carries a ResponseStatus message. An empty
                    // array makes getJSONObject(0) throw JSONException, which the last catch
                    // handles.
                    JSONObject json_data = Report.getJSONObject(0);
                    if (json_data.has("Sno")) {
                        for (int j = 0; j < Report.length(); j++) {
                            json_data = Report.getJSONObject(j);
                            SrnoList.add(json_data.getString("Sno"));
                            ServiceNameList.add(json_data.getString("Service_Name"));
                            SuccessAmtList.add(json_data.getString("Success_Amount"));
                            CommGivenList.add(json_data.getString("Commission_Given"));
                            SurchargeTaken.add(json_data.getString("Surcharge_Taken"));
                        }
                        // setList and calculatetot both post to the UI thread in this order, so
                        // setList copies the rows into ShoppingData before calculatetot clears the
                        // commission and surcharge lists.
                        setList();
                        calculatetot(CommGivenList,SurchargeTaken);
                    } else {
                        dialog.dismiss();
                        // A status containing this text sends the user to the Login screen with a
                        // message that another device is logged in.
                        if (json_data.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            Intent i_main = new Intent(ctx, Login.class);
                            startActivity(i_main);
                        } else {
                            // For No Record Found, the lists and rows are emptied, the empty-state
                            // view is shown and the totals bar is hidden; setList then dismisses
                            // the spinner.
                            if (json_data.getString("ResponseStatus").equals("No Record Found")) {
                                runOnUiThread(new Runnable() {
                                    public void run() {

                                        norecord.setVisibility(View.VISIBLE);
                                        SrnoList.clear();
                                        ServiceNameList.clear();
                                        SuccessAmtList.clear();
                                        CommGivenList.clear();
                                        SurchargeTaken.clear();
                                        arraylist.clear();
                                        setList();
                                        norecord.setVisibility(View.VISIBLE);
                                        totballinear.setVisibility(View.GONE);

                                    }
                                });
                            } else {
                                // Any other status gets the same reset of lists, rows and totals
                                // bar.
                                runOnUiThread(new Runnable() {
                                    public void run() {

                                        norecord.setVisibility(View.GONE);
                                        SrnoList.clear();
                                        ServiceNameList.clear();
                                        SuccessAmtList.clear();
                                        CommGivenList.clear();
                                        SurchargeTaken.clear();
                                        arraylist.clear();
                                        setList();
                                        norecord.setVisibility(View.VISIBLE);
                                        totballinear.setVisibility(View.GONE);

                                    }
                                });
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    runOnUiThread(new Runnable() { public void run() { dialog.dismiss(); } });
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    runOnUiThread(new Runnable() { public void run() { dialog.dismiss(); } });
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            norecord.setVisibility(View.GONE);
                            SrnoList.clear();
                            ServiceNameList.clear();
                            SuccessAmtList.clear();
                            CommGivenList.clear();
                            SurchargeTaken.clear();
                            arraylist.clear();
                            setList();
                            norecord.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        };
        dth.start();
    }

    // Messages containing "Toast" are shown without their first word; everything else is only logged.
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // The text from the first space onward is shown, so "Toast ExecutionException"
                    // appears as " ExecutionException" with its leading space kept.
                    String textForToast = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, textForToast, Toast.LENGTH_LONG).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Builds one ShoppingData per index from the five parallel lists and appends it to arraylist,
     * then sets a new adapter, toggles the empty-state view and dismisses the spinner. It appends
     * rather than replaces, so callers clear arraylist first.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {
                for (int i = 0; i < SrnoList.size(); i++)
                {
                    ShoppingData wp = new ShoppingData(SrnoList.get(i), ServiceNameList.get(i), SuccessAmtList.get(i), CommGivenList.get(i), SurchargeTaken.get(i));
                    arraylist.add(wp);
                }
                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
                adapter = new ListViewAdapter(ctx, arraylist);
                list.setAdapter(adapter);
                dialog.dismiss();
            }
        });
    }

    /**
     * Sums the commission and surcharge strings as doubles for the totals bar, then clears the two
     * lists it was given, which are CommGivenList and SurchargeTaken. If any value fails to parse,
     * the catch leaves both totals texts unchanged and the lists uncleared, though the bar has
     * already been made visible.
     */
    private void calculatetot(final ArrayList<String> commgiven, final ArrayList<String> SurTaken) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // Example: commission values "1.5" and "2" give TotalComm 3.5, printed as
                    // "Total Commission : 3.5 " followed by the rs string.
                    Double TotalComm=0.0,TotalSurcharge=0.0;
                    totballinear.setVisibility(View.VISIBLE);
                    totalcomm.setVisibility(View.VISIBLE);
                    totalsurcharge.setVisibility(View.VISIBLE);
                    for(int i=0; i<commgiven.size();i++)
                    {
                        TotalComm = TotalComm + Double.parseDouble(commgiven.get(i));
                    }
                    for(int i=0; i<SurTaken.size();i++)
                    {
                        TotalSurcharge = TotalSurcharge + Double.parseDouble(SurTaken.get(i));
                    }

                    totalcomm.setText("Total Commission : " + TotalComm + " " + getString(R.string.rs));
                    totalsurcharge.setText("Total Surcharge : " + TotalSurcharge + " " + getString(R.string.rs));

                    commgiven.clear();
                    SurTaken.clear();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * One report row holding the five response fields as unconverted strings; the fields are set
     * once in the constructor.
     */
    public class ShoppingData {

        private String SrNo, ServiceName, SuccessAmount, CommGiven, SurchargeTaken;

        public ShoppingData(String SrNo, String ServiceName, String SuccessAmount, String CommGiven,
                            String SurchargeTaken) {
            this.SrNo = SrNo;
            this.ServiceName = ServiceName;
            this.SuccessAmount = SuccessAmount;
            this.CommGiven = CommGiven;
            this.SurchargeTaken = SurchargeTaken;

        }
        public String getSrNo() {
            return this.SrNo;
        }

        public String getServiceName() {
            return this.ServiceName;
        }

        public String getSuccessAmount() {
            return this.SuccessAmount;
        }

        public String getCommGiven() {
            return this.CommGiven;
        }
        public String getSurchargeTaken() {
            return this.SurchargeTaken;
        }
    }

    /**
     * Holds two lists. datalist is the list passed in, which is the activity's arraylist itself,
     * and it is what the ListView shows. arraylist here is a private copy of every row, taken at
     * construction, and filter rebuilds from it.
     */
    class ListViewAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater inflater;
        private List<ShoppingData> datalist = null;
        private ArrayList<ShoppingData> arraylist;

        public ListViewAdapter(Context context, List<ShoppingData> worldpopulationlist) {
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<>();
            this.arraylist.addAll(worldpopulationlist);
        }

        public class ViewHolder {
            TextView srno;
            TextView servicename;
            TextView successamount;
            TextView commgiven;
            TextView surchargetaken;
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

        /**
         * Inflates a fresh row_myearning row on every call and fills its five text views,
         * prefixing the serial number with "Sr. No. : " and the others with a colon.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_myearning, null);
            holder.srno = view.findViewById(R.id.srno);
            holder.servicename = view.findViewById(R.id.servicename);
            holder.successamount = view.findViewById(R.id.successamount);
            holder.commgiven = view.findViewById(R.id.commgiven);
            holder.surchargetaken = view.findViewById(R.id.surchargetaken);

            holder.srno.setText("Sr. No. : "+datalist.get(position).getSrNo());
            holder.servicename.setText(":  "+datalist.get(position).getServiceName());
            holder.successamount.setText(":  "+datalist.get(position).getSuccessAmount());
            holder.commgiven.setText(":  "+datalist.get(position).getCommGiven());
            holder.surchargetaken.setText(":  "+datalist.get(position).getSurchargeTaken());
            return view;
        }
        /**
         * Rebuilds the shown rows from the full copy. Empty text restores all of them; otherwise a
         * row is kept when its service name or its commission string starts with the text,
         * ignoring case, and the empty-state view is toggled to match. Because datalist is the
         * activity's arraylist, this also changes that list. Example: typing "mob" keeps a row
         * named "Mobile Recharge" and drops one named "DTH".
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            datalist.clear();
            if (charText.length() == 0) {
                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
                datalist.addAll(arraylist);
            } else {
                for (ShoppingData wp : arraylist) {
                    if (wp.getServiceName().toLowerCase(Locale.getDefault()).startsWith(charText)||
                                    wp.getCommGiven().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                        datalist.add(wp);
                    }
                }
                if (datalist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }

            }
            notifyDataSetChanged();
        }
    }
    /**
     * Stores the picked from-date twice: day/month/year on the button and month/day/year in
     * datefrm_string. monthOfYear is zero-based, so day 5 with monthOfYear 2 gives "5/3/year " and
     * "3/5/year ", each with a trailing space.
     */
    class mDateSetListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            fromdate.setText(new StringBuilder().append(dayOfMonth)
                    .append("/").append(monthOfYear + 1).append("/")
                    .append(year).append(" "));
            datefrm_string = "" + new StringBuilder().append(monthOfYear + 1).append("/").append(dayOfMonth).append("/").append(year).append(" ");
            System.out.println(fromdate.getText().toString());
        }
    }
    /**
     * Same as mDateSetListener, but for the to-date button and dateto_string.
     */
    class mDatetoSetListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            todate.setText(new StringBuilder().append(dayOfMonth)
                    .append("/").append(monthOfYear + 1).append("/")
                    .append(year).append(" "));
            dateto_string = "" + new StringBuilder().append(monthOfYear + 1).append("/").append(dayOfMonth).append("/").append(year).append(" ");
            System.out.println(todate.getText().toString());
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The action-bar up arrow enabled in onCreate closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
