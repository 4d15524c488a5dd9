/*
 * Shows the user's recent transactions, filters them by mobile number prefix and lets the user
 * raise a dispute on any transaction not marked failed. onCreate adds its layout into the
 * inherited drawer, shows a non-cancelable spinner and calls fetchData. fetchData's worker thread
 * requests the "last" operation and fills seven parallel string lists. setList then, on the UI
 * thread, combines those lists into RechargeData rows and binds a ListViewAdapter, and the search
 * box drives that adapter's filter. The dispute dialog sends a "dispute" request from its own
 * worker thread. Both threads report back through showToast and by dismissing dialogs.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transaction extends MainActivity {

    /**
     * Non-cancelable spinner shown while a request runs; the request paths dismiss it when they
     * finish or catch a failure.
     */
    private Dialog dialog;
    Context ctx=this;
    ListView list;
    ListViewAdapter adapter;
    RelativeLayout norecord;
    EditText editsearch;
    /**
     * Parallel lists filled by fetchData, with each transaction at the same index in every list;
     * setList reads them by that shared index, so they must grow together.
     */
    ArrayList<String> mobile = new ArrayList<>();
    ArrayList<String> transactionid = new ArrayList<>();
    ArrayList<String> datentime = new ArrayList<>();
    ArrayList<String> status = new ArrayList<>();
    ArrayList<String> amount = new ArrayList<>();
    ArrayList<String> opName = new ArrayList<>();
    ArrayList<String> OpResponse = new ArrayList<>();

    /**
     * The full row list; the adapter keeps this same list object as its datalist, so filtering
     * clears and refills it.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Inflate your child layout
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and added at index 0, the DrawerLayout position for main
        // content. This relies on super.onCreate having already set drawer.
        View contentView = inflater.inflate(R.layout.activity_transaction, null, false);
        // Add the contentView to the drawer, at position 0
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Looks the drawer up again in the now-populated layout before wiring the toggle to it.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Transactions");
        list=(ListView)findViewById(R.id.list_search);
        // Shown before fetchData starts, so the screen is covered until the fetch completes or
        // fails.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        dialog.show();
        norecord=(RelativeLayout)findViewById(R.id.norecord);
        fetchData();
        editsearch = (EditText) findViewById(R.id.serch_et);
        // Every edit refilters the list; the text is lowercased here and again inside filter.
        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // adapter stays null until setList runs, so typing before the fetch finishes
                // throws, and this catch only prints the error.
                try
                {
                    String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
                catch (Exception e)
                {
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
    }

    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Sends the "last" request with values stored in the login shared preferences; a missing
     * preference becomes an empty string.
     */
    private void fetchData() {
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String devip=settings.getString("devip","").toString();
        String devid=settings.getString("devid","").toString();
        String mcode=settings.getString("mcode","").toString();
        // key and data are parallel: entry n of key names entry n of data. For example, key 1
        // "OPERATIONNAME" goes with data 1 "last", so both lists must be appended in the same
        // order.
        final ArrayList key=new ArrayList();
        final ArrayList data=new ArrayList();
        data.add(getString(R.string.domain_name));
        data.add("last");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        // Runs off the UI thread because get() waits for the response; list building is posted
        // back to the UI thread through setList.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce asyn = new GetResponce(ctx,key,data);
                try {
                    String info = asyn.execute().get().toString();
                    // The raw response is only logged, unless it happens to contain "Toast".
                    showToast(info);
                    JSONObject mainobj = new JSONObject(info);
                    // The response must hold a "last" array, and the ResponseCode of its first
                    // element decides the branch for the whole array.
                    JSONArray result1 = mainobj.getJSONArray("last");
                    JSONObject main=result1.getJSONObject(0);
                    // Uses contains rather than equals, so codes such as "1" and "10" both count
                    // as success.
                    if(main.getString("ResponseCode").contains("1")){
                        // Every element, including the first one that carried the response code,
                        // is read as a transaction row. A missing field throws JSONException and
                        // lands in the catch below with the lists partly filled.
                        for (int i = 0; i < result1.length(); i++) {
                            JSONObject obj = result1.getJSONObject(i);
                            mobile.add(obj.getString("Mobile"));
                            transactionid.add(obj.getString("TransId"));
                            status.add(obj.getString("status"));
                            datentime.add(obj.getString("Date"));
                            amount.add(obj.getString("amount"));
                            opName.add(obj.getString("Operatorname"));
                            OpResponse.add(obj.getString("opref"));
                        }
                        setList();
                    }
                   else{
                        dialog.dismiss();
                        // Only this status text sends the user to Login; nothing here finishes
                        // this activity, so it stays underneath.
                        if (main.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            Intent i = new Intent(getApplicationContext(), Login.class);
                            startActivity(i);
                        } else {
                            // The "Toast " prefix makes showToast display the status instead of
                            // logging it.
                            String msg = "Toast " + main.getString("ResponseStatus");
                            showToast(msg);
                        }
                    }
                } catch (InterruptedException e)
                {
                    showToast("Toast InterruptedException");
                    dialog.dismiss();
                }
                catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        };
        thread.start();
    }

    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Posts the message to the UI thread. Text containing "Toast" is shown as a short toast
     * starting at its first space, and anything else goes to the debug log under the tag "result".
     * For example, "Toast Done" shows " Done", with the leading space kept.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else Log.d("result", toast);
            }
        });
    }

    public class RechargeData {

        private String mob;
        private String amount;
        private String tran;
        private String datentime;
        private String status;
        private String operatorresponse;

        /**
         * The argument order is mob, tran, date, status, amount, operatorref, which differs from
         * the field order; setList must pass its lists in this order.
         */
        public RechargeData(String mob, String tran, String date, String status,
                            String amount, String operatorref) {
            this.status = status;
            this.datentime = date;
            this.mob = mob;
            this.tran = tran;
            this.amount = amount;
            this.operatorresponse = operatorref;

        }

        public String getMob() {
            return mob;
        }

        public String getAmt() {
            return amount;
        }

        public String getTran() {
            return tran;
        }

        public String getDate() {
            return datentime;
        }

        public String getStatus() {
            return status;
        }

        public String getOperatorresponse() {
            return operatorresponse;
        }
    }

    /**
     * Called from the fetch thread. It builds rows by index from the parallel lists, shows the
     * no-record panel when there are none, binds a new adapter and dismisses the spinner.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Appends to arraylist without clearing it, so rows accumulate if this runs more
                // than once.
                for (int i = 0; i < mobile.size(); i++) {
                    RechargeData wp = new RechargeData(mobile.get(i), transactionid.get(i), datentime.get(i), status.get(i), amount.get(i), OpResponse.get(i));
                    arraylist.add(wp);
                }
                if(arraylist.size()==0){
                    norecord.setVisibility(View.VISIBLE);
                }
                else{
                    norecord.setVisibility(View.GONE);
                }
                adapter = new ListViewAdapter(ctx, arraylist);

                list.setAdapter(adapter);
                dialog.dismiss();
            }
        });
    }

    /**
     * Adapter over a caller-supplied list that it edits in place when filtering. It also keeps a
     * private snapshot of that list's contents, taken at construction, which filter uses as the
     * full set.
     */
    class ListViewAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater inflater;
        private List<RechargeData> datalist = null;

        private ArrayList<RechargeData> arraylist;

        public ListViewAdapter(Context context,
                               List<RechargeData> worldpopulationlist) {
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<RechargeData>();
            // The snapshot is taken once; rows added to the source list later are absent from it
            // and disappear after the next filter call.
            this.arraylist.addAll(worldpopulationlist);

        }

        public class ViewHolder {

            TextView mob;
            TextView amount;
            Button add;
            TextView trans;
            TextView dt;
            ImageView statusimage;
            TextView stat;
            TextView operatorref;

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
         * Inflates a new row on each call instead of using the recycled view; the holder is set as
         * the view's tag but not read back here.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder = new ViewHolder();
            view = inflater.inflate(R.layout.searchlistitem, null);

            holder.mob = (TextView) view.findViewById(R.id.mob);
            holder.amount = (TextView) view.findViewById(R.id.amt);
            holder.add = (Button) view.findViewById(R.id.add_bt);
            holder.trans = (TextView) view.findViewById(R.id.transaction);
            holder.dt = (TextView) view.findViewById(R.id.date);
            holder.statusimage = (ImageView) view.findViewById(R.id.statusimage);
            holder.stat = (TextView) view.findViewById(R.id.status);
            holder.operatorref = (TextView) view.findViewById(R.id.operatorref);
            view.setTag(holder);

            holder.mob.setText(datalist.get(position).getMob());
            holder.trans.setText(datalist.get(position).getTran());
            holder.dt.setText(datalist.get(position).getDate());
            holder.amount.setText(datalist.get(position).getAmt());
            holder.operatorref.setText(datalist.get(position).getOperatorresponse());
            holder.stat.setText(datalist.get(position).getStatus());
            // Any status containing "Failed" gets the wrong icon and hides the dispute button, so
            // only other statuses can be disputed.
            if (datalist.get(position).getStatus().contains("Failed")) {
                holder.statusimage.setImageResource(R.drawable.wrong);
                holder.add.setVisibility(View.GONE);
            } else {
                holder.statusimage.setImageResource(R.drawable.right);
                holder.add.setVisibility(View.VISIBLE);
            }

            holder.add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Row values are read at click time from whatever entry sits at this position
                    // in datalist then.
                    String tempmob = datalist.get(position).getMob();
                    String temptrans = datalist.get(position).getTran();
                    String tempstatus = datalist.get(position).getStatus();
                    String tempdate = datalist.get(position).getDate();
                    final Dialog dialoddispute = new Dialog(ctx, R.style.Theme_Dialog2);
                    dialoddispute.setContentView(R.layout.customdialog);
                    EditText editquery = (EditText) dialoddispute.findViewById(R.id.query);
                    TextView mob = (TextView) dialoddispute.findViewById(R.id.mob);
                    TextView trans = (TextView) dialoddispute.findViewById(R.id.transaction);
                    TextView status = (TextView) dialoddispute.findViewById(R.id.status);
                    TextView date = (TextView) dialoddispute.findViewById(R.id.date);
                    mob.setText("Mobile                : " + tempmob);
                    trans.setText("Txn id                 : " + temptrans);
                    date.setText("Date                    : " + tempdate);
                    status.setText("Status                 : " + tempstatus);
                    final EditText query = editquery;

                    ((Button) dialoddispute.findViewById(R.id.bt_ok)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String Quetry_detail = query.getText().toString();
                            // Only a completely empty query is refused; a query of only spaces is
                            // sent as typed.
                            if (Quetry_detail.equals("")) {
                                Toast.makeText(ctx, "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                            } else {
                                settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
                                String devip=settings.getString("devip","").toString();
                                String devid=settings.getString("devid","").toString();
                                String mcode=settings.getString("mcode","").toString();
                              // Same parallel key/data layout as fetchData, with "transid" and
                              // "details" appended last in both lists.
                              final ArrayList key=new ArrayList();
                                final ArrayList data=new ArrayList();
                                data.add(getString(R.string.domain_name));
                                data.add("dispute");
                                data.add(mcode);
                                data.add(devid);
                                data.add(devip);
                                data.add(temptrans);
                                data.add(Quetry_detail);
                                key.add("url");
                                key.add("OPERATIONNAME");
                                key.add("mcode");
                                key.add("deviceid");
                                key.add("loginip");
                                key.add("transid");
                                key.add("details");
                                // A key/data dump lacks "Toast", so this only logs the two lists.
                                showToast("key="+key +"data="+data);
                                // Shows the activity spinner again over the dispute dialog while
                                // the request runs.
                                dialog.show();
                                final Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        GetResponce asyn = new GetResponce(ctx,key,data);
                                        try {
                                            String info = asyn.execute().get().toString();
                                            showToast(info);
                                            JSONObject mainobj = new JSONObject(info);
                                            // The first element of the "dispute" array holds the
                                            // outcome. Both branches show its ResponseMessage and
                                            // close both dialogs, so the user sees the server's
                                            // text either way.
                                            JSONArray result = mainobj.getJSONArray("dispute");
                                            JSONObject main=result.getJSONObject(0);
                                            if(main.getString("ResponseCode").contains("1")){
                                                String msg = "Toast " + main.getString("ResponseMessage");
                                                showToast(msg);
                                                dialog.dismiss();
                                                dialoddispute.dismiss();
                                            }
                                            else{
                                                String msg = "Toast " + main.getString("ResponseMessage");
                                                showToast(msg);
                                                dialog.dismiss();
                                                dialoddispute.dismiss();
                                            }

                                        } catch (InterruptedException e) {
                                            // On these exceptions only the spinner closes, and the
                                            // dispute dialog stays open with the query still
                                            // typed.
                                            showToast("Toast InterruptedException");
                                            dialog.dismiss();
                                        } catch (ExecutionException e) {
                                            showToast("Toast ExecutionException");
                                            dialog.dismiss();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            dialog.dismiss();
                                        }

                                    }
                                };
                                thread.start();
                            }
                        }
                    });
                    // if cancel button is clicked, close the
                    // custom dialog
                    ((Button) dialoddispute.findViewById(R.id.bt_cancle)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialoddispute.dismiss();
                        }
                    });
                    dialoddispute.show();
                }

            });

            return view;

        }

        /**
         * Matches the mobile number against the snapshot by prefix, ignoring case. For "98", a row
         * "9876543210" stays and "1987654321" is dropped, and empty text restores the whole
         * snapshot. Clearing datalist also empties the activity's arraylist, since they are the
         * same list.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            datalist.clear();
            // With empty text, norecord follows the snapshot size; otherwise it follows the number
            // of matches.
            if (charText.length() == 0) {
                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
                datalist.addAll(arraylist);
            } else {
                for (RechargeData wp : arraylist) {
                    if (wp.getMob().toLowerCase(Locale.getDefault())
                            .startsWith(charText)) {
                        datalist.add(wp);
                    }
                }
                if (datalist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
            }
            // Redraws the ListView, because datalist was changed in place.
            notifyDataSetChanged();
        }
    }

}
