/*
 * Lists the user's flight bookings from a server report and lets the user filter them by PNR, open
 * a ticket print view, or cancel a ticket through a chain of server calls. onCreate shows a shared
 * blocking spinner and calls fetchData, whose worker thread fills nine parallel string lists that
 * setList turns into RechargeData rows for ListViewAdapter on the UI thread. Cancelling runs in a
 * fixed order: the row's cancel button fetches ticket details, CancelDialog requests the penalty,
 * CancelDialog2 asks the user to confirm it, and FinalCancelTicket sends the cancellation and
 * reloads the screen. Each request pairs a key list with a data list by position, reads login
 * values from shared preferences, and reports results through showToast.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.TelnoNix.Flight.FlightJsonWriterSample;
import com.TelnoNix.Flight.Flight_TicketPrint_WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on MainActivity, whose drawer and settings fields are used here without being declared in
 * this class.
 */
public class  Flight_TransactionReport extends MainActivity {
    RelativeLayout norecord;
    /**
     * This activity itself, used as the context for the spinner, toasts, adapter and every server
     * request.
     */
    Context ctx = this;
    String bookid;
    String[] nmbrof_seat;
    int nmbr_seat;
    String etstnmbr;
    /**
     * Spinner dialog shared by every request on this screen; each request path shows it first and
     * dismisses or cancels it on each outcome.
     */
    private Dialog dialog;
    ListViewAdapter adapter;
    EditText editsearch;
    ListView list;
    String recstring, seats;

    /**
     * Index i in each of these nine lists describes the same booking; fetchData appends to all of
     * them together and setList reads them by the same index.
     */
    ArrayList<String> orderno = new ArrayList<>();
    ArrayList<String> pnrnmbr = new ArrayList<>();
    ArrayList<String> totalfare = new ArrayList<>();
    ArrayList<String> from = new ArrayList<>();
    ArrayList<String> to = new ArrayList<>();
    ArrayList<String> bookedon = new ArrayList<>();
    ArrayList<String> status = new ArrayList<>();


        ArrayList<String> bookingid = new ArrayList<>();
    ArrayList<String> nobletransid = new ArrayList<>();
    /**
     * Rows shown in the list; the adapter keeps a reference to this same list as its displayed
     * data, so filtering rewrites it in place.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();

    StringBuilder sb = new StringBuilder();

     CheckBox[] cb;

    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The report layout is inserted at index 0 of the inherited drawer, the content position
        // in a DrawerLayout, so the navigation panel stays above it.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_transaction_bus, null, false);
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle  toggle  = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Flight Report");
        list = (ListView) findViewById(R.id.list_search);
            // The spinner is shown before fetchData and is not cancelable, so the screen stays
            // blocked until one of the fetch paths dismisses it.
            dialog = new Dialog(ctx, R.style.Theme_Dialog);
            dialog.setContentView(R.layout.customdialodspinner);
            dialog.setCancelable(false);
            dialog.show();

        norecord = (RelativeLayout) findViewById(R.id.norecord);

                // Returns at once; the list is filled later when the worker thread posts setList
                // to the UI thread.
                fetchData();
        editsearch = (EditText) findViewById(R.id.serch_et);
        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // adapter stays null until setList runs, so typing before the report arrives
                // throws here and the exception is only printed.
                try{
                    String text = editsearch.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    // Text such as "AB12" becomes "ab12" and is matched as a prefix of each
                    // lowercased PNR.
                    adapter.filter(text);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        // Implemented by activity clients. Called after onStop(), before onStart().
        super.onRestart();


    }

/**
 * Requests the "flightreport" operation for the logged-in device and turns a successful reply into
 * list rows through setList.
 */
private void  fetchData () {

    settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
    String loginIp = settings.getString("devip", "").toString();
    String deviceId =  settings.getString("devid", "").toString();
    String mcode = settings.getString("mcode", "").toString();
    // key and data are paired by index ("url" with the domain, "OPERATIONNAME" with
    // "flightreport", then mcode, deviceid and loginip), so a new field must be added to both
    // lists at the same position.
    final ArrayList<String> key = new ArrayList<String>();
    final ArrayList<String> data = new ArrayList<String>();
    data.add(getString(R.string.domain_name));
    data.add("flightreport");
    data.add(mcode);
    data.add(deviceId);
    data.add(loginIp);

    key.add("url");
    key.add("OPERATIONNAME");
    key.add("mcode");
    key.add("deviceid");
    key.add("loginip");


    // The request runs off the UI thread; get() waits for its result so the code below reads it in
    // order, and all UI changes go through showToast or setList, which post to the UI thread.
    Thread thread = new Thread() {

        @Override
        public void run() {

            GetResponce ws = new GetResponce(ctx, key, data);
            String result;
            try {
                result = ws.execute().get().toString();
                // The raw reply has no "Toast" prefix, so it is logged under the tag "result"
                // rather than shown, unless the reply text itself contains "Toast".
                showToast(result);
                JSONObject jsonObject = new JSONObject(result);
                JSONArray array = jsonObject.getJSONArray("flightreport");
                // Status is read from the first element only; an empty array throws JSONException
                // here, which ends in the catch that dismisses the spinner.
                jsonObject = array.getJSONObject(0);

                // contains is used, so any code with a '1' in it, such as "1" or "10", is taken as
                // success.
                if(jsonObject.getString("ResponseCode").contains("1"))
                {

                    // Every element, the first included, becomes a row; a missing field makes
                    // getString throw and aborts the whole load, leaving earlier rows only in the
                    // lists.
                    for(int i=0;i<array.length();i++)
                    {
                        jsonObject = array.getJSONObject(i);
                        bookingid.add((jsonObject.getString("BookingKid")));
                        orderno.add(jsonObject.getString("CstOrderID"));
                        pnrnmbr.add(jsonObject.getString("PNRNo"));
                        bookedon.add(jsonObject.getString("BookingDate"));
                        totalfare.add(jsonObject.getString("TotalAmount"));
                                from.add(jsonObject.getString("BaseOrigin"));
                        to.add(jsonObject.getString("BaseDestination"));
                        status.add(jsonObject.getString("flightStatus"));
                        nobletransid.add(jsonObject.getString("NobelTransationID"));
                    }

                    setList();
                }

                else {
                    dialog.dismiss();
                    // This status text means the session was taken over by another device, so the
                    // user is sent to the login screen.
                    if (jsonObject.getString("ResponseStatus").contains("Your account not active")) {
                        showToast("Toast Other Device Is Logged Please Login Again !!");
                        startActivity(new Intent(getApplicationContext(), Login.class));
                    } else {
                        // The "Toast " prefix makes showToast display the text instead of logging
                        // it.
                        showToast("Toast "+jsonObject.getString("ResponseStatus"));

                    }

                }

            } catch (InterruptedException e) {
                dialog.dismiss();
                showToast("Toast InterruptedException");
            } catch (ExecutionException e) {
                dialog.dismiss();
                showToast("Toast ExecutionException");
            } catch (JSONException e) {
                dialog.dismiss();
                e.printStackTrace();
            }

        }
    };
    thread.start(); }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Routes messages by content: text containing "Toast" is shown as a short toast, anything else
     * is written to the debug log; safe to call from worker threads because it posts to the UI
     * thread.
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if (toast.contains("Toast")) {
                    // The substring keeps the first space, so "Toast Booking failed" shows "
                    // Booking failed"; a message containing "Toast" must also contain a space,
                    // since indexOf returns -1 otherwise and substring throws.
                    String str = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, str,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Runs on the UI thread to convert the parallel lists into RechargeData rows, toggle the
     * empty-state view, attach a new adapter and close the spinner.
     */
    public void setList()
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                // Sized by orderno alone, which matches the other eight lists because fetchData
                // appends to all of them in the same loop pass.
                for(int i = 0; i < orderno.size();i++) {
                    // Argument order follows the constructor (bookingid, orderno, pnr, bookedon,
                    // totalfare, from, to, status, nobletransid), not the order the fields are
                    // declared.
                    RechargeData wp = new RechargeData(  bookingid.get(i), orderno.get(i),
                            pnrnmbr.get(i),bookedon.get(i),totalfare.get(i) , from.get(i), to.get(i), status.get(i), nobletransid.get(i));
                    // Binds all strings into an array
                    arraylist.add(wp);
                }

                if(arraylist.size()==0) {
                    norecord.setVisibility(View.VISIBLE);
                }

                else
                {
                    norecord.setVisibility(View.GONE);
                }
                // The adapter shows arraylist itself and takes its own copy as the source for
                // filtering.
                adapter = new ListViewAdapter(ctx, arraylist);
                list.setAdapter(adapter);
                // On the success path this is where the spinner opened in onCreate is closed.
                dialog.dismiss();

            }
        });
    }

    /**
     * One booking row as plain strings read straight from the report, with read-only getters used
     * by the adapter and the cancel flow.
     */
    public class RechargeData {

        private String bookingid;
        private String orderno;
        private String total_fare;
        private String pnr;
        private String from;
        private String to;
        private String bookedon;
        private String status;
        private String nobletransid;
        public RechargeData(String bookingid , String orderno,String pnrnmbr, String bookedon ,String totalfare, String from, String to, String status, String nobletransid){
            this.bookingid = bookingid;
            this.orderno = orderno;
            this.pnr = pnrnmbr;
            this.bookedon = bookedon;
            this.total_fare = totalfare;
            this.nobletransid = nobletransid;
            this.total_fare = totalfare;
            this.to = to;
            this.from = from;
            this.status = status;
        }
        public String getOrderno() {
            return orderno;
        }

        public String getPnr() {
            return pnr;
        }

        public String getTotal_fare() {
            return total_fare;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public String getBookedon() {
            return bookedon;
        }

        public String getStatus() {
            return status;
        }
        public String getBookingid() {
            return bookingid;
        }

        public String getNobletransid() {
            return nobletransid;
        }

    }
    /**
     * Binds booking rows to list items: datalist is the displayed list, while arraylist is a copy
     * taken at construction that filter rebuilds datalist from.
     */
    class ListViewAdapter extends BaseAdapter {

        // Declare Variables
        Context mContext;
        LayoutInflater inflater;
        private List<RechargeData> datalist = null;
        private ArrayList<RechargeData> arraylist;

        public ListViewAdapter(Context context, List<RechargeData> worldpopulationlist) {
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<RechargeData>();
            // This copy is fixed at construction, so filtering only ever restores the rows present
            // when the adapter was built.
            this.arraylist.addAll(worldpopulationlist);
        }

        public class ViewHolder {
            TextView bookingkid;
            TextView orderno;
            TextView pnr;
            TextView totalfare;
            TextView fromto;
            TextView to_tv;
            TextView bookedon;
            TextView status;
            Button add, cancel_ticket;

        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public RechargeData getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call and does not reuse the view passed in, so the holder is
         * attached as a tag but not read back here.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.flight_report_item, null);
                // Locate the TextViews in flight_report_item.xml
                holder.bookingkid = (TextView) view.findViewById(R.id.mob);
                holder.orderno = (TextView) view.findViewById(R.id.transaction);
                holder.add = (Button) view.findViewById(R.id.add_bt);
                holder.pnr = (TextView) view.findViewById(R.id.date);
                holder.totalfare = (TextView) view.findViewById(R.id.amt);
                holder.fromto = (TextView) view.findViewById(R.id.fromto);
                holder.to_tv = (TextView) view.findViewById(R.id.to);
                holder.bookedon = (TextView) view.findViewById(R.id.bookedon_date);
                holder.status = (TextView) view.findViewById(R.id.status);
                holder.cancel_ticket = (Button) view.findViewById(R.id.cancelticket);


                view.setTag(holder);
            // Set the results into TextViews
            holder.bookingkid.setText(datalist.get(position).getBookingid());
            holder.orderno.setText(datalist.get(position).getOrderno());
            holder.pnr.setText(datalist.get(position).getPnr());
            holder.totalfare.setText(datalist.get(position).getTotal_fare());
            holder.fromto.setText(datalist.get(position).getFrom());
            holder.to_tv.setText(datalist.get(position).getTo());
            holder.bookedon.setText(datalist.get(position).getBookedon());
            holder.status.setText(datalist.get(position).getStatus());

            // Exact, case-sensitive match: only "Cancelled" hides the print and cancel buttons,
            // while "cancelled" keeps them visible.
            if(datalist.get(position).getStatus().compareTo("Cancelled") == 0)
            {
                holder.add.setVisibility(View.GONE);
                holder.cancel_ticket.setVisibility(View.GONE);
            }
            else{
                holder.add.setVisibility(View.VISIBLE);
                holder.cancel_ticket.setVisibility(View.VISIBLE);}

        // Opens the ticket print screen with this row's booking id under the extra "bookid".
        holder.add.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View arg0) {
                   Intent intent = new Intent(Flight_TransactionReport.this, Flight_TicketPrint_WebView.class);
                     intent.putExtra("bookid", datalist.get(position).getBookingid());
                     startActivity(intent);
                   }
               }
            );

            // First step of cancellation: fetches the ticket's reprint details for this row's PNR,
            // then hands the airline data on to CancelDialog.
            holder.cancel_ticket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shown on the UI thread before the worker starts; it remains up until
                    // CancelDialog's reply or an error closes it.
                    dialog.show();
                     final String pnr = datalist.get(position).getPnr();
                    final String tranid = datalist.get(position).getNobletransid();
                    settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                    String loginIp = settings.getString("devip", "").toString();
                    String deviceId = settings.getString("devid", "").toString();
                    String mcode = settings.getString("mcode", "").toString();
                    final ArrayList<String> key = new ArrayList<String>();
                    final ArrayList<String> data = new ArrayList<String>();
                    data.add(getString(R.string.domain_name));
                    data.add("flightfinalprint");
                    data.add(mcode);
                    data.add(deviceId);
                    data.add(loginIp);
                    // The PNR is sent under the key "body", the sixth pair in this request.
                    data.add(pnr);

                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mcode");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("body");
                    System.out.println("Key" + key + "Data" + data);

                    Thread thread = new Thread() {

                        @Override
                        public void run() {

                            GetResponce ws = new GetResponce(ctx, key, data);
                            String result;
                            try {
                                result = ws.execute().get().toString();
                                System.out.println("print ticket" + result);
                                JSONObject jsonObject = new JSONObject(result);
                                JSONArray array = jsonObject.getJSONArray("flightfinalprint");
                                JSONObject jsonObject1 = array.getJSONObject(0);

                                // This reply uses an exact compare with "0", unlike the contains
                                // checks elsewhere in this class.
                                if (jsonObject1.getString("ResponseCode").compareTo("0") == 0) {
                                    dialog.cancel();
                                    showToast("Toast " + jsonObject1.getString("ResponseStatus"));
                                } else {
                                    // ResponseStatus holds JSON as text, and each nested level
                                    // (FlightResponce, data, ReprintOutput, TicketDetails) is
                                    // again a string parsed into a new object; a missing level
                                    // throws JSONException.
                                    String responsestatus = jsonObject1.getString("ResponseStatus");
                                    JSONObject resobject = new JSONObject(responsestatus);
                                    String flight  =  resobject.getString("FlightResponce");
                                    JSONObject jsonObject2 = new JSONObject(flight);
                                    String data = jsonObject2.getString("data");
                                    JSONObject jsonObject3 = new JSONObject(data);
                                    String reprint = jsonObject3.getString("ReprintOutput");
                                    JSONObject jsonObject4 = new JSONObject(reprint);
                                    String ticket = jsonObject4.getString("TicketDetails");
                                    JSONObject jsonObject5 = new JSONObject(ticket);
                                    final String pnrno = jsonObject5.getString("PNRNo");
                                    final  String transid = jsonObject5.getString("TransactionId");
                                    // Only the first airline segment supplies the airline code and
                                    // airline PNR.
                                    JSONArray jsonArray = jsonObject5.getJSONArray("AirlineDetails");
                                    JSONObject jsonObject6 = jsonArray.getJSONObject(0);
                                     final String airlinecode = jsonObject6.getString("AirlineCode");
                                    final String airlinepnr =  jsonObject6.getString("AirlinePNR");
                                    System.out.println("airline details"+ pnrno + " "+airlinecode +" " + airlinepnr);
                                    // Called on this worker thread; CancelDialog builds its
                                    // request here and starts its own thread for the penalty
                                    // lookup.
                                    CancelDialog( pnrno,airlinepnr, airlinecode, transid)  ;
                                    }


                            } catch (InterruptedException e) {
                                dialog.dismiss();
                                showToast("Toast InterruptedException");
                            } catch (ExecutionException e) {
                                dialog.dismiss();
                                showToast("Toast ExecutionException");
                            } catch (JSONException e) {
                                dialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();
                    }

                }
            );

            return view;
        }

        // Filters the list by PNR prefix
        public void filter(String charText) {
            // Lowercased again here, so callers may pass text in any case.
            charText = charText.toLowerCase(Locale.getDefault());
            // Because datalist is the activity's arraylist, clearing it also empties that list
            // until rows are added back below.
            datalist.clear();
            // Empty text restores every row from the copy and shows the empty-state view only if
            // there are no bookings at all.
            if (charText.length() == 0) {

                if(arraylist.size()==0) {
                    norecord.setVisibility(View.VISIBLE);
                }

                else
                {
                    norecord.setVisibility(View.GONE);
                }
                datalist.addAll(arraylist);
            } else {
                for (RechargeData wp : arraylist) {


                    // Prefix match on the PNR: "ab" matches "AB12CD" but not "XAB1".
                    if (wp.getPnr().toLowerCase(Locale.getDefault())
                            .startsWith(charText)) {
                        datalist.add(wp);
                    }
                }

                if(datalist.size()==0) {
                    norecord.setVisibility(View.VISIBLE);
                }

                else
                {
                    norecord.setVisibility(View.GONE);
                }
            }
            // Redraws the list from the rebuilt datalist.
            notifyDataSetChanged();

        }

    }

    /**
     * Last cancellation step: sends the "flightfinalcancle" request with the built cancel request,
     * the booking PNR and the transaction id, then reloads the report on success.
     */
    private void   FinalCancelTicket (final String canreq, final String gpnr, final String tranxid ) {
        // Runs on the UI thread because it is called from the confirmation dialog's Yes button.
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String loginIp = settings.getString("devip", "").toString();
        String deviceId =  settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name));
        data.add("flightfinalcancle");
        data.add(mcode);
        data.add(deviceId);
        data.add(loginIp);
        data.add(canreq);
        data.add(gpnr);
        data.add(tranxid);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        // These three keys pair by position with canreq, gpnr and tranxid added above.
        key.add("canpanreq");
        key.add("gpnr");
        key.add("tranid");
        System.out.println("key" + key + "data" + data);
        Thread thread = new Thread() {

            @Override
            public void run() {

                GetResponce ws = new GetResponce(ctx, key, data);
                String result;
                try {
                    result = ws.execute().get().toString();
                    System.out.println("response.." + result);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray array = jsonObject.getJSONArray("flightfinalcancle");
                    JSONObject jsonObject1 = array.getJSONObject(0);

                    // contains is used, so any code with a '1' in it counts as a successful
                    // cancellation.
                    if(jsonObject1.getString("ResponseCode").contains("1"))
                    {
                        showToast("Toast "+jsonObject1.getString("ResponseStatus"));
                        dialog.dismiss();
                        // The activity finishes and starts a fresh copy of itself, which fetches
                        // the report again so the new status appears.
                        finish();
                        startActivity(new Intent(Flight_TransactionReport.this,Flight_TransactionReport.class ));

                    }

                    else {
                        dialog.dismiss();
                        if (jsonObject1.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        } else {
                            showToast("Toast "+jsonObject1.getString("ResponseStatus"));

                        }

                    }

                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                    // Unlike the other requests, a malformed reply here also shows a message
                    // pointing the user to the transaction report.
                    showToast("Toast Invalid response, please check transaction report");
                }

            }
        };
        thread.start();
    }

    /**
     * Second cancellation step, called from the print-details worker thread: asks the server for
     * the cancellation penalty using a body built by FlightJsonWriterSample, and passes the
     * returned amount to CancelDialog2.
     */
    public void CancelDialog(final String goalltrip_pnr, final String airline_pnr, final String airlinecode, final String tranxid ) {

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String loginIp = settings.getString("devip", "").toString();
        String deviceId = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        String domain_name = getString(R.string.domain_name);
        // Concatenating onto an empty string turns a null result from FlightGetCancelPenalty into
        // the text "null".
        String body = "";
        FlightJsonWriterSample flchargesobj = new FlightJsonWriterSample();
        body  = body + flchargesobj.FlightGetCancelPenalty( this,goalltrip_pnr,   airline_pnr,  airlinecode);

        data.add(domain_name);
        data.add("flightcancelcharges");
        data.add(mcode);
        data.add(deviceId);
        data.add(loginIp);
        data.add(body);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        // The penalty body is sent under "canpanreq", the same key FinalCancelTicket uses for its
        // request body.
        key.add("canpanreq");
        System.out.println("Key" + key + "Data" + data);
        Thread thread = new Thread() {

            @Override
            public void run() {


                GetResponce ws = new GetResponce(ctx, key, data);
                String result;
                try {
                    result = ws.execute().get().toString();
                    System.out.println("cancel charge" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray array = jsonObject.getJSONArray("flightcancelcharges");
                    JSONObject jsonObject1 = array.getJSONObject(0);

                    // contains is used, so any code with a '0' in it, such as "0" or "10", is
                    // treated as a failure and its status shown.
                    if (jsonObject1.getString("ResponseCode").contains("0")) {
                        showToast("Toast "+jsonObject1.getString("ResponseStatus"));
                        dialog.dismiss();
                    } else {
                        // The spinner is closed before the confirmation dialog appears.
                        dialog.cancel();
                        String response = jsonObject1.getString("ResponseStatus");
                        JSONObject jsonObject2 = new JSONObject(response);
                        String FlightResponce = jsonObject2.getString("FlightResponce");
                        JSONObject jsonObject3 = new JSONObject(FlightResponce);
                        // This "data" string is passed on unchanged and shown as the penalty
                        // amount.
                        String data = jsonObject3.getString("data");
                        System.out.println("airline charges"+ data);
                      CancelDialog2(data , goalltrip_pnr, airline_pnr, tranxid);



                    }

                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }


            }

        };


        thread.start();
    }


 /**
  * Third cancellation step: shows the penalty and, only after the user confirms, builds the cancel
  * request and calls FinalCancelTicket.
  */
 public  void CancelDialog2(final String amount, final String gpnr, final String airlinepnr, final String tranxid)
{
    // Posted to the UI thread because CancelDialog calls this from a worker thread.
    runOnUiThread(new Runnable() {
        public void run()
        {
    AlertDialog.Builder  alertDialogBuilder = new AlertDialog.Builder(Flight_TransactionReport.this);
    // set title
    alertDialogBuilder.setTitle("cancel ticket ");

    // set dialog message
    alertDialogBuilder
            .setMessage("penalty for cancel this ticket:- "+amount)
            .setCancelable(false)
            .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                // The dialog parameter hides the spinner field, so inside these listeners dialog
                // means the alert itself.
                public void onClick(DialogInterface dialog,int id) {
                                FlightJsonWriterSample flchargesobj = new FlightJsonWriterSample();
                    // Concatenating onto an empty string turns a null result from FlightGetCancel
                    // into the text "null".
                    String canreq=  ""+ flchargesobj.FlightGetCancel( Flight_TransactionReport.this, gpnr, airlinepnr);
                    System.out.println("final cancel req"+ canreq);
                    // FinalCancelTicket shows the spinner again while the cancellation is sent.
                    FinalCancelTicket(canreq,gpnr, tranxid);
                }
            })
            .setNegativeButton("No",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    // Only closes the alert; no cancellation request is sent.
                    dialog.cancel();
                }
            });

    // create alert dialog
    AlertDialog alertDialog = alertDialogBuilder.create();

    // show it
    alertDialog.show();
}
    });
}
}
