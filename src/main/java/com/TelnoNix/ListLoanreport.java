/*
 * Fetches the signed-in member's loan requests from a remote operation and lists them inside the
 * drawer layout inherited from MainActivity. onCreate builds the toolbar, drawer toggle and
 * spinner dialog, then getListData reads login values from shared preferences and sends the
 * request from a background thread. Each element of the reply's array becomes a string map in
 * contents, which setList hands to ListViewAdapter on the UI thread. showToast shows text that
 * contains "Toast" and only logs anything else.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListLoanreport extends MainActivity{


    Context ctx=this;
    RelativeLayout norecordlayout;
    ListView lv;
    private Dialog dialog;
    /**
     * Rows parsed on the worker thread and read by the adapter; the keys written in getListData
     * must match the ones getView reads.
     */
    ArrayList<HashMap<String,String>> contents=new ArrayList<HashMap<String,String>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_list_loanreport, null, false);
        // The screen's layout is inserted at index 0 of drawer, below any children the drawer
        // already holds.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer  = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Loan Request Report");

        dialog=new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        norecordlayout=findViewById(R.id.norecord);
        // The list uses the same view ids as the fund-request screen, so activity_list_loanreport
        // must define norecord and listfund.
        lv=findViewById(R.id.listfund);

        getListData();
    }

    private void getListData() {


        dialog.show();
        // A missing preference value becomes an empty string, and the request is still sent.
        settings=getSharedPreferences(getString(R.string.sharedlogin),MODE_PRIVATE);
        String ip=settings.getString("devip","").toString();
        String deviceid=settings.getString("devid","").toString();
        String memccode=settings.getString("mcode","").toString();


        // key and data are parallel lists in which the i-th key names the i-th value, so both must
        // be extended in the same order.
        final ArrayList<String> key=new ArrayList<String>();
        final  ArrayList<String> data=new ArrayList<String>();

        data.add(getString(R.string.domain_name));
        data.add("myloandeails");
        data.add(memccode);
        data.add(deviceid);
        data.add(ip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        // Writes both lists, including the member code, device id and IP, to standard output.
        System.out.println("Key"+key+"data"+data);

        // The blocking get() runs off the UI thread so the screen stays responsive while waiting.
        new Thread()
        {
            @Override
            public void run() {

                GetResponce s=new GetResponce(ctx,key,data);

                try {
                    String  Response=s.execute().get().toString();
                    showToast(Response);


                    try {
                        JSONObject jsonObject = new JSONObject(Response);

                        // The reply array is read under the same name as the operation sent in
                        // data.
                        JSONArray jArray = jsonObject.getJSONArray("myloandeails");
                        JSONObject jsonObject1=jArray.getJSONObject(0);
                        // Success depends only on the first element's ResponseCode containing a 1,
                        // e.g. "1" or "10"; then every element, the first included, becomes a row.
                        if(jsonObject1.getString("ResponseCode").contains("1")){

                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject finalObject = jArray.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("producttype", finalObject.getString("ProductType"));
                                map.put("amount", finalObject.getString("Amount"));
                                map.put("name", finalObject.getString("Name"));
                                map.put("contactno", finalObject.getString("ContactNo"));
                                map.put("reqstatus", finalObject.getString("Status"));
                                map.put("reqdate", finalObject.getString("RequestDate"));
                                contents.add(map);
                            }

                            setList();
                        }

                        else {
                            dialog.dismiss();

                            // An inactive-account status shows a re-login message and then opens
                            // the Login screen.
                            if(jsonObject1.getString("ResponseStatus").contains("Your account not active")){
                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                startActivity(new Intent(getApplicationContext(), Login.class));
                            }
                            else {
                                showToast("Toast " + jsonObject1.getString("ResponseStatus"));
                            }
                        }

                    } catch (JSONException e) {
                        // A missing field or malformed reply stops parsing here; rows already
                        // added stay in contents, but setList is not called.
                        e.printStackTrace();
                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }
                // Reached on every caught outcome, so the spinner closes once the worker is done.
                dialog.dismiss();

            }
        }.start();

    }

    public  void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.contains("Toast")){
                    // The shown text starts at the first space and keeps it, so "Toast
                    // InterruptedException" becomes " InterruptedException".
                    String s=toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show();
                }else {
                    Log.d("result",toast);
                }
            }
        });
    }

    public void setList(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A new adapter is attached each time and reads contents live; an empty list shows
                // the no-record layout instead.
                lv.setAdapter(new ListViewAdapter());
                if(contents.size()==0){
                    norecordlayout.setVisibility(View.VISIBLE);
                }
                else{
                    norecordlayout.setVisibility(View.GONE);

                }

                if(dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {


            ViewHolder holder = new ViewHolder();
            // A fresh row is inflated for each position, and the recycled view in arg1 is ignored.
            View v= inflater.inflate(R.layout.listloanreportlayoutitem,null);


            holder.memberid=v.findViewById(R.id.mmbrid);
            holder.amt=v.findViewById(R.id.amount);
            holder.date=v.findViewById(R.id.reqdt);
            holder.revbank=v.findViewById(R.id.revBank);
            holder.bnkname=v.findViewById(R.id.bankname);
            holder.reqstatus=v.findViewById(R.id.reqstatus);

            v.setId(position);
            HashMap<String,String> h= new HashMap<String,String>(contents.get(position));
            // The row reuses ids named after the fund layout: mmbrid shows the product type,
            // bankname the name and revBank the contact number.
            holder.memberid.setText( h.get("producttype"));
            // The amount is prefixed with the R.string.rs text and a space.
            holder.amt.setText(getString(R.string.rs)+" "+ h.get("amount"));

            holder.bnkname.setText(h.get("name"));


            holder.revbank.setText(h.get("contactno"));
            holder.reqstatus.setText(h.get("reqstatus"));
            holder.date.setText(h.get("reqdate"));

            return v;
        }
        /**
         * Groups the TextViews of one row while getView binds them.
         */
        public class ViewHolder {

            TextView memberid,amt,date,revbank,bnkname,chequedd,reqstatus,paymode;
        }

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


}
