/*
 * Shows a PSA's details taken from the launching Intent and the logged-in member read from shared
 * preferences, lists the coupon purchase history loaded from the server, and buys one coupon after
 * the user confirms. Each network call runs on a plain Thread that waits on the GetResponce task
 * through execute().get(), then returns to the UI thread through setList, showToast or updatelist.
 * fetchData fills the four parallel string lists, setList zips them into RechargeData rows for the
 * adapter, and a successful purchase clears everything and calls fetchData again. The shared
 * non-cancelable spinner Dialog is shown by getValues and dismissed once a reply or error is
 * handled.
 */
package com.TelnoNix.PanCard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.TelnoNix.GetResponce;
import com.TelnoNix.Login;
import com.TelnoNix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponPurchase extends AppCompatActivity {

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.email)
    TextView email;

    @BindView(R.id.mobile)
    TextView mobile;

    @BindView(R.id.pan)
    TextView pan;

    @BindView(R.id.list_beneficiary)
    ListView listBeneficiary;

    @BindView(R.id.norecord)
    RelativeLayout norecord;

    /**
     * The activity itself; used for the dialog, for toasts and for GetResponce, including from
     * worker threads.
     */
    Context ctx=this;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.city)
    TextView city;
    @BindView(R.id.purchasecoupon)
    Button purchasecoupon;
    @BindView(R.id.psamsg)
    TextView psamsg;
    @BindView(R.id.memberid)
    TextView memberid;
    @BindView(R.id.membername)
    TextView membername;


    /**
     * Parallel lists: index i in all four holds one history row's Coupon, Purchase_Date,
     * TransactionID and Status. They must stay the same length, because setList reads index i from
     * each; fetchData appends to them on a worker thread.
     */
    ArrayList<String> FirstValue = new ArrayList<String>();
    ArrayList<String> SecondValue = new ArrayList<String>();
    ArrayList<String> ThirdValue = new ArrayList<String>();
    ArrayList<String> ForthValue = new ArrayList<String>();


    SharedPreferences settings;
    /**
     * Spinner built in onCreate; getValues shows it, and setList, updatelist and the request error
     * paths dismiss it.
     */
    private Dialog dialog;
    /**
     * Rows the adapter displays; the adapter is handed this same list, so clearing it in
     * updatelist and then calling notifyDataSetChanged empties the screen.
     */
    ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();
    ListViewAdapter adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_purchase);
        // Must come after setContentView so the bound ids already exist in the inflated layout.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dialog= new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Not cancelable, so the user cannot dismiss the spinner while a purchase request is
        // pending.
        dialog.setCancelable(false);
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        // Only starts a worker thread and returns at once; the text fields below are filled while
        // the history is still loading.
        fetchData();

        name.setText("PSA Name: "+getIntent().getStringExtra("psaname"));
        email.setText("Email: "+getIntent().getStringExtra("email"));
        // The labels follow the extras, not the view names: mobile shows the person name, address
        // the mobile number and city the Aadhar number.
        mobile.setText("Name :       "+getIntent().getStringExtra("personname"));
        address.setText("Mobile No.: "+getIntent().getStringExtra("mobile1"));
        pan.setText("PAN No: "+getIntent().getStringExtra("pan"));
        city.setText("Aadhar No.: "+getIntent().getStringExtra("aadhar"));

        String memberidValue = settings.getString("memberid", "").toString();
        String membernameValue  = settings.getString("membername", "").toString();

        memberid.setText("Member Id: "+memberidValue);
        membername.setText("Member Name: "+membernameValue);
        // String concatenation turns a missing "msg" extra into the text "null".
        psamsg.setText(""+getIntent().getStringExtra("msg"));



        // Only the Yes button calls getValues, which shows the spinner and places the purchase; No
        // just closes the prompt.
        purchasecoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(CouponPurchase.this)
                        .setTitle("Coupon Purchase Confirmation")
                        .setMessage("Are you sure you want to purchase 1 Coupon ?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogdiss, int which) {
                                getValues();
                                dialogdiss.dismiss();
                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogdiss, int which) {
                                dialogdiss.dismiss();
                            }
                        })
                        .setIcon(R.drawable.confirmalert)
                        .show();

            }
        });
    }



   private void fetchData()
   {

       // Re-read here as well because updatelist calls fetchData again after a purchase.
       settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
       String devip = settings.getString("devip", "").toString();
       String devid  = settings.getString("devid", "").toString();
       String mcode  = settings.getString("mcode", "").toString();

       // key and data are parallel lists, so entry i of key names entry i of data (url, then
       // OPERATIONNAME psagetcouponhistory, then mcode, deviceid, loginip); the two must be
       // appended in the same order.
       final ArrayList<String> key = new ArrayList<String>();
       final ArrayList<String> data = new ArrayList<String>();
       data.add(getString(R.string.domain_name));
       data.add("psagetcouponhistory");
       data.add(mcode);
       data.add(devid);
       data.add(devip);

       key.add("url");
       key.add("OPERATIONNAME");
       key.add("mcode");
       key.add("deviceid");
       key.add("loginip");

       // execute().get() waits for the task's result, so the wait is done on this thread rather
       // than the UI thread.
       Thread t = new Thread() {
           public void run() {
               GetResponce asyncTask = new GetResponce(ctx, key, data);
               try {
                   String result = asyncTask.execute().get().toString();
                   // The raw reply has no "Toast" marker unless the server text holds one, so
                   // showToast normally only logs it.
                   showToast(result);
                   JSONObject jsonObj = new JSONObject(result);
                   JSONArray jsonArray = jsonObj.getJSONArray("psagetcouponhistory");
                   // The first array element decides whether this is a history list or an error
                   // reply.
                   JSONObject jsonResult = jsonArray.getJSONObject(0);
                   // History rows carry "Coupon". An error reply has no such field, so it takes
                   // the else path and its ResponseStatus is shown.
                   if (jsonResult.has("Coupon")) {

                       // getString throws if any row lacks a field; the JSONException handler
                       // below then runs, setList is skipped, and rows added before that one stay
                       // in the lists.
                       for (int i = 0; i < jsonArray.length(); i++) {
                           JSONObject c = jsonArray.getJSONObject(i);

                           String Coupon = c.getString("Coupon");
                           String Purchase_Date = c.getString("Purchase_Date");
                           String TransactionID = c.getString("TransactionID");
                           String Status = c.getString("Status");

                           FirstValue.add(Coupon);
                           SecondValue.add(Purchase_Date);
                           ThirdValue.add(TransactionID);
                           ForthValue.add(Status);


                       }

                       setList();
                   } else {

                       dialog.dismiss();
                       String sucessMsg = jsonResult.getString("ResponseStatus");
                       // A reply saying the account is not active is treated as a login from
                       // another device, so the user is sent to Login.
                       if(sucessMsg.contains("Your account not active"))
                       {
                           showToast("Toast Other Device Is Logged Please Login Again !!");
                           startActivity(new Intent(getApplicationContext(),Login.class));
                       }
                       else {
                           showToast("Toast " + jsonResult.getString("ResponseStatus"));
                       }

                   }


               } catch (InterruptedException e) {
                   showToast("Toast InterruptedException");
               } catch (ExecutionException e) {
                   showToast("Toast ExecutionException");
               } catch (JSONException e) {
                   // A malformed reply is only printed here; no toast is shown.
                   e.printStackTrace();
               }
           }
       };
       t.start();

   }


    private void getValues() {
        // Shown before the request starts; the success, failure and exception paths below each
        // dismiss it.
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid  = settings.getString("devid", "").toString();
        String mcode  = settings.getString("mcode", "").toString();

        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(getString(R.string.domain_name));
        // Same request shape as fetchData, but OPERATIONNAME psagetcoupon places the purchase
        // instead of reading the history.
        data.add("psagetcoupon");
        data.add(mcode);
        data.add(devid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        System.out.println("key="+key+"data="+data);
        Thread t = new Thread() {
            public void run() {
                GetResponce asyncTask = new GetResponce(ctx, key, data);
                try {
                    String result = asyncTask.execute().get().toString();
                    showToast(result);
                    JSONObject jsonObj = new JSONObject(result);
                    JSONArray jsonArray = jsonObj.getJSONArray("psagetcoupon");
                    JSONObject jsonResult = jsonArray.getJSONObject(0);
                    // A substring test, so a ResponseCode of "1", "10" or "21" all take the
                    // success path.
                    if (jsonResult.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        showToast("Toast " + jsonResult.getString("ResponseStatus"));
                        // Clears the lists and reloads the history so the new coupon appears in
                        // the list.
                        updatelist();
                    } else {
                        dialog.dismiss();
                        String sucessMsg = jsonResult.getString("ResponseStatus");
                        if(sucessMsg.contains("Your account not active"))
                        {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(),Login.class));
                        }
                        else {
                            showToast("Toast " + jsonResult.getString("ResponseStatus"));
                            // Any other failure closes the screen after the toast, while the
                            // inactive-account case opens Login without closing it.
                            finish();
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
                    showToast("Toast JSONException");
                    e.printStackTrace();
                }
            }
        };
        t.start();

    }

    /**
     * One history row; per fetchData, first through forth hold Coupon, Purchase_Date,
     * TransactionID and Status, and the adapter colours a row's status by the forth value.
     */
    public class RechargeData {
        public RechargeData(String First, String Second, String Third, String Forth) {
            this.firstValue = First;
            this.secondValue = Second;
            this.thirdValue = Third;
            this.forthValue = Forth;
        }

        public String getFirstValue() {
            return this.firstValue;
        }

        public String getSecondValue() {
            return this.secondValue;
        }

        public String getThirdValue() {
            return this.thirdValue;
        }

        public String getForthValue() {
            return this.forthValue;
        }

        private String firstValue;
        private String secondValue;
        private String thirdValue;
        private String forthValue;



    }

    /**
     * Runs on the UI thread because it touches views. It appends to arraylist rather than
     * replacing it, so updatelist clears both the four lists and arraylist before fetchData runs
     * again.
     */
    public void setList() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                for (int i = 0; i < FirstValue.size(); i++) {

                    RechargeData BTdata = new RechargeData(FirstValue.get(i), SecondValue.get(i), ThirdValue.get(i),ForthValue.get(i));
                    arraylist.add(BTdata);
                }

                if (arraylist.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {

                    norecord.setVisibility(View.GONE);
                }

                // A new adapter is created on every load and is given arraylist itself, not a
                // copy.
                adapter = new ListViewAdapter(CouponPurchase.this, arraylist);
                listBeneficiary.setAdapter(adapter);
                dialog.dismiss();
            }

        });

    }

    // Messages containing "Toast" are shown from the first space on; anything else is only logged.
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {

                if (toast.contains("Toast")) {
                    // Drops everything before the first space, so "Toast Purchase done" has its
                    // first space at index 5 and shows " Purchase done", leading space included.
                    String toastshow = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, toastshow, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });


    }

    /**
     * getCount, getItem and getView all read datalist, the list passed to the constructor, which
     * is the activity's arraylist; the constructor also copies it into its own arraylist, which
     * these methods never read.
     */
    class ListViewAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater inflater;
        private List<RechargeData> datalist = null;
        private ArrayList<RechargeData> arraylist;

        public ListViewAdapter(Context context, List<RechargeData> worldpopulationlist) {
            mContext = context;
            this.datalist = worldpopulationlist;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<RechargeData>();
            this.arraylist.addAll(worldpopulationlist);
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

        public class ViewHolder {
            LinearLayout mainLayout;
            TextView first;
            TextView second;
            TextView third;
            TextView forth;


        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A fresh row is inflated on every call; the passed-in view is not reused, and the
            // tagged holder is never read back.
            ViewHolder holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_coupon_purchase, null);
            holder.mainLayout = (LinearLayout) view.findViewById(R.id.mainlayout);
            holder.first = (TextView) view.findViewById(R.id.first);
            holder.second = (TextView) view.findViewById(R.id.second);
            holder.third = (TextView) view.findViewById(R.id.third);
            holder.forth = (TextView) view.findViewById(R.id.forth);




            view.setTag(holder);
            // Rows alternate white and grey by position; both colours come from string resources,
            // so those strings must be colour text that Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            if (position % 2 == 0) {
                holder.mainLayout.setBackgroundColor(Color.parseColor(getString(R.string.white)));
            } else {
                holder.mainLayout.setBackgroundColor(Color.parseColor(getString(R.string.grey)));
            }

            // Status is compared ignoring case: Pending gets one colour, Failed another, and any
            // other value a third.
            if (datalist.get(position).getForthValue().compareToIgnoreCase("Pending") == 0) {
                holder.forth.setTextColor(Color.parseColor("#eca10c"));
            } else if (datalist.get(position).getForthValue().compareToIgnoreCase("Failed") == 0) {
                holder.forth.setTextColor(Color.parseColor("#fa0e1e"));
            } else {
                holder.forth.setTextColor(Color.parseColor("#38890c"));
            }

            holder.first.setText(datalist.get(position).getFirstValue());
            holder.second.setText(datalist.get(position).getSecondValue());
            holder.third.setText(datalist.get(position).getThirdValue());
            holder.forth.setText(datalist.get(position).getForthValue());
            return view;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home arrow enabled in onCreate closes this screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Called after a successful purchase. The adapter is null here if no history had been loaded
     * yet, hence the check before notifying it.
     */
    public void updatelist() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                FirstValue.clear();
                SecondValue.clear();
                ThirdValue.clear();
                ForthValue.clear();
                arraylist.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                fetchData();
            }
        });
    }
}
