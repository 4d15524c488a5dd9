/*
 * Fetches the signed-in member's fund requests from a remote operation and lists them inside the
 * drawer layout inherited from MainActivity. onCreate builds the toolbar, drawer toggle and
 * spinner dialog, then getListData reads login values from shared preferences and sends the
 * request from a background thread. Each element of the JSON reply becomes a string map in
 * contents, and setList hands that list to ListViewAdapter on the UI thread. showToast routes
 * messages: text containing "Toast" is shown to the user, and anything else is only logged.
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

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListFundRequest extends MainActivity{


    Context ctx=this;
    RelativeLayout norecordlayout;
    ListView lv;
    private Dialog dialog;
    /**
     * Rows parsed from the reply, filled on the worker thread and read by the adapter; the map
     * keys written in getListData must match the ones getView reads.
     */
    ArrayList<HashMap<String,String>> contents=new ArrayList<HashMap<String,String>>();
    private GoogleApiClient client;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_list_fund_request, null, false);
        // The screen's own layout is inserted at index 0 of drawer, below any children the drawer
        // already holds.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer  = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer, and syncState sets its
        // icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Wallet Transaction Report");

        dialog=new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        norecordlayout=findViewById(R.id.norecord);
        lv=findViewById(R.id.listfund);

        // Loading starts only after dialog, lv and norecordlayout are bound, because the worker
        // thread and setList use all three.
        getListData();

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void getListData() {


        dialog.show();
        // A missing preference value falls back to an empty string, so the request is still built
        // and sent.
        settings=getSharedPreferences(getString(R.string.sharedlogin),MODE_PRIVATE);
        String ip=settings.getString("devip","").toString();
        String deviceid=settings.getString("devid","").toString();
        String memccode=settings.getString("mcode","").toString();


        // key and data are parallel lists in which the i-th key names the i-th value (for example
        // "mcode" pairs with memccode), so both must be extended in the same order.
        final ArrayList<String> key=new ArrayList<String>();
        final  ArrayList<String> data=new ArrayList<String>();

        data.add(getString(R.string.domain_name));
        data.add("listfundrequest");
        data.add(memccode);
        data.add(deviceid);
        data.add(ip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        // The request and its blocking get() run on a plain thread so the UI thread is not held
        // while waiting for the reply.
        new Thread()
        {
            @Override
            public void run() {

                GetResponce s=new GetResponce(ctx,key,data);

                try {
                    String  Response=s.execute().get().toString();
                    // The raw reply goes to showToast, which only logs it unless the text contains
                    // the word Toast.
                    showToast(Response);


                    try {
                        JSONObject jsonObject = new JSONObject(Response);

                        JSONArray jArray = jsonObject.getJSONArray("listfundrequest");
                        JSONObject jsonObject1=jArray.getJSONObject(0);
                        // Only the first element's ResponseCode decides success, and contains
                        // matches any code with a 1 in it, such as "1" or "10". On success every
                        // element, the first one included, becomes a row.
                        if(jsonObject1.getString("ResponseCode").contains("1")){

                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject finalObject = jArray.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("mamberid", finalObject.getString("MemberID"));
                                map.put("amount", finalObject.getString("Amount"));
                                map.put("bankname", finalObject.getString("BankName"));
                                map.put("paymode", finalObject.getString("PaymentMode"));
                                map.put("chequeorddno", finalObject.getString("ChequeOrDDNumber"));
                                map.put("recbank", finalObject.getString("ReceiverBank"));
                                map.put("reqstatus", finalObject.getString("RequestStatus"));
                                map.put("reqdate", finalObject.getString("RequestDate"));
                                contents.add(map);
                            }

                            setList();
                        }

                        else {
                            dialog.dismiss();

                            if(jsonObject1.getString("ResponseStatus").contains("Your account not active")){
                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                startActivity(new Intent(getApplicationContext(), Login.class));
                            }
                            else {
                                showToast("Toast " + jsonObject1.getString("ResponseStatus"));
                            }
                        }

                    } catch (JSONException e) {
                        // A missing field or malformed reply ends parsing here. Rows added before
                        // the failure stay in contents, but setList is not called.
                        e.printStackTrace();
                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }
                // Reached after the success path, the failure path and both caught exceptions, so
                // the spinner closes once the worker is done.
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
                    // The text is cut from the first space onward and keeps that space, so "Toast
                    // ExecutionException" is shown as " ExecutionException".
                    String s=toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show();
                }else {
                    // Text without the Toast marker, such as the raw server reply, goes only to
                    // the log under the "result" tag.
                    Log.d("result",toast);
                }
            }
        });
    }

    public void setList(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A new adapter is attached on each call, and it reads contents live through
                // getCount and getView.
                lv.setAdapter(new ListViewAdapter());
                // An empty list shows the no-record layout; otherwise that layout is hidden so the
                // list is visible.
                if(contents.size()==0){
                    norecordlayout.setVisibility(View.VISIBLE);
                }
                else{
                    norecordlayout.setVisibility(View.GONE);

                }

                // The isShowing check lets this run even when the dialog has already been closed.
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
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
            // A fresh row view is inflated for every position; the recycled view passed in as arg1
            // is not used.
            View v= inflater.inflate(R.layout.listfundrequestlayoutitems,null);

            holder.memberid=v.findViewById(R.id.mmbrid);
            holder.amt=v.findViewById(R.id.amount);
            holder.date=v.findViewById(R.id.reqdt);
            holder.revbank=v.findViewById(R.id.revBank);
            holder.bnkname=v.findViewById(R.id.bankname);
            holder.reqstatus=v.findViewById(R.id.reqstatus);
            holder.chequedd=v.findViewById(R.id.ddnum);
            v.setId(position);
            // The row map is copied before binding, so the text comes from a snapshot of that row.
            HashMap<String,String> h= new HashMap<>(contents.get(position));
            holder.memberid.setText( h.get("mamberid"));
            // The amount is shown as the R.string.rs text, a space, then the value, for example
            // "Rs 500" if that resource were "Rs".
            holder.amt.setText(getString(R.string.rs)+" "+ h.get("amount"));
            holder.bnkname.setText(h.get("bankname"));
            holder.chequedd.setText( h.get("chequeorddno"));
            holder.revbank.setText(h.get("recbank"));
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
