/*
 * Fetches an express transfer report from the server for a chosen date range and optional sender
 * mobile, and shows it as a list that can be narrowed by a text search, with a tap on a row
 * opening a details screen. onCreate defaults both dates to today and wires the two date pickers,
 * the search button and the search box. A search empties twelve parallel string lists and calls
 * getReportAPI. On a background thread, getReportAPI sends the request and fills those lists from
 * the JSON reply. setList then turns them, index by index, into row objects on the UI thread and
 * installs a fresh adapter, whose filter narrows what the list shows.
 */
package com.TelnoNix.ExpressTransfer;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.CBSYS.CBSYSIdmr_historyDetails;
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
 * Keeps the fetched report in parallel string lists plus the row objects built from them. The UI
 * is updated only through runOnUiThread from the request thread.
 */
public class ExpressTranHistory extends AppCompatActivity {



    private Context ctx = this;
    Button search;

    /**
     * Row objects shown by the list. The adapter keeps this same list object as its visible data,
     * so filtering clears and refills it in place.
     */
    ArrayList<ExpressTranData> arraylist = new ArrayList<ExpressTranData>();

    /**
     * These twelve lists are parallel: setList reads entry i from each to build row i, so every
     * list must hold the same number of entries or setList fails with an index error.
     */
    ArrayList<String> Srno = new ArrayList<String>();
    ArrayList<String> MemberId = new ArrayList<String>();
    ArrayList<String> TxnId = new ArrayList<String>();
    ArrayList<String> AccountInfo = new ArrayList<String>();
    ArrayList<String> Mobile = new ArrayList<String>();
    ArrayList<String> BankName = new ArrayList<String>();
    ArrayList<String> Amount = new ArrayList<String>();
    ArrayList<String> Status = new ArrayList<String>();
    ArrayList<String> RRN = new ArrayList<String>();
    ArrayList<String> TxnDate = new ArrayList<String>();
    ArrayList<String> Surcharge = new ArrayList<String>();
    ArrayList<String> Remark = new ArrayList<String>();


    ListViewAdapter adapter;
    /**
     * Non-cancelable progress dialog shown while a request runs. It is dismissed by setList, by
     * the status branches or at the end of the request thread.
     */
    private Dialog dialog;
    EditText sendermobile ;

    RelativeLayout norecord;
    TextView totalbalance;
    LinearLayout totballinear;
    TextView editsearch;

    /**
     * Dates sent to the server, in month/day/year order. This differs from the day/month/year text
     * shown on the date buttons.
     */
    String datefrm_string ="";
    String dateto_string ="";


    Button fromdate, todate;
    /**
     * Day-first form of today's date, used only as the starting text of both date buttons.
     */
    String currentdate;
    SharedPreferences settings;
    ListView list;
    LinearLayout searchlayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_tran_history);
        getSupportActionBar().setTitle("X-Transfer History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Calendar calendar = Calendar.getInstance();
        int yy = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to get the usual month number.
        int mm = calendar.get(Calendar.MONTH) + 1;
        int dd = calendar.get(Calendar.DAY_OF_MONTH);
        // Both query dates start as today, so a search without picking any date asks only for
        // today's records.
        datefrm_string= ""+mm+"/"+dd+"/"+yy;
        dateto_string= ""+mm+"/"+dd+"/"+yy;
        currentdate =   ""+dd+"/"+mm+"/"+yy;

        list = (ListView) findViewById(R.id.list_search);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        norecord = (RelativeLayout) findViewById(R.id.norecord);
        fromdate = (Button) findViewById(R.id.date_from);
        todate = (Button) findViewById(R.id.date_to);
        search = (Button) findViewById(R.id.search);
        sendermobile= (EditText) findViewById(R.id.sendermobile);
        fromdate.setText(currentdate);
        todate.setText(currentdate);
        searchlayout = (LinearLayout) findViewById(R.id.lll);

        editsearch = (TextView) findViewById(R.id.serch_et);
        // Filters the rows already loaded as the user types, without a new request.
        editsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                // Before the first search finishes, adapter is still null. The exception that
                // follows is caught here, so typing then has no effect.
                try {
                String text = editsearch.getText().toString()
                        .toLowerCase(Locale.getDefault());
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
            public void onTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {


            }
        });



        fromdate.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            final Calendar c = Calendar.getInstance();
                                            int mYear = c.get(Calendar.YEAR);
                                            int mMonth = c.get(Calendar.MONTH);
                                            int mDay = c.get(Calendar.DAY_OF_MONTH);
                                            System.out.println("the selected " + mDay);
                                            mDateSetListener dateSetListener = new mDateSetListener();
                                            // Opens on today's date. The chosen value goes to
                                            // mDateSetListener, which updates only the start date.
                                            DatePickerDialog dialog = new DatePickerDialog(ExpressTranHistory.this, dateSetListener, mYear, mMonth, mDay);
                                            // Adding zero days leaves c at the current moment, so
                                            // the picker's upper bound is now and no future day
                                            // can be picked.
                                            c.add(Calendar.DAY_OF_MONTH, 0);
                                            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                                            dialog.show();
                                        }
                                    }

        );
        todate.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View arg0) {
                                          final Calendar c = Calendar.getInstance();
                                          int mYear = c.get(Calendar.YEAR);
                                          int mMonth = c.get(Calendar.MONTH);
                                          int mDay = c.get(Calendar.DAY_OF_MONTH);
                                          System.out.println("the selected " + mDay);
                                          mDatetoSetListener dateSetListener = new mDatetoSetListener();
                                          // Same as the start picker, but its listener writes only
                                          // the end date.
                                          DatePickerDialog dialog = new DatePickerDialog(ExpressTranHistory.this, dateSetListener, mYear, mMonth, mDay);
                                          c.add(Calendar.DAY_OF_MONTH, 0);
                                          dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                                          dialog.show();

                                      }
                                  }

        );
        search.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View arg0) {

                                          // onCreate fills datefrm_string with today's date, so
                                          // this test passes from the first click. The toast shows
                                          // only if the start date is somehow empty.
                                          if(datefrm_string.compareTo("") != 0)
                                          {
                                          // Every list is emptied before the request so rows from
                                          // an earlier result cannot mix with new ones. The
                                          // adapter is notified so the list stops drawing rows
                                          // that are no longer there.
                                          arraylist.clear();
                                          Srno.clear();
                                          MemberId.clear();
                                          TxnId.clear();
                                          AccountInfo.clear();
                                          Mobile.clear();
                                          BankName.clear();
                                          Amount.clear();
                                          Status.clear();
                                          RRN.clear();
                                          TxnDate.clear();
                                          Surcharge.clear();
                                          Remark.clear();
                                          if (adapter != null) {
                                              adapter.notifyDataSetChanged();
                                          }
                                          getReportAPI();

                                          }
                                          else
                                          {
                                              Toast.makeText(ExpressTranHistory.this,"Please Select Date",Toast.LENGTH_SHORT).show();
                                          }
                                      }
                                  }


        );
    }

    /**
     * Receives the end date from its picker and updates both the button text and the query string.
     */
    class mDatetoSetListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based. For dayOfMonth 5 and monthOfYear 2 the button reads
            // "5/3/year " and the query string "3/5/year ", both with a trailing space.
            todate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year + " ");
            dateto_string = "" + (monthOfYear + 1) + "/" + dayOfMonth + "/" + year + " ";
            System.out.println(todate.getText().toString());

        } // end method onDateSet
    }


    /**
     * Receives the start date from its picker. It formats the date the same way as
     * mDatetoSetListener but writes the from fields.
     */
    class mDateSetListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            fromdate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year + " ");
            // Month comes first here for the server, while the button text above shows the day
            // first.
            datefrm_string =  ""+(monthOfYear + 1) + "/" + dayOfMonth + "/" + year + " ";
            System.out.println(fromdate.getText().toString());
        } // end method onDateSet
    }


    /**
     * Builds the report request from stored login values, the two dates and the sender mobile. It
     * runs the request on a new thread and fills the parallel lists from the reply. On success,
     * setList shows the rows; otherwise the list is emptied and the no-record view shown.
     */
    private void getReportAPI() {
        dialog.show();
        // Values missing from the stored preferences are sent as empty strings.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String dIp = settings.getString("devip","").toString();
        String dId = settings.getString("devid","").toString();
        String mCode = settings.getString("mcode","").toString();
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        // data and key are parallel: entry n of data is sent under entry n of key, so both lists
        // must keep the same order and length.
        data.add(getString(R.string.domain_name_CF));
        data.add("Exp_tranreport");
        data.add(mCode);
        data.add(dId);
        data.add(dIp);
        data.add(datefrm_string);
        data.add(dateto_string);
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
        GetResponce respons = new GetResponce(ctx, key, data);
        // The response is waited for with get(), so the work runs on its own thread, and every
        // view change inside it goes through runOnUiThread.
        Thread thread = new Thread() {
            public void run() {
        try {
            String responce = respons.execute().get().toString();
            // A reply that does not contain the word Toast is only logged by showToast, not shown
            // to the user.
            showToast(responce);
            JSONObject json = new JSONObject(responce);
            // The reply must be an object with an array under this name. Only the first element is
            // checked for ResponseStatus: its absence means the array holds records.
            JSONArray array = json.getJSONArray("Exp_tranreport");
            JSONObject jobj = array.getJSONObject(0);
            if (!jobj.has("ResponseStatus")) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        norecord.setVisibility(View.GONE);
                    }
                });

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsnObj = array.getJSONObject(i);

                    // Serial numbers are made here, counting from 1 in reply order, rather than
                    // read from the reply.
                    Srno.add("" + (i + 1));
                    MemberId.add(jsnObj.getString("Agent Info"));
                    TxnId.add(jsnObj.getString("Transaction ID"));
                    AccountInfo.add(jsnObj.getString("Account Number"));
                    Mobile.add(jsnObj.getString("Agent Mobile"));
                    BankName.add(jsnObj.getString("Bank Name"));
                    Amount.add(jsnObj.getString("Amount"));
                    // Remark and Surcharge get empty strings so every parallel list grows by
                    // exactly one entry per record.
                    Remark.add("");
                    Surcharge.add( "");
                    Status.add(jsnObj.getString("Status"));
                    RRN.add(jsnObj.getString("RRN"));
                      // optString yields an empty string if Date is missing. A missing field read
                      // with getString throws and lands in the JSONException branch instead.
                      TxnDate.add(jsnObj.optString("Date"));
                }
                setList();

            } else {
                dialog.dismiss();
                // This status text makes the user sign in again. The toast text starts with Toast
                // so showToast displays it rather than logging it.
                if (jobj.optString("ResponseStatus").contains("Your account not active")) {
                    showToast("Toast Other Device Is Logged Please Login Again !!");
                    Intent i = new Intent(ctx, Login.class);
                    startActivity(i);
                } else if (jobj.optString("ResponseStatus").equals("No Record Found")) {
                    runOnUiThread(new Runnable() {
                        public void run() {

                            Srno.clear();
                            MemberId.clear();
                            TxnId.clear();
                            AccountInfo.clear();
                            Mobile.clear();
                            BankName.clear();
                            Amount.clear();
                            Remark.clear();
                            Surcharge.clear();
                            Status.clear();
                            RRN.clear();

                            arraylist.clear();
                            setList();
                            norecord.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {

                            Srno.clear();
                                 MemberId.clear();
                            TxnId.clear();
                            AccountInfo.clear();
                            Mobile.clear();
                            BankName.clear();
                            Amount.clear();
                            Remark.clear();
                            Surcharge.clear();
                            Status.clear();
                            RRN.clear();


                            arraylist.clear();
                            setList();
                            norecord.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        } catch (InterruptedException e) {


            // The message starts with Toast, so showToast shows the words after the first space to
            // the user.
            showToast("Toast InterruptedException");
        } catch (ExecutionException e) {

            showToast("Toast ExecutionException");
        } catch (JSONException e) {
            runOnUiThread(new Runnable() {
                public void run() {

                                       Srno.clear();
                                       MemberId.clear();
                                       TxnId.clear();
                                       AccountInfo.clear();
                                       Mobile.clear();
                                       BankName.clear();
                                       Amount.clear();
                                       Remark.clear();
                                       Surcharge.clear();
                                       Status.clear();
                                       RRN.clear();
             arraylist.clear();
                    setList();
                    norecord.setVisibility(View.VISIBLE);
                }
            });

            e.printStackTrace();
        }
        // Runs after success, status and JSON-error paths alike, so the spinner does not stay up
        // after any of them.
        dialog.dismiss();
            }
        };
        thread.start();
    }


    /**
     * Appends one row object per index of the parallel lists to arraylist, toggles the no-record
     * view, and installs a new adapter over arraylist. It appends without clearing, so callers
     * empty arraylist first.
     */
    public void setList() {

        runOnUiThread(new Runnable() {
            public void run() {

                for (int i = 0; i < Srno.size(); i++) {

                    ExpressTranData wp = new ExpressTranData(Srno.get(i), MemberId.get(i), TxnId.get(i),AccountInfo.get(i), Mobile.get(i), BankName.get(i),Amount.get(i), Status.get(i), RRN.get(i), TxnDate.get(i),Surcharge.get(i),Remark.get(i)
                          );
                    arraylist.add(wp);
                }


                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
                // Each new adapter copies the current rows as its unfiltered set, so a search
                // typed later starts from this result.
                adapter = new ListViewAdapter(ctx, arraylist);
                list.setAdapter(adapter);
                dialog.dismiss();

            }
        });

    }


    /**
     * Shows a long toast for messages containing Toast and logs all others under the tag result.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String str = toast;
                    // The text is cut from the first space, keeping that space. "Toast
                    // ExecutionException" is shown as " ExecutionException".
                    str = str.substring(str.indexOf(' '));
                    Toast.makeText(ctx, str, Toast.LENGTH_LONG).show();
                } else {
                    Log.d("result", toast);
                }


            }
        });

    }

   @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Sums the given amounts on the UI thread and shows the total. It clears the passed list
     * afterwards.
     */
    private void calculatetot(final ArrayList<String> baltot) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                try {
                    totballinear.setVisibility(View.VISIBLE);
                    totalbalance.setVisibility(View.VISIBLE);

                    Double tot = 0.00;

                    Double totdr = 0.00, totcr = 0.00;


                    for (int i = 0; i < baltot.size(); i++) {

                        // Each entry is parsed as a double. The amounts "10" and "2.5" give 12.5.
                        // A value that does not parse throws, and the catch below leaves the total
                        // text unset.
                        tot = tot + Double.parseDouble(baltot.get(i));
                    }

                    totalbalance.setText("Total Sale Amount : " + tot + " " + getString(R.string.rs));
                    baltot.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Read-only holder for one report row, built by setList from the parallel lists.
     */
    public class ExpressTranData {



        private String Sno;
        private String Account_Info;
        private String Bank_Name;
        private String Mobile;
        private String Amount;
        private String Memberid;
        private String TxnID;
        private String RRN;

        private String Status;
        private String TxnDate;
        private String sur;
        private String remark;

        /**
         * The argument order differs from the field order. setList must pass serial number,
         * member, transaction id, account, mobile, bank, amount, status, RRN, date, surcharge and
         * remark in exactly this sequence.
         */
        public ExpressTranData(String Sno,String Memberid, String TxnID,String Account_Info,
                               String Mobile, String Bank_Name, String Amount,
                               String Status,
                               String RRN, String TxnDate, String sur, String remark ) {

            this.Sno = Sno;
            this.Memberid = Memberid;
            this.TxnID = TxnID;
            this.Account_Info = Account_Info;
            this.Mobile = Mobile;
            this.Bank_Name = Bank_Name;
            this.Amount = Amount;
            this.Status = Status;
            this.RRN = RRN;
            this.sur = sur;
            this.remark = remark;
            this.TxnDate = TxnDate;
        }

        public String getSno() {
            return Sno;
        }

        public String getMemberid() {
            return Memberid;
        }
        public String getTxnID() {
            return TxnID;
        }
        public String getAccount_Info() {
            return Account_Info;
        }
        public String getBank_Name() {
            return Bank_Name;
        }

        public String getMobile() {
            return Mobile;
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
        public String getRemark() {
            return remark;
        }
        public String getSur() {
            return sur;
        }
        public String getTxnDate() {
            return TxnDate;
        }

    }


    /**
     * Adapter over the rows. datalist is what is drawn, and the private arraylist is the full set
     * that filter draws from.
     */
    class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context mContext;
        private List<ExpressTranData> datalist = null;
        private ArrayList<ExpressTranData> arraylist;

        /**
         * datalist is the caller's list itself, while arraylist is a separate copy. Filtering
         * therefore changes the activity's row list too, and the copy lets an empty search bring
         * every row back.
         */
        public ListViewAdapter(Context context, List<ExpressTranData> worldpopulationlist) {
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(context);
            this.arraylist = new ArrayList<ExpressTranData>();
            this.arraylist.addAll(worldpopulationlist);
        }

        public class ViewHolder {

            TextView srno,txndate,accountinfo,mobile, amount,txnid,bankname,bankrrn,surcharge,remark;

        }


        @Override
        public int getCount() {
            // Counts the filtered list, so the view shows only matching rows.
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id. It is not tied to any field of the row.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder = new ViewHolder();
            // a new row is inflated for every call
            view = inflater.inflate(R.layout.row_expresshistory, null);

            holder.srno = (TextView) view.findViewById(R.id.srno);
            holder.txndate = (TextView) view.findViewById(R.id.txndate);
            holder.accountinfo = (TextView) view.findViewById(R.id.accountinfo);
            holder.mobile = (TextView) view.findViewById(R.id.mobile);
            holder.amount = (TextView) view.findViewById(R.id.amount);
            holder.txnid = (TextView) view.findViewById(R.id.txnid);
            holder.bankname = (TextView) view.findViewById(R.id.bankname);
            holder.bankrrn = (TextView) view.findViewById(R.id.bankrrn);
            holder.surcharge = (TextView) view.findViewById(R.id.surcharge);
            holder.remark = (TextView) view.findViewById(R.id.remark);

            // Each value gets a label prefix. The surcharge is always empty from the reply, so
            // that row line reads only the colon.
            holder.srno.setText("Sr. No. : "+datalist.get(position).getSno());
            holder.txndate.setText(""+datalist.get(position).getTxnDate());
            holder.accountinfo.setText(":  "+datalist.get(position).getAccount_Info());
            holder.mobile.setText(":  "+datalist.get(position).getMobile());
            holder.txnid.setText(":  "+datalist.get(position).getTxnID());
            holder.bankname.setText(":  "+datalist.get(position).getBank_Name());
            holder.amount.setText(":  "+datalist.get(position).getAmount() + " Rs. ");
            holder.bankrrn.setText(":  "+datalist.get(position).getRRN());
            holder.surcharge.setText(":  "+datalist.get(position).getSur());
            // The remark view is filled with the status, not with the empty remark field.
            holder.remark.setText(":  "+datalist.get(position).getStatus());


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the details screen with this row's values. Service provider and sender
                    // name are sent empty. The account extra combines account and bank name, and
                    // the amount extra carries the same Rs. suffix as the row.
                    startActivity(new Intent(ExpressTranHistory.this, CBSYSIdmr_historyDetails.class)
                            .putExtra("datentime", datalist.get(position).getTxnDate())
                            .putExtra("serviceprovider", "")
                            .putExtra("sendername", "")
                            .putExtra("sendermobile", datalist.get(position).getMobile())
                            .putExtra("accountno", datalist.get(position).getAccount_Info()+" ( "+datalist.get(position).getBank_Name()+ " ) ")
                            .putExtra("amount", datalist.get(position).getAmount() + " Rs. ")
                            .putExtra("transactionid", datalist.get(position).getTxnID())
                            .putExtra("impsref", datalist.get(position).getRRN())
                            .putExtra("status", datalist.get(position).getStatus()));

                }
            });
            return view;
        }


        /**
         * Rebuilds datalist from the full copy. With empty text it restores every row; otherwise
         * it keeps rows whose account info or transaction id contains the text. Either way it
         * updates the no-record view.
         */
        public void filter(String charText) {



            // The caller already lowercases, but doing it again keeps filter correct when called
            // with mixed case.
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
                for (ExpressTranData wp : arraylist) {
                    // Matching is a case-insensitive substring test, so "ab" keeps a row whose
                    // account info is "XAB12".
                    if (wp.getAccount_Info().toLowerCase(Locale.getDefault()).contains(charText) || wp.getTxnID().toLowerCase(Locale.getDefault()).contains(charText)) {
                        datalist.add(wp);

                    }
                }
                if (datalist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
            }

            // Makes the list redraw from the rebuilt datalist.
            notifyDataSetChanged();
        }
    }


}
