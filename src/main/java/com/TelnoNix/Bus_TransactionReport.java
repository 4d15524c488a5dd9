/*
 * Shows the logged-in user's bus bookings in a searchable list and lets the user print or cancel a
 * ticket. On create, a worker thread sends the "busreport" operation through GetResponce and fills
 * twelve parallel string lists. setList then turns those lists into RechargeData rows for
 * ListViewAdapter on the UI thread. A row's cancel button stores that booking's id, ticket number
 * and seats in activity fields and asks the server whether the booking can be cancelled. It then
 * opens either a seat-picker dialog or an all-seats dialog, whose Yes button sends the final
 * cancel request built from those fields. One non-cancelable spinner dialog is shared by the
 * loading and cancelling paths and is closed by their response handlers and dialog buttons.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bus_TransactionReport extends MainActivity {
    Context ctx = this;
    ListViewAdapter adapter;
    EditText editsearch;
    ListView list;
    RelativeLayout norecord;
    private Dialog dialog;
    /**
     * Holds the checkboxes built by CancelDialog, one per entry of nmbrof_seat; each call replaces
     * the array.
     */
    CheckBox[] cb;

    /**
     * The twelve lists are parallel: index i of each describes the same booking, because fetchData
     * appends to all of them in one loop pass, and setList reads index i from each to build one
     * row.
     */
    ArrayList<String> bookedby = new ArrayList<>();
    ArrayList<String> orderno = new ArrayList<>();
    ArrayList<String> pnrnmbr = new ArrayList<>();
    ArrayList<String> totalfare = new ArrayList<>();
    ArrayList<String> from = new ArrayList<>();
    ArrayList<String> to = new ArrayList<>();
    ArrayList<String> bookedseat = new ArrayList<>();
    ArrayList<String> operator_name = new ArrayList<>();
    ArrayList<String> bookedon = new ArrayList<>();
    ArrayList<String> status = new ArrayList<>();
    ArrayList<String> bookingid = new ArrayList<>();
    ArrayList<String> etstnmbfr = new ArrayList<>();
    /**
     * Rows built by setList. The same list object is handed to ListViewAdapter as the list it
     * displays, so the adapter's filter clears and refills it in place.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();
    /**
     * bookid, seats and etstnmbr describe the row whose cancel button was tapped last. The cancel
     * dialogs read them later when they build the final request.
     */
    String recstring,  bookid,seats, etstnmbr;
    /**
     * The tapped row's seats split on commas, so "A1,B2" gives two entries and CancelDialog draws
     * two checkboxes.
     */
    String[] nmbrof_seat;
    int nmbr_seat;

    /**
     * Collects the labels of checked seats, each followed by a comma, such as "A1,B2,". It is
     * emptied after Yes or No in the seat dialog.
     */
    StringBuilder sb = new StringBuilder();

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The report layout is inserted as the first child of the drawer inherited from
        // MainActivity.
        View contentView = inflater.inflate(R.layout.activity_transaction_bus, null, false);
        drawer.addView(contentView, 0);
         Toolbar toolbar = findViewById(R.id.toolbar);
         setSupportActionBar(toolbar);
         // drawer is looked up again after the content is added, and the toggle below is bound to
         // the view found here.
         drawer = findViewById(R.id.drawer_layout );
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                  this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle ties the toolbar's drawer button to the drawer, and syncState sets the icon
        // to match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Bus Report");

        list = findViewById(R.id.list_search);

        // This blocking spinner stays up until setList or an error branch dismisses it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        dialog.show();
        norecord = findViewById(R.id.norecord);

      // fetchData returns at once and the data arrives on a worker thread, so the list has no
      // adapter until setList runs.
      fetchData();

         editsearch = findViewById(R.id.serch_et);

         // Capture Text in EditText
         editsearch.addTextChangedListener(new TextWatcher() {

             @Override
             public void afterTextChanged(Editable arg0) {
                 try {
                     // Text is lowercased with the default locale before filtering. If the user
                     // types before setList has created the adapter, adapter is null and the
                     // exception is caught and printed, so search does nothing.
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
    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }


     /**
      * Reads the device ip, device id and mcode from the login preferences, using empty strings
      * when absent. It builds the request parameters and runs the call on a new thread.
      */
     private void fetchData(){

         settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
         String devip, devid, mcode;
         devip =settings.getString("devip","").toString();
         devid =settings.getString("devid","").toString();
         mcode =settings.getString("mcode","").toString();

         // key and data are matched by position: key "OPERATIONNAME" pairs with data "busreport".
         // A new parameter must be appended to both lists at the same index.
         final ArrayList<String> key = new ArrayList<>();
         final ArrayList<String> data = new ArrayList<>();
         data.add(getString(R.string.domain_name));
         data.add("busreport");
         data.add(mcode);
         data.add(devid);
         data.add(devip);

         key.add("url");
         key.add("OPERATIONNAME");
         key.add("mcode");
         key.add("deviceid");
         key.add("loginip");

         Thread tt = new Thread() {
             public void run() {
                 GetResponce gt = new GetResponce(ctx, key, data);
                 String result = null;
                 try {
                     // execute().get() blocks this worker thread, not the UI thread, until the
                     // request finishes.
                     result = gt.execute().get();
                     result = result.toString();

                    // The raw response passes through showToast, which only logs it unless the
                    // text contains "Toast".
                    showToast(result);
                     JSONObject reply = new JSONObject(result);

                     // The reply is an object with a "busreport" array. Element 0 carries
                     // ResponseCode and ResponseStatus, and on success every element, including
                     // element 0, is also read as a booking record.
                     JSONArray st = reply.getJSONArray("busreport");

                     JSONObject rcsuccess = st.getJSONObject(0);
                     String commonresponce = rcsuccess.getString("ResponseCode");
                     // The test is contains, so any code text holding the digit 1, such as "1" or
                     // "10", takes the success branch.
                     if (commonresponce.contains("1")) {

                         // getString throws JSONException when an element lacks any of these keys.
                         // The catch below then dismisses the spinner, and setList is not called.
                         for (int i = 0; i < st.length(); i++) {
                             JSONObject obj = st.getJSONObject(i);

                             bookingid.add(obj.getString("BookingKid"));
                             orderno.add(obj.getString("CstOrderID"));
                             pnrnmbr.add(obj.getString("PNRNo"));
                             bookedon.add(obj.getString("BookingDate"));
                             totalfare.add(obj.getString("TotalFair"));
                             operator_name.add(obj.getString("OpratorName"));
                             from.add(obj.getString("fromcity"));
                             to.add(obj.getString("Tocity"));
                             bookedby.add(obj.getString("BookedByName"));
                             status.add(obj.getString("Status"));
                             bookedseat.add(obj.getString("Seats"));
                             etstnmbfr.add(obj.getString("EtsNo"));
                         }
                         // setList is called only after every element has been appended, so it
                         // sees lists of equal length.
                         setList();
                     } else {

                         // The spinner is dismissed first so the message that follows is not
                         // hidden behind it.
                         dialog.dismiss();
                         String alertstatus = rcsuccess.getString("ResponseStatus");
                         // A status containing "Your account not active" is reported as a login
                         // from another device and opens Login. This activity is not finished
                         // here.
                         if (alertstatus.contains("Your account not active")) {
                             showToast("Toast Other Device Is Logged Please Login Again !!");
                             Intent intent = new Intent(getApplicationContext(), Login.class);
                             startActivity(intent);
                         } else {
                             showToast("Toast "+alertstatus);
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
         tt.start();
     }
     @Override
     public void onBackPressed() {
         super.onBackPressed();
     }
     /**
      * Posts to the UI thread, so any thread may call it. Text containing "Toast" is shown from
      * its first space onward: "Toast Seat cancelled" shows " Seat cancelled" with the leading
      * space. Any other text is logged at debug level under the tag "result".
      */
     public void showToast(final String toast)
     {
         runOnUiThread(new Runnable() {
             public void run()
             {
                 if(toast.contains("Toast"))
                 {
                     String lastword = toast.substring(toast.indexOf(' '));
                     Toast.makeText(ctx, lastword, Toast.LENGTH_SHORT).show();
                 }else{
                     Log.d("result", toast);
                 }

             }
         });
     }
     /**
      * Runs on the UI thread after fetchData has filled the parallel lists. The row count follows
      * orderno's size. Rows are appended to arraylist, not replacing it, so a second call would
      * duplicate every row.
      */
     public void setList() {
         runOnUiThread(new Runnable() {
             public void run() {

                 for (int i = 0; i < orderno.size(); i++) {
                     RechargeData wp = new RechargeData(bookingid.get(i), orderno.get(i), pnrnmbr.get(i), bookedon.get(i),  totalfare.get(i), operator_name.get(i), from.get(i), to.get(i), bookedby.get(i), status.get(i), bookedseat.get(i), etstnmbfr.get(i));
                        arraylist.add(wp);
                 }
                 // norecord is shown only when the server returned no rows.
                 if (arraylist.size() == 0) {
                     norecord.setVisibility(View.VISIBLE);
                 } else {
                     norecord.setVisibility(View.GONE);
                 }
                 // The new adapter takes its own copy of arraylist at this moment, and its filter
                 // restores the full list from that copy.
                 adapter = new ListViewAdapter(ctx, arraylist);
                 list.setAdapter(adapter);
                 // Dismissing the spinner is the last step of a successful load.
                 dialog.dismiss();
             }
         });
     }

     /**
      * Called when a seat checkbox becomes checked. Checking "A1" and then "B2" leaves sb as
      * "A1,B2,".
      */
     public void chechboxcheck(String cb) {
         sb.append(cb + ",");
     }


     /**
      * Deletes the "seat," entry, including its comma. For example, with sb "A1,B2," and "B2",
      * the match starts at index 3 and indexes 3 to 6 are removed, leaving "A1,". The match must
      * start the text or follow a comma, so "1" never matches inside "A1,".
      */
     public void checkboxuncheck(String cb) {
         // In the comma-prefixed text the match points at the leading comma, and that index is
         // exactly where the seat starts in sb itself, so no offset correction is needed.
         int start = (","+sb).indexOf(","+cb+",");
         sb=sb.delete(start,start+cb.length()+1);
     }

     /**
      * Sends "finalcancelbusticket" with the cancel request text, the remarks and the booking id
      * under the keys canreq, remarks and bkid. It runs on a new thread while the caller's spinner
      * stays up, and each outcome branch below closes that spinner. On success the server's
      * ResponseStatus is shown as a toast; the list is not reloaded here.
      */
     private void FinalCancelTicket(String canreq, String remarkes, String bookings){

         settings = ctx.getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
         String devip, devid, mcode;
         devip =settings.getString("devip","").toString();
         devid =settings.getString("devid","").toString();
         mcode =settings.getString("mcode","").toString();

         // As in fetchData, key i names value i, so the three cancel parameters line up with the
         // last three keys.
         final ArrayList<String> key = new ArrayList<>();
         final ArrayList<String> data = new ArrayList<>();
         data.add(getString(R.string.domain_name));
         data.add("finalcancelbusticket");
         data.add(mcode);
         data.add(devid);
         data.add(devip);
         data.add(canreq);
         data.add(remarkes);
         data.add(bookings);

         key.add("url");
         key.add("OPERATIONNAME");
         key.add("mcode");
         key.add("deviceid");
         key.add("loginip");
         key.add("canreq");
         key.add("remarks");
         key.add("bkid");

         Thread tt = new Thread() {
             public void run() {
                 GetResponce gt = new GetResponce(ctx, key, data);
                 String result = null;
                 try {
                     result = gt.execute().get();
                     result = result.toString();
                     showToast(result);

                     JSONObject reply = new JSONObject(result);
                     JSONArray st = reply.getJSONArray("finalcancelbusticket");

                     JSONObject rcsuccess = st.getJSONObject(0);
                     String commonresponce = rcsuccess.getString("ResponseCode");
                     // Uses the same contains("1") rule as fetchData to decide success.
                     if (commonresponce.contains("1")) {
                         String alertstatus = rcsuccess.getString("ResponseStatus");
                         showToast("Toast "+ alertstatus);
                         dialog.dismiss();
                     } else {
                         dialog.dismiss();

                         String alertstatus = rcsuccess.getString("ResponseStatus");
                         if (alertstatus.contains("Your account not active")) {
                             showToast("Toast Other Device Is Logged Please Login Again !!");
                             Intent intent = new Intent(getApplicationContext(), Login.class);
                             startActivity(intent);
                         } else {
                             showToast("Toast "+ alertstatus);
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
                     showToast("Toast Invalid response, please check transaction report");
                 }
             }
         };
         tt.start();
     }

     /**
      * Used when the server reports that part of a booking can be cancelled. It must run after a
      * cancel button has set nmbrof_seat, etstnmbr and bookid. It builds a vertical layout with
      * one checkbox per seat and a remarks box, and checking or unchecking a box edits sb through
      * chechboxcheck and checkboxuncheck.
      */
     public void CancelDialog() {

         runOnUiThread(new Runnable() {
             public void run() {

                 LinearLayout linear = new LinearLayout(Bus_TransactionReport.this);
                 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                         LinearLayout.LayoutParams.MATCH_PARENT,
                         LinearLayout.LayoutParams.WRAP_CONTENT);
                 final EditText editText = new EditText(
                         Bus_TransactionReport.this);
                 editText.setLayoutParams(lp);

                 editText.setHint("Remarkes");
                 // lp is the same object already given to editText, so the 20 pixel top margin
                 // still applies to it.
                 lp.setMargins(0, 20, 0, 0);

                 // A fresh array for this dialog, sized to the seats of the tapped booking.
                 cb = new CheckBox[nmbrof_seat.length];

                 for (int i = 0; i < nmbrof_seat.length; i++) {

                     LinearLayout.LayoutParams cbp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                     cbp.setMargins(0, 20, 0, 0);
                     // The container's layout params and orientation are set again on every pass,
                     // always to the same values.
                     linear.setLayoutParams(cbp);
                     linear.setOrientation(LinearLayout.VERTICAL);

                     cb[i] = new CheckBox(Bus_TransactionReport.this);
                     cb[i].setLayoutParams(cbp);

                     cb[i].setText(nmbrof_seat[i]);
                     linear.addView(cb[i]);
                     // The listener works from the box's label, so sb holds seat labels exactly as
                     // they were split from the seats string.
                     cb[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                         @Override
                         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                             if (buttonView.isChecked()) {
                                 chechboxcheck(buttonView.getText().toString());
                             } else {
                                 checkboxuncheck(buttonView.getText().toString());
                             }
                         }
                     });
                 }

                 linear.addView(editText);
                 AlertDialog.Builder builder = new AlertDialog.Builder(Bus_TransactionReport.this);
                 builder.setTitle("cancel ticket summery");
                 builder.setMessage("choose ticket for cancel").setView(linear).setCancelable(false)
                         .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int which) {
                                 // Drops sb's trailing comma, so "A1,B2," becomes "A1,B2" before
                                 // the request is built. With no box checked nothing is sent.
                                 if (sb.length() == 0) {
                                     // The spinner field is named through the outer class because
                                     // the click parameter named dialog hides it.
                                     Bus_TransactionReport.this.dialog.dismiss();
                                     showToast("Toast please select atleast one seat");
                                     return;
                                 }
                                 String cancelRequest = "" + new jsonwriterforcancel().jsonwriterforcancel(Bus_TransactionReport.this, etstnmbr, sb.toString().substring(0, sb.toString().length() - 1));
                                 String remarks = editText.getText().toString();
                                 // sb is cleared after the request text is built and before
                                 // sending, so the next seat dialog starts with no selections.
                                 sb.setLength(0);
                                 // The spinner stays up until FinalCancelTicket's response
                                 // handling closes it.
                                 FinalCancelTicket(cancelRequest, remarks, bookid);
                             }
                         })
                         .setNegativeButton("No", new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int which) {
                                 // Closes the spinner and discards the selections so the next
                                 // dialog starts with an empty sb.
                                 Bus_TransactionReport.this.dialog.cancel();
                                 sb.setLength(0);
                             }
                         })
                         .show();
             }
         });
     }

     /**
      * Used when the booking can be cancelled only as a whole. The message lists every seat from
      * the seats field, and Yes sends that string unchanged, for example "A1,B2", with the remarks
      * and bookid.
      */
     public void CancelDialog2() {

         runOnUiThread(new Runnable() {
             public void run() {
                 LinearLayout linear = new LinearLayout(Bus_TransactionReport.this);
                 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                         LinearLayout.LayoutParams.MATCH_PARENT,
                         LinearLayout.LayoutParams.WRAP_CONTENT);
                 linear.setLayoutParams(lp);

                 final EditText editText = new EditText(Bus_TransactionReport.this);
                 editText.setLayoutParams(lp);
                 editText.setHint("Remarks");
                 linear.addView(editText);

                 AlertDialog.Builder builder = new AlertDialog.Builder(Bus_TransactionReport.this);
                 builder.setTitle("cancel ticket summery");
                 builder.setMessage("You Need to Cancel All Ticket Seats:-" + seats).setView(linear).setCancelable(false)
                         .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int which) {
                                 String cancelRequest = "" + new jsonwriterforcancel().jsonwriterforcancel(Bus_TransactionReport.this, etstnmbr, seats);
                                 String remarks = editText.getText().toString();
                                 FinalCancelTicket(cancelRequest, remarks, bookid);
                             }
                         })
                         .setNegativeButton("No", new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int which) {
                                 Bus_TransactionReport.this.dialog.cancel();
                             }
                         })
                         .show();
             }
         });
     }


     /**
      * Holds one booking row as plain strings, taken straight from the response fields.
      */
     public class RechargeData {

        private String orderno;
        private String pnr;
        private String total_fare;
        private String from;
        private String to;
        private String bookedseat;
        private String operatorname;
        private String bookedon;
        private String status;
        private String bookedby;
        private String bookingid;
        private String etstnmbr;

        /**
         * Argument order must match the call in setList. All twelve are Strings, so swapping two
         * of them compiles without error and only shows up as wrong text on screen.
         */
        public RechargeData(String bookingid,String orderno, String pnr, String bookedon,String total_fare,String operatorname, String from, String to, String bookedby,String status, String bookedseat,String etstnmbr ) {
            this.bookingid = bookingid;
            this.orderno = orderno;
            this.pnr = pnr;
            this.bookedon = bookedon;
            this.total_fare = total_fare;
            this.operatorname = operatorname;
            this.total_fare = total_fare;
            this.to = to;
            this.from = from;
            this.bookedby = bookedby;
            this.status = status;
            this.bookedseat = bookedseat;
            this.etstnmbr = etstnmbr;
        }

        public String getBookedby() {
            return bookedby;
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
        public String getBookedseat() {
            return bookedseat;
        }
         public String getOperatorname() {
             return operatorname;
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

        public String getEtstnmbr() {
            return etstnmbr;
        }

    }
    /**
     * Binds RechargeData rows to bus_report_item views and filters them by PNR. datalist is what
     * is shown, and arraylist is the full copy used to refill it.
     */
    class ListViewAdapter extends BaseAdapter {

         Context mContext;
         LayoutInflater inflater;
         /**
          * This is the list passed in, not a copy. getCount, getItem, getView and filter all read
          * it, and filter clears and refills it.
          */
         private List<RechargeData> datalist = null;
         /**
          * Copied once at construction, so it keeps every row while datalist is narrowed by
          * filter.
          */
         private ArrayList<RechargeData> arraylist;

         public ListViewAdapter(Context context, List<RechargeData> worldpopulationlist) {
             mContext = context;
             this.datalist = worldpopulationlist;
             inflater = LayoutInflater.from(mContext);
             this.arraylist = new ArrayList<RechargeData>();
             this.arraylist.addAll(worldpopulationlist);
         }

        /**
         * Groups one row's views and is stored as the row's tag.
         */
        public class ViewHolder {
            TextView bookedby, orderno, pnr, totalfare, fromto, bookedseat, status, operatorname, bookedon;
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
             // The id is the position, so the same booking gets a different id after filtering
             // moves it.
             return position;
         }

         @Override
         public View getView(final int position, View view, ViewGroup parent) {
             // Each call inflates a new row and overwrites the recycled view it was given, so the
             // holder is rebuilt every time.
             final ViewHolder holder = new ViewHolder();

             view = inflater.inflate(R.layout.bus_report_item, null);

             holder.bookedby = (TextView) view.findViewById(R.id.mob);
             holder.orderno = (TextView) view.findViewById(R.id.transaction);
             holder.add = (Button) view.findViewById(R.id.add_bt);
             holder.pnr = (TextView) view.findViewById(R.id.date);
             holder.totalfare = (TextView) view.findViewById(R.id.amt);
             holder.fromto = (TextView) view.findViewById(R.id.fromto);
             holder.bookedseat = (TextView) view.findViewById(R.id.bookseat);
             holder.operatorname = (TextView) view.findViewById(R.id.op_name);
             holder.bookedon = (TextView) view.findViewById(R.id.bookedon_date);
             holder.status = (TextView) view.findViewById(R.id.status);
             holder.cancel_ticket = (Button) view.findViewById(R.id.cancelticket);

             view.setTag(holder);

                 holder.bookedby.setText(datalist.get(position).getBookedby());
                 holder.orderno.setText(datalist.get(position).getOrderno());
                 holder.pnr.setText(datalist.get(position).getPnr());
                 holder.totalfare.setText(datalist.get(position).getTotal_fare());
                 holder.fromto.setText(datalist.get(position).getFrom() + " to " + datalist.get(position).getTo());
                 holder.bookedseat.setText(datalist.get(position).getBookedseat());
                 holder.operatorname.setText(datalist.get(position).getOperatorname());
                 holder.bookedon.setText(datalist.get(position).getBookedon());
                 holder.status.setText(datalist.get(position).getStatus());


           // Only the exact, case-sensitive status "Cancelled" hides the print and cancel buttons;
           // every other status shows both.
           if(datalist.get(position).getStatus().compareTo("Cancelled") == 0 ){
                  holder.add.setVisibility(View.GONE);
                  holder.cancel_ticket.setVisibility(View.GONE);
                }
               else{
                   holder.add.setVisibility(View.VISIBLE);
                   holder.cancel_ticket.setVisibility(View.VISIBLE);
               }
               // The print button opens TicketPrint_WebView with this row's ticket number and
               // booking id as the extras "etstnmbr" and "bookid".
               holder.add.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View arg0) {

                     Intent intent = new Intent(Bus_TransactionReport.this, TicketPrint_WebView.class);
                     String ets_nmbr = datalist.get(position).getEtstnmbr();
                     String bookid = datalist.get(position).getBookingid();
                     intent.putExtra("etstnmbr", ets_nmbr);
                     intent.putExtra("bookid", bookid);
                     startActivity(intent);
                 }
             });
             // Starts cancellation. It shows the spinner, records the row in activity fields,
             // sends "checkcancelbusticket" for all its seats, and picks a dialog from the reply.
             holder.cancel_ticket.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {

                     dialog.show();
                     // These fields are read later by CancelDialog, CancelDialog2 and their Yes
                     // handlers, so they must be set before the check request is sent.
                     bookid = datalist.get(position).getBookingid();
                     etstnmbr = datalist.get(position).getEtstnmbr();
                      seats = datalist.get(position).getBookedseat();
                      // The split does not trim, so "A1, B2" gives the labels "A1" and " B2".
                      nmbrof_seat = seats.split(",");

                      String cancelRequest = ""+ new jsonwriterforcancel().jsonwriterforcancel(Bus_TransactionReport.this, etstnmbr, seats);

                     settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                     String devip, devid, mcode;
                     devip =settings.getString("devip","").toString();
                     devid =settings.getString("devid","").toString();
                     mcode =settings.getString("mcode","").toString();

                     final ArrayList<String> key = new ArrayList<>();
                     final ArrayList<String> data = new ArrayList<>();
                     data.add(getString(R.string.domain_name));
                     data.add("checkcancelbusticket");
                     data.add(mcode);
                     data.add(devid);
                     data.add(devip);
                     data.add(cancelRequest);

                     key.add("url");
                     key.add("OPERATIONNAME");
                     key.add("mcode");
                     key.add("deviceid");
                     key.add("loginip");
                     key.add("canreq");
                     System.out.println("Key"+key+"Data"+data);

                     Thread tt = new Thread() {
                         public void run() {
                             GetResponce gt = new GetResponce(ctx, key, data);
                             String result = null;
                             try {
                                 result = gt.execute().get();
                                 result = result.toString();
                                 System.out.println("response..."+result);
                                 JSONObject reply = new JSONObject(result);
                                 JSONArray st = reply.getJSONArray("checkcancelbusticket");
                                 JSONObject rcsuccess = st.getJSONObject(0);

                                 String commonresponce = rcsuccess.getString("ResponseCode");
                                 if (commonresponce.contains("1")) {

                                     // ResponseStatus is itself JSON text and is parsed a second
                                     // time. Its flags are compared with "true" ignoring case, so
                                     // "True" also passes.
                                     JSONObject checkObject = new JSONObject(rcsuccess.getString("ResponseStatus"));
                                     String issucess = checkObject.getString("IsCallSucess");
                                     if(issucess.compareToIgnoreCase("true") == 0){
                                         String cancellable =  checkObject.getString("Cancellable");
                                         if(cancellable.compareToIgnoreCase("true") == 0){
                                             String partcall =  checkObject.getString("partiallyCancellable");
                                             if(partcall.compareToIgnoreCase("true") == 0){
                                                 // Both dialogs post themselves to the UI thread, so
                                                 // they can be called from this worker thread. The
                                                 // spinner stays up behind them until a dialog button
                                                 // or FinalCancelTicket closes it.
                                                 CancelDialog();
                                             }else{
                                                 CancelDialog2();
                                             }
                                         }else{
                                             dialog.cancel();
                                             showToast("Toast cancellation process not possible");
                                         }
                                     } else{
                                         dialog.cancel();
                                         // The failure text is read from "message" on the outer
                                         // element, not from the parsed status object.
                                         String  alertstatus = rcsuccess.getString("message");
                                         showToast("Toast "+alertstatus);
                                     }
                                 } else {
                                     dialog.dismiss();

                                     String alertstatus = rcsuccess.getString("ResponseStatus");
                                     if (alertstatus.contains("Your account not active")) {
                                         showToast("Toast Other Device Is Logged Please Login Again !!");
                                         Intent intent = new Intent(Bus_TransactionReport.this, Login.class);
                                         startActivity(intent);
                                     } else {
                                         showToast("Toast "+alertstatus);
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
                     tt.start();
                 }
             });

             return view;
         }

         // Filters the list by PNR prefix
        public void filter(String charText) {
            // The text is lowercased again, so callers need not do it. Given "ab", rows with PNR
            // "AB1234" stay and "XAB1" is dropped.
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing datalist also empties the activity's arraylist, since they are the same
            // object, while this adapter's own arraylist keeps every row.
            datalist.clear();

            // Empty text restores every row, and norecord then shows only if there were no
            // bookings at all.
            if (charText.length() == 0) {

                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
                datalist.addAll(arraylist);
            } else {
                for (RechargeData wp : arraylist) {
                    if (wp.getPnr().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                        datalist.add(wp);
                    }
                }
                // With a search term, norecord shows when no PNR starts with it.
                if (datalist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
            }
            // Makes the ListView redraw through getView with the refilled datalist.
            notifyDataSetChanged();
        }

    }
}
